/*
 * Binds PuzzleListFragment's views: it looks up the toolbar title, the puzzle grid and the back
 * icon in the inflated view, stores the first two on the fragment and routes back clicks to
 * onViewClicked, while unbind reverses all of it once.
 */
package com.bellato.chesschallengepuzzle.fragments;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellato.chesschallengepuzzle.R;

public class PuzzleListFragment_ViewBinding implements Unbinder {
    private PuzzleListFragment target;

    private View backToolbarView;

    public PuzzleListFragment_ViewBinding(final PuzzleListFragment target, View source) {
        this.target = target;

        target.mTvTitleToolbar = Utils.findRequiredViewAsType(source, R.id.tv_title_toolbar, "field 'mTvTitleToolbar'", AppCompatTextView.class);
        target.mRvPuzzleList = Utils.findRequiredViewAsType(source, R.id.rv_puzzle_list, "field 'mRvPuzzleList'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_back_toolbar, "method 'onViewClicked'");
        backToolbarView = view;
        // The debouncing listener drops further clicks until the current one has been processed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        PuzzleListFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitleToolbar = null;
        target.mRvPuzzleList = null;

        // Removing the listener drops the view's reference to the fragment held by the anonymous
        // class.
        backToolbarView.setOnClickListener(null);
        backToolbarView = null;
    }
}
