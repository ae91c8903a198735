/*
 * Receives a WebView page's start, finish and error events, each with the view.
 */
package com.galtetec.lrsmallsdk.widget.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface OnProgressListener {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onPageError(WebView view);
}
