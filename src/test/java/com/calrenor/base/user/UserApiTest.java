/*
 * Tests UserApi and its response callbacks directly, without screens. Each call fills a Result
 * with obj, extend or error, and the test waits on it. Session state lands in SdkSession.userInfo
 * and controlInfo. The recent-user preference "recentlyuserinfos" holds loginType@#@uid@#@token.
 * Payment confirmations turn the server's header errorCode or body order_status into SDK code
 * strings such as "1000000" for a delivered order.
 */
package com.calrenor.base.user;

import static org.junit.Assert.*;

import com.calrenor.base.Exception.SdkException;
import com.calrenor.base.entity.ControlInfo;
import com.calrenor.base.entity.LoginInfo;
import com.calrenor.base.utils.AppDatabase;
import com.calrenor.base.utils.SdkSession;
import com.calrenor.base.utils.SdkTestBase;
import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.GooglePurchase;
import com.onestore.iap.api.PurchaseData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest extends SdkTestBase {

    @Test
    public void fetchLoginOnOffFillsControlInfo() {
        Result result = new Result();
        UserApi.getInstance().fetchLoginOnOff(result);
        result.await();
        assertTrue(result.obj instanceof ControlInfo);
        // The server's switches arrive as strings: "1" for VK and email, "0" for Facebook.
        assertEquals("1", SdkSession.controlInfo.login_type_onoff_vk);
        assertEquals("0", SdkSession.controlInfo.login_type_onoff_facebook);
        assertEquals("1", SdkSession.controlInfo.login_type_onoff_email);
        Result noSwitches = new Result();
        // A successful reply with an empty body leaves "" as the result object.
        new UserLoginCallback(UserApi.getInstance(), noSwitches).onResponse("{\"header\":{\"errorCode\":200},\"body\":{}}");
        assertEquals("", noSwitches.obj);
    }

    @Test
    public void anonymousLoginThenAutoLoginThenRefusedLogin() {
        LoginInfo user = signIn();
        assertSame(SdkSession.userInfo, user);
        assertTrue(SdkUtils.hasUserInfo());
        // An anonymous sign-in is stored with loginType 1.
        assertEquals("1@#@" + user.uid + "@#@" + user.token, SdkUtils.getPreference("recentlyuserinfos", ""));

        Result auto = new Result();
        UserApi.getInstance().login(auto);
        auto.await();
        assertEquals(user.uid, SdkSession.userInfo.uid);
        // A successful auto login reports extend "0".
        assertEquals("0", auto.extend);

        // A stale token is refused. The result object is null, the session keeps the uid but gets
        // status "fail" and 100010, and the stored record is cleared.
        SdkUtils.putPreference("recentlyuserinfos", "1@#@" + user.uid + "@#@stale");
        Result refused = new Result();
        UserApi.getInstance().login(refused);
        refused.await();
        assertNull(refused.obj);
        assertEquals("fail", SdkSession.userInfo.status);
        assertEquals("100010", SdkSession.userInfo.errorCode);
        assertEquals(user.uid, SdkSession.userInfo.uid);
        assertFalse(SdkUtils.hasUserInfo());

        // An empty token is refused with the same 100010.
        SdkUtils.putPreference("recentlyuserinfos", "1@#@" + user.uid + "@#@");
        Result noToken = new Result();
        UserApi.getInstance().login(noToken);
        noToken.await();
        assertEquals("100010", SdkSession.userInfo.errorCode);
    }

    @Test
    public void platformLoginAndPostLogin() throws Exception {
        Result result = new Result();
        UserApi.getInstance().loginWithPlatform(3, "vk", "vk-token", "Ivan", "777", result);
        result.await();
        assertEquals("vk", SdkSession.userInfo.platform);
        assertEquals("Ivan", SdkSession.userInfo.username);
        // The session stores loginType 2 even though 3 was passed as the first argument.
        assertEquals(2, SdkSession.userInfo.loginType);
        String uid = SdkSession.userInfo.uid;

        Result again = new Result();
        // Logging in again with the same third_uid but another token returns the same uid and
        // rewrites the record with type 2.
        UserApi.getInstance().postLogin("", new JSONObject().put("user_type", 2).put("platform", "vk")
                .put("platform_token", "other").put("third_uid", "777"), again);
        again.await();
        assertEquals(uid, SdkSession.userInfo.uid);
        assertEquals(2 + "@#@" + uid + "@#@" + SdkSession.userInfo.token, SdkUtils.getPreference("recentlyuserinfos", ""));
    }

    @Test
    public void fetchUserRelationReplacesUserWithLinkedAccounts() throws Exception {
        Result noUser = new Result();
        // Without a session user, the Result is completed at once with an SdkException, so no
        // await is needed.
        UserApi.getInstance().fetchUserRelation(new JSONObject(), noUser);
        assertTrue(noUser.done);
        assertTrue(noUser.error instanceof SdkException);

        LoginInfo before = signIn();
        Result result = new Result();
        UserApi.getInstance().fetchUserRelation(new JSONObject().put("platform", "vk").put("platform_token", "t")
                .put("uname", "ivan@vk").put("sns_nick_name", "Ivan"), result);
        result.await();
        // The call puts a new LoginInfo in the session that keeps the old uid as previousUid and
        // lists one bound linked account.
        assertNotSame(before, SdkSession.userInfo);
        assertEquals(before.uid, SdkSession.userInfo.previousUid);
        assertEquals(1, SdkSession.userInfo.linkedAccounts.size());
        assertEquals("ivan@vk", SdkSession.userInfo.linkedAccounts.get(0).username);
        assertTrue(SdkSession.userInfo.linkedAccounts.get(0).bound);
    }

    @Test
    public void confirmMapsOrderStatusToSdkCodes() throws Exception {
        signIn();
        String order = placeOrder("gem_1");
        String json = new JSONObject().put("orderId", "GPA.1").put("productId", "gem_1").put("purchaseToken", "tok")
                .put("developerPayload", order).toString();
        Result delivered = new Result();
        UserApi.getInstance().confirmGooglePay(new GooglePurchase("inapp", json, "sig"), 2, delivered);
        assertEquals("1000000", delivered.await().obj);
        assertEquals("10002", server.orderStatus(order));

        Result unknown = new Result();
        // Swapping the payload for an order id the server does not know gives "1000100".
        UserApi.getInstance().confirmGooglePay(new GooglePurchase("inapp", json.replace(order, "SDK9"), "sig"), 1, unknown);
        assertEquals("1000100", unknown.await().obj);

        // The purchase names gem_2 while its order was placed for gem_1, so confirmation gives
        // "1000005".
        PurchaseData mismatch = PurchaseData.builder().purchaseData("{\"productId\":\"gem_2\"}").signature("sig")
                .purchaseId("p1").orderId("ONE.1").developerPayload(placeOrder("gem_1")).build();
        Result wrongProduct = new Result();
        UserApi.getInstance().confirmOnestorePay(mismatch, 1, wrongProduct);
        assertEquals("1000005", wrongProduct.await().obj);
    }

    @Test
    public void confirmReplyCodes() {
        // Each first string completes the header's errorCode and may add a body. For example,
        // "100014}" makes {"body":{},"header":{"errorCode":100014}}, which maps to "1000006". With
        // 200, order_status 10004 maps to "1000006", 10005 maps to "1000012", and a "fail" status
        // maps to "1000100".
        String[][] cases = {{"100014}", "1000006"}, {"100012}", "1000004"}, {"100013}", "1000100"},
                {"200},\"body\":{\"status\":\"success\",\"order_status\":10004}", "1000006"},
                {"200},\"body\":{\"status\":\"success\",\"order_status\":10005}", "1000012"},
                {"200},\"body\":{\"status\":\"fail\"}", "1000100"}};
        for (String[] c : cases) {
            Result result = new Result();
            new PayConfirmCallback(UserApi.getInstance(), result).onResponse("{\"body\":{},\"header\":{\"errorCode\":" + c[0] + "}");
            // The reply fragment serves as the assertion message, so a failure names the case.
            assertEquals(c[0], c[1], result.obj);
        }
    }

    @Test
    public void fetchOrderListPagesAndEmptyPage() throws Exception {
        Result noUser = new Result();
        UserApi.getInstance().fetchOrderList(1, noUser);
        assertTrue(noUser.error instanceof SdkException);

        signIn();
        placeOrder("gem_1");
        String newest = placeOrder("gem_2");
        Result first = new Result();
        UserApi.getInstance().fetchOrderList(1, first);
        // Page 1 comes back with a limit of 30 and the newest order first. Asking for page 2 with
        // only two orders leaves the result object null.
        AppDatabase page = (AppDatabase) first.await().obj;
        assertEquals(1, page.page);
        assertEquals(30, page.pageLimit);
        assertEquals(2, page.orders.size());
        assertEquals(newest, page.orders.get(0).order_id);
        assertEquals("gem_2", page.orders.get(0).product_id);

        Result second = new Result();
        UserApi.getInstance().fetchOrderList(2, second);
        second.await();
        assertNull(second.obj);
    }

    @Test
    public void emailCallbacksHandOnStatusOrError() {
        Result sent = new Result();
        // The send status, 3, becomes the result object as an integer.
        new EmailSendCallback(UserApi.getInstance(), sent).onResponse("{\"header\":{\"errorCode\":200},\"body\":{\"status\":\"success\",\"send_email_status\":3}}");
        assertEquals(3, sent.obj);
        Result verified = new Result();
        new EmailVerifyCallback(UserApi.getInstance(), verified).onResponse("{\"header\":{\"errorCode\":100030,\"errorMsg\":\"late\"},\"body\":{}}");
        // On an error, the code goes to obj and the message to extend.
        assertEquals("100030late", verified.obj + verified.extend);
    }

    @Test
    public void urlEncodeAndParseUserInfo() {
        // A space becomes + and & becomes %26. A null input gives "".
        assertEquals("a+b%26c", UserApi.urlEncode("a b&c"));
        assertEquals("", UserApi.urlEncode(null));
        UserApi.parseUserInfo("{\"uid\":\"9\",\"token\":\"t\",\"nickname\":\"n\",\"email\":\"e@x\",\"history_user_onoff_control\":\"1\","
                + "\"muti_info\":[{\"platform\":\"vk\",\"uname\":null,\"nick_name\":\"V\"}]}");
        // The username is taken from email, and a null uname in muti_info becomes "".
        assertEquals("e@x", SdkSession.userInfo.username);
        assertEquals("", SdkSession.userInfo.linkedAccounts.get(0).username);
        assertTrue(SdkSession.controlInfo.getHistory_user_onoff_control());
        LoginInfo kept = SdkSession.userInfo;
        // Input that is not valid JSON leaves the current session user in place.
        UserApi.parseUserInfo("not json");
        assertSame(kept, SdkSession.userInfo);
    }
}
