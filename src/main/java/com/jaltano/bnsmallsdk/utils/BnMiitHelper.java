/*
 * A singleton that caches the device OAID. getData asks OaidService for the id and stores it,
 * using an empty string for null. It then posts 1 or 0 to the main thread. getOaid returns an
 * empty string until that has happened, and MainModel.init sends whatever it holds at that moment.
 */
package com.jaltano.bnsmallsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import standin.OaidService;

/**
 * Reads the device's OAID once and keeps it for the requests.
 */
public class BnMiitHelper {
    private static volatile BnMiitHelper bnMiitHelper;
    private Context context;
    /**
     * Volatile, so an id written in onId on any thread is seen by later getOaid calls.
     */
    private volatile String oaid = "";

    public static BnMiitHelper getInstance() {
        if (bnMiitHelper == null) {
            synchronized (BnMiitHelper.class) {
                if (bnMiitHelper == null) {
                    bnMiitHelper = new BnMiitHelper();
                }
            }
        }
        return bnMiitHelper;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void getData(Context context, final OnMiitCallBack onMiitCallBack) {
        OaidService.requestId(context.getApplicationContext(), new OaidService.Listener() {
            @Override
            public void onId(String id) {
                oaid = id == null ? "" : id;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Reports 1 when a non-empty id arrived and 0 otherwise. The id is read
                        // after it has been stored.
                        onMiitCallBack.result(TextUtils.isEmpty(oaid) ? 0 : 1);
                    }
                });
            }
        });
    }

    public String getOaid() {
        return oaid;
    }

    public interface OnMiitCallBack {
        void result(int resultCode);
    }
}
