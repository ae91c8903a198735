/*
 * A DialogFragment that loads url into a WebView built in code, with JavaScript enabled, and
 * placed in a frame of its layout. Callers set url, the bar flag and a close listener before
 * showing it, because onCreateView reads them. Dismissing by any route, including the close
 * button, passes through onDismiss and notifies the listener.
 */
package com.jaltano.bnsmallsdk.widget.webview;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.utils.UIManager;

/**
 * A full-screen web page over the game, with a title bar holding its close button.
 */
public class BnFullscreenWebDialog extends DialogFragment {
    private String url;
    /**
     * A value of 1 hides the title bar and the close button inside it; any other value, 0 by
     * default, shows them.
     */
    private int isHideBar;
    private OnCloseListener onCloseListener;

    public static BnFullscreenWebDialog newInstance() {
        return new BnFullscreenWebDialog();
    }

    public void setData(String url) {
        this.url = url;
    }

    public void setIsHideBar(int isHideBar) {
        this.isHideBar = isHideBar;
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onCloseListener != null) {
            onCloseListener.onClose();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Combines the no-title style with the named full-screen style resource.
        setStyle(STYLE_NO_TITLE, UIManager.getStyle(getActivity(), BnR.style.yh_fullscreen_dialog));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(UIManager.getLayout(getActivity(), BnR.layout.yh_dialog_fragment_webfullscreen), container, false);
        view.findViewById(UIManager.getID(getActivity(), BnR.id.yh_rl_title)).setVisibility(isHideBar == 1 ? View.GONE : View.VISIBLE);
        view.findViewById(UIManager.getID(getActivity(), BnR.id.yh_iv_close)).setOnClickListener(v -> dismiss());
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        FrameLayout web = view.findViewById(UIManager.getID(getActivity(), BnR.id.yh_fl_web));
        web.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
        return view;
    }

    public interface OnCloseListener {
        void onClose();
    }
}
