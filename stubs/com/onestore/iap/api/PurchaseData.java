/*
 * Stand-in for ONE store IAP's PurchaseData (com.onestore.iap.api): a purchase as the store hands
 * it over. The product id is read from the purchase JSON, as the store puts it there.
 */
package com.onestore.iap.api;

import org.json.JSONObject;

public class PurchaseData {
    private String purchaseData;
    private String signature;
    private String purchaseId;
    private String orderId;
    private String developerPayload;

    public static Builder builder() {
        return new Builder();
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getProductId() {
        try {
            return new JSONObject(purchaseData).optString("productId");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String toString() {
        return "PurchaseData(" + orderId + "):" + purchaseData;
    }

    public static class Builder {
        private final PurchaseData data = new PurchaseData();

        public Builder purchaseData(String value) {
            data.purchaseData = value;
            return this;
        }

        public Builder signature(String value) {
            data.signature = value;
            return this;
        }

        public Builder purchaseId(String value) {
            data.purchaseId = value;
            return this;
        }

        public Builder orderId(String value) {
            data.orderId = value;
            return this;
        }

        public Builder developerPayload(String value) {
            data.developerPayload = value;
            return this;
        }

        public PurchaseData build() {
            return data;
        }
    }
}
