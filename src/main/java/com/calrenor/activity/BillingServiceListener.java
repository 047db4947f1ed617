/*
 * Relays ONE store service connection events to PayOneActivity. A connection starts the billing
 * support check, a disconnection is only logged, and an outdated store app shows the install
 * notice.
 */
package com.calrenor.activity;

import com.calrenor.base.utils.SdkUtils;
import com.onestore.iap.api.PurchaseClient;

/**
 * Connected to the ONE store service: billing support is checked next.
 */
final class BillingServiceListener implements PurchaseClient.ServiceConnectionListener {
    private PayOneActivity activity;

    BillingServiceListener(PayOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {
        PayOneActivity.checkBillingSupportedAndLoadPurchases(activity);
    }

    @Override
    public void onDisconnected() {
        // Nothing is retried here; the screen stays as it is.
        SdkUtils.log(activity.TAG, "Service disconnected");
    }

    @Override
    public void onErrorNeedUpdateException() {
        activity.showInstallOneStoreNotice();
    }
}
