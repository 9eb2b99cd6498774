/*
 * Drives ChessGame through a real ChessBoardView and status TextView inside a Robolectric
 * activity, using synthetic taps and the game's SAN, FEN and PGN calls, then checks the selection,
 * the move list, the position and the status string. setUp must give the two views the ids
 * chess_board and chess_status, lay them out and idle the main looper before ChessGame is built
 * from the activity. Tests that need a computer reply set playMode 0 and poll the main looper
 * until the expected number of moves exists.
 */
package jwtc.android.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellato.chesschallengepuzzle.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import jwtc.chess.game.GameBoard;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChessGameTest {
    /** The board's index (FEN order) of a square named like "e4". */
    private static int square(String name) {
        // Rank 8 maps to row 0 and file a to column 0, so "e4" gives (8-4)*8+4 = 36 and "h8" gives
        // 7.
        return ('8' - name.charAt(1)) * 8 + name.charAt(0) - 'a';
    }

    /**
     * Used to prove that rejected taps leave the starting position unchanged.
     */
    private static final String START = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";
    /**
     * Holds the opening-book file that installOpeningDb writes in computerFollowsTheInstalledBook.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;
    private ChessBoardView view;
    private TextView status;
    private ChessGame game;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        view = new ChessBoardView(activity);
        view.setId(R.id.chess_board);
        status = new TextView(activity);
        status.setId(R.id.chess_status);
        // The fixed 400x400 size makes each cell 50 px, which tapAt relies on.
        layout.addView(view, new LinearLayout.LayoutParams(400, 400));
        layout.addView(status);
        activity.setContentView(layout);
        // Runs the pending layout pass so view.getWidth() is nonzero before any tap.
        shadowOf(Looper.getMainLooper()).idle();
        game = new ChessGame(activity);
        // With playMode 1 the tests tap moves for both colours; tests that want the computer to
        // answer set 0.
        game.playMode = 1;
    }

    /** Taps the cell in column col, row row of the view (0, 0 = top left). */
    private void tapAt(int col, int row) {
        // Aims at the cell's centre: column 4 in a 400 px view gives x = 4.5*50 = 225.
        float x = (col + 0.5f) * view.getWidth() / 8, y = (row + 0.5f) * view.getHeight() / 8;
        // A DOWN then UP at the same point counts as one tap on the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void tap(String name) {
        // "e2" is index 52, so column 52%8 = 4 and row 52/8 = 6.
        tapAt(square(name) % 8, square(name) / 8);
    }

    private String status(int id) {
        return activity.getString(id);
    }

    private void waitForMoves(int count) throws InterruptedException {
        // Polls for about 5 s (500 × 10 ms), idling the main looper so moves the search posts
        // there get applied; the assert fails if the count is not reached or is overshot.
        for (int i = 0; i < 500 && game.moves.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, game.moves.size());
    }

    @Test
    public void tapsSelectAndMakeOnlyLegalMoves() {
        // A black pawn cannot be selected while White is to move.
        tap("e7");
        assertEquals(-1, game.selection);
        tap("e2");
        assertEquals(square("e2"), game.selection);
        // Tapping another own piece moves the selection to it.
        tap("d2");
        assertEquals(square("d2"), game.selection);
        // d2-d5 is illegal, so the tap clears the selection and changes nothing.
        tap("d5");
        assertEquals(-1, game.selection);
        assertEquals(START, game.getFen());
        assertTrue(game.moves.isEmpty());
        tap("e2");
        tap("e4");
        assertEquals("e4", game.moves.get(0).notation);
        assertEquals('P', game.getPieces()[square("e4")]);
        assertEquals(status(R.string.chess_status_black_to_move), status.getText().toString());
        assertTrue(game.loadFen("7k/1P6/8/8/8/8/8/K7 w - - 0 1", true));
        // The pawn promotes to a queen without a choice, and the queen on b8 checks the king on h8
        // along the empty eighth rank.
        tap("b7");
        tap("b8");
        assertEquals("b8=Q+", game.moves.get(0).notation);
        assertEquals(status(R.string.chess_status_black_in_check), status.getText().toString());
    }

    @Test
    public void mateAndStalemateAreShown() {
        assertTrue(game.loadFen("7k/8/6K1/8/8/8/8/R7 w - - 0 1", true));
        tap("a1");
        // Ra8 is mate: the rook covers the eighth rank and the king on g6 covers g7 and h7.
        tap("a8");
        assertTrue(game.isMate());
        assertEquals(status(R.string.chess_status_white_wins), status.getText().toString());
        assertTrue(game.loadFen("7k/5Q2/6K1/8/8/8/8/8 b - - 0 1", true));
        // No tap follows this load, so updateState is called to judge the position; Black's king
        // is not in check yet has no legal square.
        game.updateState();
        assertFalse(game.isMate());
        assertEquals(status(R.string.chess_status_stalemate), status.getText().toString());
    }

    @Test
    public void badFenOrPgnKeepsTheGame() {
        assertTrue(game.playSan("e4"));
        String fen = game.getFen();
        assertFalse(game.loadFen("garbage", true));
        // Each input below is rejected: a nine-square rank, a side with no king, two black kings,
        // a headerless movetext, an illegal Ke3, and a FEN with no black king.
        assertFalse(game.loadFen("rnbqkbnr/pppppppp/9/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1", true));
        assertFalse(game.loadFen("rnbqqbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQ - 0 1", true));
        assertFalse(game.loadFen("k6k/8/8/8/8/8/8/K7 w - - 0 1", true));
        assertFalse(game.loadPgn("1. e4 e5 *"));
        assertFalse(game.loadPgn("[Event \"x\"]\n\n1. e4 e5 2. Ke3 *"));
        assertFalse(game.loadPgn("[SetUp \"1\"]\n[FEN \"8/8/8/8/8/8/8/K7 w - - 0 1\"]\n\n*"));
        // The failed loads must leave both the position and the move list, and play must go on
        // with Black's reply.
        assertEquals(fen, game.getFen());
        assertEquals(1, game.moves.size());
        tap("e7");
        tap("e5");
        assertEquals("e5", game.moves.get(1).notation);
    }

    @Test
    public void exportedPgnLoadsTheSameGame() {
        // A non-standard start with Black to move, so the exported PGN must carry this FEN.
        String start = "r3k2r/8/8/8/8/8/8/R3K2R b KQkq - 3 20";
        assertTrue(game.loadFen(start, true));
        // The quotes in the value check that the header survives export and reload.
        game.setHeader("White", "Ann \"A\"");
        assertTrue(game.playSan("O-O") && game.playSan("O-O-O") && game.playSan("Rf2"));
        // After O-O-O White's rooks stand on d1 and h1, so no rook can reach a8.
        assertFalse(game.playSan("Ra8"));
        String fen = game.getFen();
        String pgn = game.exportPgn();
        assertTrue(pgn, pgn.contains("[FEN \"" + start + "\"]"));
        game.newGame();
        assertTrue(game.loadPgn(pgn));
        assertEquals(fen, game.getFen());
        assertEquals("Ann \"A\"", game.getHeader("White"));
        String[] notations = new String[game.moves.size()];
        for (int i = 0; i < notations.length; i++) {
            notations[i] = game.moves.get(i).notation;
        }
        assertEquals(Arrays.asList("O-O", "O-O-O", "Rf2"), Arrays.asList(notations));
        game.undoMove();
        assertEquals(2, game.moves.size());
        // Undoing Rf2 puts Black's rook back on f8.
        assertEquals('r', game.getPieces()[square("f8")]);
    }

    @Test
    public void computerFollowsTheInstalledBook() throws Exception {
        // Every line of the shipped book must be a space-separated sequence of legal SAN moves
        // from the start.
        BufferedReader asset = new BufferedReader(new InputStreamReader(activity.getAssets().open("db.bin")));
        for (String line = asset.readLine(); line != null; line = asset.readLine()) {
            GameBoard board = new GameBoard();
            for (String san : line.split(" ")) {
                assertTrue(line, board.playSan(san));
            }
        }
        // the search never plays f5, a pawn lost to exf5
        File db = new File(tmp.newFolder(), "db.bin");
        // The book answers 1. e4 with f5, so seeing f5 shows the reply came from the book.
        game.installOpeningDb(new ByteArrayInputStream("d4 d5\ne4 f5\n".getBytes("UTF-8")), db.getPath());
        assertTrue(db.length() > 0);
        game.playMode = 0;
        tap("e2");
        tap("e4");
        waitForMoves(2);
        assertEquals("f5", game.moves.get(1).notation);
    }

    @Test
    public void computerFindsMateInOneAndReleaseDropsItsSearch() throws Exception {
        game.playMode = 0;
        assertTrue(game.loadFen("3r2k1/5ppp/8/8/8/8/5PPP/6K1 b - - 0 1", true));
        game.updateState();
        // release must drop the search that updateState just started, so after 500 ms no move has
        // been made.
        game.release();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.moves.isEmpty());
        // A fresh updateState starts a new search, which must find the back-rank mate Rd1#.
        game.updateState();
        waitForMoves(1);
        assertEquals("Rd1#", game.moves.get(0).notation);
        assertEquals(status(R.string.chess_status_black_wins), status.getText().toString());
    }

    @Test
    public void preferencesFlipTheBoardAndAreSavedBack() {
        SharedPreferences prefs = activity.getSharedPreferences("ChessPlayer", 0);
        prefs.edit().putInt("playMode", 1).putBoolean("autoflipBoard", true).putInt("ColorScheme", 4).commit();
        game.loadPreferences(prefs);
        assertTrue(game.playSan("e4"));
        game.updateState();
        // With autoflip on and Black to move, the board is drawn flipped, so the bottom-left cell
        // is h8.
        tapAt(0, 7);
        assertEquals(square("h8"), game.selection);
        SharedPreferences saved = activity.getSharedPreferences("saved", 0);
        // The preset FEN stays "x", showing saveState writes the preferences but leaves that key
        // alone.
        SharedPreferences.Editor editor = saved.edit().putString("FEN", "x");
        game.saveState(editor);
        editor.commit();
        assertEquals(1, saved.getInt("playMode", 0));
        assertTrue(saved.getBoolean("autoflipBoard", false));
        assertEquals(4, saved.getInt("ColorScheme", 0));
        assertEquals("x", saved.getString("FEN", null));
    }
}
