/*
 * Mutable holder with public fields; the repository inserts single instances and returns lists by
 * level.
 */
package com.bellato.chesschallengepuzzle.data.entity;

public final class PuzzleEntity {

    public long id;

    public int level;

    public int index;

    public String title;

    public String status;

    public String solution;

}
