/*
 * Static helpers through which the SDK reads its configuration and the host's state. Feature
 * switches come from the app manifest's meta-data: functionSwitch reads a key through getMetaData
 * on the BnSmallManager application context. It falls back to a default when the value is absent
 * or empty. The other helpers ask ActivityManager about the app's process importance or front
 * task, or find the content view of the Activity that BnSmallManager holds.
 */
package com.jaltano.bnsmallsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jaltano.bnsmallsdk.small.BnSmallManager;

import java.util.List;

public class SdkUtils {

    /**
     * The manifest meta-data value for key, "" when missing.
     */
    public static String getMetaData(Context context, String key) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // String.valueOf keeps non-string meta-data usable, so a manifest boolean true
                // comes back as "true".
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            // Any lookup failure is printed and falls through to the empty string.
            e.printStackTrace();
        }
        return "";
    }

    public static boolean getAllSwitch() {
        // BN_SWITCH_ALL counts as on when the manifest doesn't set it.
        return functionSwitch("BN_SWITCH_ALL", true);
    }

    public static boolean functionSwitch(String key, boolean def) {
        String value = getMetaData(BnSmallManager.getInstance().getApplicationContext(), key);
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        // Any text other than "true" in any case, such as "yes" or "1", reads as false rather than
        // as def.
        return Boolean.parseBoolean(value);
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the first process named after the package decides; no such entry gives false.
            if (context.getPackageName().equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isAppOnTopTask(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for just the front task and compares the package of its top activity with ours.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
    }

    public static ViewGroup getMainContentView() {
        Context context = BnSmallManager.getInstance().getContext();
        // Null when the context BnSmallManager holds is not an Activity, such as an application
        // context.
        if (context instanceof Activity) {
            return ((Activity) context).findViewById(android.R.id.content);
        }
        return null;
    }
}
