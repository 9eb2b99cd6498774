/*
 * Gives the app one shared Room database in the file "puzzle.db", with one DAO accessor.
 * getDatabase builds the instance lazily with double-checked locking on the class. The builder
 * registers a migration from schema version 1 to 2 and a creation callback that seeds two puzzle
 * groups, so both apply to whatever database it builds. Queries are also allowed on the main
 * thread.
 */
package com.bellato.chesschallengepuzzle;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

import com.bellato.chesschallengepuzzle.database.PuzzleDao;

public abstract class ChessAppDatabase extends RoomDatabase {
    /**
     * Volatile so that a thread reading it outside the lock sees a fully built database once
     * another thread has set it.
     */
    private static volatile ChessAppDatabase instance;


    public static ChessAppDatabase getDatabase(Context context) {

        // Double-checked locking: the unsynchronized test skips the lock after the first build,
        // and the inner test stops two racing callers from both building a database.
        if (instance == null) {
            synchronized (ChessAppDatabase.class) {
                if (instance == null) {

                    // Uses the application context, which lives as long as the process, because
                    // the instance outlives whatever Activity or Service passed the context.
                    Context applicationContext = context.getApplicationContext();

                    RoomDatabase.Builder<ChessAppDatabase> builder = Room.databaseBuilder(applicationContext, ChessAppDatabase.class, "puzzle.db");
                    builder.openHelperFactory(new FrameworkSQLiteOpenHelperFactory());
                    // Lets DAO calls run on the UI thread, so callers are free to query without
                    // moving work to a background thread.
                    builder.allowMainThreadQueries();
                    builder.addMigrations(totalPuzzleMigration);
                    builder.addCallback(seedCallback);
                    instance = builder.build();

                }
            }
        }
        return instance;
    }

    public abstract PuzzleDao getPuzzleDao();


    // Sets the total puzzle count of the first puzzle to 20.
    static final Migration totalPuzzleMigration = new Migration(1, 2) {
        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            // Runs only when a version-1 file is opened by this version-2 schema; if no row has id
            // 1, the update touches nothing and the migration still succeeds.
            database.execSQL("Update puzzle SET totalPuzzle=20 Where id=1");
        }
    };

    /**
     * Fills table Puzzle with the groups whose PGN files ship in assets when the database is created.
     */
    static final RoomDatabase.Callback seedCallback = new RoomDatabase.Callback() {
        @Override
        public void onCreate(SupportSQLiteDatabase database) {
            // Runs only when the file is first created, not after a migration, so a migrated
            // database never gets these rows; ids are given explicitly and each group starts with
            // completedPuzzle 0.
            String sql = "INSERT INTO Puzzle (id, puzzleTitle, totalPuzzle, completedPuzzle, pgnName, numberOfStepMate) VALUES (?, ?, ?, ?, ?, ?)";
            database.execSQL(sql, new Object[]{1, "Step Mate", 20, 0, "mate_in_1", 1});
            database.execSQL(sql, new Object[]{2, "Step Mate", 5, 0, "mate_in_2", 2});
        }
    };

}
