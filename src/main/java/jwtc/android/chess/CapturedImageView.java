/*
 * A selector image that draws the FEN letter set through setPiece as the board's placeholder piece
 * on top of its drawable, with a filled background when highlighted. Every setter invalidates, so
 * the next draw shows the change.
 */
package jwtc.android.chess;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * One piece, drawn as the board's placeholder, that can be marked as the picked one (a coloured
 * square behind it).
 */
public class CapturedImageView extends AppCompatImageView {
    private static final int HIGHLIGHT = 0xFFFFB300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private char piece = ' ';
    private boolean highlighted;

    public CapturedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The FEN letter of the piece to show. */
    public void setPiece(char piece) {
        this.piece = piece;
        invalidate();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (highlighted) {
            // drawPiece leaves the shared paint in whatever style it used last, so the fill style
            // is set again before the background is drawn.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(HIGHLIGHT);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
        super.onDraw(canvas);
        // The radius is 0.4 of the shorter side, so the circle spans 80% of it and stays inside
        // the view.
        ChessBoardView.drawPiece(canvas, paint, piece, getWidth() / 2f, getHeight() / 2f,
                Math.min(getWidth(), getHeight()) * 0.4f);
    }
}
