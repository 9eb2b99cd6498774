package com.bellato.chesschallengepuzzle.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bellato.chesschallengepuzzle.R;

public final class ConfirmDialog {
    private AppCompatDialog dialog;
    private ConfirmListener listener;
    /**
     * ConfirmDialog constructor initializes the object
     * @param context Context
     */
    public ConfirmDialog(Context context) {
        this.dialog = new AppCompatDialog(context);
    }

    /**
     * This interface is callback listener for confirmation dialog
     */

    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }

    /**
     * This method is invoked when user clicks the positive button
     * @param view Button view
     */
    private void onPositiveClick(View view) {
        listener.onConfirm();
    }

    /**
     * This method is invoked when user clicks the negative button
     * @param view Button view
     */

    private void onNegativeClick(View view) {
        listener.onCancel();
    }

    /**
     * This method dismisses the dialog
     */
    public final void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }
    /**
     * This method shows the dialog with content
     * @param message Dialog message
     * @param negativeLabel Negative button label
     * @param positiveLabel Positive button label
     * @param onConfirmListener ConfirmListener
     */
    public final void show(String message, String negativeLabel, String positiveLabel,
                           ConfirmListener onConfirmListener) {
        // Each call replaces the listener, so only the latest show() caller receives clicks.
        this.listener = onConfirmListener;
        // This is the same attributes object that setAttributes applies below, so the animation
        // takes effect.
        this.dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A transparent window background leaves the layout's own background as the only one
        // drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        // The content view must be set before findViewById, or the lookups below return null.
        dialog.setContentView(R.layout.dialog_chess_app);
        // Back presses and outside taps do not close it, so the user must press a button.
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        AppCompatTextView tvMessage = dialog.findViewById(R.id.tv_message);
        AppCompatButton btnNegative, btnPositive;
        btnNegative = dialog.findViewById(R.id.btn_negative);
        btnPositive = dialog.findViewById(R.id.btn_positive);

        tvMessage.setText(message);
        btnNegative.setOnClickListener(view -> onNegativeClick(view));
        btnPositive.setOnClickListener(view -> onPositiveClick(view));

        if (!TextUtils.isEmpty(negativeLabel)) {
            btnNegative.setVisibility(View.VISIBLE);
            btnNegative.setText(negativeLabel);
        }

        // An empty positive label leaves that button with the layout's default visibility and
        // text.
        if (!TextUtils.isEmpty(positiveLabel)) {
            btnPositive.setVisibility(View.VISIBLE);
            btnPositive.setText(positiveLabel);
        }

        // An empty negative label hides the negative button, for single-button dialogs.
        if (TextUtils.isEmpty(negativeLabel)) {
            btnNegative.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * This method returns the status of the dialog if it is showing or not
     * @return dialog display status
     */
    public final boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
