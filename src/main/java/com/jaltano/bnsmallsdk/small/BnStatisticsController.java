/*
 * Keeps statistics session timing in step with the app lifecycle. Going to the home screen ends
 * the duration and leave records in StatisticsSdk, and returning starts a new duration. exit and
 * onDestroy also end the duration, and exit reports leaving the game to BnStatisticsAdSDK with
 * BnSmallManager's stored context.
 */
package com.jaltano.bnsmallsdk.small;

import com.jaltano.bnsmallsdk.ad.statistics.BnStatisticsAdSDK;
import com.jaltano.bnsmallsdk.statistics.StatisticsSdk;

import java.util.HashMap;

public class BnStatisticsController {

    protected int sdkType = 0; // sdk类型
    private volatile boolean isBackground = false; // 是否在后台

    public void uploadGame(HashMap<String, Object> gameParams) {

    }

    public void goAppToHome() {
        // 进入后台
        StatisticsSdk.getInstance().durEnd();
        StatisticsSdk.getInstance().leaveEnd();
    }

    public void backAppFromHome() {
        // 回归前台
        StatisticsSdk.getInstance().durStart();
    }

    /**
     * 是否在后台
     * @param is_background
     */
    public synchronized void setBackground(boolean is_background) {
        this.isBackground = is_background;
    }
    public synchronized boolean isBackground() {
        return isBackground;
    }

    public void exit() {
        // 时长结束
        StatisticsSdk.getInstance().durEnd();

        // 退出游戏
        BnStatisticsAdSDK.getInstance().exitGame(BnSmallManager.getInstance().getContext());
    }

    public void onDestroy() {
        StatisticsSdk.getInstance().durEnd();
    }
}
