/*
 * Cocos2d-x activity that joins the game's Lua side and the SDK in both directions. The static
 * methods, each given this activity, carry the game's requests: login, pay, account switch,
 * toolbar, social pages and events. Results come back asynchronously through the GoldSdkInterface
 * callbacks and through open. Both funnel into push, which sends one JSON string to
 * LuaJavaBridge.pushPlatformFunc. serverId and roleId are shared static state: setUserInfo sets
 * them and payForVcoin uses them as defaults. checkPlatformBool tells the game which funcs it may
 * call.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.calrenor.GoldSdkInterface;
import com.calrenor.activity.FeedbackActivity;
import com.calrenor.activity.LoginActivity;
import com.calrenor.activity.PayOrder;
import com.calrenor.activity.R;
import com.calrenor.activity.UserAutoLogin;
import com.calrenor.base.entity.LoginInfo;
import com.calrenor.base.report.AdjustReporter;
import com.calrenor.base.utils.SdkSession;
import com.calrenor.base.utils.SdkUtils;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's start: runs the SDK's init with itself as the game's side and hands every SDK result
 * to Lua as JSON ({"func":"login"|"pay"|"reload"|"quit"|"logout"|<social func>, ...}).
 */
public class AppActivity extends Cocos2dxActivity implements GoldSdkInterface {
    /**
     * These stay "" and 0 when the package lookup fails.
     */
    static String versionName = "";
    static int versionCode = 0;
    // 角色信息 (setUserInfo), the defaults of payForVcoin
    private static String serverId = "", roleId = "";
    /**
     * The funcs checkPlatformBool reports as callable; the toolbar and switchAccount entries are
     * decided by server switches before this list is read.
     */
    private static final List<String> FUNCS = Arrays.asList("login", "logout", "geiqian", "setUserInfo",
            "showExit", "showToolBar", "hideToolBar", "switchAccount", "showFacebook", "showTwitter", "trackEvent",
            "showCustomerService", "getFriends", "requestFriend", "showCafeHome", "adjustEvent");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The activity is both the context and the game-side interface; a recreated activity
        // calling this again only registers itself anew.
        SdkUtils.init(this, this);
    }

    // Adjust counts sessions from the game's resumes and pauses.
    @Override
    protected void onResume() {
        super.onResume();
        Adjust.onResume();
    }

    @Override
    protected void onPause() {
        Adjust.onPause();
        super.onPause();
    }

    /**
     * pairs must alternate key and value, keys as String. For example, push("pay", "code", 0,
     * "msg", "ok") sends func pay, code 0 and msg ok. A JSONException is logged and the partly
     * built object is still sent.
     */
    static void push(String func, Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            json.put("func", func);
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LuaJavaBridge.pushPlatformFunc(json.toString());
    }

    @Override
    public void loginCallback(LoginInfo userInfo) {
        push("login", "uid", userInfo.uid, "token", userInfo.token, "platform", userInfo.platform);
    }

    @Override
    public void payCallback(int code, String message) {
        push("pay", "code", code, "msg", message);
    }

    @Override
    public void reloadGame(LoginInfo userInfo) {
        push("reload", "uid", userInfo.uid, "token", userInfo.token, "platform", userInfo.platform);
    }

    @Override
    public void quitApplication(int state, String text) {
        push("quit", "state", state, "msg", text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 切换账号 returns here like PersonCenter's: the game reloads with the new user
        if (requestCode == 65535 && resultCode == RESULT_OK && SdkSession.userInfo != null) {
            SdkUtils.reportReloadGame();
            reloadGame(SdkSession.userInfo);
        }
    }

    public static void loginSDK(AppActivity activity) {
        // A non-empty recentlyuserinfos preference opens UserAutoLogin; otherwise LoginActivity
        // opens with uitype "0". Before init getPreference returns "", so the second case applies.
        boolean stored = !TextUtils.isEmpty(SdkUtils.getPreference("recentlyuserinfos", ""));
        Intent intent = new Intent(activity, stored ? UserAutoLogin.class : LoginActivity.class);
        activity.startActivity(stored ? intent : intent.putExtra("uitype", "0"));
    }

    public static void logoutSDK(AppActivity activity) {
        // The session is cleared before the game hears of the logout.
        SdkUtils.logout();
        push("logout");
    }

    public static void payForVcoin(AppActivity activity, JSONObject json) {
        Intent intent = new Intent(activity, PayOrder.class);
        // server_id and role_id fall back to what setUserInfo stored, "" if it never ran; the
        // other keys become "" when absent.
        intent.putExtra("server_id", json.optString("server_id", serverId));
        intent.putExtra("role_id", json.optString("role_id", roleId));
        intent.putExtra("product_id", json.optString("product_id"));
        intent.putExtra("pay_way", json.optString("pay_way"));
        intent.putExtra("ext", json.optString("ext"));
        activity.startActivity(intent);
    }

    public static void setUserInfo(AppActivity activity, JSONObject json) {
        // A key missing from json keeps its earlier value.
        serverId = json.optString("server_id", serverId);
        roleId = json.optString("role_id", roleId);
    }

    public static void showExit(AppActivity activity, boolean confirm) {
        // Without confirm the game quits at once; with it, only the dialog's positive button
        // quits, and cancel does nothing.
        if (!confirm) {
            SdkUtils.quitGame(0, "退出游戏");
            return;
        }
        new AlertDialog.Builder(activity).setMessage(R.string.game_exit_message)
                .setPositiveButton(R.string.sdk_common_btn_sure, (dialog, which) -> SdkUtils.quitGame(0, "退出游戏"))
                .setNegativeButton(R.string.sdk_common_btn_cancel, null).show();
    }

    public static void switchToolBar(AppActivity activity, boolean show) {
        SdkUtils.switchToolBar(activity, show);
    }

    public static void switchAccount(AppActivity activity) {
        // Started for a result so that onActivityResult can reload the game with the new user.
        activity.startActivityForResult(new Intent(activity, LoginActivity.class).putExtra("uitype", "4"), 65535);
    }

    public static void showCustomerService(AppActivity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }

    // No social SDK is packaged: the pages open in whatever app views their "url".
    public static void showFacebook(AppActivity activity, JSONObject json) {
        open(activity, "showFacebook", view(json));
    }

    public static void showTwitter(AppActivity activity, JSONObject json) {
        open(activity, "showTwitter", view(json));
    }

    public static void showCafeHome(AppActivity activity, JSONObject json) {
        open(activity, "showCafeHome", view(json));
    }

    public static void getFriends(AppActivity activity, JSONObject json) {
        open(activity, "getFriends", view(json));
    }

    // The invitation's "text" goes to an app the player picks.
    public static void requestFriend(AppActivity activity, JSONObject json) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, json.optString("text"));
        // createChooser makes the player pick the app each time; a null title leaves the system's
        // default.
        open(activity, "requestFriend", Intent.createChooser(send, null));
    }

    private static Intent view(JSONObject json) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(json.optString("url")));
    }

    // code 0: an app was opened, 1: none can
    private static void open(AppActivity activity, String func, Intent intent) {
        try {
            // code 0 is pushed as soon as the other app starts, not when the player returns.
            activity.startActivity(intent);
            push(func, "code", 0);
        } catch (ActivityNotFoundException e) {
            push(func, "code", 1);
        }
    }

    public static void trackEvent(AppActivity activity, JSONObject json) {
        // trackEvent and adjustEvent behave the same.
        adjustEvent(activity, json);
    }

    public static void adjustEvent(AppActivity activity, JSONObject json) {
        // revenue defaults to 0 and currency to "" when the keys are absent.
        AdjustReporter.addEvent(json.optString("event"), json.optDouble("revenue", 0), json.optString("currency"));
    }

    /**
     * 1 when the func can be called: the toolbar and the account switch follow the server's switches.
     */
    public static int checkPlatformBool(AppActivity activity, String func) {
        // Only the exact string "1" gives 1; "0", "" or null give 0.
        if ("showToolBar".equals(func) || "hideToolBar".equals(func)) {
            return "1".equals(SdkSession.controlInfo.assistant_onoff_control) ? 1 : 0;
        }
        if ("switchAccount".equals(func)) {
            return "1".equals(SdkSession.controlInfo.switching_onoff_control) ? 1 : 0;
        }
        // Any other func gives 1 only when listed, so "geiqian" gives 1 and an unknown name 0.
        return FUNCS.contains(func) ? 1 : 0;
    }

    /**
     * The string resource named by the key (config_game.xml: PACKAGE_PF, PACKAGE_SUB_PF), "" when absent.
     */
    public static String getConfigString(AppActivity activity, String key) {
        int id = SdkUtils.getResId("string", key);
        return id == 0 ? "" : activity.getString(id);
    }
}
