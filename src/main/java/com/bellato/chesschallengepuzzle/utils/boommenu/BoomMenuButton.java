/*
 * A text view that keeps menu labels and shows them as a vertical list of buttons in a dialog. Its
 * place count comes from a layout attribute, and addButton appends one label per added item.
 * openMenu builds a new dialog from the labels in their order; a tap dismisses that dialog and
 * then tells the listener the button's index.
 */
package com.bellato.chesschallengepuzzle.utils.boommenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bellato.chesschallengepuzzle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu button of the home screen. Its number of places comes from the layout
 * (bmb_piecePlaceEnum); openMenu shows the added items, and a tap on one closes the menu and calls
 * the listener with the item's index.
 */
public class BoomMenuButton extends AppCompatTextView {

    /**
     * How many items a menu places.
     */
    public enum PiecePlaceEnum {
        DOT_3(3), DOT_6(6);

        private final int pieceCount;

        PiecePlaceEnum(int pieceCount) {
            this.pieceCount = pieceCount;
        }

        public int getPieceCount() {
            return pieceCount;
        }
    }

    private final PiecePlaceEnum piecePlaceEnum;
    private final List<String> labels = new ArrayList<>();
    private BoomMenuListener listener;
    private AppCompatDialog menu;

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BoomMenuButton);
        // The attribute defaults to 6, and any value other than 3 also gives DOT_6.
        piecePlaceEnum = a.getInt(R.styleable.BoomMenuButton_bmb_piecePlaceEnum, 6) == 3
                ? PiecePlaceEnum.DOT_3 : PiecePlaceEnum.DOT_6;
        a.recycle();
    }

    public PiecePlaceEnum getPiecePlaceEnum() {
        return piecePlaceEnum;
    }

    public void addButton(BoomMenuButtonFactory.Item item) {
        // The n-th item added takes label n of its own array, e.g. the third call reads labels[2],
        // so adding more items than the array has labels throws ArrayIndexOutOfBoundsException.
        labels.add(item.labels[labels.size()]);
    }

    public void setOnBoomListener(BoomMenuListener listener) {
        this.listener = listener;
    }

    public void openMenu(boolean animate) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < labels.size(); i++) {
            // The loop index is copied to a final local so each button's lambda keeps its own
            // value.
            final int index = i;
            AppCompatButton button = new AppCompatButton(getContext());
            button.setText(labels.get(i));
            button.setOnClickListener(v -> {
                // The dialog closes before the listener runs, so a listener that opens another
                // dialog is not left underneath this one.
                closeMenu(false);
                if (listener != null) {
                    listener.onButtonClick(index);
                }
            });
            list.addView(button);
        }
        menu = new AppCompatDialog(getContext());
        menu.setContentView(list);
        menu.show();
    }

    public void closeMenu(boolean animate) {
        if (menu != null && menu.isShowing()) {
            menu.dismiss();
        }
    }
}
