/*
 * Binds a PuzzleBoardFragment to its inflated board layout and releases that binding. The
 * constructor stores six views, found by id, in the fragment's fields: three text views and three
 * frame layouts. It also gives the back icon a debouncing listener that calls onViewClicked.
 * unbind nulls all six fields and removes that listener. A binding can be unbound once only,
 * because the first call clears target.
 */
package com.bellato.chesschallengepuzzle.fragments;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellato.chesschallengepuzzle.R;

public class PuzzleBoardFragment_ViewBinding implements Unbinder {
    private PuzzleBoardFragment target;
    /**
     * Stored so that unbind can reach the back icon and remove its listener.
     */
    private View backView;

    public PuzzleBoardFragment_ViewBinding(final PuzzleBoardFragment puzzleBoardFragment, View view) {
        this.target = puzzleBoardFragment;
        // Each required lookup fails at bind time if the id is missing or the view is not of the
        // expected class.
        puzzleBoardFragment.mTvTitleToolbar = Utils.findRequiredViewAsType(view, R.id.tv_title_toolbar, "field 'mTvTitleToolbar'", AppCompatTextView.class);
        puzzleBoardFragment.mTvAlreadyDone = Utils.findRequiredViewAsType(view, R.id.tv_already_done, "field 'mTvAlreadyDone'", AppCompatTextView.class);
        puzzleBoardFragment.mTvMove = Utils.findRequiredViewAsType(view, R.id.tv_move, "field 'mTvMove'", AppCompatTextView.class);
        puzzleBoardFragment.mButtonPuzzlePrevious = Utils.findRequiredViewAsType(view, R.id.ButtonPuzzlePrevious, "field 'mButtonPuzzlePrevious'", FrameLayout.class);
        puzzleBoardFragment.mButtonPuzzleNext = Utils.findRequiredViewAsType(view, R.id.ButtonPuzzleNext, "field 'mButtonPuzzleNext'", FrameLayout.class);
        puzzleBoardFragment.mButtonPuzzle = Utils.findRequiredViewAsType(view, R.id.ButtonPuzzle, "field 'mButtonPuzzle'", FrameLayout.class);
        View findRequiredView = Utils.findRequiredView(view, R.id.iv_back_toolbar, "method 'onViewClicked'");
        this.backView = findRequiredView;
        // Repeated quick taps are collapsed into one call of onViewClicked.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public final void doClick(View view2) {
                puzzleBoardFragment.onViewClicked();
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        PuzzleBoardFragment puzzleBoardFragment = this.target;
        if (puzzleBoardFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes any later call fail with "Bindings already cleared."
        this.target = null;
        puzzleBoardFragment.mTvTitleToolbar = null;
        puzzleBoardFragment.mTvAlreadyDone = null;
        puzzleBoardFragment.mTvMove = null;
        puzzleBoardFragment.mButtonPuzzlePrevious = null;
        puzzleBoardFragment.mButtonPuzzleNext = null;
        puzzleBoardFragment.mButtonPuzzle = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
    }
}
