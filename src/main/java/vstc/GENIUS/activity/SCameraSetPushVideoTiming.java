/*
 * Edits one schedule entry that PlanTime packs into a single int holding a start minute, an end
 * minute and weekday bits. onCreate unpacks the incoming value into two HH:mm fields and seven
 * checkboxes; new entries use a whole-day, every-day default instead. Save reads the fields back,
 * rejects bad times or no days, repacks the value with PlanTime.make and returns it. Delete
 * returns only the key.
 */
package vstc.GENIUS.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import vstc.GENIUS.client.R;
import vstc.GENIUS.utils.PlanTime;

/**
 * 编辑一条时间计划（开始、结束时间与星期）。type 0 新增：以 2011 返回 jnitime；type 1 修改 key 这条：
 * 以 2012 返回 jnitime 与 key，删除以 2013 返回 key。
 */
public class SCameraSetPushVideoTiming extends Activity {
    private EditText startEt, endEt;
    private LinearLayout weekLayout;
    private int type, key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s_camera_set_push_video_timing);
        startEt = (EditText) findViewById(R.id.timing_start_et);
        endEt = (EditText) findViewById(R.id.timing_end_et);
        weekLayout = (LinearLayout) findViewById(R.id.timing_week_layout);
        Intent in = getIntent();
        type = in.getIntExtra("type", 0);
        key = in.getIntExtra("key", -1);
        // 0 to 1439 spans 00:00 to 23:59, and 0x7f sets all seven weekday bits, so the default
        // covers every minute of every day; type 0 always starts from it and ignores any passed
        // value.
        int value = in.getIntExtra("value", PlanTime.make(0, 1439, 0x7f));
        if (type == 0) {
            value = PlanTime.make(0, 1439, 0x7f);
            findViewById(R.id.timing_delete_btn).setVisibility(View.GONE);
        }
        // Minutes become HH:mm, so 1439 shows as 23:59.
        startEt.setText(String.format("%02d:%02d", PlanTime.start(value) / 60, PlanTime.start(value) % 60));
        endEt.setText(String.format("%02d:%02d", PlanTime.end(value) / 60, PlanTime.end(value) % 60));
        // Checkbox i mirrors bit i, so the first seven children of the week layout must be
        // CheckBoxes in the order the bits are read on save.
        for (int i = 0; i < 7; i++) {
            ((CheckBox) weekLayout.getChildAt(i)).setChecked((PlanTime.week(value) & 1 << i) != 0);
        }
        findViewById(R.id.timing_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int start = minutes(startEt.getText().toString());
                int end = minutes(endEt.getText().toString());
                int week = 0;
                for (int i = 0; i < 7; i++) {
                    if (((CheckBox) weekLayout.getChildAt(i)).isChecked()) {
                        week |= 1 << i;
                    }
                }
                // Returning without a result keeps the screen open for correction.
                if (start < 0 || end < 0 || week == 0) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra("jnitime", PlanTime.make(start, end, week));
                if (type == 1) {
                    // Only edits carry key, so the caller can tell which entry to replace.
                    data.putExtra("key", key);
                }
                setResult(type == 1 ? 2012 : 2011, data);
                finish();
            }
        });
        // The delete button is hidden for type 0; for type 1 it returns key, or -1 if none was
        // passed.
        findViewById(R.id.timing_delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("key", key);
                setResult(2013, data);
                finish();
            }
        });
    }

    /** "HH:mm" 的分钟数，格式不对为 -1。 */
    private static int minutes(String text) {
        // Examples: "7:05" gives 425; "24:00" gives -1; "12" and "12:30:00" fail the two-part
        // check and give -1; "ab:00" or "" throws NumberFormatException and gives -1.
        String[] f = text.trim().split(":");
        try {
            int h = Integer.parseInt(f[0]);
            int m = f.length > 1 ? Integer.parseInt(f[1]) : 0;
            return h >= 0 && h < 24 && m >= 0 && m < 60 && f.length == 2 ? h * 60 + m : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
