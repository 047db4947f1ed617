/*
 * Static entry points that Lua scripts call to reach AppActivity platform features, SDK actions
 * and device information, plus a route back into Lua. JSON commands are parsed on the calling
 * thread, then dispatched on the UI thread, because AppActivity's SDK and UI work runs there.
 * Results go back through pushPlatformFunc, which runs the Lua function stored by
 * setPlatfromListener on the GL thread, so the listener must be registered before anything is
 * pushed. Most methods share mContext, which is captured once, and they return early or return a
 * default when it is null.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaJavaBridge
{
    private static String TAG   = "zeus";
    /**
     * Resolved once when the class loads, so if no activity exists at that moment every guarded
     * method stays a no-op; the cast requires the context to be an AppActivity.
     */
    private static AppActivity mContext = (AppActivity)(AppActivity.getContext());
    /**
     * Lua function handle used by pushPlatformFunc; it stays 0 until setPlatfromListener is
     * called.
     */
    private static int platformListener = 0;    
    private static boolean _imInit = false;
    private static boolean _yvInit = false;

    /**
     * Parsing happens before the UI-thread hop, so malformed JSON or a missing "func" key throws
     * the JSONException caught below and nothing is posted. A func value that matches no branch is
     * silently ignored. For example, {"func":"hideToolBar"} leads to
     * AppActivity.switchToolBar(mContext, false).
     */
    public static void callPlatformFunc(final String json) {
        if(mContext == null) return;

        try {
            final JSONObject jsonObject = new JSONObject(json);
            final String func = jsonObject.getString("func");

            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Catches every exception thrown by the SDK calls inside the UI-thread
                    // runnable and prints it, so a failing platform call does not propagate out of
                    // run().
                    try {                         
                        if (func.equals("login")) {
                            AppActivity.loginSDK(mContext);
                        } else if(func.equals("logout")) {
                            AppActivity.logoutSDK(mContext);
                        } else if(func.equals("geiqian")) {
                            Log.d(TAG, "充值信息===="+jsonObject.toString());
                            AppActivity.payForVcoin(mContext, jsonObject);
                        } else if(func.equals("setUserInfo")) {
                            Log.d(TAG, "角色信息===="+jsonObject.toString());
                            AppActivity.setUserInfo(mContext, jsonObject);
                        } else if(func.equals("showExit")) {
                            AppActivity.showExit(mContext, true);
                        } else if(func.equals("showToolBar")) {
                            AppActivity.switchToolBar(mContext, true);
                        } else if(func.equals("hideToolBar")) {
                            AppActivity.switchToolBar(mContext, false);
                        } else if(func.equals("switchAccount")) {
                            AppActivity.switchAccount(mContext);
                        } else if(func.equals("showFacebook")) {
                            AppActivity.showFacebook(mContext, jsonObject);
                        } else if(func.equals("showTwitter")) {
                            AppActivity.showTwitter(mContext, jsonObject);
                        } else if(func.equals("trackEvent")) {
                            AppActivity.trackEvent(mContext, jsonObject);
                        } else if(func.equals("showCustomerService")) {
                            AppActivity.showCustomerService(mContext);
                        } else if(func.equals("getFriends")) {
                            AppActivity.getFriends(mContext, jsonObject);
                        } else if(func.equals("requestFriend")) {
                            AppActivity.requestFriend(mContext, jsonObject);
                        } else if(func.equals("showCafeHome")) {
                            AppActivity.showCafeHome(mContext, jsonObject);     
                        } else if(func.equals("adjustEvent")) {
                            AppActivity.adjustEvent(mContext, jsonObject);
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }                    
                }}
            );
        } catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when there is no activity; otherwise AppActivity decides the integer result for
     * the named feature.
     */
    public static int checkPlatformBool(String func) {
        if(mContext == null) return 0;
        return AppActivity.checkPlatformBool(mContext, func);
    }       

    /**
     * Keys known here are answered from YileUtil, AppActivity fields or display metrics. Any other
     * key, along with PACKAGE_PF and PACKAGE_SUB_PF, is answered by AppActivity.getConfigString.
     * The key must not be null, because key.equals is called on it.
     */
    public static String getConfigString(String key) {
        if(mContext == null) return "";

        if(key.equals("systemName")) {
            return YileUtil.getSystemName();
        } else if(key.equals("versionName")) {
            return AppActivity.versionName;
        } else if(key.equals("versionCode")) {
            return AppActivity.versionCode + "";
        } else if(key.equals("getIMEI")) {
            return YileUtil.getIMEI(mContext);
        } else if(key.equals("PACKAGE_PF")) {
            return AppActivity.getConfigString(mContext, key);
        } else if(key.equals("PACKAGE_SUB_PF")) {
            return AppActivity.getConfigString(mContext, key);
        } else if(key.equals("deviceSize")) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // Width and height are joined with a pipe, so a 1080x1920 screen gives "1080|1920".
            return dm.widthPixels + "|" + dm.heightPixels; 
        } else if(key.equals("getDeviceID")) {
            return YileUtil.getDeviceID(mContext);
        } else if(key.equals("getMacAddress")) {
            return "";
        } else if(key.equals("getIPAddress")) {
            return YileUtil.getIPAddress(mContext);
        } else if(key.equals("getSystemModel")) {
            return YileUtil.getSystemModel();
        } else if(key.equals("getSystemLanguage")) {
            return YileUtil.getSystemLanguage();
        } else if(key.equals("getSystemVersion")) {
            return YileUtil.getSystemVersion();
        } else if(key.equals("getDeviceBrand")) {
            return YileUtil.getDeviceBrand();
        } 

        // Fallback for keys that no branch above matched.
        return AppActivity.getConfigString(mContext, key);
    }
         
    // 语音
    public static void callVoiceChat(final String json) {
        if(mContext == null) return;

        try {
            new JSONObject(json).getString("func");
        } catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces any previously stored handle; later pushes go only to the newest listener.
     */
    public static void setPlatfromListener(int listener){
        platformListener = listener;
    }

    /**
     * The Lua call is posted to the GL thread, where the Lua state runs. The dict string is passed
     * to Lua unchanged.
     */
    public static void pushPlatformFunc(final String dict) {
        if(mContext == null) return;
        
        mContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(platformListener, dict);
            }}
        );
    }   

    public static void openURL(String url) {
        if(mContext == null) return;

        // Nothing here catches errors, so if no installed activity can handle ACTION_VIEW for the
        // URI, startActivity throws ActivityNotFoundException to the caller.
        Uri browserUrI = Uri.parse(url);
        Intent intent  = new Intent(Intent.ACTION_VIEW,browserUrI);
        mContext.startActivity(intent);
        return;
    }

    public static void showToast(final String msg, final int delay) {
        if(mContext == null) return;
        
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The delay value only chooses the toast length: a delay below 3 gives
                // LENGTH_SHORT and 3 or more gives LENGTH_LONG. For example, 2 gives short and 5
                // gives long.
                if (delay < 3) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                }
            }}
        );
    }

    /**
     * Returns 0 for no usable network, 2 when the Wi-Fi radio is enabled, and 1 otherwise. This
     * method reads Cocos2dxActivity's context directly and does not check mContext.
     */
    public static int getNetState() {
        ConnectivityManager cm = (ConnectivityManager) Cocos2dxActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        
        if (null == cm) {
            return 0;
        }
        
        boolean isAvailable = false;

        try {
            // getActiveNetworkInfo returns null when there is no active network; the resulting
            // exception is caught and reported as 0.
            isAvailable = cm.getActiveNetworkInfo().isAvailable();
        } catch(java.lang.Exception e) {
            return 0;
        }
        
        if (!isAvailable){
            return 0;
        }
        
        WifiManager wfmg = (WifiManager)Cocos2dxActivity.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null != wfmg) {
            // Tests only whether the Wi-Fi radio is enabled, not whether the active network is
            // Wi-Fi, so mobile data with Wi-Fi switched on still returns 2.
            if (WifiManager.WIFI_STATE_ENABLED == wfmg.getWifiState()) {
                return 2;
            } 
        }
        
        return 1;
    }

    /**
     * Delegates to YileUtil with the activity; it is skipped when there is no activity.
     */
    public static void showActivityIndicator(final String title, final String message) {
        if(mContext == null) return;
        
        YileUtil.showActivityIndicator(mContext, title, message);
    }
    
    public static void hideActivityIndicator() {
        if(mContext == null) return;
        
        YileUtil.hideActivityIndicator(mContext);
    }              
}
