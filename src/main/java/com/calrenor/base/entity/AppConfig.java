package com.calrenor.base.entity;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calrenor.base.utils.SdkUtils;

/**
 * The SDK's settings, read from the config.xml string resources by SdkUtils.init.
 */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    public String defaultPayWay = "";
    public String payChannel = "";
    public String testSdkTag = "";
    /**
     * When set (for example "http://127.0.0.1:8080"), every SDK request goes to this server,
     * keeping its path. Empty by default: the URLs in the code are used as they are.
     */
    public String serverAddress = "";

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The address a request for url really goes to.
     */
    public String serverUrl(String url) {
        return TextUtils.isEmpty(serverAddress) ? url : serverAddress + Uri.parse(url).getEncodedPath();
    }

    public void load(Context context) {
        defaultPayWay = context.getString(SdkUtils.getResId("string", "sdk_default_pay_way"));
        payChannel = context.getString(SdkUtils.getResId("string", "sdk_pay_channel"));
        testSdkTag = context.getString(SdkUtils.getResId("string", "sdk_test_tag"));
    }
}
