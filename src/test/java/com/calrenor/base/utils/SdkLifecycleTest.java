/*
 * Checks the SDK's session lifecycle under Robolectric: that init runs only once and keeps its
 * timers, that logout clears every part of the session and reports queued events, how the report
 * flush task treats queued events and the switch sync, and the quit and report helpers. Every test
 * starts from what SdkTestBase sets up: a running server, a fresh activity and SdkUtils.init
 * already done. Results are mostly read back from ShadowLog lines, counted by count.
 */
package com.calrenor.base.utils;

import static org.junit.Assert.*;

import com.calrenor.activity.LoginActivity;
import com.calrenor.activity.R;
import com.calrenor.base.entity.LoginInfo;
import com.calrenor.base.entity.PayInfoDetail;
import com.calrenor.base.report.AdjustReporter;
import com.calrenor.base.report.ReportFlushTask;
import com.calrenor.base.view.GoldSdkAssistant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkLifecycleTest extends SdkTestBase {

    /**
     * Counts the captured lines under the tag whose message contains the text anywhere, so an
     * assertion of 1 means exactly one such line was logged.
     */
    private static long count(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    @Test
    public void initRunsOnceWithItsTimers() {
        // The base class already ran init in its @Before, so these lines check what that first
        // init left behind.
        assertTrue(SdkSession.initialized.get());
        assertNotNull(SdkSession.preferences);
        assertEquals("google", com.calrenor.base.entity.AppConfig.getInstance().defaultPayWay);
        assertEquals(SdkUtils.getResId("string", "sdk_one_app_id"), com.calrenor.activity.R.string.sdk_one_app_id);
        Timer timer = SdkSession.timer;
        Timer reportTimer = AdjustReporter.reportTimer;
        assertNotNull(timer);
        assertNotNull(reportTimer);
        // A second init must change nothing: getting back the same Timer objects shows it neither
        // restarted nor replaced them.
        SdkUtils.init(activity, game);
        assertSame(timer, SdkSession.timer);
        assertSame(reportTimer, AdjustReporter.reportTimer);
    }

    @Test
    public void logoutClearsTheSession() {
        // Fills every part of the session that logout should clear, and keeps references to the
        // user and the toolbar so the old objects can still be checked after the fields are
        // nulled.
        LoginInfo user = new LoginInfo();
        user.extraInfo = "x";
        SdkSession.userInfo = user;
        SdkSession.tempUserInfo = new LoginInfo();
        // Set to "1" so that the assertFalse after logout shows logout reset it.
        SdkSession.controlInfo.history_user_onoff_control = "1";
        SdkUtils.switchToolBar(activity, true);
        GoldSdkAssistant toolbar = SdkSession.assistant;
        SdkSession.payInfoDetails = new HashMap<>();
        List<PayInfoDetail> products = new ArrayList<>();
        SdkSession.payInfoDetails.put("shop", products);
        SdkUtils.putPreference("currentuserinfos", "{\"uid\":\"1\"}");
        // Queued so that the flush logout performs shows up as a log line.
        AdjustReporter.addEvent("logout", 0.0, "USD");

        SdkUtils.logout();
        assertNull(SdkSession.userInfo);
        // The old LoginInfo object itself is emptied, not just dropped from the session, so
        // anything still holding it sees an empty extraInfo.
        assertEquals("", user.extraInfo);
        assertNull(SdkSession.tempUserInfo);
        assertFalse(SdkSession.controlInfo.getHistory_user_onoff_control());
        assertNull(SdkSession.assistant);
        // The toolbar view is detached from its parent, not only forgotten by the session.
        assertNull(toolbar.getParent());
        assertNull(SdkSession.timer);
        assertNull(AdjustReporter.reportTimer);
        assertTrue(SdkSession.payInfoDetails.isEmpty());
        // The stored user is overwritten with an empty string rather than removed, so the default
        // "?" is not returned.
        assertEquals("", SdkUtils.getPreference("currentuserinfos", "?"));
        assertEquals(1, count("AdjustReporter", "eventname logout 已上报"));

        // The next sign-in starts reporting and recovery again.
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.sdk_login_guest).performClick();
        await(() -> SdkSession.timer != null);
        assertNotNull(AdjustReporter.reportTimer);
    }

    @Test
    public void flushTracksQueuedEventsAndSkipsEmptyNames() {
        AdjustReporter.addEvent("purchase", 9.99, "USD");
        // Queued to show that the flush drops an empty-named event instead of tracking it.
        AdjustReporter.addEvent("", 1.0, "USD");
        new ReportFlushTask().run();
        assertEquals(1, count("AdjustReporter", "reportAdjust：eventname=purchase已上报完成"));
        assertEquals(1, count("SDK", "eventreport, 事件名称purchase已上报完成"));
        // With an empty name the reporter's line reads "eventname" followed by two spaces, so this
        // finds the empty event's line.
        assertEquals(1, count("AdjustReporter", "eventname  已上报"));
        // The SDK line is the label, then the name, then the suffix; an empty name would join
        // label and suffix, so a count of 0 shows the empty event never reached tracking.
        assertEquals(0, count("SDK", "事件名称已上报完成"));
        AdjustReporter.drainQueue();
        // The flush left the queue empty, so draining again only logs the empty-queue line, once.
        assertEquals(1, count("AdjustReporter", "ReportInfo queue is null;"));
    }

    @Test
    public void flushTaskSyncsSwitchesWhenNotSynced() {
        // dataReady was reset by the base class, so the task fetches the switches; the server's
        // defaults set vk to "1".
        new ReportFlushTask().run();
        await(() -> SdkSession.dataReady);
        assertTrue(SdkUtils.isSynced());
        assertEquals("1", SdkSession.controlInfo.login_type_onoff_vk);
    }

    @Test
    public void sdkUtils2ReportsAndQuits() {
        assertFalse(SdkUtils.isLineSdkAvailable());
        assertTrue(SdkUtils.isVkSdkAvailable());
        SdkUtils.quitGame(2, "banned");
        // With a game interface set, the state is forwarded to quitApplication, which the base
        // class records as "quit:2".
        assertEquals("[quit:2]", gameEvents.toString());
        SdkSession.sdkInterface = null;
        // With no interface, only a log line is left.
        SdkUtils.quitGame(1, "x");
        assertEquals(1, count("SDK", "SDKInterface.quitApplication"));

        // A full user is set so that the reports below have parameters to log.
        LoginInfo user = new LoginInfo();
        user.uid = "7";
        user.token = "t";
        user.platform = "vk";
        SdkSession.userInfo = user;
        SdkUtils.reportReloadGame();
        SdkUtils.reportFbShare(1, -1, "fb1");
        SdkUtils.reportConnect("vk", "ok");
        assertEquals(1, count("SDK", "SDKInterface.reloadGame, SDK已回调SDKInterface.reloadGame\n参数："));
        assertEquals(1, count("SDK", "分享类型=图片;"));
        assertEquals(1, count("SDK", "结果码=-1;"));
        HashMap<String, String> params = new HashMap<>();
        // A null key is written as nothing, so the last SDK line is the message, a comma, a
        // newline, the parameter label and then "=x;".
        params.put(null, "x");
        SdkUtils.log(android.util.Log.WARN, "A", params, "");
        assertEquals("A, \n参数：=x;", ShadowLog.getLogsForTag("SDK").get(ShadowLog.getLogsForTag("SDK").size() - 1).msg);
    }
}
