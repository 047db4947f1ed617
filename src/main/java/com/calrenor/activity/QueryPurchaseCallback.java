package com.calrenor.activity;

import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.util.List;

/**
 * The owned purchases: an unconsumed one of the same product is handled before buying.
 */
final class QueryPurchaseCallback extends PayOneBillingCallback implements PurchaseClient.QueryPurchaseListener {
    QueryPurchaseCallback(PayOneActivity activity) {
        super(activity);
    }

    @Override
    public void onSuccess(List<PurchaseData> purchaseDataList, String productType) {
        PayOneActivity.onLoadPurchaseInApp(activity, purchaseDataList);
    }
}
