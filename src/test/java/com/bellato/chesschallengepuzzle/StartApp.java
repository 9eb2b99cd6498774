/*
 * Starts the app the way the launcher does and records its home screen. The splash activity is set
 * up, and the intent it fires is handed to MainActivity. The resulting window is laid out at a
 * fixed 720 by 1280 size, drawn into a bitmap and saved as a PNG. Along the way it prints whether
 * the splash finished, which fragment fills the content frame, and every visible non-empty text
 * found by a depth-first walk of the views.
 */
package com.bellato.chesschallengepuzzle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellato.chesschallengepuzzle.activity.MainActivity;
import com.bellato.chesschallengepuzzle.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host: the launcher opens MainActivity, whose home screen
 * is printed as text and written as a picture to target/home.png. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric records the splash's start request instead of performing it, so the recorded
        // intent is read here and replayed into MainActivity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs work still queued on the main looper, such as posted fragment transactions, before
        // the view tree is measured.
        shadowOf(Looper.getMainLooper()).idle();
        View root = main.getWindow().getDecorView();
        // Measure and layout are forced at exact 720 by 1280 bounds, so the tree drawn below has
        // the same size as the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        System.out.println("Launcher finished: " + splash.isFinishing() + ", showing "
                + main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target is missing there, the
        // FileOutputStream constructor throws FileNotFoundException.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Buttons are TextViews too, so their labels print. isShown also requires every ancestor
        // to be visible, so text in hidden containers is skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
