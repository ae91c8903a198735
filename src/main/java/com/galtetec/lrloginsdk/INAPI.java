/*
 * Runs a login flow and reports its result to the caller's ICallback. A saved user is
 * quick-logged-in with its stored token; with no saved user, or when the server answers 401, the
 * login dialog is shown instead. A successful result then passes a real-name check, which may show
 * a prompt with a five-second auto-skip or an ID-card binding dialog. After the host passes the
 * login token to onLoginRsp, the user is saved, a welcome bar is shown, and limited accounts get a
 * repeating online heartbeat. Static fields shared across calls hold the in-progress flag, the
 * logout callback, the countdown timer and the heartbeat handler, alongside LoginModel.userInfo.
 */
package com.galtetec.lrloginsdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galtetec.lrloginsdk.callback.ICallback;
import com.galtetec.lrloginsdk.db.UserDao;
import com.galtetec.lrloginsdk.dialog.BindIdCardDialog;
import com.galtetec.lrloginsdk.dialog.Callable;
import com.galtetec.lrloginsdk.dialog.CommonDialogFactory;
import com.galtetec.lrloginsdk.dialog.CommonScaleDialog;
import com.galtetec.lrloginsdk.dialog.CustomAlertDialog;
import com.galtetec.lrloginsdk.dialog.DialogStack;
import com.galtetec.lrloginsdk.dialog.LoginIndexDialog;
import com.galtetec.lrloginsdk.dialog.WelcomeBar;
import com.galtetec.lrloginsdk.utils.ProgressUtil;
import com.jaltano.bnsmallsdk.utils.ToastUtils;
import com.galtetec.lrsmallsdk.LrSdkInfo;
import com.galtetec.lrsmallsdk.LrSmallApi;
import com.galtetec.lrsmallsdk.inter.ILrCallback;
import com.galtetec.lrsmallsdk.login.LoginModel;
import com.galtetec.lrsmallsdk.login.UserInfo;
import com.jaltano.basecompose.utils.UIManager;
import com.galtetec.lrsmallsdk.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so one login flow and one heartbeat exist per process.
 */
public class INAPI {

    /**
     * Set by login and called with (0, null) by logout and switchAccount.
     */
    public static ICallback mLogoutCallback;
    /**
     * The no-argument Handler binds to the Looper of the thread that loads this class; it only
     * carries the heartbeat chain.
     */
    private static final Handler handler = new Handler();
    /**
     * Set in login and cleared only in the private callback helper, so it stays true until a
     * result is delivered.
     */
    private static boolean isLogining = false;

    public static void login(Activity activity, ICallback callback, ICallback logoutCallback) {
        // A second call while a login is pending is ignored entirely, including its callbacks.
        if (isLogining) return;
        isLogining = true;
        // Event "2" marks the start of login; "3" is posted when a result is delivered and "4"
        // after onLoginRsp saves the user.
        LrSmallApi.postEvent(activity, "2");
        // A null result means there is no saved session, so the login dialog is pushed directly
        // below.
        UserInfo userInfo = UserDao.getInstance(activity).getCurUser();
        LoginIndexDialog loginIndexDialog = new LoginIndexDialog(activity);
        // Dialog code 0 goes through the real-name check; any other code is passed to the caller
        // unchanged.
        loginIndexDialog.setCallback(new ICallback() {
            @Override
            public void callback(int code, JSONObject data) {
                if (code == 0) {
                    checkRealName(activity, data, callback);
                } else {
                    INAPI.callback(activity, callback, code, data);
                }
            }
        });
        if (userInfo != null) {
            LoginModel loginModel = new LoginModel();
            loginModel.quickLogin(userInfo.getToken(), new LoginModel.LoginCallBack() {
                @Override
                public void result(int code, String message, UserInfo data) {
                    if (callback != null) {
                        JSONObject jsonObject = new JSONObject();
                        // On code 1 only auth_code, level and limit are copied from the response,
                        // so the saved user's token and other fields are kept.
                        if (code == 1) {
                            userInfo.setAuth_code(data.getAuth_code());
                            userInfo.setLevel(data.getLevel());
                            userInfo.setLimit(data.getLimit());
                            LoginModel.userInfo = userInfo;
                            try {
                                // checkRealName reads "level" and "msg" from this object; the
                                // other keys are passed through to the caller.
                                jsonObject.put("appId", LrSdkInfo.getAppId());
                                jsonObject.put("openId", data.getOpenid());
                                jsonObject.put("authCode", data.getAuth_code());
                                jsonObject.put("level", data.getLevel());
                                jsonObject.put("limit", data.getLimit());
                                jsonObject.put("msg", message);
                                checkRealName(activity, jsonObject, callback);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (code == 401) {
                            // A 401 answer falls back to the full login dialog instead of
                            // reporting a failure.
                            DialogStack.getInstance().push(loginIndexDialog, activity);
                        } else {
                            // Any other code is reported as -1 with an empty JSON object.
                            callback(activity, callback, -1, jsonObject);
                        }
                    }
                }
            });
        } else {
            DialogStack.getInstance().push(loginIndexDialog, activity);
        }
        // Each login call replaces the logout listener in LoginModel, so only the latest caller is
        // notified.
        LoginModel.logoutCallback = new ILrCallback() {
            @Override
            public void callback(int code, JSONObject data) {
                logoutCallback.callback(code, data);
            }
        };
        mLogoutCallback = logoutCallback;
    }


    /**
     * Only one countdown exists at a time; every path that shows or leaves the prompt cancels the
     * previous one.
     */
    private static CountDownTimer mTimer;

    /**
     * A missing "level" defaults to "A". Levels "A" and "F" report success at once; any other
     * level, for example "B", shows the prompt.
     */
    public static void checkRealName(Activity activity, JSONObject jsonObject, ICallback callback) {
        String level = jsonObject.optString("level", "A");
        if (level.equals("A") || level.equals("F")) {
            callback(activity, callback, 0, jsonObject);
        } else {
            CustomAlertDialog customAlertDialog = new CustomAlertDialog(activity);
            customAlertDialog.setTitle("实名认证");
            customAlertDialog.setCancelable(false);
            customAlertDialog.setMessage(jsonObject.optString("msg"));
            customAlertDialog.setPositiveButton("注册并认证", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The timer is cancelled so its onFinish does not also report success while
                    // the binding dialog is open.
                    showBindCareDialog(activity, jsonObject, callback);
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                }
            });
            customAlertDialog.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Skipping is reported as success code 0, the same as an already-verified
                    // level.
                    callback(activity, callback, 0, jsonObject);
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                }
            });
            customAlertDialog.create().show();
            if (mTimer != null) {
                mTimer.cancel();
            }
            // Counts down on the negative button and skips verification when it runs out
            mTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The label shows whole seconds left by truncating division; for example, 3980
                    // ms displays "(3)".
                    TextView textView = customAlertDialog.getContentView().findViewById(UIManager.getID(activity, "btn_negative"));
                    textView.setText("下次再说(" + millisUntilFinished / 1000 + ")");
                }

                @Override
                public void onFinish() {
                    // When the five seconds run out, the prompt closes and success is reported as
                    // if the user had chosen to skip.
                    customAlertDialog.dismiss();
                    callback(activity, callback, 0, jsonObject);
                }
            }.start();
        }
    }

    /**
     * Every result in this flow goes through here, which is what re-enables login; the callback
     * must be non-null.
     */
    private static void callback(Activity activity, ICallback callback, int code, JSONObject jsonObject) {
        isLogining = false;
        LrSmallApi.postEvent(activity, "3");
        callback.callback(code, jsonObject);
    }


    /**
     * The dialog reports each action through a map whose "action" key selects submit or code
     * request. String.valueOf turns any missing value into the text "null", so an unknown or
     * missing action does nothing.
     */
    private static void showBindCareDialog(Activity activity, JSONObject jsonObject, ICallback callback) {
        CommonScaleDialog bindIdCardDialog = BindIdCardDialog.getInstance().createBindIdCardDialog(activity, "注册并认证", "", true,
                new Callable<Map<String, String>>() {
                    @Override
                    public void call(Map<String, String> map) {
                        LoginModel loginModel = new LoginModel();
                        switch (String.valueOf(map.get("action"))) {
                            case "submit":
                                ProgressUtil.showTip(activity, "");
                                loginModel.realName(String.valueOf(map.get("idCard")),
                                        String.valueOf(map.get("realName")),
                                        String.valueOf(map.get("phoneNum")),
                                        String.valueOf(map.get("code")),
                                        new LoginModel.LoginCallBack() {
                                            @Override
                                            public void result(int code, String message, UserInfo data) {
                                                // On success the binding dialog is popped and the
                                                // original login JSON is reported with code 0; on
                                                // failure a toast is shown and the dialog stays
                                                // open.
                                                if (code == 1) {
                                                    DialogStack.getInstance().pop(activity);
                                                    if (callback != null) {
                                                        callback(activity, callback, 0, jsonObject);
                                                    }
                                                } else {
                                                    ToastUtils.show(activity, message);
                                                }
                                                ProgressUtil.dismiss();
                                            }
                                        });
                                break;
                            case "code":
                                ProgressUtil.showTip(activity, "");
                                loginModel.getCode(String.valueOf(map.get("phoneNum")), "realname",
                                        new LoginModel.GetCodeCallBack() {
                                            @Override
                                            public void result(int code, String message) {
                                                if (code == 1) {
                                                    // The running countdown is stopped before a new one
                                                    // starts, so two timers never drive the code button.
                                                    BindIdCardDialog.getInstance().stopTimer();
                                                    BindIdCardDialog.getInstance().setCodeBtnCountDown(activity);
                                                    ProgressUtil.dismiss();
                                                } else {
                                                    ToastUtils.show(activity, message);
                                                    ProgressUtil.dismiss();
                                                }

                                            }
                                        });
                                break;
                        }
                    }
                });
        // Closing the dialog with the back button counts as skipping verification and reports
        // success.
        bindIdCardDialog.setBackVisible(0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogStack.getInstance().pop(activity);
                if (callback != null) {
                    callback(activity, callback, 0, jsonObject);
                }
            }
        });
        DialogStack.getInstance().push(bindIdCardDialog, activity);
    }

    /**
     * This method dereferences LoginModel.userInfo without a check, so a login must have set it
     * first.
     */
    public static void onLoginRsp(Activity activity, String token) {
        LoginModel.userInfo.setToken(token);
        String level = LoginModel.userInfo.getLevel();
        // An empty level skips the limit handling. Other levels need a positive remaining limit to
        // start the heartbeat; at zero or below, only the expiry dialog is shown.
        if (!TextUtils.isEmpty(level) && !level.equals("A") && !level.equals("F")) {
            if (LoginModel.userInfo.getLimit() > 0) {
                DialogStack.getInstance().push(CommonDialogFactory.getInstance()
                                .createTimeLeftTipDialog(activity, LoginModel.userInfo),
                        activity);
                sendHeartbeat(activity);
            } else {
                showLimitDialog(activity);
            }
        }
        // The welcome bar falls back to the phone number when the account name is empty.
        String name = LoginModel.userInfo.getUser_account();
        if (TextUtils.isEmpty(name)) {
            name = LoginModel.userInfo.getPhone();
        }
        new WelcomeBar(activity, UIManager.getStyle(activity, "CustomDialog")).show(name);
        // The user row is keyed by openid, so it is updated when it exists and inserted otherwise.
        if (UserDao.getInstance(activity).findUserAccount(LoginModel.userInfo.getOpenid()))
            UserDao.getInstance(activity).update(LoginModel.userInfo);
        else
            UserDao.getInstance(activity).add(LoginModel.userInfo);
        // The "cur" row stores the openid of the current user in its token field
        UserInfo userInfo = new UserInfo();
        userInfo.setOpenid("cur");
        userInfo.setToken(LoginModel.userInfo.getOpenid());
        UserDao.getInstance(activity).update(userInfo);
        // This event is posted after both rows are written.
        LrSmallApi.postEvent(activity, "4");
    }

    // Reports the session as online every five minutes until the time limit is used up; a new
    // login's heartbeat replaces the one before
    private static void sendHeartbeat(Activity activity) {
        // Clearing every pending message ensures that only one heartbeat chain runs at a time.
        handler.removeCallbacksAndMessages(null);
        // After logout or switchAccount clears the user, the next scheduled tick stops the chain
        // here.
        if (LoginModel.userInfo == null || TextUtils.isEmpty(LoginModel.userInfo.getToken())) return;
        LoginModel loginModel = new LoginModel();
        loginModel.online(new LoginModel.LoginCallBack() {
            @Override
            public void result(int code, String message, UserInfo data) {
                // A response with null data still reschedules, so only a reported limit of zero or
                // less ends the chain.
                if (data != null && data.getLimit() <= 0) {
                    showLimitDialog(activity);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendHeartbeat(activity);
                        }
                    }, 300_000);
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the user must either bind an ID card or log out.
     */
    private static void showLimitDialog(Activity activity) {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(activity);
        customAlertDialog.setTitle("实名认证");
        customAlertDialog.setMessage("体验时间已到期");
        customAlertDialog.setCancelable(false);
        customAlertDialog.setPositiveButton("注册并认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Null JSON and a null callback mean a later bind result only pops the dialog and
                // reports nothing to the caller.
                showBindCareDialog(activity, null, null);
            }
        });
        customAlertDialog.setNegativeButton("退出登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout(activity);
            }
        });
        customAlertDialog.create().show();
    }

    /**
     * The token in the "cur" row is blanked, and the saved row for this openid is deleted, unlike
     * switchAccount, which keeps it.
     */
    public static void logout(Activity activity) {
        UserInfo userInfo = new UserInfo();
        userInfo.setOpenid("cur");
        userInfo.setToken("");
        UserDao.getInstance(activity).update(userInfo);
        if (LoginModel.userInfo != null) {
            UserDao.getInstance(activity).delete(LoginModel.userInfo.getOpenid());
            LogUtil.i("logout");
            LoginModel.userInfo = null;
        }
        if (mLogoutCallback != null) {
            mLogoutCallback.callback(0, null);
        }
    }

    /**
     * Only the current-user token is cleared; the account's saved row is kept.
     */
    public static void switchAccount(Activity activity) {
        UserInfo userInfo = new UserInfo();
        userInfo.setOpenid("cur");
        userInfo.setToken("");
        UserDao.getInstance(activity).update(userInfo);
        LoginModel.userInfo = null;
        if (mLogoutCallback != null) {
            mLogoutCallback.callback(0, null);
        }
    }
}
