/*
 * Shows the details of one smart device passed in the "dev" intent extra, and lets the user
 * rename, reconfigure, reset, share or delete it. onCreate runs addData before initViews, so the
 * list of infrared air-conditioner rows is ready when initViews picks labels and visible buttons
 * by device type. rHandler is the hub for background results: it polls SmartDeviceManager for
 * firmware info every 2 seconds until it succeeds, and it runs the local cleanup after the HTTP
 * delete call reports back. Reset packets go out through the AutoService binder, which is set only
 * after the asynchronous bindService connection completes. The dev, mac, did and dialog fields are
 * shared across all these paths.
 */
package vstc.GENIUS.smart;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.smartlife.dao.SceneDao;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.SmartDeviceManager;

import elle.home.database.DevLocationInfo;
import elle.home.database.HelperBenond;
import elle.home.database.OneDev;
import elle.home.partactivity.ConfigWifiActivity;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.DataExchange;
import elle.home.publicfun.PublicDefine;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

import vstc.GENIUS.GlobalActivity;
import vstc.GENIUS.client.InfraBrandListActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.db.LoginTokenDB;
import vstc.GENIUS.net.okhttp.BaseCallback;
import vstc.GENIUS.net.okhttp.OkHttpHelper;
import vstc.GENIUS.net.okhttp.ParamsForm;
import vstc.GENIUS.service.AutoService;
import vstc.GENIUS.smart.bellshare.TakePicDoorBellShareNewActivity;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utils.StringUtils;
import vstc.GENIUS.utils.ToastUtils;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.widgets.recordsliderview.utils.JSONUtils;

public class SmartWifiSingleGoodsDetailActivity extends GlobalActivity{

	public final String TAG = "WifiSingleGoodsDetailActivity";
	private TextView info1;
	private TextView info2;
	private TextView info3;
	private TextView info4;
	private ImageButton backbtn;
	private Context mContext;
	private ImageView addlogo;
	private TextView title_name_info,title_name_mac,title_type_info;
	private OneDev dev;
	private LoginTokenDB loginDB;
	private String userid,authkey;
	private String smartType,mac;
	private AutoService.AutoBinder autoBinder;
	private String userName;
	private String password;
	private List<OneDev> oneDevs;
	private DevLocationInfo locatInfo;
	/**
	 * One row per listed infrared device, each a map with keys "type", "devname", "mac" and "dev".
	 * addData fills it and infraAdapter reads it.
	 */
	private ArrayList<HashMap<String, Object>> gridDevItems=new ArrayList<HashMap<String,Object>>();
	/**
	 * autoBinder stays null until onServiceConnected runs and returns to null on disconnect.
	 * sendResetPackage uses it without waiting, so a reset sent before the bind completes has no
	 * binder to use.
	 */
	private ServiceConnection connection = new ServiceConnection(){
		@Override 
		public void onServiceConnected(ComponentName name,
				IBinder service) {
			autoBinder = (AutoService.AutoBinder)service;	
		}	
		@Override
		public void onServiceDisconnected(ComponentName name) {
			autoBinder=null;	
		}
	};
	
	/**
	 * Looks up the platform dimen "status_bar_height" by name. getIdentifier returns 0 when that
	 * resource is absent, so the result stays 0 and the padding view below gets zero height.
	 */
	public int getStatusBarHeight(Context context) {  
    	  int result = 0;  
    	  int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");  
    	  if (resourceId > 0) {   
    	   result = context.getResources().getDimensionPixelSize(resourceId);  
    	  }  
    	  return result;  
    }  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_singlegoods_detailnew);
		// From API 21 the window can color its status bar directly.
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.color_main_buttom_yellow));
		}
		// On API 19–20 there is no status bar color call, so a view as tall as the status bar,
		// with the same color, is added to the content frame instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
			View statusBarView = new View(this);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
			statusBarView.setBackgroundColor(getResources().getColor(R.color.color_main_buttom_yellow));
			contentView.addView(statusBarView, lp);
		}
		mContext = this;
		// 把所有数据显示在界面上
		addlogo = (ImageView)findViewById(R.id.itemlogo);
		backbtn = (ImageButton)findViewById(R.id.title_btn_left);
		resetTextView = (TextView)findViewById(R.id.text_reset);
		TextView btndel = (TextView)findViewById(R.id.textView1);
		mInfraListView = (ListView)findViewById(R.id.list_infra);
		// Must run before initViews: the 0x30 branch there checks gridDevItems.size() to decide
		// whether to show the divider image. The adapter set next reads the same list.
		addData();
		mInfraListView.setAdapter(new infraAdapter());
		// Vibrates on press and finishes on release or cancel. Returning true consumes every
		// event, so no click listener on this button would fire.
		backbtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					PublicDefine.vibratorNormal(mContext);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					finish();
				}
				return true;
			}
		});
		// Requires a serializable OneDev under the "dev" extra; initViews reads dev.mac without a
		// null check.
		initViews();
        loginDB=new LoginTokenDB(getApplicationContext());
		Intent bindIntent = new Intent(this, AutoService.class);
		// The binding is asynchronous; autoBinder is assigned only once the connection callback
		// runs. onDestroy unbinds the same connection.
		bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
		btndel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onDelClick(v);
				
			}
		});
	}
	
	ImageView img;
	TextView text_version;
	RelativeLayout btn_version;
	
	private TextView resetTextView;
	/**
	 * did is the uppercase hex form of dev.mac and is used to look up the device in
	 * SmartDeviceManager. devname comes from the intent and is the fallback name when dev.devname
	 * is null during deletion.
	 */
	private String devname,did = "";
	@SuppressLint("NewApi")
	private void initViews() {
	    dev=(OneDev)getIntent().getSerializableExtra("dev");
	    // Long.toHexString drops leading zeros and treats the value as unsigned; for example, mac
	    // 255 gives "FF".
	    did = Long.toHexString(dev.mac).toUpperCase();
		devname = getIntent().getStringExtra("devname");
		title_name_info = (TextView)findViewById(R.id.title_name_info);
		title_name_info.setText(dev.devname);
		LogTools.saveLog("smart_add", "WifiSingleGoodsDetailActivity---initViews---dev.devname="+dev.devname);
		title_name_mac = (TextView)findViewById(R.id.title_name_mac);
		// Decimal string of the MAC, for example 255 gives "255". HelperBenond lookups, the delete
		// uid and local cleanup all key on this form, not on the hex did.
		mac = dev.mac+"";
		btn_version = (RelativeLayout) findViewById(R.id.btn_version);
		text_version = (TextView) findViewById(R.id.text_version);
		// Queues the first firmware-info request with the hex did. It is dispatched on the main
		// looper after initViews returns, and its result arrives back as DEVICE_UPDATE_MAC.
		Message mMessage = new Message();
		Bundle b2 = new Bundle();
		b2.putString("did", did);
		mMessage.setData(b2);
		mMessage.what = DEVICE_INFO_GET;
		rHandler.sendMessage(mMessage);
		title_type_info = (TextView)findViewById(R.id.title_type_info);
		img = (ImageView) findViewById(R.id.line);
		// dev.type is a byte. (byte)0xFFFFFF90 equals 0x90 (-112) and (byte)0xFFFFFFA0 equals 0xA0
		// (-96), the same values deleteFromService tests; the other cases are positive and compare
		// directly. Any other type leaves the layout defaults untouched.
		switch (dev.type) { 
			// Types 0x90 and 0xA0 show Share and hide Config and Reset. 0x90 shows the hex did as
			// its MAC, while 0xA0 shows an empty MAC label.
			case (byte) 0xFFFFFF90://插座
					LogTools.saveLog("smart_add", "WifiSingleGoodsDetailActivity---initViews---type:-112");
					title_name_mac.setText(String.format(mContext.getString(R.string.smart_mac_address), did));
					title_type_info.setText(R.string.title_type_info_plug);
					addlogo.setBackgroundResource(R.drawable.smartlife_main_plug_new);
					findViewById(R.id.btn_config).setVisibility(View.GONE);
					findViewById(R.id.btn_reset).setVisibility(View.GONE);
					findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
				break;
			case (byte) 0xFFFFFFA0://电灯泡 
					LogTools.saveLog("smart_add", "WifiSingleGoodsDetailActivity---initViews---type:-96");
					title_name_mac.setText("");
					title_type_info.setText(R.string.title_type_info_light);
					addlogo.setBackgroundResource(R.drawable.smartlife_main_light);
					findViewById(R.id.btn_config).setVisibility(View.GONE);
					findViewById(R.id.btn_reset).setVisibility(View.GONE);
					findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
				break;
			// The buttons are made visible and then hidden again, together with the separators
			// img2 and img3. The net result is that neither Config nor Reset is shown for this
			// type.
			case 0x31://红外空调
					// The other types build their MAC label by splitting dev.mac into eight bytes
					// through DataExchange.
					title_name_mac.setText(DataExchange.dbBytesToString(DataExchange.longToEightByte(dev.mac)));
					title_type_info.setText(R.string.title_type_info_infraair);
					addlogo.setBackgroundResource(R.drawable.smartlife_main_infra);
					findViewById(R.id.btn_config).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_reset).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_share).setVisibility(View.GONE);
					View mBtnConfig = findViewById(R.id.btn_config);
					View mBtnReset = findViewById(R.id.btn_reset);
					View img3 = findViewById(R.id.img3);
					View img2 = findViewById(R.id.img2);
					mBtnConfig.setVisibility(View.GONE);
					mBtnReset.setVisibility(View.GONE);
					img2.setVisibility(View.GONE);
					img3.setVisibility(View.GONE);
					resetTextView.setText(R.string.smartlife_infra_hint7);
					break;
			case 0x10://插座 
					LogTools.saveLog("smart_add", "WifiSingleGoodsDetailActivity---initViews---type:16");
					title_name_mac.setText(DataExchange.dbBytesToString(DataExchange.longToEightByte(dev.mac)));
					title_type_info.setText(R.string.title_type_info_plug);
					addlogo.setBackgroundResource(R.drawable.smartlife_main_plug);
					findViewById(R.id.btn_config).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_reset).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_share).setVisibility(View.GONE);
				break;
			case 0x20://LED灯 
					LogTools.saveLog("smart_add", "WifiSingleGoodsDetailActivity---initViews---type:32");
					title_name_mac.setText(DataExchange.dbBytesToString(DataExchange.longToEightByte(dev.mac)));
					title_type_info.setText(R.string.title_type_info_light);
					addlogo.setBackgroundResource(R.drawable.smartlife_main_light);
					findViewById(R.id.btn_config).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_reset).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_share).setVisibility(View.GONE);
				break;
			// Infrared remote: shows the list of paired air-conditioner rows and the hint, and
			// relabels the reset entry.
			case 0x30://红外遥控
					title_name_mac.setText(DataExchange.dbBytesToString(DataExchange.longToEightByte(dev.mac)));
					title_type_info.setText(R.string.title_type_info_infra);
					addlogo.setBackgroundResource(R.drawable.smartlife_main_infra);
					findViewById(R.id.btn_config).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_reset).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_share).setVisibility(View.GONE);
					mInfraListView.setVisibility(View.VISIBLE);
					View textHint = findViewById(R.id.infra_hint);
					// Without braces, only the divider image depends on the list being non-empty;
					// the hint below is shown either way.
					if (gridDevItems.size() != 0)
						img.setVisibility(View.VISIBLE);
					textHint.setVisibility(View.VISIBLE);
					resetTextView.setText(R.string.smartlife_infra_hint7);
				break;
			case 0x50://窗帘 
					LogTools.saveLog("smart_add", "WifiSingleGoodsDetailActivity---initViews---type:80");
					title_name_mac.setText(DataExchange.dbBytesToString(DataExchange.longToEightByte(dev.mac)));
					title_type_info.setText(R.string.title_type_info_curtain);
					addlogo.setBackgroundResource(R.drawable.smartlife_main_curtain);
					findViewById(R.id.btn_config).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_reset).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_share).setVisibility(View.GONE);
				break;
		}
	}
	

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the retry loop: a failing requestDeviceInfo callback that arrives after this point
		// checks the flag and does not re-post. removeMessages drops any retry that is already
		// queued.
		destroyed = true;
		rHandler.removeMessages(DEVICE_INFO_GET);
		unbindService(connection);
	}
	
	/**
	 * Resolves the account name through a fallback chain. It uses the stored username if not null;
	 * otherwise qq_name with default "qq". If that is "qq", it uses sina_name with default "sina",
	 * and "sina" becomes "test". With no login data at all, the result is "test".
	 */
	public void setUserPwd(){
		userName=LoginData.getUserInfoPwdShare(this, "username");
		password=LoginData.getUserInfoPwdShare(this, "userpwd");
		if(userName==null){//qq登录数据
			userName=MySharedPreferenceUtil.getString(this, "qq_name", "qq");
		}
		if(userName.equals("qq")){//新浪登录数据
			userName=MySharedPreferenceUtil.getString(this, "sina_name", "sina");
		}
		if(userName.equals("sina")){
			userName="test";
		}

	}
	private ListView mInfraListView;
	/**
	 * Loads every stored device and keeps those of type 49 (0x31, the infrared air-conditioner
	 * case in initViews) whose camera user name equals the resolved account. The list is cleared
	 * first, so repeated calls do not duplicate rows.
	 */
	public void addData() {
		locatInfo=new DevLocationInfo(this);
		oneDevs=DevLocationInfo.getAllDev(this);
		Iterator<OneDev> iterator = oneDevs.iterator();
		while (iterator.hasNext()) {
			OneDev dev = iterator.next();
			if (dev.type != 49) {
				iterator.remove();
			}
		}
		setUserPwd();
		gridDevItems.clear();
		for (int i = 0; i < oneDevs.size(); i++) {
			// Stops adding rows as soon as no user name is available, leaving the list empty.
			if(userName==null){
				return;
			}else if(oneDevs.get(i).getCameraUserName().equals(userName)){//按用户名筛选设备列表
	    		System.out.println("--------------");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("type", oneDevs.get(i).type);
				map.put("devname", oneDevs.get(i).devname);
				map.put("mac", oneDevs.get(i).mac);
				map.put("dev", oneDevs.get(i));
				LogTools.saveLog("smart_add", "WifiSingleGoodsDetailActivity---addData---gridDevItems.add---name="+oneDevs.get(i).devname+", type="+oneDevs.get(i).type);
				gridDevItems.add(map);
			}
		}
	}
    public void onConfigClick(View v){
    	Intent intent = new Intent(mContext, ConfigWifiActivity.class);
    	intent.putExtra("dev", dev);
    	mContext.startActivity(intent);
    }
    
    /**
     * For an infrared remote (0x30), "reset" means choosing a brand again: it opens the brand list
     * with type, MAC, connection status and name, then closes this screen. Other types get a
     * confirmation dialog, and confirming broadcasts a reset packet.
     */
    public void onResetClick(View v){
    	if(dev.type == 0x30){
		Intent intent = new Intent(this, InfraBrandListActivity.class);
		intent.putExtra("type", dev.type);
		intent.putExtra("mac", dev.mac);
		intent.putExtra("connect", dev.getConnectStatus());
		intent.putExtra("devname", dev.devname);
    	startActivity(intent);
    	this.finish();
    	} else {
    	LinearLayout popView =  showDevDialog(R.string.defaultset);
		final TextView btnOK = (TextView)popView.findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new HelperBenond(SmartWifiSingleGoodsDetailActivity.this);
		    	// The screen finishes right after queuing the packet. The device's reply is
		    	// handled later by recvListener, which deletes the local record and calls finish
		    	// again.
		    	sendResetPackage();
		    	SmartWifiSingleGoodsDetailActivity.this.finish();
			}
		});
    	}
    }
    private boolean isZigbeeDev = false;
    /**
     * Asks for confirmation first. Only the dialog's OK button starts the server-side delete; its
     * Cancel button is wired in showDevDialog.
     */
    public void onDelClick(View v){
		LinearLayout popView = showDevDialog(R.string.del_alert);
		final TextView btnOK = (TextView)popView.findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dialog holds the instance just created by showDevDialog, because each call
				// replaces the field.
				dialog.dismiss();
				deleteFromService();
			}
		});
    }
    /**
     * The share screen receives a fresh OneDev carrying only mac, type and devname. Request code
     * 1009 is not handled in onActivityResult.
     */
    public void onShareClick(View v){
		Intent intentTakepic = new Intent(mContext, TakePicDoorBellShareNewActivity.class);
		OneDev devOne=new OneDev();
		devOne.mac=dev.mac;
		devOne.type=dev.type;
		devOne.devname=dev.devname;
		intentTakepic.putExtra("dev", devOne);		
		startActivityForResult(intentTakepic, 1009);
    }

    public void onVersionClick(View v){
    	
    }
    
    private void sendResetPackage(){
    	try {
			BasicPacket packet=new BasicPacket(InetAddress.getByName("255.255.255.255"), 5880);
			packet.setImportance(2);
			packet.setPacketRemote(false);
			packet.setListener(recvListener);
				if(isZigbeeDev){
					packet.packZigbeeReset(dev);
				}else{
					  packet.packReset(dev);
				}
			autoBinder.addPacketToSend(packet);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * A non-null PacketCheck means the device answered: its local record is deleted and the screen
     * closes. The work is posted to backbtn's view queue so it runs on the UI thread. A null
     * result posts an empty runnable, so nothing changes.
     */
    OnRecvListener recvListener=new OnRecvListener() {
		@Override
		public void OnRecvData(PacketCheck packetcheck) {
			if(packetcheck!=null){
				backbtn.post(new Runnable() {
					@Override
					public void run() {
						dev.delFromDatabaseWithName(mContext);
						SmartWifiSingleGoodsDetailActivity.this.finish();
					}
				});
			}else{
				backbtn.post(new Runnable() {
					@Override
					public void run() {
					
					}
				});
			}
		}	
	};
	/**
	 * Resolves credentials, maps the device type to a model code and posts the delete request. The
	 * outcome returns only as DELETE_SUCCESS or DELETE_FAILURE through rHandler, which does the
	 * local cleanup.
	 */
	private void deleteFromService(){
		userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
		authkey = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
		// "-1" marks no authkey in memory. In that case the last stored token for the saved
		// account name is read from LoginTokenDB, opened and closed around the single query.
		if ("-1".equals(authkey)) {
			
			loginDB.open();
			String name = MySharedPreferenceUtil.getString(mContext, "accountname", "");
			authkey=loginDB.getLastLoginToken("vstarcam",name);
	        loginDB.close();
		}
		// Types outside these five (for example 0x30 or 0x31) leave smartType at its previous
		// value, which starts as null.
		if(dev.type == 0x20){
			smartType = "B1";
		} else if(dev.type == (byte) 0x10){
			smartType = "S1";
		}else if(dev.type == (byte) 0x50){
			smartType = "C1";
		}else if(dev.type == (byte) 0xA0){
			smartType = "WL01";
		}else if(dev.type == (byte) 0x90){
			smartType = "WS01";
		}
		LogTools.d("api", "删除单品 -- smartType:"+smartType);
		// The uid joins the decimal MAC, the signed type and the version with '#'. For example,
		// mac 255, type 0x10 and ver 3 give "255#16#3"; type 0x90 would appear as -112.
		String uid = mac+"#"+dev.type+ "#"+dev.ver;
		String rParams = ParamsForm.getdeleteDeviceParams(authkey, userid, smartType, uid);
		String urlString = "https://api.vendor.example/device/delete";
		// Types 0xA0 and 0x90 use the v2 endpoint, with parameters built from the device ID
		// instead of the uid and model code.
		if ((dev.type == (byte)0xA0) || (dev.type == (byte)0x90)) {
			urlString = "https://api.vendor.example/device/v2/delete";
			rParams = ParamsForm.getdeleteV2DeviceParams(authkey, userid,dev.getDeviceID());
		}
		LogTools.d("api", "V2删除单品 -- uid:"+uid);
		// Both callbacks only send messages to rHandler, so the toast, database cleanup and finish
		// happen on the handler's main-looper thread.
		OkHttpHelper.getInstance().post(urlString, rParams, new BaseCallback() {
			@Override
			public void onFailure(Request request, Exception e) {
				LogTools.d("api", "V2删除单品 -- onFailure");
				rHandler.sendEmptyMessage(DELETE_FAILURE);
			}

			@Override
			public void onResponse(int code, String json) {
				LogTools.d("api", " V2删除单品 ： code:"+code+",json:"+json);
				switch (code) {
				case 200:
					try {
						JSONObject mineject = new JSONObject(json);
				        // Saves the returned device_mark under the user ID. A JSON parse error is
				        // only printed, and the delete still counts as a success.
				        String mark = mineject.optString("device_mark");
				        MySharedPreferenceUtil.saveDeviceMark(SmartWifiSingleGoodsDetailActivity.this, userid, mark);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if ((dev.type == (byte)0xA0) || (dev.type == (byte)0x90)) {
						SmartDeviceManager.getInstance().removeSmartDevice(dev.getDeviceID());
					}
					rHandler.sendEmptyMessage(DELETE_SUCCESS);
					break;
				// 404 is treated as success: the server no longer has the device, so local cleanup
				// proceeds anyway.
				case 404:
					rHandler.sendEmptyMessage(DELETE_SUCCESS);
					break;
				default:
					rHandler.sendEmptyMessage(DELETE_FAILURE);
					break;
				}
			}
		});		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		HelperBenond data = new HelperBenond(this);
		String newName = data.getDataName(""+mac);
		LogTools.d("WifiSingleGoodsDetailActivity", "新名称："+newName+",mac:"+mac);
		if (!StringUtils.isEmpty(newName)) {
			title_name_info.setText(newName);
		}
	}
	
	/**
	 * Message codes for rHandler. DEVICE_UPDATE_MAC carries the firmware version string, not a
	 * MAC.
	 */
	private final int DELETE_FAILURE = 100;
	private final int DELETE_SUCCESS = 101;
	private final int DEVICE_INFO_GET = 102;
	private final int DEVICE_UPDATE_MAC = 103;
	private boolean destroyed = false;
	/**
	 * Created on the main thread, so it runs on the main looper. It overrides dispatchMessage, so
	 * every message sent to it goes through this switch.
	 */
	protected Handler rHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case DEVICE_INFO_GET:
				String didDev = msg.getData().getString("did");
				// A did unknown to SmartDeviceManager ends the request here, and no retry is
				// scheduled.
				SmartDevice device = SmartDeviceManager.getInstance().getSmartDevice(didDev);
				if (device != null) {
					device.requestDeviceInfo(new SmartDevice.Callback<byte[]>() {
						@Override
						public void callback(boolean success, byte[] value) {
							if (success) {
								// On success, any retry still queued is dropped before the reply
								// is parsed.
								rHandler.removeMessages(DEVICE_INFO_GET);
								if (value != null) {
									LogTools.saveLog("smart_add", "WifiSingleGoodsDetailActivity---rHandler---DEVICE_INFO_GET---device.requestDeviceInfo---success---value="+Arrays.toString(value));
									try {
										// 第一个字节之后为JSON数据
										String json = new String(value, 1, value.length - 1, "UTF-8");
										LogTools.saveLog("smart_add", "WifiSingleGoodsDetailActivity---rHandler---DEVICE_INFO_GET---device.requestDeviceInfo---success---json="+json);
										String versionDevNew = JSONUtils.getString(json, "version");
										LogTools.saveLog("smart_add", "WifiSingleGoodsDetailActivity---rHandler---DEVICE_INFO_GET---device.requestDeviceInfo---success---versionDevNew="+versionDevNew);
										// The version goes back through the handler as
										// DEVICE_UPDATE_MAC instead of touching the views inside
										// the device callback.
										Message mMessage = new Message();
										Bundle b2 = new Bundle();
										b2.putString("version", versionDevNew);
										mMessage.setData(b2);
										mMessage.what = DEVICE_UPDATE_MAC;
										rHandler.sendMessage(mMessage);
									} catch (Exception e) {
										LogTools.saveLog("smart_add", "WifiSingleGoodsDetailActivity---rHandler---DEVICE_INFO_GET---device.requestDeviceInfo---success---e="+e);
									}
								} else 
									LogTools.saveLog("smart_add", "WifiSingleGoodsDetailActivity---rHandler---DEVICE_INFO_GET---device.requestDeviceInfo---success---value is null !!!!!!");
							} else {
								if (value != null) {
									LogTools.saveLog("smart_add", "WifiSingleGoodsDetailActivity---rHandler---DEVICE_INFO_GET---device.requestDeviceInfo---error!!!!---value="+Arrays.toString(value));
								} else 
									LogTools.saveLog("smart_add", "WifiSingleGoodsDetailActivity---rHandler---DEVICE_INFO_GET---device.requestDeviceInfo---error!!!!---value is null !!!!!!");
								// 失败后2秒重试
								Message mMessage = new Message();
								Bundle b2 = new Bundle();
								b2.putString("did", didDev);
								mMessage.setData(b2);
								mMessage.what = DEVICE_INFO_GET;
								// Retries while requestDeviceInfo keeps failing, until the screen is destroyed.
								if (!destroyed)
									rHandler.sendMessageDelayed(mMessage, 2000);
							}
						}
					});
				}
				break;
			case DELETE_FAILURE:
				ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
				break;
			case DELETE_SUCCESS:
				// Local cleanup after the server confirms: stored infrared codes for 0x30, the
				// device record by MAC and name, and the per-device database named after the
				// device. Then RESULT_OK is returned to the caller.
				HelperBenond helper = new HelperBenond(SmartWifiSingleGoodsDetailActivity.this);
				SceneDao dao = new SceneDao(SmartWifiSingleGoodsDetailActivity.this);
				dao.getAll(SmartWifiSingleGoodsDetailActivity.this);
				
				if (dev.type == (byte) 0x30) {
					helper.delInfraDev(mac);
				}
				// The name from the OneDev wins; the devname intent extra is used only when
				// dev.devname is null.
				if (dev.devname != null){
					helper.delDev(mac, dev.devname);
				}else {
					helper.delDev(mac, devname);
				}
				
				if (dev.devname != null) {
					  // Opens the database named after the device and drops its tables. A failure
					  // is only printed, and the screen still finishes.
					  DbUtils mDbUtils =DbUtils.create(SmartWifiSingleGoodsDetailActivity.this, dev.devname);
					  try {
						mDbUtils.dropDb();
					} catch (DbException e) {
						e.printStackTrace();
					}
				} else if (devname != null) {
					  DbUtils mDbUtils =DbUtils.create(SmartWifiSingleGoodsDetailActivity.this, devname);
					  try {
						mDbUtils.dropDb();
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				Intent it = new Intent();
				setResult(RESULT_OK, it);
				finish();
				break;
			// The version row stays hidden until the first successful info request fills it in.
			case DEVICE_UPDATE_MAC:
				String versionDev = msg.getData().getString("version");
				btn_version.setVisibility(View.VISIBLE);
				text_version.setText(String.format(mContext.getString(R.string.smart_version),versionDev));
				break;
			}
		}
	};
	/**
	 * 按名称重命名
	 * @param v
	 */
	public void onReNameClick(View v){
		// Passes the decimal MAC, the title as currently shown, the type, the version and the hex
		// did. The result comes back under request code 1014 with result code 1015.
		Intent intent = new Intent(this, SmartDevInfoReNameActivity.class);
		intent.putExtra("mac", mac);
		intent.putExtra("devname", ((TextView)findViewById(R.id.title_name_info)).getText().toString());
		intent.putExtra("type", dev.type);
		intent.putExtra("ver", dev.ver);
		intent.putExtra("did", did);
		startActivityForResult(intent,1014);
	}
	/**
	 * 按名称重命名方法回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the rename reply (1014 with 1015) is handled, and then data is read without a null
		// check. Every other request or result code is ignored.
		if(requestCode == 1014 && resultCode == 1015){//根据名称重命名返回
			String reName = data.getStringExtra("name");
			title_name_info.setText(reName);
			}
	}
	
	Dialog dialog;
	/**
	 * Builds a dialog that the back key cannot dismiss, shows it, sets the hint text, and wires
	 * Cancel to dismiss it. The layout is returned so the caller can attach its own OK action. The
	 * instance is kept in the dialog field for onPause and the OK handlers.
	 */
	public LinearLayout showDevDialog(int text){
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.dialog_del, null);   		
		dialog = new Dialog(this, R.style.loading_dialog);
		dialog.setCancelable(false);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.show();
		TextView hint = (TextView)layout.findViewById(R.id.hint);
		hint.setText(text);
		TextView btnCancel =  (TextView)layout.findViewById(R.id.btn_cancel);
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return layout;
	}
	@Override
	public void onPause() {
		super.onPause();
        // A confirmation still open when the screen pauses is dismissed, so it does not outlive
        // the visible activity.
        if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Lists the paired air-conditioner rows from gridDevItems. Tapping a row reopens this screen
	 * for that device.
	 */
	class infraAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return gridDevItems.size();
		}

		@Override
		public HashMap<String, Object> getItem(int arg0) {
			return gridDevItems.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call without reusing convertView, so each row is built
			// from the current list entry.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.infra_devlist_item, parent, false);
			TextView infraName = (TextView) view.findViewById(R.id.infra_text);
			Drawable drawable1 = mContext.getResources().getDrawable(R.drawable.devmanger_list_infraair);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are
			// set to its minimum size first.
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
			infraName.setCompoundDrawables(drawable1, null, null, null);
			RelativeLayout layoutInfra = (RelativeLayout) view.findViewById(R.id.infra_list_layout);
			infraName.setText((String)gridDevItems.get(position).get("devname"));
			layoutInfra.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens a new instance of this screen for the tapped device and finishes the
					// current one.
					Intent intent = new Intent(SmartWifiSingleGoodsDetailActivity.this, SmartWifiSingleGoodsDetailActivity.class);
					// The new screen gets the row's own dev object, with its mac, type and name.
					dev.type = (Byte)gridDevItems.get(position).get("type");
					dev.devname = (String)gridDevItems.get(position).get("devname");
					intent.putExtra("dev",(OneDev)gridDevItems.get(position).get("dev"));
					startActivity(intent);
					finish();	
					}
			});

			return view;
		}

	}
}
