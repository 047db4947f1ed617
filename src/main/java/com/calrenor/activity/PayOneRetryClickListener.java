/*
 * Closes the dialog, then shows the loading view, then hands the same purchase and request code
 * back to PayOneActivity.verifyPurchase. All four values are fixed when the listener is built, so
 * a retry repeats the original verification unchanged.
 */
package com.calrenor.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.onestore.iap.api.PurchaseData;

/**
 * Retry of the retry/close dialog: the purchase is verified again.
 */
final class PayOneRetryClickListener implements View.OnClickListener {
    private PayOneActivity activity;
    private AlertDialog dialog;
    private PurchaseData purchaseData;
    private int requestCode;

    PayOneRetryClickListener(PayOneActivity activity, AlertDialog dialog, PurchaseData purchaseData, int requestCode) {
        this.activity = activity;
        this.dialog = dialog;
        this.purchaseData = purchaseData;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.showLoading(true);
        activity.verifyPurchase(purchaseData, requestCode);
    }
}
