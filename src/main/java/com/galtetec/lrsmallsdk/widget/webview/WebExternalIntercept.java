/*
 * Callback handed the scheme and the full url of an intercepted link.
 */
package com.galtetec.lrsmallsdk.widget.webview;

public interface WebExternalIntercept {
    void externalInterceptResult(String scheme, String url);
}
