/*
 * A singleton that keeps the current permission list and callback between calls. The host activity
 * must forward onRequestPermissionsResult and onResume to it. onRequestRunPermission stores both
 * and requests only the permissions still missing. Each recheck either stores the granted flag and
 * answers 1, or shows the refusal dialog again. The callback is only ever called with 1; a refusal
 * never ends the flow, it only leads back to settings or to another request.
 */
package com.jaltano.bnsmallsdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.jaltano.basecompose.utils.SharePreUtils;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.small.ICallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Asks for the permissions the game lists; once all are granted the SDK remembers it. A refusal
 * shows a dialog leading to the app's settings or asking again.
 */
public class PermissionManager {
    /**
     * Set to true once all listed permissions are held. It is never cleared here, so
     * isRequestSdkPermission stays true even if a permission is revoked later.
     */
    private static final String KEY_GRANTED = "bn_sdk_permission";
    /**
     * onRequestPermissionsResult uses this code to tell its own request from the activity's other
     * requests.
     */
    private static final int REQUEST_CODE = 10086;
    private static volatile PermissionManager permissionManager;
    private List<String> permissions = new ArrayList<>();
    private ICallBack callBack;
    /**
     * Set only when the user chooses settings, so only the next onResume after that runs a
     * recheck.
     */
    private boolean toSetting;

    public static PermissionManager getInstance() {
        if (permissionManager == null) {
            synchronized (PermissionManager.class) {
                if (permissionManager == null) {
                    permissionManager = new PermissionManager();
                }
            }
        }
        return permissionManager;
    }

    public boolean isRequestSdkPermission() {
        return SharePreUtils.getBoolean(KEY_GRANTED);
    }

    public void onRequestRunPermission(Activity activity, List<String> list, ICallBack callBack) {
        this.callBack = callBack;
        // The list is copied, and null becomes an empty list. Example: an empty list leaves
        // nothing missing, so the call answers 1 at once.
        this.permissions = list == null ? new ArrayList<>() : new ArrayList<>(list);
        List<String> missing = missing(activity);
        if (missing.isEmpty()) {
            granted();
            return;
        }
        // Activity.requestPermissions and checkSelfPermission exist from API 23 on.
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Ignores other request codes and any result that arrives before a request. The grant
        // results are not read, because recheck asks the activity again.
        if (requestCode != REQUEST_CODE || callBack == null) {
            return;
        }
        recheck(activity);
    }

    /**
     * Back from the app's settings: checks the permissions again.
     */
    public void onResume(Activity activity) {
        if (!toSetting) {
            return;
        }
        // Cleared before the recheck, so later resumes do not run it again.
        toSetting = false;
        recheck(activity);
    }

    private void recheck(Activity activity) {
        if (missing(activity).isEmpty()) {
            granted();
        } else {
            showRefused(activity);
        }
    }

    private List<String> missing(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private void granted() {
        SharePreUtils.putBoolean(KEY_GRANTED, true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", UIManager.getText(BnR.string.bn_tips_permission_success));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Safe to call because every path into granted runs after onRequestRunPermission has set
        // the callback.
        callBack.result(1, jsonObject);
    }

    private void showRefused(final Activity activity) {
        // The dialog cannot be cancelled, so the user must choose settings or ask again. Asking
        // again requests only the permissions still missing at the moment the button is pressed.
        new AlertDialog.Builder(activity)
                .setTitle(UIManager.getText(activity, BnR.string.bn_get_permission_fail))
                .setMessage(UIManager.getText(activity, BnR.string.bn_get_permission_fail_tips))
                .setCancelable(false)
                .setPositiveButton(UIManager.getText(activity, BnR.string.bn_get_permission_goto_setting), (dialog, which) -> {
                    // The flag is set before leaving, so onResume rechecks when the user returns.
                    toSetting = true;
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null)));
                })
                .setNegativeButton(UIManager.getText(activity, BnR.string.bn_get_permission_regain), (dialog, which) ->
                        activity.requestPermissions(missing(activity).toArray(new String[0]), REQUEST_CODE))
                .show();
    }
}
