/*
 * A game controller that ties a GameBoard position to the activity's board view and to an Engine.
 * User taps go through onSquareTapped to requestMove, and engine moves go through startSearch to
 * playSan; both paths rebuild the public moves list from the board. updateState redraws and, in
 * playMode 0, starts a search when the engine is to move. The search runs on a worker thread with
 * a copy of the position and posts its move back to the main thread, where searchId drops the
 * results of cancelled searches. Loading, undo and release all cancel a pending search first.
 */
package jwtc.android.chess;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.bellato.chesschallengepuzzle.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jwtc.chess.Engine;
import jwtc.chess.game.GameBoard;

/**
 * One game played on the activity's board view (R.id.chess_board): the user taps a piece of the
 * side to move, then a square; in playMode 0 the engine answers. Whose move it is, check, mate and
 * stalemate are shown in the TextView R.id.chess_status when the layout has one.
 */
public class ChessGame {
    /** Light and dark square colours of the ColorScheme preferences 0..5. */
    private static final int[][] COLOR_SCHEMES = {
            {0xFFF0D9B5, 0xFFB58863},
            {0xFFEEEED2, 0xFF769656},
            {0xFFDEE3E6, 0xFF8CA2AD},
            {0xFFDCDCDC, 0xFF8C8C8C},
            {0xFFE6D7F2, 0xFF8B5FB0},
            {0xFFFFE0B2, 0xFFE08A2E}};
    /** The home layout's coordinate labels, top to bottom and left to right; other layouts have none. */
    private static final int[] RANK_LABELS = {R.id.tv_eight, R.id.tv_seven, R.id.tv_six, R.id.tv_five,
            R.id.tv_four, R.id.tv_three, R.id.tv_two, R.id.tv_one};
    /**
     * Index i of each label array is the label at screen position i; redraw writes the flipped or
     * unflipped text into it.
     */
    private static final int[] FILE_LABELS = {R.id.tv_a, R.id.tv_b, R.id.tv_c, R.id.tv_d,
            R.id.tv_e, R.id.tv_f, R.id.tv_g, R.id.tv_h};
    /** Plies for which an installed opening book is followed. */
    private static final int BOOK_PLIES = 30;

    /** The picked square (0 = a8 ... 63 = h1), -1 for none. */
    public int selection = -1;
    /** 0: against the engine, 1: two players on this board. */
    public int playMode;
    /** In playMode 0 the engine plays white; the board is seen from black's side. */
    public boolean playAsBlack;
    public Engine engine = new Engine();
    /** The played moves, in order. */
    public ArrayList<Move> moves = new ArrayList<Move>();

    private final Activity activity;
    private final ChessBoardView boardView;
    private final TextView statusView;
    /**
     * The handler is bound to the main looper, so a result posted from the search thread runs
     * where the views and the board are used.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GameBoard board = new GameBoard();
    /**
     * The pattern of the PGN Date tag; Locale.US keeps the digits and separators the same whatever
     * the device locale.
     */
    private final SimpleDateFormat pgnDate = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
    private boolean autoflipBoard;
    private int colorScheme;
    /**
     * Today's date unless a load or setDate changed it; exportPgn writes it into the Date tag.
     */
    private Date date = new Date();
    /** Numbers the searches: a result that is not the current search's is dropped. */
    private int searchId;
    /**
     * True from the start of a search until its result arrives or it is cancelled; while it is
     * true, updateState starts no second search.
     */
    private boolean searching;

    public ChessGame(Activity activity) {
        this.activity = activity;
        // The layout must hold R.id.chess_board, since the listener is set on it at once;
        // R.id.chess_status may be absent, which leaves statusView null.
        boardView = (ChessBoardView) activity.findViewById(R.id.chess_board);
        statusView = (TextView) activity.findViewById(R.id.chess_status);
        boardView.setOnSquareListener(new ChessBoardView.OnSquareListener() {
            @Override
            public void onSquare(int square) {
                onSquareTapped(square);
            }
        });
        redraw();
    }

    private void onSquareTapped(int square) {
        if (isEnginesTurn() || board.isMate() || board.isStalemate()) {
            return;
        }
        // Example, white to move: with e2 (52) selected, tapping e4 (36) tries 52 -> 36; tapping
        // another white piece moves the selection to it; tapping e2 again, or an empty square with
        // nothing selected, clears it.
        char piece = board.getPieces()[square];
        boolean own = piece != ' ' && Character.isUpperCase(piece) == board.isWhiteToMove();
        if (own && square != selection) {
            selection = square;
        } else if (selection == -1 || square == selection) {
            selection = -1;
        } else {
            int from = selection;
            selection = -1;
            // The selection is cleared before the attempt, so an illegal move just drops it and
            // redraws.
            if (requestMove(from, square)) {
                // A played move goes through updateState, which also starts the engine's answer in
                // playMode 0.
                updateState();
                return;
            }
        }
        redraw();
    }

    /**
     * Every user move takes this path: plays from -> to when legal (a pawn on the last rank
     * becomes a queen). A subclass may override it to vet the move.
     *
     * @return true when the move was played
     */
    protected boolean requestMove(int from, int to) {
        if (board.play(from, to) == null) {
            return false;
        }
        syncMoves();
        return true;
    }

    /** Plays a move given in SAN; false when it is illegal. updateState() shows it. */
    public boolean playSan(String san) {
        if (!board.playSan(san)) {
            return false;
        }
        syncMoves();
        return true;
    }

    /** Takes back the last move; updateState() shows it. */
    public void undoMove() {
        // Cancelling first keeps a search on the position being taken back from playing its move
        // afterwards.
        cancelSearch();
        board.undo();
        selection = -1;
        syncMoves();
    }

    private void syncMoves() {
        // The list is rebuilt from the board's SAN moves every time, so it matches the board after
        // a move, an undo or a load.
        moves.clear();
        for (String san : board.getSanMoves()) {
            moves.add(new Move(san));
        }
    }

    private boolean isEnginesTurn() {
        // Example: with playAsBlack false the engine is black, so it is its turn when
        // isWhiteToMove is false.
        return playMode == 0 && board.isWhiteToMove() == playAsBlack;
    }

    /** Draws the position and the status; starts the engine's move when it is its turn. */
    public void updateState() {
        redraw();
        // The searching check keeps a second search from starting when updateState runs again
        // before the first one returns.
        if (isEnginesTurn() && !searching && !board.isMate() && !board.isStalemate()) {
            startSearch();
        }
    }

    /** The search runs on its own thread; its move is played on the main thread. */
    private void startSearch() {
        searching = true;
        // The id is taken before the thread starts; cancelSearch or a later search changes
        // searchId, and this result is then dropped.
        final int id = ++searchId;
        // The worker gets a copy of the position and of the move list, so board itself is touched
        // only on the main thread.
        final io.github.wolfraam.chessgame.ChessGame position = board.copyGame();
        final List<String> played = board.getSanMoves();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String san = engine.findMove(position, played);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id != searchId) {
                            return;
                        }
                        // searching is cleared only for the current search; a null or illegal move
                        // leaves the game waiting until updateState runs again.
                        searching = false;
                        // The mode may have changed while it searched (preferences read after a load).
                        if (san != null && isEnginesTurn() && playSan(san)) {
                            updateState();
                        }
                    }
                });
            }
        }).start();
    }

    private void cancelSearch() {
        // The thread keeps running; only its result is made stale.
        searchId++;
        searching = false;
    }

    /**
     * Draws the board and the status. The board is seen from black's side when playAsBlack, or
     * in playMode 1 with autoflipBoard while black is to move; the coordinate labels turn with it.
     */
    public void redraw() {
        boolean white = board.isWhiteToMove();
        // Example: in playMode 1 with autoflipBoard on, the board turns each time black is to
        // move; with playAsBlack it is always turned.
        boolean flipped = playAsBlack || (playMode == 1 && autoflipBoard && !white);
        // colorScheme indexes the six pairs, so a stored value outside 0..5 throws here.
        boardView.setColors(COLOR_SCHEMES[colorScheme][0], COLOR_SCHEMES[colorScheme][1]);
        boardView.setFlipped(flipped);
        for (int i = 0; i < 8; i++) {
            TextView rank = (TextView) activity.findViewById(RANK_LABELS[i]);
            TextView file = (TextView) activity.findViewById(FILE_LABELS[i]);
            // Layouts without the labels return null here and are skipped.
            if (rank != null && file != null) {
                // Flipped, the top label reads "1" and the leftmost file reads "h"; unflipped,
                // they read "8" and "a".
                rank.setText(String.valueOf(flipped ? i + 1 : 8 - i));
                file.setText(String.valueOf((char) (flipped ? 'h' - i : 'a' + i)));
            }
        }
        boardView.setPieces(board.getPieces());
        boardView.setSelected(selection);
        if (statusView == null) {
            return;
        }
        int status;
        if (board.isMate()) {
            // Mate with white to move means white is the side mated, so black wins.
            status = white ? R.string.chess_status_black_wins : R.string.chess_status_white_wins;
        } else if (board.isStalemate()) {
            status = R.string.chess_status_stalemate;
        } else if (board.isCheck()) {
            status = white ? R.string.chess_status_white_in_check : R.string.chess_status_black_in_check;
        } else {
            status = white ? R.string.chess_status_white_to_move : R.string.chess_status_black_to_move;
        }
        statusView.setText(status);
    }

    /** Starts a game from the initial position. */
    public void newGame() {
        cancelSearch();
        board.loadFen(io.github.wolfraam.chessgame.ChessGame.STANDARD_INITIAL_FEN, true);
        date = new Date();
        selection = -1;
        syncMoves();
        redraw();
    }

    /**
     * Starts a game from a position.
     *
     * @param resetHeaders true starts new PGN tags and date, false keeps them
     * @return false, the game unchanged, for a malformed FEN or a side without exactly one king
     */
    public boolean loadFen(String fen, boolean resetHeaders) {
        if (!board.loadFen(fen, resetHeaders)) {
            return false;
        }
        // With resetHeaders false the old date is kept along with the headers.
        if (resetHeaders) {
            date = new Date();
        }
        loaded();
        return true;
    }

    /**
     * Loads the first game of a PGN text, its tags and moves.
     *
     * @return false, the game unchanged, for a text that is no legal game
     */
    public boolean loadPgn(String pgn) {
        if (!board.loadPgn(pgn)) {
            return false;
        }
        // Today's date is the fallback when the Date tag is missing or does not parse.
        date = new Date();
        String header = board.getHeader("Date");
        if (header != null) {
            try {
                date = pgnDate.parse(header);
            } catch (ParseException e) {
                // "????.??.??" and the like: the game gets today's date
            }
        }
        loaded();
        return true;
    }

    /**
     * Common end of every load: no pending engine move, no selection, moves rebuilt and the board
     * drawn; the engine starts only at the next updateState.
     */
    private void loaded() {
        cancelSearch();
        selection = -1;
        syncMoves();
        redraw();
    }

    /** The game as PGN: tags (with SetUp and FEN when not from the initial position) and moves. */
    public String exportPgn() {
        // The stored date goes into the tag just before export, so dates from setDate and loadPgn
        // show up in the output.
        board.setHeader("Date", pgnDate.format(date));
        return board.exportPgn();
    }

    public String getHeader(String tag) {
        return board.getHeader(tag);
    }

    public void setHeader(String tag, String value) {
        board.setHeader(tag, value);
    }

    public Date getDate() {
        return date;
    }

    public void setDate(long time) {
        date = new Date(time);
    }

    /** Reads playMode, playAsBlack, autoflipBoard and ColorScheme, and redraws the board. */
    public void loadPreferences(SharedPreferences prefs) {
        // Defaults when unset: a game against the engine, the user playing white, no autoflip and
        // the first colour scheme.
        playMode = prefs.getInt("playMode", 0);
        playAsBlack = prefs.getBoolean("playAsBlack", false);
        autoflipBoard = prefs.getBoolean("autoflipBoard", false);
        colorScheme = prefs.getInt("ColorScheme", 0);
        redraw();
    }

    /** Reads the "ChessPlayer" preferences again and updates the board. */
    public void refreshSettings() {
        loadPreferences(activity.getSharedPreferences("ChessPlayer", Context.MODE_PRIVATE));
        // updateState runs after the reload, so a change of mode or side can start the engine at
        // once.
        updateState();
    }

    /** Writes what loadPreferences reads. */
    public void saveState(SharedPreferences.Editor editor) {
        // The values are only put; the caller must commit or apply the editor.
        editor.putInt("playMode", playMode);
        editor.putBoolean("playAsBlack", playAsBlack);
        editor.putBoolean("autoflipBoard", autoflipBoard);
        editor.putInt("ColorScheme", colorScheme);
    }

    /** Stops a running search; its move is not played. */
    public void release() {
        cancelSearch();
        engine.stop();
    }

    /** Copies an opening book to path and has the engine follow it. Closes in. */
    public void installOpeningDb(InputStream in, String path) throws IOException {
        // The nested finally blocks close out and then in even when a read or write throws; the
        // exception still reaches the caller, and the book is then not loaded.
        try {
            OutputStream out = new FileOutputStream(path);
            try {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        engine.loadDB(path, BOOK_PLIES);
    }

    public boolean isMate() {
        return board.isMate();
    }

    public boolean isWhiteToMove() {
        return board.isWhiteToMove();
    }

    public String getFen() {
        return board.getFen();
    }

    /** The 64 squares in FEN order (0 = a8 ... 63 = h1), a FEN letter or ' ' each. */
    public char[] getPieces() {
        return board.getPieces();
    }

    public ChessBoardView getBoardView() {
        return boardView;
    }
}
