/*
 * Stand-in for the VK Android SDK's VKSdk (sign-in): no VK service is reached.
 */
package com.vk.sdk;

import android.app.Application;

public class VKSdk {
    private static Application application;

    public static void initialize(Application app) {
        application = app;
    }
}
