/*
 * Routes WebView navigation requests to listeners chosen by the URL's scheme, and passes page
 * lifecycle events to a progress listener. shouldOverrideUrlLoading takes the text before the
 * first colon, maps it to a case, and hands the URL to the intercept registered for that case.
 * When an intercept takes the URL, the load is consumed; otherwise the WebView's default handling
 * applies. Intercepts and the listener are set through setters and may be absent, so each dispatch
 * checks for null first.
 */
package com.galtetec.lrsmallsdk.widget.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.jaltano.basecompose.utils.SmallLog;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.basecompose.utils.UIManager;

public class WebViewClient extends android.webkit.WebViewClient {

    // File extensions whose URLs are handed to the http intercept instead of being loaded
    private String[] fileEnds;

    /**
     * Each intercept stays null until its setter is called; a null intercept leaves matching URLs
     * to the default WebView handling.
     */
    private WebIntercept webIntercept;
    private WebExternalIntercept webExternalIntercept;
    private WebHttpIntercept webHttpIntercept;
    private WebOtherIntercept webOtherIntercept;
    private OnProgressListener onProgressListener;

    public WebViewClient(Context context){
        // The suffix list is read once, from a string-array resource whose id is resolved through
        // UIManager.getArray.
        fileEnds = context.getResources().getStringArray(UIManager.getArray(context, BnR.array.yh_file_endings));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(!TextUtils.isEmpty(url)) {
            String[] headlist = url.split(":");
            // A URL with no scheme separator is consumed without loading; "abc:" also lands here,
            // because split drops the trailing empty piece.
            if(headlist.length <= 1) {
                return true;
            }

            // Any scheme not listed keeps type -1 and reaches the default branch.
            int type = -1;
            switch (headlist[0])
            {
                case "f23ed13e":
                    type = 0;
                    break;
                case "https":
                    type = 1;
                    break;
                case "http":
                    type = 2;
                    break;
                case "weixin":
                    type = 3;
                    break;
                case "tel":
                    type = 4;
                    break;
            }

            boolean cacheLoad = false;
            switch (type)
            {
                case 0:
                    String[] split = url.split("://|/");
                    if (split != null && split.length > 1 && webIntercept != null)
                    {
                        webIntercept.interceptResult(split);
                        cacheLoad = true;
                    }
                    break;
                case 1:
                case 2:
                    String[] contain = url.split("\\.");
                    if (contain != null)
                    {
                        for (int i = 0; i < fileEnds.length; i++)
                        {
                            if (contain[contain.length - 1].equals(fileEnds[i]))
                            {
                                if (webHttpIntercept != null)
                                {
                                    cacheLoad = true;
                                    webHttpIntercept.httpFileEndResult(url);
                                }
                                // Without a registered http intercept, a suffix match still stops
                                // the search but leaves cacheLoad false.
                                break;
                            }
                        }
                    }

                    if (!cacheLoad)
                    {
                        String[] split1 = url.split("://|/");
                        if (split1 != null && split1.length > 1 && webHttpIntercept != null)
                        {
                            // Here the intercept's return value decides whether the WebView skips
                            // the load.
                            cacheLoad = webHttpIntercept.httpInterceptResult(url);
                        }
                    }

                    break;
                case 3:
                    if (webExternalIntercept != null)
                    {
                        webExternalIntercept.externalInterceptResult(headlist[0],url);
                        cacheLoad = true;
                    }
                    break;
                case 4:
                    // Requires exactly one colon, as in "tel:123" giving ["tel","123"].
                    if (headlist.length == 2 && webOtherIntercept != null)
                    {
                        webOtherIntercept.telInterceptResult(url);
                        cacheLoad = true;
                    }
                    break;
                default:
                    if (webOtherIntercept != null)
                    {
                        webOtherIntercept.otherInterceptResult(url);
                        cacheLoad = true;
                    }
                    break;
            }
            if (cacheLoad)
            {
                return true;
            }
        }
        // The base implementation returns false, so the WebView loads the URL itself.
        return super.shouldOverrideUrlLoading(view, url);
    }

    public void setWebIntercept(WebIntercept webIntercept){
        this.webIntercept = webIntercept;
    }

    public void setWebExternalIntercept(WebExternalIntercept webExternalIntercept){
        this.webExternalIntercept = webExternalIntercept;
    }

    public void setWebHttpIntercept(WebHttpIntercept webHttpIntercept){
        this.webHttpIntercept = webHttpIntercept;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view,url,favicon);
        if (onProgressListener != null)
        {
            onProgressListener.onPageStarted(view,url, favicon);
        }
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        if (onProgressListener != null)
        {
            onProgressListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling aborts the load on any certificate error, so such pages fail instead of
        // displaying.
        handler.cancel();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Logging happens only from API level M upward; the listener is notified on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SmallLog.show("webviewClient","onReceivedError: " + failingUrl + "    " + description);
        }
        if (onProgressListener != null)
        {
            onProgressListener.onPageError(view);
        }
    }


    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    public void setWebOtherIntercept(WebOtherIntercept webOtherIntercept){
        this.webOtherIntercept = webOtherIntercept;
    }

}
