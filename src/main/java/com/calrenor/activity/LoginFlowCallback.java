/*
 * Receives the result of ONE store's login flow in PayOneActivity's sequence. Success restarts
 * from the billing support check; an error fails the screen with the store's description.
 */
package com.calrenor.activity;

import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;

/**
 * Signed in to the store: billing is checked again.
 */
final class LoginFlowCallback extends PayOneBillingCallback implements PurchaseClient.LoginFlowListener {
    LoginFlowCallback(PayOneActivity activity) {
        super(activity);
    }

    @Override
    public void onSuccess() {
        PayOneActivity.checkBillingSupportedAndLoadPurchases(activity);
    }

    @Override
    public void onError(IapResult result) {
        activity.failWithMessage(result.getDescription());
    }
}
