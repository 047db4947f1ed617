/*
 * Runs one One Store in-app purchase for the product id and order id passed in the intent.
 * onCreate checks both ids, the installed One Store service and the app id resource, then creates
 * PurchaseClient and connects it. The listener fields, each built with this activity, carry later
 * steps through the static helpers: billing check, purchase query, login dialog, matching of an
 * owned purchase, consume. Server confirmation goes through verifyPurchase. PurchaseHandler turns
 * message codes into a finished result or a retry dialog. Failures end through failWithMessage or
 * showToastAndClose, and both of them finish the activity.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.calrenor.base.order.OneStoreOrderStore;
import com.calrenor.base.user.UserApi;
import com.calrenor.base.utils.SdkUtils;
import com.onestore.iap.api.AppInstaller;
import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PayOneActivity extends BaseActivity {
    final String TAG = getClass().getSimpleName();
    private String appId;
    /**
     * Set true just before an already-owned purchase is sent for verification again in
     * onLoadPurchaseInApp.
     */
    AtomicBoolean purchasing = new AtomicBoolean(false);
    PurchaseHandler handler;
    PurchaseClient purchaseClient;
    String productId;
    /**
     * getString returns null for a missing extra, and the check in onCreate treats that the same
     * as an empty string.
     */
    String orderId = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d(this.TAG, "onCreate()");
        if (getIntent().getExtras() != null) {
            this.orderId = getIntent().getExtras().getString("order_id");
           this.productId = getIntent().getExtras().getString("product_id");
        }
        // Both ids are required; isEmpty catches null from a missing extra as well as "".
        if (TextUtils.isEmpty(this.productId) || TextUtils.isEmpty(this.orderId)) {
            String str = "Please put product id and order id.";
            SdkUtils.log(this.TAG, str);
            failWithMessage(str);
            return;
        }
        // Check whether the One Store is installed or not.
        if (!AppInstaller.isInstalledOneStoreService(this)) {
            showInstallOneStoreNotice();
            return;
        } else {
            // The app id is a string resource looked up by name through SdkUtils.getResId; an
            // empty value stops the flow below.
            this.appId = getString(SdkUtils.getResId("string", "sdk_one_app_id"));
            if (TextUtils.isEmpty(this.appId)) {
                String str2 = "Please set app id in config.xml.";
                SdkUtils.log(this.TAG, str2);
                failWithMessage(str2);
                return;
            }
            // The handler and client are created only after every check has passed, so
            // purchaseClient stays null on the early-return paths. The null checks in the later
            // methods and in onDestroy rely on that.
            this.handler = new PurchaseHandler(this);
            this.purchaseClient = new PurchaseClient(this, this.appId);
            this.purchaseClient.connect(this.serviceConnectionListener);
        }
    }

    /**
     * These listener fields are initialised when the instance is constructed, before onCreate
     * runs, and each one keeps a reference to this activity.
     */
    private PurchaseClient.ServiceConnectionListener serviceConnectionListener = new BillingServiceListener(this);

    PurchaseClient.BillingSupportedListener billingSupportedListener = new BillingSupportedCallback(this);

    PurchaseClient.QueryPurchaseListener queryPurchaseListener = new QueryPurchaseCallback(this);

    private PurchaseClient.PurchaseFlowListener purchaseFlowListener = new PurchaseFlowCallback(this);

    PurchaseClient.ConsumeListener consumeListener = new PayOneConsumeListener(this);

    private PurchaseClient.QueryProductsListener queryProductsListener = new QueryProductsCallback(this);

    PurchaseClient.LoginFlowListener loginFlowListener = new LoginFlowCallback(this);

    final void verifyPurchase(PurchaseData purchaseData, int requestFrom) {
        // requestFrom is passed both to the server call and to the callback; onLoadPurchaseInApp
        // passes 2 when it re-verifies a purchase the user already owns.
        UserApi.getInstance().confirmOnestorePay(purchaseData, requestFrom, new PayOneConsumeCallback(this, purchaseData, requestFrom));
    }

    final void buyProduct(String productId) {
        Log.d(this.TAG, "buyProduct() - productId:" + productId + " productType: " + IapEnum.ProductType.IN_APP.getType());
        if (this.purchaseClient == null) {
            Log.d(this.TAG, "PurchaseClient is not initialized");
            showToastAndClose("PurchaseClient is not initialized. - buyProduct");
            return;
        }
        showLoading(true);
        // API version 5; request code 2001 is the one onActivityResult routes to
        // handlePurchaseData, and the order id is sent along with the purchase. The outcome
        // arrives at purchaseFlowListener.
        this.purchaseClient.launchPurchaseFlowAsync(5, this, 2001, productId, "", IapEnum.ProductType.IN_APP.getType(), this.orderId, "", false, this.purchaseFlowListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(this.TAG, "onDestroy()");
        if (this.purchaseClient == null) {
            Log.d(this.TAG, "PurchaseClient is not initialized");
            return;
        }
        // Releases the connection that was made in onCreate; skipped when the client was never
        // created because a check failed.
        this.purchaseClient.terminate();
    }

    final void showInstallOneStoreNotice() {
        String str = "원스토어 서비스 업데이트 후 구매가 가능합니다.\n원스토어 서비스 설치 후 구매가 가능합니다.";
        // Only an English line goes to the log, while the user-facing notice goes through
        // failWithMessage, which sets a cancel result and closes.
        SdkUtils.log(this.TAG, "Please install One Store.");
        failWithMessage(str);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Hides the loading indicator for every result, including cancels and unknown request
        // codes.
        showLoading(false);
        Log.e(this.TAG, "onActivityResult resultCode " + resultCode);
        // 1001 is the login flow and 2001 is the purchase flow. The intent reaches the client only
        // on RESULT_OK. Any other result code is logged as a cancel.
        if (requestCode != 1001) {
            if (requestCode == 2001) {
                if (resultCode == RESULT_OK) {
                    // Pass on the activity result to the helper for handling
                    if (!this.purchaseClient.handlePurchaseData(intent)) {
                        Log.e(this.TAG, "onActivityResult handlePurchaseData false ");
                    }
                } else {
                    Log.e(this.TAG, "onActivityResult user canceled");
                }
            }
        } else if (resultCode == RESULT_OK) {
            // Pass on the activity result to the helper for handling
            if (!this.purchaseClient.handleLoginData(intent)) {
                Log.e(this.TAG, "onActivityResult handleLoginData false ");
            } else {
                return;
            }
        } else {
            Log.e(this.TAG, "onActivityResult user canceled");
        }
    }

    /**
     * The "message" extra is what PayOrder.onActivityResult reads as the text it reports for
     * request 1000.
     */
    final void finishWithResult(int resultCode, String message) {
        Intent intent = new Intent();
        intent.putExtra("message", message);
        setResult(resultCode, intent);
        close();
    }

    final void failWithMessage(String message) {
        SdkUtils.log(this.TAG, "**** One Bill Error: " + message);
        // Sets RESULT_CANCELED with the message, then shows it as a toast; both paths call close.
        finishWithResult(RESULT_CANCELED, message);
        showToastAndClose(message);
    }

    final void showToastAndClose(String message) {
        SdkUtils.showToast(getApplicationContext(), message);
        close();
    }

    final void close() {
        showLoading(false);
        finish();
    }

    /**
     * Shows the loading indicator and asks for billing support with API version 5; the answer goes
     * to billingSupportedListener.
     */
    static void checkBillingSupportedAndLoadPurchases(PayOneActivity activity) {
        Log.d(activity.TAG, "checkBillingSupportedAndLoadPurchases()");
        if (activity.purchaseClient == null) {
            activity.failWithMessage("PurchaseClient is not initialized.");
            Log.d(activity.TAG, "PurchaseClient is not initialized");
            return;
        }
        activity.showLoading(true);
        activity.purchaseClient.isBillingSupportedAsync(5, activity.billingSupportedListener);
    }

    static void loadPurchase(PayOneActivity activity) {
        Log.i(activity.TAG, "loadPurchase() :: productType - " + IapEnum.ProductType.IN_APP.getType());
        if (activity.purchaseClient == null) {
            Log.e(activity.TAG, "PurchaseClient is not initialized");
            activity.showToastAndClose("PurchaseClient is not initialized");
            return;
        }
        activity.showLoading(true);
        // Queries owned in-app purchases with API version 5; the list goes to
        // queryPurchaseListener, which can feed onLoadPurchaseInApp.
        activity.purchaseClient.queryPurchasesAsync(5, IapEnum.ProductType.IN_APP.getType(), activity.queryPurchaseListener);
    }

    static void loadLoginFlow(PayOneActivity activity) {
        Log.d(activity.TAG, "loadLoginFlow()");
        // Returns without closing when the client is missing, unlike the other helpers.
        if (activity.purchaseClient == null) {
            Log.d(activity.TAG, "PurchaseClient is not initialized");
            return;
        }
        PayOneLoginClickListener confirmListener = new PayOneLoginClickListener(activity);
        // Posted with runOnUiThread, so the confirmation dialog is created on the main thread
        // whichever thread calls this.
        activity.runOnUiThread(new LoginDialogRunnable(activity,
                "원스토어 계정 정보를 확인 할 수 없습니다. 로그인 하시겠습니까?",
                confirmListener));
    }

    // An unconsumed purchase of the same product is verified again instead of buying it anew.
    static void onLoadPurchaseInApp(PayOneActivity activity, List<PurchaseData> list) {
        Log.i(activity.TAG, "onLoadPurchaseInApp() :: purchaseDataList - " + list.toString());
        PurchaseData found = null;
        // The product id match ignores case and the first match wins; an empty list falls through
        // to a new purchase.
        for (PurchaseData data : list) {
            if (activity.productId.equalsIgnoreCase(data.getProductId())) {
                found = data;
                break;
            }
        }
        if (found != null) {
            SdkUtils.showToast(activity, activity.getResources().getString(R.string.sdk_pay_order_notice_old));
            // The local order record is written only if its developer payload is not already
            // stored, so a repeated recovery of the same purchase adds no duplicate.
            if (!OneStoreOrderStore.existsOrder(found.getDeveloperPayload())) {
                OneStoreOrderStore.insertOneStoreOrder("onestore", found.getDeveloperPayload(), found.getSignature(), found.getPurchaseData(),
                        found.getPurchaseId(), found.getOrderId());
            }
            activity.purchasing.set(true);
            activity.verifyPurchase(found, 2);
            return;
        }
        activity.buyProduct(activity.productId);
    }

    static void consumeItem(PayOneActivity activity, PurchaseData data) {
        Log.e(activity.TAG,
                "consumeItem() :: getProductId - " + data.getProductId() + " getPurchaseId -" + data.getPurchaseId());
        PurchaseClient client = activity.purchaseClient;
        if (client == null) {
            Log.d(activity.TAG, "PurchaseClient is not initialized");
            activity.showToastAndClose("PurchaseClient is not initialized. - consumeItem");
            return;
        }
        // API version 5; the result goes to consumeListener.
        client.consumeAsync(5, data, activity.consumeListener);
    }

    public static final class PurchaseHandler extends Handler {
        private WeakReference<PayOneActivity> activityRef;

        public PurchaseHandler(PayOneActivity payOneActivity) {
            activityRef = new WeakReference<>(payOneActivity);
        }

        @Override
        public final void handleMessage(Message message) {
            PayOneActivity activity = this.activityRef.get();
            if (activity != null) {
                int i = message.what;
                if (i == 1) {
                    // arg1 1000000 or 1000002 gives RESULT_OK and 1000006 gives result code 1, a
                    // value the caller treats as neither OK nor cancel. Any other arg1 leaves the
                    // activity open.
                    if (message.arg1 == 1000000 || message.arg1 == 1000002) {
                        activity.finishWithResult(RESULT_OK, "订单验证成功，正在发钻中。。。");
                    } else if (message.arg1 == 1000006) {
                        SdkUtils.showToast(activity, activity.getResources().getString(R.string.sdk_pay_google_notice_4));
                        activity.finishWithResult(1, "商品交易订单Google验证未通过");
                    }
                } else if (i == 2) {
                    // Message 2 is the plain failure path: a toast, then RESULT_CANCELED.
                    SdkUtils.showToast(activity, activity.getResources().getString(R.string.sdk_pay_error_fail));
                    activity.finishWithResult(RESULT_CANCELED, "支付失败");
                } else if (i == 3) {
                    activity.showLoading(false);
                    // Message 3 must carry the PurchaseData in obj; it and arg1 are handed to the
                    // retry listener, so a retry can repeat the same request.
                    final PurchaseData purchaseData = (PurchaseData) message.obj;
                    final int arg1 = message.arg1;
                    final AlertDialog create = new AlertDialog.Builder(activity).create();
                    // show() comes before setContentView because an AlertDialog installs its own
                    // layout when shown, so the custom layout has to be set afterwards. The
                    // findViewById calls below depend on it.
                    create.show();
                    create.setContentView(R.layout.sdk_common_dialog_notitle);
                    // Neither back nor an outside touch closes the dialog, so the user must pick
                    // retry or close.
                    create.setCanceledOnTouchOutside(false);
                    create.setCancelable(false);
                    TextView textView = (TextView) create.findViewById(R.id.sdk_common_dialog_notitle_sure);
                    textView.setText(activity.getResources().getString(R.string.sdk_pay_google_notice_alert_retry));
                    textView.setOnClickListener(new PayOneRetryClickListener(activity, create, purchaseData, arg1));
                    TextView textView2 = (TextView) create.findViewById(R.id.sdk_common_dialog_notitle_cancle);
                    textView2.setText(activity.getResources().getString(R.string.sdk_pay_google_notice_alert_close));
                    textView2.setOnClickListener(new DialogCancelClickListener(activity, create));
                    ((TextView) create.findViewById(R.id.sdk_common_dialog_notitle_content)).setText(activity.getResources().getString(R.string.sdk_pay_notice6));
                } else if (i ==103) {
                    // Message 103 only shows a toast; the activity stays open.
                    SdkUtils.showToast(activity, activity.getResources().getString(R.string.sdk_pay_error_success));
                }
            }
        }
    }
}
