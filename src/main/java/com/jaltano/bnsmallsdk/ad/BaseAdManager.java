/*
 * Maps a banner position code to Android Gravity flags that subclasses use to place a banner view.
 * Codes "0" to "8" read row by row across a 3x3 grid, starting at the top left; any other code
 * falls back to bottom center.
 */
package com.jaltano.bnsmallsdk.ad;

import android.view.Gravity;

import com.jaltano.basecompose.utils.SmallLog;

public abstract class BaseAdManager {

    /**
     * For example, "2" gives TOP | END and "5" gives END | CENTER_VERTICAL. An unknown code such
     * as "9" gives BOTTOM | CENTER_HORIZONTAL.
     */
    protected int getBannerLocation(String location) {
        SmallLog.show("BaseAdManager", "banner ad location " + location);
        int gravity;
        switch (location) {
            case "0":// 左上角
                gravity = Gravity.TOP | Gravity.START;
                break;
            case "1":// 正上方
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case "2":// 右上角
                gravity = Gravity.TOP | Gravity.END;
                break;
            case "3":// 左侧方
                gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                break;
            case "4":// 居中
                gravity = Gravity.CENTER;
                break;
            case "5":// 右侧方
                gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                break;
            case "6":// 左下角
                gravity = Gravity.BOTTOM | Gravity.START;
                break;
            case "8":// 右下角
                gravity = Gravity.BOTTOM | Gravity.END;
                break;
            // Code "7" shares the default branch. A null location throws NullPointerException at
            // the string switch, after the log line prints "null".
            case "7":// 正下方
            default:
                gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
        }
        return gravity;
    }
}
