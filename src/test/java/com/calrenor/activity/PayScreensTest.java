/*
 * Tests the pay screens on their own against the test server: the web pay page with its loading
 * view and sms hand-off, the order history that loads another page when scrolled to its end, and
 * the game shop list whose image loading pauses while scrolling. Each test signs in first so
 * orders can be placed through the base class's placeOrder.
 */
package com.calrenor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.calrenor.base.utils.SdkTestBase;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayScreensTest extends SdkTestBase {

    @Before
    public void signInFirst() {
        signIn();
    }

    private String placeOrder() throws Exception {
        return placeOrder("gold_60");
    }

    @Test
    public void webPayOpensOrderPageAndSmsLeaves() throws Exception {
        String orderId = placeOrder();
        // The product and order ids are expected to come back as query parameters of the page URL,
        // in that order.
        Intent intent = new Intent(activity, PayCommonActivity.class).putExtra("product_id", "gold_60").putExtra("order_id", orderId);
        PayCommonActivity pay = Robolectric.buildActivity(PayCommonActivity.class, intent).setup().get();
        String url = shadowOf(pay.webView).getLastLoadedUrl();
        assertEquals(server.address() + "/sdk/1.1/pay/web?order_id=" + orderId + "&product_id=gold_60", url);
        // The page is fetched from the test server to check that it names the order.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes()).contains("Order " + orderId));
        }
        WebViewClient client = shadowOf(pay.webView).getWebViewClient();
        client.onPageStarted(pay.webView, url, null);
        // The loading view is the second child of the content root. It is shown when a page starts
        // and hidden when it finishes.
        View loading = ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(1);
        assertEquals(View.VISIBLE, loading.getVisibility());
        client.onPageFinished(pay.webView, url);
        assertEquals(View.GONE, loading.getVisibility());

        // An sms: URL is handed to another activity (the method returns true), and the web view
        // keeps the last page it loaded.
        assertTrue(client.shouldOverrideUrlLoading(pay.webView, "sms:10086"));
        assertEquals("sms:10086", shadowOf(pay).getNextStartedActivity().getDataString());
        assertEquals(url, shadowOf(pay.webView).getLastLoadedUrl());
        pay.finish();
        // Closing the page without paying leaves result code 4 with a message in the result data.
        assertEquals(4, shadowOf(pay).getResultCode());
        assertEquals("Payment page closed", shadowOf(pay).getResultIntent().getStringExtra("message"));
    }

    @Test
    public void historyShowsThirtyThenThirtyOne() throws Exception {
        // With 31 orders, the first page shows 30. Selecting row 29, the last row of that page,
        // loads the next page, bringing the count to 31.
        for (int i = 0; i < 31; i++) placeOrder();
        PayHistoryActivity history = Robolectric.buildActivity(PayHistoryActivity.class).setup().get();
        await(() -> history.adapter != null);
        assertEquals(30, history.listView.getCount());
        history.listView.setSelection(29);
        await(() -> history.listView.getCount() == 31);
    }

    @Test
    public void emptyHistoryShowsNoData() {
        PayHistoryActivity history = Robolectric.buildActivity(PayHistoryActivity.class).setup().get();
        await(() -> history.adapter != null);
        assertEquals(View.VISIBLE, history.findViewById(R.id.sdk_pay_history_nodata).getVisibility());
        history.findViewById(R.id.sdk_common_head_left).performClick();
        assertTrue(history.isFinishing());
    }

    @Test
    public void shopListsPausesAndBuys() {
        Intent intent = new Intent(activity, PayGameShopActivity.class).putExtra("server_id", "s1").putExtra("role_id", "r1");
        PayGameShopActivity shop = Robolectric.buildActivity(PayGameShopActivity.class, intent).setup().get();
        await(() -> shop.recyclerView.getChildCount() >= 2);
        ImageView image = (ImageView) shop.recyclerView.getChildAt(1).findViewById(R.id.sdk_pay_game_shop_item_image);
        // The image's tag holds the Glide Request the adapter started for it.
        assertTrue(image.getTag() instanceof Request);
        await(() -> image.getDrawable() != null);
        // Glide requests for the shop are paused while the list scrolls and resumed when scrolling
        // stops.
        shop.recyclerView.smoothScrollBy(0, 40);
        assertTrue(Glide.with(shop).isPaused());
        shop.recyclerView.stopScroll();
        assertFalse(Glide.with(shop).isPaused());
        // Clicking row 1 starts PayOrder with that item's product, gold_300, and the shop's server
        // id.
        shop.recyclerView.getChildAt(1).performClick();
        Intent order = shadowOf(shop).getNextStartedActivity();
        assertEquals(PayOrder.class.getName(), order.getComponent().getClassName());
        assertEquals("gold_300", order.getStringExtra("product_id"));
        assertEquals("s1", order.getStringExtra("server_id"));
    }
}
