/*
 * Lazily created singleton that returns device identity values: OS name, IMEI, a stored random
 * UUID, model, Android ID and screen size. init must run first for getIMEI and getAndroidID, which
 * read the stored application context. Without it that context is null, and both methods fall into
 * their catch and return an empty string. The screen methods are static and take their own
 * Context.
 */
package com.jaltano.basecompose.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceInfoManager {
    private static final String KEY_DEVICE_UUID = "bn_device_uuid";
    /**
     * volatile so the double-checked locking in getInstance never exposes a half-built instance to
     * another thread.
     */
    private static volatile DeviceInfoManager deviceInfoManager;
    private Context context;

    public static void init(Context context) {
        // Keeps the application context, so no Activity is held alive by the singleton.
        getInstance().context = context.getApplicationContext();
    }

    public static DeviceInfoManager getInstance() {
        if (deviceInfoManager == null) {
            synchronized (DeviceInfoManager.class) {
                if (deviceInfoManager == null) {
                    deviceInfoManager = new DeviceInfoManager();
                }
            }
        }
        return deviceInfoManager;
    }

    public String getOS() {
        return "android";
    }

    public String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Missing permission or an API level without getImei throws, and both cases return an
            // empty string.
            String imei = tm.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public String getDeviceUUID() {
        String uuid = SharePreUtils.getString(KEY_DEVICE_UUID);
        // The first call generates a UUID and stores it. Later calls return the stored value, so
        // it stays the same until that preference is removed.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharePreUtils.putString(KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public String getAndroidID() {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
