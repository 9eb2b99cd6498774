/*
 * Checks GameRepository under Robolectric against a Room database. It covers the two seeded puzzle
 * groups, rows written by insertPuzzle() coming back through LiveData and the DAO, counts after a
 * status update, opening a version 1 database file, and whether every bundled PGN solution ends in
 * mate. LiveData queries are awaited with await(), which polls while idling the main looper; count
 * and DAO calls are asserted directly.
 */
package com.bellato.chesschallengepuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.bellato.chesschallengepuzzle.data.entity.ProgressEntity;
import com.bellato.chesschallengepuzzle.data.entity.PuzzleEntity;
import com.bellato.chesschallengepuzzle.fragments.TestSupport;
import com.bellato.chesschallengepuzzle.repository.GameRepository;

import io.github.wolfraam.chessgame.ChessGame;
import io.github.wolfraam.chessgame.notation.NotationType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class GameRepositoryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        TestSupport.closeDatabase();
    }

    /** Observes the list and idles the main looper until Room's threads have delivered size rows. */
    private static <T> List<T> await(LiveData<List<T>> data, int size) throws InterruptedException {
        // The observer keeps the LiveData active so its query runs. The loop polls up to 300
        // times, 10 ms apart, idling the main looper each time so posted values arrive; the
        // assertion fails if size is never reached.
        data.observeForever(value -> { });
        for (int i = 0; i < 300 && (data.getValue() == null || data.getValue().size() != size); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(size, data.getValue().size());
        return data.getValue();
    }

    private static PuzzleEntity puzzle(int level, int index) {
        PuzzleEntity entity = new PuzzleEntity();
        entity.level = level;
        entity.index = index;
        entity.title = "Puzzle " + index;
        entity.status = "Remaining";
        // The solution text encodes level and index, so each row's stored solution can be
        // recognised when read back.
        entity.solution = "[Event \"" + level + "/" + index + "\"]";
        return entity;
    }

    @Test
    public void seedsBothGroupsOnCreation() throws Exception {
        // A fresh repository must list two groups with no insert made.
        List<ProgressEntity> groups = await(new GameRepository(app).getAllProgress(), 2);
        ProgressEntity first = groups.get(0);
        ProgressEntity second = groups.get(1);
        assertEquals(1, first.id);
        assertEquals("Step Mate", first.name);
        assertEquals(1, first.moves);
        assertEquals("mate_in_1", first.pgnName);
        assertEquals(20, first.totalPuzzle);
        assertEquals(0, first.completedPuzzle);
        assertEquals(2, second.id);
        assertEquals(2, second.moves);
        assertEquals("mate_in_2", second.pgnName);
        assertEquals(5, second.totalPuzzle);
    }

    @Test
    public void storedRowsComeBackInTheirFieldsAndInsertsReachTheList() throws Exception {
        GameRepository repository = new GameRepository(app);
        LiveData<List<PuzzleEntity>> list = repository.getPuzzlesByLevel(1);
        // The list is seen empty before any insert, so the two rows awaited later come from the
        // inserts, and the level 2 row must stay out of it.
        await(list, 0);
        repository.insertPuzzle(puzzle(1, 1));
        repository.insertPuzzle(puzzle(1, 2));
        repository.insertPuzzle(puzzle(2, 1));
        // Position 1 must hold the second level 1 puzzle, index 2.
        PuzzleEntity row = await(list, 2).get(1);
        assertTrue(row.id > 0);
        assertEquals(1, row.level);
        assertEquals(2, row.index);
        assertEquals("Puzzle 2", row.title);
        assertEquals("Remaining", row.status);
        assertEquals("[Event \"1/2\"]", row.solution);
        // The DAO takes the puzzle number first and the group second, so this reads puzzle 2 of
        // group 1.
        assertEquals("[Event \"1/2\"]", repository.dao.getPuzzleCode(2, 1));
    }

    @Test
    public void countsFollowTheStatusUpdate() {
        GameRepository repository = new GameRepository(app);
        for (int index = 1; index <= 3; index++) {
            repository.insertPuzzle(puzzle(1, index));
        }
        repository.insertPuzzle(puzzle(2, 1));
        // Marks puzzle 2 of group 1; the counts below show that only that row changed.
        repository.dao.updatePuzzleStatus(2, 1, "Completed");
        assertEquals(3, repository.countStored(1));
        assertEquals(1, repository.countStored(2));
        assertEquals(1, repository.countByStatus(1, "Completed"));
        assertEquals(2, repository.countByStatus(1, "Remaining"));
        assertEquals(0, repository.countByStatus(2, "Completed"));
        assertEquals("Completed", repository.dao.getPuzzleStatus(2, 1));
        // countPuzzles reports the group's seeded total of 20, not the three stored rows.
        assertEquals(20, repository.countPuzzles(1));
    }

    @Test
    public void versionOneFileIsMigratedToTwenty() {
        File file = app.getDatabasePath("puzzle.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Two tables and one group row in the older layout, stamped version 1, are written before
        // the repository opens the file.
        old.execSQL("CREATE TABLE `Puzzle` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `puzzleTitle` TEXT, `totalPuzzle` INTEGER NOT NULL, `completedPuzzle` INTEGER NOT NULL, `pgnName` TEXT, `numberOfStepMate` INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE `PuzzleList` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `puzzleId` INTEGER NOT NULL, `newPuzzleId` INTEGER NOT NULL, `puzzleName` TEXT, `puzzleStatus` TEXT, `puzzleCode` TEXT)");
        old.execSQL("INSERT INTO Puzzle VALUES (?, ?, ?, ?, ?, ?)", new Object[]{1, "Step Mate", 10, 0, "mate_in_1", 1});
        old.setVersion(1);
        old.close();
        // The repository must open the older file, and group 1 then reports 20 even though the old
        // row held 10.
        assertEquals(20, new GameRepository(app).countPuzzles(1));
    }

    @Test
    public void everyAssetSolutionMatesAndTheCountsMatchTheGroups() throws Exception {
        assertEquals(20, checkGames("mate_in_1.pgn"));
        // The second asset must hold as many games as group 2's total.
        assertEquals(new GameRepository(app).countPuzzles(2), checkGames("mate_in_2.pgn"));
    }

    /** Plays each game's SAN solution from its FEN: no move but the last ends the game, the last mates. */
    private int checkGames(String asset) throws Exception {
        // The \A delimiter makes next() return the whole asset as one string.
        String text = new Scanner(app.getAssets().open(asset), "UTF-8").useDelimiter("\\A").next();
        assertTrue(text.startsWith("[Event \""));
        // The lookahead split keeps the Event tag at the head of each game's text.
        String[] games = text.split("(?=\\[Event \")");
        for (String game : games) {
            Matcher fen = Pattern.compile("\\[FEN \"([^\"]+)\"\\]").matcher(game);
            assertTrue(game, game.contains("[SetUp \"1\"]") && fen.find());
            ChessGame chess = new ChessGame(fen.group(1));
            // Movetext is whatever follows the last tag's closing bracket, with move numbers and
            // the '*' result blanked.
            String moves = game.substring(game.lastIndexOf(']') + 1).replaceAll("\\d+\\.|\\*", " ");
            for (String san : moves.trim().split("\\s+")) {
                // Legal moves must remain before each move, so no solution ends the game early; a
                // SAN the library cannot play throws and fails the test.
                assertFalse(game, chess.getLegalMoves().isEmpty());
                chess.playMove(NotationType.SAN, san);
            }
            // Each assertion carries the game's text, so a failure shows which game broke.
            assertTrue(game, chess.isKingAttacked() && chess.getLegalMoves().isEmpty());
        }
        return games.length;
    }
}
