/*
 * Robolectric tests of PaySdk against a local SdkServer. Each test sets an init entity with uid
 * u1, starts an order through pay, and taps views of the pay dialog found by fragment tag. Answers
 * are recorded as "code msg", and a code 2 answer also keeps the result entity. The tests cover a
 * paid order, polling an unpaid one until it gives up, refused and closed orders, and listing paid
 * orders for repair.
 */
package com.galtetec.lrsmallsdk.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.widget.TextView;

import com.galtetec.lrsmallsdk.buy.entity.PayOrderInfo;
import com.galtetec.lrsmallsdk.buy.entity.PayResultEntity;
import com.galtetec.lrsmallsdk.database.data.PayOrderService;
import com.galtetec.lrsmallsdk.small.entity.RepairOrderEntity;
import com.google.gson.Gson;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.entity.InitEntity;
import com.jaltano.bnsmallsdk.utils.UIManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.SdkServer;
import testsupport.Host;
import testsupport.Reset;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final SdkServer server = new SdkServer();
    private Activity activity;
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private volatile PayResultEntity paid;

    @Before
    public void setUp() throws Exception {
        Reset.sdk();
        server.start(SdkServer.DEFAULT_PORT);
        activity = Host.activity();
        BnSmallManager.getInstance().setInitEntity(new Gson().fromJson("{\"uid\":\"u1\"}", InitEntity.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static PayOrderInfo order(String amount) {
        PayOrderInfo info = new PayOrderInfo();
        info.setAmount(amount);
        info.setProductName("60钻石");
        info.setProductID("p60");
        info.setCpOrderId("cp-1");
        return info;
    }

    private void pay(String amount) {
        PaySdk.getInstance().pay(order(amount), (code, msg, entity) -> {
            answers.add(code + " " + msg);
            if (code == 2) {
                paid = entity;
            }
        });
        // Idling lets the pay dialog fragment be added before tests look it up by tag.
        Wait.idle(50);
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private void clickOk() {
        DialogFragment dialog = dialog("pay");
        dialog.getView().findViewById(UIManager.getID(activity, "bn_btn_ok")).performClick();
        // Tapping OK is expected to open a second fragment tagged pay_page.
        Wait.until(() -> dialog("pay_page") != null);
    }

    @Test
    public void paidOrderAnswers2WithItsData() {
        // Billing that answers true for every order makes the query report this one as paid.
        server.setBilling(orderSn -> true);
        pay("6");
        DialogFragment dialog = dialog("pay");
        assertEquals("60钻石", ((TextView) dialog.getView().findViewById(UIManager.getID(activity, "bn_tv_product_name"))).getText().toString());
        assertEquals("6", ((TextView) dialog.getView().findViewById(UIManager.getID(activity, "bn_tv_product_amount"))).getText().toString());
        clickOk();
        Wait.until(() -> paid != null);
        assertEquals("[2 支付成功]", answers.toString());
        // The generated order id is expected to start with BN, and the other fields to echo the
        // order's cp id, product id and amount.
        assertTrue(paid.getC2().startsWith("BN"));
        assertEquals("cp-1", paid.getXl());
        assertEquals("p60", paid.getD9());
        assertEquals("6", paid.getJe());
        // After success the pay dialog is gone.
        assertNull(dialog("pay"));
    }

    @Test
    public void unpaidOrderIsPolledUntilTheLimitThenAnswers8() {
        pay("6");
        // A second pay while the first is still open is refused with code 1 at once.
        pay("6");
        assertEquals("[1 当前正在支付，请勿重复支付]", answers.toString());
        clickOk();
        Wait.until(() -> server.received("/pay/query").size() == 1);
        // With no billing set, queries never see the order paid. Each pass advances the looper 10
        // seconds so polling goes on until PaySdk answers 8. The 2000-pass cap bounds the loop.
        for (int tick = 0; tick < 2000 && answers.size() < 2; tick++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            Wait.idle(15);
        }
        assertEquals("[1 当前正在支付，请勿重复支付, 8 订单查询失败]", answers.toString());
        // More than 12 queries are expected before it gives up.
        assertTrue(server.received("/pay/query").size() > 12);
    }

    @Test
    public void payRefusesBadOrdersAndAnswersAClose() {
        // An empty amount is refused with code 1 and opens no dialog.
        pay("");
        assertEquals("[1 下单失败，请检查参数是否正确]", answers.toString());
        assertNull(dialog("pay"));

        pay("6");
        // Closing answers 1 and ends the busy state, so the next pay opens the dialog again.
        dialog("pay").getView().findViewById(UIManager.getID(activity, "bn_iv_close")).performClick();
        Wait.idle(50);
        assertEquals("1 支付取消", answers.get(1));
        pay("6");
        assertNotNull(dialog("pay"));
    }

    @Test
    public void repairListsPaidOrdersNotYetDelivered() throws Exception {
        server.setBilling(orderSn -> true);
        pay("6");
        clickOk();
        Wait.until(() -> paid != null);

        List<String> repairs = new CopyOnWriteArrayList<>();
        List<List<RepairOrderEntity>> lists = new CopyOnWriteArrayList<>();
        // This request is held and answers nothing until repairOrderFromInit runs. A second
        // request in the meantime is refused with code 1 before the first answers 2.
        PaySdk.getInstance().repairOrder((code, msg, orders) -> {
            repairs.add(code + " " + msg);
            if (orders != null) {
                lists.add(orders);
            }
        });
        assertTrue(repairs.isEmpty());
        PaySdk.getInstance().repairOrderFromInit();
        PaySdk.getInstance().repairOrder((code, msg, orders) -> repairs.add(code + " " + msg));
        Wait.until(() -> repairs.size() == 2);
        assertEquals("[1 订单正在查询，请勿重复查询, 2 获取订单成功]", repairs.toString());
        // The one paid order is listed with its order id and cp order id.
        assertEquals(1, lists.get(0).size());
        assertEquals(paid.getC2(), lists.get(0).get(0).getOId());
        assertEquals("cp-1", lists.get(0).get(0).getCpOId());

        // Inserting a record with this order's pay_bn_oid makes the next repair list come back
        // empty.
        PayOrderService.insertAll(activity, "{\"pay_bn_oid\":\"" + paid.getC2() + "\"}");
        PaySdk.getInstance().repairOrder((code, msg, orders) -> lists.add(orders));
        Wait.until(() -> lists.size() == 2);
        assertTrue(lists.get(1).isEmpty());
    }
}
