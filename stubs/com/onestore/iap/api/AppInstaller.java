/*
 * Stand-in for ONE store IAP's AppInstaller (com.onestore.iap.api): there is no ONE store
 * service on this machine, so it counts as installed only after a test's own call.
 */
package com.onestore.iap.api;

import android.content.Context;

public class AppInstaller {
    private static boolean installed;

    /**
     * Ignores the context and returns the test's flag instead of checking installed packages.
     */
    public static boolean isInstalledOneStoreService(Context context) {
        return installed;
    }

    /** A test's call. */
    public static void setInstalled(boolean value) {
        installed = value;
    }
}
