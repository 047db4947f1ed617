/*
 * Holds the SDK's shared state in static fields that other classes in the package read and write,
 * and resets it in clear(). clear() drops the user, purchase and config data, stops reporting and
 * the timer, deletes a log file in the public Downloads folder, and blanks the stored user entry.
 */
package com.calrenor.base.utils;

import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.calrenor.GoldSdkInterface;
import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.entity.ControlInfo;
import com.calrenor.base.entity.LoginInfo;
import com.calrenor.base.entity.PayInfoDetail;
import com.calrenor.base.report.AdjustReporter;
import com.calrenor.base.view.GoldSdkAssistant;
import com.twitter.sdk.android.core.TwitterSession;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SdkSession {
    /**
     SDK回调管理类
     */
    public static GoldSdkInterface sdkInterface;

    /**
     用户登录信息
     */
    public static LoginInfo userInfo;

    /**
     用户登录信息临时保存
     */
    public static LoginInfo tempUserInfo;

    public static int status = 1;

    /**
     配置信息实体
     */
    public static ControlInfo controlInfo = new ControlInfo();

    static GoldSdkAssistant assistant;

    /**
     标记SDK是否初始化
     */
    static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     sharedPreference
     */
    static SharedPreferences preferences;

    public static boolean dataReady = false;

    /**
    推特登录信息
     */
    public static TwitterSession twitterSession = null;

    /**
     计时器
     */
    static Timer timer = null;

    /**
     商品信息
     */
    public static Map<String, List<PayInfoDetail>> payInfoDetails;


    /**
     清除SDK缓存内容
     */
    static void clear() {
        if(null != userInfo){
            // Blanking the field before dropping the reference means any other holder of this same
            // object, such as tempUserInfo, also sees it empty.
            userInfo.extraInfo = "";
        }


        userInfo = null;
        tempUserInfo = null;
        // A fresh instance rather than null, so readers of controlInfo after a reset need no null
        // check.
        controlInfo = new ControlInfo();
        assistant = null;
        AdjustReporter.shutdown();

        if (timer != null) {
            timer.cancel();
            // A cancelled Timer cannot schedule new tasks, so the reference is dropped for a new
            // one to be created.
            timer = null;
        }

        // The map is emptied in place, so code still holding it sees no items.
        if (payInfoDetails != null) payInfoDetails.clear();
        dataReady = false;

        // Failures here are swallowed so the preference reset below still runs.
        try {
            String logPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            // A tag of "abc" gives "abc.log", and an empty or null tag gives "log.log".
            String fileName = TextUtils.isEmpty(AppConfig.getInstance().testSdkTag) ? "log.log" : AppConfig.getInstance().testSdkTag + ".log";
            File file = new File(logPath, fileName);
            if (file.exists()) file.delete();
        } catch (Exception e) {
        }



        if (null != preferences) {
            // The stored value is overwritten with an empty string rather than removed.
            SdkUtils.putPreference("currentuserinfos", "");
        }

    }
}
