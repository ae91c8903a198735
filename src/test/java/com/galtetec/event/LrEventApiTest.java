/*
 * Robolectric test that runs the SDK against a local SdkServer and checks which
 * LrEventApi.postEvent calls reach /log/common. It resets the SDK, then sets up prefs, device info
 * and BnSmallManager from a real activity. It posts three levels, with and without a uid, and
 * expects exactly one record: level 102 with uid u7 and _code 1.
 */
package com.galtetec.event;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.Gson;
import com.jaltano.basecompose.utils.DeviceInfoManager;
import com.jaltano.basecompose.utils.SharePreUtils;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.entity.InitEntity;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;
import testsupport.Reset;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class LrEventApiTest {
    private final SdkServer server = new SdkServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void levelAbove100IsSignedAndSentOnlyWithAUid() throws Exception {
        Reset.sdk();
        server.start(SdkServer.DEFAULT_PORT);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharePreUtils.init(activity);
        DeviceInfoManager.init(activity);
        BnSmallManager.getInstance().setContext(activity);
        BnSmallManager.getInstance().setDataFromManifest(activity);

        // With no init entity there is no uid, and level 101 is expected not to be sent.
        BnSmallManager.getInstance().setInitEntity(null);
        LrEventApi.postEvent(activity, 101);
        BnSmallManager.getInstance().setInitEntity(new Gson().fromJson("{\"uid\":\"u7\"}", InitEntity.class));
        // Level 100 has a uid, but the single-record assertion below expects it to be dropped.
        LrEventApi.postEvent(activity, 100);
        LrEventApi.postEvent(activity, 102);

        // Waits for the first record to carry _code, then idles so that any later post still lands
        // before the size check.
        Wait.until(() -> !server.received("/log/common").isEmpty()
                && server.received("/log/common").get(0).containsKey("_code"));
        Wait.idle(300);
        List<Map<String, String>> got = server.received("/log/common");
        assertEquals(1, got.size());
        assertEquals("102", got.get(0).get("event"));
        assertEquals("u7", got.get(0).get("uid"));
        assertEquals("1", got.get(0).get("_code"));
    }
}
