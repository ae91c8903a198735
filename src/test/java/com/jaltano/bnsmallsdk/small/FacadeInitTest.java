/*
 * Takes BnSmallSdk through permission and init on a GameActivity while SdkServer answers /sdk/init
 * and /sdk/verify_name. permission() grants READ_PHONE_STATE on the application beforehand, so the
 * request answers success without a prompt, and init() passes the app id in params. The tests
 * cover these cases: init before the permission, the global switch, a missing app id, repeated
 * init, a forced update that holds back the init answer until its button is tapped, and real-name
 * entry. Answers records each result and await(n) waits for n.
 */
package com.jaltano.bnsmallsdk.small;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.jaltano.bnsmallsdk.utils.UIManager;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;
import testsupport.GameActivity;
import testsupport.Host;
import testsupport.Host.Answers;
import testsupport.Reset;
import testsupport.Wait;

/**
 * Permission and init through BnSmallSdk, with the rules init keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class FacadeInitTest {
    /**
     * The one permission every test requests, also passed back when the test delivers the
     * permission result by hand.
     */
    private static final List<String> PERMISSIONS = Collections.singletonList(Manifest.permission.READ_PHONE_STATE);
    private final SdkServer server = new SdkServer();
    private GameActivity activity;
    private BnSmallSdk sdk;

    @Before
    public void setUp() throws Exception {
        Reset.sdk();
        server.start(SdkServer.DEFAULT_PORT);
        // Built through its full lifecycle so the SDK receives a resumed activity.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        sdk = BnSmallSdk.getInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Answers permission() {
        // Granting before the request makes the SDK find the permission already held, so it
        // answers code 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Answers answers = new Answers();
        sdk.onRequestRunPermission(activity, PERMISSIONS, answers::result);
        return answers;
    }

    private Answers init(String appId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", appId);
        Answers answers = new Answers();
        sdk.init(activity, params, answers::result);
        return answers;
    }

    @Test
    public void permissionRefusedShowsTheDialogUntilGranted() {
        Answers answers = new Answers();
        sdk.onRequestRunPermission(activity, PERMISSIONS, answers::result);
        // Reads the request the SDK made of the activity and keeps its request code for delivering
        // the result.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        int request = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Discards whatever the SDK started so far, so the check after the dialog reads only the
        // settings intent.
        shadowOf(activity).getNextStartedActivity();
        // A denial shows an AlertDialog with the permission-fail title, and its positive button
        // sends the player to the app's detail settings once the main looper runs.
        activity.onRequestPermissionsResult(request, PERMISSIONS.toArray(new String[0]), new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(UIManager.getText(activity, "qdbn_get_permission_fail"), shadowOf(refused).getTitle().toString());
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // No answer has come yet. After the grant, onResume checks again and only then answers
        // code 1 with the success message.
        sdk.onResume(activity);
        assertEquals(1, answers.await(1).code(0));
        assertEquals("权限申请成功", answers.msg(0));
    }

    @Test
    public void initAnswersOnceAfterThePermission() throws Exception {
        // Before the permission, init is refused with code 0.
        Answers early = init("10001").await(1);
        assertEquals(0, early.code(0));
        assertEquals("请先申请权限", early.msg(0));

        assertEquals(1, permission().await(1).code(0));
        Answers answers = init("10001").await(1);
        assertEquals(1, answers.code(0));
        assertEquals("初始化成功", answers.msg(0));
        // The first init reports offline_time "0", echoes the app id and reports is_pad 0. The
        // server saw _code "1" and the same device id DeviceInfoManager returns.
        assertEquals("0", answers.data(0).getString("offline_time"));
        assertEquals("10001", answers.data(0).getString("app_id"));
        assertEquals(0, answers.data(0).getInt("is_pad"));
        Map<String, String> request = server.received("/sdk/init").get(0);
        assertEquals("1", request.get("_code"));
        assertEquals(request.get("device_id"), com.jaltano.basecompose.utils.DeviceInfoManager.getInstance().getDeviceUUID());
        assertTrue(answers.data(0).getString("uid").startsWith("u"));

        // A repeated init answers 1 with the repeat message and makes no second /sdk/init request.
        Answers again = init("10001").await(1);
        assertEquals(1, again.code(0));
        assertEquals("请勿重复进行初始化", again.msg(0));
        assertEquals(1, server.received("/sdk/init").size());
    }

    @Test
    public void initIsRefusedWithAllSwitchedOffOrNoAppId() {
        // Both the setting and the passed app id are empty, so no source can supply one.
        Host.setting("BN_SWITCH_ALL", false);
        Host.setting("BN_APP_ID", "");
        permission().await(1);
        // With both checks failing, the switch-off message wins, so the global switch is checked
        // before the app id.
        Answers closed = init("").await(1);
        assertEquals(0, closed.code(0));
        assertEquals("所有功能已关闭", closed.msg(0));

        Host.setting("BN_SWITCH_ALL", true);
        Answers noAppId = init("").await(1);
        assertEquals(0, noAppId.code(0));
        assertEquals(UIManager.getText("qdbn_tips_appid_null"), noAppId.msg(0));
        // Neither refusal sent an init request.
        assertTrue(server.received("/sdk/init").isEmpty());
    }

    @Test
    public void forcedUpdateStopsInitUntilItsButtonIsTapped() {
        // The server reports version 2.0 marked as forced, which makes init show the update
        // dialog.
        server.setLatestVersion("2.0", "1");
        permission().await(1);
        Answers answers = init("10001");
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(update).getTitle().toString());
        assertFalse(shadowOf(update).isCancelable());
        // The dialog cannot be cancelled and init has not answered, so the game waits on the
        // button.
        assertEquals(0, answers.size());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Tapping update answers code 1 with the forced-update message and opens the link to the
        // game-2.0 APK.
        assertEquals(1, answers.await(1).code(0));
        assertEquals("应用强制更新", answers.msg(0));
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertTrue(link.getDataString().endsWith("/files/game-2.0.apk"));
    }

    private Dialog verifyDialog() {
        // Init answers success first, and the verification dialog appears afterwards, so the test
        // waits for it to be showing.
        server.setRequireRealName(true);
        permission().await(1);
        assertEquals(1, init("10001").await(1).code(0));
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void realNameRequiredAsksUntilAValidEntry() {
        Dialog dialog = verifyDialog();
        ((EditText) dialog.findViewById(UIManager.getID(activity, "bn_edt_name"))).setText("张三");
        ((EditText) dialog.findViewById(UIManager.getID(activity, "bn_edt_code"))).setText("11010119900307123");
        dialog.findViewById(UIManager.getID(activity, "bn_btn_ok")).performClick();
        Wait.idle(50);
        assertEquals("请输入正确的姓名和18位身份证号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("/sdk/verify_name").isEmpty());

        ((EditText) dialog.findViewById(UIManager.getID(activity, "bn_edt_code"))).setText("110101199003071234");
        dialog.findViewById(UIManager.getID(activity, "bn_btn_ok")).performClick();
        Wait.until(() -> !dialog.isShowing());
        assertEquals("1", server.received("/sdk/verify_name").get(0).get("_code"));
    }

    @Test
    public void closingTheRealNameDialogEndsTheGame() {
        Dialog dialog = verifyDialog();
        // The close button dismisses at once and stores bn_leave_time before the process ends.
        dialog.findViewById(UIManager.getID(activity, "bn_iv_close")).performClick();
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // The process ends half a second later; the test's clock never gets there.
        Duration left = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()
                .minus(Duration.ofMillis(android.os.SystemClock.uptimeMillis()));
        assertTrue(left.toMillis() > 0 && left.toMillis() <= 500);
        assertFalse(com.jaltano.basecompose.utils.SharePreUtils.getString("bn_leave_time").isEmpty());
    }
}
