/*
 * Two http url callbacks: httpInterceptResult returns a boolean, httpFileEndResult returns
 * nothing.
 */
package com.galtetec.lrsmallsdk.widget.webview;

public interface WebHttpIntercept {
    void httpFileEndResult(String url);

    boolean httpInterceptResult(String url);
}
