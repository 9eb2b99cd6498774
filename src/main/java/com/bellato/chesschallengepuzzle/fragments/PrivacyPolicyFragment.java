/*
 * Shows a privacy policy page inside a WebView while a progress dialog is on screen. onCreateView
 * inflates the layout and binds the views; onActivityCreated then sets the title, shows the
 * dialog, installs PolicyWebViewClient and loads a fixed page. The client keeps later link
 * navigation inside the same WebView, shows the dialog again for each navigation and dismisses it
 * when a page finishes. onDestroyView dismisses a dialog that is still showing before it releases
 * the bindings.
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

public class PrivacyPolicyFragment extends Fragment {

  @BindView(R.id.tv_title_toolbar)
  AppCompatTextView mTvTitleToolbar;
  @BindView(R.id.wv_privacy_policy)
  WebView mWvPrivacyPolicy;
  @BindView(R.id.progressBar)
  ProgressBar mProgressBar;

  /**
   * Kept from the bind call in onCreateView so onDestroyView can release the same bindings.
   */
  Unbinder unbinder;

  private ProgressDialog progressDialog;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
    // Binding here fills the fields before onActivityCreated runs, which is where they are first
    // used.
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    mTvTitleToolbar.setText(getString(R.string.action_privacy_policy));

    // Created before the client is installed because both client callbacks and onDestroyView read
    // this field.
    progressDialog = new ProgressDialog(getActivity());
    progressDialog.setMessage(getString(R.string.msg_web_view));
    progressDialog.show();

    mWvPrivacyPolicy.setWebViewClient(new PolicyWebViewClient());
    mWvPrivacyPolicy.getSettings().setJavaScriptEnabled(true);
    mWvPrivacyPolicy.loadUrl("http://www.policies.example/policies/privacy.html");

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // A page still loading leaves the dialog showing; it goes with the view.
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    unbinder.unbind();
  }

  @OnClick(R.id.iv_back_toolbar)
  public void onViewClicked() {
    getActivity().onBackPressed();
  }

  /**
   * Declared as an inner class so its callbacks can reach the fragment's progressDialog.
   */
  final class PolicyWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

      // Loading the URL in the same view and returning true keeps followed links inside this
      // WebView instead of handing them to another app.
      view.loadUrl(url);
      if (!progressDialog.isShowing()) {
        progressDialog.show();
      }
      return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      System.out.println("on finish");
      // The check avoids a second dismiss when several finish callbacks arrive for one navigation.
      if (progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    }
  }
}
