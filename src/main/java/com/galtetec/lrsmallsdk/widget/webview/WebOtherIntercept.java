/*
 * Two url callbacks, one for tel links and one for other links.
 */
package com.galtetec.lrsmallsdk.widget.webview;

public interface WebOtherIntercept {
    void telInterceptResult(String url);

    void otherInterceptResult(String url);
}
