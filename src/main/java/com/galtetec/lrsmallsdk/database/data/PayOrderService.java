/*
 * Keeps order ids in a one-column SQLite table through a single helper built lazily on the
 * application context. insertAll adds the pay_bn_oid of a JSON string and skips an id already
 * stored; deleteOrder removes ids one by one; getOrderList returns every stored id, in no set
 * order. Each call goes through the helper's writable database.
 */
package com.galtetec.lrsmallsdk.database.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ids of the orders the game has delivered, kept on the device.
 */
public class PayOrderService {
    private static final String TABLE = "pay_order";
    private static final String COLUMN = "order_id";
    /**
     * Built on first use and reused; db is synchronized, so two threads cannot build two helpers.
     */
    private static DbHelper dbHelper;

    private static synchronized SQLiteDatabase db(Context context) {
        if (dbHelper == null) {
            dbHelper = new DbHelper(context.getApplicationContext());
        }
        return dbHelper.getWritableDatabase();
    }

    /**
     * Stores the pay_bn_oid of the delivered order in jsonData.
     */
    public static void insertAll(Context context, String jsonData) throws JSONException {
        // getString throws JSONException when the key is absent, so nothing is stored and the
        // caller gets the exception.
        String orderId = new JSONObject(jsonData).getString("pay_bn_oid");
        ContentValues values = new ContentValues();
        values.put(COLUMN, orderId);
        // CONFLICT_IGNORE on the primary key makes a repeat a no-op: storing the same id twice
        // keeps one row.
        db(context).insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public static void deleteOrder(Context context, List<String> orderIds) {
        // An empty list deletes nothing, and an id that is not stored is passed over without
        // error.
        for (String orderId : orderIds) {
            db(context).delete(TABLE, COLUMN + " = ?", new String[]{orderId});
        }
    }

    public static List<String> getOrderList(Context context) {
        List<String> list = new ArrayList<>();
        try (Cursor cursor = db(context).query(TABLE, new String[]{COLUMN}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Column 0 is order_id, the only column queried.
                list.add(cursor.getString(0));
            }
        }
        return list;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "bn_pay_order.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN + " TEXT PRIMARY KEY)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
