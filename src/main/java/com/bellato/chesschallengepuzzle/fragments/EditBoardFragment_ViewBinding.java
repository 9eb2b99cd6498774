/*
 * Attaches an EditBoardFragment to its layout and detaches it again. The constructor stores a
 * toolbar title, a delete-piece image and ten CapturedImageView selectors in the fragment's
 * fields. It also gives four views debounced click listeners that all forward to onViewClicked.
 * Only the delPiece view is both a fragment field and a click target; the back, cancel and ok
 * views are held solely here. unbind, allowed once, nulls every fragment field and removes the
 * four listeners.
 */
package com.bellato.chesschallengepuzzle.fragments;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellato.chesschallengepuzzle.R;

import jwtc.android.chess.CapturedImageView;

public class EditBoardFragment_ViewBinding implements Unbinder {
  private EditBoardFragment target;

  private View delPieceView;

  private View backView;

  private View setupCancelView;

  private View setupOkView;

  public EditBoardFragment_ViewBinding(final EditBoardFragment target, View source) {
    this.target = target;

    View view;
    target.mTvTitleToolbar = Utils.findRequiredViewAsType(source, R.id.tv_title_toolbar, "field 'mTvTitleToolbar'", AppCompatTextView.class);
    // One lookup serves both the field and the click handler, and its description names both uses
    // so that a missing view is reported for each.
    view = Utils.findRequiredView(source, R.id.delPiece, "field 'mDelPiece' and method 'onViewClicked'");
    // castView checks the already found view's class separately from the lookup, so a wrong widget
    // type fails with its own error.
    target.mDelPiece = Utils.castView(view, R.id.delPiece, "field 'mDelPiece'", AppCompatImageView.class);
    delPieceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The ten selector views are bound as fields only; this class attaches no listener to any of
    // them.
    target.mSelQueen = Utils.findRequiredViewAsType(source, R.id.selQueen, "field 'mSelQueen'", CapturedImageView.class);
    target.mSelRook = Utils.findRequiredViewAsType(source, R.id.selRook, "field 'mSelRook'", CapturedImageView.class);
    target.mSelBishop = Utils.findRequiredViewAsType(source, R.id.selBishop, "field 'mSelBishop'", CapturedImageView.class);
    target.mSelKnight = Utils.findRequiredViewAsType(source, R.id.selKnight, "field 'mSelKnight'", CapturedImageView.class);
    target.mSelPawn = Utils.findRequiredViewAsType(source, R.id.selPawn, "field 'mSelPawn'", CapturedImageView.class);
    target.mSelQueenBlack = Utils.findRequiredViewAsType(source, R.id.selQueenBlack, "field 'mSelQueenBlack'", CapturedImageView.class);
    target.mSelRookBlack = Utils.findRequiredViewAsType(source, R.id.selRookBlack, "field 'mSelRookBlack'", CapturedImageView.class);
    target.mSelBishopBlack = Utils.findRequiredViewAsType(source, R.id.selBishopBlack, "field 'mSelBishopBlack'", CapturedImageView.class);
    target.mSelKnightBlack = Utils.findRequiredViewAsType(source, R.id.selKnightBlack, "field 'mSelKnightBlack'", CapturedImageView.class);
    target.mSelPawnBlack = Utils.findRequiredViewAsType(source, R.id.selPawnBlack, "field 'mSelPawnBlack'", CapturedImageView.class);
    // The back, cancel and ok views are stored only in this binding, so unbind can reach them even
    // though the fragment has no field for them.
    view = Utils.findRequiredView(source, R.id.iv_back_toolbar, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ButtonSetupCancel, "method 'onViewClicked'");
    setupCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ButtonSetupOk, "method 'onViewClicked'");
    setupOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      // As with the other three listeners, the debounce means a rapid second tap on any of these
      // views is dropped.
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    EditBoardFragment target = this.target;
    // A second unbind finds target already null and throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitleToolbar = null;
    target.mDelPiece = null;
    target.mSelQueen = null;
    target.mSelRook = null;
    target.mSelBishop = null;
    target.mSelKnight = null;
    target.mSelPawn = null;
    target.mSelQueenBlack = null;
    target.mSelRookBlack = null;
    target.mSelBishopBlack = null;
    target.mSelKnightBlack = null;
    target.mSelPawnBlack = null;

    // Clearing each listener removes the captured reference to the fragment held by the anonymous
    // listener object.
    delPieceView.setOnClickListener(null);
    delPieceView = null;
    backView.setOnClickListener(null);
    backView = null;
    setupCancelView.setOnClickListener(null);
    setupCancelView = null;
    setupOkView.setOnClickListener(null);
    setupOkView = null;
  }
}
