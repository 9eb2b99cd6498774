/*
 * Static factory of menu items: each method wraps one string array from the resources in an Item,
 * and BoomMenuButton.addButton reads from it the label at the button's current count.
 */
package com.bellato.chesschallengepuzzle.utils.boommenu;

import android.content.Context;

import com.bellato.chesschallengepuzzle.R;

/**
 * Builds the items of the home menus. Each item carries its menu's labels; the button it is added
 * to labels it by its place, so the n-th item added reads the n-th label.
 */
public final class BoomMenuButtonFactory {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private BoomMenuButtonFactory() {
    }

    /**
     * One menu item, labelled from its menu's string array.
     */
    public static final class Item {
        final String[] labels;

        Item(String[] labels) {
            this.labels = labels;
        }
    }

    public static Item playOptionButton(Context context) {
        // Each call reads the whole array again, so every item of a menu carries the full label
        // list.
        return new Item(context.getResources().getStringArray(R.array.play_options));
    }

    public static Item colorButton(Context context) {
        return new Item(context.getResources().getStringArray(R.array.color_schemes));
    }

    public static Item settingButton(Context context) {
        return new Item(context.getResources().getStringArray(R.array.setting_options));
    }
}
