/*
 * Static helpers that report device facts as strings and show or hide one shared progress dialog.
 * The dialog sits in a static field touched only on the UI thread, so calls from any thread are
 * run there one at a time. show does nothing while a dialog is already up, and hide clears the
 * field so the next show creates a new dialog.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Device facts for Lua (LuaJavaBridge.getConfigString) and the activity indicator.
 */
public class YileUtil {
    private static ProgressDialog indicator;

    public static String getSystemName() {
        return "android";
    }

    /** "" where the system gives no IMEI (no READ_PHONE_STATE, or Android 10 and later). */
    public static String getIMEI(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The first IPv4 address that is not the loopback, "" when there is none. */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    // Lua calls from the GL thread: the dialog is shown and dismissed on the UI thread.
    public static void showActivityIndicator(final Activity activity, final String title, final String message) {
        activity.runOnUiThread(() -> {
            // A dialog already showing keeps its title and message, and the new ones are ignored.
            if (indicator == null || !indicator.isShowing()) {
                indicator = ProgressDialog.show(activity, title, message);
            }
        });
    }

    public static void hideActivityIndicator(Activity activity) {
        activity.runOnUiThread(() -> {
            // With no dialog shown this does nothing.
            if (indicator != null) {
                indicator.dismiss();
                indicator = null;
            }
        });
    }
}
