/*
 * Checks that a tap on the plug page's switch reaches the plug over MQTT and that the page follows
 * the reported state. It also holds the waitFor polling helpers that the other smart tests import
 * statically. Each test starts a MosquittoBroker, brings the plug online and registers bound
 * services; tearDown stops the plug before the broker.
 */
package vstc.GENIUS.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.SmartDeviceManager;
import com.mirobex.smartdevice.SmartDeviceStandIn;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import elle.home.database.OneDev;
import vstc.GENIUS.BoundServices;
import vstc.GENIUS.MosquittoBroker;
import vstc.GENIUS.client.R;

@RunWith(RobolectricTestRunner.class)
public class SmartPlugControlTest {
    private static final String DID = "1A2B3C4D5E6F";
    private MosquittoBroker broker;
    private SmartDeviceStandIn plug;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        broker = MosquittoBroker.start();
        plug = new SmartDeviceStandIn(DID, "WS01", "plugpass");
        plug.goOnline();
        BoundServices.register(app);
    }

    @After
    public void tearDown() {
        plug.stop();
        broker.stop();
    }

    /**
     * Default of 150 rounds, about 7.5 s real time and 15 s of looper time.
     */
    public static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        waitFor(150, done);
    }

    /**
     * Each round sleeps 50 ms so background threads can progress, then advances the main looper
     * clock by 100 ms to run posted and delayed work. The condition is checked before each round,
     * so a condition that already holds returns at once. Reaching the limit returns silently, and
     * callers assert afterwards. For example, waitFor(10, () -> false) always runs all ten rounds:
     * 0.5 s real time and 1 s of looper time.
     */
    public static void waitFor(int rounds, java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < rounds && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Tapping the plug switches the device on, and the screen shows the state the device reports. */
    @Test
    public void tapSwitchesPlugAndShowsReportedState() throws Exception {
        OneDev dev = new OneDev();
        dev.mac = Long.parseLong(DID, 16);
        dev.type = (byte) 0x90;
        dev.devname = "Desk plug";
        dev.addToDatabase(app);
        SmartDeviceManager manager = SmartDeviceManager.getInstance();
        // User 10001 with this key is handed straight to the manager, since no VendorServer runs
        // in this class.
        manager.initSmartDeviceManager(10001, "key-alice");
        final SmartDevice device = manager.addSmartDevice(DID, "WS01", "Desk plug", "plugpass", null);
        waitFor(() -> device.getConnectStatus() == SmartDevice.OnlineStatus.device_online);
        assertEquals(SmartDevice.OnlineStatus.device_online, device.getConnectStatus());
        // The mac is the DID read as hex, the same value stored in the database row above.
        Intent intent = new Intent(app, SmartPlugSettingActivity.class)
                .putExtra("mac", dev.mac).putExtra("type", (byte) 0x90).putExtra("devname", dev.devname);
        ActivityController<SmartPlugSettingActivity> c = Robolectric.buildActivity(SmartPlugSettingActivity.class, intent).setup();
        final SmartPlugSettingActivity a = c.get();
        final View status = a.findViewById(R.id.statustitle);
        waitFor(10, () -> false); // let the first state read settle
        // Before any tap the status title is visible; the wait further down ends only when the
        // plug holds switch value 1 and the title is hidden.
        assertEquals(View.VISIBLE, status.getVisibility());
        View sw = a.findViewById(R.id.view_smart);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form a tap delivered straight to the
        // view's touch handling.
        sw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor(() -> plug.switchValue == 1 && status.getVisibility() == View.GONE);
        assertEquals(1, plug.switchValue);
        assertTrue(device.getSwitchStatus().isSwitchOn());
        assertEquals(View.GONE, status.getVisibility());
    }
}
