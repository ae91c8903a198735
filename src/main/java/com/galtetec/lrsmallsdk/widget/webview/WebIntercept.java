/*
 * Callback handed an intercepted url that has already been split into a string array.
 */
package com.galtetec.lrsmallsdk.widget.webview;

public interface WebIntercept {
    void interceptResult(String[] parts);
}
