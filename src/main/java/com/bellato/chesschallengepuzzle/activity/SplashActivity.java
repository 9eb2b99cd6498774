/*
 * Launcher that forwards straight to MainActivity and closes itself; its static helpers write
 * events and screen names to the Android log under one tag.
 */
package com.bellato.chesschallengepuzzle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Launcher: opens MainActivity and finishes. Also the app's event and screen log.
 */
public class SplashActivity extends Activity {
    private static final String TAG = "ChessEvents";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing right after the start keeps this screen off the back stack, so back from
        // MainActivity does not return here.
        finish();
    }

    public static void logEvent(String event) {
        Log.i(TAG, "event: " + event);
    }

    public static void trackScreen(String screen) {
        Log.i(TAG, "screen: " + screen);
    }
}
