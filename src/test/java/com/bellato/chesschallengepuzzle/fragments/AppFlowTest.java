/*
 * Checks the outer flow of MainActivity: what the launcher shows, the exit confirmation behind
 * back on home, and returning home from each screen reached through the settings menu. It also
 * checks the ad banner setup and the logged event. Every test drives the activity through
 * TestSupport, and tearDown closes the shared database so the next test starts from fresh files.
 */
package com.bellato.chesschallengepuzzle.fragments;

import android.view.View;

import com.bellato.chesschallengepuzzle.R;
import com.bellato.chesschallengepuzzle.activity.MainActivity;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import static com.bellato.chesschallengepuzzle.fragments.TestSupport.*;
import static org.junit.Assert.*;

/** Jobs 1, 14, 16, 17: the start, back and exit, the banner and the event log. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    @After
    public void tearDown() throws Exception {
        closeDatabase();
    }

    @Test
    public void launcherOpensHomeWithBoardBannerAndLog() {
        MainActivity activity = launch().get();
        assertTrue(shown(activity) instanceof ChessHomeFragment);
        assertTrue(activity.findViewById(R.id.chess_board).isShown());
        AdView banner = activity.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's ad request must carry exactly one registered test device ID, the string
        // given here.
        assertEquals(Collections.singletonList("A4E3BDB2141D460F5AB1128D51052797"), banner.getRequest().getTestDevices());
        // Passes if any line under the ChessEvents tag equals the Play event message, whatever
        // else was logged.
        assertTrue(ShadowLog.getLogsForTag("ChessEvents").stream().anyMatch(log -> log.msg.equals("event: Play")));
    }

    @Test
    public void backOnHomeAsksBeforeExit() {
        MainActivity activity = launch().get();
        activity.onBackPressed();
        // Refusing the exit dialog must leave the activity running and the home fragment in place.
        confirm(false);
        assertFalse(activity.isFinishing());
        assertTrue(shown(activity) instanceof ChessHomeFragment);
        activity.onBackPressed();
        confirm(true);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromEachScreenReturnsHome() {
        MainActivity activity = launch().get();
        // Settings items 0, 1, 4 and 5 pair by index with the screens below: puzzles, edit board,
        // privacy policy and terms.
        int[] settingsItems = {0, 1, 4, 5};
        Class<?>[] screens = {PuzzleFragment.class, EditBoardFragment.class, PrivacyPolicyFragment.class, TermsAndConditionsFragment.class};
        for (int i = 0; i < screens.length; i++) {
            menu(activity, R.id.fl_setting, settingsItems[i]);
            assertEquals(screens[i], shown(activity).getClass());
            // Even indices leave with the system back key and odd ones with the toolbar's back
            // arrow. So puzzles and privacy use back, while edit board and terms use the arrow.
            if (i % 2 == 0) {
                activity.onBackPressed();
                idle();
            } else {
                click(activity.findViewById(R.id.iv_back_toolbar));
            }
            assertTrue(shown(activity) instanceof ChessHomeFragment);
            // The pages' progress dialog goes with their screen even while a page still loads.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void recreationShowsHomeAgain() {
        ActivityController<MainActivity> controller = launch();
        menu(controller.get(), R.id.fl_setting, 0);
        // Recreating while the puzzle list shows must land on the home fragment, not restore the
        // puzzle screen.
        controller.recreate();
        idle();
        assertTrue(shown(controller.get()) instanceof ChessHomeFragment);
        assertTrue(controller.get().findViewById(R.id.chess_board).isShown());
    }
}
