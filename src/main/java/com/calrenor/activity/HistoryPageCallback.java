/*
 * Turns the outcome of a pay-history page request into messages for PayHistoryActivity's
 * historyHandler, which does the follow-up work.
 */
package com.calrenor.activity;

import com.calrenor.base.core.callback.SdkCallback;
import com.calrenor.base.utils.AppDatabase;

/**
 * One page of the pay history: a page is kept and shown (message 0); no page, a refusal or a
 * failure ends the loading (message 3).
 */
final class HistoryPageCallback implements SdkCallback {
    private PayHistoryActivity activity;

    HistoryPageCallback(PayHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object obj, String extend) {
        if (obj instanceof AppDatabase) {
            // Stored before the message is sent, so the handler finds the page in historyData when
            // it processes message 0.
            activity.historyData = (AppDatabase) obj;
            activity.historyHandler.sendEmptyMessage(0);
            return;
        }
        activity.historyHandler.sendEmptyMessage(3);
    }

    @Override
    public void onFailure(String code, String message) {
        activity.historyHandler.sendEmptyMessage(3);
    }

    @Override
    public void onException(Exception e) {
        activity.historyHandler.sendEmptyMessage(3);
    }
}
