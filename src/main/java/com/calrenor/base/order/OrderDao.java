/*
 * Base access class for the "orders" table, with static helpers for checking, inserting and
 * deleting a row keyed by its orderid. The GoogleOrderStore and OneStoreOrderStore subclasses
 * reuse orderColumns in their queries and add the code that is specific to each store.
 */
package com.calrenor.base.order;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.calrenor.base.utils.AppDatabase;

/**
 * 数据库订单访问类
 */

public class OrderDao {
    /**
     * Every query that uses this list reads columns by name through getColumnIndex, so their order
     * here does not matter.
     */
    public static final String[] orderColumns = {"orderid", "channel", "orderdata", "ordersign",
            "createtime", "status", "ext1", "ext2"};

    /**
     * Returns true only when the first matching row has a non-empty orderid equal to the argument.
     * A null cursor, no rows, a missing column or any exception gives false. For example,
     * existsOrder("") is false even if a row with an empty id exists.
     */
    public static boolean existsOrder(String orderID) {
        Cursor cursor = null;
        try {
            cursor = AppDatabase.getInstance().query("orders", new String[]{"orderid"}, "orderid=?", new String[]{orderID});
            if (cursor == null) {
                return false;
            }
            if (cursor.getCount() <= 0) {
                cursor.close();
                return false;
            }

            if (!cursor.moveToFirst()) {
                cursor.close();
                return false;
            }

            int index = cursor.getColumnIndex("orderid");
            if (index < 0) {
                cursor.close();
                return false;
            }
            String orderid = cursor.getString(index);
            if ((!TextUtils.isEmpty(orderid)) && (orderid.equals(orderID))) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * The purchase id becomes the row key, and ext1 and ext2 are set to empty strings. Status "0"
     * makes the row visible to the pending-order queries.
     */
    public static long insertOrder(String channel, String purchaseID, String sign, String signedData) {
        ContentValues values = new ContentValues();
        values.put("orderid", purchaseID);
        values.put("channel", channel);
        values.put("ordersign", sign);
        values.put("orderdata", signedData);
        values.put("createtime", System.nanoTime());
        values.put("status", "0");
        values.put("ext1", "");
        values.put("ext2", "");

        return AppDatabase.getInstance().insert("orders", values);
    }

    public static int deleteOrder(String purchaseID) {
        return AppDatabase.getInstance().delete("orders", "orderid=?", new String[]{purchaseID});
    }
}
