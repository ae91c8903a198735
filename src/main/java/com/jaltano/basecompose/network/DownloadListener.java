/*
 * Download events: total size, percent progress, the finished file path, and two failure
 * callbacks.
 */
package com.jaltano.basecompose.network;

public interface DownloadListener {
    void start(long total);

    void loading(int progress);

    void complete(String filePath);

    void fail(int code, String msg);

    void loadfail(String msg);
}
