/*
 * Full-screen sensor_error dialog that shows a sensor's name and an icon chosen from its numeric
 * type, with a confirm button and a close icon. The constructors store type and name before
 * initViews reads them to fill the views. setOnSelectListenner then wires the button to report OK
 * and the close icon to report CACLE. The dialog does not dismiss itself on either tap.
 */
package vstc.GENIUS.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.GENIUS.bean.BindSmartBean;
import vstc.GENIUS.client.R;

/**
 * 传感器绑定提示dialog界面
 */
public class BindSensorDialog extends Dialog implements View.OnClickListener {


    public static int OK = 1;
    public static int RESTART = 2;
    public static int CACLE = 3;

    private TextView wifi_restart_tv;
    private ImageView iv_dialog_cancle;
    private LinearLayout idbs_index_container;

    private Context mContext;

    private ArrayList<BindSmartBean> doorBellLists;
    private Button sensor_button;
    private ImageView sensor_icon;
    private TextView sensor_name;
    /**
     * Type code read in initViews. The one-argument constructor leaves it at 0, which falls
     * through to the default icon.
     */
    private int type = 0;
    private String name;

    public BindSensorDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sensor_error);
        mContext = context;
        initViews();
        initValues();
        initListener();
    }

    /**
     * type and name must be assigned before initViews runs. Otherwise the text and icon would use
     * the field defaults, null and 0.
     */
    public BindSensorDialog(Context context,int type,String name) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sensor_error);
        mContext = context;
        this.type = type;
        this.name = name;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        sensor_name = (TextView) findViewById(R.id.sensor_name);

        sensor_icon  = (ImageView) findViewById(R.id.sensor_icon);
        sensor_button = (Button) findViewById(R.id.sensor_button);
        iv_dialog_cancle = (ImageView) findViewById(R.id.iv_dialog_cancle);


        // With the one-argument constructor, name is still null when this runs.
        sensor_name.setText(name);
        // Codes 1, 2, 3, 4, 7, 8, 9 and 11 each get their own drawable. Any other code, such as 0,
        // 5, 6 or 10, shows infrared_code, the same icon as type 4.
        if (type ==1){
            sensor_icon.setBackgroundResource(R.drawable.magnetic_code);
        }else if (type == 3){
            sensor_icon.setBackgroundResource(R.drawable.startcode_smoke);
        }else if(type == 2){
            sensor_icon.setBackgroundResource(R.drawable.gas_code);
        }else if (type ==4){
            sensor_icon.setBackgroundResource(R.drawable.infrared_code);
        }else if (type ==7){
            sensor_icon.setBackgroundResource(R.drawable.control_code);
        }else if (type ==8){
            sensor_icon.setBackgroundResource(R.drawable.siren_code);
        }else if (type ==9){
            sensor_icon.setBackgroundResource(R.drawable.sensor_shock_icon);
        }else if (type ==11){
            sensor_icon.setBackgroundResource(R.drawable.curtain_code);
        }else{
            sensor_icon.setBackgroundResource(R.drawable.infrared_code);
        }

    }

    private void initValues() {
    }

    private void initListener() {


    }

    public void cancelDialog() {
        if (isShowing()) {
            cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {



            default:
                break;
        }
    }

    public interface onSelectListennner {
        void onFinsh(int type);
    }

    /**
     * Needs sensor_button and iv_dialog_cancle from initViews. Each call replaces both click
     * handlers, and a null listener leaves both taps without effect.
     */
    public void setOnSelectListenner(onSelectListennner listenner) {
        sensor_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listenner != null) {
                    listenner.onFinsh(OK);
                }
            }
        });

        iv_dialog_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listenner != null) {
                    listenner.onFinsh(CACLE);
                }
            }
        });
    }
}
