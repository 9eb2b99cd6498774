/*
 * Runs one stored puzzle. init() loads the puzzle's PGN through the DAO, turns its movetext into a
 * list of SAN moves and sets up a ChessGame from its FEN tag. From then on, every move the board
 * accepts is checked by judgeMove() against that list. A right move moves the index next past the
 * user's move and the scripted reply; once it passes the end, the row's status is set to
 * completed. The hint, previous and next buttons work off the same index and ids, and going to
 * another puzzle reruns init(), which releases the old game first.
 */
package jwtc.android.chess;

import android.app.Activity;
import android.view.View;

import com.bellato.chesschallengepuzzle.R;
import com.bellato.chesschallengepuzzle.activity.BaseActivity;
import com.bellato.chesschallengepuzzle.database.PuzzleDao;
import com.bellato.chesschallengepuzzle.fragments.PuzzleBoardFragment;
import com.bellato.chesschallengepuzzle.repository.GameRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays one stored puzzle on the board: the user plays the side to move, each right move (the
 * solution's next move, or any mate) is answered with the solution's reply, a wrong one is taken
 * back. When the solution is played out the puzzle's row becomes completed.
 */
public class PuzzleBoardController {
    /**
     * Captures the quoted value of a FEN tag; with no such tag the new ChessGame keeps the
     * position it starts in.
     */
    private static final Pattern FEN_TAG = Pattern.compile("\\[FEN \"([^\"]*)\"\\]");

    /**
     * The puzzle group and the puzzle's number in it; set before init().
     */
    public long mainPuzzleId, newPuzzleId;

    private final Activity activity;
    private final PuzzleBoardFragment fragment;
    private PuzzleDao dao;
    private ChessGame game;
    private final List<String> solution = new ArrayList<>();
    /**
     * Index in solution of the next move the user has to find.
     */
    private int next;

    public PuzzleBoardController(Activity activity, PuzzleBoardFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void init() {
        release();
        dao = new GameRepository(activity).dao;
        int group = (int) mainPuzzleId;
        String pgn = dao.getPuzzleCode(newPuzzleId, group);
        readSolution(pgn);
        game = new ChessGame(activity) {
            @Override
            protected boolean requestMove(int from, int to) {
                // Order matters: moves are refused once the solution is used up, and judgeMove()
                // runs only after super has played the move, since it reads the last entry of
                // game.moves.
                return next < solution.size() && super.requestMove(from, to) && judgeMove();
            }
        };
        game.playMode = 1;
        Matcher fen = FEN_TAG.matcher(pgn);
        if (fen.find()) {
            game.loadFen(fen.group(1), true);
        }
        game.updateState();
        fragment.mTvTitleToolbar.setText(dao.getPuzzleName(newPuzzleId, group));
        fragment.mTvMove.setText(game.isWhiteToMove() ? R.string.chess_status_white_to_move : R.string.chess_status_black_to_move);
        // The done marker follows the stored status, compared with the completed string regardless
        // of case.
        showDone(activity.getString(R.string.status_completed).equalsIgnoreCase(dao.getPuzzleStatus(newPuzzleId, group)));
        fragment.mButtonPuzzle.setOnClickListener(v -> {
            if (next < solution.size()) {
                ((BaseActivity) activity).showMessage(activity.getString(R.string.format_hint, solution.get(next)));
            }
        });
        // Both buttons go through open(), which ignores numbers outside the group.
        fragment.mButtonPuzzlePrevious.setOnClickListener(v -> open(newPuzzleId - 1));
        fragment.mButtonPuzzleNext.setOnClickListener(v -> open(newPuzzleId + 1));
    }

    /**
     * The solution's moves in SAN: the movetext after the tags, without move numbers and result.
     */
    private void readSolution(String pgn) {
        solution.clear();
        next = 0;
        // Tags and brace comments are blanked first so their words are not taken for moves.
        String moveText = pgn.replaceAll("\\[[^\\]]*\\]", " ").replaceAll("\\{[^}]*\\}", " ");
        for (String token : moveText.trim().split("\\s+")) {
            // Strips a leading move number with one or more dots, so "1." becomes empty and is
            // skipped and "12...Nf3" becomes "Nf3"; for example "1. Qh5+ Kg8 2. Qf7# 1-0" yields
            // Qh5+, Kg8, Qf7#.
            String san = token.replaceAll("^\\d+\\.+", "");
            if (!san.isEmpty() && !san.matches("\\*|1-0|0-1|1/2-1/2")) {
                solution.add(san);
            }
        }
    }

    /**
     * Keeps the move just played when it is right and answers it; takes it back when it is wrong.
     */
    private boolean judgeMove() {
        String played = game.moves.get(game.moves.size() - 1).notation;
        // Right means equal to the expected move apart from check and annotation marks, or any
        // move that mates; otherwise the move is undone, and false tells the board it was refused.
        if (!sameMove(played, solution.get(next)) && !game.isMate()) {
            game.undoMove();
            ((BaseActivity) activity).showMessage(activity.getString(R.string.msg_wrong_move));
            return false;
        }
        // A mate ends the puzzle at once; otherwise the reply at next is played and next++ leaves
        // the index on the user's following move. With Qh5+, Kg8, Qf7#: Qh5 sets next to 1, Kg8 is
        // answered and next becomes 2, then Qf7# sets next to 3 and completes the puzzle.
        next = game.isMate() ? solution.size() : next + 1;
        if (next < solution.size()) {
            game.playSan(solution.get(next++));
        }
        game.updateState();
        if (next >= solution.size()) {
            dao.updatePuzzleStatus(newPuzzleId, (int) mainPuzzleId, activity.getString(R.string.status_completed));
            showDone(true);
        }
        return true;
    }

    /**
     * Ignores +, #, ! and ?, so "Qf7" matches "Qf7#" and "Nf3!?" matches "Nf3".
     */
    private static boolean sameMove(String a, String b) {
        return a.replaceAll("[+#!?]", "").equals(b.replaceAll("[+#!?]", ""));
    }

    private void showDone(boolean done) {
        fragment.mTvAlreadyDone.setVisibility(done ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens another puzzle of the same group, if the group has one with that number.
     */
    private void open(long puzzleNumber) {
        // Numbers run from 1 to the group's stored count; anything else leaves the current puzzle
        // open.
        if (puzzleNumber >= 1 && puzzleNumber <= dao.countByPuzzleId(mainPuzzleId)) {
            newPuzzleId = puzzleNumber;
            init();
        }
    }

    /**
     * Does nothing when no game is open; init() calls it first, so a reopened puzzle never keeps
     * the previous game.
     */
    public void release() {
        if (game != null) {
            game.release();
            game = null;
        }
    }
}
