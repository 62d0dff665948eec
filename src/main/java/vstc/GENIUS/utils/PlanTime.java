/*
 * Packs a schedule entry into one int, unpacks its fields, and formats its time range and weekdays
 * for display.
 */
package vstc.GENIUS.utils;

import android.content.Context;

import vstc.GENIUS.client.R;

/**
 * 设备时间计划的取值：0..10 位开始分钟，11..21 位结束分钟，22..28 位星期（周日起）。0 为空。
 */
public class PlanTime {

    public static int make(int startMinute, int endMinute, int weekMask) {
        // Fields are ORed without masking, so inputs must fit their widths: minutes 0..2047 and
        // mask 0..127. For example, 08:00-18:00 is 480 | 1080<<11.
        return startMinute | endMinute << 11 | weekMask << 22;
    }

    public static int start(int plan) {
        return plan & 0x7ff;
    }

    public static int end(int plan) {
        return plan >> 11 & 0x7ff;
    }

    public static int week(int plan) {
        return plan >> 22 & 0x7f;
    }

    public static String timeText(int plan) {
        // Start 480 and end 1080 give "08:00-18:00".
        return String.format("%02d:%02d-%02d:%02d", start(plan) / 60, start(plan) % 60, end(plan) / 60, end(plan) % 60);
    }

    public static String weekText(Context context, int plan) {
        String[] days = context.getResources().getStringArray(R.array.plan_week_days);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            // Bit i selects days[i], so the plan_week_days array must hold at least seven entries.
            // Days are joined with single spaces.
            if ((week(plan) & 1 << i) != 0) {
                sb.append(sb.length() > 0 ? " " : "").append(days[i]);
            }
        }
        return sb.toString();
    }
}
