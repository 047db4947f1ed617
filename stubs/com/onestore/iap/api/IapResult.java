/*
 * Stand-in for ONE store IAP's IapResult (com.onestore.iap.api): the results the stand-in
 * PurchaseClient hands its listeners.
 */
package com.onestore.iap.api;

public enum IapResult {
    RESULT_USER_CANCELED("Payment has been cancelled."),
    RESULT_NEED_LOGIN("Login to ONE store is needed.");

    private final String description;

    IapResult(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
