/*
 * Position editor. It loads the saved home game from the "ChessPlayer" preferences into a
 * ChessGame, copies that game's pieces and takes over the board's taps, so a tap writes the picked
 * letter into the copy and redraws. The ten selectors and the eraser set the picked letter through
 * pick, which also moves the highlight. OK turns the copy into a FEN with toFen and stores it
 * under "FEN" before going back, while cancel and the toolbar arrow go back without writing. The
 * ChessGame is released in onDestroy, and the view bindings are dropped in onDestroyView.
 */
package com.bellato.chesschallengepuzzle.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bellato.chesschallengepuzzle.R;
import com.bellato.chesschallengepuzzle.activity.MainActivity;

import jwtc.android.chess.CapturedImageView;
import jwtc.android.chess.ChessBoardView;
import jwtc.android.chess.ChessGame;

/**
 * Sets up a position, starting from the home game's. A selector picks a piece (the eraser clears);
 * a tap on a square puts the picked piece there. OK hands the position, white to move, to home
 * through the "FEN" preference; cancel and back leave the home game as it was.
 */
public class EditBoardFragment extends Fragment {
    @BindView(R.id.tv_title_toolbar)
    AppCompatTextView mTvTitleToolbar;
    @BindView(R.id.delPiece)
    AppCompatImageView mDelPiece;
    @BindView(R.id.selQueen)
    CapturedImageView mSelQueen;
    @BindView(R.id.selRook)
    CapturedImageView mSelRook;
    @BindView(R.id.selBishop)
    CapturedImageView mSelBishop;
    @BindView(R.id.selKnight)
    CapturedImageView mSelKnight;
    @BindView(R.id.selPawn)
    CapturedImageView mSelPawn;
    @BindView(R.id.selQueenBlack)
    CapturedImageView mSelQueenBlack;
    @BindView(R.id.selRookBlack)
    CapturedImageView mSelRookBlack;
    @BindView(R.id.selBishopBlack)
    CapturedImageView mSelBishopBlack;
    @BindView(R.id.selKnightBlack)
    CapturedImageView mSelKnightBlack;
    @BindView(R.id.selPawnBlack)
    CapturedImageView mSelPawnBlack;
    Unbinder unbinder;

    private ChessGame chessGame;
    private char[] pieces;
    /**
     * The piece a square tap sets: a FEN letter, ' ' for the eraser, 0 before anything is picked.
     */
    private char picked = 0;
    private CapturedImageView[] selectors;
    private static final String SELECTOR_PIECES = "QRBNPqrbnp";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_board, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTvTitleToolbar.setText(getString(R.string.action_edit_board));
        chessGame = new ChessGame(getActivity());
        String pgn = getActivity().getSharedPreferences("ChessPlayer", Context.MODE_PRIVATE).getString("game_pgn", null);
        if (pgn != null) {
            chessGame.loadPgn(pgn);
        }
        // Edits go to a copy, so the array that getPieces returned is never written; the board
        // gets fresh copies through setPieces.
        pieces = chessGame.getPieces().clone();
        final ChessBoardView board = chessGame.getBoardView();
        board.setPieces(pieces);
        // This listener replaces the one ChessGame set in its constructor, so taps place pieces
        // instead of making moves; before any selector is picked (picked is 0) taps do nothing.
        // Example: with 'q' picked, a tap on square 0 puts a black queen on a8.
        board.setOnSquareListener(square -> {
            if (picked != 0) {
                pieces[square] = picked;
                // setPieces keeps a clone, so the board shows an edit only once the array is
                // passed to it again.
                board.setPieces(pieces);
            }
        });
        // The order must match SELECTOR_PIECES: index i shows and picks the i-th letter, e.g.
        // index 5 is the black queen 'q'.
        selectors = new CapturedImageView[]{mSelQueen, mSelRook, mSelBishop, mSelKnight, mSelPawn,
                mSelQueenBlack, mSelRookBlack, mSelBishopBlack, mSelKnightBlack, mSelPawnBlack};
        for (int i = 0; i < selectors.length; i++) {
            selectors[i].setPiece(SELECTOR_PIECES.charAt(i));
            // The selectors are wired by hand instead of through @OnClick; their ids are not in
            // the switch, so they reach its default branch.
            selectors[i].setOnClickListener(this::onViewClicked);
        }
    }

    @OnClick({R.id.delPiece, R.id.iv_back_toolbar, R.id.ButtonSetupCancel, R.id.ButtonSetupOk})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back_toolbar:
            case R.id.ButtonSetupCancel:
                getActivity().onBackPressed();
                return;
            case R.id.ButtonSetupOk:
                // apply updates the in-memory preferences at once, so whatever reads "FEN" after
                // the back step sees the new position.
                getActivity().getSharedPreferences("ChessPlayer", Context.MODE_PRIVATE).edit()
                        .putString("FEN", toFen(pieces)).apply();
                getActivity().onBackPressed();
                return;
            case R.id.delPiece:
                pick(' ', view);
                return;
            default:
                // The tapped selector is found by identity, so its letter comes from the same
                // index that set its picture in onActivityCreated.
                for (int i = 0; i < selectors.length; i++) {
                    if (selectors[i] == view) pick(SELECTOR_PIECES.charAt(i), view);
                }
        }
    }

    private void pick(char piece, View selector) {
        // The eraser is not in selectors, so picking it clears every selector's highlight.
        picked = piece;
        for (CapturedImageView s : selectors) {
            s.setHighlighted(s == selector);
        }
    }

    /**
     * The piece placement of the 64 squares (a8 first), white to move, no castling.
     */
    static String toFen(char[] squares) {
        StringBuilder fen = new StringBuilder();
        for (int rank = 0; rank < 8; rank++) {
            int empty = 0;
            for (int file = 0; file < 8; file++) {
                // Rank 0 is the eighth rank, so squares 0..7 are a8..h8, the same order
                // ChessBoardView uses.
                char c = squares[rank * 8 + file];
                if (c == ' ') {
                    empty++;
                } else {
                    // A run of empty squares is written as its count before the next piece: r, two
                    // blanks, k, four blanks gives "r2k4".
                    if (empty > 0) fen.append(empty);
                    empty = 0;
                    fen.append(c);
                }
            }
            // A run that reaches the h file is flushed here, so an all-empty rank becomes "8".
            if (empty > 0) fen.append(empty);
            if (rank < 7) fen.append('/');
        }
        return fen.append(" w - - 0 1").toString();
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before onActivityCreated; release drops any
        // pending engine search.
        if (chessGame != null) chessGame.release();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound views are null, so nothing may touch them past this point.
        unbinder.unbind();
    }
}
