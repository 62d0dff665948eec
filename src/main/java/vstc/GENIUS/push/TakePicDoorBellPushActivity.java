/*
 * Shows a doorbell push with a picture, using the alarm layout. It keeps the open instance in a
 * static field so updateEvent can replace the content on the UI thread. Nothing rings here, and
 * closing just finishes the screen.
 */
package vstc.GENIUS.push;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import vstc.GENIUS.client.R;
import vstc.GENIUS.widgets.recordsliderview.utils.ImageHelper;

/** 拍照门铃推送：extras uid、alert、event、time、imgurl，updateEvent 更新正在显示的界面 */
public class TakePicDoorBellPushActivity extends Activity {
    private static TakePicDoorBellPushActivity current;
    private TextView title, text;
    private ImageView picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_alarm);
        title = (TextView) findViewById(R.id.push_alarm_title);
        text = (TextView) findViewById(R.id.push_alarm_text);
        picture = (ImageView) findViewById(R.id.push_alarm_pic);
        findViewById(R.id.push_alarm_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // show takes uid, time, imgurl and alert in that order, not in the intent's key order. A
        // missing alert or uid appears as null in the title.
        show(getIntent().getStringExtra("uid"), getIntent().getStringExtra("time"), getIntent().getStringExtra("imgurl"),
                getIntent().getStringExtra("alert"));
        // Assigned only after the views exist and hold the intent's content, so a posted update
        // always finds initialized views.
        current = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only if this is still the tracked screen, since a newer instance may
        // have replaced it.
        if (current == this) {
            current = null;
        }
    }

    private void show(String uid, String time, String imgurl, String alert) {
        title.setText(alert + " (" + uid + ")");
        text.setText(time);
        ImageHelper.getInstances().displayImage(picture, imgurl, this); // 门铃照片，和消息页一样按图片名取地址
    }

    /** 界面已打开时显示新的推送 */
    public static void updateEvent(final String uid, final String time, final String imgurl, final String alert,
                                   String event, String dz) {
        // Reads the field once so the posted task uses the same screen. With no open screen, the
        // push is dropped.
        final TakePicDoorBellPushActivity activity = current;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.show(uid, time, imgurl, alert);
                }
            });
        }
    }
}
