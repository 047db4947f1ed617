/*
 * Tests the payment flow, in which PayOrder is started with the extras a game passes, places an
 * order on the test server and starts a store-specific pay screen for a result. That screen's
 * result is fed back by hand, after which PayOrder finishes and the game receives "pay:<code>" in
 * gameEvents. When BillingClient or PurchaseClient.payNextPurchase is called first, the order ends
 * with status 10002 and "pay:-1". Without it the status stays 10001 and the game gets "pay:0". On
 * a fresh server the first order id is SDK1000001, and the next one is SDK1000002.
 */
package com.calrenor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.order.GoogleOrderStore;
import com.calrenor.base.order.OneStoreOrderStore;
import com.calrenor.base.utils.SdkSession;
import com.calrenor.base.utils.SdkTestBase;
import com.calrenor.stub.SdkServer;
import com.onestore.iap.api.AppInstaller;
import com.onestore.iap.api.PurchaseClient;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayOrderTest extends SdkTestBase {
    /**
     * This holds the PayOrder built by the latest placeOrder. pay feeds results into it, so pay
     * must follow a placeOrder call.
     */
    PayOrder order;

    @Before
    public void signInFirst() {
        signIn();
        // A signed-in user and an installed store app are the defaults;
        // backKeyCancelsAndNoUserFails and oneStoreNotInstalled each undo one of them.
        AppInstaller.setInstalled(true);
    }

    /** Starts PayOrder as the game does; the pay screen's intent once the order is placed, else null. */
    Intent placeOrder(String payWay, String productId) {
        Intent intent = new Intent(activity, PayOrder.class).putExtra("server_id", "s1").putExtra("role_id", "r1")
                .putExtra("product_id", productId).putExtra("pay_way", payWay).putExtra("ext", "");
        order = Robolectric.buildActivity(PayOrder.class, intent).setup().get();
        // The wait ends on either an early finish (a rejected order) or a started pay screen.
        // Peeking leaves the intent queued so the next line can take it.
        await(() -> order.isFinishing() || shadowOf(order).peekNextStartedActivityForResult() != null);
        return order.isFinishing() ? null : shadowOf(order).getNextStartedActivityForResult().intent;
    }

    /** Runs the pay screen and hands its result back to PayOrder. */
    <T extends Activity> T pay(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        await(a::isFinishing);
        // The pay intent doubles as the request intent so PayOrder's shadow matches the reply to
        // its pending request.
        shadowOf(order).receiveResult(intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        await(order::isFinishing);
        return a;
    }

    void assertToast(int res, String tail) {
        // The expected toast is the string resource followed by tail; for example, an empty tail,
        // or " ErrorCode:102".
        assertEquals(activity.getString(res) + tail, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googlePayMadeByTest() {
        BillingClient.payNextPurchase();
        pay(PayBillingActivity.class, placeOrder("google", "gem"));
        assertEquals("10002", server.orderStatus("SDK1000001"));
        assertToast(R.string.sdk_pay_error_success, "");
        assertEquals(List.of("pay:-1"), gameEvents);
    }

    @Test
    public void googlePayUnpaid() {
        pay(PayBillingActivity.class, placeOrder("google", "gem"));
        assertEquals("10001", server.orderStatus("SDK1000001"));
        assertEquals(List.of("pay:0"), gameEvents);
    }

    @Test
    public void googlePayUnknownOrderIsKeptForRecovery() {
        BillingClient.payNextPurchase();
        Intent next = placeOrder("google", "gem");
        // Swapping in a new server after the order is placed leaves the new server with no record
        // of SDK1000001, so confirmation fails and the purchase stays pending in GoogleOrderStore.
        server.stop();
        server = new SdkServer(0).start();
        AppConfig.getInstance().serverAddress = server.address();
        pay(PayBillingActivity.class, next);
        assertEquals("SDK1000001", GoogleOrderStore.queryPendingOrders("google", "0").get(0).sdkOrderId);
        assertEquals(List.of("pay:0"), gameEvents);
    }

    @Test
    public void googleConfirmRetriedAfterNetworkErrorThenClosedKeepsPurchaseForRecovery() {
        BillingClient.payNextPurchase();
        Intent next = placeOrder("google", "gem");
        // Nothing is expected to answer on port 1 of loopback, so confirmation meets a network
        // error and the pay screen shows a dialog.
        AppConfig.getInstance().serverAddress = "http://127.0.0.1:1";
        PayBillingActivity a = Robolectric.buildActivity(PayBillingActivity.class, next).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        // OK retries the confirmation. The retry fails again and a different dialog replaces the
        // first, and its cancel button closes the pay screen.
        first.findViewById(R.id.sdk_common_dialog_notitle_sure).performClick();
        await(() -> ShadowDialog.getLatestDialog() != first);
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_common_dialog_notitle_cancle).performClick();
        assertTrue(a.isFinishing());
        // With the real address restored, recovery confirms the purchase kept locally until the
        // pending list is empty.
        AppConfig.getInstance().serverAddress = server.address();
        GoogleOrderStore.startRecovery(activity);
        await(() -> GoogleOrderStore.queryPendingOrders("google", "0").isEmpty());
        assertEquals("10002", server.orderStatus("SDK1000001"));
    }

    @Test
    public void oneStorePayMadeByTest() {
        PurchaseClient.payNextPurchase();
        pay(PayOneActivity.class, placeOrder("onestore", "gem"));
        assertEquals("10002", server.orderStatus("SDK1000001"));
        assertEquals(List.of("pay:-1"), gameEvents);
    }

    @Test
    public void oneStoreOldPurchaseDeliveredFirst() {
        placeOrder("onestore", "gem");
        // The first order, SDK1000001, was placed but not paid, and a purchase carrying it is
        // registered. The pay screen for the second order delivers that old purchase first, shows
        // notice_old, confirms both orders and drops SDK1000001 from the OneStore store.
        PurchaseClient.addPurchase("gem", "SDK1000001");
        PurchaseClient.payNextPurchase();
        pay(PayOneActivity.class, placeOrder("onestore", "gem"));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.sdk_pay_order_notice_old)));
        assertEquals("10002", server.orderStatus("SDK1000001"));
        assertEquals("10002", server.orderStatus("SDK1000002"));
        assertFalse(OneStoreOrderStore.existsOrder("SDK1000001"));
        assertEquals(List.of("pay:-1"), gameEvents);
    }

    @Test
    public void oneStoreLoginThenPay() {
        // When the user is logged out of the store, a dialog appears. Its positive button lets the
        // payment go on, and the screen ends with -1, the value of Activity.RESULT_OK.
        PurchaseClient.setLoggedIn(false);
        PurchaseClient.payNextPurchase();
        Intent next = placeOrder("onestore", "gem");
        PayOneActivity a = Robolectric.buildActivity(PayOneActivity.class, next).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(a::isFinishing);
        assertEquals(-1, shadowOf(a).getResultCode());
    }

    @Test
    public void oneStoreNotInstalled() {
        AppInstaller.setInstalled(false);
        // When the store app is reported missing, the pay screen ends with a toast and the game
        // receives "pay:0".
        pay(PayOneActivity.class, placeOrder("onestore", "gem"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("원스토어 서비스 업데이트"));
        assertEquals(List.of("pay:0"), gameEvents);
    }

    @Test
    public void emptyProductId() {
        // An empty product id makes PayOrder finish without starting any pay screen, showing
        // ErrorCode:102.
        assertNull(placeOrder("google", ""));
        assertToast(R.string.sdk_pay_notice3, " ErrorCode:102");
        assertEquals(List.of("pay:0"), gameEvents);
    }

    @Test
    public void backKeyCancelsAndNoUserFails() {
        placeOrder("google", "gem");
        // The back key cancels the open order and the game gets "pay:4". With the session user
        // cleared, the next order is refused with ErrorCode:104 and "pay:0", in that order.
        order.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        SdkSession.userInfo = null;
        assertNull(placeOrder("google", "gem"));
        assertToast(R.string.sdk_pay_notice3, " ErrorCode:104");
        assertEquals(List.of("pay:4", "pay:0"), gameEvents);
    }
}
