/*
 * A final board type that cannot be subclassed, inheriting everything from BaseBoard and adding
 * nothing.
 */
package jwtc.chess.game;

public final class GameBoard extends BaseBoard {
}
