/*
 * Holds one scheduled action for a device: a trigger time, a weekday repeat mask, an enable flag
 * and the status to apply. convertPayload fills these fields from a received byte array, reading
 * the date as UTC, and returns how many bytes it used. getPayload packs the fields back into the
 * same leading layout and appends the status object's own bytes. All instances share the static
 * date formatters, so the UTC zone set by convertPayload stays on dateFormat afterwards.
 */
package com.mirobex.smartdevice;

import com.mirobex.smartdevice.Status.ColorStatus;
import com.mirobex.smartdevice.Status.DeviceStatus;
import com.mirobex.smartdevice.Status.LumStatus;
import com.mirobex.smartdevice.Status.SwitchStatus;
import com.mirobex.smartdevice.Status.WarmStatus;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceTimeTask {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    /**
     * No time zone is set on hourFormat or minFormat, so getHour and getMinute show taskTime in
     * the JVM default zone.
     */
    private static SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
    private static SimpleDateFormat minFormat = new SimpleDateFormat("mm", Locale.getDefault());
    /**
     * Index i matches bit i of payload byte 0. Index 0 is bit 0 (value 1) and index 6 is bit 6
     * (value 64).
     */
    public boolean[] dayOfWeeks = new boolean[7];
    public boolean cycle;
    public boolean isEnable;
    public Date taskTime;
    public DeviceStatus deviceStatus;
    private Format format = new DecimalFormat("00");

    public String getHour() {
        return hourFormat.format(taskTime);
    }

    public String getMinute() {
        return minFormat.format(taskTime);
    }

    /**
     * Packs the weekday flags into a decimal string. For example, days 0 and 2 set give 1 | 4 = 5,
     * which returns "5".
     */
    public String getDay() {
        int day = 0;
        for (int m = 0; m < dayOfWeeks.length; m++) {
            if (dayOfWeeks[m]) {
                day |= (1 << m);
            }
        }
        return day + "";
    }

    public DeviceTimeTask() {

    }

    /**
     * Defaults are the current time, repeating and enabled, with no weekdays selected and a switch
     * status built from byte 0.
     */
    public static DeviceTimeTask getDefault() {
        DeviceTimeTask timeTask = new DeviceTimeTask();
        timeTask.taskTime = new Date();
        timeTask.cycle = true;
        timeTask.isEnable = true;
        timeTask.deviceStatus = new SwitchStatus((byte) 0x00);
        return timeTask;
    }

    //description 0:是否轮训及星期，1:是否启用及年份，2-6:月日时分秒(UTC)，7:状态类型，8起:状态
    public int convertPayload(byte[] payload) {
        // The payload needs at least 8 bytes, the seven time bytes plus the type byte. The method
        // returns the total bytes consumed, or 0 when the payload is too short or the type is
        // unknown.
        if (payload == null || payload.length <= 7) {
            return 0;
        }
        cycle = (payload[0] & 0x80) != 0;
        // When the repeat bit is clear, dayOfWeeks keeps whatever it held before this call.
        if (cycle)
            for (int i = 0; i < 7; i++) {
                dayOfWeeks[i] = (payload[0] & (1 << i)) != 0;
            }
        isEnable = (payload[1] & 0x80) != 0;
        // Bit 7 of byte 1 is the enable flag and the low 7 bits are the year since 2000. For
        // example, 0x98 gives enabled and 0x18 = 24, so "2024".
        String yyyy = "20" + format.format(payload[1] & 0X7f);
        String MM = format.format(payload[2]);
        String dd = format.format(payload[3]);
        String HH = format.format(payload[4]);
        String mm = format.format(payload[5]);
        String ss = format.format(payload[6]);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // On a ParseException, taskTime keeps its previous value and decoding still continues
            // to the status bytes.
            taskTime = dateFormat.parse(yyyy + MM + dd + HH + mm + ss);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Byte 7 selects the status type: 16 is a switch (1 byte), 17 is colour (4), 19 is warm
        // (2) and 18 is luminance (1). The returned count is 8 plus that size.
        switch (payload[7]) {
            case 16:
                if (payload.length <= 8) {
                    return 0;
                }
                deviceStatus = new SwitchStatus(payload[8]);
                return 9;
            case 17:
                if (payload.length <= 11) {
                    return 0;
                }
                deviceStatus = new ColorStatus(payload[8] & 0xFF, payload[9] & 0xFF, payload[10] & 0xFF, payload[11] & 0xFF);
                return 12;
            case 19:
                if (payload.length <= 9) {
                    return 0;
                }
                deviceStatus = new WarmStatus(payload[8] & 0xFF, payload[9] & 0xFF);
                return 10;
            case 18:
                if (payload.length <= 8) {
                    return 0;
                }
                deviceStatus = new LumStatus(payload[8] & 0xFF);
                return 9;
        }
        return 0;
    }

    /**
     * Returns null when no status is set. The status bytes are copied straight after the seven
     * time bytes, starting at index 7.
     */
    public byte[] getPayload() {
        if (deviceStatus == null) {
            return null;
        }
        byte[] dp = deviceStatus.getPayload();
        byte[] payload = new byte[dp.length + 7];
        payload[0] |= cycle ? 0x80 : 0;
        if (cycle)
            for (int i = 0; i < 7; i++) {
                payload[0] |= dayOfWeeks[i] ? (1 << i) : 0;
            }
        if (isEnable)
            payload[1] = (byte) 0x80;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(taskTime);
        // The fields below are read in UTC, which matches how convertPayload parses the date.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        // ORs the two-digit year onto the enable bit. For example, 2024 with isEnable gives 24 |
        // 0x80 = 0x98.
        payload[1] |= (byte) ((calendar.get(Calendar.YEAR) - 2000) & 0xff);
        // Calendar months are 0-based, so 1 is added to match the 1-12 month that convertPayload
        // parses.
        payload[2] = (byte) ((calendar.get(Calendar.MONTH) + 1) & 0xff);
        payload[3] = (byte) (calendar.get(Calendar.DAY_OF_MONTH) & 0xff);
        payload[4] = (byte) (calendar.get(Calendar.HOUR_OF_DAY) & 0xff);
        payload[5] = (byte) (calendar.get(Calendar.MINUTE) & 0xff);
        // Seconds are always sent as zero.
        payload[6] = 0;
        System.arraycopy(dp, 0, payload, 7, dp.length);
        return payload;
    }

}
