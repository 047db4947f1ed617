/*
 * Collects revenue events in an in-memory queue and later sends them to Adjust. addEvent enqueues
 * an event while holding the queue lock. drainQueue, reached through flush or shutdown, reports
 * each item and then removes it. shutdown empties the queue and then cancels the shared timer and
 * sets it to null. ReportFlushTask calls flush, which just runs drainQueue.
 */
package com.calrenor.base.report;

import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.calrenor.base.entity.RevenueEvent;
import com.calrenor.base.utils.ReportInfo;
import com.calrenor.base.utils.SdkUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;

public class AdjustReporter {
    private static final String TAG = AdjustReporter.class.getSimpleName();
    /**
     * Every read and write of the queue synchronizes on the queue object itself.
     */
    private static final Queue<ReportInfo> eventQueue = new LinkedList<>();
    /**
     * This field is public and is set to null by shutdown, so code that schedules on it afterwards
     * must check for null first.
     */
    public static Timer reportTimer = new Timer();

    //添加到上报队列
    public static void addEvent(String eventName, Double revenue, String currency) {
        synchronized (eventQueue) {
            RevenueEvent revenueInfo = new RevenueEvent(eventName, revenue, currency);
            if (eventQueue.offer(revenueInfo)) {
                SdkUtils.log(TAG, eventName + " is created success for Adjust！");
            } else {
                SdkUtils.log(TAG, eventName + " is created fail for Adjust！");
            }
        }
    }

    public static void shutdown() {
        drainQueue();
        if (reportTimer != null) {
            reportTimer.cancel();
            reportTimer = null;
        }
    }

    //发送队列中的上报信息
    public static void drainQueue() {
        ReportInfo adjustInfo;
        boolean more;
        do {
            // The lock is taken separately for each item, so addEvent can slip in between items.
            // Any event added that way is picked up by the same drain.
            synchronized (eventQueue) {
                adjustInfo = eventQueue.peek();
                if (adjustInfo != null) {
                    // Only items with type 1 are sent to Adjust. Items of any other type are still
                    // removed from the queue.
                    if (adjustInfo.type == 1) {
                        reportAdjustEvent((RevenueEvent) adjustInfo);
                    }

                    // The item is removed only after reportAdjustEvent returns. If reporting
                    // throws, the item stays at the head of the queue and the exception leaves
                    // drainQueue.
                    eventQueue.poll();

                    SdkUtils.log(TAG, "eventname " + adjustInfo.eventName + " 已上报");
                } else {
                    SdkUtils.log(TAG, "ReportInfo queue is null;");
                }
                more = eventQueue.peek() != null;
            }
        } while (more);
    }

    private static void reportAdjustEvent(RevenueEvent event) {
        String currentCode = "事件名称" + event.eventName + "未正确配置，请联系运营";
        String eventCode = event.eventName;
        SdkUtils.log(TAG, "reportAdjust：eventname=" + eventCode);
        // An empty event name returns before tracking and writes no "eventreport" log.
        if (TextUtils.isEmpty(eventCode)) {
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(eventCode);
        // Revenue is attached only when it is positive. For example, an event with revenue 0.0 is
        // still tracked, but without any revenue or currency.
        if (event.revenue > 0.0D) {
            adjustEvent.setRevenue(event.revenue, event.currency);
        }
        Adjust.trackEvent(adjustEvent);

        SdkUtils.log(TAG, "reportAdjust：eventname=" + eventCode + "已上报完成");
        currentCode = "事件名称" + event.eventName + "已上报完成";

        Map<String, String> extra = new HashMap<>();
        extra.put("eventname", event.eventName);
        extra.put("eventvalue", eventCode);

        // Empty names have already returned above, so at this point the log is always written at
        // INFO level.
        if (TextUtils.isEmpty(eventCode)) {
            SdkUtils.log(Log.WARN, "eventreport", extra, currentCode);
        } else {
            SdkUtils.log(Log.INFO, "eventreport", extra, currentCode);
        }
    }

    public static void flush() {
        drainQueue();
    }
}
