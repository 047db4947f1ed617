package com.calrenor.activity;

import com.calrenor.base.utils.SdkUtils;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

/**
 * The purchase made in the store is verified with the server (request from the pay screen: 0).
 */
final class PurchaseFlowCallback extends PayOneBillingCallback implements PurchaseClient.PurchaseFlowListener {
    PurchaseFlowCallback(PayOneActivity activity) {
        super(activity);
    }

    @Override
    public void onSuccess(PurchaseData purchaseData) {
        SdkUtils.logDebug(activity.TAG, "launchPurchaseFlowAsync onSuccess, " + purchaseData.toString());
        activity.verifyPurchase(purchaseData, 0);
    }
}
