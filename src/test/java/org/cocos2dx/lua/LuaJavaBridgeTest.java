/*
 * Tests the Lua-Java bridge of AppActivity under Robolectric. JSON calls sent through
 * callPlatformFunc should open the right screens with the right extras, and results produced by
 * the SDK should come back to Lua as messages in Cocos2dxLuaJavaBridge.calls, each starting with a
 * listener id and "GLThread". On top of the SDK setup from SdkTestBase, each test builds a game
 * activity, points the bridge's static context at it by reflection and empties the message queue.
 * started and screen read the intents the game launched; lua waits up to five seconds for the next
 * message and checks how it starts.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.calrenor.base.utils.*;

import java.util.concurrent.*;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LuaJavaBridgeTest extends SdkTestBase {
    AppActivity game;

    @Before
    public void startGame() throws Exception {
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // A new process loads LuaJavaBridge after the game starts; Robolectric keeps it loaded between tests.
        java.lang.reflect.Field f = LuaJavaBridge.class.getDeclaredField("mContext");
        // The field is private, hence reflection; calls must start their screens from this test's
        // activity for started() to see them.
        f.setAccessible(true);
        f.set(null, game);
        // Emptied so that messages left by earlier tests cannot satisfy lua().
        Cocos2dxLuaJavaBridge.calls.clear();
    }

    static void call(String json) { LuaJavaBridge.callPlatformFunc(json.replace('\'', '"')); }
    /**
     * Consumes the next started intent and gives null when there is none, which a later test
     * asserts.
     */
    Intent started() { return shadowOf(game).getNextStartedActivity(); }
    String screen() { return started().getComponent().getShortClassName(); }
    static void lua(String expect) throws Exception {
        String s = Cocos2dxLuaJavaBridge.calls.poll(5, TimeUnit.SECONDS);
        // The match is on a prefix only, so a caller can pass partial JSON such as a uid without
        // its closing brace; listener 0 is expected, and the last test puts it back to 0.
        assertTrue(s, s.startsWith("0 GLThread " + expect.replace('\'', '"')));
    }

    @Test
    public void loginOpensLoginScreenOrAutoLogin() {
        call("{'func':'login'}");
        // Peeked rather than consumed, so screen() on the next line still reads the same intent.
        assertEquals("0", shadowOf(game).peekNextStartedActivity().getStringExtra("uitype"));
        assertEquals(".LoginActivity", screen());
        // With a recent user stored, the same login call goes to auto login instead of the login
        // screen.
        SdkUtils.putPreference("recentlyuserinfos", "1@#@10001@#@t");
        call("{'func':'login'}");
        assertEquals(".UserAutoLogin", screen());
    }

    @Test
    public void geiqianTakesRoleFromSetUserInfo() {
        call("{'func':'setUserInfo','server_id':'s1','role_id':'r1'}");
        // The server id comes from this call (s2 rather than s1), while the role r1 is filled in
        // from setUserInfo.
        call("{'func':'geiqian','server_id':'s2','product_id':'p1','pay_way':'google','ext':'x'}");
        Intent i = started();
        assertEquals(".PayOrder", i.getComponent().getShortClassName());
        String got = "";
        for (String k : new String[] {"server_id", "role_id", "product_id", "pay_way", "ext"}) got += i.getStringExtra(k) + " ";
        assertEquals("s2 r1 p1 google x ", got);
    }

    @Test
    public void sdkResultsReachLua() throws Exception {
        signIn();
        // Calling the callback directly shows that a login result is relayed to Lua with the
        // user's uid.
        SdkSession.sdkInterface.loginCallback(SdkSession.userInfo);
        lua("{'func':'login','uid':'" + SdkSession.userInfo.uid);
        SdkUtils.notifyPayResult(-1, "ok");
        lua("{'func':'pay','code':-1,'msg':'ok'}");
        // -2 and -1 are DialogInterface's negative and positive buttons: the first dialog is
        // dismissed, the second confirmed, and only the confirm sends quit state 0.
        for (int button : new int[] {-2, -1}) {
            call("{'func':'showExit'}");
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        lua("{'func':'quit','state':0");
        call("{'func':'switchAccount'}");
        Intent i = started();
        assertEquals("4", i.getStringExtra("uitype"));
        // -1 is Activity.RESULT_OK; an OK result for the switch-account screen is relayed to Lua
        // as a reload with the current uid.
        shadowOf(game).receiveResult(i, -1, null);
        lua("{'func':'reload','uid':'" + SdkSession.userInfo.uid);
        call("{'func':'logout'}");
        assertNull(SdkSession.userInfo);
        lua("{'func':'logout'}");
        // An empty queue shows that no extra messages were sent, for instance by the dismissed
        // exit dialog.
        assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
    }

    @Test
    public void socialFuncsOpenIntentsAndTellLua() throws Exception {
        for (String f : new String[] {"showFacebook", "showTwitter", "showCafeHome", "getFriends"}) {
            call("{'func':'" + f + "','url':'u:" + f + "'}");
            // Each social function opens its url as the data of the started intent and reports
            // code 0.
            assertEquals("u:" + f, started().getDataString());
            lua("{'func':'" + f + "','code':0}");
        }
        call("{'func':'requestFriend','text':'hi'}");
        // The text goes into a send intent wrapped inside a chooser, so it is read from
        // EXTRA_INTENT.
        assertEquals("hi", started().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        lua("{'func':'requestFriend','code':0}");
        // From here Robolectric fails starts that no activity resolves, so showTwitter reports
        // code 1 instead of 0.
        shadowOf(game.getApplication()).checkActivities(true);
        call("{'func':'showTwitter','url':'u:x'}");
        lua("{'func':'showTwitter','code':1}");
    }

    @Test
    public void eventsServiceToolbarAndUnknownPayloads() {
        call("{'func':'trackEvent','event':'ev1'}");
        call("{'func':'adjustEvent','event':'ev2','revenue':1.5,'currency':'USD'}");
        // Both the tracked event and the Adjust event with revenue should log success under the
        // AdjustReporter tag.
        assertEquals(2, ShadowLog.getLogsForTag("AdjustReporter").stream().filter(l -> l.msg.contains("success")).count());
        call("{'func':'showCustomerService'}");
        assertEquals(".FeedbackActivity", screen());
        // Toolbar show and hide, an unknown func, an empty object and text that is not JSON should
        // open nothing and send Lua nothing, through either entry point.
        for (String json : new String[] {"{'func':'showToolBar'}", "{'func':'hideToolBar'}", "{'func':'no'}", "{}", "no"}) {
            call(json);
            LuaJavaBridge.callVoiceChat(json);
        }
        assertNull(started());
        assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
    }

    @Test
    public void checkPlatformBoolFollowsSwitches() {
        String[] funcs = {"showToolBar", "switchAccount", "geiqian", "no"};
        String seen = "";
        for (int i = 0; i < 8; i++) {
            // The first four checks run signed out and the next four signed in: signed out only
            // geiqian is 1 ("0010"), signed in showToolBar and switchAccount also turn 1 ("1110"),
            // and the unknown func stays 0.
            if (i == 4) signIn();
            seen += LuaJavaBridge.checkPlatformBool(funcs[i % 4]);
        }
        assertEquals("00101110", seen);
    }

    @Test
    public void getConfigStringKeys() {
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        // Key and expected value pairs; the unknown key "no" should give an empty string.
        String[] expect = {"systemName", "android", "versionName", "1.0", "versionCode", "1", "getIMEI", "",
            "PACKAGE_PF", "google", "PACKAGE_SUB_PF", "calrenor", "getMacAddress", "", "getSystemModel", Build.MODEL,
            "getSystemLanguage", "en", "getSystemVersion", Build.VERSION.RELEASE, "getDeviceBrand", Build.BRAND,
            "getDeviceID", "a1", "sdk_pay_channel", "google", "no", ""};
        // The key is passed as the assertion message, so a failure names the key that failed.
        for (int i = 0; i < expect.length; i += 2) assertEquals(expect[i], expect[i + 1], LuaJavaBridge.getConfigString(expect[i]));
        assertTrue(LuaJavaBridge.getConfigString("deviceSize").matches("\\d+\\|\\d+"));
        // Either a dotted IPv4 address or an empty string is accepted.
        assertTrue(LuaJavaBridge.getConfigString("getIPAddress").matches("(\\d+\\.){3}\\d+|"));
    }

    @Test
    public void urlToastNetStateAndIndicator() {
        LuaJavaBridge.openURL("u:news");
        assertEquals("u:news", started().getDataString());
        LuaJavaBridge.showToast("hi", 2);
        int shortToast = ShadowToast.getLatestToast().getDuration();
        LuaJavaBridge.showToast("hi", 3);
        ShadowWifiManager wifi = shadowOf(game.getSystemService(WifiManager.class));
        wifi.setWifiState(WifiManager.WIFI_STATE_ENABLED);
        // Duration 2 gives a short toast (0) and 3 a long one (1); with wifi enabled the net state
        // is 2.
        String seen = "" + shortToast + ShadowToast.getLatestToast().getDuration() + LuaJavaBridge.getNetState();
        wifi.setWifiState(WifiManager.WIFI_STATE_DISABLED);
        seen += LuaJavaBridge.getNetState();
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Traced: 0 and 1 from the toasts, 2 with wifi on, 1 once wifi is off while an active
        // network remains, then 0 with no active network, giving "01210".
        assertEquals("01210", seen + LuaJavaBridge.getNetState());
        LuaJavaBridge.showActivityIndicator("", "");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        LuaJavaBridge.hideActivityIndicator();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pushRunsOnGlThreadWithListenerSetWhenItRuns() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        // Blocks the GL thread so that the pushed task cannot run until the listener has been
        // changed again.
        game.runOnGLThread(() -> { try { hold.await(); } catch (InterruptedException e) { } });
        LuaJavaBridge.setPlatfromListener(3);
        LuaJavaBridge.pushPlatformFunc("{}");
        LuaJavaBridge.setPlatfromListener(7);
        hold.countDown();
        // The message carries 7, not 3, so the listener id is read when the task runs, not when it
        // is pushed.
        assertEquals("7 GLThread {}", Cocos2dxLuaJavaBridge.calls.poll(5, TimeUnit.SECONDS));
        // Put back to 0, the id the other tests' lua() expects.
        LuaJavaBridge.setPlatfromListener(0);
    }
}
