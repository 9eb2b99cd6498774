// Stand-in for the ad SDK's banner view (ads are not rebuilt): loadAd keeps the request and shows
// a plain "Ad" label in place of a banner. No network is used.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the SDK's AdView, which fetches and shows an ad, this only displays an "Ad" label.
     */
    public void loadAd(AdRequest adRequest) {
        request = adRequest;
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(Color.LTGRAY);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public AdRequest getRequest() {
        return request;
    }
}
