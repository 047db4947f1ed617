/*
 * Keeps ONE store purchases in the shared "orders" table. The two spare columns hold what a Google
 * row does not need: ext1 holds the purchase id and ext2 the store order id, while the orderid key
 * column holds the developer payload. insertOneStoreOrder writes a row with status "0".
 * queryPendingPurchases rebuilds PurchaseData objects from the rows that match a status and
 * channel, and OrderRecoveryTask sends each of these on for confirmation.
 */
package com.calrenor.base.order;

import android.content.ContentValues;
import android.database.Cursor;

import com.calrenor.base.utils.AppDatabase;
import com.onestore.iap.api.PurchaseData;

import java.util.ArrayList;
import java.util.List;

public final class OneStoreOrderStore extends OrderDao {

    /**
     * Returns a list, never null, with one PurchaseData per matching row. A failure is swallowed
     * without any log, and only the rows read before it are returned.
     */
    public static List<PurchaseData> queryPendingPurchases(String channel, String state) {
        List<PurchaseData> purchaseDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = AppDatabase.getInstance().query("orders", orderColumns, "status=? and channel=?",
                    new String[]{state, channel});
            if (cursor == null) {
                return purchaseDatas;
            }

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // This column-to-field mapping must mirror insertOneStoreOrder: orderid is the
                // developer payload, orderdata the purchase data, ordersign the signature, ext1
                // the purchase id and ext2 the order id.
                int idIndex = cursor.getColumnIndex("orderid");
                int purchaseDataIndex = cursor.getColumnIndex("orderdata");
                int signatureIndex = cursor.getColumnIndex("ordersign");
                int purchaseIDIndex = cursor.getColumnIndex("ext1");
                int orderIDIndex = cursor.getColumnIndex("ext2");


                final String developerPayload = cursor.getString(idIndex);
                final String purchaseData = cursor.getString(purchaseDataIndex);
                final String signature = cursor.getString(signatureIndex);
                final String purchaseID = cursor.getString(purchaseIDIndex);
                final String orderID = cursor.getString(orderIDIndex);

                PurchaseData pd = PurchaseData.builder()
                        .purchaseData(purchaseData)
                        .signature(signature)
                        .purchaseId(purchaseID)
                        .orderId(orderID)
                        .developerPayload(developerPayload)
                        .build();
                purchaseDatas.add(pd);

                cursor.moveToNext();
            }

            cursor.close();
        } catch (Exception e) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            return purchaseDatas;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return purchaseDatas;
    }

    /**
     * The developer payload, not the purchase id, becomes the orderid key, so existsOrder and
     * deleteOrder must be given the payload. Note also that sign goes to ordersign and signedData
     * to orderdata.
     */
    public static long insertOneStoreOrder(String channel, String developerPayload, String sign, String signedData, String purchaseid, String orderID) {
        ContentValues values = new ContentValues();
        values.put("orderid", developerPayload);
        values.put("channel", channel);
        values.put("ordersign", sign);
        values.put("orderdata", signedData);
        // System.nanoTime has an arbitrary origin, so createtime can only be compared with values
        // from the same run. It is not a wall-clock time.
        values.put("createtime", System.nanoTime());
        // Status "0" puts the row in the set that queryPendingPurchases returns for recovery.
        values.put("status", "0");
        values.put("ext1", purchaseid);
        values.put("ext2", orderID);

        return AppDatabase.getInstance().insert("orders", values);
    }
}
