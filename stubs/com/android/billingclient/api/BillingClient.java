/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api), cut to what
 * PayBillingActivity calls. There is no Play Store here: a purchase flow ends USER_CANCELED
 * unless a test has called payNextPurchase(). Answers arrive on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    private static boolean payNext;
    private static int count;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    /** The purchase as Play hands it over: its JSON and signature. */
    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, String originalJson, String signature);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(int responseCode, String purchaseToken);
    }

    /**
     * The context is ignored and nothing connects; the real client is built by a builder and needs
     * startConnection before buying.
     */
    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** developerPayload comes back in the purchase JSON. */
    public void launchBillingFlow(Activity activity, String productId, String developerPayload) {
        if (!payNext) {
            handler.post(() -> listener.onPurchasesUpdated(USER_CANCELED, null, null));
            return;
        }
        payNext = false;
        int n = ++count;
        String json = "{\"orderId\":\"GPA." + n + "\",\"productId\":\"" + productId + "\",\"purchaseToken\":\"token"
                + n + "\",\"developerPayload\":\"" + developerPayload + "\"}";
        handler.post(() -> listener.onPurchasesUpdated(OK, json, "signature" + n));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        // Always OK here; Play can answer with an error.
        handler.post(() -> listener.onConsumeResponse(OK, purchaseToken));
    }

    /** A test's call: the next purchase flow is paid. */
    public static void payNextPurchase() {
        payNext = true;
    }
}
