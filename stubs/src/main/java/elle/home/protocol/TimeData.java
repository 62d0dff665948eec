package elle.home.protocol;

import java.io.Serializable;

/**
 * Stand-in (elle.home): a plug timer: hour, minute, on (true) or off, the weekdays (index 0 is
 * Sunday) and whether it is enabled.
 */
public class TimeData implements Serializable {
    private static final String[] WEEK = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private byte h;
    private byte m;
    private boolean status;
    private byte fun;
    private boolean[] dayArray = new boolean[7];
    private boolean openStatus = true;

    public TimeData(byte h, byte m, boolean status, byte fun) {
        this.h = h;
        this.m = m;
        this.status = status;
        this.fun = fun;
    }

    /** [0] minute, [1] hour. */
    public byte[] getHM() {
        return new byte[]{m, h};
    }

    public void setH(byte h) {
        this.h = h;
    }

    public void setM(byte m) {
        this.m = m;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean[] getDayArray() {
        return dayArray;
    }

    public void setDayArray(boolean[] days) {
        dayArray = days;
    }

    /** Bit i set for weekday i. */
    public int getDay() {
        int day = 0;
        for (int i = 0; i < 7; i++) {
            if (dayArray[i]) day |= 1 << i;
        }
        return day;
    }

    /** The chosen weekdays, each after a space, e.g. " Mon Tue"; "" when none. */
    public String getWeakStr() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (dayArray[i]) sb.append(' ').append(WEEK[i]);
        }
        return sb.toString();
    }

    public boolean getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(boolean openStatus) {
        this.openStatus = openStatus;
    }
}
