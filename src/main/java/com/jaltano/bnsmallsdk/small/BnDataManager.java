/*
 * Stores init data in memory and as JSON in device storage, and reads the cached copy back.
 */
package com.jaltano.bnsmallsdk.small;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltano.basecompose.utils.SharePreUtils;
import com.jaltano.bnsmallsdk.small.entity.InitEntity;

/**
 * The server's init data, held in BnSmallManager and cached on the device for offline starts.
 */
public class BnDataManager {
    private static final String KEY_INIT_DATA = "bn_init_data";

    public static void saveInitData(InitEntity info) {
        // Memory always takes the value, even null; the device copy is only replaced by a non-null
        // one, so a null leaves the last cached data in place.
        BnSmallManager.getInstance().setInitEntity(info);
        if (info != null) {
            SharePreUtils.putString(KEY_INIT_DATA, new Gson().toJson(info));
        }
    }

    public static InitEntity getInitCacheData() {
        String json = SharePreUtils.getString(KEY_INIT_DATA);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Unparseable cached JSON gives null, the same as having no cache.
        try {
            return new Gson().fromJson(json, InitEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
