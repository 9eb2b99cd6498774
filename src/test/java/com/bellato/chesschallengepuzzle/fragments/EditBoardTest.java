/*
 * Tests the position editor reached from settings item 1. A helper starts a two-player game,
 * switches to the erase tool and clears every square except a chosen few. Each test then places
 * pieces, accepts or cancels, and checks the game the home screen holds afterwards.
 */
package com.bellato.chesschallengepuzzle.fragments;

import android.view.View;

import com.bellato.chesschallengepuzzle.R;
import com.bellato.chesschallengepuzzle.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jwtc.android.chess.ChessGame;

import static com.bellato.chesschallengepuzzle.fragments.TestSupport.*;
import static org.junit.Assert.*;

/** Job 12: a position set up on the edit board becomes the home game. */
@RunWith(RobolectricTestRunner.class)
public class EditBoardTest {

    @After
    public void tearDown() throws Exception {
        closeDatabase();
    }

    /** Two-player home game, then the edit board with every square but the kept ones erased. */
    private static MainActivity editWithOnly(String... kept) {
        MainActivity activity = launchTwoPlayers().get();
        menu(activity, R.id.fl_setting, 1);
        assertTrue(shown(activity) instanceof EditBoardFragment);
        View board = activity.findViewById(R.id.chess_board);
        click(activity.findViewById(R.id.delPiece));
        // Walks all 64 squares. Each tap with the erase tool clears one square, so only the kept
        // squares keep their start-position pieces.
        for (char file = 'a'; file <= 'h'; file++) {
            for (char rank = '1'; rank <= '8'; rank++) {
                String square = "" + file + rank;
                if (!java.util.Arrays.asList(kept).contains(square)) tap(board, square, false);
            }
        }
        return activity;
    }

    @Test
    public void okMakesTheSetUpPositionTheHomeGame() {
        // Keeping e1 and e8 leaves just the two kings. A queen is then placed on d1, giving the
        // FEN checked below with white to move.
        MainActivity activity = editWithOnly("e1", "e8");
        click(activity.findViewById(R.id.selQueen));
        tap(activity.findViewById(R.id.chess_board), "d1", false);
        click(activity.findViewById(R.id.ButtonSetupOk));
        ChessGame game = game(activity);
        assertTrue(game.getFen().startsWith("4k3/8/8/8/8/8/8/3QK3 w"));
        // d1 to d7 is a legal queen move in that position, which shows the home game accepts moves
        // from the new setup.
        move(activity.findViewById(R.id.chess_board), "d1", "d7");
        assertEquals(1, game.moves.size());
    }

    @Test
    public void positionWithoutWhiteKingIsRefused() {
        // Keeping e8 and d1 leaves only the black king and the white queen. The position has no
        // white king, so Ok must be refused with the FEN error toast.
        MainActivity activity = editWithOnly("e8", "d1");
        click(activity.findViewById(R.id.ButtonSetupOk));
        assertEquals(activity.getString(R.string.err_load_fen), ShadowToast.getTextOfLatestToast());
        ChessGame game = game(activity);
        // The refused position must not replace the game: e2 to e4 is legal only from the normal
        // start.
        move(activity.findViewById(R.id.chess_board), "e2", "e4");
        assertEquals(1, game.moves.size());
    }

    @Test
    public void cancelKeepsTheHomeGame() {
        MainActivity activity = launchTwoPlayers().get();
        move(activity.findViewById(R.id.chess_board), "e2", "e4");
        String before = game(activity).getFen();
        menu(activity, R.id.fl_setting, 1);
        click(activity.findViewById(R.id.delPiece));
        // Erasing e4 in the editor changes only the editor's board. Cancel must leave the home FEN
        // and its one recorded move untouched.
        tap(activity.findViewById(R.id.chess_board), "e4", false);
        click(activity.findViewById(R.id.ButtonSetupCancel));
        assertEquals(before, game(activity).getFen());
        assertEquals(1, game(activity).moves.size());
    }
}
