/*
 * Tests the local record of purchases still awaiting server confirmation. OrderDao stores rows of
 * channel, store order id, signature and purchase JSON. GoogleOrderStore and OneStoreOrderStore
 * rebuild purchase objects from those rows, filtered by channel and a status where "0" is pending
 * and "1" is consumed. OrderRecoveryTask confirms the leftover rows with the server and logs when
 * nothing is left.
 */
package com.calrenor.base.order;

import static org.junit.Assert.*;

import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.utils.SdkTestBase;
import com.calrenor.googleplay.GooglePurchase;
import com.onestore.iap.api.PurchaseData;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OrderStoreTest extends SdkTestBase {

    /**
     * The purchaseToken is "tok-" plus the order id (GPA.1 gives "tok-GPA.1"), and the
     * developerPayload carries the SDK order id that the store reads back as sdkOrderId.
     */
    private static String googleJson(String orderId, String payload) throws Exception {
        return new JSONObject().put("orderId", orderId).put("productId", "gem_1").put("purchaseToken", "tok-" + orderId)
                .put("developerPayload", payload).toString();
    }

    private static boolean logged(String text) {
        // This scans the log messages that Robolectric captured for the given text.
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void orderDaoInsertExistsDelete() {
        assertFalse(OrderDao.existsOrder("GPA.1"));
        assertTrue(OrderDao.insertOrder("google", "GPA.1", "sig", "{}") > 0);
        assertTrue(OrderDao.existsOrder("GPA.1"));
        assertFalse(OrderDao.existsOrder(""));
        // The delete returns the number of rows removed, here 1, and the id cannot be found
        // afterwards.
        assertEquals(1, OrderDao.deleteOrder("GPA.1"));
        assertFalse(OrderDao.existsOrder("GPA.1"));
    }

    @Test
    public void googleStoreRebuildsPurchasesAndMarksConsumed() throws Exception {
        OrderDao.insertOrder("google", "GPA.1", "sig1", googleJson("GPA.1", "SDK1"));
        OrderDao.insertOrder("google", "GPA.2", "sig2", googleJson("GPA.2", "SDK2"));
        OrderDao.insertOrder("onestore", "SDK3", "sig3", "{}");
        // The onestore row is left out of the google query, so two purchases come back, in
        // insertion order.
        List<GooglePurchase> pending = GoogleOrderStore.queryPendingOrders("google", "0");
        assertEquals(2, pending.size());
        GooglePurchase first = pending.get(0);
        assertEquals("GPA.1", first.googleOrderId);
        assertEquals("SDK1", first.sdkOrderId);
        assertEquals("tok-GPA.1", first.googleToken);
        assertEquals("sig1", first.traceSignature);
        // Marking GPA.1 consumed moves it from status "0" to "1", so each status query then
        // returns one row.
        assertTrue(GoogleOrderStore.markOrderConsumed(first));
        assertEquals(1, GoogleOrderStore.queryPendingOrders("google", "0").size());
        assertEquals(1, GoogleOrderStore.queryPendingOrders("google", "1").size());
        assertEquals(1, GoogleOrderStore.deleteOrder("GPA.2"));
        assertTrue(GoogleOrderStore.queryPendingOrders("google", "0").isEmpty());
    }

    @Test
    public void oneStoreRecordRoundTrip() {
        // The arguments are the channel, SDK order id, signature, purchase JSON, purchase id and
        // store order id. The product id is read back from the JSON.
        OneStoreOrderStore.insertOneStoreOrder("onestore", "SDK7", "sig", "{\"productId\":\"gem_1\"}", "P7", "ONE.7");
        PurchaseData data = OneStoreOrderStore.queryPendingPurchases("onestore", "0").get(0);
        assertEquals("SDK7", data.getDeveloperPayload());
        assertEquals("P7", data.getPurchaseId());
        assertEquals("ONE.7", data.getOrderId());
        assertEquals("sig", data.getSignature());
        assertEquals("gem_1", data.getProductId());
        assertTrue(OneStoreOrderStore.existsOrder("SDK7"));
    }

    @Test
    public void recoveryConfirmsGoogleOrdersOnItsThreadUntilNoneIsLeft() throws Exception {
        signIn();
        String order = placeOrder("gem_1");
        // The payload is a real server order id, so recovery can confirm it and the server records
        // status 10002.
        OrderDao.insertOrder("google", "GPA.9", "sig", googleJson("GPA.9", order));
        GoogleOrderStore.startRecovery(activity);
        await(() -> GoogleOrderStore.queryPendingOrders("google", "0").isEmpty());
        assertEquals("10002", server.orderStatus(order));

        // A second run finds no pending Google rows and only logs that none are outstanding.
        new OrderRecoveryTask().run();
        assertTrue(logged("There are currently no outstanding orders. - google"));
    }

    @Test
    public void recoveryOnOneStoreChannelConfirmsOneStoreOrders() throws Exception {
        // The payChannel value selects the OneStore store for recovery. The finally block restores
        // "google" so other tests keep the default.
        AppConfig.getInstance().payChannel = "ONESTORE";
        try {
            new OrderRecoveryTask().run();
            assertTrue(logged("There are currently no outstanding orders. - onestore"));
            signIn();
            String order = placeOrder("gem_1");
            OneStoreOrderStore.insertOneStoreOrder("onestore", order, "sig", "{\"productId\":\"gem_1\"}", "P1", "ONE.1");
            new OrderRecoveryTask().run();
            // 1000000 is the confirmation code UserApiTest expects for a delivered order.
            await(() -> logged("onestore order confirmed: 1000000"));
            assertEquals("10002", server.orderStatus(order));
        } finally {
            AppConfig.getInstance().payChannel = "google";
        }
    }
}
