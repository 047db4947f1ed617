/*
 * Keeps Google Play purchases in the shared "orders" table through the AppDatabase singleton,
 * reusing the column list and helpers inherited from OrderDao. queryPendingOrders turns rows with
 * a given status and channel into GooglePurchase objects for the recovery pass. markOrderConsumed
 * moves a row out of status "0", and deleteOrder removes it. startRecovery runs an
 * OrderRecoveryRunnable on a new thread.
 */
package com.calrenor.base.order;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calrenor.base.utils.AppDatabase;
import com.calrenor.googleplay.GooglePurchase;

import java.util.ArrayList;
import java.util.List;

/**
 * GP 订单保存
 */
public final class GoogleOrderStore extends OrderDao {

    /**
     * Never returns null: each matching row becomes an "inapp" GooglePurchase, built from its
     * orderdata and ordersign columns in that order. A null cursor, no rows or a failure part way
     * through yields an empty or partial list.
     */
    public static List<GooglePurchase> queryPendingOrders(String channel, String state) {
        List<GooglePurchase> purchases = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = AppDatabase.getInstance().query("orders", orderColumns, "status=? and channel=?",
                    new String[]{state, channel});
            if (cursor == null) {
                return purchases;
            }

            // On an empty cursor isAfterLast is already true, so the loop body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int signedDataIndex = cursor.getColumnIndex("orderdata");
                int signDataIndex = cursor.getColumnIndex("ordersign");

                String token = cursor.getString(signedDataIndex);
                String signed = cursor.getString(signDataIndex);
                purchases.add(new GooglePurchase("inapp", token, signed));

                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            // The rows read before the failure are still returned, so a caller cannot tell a
            // partial result from a complete one.
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return purchases;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return purchases;
    }

    /**
     * Setting status "1" removes the order from the "0" set that recovery scans. Rows are matched
     * on purchase.googleOrderId.
     */
    public static boolean markOrderConsumed(GooglePurchase purchase) {
        ContentValues values = new ContentValues();
        values.put("status", "1");
        return AppDatabase.getInstance().update("orders", values, "orderid=?", new String[]{purchase.googleOrderId});
    }

    /**
     * Has the same signature as OrderDao.deleteOrder, so this static method hides the inherited
     * one; both run the same delete keyed on orderid.
     */
    public static int deleteOrder(String purchaseID) {
        return AppDatabase.getInstance().delete("orders", "orderid=?", new String[]{purchaseID});
    }

    public static void startRecovery(final Context context) {
        // No reference to the thread is kept, so each call starts another recovery that may run at
        // the same time as earlier ones.
        Thread thread = new Thread(new OrderRecoveryRunnable(context));
        thread.start();
    }
}
