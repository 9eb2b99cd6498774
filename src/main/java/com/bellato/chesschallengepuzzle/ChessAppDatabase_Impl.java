package com.bellato.chesschallengepuzzle;

import android.arch.b.b.g;
import android.content.Context;
import android.util.Log;

import com.bellato.chesschallengepuzzle.database.PuzzleDao;
import com.bellato.chesschallengepuzzle.database.PuzzleDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database for the Puzzle and PuzzleList tables: creates them, checks their shape on open
 * and hands out a single PuzzleDao.
 */
public class ChessAppDatabase_Impl extends ChessAppDatabase {
    private volatile PuzzleDao puzzleDao;

    // Sets up the temporary modification log table used to track table changes, once per tracker.
    static void initInvalidationTracker(ChessAppDatabase_Impl database, android.arch.b.a.b _db) {
        // All setup runs under the tracker's lock, so concurrent opens cannot both create the log
        // table.
        android.arch.b.b.c tracker = database.c;
        synchronized (tracker) {
            // A second call only logs and returns, leaving the connection untouched; the flag is
            // set at the end, so an exception above leaves it unset.
            if (tracker.d) {
                Log.e("ROOM", "Invalidation tracker is initialized twice :/.");
                return;
            }
            _db.a();
            try {
                // Keeps the temp log table in memory rather than on disk.
                _db.c("PRAGMA temp_store = MEMORY;");
                _db.c("PRAGMA recursive_triggers='ON';");
                // Each row records one change to a table; version only grows, so a higher version
                // means a later change.
                _db.c("CREATE TEMP TABLE room_table_modification_log(version INTEGER PRIMARY KEY AUTOINCREMENT, table_id INTEGER)");
                _db.c();
            } finally {
                _db.b();
            }
            tracker.a(_db);
            // Keeps just the newest row per table. For rows (1, t0), (2, t0), (3, t1), rows 2 and
            // 3 remain.
            tracker.e = _db.a("DELETE FROM room_table_modification_log WHERE version NOT IN( SELECT MAX(version) FROM room_table_modification_log GROUP BY table_id)");
            tracker.d = true;
        }
    }

    @Override
    public final android.arch.b.b.c a() {
        // These names must match the tables created and checked below.
        return new android.arch.b.b.c(this, "Puzzle", "PuzzleList");
    }

    @Override
    public final android.arch.b.a.c b(android.arch.b.b.a_2 configuration) {
        g _openCallback = new g(configuration, new g.a() {
            @Override
            public final void a(android.arch.b.a.b _db) {
                _db.c("DROP TABLE IF EXISTS `Puzzle`");
                _db.c("DROP TABLE IF EXISTS `PuzzleList`");
            }

            @Override
            public final void b(android.arch.b.a.b _db) {
                // Column names, types and NOT NULL flags here must agree exactly with the expected
                // columns checked in d, or every open fails.
                _db.c("CREATE TABLE IF NOT EXISTS `Puzzle` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `puzzleTitle` TEXT, `totalPuzzle` INTEGER NOT NULL, `completedPuzzle` INTEGER NOT NULL, `pgnName` TEXT, `numberOfStepMate` INTEGER NOT NULL)");
                _db.c("CREATE TABLE IF NOT EXISTS `PuzzleList` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `puzzleId` INTEGER NOT NULL, `newPuzzleId` INTEGER NOT NULL, `puzzleName` TEXT, `puzzleStatus` TEXT, `puzzleCode` TEXT)");
                _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This string is the same as the first hash passed at the end of the callback;
                // change both together.
                _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ea943034b3852512aa84989cf8fa7bf1\")");
            }

            @Override
            public final void c(android.arch.b.a.b _db) {
                // The connection is stored before the tracker setup that follows.
                ChessAppDatabase_Impl.this.a_4 = _db;
                ChessAppDatabase_Impl.initInvalidationTracker(ChessAppDatabase_Impl.this, _db);
                if (ChessAppDatabase_Impl.this.e_3 != null) {
                    int _size = ChessAppDatabase_Impl.this.e_3.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ChessAppDatabase_Impl.this.e_3.get(_i);
                    }
                }
            }

            @Override
            public final void a() {
                if (ChessAppDatabase_Impl.this.e_3 != null) {
                    int _size = ChessAppDatabase_Impl.this.e_3.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ChessAppDatabase_Impl.this.e_3.get(_i);
                    }
                }
            }

            @Override
            public final void d(android.arch.b.a.b _db) {
                // Mirrors the CREATE statement: the third argument is true exactly where the
                // column is NOT NULL, the fourth is 1 only for the primary key id.
                final HashMap<String, android.arch.b.b.b.a.a_2> _columnsPuzzle = new HashMap<String, android.arch.b.b.b.a.a_2>(6);
                _columnsPuzzle.put("id", new android.arch.b.b.b.a.a_2("id", "INTEGER", true, 1));
                _columnsPuzzle.put("puzzleTitle", new android.arch.b.b.b.a.a_2("puzzleTitle", "TEXT", false, 0));
                _columnsPuzzle.put("totalPuzzle", new android.arch.b.b.b.a.a_2("totalPuzzle", "INTEGER", true, 0));
                _columnsPuzzle.put("completedPuzzle", new android.arch.b.b.b.a.a_2("completedPuzzle", "INTEGER", true, 0));
                _columnsPuzzle.put("pgnName", new android.arch.b.b.b.a.a_2("pgnName", "TEXT", false, 0));
                _columnsPuzzle.put("numberOfStepMate", new android.arch.b.b.b.a.a_2("numberOfStepMate", "INTEGER", true, 0));
                final HashSet<android.arch.b.b.b.a.b> _foreignKeysPuzzle = new HashSet<android.arch.b.b.b.a.b>(0);
                final HashSet<android.arch.b.b.b.a.d> _indicesPuzzle = new HashSet<android.arch.b.b.b.a.d>(0);
                final android.arch.b.b.b.a _infoPuzzle = new android.arch.b.b.b.a("Puzzle", _columnsPuzzle, _foreignKeysPuzzle, _indicesPuzzle);
                final android.arch.b.b.b.a _existingPuzzle = android.arch.b.b.b.a.a(_db, "Puzzle");
                // A mismatch stops the open with both the expected and found layouts instead of
                // running on a wrong table.
                if (!_infoPuzzle.equals(_existingPuzzle)) {
                    throw new IllegalStateException("Migration didn't properly handle Puzzle(com.bellato.chesschallengepuzzle.db.tables.Puzzle).\n"
                            + " Expected:\n" + _infoPuzzle + "\n"
                            + " Found:\n" + _existingPuzzle);
                }
                // Same check for PuzzleList, with both tables declaring no foreign keys or
                // indices.
                final HashMap<String, android.arch.b.b.b.a.a_2> _columnsPuzzleList = new HashMap<String, android.arch.b.b.b.a.a_2>(6);
                _columnsPuzzleList.put("id", new android.arch.b.b.b.a.a_2("id", "INTEGER", true, 1));
                _columnsPuzzleList.put("puzzleId", new android.arch.b.b.b.a.a_2("puzzleId", "INTEGER", true, 0));
                _columnsPuzzleList.put("newPuzzleId", new android.arch.b.b.b.a.a_2("newPuzzleId", "INTEGER", true, 0));
                _columnsPuzzleList.put("puzzleName", new android.arch.b.b.b.a.a_2("puzzleName", "TEXT", false, 0));
                _columnsPuzzleList.put("puzzleStatus", new android.arch.b.b.b.a.a_2("puzzleStatus", "TEXT", false, 0));
                _columnsPuzzleList.put("puzzleCode", new android.arch.b.b.b.a.a_2("puzzleCode", "TEXT", false, 0));
                final HashSet<android.arch.b.b.b.a.b> _foreignKeysPuzzleList = new HashSet<android.arch.b.b.b.a.b>(0);
                final HashSet<android.arch.b.b.b.a.d> _indicesPuzzleList = new HashSet<android.arch.b.b.b.a.d>(0);
                final android.arch.b.b.b.a _infoPuzzleList = new android.arch.b.b.b.a("PuzzleList", _columnsPuzzleList, _foreignKeysPuzzleList, _indicesPuzzleList);
                final android.arch.b.b.b.a _existingPuzzleList = android.arch.b.b.b.a.a(_db, "PuzzleList");
                if (!_infoPuzzleList.equals(_existingPuzzleList)) {
                    throw new IllegalStateException("Migration didn't properly handle PuzzleList(com.bellato.chesschallengepuzzle.db.tables.PuzzleList).\n"
                            + " Expected:\n" + _infoPuzzleList + "\n"
                            + " Found:\n" + _existingPuzzleList);
                }
            }
        }, "ea943034b3852512aa84989cf8fa7bf1", "d8115e3a95fe8ee26344ea3c59b66bbc");
        final Context _context = configuration.b;
        final android.arch.b.a.c.b.a _sqliteConfigBuilder = new android.arch.b.a.c.b.a(_context);
        _sqliteConfigBuilder.b = configuration.c;
        _sqliteConfigBuilder.c = _openCallback;
        if (_sqliteConfigBuilder.c == null) {
            throw new IllegalArgumentException("Must set a callback to create the configuration.");
        }
        if (_sqliteConfigBuilder.a == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final android.arch.b.a.c.b _sqliteConfig = new android.arch.b.a.c.b(_sqliteConfigBuilder.a, _sqliteConfigBuilder.b, _sqliteConfigBuilder.c);
        return configuration.a.a(_sqliteConfig);
    }


    @Override
    public final PuzzleDao getPuzzleDao() {
        // The field is volatile, so this unlocked read sees either null or a fully built DAO.
        if (puzzleDao != null) {
            return puzzleDao;
        } else {
            // Checked again under the lock so only one PuzzleDaoImpl is ever made per database
            // object.
            synchronized (this) {
                if (puzzleDao == null) {
                    puzzleDao = new PuzzleDaoImpl(this);
                }
                return puzzleDao;
            }
        }
    }
}
