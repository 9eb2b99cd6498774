/*
 * Lists the column names a query on the saved-games table selects; never instantiated.
 */
package jwtc.chess;

/**
 * The columns of GameProvider's games table.
 */
public final class GameColumns {
    /** Every column of a saved game: id, PGN tags kept apart, the whole PGN and a rating. */
    public static final String[] PROJECTION = {"_id", "event", "white", "black", "date", "pgn", "rating"};

    private GameColumns() {
    }
}
