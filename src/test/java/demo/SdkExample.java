package demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

import com.galtetec.event.LrEventApi;
import com.galtetec.lrsmallsdk.buy.PaySdk;
import com.galtetec.lrsmallsdk.buy.entity.PayOrderInfo;
import com.google.gson.Gson;
import com.jaltano.bnsmallsdk.ad.BnAdSDK;
import com.jaltano.bnsmallsdk.ad.BnFloatAd;
import com.jaltano.bnsmallsdk.ad.BnRewardVideoActivity;
import com.jaltano.bnsmallsdk.ad.BnSplashActivity;
import com.jaltano.bnsmallsdk.ad.entity.BnAdV2Entity;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.entity.InitEntity;
import com.jaltano.bnsmallsdk.test.BnInfoflowAd;
import com.jaltano.bnsmallsdk.utils.UIManager;

import java.lang.reflect.Proxy;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.SdkServer;
import testsupport.Host;
import testsupport.Wait;

/**
 * The host's part: a game Activity calling the SDK as a game does, printing each result.
 * Run with: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    private final String base = "http://127.0.0.1:" + SdkServer.DEFAULT_PORT;

    static void print(String job, Object result) {
        System.out.println("[example] " + job + " -> " + result);
    }

    /** Prints each answer of one call and counts them. */
    static class Printer {
        final String job;
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        volatile JSONObject last;

        Printer(String job) {
            this.job = job;
        }

        void result(int code, JSONObject data) {
            last = data;
            codes.add(code);
            print(job, code + " " + data);
        }

        void result(int code, String msg, JSONObject data) {
            result(code, data);
        }

        void answer(int code, String msg, Object detail) {
            codes.add(code);
            print(job, code + " " + msg + (detail == null ? "" : " " + new Gson().toJson(detail)));
        }

        Printer await(int count) {
            Wait.until(() -> codes.size() >= count);
            return this;
        }
    }

    static HashMap<String, Object> extra(String value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("extra", value);
        return params;
    }

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer();
        server.start(SdkServer.DEFAULT_PORT);
        try {
            Activity activity = Host.activity();
            plumbing(activity, server);
            ads(activity);
            pay(activity, server);
        } finally {
            server.stop();
        }
    }

    /** Remote switch, JSON post and event report. */
    void plumbing(Activity activity, SdkServer server) throws Exception {
        util.HttpUtil.activity = activity;
        util.HttpUtil.getSyn(base + "/app/switch");
        Wait.until(() -> ShadowLog.getLogsForTag("MyNative").stream().anyMatch(l -> l.msg.contains("enable")));
        ShadowLog.getLogsForTag("MyNative").forEach(l -> print("remote switch log", l.msg));

        // HttpCallBack is package-private, so a host reaches HttpUtil.post through a proxy
        Class<?> callBackType = Class.forName("util.HttpCallBack");
        AtomicBoolean answered = new AtomicBoolean();
        Object callBack = Proxy.newProxyInstance(callBackType.getClassLoader(), new Class<?>[]{callBackType},
                (proxy, method, args) -> {
                    print("HttpUtil.post answer", args[0]);
                    answered.set(true);
                    return null;
                });
        util.HttpUtil.class.getMethod("post", String.class, String.class, callBackType)
                .invoke(null, base + "/app/report", "{\"level\":3}", callBack);
        Wait.until(answered::get);

        BnSmallManager.getInstance().setInitEntity(
                new Gson().fromJson("{\"uid\":\"example\",\"adcsj_appid\":\"5001\"}", InitEntity.class));
        LrEventApi.postEvent(activity, 101);
        Wait.until(() -> !server.received("/log/common").isEmpty()
                && server.received("/log/common").get(0).containsKey("_code"));
        print("LrEventApi.postEvent(101) server got", server.received("/log/common"));
    }

    /** Ads through BnAdSDK: own video, float, the outside network, GDT, splash. */
    void ads(Activity activity) throws Exception {
        BnAdSDK ads = BnAdSDK.getInstance();
        ads.init();
        Printer load = new Printer("loadAd V1");
        ads.loadAd("V1", extra("x"), load::result);
        load.await(1);
        Printer video = new Printer("showAd V1 (own reward video)");
        ads.showAd("V1", null, video::result);
        Wait.idle(300);
        playOwnVideo(activity);
        video.await(4);

        Printer floatAd = new Printer("showAd F1 (float)");
        ads.showAd("F1", null, floatAd::result);
        BnFloatAd ad = (BnFloatAd) floatAd.await(1).last.get("float");
        print("float picture", ad.getPicUrl());
        ad.setOnShowCallback((code, msg) -> print("float click", code + " " + msg));
        ad.click(activity);

        for (String position : new String[]{"C1", "C2", "C3", "G1"}) {
            Printer loaded = new Printer("loadAd " + position);
            ads.loadAd(position, extra(position), loaded::result);
            loaded.await(1);
            Printer shown = new Printer("showAd " + position);
            ads.showAd(position, null, shown::result);
            shown.await(position.equals("C1") ? 3 : position.equals("C2") ? 2 : 1);
            if (shown.last.has("info_flow")) {
                print("info_flow view", ((BnInfoflowAd) shown.last.get("info_flow")).getAdView());
            }
        }

        BnAdV2Entity splashData = new BnAdV2Entity();
        splashData.params = new HashMap<>();
        splashData.params.put("limitTime", "1");
        Bundle bundle = new Bundle();
        bundle.putSerializable("ad_data", splashData);
        Activity splash = Robolectric.buildActivity(BnSplashActivity.class,
                new Intent(activity, BnSplashActivity.class).putExtra("bn_bundle", bundle)).setup().get();
        print("splash finishing at start", splash.isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        print("splash finishing after 2 s", splash.isFinishing());
    }

    static PayOrderInfo order(String amount) {
        PayOrderInfo info = new PayOrderInfo();
        info.setAmount(amount);
        info.setProductName("60钻石");
        info.setProductID("p60");
        info.setCpOrderId("cp-" + System.nanoTime());
        return info;
    }

    /** Clicks the OK button of the pay dialog the SDK shows. */
    static void confirmPay(Activity activity) {
        Wait.until(() -> activity.getFragmentManager().findFragmentByTag("pay") != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("pay");
        dialog.getView().findViewById(UIManager.getID(activity, "bn_btn_ok")).performClick();
        Wait.until(() -> activity.getFragmentManager().findFragmentByTag("pay") == null);
    }

    /** Pay through PaySdk, unpaid then paid, and order repair. */
    void pay(Activity activity, SdkServer server) {
        Printer unpaid = new Printer("PaySdk.pay (billing unpaid)");
        PaySdk.getInstance().pay(order("6"), unpaid::answer);
        confirmPay(activity);
        for (int tick = 0; tick < 400 && unpaid.codes.isEmpty(); tick++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // the player waits on the pay page
            Wait.idle(15);
        }
        print("pay queries the server made", server.received("/pay/query").size());

        server.setBilling(orderSn -> true); // the billing stand-in is set to paid here, among the tests
        Printer paid = new Printer("PaySdk.pay (paid)");
        PaySdk.getInstance().pay(order("6"), paid::answer);
        confirmPay(activity);
        paid.await(1);

        Printer repair = new Printer("PaySdk.repairOrder");
        PaySdk.getInstance().repairOrder(repair::answer);
        PaySdk.getInstance().repairOrderFromInit();
        repair.await(1);
        server.setBilling(orderSn -> false);
    }

    /** Watches the own reward video screen the SDK started to its end, as a player would. */
    static void playOwnVideo(Activity host) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<BnRewardVideoActivity> screen = Robolectric.buildActivity(BnRewardVideoActivity.class, intent).setup();
        VideoView view = screen.get().findViewById(UIManager.getID(screen.get(), "bn_vv"));
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        screen.pause().stop().destroy();
    }
}
