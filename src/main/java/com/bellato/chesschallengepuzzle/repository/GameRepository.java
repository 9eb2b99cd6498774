/*
 * Thin pass-through over the puzzle DAO obtained from the app database. Each method forwards its
 * arguments to a single DAO call and returns that call's result unchanged.
 */
package com.bellato.chesschallengepuzzle.repository;

import android.arch.lifecycle.LiveData;
import android.content.Context;

import com.bellato.chesschallengepuzzle.ChessAppDatabase;
import com.bellato.chesschallengepuzzle.database.PuzzleDao;
import com.bellato.chesschallengepuzzle.data.entity.ProgressEntity;
import com.bellato.chesschallengepuzzle.data.entity.PuzzleEntity;

import java.util.List;

public final class GameRepository {

    public PuzzleDao dao;
    // constructor
    public GameRepository(Context context) {
        // Passes the application context, not the caller's context, into the database lookup.
        this.dao = ChessAppDatabase.getDatabase(context.getApplicationContext()).getPuzzleDao();
    }

    public final LiveData<List<ProgressEntity>> getAllProgress() {
        return dao.getAllPuzzles();
    }

    public final int countByStatus(long puzzleId, String status) {
        return dao.countByPuzzleAndStatus(puzzleId, status);
    }

    /**
     * The level argument is handed to the DAO as its puzzle-id parameter.
     */
    public final LiveData<List<PuzzleEntity>> getPuzzlesByLevel(long level) {
        return dao.getPuzzleListsByPuzzleId(level);
    }

    public final void insertPuzzle(PuzzleEntity entity) {
        // Wraps the single entity in a one-element array for the DAO's array-based insert.
        dao.insertPuzzleListEntries(new PuzzleEntity[]{entity});
    }

    public final int countPuzzles(long puzzleId) {
        return dao.getTotalPuzzle(puzzleId);
    }

    public final int countStored(long puzzleId) {
        return dao.countByPuzzleId(puzzleId);
    }
}
