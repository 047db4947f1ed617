/*
 * Places a payment order and hands it to the payment screen chosen by payWay. onCreate reads the
 * server, role and product ids, fills in a default payWay and posts them as JSON to the order
 * endpoint, with OrderSubmitCallback as the listener. OrderHandler message 100 carries the
 * server's order id and starts the Google, One Store or common payment activity for request 1000.
 * onActivityResult reports that outcome, directly or through messages 120 and 121. Errors travel
 * as message 110 with a code in arg1. The outcomes in this file are reported to the game through
 * SdkUtils.notifyPayResult before the activity finishes.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.calrenor.base.Exception.SdkException;
import com.calrenor.base.core.callback.SdkCallback;
import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.http.HttpRequest;
import com.calrenor.base.user.PlaceOrderRequestListener;
import com.calrenor.base.user.UserApi;
import com.calrenor.base.utils.SdkUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrder extends BaseActivity {
    public static final String TAG = PayOrder.class.getName();
    private final int codeError = 102;
    private final int codeFinish = 104;
    private final int codeCancel = 105;
    private final int codeStart = 101;
    private final int codeVerify = 103;
    /**
     * Counts notifyPaySuccess calls but stops at max. Example: with max 4, a fifth call leaves
     * index at 4.
     */
    private int index = 0;
    private int max = 4;
    OrderHandler handler;
    String payWay, orderId, productId;
    private String serverId, roleId, ext;

    static void onPlaceOrderFailed(PayOrder order) {
        // The code 104 shows up in the error toast and in the reported error text through message
        // 110.
        order.sendErrorCode(104);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.handler = new OrderHandler(this);
        showLoading(true);
        if (getIntent().getExtras() != null) {
            this.payWay = getIntent().getExtras().getString("pay_way");
            this.serverId = getIntent().getExtras().getString("server_id");
            this.roleId = getIntent().getExtras().getString("role_id");
            this.productId = getIntent().getExtras().getString("product_id");
            this.ext = getIntent().getExtras().getString("ext");
        }
        // All three ids are required; a missing one is reported as error code 102 and no order is
        // placed.
        if (TextUtils.isEmpty(this.serverId) || TextUtils.isEmpty(this.roleId) || TextUtils.isEmpty(this.productId)) {
            SdkUtils.log(TAG, "参数异常，无法发起支付, 服ID或角色ID或商品ID为空");
            sendErrorCode(codeError);
            return;
        }
        if (TextUtils.isEmpty(this.payWay)) {
            // Falls back to the configured default pay way, and to "google" when that is empty
            // too.
            this.payWay = TextUtils.isEmpty(AppConfig.getInstance().defaultPayWay) ? "google" : AppConfig.getInstance().defaultPayWay;
        }
        UserApi userApi = UserApi.getInstance();
        if (TextUtils.isEmpty(this.ext)) {
            this.ext = "";
        }
        SdkCallback callback = new OrderSubmitCallback(this);
        // Without stored user info the callback gets an error and no request is sent.
        if (!SdkUtils.hasUserInfo()) {
            callback.onError(new SdkException("UserInfo is null."));
            return;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("server_id", this.serverId);
            jSONObject.put("role_id", this.roleId);
            jSONObject.put("pay_way", this.payWay);
            jSONObject.put("product_id", this.productId);
            jSONObject.put("ext", this.ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response goes to PlaceOrderRequestListener, which relays it to the callback built
        // above.
        new HttpRequest("https://api-sdk.example/sdk/1.1/pay/PlacedOrder", null, new PlaceOrderRequestListener(userApi, callback)).post(jSONObject);
    }

    /**
     * Errors go through the handler as message 110 with the code in arg1, so the toast, report and
     * finish run on the handler's thread.
     */
    final void sendErrorCode(int code) {
        Message message = new Message();
        message.what = 110;
        message.arg1 = code;
        this.handler.sendMessage(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String extra;
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 1000 is the payment activity started by message 100.
        // PayOneActivity.finishWithResult is one screen that puts its text in the "message" extra.
        if (requestCode == 1000) {
            String text = "用户取消操作";
            // The default text is replaced only by an extra that is present, non-null and
            // non-empty.
            if (!(intent == null || !intent.hasExtra("message") || (extra = intent.getStringExtra("message")) == null || extra.equals(""))) {
                text = extra;
            }
            // A non-OK result, or no order id, is reported at once. Otherwise the result goes
            // through message 120 and then 121, which reports arg1 with a fixed success text.
            if (TextUtils.isEmpty(this.orderId) || RESULT_OK != resultCode) {
                SdkUtils.notifyPayResult(resultCode, text);
                finish();
                return;
            } else if (!TextUtils.isEmpty(this.orderId)) {
                Message message = new Message();
                message.what = 120;
                message.arg1 = resultCode;
                message.obj = text;
                this.handler.sendMessage(message);
                return;
            } else {
                return;
            }
        }
        // Any other request code is reported as code 4 with a cancel message.
        SdkUtils.notifyPayResult(4, "用户取消支付操作");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The cancel is reported before the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Code 4 is the same cancel code that onActivityResult uses for unknown request codes.
            SdkUtils.notifyPayResult(4, "用户取消支付操作");
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    static void notifyPaySuccess(PayOrder order, int arg1, String obj) {
        int index = order.index;
        if (index < order.max) {
            index++;
            order.index = index;
        }
        Message message = new Message();
        message.what = 121;
        message.arg1 = arg1;
        message.obj = obj;
        order.handler.sendMessage(message);
    }

    public static final class OrderHandler extends Handler {
        private WeakReference<PayOrder> activityRef;

        OrderHandler(PayOrder payOrder) {
            activityRef = new WeakReference<>(payOrder);
        }

        @Override
        public final void handleMessage(Message message) {
            PayOrder activity = this.activityRef.get();
            if (activity != null) {
                switch (message.what) {
                    case 100:
                        Intent intent = new Intent();
                        intent.putExtra("product_id", activity.productId);
                        intent.putExtra("order_id", (String) message.obj);
                        // The pay way match ignores case; any value other than google or onestore
                        // opens PayCommonActivity.
                        if (activity.payWay.equalsIgnoreCase("google")) {
                            intent.setClass(activity, PayBillingActivity.class);
                        } else if (activity.payWay.equalsIgnoreCase("onestore")) {
                            intent.setClass(activity, PayOneActivity.class);
                        } else {
                            intent.setClass(activity, PayCommonActivity.class);
                        }
                        activity.startActivityForResult(intent, 1000);
                        return;
                    case 110:
                        // An error that arrives after the activity is destroyed is dropped with no
                        // toast and no report.
                        if (activity.destroyed) {
                            return;
                        }
                        SdkUtils.showToast(activity, activity.getResources().getString(R.string.sdk_pay_notice3) + " ErrorCode:" + message.arg1);
                        // Errors are reported with result code 0, and the text carries the numeric
                        // code.
                        SdkUtils.notifyPayResult(0, " ErrorCode:" + message.arg1);
                        activity.finish();
                        return;
                    case 120:
                        PayOrder.notifyPaySuccess(activity, message.arg1, (String) message.obj);
                        return;
                    case 121:
                        SdkUtils.showToast(activity, activity.getResources().getString(R.string.sdk_pay_error_success));
                        SdkUtils.notifyPayResult(message.arg1, "支付成功，且游戏币发送成功");
                        activity.finish();
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
