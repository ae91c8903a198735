/*
 * Robolectric tests that drive the login SDK end to end through INAPI against a local SdkServer,
 * tapping real dialog views found by resource name. Each test resets the SDK, starts the server
 * and a GameActivity, and sets up the host. Login answers are collected in logins, and logout
 * answers in logouts as "code data" strings. The helpers type, click, and poll for a shown dialog
 * whose view text matches, because many dialogs appear only after a server reply. The tests cover
 * phone login, the trial heartbeat and its expiry, quick login, register-and-verify, switching and
 * logout, the current-user row, and the dialog stack.
 */
package com.galtetec.lrloginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.galtetec.lrloginsdk.db.UserDao;
import com.galtetec.lrloginsdk.dialog.CommonScaleDialog;
import com.galtetec.lrloginsdk.dialog.DialogStack;
import com.galtetec.lrloginsdk.dialog.LoginIndexDialog;
import com.galtetec.lrsmallsdk.login.LoginModel;
import com.galtetec.lrsmallsdk.login.UserInfo;
import com.jaltano.basecompose.utils.UIManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;
import testsupport.GameActivity;
import testsupport.Host;
import testsupport.Host.Answers;
import testsupport.Reset;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PHONE = "13800001234";
    private final SdkServer server = new SdkServer();
    private final Answers logins = new Answers();
    private final List<String> logouts = new CopyOnWriteArrayList<>();
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        Reset.sdk();
        server.start(SdkServer.DEFAULT_PORT);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        Host.init(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void login() {
        // Records each login answer's code, its msg field (null when data is null) and the data
        // itself; logout answers become "code data" text.
        INAPI.login(activity, (code, data) -> logins.add(code, data == null ? null : data.optString("msg"), data),
                (code, data) -> logouts.add(code + " " + data));
    }

    private static String text(Dialog dialog, String id) {
        // Views are found by resource name through UIManager, so the ids below are layout names.
        return ((TextView) dialog.findViewById(UIManager.getID(dialog.getContext(), id))).getText().toString();
    }

    private static void type(Dialog dialog, String id, String value) {
        ((EditText) dialog.findViewById(UIManager.getID(dialog.getContext(), id))).setText(value);
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(UIManager.getID(dialog.getContext(), id)).performClick();
    }

    private static Dialog latest() {
        // The most recently shown dialog, which may since have been dismissed.
        return ShadowDialog.getLatestDialog();
    }

    /** The dialog on screen whose view id shows text, or null. */
    private static Dialog shown(String id, String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // isShowing skips dismissed dialogs that ShadowDialog still lists, and the null check
            // skips dialogs that lack this view id.
            if (dialog.isShowing() && dialog.findViewById(UIManager.getID(dialog.getContext(), id)) != null
                    && text(dialog, id).contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    private static Dialog awaitDialogWith(String id, String text) {
        // Polls until a matching dialog is up; the second lookup then returns that same dialog.
        Wait.until(() -> shown(id, text) != null);
        return shown(id, text);
    }

    /** Phone and code in the login dialog, up to the real-name prompt for the new level-B user. */
    private Dialog loginWithPhone() {
        login();
        return fill(latest());
    }

    private Dialog fill(Dialog dialog) {
        // The first dialog a login opens must be the phone login dialog.
        assertTrue(dialog instanceof LoginIndexDialog);
        type(dialog, "et_phone", PHONE);
        click(dialog, "btn_get_code");
        // Waits until the server has logged the code request before entering the code.
        Wait.until(() -> server.received("/login/code").size() == 1);
        type(dialog, "et_code", "001234");
        click(dialog, "btn_login");
        return awaitDialogWith("tv_title", "实名认证");
    }

    private List<String> events() {
        // Event codes from the /log/common records, in the order the server received them.
        return server.received("/log/common").stream().map(r -> r.get("event")).collect(Collectors.toList());
    }

    @Test
    public void firstLoginOffersRealNameThenAnswersAfterItsCountdown() throws Exception {
        login();
        Dialog dialog = latest();
        // A code without a phone is refused locally: a toast appears, the dialog stays, and no
        // /login/login request is sent.
        type(dialog, "et_code", "001234");
        click(dialog, "btn_login");
        Wait.idle(50);
        assertEquals("请输入手机号和验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(server.received("/login/login").isEmpty());

        Dialog prompt = fill(dialog);
        // One second in, the negative button shows a countdown. Five more seconds let it run out,
        // which answers the login with code 0 without a tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(text(prompt, "btn_negative").startsWith("下次再说("));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        JSONObject data = logins.await(1).data(0);
        assertEquals(0, logins.code(0));
        assertEquals("B", data.getString("level"));
        // The trial limit is in seconds: 3600 is the 60 minutes that the next test's dialog
        // reports.
        assertEquals(3600, data.getInt("limit"));
        assertEquals("10001", data.getString("appId"));
        assertEquals(data.getString("authCode"), LoginModel.userInfo.getAuth_code());
        // Once event 3 has arrived, event 2 is expected to be logged as well.
        Wait.until(() -> events().contains("3"));
        assertTrue(events().contains("2"));
    }

    @Test
    public void confirmedLoginSavesTheUserAndTheHeartbeatEndsTheTrial() throws Exception {
        // Declining the real-name offer completes login as the level-B trial user.
        click(loginWithPhone(), "btn_negative");
        logins.await(1);
        // The game confirms the login with the auth code. The SDK is then expected to show the
        // remaining-time dialog and save the user, with openId and the auth code as token.
        INAPI.onLoginRsp(activity, logins.data(0).getString("authCode"));
        awaitDialogWith("tv_message", "体验时间剩余 60 分钟");
        assertTrue(text(latest(), "tv_welcome").startsWith("欢迎回来，玩家"));
        UserInfo saved = UserDao.getInstance(activity).getCurUser();
        assertEquals(logins.data(0).getString("openId"), saved.getOpenid());
        assertEquals(logins.data(0).getString("authCode"), saved.getToken());

        // Each pass advances the main looper 300 seconds. The 3600-second trial therefore spans 12
        // passes, matching the 12 /login/online calls expected at expiry. The 200-pass cap ends
        // the loop if expiry never shows.
        for (int beat = 0; beat < 200 && shown("tv_message", "体验时间已到期") == null; beat++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS);
            Wait.idle(30);
        }
        // The loop may stop either by expiry or by the cap, so this asserts the expiry dialog
        // really appeared.
        awaitDialogWith("tv_message", "体验时间已到期");
        assertEquals(12, server.received("/login/online").size());
    }

    @Test
    public void noTrialLeftShowsTheExpiryInsteadOfTheHeartbeat() throws Exception {
        click(loginWithPhone(), "btn_negative");
        logins.await(1);
        // A limit of 0 before confirmation leads to the expiry dialog instead of a heartbeat, so
        // no /login/online call should happen.
        LoginModel.userInfo.setLimit(0);
        INAPI.onLoginRsp(activity, logins.data(0).getString("authCode"));
        awaitDialogWith("tv_message", "体验时间已到期");
        // Idling gives any stray heartbeat time to reach the server before checking that none did.
        Wait.idle(100);
        assertTrue(server.received("/login/online").isEmpty());
    }

    @Test
    public void savedUserLogsInQuicklyUnlessTheServerForgotItsToken() throws Exception {
        click(loginWithPhone(), "btn_negative");
        logins.await(1);
        INAPI.onLoginRsp(activity, logins.data(0).getString("authCode"));
        // Pops the welcome dialog so the next login starts with none on the stack.
        DialogStack.getInstance().pop(activity);

        // With a saved user, login goes through /login/quick instead of the phone dialog and still
        // offers the real-name prompt.
        login();
        click(awaitDialogWith("tv_title", "实名认证"), "btn_negative");
        assertEquals(0, logins.await(2).code(1));
        assertEquals(logins.data(0).getString("openId"), logins.data(1).getString("openId"));
        assertEquals(1, server.received("/login/quick").size());
        assertEquals(1, server.received("/login/login").size());

        UserInfo saved = UserDao.getInstance(activity).getCurUser();
        // The server answers an unknown token with 401 from /login/quick, and login falls back to
        // the phone dialog.
        saved.setToken("forgotten");
        UserDao.getInstance(activity).update(saved);
        login();
        Wait.until(() -> latest() instanceof LoginIndexDialog && latest().isShowing());
        assertEquals("401", server.received("/login/quick").get(1).get("_code"));
    }

    @Test
    public void registerAndVerifyRaisesTheLevel() throws Exception {
        // The positive choice on the prompt opens the register-and-verify dialog.
        click(loginWithPhone(), "btn_positive");
        Dialog bind = awaitDialogWith("tv_title", "注册并认证");
        // Asking for a code with no phone entered only gives a format toast.
        click(bind, "btn_get_code");
        Wait.until(() -> "手机号格式错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(latest().isShowing());
        type(bind, "et_phone", PHONE);
        click(bind, "btn_get_code");
        // Once the code has been requested, the button text turns into a resend countdown.
        Wait.until(() -> text(bind, "btn_get_code").endsWith("秒后重发"));
        type(bind, "et_name", "张三");
        // This 17-digit id card is refused with a format toast and the dialog stays open; the
        // 18-digit one below passes.
        type(bind, "et_id_card", "11010119900307123");
        type(bind, "et_code", "001234");
        click(bind, "btn_submit");
        Wait.until(() -> "身份证号格式错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bind.isShowing());

        type(bind, "et_id_card", "110101199003071234");
        click(bind, "btn_submit");
        // Verification answers the login with code 0, raises the user to level A with limit 0, and
        // closes the dialog.
        assertEquals(0, logins.await(1).code(0));
        assertEquals("A", LoginModel.userInfo.getLevel());
        assertEquals(0, LoginModel.userInfo.getLimit());
        assertFalse(bind.isShowing());
    }

    @Test
    public void switchAccountKeepsTheUserAndLogoutDeletesIt() throws Exception {
        click(loginWithPhone(), "btn_negative");
        logins.await(1);
        INAPI.onLoginRsp(activity, logins.data(0).getString("authCode"));
        String openId = logins.data(0).getString("openId");

        // Switching clears the current user and LoginModel.userInfo but keeps the account row for
        // openId.
        INAPI.switchAccount(activity);
        assertNull(UserDao.getInstance(activity).getCurUser());
        assertTrue(UserDao.getInstance(activity).findUserAccount(openId));
        assertNull(LoginModel.userInfo);

        click(loginWithPhone(), "btn_negative");
        logins.await(2);
        INAPI.onLoginRsp(activity, logins.data(1).getString("authCode"));
        // Logout also deletes the account row. Switching and logout each answer the logout
        // callback with code 0 and null data.
        INAPI.logout(activity);
        assertNull(UserDao.getInstance(activity).getCurUser());
        assertFalse(UserDao.getInstance(activity).findUserAccount(openId));
        assertNull(LoginModel.userInfo);
        assertEquals("[0 null, 0 null]", logouts.toString());
    }

    @Test
    public void curRowPointsAtTheCurrentUser() {
        UserDao dao = UserDao.getInstance(activity);
        UserInfo user = new UserInfo();
        user.setOpenid("o1");
        user.setToken("t1");
        user.setLevel("B");
        user.setLimit(600);
        // Adding a user does not make it current.
        dao.add(user);
        assertNull(dao.getCurUser());
        // The current user is found through a row with openid "cur" whose token holds that user's
        // openid. Token o1 finds the user with limit 600; token o2 matches no one and gives null.
        UserInfo cur = new UserInfo();
        cur.setOpenid("cur");
        cur.setToken("o1");
        dao.update(cur);
        assertEquals(600, dao.getCurUser().getLimit());
        cur.setToken("o2");
        dao.update(cur);
        assertNull(dao.getCurUser());
    }

    @Test
    public void dialogStackShowsOnlyTheNewest() {
        CommonScaleDialog first = new CommonScaleDialog(activity, "lr_dialog_time_left");
        CommonScaleDialog second = new CommonScaleDialog(activity, "lr_dialog_time_left");
        // Pushing hides the dialog below. Popping dismisses the top one and shows the one
        // underneath again.
        DialogStack.getInstance().push(first, activity);
        DialogStack.getInstance().push(second, activity);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        DialogStack.getInstance().pop(activity);
        assertFalse(second.isShowing());
        assertTrue(first.isShowing());
    }
}
