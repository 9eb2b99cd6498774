/*
 * Mutable holder with public fields and no behavior; the repository returns lists of it as
 * LiveData.
 */
package com.bellato.chesschallengepuzzle.data.entity;

public final class ProgressEntity {

    public long id;

    public String name;

    public int completedPuzzle;

    public int moves;

    public String pgnName;

    public int totalPuzzle;

}
