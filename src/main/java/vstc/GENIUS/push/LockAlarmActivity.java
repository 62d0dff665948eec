/*
 * Shows one alarm event, loops a ring until the screen is closed, and keeps the open screen in a
 * static field so updateEvent can refresh it. onCreate fills the views from the intent, records
 * the screen, starts the ring, and then registers with MessageReceiver as the stop listener.
 * finish and onDestroy undo these steps.
 */
package vstc.GENIUS.push;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import vstc.GENIUS.bean.affair.AlarmAffiar;
import vstc.GENIUS.client.R;
import vstc.GENIUS.push.data.MessageReceiver;

/** 报警界面：extra "alarm" 的设备、名称、事件和时间，updateEvent 更新正在显示的界面 */
public class LockAlarmActivity extends Activity implements MessageReceiver.StopLockAlarmInterface {
    private static LockAlarmActivity current;
    private TextView title, text;
    private MediaPlayer ring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_alarm);
        title = (TextView) findViewById(R.id.push_alarm_title);
        text = (TextView) findViewById(R.id.push_alarm_text);
        findViewById(R.id.push_alarm_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extra key comes from affairExtra, so subclasses read their own key. With no extra,
        // the views stay empty until an update arrives.
        AlarmAffiar affair = (AlarmAffiar) getIntent().getSerializableExtra(affairExtra());
        if (affair != null) {
            show(affair.getDid(), affair.getLinkname(), affair.getEvent(), affair.getDate());
        }
        setCurrent(true);
        // 响铃直到关闭或收到 cancel 推送
        ring = MediaPlayer.create(this, ringSound());
        if (ring != null) {
            ring.setLooping(true);
            ring.start();
        }
        MessageReceiver.setStopLockAlarmInterface(this);
    }

    @Override
    public void finish() {
        super.finish();
        if (ring != null) {
            ring.release();
            ring = null;
        }
        // Clears the receiver link only if it still points here, so finishing an older screen does
        // not unregister a newer one.
        if (MessageReceiver.mStopLockAlarmInterface == this) {
            MessageReceiver.setStopLockAlarmInterfaceToNull();
        }
    }

    /** cancel 推送：停止响铃并关闭 */
    @Override
    public void stopAlarm() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setCurrent(false);
        // Also releases here for a destruction that did not pass through finish(). The null check
        // prevents a second release.
        if (ring != null) {
            ring.release();
            ring = null;
        }
    }

    /** 事件所在的 extra */
    protected String affairExtra() {
        return "alarm";
    }

    protected int ringSound() {
        return R.raw.sensor_alarm;
    }

    /** 记住或忘记正在显示的界面，供 updateEvent 使用 */
    protected void setCurrent(boolean showing) {
        if (showing) {
            current = this;
        } else if (current == this) {
            current = null;
        }
    }

    /**
     * Touches views, so calls from other threads go through runOnUiThread. For example, linkname
     * Porch with did A1 gives the title "Porch (A1)".
     */
    void show(String did, String linkname, String event, String date) {
        title.setText(linkname + " (" + did + ")");
        text.setText(event + "\n" + date);
    }

    /** 界面已打开时显示新的事件 */
    public static void updateEvent(final String did, String user, String pwd, final String linkname, final String event,
                                   final String date) {
        // Reads the field once so the posted task uses the same screen even if the field is
        // cleared meanwhile. With no open screen, the event is dropped.
        final LockAlarmActivity activity = current;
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
