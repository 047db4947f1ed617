/*
 * One step of PayOneActivity's store sequence: a successful support check moves on to
 * loadPurchase, and failures are handled by PayOneBillingCallback.
 */
package com.calrenor.activity;

import com.onestore.iap.api.PurchaseClient;

/**
 * Billing is supported: the owned purchases are loaded next.
 */
final class BillingSupportedCallback extends PayOneBillingCallback implements PurchaseClient.BillingSupportedListener {
    BillingSupportedCallback(PayOneActivity activity) {
        super(activity);
    }

    @Override
    public void onSuccess() {
        PayOneActivity.loadPurchase(activity);
    }
}
