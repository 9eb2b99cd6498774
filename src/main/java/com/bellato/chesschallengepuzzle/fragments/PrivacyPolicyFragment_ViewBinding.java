/*
 * Connects a PrivacyPolicyFragment to its inflated layout and later disconnects it. The
 * constructor looks up the toolbar title, progress bar and web view by id and stores them in the
 * fragment's fields. It also gives the back icon a listener that calls the fragment's
 * onViewClicked. unbind clears those fields and that listener. It can run once per binding: the
 * first call nulls target, so a second call throws.
 */
package com.bellato.chesschallengepuzzle.fragments;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellato.chesschallengepuzzle.R;

public class PrivacyPolicyFragment_ViewBinding implements Unbinder {
    private PrivacyPolicyFragment target;
    /**
     * Kept only so that unbind can detach the click listener from the back icon.
     */
    private View backView;

    public PrivacyPolicyFragment_ViewBinding(final PrivacyPolicyFragment privacyPolicyFragment, View view) {
        this.target = privacyPolicyFragment;
        // ButterKnife's required lookups fail at bind time if the id is absent from the layout or
        // the view has another type.
        privacyPolicyFragment.mTvTitleToolbar = Utils.findRequiredViewAsType(view, R.id.tv_title_toolbar, "field 'mTvTitleToolbar'", AppCompatTextView.class);
        privacyPolicyFragment.mProgressBar = Utils.findRequiredViewAsType(view, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        privacyPolicyFragment.mWvPrivacyPolicy = Utils.findRequiredViewAsType(view, R.id.wv_privacy_policy, "field 'mWvPrivacyPolicy'", WebView.class);
        View findRequiredView = Utils.findRequiredView(view, R.id.iv_back_toolbar, "method 'onViewClicked'");
        this.backView = findRequiredView;
        // The debouncing listener makes a burst of rapid taps on the back icon give one
        // onViewClicked call, not one per tap.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public final void doClick(View view2) {
                privacyPolicyFragment.onViewClicked();
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        PrivacyPolicyFragment privacyPolicyFragment = this.target;
        if (privacyPolicyFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes any later unbind hit the check above.
        this.target = null;
        privacyPolicyFragment.mTvTitleToolbar = null;
        privacyPolicyFragment.mProgressBar = null;
        privacyPolicyFragment.mWvPrivacyPolicy = null;
        // The listener is removed so the back icon no longer holds a reference to the fragment
        // through it.
        this.backView.setOnClickListener(null);
        this.backView = null;
    }
}
