package com.calrenor.base.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrenor.activity.R;
import com.calrenor.base.entity.PayHistoryInfoDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The rows of the pay history: order id, product, status and time of each order.
 */
public class PayHistoryAdapter extends ArrayAdapter<PayHistoryInfoDetail> {
    /**
     * The adapter's own list: orders added to it show after notifyDataSetChanged.
     */
    public List<PayHistoryInfoDetail> orders;
    public int pages;

    public PayHistoryAdapter(Context context, List<PayHistoryInfoDetail> orders, int pages) {
        super(context, 0, orders);
        this.orders = orders;
        this.pages = pages;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.sdk_pay_history_item, parent, false);
        }
        PayHistoryInfoDetail order = orders.get(position);
        ((TextView) view.findViewById(R.id.sdk_pay_history_item_order)).setText(order.order_id);
        ((TextView) view.findViewById(R.id.sdk_pay_history_item_product)).setText(order.product_id);
        // 10002 is a paid order; every other status is still unpaid.
        ((TextView) view.findViewById(R.id.sdk_pay_history_item_status)).setText(
                order.order_status == 10002 ? R.string.sdk_pcenter_order_paid : R.string.sdk_pcenter_order_unpaid);
        ((TextView) view.findViewById(R.id.sdk_pay_history_item_time)).setText(
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(order.create_time)));
        return view;
    }
}
