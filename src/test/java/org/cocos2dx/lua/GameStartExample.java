/*
 * Runs the game's AppActivity against a local SdkServer and plays a short session as Lua would:
 * login, setting the role, paying, showing the toolbar and logging out. It prints each call made
 * and each message Lua receives. Between calls, until drives Robolectric by hand. It idles the
 * main looper, opens any activity the front screen started, pops finished screens and hands their
 * results back, taps one button once it appears, and stops when a message for the awaited function
 * reaches Lua. It prints rather than asserts, so a missing reply is only reported.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calrenor.activity.R;
import com.calrenor.base.entity.AppConfig;
import com.calrenor.stub.SdkServer;

import java.util.*;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The README's start (-Dtest=GameStartExample; the normal run leaves it out by its name): the game
 * with the SDK-server stand-in; this plays Lua and prints what Lua receives.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartExample {
    /**
     * Screens opened so far; the top is the one in front.
     */
    Deque<Activity> open = new ArrayDeque<>();
    /**
     * The start request behind each screen pushed by until, kept in the same order as open, so a
     * finished screen's result goes back with its own request code.
     */
    Deque<IntentForResult> why = new ArrayDeque<>();

    @Test
    public void play() throws Exception {
        SdkServer server = new SdkServer(0).start();
        AppConfig.getInstance().serverAddress = server.address();
        open.push(Robolectric.buildActivity(AppActivity.class).setup().get());
        // Messages reaching Lua carry the listener id set here as their first field.
        LuaJavaBridge.setPlatfromListener(1);
        lua("{'func':'login'}");
        // No stored login, so the login screen opens: the player taps its anonymous login.
        until("login", R.id.sdk_login_guest);
        lua("{'func':'setUserInfo','server_id':'1','role_id':'r100'}");
        lua("{'func':'geiqian','product_id':'gem_60','pay_way':'google'}");
        until("pay", 0);
        lua("{'func':'showToolBar'}");
        lua("{'func':'logout'}");
        until("logout", 0);
        server.stop();
    }

    static void lua(String json) {
        // Swapping quotes lets the calls be written with single quotes and still be sent as valid
        // JSON.
        System.out.println("Lua calls " + json.replace('\'', '"'));
        LuaJavaBridge.callPlatformFunc(json);
    }

    /** Plays Android (opens the screens Java starts, hands results back) and prints what Lua receives. */
    void until(String func, int tap) throws Exception {
        // Polls for up to 10 s; the loop's update step is the 10 ms sleep between passes.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            // Consumes the next start recorded on the front screen; plain starts appear here too,
            // with request code -1.
            IntentForResult next = shadowOf(open.peek()).getNextStartedActivityForResult();
            Intent i = next == null ? null : next.intent;
            // Intents without a component, such as URL views, are not opened as screens.
            if (i != null && i.getComponent() != null) {
                System.out.println("Java opened " + i.getComponent().getShortClassName());
                // The screen is built with the very intent that started it, so it sees its extras.
                open.push(Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get());
                why.push(next);
            } else if (!why.isEmpty() && open.peek().isFinishing()) {
                Activity done = open.pop();
                // A result goes back only to a screen that asked for one, which is why the -1
                // request code of plain starts is skipped.
                if (why.peek().requestCode != -1) shadowOf(open.peek()).receiveResult(why.peek().intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                why.pop();
            }
            if (tap != 0 && open.peek().findViewById(tap) != null) {
                open.peek().findViewById(tap).performClick();
                // Zeroed so the tap happens only once; until then it is retried every pass, since
                // the button may appear only after a screen opens.
                tap = 0;
            }
            // One message is taken per pass; messages for other functions are printed and passed
            // over.
            String s = Cocos2dxLuaJavaBridge.calls.poll();
            if (s != null) System.out.println("Lua receives " + s);
            if (s != null && s.contains("\"func\":\"" + func + "\"")) return;
        }
        // Reached only once the 10 s deadline has passed.
        System.out.println("(nothing for " + func + " reached Lua)");
    }
}
