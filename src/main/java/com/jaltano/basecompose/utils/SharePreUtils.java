/*
 * Keeps one private SharedPreferences file behind static helpers that read and write strings, ints
 * and booleans by key. init must run before any other method, since every call goes through the
 * stored preferences and Editor, which are null until then. Each put and remove reuses the one
 * shared Editor and commits synchronously, so the change is on disk when the call returns.
 * deleteKey stores an empty string instead of removing the key.
 */
package com.jaltano.basecompose.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreUtils {
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor editor;
    private static final String SHAREPER_NAME = "bn_data";
    public static void init(Context context) {
        // Only the first call opens the file; later calls keep it.
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(SHAREPER_NAME, Context.MODE_PRIVATE);
            editor = mSharedPreferences.edit();
            editor.apply();
        }
    }
    public static void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(String key) {
        return mSharedPreferences.getString(key, "");//默认返回 ""
    }

    public static void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(String key) {
        return mSharedPreferences.getInt(key, 0);//默认返回 0
    }

    public static void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);//默认返回 false
    }

    public static String getObject(String key) {
        return mSharedPreferences.getString(key, "");//默认返回 ""
    }


    public static void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    public static void deleteKey(String key) {
        putString(key, "");
    }

}
