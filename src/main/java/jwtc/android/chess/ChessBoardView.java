/*
 * A square view that paints the 64 squares from the pieces array, mapping each FEN index to a
 * screen cell (mirrored on both axes when flipped), and turns a finished tap back into a FEN index
 * for its listener. Every setter stores its value and invalidates, so the next onDraw shows it,
 * and setPieces keeps its own copy. drawPiece is static so that CapturedImageView draws the same
 * placeholders.
 */
package jwtc.android.chess;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

/**
 * The chess board: 8x8 squares in a light/dark colour pair, each piece a plain placeholder (a
 * solid circle with its letter), the selected square highlighted, optionally seen from black's
 * side. Squares are indexed in FEN order: 0 = a8 ... 7 = h8, 8 = a7 ... 63 = h1.
 */
public class ChessBoardView extends View {
    private static final int WHITE_PIECE = 0xFFF5F5F5;
    private static final int BLACK_PIECE = 0xFF212121;
    private static final int HIGHLIGHT = 0x9900C853;

    /** Told of a tap on a square. */
    public interface OnSquareListener {
        void onSquare(int square);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The array is filled with ' ' in the constructor, so a board that never got setPieces draws
     * only empty squares.
     */
    private char[] pieces = new char[64];
    private int selected = -1;
    private boolean flipped;
    private int light = 0xFFF0D9B5;
    private int dark = 0xFFB58863;
    private OnSquareListener listener;

    public ChessBoardView(Context context) {
        this(context, null);
    }

    public ChessBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Arrays.fill(pieces, ' ');
    }

    /** 64 FEN letters in FEN square order, ' ' for an empty square. */
    public void setPieces(char[] pieces) {
        // Because of the clone, later writes to the caller's array do not show until setPieces is
        // called again.
        this.pieces = pieces.clone();
        invalidate();
    }

    /** The square to highlight, -1 for none. */
    public void setSelected(int square) {
        selected = square;
        invalidate();
    }

    /** True shows the board from black's side, a8 at the bottom right. */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
        invalidate();
    }

    public void setColors(int light, int dark) {
        this.light = light;
        this.dark = dark;
        invalidate();
    }

    public void setOnSquareListener(OnSquareListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The board stays square: with width 1080 and height 1500 (neither UNSPECIFIED) it
        // measures 1080 x 1080, and an UNSPECIFIED height, as in a vertical scroll view, takes the
        // width.
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width
                : MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? height : Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Using the shorter side keeps the cells square even if the view was laid out non-square;
        // onTouchEvent uses the same size.
        float size = Math.min(getWidth(), getHeight()) / 8f;
        for (int i = 0; i < 64; i++) {
            // Flipping mirrors both row and column, so index 0 (a8) is drawn at row 7, column 7,
            // the bottom right.
            int row = flipped ? 7 - i / 8 : i / 8;
            int col = flipped ? 7 - i % 8 : i % 8;
            float left = col * size, top = row * size;
            paint.setStyle(Paint.Style.FILL);
            // The colour follows the unflipped index, so each square keeps its colour when
            // flipped; a8 (0 + 0) and h1 (7 + 7) both have even sums and get the light colour.
            paint.setColor((i / 8 + i % 8) % 2 == 0 ? light : dark);
            canvas.drawRect(left, top, left + size, top + size, paint);
            if (i == selected) {
                paint.setColor(HIGHLIGHT);
                canvas.drawRect(left, top, left + size, top + size, paint);
            }
            drawPiece(canvas, paint, pieces[i], left + size / 2, top + size / 2, size * 0.4f);
        }
    }

    /**
     * Draws the placeholder of a piece: a solid circle, light for white and dark for black, with the
     * piece's letter in the other colour. ' ' draws nothing.
     */
    static void drawPiece(Canvas canvas, Paint paint, char piece, float x, float y, float radius) {
        if (piece == ' ' || piece == 0) {
            return;
        }
        boolean white = Character.isUpperCase(piece);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(white ? WHITE_PIECE : BLACK_PIECE);
        canvas.drawCircle(x, y, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 10);
        paint.setColor(white ? BLACK_PIECE : WHITE_PIECE);
        canvas.drawCircle(x, y, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius * 1.2f);
        paint.setFakeBoldText(true);
        canvas.drawText(String.valueOf(Character.toUpperCase(piece)), x,
                y - (paint.descent() + paint.ascent()) / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lifting counts as a tap, so a drag reports the square where it ends.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float size = Math.min(getWidth(), getHeight()) / 8f;
            int col = (int) (event.getX() / size);
            int row = (int) (event.getY() / size);
            // Touches outside the 8x8 grid, as in a view wider than the board, are ignored.
            if (col >= 0 && col < 8 && row >= 0 && row < 8) {
                // The inverse of the mapping in onDraw: on a flipped board, a tap in the top-left
                // cell (row 0, col 0) gives 63, h1.
                int square = flipped ? (7 - row) * 8 + 7 - col : row * 8 + col;
                performClick();
                if (listener != null) {
                    listener.onSquare(square);
                }
            }
        }
        // Every event is consumed, ACTION_DOWN included, which this view needs in order to receive
        // the later ACTION_UP.
        return true;
    }
}
