/*
 * A singleton with two separate timers. durStart and durEnd measure a play span in memory and
 * upload its length through LogModel. leaveStart and leaveEnd keep a leave timestamp in shared
 * preferences, so it outlasts the process. getLeaveTime measures that timestamp against a server
 * time string, which is AES-decoded first when sgVersion is 1. The offline listener only relays a
 * value the caller has already worked out.
 */
package com.jaltano.bnsmallsdk.statistics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.galtetec.event.LogModel;
import com.jaltano.basecompose.utils.SharePreUtils;
import com.jaltano.basecompose.utils.SmallLog;
import com.jaltano.basecompose.utils.TimeUtil;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.utils.AESUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Play time (reported when a span ends) and the time the player spent away from the game.
 */
public class StatisticsSdk {
    private static final String KEY_LEAVE_TIME = "bn_leave_time";
    private static volatile StatisticsSdk statisticsSdk;
    /**
     * A value of -1 means no span is running, so calling durEnd twice in a row reports only once.
     */
    private long durStartTime = -1;
    private OnOfflineListener onOfflineListener;

    public static StatisticsSdk getInstance() {
        if (statisticsSdk == null) {
            synchronized (StatisticsSdk.class) {
                if (statisticsSdk == null) {
                    statisticsSdk = new StatisticsSdk();
                }
            }
        }
        return statisticsSdk;
    }

    /**
     * Calling this again before durEnd restarts the span and drops the earlier start.
     */
    public synchronized void durStart() {
        durStartTime = TimeUtil.unixTime();
    }

    /**
     * Ends a running play-time span and reports its seconds.
     */
    public synchronized void durEnd() {
        if (durStartTime < 0) {
            return;
        }
        long duration = TimeUtil.unixTime() - durStartTime;
        // The start is reset before reporting, so a span is counted once even when the upload is
        // skipped.
        durStartTime = -1;
        Context context = BnSmallManager.getInstance().getContext();
        // With a non-Activity context the duration is dropped, because uploadGame needs an
        // Activity.
        if (context instanceof Activity) {
            Map<String, Object> params = new HashMap<>();
            params.put("duration", duration);
            new LogModel().uploadGame((Activity) context, "duration", params);
        }
    }

    public void leaveStart() {
        // Clears the stored time, so getLeaveTime returns 0 until leaveEnd records a new one.
        SharePreUtils.remove(KEY_LEAVE_TIME);
    }

    public void leaveEnd() {
        SharePreUtils.putString(KEY_LEAVE_TIME, TimeUtil.unixTimeString());
    }

    /**
     * Seconds between the stored leave time and the server's time, 0 when either is missing.
     */
    public long getLeaveTime(String serverTime) {
        String leaveTime = SharePreUtils.getString(KEY_LEAVE_TIME);
        if (TextUtils.isEmpty(serverTime) || TextUtils.isEmpty(leaveTime)) {
            return 0;
        }
        // Example: a stored 1000 and a server time of 1090 give 90. A failed AES decode returns an
        // empty string; parsing it throws, and the method returns 0.
        String time = BnSmallManager.getInstance().sgVersion == 1 ? AESUtils.decode(serverTime) : serverTime;
        try {
            return Long.parseLong(time) - Long.parseLong(leaveTime);
        } catch (NumberFormatException e) {
            SmallLog.show("StatisticsSdk", "leave time error " + e.getMessage());
            return 0;
        }
    }

    public OnOfflineListener getOnOfflineListener() {
        return onOfflineListener;
    }

    public void setOnOfflineListener(OnOfflineListener onOfflineListener) {
        this.onOfflineListener = onOfflineListener;
    }

    /**
     * Nothing happens when no listener is set.
     */
    public void callbackTimeFromComeback(long offlineTime) {
        if (onOfflineListener != null) {
            onOfflineListener.result(offlineTime);
        }
    }

    public interface OnOfflineListener {
        void result(long offlineTime);
    }
}
