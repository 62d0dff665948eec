/*
 * Reuses the alarm screen with the doorbell extra key and ring, but tracks its own open instance
 * in a separate static field.
 */
package vstc.GENIUS.push;

import vstc.GENIUS.client.R;

/** 门铃界面：extra "doorbell" 的设备、名称、事件和时间，响门铃声；其余同报警界面 */
public class DoorBellAlarmActivity extends LockAlarmActivity {
    private static DoorBellAlarmActivity current;

    @Override
    protected String affairExtra() {
        return "doorbell";
    }

    @Override
    protected int ringSound() {
        return R.raw.doorbell;
    }

    /**
     * Overrides the base tracking so a doorbell screen is stored only here.
     * LockAlarmActivity.updateEvent therefore never reaches it; only this class's updateEvent
     * does.
     */
    @Override
    protected void setCurrent(boolean showing) {
        if (showing) {
            current = this;
        } else if (current == this) {
            current = null;
        }
    }

    /** 界面已打开时显示新的事件 */
    public static void updateEvent(final String did, String user, String pwd, final String linkname, final String event,
                                   final String date) {
        final DoorBellAlarmActivity activity = current;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.show(did, linkname, event, date);
                }
            });
        }
    }
}
