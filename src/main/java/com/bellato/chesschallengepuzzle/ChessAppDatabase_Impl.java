/*
 * Concrete Room database behind ChessAppDatabase, covering two tables, Puzzle and PuzzleList.
 * createOpenHelper wraps a schema-version-2 RoomOpenHelper delegate in a SupportSQLiteOpenHelper
 * made by the configured factory. On a fresh file the delegate creates the tables and the metadata
 * row, then forwards creation to the registered callbacks, which is where the seed rows come from.
 * After a migration it compares the real columns of both tables with the expected ones and throws
 * on any difference. The DAO is made lazily and then reused for the life of the database.
 */
package com.bellato.chesschallengepuzzle;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;
import android.content.Context;
import android.util.Log;

import com.bellato.chesschallengepuzzle.database.PuzzleDao;
import com.bellato.chesschallengepuzzle.database.PuzzleDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class ChessAppDatabase_Impl extends ChessAppDatabase {
    /**
     * Volatile and lazily filled by getPuzzleDao, so every caller gets the same PuzzleDaoImpl.
     */
    private volatile PuzzleDao puzzleDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Lists both tables so that changes to either one notify observers registered on it.
        return new InvalidationTracker(this, "Puzzle", "PuzzleList");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The version 2 here must equal the end version of the registered migration, or opening a
        // version-1 file finds no migration path.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public final void dropAllTables(SupportSQLiteDatabase _db) {
                // IF EXISTS makes each drop a no-op when its table is absent.
                _db.execSQL("DROP TABLE IF EXISTS `Puzzle`");
                _db.execSQL("DROP TABLE IF EXISTS `PuzzleList`");
            }

            @Override
            public final void createAllTables(SupportSQLiteDatabase _db) {
                // Column names, types and NOT NULL flags here must agree exactly with the expected
                // columns checked in validateMigration, or every open fails.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Puzzle` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `puzzleTitle` TEXT, `totalPuzzle` INTEGER NOT NULL, `completedPuzzle` INTEGER NOT NULL, `pgnName` TEXT, `numberOfStepMate` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PuzzleList` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `puzzleId` INTEGER NOT NULL, `newPuzzleId` INTEGER NOT NULL, `puzzleName` TEXT, `puzzleStatus` TEXT, `puzzleCode` TEXT)");
                // room_master_table holds one row with id 42; INSERT OR REPLACE overwrites it on
                // re-creation instead of failing on the duplicate key. This identity hash string
                // must equal the first hash passed to RoomOpenHelper below.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ea943034b3852512aa84989cf8fa7bf1\")");
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase _db) {
                // Publishes the open database before starting invalidation tracking and before any
                // user callback, so callbacks already see a usable database.
                ChessAppDatabase_Impl.this.mDatabase = _db;
                ChessAppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                // mCallbacks is null when the builder registered no callback, so the loop is
                // guarded.
                if (ChessAppDatabase_Impl.this.mCallbacks != null) {
                    int _size = ChessAppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ChessAppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase _db) {
                // Forwards creation to callbacks in registration order; the seed inserts of
                // ChessAppDatabase run here, after the tables exist.
                if (ChessAppDatabase_Impl.this.mCallbacks != null) {
                    int _size = ChessAppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ChessAppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public final void validateMigration(SupportSQLiteDatabase _db) {
                // Each Column is name, SQL type, NOT NULL flag and primary-key position: id has
                // position 1, every other column 0. If a migration left totalPuzzle nullable, for
                // example, the expected and read TableInfo differ and the open throws, printing
                // both.
                final HashMap<String, TableInfo.Column> _columnsPuzzle = new HashMap<String, TableInfo.Column>(6);
                _columnsPuzzle.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsPuzzle.put("puzzleTitle", new TableInfo.Column("puzzleTitle", "TEXT", false, 0));
                _columnsPuzzle.put("totalPuzzle", new TableInfo.Column("totalPuzzle", "INTEGER", true, 0));
                _columnsPuzzle.put("completedPuzzle", new TableInfo.Column("completedPuzzle", "INTEGER", true, 0));
                _columnsPuzzle.put("pgnName", new TableInfo.Column("pgnName", "TEXT", false, 0));
                _columnsPuzzle.put("numberOfStepMate", new TableInfo.Column("numberOfStepMate", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPuzzle = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPuzzle = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPuzzle = new TableInfo("Puzzle", _columnsPuzzle, _foreignKeysPuzzle, _indicesPuzzle);
                // Reads the columns, foreign keys and indices actually present in the opened file.
                final TableInfo _existingPuzzle = TableInfo.read(_db, "Puzzle");
                if (!_infoPuzzle.equals(_existingPuzzle)) {
                    throw new IllegalStateException("Migration didn't properly handle Puzzle(com.bellato.chesschallengepuzzle.db.tables.Puzzle).\n"
                            + " Expected:\n" + _infoPuzzle + "\n"
                            + " Found:\n" + _existingPuzzle);
                }
                // Same check for PuzzleList; it runs only if Puzzle already passed.
                final HashMap<String, TableInfo.Column> _columnsPuzzleList = new HashMap<String, TableInfo.Column>(6);
                _columnsPuzzleList.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsPuzzleList.put("puzzleId", new TableInfo.Column("puzzleId", "INTEGER", true, 0));
                _columnsPuzzleList.put("newPuzzleId", new TableInfo.Column("newPuzzleId", "INTEGER", true, 0));
                _columnsPuzzleList.put("puzzleName", new TableInfo.Column("puzzleName", "TEXT", false, 0));
                _columnsPuzzleList.put("puzzleStatus", new TableInfo.Column("puzzleStatus", "TEXT", false, 0));
                _columnsPuzzleList.put("puzzleCode", new TableInfo.Column("puzzleCode", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPuzzleList = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPuzzleList = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPuzzleList = new TableInfo("PuzzleList", _columnsPuzzleList, _foreignKeysPuzzleList, _indicesPuzzleList);
                final TableInfo _existingPuzzleList = TableInfo.read(_db, "PuzzleList");
                if (!_infoPuzzleList.equals(_existingPuzzleList)) {
                    throw new IllegalStateException("Migration didn't properly handle PuzzleList(com.bellato.chesschallengepuzzle.db.tables.PuzzleList).\n"
                            + " Expected:\n" + _infoPuzzleList + "\n"
                            + " Found:\n" + _existingPuzzleList);
                }
            }
        }, "ea943034b3852512aa84989cf8fa7bf1", "d8115e3a95fe8ee26344ea3c59b66bbc");
        // Passes Room's file name and the open callback above into the helper configuration; the
        // factory used is the one set on the builder.
        final Context _context = configuration.context;
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(_context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    /**
     * Deletes every row of both tables in one transaction, then checkpoints and vacuums the file.
     */
    @Override
    public void clearAllTables() {
        // Room's guard against running this on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes commit together or not at all.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Puzzle`");
            _db.execSQL("DELETE FROM `PuzzleList`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction sits in finally so a failed delete rolls back instead of leaving the
            // transaction open.
            super.endTransaction();
            // Forces a full WAL checkpoint so deleted pages are written back to the main file; the
            // returned cursor is closed right away.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so vacuuming is skipped while an outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }


    @Override
    public final PuzzleDao getPuzzleDao() {
        // Lock-free fast path once the DAO exists; the synchronized block on this makes sure only
        // one PuzzleDaoImpl is ever created.
        if (puzzleDao != null) {
            return puzzleDao;
        } else {
            synchronized (this) {
                if (puzzleDao == null) {
                    puzzleDao = new PuzzleDaoImpl(this);
                }
                return puzzleDao;
            }
        }
    }
}
