/*
 * Full-screen dialog that asks the user to join a device's Wi-Fi network. It picks an illustration
 * and a tip text according to the device type and a language check. Its button opens the system
 * Wi-Fi settings. Both that button and the close icon dismiss the dialog and then notify the
 * optional cancel callback.
 */
package vstc.GENIUS.mk.widgts;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import vstc.GENIUS.client.R;
import vstc.GENIUS.utilss.LanguageUtil;

public class MKBindWifiDialog extends Dialog implements View.OnClickListener{
	/** 摄像机 */
	public static final int TYPE_IPC = 1;
	/** 小门铃 */
	public static final int TYPE_DOORBELL_ = 2;
	private ImageView iv_dialog_cancle,imageView1;
	private Context mContext;
    private Button btn_onselect;
    MKBindWifiDialogCallBack mMKBindWifiDialogCallBack;
    private TextView bindTipsTV;
    /**
     * Selects the image and tip text in initValues. The one-argument constructor keeps TYPE_IPC.
     */
    private int wifiType = TYPE_IPC;
	private final String TAG = this.getClass().getSimpleName();
    public interface MKBindWifiDialogCallBack{
		public void cancel();
	}
    public MKBindWifiDialog(Context _context) {
        super(_context, R.style.Theme_Light_FullScreenDialogAct);
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	// The layout must be set before initViews looks up its views, and initValues needs those
    	// views, so this call order is required in both constructors.
    	setContentView(R.layout.dialog_bind_wifi);
    	this.mContext = _context;
        initViews();
        initValues();
    }
    
    public MKBindWifiDialog(Context _context, int wifitype) {
    	super(_context, R.style.Theme_Light_FullScreenDialogAct);
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	setContentView(R.layout.dialog_bind_wifi);
    	this.mContext = _context;
    	this.wifiType = wifitype;
    	initViews();
    	initValues();
	}
    private void initViews() {
    	iv_dialog_cancle = (ImageView) findViewById(R.id.iv_dialog_cancle);
    	iv_dialog_cancle.setOnClickListener(this);
    	btn_onselect = (Button)findViewById(R.id.btn_onselect);
    	btn_onselect.setOnClickListener(this);
	    bindTipsTV = (TextView)findViewById(R.id.bind_tips);
	    imageView1 = (ImageView)findViewById(R.id.imageView1);
    }
    
    private void initValues() {
    	String tips = "";
    	// Types other than the two constants leave the tip text empty and the image unchanged.
    	switch (wifiType) {
			case TYPE_IPC:
				// When LanguageUtil.isLunarSetting() is true, the drawable without the _en suffix
				// is used; otherwise the _en variant is used.
				if (LanguageUtil.isLunarSetting()){
					imageView1.setBackgroundResource(R.drawable.bind_wifi_ipc);
				}else {
					imageView1.setBackgroundResource(R.drawable.bind_wifi_ipc_en);
				}
				// Inserts the prefix "IPC-" into the string resource's format placeholder. The
				// doorbell case inserts "DoorBell-" the same way.
				tips = String.format(getContext().getString(R.string.bind_wif_tips),"IPC-");
				break;
			case TYPE_DOORBELL_:
				if (LanguageUtil.isLunarSetting()) {
					imageView1.setBackgroundResource(R.drawable.bind_wifi_doorbell_);
				}else {
					imageView1.setBackgroundResource(R.drawable.bind_wifi_doorbell_en);
				}
				tips = String.format(getContext().getString(R.string.bind_wif_tips),"DoorBell-");
			default:
				break;
		}
    	bindTipsTV.setText(tips);
	}
    public void cancelDialog(){
        // Cancels only while the dialog is showing, so calling this on a hidden dialog does
        // nothing.
        if(this.isShowing()){
            cancel();
        }
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_onselect:
			// This case has no break. After opening the system Wi-Fi settings, execution falls
			// into the close case, so the dialog is also dismissed and the callback notified.
			Intent intent2 = new Intent(Settings.ACTION_WIFI_SETTINGS);
			mContext.startActivity(intent2);
		case R.id.iv_dialog_cancle:
			dismiss();
			// The callback runs after dismiss, and only if one was set through
			// setMKBindWifiDialogCallBack.
			if (mMKBindWifiDialogCallBack != null) {
				mMKBindWifiDialogCallBack.cancel();
			}
			break;
		}
	}
	
    public void setMKBindWifiDialogCallBack(MKBindWifiDialogCallBack mkBindWifiDialogCallBack){
		mMKBindWifiDialogCallBack = mkBindWifiDialogCallBack;
	}
}
