/*
 * Non-cancellable dialog whose only content is a spinner.
 */
package com.bellato.chesschallengepuzzle.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.widget.ProgressBar;

/**
 * A spinner shown while a long task runs; it cannot be cancelled by the user.
 */
public final class LoadingDialog extends AppCompatDialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        // With cancelling off, back and outside taps leave it open, so the code that shows it must
        // also dismiss it.
        setCancelable(false);
    }
}
