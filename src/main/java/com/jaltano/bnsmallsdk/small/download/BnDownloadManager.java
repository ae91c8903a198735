/*
 * Singleton map from a url to its OkHttp Call, which lets code check whether a url is already
 * downloading. All three methods lock the instance, so they can be called from any thread.
 */
package com.jaltano.bnsmallsdk.small.download;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The downloads under way, by url.
 */
public class BnDownloadManager {
    private static volatile BnDownloadManager bnDownloadManager;
    /**
     * Keyed by url, so saving the same url again replaces the earlier Call.
     */
    private final Map<String, Call> downloads = new HashMap<>();

    public static BnDownloadManager getInstance() {
        if (bnDownloadManager == null) {
            synchronized (BnDownloadManager.class) {
                if (bnDownloadManager == null) {
                    bnDownloadManager = new BnDownloadManager();
                }
            }
        }
        return bnDownloadManager;
    }

    public synchronized boolean isDownloading(String url) {
        return downloads.containsKey(url);
    }

    public synchronized void saveDownload(String url, Call call) {
        downloads.put(url, call);
    }

    public synchronized void removeDownload(String url) {
        downloads.remove(url);
    }
}
