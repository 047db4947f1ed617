/*
 * Static entry point of the SDK. init runs the setup once: it loads config, starts VK and Adjust,
 * and starts the two background timers. Later calls read the shared SdkSession state that init
 * fills, such as preferences, the game interface, the user and the toolbar. The rest are helpers:
 * preference access, resource lookup by name, toasts, and logging that turns a call name, a
 * description and a parameter map into one logcat line. Callbacks to the game go through
 * SdkSession.sdkInterface and are logged after the call. Most helpers need init to have run, since
 * context and preferences are set only there.
 */
package com.calrenor.base.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.calrenor.GoldSdkInterface;
import com.calrenor.base.core.callback.SdkCallback;
import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.entity.ControlInfo;
import com.calrenor.base.order.OrderRecoveryTask;
import com.calrenor.base.report.AdjustReporter;
import com.calrenor.base.report.ReportFlushTask;
import com.calrenor.base.user.UserApi;
import com.calrenor.base.view.GoldSdkAssistant;
import com.vk.sdk.VKSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkUtils {
    /**
     * Application context, set only in init; getResId reads it, so resource lookups need init
     * first.
     */
    static Context context;

    /**
     * The SDK's one start, called by the game: a second call only replaces the game's interface.
     */
    public static void init(Activity activity, GoldSdkInterface sdkInterface) {
        SdkSession.sdkInterface = sdkInterface;
        // compareAndSet lets a single caller through even when threads race, and every other
        // caller returns here.
        if (!SdkSession.initialized.compareAndSet(false, true)) {
            return;
        }
        // The application context is kept rather than the activity, so this static field does not
        // hold an activity that may be destroyed.
        context = activity.getApplicationContext();
        SdkSession.preferences = context.getSharedPreferences("calrenor_sdk", Context.MODE_PRIVATE);
        // Loaded before isSandbox and the serverAddress check below, because both read AppConfig.
        AppConfig.getInstance().load(context);
        SdkUtils.initVkSdk(activity.getApplication());
        // The app token comes from the string resource sdk_adjust_app_token, and a non-empty
        // testSdkTag selects Adjust's sandbox environment.
        Adjust.onCreate(new AdjustConfig(context, context.getString(getResId("string", "sdk_adjust_app_token")),
                isSandbox() ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION));
        // Adjust's own server cannot be redirected: while requests go to another server, Adjust
        // keeps its packages on the device.
        Adjust.setOfflineMode(!TextUtils.isEmpty(AppConfig.getInstance().serverAddress));
        startTimers();
    }

    /**
     * Schedules Adjust reporting and order recovery: at init, and at each sign-in after a logout
     * has cancelled and nulled both timers.
     */
    public static void startTimers() {
        // A non-null session timer means both timers already run, so a repeated call schedules
        // nothing twice.
        if (SdkSession.timer != null) {
            return;
        }
        // A report timer that still exists is reused, and only a missing one is created.
        if (AdjustReporter.reportTimer == null) {
            AdjustReporter.reportTimer = new Timer();
        }
        // The first flush comes after 10 s, then one every 10 s.
        AdjustReporter.reportTimer.schedule(new ReportFlushTask(), 10000L, 10000L);
        SdkSession.timer = new Timer();
        // Order recovery first runs after 5 s, then every 60 s.
        SdkSession.timer.schedule(new OrderRecoveryTask(), 5000L, 60000L);
    }

    /**
     * Nothing is sent to the game here; AppActivity.logoutSDK pushes the logout itself after this
     * returns.
     */
    public static void logout() {
        log("SdkUtils", "logout");
        // clear() forgets the toolbar, so it is taken off the screen first.
        if (SdkSession.assistant != null && SdkSession.assistant.getParent() != null) {
            ((ViewGroup) SdkSession.assistant.getParent()).removeView(SdkSession.assistant);
        }
        SdkSession.clear();
    }

    /**
     * Shows or hides the SDK's floating toolbar over the game's activity.
     */
    public static void switchToolBar(Activity activity, boolean show) {
        // A new game activity (recreated, say) gets its own toolbar.
        if (SdkSession.assistant == null || SdkSession.assistant.getContext() != activity) {
            SdkSession.assistant = new GoldSdkAssistant(activity);
        }
        if (show) {
            SdkSession.assistant.show();
        } else {
            SdkSession.assistant.hide();
        }
    }

    /**
     * Writes at INFO, the same level as logInfo(String, String); logDebug uses DEBUG and printLog
     * WARN.
     */
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void printLog(String tag, String msg) {
        // The library probes below report a missing library at this WARN level.
        Log.w(tag, msg);
    }

    /**
     * Short toasts; the int overload takes a string resource id instead of text.
     */
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Falls back to defaultValue before init, while preferences is still null.
     */
    public static String getPreference(String key, String defaultValue) {
        return SdkSession.preferences == null ? defaultValue : SdkSession.preferences.getString(key, defaultValue);
    }

    /**
     * Needs init to have set preferences; apply() saves in the background without blocking the
     * caller.
     */
    public static void putPreference(String key, String value) {
        SdkSession.preferences.edit().putString(key, value).apply();
    }

    /**
     * getIdentifier finds a resource by its name at run time and returns 0 when nothing matches.
     */
    public static int getResId(String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * True only for a session user whose status is exactly "ok"; a null user gives false.
     */
    public static boolean hasUserInfo() {
        return SdkSession.userInfo != null && "ok".equals(SdkSession.userInfo.status);
    }

    public static void initVk(Application application) {
        VKSdk.initialize(application);
    }

    /**
     * Any non-empty testSdkTag means sandbox, which also picks Adjust's environment and the log
     * tag.
     */
    public static boolean isSandbox() {
        return !TextUtils.isEmpty(AppConfig.getInstance().testSdkTag);
    }

    /**
     * Holds the result of the last sync that got a reply, and stays false until a ControlInfo
     * arrives.
     */
    public static boolean isSynced() {
        return SdkSession.dataReady;
    }

    /**
     * Fetches the server's switches again; dataReady is set once they arrive.
     */
    public static void sync() {
        // The request runs asynchronously, so isSynced keeps its old value until a reply arrives.
        UserApi.getInstance().fetchLoginOnOff(new SdkCallback() {
            @Override
            public void onResult(Object obj, String extend) {
                // Any other result type, null included, clears the flag.
                SdkSession.dataReady = obj instanceof ControlInfo;
            }

            // A failure leaves dataReady as it was.
            @Override
            public void onFailure(String code, String message) {
            }

            @Override
            public void onException(Exception e) {
                log("SdkUtils", "sync failed: " + e.getMessage());
            }
        });
    }

    public static void notifyPayResult(int code, String message) {
        // The game is called first and the call is then logged with its code and message.
        if (SdkSession.sdkInterface != null) {
            SdkSession.sdkInterface.payCallback(code, message);
            Map<String, String> params = new HashMap<>();
            params.put("结果码", String.valueOf(code));
            params.put("描述", message);
            SdkUtils.logInfo("SDKInterface.payCallback", params, "SDK已回调SDKInterface.payCallback");
        }
    }

    /**
     * Probes for the LINE login library by class name, so the SDK runs whether or not that library
     * is packaged. A missing class is logged and returns false.
     */
    public static boolean isLineSdkAvailable() {
        try {
            Class.forName("com.linecorp.linesdk.auth.LineLoginApi");
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            SdkUtils.printLog("SDKUtils", "可能原因：1、没有关联 line-sdk-*.aar\n" + "2、trackinfo.xml中没有配置line_app_channelId参数\n" + e.toString());
        }
        return false;
    }
    /**
     * Same probe as for LINE, but for VK, with a shorter warning and no stack trace.
     */
    public static boolean isVkSdkAvailable() {
        try {
            Class.forName("com.vk.sdk.VKSdk");
            return true;
        } catch (ClassNotFoundException e) {
            SdkUtils.printLog("SDKUtils", "未接入VK");
        }
        return false;
    }
    public static void initVkSdk(Application application) {
        // initVk is reached only when the VK class loads, so builds without VK never touch VK
        // code.
        if (isVkSdkAvailable()) {
            SdkUtils.initVk(application);
        }
    }

    //退出游戏
    public static void quitGame(int state, String text) {
        // With no callback interface registered, nothing is called or logged.
        if (null != SdkSession.sdkInterface) {
            SdkSession.sdkInterface.quitApplication(state, text);
            log(Log.INFO, "SDKInterface.quitApplication", null, "SDK已回调SDKInterface.quitApplication");
        }
    }
   
    //日志打印
    public static void logInfo(String link, Map<String, String> params, String description) {
        log(Log.INFO, link, params, description);
    }
    //日志打印
    public static void log(int level, String link, Map<String, String> params, String description) {
        String paramStr = "";
        if (params != null) {
            JSONObject json = new JSONObject();
            // Entries are appended in the map's iteration order, which a HashMap does not fix, so
            // the parameter order can vary between calls.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    String key = "";
                    String value = "";
                    // Null keys or values become empty strings. For example, {null:"x"} is
                    // appended as "=x;".
                    if (entry.getKey() != null) {
                        key = entry.getKey().toString();
                    }
                    if (entry.getValue() != null) {
                        value = entry.getValue().toString();
                    }
                    json.put(key, value);
                    paramStr += key + "=" + value + ";";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Example: link "A", description "done" and params {k:v} give "A, done\n参数：k=v;". With
        // null or empty params, the 参数 part is omitted.
        String info = link + ", " +
                (TextUtils.isEmpty(description) ? "" : description) +
                (TextUtils.isEmpty(paramStr) ? "" : "\n参数：" + paramStr);
        // Sandbox output uses a different tag, so filtering logcat on "SDK" alone misses it.
        String tag = SdkUtils.isSandbox() ? "SDK-SandBox" : "SDK";
        // Any level other than ERROR or WARN, including DEBUG, is written at INFO.
        if (level == Log.ERROR) {
            Log.e(tag, info);
        } else if (level == Log.WARN) {
            Log.w(tag, info);
        } else {
            Log.i(tag, info);
        }

    }
    //重新登录
    public static void reportReloadGame() {
        Map<String, String> params = new HashMap<>();
        // Reads SdkSession.userInfo directly, so a login must have set it first.
        params.put("登录UID", SdkSession.userInfo.uid);
        params.put("登录Token", SdkSession.userInfo.token);
        params.put("平台类型", SdkSession.userInfo.platform);
        String link = "SDKInterface.reloadGame";
        String description = "SDK已回调SDKInterface.reloadGame";
        logInfo(link, params, description);
    }
   
    //facebook分享回调
    public static void reportFbShare(int shareType, int resultCode, String describe) {
        Map<String, String> params = new HashMap<>();
        // Only shareType 1 is reported as an image. Every other value is reported as a link.
        String shareStr = shareType == 1 ? "图片" : "Link";
        params.put("分享类型", shareStr);
        String resultStr = String.valueOf(resultCode);
        params.put("请求结果", resultStr);
        params.put("FB返回ID", describe);
        String link = "SDKInterface.fbShareCallback";
        String description = "SDK已回调SDKInterface.fbShareCallback";
        logInfo(link, params, description);
    }
    
    //关联平台回调
    public static void reportConnect(String pt, String text) {
        Map<String, String> params = new HashMap<>();
        params.put("关联平台类型", pt);
        // The result code is always reported as -1, whatever the text says.
        params.put("结果码", "-1");
        params.put("描述", text);
        String link = "SDKInterface.connectCallbak";
        String description = "SDK已回调SDKInterface.connectCallbak";
        logInfo(link, params, description);
    }
}
