/*
 * Keeps the test device ids given to its constructor and uses them in loadBanner, which builds an
 * ad request that marks each id as a test device and loads it into the given banner.
 */
package com.bellato.chesschallengepuzzle.utils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Holds the ad settings that MyApplication builds and asks banners for ads with the test device
 * ids.
 */
public final class AdsManager {
    private final String[] testDeviceIds;

    public AdsManager(Context context, String[] testDeviceIds, String appId,
                      String interstitialAdUnitId, String bannerAdUnitId) {
        this.testDeviceIds = testDeviceIds;
    }

    public void loadBanner(AdView adView) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // A null array adds no test devices, so the request is an ordinary one.
        if (testDeviceIds != null) {
            for (String id : testDeviceIds) {
                builder.addTestDevice(id);
            }
        }
        adView.loadAd(builder.build());
    }

    /**
     * Plain holder of the constructor's arguments, with public fields and no build step.
     */
    public static final class AdsManagerBuilder {
        public Context context;
        public String[] testDeviceIds;
        public String appId;
        public String interstitialAdUnitId;
        public String bannerAdUnitId;
    }
}
