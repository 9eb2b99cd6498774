/*
 * Holds the SAN text of one played move, set by the constructor.
 */
package jwtc.android.chess;

/**
 * One played move of a ChessGame.
 */
public class Move {
    /** The move in SAN, e.g. "Nf3" or "exd8=Q+". */
    public String notation;

    public Move(String notation) {
        this.notation = notation;
    }
}
