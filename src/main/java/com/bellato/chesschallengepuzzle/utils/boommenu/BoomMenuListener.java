/*
 * Callback that BoomMenuButton calls after it has dismissed its menu.
 */
package com.bellato.chesschallengepuzzle.utils.boommenu;

/**
 * Told which item of a BoomMenuButton was tapped, by its index in the order the items were added.
 */
public interface BoomMenuListener {
    void onButtonClick(int index);
}
