/*
 * Exercises the game on the home board through taps: move legality and the computer's reply, mate
 * in the status line, the move list in the info dialog, and survival across pause and resume. It
 * also loads games from outside the board. These are PGN or FEN text sent with ACTION_SEND, a PGN
 * file opened with ACTION_VIEW, and a row stored through GameProvider whose id is kept in
 * preferences. That row must be written back when the activity pauses.
 */
package com.bellato.chesschallengepuzzle.fragments;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.bellato.chesschallengepuzzle.R;
import com.bellato.chesschallengepuzzle.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import jwtc.android.chess.ChessGame;
import jwtc.android.chess.GameProvider;

import static com.bellato.chesschallengepuzzle.fragments.TestSupport.*;
import static org.junit.Assert.*;

/** Jobs 2, 6, 7, 8: the game on the home board, its info sheet, keeping it and opening one. */
@RunWith(RobolectricTestRunner.class)
public class HomeGameTest {

    @After
    public void tearDown() throws Exception {
        closeDatabase();
    }

    @Test
    public void computerAnswersALegalMoveAndIllegalOnesAreRefused() throws Exception {
        MainActivity activity = launch().get();
        View board = activity.findViewById(R.id.chess_board);
        // e2 to e5 is not a legal pawn move, and e7 to e5 moves a black pawn while white is to
        // move, so both must leave the move list empty.
        move(board, "e2", "e5");
        move(board, "e7", "e5");
        assertEquals(0, game(activity).moves.size());
        move(board, "e2", "e4");
        // The computer's reply does not arrive within the tap, so the looper is idled until
        // white's move and the answer make two entries.
        idleUntil(() -> game(activity).moves.size() == 2);
        assertTrue(game(activity).isWhiteToMove());
    }

    @Test
    public void mateIsShown() {
        MainActivity activity = launchTwoPlayers().get();
        View board = activity.findViewById(R.id.chess_board);
        // Pairs of from and to squares for f3, e5, g4 and Qh4, the shortest possible mate, played
        // by both sides on the two-player board.
        String[] moves = {"f2", "f3", "e7", "e5", "g2", "g4", "d8", "h4"};
        for (int i = 0; i < moves.length; i += 2) move(board, moves[i], moves[i + 1]);
        assertTrue(game(activity).isMate());
        TextView status = activity.findViewById(R.id.chess_status);
        assertEquals(activity.getString(R.string.chess_status_black_wins), status.getText().toString());
    }

    @Test
    public void infoSheetListsTheMovesTwoToALine() {
        MainActivity activity = launchTwoPlayers().get();
        click(activity.findViewById(R.id.fl_info));
        TextView numbers = ShadowDialog.getLatestDialog().findViewById(R.id.TextViewNumMove);
        // With no moves, the numbers column holds the no-move message.
        assertEquals(activity.getString(R.string.msg_no_move_found), numbers.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        View board = activity.findViewById(R.id.chess_board);
        move(board, "e2", "e4");
        move(board, "e7", "e5");
        move(board, "g1", "f3");
        click(activity.findViewById(R.id.fl_info));
        numbers = ShadowDialog.getLatestDialog().findViewById(R.id.TextViewNumMove);
        TextView moves = ShadowDialog.getLatestDialog().findViewById(R.id.TextViewMove);
        assertEquals("1. \n2. \n", numbers.getText().toString());
        assertEquals("  e4  e5\n  Nf3", moves.getText().toString());
    }

    @Test
    public void gameComesBackAfterPauseAndResume() {
        ActivityController<MainActivity> controller = launchTwoPlayers();
        MainActivity activity = controller.get();
        move(activity.findViewById(R.id.chess_board), "d2", "d4");
        String fen = game(activity).getFen();
        // A full pause, stop, restart, start and resume cycle, after which the position and the
        // single move must be restored.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(fen, game(activity).getFen());
        assertEquals(1, game(activity).moves.size());
    }

    @Test
    public void sharedOrOpenedGamesAreLoadedAndBadOnesRefused() throws Exception {
        // playMode 1 is the value the two-player menu item stores, as in the two-player tests. The
        // counts below therefore depend only on the loaded text and the taps.
        prefs(RuntimeEnvironment.getApplication()).edit().putInt("playMode", 1).apply();
        String pgn = "[Event \"Shared\"]\n\n1. e4 e5 2. Nf3 *";
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/x-chess-pgn").putExtra(Intent.EXTRA_TEXT, pgn);
        ActivityController<MainActivity> shared = start(send);
        // 1. e4 e5 2. Nf3 holds three half-moves.
        assertEquals(3, game(shared.get()).moves.size());
        // Moves played on the shared game stay after a pause: the intent is not loaded again.
        move(shared.get().findViewById(R.id.chess_board), "b8", "c6");
        shared.pause().resume();
        idle();
        assertEquals(4, game(shared.get()).moves.size());

        // A legal FEN with king and rook must come back unchanged from getFen.
        String fen = "4k3/8/8/8/8/8/8/4K2R w K - 0 1";
        send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, fen);
        assertEquals(fen, game(start(send).get()).getFen());

        // This FEN has only three ranks, so loading it must end in the load-error toast.
        send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "8/8/8 w - - 0 1");
        MainActivity activity = start(send).get();
        assertEquals(activity.getString(R.string.err_load_fen), ShadowToast.getTextOfLatestToast());

        // A temporary PGN file opened through a file URI with ACTION_VIEW; 1. d4 d5 2. c4 is again
        // three half-moves.
        File file = File.createTempFile("game", ".pgn");
        Files.write(file.toPath(), "[Event \"File\"]\n\n1. d4 d5 2. c4 *".getBytes("UTF-8"));
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        assertEquals(3, game(start(open).get()).moves.size());
    }

    @Test
    public void savedGameRowIsLoadedOnResumeAndUpdatedOnPause() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A game row with the columns GameProvider takes; its PGN holds two half-moves.
        ContentValues values = new ContentValues();
        values.put("event", "Club");
        values.put("white", "Ann");
        values.put("black", "Bob");
        values.put("date", 86400000L);
        values.put("pgn", "[Event \"Club\"]\n\n1. d4 d5 *");
        values.put("rating", 2.5F);
        long id = ContentUris.parseId(resolver.insert(GameProvider.CONTENT_URI, values));
        // Pointing game_id at the new row makes the next launch open that row instead of a new
        // game.
        prefs(RuntimeEnvironment.getApplication()).edit().putLong("game_id", id).putInt("playMode", 1).apply();

        ActivityController<MainActivity> controller = launch();
        ChessGame game = game(controller.get());
        assertEquals(2, game.moves.size());
        assertEquals("Ann", game.getHeader("White"));
        move(controller.get().findViewById(R.id.chess_board), "c2", "c4");
        // Pausing must write the game back into the same row: the stored PGN gains c4, while other
        // columns such as event stay as inserted.
        controller.pause();
        try (Cursor row = resolver.query(ContentUris.withAppendedId(GameProvider.CONTENT_URI, id), null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertTrue(row.getString(row.getColumnIndex("pgn")).contains("c4"));
            assertEquals("Club", row.getString(row.getColumnIndex("event")));
        }
    }
}
