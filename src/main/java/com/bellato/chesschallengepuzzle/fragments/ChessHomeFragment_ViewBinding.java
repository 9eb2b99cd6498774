/*
 * Attaches a ChessHomeFragment to its inflated layout and later detaches it again. The constructor
 * looks up sixteen text views, four menu buttons and an ad view by id and stores them in the
 * fragment's fields. It then gives four further views debounced click listeners, and each of them
 * forwards to the fragment's single onViewClicked method. Those four views are also kept in this
 * class's own fields so that unbind can remove their listeners. The constructor must run first,
 * unbind may run only once after it, and unbind clears every field and listener that the
 * constructor set.
 */
package com.bellato.chesschallengepuzzle.fragments;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.bellato.chesschallengepuzzle.R;
import com.bellato.chesschallengepuzzle.utils.boommenu.BoomMenuButton;

public class ChessHomeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only while the bindings are live; unbind reads it and then nulls it, which is how a
   * second unbind is detected.
   */
  private ChessHomeFragment target;

  /**
   * Held only so unbind can remove this view's listener; the fragment has no field for this view.
   */
  private View playOptionView;

  private View colorView;

  private View settingView;

  private View infoView;

  /**
   * Every id looked up here must exist in source with the expected class, otherwise the lookup
   * throws; the quoted description strings only serve to name the failing field or method in that
   * error.
   */
  public ChessHomeFragment_ViewBinding(final ChessHomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both locates the view and casts it, so a layout that gives this id to
    // a different widget class fails here rather than at first use.
    target.mTvEight = Utils.findRequiredViewAsType(source, R.id.tv_eight, "field 'mTvEight'", AppCompatTextView.class);
    target.mTvSeven = Utils.findRequiredViewAsType(source, R.id.tv_seven, "field 'mTvSeven'", AppCompatTextView.class);
    target.mTvSix = Utils.findRequiredViewAsType(source, R.id.tv_six, "field 'mTvSix'", AppCompatTextView.class);
    target.mTvFive = Utils.findRequiredViewAsType(source, R.id.tv_five, "field 'mTvFive'", AppCompatTextView.class);
    target.mTvFour = Utils.findRequiredViewAsType(source, R.id.tv_four, "field 'mTvFour'", AppCompatTextView.class);
    target.mTvThree = Utils.findRequiredViewAsType(source, R.id.tv_three, "field 'mTvThree'", AppCompatTextView.class);
    target.mTvTwo = Utils.findRequiredViewAsType(source, R.id.tv_two, "field 'mTvTwo'", AppCompatTextView.class);
    target.mTvOne = Utils.findRequiredViewAsType(source, R.id.tv_one, "field 'mTvOne'", AppCompatTextView.class);
    target.mTvA = Utils.findRequiredViewAsType(source, R.id.tv_a, "field 'mTvA'", AppCompatTextView.class);
    target.mTvB = Utils.findRequiredViewAsType(source, R.id.tv_b, "field 'mTvB'", AppCompatTextView.class);
    target.mTvC = Utils.findRequiredViewAsType(source, R.id.tv_c, "field 'mTvC'", AppCompatTextView.class);
    target.mTvD = Utils.findRequiredViewAsType(source, R.id.tv_d, "field 'mTvD'", AppCompatTextView.class);
    target.mTvE = Utils.findRequiredViewAsType(source, R.id.tv_e, "field 'mTvE'", AppCompatTextView.class);
    target.mTvF = Utils.findRequiredViewAsType(source, R.id.tv_f, "field 'mTvF'", AppCompatTextView.class);
    target.mTvG = Utils.findRequiredViewAsType(source, R.id.tv_g, "field 'mTvG'", AppCompatTextView.class);
    target.mTvH = Utils.findRequiredViewAsType(source, R.id.tv_h, "field 'mTvH'", AppCompatTextView.class);
    target.mBtnPlayOption = Utils.findRequiredViewAsType(source, R.id.btn_play_option, "field 'mBtnPlayOption'", BoomMenuButton.class);
    target.mBtnColor = Utils.findRequiredViewAsType(source, R.id.btn_color, "field 'mBtnColor'", BoomMenuButton.class);
    target.mBtnSetting = Utils.findRequiredViewAsType(source, R.id.btn_setting, "field 'mBtnSetting'", BoomMenuButton.class);
    target.mBtnInfo = Utils.findRequiredViewAsType(source, R.id.btn_info, "field 'mBtnInfo'", BoomMenuButton.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    // The view that is clicked is looked up separately from mBtnPlayOption and is not stored in
    // the fragment, only in playOptionView.
    view = Utils.findRequiredView(source, R.id.fl_play_option, "method 'onViewClicked'");
    playOptionView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // re-enabled on the main thread, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All four listeners pass the clicked view through unchanged, so onViewClicked has to tell
        // them apart by the view's id.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_color, "method 'onViewClicked'");
    colorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_setting, "method 'onViewClicked'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_info, "method 'onViewClicked'");
    infoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ChessHomeFragment target = this.target;
    // Guards against double unbinding; after the first call target is null and every later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvEight = null;
    target.mTvSeven = null;
    target.mTvSix = null;
    target.mTvFive = null;
    target.mTvFour = null;
    target.mTvThree = null;
    target.mTvTwo = null;
    target.mTvOne = null;
    target.mTvA = null;
    target.mTvB = null;
    target.mTvC = null;
    target.mTvD = null;
    target.mTvE = null;
    target.mTvF = null;
    target.mTvG = null;
    target.mTvH = null;
    target.mBtnPlayOption = null;
    target.mBtnColor = null;
    target.mBtnSetting = null;
    target.mBtnInfo = null;
    target.mAdView = null;

    // The anonymous listeners capture the final target, so clearing them drops the last references
    // from these views back to the fragment.
    playOptionView.setOnClickListener(null);
    playOptionView = null;
    colorView.setOnClickListener(null);
    colorView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    infoView.setOnClickListener(null);
    infoView = null;
  }
}
