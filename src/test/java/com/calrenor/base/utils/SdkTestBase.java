/*
 * Shared JUnit base for the Robolectric tests of the SDK. Before each test it starts an SdkServer
 * on a free port, resets the SDK's static session state, points AppConfig at the server and runs
 * SdkUtils.init with a fresh activity and a game interface that records its callbacks. After each
 * test it cancels both timers and stops the server. The resets must come before init, so that init
 * runs again instead of finding the previous test's flag. The helpers run the main looper until
 * async replies land, and sign in or place orders through blocking callbacks.
 */
package com.calrenor.base.utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calrenor.GoldSdkInterface;
import com.calrenor.base.core.callback.SdkCallback;
import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.entity.ControlInfo;
import com.calrenor.base.entity.LoginInfo;
import com.calrenor.base.report.AdjustReporter;
import com.calrenor.stub.SdkServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Starts the SDK-server stand-in, points the SDK at it and runs the SDK's init on a fresh
 * activity; the game's results land in the lists below.
 */
public abstract class SdkTestBase {
    protected SdkServer server;
    protected Activity activity;
    /**
     * Each game callback appends a short "kind:value" entry, so tests can compare the whole list
     * as text, e.g. "[quit:2]".
     */
    protected final List<String> gameEvents = new ArrayList<>();

    protected final GoldSdkInterface game = new GoldSdkInterface() {
        public void loginCallback(LoginInfo userInfo) { gameEvents.add("login:" + userInfo.uid); }
        public void payCallback(int code, String message) { gameEvents.add("pay:" + code); }
        public void reloadGame(LoginInfo userInfo) { gameEvents.add("reload"); }
        public void quitApplication(int state, String text) { gameEvents.add("quit:" + state); }
    };

    @Before
    public void startSdk() {
        // Port 0 lets the system pick a free port; address() then reports the port actually bound.
        server = new SdkServer(0).start();
        // Cleared before init, because the test class shows that a second init changes nothing
        // while this flag is set.
        SdkSession.initialized.set(false);
        SdkSession.userInfo = null;
        SdkSession.controlInfo = new ControlInfo();
        SdkSession.dataReady = false;
        AppDatabase.instance = null;
        // Set before init, so that the SDK's first requests go to this test's server.
        AppConfig.getInstance().serverAddress = server.address();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkUtils.init(activity, game);
    }

    @After
    public void stopSdk() {
        // Cancelling stops each Timer's thread so its tasks cannot fire into the next test; the
        // fields are nulled so the next init starts new ones.
        if (SdkSession.timer != null) SdkSession.timer.cancel();
        SdkSession.timer = null;
        if (AdjustReporter.reportTimer != null) AdjustReporter.reportTimer.cancel();
        AdjustReporter.reportTimer = null;
        server.stop();
    }

    /** Runs the main looper until the condition holds (replies arrive there), at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            // Robolectric's main looper runs posted work only when the test thread idles it, so
            // replies handed to the main thread would never be delivered without this.
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives the server and network threads time to answer between polls.
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // A final idle runs anything posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in a new anonymous user, as the login screen's anonymous login does. */
    public static LoginInfo signIn() {
        Result result = new Result();
        com.calrenor.base.user.UserApi.getInstance().loginWithPlatform(1, "", "", "", "", result);
        // Blocks until the callback fires; the cast expects onResult to have handed over the
        // signed-in LoginInfo.
        return (LoginInfo) result.await().obj;
    }

    /** Places an order for the signed-in user on the stand-in; its order id. */
    public static String placeOrder(String productId) throws Exception {
        Result result = new Result();
        // Uses the SDK's own request and listener classes, so the reply is parsed as in a real
        // payment; the order id then arrives as result.obj.
        new com.calrenor.base.http.HttpRequest("https://api-sdk.example/sdk/1.1/pay/PlacedOrder", null, new com.calrenor.base.user.PlaceOrderRequestListener(
                com.calrenor.base.user.UserApi.getInstance(), result)).post(new org.json.JSONObject().put("product_id", productId));
        return (String) result.await().obj;
    }

    /** A callback that records what it is handed. */
    public static class Result implements SdkCallback {
        public Object obj;
        public String extend;
        public Exception error;
        public boolean done;
        public void onResult(Object obj, String extend) { this.obj = obj; this.extend = extend; done = true; }
        public void onFailure(String code, String message) { this.obj = code; this.extend = message; done = true; }
        public void onException(Exception e) { error = e; done = true; }
        /**
         * Returns itself so that a call and its read can be chained, as in signIn.
         */
        public Result await() { SdkTestBase.await(() -> done); return this; }
    }
}
