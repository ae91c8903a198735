package demo;

import android.app.Activity;

import com.galtetec.event.LrEventApi;
import com.google.gson.Gson;
import com.jaltano.basecompose.utils.DeviceInfoManager;
import com.jaltano.basecompose.utils.SharePreUtils;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.entity.InitEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.SdkServer;
import testsupport.Wait;

/**
 * The host's part: a game Activity calling the SDK as a game does, printing each result.
 * Run with: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    static void print(String job, Object result) {
        System.out.println("[example] " + job + " -> " + result);
    }

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer();
        server.start(SdkServer.DEFAULT_PORT);
        String base = "http://127.0.0.1:" + SdkServer.DEFAULT_PORT;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            // Remote switch
            util.HttpUtil.activity = activity;
            util.HttpUtil.getSyn(base + "/app/switch");
            Wait.until(() -> !ShadowLog.getLogsForTag("MyNative").isEmpty()
                    && ShadowLog.getLogsForTag("MyNative").stream().anyMatch(l -> l.msg.contains("enable")));
            ShadowLog.getLogsForTag("MyNative").forEach(l -> print("remote switch log", l.msg));

            // JSON post: HttpCallBack is package-private, so a host reaches it through a proxy
            Class<?> callBackType = Class.forName("util.HttpCallBack");
            java.util.concurrent.atomic.AtomicBoolean answered = new java.util.concurrent.atomic.AtomicBoolean();
            Object callBack = java.lang.reflect.Proxy.newProxyInstance(callBackType.getClassLoader(),
                    new Class<?>[]{callBackType}, (proxy, method, args) -> {
                        print("HttpUtil.post answer", args[0]);
                        answered.set(true);
                        return null;
                    });
            util.HttpUtil.class.getMethod("post", String.class, String.class, callBackType)
                    .invoke(null, base + "/app/report", "{\"level\":3}", callBack);
            Wait.until(answered::get);

            // Event report
            SharePreUtils.init(activity);
            DeviceInfoManager.init(activity);
            BnSmallManager.getInstance().setContext(activity);
            BnSmallManager.getInstance().setDataFromManifest(activity);
            BnSmallManager.getInstance().setInitEntity(new Gson().fromJson("{\"uid\":\"example\"}", InitEntity.class));
            LrEventApi.postEvent(activity, 101);
            Wait.until(() -> !server.received("/log/common").isEmpty()
                    && server.received("/log/common").get(0).containsKey("_code"));
            print("LrEventApi.postEvent(101) server got", server.received("/log/common"));
        } finally {
            server.stop();
        }
    }
}
