package com.calrenor.base.entity;

import com.calrenor.base.utils.ReportInfo;

/**
 * An Adjust event, queued by AdjustReporter as a ReportInfo of type 1.
 */
public class RevenueEvent extends ReportInfo {
    public double revenue;
    public String currency;

    public RevenueEvent(String eventName, Double revenue, String currency) {
        this.type = 1;
        this.eventName = eventName;
        this.revenue = revenue == null ? 0.0D : revenue;
        this.currency = currency;
    }
}
