/*
 * Only writes the store's product details to the debug log under the pay screen's TAG. Errors take
 * PayOneBillingCallback's handling.
 */
package com.calrenor.activity;

import com.calrenor.base.utils.SdkUtils;
import com.onestore.iap.api.PurchaseClient;

import java.util.List;

/**
 * The store's product details, only logged.
 */
final class QueryProductsCallback extends PayOneBillingCallback implements PurchaseClient.QueryProductsListener {
    QueryProductsCallback(PayOneActivity activity) {
        super(activity);
    }

    @Override
    public void onSuccess(List<?> productDetails) {
        SdkUtils.logDebug(activity.TAG, "queryProductsAsync onSuccess, " + productDetails);
    }
}
