/*
 * Calls each job of BnSmallSdk as a game would after init, on a GameActivity whose controller is
 * kept so tests can send it to the background and back. setUp resets the SDK, starts SdkServer and
 * sets up the activity. init() goes through Host.init and keeps the uid it returns for checks on
 * logged events. Jobs that need the server are awaited with Answers.await or Wait.until. Calls
 * that must run before init, such as setting the repair listener, are placed first.
 */
package com.jaltano.bnsmallsdk.small;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.widget.GridView;
import android.widget.VideoView;

import com.galtetec.event.LrEventApi;
import com.galtetec.lrsmallsdk.buy.entity.PayOrderInfo;
import com.galtetec.lrsmallsdk.buy.model.PayModel;
import com.galtetec.lrsmallsdk.database.data.PayOrderService;
import com.galtetec.lrsmallsdk.small.entity.RepairOrderEntity;
import com.jaltano.bnsmallsdk.ad.BnRewardVideoActivity;
import com.jaltano.bnsmallsdk.utils.UIManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.SdkServer;
import testsupport.GameActivity;
import testsupport.Host;
import testsupport.Host.Answers;
import testsupport.Reset;
import testsupport.Wait;

/**
 * Each job of BnSmallSdk after init, as a game calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class FacadeJobsTest {
    private final SdkServer server = new SdkServer();
    /**
     * Kept so that tests can drive pause, stop, restart and resume; those moves are what trigger
     * the home, offline and share-return answers.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private BnSmallSdk sdk;
    /**
     * Set by init() and compared with the uid the server receives for posted events.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        Reset.sdk();
        server.start(SdkServer.DEFAULT_PORT);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        sdk = BnSmallSdk.getInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void permission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The answer is not checked, so a throwaway Answers takes it; the grant beforehand lets
        // the request succeed.
        sdk.onRequestRunPermission(activity, Collections.singletonList(Manifest.permission.READ_PHONE_STATE), new Answers()::result);
    }

    private void init() throws Exception {
        Answers answers = Host.init(activity);
        // Code 1 is required here, so any test that calls init stops early if init fails.
        assertEquals(1, answers.code(0));
        uid = answers.data(0).getString("uid");
    }

    private void toBackgroundAndBack() {
        // Simulates the player leaving and returning; the 50 ms idle runs work the SDK posts on
        // resume.
        controller.pause().stop();
        controller.restart().start().resume();
        Wait.idle(50);
    }

    private static HashMap<String, Object> map(String key, Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void adsLoadAndShowThroughTheFacade() throws Exception {
        permission();
        Answers early = new Answers();
        // With the permission granted but no init, a load is refused with code 0.
        sdk.loadingAd("V1", map("extra", "e"), early::result);
        assertEquals(0, early.await(1).code(0));
        assertEquals("请先初始化", early.msg(0));
        // The empty position id gets its own message even though init has still not run, so the id
        // is checked before init.
        sdk.loadingAd("", null, early::result);
        assertEquals("广告位id不能为空", early.await(2).msg(1));

        init();
        Answers own = new Answers();
        sdk.loadingAd("V1", map("extra", "e"), own::result);
        assertEquals(5, own.await(1).code(0));
        // The answers that follow in the same list are 5, 1, 4 and 2, after the 5 from the load.
        sdk.showAd("V1", null, own::result);
        Wait.idle(200);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The video is driven through its listeners as in the ads tests, and destroying the
        // activity delivers the last code.
        ActivityController<BnRewardVideoActivity> video = Robolectric.buildActivity(BnRewardVideoActivity.class, intent).setup();
        VideoView view = video.get().findViewById(UIManager.getID(activity, "bn_vv"));
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        video.pause().stop().destroy();
        assertEquals("[5, 5, 1, 4, 2]", own.await(5).codes.toString());

        Answers outside = new Answers();
        sdk.loadingAd("C1", null, outside::result);
        assertEquals(5, outside.await(1).code(0));
        sdk.showAd("C1", null, outside::result);
        // For the outside source, the show adds 1, 4 and 2 without another 5.
        assertEquals("[5, 1, 4, 2]", outside.await(4).codes.toString());
    }

    @Test
    public void buyDeliverAndRepair() throws Exception {
        List<List<RepairOrderEntity>> repairs = new CopyOnWriteArrayList<>();
        // Set before init, because init triggers one repair pass, which here returns an empty
        // list.
        sdk.setOnRepairListener((code, msg, orders) -> repairs.add(orders));
        init();
        Wait.until(() -> repairs.size() == 1);
        assertTrue(repairs.get(0).isEmpty());

        // From here the server treats every order as paid, so confirming the pay dialog answers
        // success.
        server.setBilling(orderSn -> true);
        PayOrderInfo info = new PayOrderInfo();
        info.setAmount("30");
        info.setProductName("月卡");
        info.setProductID("m30");
        info.setCpOrderId("cp-9");
        Answers bought = new Answers();
        sdk.buy(activity, info, bought::result);
        Wait.until(() -> activity.getFragmentManager().findFragmentByTag("pay") != null);
        ((DialogFragment) activity.getFragmentManager().findFragmentByTag("pay")).getView()
                .findViewById(UIManager.getID(activity, "bn_btn_ok")).performClick();
        JSONObject paid = bought.await(1).data(0);
        // Code 2 comes with data that echoes the CP order id, product id and amount passed in
        // PayOrderInfo.
        assertEquals(2, bought.code(0));
        assertEquals("支付成功", paid.getString("msg"));
        assertEquals("cp-9", paid.getString("pay_cp_oid"));
        assertEquals("m30", paid.getString("pay_pid"));
        assertEquals("30", paid.getString("money"));

        // The paid JSON is stored locally under its pay_bn_oid before the call returns. The entry
        // is deleted only after /pay/send_product has been reported, which the wait checks.
        sdk.sendProduct(activity, paid.toString());
        assertEquals(Collections.singletonList(paid.getString("pay_bn_oid")), PayOrderService.getOrderList(activity));
        Wait.until(() -> server.received("/pay/send_product").size() == 1 && PayOrderService.getOrderList(activity).isEmpty());
        assertEquals("1", server.received("/pay/send_product").get(0).get("_code"));
    }

    @Test
    public void shareToWeChatAnswersWhenThePlayerComesBack() throws Exception {
        permission();
        Answers early = new Answers();
        // Before init a share is refused with the init message.
        sdk.share("text", early::result);
        assertEquals("请先初始化", early.await(1).msg(0));

        init();
        // Registers a handler for the package the first grid item targets, so the share goes
        // through instead of failing as not installed.
        Intent wx = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mm");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.tencent.mm";
        info.activityInfo.name = "com.tencent.mm.Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(wx, info);
        Answers answers = new Answers();
        sdk.share("text", answers::result);
        Wait.idle(50);
        GridView grid = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("share")).getView()
                .findViewById(UIManager.getID(activity, "bn_gv"));
        // The share dialog offers four targets, and item 0 launches the registered package.
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getPackage());
        // The answer only comes when the player returns, so nothing is awaited until the activity
        // resumes.
        toBackgroundAndBack();
        JSONObject data = answers.await(1).data(0);
        assertEquals(1, answers.code(0));
        // The answer reports type "0", echoes the shared text and carries the success message.
        assertEquals("0", data.getString("type"));
        assertEquals("text", data.getString("extra"));
        assertEquals("分享成功", data.getString("msg"));
    }

    @Test
    public void homeOfflineTimeAndPlayTimeFollowTheLifecycle() throws Exception {
        init();
        Answers home = new Answers();
        Answers offline = new Answers();
        sdk.setOnSelectHomeListener(home::result);
        sdk.setOnOfflineListener(offline::result);
        // Stopping the activity answers the home listener with 1.
        controller.pause().stop();
        assertEquals("[1]", home.codes.toString());
        // Moves the server clock 300 seconds ahead, so the offline time measured on return is 300
        // plus the few seconds the test takes; hence the range up to 302.
        server.setClockOffset(300);
        controller.restart().start().resume();
        Wait.idle(50);
        controller.pause().resume();
        // Returning from the background answers 0 after the 1.
        assertEquals("[1, 0]", home.await(2).codes.toString());
        assertEquals(1, offline.await(1).code(0));
        long away = offline.data(0).getLong("time");
        assertTrue(String.valueOf(away), away >= 300 && away <= 302);

        Answers exit = new Answers();
        sdk.exit(activity, exit::result);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Declining the exit dialog answers nothing; a second exit that is confirmed answers code
        // 1.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Wait.idle(50);
        assertEquals(0, exit.size());
        sdk.exit(activity, exit::result);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(1, exit.await(1).code(0));
        // Exiting reports a "duration" event to /log/common.
        Wait.until(() -> server.received("/log/common").stream().anyMatch(r -> "duration".equals(r.get("event"))));
        assertTrue(server.received("/log/common").stream().anyMatch(r -> r.getOrDefault("text", "").contains("duration")));

        List<String> appLog = new CopyOnWriteArrayList<>();
        ShadowLog.getLogsForTag("AppLog").forEach(l -> appLog.add(l.msg));
        // The first AppLog line carries the appId and channel set at init, and the pause and
        // resume lines name GameActivity.
        assertTrue(appLog.toString(), appLog.get(0).startsWith("init appId=20001 channel=toutiao"));
        assertTrue(appLog.contains("onPause GameActivity") && appLog.contains("onResume GameActivity"));
    }

    @Test
    public void aesServerTimeIsDecodedOnSgVersion1() throws Exception {
        init();
        Answers time = new Answers();
        // With the default sg version 1, the decoded server time must be within two seconds of the
        // local clock.
        sdk.sdkGetServiceTime(time::result);
        long now = System.currentTimeMillis() / 1000;
        assertEquals(1, time.await(1).code(0));
        assertTrue(Math.abs(time.data(0).getLong("time") - now) <= 2);
    }

    @Test
    public void rc4ServerTimeGivesTheTimeAndTheOfflineTimeOnSgVersion0() throws Exception {
        // The server and the host setting are both switched to version 0 before init, so requests
        // and replies use the same scheme.
        server.setSgVersion(0);
        Host.setting("BN_SG_VERSION", 0);
        init();
        Answers time = new Answers();
        sdk.sdkGetServiceTime(time::result);
        assertTrue(Math.abs(time.await(1).data(0).getLong("time") - System.currentTimeMillis() / 1000) <= 2);
        Answers offline = new Answers();
        sdk.setOnOfflineListener(offline::result);
        controller.pause().stop();
        // Same measure as the version-1 offline check, with a 120-second offset, so the result
        // must fall between 120 and 122.
        server.setClockOffset(120);
        controller.restart().start().resume();
        long away = offline.await(1).data(0).getLong("time");
        assertTrue(String.valueOf(away), away >= 120 && away <= 122);
    }

    @Test
    public void shakeNetworkStateAndOpenUrl() throws Exception {
        init();
        // 200 ms with "2" is passed through; a negative time falls back to 60 ms.
        sdk.shake(200, "2");
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        sdk.shake(-1, "1");
        assertEquals(60, shadowOf(vibrator).getMilliseconds());

        Answers state = new Answers();
        sdk.sdkNetworkState(activity, state::result);
        assertEquals("1", state.await(1).data(0).getString("state"));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the state becomes "0", and the earlier answer was "1".
        shadowOf(cm).setActiveNetworkInfo(null);
        sdk.sdkNetworkState(activity, state::result);
        assertEquals("0", state.await(2).data(1).getString("state"));

        // The URL is opened with ACTION_VIEW and passed through unchanged as the intent's data.
        sdk.openOutsideApp(activity, "https://example.com/game");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/game", view.getDataString());
    }

    @Test
    public void gameDataMallDownloadAndEvents() throws Exception {
        init();
        Answers data = new Answers();
        sdk.saveGameData("", data::result);
        sdk.saveGameData("lv=3", data::result);
        sdk.getGameData(data::result);
        // The three answers are read without waiting, so local saves and reads answer
        // synchronously: empty save 0, save 1, read 1 with "lv=3".
        assertEquals("[0, 1, 1]", data.codes.toString());
        assertEquals("lv=3", data.data(2).getString("data"));
        sdk.forceUpGameData("100", "lv=3", "save", data::result);
        assertEquals(1, data.await(4).code(3));
        // The range 1 to 200 includes the event time 100 just uploaded, so the returned list
        // contains its data.
        sdk.getSerivceGameData("1", "200", data::result);
        assertTrue(data.await(5).data(4).getString("data").contains("\"data\":\"lv=3\""));

        Answers mall = new Answers();
        sdk.openShopping(activity, "s1", mall::result);
        // After init the mall signs in with the stored uid and answers with the login message;
        // dismissing the page answers code 1 with the close message.
        assertEquals("登录成功", mall.await(1).msg(0));
        DialogFragment page = (DialogFragment) activity.getFragmentManager().findFragmentByTag("shopping");
        page.dismiss();
        assertEquals(1, mall.await(2).code(1));
        assertEquals("关闭商城", mall.msg(1));
        sdk.addMoney(activity, "", mall::result);
        assertEquals("0 订单号不能为空", mall.await(3).code(2) + " " + mall.msg(2));
        PayOrderInfo info = new PayOrderInfo();
        info.setAmount("6");
        info.setProductName("礼包");
        info.setProductID("g6");
        List<String> order = new CopyOnWriteArrayList<>();
        // Billing is not enabled in this test, so crediting this new order is refused as unpaid.
        new PayModel().createOrder(info, "wx", (code, msg, created) -> order.add(created.getOrder_sn()));
        Wait.until(() -> order.size() == 1);
        sdk.addMoney(activity, order.get(0), mall::result);
        assertEquals("0 订单未支付", mall.await(4).code(3) + " " + mall.msg(3));

        Answers download = new Answers();
        // Without a "url" entry the download answers 0.
        sdk.easyDownload(activity, new HashMap<>(), download::result);
        assertEquals(0, download.await(1).code(0));
        sdk.easyDownload(activity, map("url", "http://127.0.0.1:" + SdkServer.DEFAULT_PORT + "/files/level-pack.bin"), download::result);
        assertEquals(1, download.await(2).code(1));
        // The answer gives the saved path, and the file's bytes must equal what the server served.
        byte[] bytes = Files.readAllBytes(new File(download.data(1).getString("path")).toPath());
        assertArrayEquals(SdkServer.fileBytes("level-pack.bin"), bytes);
        // A URL the server answers with 400 is a failed download, not a file.
        sdk.easyDownload(activity, map("url", "http://127.0.0.1:" + SdkServer.DEFAULT_PORT + "/app/report"), download::result);
        assertEquals(0, download.await(3).code(2));

        LrEventApi.postEvent(activity, 101);
        // The event is sent as its number and carries the uid returned by init.
        Wait.until(() -> server.received("/log/common").stream().anyMatch(r -> "101".equals(r.get("event"))));
        assertEquals(uid, server.received("/log/common").stream().filter(r -> "101".equals(r.get("event")))
                .findFirst().get().get("uid"));
    }
}
