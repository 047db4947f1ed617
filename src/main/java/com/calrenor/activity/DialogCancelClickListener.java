/*
 * Click handler for the close button of PayOneActivity's retry/close dialog; it holds both the
 * screen and its dialog.
 */
package com.calrenor.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Close of the retry/close dialog: the screen closes without a result (a cancel for PayOrder).
 */
final class DialogCancelClickListener implements View.OnClickListener {
    private PayOneActivity activity;
    private AlertDialog dialog;

    DialogCancelClickListener(PayOneActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first keeps the dialog from staying attached while the screen closes.
        dialog.dismiss();
        activity.close();
    }
}
