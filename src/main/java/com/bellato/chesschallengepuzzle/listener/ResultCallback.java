/*
 * Generic callback that delivers a result of type T tagged with an integer id.
 */
package com.bellato.chesschallengepuzzle.listener;

public interface ResultCallback<T> {
    void onResult(int id, T data);
}
