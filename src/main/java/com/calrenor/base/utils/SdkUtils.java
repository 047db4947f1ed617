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

public final class SdkUtils {
    static Context context;

    /**
     * The SDK's one start, called by the game: a second call only replaces the game's interface.
     */
    public static void init(Activity activity, GoldSdkInterface sdkInterface) {
        SdkSession.sdkInterface = sdkInterface;
        if (!SdkSession.initialized.compareAndSet(false, true)) {
            return;
        }
        context = activity.getApplicationContext();
        SdkSession.preferences = context.getSharedPreferences("calrenor_sdk", Context.MODE_PRIVATE);
        AppConfig.getInstance().load(context);
        SdkUtils2.initVkSdk(activity.getApplication());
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
        if (SdkSession.timer != null) {
            return;
        }
        if (AdjustReporter.reportTimer == null) {
            AdjustReporter.reportTimer = new Timer();
        }
        AdjustReporter.reportTimer.schedule(new ReportFlushTask(), 10000L, 10000L);
        SdkSession.timer = new Timer();
        SdkSession.timer.schedule(new OrderRecoveryTask(), 5000L, 60000L);
    }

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
        Log.w(tag, msg);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static String getPreference(String key, String defaultValue) {
        return SdkSession.preferences == null ? defaultValue : SdkSession.preferences.getString(key, defaultValue);
    }

    public static void putPreference(String key, String value) {
        SdkSession.preferences.edit().putString(key, value).apply();
    }

    public static int getResId(String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static boolean hasUserInfo() {
        return SdkSession.userInfo != null && "ok".equals(SdkSession.userInfo.status);
    }

    public static void initVk(Application application) {
        VKSdk.initialize(application);
    }

    public static boolean isSandbox() {
        return !TextUtils.isEmpty(AppConfig.getInstance().testSdkTag);
    }

    public static boolean isSynced() {
        return SdkSession.dataReady;
    }

    /**
     * Fetches the server's switches again; dataReady is set once they arrive.
     */
    public static void sync() {
        UserApi.getInstance().fetchLoginOnOff(new SdkCallback() {
            @Override
            public void onResult(Object obj, String extend) {
                SdkSession.dataReady = obj instanceof ControlInfo;
            }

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
        if (SdkSession.sdkInterface != null) {
            SdkSession.sdkInterface.payCallback(code, message);
            Map<String, String> params = new HashMap<>();
            params.put("结果码", String.valueOf(code));
            params.put("描述", message);
            SdkUtils2.logInfo("SDKInterface.payCallback", params, "SDK已回调SDKInterface.payCallback");
        }
    }
}
