/*
 * Robolectric tests that encode timer tasks to bytes, decode them into fresh tasks and check that
 * the fields survive, along with a warm-light status round trip and a payload that is too short.
 * convertPayload returns how many bytes it read: 12 for a colour timer, 9 for the default task and
 * 0 when a colour timer is cut short.
 */
package com.mirobex.smartdevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.mirobex.smartdevice.Status.ColorStatus;
import com.mirobex.smartdevice.Status.DeviceStatus;
import com.mirobex.smartdevice.Status.WarmStatus;

/** Timer tasks and light statuses turned into their payload bytes and back keep their values. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTimeTaskTest {

    @Test
    public void timerTaskWithColourStatusRoundTrips() {
        // A fixed UTC time with all other fields cleared, so equality on the decoded Date compares
        // an exact minute with zero milliseconds.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(2024, Calendar.MARCH, 9, 21, 45, 0);
        DeviceTimeTask task = new DeviceTimeTask();
        task.taskTime = c.getTime();
        task.cycle = true;
        task.isEnable = true;
        // Days 0 and 5 are set; getDay later reports them as "33", which is 2^0 + 2^5.
        task.dayOfWeeks[0] = true;
        task.dayOfWeeks[5] = true;
        task.deviceStatus = new ColorStatus(200, 17, 255, 130);

        byte[] payload = task.getPayload();
        // 0x98 is 0x80 plus 0x18, that is the top bit plus 24.
        assertEquals((byte) 0x98, payload[1]); // enabled, year 24

        DeviceTimeTask back = new DeviceTimeTask();
        // A colour timer reads 12 bytes, and re-encoding the decoded task must give exactly the
        // original bytes.
        assertEquals(12, back.convertPayload(payload));
        assertEquals(task.taskTime, back.taskTime);
        assertTrue(back.cycle);
        assertTrue(back.isEnable);
        assertEquals("33", back.getDay());
        ColorStatus colour = (ColorStatus) back.deviceStatus;
        assertEquals(200, colour.getRedValue());
        assertEquals(17, colour.getGreenValue());
        assertEquals(255, colour.getBlueValue());
        assertEquals(130, colour.getWhiteValue());
        assertArrayEquals(payload, back.getPayload());
    }

    @Test
    public void warmStatusAndShortTimerPayload() {
        // The status makes a round trip through the factory, which picks WarmStatus from the
        // payload itself.
        WarmStatus warm = (WarmStatus) DeviceStatus.newDeviceStatus(new WarmStatus(230, 40).getPayload());
        assertEquals(230, warm.getYellowValue());
        assertEquals(40, warm.getWhiteValue());

        DeviceTimeTask task = DeviceTimeTask.getDefault();
        task.cycle = false;
        task.isEnable = false;
        byte[] payload = task.getPayload();
        DeviceTimeTask back = new DeviceTimeTask();
        // The default task decodes from 9 bytes, and the cleared cycle and enable flags come back
        // false.
        assertEquals(9, back.convertPayload(payload));
        assertFalse(back.cycle);
        assertFalse(back.isEnable);
        // a colour timer cut before its last status byte is not read
        payload = new byte[11];
        // Only byte 7 is set, to the colour event; at 11 bytes the colour timer is one byte short
        // of the 12 it needs, so nothing is read and 0 is returned.
        payload[7] = DeviceStatus.EVENT_LIGTH_COLOR;
        assertEquals(0, new DeviceTimeTask().convertPayload(payload));
    }
}
