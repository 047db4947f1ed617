package com.calrenor.base.order;

import com.calrenor.base.core.callback.SdkCallback;
import com.calrenor.base.utils.SdkUtils;

/**
 * Logs a recovered ONE store order's confirmation; its record stays until the pay screen consumes
 * the purchase.
 */
public class OneStoreConfirmCallback implements SdkCallback {
    private final OrderRecoveryTask task;

    public OneStoreConfirmCallback(OrderRecoveryTask task) {
        this.task = task;
    }

    @Override
    public void onResult(Object obj, String extend) {
        SdkUtils.log("OrderRecoveryTask", "onestore order confirmed: " + obj);
    }

    @Override
    public void onFailure(String code, String message) {
        SdkUtils.log("OrderRecoveryTask", "onestore order failed: " + code + " " + message);
    }

    @Override
    public void onException(Exception e) {
        SdkUtils.log("OrderRecoveryTask", "onestore order error: " + e.getMessage());
    }
}
