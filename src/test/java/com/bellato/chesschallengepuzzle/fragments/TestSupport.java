/*
 * Shared helpers that drive MainActivity as a user would, used by all the fragment tests.
 * Everything runs on the main looper, which Robolectric only advances when idle is called. Each
 * action that posts work, such as a click, a tap or an activity start, therefore ends by idling
 * it. Dialog helpers act on ShadowDialog's latest dialog, so menu and confirm must be called while
 * the expected dialog is the most recent one. closeDatabase must run between tests because the
 * database singleton lives in a static field.
 */
package com.bellato.chesschallengepuzzle.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bellato.chesschallengepuzzle.ChessAppDatabase;
import com.bellato.chesschallengepuzzle.R;
import com.bellato.chesschallengepuzzle.activity.MainActivity;
import com.bellato.chesschallengepuzzle.activity.SplashActivity;

import jwtc.android.chess.ChessGame;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would: from the launcher, by taps on views, menus and dialogs.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** The launcher, then the MainActivity it starts, up to the home screen. */
    static ActivityController<MainActivity> launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash's recorded start intent is replayed, so MainActivity starts as it would from
        // the launcher.
        return start(shadowOf(splash).getNextStartedActivity());
    }

    /** The launcher, then a new two-player game chosen from the play menu. */
    static ActivityController<MainActivity> launchTwoPlayers() {
        ActivityController<MainActivity> controller = launch();
        // Play menu item 2 followed by Yes starts a two-player game.
        menu(controller.get(), R.id.fl_play_option, 2);
        confirm(true);
        return controller;
    }

    /** The game of the home screen, which must be showing. */
    static ChessGame game(MainActivity activity) {
        assertTrue(shown(activity) instanceof ChessHomeFragment);
        // Returns the game object held in the home fragment's chessGame field, so tests read the
        // live game.
        return ((ChessHomeFragment) shown(activity)).chessGame;
    }

    /** MainActivity started by the given intent, up to the home screen. */
    static ActivityController<MainActivity> start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Closes the static database: each test has new files, but the sandbox keeps statics. */
    public static void closeDatabase() throws Exception {
        // The private static instance field is read by reflection. Nulling it afterwards means a
        // later test never finds the closed object there.
        Field field = ChessAppDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        ChessAppDatabase database = (ChessAppDatabase) field.get(null);
        if (database != null) {
            database.close();
        }
        field.set(null, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for a few seconds at the most. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of idle plus a 20 ms sleep, roughly six seconds, which gives
        // background threads time to post results. The final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void click(View view) {
        // performClick returns false when no click listener is set, so the assert catches taps on
        // views that do nothing.
        assertTrue(view.performClick());
        idle();
    }

    static Fragment shown(MainActivity activity) {
        // The fragment in content_frame, or null when none is there.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ChessPlayer", Context.MODE_PRIVATE);
    }

    /** Opens a home menu by its frame and taps its item. */
    static void menu(MainActivity activity, int frameId, int item) {
        click(activity.findViewById(frameId));
        // Buttons are gathered depth-first from the dialog's decor view, so the item index follows
        // layout order; an index past the buttons found throws.
        click(buttons(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(item));
    }

    /** Answers the confirm dialog showing now. */
    static void confirm(boolean yes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // btn_positive and btn_negative are looked up inside the dialog itself rather than the
        // activity.
        click(dialog.findViewById(yes ? R.id.btn_positive : R.id.btn_negative));
    }

    /** A tap on a square ("e2") of a board view, white at the bottom unless flipped. */
    static void tap(View board, String square, boolean flipped) {
        // Files and ranks become 0-based indices: e2 is file 4, rank 1.
        int file = square.charAt(0) - 'a', rank = square.charAt(1) - '1';
        float size = board.getWidth() / 8f;
        float x = ((flipped ? 7 - file : file) + 0.5f) * size;
        // Takes square centres: on an 800-pixel board each square is 100, so e2 unflipped is
        // tapped at x 450, y 650. The width also sets the row height, so the board is taken to be
        // square.
        float y = ((flipped ? rank : 7 - rank) + 0.5f) * size;
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point, 50 ms apart, make the tap; both events go straight
        // to the board view.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void move(View board, String from, String to) {
        // A move is two taps, first on the piece and then on its target, always with white at the
        // bottom.
        tap(board, from, false);
        tap(board, to, false);
    }

    static List<Button> buttons(View view) {
        List<Button> found = new ArrayList<>();
        // A Button is collected without searching inside it; other containers are searched child
        // by child.
        if (view instanceof Button) {
            found.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(buttons(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
