/*
 * Builds a Robolectric game Activity with the SDK's shared utilities and manager pointed at it,
 * then runs the SDK's permission step and init for app 10001, and edits the host manifest's
 * meta-data. Tests call activity() or build their own Activity, then pass it to init(). Callbacks
 * are collected in Answers, which keeps each one's code, its "msg" field and its raw JSON in three
 * parallel lists under one lock. await() runs the main looper through Wait, because the SDK's
 * answers reach it there.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;

import com.jaltano.basecompose.utils.DeviceInfoManager;
import com.jaltano.basecompose.utils.SharePreUtils;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.BnSmallSdk;
import com.jaltano.bnsmallsdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host game for tests: its Activity, its manifest settings and the answers it gets.
 */
public final class Host {
    private Host() {
    }

    /** A game Activity with the SDK's base set up as BnSmallController.sdkInit does it. */
    public static Activity activity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToastUtils.init(activity);
        DeviceInfoManager.init(activity);
        SharePreUtils.init(activity);
        BnSmallManager.getInstance().setContext(activity);
        // The manager reads the manifest meta-data at this point, so a change made later through
        // setting() is only seen by code that reads the manifest again.
        BnSmallManager.getInstance().setDataFromManifest(activity);
        return activity;
    }

    /** The permission, then init of app 10001 through BnSmallSdk, as a game starts; its answers. */
    public static Answers init(Activity activity) {
        // The permission is granted in the shadow first, so onRequestRunPermission finds it
        // already held. Its callback goes to a throwaway Answers that no test reads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        BnSmallSdk.getInstance().onRequestRunPermission(activity,
                Collections.singletonList(Manifest.permission.READ_PHONE_STATE), new Answers()::result);
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", "10001");
        Answers answers = new Answers();
        // await(1) runs the main looper until init's first answer arrives. It fails the test after
        // Wait's default 10000 ms.
        BnSmallSdk.getInstance().init(activity, params, answers::result);
        return answers.await(1);
    }

    /** Changes one of the host manifest's meta-data settings. */
    public static void setting(String key, Object value) {
        // The shadow's stored PackageInfo is edited in place, so later meta-data reads see the
        // change. The value is stored as a string: an int 5 becomes "5".
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.applicationInfo.metaData.putString(key, String.valueOf(value));
    }

    /** Answers (code, message, data) in arrival order. */
    public static final class Answers {
        public final List<Integer> codes = new ArrayList<>();
        public final List<String> msgs = new ArrayList<>();
        public final List<JSONObject> data = new ArrayList<>();

        /** As an ICallBack. */
        public void result(int code, JSONObject json) {
            // A null json gives a null msg. A json without a "msg" key gives "", because optString
            // returns an empty string for a missing key.
            add(code, json == null ? null : json.optString("msg"), json);
        }

        /**
         * Synchronized so that the three lists grow together. The getters take the same lock, so
         * index i of each list belongs to the same answer.
         */
        public synchronized void add(int code, String msg, JSONObject json) {
            codes.add(code);
            msgs.add(msg);
            data.add(json);
        }

        public synchronized int size() {
            return codes.size();
        }

        public Answers await(int count) {
            Wait.until(() -> size() >= count);
            return this;
        }

        public synchronized int code(int i) {
            return codes.get(i);
        }

        public synchronized JSONObject data(int i) {
            return data.get(i);
        }

        public synchronized String msg(int i) {
            return msgs.get(i);
        }
    }
}
