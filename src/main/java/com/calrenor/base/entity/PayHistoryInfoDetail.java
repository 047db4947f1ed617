package com.calrenor.base.entity;

/**
 * One order of the pay history, as pay/orderList sends it.
 */
public class PayHistoryInfoDetail {
    public String order_id;
    public String product_id;
    public String pay_way;
    public int order_status;
    public long create_time;
}
