/*
 * Drives BnAdSDK's load and show paths against SdkServer, where each position id (V1, F1 to F3, C1
 * to C3, E1, W1, G1, NO_SUCH) leads to a different result. setUp logs in user u1 with an
 * adcsj_appid and then calls BnAdSDK.init. Answers collects each callback's code, message and JSON
 * data, and await(n) waits until n have arrived. Code 5 is the load answer and 0 a refusal; in the
 * video and float tests, 1 follows onPrepared, 3 a click, 4 onCompletion and 2 the close. Own
 * reward videos run in BnRewardVideoActivity, which the tests build from the intent the SDK
 * started.
 */
package com.jaltano.bnsmallsdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.jaltano.basecompose.utils.FileUtils;
import com.jaltano.basecompose.utils.HashUtils;
import com.jaltano.basecompose.utils.SmallLog;
import com.jaltano.bnsmallsdk.ad.entity.BnAdV2Entity;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.download.BnDownloadManager;
import com.jaltano.bnsmallsdk.small.entity.InitEntity;
import com.jaltano.bnsmallsdk.test.BnInfoflowAd;
import com.jaltano.bnsmallsdk.utils.UIManager;

import java.io.File;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;
import testsupport.Host;
import testsupport.Host.Answers;
import testsupport.Reset;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final SdkServer server = new SdkServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Reset.sdk();
        server.start(SdkServer.DEFAULT_PORT);
        activity = Host.activity();
        // Init runs after the InitEntity is set, so it sees the uid and the adcsj_appid.
        BnSmallManager.getInstance().setInitEntity(
                new Gson().fromJson("{\"uid\":\"u1\",\"adcsj_appid\":\"5001\"}", InitEntity.class));
        BnAdSDK.getInstance().init();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static HashMap<String, Object> extra(String value) {
        // Every load passes an "extra" value, which the load answer echoes back in its data.
        HashMap<String, Object> params = new HashMap<>();
        params.put("extra", value);
        return params;
    }

    private static Answers load(String position) {
        Answers answers = new Answers();
        // Waits for the single load answer, so callers can read code(0) at once.
        BnAdSDK.getInstance().loadAd(position, extra("x"), answers::add);
        return answers.await(1);
    }

    private static Answers show(String position) {
        Answers answers = new Answers();
        // Does not wait, because a show answers several times and each caller awaits the count it
        // expects.
        BnAdSDK.getInstance().showAd(position, null, answers::add);
        return answers;
    }

    private ActivityController<BnRewardVideoActivity> startedVideo() {
        // Takes the next started intent off the shadow's queue, checks that it targets
        // BnRewardVideoActivity, and runs it through create, start and resume with that same
        // intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BnRewardVideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BnRewardVideoActivity.class, intent).setup();
    }

    @Test
    public void loadAnswersTheLoadedAdOrWhyNot() throws Exception {
        // The data of a load answer echoes ad_type "1", the position id, the extra "x" and the
        // loading-success text.
        Answers loaded = load("V1");
        assertEquals(5, loaded.code(0));
        assertEquals("1", loaded.data(0).getString("ad_type"));
        assertEquals("V1", loaded.data(0).getString("ad_id"));
        assertEquals("x", loaded.data(0).getString("extra"));
        assertEquals(UIManager.getText("qdbn_tips_ad_loading_success"), loaded.data(0).getString("msg"));

        Answers unknown = load("NO_SUCH");
        assertEquals(0, unknown.code(0));
        assertEquals("请求服务器数据失败", unknown.msg(0));

        // The failure reached for position F3 is reported as every ad of the request failing to
        // load.
        Answers noCover = load("F3");
        assertEquals(0, noCover.code(0));
        assertEquals("本次请求的所有广告加载失败", noCover.msg(0));
    }

    @Test
    public void ownRewardVideoPlaysThroughAndRefusesASecondShow() {
        Answers answers = show("V1");
        // The show path starts the video activity through posted work, so the main looper is run
        // for 500 ms before the intent is read.
        Wait.idle(500);
        ActivityController<BnRewardVideoActivity> video = startedVideo();
        VideoView videoView = video.get().findViewById(UIManager.getID(video.get(), "bn_vv"));
        assertTrue(shadowOf(videoView).getVideoURIString().endsWith("/files/video.mp4"));

        // While the first video is still showing, a second show of V1 is refused with code 0.
        Answers second = show("V1").await(1);
        assertEquals(0, second.code(0));
        assertEquals("当前视频广告正在展示，请勿重复展示", second.msg(0));

        // The video only advances through the listeners VideoView was given, so the test calls
        // onPrepared and onCompletion by hand, then taps close.
        shadowOf(videoView).getOnPreparedListener().onPrepared(null);
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        video.get().findViewById(UIManager.getID(video.get(), "bn_iv_close")).performClick();
        assertTrue(video.get().isFinishing());
        video.pause().stop().destroy();
        answers.await(4);
        // Show was never preceded by a load here, yet the 5 comes first: show loaded V1 itself,
        // then answered 1, 4 and 2.
        assertEquals("[5, 1, 4, 2]", answers.codes.toString());
    }

    @Test
    public void rewardVideoDownloadButtonClicksAndDownloads() {
        Answers answers = show("V1");
        Wait.idle(500);
        ActivityController<BnRewardVideoActivity> video = startedVideo();
        VideoView videoView = video.get().findViewById(UIManager.getID(video.get(), "bn_vv"));
        shadowOf(videoView).getOnPreparedListener().onPrepared(null);
        // Tapping the action button after prepare answers 3 and starts downloading the app from
        // the server.
        video.get().findViewById(UIManager.getID(video.get(), "bn_btn_action")).performClick();
        answers.await(3);
        assertEquals("[5, 1, 3]", answers.codes.toString());

        String url = "http://127.0.0.1:" + SdkServer.DEFAULT_PORT + "/files/reward-app.apk";
        // The downloaded file sits under richeer/Ad/reward/download and is named by the MD5 of its
        // URL. The wait ends when it holds 524288 bytes (512 * 1024) and the manager no longer
        // reports the URL as downloading.
        File file = new File(FileUtils.getSDCardPath("richeer/Ad/reward") + "/download", HashUtils.md5(url));
        Wait.until(() -> file.length() == 512 * 1024 && !BnDownloadManager.getInstance().isDownloading(url));
    }

    @Test
    public void floatAdOpensItsPageOrDownloadsOnce() throws Exception {
        Answers shown = show("F1").await(1);
        assertEquals(1, shown.code(0));
        // The show answer of a float ad carries the BnFloatAd under "float" rather than opening a
        // screen.
        BnFloatAd webFloat = (BnFloatAd) shown.data(0).get("float");
        assertTrue(webFloat.getPicUrl().endsWith("/files/float-cover.png"));
        Answers clicks = new Answers();
        webFloat.setOnShowCallback((code, msg) -> clicks.add(code, msg, null));
        // Clicking the web float answers 3 and opens its page as a fragment tagged
        // "fullscreen_web_dialog" after posted work runs.
        webFloat.click(activity);
        Wait.idle(100);
        assertEquals(3, clicks.code(0));
        assertNotNull(activity.getFragmentManager().findFragmentByTag("fullscreen_web_dialog"));

        BnFloatAd appFloat = (BnFloatAd) show("F2").await(1).data(0).get("float");
        appFloat.setOnShowCallback((code, msg) -> clicks.add(code, msg, null));
        String url = "http://127.0.0.1:" + SdkServer.DEFAULT_PORT + "/files/float-app.apk";
        appFloat.click(activity);
        assertEquals(3, clicks.code(1));
        Wait.until(() -> BnDownloadManager.getInstance().isDownloading(url));
        // A second click while the same URL is still downloading is refused with code 0, so the
        // app is downloaded only once.
        appFloat.click(activity);
        assertEquals(0, clicks.code(2));
        File file = new File(FileUtils.getSDCardPath("richeer/Ad/bnfloat") + "/download", HashUtils.md5(url));
        Wait.until(() -> file.length() == 512 * 1024 && !BnDownloadManager.getInstance().isDownloading(url));
        // The toast checked is the one shown when the download started.
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void outsideNetworkLoadsAndShowsEachKind() throws Exception {
        assertEquals(5, load("C1").code(0));
        // Shows of C1 answer 1, 4, 2 and shows of C2 only 1, 2. C3 answers 1 with a BnInfoflowAd
        // whose view is ready, and loading E1 fails.
        assertEquals("[1, 4, 2]", show("C1").await(3).codes.toString());

        assertEquals(5, load("C2").code(0));
        assertEquals("[1, 2]", show("C2").await(2).codes.toString());

        assertEquals(5, load("C3").code(0));
        Answers flow = show("C3").await(1);
        assertEquals(1, flow.code(0));
        assertNotNull(((BnInfoflowAd) flow.data(0).get("info_flow")).getAdView());

        assertEquals(0, load("E1").code(0));
    }

    @Test
    public void waterfallTriesTheHigherSortedOutsideSourceFirst() {
        assertEquals(5, load("W1").code(0));
        // W1 produces the same answers as C1, and because no activity was started the ad came from
        // the outside source rather than the own video.
        assertEquals("[1, 4, 2]", show("W1").await(3).codes.toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withTheOutsideSwitchOffTheWaterfallFallsToTheOwnAd() {
        assertEquals(5, load("C1").code(0));
        assertEquals(5, load("C2").code(0));
        // The switch is read by init, so init is called again and isSwitchCsj confirms the new
        // value.
        Host.setting("BN_SWITCH_CSJ_SDK", false);
        BnAdSDK.getInstance().init();
        assertFalse(BnAdSDK.getInstance().isSwitchCsj());
        // Outside videos loaded before the switch went off are refused, and free the video slot.
        assertEquals("不存在广告商", show("C1").await(1).msg(0));
        assertEquals("不存在广告商", show("C2").await(1).msg(0));
        // With the outside source off, W1 falls back to the own video, and startedVideo asserts
        // that BnRewardVideoActivity was launched.
        assertEquals(5, load("W1").code(0));
        show("W1");
        Wait.idle(300);
        startedVideo();
    }

    @Test
    public void gdtPositionFailsAndOwnAdsStillLoad() {
        // G1 fails while V1 still loads, so one failing position leaves the own ads usable.
        assertEquals(0, load("G1").code(0));
        assertEquals(5, load("V1").code(0));
    }

    @Test
    public void concurrentLoadsBeyondTheLimitWaitAndStillLoad() {
        Answers answers = new Answers();
        for (int i = 0; i < 3; i++) {
            // Three loads start at once, each with its own extra, and all three still answer 5.
            BnAdSDK.getInstance().loadAd("C1", extra("x" + i), answers::add);
        }
        answers.await(3);
        assertEquals("[5, 5, 5]", answers.codes.toString());
        // S a load started, R a load answered: two start at once, the third only after an answer.
        StringBuilder order = new StringBuilder();
        // Reads the SDK's log lines for this tag in order and turns them into an S/R string.
        // "SSRSRR" and "SSRRSR" match the pattern; "SSS..." does not.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SmallLog.LogTag)) {
            if (item.msg.equals("[BnAdHandler] start load ad")) {
                order.append('S');
            } else if (item.msg.startsWith("[BnAdHandler] load ad result")) {
                order.append('R');
            }
        }
        assertTrue(order.toString(), order.toString().matches("SSR(SRR|RSR)"));
    }

    @Test
    public void splashShowsThePlaceholderThenFinishes() {
        BnAdV2Entity entity = new BnAdV2Entity();
        entity.params = new HashMap<>();
        // The placeholder waits for limitTime, so running the main looper for two seconds passes
        // the value of 1 and finishes the activity.
        entity.params.put("limitTime", "1");
        Bundle bundle = new Bundle();
        bundle.putSerializable("ad_data", entity);
        Intent intent = new Intent(activity, BnSplashActivity.class).putExtra("bn_bundle", bundle);
        BnSplashActivity splash = Robolectric.buildActivity(BnSplashActivity.class, intent).setup().get();
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());

        Intent noBundle = new Intent(activity, BnSplashActivity.class);
        // Without "bn_bundle" the splash finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(BnSplashActivity.class, noBundle).setup().get().isFinishing());
    }
}
