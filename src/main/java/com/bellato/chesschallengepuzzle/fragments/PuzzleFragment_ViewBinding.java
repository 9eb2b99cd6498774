/*
 * Binds a PuzzleFragment's toolbar title and puzzle list view to its layout and wires the back
 * icon. The back icon gets a debouncing listener that calls onViewClicked. unbind nulls both
 * fields and detaches the listener. A second unbind throws, because the first one clears target.
 */
package com.bellato.chesschallengepuzzle.fragments;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellato.chesschallengepuzzle.R;

public class PuzzleFragment_ViewBinding implements Unbinder {
    private PuzzleFragment target;
    /**
     * Kept so that unbind can detach the back icon's listener.
     */
    private View backView;

    public PuzzleFragment_ViewBinding(final PuzzleFragment puzzleFragment, View view) {
        this.target = puzzleFragment;
        puzzleFragment.mTvTitleToolbar = Utils.findRequiredViewAsType(view, R.id.tv_title_toolbar, "field 'mTvTitleToolbar'", AppCompatTextView.class);
        // The lookup fails at bind time if rv_puzzle_step_mate is missing or is not a
        // RecyclerView.
        puzzleFragment.mRvPuzzleStepMate = Utils.findRequiredViewAsType(view, R.id.rv_puzzle_step_mate, "field 'mRvPuzzleStepMate'", RecyclerView.class);
        View findRequiredView = Utils.findRequiredView(view, R.id.iv_back_toolbar, "method 'onViewClicked'");
        this.backView = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public final void doClick(View view2) {
                puzzleFragment.onViewClicked();
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        PuzzleFragment puzzleFragment = this.target;
        if (puzzleFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first is what makes a repeated unbind throw.
        this.target = null;
        puzzleFragment.mTvTitleToolbar = null;
        puzzleFragment.mRvPuzzleStepMate = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
    }
}
