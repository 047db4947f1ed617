/*
 * Serves two roles. Through getInstance it is one process-wide object wrapping an SQLiteOpenHelper
 * for calrenor_sdk.db, and query, insert, update and delete pass straight to SQLite, opening the
 * database on first use. Built with new, it only holds page, pageLimit and orders; its helper
 * stays null, so its database methods must not be called. SdkUtils.context must be set before the
 * database is first used.
 */
package com.calrenor.base.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calrenor.base.entity.PayHistoryInfoDetail;

import java.util.List;

/**
 * The SDK's SQLite store ("orders" table, OrderDao.orderColumns) through getInstance(), and, as a
 * plain object, one page of the pay history.
 */
public class AppDatabase {
    /**
     * Created once; later getInstance calls return the same object even if SdkUtils.context has
     * changed.
     */
    static AppDatabase instance;
    private SQLiteOpenHelper helper;
    public int page;
    public int pageLimit;
    public List<PayHistoryInfoDetail> orders;

    public static synchronized AppDatabase getInstance() {
        if (instance == null) {
            instance = new AppDatabase();
            instance.helper = new OrderHelper(SdkUtils.context);
        }
        return instance;
    }

    /**
     * The caller owns the returned cursor and must close it; no grouping or ordering is applied.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs) {
        return helper.getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, null);
    }

    /**
     * Returns the new row's id, or -1 when SQLite rejects the row.
     */
    public long insert(String table, ContentValues values) {
        return helper.getWritableDatabase().insert(table, null, values);
    }

    /**
     * True when at least one row matched; a null whereClause updates every row.
     */
    public boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return helper.getWritableDatabase().update(table, values, whereClause, whereArgs) > 0;
    }

    /**
     * Returns how many rows were deleted; a null whereClause deletes every row.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        return helper.getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    private static final class OrderHelper extends SQLiteOpenHelper {
        OrderHelper(Context context) {
            super(context, "calrenor_sdk.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created; the column names here must match
            // the names callers pass in columns and values.
            db.execSQL("CREATE TABLE orders (orderid TEXT, channel TEXT, orderdata TEXT, ordersign TEXT,"
                    + " createtime INTEGER, status TEXT, ext1 TEXT, ext2 TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
