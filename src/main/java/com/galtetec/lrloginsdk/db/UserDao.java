/*
 * Keeps signed-in players in a SQLite table keyed by openid, behind one shared helper built on the
 * application context. update writes a whole row and replaces any row with the same openid, so add
 * and update behave the same. getCurUser reads in two steps: the marker row's token names the
 * current openid, and a second lookup fetches that player's row. find turns one row into a
 * UserInfo, or returns null when the openid has no row.
 */
package com.galtetec.lrloginsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.galtetec.lrsmallsdk.login.UserInfo;

/**
 * Signed-in players on the device. The row with openid "cur" holds the current player's openid in
 * its token.
 */
public class UserDao extends SQLiteOpenHelper {
    private static final String TABLE = "user";
    private static final String CUR = "cur";
    /**
     * Shared instance, created lazily under the class lock in getInstance.
     */
    private static UserDao userDao;

    private UserDao(Context context) {
        // Version 1 of lr_user.db; onUpgrade does nothing, so raising this number would leave the
        // table as it is.
        super(context, "lr_user.db", null, 1);
    }

    public static synchronized UserDao getInstance(Context context) {
        if (userDao == null) {
            // The application context is kept so the singleton holds no Activity alive.
            userDao = new UserDao(context.getApplicationContext());
        }
        return userDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // openid as primary key is what lets update replace a row instead of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE + " (openid TEXT PRIMARY KEY, token TEXT, auth_code TEXT,"
                + " level TEXT, limit_time INTEGER, user_account TEXT, phone TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The current player, or null when nobody is signed in.
     */
    public UserInfo getCurUser() {
        UserInfo cur = find(CUR);
        // An empty token in the marker row counts as signed out, the same as having no marker row.
        if (cur == null || TextUtils.isEmpty(cur.getToken())) {
            return null;
        }
        // Example: a marker token of "abc" leads to the row whose openid is "abc"; if that row was
        // deleted, the result is null.
        return find(cur.getToken());
    }

    public boolean findUserAccount(String openid) {
        return find(openid) != null;
    }

    public void add(UserInfo userInfo) {
        update(userInfo);
    }

    /**
     * Inserts or replaces the row of the player's openid.
     */
    public void update(UserInfo userInfo) {
        ContentValues values = new ContentValues();
        values.put("openid", userInfo.getOpenid());
        values.put("token", userInfo.getToken());
        values.put("auth_code", userInfo.getAuth_code());
        values.put("level", userInfo.getLevel());
        values.put("limit_time", userInfo.getLimit());
        values.put("user_account", userInfo.getUser_account());
        values.put("phone", userInfo.getPhone());
        // CONFLICT_REPLACE removes the old row for this openid and inserts the new one, so any
        // field that is null in userInfo becomes null in the row.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(String openid) {
        getWritableDatabase().delete(TABLE, "openid = ?", new String[]{openid});
    }

    private UserInfo find(String openid) {
        // try-with-resources closes the cursor on every return path.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, "openid = ?", new String[]{openid},
                null, null, null)) {
            // No row for the openid gives null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            UserInfo userInfo = new UserInfo();
            userInfo.setOpenid(cursor.getString(cursor.getColumnIndexOrThrow("openid")));
            userInfo.setToken(cursor.getString(cursor.getColumnIndexOrThrow("token")));
            userInfo.setAuth_code(cursor.getString(cursor.getColumnIndexOrThrow("auth_code")));
            userInfo.setLevel(cursor.getString(cursor.getColumnIndexOrThrow("level")));
            userInfo.setLimit(cursor.getInt(cursor.getColumnIndexOrThrow("limit_time")));
            userInfo.setUser_account(cursor.getString(cursor.getColumnIndexOrThrow("user_account")));
            userInfo.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
            return userInfo;
        }
    }
}
