/*
 * Exercises HttpUtil against a local SdkServer on its default port. getSyn's result is checked
 * only through the log under HttpUtil.TAG and the server's record of requests. post's result is
 * checked through the callback it is given. Before each test the SDK's static state is reset, the
 * server started and HttpUtil handed an Activity; the server is stopped after each test.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.SdkServer;
import testsupport.Reset;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private final SdkServer server = new SdkServer();
    private final String base = "http://127.0.0.1:" + SdkServer.DEFAULT_PORT;

    @Before
    public void setUp() throws Exception {
        Reset.sdk();
        server.start(SdkServer.DEFAULT_PORT);
        HttpUtil.activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean logged(String text) {
        // Matches by substring, so one log line containing the text is enough.
        return ShadowLog.getLogsForTag(HttpUtil.TAG).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void remoteSwitchOnKeepsRunningAndLogsTheAnswer() {
        HttpUtil.getSyn(base + "/app/switch");
        // The expected text is the JSON answer, two spaces, then true.
        Wait.until(() -> logged("{\"enable\":true}  true"));
    }

    @Test
    public void remoteSwitchAnswerThatIsNotJsonIsOnlyLogged() {
        HttpUtil.getSyn(base + "/files/page.html");
        Wait.until(() -> logged("code:200"));
        // Idling 300 ms longer and then counting one request shows that the non-JSON answer led to
        // no repeat request for the page.
        Wait.idle(300);
        assertEquals(1, server.received("/files/page.html").size());
    }

    @Test
    public void postHandsTheAnswerOnAndA4xxCallsNothing() {
        AtomicReference<String> answer = new AtomicReference<>();
        // Both posts go out together and their answers may come back in either order.
        HttpUtil.post(base + "/app/report", "not json", answer::set);
        HttpUtil.post(base + "/app/report", "{\"level\":3,\"name\":\"n\"}", answer::set);
        Wait.until(() -> answer.get() != null);
        assertTrue(answer.get().contains("\"keys\":2"));
        Wait.until(() -> server.received("/app/report").size() == 2);
        List<String> bodies = server.received("/app/report").stream().map(m -> m.get("body")).collect(java.util.stream.Collectors.toList());
        assertTrue(bodies.contains("{\"level\":3,\"name\":\"n\"}"));
        Wait.idle(300);
        // Both requests reached the server and 300 ms more have passed, yet the held answer still
        // mentions "keys":2. So no later answer, including the one for "not json", replaced it
        // through the callback.
        assertTrue(answer.get().contains("\"keys\":2"));
    }
}
