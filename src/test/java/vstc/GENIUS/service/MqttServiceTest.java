/*
 * Runs the MQTT service end to end against a local MosquittoBroker and VendorServer. After a
 * logged-in start, the service must register a push token for the user. A pushed two-event message
 * must then become stored start-up advert settings, a downloaded image file, a task confirmation
 * and a stored push task. setUp starts both servers before each test and tearDown stops them in
 * reverse order. The waits poll in real time while idling the Robolectric main looper, so both
 * background work and work posted back to the main thread can finish.
 */
package vstc.GENIUS.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vendorstub.SmartPaths;
import vendorstub.VendorServer;
import vstc.GENIUS.MosquittoBroker;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.mk.data.source.Injection;
import vstc.GENIUS.utils.MySharedPreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class MqttServiceTest {
    private MosquittoBroker broker;
    private VendorServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        broker = MosquittoBroker.start();
        server = VendorServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        broker.stop();
    }

    /** After login the service binds its token, and a pushed start-up advert is stored, fetched and confirmed. */
    @Test
    public void pushedEventsShowTheirEffect() throws Exception {
        VendorServer.Account alice = server.addAccount("alice", "secret1", null);
        alice.authkey = "key-alice";
        // Set before actionStart so the service starts with alice's key; the token search below
        // matches on alice's userid.
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = alice.authkey;
        String base = "http://127.0.0.1:" + server.port();
        SmartPaths.putFile(server, "/ad/start.jpg", "start-image");

        MqttService.actionStart(app);
        // Under Robolectric, actionStart only records the start request, so the intent is taken
        // back and the service is built, created and given one start command here.
        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MqttService.class, start).create().startCommand(0, 1);
        String token = null;
        // Up to 200 passes of 50 ms, about 10 s. A token counts only when SmartPaths maps it to
        // alice's userid, and if several do, the last one seen wins.
        for (int i = 0; i < 200 && token == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (SmartPaths.pushTokens) {
                for (String t : SmartPaths.pushTokens.keySet()) {
                    if (alice.userid.equals(SmartPaths.pushTokens.get(t))) token = t;
                }
            }
            Thread.sleep(50);
        }
        assertTrue("push/token was not sent", token != null);

        // A JSON array of two events: a startUp advert whose resourceLink points at the file
        // served above, and a D004 event whose payload carries one message uid with its expiry.
        String msg = "[{\"event\":\"startUp\",\"resourceLink\":\"" + base + "/ad/start.jpg\",\"jumpLink\":\"https://shop.example/a\","
                + "\"displayPeriod\":\"5\",\"host\":\"127.0.0.1:" + server.port() + "\",\"taskId\":\"T1\",\"taskType\":\"2\"},"
                + "{\"event\":\"D004\",\"payload\":[{\"uid\":\"msg-1\",\"expirationTime\":\"2030-01-01 00:00:00\"}]}]";
        File img = new File(Environment.getExternalStorageDirectory(), "eye4/push/advertisement.jpg");
        boolean done = false;
        for (int i = 0; i < 100 && !done; i++) {
            if (i % 10 == 0) broker.push(token, msg); // until the service has subscribed
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // Done needs the image written at full length, 11 bytes for "start-image", and at
            // least one confirmation. The loop itself never fails, so the asserts below report
            // whichever part is missing.
            done = img.exists() && img.length() == "start-image".length() && !SmartPaths.confirmed.isEmpty();
        }
        assertEquals(base + "/ad/start.jpg", MySharedPreferenceUtil.getMqttPushInformation(app, "mqtt_push_start_img"));
        assertEquals("https://shop.example/a", MySharedPreferenceUtil.getMqttPushInformation(app, "mqtt_push_start_link"));
        assertEquals("5", MySharedPreferenceUtil.getMqttPushInformation(app, "mqtt_push_start_img_display_time"));
        assertEquals("start-image", new String(Files.readAllBytes(img.toPath()), "UTF-8"));
        // The confirmation must name the pushed taskId, T1, at its end.
        assertTrue(SmartPaths.confirmed.get(0).endsWith(":T1"));
        assertEquals("2030-01-01 00:00:00", Injection.provideTasksManager().getMqttPushTask("msg-1").getExpirationTime());
    }
}
