package demo;

import android.util.Log;
import android.webkit.WebView;

/**
 * Native calls into the game's WebView; the host hands its game WebView over here.
 */
public class JSBridge {
    public static WebView webView;

    public static void nativeCallJs_isReady(String value) {
        evaluate("isReady('" + value + "')");
    }

    public static void nativeCallJs_VideoComplete() {
        evaluate("VideoComplete()");
    }

    private static void evaluate(final String script) {
        final WebView view = webView;
        if (view == null) {
            Log.i("JSBridge", "no WebView for " + script);
            return;
        }
        view.post(() -> view.evaluateJavascript(script, null));
    }
}
