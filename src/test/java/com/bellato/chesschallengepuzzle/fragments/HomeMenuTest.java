/*
 * Tests the home screen's menus, each opened by tapping a frame and choosing a dialog button by
 * its index. The play menu sets mode and side in the preferences, but only after Yes. The colour
 * menu stores a scheme and repaints the board. The settings menu resigns, shares the app text or
 * opens the policy pages, which need a network connection.
 */
package com.bellato.chesschallengepuzzle.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import com.bellato.chesschallengepuzzle.R;
import com.bellato.chesschallengepuzzle.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.bellato.chesschallengepuzzle.fragments.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 4, 5, 13: the play, colour and settings menus, share and the policy pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    @After
    public void tearDown() throws Exception {
        closeDatabase();
    }

    @Test
    public void playMenuStartsTheChosenGameOnlyOnYes() {
        MainActivity activity = launch().get();
        // Item 2 starts a two-player game: playMode 1 and no automatic board flip.
        menu(activity, R.id.fl_play_option, 2);
        confirm(true);
        assertEquals(1, prefs(activity).getInt("playMode", 0));
        assertFalse(prefs(activity).getBoolean("autoflipBoard", true));
        move(activity.findViewById(R.id.chess_board), "e2", "e4");
        assertEquals(1, game(activity).moves.size());

        // Item 0 answered with No must change neither the game nor the stored mode.
        menu(activity, R.id.fl_play_option, 0);
        confirm(false);
        assertEquals(1, game(activity).moves.size());
        assertEquals(1, prefs(activity).getInt("playMode", 0));

        // Item 1 answered with Yes stores playMode 0 with black as the player's side, clears the
        // saved PGN and flips the labels.
        menu(activity, R.id.fl_play_option, 1);
        confirm(true);
        assertEquals(0, prefs(activity).getInt("playMode", 1));
        assertTrue(prefs(activity).getBoolean("playAsBlack", false));
        assertTrue(game(activity).playAsBlack);
        assertNull(prefs(activity).getString("game_pgn", null));
        // With black at the bottom, the left labels read 1 to 8 downward and the bottom ones h to
        // a.
        assertEquals("12345678hgfedcba", labels(activity));
    }

    /** The coordinate labels as the layout orders them: left ones top to bottom, then bottom ones. */
    private static String labels(MainActivity activity) {
        StringBuilder text = new StringBuilder();
        for (int id : new int[] {R.id.tv_eight, R.id.tv_a}) {
            // tv_eight and tv_a only serve to find their parent rows, which are then read child by
            // child in layout order.
            ViewGroup line = (ViewGroup) activity.findViewById(id).getParent();
            for (int i = 0; i < line.getChildCount(); i++) {
                text.append(((TextView) line.getChildAt(i)).getText());
            }
        }
        return text.toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colourItemStoresSchemeAndRedraws() {
        MainActivity activity = launch().get();
        View board = activity.findViewById(R.id.chess_board);
        int before = pixelOfCorner(board);
        menu(activity, R.id.fl_color, 3);
        assertEquals(3, prefs(activity).getInt("ColorScheme", 0));
        assertNotEquals(before, pixelOfCorner(board));
    }

    private static int pixelOfCorner(View board) {
        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bitmap));
        // Samples a point two pixels in from the top-left of the board's drawing, taken before and
        // after the scheme changes.
        return bitmap.getPixel(2, 2);
    }

    @Test
    public void resignRestartsInTheSameMode() {
        MainActivity activity = launchTwoPlayers().get();
        move(activity.findViewById(R.id.chess_board), "d2", "d4");
        // Settings item 2 resigns. After Yes the new game is empty but keeps the two-player mode.
        menu(activity, R.id.fl_setting, 2);
        confirm(true);
        assertEquals(0, game(activity).moves.size());
        assertEquals(1, game(activity).playMode);
    }

    @Test
    public void shareSendsTheShareText() {
        MainActivity activity = launch().get();
        menu(activity, R.id.fl_setting, 3);
        // Robolectric records the started intent instead of showing a chooser, so its action and
        // text can be read back.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(activity.getString(R.string.share_app), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void policyPagesLoadWithNetworkAndToastWithout() {
        MainActivity activity = launch().get();
        menu(activity, R.id.fl_setting, 4);
        assertTrue(shown(activity) instanceof PrivacyPolicyFragment);
        WebView page = activity.findViewById(R.id.wv_privacy_policy);
        assertEquals("http://www.policies.example/policies/privacy.html", shadowOf(page).getLastLoadedUrl());
        // The progress dialog must already be up right after the page URL is requested.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.onBackPressed();
        idle();
        menu(activity, R.id.fl_setting, 5);
        page = activity.findViewById(R.id.wv_terms_conditions);
        assertEquals("http://www.publisher.example/policies/terms.html", shadowOf(page).getLastLoadedUrl());
        activity.onBackPressed();
        idle();

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the terms item must not open: the home fragment stays and a
        // toast reports that there is no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        menu(activity, R.id.fl_setting, 5);
        assertTrue(shown(activity) instanceof ChessHomeFragment);
        assertEquals(activity.getString(R.string.internet_not_available), ShadowToast.getTextOfLatestToast());
    }
}
