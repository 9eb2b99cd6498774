/*
 * Declares the puzzle data operations: inserting puzzlelist rows, looking up name, status and code
 * by the pair of newPuzzleId and puzzleId, counting rows, updating a status, and observing table
 * contents as LiveData.
 */
package com.bellato.chesschallengepuzzle.database;

import android.arch.lifecycle.LiveData;

import com.bellato.chesschallengepuzzle.data.entity.PuzzleEntity;
import com.bellato.chesschallengepuzzle.data.entity.ProgressEntity;

import java.util.List;

public interface PuzzleDao {
    void insertPuzzleListEntries(PuzzleEntity... puzzleList);

    int getTotalPuzzle(long ID);

    LiveData<List<ProgressEntity>> getAllPuzzles();

    LiveData<List<PuzzleEntity>> getPuzzleListsByPuzzleId(long puzzleId);

    String getPuzzleName(long newPuzzleId, int puzzleId);

    String getPuzzleStatus(long newPuzzleId, int puzzleId);

    String getPuzzleCode(long newPuzzleId, int puzzleId);

    int countByPuzzleId(long puzzleId);

    int countByPuzzleAndStatus(long puzzleId, String status);

    void updatePuzzleStatus(long newPuzzleId, int puzzleId, String status);
}
