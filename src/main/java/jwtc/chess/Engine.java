/*
 * Chooses the computer's move in SAN. findMove() first asks bookMove() for a continuation of a
 * loaded book line that matches the moves played so far. Otherwise it runs a fixed-depth negamax
 * with alpha-beta over the library's legal moves, scoring leaves by material and positions with no
 * move by mate or stalemate. Every move is tried on a clone of the position. loadDB() must run
 * before a book is used, and stop() may be called from another thread to abandon a search.
 */
package jwtc.chess;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import io.github.wolfraam.chessgame.ChessGame;
import io.github.wolfraam.chessgame.board.Piece;
import io.github.wolfraam.chessgame.board.Square;
import io.github.wolfraam.chessgame.move.Move;
import io.github.wolfraam.chessgame.notation.NotationType;

/**
 * The computer player: plays from an opening book while the game follows one of its lines, else
 * searches a few plies (alpha-beta over the library's legal moves, material and mate).
 */
public class Engine {
    /**
     * Plies searched from the root: the root move plus two replies before material is counted.
     */
    private static final int DEPTH = 3;
    /**
     * Mate scores lie near plus or minus MATE; windows start one outside it so every real score
     * fits inside.
     */
    private static final int MATE = 100000;
    /** Indexed by PieceType ordinal: pawn, knight, bishop, rook, queen, king. */
    private static final int[] VALUES = {100, 300, 310, 500, 900, 0};

    private final Random random = new Random();
    private List<List<String>> book = new ArrayList<List<String>>();
    /**
     * Plies for which the book is consulted; it is zero until loadDB() runs, so no book move is
     * ever returned before that.
     */
    private int bookPlies;
    /**
     * Volatile so that a stop() from another thread is seen by the running search loop.
     */
    private volatile boolean stopped;

    /**
     * Loads an opening book: plain text, one line of SAN moves from the initial position a row.
     * The book is followed for the first plies plies; a missing or unreadable file means no book.
     */
    public void loadDB(String path, int plies) {
        List<List<String>> lines = new ArrayList<List<String>>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().length() > 0) {
                        // Each line is split on whitespace into its SAN moves, so "e4 e5 Nf3"
                        // gives three plies.
                        lines.add(Arrays.asList(line.trim().split("\\s+")));
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // Any read error also discards the lines already read, so a half-read file leaves no
            // book at all.
            lines.clear();
        }
        book = lines;
        bookPlies = plies;
    }

    /** Ends a running search; it then returns null. */
    public void stop() {
        stopped = true;
    }

    /**
     * Picks a move for the side to move.
     *
     * @param position a game the search may keep (a copy)
     * @param played   the SAN of the moves played so far
     * @return the move's SAN, or null with no legal move or when stopped
     */
    public String findMove(ChessGame position, List<String> played) {
        // Cleared at the start, so a stop() made before this call has no effect.
        stopped = false;
        String bookMove = bookMove(position, played);
        if (bookMove != null) {
            return bookMove;
        }
        List<Move> moves = ordered(position);
        List<Move> best = new ArrayList<Move>();
        int alpha = -MATE - 1;
        for (Move move : moves) {
            ChessGame child = position.clone();
            child.playMove(move);
            // The child's window is (-MATE-1, -alpha+1): the extra 1 means a move scoring exactly
            // the current best comes back exact instead of being cut off, so ties can be gathered.
            // A child cut-off at s >= -alpha+1 means a root score of at most alpha-1.
            int score = -search(child, DEPTH - 1, -MATE - 1, -alpha + 1, 1);
            if (stopped) {
                return null;
            }
            // A higher score starts a new list of best moves, an equal one joins it, and the
            // random pick below chooses among ties.
            if (score > alpha) {
                alpha = score;
                best.clear();
            }
            if (score == alpha) {
                best.add(move);
            }
        }
        // Empty only when the side to move has no legal move.
        if (best.isEmpty()) {
            return null;
        }
        return position.getNotation(NotationType.SAN, best.get(random.nextInt(best.size())));
    }

    private String bookMove(ChessGame position, List<String> played) {
        int ply = played.size();
        // The book applies only to games from the standard start and below the ply limit; with
        // plies 8, a position after 8 played moves is always searched.
        if (ply >= bookPlies || !ChessGame.STANDARD_INITIAL_FEN.equals(position.getInitialFen())) {
            return null;
        }
        List<String> candidates = new ArrayList<String>();
        for (List<String> line : book) {
            // A line qualifies when its first ply moves equal those played and it has one more; a
            // move shared by several lines is added once per line and so is picked more often.
            if (line.size() > ply && line.subList(0, ply).equals(played)) {
                candidates.add(line.get(ply));
            }
        }
        // Candidates are drawn at random without replacement until one is legal here; SAN that
        // fails to parse throws and is skipped.
        while (!candidates.isEmpty()) {
            String san = candidates.remove(random.nextInt(candidates.size()));
            try {
                if (position.isLegalMove(position.getMove(NotationType.SAN, san))) {
                    return san;
                }
            } catch (RuntimeException e) {
                // not a move here: try another line
            }
        }
        return null;
    }

    /** Negamax with alpha-beta; scores are from the side to move's view. */
    private int search(ChessGame position, int depth, int alpha, int beta, int ply) {
        if (depth == 0) {
            return material(position);
        }
        List<Move> moves = ordered(position);
        if (moves.isEmpty()) {
            // With no legal move the side to move is mated or stalemated. The parent sees a mate
            // as MATE - ply, so a sooner mate scores higher; stalemate scores 0.
            return position.isKingAttacked() ? -MATE + ply : 0;
        }
        for (Move move : moves) {
            // After stop() the value 0 is returned at once, and findMove() discards it.
            if (stopped) {
                return 0;
            }
            ChessGame child = position.clone();
            child.playMove(move);
            int score = -search(child, depth - 1, -beta, -alpha, ply + 1);
            // Beta cut-off: the opponent already has a better choice elsewhere, so the remaining
            // moves here cannot change the result.
            if (score >= beta) {
                return score;
            }
            if (score > alpha) {
                alpha = score;
            }
        }
        return alpha;
    }

    /** The legal moves, captures of the most valuable pieces and promotions first. */
    private static List<Move> ordered(final ChessGame position) {
        List<Move> moves = new ArrayList<Move>(position.getLegalMoves());
        Collections.sort(moves, new Comparator<Move>() {
            @Override
            public int compare(Move a, Move b) {
                // Sorts by gain, largest first, so big captures and promotions are searched before
                // quiet moves.
                return gain(position, b) - gain(position, a);
            }
        });
        return moves;
    }

    private static int gain(ChessGame position, Move move) {
        Piece captured = position.getPiece(move.to);
        // Value of the piece on the target square plus that of the promotion piece; a pawn taking
        // a rook and promoting to a queen gains 500 + 900 = 1400.
        return (captured == null ? 0 : VALUES[captured.pieceType.ordinal()])
                + (move.promotion == null ? 0 : VALUES[move.promotion.ordinal()]);
    }

    private static int material(ChessGame position) {
        int score = 0;
        for (Square square : position.getOccupiedSquares()) {
            Piece piece = position.getPiece(square);
            int value = VALUES[piece.pieceType.ordinal()];
            // Pieces of the side to move count plus, the opponent's minus, and kings count 0;
            // being a queen up gives 900 from the mover's view.
            score += piece.side == position.getSideToMove() ? value : -value;
        }
        return score;
    }
}
