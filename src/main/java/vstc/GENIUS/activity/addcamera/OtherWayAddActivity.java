/*
 * Offers a menu of other device types and opens the matching add screen for each row the user
 * taps. onCreate picks a layout, initViews finds the rows, initValues reads isNewDeviceFound,
 * locatname and shownum from the starting intent, and initListener makes this activity the click
 * handler. onClick opens add screens with either a door_type string or a camera_type number as an
 * extra. The comparisons between string literals that steer the layout and branch choices have
 * fixed outcomes, so the genius branches are the ones taken. goAddDevActivity passes the values
 * read in initValues on to the hint screen along with a type.
 */
package vstc.GENIUS.activity.addcamera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import vstc.GENIUS.GlobalActivity;
import vstc.GENIUS.activity.AAddNetCameraActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.smart.AddDevHintActivity;
import vstc.GENIUS.smart.TAddTakePicDoorBellActivity;
import vstc.GENIUS.smart.TAddTakePicDoorBellGeniusActivity;
import vstc.GENIUS.smart.TakePicDoorAddSelectTypeActivity;

/**
 * 其他添加方式Activity
 */
public class OtherWayAddActivity extends GlobalActivity implements View.OnClickListener {

    private Context mContext;
    private boolean isNewDeviceFound = false;// 是否为搜索空闲的设备进入
    private ImageView aowa_back_iv;
    /**
     * Taken from the intent, 0 when absent; like locatname, it is only forwarded by
     * goAddDevActivity.
     */
    private int shownum;
    private String locatname;
    private RelativeLayout aowa_camera_add_relative, aowa_blub_add_relative, aowa_socket_add_relative,
            aowa_takepic_add_relative, aowa_ipbell_add_relative,aowa_camera_add_floodlight;

    /**
     * Found and given listeners only in the genius branch of initViews, so they stay null if that
     * branch is not taken.
     */
    private RelativeLayout aowa_toplight_add_relative, aowa_picsmoke_add_relative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int conTentView = R.layout.activity_other_way_add;
        // Both sides of each test are literals: the first test is false and the second is true, so
        // the genius layout is set.
        if ("GENIUS".equalsIgnoreCase("vstc")) {
            conTentView = R.layout.activity_other_way_add;
        } else if ("GENIUS".equalsIgnoreCase("genius")) {
            conTentView = R.layout.activity_other_way_add_genius;
        }
        setContentView(conTentView);
        mContext = this;

        initViews();
        initValues();
        initListener();

    }

    // 初始化控件
    private void initViews() {
        aowa_back_iv = (ImageView) findViewById(R.id.aowa_back_iv);
        aowa_camera_add_relative = (RelativeLayout) findViewById(R.id.aowa_camera_add_relative);
        aowa_blub_add_relative = (RelativeLayout) findViewById(R.id.aowa_blub_add_relative);
        aowa_socket_add_relative = (RelativeLayout) findViewById(R.id.aowa_socket_add_relative);

        aowa_takepic_add_relative = (RelativeLayout) findViewById(R.id.aowa_takepic_add_relative);
        aowa_ipbell_add_relative = (RelativeLayout) findViewById(R.id.aowa_ipbell_add_relative);
        aowa_camera_add_floodlight = (RelativeLayout) findViewById(R.id.aowa_camera_add_floodlight);

        // This literal comparison is always true, so these two rows are looked up here. The genius
        // layout must contain both ids, or setOnClickListener fails on null.
        if ("GENIUS".equalsIgnoreCase("genius")) {
            aowa_toplight_add_relative = (RelativeLayout) findViewById(R.id.aowa_toplight_add_relative);
            aowa_toplight_add_relative.setOnClickListener(this);
            aowa_picsmoke_add_relative = (RelativeLayout) findViewById(R.id.aowa_picsmoke_add_relative);
            aowa_picsmoke_add_relative.setOnClickListener(this);
        }

    }

    // 初始化值
    private void initValues() {
        Intent intent = getIntent();
        // Missing extras give false, null and 0 respectively.
        isNewDeviceFound = intent.getBooleanExtra("isNewDeviceFound", false);
        locatname = intent.getStringExtra("locatname");
        shownum = intent.getIntExtra("shownum", 0);

    }

    // 设置控件监听事件
    private void initListener() {
        aowa_back_iv.setOnClickListener(this);
        aowa_camera_add_relative.setOnClickListener(this);
        aowa_blub_add_relative.setOnClickListener(this);
        aowa_socket_add_relative.setOnClickListener(this);
        aowa_takepic_add_relative.setOnClickListener(this);
        aowa_ipbell_add_relative.setOnClickListener(this);
        aowa_camera_add_floodlight.setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // This first switch handles only the two genius-only rows. The second switch still runs
        // afterward but matches neither id, so nothing more happens for them.
        if ("GENIUS".equalsIgnoreCase("genius")) {
            switch (v.getId()) {
                case R.id.aowa_picsmoke_add_relative:
                    Intent takepicIntent5 = new Intent(mContext, TAddTakePicDoorBellGeniusActivity.class);
                    takepicIntent5.putExtra("door_type", "PIC_SMOKE");
                    startActivity(takepicIntent5);
                    break;
                case R.id.aowa_toplight_add_relative:
                    Intent takepicIntent6 = new Intent(mContext, TAddTakePicDoorBellGeniusActivity.class);
                    takepicIntent6.putExtra("door_type", "TOP_LIGHT");
                    startActivity(takepicIntent6);
                    break;

                default:
                    break;
            }
        }

        // Rows shared by both layouts are dispatched here; an id with no case is ignored.
        switch (v.getId()) {
            case R.id.aowa_back_iv://返回
                finish();
                break;
            case R.id.aowa_camera_add_relative://添加网络摄像机
                Intent in = new Intent(mContext, AAddNetCameraActivity.class);
                // camera_type tells the net camera add screen which kind is being added: 0 here, 2
                // for the floodlight row, and 1 on the ip bell else path.
                in.putExtra("camera_type", 0);
                startActivity(in);
                break;
            case R.id.aowa_blub_add_relative://添加灯泡
                Intent takepicIntent1 = new Intent();
                // Because the literal tests are fixed, the genius branch applies: the genius add
                // screen opens with door_type MQTT_LIGHT.
                if ("GENIUS".equalsIgnoreCase("vstc")) {
                    takepicIntent1.setClass(mContext, TAddTakePicDoorBellActivity.class);
                    takepicIntent1.putExtra("door_type", "LIGHT");
                } else if ("GENIUS".equalsIgnoreCase("genius")) {
                    takepicIntent1.setClass(mContext, TAddTakePicDoorBellGeniusActivity.class);
                    takepicIntent1.putExtra("door_type", "MQTT_LIGHT");
                } else {
                    takepicIntent1.setClass(mContext, TAddTakePicDoorBellActivity.class);
                    takepicIntent1.putExtra("door_type", "LIGHT");
                }
                startActivity(takepicIntent1);
                break;
            case R.id.aowa_socket_add_relative://添加智能插座
                Intent takepicIntent2 = new Intent();
                // Same fixed choice as the bulb row: the genius screen opens with door_type
                // MQTT_PLUG.
                if ("GENIUS".equalsIgnoreCase("vstc")) {
                    takepicIntent2.setClass(mContext, TAddTakePicDoorBellActivity.class);
                    takepicIntent2.putExtra("door_type", "PLUG");
                } else if ("GENIUS".equalsIgnoreCase("genius")) {
                    takepicIntent2.setClass(mContext, TAddTakePicDoorBellGeniusActivity.class);
                    takepicIntent2.putExtra("door_type", "MQTT_PLUG");
                } else {
                    takepicIntent2.setClass(mContext, TAddTakePicDoorBellActivity.class);
                    takepicIntent2.putExtra("door_type", "PLUG");
                }
                startActivity(takepicIntent2);
                break;
            case R.id.aowa_ipbell_add_relative:// 添加ip可视对讲机
                // "GENIUS".equals("GENIUS") is true, so the type-select screen opens with
                // door_type C95 and the camera_type 1 path is not taken.
                if ("GENIUS".equals("GENIUS") || "GENIUS".equals("MQTT")) {
                    Intent takepicIntent3 = new Intent(mContext, TakePicDoorAddSelectTypeActivity.class);
                    takepicIntent3.putExtra("door_type", "C95");
                    startActivity(takepicIntent3);
                } else {
                    Intent takepicIntent = new Intent(this, AAddNetCameraActivity.class);
                    takepicIntent.putExtra("camera_type", 1);
                    startActivity(takepicIntent);
                }
                break;

            case R.id.aowa_camera_add_floodlight://添加泛光灯
                Intent in2 = new Intent(mContext, AAddNetCameraActivity.class);
                in2.putExtra("camera_type", 2);
                startActivity(in2);
                break;
            case R.id.aowa_takepic_add_relative://添加拍照短信报警器
                Intent takepicIntent4 = new Intent(mContext, TakePicDoorAddSelectTypeActivity.class);
                // Opens the same type-select screen as the ip bell row, but with door_type D1.
                takepicIntent4.putExtra("door_type", "D1");
                startActivity(takepicIntent4);
                break;
        }
    }

    /**
     * Builds an intent for the add hint screen that carries the given type plus the three values
     * read in initValues, so it must run after initValues has filled them.
     */
    protected void goAddDevActivity(int type) {
        Intent intent = new Intent(mContext, AddDevHintActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("isNewDeviceFound", isNewDeviceFound);
        intent.putExtra("locatname", locatname);
        intent.putExtra("shownum", shownum);
        startActivity(intent);
    }

}
