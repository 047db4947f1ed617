package com.calrenor.base.utils;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtils2 {
    public String name;
    public Map<String, String> params;
    public long time;
    public int type;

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
