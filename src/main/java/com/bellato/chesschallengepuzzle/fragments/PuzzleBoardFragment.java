/*
 * Shows a puzzle board screen and gives its game logic to a PuzzleBoardController. onCreateView
 * inflates the layout and binds the view fields and the back icon with ButterKnife.
 * onActivityCreated, which runs after that, builds a controller for this fragment, passes it two
 * puzzle ids taken from the arguments, and calls init. Each controller is released when a newer
 * one replaces it, or in onDestroy. onDestroyView drops the view references through the stored
 * Unbinder.
 */
package com.bellato.chesschallengepuzzle.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bellato.chesschallengepuzzle.R;

import jwtc.android.chess.PuzzleBoardController;

public class PuzzleBoardFragment extends Fragment {
    @BindView(R.id.ButtonPuzzle)
    public FrameLayout mButtonPuzzle;
    @BindView(R.id.ButtonPuzzleNext)
    public FrameLayout mButtonPuzzleNext;
    @BindView(R.id.ButtonPuzzlePrevious)
    public FrameLayout mButtonPuzzlePrevious;
    @BindView(R.id.tv_already_done)
    public AppCompatTextView mTvAlreadyDone;
    @BindView(R.id.tv_move)
    public AppCompatTextView mTvMove;
    @BindView(R.id.tv_title_toolbar)
    public AppCompatTextView mTvTitleToolbar;
    /**
     * Set in onCreateView and used in onDestroyView to clear the bound view fields.
     */
    Unbinder unbinder;
    private PuzzleBoardController boardController;
    /**
     * Both ids stay 0 until arguments supply them, and they keep their old values when arguments
     * are null.
     */
    private long mainPuzzleId, newPuzzleId;

    @Override // android.support.v4.app.Fragment
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // A recreated view gets a new controller; the one of the earlier view is released first.
        if (this.boardController != null) {
            this.boardController.release();
        }
        this.boardController = new PuzzleBoardController(getActivity(), this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The ids are read with getInt, and a missing key gives 0.
            this.mainPuzzleId = arguments.getInt("mainPuzzleId", 0);
            this.newPuzzleId = arguments.getInt("newPuzzleId", 0);
        }
        // The ids are copied onto the controller before init, so they are in place when init runs.
        this.boardController.mainPuzzleId = this.mainPuzzleId;
        this.boardController.newPuzzleId = this.newPuzzleId;
        this.boardController.init();
    }

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_puzzle_board, viewGroup, false);
        this.unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override // android.support.v4.app.Fragment
    public void onDestroy() {
        // The last controller is released before the fragment finishes being destroyed; earlier
        // ones were released when their view was recreated.
        this.boardController.release();
        super.onDestroy();
    }

    @Override // android.support.v4.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after the view is destroyed keeps the fragment from holding the old view tree.
        // It also detaches the back click listener.
        this.unbinder.unbind();
    }

    @Override // android.support.v4.app.Fragment
    public void onResume() {
        Log.i("puzzle", "onResume");
        super.onResume();
    }

    @OnClick({R.id.iv_back_toolbar})
    public void onViewClicked() {
        // The back icon does the same as the system back action of the host activity.
        getActivity().onBackPressed();
    }
}
