/*
 * Plays a host game's part against the SDK in one Robolectric JUnit run. It starts a local HTTP
 * server, builds GameActivity, and then runs plumbing, init, ads, pay, login, webGame and tools in
 * that fixed order, printing every answer. The steps share the same activity, server and SDK
 * instance. Later steps run on state that earlier ones leave behind: for example, the second login
 * reuses the user saved by the first. Each call's answers go into a Printer, and the step blocks
 * on await until the expected number of answers has come in.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galtetec.event.LrEventApi;
import com.galtetec.lrloginsdk.INAPI;
import com.galtetec.lrloginsdk.dialog.DialogStack;
import com.galtetec.lrsmallsdk.login.LoginModel;
import com.galtetec.lrsmallsdk.widget.webview.WebHttpIntercept;
import com.galtetec.lrsmallsdk.widget.webview.WebOtherIntercept;
import com.galtetec.lrsmallsdk.widget.webview.WebViewClient;
import com.galtetec.lrsmallsdk.buy.entity.PayOrderInfo;
import com.google.gson.Gson;
import com.jaltano.bnsmallsdk.ad.BnFloatAd;
import com.jaltano.bnsmallsdk.ad.BnRewardVideoActivity;
import com.jaltano.bnsmallsdk.ad.BnSplashActivity;
import com.jaltano.bnsmallsdk.ad.entity.BnAdV2Entity;
import com.jaltano.bnsmallsdk.small.BnSmallSdk;
import com.jaltano.bnsmallsdk.test.BnInfoflowAd;
import com.jaltano.bnsmallsdk.utils.UIManager;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.SdkServer;
import testsupport.GameActivity;
import testsupport.Wait;
import util.RewardVideoUtil;

/**
 * The host's part: a game Activity calling the SDK as a game does, printing each result.
 * Run with: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    /**
     * Base URL of the local server; its port must match the one passed to server.start in run.
     */
    private final String base = "http://127.0.0.1:" + SdkServer.DEFAULT_PORT;
    private final SdkServer server = new SdkServer();
    /**
     * Obtained through getInstance and used by every step and by GameActivity's lifecycle
     * hand-offs, so listeners set in one step stay set in later ones.
     */
    private final BnSmallSdk sdk = BnSmallSdk.getInstance();
    /**
     * Assigned in run once the activity is set up; null before that, so no step may run before
     * run's setup.
     */
    private ActivityController<GameActivity> game;
    private Activity activity;

    static void print(String job, Object result) {
        System.out.println("[example] " + job + " -> " + result);
    }

    /** Prints each answer of one call and counts them. */
    static class Printer {
        final String job;
        /**
         * Holds the codes in arrival order. It is a copy-on-write list so the waiting thread can
         * read its size while callbacks add to it.
         */
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        /**
         * Volatile so the awaiting thread sees the newest data; only result sets it, and answer
         * leaves it unchanged.
         */
        volatile JSONObject last;

        Printer(String job) {
            this.job = job;
        }

        /**
         * Shape of the SDK's data callbacks, passed as a method reference such as init::result.
         */
        void result(int code, JSONObject data) {
            last = data;
            codes.add(code);
            print(job, code + " " + data);
        }

        /**
         * Shape of the repair listener's answer; a null detail prints nothing after the message,
         * and any other detail is printed as Gson JSON.
         */
        void answer(int code, String msg, Object detail) {
            codes.add(code);
            print(job, code + " " + msg + (detail == null ? "" : " " + new Gson().toJson(detail)));
        }

        /**
         * Counts every answer since this Printer was made, not since the last await. For example,
         * video.await(4) waits for four codes from the single showAd call. Returns this so a call
         * can chain, as in floatAd.await(1).last.
         */
        Printer await(int count) {
            Wait.until(() -> codes.size() >= count);
            return this;
        }
    }

    /**
     * Builds the one-entry parameter map that the SDK calls take.
     */
    static HashMap<String, Object> map(String key, Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void run() throws Exception {
        // Started before anything else and stopped in finally, so the port is released even if a
        // step throws.
        server.start(SdkServer.DEFAULT_PORT);
        try {
            // setup drives create, start and resume, so GameActivity has passed these to the SDK
            // before any step runs.
            game = Robolectric.buildActivity(GameActivity.class).setup();
            activity = game.get();
            plumbing();
            init();
            ads();
            pay();
            login();
            webGame();
            tools();
        } finally {
            server.stop();
        }
    }

    /** Remote switch and JSON post. */
    void plumbing() throws Exception {
        // HttpUtil reads this static activity, so it is set before the first request.
        util.HttpUtil.activity = activity;
        util.HttpUtil.getSyn(base + "/app/switch");
        // The switch's effect is seen only in logs under tag MyNative; waits until one of them
        // contains enable.
        Wait.until(() -> ShadowLog.getLogsForTag("MyNative").stream().anyMatch(l -> l.msg.contains("enable")));
        ShadowLog.getLogsForTag("MyNative").forEach(l -> print("remote switch log", l.msg));

        // HttpCallBack is package-private, so a host reaches HttpUtil.post through a proxy
        Class<?> callBackType = Class.forName("util.HttpCallBack");
        // Set by the proxy's handler so the waiting thread below learns that the answer came.
        AtomicBoolean answered = new AtomicBoolean();
        // Every call on the proxy, whatever its method, prints its first argument and returns
        // null.
        Object callBack = Proxy.newProxyInstance(callBackType.getClassLoader(), new Class<?>[]{callBackType},
                (proxy, method, args) -> {
                    print("HttpUtil.post answer", args[0]);
                    answered.set(true);
                    return null;
                });
        // Found by reflection because the parameter type is only known through Class.forName; the
        // method is static, hence invoke(null, ...).
        util.HttpUtil.class.getMethod("post", String.class, String.class, callBackType)
                .invoke(null, base + "/app/report", "{\"level\":3}", callBack);
        Wait.until(answered::get);
    }

    /** Permission, then init; the repair listener is set before init, as the SDK asks. */
    void init() {
        Printer repair = new Printer("setOnRepairListener");
        // Registered before init so the repair answer that init brings is caught; repair.await(1)
        // below waits for it.
        sdk.setOnRepairListener(repair::answer);
        // Granted on the shadow application first, so the permission request can answer at once
        // without a system dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Printer permission = new Printer("onRequestRunPermission");
        sdk.onRequestRunPermission(activity, Arrays.asList(Manifest.permission.READ_PHONE_STATE), permission::result);
        permission.await(1);
        Printer init = new Printer("init");
        sdk.init(activity, map("app_id", "10001"), init::result);
        init.await(1);
        repair.await(1);
        // A second init with the same app_id; its answer is printed but not awaited.
        sdk.init(activity, map("app_id", "10001"), new Printer("init again")::result);
    }

    /** Ads through the facade: own video, float, the outside network, GDT, splash. */
    void ads() throws Exception {
        // An empty position with null parameters; the answer is printed but not awaited.
        sdk.loadingAd("", null, new Printer("loadingAd with no position")::result);
        Printer load = new Printer("loadingAd V1");
        sdk.loadingAd("V1", map("extra", "x"), load::result);
        load.await(1);
        Printer video = new Printer("showAd V1 (own reward video)");
        sdk.showAd("V1", null, video::result);
        // Robolectric records the Intent the SDK starts instead of launching it, so the reward
        // screen is then built by hand from that Intent.
        Wait.idle(300);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<BnRewardVideoActivity> screen = Robolectric.buildActivity(BnRewardVideoActivity.class, intent).setup();
        VideoView view = screen.get().findViewById(UIManager.getID(screen.get(), "bn_vv"));
        shadowOf(view).getOnPreparedListener().onPrepared(null); // the player watches to the end
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        // Tearing the screen down lets it report its close; the await that follows expects four
        // answers from this one showAd.
        screen.pause().stop().destroy();
        video.await(4);

        Printer floatAd = new Printer("showAd F1 (float)");
        sdk.showAd("F1", null, floatAd::result);
        // The float ad object travels in the answer's JSON under the key float.
        BnFloatAd ad = (BnFloatAd) floatAd.await(1).last.get("float");
        print("float picture", ad.getPicUrl());
        ad.setOnShowCallback((code, msg) -> print("float click", code + " " + msg));
        ad.click(activity);

        // Each position is loaded and then shown. The show is awaited for three answers on C1, two
        // on C2 and one on C3 and G1.
        for (String position : new String[]{"C1", "C2", "C3", "G1"}) {
            Printer loaded = new Printer("loadingAd " + position);
            sdk.loadingAd(position, map("extra", position), loaded::result);
            loaded.await(1);
            Printer shown = new Printer("showAd " + position);
            sdk.showAd(position, null, shown::result);
            shown.await(position.equals("C1") ? 3 : position.equals("C2") ? 2 : 1);
            // Only answers that carry info_flow have a view to print.
            if (shown.last.has("info_flow")) {
                print("info_flow view", ((BnInfoflowAd) shown.last.get("info_flow")).getAdView());
            }
        }

        // Splash data with limitTime 1, passed as a Serializable under ad_data inside a Bundle
        // under bn_bundle.
        BnAdV2Entity splashData = new BnAdV2Entity();
        splashData.params = new HashMap<>();
        splashData.params.put("limitTime", "1");
        Bundle bundle = new Bundle();
        bundle.putSerializable("ad_data", splashData);
        Activity splash = Robolectric.buildActivity(BnSplashActivity.class,
                new Intent(activity, BnSplashActivity.class).putExtra("bn_bundle", bundle)).setup().get();
        print("splash finishing at start", splash.isFinishing());
        // Advances the main looper's clock by two seconds, past the limit, so isFinishing can be
        // compared before and after.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        print("splash finishing after 2 s", splash.isFinishing());
    }

    /**
     * cpOrderId takes nanoTime so each order in the run gets its own id.
     */
    static PayOrderInfo order(String amount) {
        PayOrderInfo info = new PayOrderInfo();
        info.setAmount(amount);
        info.setProductName("60钻石");
        info.setProductID("p60");
        info.setCpOrderId("cp-" + System.nanoTime());
        return info;
    }

    /** Clicks the OK button of the pay dialog the SDK shows. */
    void confirmPay() {
        // Waits for the fragment tagged pay to appear, clicks its OK button, then waits for the
        // fragment to go. This way the caller continues only after the dialog is dismissed.
        Wait.until(() -> activity.getFragmentManager().findFragmentByTag("pay") != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("pay");
        dialog.getView().findViewById(UIManager.getID(activity, "bn_btn_ok")).performClick();
        Wait.until(() -> activity.getFragmentManager().findFragmentByTag("pay") == null);
    }

    /** Buy (billing unpaid: the order is never paid) and repair. */
    void pay() {
        Printer unpaid = new Printer("buy (billing unpaid)");
        sdk.buy(activity, order("6"), unpaid::result);
        confirmPay();
        // Up to 2000 rounds. Each round advances the main looper ten seconds and idles 15 ms, and
        // the loop stops as soon as any answer arrives; delayed pay queries run on this simulated
        // clock.
        for (int tick = 0; tick < 2000 && unpaid.codes.isEmpty(); tick++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // the player waits on the pay page
            Wait.idle(15);
        }
        // Counts the /pay/query requests the server recorded during the wait.
        print("pay queries the server got", server.received("/pay/query").size());

        Printer repair = new Printer("setOnRepairListener after init");
        // Set again after init; this new Printer waits for its own single answer.
        sdk.setOnRepairListener(repair::answer);
        repair.await(1);
    }

    /**
     * Returns the first shown dialog that is still showing and whose view with that resource id is
     * a TextView containing the text. Closed dialogs and dialogs without the id are skipped;
     * returns null when none matches.
     */
    static Dialog shownWith(String id, String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.isShowing() ? dialog.findViewById(UIManager.getID(dialog.getContext(), id)) : null;
            if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Resource ids are resolved by name through UIManager.getID against the dialog's context; the
     * view must be an EditText.
     */
    static void type(Dialog dialog, String id, String text) {
        ((EditText) dialog.findViewById(UIManager.getID(dialog.getContext(), id))).setText(text);
    }

    /**
     * Resolves the id by name the same way as type and clicks that view.
     */
    static void click(Dialog dialog, String id) {
        dialog.findViewById(UIManager.getID(dialog.getContext(), id)).performClick();
    }

    /** Login with the real-name prompt, confirmation, quick login, verification, heartbeat, logout. */
    void login() throws Exception {
        Printer login = new Printer("INAPI.login");
        Printer logout = new Printer("INAPI logout callback");
        INAPI.login(activity, login::result, logout::result);
        // INAPI.login has just shown its dialog, so the latest dialog is the login one.
        Dialog dialog = ShadowDialog.getLatestDialog(); // the login dialog
        type(dialog, "et_phone", "13800001234");
        click(dialog, "btn_get_code");
        type(dialog, "et_code", "001234"); // the stand-in's code: the phone's last six digits
        click(dialog, "btn_login");
        Wait.until(() -> shownWith("tv_title", "实名认证") != null);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS); // the prompt's 5 s countdown runs out
        login.await(1);
        // Hands the authCode from the login answer back to the SDK.
        INAPI.onLoginRsp(activity, login.last.getString("authCode"));
        print("after onLoginRsp", shownWith("tv_message", "分钟") != null ? "time-left dialog shown" : "none");
        // Three 300-second jumps of the main looper, each followed by a short idle, let the
        // heartbeats to /login/online fire; their count is printed next.
        for (int beat = 0; beat < 3; beat++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS);
            Wait.idle(50);
        }
        print("heartbeats the server got", server.received("/login/online").size());
        // Pops the top dialog off the SDK's DialogStack before the second login.
        DialogStack.getInstance().pop(activity);

        INAPI.login(activity, login::result, logout::result); // the saved user: quick login
        Wait.until(() -> shownWith("tv_title", "实名认证") != null);
        click(shownWith("tv_title", "实名认证"), "btn_positive"); // 注册并认证
        Wait.until(() -> shownWith("tv_title", "注册并认证") != null);
        Dialog bind = shownWith("tv_title", "注册并认证");
        type(bind, "et_name", "张三");
        type(bind, "et_id_card", "110101199003071234");
        type(bind, "et_phone", "13800001234");
        type(bind, "et_code", "001234");
        click(bind, "btn_submit");
        // Counts the first login's answer too, so this waits for one more.
        login.await(2);
        print("level after verification", LoginModel.userInfo.getLevel());
        // Switching account fires the logout callback that both login calls were given.
        INAPI.switchAccount(activity);
        logout.await(1);
    }

    /** The web game's reward video and its web view's routing. */
    void webGame() {
        // The static webView is set before RewardVideoUtil runs; the reward result is read back
        // from it as the last JavaScript it evaluated.
        JSBridge.webView = new WebView(activity);
        game.get().setContentView(JSBridge.webView);
        RewardVideoUtil.getInstance().init(activity);
        Wait.until(() -> ShadowLog.getLogsForTag("MyNative").stream().anyMatch(l -> l.msg.equals("广告加载成功")));
        RewardVideoUtil.getInstance().show();
        // peek rather than get, so the polling does not use up the Intent that the next line
        // takes.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ActivityController<BnRewardVideoActivity> screen = Robolectric.buildActivity(BnRewardVideoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        VideoView view = screen.get().findViewById(UIManager.getID(screen.get(), "bn_vv"));
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        screen.pause().stop().destroy();
        Wait.idle(200);
        print("web game got", shadowOf(JSBridge.webView).getLastEvaluatedJavascript());
        // The MyNative log is shared with plumbing, so lines starting with code: and the enable
        // line are filtered out.
        ShadowLog.getLogsForTag("MyNative").stream().filter(l -> !l.msg.startsWith("code:") && !l.msg.contains("enable"))
                .forEach(l -> print("RewardVideoUtil log", l.msg));

        WebViewClient client = new WebViewClient(activity);
        client.setWebOtherIntercept(new WebOtherIntercept() {
            @Override
            public void telInterceptResult(String url) {
                print("web view routed tel", url);
            }

            @Override
            public void otherInterceptResult(String url) {
                print("web view routed other", url);
            }
        });
        client.setWebHttpIntercept(new WebHttpIntercept() {
            @Override
            public void httpFileEndResult(String url) {
                print("web view routed file", url);
            }

            @Override
            public boolean httpInterceptResult(String url) {
                // Returns false for every url.
                return false;
            }
        });
        client.setWebExternalIntercept((scheme, url) -> print("web view routed external", scheme + " " + url));
        // One url for each route: tel, a path ending in .apk, a custom scheme, and a string with
        // no colon. Each shouldOverrideUrlLoading result is printed.
        for (String url : new String[]{"tel:10086", "https://h/a.apk", "weixin://x", "nocolon"}) {
            print("shouldOverrideUrlLoading " + url, client.shouldOverrideUrlLoading(JSBridge.webView, url));
        }
    }

    /** Share, game data, mall, download, shake, network, time, home, offline, lifecycle, exit. */
    void tools() throws Exception {
        // A text send Intent aimed at the messaging app's package.
        Intent wx = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mm");
        ResolveInfo weChat = new ResolveInfo();
        weChat.activityInfo = new ActivityInfo();
        weChat.activityInfo.packageName = "com.tencent.mm";
        weChat.activityInfo.name = "com.tencent.mm.Share";
        // Registers a resolver for that Intent, so the app counts as installed when the share
        // sheet is built.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(wx, weChat); // WeChat is installed
        Printer share = new Printer("share");
        sdk.share("来玩吧", share::result);
        Wait.idle(50);
        // The share sheet is the fragment tagged share; its items sit in the grid bn_gv.
        GridView grid = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("share")).getView()
                .findViewById(UIManager.getID(activity, "bn_gv"));
        // Clicks the first item, whose started Intent is printed next.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        print("share started", shadowOf(activity).getNextStartedActivity());

        Printer home = new Printer("setOnSelectHomeListener");
        sdk.setOnSelectHomeListener(home::result);
        Printer offline = new Printer("setOnOfflineListener");
        sdk.setOnOfflineListener(offline::result);
        game.pause().stop(); // to WeChat and back, 5 minutes later by the server's clock
        // Moves the server's clock 300 seconds ahead while the activity is stopped, so the SDK
        // sees the gap when the game resumes.
        server.setClockOffset(300);
        game.restart().start().resume();
        share.await(1);
        offline.await(1);
        // The home listener is awaited for two answers.
        home.await(2);
        ShadowLog.getLogsForTag("AppLog").forEach(l -> print("analytics stand-in", l.msg));

        Printer data = new Printer("game data");
        sdk.saveGameData("lv=3", data::result);
        sdk.getGameData(data::result);
        sdk.forceUpGameData("100", "lv=3", "save", data::result);
        // Save, get and forced upload share one Printer, so await(3) waits for all three;
        // getSerivceGameData brings the fourth.
        data.await(3);
        sdk.getSerivceGameData("1", "200", data::result);
        data.await(4);

        Printer mall = new Printer("openShopping");
        sdk.openShopping(activity, "s1", mall::result);
        mall.await(1);
        ((DialogFragment) activity.getFragmentManager().findFragmentByTag("shopping")).dismiss();
        mall.await(2);
        sdk.addMoney(activity, "", new Printer("addMoney with no id")::result);

        Printer download = new Printer("easyDownload");
        sdk.easyDownload(activity, map("url", base + "/files/level-pack.bin"), download::result);
        download.await(1);

        sdk.shake(200, "2");
        // getMilliseconds reads the last vibration length that the shadow Vibrator recorded.
        print("shake ms", shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        Printer network = new Printer("sdkNetworkState");
        // The network state answer is printed but not awaited.
        sdk.sdkNetworkState(activity, network::result);
        Printer time = new Printer("sdkGetServiceTime");
        sdk.sdkGetServiceTime(time::result);
        time.await(1);
        sdk.openOutsideApp(activity, "https://example.com/game");
        print("openOutsideApp started", shadowOf(activity).getNextStartedActivity());

        LrEventApi.postEvent(activity, 101);
        // Waits for a /log/common record whose event is 101, then prints that record's uid field.
        Wait.until(() -> server.received("/log/common").stream().anyMatch(r -> "101".equals(r.get("event"))));
        print("event 101 reached the server with uid", server.received("/log/common").stream()
                .filter(r -> "101".equals(r.get("event"))).findFirst().get().get("uid"));

        Printer exit = new Printer("exit");
        sdk.exit(activity, exit::result);
        // The exit confirmation is the latest AlertDialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 退出游戏
        exit.await(1);
        // After the exit answer, waits for the duration event on /log/common and prints its text
        // field.
        Wait.until(() -> server.received("/log/common").stream().anyMatch(r -> "duration".equals(r.get("event"))));
        print("play time reported", server.received("/log/common").stream()
                .filter(r -> "duration".equals(r.get("event"))).findFirst().get().get("text"));
    }
}
