/*
 * Drives the plug timer screens against a MosquittoBroker and an online plug, reading the plug's
 * stored task bytes to see what reached the device. The first test goes through the list, the
 * editor and the day picker, handing each activity the intent or result the previous one produced.
 * It then toggles and deletes the timer from its list row. The second test seeds the plug with one
 * timer before the list opens. The SmartDeviceManager singleton keeps its devices between tests,
 * so the second test removes the plug before adding it again.
 */
package vstc.GENIUS.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vstc.GENIUS.smart.SmartPlugControlTest.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.smartlife.dao.TimeDao;
import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.DeviceTimeTask;
import com.mirobex.smartdevice.SmartDeviceManager;
import com.mirobex.smartdevice.SmartDeviceStandIn;
import com.mirobex.smartdevice.Status.SwitchStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import vstc.GENIUS.MosquittoBroker;
import vstc.GENIUS.client.R;

@RunWith(RobolectricTestRunner.class)
public class SmartPlugTimerTest {
    private static final String DID = "A1B2C3D4E5F6";
    private MosquittoBroker broker;
    private SmartDeviceStandIn plug;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        broker = MosquittoBroker.start();
        plug = new SmartDeviceStandIn(DID, "WS01", "plugpass");
        plug.goOnline();
    }

    @After
    public void tearDown() {
        plug.stop();
        broker.stop();
    }

    /**
     * Decodes plug.tasks into a DeviceTimeTask, giving null when convertPayload returns zero or
     * less.
     */
    private DeviceTimeTask deviceTask() {
        DeviceTimeTask t = new DeviceTimeTask();
        return t.convertPayload(plug.tasks) > 0 ? t : null;
    }

    /** A Monday 07:00 switch-on timer is added, disabled and deleted on the plug, and kept in TimeDao meanwhile. */
    @Test
    public void addDisableDeleteTimer() throws Exception {
        long mac = Long.parseLong(DID, 16);
        SmartDeviceManager.getInstance().initSmartDeviceManager(10001, "key-alice");
        final SmartDevice device = SmartDeviceManager.getInstance().addSmartDevice(DID, "WS01", "", "plugpass", null);
        waitFor(() -> device.getConnectStatus() == SmartDevice.OnlineStatus.device_online);

        // (byte) -112 is the same byte as the 0x90 used by the other plug tests.
        Intent listIntent = new Intent(app, SmartPulgSettingTimingActivity.class).putExtra("mac", mac).putExtra("type", (byte) -112);
        ActivityController<SmartPulgSettingTimingActivity> listCtl = Robolectric.buildActivity(SmartPulgSettingTimingActivity.class, listIntent).setup();
        SmartPulgSettingTimingActivity list = listCtl.get();
        // The empty-list view must be showing before a timer is added.
        waitFor(() -> list.findViewById(R.id.data_no).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.add).performClick();
        Intent setIntent = shadowOf(list).getNextStartedActivity();

        SmartPulgTimingSetActivity editor = Robolectric.buildActivity(SmartPulgTimingSetActivity.class, setIntent).setup().get();
        View hours = editor.findViewById(R.id.hour_pv);
        long t = SystemClock.uptimeMillis();
        // A drag on the hour picker from y 500 up to y 80, that is 7 × 60 = 420 px; the assertions
        // below expect hour 07.
        hours.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        hours.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 500 - 7 * 60, 0));
        editor.findViewById(R.id.open_layout).performClick();
        editor.findViewById(R.id.day_layout).performClick();
        ShadowActivity.IntentForResult dayRequest = shadowOf(editor).getNextStartedActivityForResult();
        // The day picker is started for a result with request code 1014, and its result is passed
        // back to the editor with receiveResult.
        assertEquals(1014, dayRequest.requestCode);
        SmartPulgTimingDayActivity days = Robolectric.buildActivity(SmartPulgTimingDayActivity.class, dayRequest.intent).setup().get();
        // Choosing plug_day_1 must set dayOfWeeks[0], which is checked after saving.
        days.findViewById(R.id.plug_day_1_layout).performClick();
        days.findViewById(R.id.back).performClick();
        shadowOf(editor).receiveResult(dayRequest.intent, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
        editor.findViewById(R.id.save).performClick();
        waitFor(() -> editor.isFinishing());
        assertTrue(editor.isFinishing());

        DeviceTimeTask task = deviceTask();
        // Together these show an enabled repeating timer on the first day at 07 that switches the
        // plug on; TimeDao holds one row under the mac in decimal.
        assertTrue(task.isEnable && task.cycle && task.dayOfWeeks[0]);
        assertEquals("07", task.getHour());
        assertTrue(((SwitchStatus) task.deviceStatus).isSwitchOn());
        assertEquals(1, new TimeDao(app).getAll("" + mac).size());

        listCtl.pause().resume(); // back from the editor
        ListView rows = (ListView) list.findViewById(R.id.time_list);
        // The list reloads after resume; populateItems then lays out the single row so it can be
        // read and clicked.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        shadowOf(rows).populateItems();
        View row = rows.getChildAt(0);
        assertEquals("07:00", ((TextView) row.findViewById(R.id.time_text_time)).getText().toString());
        ((CheckBox) row.findViewById(R.id.time_checkbox)).performClick();
        // Toggling the check box must reach the plug as a disabled task.
        waitFor(() -> !deviceTask().isEnable);
        assertFalse(deviceTask().isEnable);

        row.findViewById(R.id.time_delete_layout).performClick();
        // Delete must empty the plug's task bytes, bring back the empty view and remove the
        // TimeDao row.
        waitFor(() -> plug.tasks.length == 0 && list.findViewById(R.id.data_no).getVisibility() == View.VISIBLE);
        assertEquals(0, plug.tasks.length);
        assertEquals(0, new TimeDao(app).getAll("" + mac).size());
    }

    /** A timer already on the plug is listed once when the list opens. */
    @Test
    public void openedListShowsEachTimerOnce() throws Exception {
        DeviceTimeTask timer = DeviceTimeTask.getDefault();
        timer.deviceStatus = new SwitchStatus((byte) 1);
        // The plug starts out holding one default timer that switches it on.
        plug.tasks = timer.getPayload();
        long mac = Long.parseLong(DID, 16);
        SmartDeviceManager.getInstance().initSmartDeviceManager(10001, "key-alice");
        SmartDeviceManager.getInstance().removeSmartDevice(DID); // left by another test of this class
        final SmartDevice device = SmartDeviceManager.getInstance().addSmartDevice(DID, "WS01", "", "plugpass", null);
        waitFor(() -> device.getConnectStatus() == SmartDevice.OnlineStatus.device_online);

        Intent listIntent = new Intent(app, SmartPulgSettingTimingActivity.class).putExtra("mac", mac).putExtra("type", (byte) -112);
        SmartPulgSettingTimingActivity list = Robolectric.buildActivity(SmartPulgSettingTimingActivity.class, listIntent).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.time_list);
        // A passing run never exceeds one row, so this wait runs all 150 rounds, about 7.5 s. That
        // gives the loads from create and resume time to both answer before the count is checked.
        waitFor(() -> rows.getAdapter().getCount() > 1); // both loads (create, resume) answered
        assertEquals(1, rows.getAdapter().getCount());
    }
}
