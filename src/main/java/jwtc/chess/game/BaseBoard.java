/*
 * Keeps the library's ChessGame and a parallel list of SAN strings in step. Every move goes
 * through the private play(Move), loadFen() and loadPgn() replace both together, and undo()
 * rebuilds the game while dropping the last SAN. Loads validate first and assign the fields only
 * at the end, so a failed load leaves the old game in place. exportPgn() writes the tags, numbered
 * movetext and a result derived from mate or stalemate.
 */
package jwtc.chess.game;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import io.github.wolfraam.chessgame.ChessGame;
import io.github.wolfraam.chessgame.board.Piece;
import io.github.wolfraam.chessgame.board.PieceType;
import io.github.wolfraam.chessgame.board.Side;
import io.github.wolfraam.chessgame.board.Square;
import io.github.wolfraam.chessgame.move.Move;
import io.github.wolfraam.chessgame.notation.NotationType;
import io.github.wolfraam.chessgame.pgn.PGNImporter;
import io.github.wolfraam.chessgame.pgn.PgnTag;
import io.github.wolfraam.chessgame.util.Consumer;

/**
 * One game's position and the moves that led to it. The rules (legal moves, check, mate, SAN,
 * FEN, PGN import) are the chessgame library's; squares are indexed 0 = a8 ... 63 = h1, in FEN
 * order.
 */
public class BaseBoard {
    /**
     * Checks the shape of the six fields only: each rank is one to eight piece letters or digits,
     * and the en passant square is on rank 3 or 6. Square counts and kings are checked in
     * isValidFen().
     */
    private static final Pattern FEN = Pattern.compile(
            "([pnbrqkPNBRQK1-8]{1,8}/){7}[pnbrqkPNBRQK1-8]{1,8} [wb] (-|[KQkq]{1,4}) (-|[a-h][36]) \\d+ \\d+");

    private ChessGame game = new ChessGame();
    /** SAN of every played move; the library only writes SAN for games from the initial position. */
    private ArrayList<String> sans = new ArrayList<String>();

    /**
     * True for a FEN of six fields with eight ranks of eight squares, exactly one king a side and
     * the side not to move out of check.
     */
    private static boolean isValidFen(String fen) {
        if (fen == null || !FEN.matcher(fen).matches()) {
            return false;
        }
        int whiteKings = 0, blackKings = 0;
        for (String rank : fen.substring(0, fen.indexOf(' ')).split("/")) {
            int squares = 0;
            for (char c : rank.toCharArray()) {
                // A digit counts that many empty squares and a letter one, so "4P3" gives 4 + 1 +
                // 3 = 8.
                squares += Character.isDigit(c) ? c - '0' : 1;
                if (c == 'K') whiteKings++;
                if (c == 'k') blackKings++;
            }
            if (squares != 8) {
                return false;
            }
        }
        if (whiteKings != 1 || blackKings != 1) {
            return false;
        }
        // the side that just moved may not stand in check
        String[] fields = fen.split(" ");
        try {
            // The placement is handed to the side that just moved, with castling and en passant
            // cleared, so isKingAttacked() tells whether that side's king stands in check; a
            // placement the library rejects counts as invalid.
            return !new ChessGame(fields[0] + ("w".equals(fields[1]) ? " b " : " w ") + "- - 0 1").isKingAttacked();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Starts a game from fen; false, with the game unchanged, when fen is malformed. With
     * resetHeaders false the PGN tags other than the result and set-up ones are kept.
     */
    public boolean loadFen(String fen, boolean resetHeaders) {
        // Validated twice, by the pattern and king checks and then by the library's own parse; the
        // game field is assigned only after both pass.
        if (!isValidFen(fen)) {
            return false;
        }
        ChessGame loaded;
        try {
            loaded = new ChessGame(fen);
        } catch (RuntimeException e) {
            return false;
        }
        // The old game's tags are copied onto the new one, except those that describe the old
        // start or outcome.
        if (!resetHeaders) {
            for (PgnTag tag : game.getAvailablePgnTags()) {
                if (tag != PgnTag.FEN && tag != PgnTag.SET_UP && tag != PgnTag.RESULT) {
                    loaded.setPgnTag(tag, game.getPgnTagValue(tag));
                }
            }
        }
        game = loaded;
        sans = new ArrayList<String>();
        return true;
    }

    /**
     * Loads the first game of pgn with its tags; false, with the game unchanged, when the text is
     * no PGN, holds an illegal move or starts from a malformed position.
     */
    public boolean loadPgn(String pgn) {
        if (pgn == null) {
            return false;
        }
        final ArrayList<ChessGame> games = new ArrayList<ChessGame>();
        // A one-element array so the anonymous error handler can set it.
        final boolean[] failed = {false};
        PGNImporter importer = new PGNImporter();
        importer.setOnGame(new Consumer<ChessGame>() {
            @Override
            public void accept(ChessGame chessGame) {
                games.add(chessGame);
            }
        });
        importer.setOnError(new Consumer<String>() {
            @Override
            public void accept(String message) {
                failed[0] = true;
            }
        });
        try {
            // Encoding errors and library exceptions both report failure with the game unchanged.
            importer.run(new ByteArrayInputStream(pgn.getBytes("UTF-8")));
        } catch (RuntimeException | UnsupportedEncodingException e) {
            return false;
        }
        // Only the first game is used, but an importer error anywhere in the text rejects all of
        // it.
        if (failed[0] || games.isEmpty() || !isValidFen(games.get(0).getInitialFen())) {
            return false;
        }
        ChessGame loaded = games.get(0);
        ChessGame replay = new ChessGame(loaded.getInitialFen());
        ArrayList<String> notations = new ArrayList<String>();
        for (Move move : loaded.getMoves()) {
            // Each SAN is taken before its move is played, since SAN depends on the position the
            // move is made in.
            notations.add(replay.getNotation(NotationType.SAN, move));
            replay.playMove(move);
        }
        game = loaded;
        sans = notations;
        return true;
    }

    /** The PGN of the game: its tags (SetUp and FEN when not from the initial position), moves, result. */
    public String exportPgn() {
        String initialFen = game.getInitialFen();
        boolean setUp = !ChessGame.STANDARD_INITIAL_FEN.equals(initialFen);
        String result = getResult();
        StringBuilder pgn = new StringBuilder();
        // The game's Result tag is overwritten with the current result on every export.
        game.setPgnTag(PgnTag.RESULT, result);
        // FEN and SetUp are skipped here and written after the other tags, and only when the game
        // did not begin from the standard start.
        for (PgnTag tag : game.getAvailablePgnTags()) {
            String value = game.getPgnTagValue(tag);
            if (value != null && tag != PgnTag.FEN && tag != PgnTag.SET_UP) {
                appendTag(pgn, tag.getTag(), value);
            }
        }
        if (setUp) {
            appendTag(pgn, PgnTag.SET_UP.getTag(), "1");
            appendTag(pgn, PgnTag.FEN.getTag(), initialFen);
        }
        pgn.append('\n');
        String[] fields = initialFen.split(" ");
        boolean white = "w".equals(fields[1]);
        // Numbering starts at the start position's full-move field. From a FEN ending "b - - 0 12"
        // with Kg8 and Qf7# played, the movetext is "12... Kg8 13. Qf7# ": a black first move gets
        // the ellipsis, and the number grows after each black move.
        int number = Integer.parseInt(fields[5]);
        for (int i = 0; i < sans.size(); i++) {
            if (white) {
                pgn.append(number).append(". ");
            } else if (i == 0) {
                pgn.append(number).append("... ");
            }
            pgn.append(sans.get(i)).append(' ');
            if (!white) {
                number++;
            }
            white = !white;
        }
        return pgn.append(result).append('\n').toString();
    }

    private static void appendTag(StringBuilder pgn, String tag, String value) {
        pgn.append('[').append(tag).append(" \"")
                .append(value.replace("\\", "\\\\").replace("\"", "\\\"")).append("\"]\n");
    }

    private String getResult() {
        if (isMate()) {
            // Mate with white to move means white is mated, so black wins; otherwise stalemate is
            // a draw and anything else is an open result.
            return isWhiteToMove() ? "0-1" : "1-0";
        }
        return isStalemate() ? "1/2-1/2" : "*";
    }

    /**
     * Plays from -> to if legal (a pawn reaching the last rank becomes a queen).
     *
     * @return the move's SAN, or null when the move is illegal
     */
    public String play(int from, int to) {
        // from and to must be 0 to 63; List.get throws for other indexes.
        Square fromSquare = Square.FEN_SQUARE_LIST.get(from);
        Square toSquare = Square.FEN_SQUARE_LIST.get(to);
        Piece piece = game.getPiece(fromSquare);
        // Only a pawn landing on a square with y of 0 or 7 is given a queen promotion; every other
        // move gets none.
        PieceType promotion = piece != null && piece.pieceType == PieceType.PAWN
                && (toSquare.y == 0 || toSquare.y == 7) ? PieceType.QUEEN : null;
        Move move = new Move(fromSquare, toSquare, promotion);
        if (!game.isLegalMove(move)) {
            return null;
        }
        return play(move);
    }

    /** Plays a move given in SAN; false when it is not a legal move here. */
    public boolean playSan(String san) {
        Move move;
        try {
            // The library throws on SAN it cannot read, which is reported as an illegal move.
            move = game.getMove(NotationType.SAN, san);
        } catch (RuntimeException e) {
            return false;
        }
        if (!game.isLegalMove(move)) {
            return false;
        }
        play(move);
        return true;
    }

    private String play(Move move) {
        // Every played move passes through here, which keeps one SAN per move of the game.
        String san = game.getNotation(NotationType.SAN, move);
        game.playMove(move);
        sans.add(san);
        return san;
    }

    /** Takes back the last move, keeping the tags; false when no move was played. */
    public boolean undo() {
        List<Move> played = game.getMoves();
        if (played.isEmpty()) {
            return false;
        }
        // The game is rebuilt from its start with every move but the last, and its tags are then
        // copied over so the take-back keeps them.
        ChessGame replay = new ChessGame(game.getInitialFen());
        for (int i = 0; i < played.size() - 1; i++) {
            replay.playMove(played.get(i));
        }
        for (PgnTag tag : game.getAvailablePgnTags()) {
            replay.setPgnTag(tag, game.getPgnTagValue(tag));
        }
        game = replay;
        sans.remove(sans.size() - 1);
        return true;
    }

    /** The SAN of the played moves, in order (a copy). */
    public List<String> getSanMoves() {
        return new ArrayList<String>(sans);
    }

    /** A copy of the library's game, for a search off the main thread. */
    public ChessGame copyGame() {
        return game.clone();
    }

    public String getFen() {
        return game.getFen();
    }

    /** The 64 squares in FEN order, a FEN letter for a piece, ' ' for an empty square. */
    public char[] getPieces() {
        char[] pieces = new char[64];
        for (int i = 0; i < 64; i++) {
            Piece piece = game.getPiece(Square.FEN_SQUARE_LIST.get(i));
            // fenCharacter follows FEN letters: uppercase for white, lowercase for black.
            pieces[i] = piece == null ? ' ' : piece.fenCharacter;
        }
        return pieces;
    }

    public boolean isWhiteToMove() {
        return game.getSideToMove() == Side.WHITE;
    }

    public boolean isCheck() {
        return game.isKingAttacked();
    }

    public boolean isMate() {
        // Mate is no legal move while in check; stalemate below is no legal move without check.
        return game.getLegalMoves().isEmpty() && game.isKingAttacked();
    }

    public boolean isStalemate() {
        return game.getLegalMoves().isEmpty() && !game.isKingAttacked();
    }

    /** The value of a PGN tag such as "White", or null when it is not set. */
    public String getHeader(String tag) {
        PgnTag pgnTag = pgnTag(tag);
        return pgnTag == null ? null : game.getPgnTagValue(pgnTag);
    }

    /** Sets a PGN tag; a tag the library does not know is ignored. */
    public void setHeader(String tag, String value) {
        PgnTag pgnTag = pgnTag(tag);
        if (pgnTag != null) {
            game.setPgnTag(pgnTag, value);
        }
    }

    /**
     * Exact, case-sensitive match against each library tag's name; an unknown name gives null.
     */
    private static PgnTag pgnTag(String tag) {
        for (PgnTag pgnTag : PgnTag.values()) {
            if (pgnTag.getTag().equals(tag)) {
                return pgnTag;
            }
        }
        return null;
    }
}
