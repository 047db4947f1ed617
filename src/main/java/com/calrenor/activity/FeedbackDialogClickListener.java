/*
 * Button handler for a feedback dialog: it dismisses the dialog, then finishes the feedback screen
 * reached through the callback's activity field.
 */
package com.calrenor.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class FeedbackDialogClickListener implements View.OnClickListener {
    private final FeedbackCallback callback;
    private final AlertDialog dialog;

    FeedbackDialogClickListener(FeedbackCallback callback, AlertDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        callback.activity.finish();
    }
}
