/*
 * Stand-in for ONE store IAP's PurchaseClient (com.onestore.iap.api). There is no ONE store
 * service here: a purchase flow ends cancelled unless a test has called payNextPurchase(); a
 * purchase stays owned (listed by queryPurchasesAsync) until consumed. Answers arrive on the main
 * thread.
 */
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PurchaseClient {
    private static boolean loggedIn = true;
    private static boolean payNext;
    private static int count;
    private static final List<PurchaseData> owned = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface BillingListener {
        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener extends BillingListener {
        void onSuccess();
    }

    public interface QueryPurchaseListener extends BillingListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);
    }

    public interface PurchaseFlowListener extends BillingListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface ConsumeListener extends BillingListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface QueryProductsListener extends BillingListener {
        void onSuccess(List<?> productDetails);
    }

    public interface LoginFlowListener extends BillingListener {
        void onSuccess();
    }

    /**
     * Context and app id are ignored, and no service is bound.
     */
    public PurchaseClient(Context context, String appId) {
    }

    public void connect(ServiceConnectionListener listener) {
        // Always reports connected, never a disconnect or a needed update, unlike the real client,
        // which binds to the ONE store service.
        handler.post(listener::onConnected);
    }

    public void terminate() {
    }

    public void isBillingSupportedAsync(int apiVersion, BillingSupportedListener listener) {
        handler.post(() -> {
            if (loggedIn) {
                listener.onSuccess();
            } else {
                listener.onError(IapResult.RESULT_NEED_LOGIN);
            }
        });
    }

    /** The store's login screen: the user signs in. */
    public void launchLoginFlowAsync(int apiVersion, Activity activity, int requestCode, LoginFlowListener listener) {
        loggedIn = true;
        handler.post(listener::onSuccess);
    }

    public void queryPurchasesAsync(int apiVersion, String productType, QueryPurchaseListener listener) {
        // Ignores productType and lists every unconsumed purchase, copied before the answer is
        // posted.
        List<PurchaseData> list = new ArrayList<>(owned);
        handler.post(() -> listener.onSuccess(list, productType));
    }

    public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
            String productName, String productType, String developerPayload, String gameUserId,
            boolean promotionApplicable, PurchaseFlowListener listener) {
        // Cancelled unless payNextPurchase() was called, and no payment screen or activity result
        // is involved.
        if (!payNext) {
            handler.post(() -> listener.onError(IapResult.RESULT_USER_CANCELED));
            return;
        }
        payNext = false;
        PurchaseData data = addPurchase(productId, developerPayload);
        handler.post(() -> listener.onSuccess(data));
    }

    public void consumeAsync(int apiVersion, PurchaseData purchaseData, ConsumeListener listener) {
        // Succeeds even for a purchase that was never owned, and nothing reaches a store server.
        owned.remove(purchaseData);
        handler.post(() -> listener.onSuccess(purchaseData));
    }

    /** No store screen returns here: the flows above answer directly. */
    public boolean handlePurchaseData(Intent data) {
        // Always false, so a caller's activity-result path here never handles anything.
        return false;
    }

    public boolean handleLoginData(Intent data) {
        return false;
    }

    /** A test's call: the next purchase flow is paid. */
    public static void payNextPurchase() {
        payNext = true;
    }

    /** A test's call: the user is signed out of the store. */
    public static void setLoggedIn(boolean value) {
        loggedIn = value;
    }

    /** A test's call (and a paid flow's): the store holds an unconsumed purchase for the order. */
    public static PurchaseData addPurchase(String productId, String developerPayload) {
        count++;
        PurchaseData data = PurchaseData.builder()
                .purchaseData("{\"orderId\":\"ONE." + count + "\",\"productId\":\"" + productId
                        + "\",\"developerPayload\":\"" + developerPayload + "\"}")
                .signature("signature" + count).purchaseId("purchase" + count).orderId("ONE." + count)
                .developerPayload(developerPayload).build();
        owned.add(data);
        return data;
    }
}
