/*
 * A timer task that sends any queued Adjust events, then calls SdkUtils.sync if isSynced returns
 * false. Any exception from that check or from sync is silently discarded.
 */
package com.calrenor.base.report;

import com.calrenor.base.utils.SdkUtils;

import java.util.TimerTask;

/**
 * 上报调度处理类
 */
public class ReportFlushTask extends TimerTask {
    private String TAG = ReportFlushTask.class.getSimpleName();

    @Override
    public void run() {
        AdjustReporter.flush(); //上报SDK内的事件信息
        try {
            if (!SdkUtils.isSynced()) {
                SdkUtils.sync();
            }
        } catch (Exception e) {
        }
    }
}
