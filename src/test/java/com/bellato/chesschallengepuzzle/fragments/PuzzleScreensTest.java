/*
 * Tests the puzzle screens reached from settings item 0: the list of two puzzle groups, a group's
 * puzzle list, and the board on which one puzzle is solved. Helpers find views on the fragment on
 * top, lay out a RecyclerView so its rows exist, and wait on the main looper until lists fill.
 * Expected answers are read from the database through PuzzleDao and replayed with a separate rules
 * engine, whose moves are turned into square taps. The DAO also marks puzzles completed directly
 * and checks the status the screens write.
 */
package com.bellato.chesschallengepuzzle.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bellato.chesschallengepuzzle.R;
import com.bellato.chesschallengepuzzle.activity.MainActivity;
import com.bellato.chesschallengepuzzle.database.PuzzleDao;
import com.bellato.chesschallengepuzzle.repository.GameRepository;

import io.github.wolfraam.chessgame.ChessGame;
import io.github.wolfraam.chessgame.move.Move;
import io.github.wolfraam.chessgame.notation.NotationType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.bellato.chesschallengepuzzle.fragments.TestSupport.*;
import static org.junit.Assert.*;

/** Jobs 9, 10, 11: puzzle groups, puzzle lists and solving a puzzle. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleScreensTest {

    @After
    public void tearDown() throws Exception {
        closeDatabase();
    }

    /** A view of the screen on top: the puzzle board is added over the list. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(MainActivity activity, int id) {
        // Searching the shown fragment's view rather than the activity avoids matching the same id
        // in the list still underneath.
        return (T) shown(activity).getView().findViewById(id);
    }

    private static View row(MainActivity activity, int listId, int position) {
        RecyclerView list = find(activity, listId);
        // A RecyclerView only creates views for rows it has laid out, so it is first given a tall
        // exact size. findViewByPosition returns null for any row not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int count(MainActivity activity, int listId) {
        RecyclerView list = find(activity, listId);
        // Returns -1 while the list is not on screen yet, so idleUntil keeps waiting instead of
        // failing on a null list.
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    /** From the home screen to the list of a group, waiting for its rows. */
    private static void openGroup(MainActivity activity, int group, int puzzles) throws InterruptedException {
        idle();
        // After back from a puzzle list the group screen is still showing, so the menu is only
        // used from home.
        if (!(shown(activity) instanceof PuzzleFragment)) {
            menu(activity, R.id.fl_setting, 0);
        }
        idleUntil(() -> count(activity, R.id.rv_puzzle_step_mate) == 2);
        // Groups are numbered from 1 and rows from 0, so group 2 is row 1.
        click(row(activity, R.id.rv_puzzle_step_mate, group - 1));
        idleUntil(() -> count(activity, R.id.rv_puzzle_list) == puzzles);
    }

    private static List<String> solution(String pgn) {
        List<String> moves = new ArrayList<>();
        // Header tags are blanked out, then each token loses a leading move number such as 1. or
        // 1...; tokens left empty and the * result are dropped. For example, 1. e4 e5 2. Nf3 *
        // gives e4, e5, Nf3.
        for (String token : pgn.replaceAll("\\[[^\\]]*\\]", " ").trim().split("\\s+")) {
            String san = token.replaceAll("^\\d+\\.+", "");
            if (!san.isEmpty() && !san.equals("*")) moves.add(san);
        }
        return moves;
    }

    private static String fen(String pgn) {
        // The start position comes from the FEN header; a PGN without one fails the test here.
        Matcher m = Pattern.compile("\\[FEN \"([^\"]*)\"\\]").matcher(pgn);
        assertTrue(m.find());
        return m.group(1);
    }

    /** Plays a SAN move on the puzzle board by two taps. */
    private static void play(MainActivity activity, ChessGame rules, String san) {
        // The SAN is resolved against the engine's current position, so the engine must stay in
        // step with the board. Square names are lowered to the e2 form that tap expects.
        Move m = rules.getMove(NotationType.SAN, san);
        View board = find(activity, R.id.chess_board);
        move(board, m.from.name().toLowerCase(), m.to.name().toLowerCase());
        // Playing the move on the engine too keeps both positions equal for the next SAN lookup.
        rules.playMove(m);
    }

    @Test
    public void groupsListThenOpenOnlyAfterThePreviousIsDone() throws Exception {
        MainActivity activity = launch().get();
        menu(activity, R.id.fl_setting, 0);
        idleUntil(() -> count(activity, R.id.rv_puzzle_step_mate) == 2);
        View first = row(activity, R.id.rv_puzzle_step_mate, 0);
        assertEquals("Step Mate", text(first, R.id.tv_step_mate_name));
        // A new database has no group completed, and the first group holds 20 puzzles.
        assertEquals("0", text(first, R.id.tv_complete_step_mate));
        assertEquals(activity.getString(R.string.format_competed_step_mate, "20"), text(first, R.id.tv_total_step_mate));

        // The second group is locked until the first is finished. The dialog names group 1, and
        // Yes only closes it, leaving the group list in place.
        click(row(activity, R.id.rv_puzzle_step_mate, 1));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals(activity.getString(R.string.format_complete_puzzle_first, 1), message.getText().toString());
        confirm(true);
        assertTrue(shown(activity) instanceof PuzzleFragment);

        openGroup(activity, 1, 20);
        assertEquals("1 Step Mate Puzzle", ((TextView) find(activity, R.id.tv_title_toolbar)).getText().toString());
        assertEquals("Puzzle 1", text(row(activity, R.id.rv_puzzle_list, 0), R.id.tv_puzzle_title));
        // Puzzles never played show Remaining.
        assertEquals("Remaining", text(row(activity, R.id.rv_puzzle_list, 19), R.id.tv_status));
        activity.onBackPressed();
        openGroup(activity, 1, 20);
        PuzzleDao dao = new GameRepository(activity).dao;
        // After the group was opened twice, the DAO count for 1 must still be 20, so reopening
        // adds no duplicate rows.
        assertEquals(20, dao.countByPuzzleId(1));

        activity.onBackPressed();
        // Marking all 20 puzzles of group 1 completed through the DAO unlocks group 2 without
        // solving them on the board.
        for (int i = 1; i <= 20; i++) dao.updatePuzzleStatus(i, 1, "Completed");
        openGroup(activity, 2, dao.getTotalPuzzle(2));
        assertEquals("2 Step Mate Puzzle", ((TextView) find(activity, R.id.tv_title_toolbar)).getText().toString());
    }

    @Test
    public void solvePuzzleMarksItCompletedAndMovesBetweenPuzzles() throws Exception {
        MainActivity activity = launch().get();
        openGroup(activity, 1, 20);
        click(row(activity, R.id.rv_puzzle_list, 0));
        assertTrue(shown(activity) instanceof PuzzleBoardFragment);
        PuzzleDao dao = new GameRepository(activity).dao;
        String pgn = dao.getPuzzleCode(1, 1);
        ChessGame rules = new ChessGame(fen(pgn));
        String answer = solution(pgn).get(0);
        assertEquals("Puzzle 1", ((TextView) find(activity, R.id.tv_title_toolbar)).getText().toString());
        assertEquals(activity.getString(R.string.chess_status_white_to_move), ((TextView) find(activity, R.id.tv_move)).getText().toString());
        assertEquals(View.GONE, find(activity, R.id.tv_already_done).getVisibility());
        click(find(activity, R.id.ButtonPuzzle));
        // The hint toast gives the first move of the stored solution.
        assertEquals(activity.getString(R.string.format_hint, answer), ShadowToast.getTextOfLatestToast());

        Move wrong = null;
        // Picks a legal move other than the answer after which the opponent still has a legal
        // move, so it is neither mate nor stalemate. The last such move found is kept.
        for (Move m : rules.getLegalMoves()) {
            ChessGame after = rules.clone();
            after.playMove(m);
            if (!rules.getNotation(NotationType.SAN, m).equals(answer) && after.getLegalMoves().size() > 0) wrong = m;
        }
        // The wrong move is played on a clone, so rules stays at the start position and the answer
        // below is looked up from there.
        play(activity, rules.clone(), rules.getNotation(NotationType.SAN, wrong));
        assertEquals(activity.getString(R.string.msg_wrong_move), ShadowToast.getTextOfLatestToast());
        assertEquals("Remaining", dao.getPuzzleStatus(1, 1));

        // The answer is tapped from the start position, so the board must have undone the wrong
        // move.
        play(activity, rules, answer);
        assertEquals(View.VISIBLE, find(activity, R.id.tv_already_done).getVisibility());
        assertEquals("Completed", dao.getPuzzleStatus(1, 1));

        click(find(activity, R.id.ButtonPuzzleNext));
        assertEquals("Puzzle 2", ((TextView) find(activity, R.id.tv_title_toolbar)).getText().toString());
        assertEquals(View.GONE, find(activity, R.id.tv_already_done).getVisibility());
        click(find(activity, R.id.ButtonPuzzlePrevious));
        // Previous is clicked twice; the title check expects the first puzzle to remain after the
        // extra click.
        click(find(activity, R.id.ButtonPuzzlePrevious));
        assertEquals("Puzzle 1", ((TextView) find(activity, R.id.tv_title_toolbar)).getText().toString());
        assertEquals(View.VISIBLE, find(activity, R.id.tv_already_done).getVisibility());

        activity.onBackPressed();
        // Back on the list, the first row must show Completed once the list reloads.
        idleUntil(() -> "Completed".equals(text(row(activity, R.id.rv_puzzle_list, 0), R.id.tv_status)));
        activity.onBackPressed();
        idleUntil(() -> count(activity, R.id.rv_puzzle_step_mate) == 2);
        // The group row now counts one completed puzzle.
        assertEquals("1", text(row(activity, R.id.rv_puzzle_step_mate, 0), R.id.tv_complete_step_mate));
    }

    @Test
    public void mateInTwoIsSolvedThroughTheReply() throws Exception {
        MainActivity activity = launch().get();
        openGroup(activity, 1, 20);
        activity.onBackPressed();
        PuzzleDao dao = new GameRepository(activity).dao;
        for (int i = 1; i <= 20; i++) dao.updatePuzzleStatus(i, 1, "Completed");
        // Group 2 is opened only after group 1 is marked done through the DAO.
        openGroup(activity, 2, dao.getTotalPuzzle(2));
        click(row(activity, R.id.rv_puzzle_list, 0));
        String pgn = dao.getPuzzleCode(1, 2);
        List<String> moves = solution(pgn);
        ChessGame rules = new ChessGame(fen(pgn));
        play(activity, rules, moves.get(0));
        // The app plays the reply on the board itself, so only the engine is advanced here and the
        // third SAN can resolve.
        rules.playMove(NotationType.SAN, moves.get(1));
        // One correct move of a two-move mate does not complete the puzzle.
        assertEquals("Remaining", dao.getPuzzleStatus(1, 2));
        play(activity, rules, moves.get(2));
        assertEquals("Completed", dao.getPuzzleStatus(1, 2));
    }
}
