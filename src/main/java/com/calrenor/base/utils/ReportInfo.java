package com.calrenor.base.utils;

/**
 * A queued report: the report fields and log() are SdkUtils2's.
 */
public class ReportInfo extends SdkUtils2 {
    public String eventName;
}
