/*
 * Checks the game-data cache, the local store of delivered orders, sharing and the mall, each
 * against an SdkServer started on its default port. Before each test Reset.sdk clears SDK state
 * and Host.activity supplies the activity. The helpers record every callback as a "code msg data"
 * string in the got list, and the assertions compare whole lists, so the order of calls in each
 * test is part of what is checked. Calls that reach the server answer later, so the test polls
 * with Wait.until on the list size. Login means setting an InitEntity that holds only a uid.
 */
package com.jaltano.bnsmallsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.galtetec.lrsmallsdk.buy.entity.OrderResultEntity;
import com.galtetec.lrsmallsdk.buy.entity.PayOrderInfo;
import com.galtetec.lrsmallsdk.buy.model.PayModel;
import com.galtetec.lrsmallsdk.database.data.PayOrderService;
import com.google.gson.Gson;
import com.jaltano.bnsmallsdk.cache.BnPerCacheManager;
import com.jaltano.bnsmallsdk.share.BnShareSdk;
import com.jaltano.bnsmallsdk.shopping.BnShoppingManager;
import com.jaltano.bnsmallsdk.shopping.OnOpenShopListener;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.entity.InitEntity;
import com.jaltano.bnsmallsdk.utils.UIManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;
import testsupport.Host;
import testsupport.Reset;
import testsupport.Wait;

/**
 * The rules of game data, delivered orders, share and the mall, which the facade's jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
    /**
     * A new instance is created for each test, so every test gets its own server; setUp binds it
     * and tearDown releases it.
     */
    private final SdkServer server = new SdkServer();
    /**
     * A CopyOnWriteArrayList, so callbacks that append from other threads do not conflict with the
     * test polling size() in Wait.until.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before the server starts and before the activity is built, so no cached uid, save
        // data or share state from an earlier test reaches this one.
        Reset.sdk();
        server.start(SdkServer.DEFAULT_PORT);
        activity = Host.activity();
    }

    @After
    public void tearDown() {
        // Releases SdkServer.DEFAULT_PORT so the next test's start can bind it again.
        server.stop();
    }

    private static void login(String uid) {
        // Gson fills only uid, so other InitEntity fields keep their defaults; login("u1") parses
        // {"uid":"u1"}, which is enough for the server-backed cache and mall calls to proceed.
        BnSmallManager.getInstance().setInitEntity(new Gson().fromJson("{\"uid\":\"" + uid + "\"}", InitEntity.class));
    }

    private void record(int code, String msg, String data) {
        // An empty data string leaves a trailing space and a null prints as "null": record(0,
        // "暂无存档", "") gives "0 暂无存档 ", while the empty-save refusal shows as "... null".
        got.add(code + " " + msg + " " + data);
    }

    @Test
    public void gameDataIsKeptLocallyAndOnTheServer() {
        // Without a uid: the first read finds no save, an empty save is refused, "lv=3" is saved,
        // and after a second init the read still returns lv=3. The save outlives re-init, and each
        // of these answers arrives before the assertion with no wait.
        BnPerCacheManager cache = BnPerCacheManager.getInstance();
        cache.init();
        cache.getGameData(this::record);
        cache.saveGameData("", this::record);
        cache.saveGameData("lv=3", this::record);
        cache.init();
        cache.getGameData(this::record);
        // With no uid the upload is refused at once with the cannot-get-uid text, which is entry 4
        // of the list.
        cache.forceUpGameData("100", "lv=3", "save", this::record);
        assertEquals(Arrays.asList("0 暂无存档 ", "0 存档数据不能为空 null", "1 存档保存成功 lv=3",
                "1 获取存档成功 lv=3", "0 " + UIManager.getText("qdbn_tips_cannot_get_uid") + " null"), got);

        login("u1");
        // With a uid the upload goes to the server, so the test waits for entry 5 before it
        // queries.
        cache.forceUpGameData("100", "lv=4", "save", this::record);
        Wait.until(() -> got.size() == 6);
        // The range 50 to 150 includes the event time 100 stored just above, so the record comes
        // back; 101 to 150 excludes it and yields "[]".
        cache.getDataFromService("50", "150", this::record);
        Wait.until(() -> got.size() == 7);
        cache.getDataFromService("101", "150", this::record);
        Wait.until(() -> got.size() == 8);
        assertEquals("1 上传成功 null", got.get(5));
        assertEquals("1 获取成功 [{\"event_time\":\"100\",\"data\":\"lv=4\",\"method\":\"save\"}]", got.get(6));
        assertEquals("1 获取成功 []", got.get(7));
    }

    @Test
    public void deliveredOrdersAreStoredOnceAndDeleted() throws Exception {
        // The same pay_bn_oid inserted twice is kept once, and an id containing a quote is stored
        // and returned verbatim, in insertion order.
        PayOrderService.insertAll(activity, "{\"pay_bn_oid\":\"A\"}");
        PayOrderService.insertAll(activity, "{\"pay_bn_oid\":\"A\"}");
        PayOrderService.insertAll(activity, "{\"pay_bn_oid\":\"B'\"}");
        assertEquals(Arrays.asList("A", "B'"), PayOrderService.getOrderList(activity));
        // Deletion takes a list of order ids and removes only the ones named.
        PayOrderService.deleteOrder(activity, Arrays.asList("B'"));
        assertEquals(Arrays.asList("A"), PayOrderService.getOrderList(activity));
        try {
            // JSON without pay_bn_oid makes insertAll throw JSONException and adds nothing, so the
            // list stays ["A"].
            PayOrderService.insertAll(activity, "{}");
            throw new AssertionError("no order id must throw");
        } catch (JSONException expected) {
            assertEquals(Arrays.asList("A"), PayOrderService.getOrderList(activity));
        }
    }

    private void install(String packageName) {
        // Registers an ACTION_SEND text/plain handler for the package with Robolectric's package
        // manager, which is how the share code finds that the app is installed.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private void share(int type, String text) {
        BnShareSdk.getInstance().share(activity, type, text, (plat, result, extra, msg) ->
                got.add(plat + " " + result + " " + extra + " " + msg));
    }

    @Test
    public void shareAnswersWhenTheUserComesBack() {
        // An empty text is refused before any install check. Types 0 and 2 fail because nothing is
        // installed, and type 9 is unsupported. Each answer echoes the type and text and comes
        // without waiting.
        share(0, "");
        share(0, "hi");
        share(2, "hi");
        share(9, "hi");
        assertEquals(Arrays.asList("0 0  分享内容不能为空", "0 0 hi 分享失败，未安装微信",
                "2 0 hi 分享失败，未安装QQ", "9 0 hi 分享失败，不支持的分享类型"), got);
        got.clear();

        install("com.tencent.mm");
        share(1, "hi");
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getPackage());
        // A return before toWxsendMessage answers nothing. After it, the first return answers
        // success once and a second return adds nothing.
        BnShareSdk.getInstance().backWxsendMessage();
        assertTrue(got.isEmpty());
        BnShareSdk.getInstance().toWxsendMessage();
        BnShareSdk.getInstance().backWxsendMessage();
        BnShareSdk.getInstance().backWxsendMessage();
        assertEquals(Arrays.asList("1 1 hi 分享成功"), got);

        install("com.tencent.mobileqq");
        share(3, "hi");
        // Type 3 starts its activity for a result, and the test keeps the request code.
        int request = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        // A cancelled result answers a failure for type 3. A later type-2 share that gets
        // RESULT_OK with the same request code answers success for type 2, so the answer carries
        // the type of the share still pending.
        BnShareSdk.getInstance().onActivityResult(activity, request, Activity.RESULT_CANCELED, null);
        share(2, "hi");
        BnShareSdk.getInstance().onActivityResult(activity, request, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("1 1 hi 分享成功", "3 0 hi 分享失败", "2 1 hi 分享成功"), got);
    }

    @Test
    public void mallSignsInOpensItsPageAndCreditsPaidOrdersOnce() {
        OnOpenShopListener listener = new OnOpenShopListener() {
            @Override
            public void onLogin(String uid) {
                got.add("login " + uid);
            }

            @Override
            public void onClose() {
                got.add("close");
            }

            @Override
            public void onError(String msg) {
                got.add("error " + msg);
            }
        };
        // With no uid the mall answers onError with the cannot-get-uid text at once.
        BnShoppingManager.getInstance().openShopping(activity, "s1", listener);
        assertEquals("error " + UIManager.getText("qdbn_tips_cannot_get_uid"), got.get(0));

        login("u1");
        BnShoppingManager.getInstance().openShopping(activity, "s1", listener);
        Wait.until(() -> got.size() == 2);
        assertEquals("login u1", got.get(1));
        // The mall page is a DialogFragment tagged "shopping"; dismissing it is what produces
        // onClose.
        DialogFragment mall = (DialogFragment) activity.getFragmentManager().findFragmentByTag("shopping");
        assertNotNull(mall);
        mall.dismiss();
        Wait.until(() -> got.size() == 3);
        assertEquals("close", got.get(2));
        // The second argument of openShopping reaches the server as the state of /shop/login.
        assertEquals("s1", server.received("/shop/login").get(0).get("state"));

        AtomicReference<OrderResultEntity> order = new AtomicReference<>();
        PayOrderInfo info = new PayOrderInfo();
        info.setAmount("6");
        info.setProductName("月卡");
        info.setProductID("m1");
        // Creates a real order through PayModel so that addMoney has a server-side order_sn to
        // look up.
        new PayModel().createOrder(info, "wx", (code, msg, data) -> order.set(data));
        Wait.until(() -> order.get() != null);
        // Drops the earlier mall entries so indexes 0 to 3 below hold only addMoney answers.
        got.clear();
        String id = order.get().getOrder_sn();
        BnShoppingManager.getInstance().addMoney(activity, "", (code, msg) -> got.add(code + " " + msg));
        BnShoppingManager.getInstance().addMoney(activity, id, (code, msg) -> got.add(code + " " + msg));
        Wait.until(() -> got.size() == 2);
        // From here the server treats every order as paid, so the next addMoney credits it and the
        // one after finds it already credited.
        server.setBilling(orderSn -> true);
        BnShoppingManager.getInstance().addMoney(activity, id, (code, msg) -> got.add(code + " " + msg));
        Wait.until(() -> got.size() == 3);
        BnShoppingManager.getInstance().addMoney(activity, id, (code, msg) -> got.add(code + " " + msg));
        Wait.until(() -> got.size() == 4);
        assertEquals(Arrays.asList("0 订单号不能为空", "0 订单未支付", "1 到账成功", "0 订单已到账"), got);
    }
}
