/*
 * Google Play purchase screen, with a main-looper Handler served by this activity. onCreate starts
 * the billing flow. An OK update becomes a GooglePurchase that the server confirms through
 * PayBillingConsumeCallback; anything else becomes message 2. Messages 100 and 3 carry that
 * GooglePurchase in obj.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.calrenor.base.order.OrderDao;
import com.calrenor.base.user.UserApi;
import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.GooglePurchase;

import org.json.JSONException;

/**
 * Buys the "product_id" extra for the "order_id" extra through Google Play, confirms the purchase
 * with the server and consumes it. Like PayOneActivity it finishes with a "message" extra that
 * PayOrder reads back.
 */
public class PayBillingActivity extends BaseActivity implements BillingClient.PurchasesUpdatedListener, Handler.Callback {
    final String TAG = "PayBillingActivity";
    /**
     * Bound to the main looper, so messages sent from billing or network callbacks run
     * handleMessage on the UI thread.
     */
    Handler handler;
    BillingClient billingClient;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.handler = new Handler(Looper.getMainLooper(), this);
        showLoading(true);
        this.billingClient = new BillingClient(this, this);
        // The order id travels as the developer payload and comes back as GooglePurchase.sdkOrderId.
        this.billingClient.launchBillingFlow(this, getIntent().getStringExtra("product_id"), getIntent().getStringExtra("order_id"));
    }

    @Override
    public void onPurchasesUpdated(int responseCode, String originalJson, String signature) {
        SdkUtils.log(TAG, "onPurchasesUpdated: " + responseCode);
        try {
            // Only BillingClient.OK is confirmed; cancels, errors and a JSONException from parsing
            // the purchase all end in message 2.
            if (responseCode == BillingClient.OK) {
                confirm(new GooglePurchase("inapp", originalJson, signature));
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.sendEmptyMessage(2);
    }

    final void confirm(GooglePurchase purchase) {
        // Shown again because a retry from the message 3 dialog comes here after the bar was
        // hidden.
        showLoading(true);
        UserApi.getInstance().confirmGooglePay(purchase, 0, new PayBillingConsumeCallback(this, purchase));
    }

    /**
     * Keeps the purchase in the "orders" table (status "0") for OrderRecoveryTask.
     */
    static void savePurchaseOrder(GooglePurchase purchase) {
        // Here it runs when the player closes the retry dialog, leaving the purchase unconsumed.
        OrderDao.insertOrder("google", purchase.googleOrderId, purchase.traceSignature, purchase.traceData);
    }

    final void finishWithResult(int resultCode, String message) {
        setResult(resultCode, new Intent().putExtra("message", message));
        showLoading(false);
        finish();
    }

    /**
     * what 100 consumes the confirmed purchase and finishes RESULT_OK, 2 fails with result 0, 3
     * offers to confirm again or close (keeping the purchase for OrderRecoveryTask).
     */
    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 100) {
            // Reached after the server confirmed the purchase; consuming it lets the product be
            // bought again, then the screen ends with RESULT_OK.
            this.billingClient.consumeAsync(((GooglePurchase) message.obj).googleToken,
                    (code, token) -> finishWithResult(RESULT_OK, "支付成功，且游戏币发送成功"));
        } else if (message.what == 2) {
            SdkUtils.showToast(this, getResources().getString(R.string.sdk_pay_error_fail));
            // RESULT_CANCELED is 0, the failure code the caller receives.
            finishWithResult(RESULT_CANCELED, "支付失败");
        } else if (message.what == 3) {
            showLoading(false);
            GooglePurchase purchase = (GooglePurchase) message.obj;
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            // show() must come before setContentView: an AlertDialog installs its own content when
            // first shown, which would replace a layout set earlier.
            dialog.show();
            dialog.setContentView(R.layout.sdk_common_dialog_notitle);
            dialog.setCanceledOnTouchOutside(false);
            // Neither back nor an outside tap can dismiss it, so the player must retry or close.
            dialog.setCancelable(false);
            TextView retry = (TextView) dialog.findViewById(R.id.sdk_common_dialog_notitle_sure);
            retry.setText(R.string.sdk_pay_google_notice_alert_retry);
            retry.setOnClickListener(v -> {
                dialog.dismiss();
                confirm(purchase);
            });
            TextView close = (TextView) dialog.findViewById(R.id.sdk_common_dialog_notitle_cancle);
            close.setText(R.string.sdk_pay_google_notice_alert_close);
            close.setOnClickListener(v -> {
                dialog.dismiss();
                // The purchase is stored unconsumed, and the screen finishes without a result of
                // its own, so the caller gets the default RESULT_CANCELED.
                savePurchaseOrder(purchase);
                finish();
            });
            ((TextView) dialog.findViewById(R.id.sdk_common_dialog_notitle_content)).setText(R.string.sdk_pay_notice6);
        }
        // Every message is reported as handled, including unknown ones.
        return true;
    }
}
