/*
 * Receives the outcome of PayOrder's order placement and writes it into the order's fields and
 * handler.
 */
package com.calrenor.activity;

import com.calrenor.base.core.callback.SdkCallback;

/**
 * Takes the placed order: its id opens the pay screen through message 100; any failure ends the
 * payment through PayOrder.onPlaceOrderFailed.
 */
final class OrderSubmitCallback implements SdkCallback {
    private PayOrder order;

    OrderSubmitCallback(PayOrder order) {
        this.order = order;
    }

    @Override
    public void onResult(Object obj, String extend) {
        // Set before the message, so PayOrder already holds the id when message 100 is handled;
        // obj must be a String or the cast throws.
        order.orderId = (String) obj;
        order.handler.sendMessage(order.handler.obtainMessage(100, obj));
    }

    @Override
    public void onFailure(String code, String message) {
        PayOrder.onPlaceOrderFailed(order);
    }

    @Override
    public void onException(Exception e) {
        PayOrder.onPlaceOrderFailed(order);
    }
}
