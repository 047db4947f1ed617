/*
 * Logs the context's package name and runs one new OrderRecoveryTask on the calling thread; the
 * context is used only for that log line.
 */
package com.calrenor.base.order;

import android.content.Context;

import com.calrenor.base.utils.SdkUtils;

/**
 * One recovery pass, for GoogleOrderStore.startRecovery's thread.
 */
public class OrderRecoveryRunnable implements Runnable {
    private final Context context;

    public OrderRecoveryRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        SdkUtils.log("OrderRecoveryRunnable", "recovering orders of " + context.getPackageName());
        new OrderRecoveryTask().run();
    }
}
