/*
 * Plays a whole reward video for the web game through RewardVideoUtil in a GameActivity, then
 * checks how WebViewClient sends URLs to its three intercepts. setUp resets static SDK state,
 * starts SdkServer and runs the host's permission and init steps. It also puts a WebView into
 * JSBridge's static field and on screen, where the reward arrives as evaluated JavaScript.
 * Progress is read from log lines under RewardVideoUtil.TAG, counted by prefix. The video screen
 * is built by hand from the Intent the game Activity started.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.VideoView;

import com.galtetec.lrsmallsdk.widget.webview.WebExternalIntercept;
import com.galtetec.lrsmallsdk.widget.webview.WebHttpIntercept;
import com.galtetec.lrsmallsdk.widget.webview.WebOtherIntercept;
import com.galtetec.lrsmallsdk.widget.webview.WebViewClient;
import com.jaltano.basecompose.utils.UIManager;
import com.jaltano.bnsmallsdk.ad.BnRewardVideoActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import demo.JSBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.SdkServer;
import testsupport.GameActivity;
import testsupport.Host;
import testsupport.Reset;
import testsupport.Wait;

/**
 * The web game's reward video through RewardVideoUtil, and its web view's URL routing.
 */
@RunWith(RobolectricTestRunner.class)
public class WebGameTest {
    private final SdkServer server = new SdkServer();
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        Reset.sdk();
        server.start(SdkServer.DEFAULT_PORT);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        Host.init(activity);
        JSBridge.webView = new WebView(activity);
        activity.setContentView(JSBridge.webView); // the game's page is on screen
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static long logged(String text) {
        // Counts lines by prefix, so the same message logged twice counts 2.
        return ShadowLog.getLogsForTag(RewardVideoUtil.TAG).stream().filter(l -> l.msg.startsWith(text)).count();
    }

    private ActivityController<BnRewardVideoActivity> video() {
        // Robolectric records started activities but does not run them. The test waits until one
        // has been asked for, takes that Intent, and builds BnRewardVideoActivity with its extras.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(BnRewardVideoActivity.class, intent).setup();
    }

    @Test
    public void rewardVideoTellsTheWebGameAndLoadsTheNext() {
        RewardVideoUtil.getInstance().init(activity);
        // Waiting for the first "广告加载成功" line means init's load has finished before show() is
        // called.
        Wait.until(() -> logged("广告加载成功") == 1);
        RewardVideoUtil.getInstance().show();
        ActivityController<BnRewardVideoActivity> video = video();
        VideoView view = video.get().findViewById(UIManager.getID(activity, "bn_vv"));
        // The VideoView never really plays under Robolectric, so the test calls the listeners the
        // screen registered on "bn_vv": prepared first, then completed. This leads to the "奖励" log
        // line.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        Wait.until(() -> logged("奖励") == 1);
        // The short idle lets the posted JavaScript call run. The page must have received exactly
        // "VideoComplete()" as its last evaluation.
        Wait.idle(50);
        assertEquals("VideoComplete()", shadowOf(JSBridge.webView).getLastEvaluatedJavascript());
        // Taking the screen through pause, stop and destroy produces the "视频关闭，重新加载" line and a
        // second load, which brings the "广告加载成功" count to 2.
        video.pause().stop().destroy();
        Wait.until(() -> logged("视频关闭，重新加载") == 1 && logged("广告加载成功") == 2);
    }

    @Test
    public void showBeforeTheLoadEndsLoadsThenShows() {
        RewardVideoUtil.getInstance().init(activity);
        // show() is called before init's load has logged its end.
        RewardVideoUtil.getInstance().show();
        video();
        // By the time the video screen has been started, the load line has appeared twice.
        assertEquals(2, logged("广告加载成功"));
    }

    @Test
    public void webViewRoutesUrlsByScheme() {
        List<String> routed = new CopyOnWriteArrayList<>();
        WebViewClient client = new WebViewClient(activity);
        client.setWebOtherIntercept(new WebOtherIntercept() {
            @Override
            public void telInterceptResult(String url) {
                routed.add("tel " + url);
            }

            @Override
            public void otherInterceptResult(String url) {
                routed.add("other " + url);
            }
        });
        client.setWebHttpIntercept(new WebHttpIntercept() {
            @Override
            public void httpFileEndResult(String url) {
                routed.add("file " + url);
            }

            @Override
            public boolean httpInterceptResult(String url) {
                routed.add("http " + url);
                return false;
            }
        });
        client.setWebExternalIntercept((WebExternalIntercept) (scheme, url) -> routed.add("external " + scheme));
        WebView view = new WebView(activity);
        // True means the client handled the URL itself and the WebView does not load it.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:10086"));
        assertTrue(client.shouldOverrideUrlLoading(view, "https://h/a.apk"));
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://x"));
        // This plain https page goes to httpInterceptResult, whose false comes back here, so the
        // WebView would load it.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://h/page.html"));
        // "nocolon" is reported as handled, yet it adds nothing to routed.
        assertTrue(client.shouldOverrideUrlLoading(view, "nocolon"));
        // Four entries, in call order: tel, the .apk file, the external scheme and the http page.
        // otherInterceptResult was never called.
        assertEquals("[tel tel:10086, file https://h/a.apk, external weixin, http https://h/page.html]", routed.toString());
    }
}
