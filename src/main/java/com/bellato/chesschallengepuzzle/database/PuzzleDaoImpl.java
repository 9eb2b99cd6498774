package com.bellato.chesschallengepuzzle.database;

import android.arch.b.a.f;
import android.arch.b.b.b_2;
import android.arch.b.b.c;
import android.arch.b.b.e;
import android.arch.b.b.h;
import android.arch.b.b.i;
import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import com.bellato.chesschallengepuzzle.data.entity.PuzzleEntity;
import com.bellato.chesschallengepuzzle.data.entity.ProgressEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Runs the PuzzleDao queries against the puzzle and puzzlelist tables. One-shot queries release
 * their query object in finally, while live queries keep theirs until finalize.
 */
public final class PuzzleDaoImpl implements PuzzleDao {
    final e database;
    private final b_2 insertionAdapter;
    private final i updateAdapter;

    public PuzzleDaoImpl(e databaseLoader) {
        this.database = databaseLoader;
        this.insertionAdapter = new b_2<PuzzleEntity>(databaseLoader) {
            @Override
            public final String a() {
                // nullif turns an id of 0 into NULL so the database can assign one. OR REPLACE
                // overwrites a conflicting row instead of failing, so inserting the same entries
                // again is allowed.
                return "INSERT OR REPLACE INTO `PuzzleList`(`id`,`puzzleId`,`newPuzzleId`,`puzzleName`,`puzzleStatus`,`puzzleCode`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public final void a(f statement, PuzzleEntity puzzleEntity) {
                // Indexes start at 1 and follow the column order in the SQL above. Reordering
                // either side silently swaps fields.
                statement.a(1, puzzleEntity.id);
                statement.a(2, puzzleEntity.puzzleId);
                statement.a(3, puzzleEntity.newPuzzleId);
                if (puzzleEntity.puzzleName == null) {
                    statement.a(4);
                } else {
                    statement.a(4, puzzleEntity.puzzleName);
                }
                if (puzzleEntity.puzzleStatus == null) {
                    statement.a(5);
                } else {
                    statement.a(5, puzzleEntity.puzzleStatus);
                }
                if (puzzleEntity.puzzleCode == null) {
                    statement.a(6);
                } else {
                    statement.a(6, puzzleEntity.puzzleCode);
                }
            }
        };
        this.updateAdapter = new i(databaseLoader) {
            @Override
            public final String a() {
                // SQLite matches table names case-insensitively, so puzzlelist is the same table
                // as PuzzleList. A row is updated only when both ids match.
                return "UPDATE puzzlelist SET puzzleStatus=? WHERE newPuzzleId==? AND puzzleId==?";
            }
        };
    }


    @Override
    public final LiveData<List<ProgressEntity>> getAllPuzzles() {
        // The query object is kept for the life of the live result because every recompute reuses
        // it. It is released only in finalize.
        final h acquire = h.a("SELECT * FROM puzzle", 0);
        return new android.arch.lifecycle.b<List<ProgressEntity>>() {
            private c.b observer;

            @Override
            protected final void finalize() {
                acquire.b();
            }

            @Override
            public final List<ProgressEntity> b() {
                // Registering only once keeps a new observer from being added on every recompute.
                if (this.observer == null) {
                    // Recompute when the puzzle table changes
                    final android.arch.lifecycle.b<List<ProgressEntity>> liveData = this;
                    this.observer = new c.b("puzzle") {
                        @Override
                        public final void a(Set<String> tables) {
                            liveData.a();
                        }
                    };
                    PuzzleDaoImpl.this.database.c.a(this.observer);
                }
                Cursor query = PuzzleDaoImpl.this.database.a(acquire);
                try {
                    // A renamed or dropped column makes getColumnIndexOrThrow throw
                    // IllegalArgumentException here.
                    int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
                    int columnIndexOrThrow2 = query.getColumnIndexOrThrow("puzzleTitle");
                    int columnIndexOrThrow3 = query.getColumnIndexOrThrow("totalPuzzle");
                    int columnIndexOrThrow4 = query.getColumnIndexOrThrow("completedPuzzle");
                    int columnIndexOrThrow5 = query.getColumnIndexOrThrow("pgnName");
                    int columnIndexOrThrow6 = query.getColumnIndexOrThrow("numberOfStepMate");
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        ProgressEntity progressEntity = new ProgressEntity();
                        progressEntity.id = query.getLong(columnIndexOrThrow);
                        progressEntity.puzzleTitle = query.getString(columnIndexOrThrow2);
                        progressEntity.totalPuzzle = query.getInt(columnIndexOrThrow3);
                        progressEntity.completedPuzzle = query.getInt(columnIndexOrThrow4);
                        progressEntity.pgnName = query.getString(columnIndexOrThrow5);
                        progressEntity.numberOfStepMate = query.getInt(columnIndexOrThrow6);
                        arrayList.add(progressEntity);
                    }
                    return arrayList;
                } finally {
                    // Only the cursor is closed here. acquire stays open for the next recompute.
                    query.close();
                }
            }
        }.b;
    }

    @Override
    public final LiveData<List<PuzzleEntity>> getPuzzleListsByPuzzleId(long puzzleId) {
        final h acquire = h.a("SELECT * FROM puzzlelist WHERE puzzleId == ?", 1);
        // The id is bound once, so this live result always tracks that puzzleId.
        acquire.a(1, puzzleId);
        return new android.arch.lifecycle.b<List<PuzzleEntity>>() {
            private c.b observer;

            @Override
            protected final void finalize() {
                acquire.b();
            }

            @Override
            public final List<PuzzleEntity> b() {
                if (this.observer == null) {
                    // Recompute when the puzzlelist table changes
                    final android.arch.lifecycle.b<List<PuzzleEntity>> liveData = this;
                    this.observer = new c.b("puzzlelist") {
                        @Override
                        public final void a(Set<String> tables) {
                            liveData.a();
                        }
                    };
                    PuzzleDaoImpl.this.database.c.a(this.observer);
                }
                Cursor query = PuzzleDaoImpl.this.database.a(acquire);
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
                        // Both ids are read as int while the queries bind them as long, so stored
                        // values must fit in 32 bits.
                        puzzleEntity.puzzleId = query.getInt(columnIndexOrThrow2);
                        puzzleEntity.newPuzzleId = query.getInt(columnIndexOrThrow3);
                        puzzleEntity.puzzleName = query.getString(columnIndexOrThrow4);
                        puzzleEntity.puzzleStatus = query.getString(columnIndexOrThrow5);
                        puzzleEntity.puzzleCode = query.getString(columnIndexOrThrow6);
                        arrayList.add(puzzleEntity);
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        }.b;
    }

    @Override
    public final String getPuzzleName(long newPuzzleId, int puzzleId) {
        h acquire = h.a("SELECT puzzleName FROM puzzlelist WHERE newPuzzleId==? AND puzzleId==?", 2);
        acquire.a(1, newPuzzleId);
        acquire.a(2, puzzleId);
        Cursor query = this.database.a(acquire);
        try {
            // Returns null both when no row matches and when the column is NULL. With several
            // matches, only the first row is read.
            return query.moveToFirst() ? query.getString(0) : null;
        } finally {
            query.close();
            acquire.b();
        }
    }

    @Override
    public final String getPuzzleStatus(long newPuzzleId, int puzzleId) {
        h acquire = h.a("SELECT puzzleStatus FROM puzzlelist WHERE newPuzzleId==? AND puzzleId==?", 2);
        acquire.a(1, newPuzzleId);
        acquire.a(2, puzzleId);
        Cursor query = this.database.a(acquire);
        try {
            return query.moveToFirst() ? query.getString(0) : null;
        } finally {
            query.close();
            acquire.b();
        }
    }

    @Override
    public final String getPuzzleCode(long newPuzzleId, int puzzleId) {
        h acquire = h.a("SELECT puzzleCode FROM puzzlelist WHERE newPuzzleId==? AND puzzleId==?", 2);
        acquire.a(1, newPuzzleId);
        acquire.a(2, puzzleId);
        Cursor query = this.database.a(acquire);
        try {
            return query.moveToFirst() ? query.getString(0) : null;
        } finally {
            query.close();
            acquire.b();
        }
    }

    @Override
    public final int countByPuzzleId(long puzzleId) {
        h acquire = h.a("SELECT COUNT() FROM puzzlelist WHERE puzzleId==?", 1);
        acquire.a(1, puzzleId);
        Cursor query = this.database.a(acquire);
        try {
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            acquire.b();
        }
    }

    @Override
    public final int countByPuzzleAndStatus(long puzzleId, String status) {
        h acquire = h.a("SELECT COUNT() FROM puzzlelist WHERE puzzleId==? AND puzzleStatus==?", 2);
        acquire.a(1, puzzleId);
        if (status == null) {
            acquire.e[2] = 1;
        } else {
            acquire.a(2, status);
        }
        Cursor query = this.database.a(acquire);
        try {
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            acquire.b();
        }
    }

    @Override
    public final void updatePuzzleStatus(long newPuzzleId, int puzzleId, String status) {
        f statement = this.updateAdapter.b();
        // Binding and execution sit between d() and e(). f() runs only if a() returned normally,
        // and e() plus the statement hand-back run even when it throws.
        this.database.d();
        try {
            if (status == null) {
                statement.a(1);
            } else {
                statement.a(1, status);
            }
            statement.a(2, newPuzzleId);
            statement.a(3, puzzleId);
            statement.a();
            this.database.f();
        } finally {
            this.database.e();
            this.updateAdapter.a(statement);
        }
    }

    @Override
    public final void insertPuzzleListEntries(PuzzleEntity... puzzleEntities) {
        this.database.d();
        try {
            // The whole array goes through one adapter call between d() and e(), so f() is reached
            // only if that call returns normally.
            this.insertionAdapter.a(puzzleEntities);
            this.database.f();
        } finally {
            this.database.e();
        }
    }

    @Override
    public final int getTotalPuzzle(long id) {
        h acquire = h.a("SELECT totalPuzzle FROM puzzle WHERE id==?", 1);
        acquire.a(1, id);
        Cursor query = this.database.a(acquire);
        try {
            // A missing id and a stored 0 both give 0.
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            acquire.b();
        }
    }
}
