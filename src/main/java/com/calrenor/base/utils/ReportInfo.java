/*
 * Mutable data holder whose public fields callers set and read directly, with no checks.
 */
package com.calrenor.base.utils;

import java.util.Map;

/**
 * A queued report.
 */
public class ReportInfo {
    public String name;
    public Map<String, String> params;
    public long time;
    public int type;
    public String eventName;
}
