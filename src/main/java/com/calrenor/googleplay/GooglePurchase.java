/*
 * Parses a Google Play purchase JSON into fields; optString turns missing keys into empty strings,
 * and malformed JSON makes the constructor throw JSONException. The raw JSON and the signature are
 * kept unchanged beside the parsed fields.
 */
package com.calrenor.googleplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Google Play purchase, built from the purchase JSON and its signature. The SDK's order id
 * travels as the developer payload.
 */
public class GooglePurchase {
    public String itemType;
    public String googleOrderId;
    public String productId;
    public String googleToken;
    public String sdkOrderId;
    public String traceData;
    public String traceSignature;

    public GooglePurchase(String itemType, String json, String signature) throws JSONException {
        JSONObject object = new JSONObject(json);
        this.itemType = itemType;
        this.googleOrderId = object.optString("orderId");
        this.productId = object.optString("productId");
        this.googleToken = object.optString("purchaseToken");
        this.sdkOrderId = object.optString("developerPayload");
        this.traceData = json;
        this.traceSignature = signature;
    }

    @Override
    public String toString() {
        // Prints the raw purchase JSON, not the parsed fields.
        return "PurchaseInfo(type:" + itemType + "):" + traceData;
    }
}
