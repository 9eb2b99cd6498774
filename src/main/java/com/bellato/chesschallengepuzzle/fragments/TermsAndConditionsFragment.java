/*
 * Shows the terms page in a WebView inside this fragment, with a progress dialog covering each
 * page load. onActivityCreated sets the title, shows the dialog and starts the load;
 * TermsWebViewClient shows it again for followed links and dismisses it when a page finishes, and
 * onDestroyView dismisses any dialog still up before unbinding.
 */
package com.bellato.chesschallengepuzzle.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bellato.chesschallengepuzzle.R;

public class TermsAndConditionsFragment extends Fragment {


    Unbinder unbinder;
    @BindView(R.id.tv_title_toolbar)
    AppCompatTextView mTvTitleToolbar;
    @BindView(R.id.wv_terms_conditions)
    WebView mWvTermsCondition;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    private ProgressDialog progressDialog;
    public TermsAndConditionsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTvTitleToolbar.setText(getString(R.string.action_terms_and_condition));
        // The dialog is created only here, so onDestroyView relies on onActivityCreated having
        // run.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_web_view));
        progressDialog.show();


        mWvTermsCondition.setWebViewClient(new TermsWebViewClient());
        mWvTermsCondition.getSettings().setJavaScriptEnabled(true);
        mWvTermsCondition.loadUrl("http://www.publisher.example/policies/terms.html");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A page still loading leaves the dialog showing; it goes with the view.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        unbinder.unbind();
    }

    @OnClick(R.id.iv_back_toolbar)
    public void onViewClicked() {
        getActivity().onBackPressed();
    }

    /**
     * Keeps followed links inside this WebView rather than handing them to another app.
     */
    final class TermsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true means the WebView does not load it a second
            // time; the dialog is shown again for the new page.
            view.loadUrl(url);
            if (!progressDialog.isShowing()) progressDialog.show();
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Guarded so a finish with no dialog up does nothing.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }
}
