/*
 * Takes the server's answer to confirming one recovered Google purchase. Only four result codes
 * mark the purchase consumed in GoogleOrderStore. Any other code, a failure or an exception is
 * only logged, so the order is still there for a later pass.
 */
package com.calrenor.base.order;

import com.calrenor.base.core.callback.SdkCallback;
import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.GooglePurchase;

/**
 * A delivered code (the ones the pay screen consumes on) marks the recovered order consumed, so
 * the next pass skips it.
 */
public class GoogleConfirmCallback implements SdkCallback {
    private final OrderRecoveryTask task;
    private final GooglePurchase purchase;

    public GoogleConfirmCallback(OrderRecoveryTask task, GooglePurchase purchase) {
        this.task = task;
        this.purchase = purchase;
    }

    @Override
    public void onResult(Object obj, String extend) {
        // String.valueOf turns a null result into "null", which falls to the default branch
        // instead of throwing; an Integer result compares by its digits.
        String code = String.valueOf(obj);
        SdkUtils.log("OrderRecoveryTask", "google order " + purchase.googleOrderId + " confirmed: " + code);
        switch (code) {
            case "1000000":
            case "1000001":
            case "1000002":
            case "1000006":
                GoogleOrderStore.markOrderConsumed(purchase);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(String code, String message) {
        SdkUtils.log("OrderRecoveryTask", "google order " + purchase.googleOrderId + " failed: " + code + " " + message);
    }

    @Override
    public void onException(Exception e) {
        SdkUtils.log("OrderRecoveryTask", "google order " + purchase.googleOrderId + " error: " + e.getMessage());
    }
}
