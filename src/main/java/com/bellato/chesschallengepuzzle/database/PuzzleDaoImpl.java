/*
 * Implements the puzzle DAO by hand on a Room database, using SQL over two tables: puzzlelist,
 * whose rows map to PuzzleEntity, and puzzle, whose rows map to ProgressEntity. Writes go through
 * a reusable insertion adapter and a shared update statement, and each runs inside a database
 * transaction. Single-value reads acquire a query, bind its arguments, read the first cursor row,
 * then close the cursor and release the query in finally. The two list reads return LiveData that
 * re-run their query whenever Room's invalidation tracker reports a change to the watched table.
 */
package com.bellato.chesschallengepuzzle.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import com.bellato.chesschallengepuzzle.data.entity.PuzzleEntity;
import com.bellato.chesschallengepuzzle.data.entity.ProgressEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class PuzzleDaoImpl implements PuzzleDao {
    /**
     * Shared by every method here and by the anonymous LiveData classes through
     * PuzzleDaoImpl.this.
     */
    final RoomDatabase database;
    /**
     * Built once in the constructor; it compiles the insert SQL and binds one PuzzleEntity per
     * row.
     */
    private final EntityInsertionAdapter<PuzzleEntity> insertionAdapter;
    /**
     * One compiled UPDATE that is reused across calls; updatePuzzleStatus acquires it and releases
     * it.
     */
    private final SharedSQLiteStatement updateStatusStatement;

    public PuzzleDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<PuzzleEntity>(database) {
            @Override
            public final String createQuery() {
                // INSERT OR REPLACE makes a row that conflicts on a key or unique constraint
                // replace the existing row instead of failing. nullif(?, 0) stores an id of 0 as
                // NULL rather than 0. `PuzzleList` differs in case from puzzlelist in the other
                // queries, but SQLite table names are case-insensitive, so both name the same
                // table.
                return "INSERT OR REPLACE INTO `PuzzleList`(`id`,`puzzleId`,`newPuzzleId`,`puzzleName`,`puzzleStatus`,`puzzleCode`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement statement, PuzzleEntity puzzleEntity) {
                // Fields do not map to columns by name: level fills puzzleId, index fills
                // newPuzzleId, title fills puzzleName, status fills puzzleStatus and solution
                // fills puzzleCode. Positions start at 1, in the placeholder order of createQuery.
                statement.bindLong(1, puzzleEntity.id);
                statement.bindLong(2, puzzleEntity.level);
                statement.bindLong(3, puzzleEntity.index);
                // bindString does not take null, so each nullable text field binds SQL NULL
                // explicitly.
                if (puzzleEntity.title == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, puzzleEntity.title);
                }
                if (puzzleEntity.status == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, puzzleEntity.status);
                }
                if (puzzleEntity.solution == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, puzzleEntity.solution);
                }
            }
        };
        this.updateStatusStatement = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                // The placeholders run status, newPuzzleId, puzzleId, and updatePuzzleStatus binds
                // them in that order.
                return "UPDATE puzzlelist SET puzzleStatus=? WHERE newPuzzleId==? AND puzzleId==?";
            }
        };
    }


    @Override
    public final LiveData<List<ProgressEntity>> getAllPuzzles() {
        // Acquired once for each returned LiveData and reused by every recompute. With no
        // arguments, there is nothing to rebind between runs.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM puzzle", 0);
        return new ComputableLiveData<List<ProgressEntity>>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected final void finalize() {
                statement.release();
            }

            @Override
            public final List<ProgressEntity> compute() {
                // Created lazily on the first compute and kept in a field. The tracker holds the
                // observer only weakly, so this field is what keeps it alive for as long as the
                // LiveData exists.
                if (this.observer == null) {
                    // Recompute when the puzzle table changes
                    final ComputableLiveData<List<ProgressEntity>> liveData = this;
                    this.observer = new InvalidationTracker.Observer("puzzle") {
                        @Override
                        public final void onInvalidated(Set<String> tables) {
                            liveData.invalidate();
                        }
                    };
                    PuzzleDaoImpl.this.database.getInvalidationTracker().addWeakObserver(this.observer);
                }
                Cursor query = PuzzleDaoImpl.this.database.query(statement);
                try {
                    // getColumnIndexOrThrow fails at once if a column is missing. The column names
                    // differ from the field names: puzzleTitle feeds name and numberOfStepMate
                    // feeds moves.
                    int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
                    int columnIndexOrThrow2 = query.getColumnIndexOrThrow("puzzleTitle");
                    int columnIndexOrThrow3 = query.getColumnIndexOrThrow("totalPuzzle");
                    int columnIndexOrThrow4 = query.getColumnIndexOrThrow("completedPuzzle");
                    int columnIndexOrThrow5 = query.getColumnIndexOrThrow("pgnName");
                    int columnIndexOrThrow6 = query.getColumnIndexOrThrow("numberOfStepMate");
                    // Sized from the row count. An empty table yields an empty list, not null.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        ProgressEntity progressEntity = new ProgressEntity();
                        progressEntity.id = query.getLong(columnIndexOrThrow);
                        progressEntity.name = query.getString(columnIndexOrThrow2);
                        progressEntity.totalPuzzle = query.getInt(columnIndexOrThrow3);
                        progressEntity.completedPuzzle = query.getInt(columnIndexOrThrow4);
                        progressEntity.pgnName = query.getString(columnIndexOrThrow5);
                        progressEntity.moves = query.getInt(columnIndexOrThrow6);
                        arrayList.add(progressEntity);
                    }
                    return arrayList;
                } finally {
                    // Only the cursor is closed here. statement stays open for the next recompute.
                    query.close();
                }
            }
        }.getLiveData();
    }

    @Override
    public final LiveData<List<PuzzleEntity>> getPuzzleListsByPuzzleId(long puzzleId) {
        // puzzleId is bound once here, so every later recompute runs with the same value.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM puzzlelist WHERE puzzleId == ?", 1);
        statement.bindLong(1, puzzleId);
        return new ComputableLiveData<List<PuzzleEntity>>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected final void finalize() {
                statement.release();
            }

            @Override
            public final List<PuzzleEntity> compute() {
                // Same lazy registration as in getAllPuzzles, but it watches puzzlelist.
                if (this.observer == null) {
                    // Recompute when the puzzlelist table changes
                    final ComputableLiveData<List<PuzzleEntity>> liveData = this;
                    this.observer = new InvalidationTracker.Observer("puzzlelist") {
                        @Override
                        public final void onInvalidated(Set<String> tables) {
                            liveData.invalidate();
                        }
                    };
                    PuzzleDaoImpl.this.database.getInvalidationTracker().addWeakObserver(this.observer);
                }
                Cursor query = PuzzleDaoImpl.this.database.query(statement);
                try {
                    int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
                    int columnIndexOrThrow2 = query.getColumnIndexOrThrow("puzzleId");
                    int columnIndexOrThrow3 = query.getColumnIndexOrThrow("newPuzzleId");
                    int columnIndexOrThrow4 = query.getColumnIndexOrThrow("puzzleName");
                    int columnIndexOrThrow5 = query.getColumnIndexOrThrow("puzzleStatus");
                    int columnIndexOrThrow6 = query.getColumnIndexOrThrow("puzzleCode");
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        PuzzleEntity puzzleEntity = new PuzzleEntity();
                        puzzleEntity.id = query.getLong(columnIndexOrThrow);
                        // Reverses the insert mapping: the puzzleId column goes back into level
                        // and newPuzzleId into index.
                        puzzleEntity.level = query.getInt(columnIndexOrThrow2);
                        puzzleEntity.index = query.getInt(columnIndexOrThrow3);
                        puzzleEntity.title = query.getString(columnIndexOrThrow4);
                        puzzleEntity.status = query.getString(columnIndexOrThrow5);
                        puzzleEntity.solution = query.getString(columnIndexOrThrow6);
                        arrayList.add(puzzleEntity);
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        }.getLiveData();
    }

    @Override
    public final String getPuzzleName(long newPuzzleId, int puzzleId) {
        // Filters on the pair of newPuzzleId and puzzleId. If several rows match, only the first
        // row the cursor returns is read.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT puzzleName FROM puzzlelist WHERE newPuzzleId==? AND puzzleId==?", 2);
        statement.bindLong(1, newPuzzleId);
        statement.bindLong(2, puzzleId);
        Cursor query = this.database.query(statement);
        try {
            // With no matching row the result is null, and a matching row whose puzzleName is NULL
            // also gives null, so the two cases look the same to callers.
            return query.moveToFirst() ? query.getString(0) : null;
        } finally {
            query.close();
            // The cursor is closed before the query is released, and both steps run even if
            // reading throws.
            statement.release();
        }
    }

    @Override
    public final String getPuzzleStatus(long newPuzzleId, int puzzleId) {
        // Same lookup pattern as getPuzzleName, reading puzzleStatus instead.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT puzzleStatus FROM puzzlelist WHERE newPuzzleId==? AND puzzleId==?", 2);
        statement.bindLong(1, newPuzzleId);
        statement.bindLong(2, puzzleId);
        Cursor query = this.database.query(statement);
        try {
            return query.moveToFirst() ? query.getString(0) : null;
        } finally {
            query.close();
            statement.release();
        }
    }

    @Override
    public final String getPuzzleCode(long newPuzzleId, int puzzleId) {
        // Same lookup pattern again, reading puzzleCode.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT puzzleCode FROM puzzlelist WHERE newPuzzleId==? AND puzzleId==?", 2);
        statement.bindLong(1, newPuzzleId);
        statement.bindLong(2, puzzleId);
        Cursor query = this.database.query(statement);
        try {
            return query.moveToFirst() ? query.getString(0) : null;
        } finally {
            query.close();
            statement.release();
        }
    }

    @Override
    public final int countByPuzzleId(long puzzleId) {
        // COUNT() returns one row even when nothing matches, so an unknown puzzleId gives 0. The 0
        // fallback only covers an empty cursor.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT() FROM puzzlelist WHERE puzzleId==?", 1);
        statement.bindLong(1, puzzleId);
        Cursor query = this.database.query(statement);
        try {
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            statement.release();
        }
    }

    @Override
    public final int countByPuzzleAndStatus(long puzzleId, String status) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT() FROM puzzlelist WHERE puzzleId==? AND puzzleStatus==?", 2);
        statement.bindLong(1, puzzleId);
        // A null status is bound as SQL NULL instead of going through bindString.
        if (status == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, status);
        }
        Cursor query = this.database.query(statement);
        try {
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            statement.release();
        }
    }

    @Override
    public final void updatePuzzleStatus(long newPuzzleId, int puzzleId, String status) {
        // The shared statement is handed out here and returned in finally, so it must not be used
        // after release.
        SupportSQLiteStatement statement = this.updateStatusStatement.acquire();
        // Binding and execution sit inside the transaction; it is marked successful only if
        // executeUpdateDelete returned normally, and its end plus the release run even when it throws.
        this.database.beginTransaction();
        try {
            if (status == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, status);
            }
            // Example: updatePuzzleStatus(3, 2, s) sets puzzleStatus to s on rows with newPuzzleId
            // 3 and puzzleId 2. When no row matches, nothing changes and no error is raised.
            statement.bindLong(2, newPuzzleId);
            statement.bindLong(3, puzzleId);
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateStatusStatement.release(statement);
        }
    }

    /**
     * With several entities in one call, they commit together or not at all.
     */
    @Override
    public final void insertPuzzleListEntries(PuzzleEntity... puzzleEntities) {
        this.database.beginTransaction();
        try {
            // The whole array goes through one adapter call inside the transaction, which is marked
            // successful only if that call returns normally.
            this.insertionAdapter.insert(puzzleEntities);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final int getTotalPuzzle(long id) {
        // Reads the puzzle table, not puzzlelist. An id with no row returns 0, the same result as
        // a row whose totalPuzzle is 0.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT totalPuzzle FROM puzzle WHERE id==?", 1);
        statement.bindLong(1, id);
        Cursor query = this.database.query(statement);
        try {
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            statement.release();
        }
    }
}
