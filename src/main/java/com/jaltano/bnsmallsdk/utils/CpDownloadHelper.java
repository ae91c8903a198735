/*
 * A singleton that downloads a file named by the game. easyDownload checks the url in the map and
 * then runs a BnDownloadHelper with a notice titled by name, or by the url when there is no name.
 * Only the final events reach the game's ICallBack: complete answers 1 with the file path, while
 * fail and loadfail answer 0 with the message. Every payload is a JSON object with msg and path.
 */
package com.jaltano.bnsmallsdk.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.jaltano.basecompose.utils.FileUtils;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.small.ICallBack;
import com.jaltano.bnsmallsdk.small.download.BnDownloadHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Downloads a file the game names into the SDK's folder.
 */
public class CpDownloadHelper {
    private static volatile CpDownloadHelper cpDownloadHelper;

    public static CpDownloadHelper getInstance() {
        if (cpDownloadHelper == null) {
            synchronized (CpDownloadHelper.class) {
                if (cpDownloadHelper == null) {
                    cpDownloadHelper = new CpDownloadHelper();
                }
            }
        }
        return cpDownloadHelper;
    }

    /**
     * org.json's put removes a key given null, so failure payloads have no path key. Errors from
     * put are only printed, so the object may come back partly filled.
     */
    private static JSONObject data(String msg, String path) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", msg);
            jsonObject.put("path", path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Map "url" (and optional "name"): answers 1 with the file's path, or 0 with why not.
     */
    public void easyDownload(Activity activity, HashMap<String, Object> map, final ICallBack callBack) {
        // A null map or a missing, null or empty url answers 0 at once. The url and name may be
        // any object, and String.valueOf turns them into text.
        Object url = map == null ? null : map.get("url");
        if (url == null || TextUtils.isEmpty(String.valueOf(url))) {
            callBack.result(0, data(UIManager.getText(BnR.string.bn_get_download_url_error), null));
            return;
        }
        Object name = map.get("name");
        // setDownloadType(0) changes nothing, and no pack name is set. The installed-app check in
        // download is skipped, so every call downloads.
        new BnDownloadHelper.Builder(activity)
                .setDownloadType(0)
                .setNotice(true, null, name == null ? String.valueOf(url) : String.valueOf(name))
                .setUrl(String.valueOf(url))
                .setPath(FileUtils.getSDCardPath("richeer/cp") + "/download")
                .setOnDownloadListener(new BnDownloadHelper.OnDownloadListener() {
                    // Progress and the other events are not passed on, so the game hears only the
                    // final 1 or 0.
                    @Override
                    public void start(long totalLength) {
                    }

                    @Override
                    public void loading(int progress) {
                    }

                    @Override
                    public void fail(int statusCode, String responseString) {
                        callBack.result(0, data(responseString, null));
                    }

                    @Override
                    public void loadfail(String responseString) {
                        callBack.result(0, data(responseString, null));
                    }

                    @Override
                    public void openApp() {
                    }

                    @Override
                    public void complete(String filePath) {
                        // BnDownloadHelper follows this by posting startInstall and handing the
                        // file to the package installer, so a finished download also opens the
                        // installer.
                        callBack.result(1, data("下载完成", filePath));
                    }

                    @Override
                    public void close() {
                    }

                    @Override
                    public void startInstall() {
                    }

                    @Override
                    public void installError(String errMsg) {
                    }

                    @Override
                    public void startAgain() {
                    }

                    @Override
                    public void stop() {
                    }
                })
                .build()
                .download();
    }
}
