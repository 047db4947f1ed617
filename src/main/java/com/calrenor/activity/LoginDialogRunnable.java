/*
 * Runnable that hides PayOneActivity's loading bar and shows a store sign-in prompt with the given
 * message; the positive button runs the supplied PayOneLoginClickListener.
 */
package com.calrenor.activity;

import android.support.v7.app.AlertDialog;

/**
 * Asks whether to sign in to ONE store: yes launches the login flow, no closes the screen (a
 * cancel for PayOrder).
 */
final class LoginDialogRunnable implements Runnable {
    private PayOneActivity activity;
    private String message;
    private PayOneLoginClickListener listener;

    LoginDialogRunnable(PayOneActivity activity, String message, PayOneLoginClickListener listener) {
        this.activity = activity;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void run() {
        activity.showLoading(false);
        // setCancelable(false) blocks the back button, so the player has to pick one of the two
        // buttons.
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.sdk_common_btn_sure, listener)
                .setNegativeButton(R.string.sdk_common_btn_cancel, (dialog, id) -> activity.close())
                .show();
    }
}
