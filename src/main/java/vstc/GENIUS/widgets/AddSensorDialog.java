/*
 * Full-screen dialog that inflates the sensor_add layout and offers one callback: tapping the
 * close icon reports CACLE to the listener passed to setOnSelectListenner. The constructors set
 * the fullscreen flag and content view, then look up views. initValues, initListener and onClick
 * do nothing. The dialog does not close itself on that tap, so the listener decides what happens
 * next.
 */
package vstc.GENIUS.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.GENIUS.bean.BindSmartBean;
import vstc.GENIUS.client.R;

public class AddSensorDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "BindWifiDialog";

    public static int OK = 1;
    public static int RESTART = 2;
    public static int CACLE = 3;

    private TextView dd_set_tv, wifi_restart_tv;
    private ImageView iv_dialog_cancle;
    private LinearLayout idbs_index_container;

    private Context mContext;

    private ArrayList<BindSmartBean> doorBellLists;

    private String type = "D1";
    private ImageView imageView1;

    public AddSensorDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sensor_add);
        mContext = context;
        initViews();
        initValues();
        initListener();
    }

    /**
     * Stores type before the init calls. The one-argument constructor leaves the default "D1".
     */
    public AddSensorDialog(Context context, String type) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sensor_add);
        mContext = context;
        this.type = type;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        imageView1  = (ImageView) findViewById(R.id.imageView1);
        iv_dialog_cancle = (ImageView) findViewById(R.id.iv_dialog_cancle);

    }

    private void initValues() {
    }

    private void initListener() {


    }

    /**
     * Calls cancel only while the dialog is showing, so calling this on a hidden dialog does
     * nothing.
     */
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
     * Relies on iv_dialog_cancle having been found by initViews in the constructor. Each call
     * replaces the earlier click handler, and with a null listener the tap has no effect.
     */
    public void setOnSelectListenner(onSelectListennner listenner) {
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
