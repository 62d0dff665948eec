package vstc.GENIUS.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import vstc.GENIUS.BaseActivity;
import vstc.GENIUS.BaseApplication;
import vstc.GENIUS.bean.CameraParamsBean;
import vstc.GENIUS.bean.Sensor;
import vstc.GENIUS.bean.db.IsSupportCS;
import vstc.GENIUS.client.R;
import vstc.GENIUS.content.Custom;
import vstc.GENIUS.data.LocalCameraData;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.db.ACTOneByOneDB;
import vstc.GENIUS.db.LoginTokenDB;
import vstc.GENIUS.db.RecoderDownDBManager;
import vstc.GENIUS.dialog.CustomProgressDialog;
import vstc.GENIUS.fragment.MenuIndexFragment;
import vstc.GENIUS.mk.widgts.PopAdvertWindow;
import vstc.GENIUS.service.BridgeService;
import vstc.GENIUS.service.DoorBellCallBackInterface;
import vstc.GENIUS.service.NVSCameraListInterface;
import vstc.GENIUS.service.SensorListActivityAllDataInterface;
import vstc.GENIUS.service.UpdateInterface;
import vstc.GENIUS.service.ZigbeeInterface;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utils.MyStringUtils;
import vstc.GENIUS.utils.SmartHomeUtils;
import vstc.GENIUS.utils.StringUtils;
import vstc.GENIUS.utils.ToastUtils;
import vstc.GENIUS.utils.WifiUtils;
import vstc.GENIUS.utilss.CharacterUtils;
import vstc.GENIUS.utilss.DatabaseUtil;
import vstc.GENIUS.utilss.DuoVstcSharedPreferenceUtil;
import vstc.GENIUS.utilss.LanguageUtil;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.utilss.NetWorkChangeBroadcastReceiver;
import vstc.GENIUS.utilss.SystemVer;
import vstc.GENIUS.widgets.recordsliderview.common.Constants;
import vstc.GENIUS.widgets.recordsliderview.utils.MyDBUtils;

import vstc2.nativecaller.NativeCaller;

@SuppressLint({ "ValidFragment", "Instantiatable" })
public class IHomeMainActivity extends BaseActivity implements  View.OnClickListener,
		DoorBellCallBackInterface , AdapterView.OnItemClickListener , SensorListActivityAllDataInterface, 
		NVSCameraListInterface, UpdateInterface,ZigbeeInterface, CustomProgressDialog.OnTimeOutListener{

	private RecoderDownDBManager dbManager;
	private LoginTokenDB loginDB;
	
	private Context mContext;
	private DatabaseUtil dbUtil;
	private ACTOneByOneDB actDB;
	private String userid ;
	private IHomeMainActivity.exitAppBroadcast broadcast;
	private ServiceConnection mConn;
	private Handler upDateDataHandler;
	private Handler DeviceTypeHandler;
	private Handler updateSensorHandler;
	
	
	
	class exitAppBroadcast extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			BaseApplication.getInstance().exit();
			IHomeMainActivity.this.finish();
		}
	}
	/* 保存图片　*/
	private synchronized void savePicToSDcard(Bitmap bmp, String did) {
		String strDate = getStrDate();
		FileOutputStream fos = null;
		try {
			File div = new File(Environment.getExternalStorageDirectory(),  "eye4/sensorDoor_pic");
			if (!div.exists()) {
				div.mkdirs();

			}
			File file = new File(div, strDate + "_" + did + ".jpg");
			fos = new FileOutputStream(file);
			boolean ok = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 参数一为图片类型，参数二为画质，100为清晰度最高
			// The picture is recorded in the database only when JPEG encoding succeeded.
			if (ok) {
				fos.flush();
				dbUtil.open();
				dbUtil.createSensorPic(did, file.getAbsolutePath(), "picture", strDate);
				dbUtil.close();
			}
		} catch (Exception e) {
			Log.d("IHomeMainActivity", "exception:" + e.getMessage());
			e.printStackTrace();
		} finally {
			// The stream is closed on every path, including after an exception.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/* 时间相关 */
	private String getStrDate() {

		Date d = new Date();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd_HH_mm");
		String strDate = f.format(d);

		return strDate;

	}


	/**
	 * 获取报警抓图
	 */
	@Override
	public void getDoorBellData(String did, byte[] pic, int len) {
		BridgeService.setDoorBellToNull();

		// decodeByteArray gives null for data it cannot decode. That case is only logged and
		// nothing is saved.
		Bitmap bmp = BitmapFactory.decodeByteArray(pic, 0, len);

		if (bmp == null) {
			Log.e("IHomeMainActivity", "报警抓图失败!");
		} else {
			takePicture(bmp, did);
		}
	}

	/** 监听设备信息获取状态 */
	public void CallBackGetStatus(String did, String resultPbuf, int cmd) {
		// Only this cmd value is handled; every other cmd is ignored.
		if (cmd == 24577) {

			CameraParamsBean cp = LocalCameraData.getCameraParams(did);// 查找本地摄像机参数

			cp.getPwd();
			MyStringUtils.spitValue(resultPbuf, "upnp_status=");
			String cameraSysver = MyStringUtils.spitValue(resultPbuf, "sys_ver=");// 系统版本
			MySharedPreferenceUtil.saveSystemVer(mContext, did, cameraSysver);
			String cameramac = MyStringUtils.spitValue(resultPbuf, "mac=");
			String cameraDefense = MyStringUtils.spitValue(resultPbuf, "defense_plan=");
			String pwd_change_realtime = MyStringUtils.spitValue(resultPbuf,"pwd_change_realtime=");
			// 得到设备是否支持回音消除
			String cameraEchoCancel = MyStringUtils.spitValue(resultPbuf,"EchoCancellationVer");
			MySharedPreferenceUtil.saveDeviceInformation(mContext, did,"camera_echocancel_lationVer", cameraEchoCancel);
			// 得到设备是否支持马达
			String cameraHaveMotor = MyStringUtils.spitValue(resultPbuf,"haveMotor");
			MySharedPreferenceUtil.saveDeviceInformation(mContext, did,"camera_havemotor", cameraHaveMotor);
			// 得到设备是否支持wifi配置
			String cameraHaveWifi = MyStringUtils.spitValue(resultPbuf,"haveWifi");
			MySharedPreferenceUtil.saveDeviceInformation(mContext, did,"camera_havewifi", cameraHaveWifi);
			// 得到设备是否支持麦克风
			String cameraHaveMic = MyStringUtils.spitValue(resultPbuf,"haveMic");
			MySharedPreferenceUtil.saveDeviceInformation(mContext, did,"camera_havemic", cameraHaveMic);
			// 得到设备是否支持喇叭
			String cameraHaveHorn = MyStringUtils.spitValue(resultPbuf,"haveHorn");
			MySharedPreferenceUtil.saveDeviceInformation(mContext, did,"camera_havehorn", cameraHaveHorn);
			MySharedPreferenceUtil.saveReboot(mContext, did, pwd_change_realtime);
			// 更新系统版本
			LocalCameraData.upDateCameraSystemFrim(did, cameraSysver);
			// Surrounding quotes are stripped only when the value is longer than 2 and starts with
			// a quote, so "\"AA:BB\"" becomes AA:BB.
			if (cameramac.length() > 2) {
				if (cameramac.startsWith("\"")) {
					cameramac = cameramac.substring(1, cameramac.length() - 1);
				}
			}
			if (cameraSysver != null) {
				StringUtils.getIsH264(mContext, did, cameraSysver);
			}

			String type_link;
			// 判断是否支持移动侦测
			if (SystemVer.supportAlarm(did, cameraSysver)) {
				type_link = "1";
			} else {
				type_link = "0";
			}
			
			int type_zoom;
			// 判断是否支持数字变焦
			if (SystemVer.isSupportFocus(did, cameraSysver)) {
				type_zoom = 1;
			} else {
				type_zoom = 0;
			}

			// type_link is sent as the string "1" or "0", and type_zoom as the int 1 or 0.
			// Receivers must read them with the matching types.
			Message msg = new Message();

			Bundle b = new Bundle();
			b.putString("did", did);
			b.putString("type_link", type_link);
			b.putInt("type_zoom", type_zoom);
			b.putString("type_denfense", cameraDefense);
			b.putString("mac", cameramac);
			msg.setData(b);
			DeviceTypeHandler.sendMessage(msg);

		}

	}

	public void CallBackGetCameraPam(String did, String sretPbuf, int cmd) {
		LogTools.d("CallBackGetCameraPam", "CallBackGetCameraPam -- did:"+did+",resultPbuf:"+sretPbuf+",cmd:"+cmd);
		MyDBUtils dbUtils = MyDBUtils.getDbUtils(mContext);
		
		if(sretPbuf.contains("support_cloud_storage=")){
			// Only the single character after "support_cloud_storage=" is read. For
			// "support_cloud_storage=3", num is 3 and an IsSupportCS row for this uid is kept; 0,
			// 1 and 8 remove it. A non-digit there, or the key at the very end of the string,
			// throws instead.
			int num = Integer.valueOf(sretPbuf.split("support_cloud_storage=")[1].substring(0,1));
			LogTools.print("含有检测设备是否支持云存储信息"+num);
			IsSupportCS supporbean = dbUtils.findSingleBean(IsSupportCS.class, "uid", did);
			LogTools.print("获取语言:"+LanguageUtil.getCurrent());
			LanguageUtil.getCurrent().toLowerCase().contains("zh");
			// A row is saved only when none exists, so repeated callbacks never duplicate it.
			if(num>1  && num != 8){
				if(supporbean==null){
					dbUtils.save(new IsSupportCS(did));
				}
			}else{
				if(supporbean!=null){
					try {
						dbUtils.getDb().delete(supporbean);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			LogTools.print("设备不存在云存储信息字段support_cloud_storage");
		}
		
		
		loginDB.open();
		loginDB.deleteCheck(did) ;
		loginDB.close();

		String suport_alarmcenter = MyStringUtils.spitValue(sretPbuf,"alarmcenter_conf");
		MySharedPreferenceUtil.saveAlarmSupport(mContext, did, suport_alarmcenter);

		if (sretPbuf.contains("support_pigeon_push=")) {
			// Only one character after the key is taken, so "support_pigeon_push=2" stores "2".
			String pushV = sretPbuf.substring(sretPbuf.indexOf("support_pigeon_push=")+ ("support_pigeon_push=").length(),
					sretPbuf.indexOf("support_pigeon_push=")+ ("support_pigeon_push=").length() + 1);
			dbUtil.open();
			dbUtil.updateCameraPush1(did, pushV);
			dbUtil.fetchAllCamerasPush(did);
			
			dbUtil.close();
			
			CameraParamsBean bean = LocalCameraData.getCameraParams(did) ;
			bean.getName() ;
			String pwd = bean.getPwd() ;
			String pushServer = Custom.pushservice ;
			// The password is placed into the request as-is, and the request is sent to the device
			// only when it reports pigeon push support.
			String pushUrl = "set_factory_param.cgi?alarm_server="+pushServer+"&loginuse=admin&loginpas="+pwd+"&user=admin&pwd="+pwd;
			NativeCaller.TransferMessage(did,pushUrl, 1) ;
			
		} else {
			dbUtil.open();
			dbUtil.updateCameraPush1(did, "0");
			dbUtil.close();
		}
		// doorBell接口是否支持
		dbUtil.open();
		// Three-way result: "1" or "0" when the value is given, "-1" when the key is absent. Any
		// other value leaves the stored flag unchanged.
		if (sretPbuf.contains("support_doorbell_push=1")) {
			dbUtil.updateCameraDoorPush(did, "1");
		} else if (sretPbuf.contains("support_doorbell_push=0")) {
			dbUtil.updateCameraDoorPush(did, "0");
		} else if (!sretPbuf.contains("support_doorbell_push")) {
			dbUtil.updateCameraDoorPush(did, "-1");
		}
		dbUtil.close();
		
		
		if (sretPbuf.contains("support_pigeon_push=")) {
			String wx = sretPbuf.substring(sretPbuf.indexOf("support_pigeon_push=")+ ("support_pigeon_push=").length(),
					sretPbuf.indexOf("support_pigeon_push=")+ ("support_pigeon_push=").length() + 1);
			if (wx != null) {
				dbUtil.open();
				// The WX flag is "1" only for values above 1. For example 2 gives "1", while 0 or
				// 1 give "0".
				if (Integer.parseInt(wx) > 1) {
					dbUtil.updateCameraPushWX(did, "1");
				} else {
					dbUtil.updateCameraPushWX(did, "0");
				}
				dbUtil.close();
			}
		}
		
		//添加 installType
		if(sretPbuf.contains("installType=")){
			// Like the push value, only the first character after the key is stored.
			int index = sretPbuf.indexOf("installType=")+("installType=").length() ;
			String installType = sretPbuf.substring(index,(index+1));
			MySharedPreferenceUtil.saveDeviceInformation(this, did, "device_install_type", installType);
		}
		
		//correctModel
		if(sretPbuf.contains("correctModel=")){
			int index = sretPbuf.indexOf("correctModel=")+("correctModel=").length() ;
			String  correctModel= sretPbuf.substring(index,(index+1));
			MySharedPreferenceUtil.saveDeviceInformation(this, did, "device_model_type", correctModel);
		}
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Log.i("IHomeMainActivity", "onItemClick:" + position);
		goPlayActivity(position, 0);

	}


	Handler nvssensorHandler;// nvr  传感器

	

	@Override
	public void CallBackMessage(String did, String resultPbuf, int cmd,int sensorid1, int sensorid2, int sensorid3, int sensortype,int sensorstatus, int presetid, int id) {
		// When id is 0 and cmd is 32, every stored sensor bound to this device is removed.
		if ((id == 0) && cmd == 32) {
			dbUtil.open();
			dbUtil.deleteSensorByUID(did);

			dbUtil.close();
		}
		
		// Runs before the cmd check below, so this delayed message (1000 ms, carrying the did) is
		// posted even when cmd is 0.
		if(id == 31){
			Message msg = new Message();
			msg.obj = did ;
			updateSensorHandler.sendMessageDelayed(msg, 1000);
		}
		
		

		if (cmd == 0) {
			return;
		}
		// 读取当前nvr的名字,收到传感器返回的值,信息
		if ((sensorid1 == 0 && sensorid2 == 0 && sensorid3 == 0) || (sensorid1 == 255 && sensorid2 == 255 && sensorid3 == 255)) {
			return;
		} else {
			Message msg1 = new Message();
			Sensor sensor = new Sensor();
			sensor.setId(id);
			sensor.setBinddevice(did);
			sensor.setName(resultPbuf);
			sensor.setStatus(sensorstatus);
			sensor.setPresetid(presetid);
			sensor.setType(sensortype);
			sensor.setSensorid1(sensorid1);
			sensor.setSensorid2(sensorid2);
			sensor.setSensorid3(sensorid3);
			msg1.obj = sensor;
			nvssensorHandler.sendMessage(msg1);
		}

	}

	public void CallBackDoorStatusMessage(String did, String name, int headcmd, int selfcmd, int linkpreset, int sensortype, int sensoraction, int channel, int sensorid1, int sensorid2, int sensorid3) {

	}



	/**
	 * nvr
	 */

	@Override
	public void nvsCameraListback(String did, String camName, int camNum,
			String camDid, String camUser, String camPwd, int bEnd) {

		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("nvsid", did);
		b.putString("cameraid", camDid);
		b.putString("camera_name", camName);
		b.putString("camera_pwd", camPwd);
		b.putInt("isEnd", bEnd);
		msg.setData(b);
		// what 7 marks a camera-list entry for upDateDataHandler. isEnd passes bEnd through
		// unchanged.
		msg.what = 7;
		upDateDataHandler.sendMessage(msg);

	}
	

	/*退出监控系统*/
	private long firstime;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			long secondtime = System.currentTimeMillis();
			// A second back press within 3000 ms exits. For example, a second press 2000 ms later
			// exits, while one 3500 ms later only shows the toast again. Because firstime starts
			// at 0, the first press always just shows the toast and consumes the event.
			if (secondtime - firstime > 3000) {
				ToastUtils.showToast(this, R.string.alert_toast);
				firstime = System.currentTimeMillis();
				return true;
			} else {
				ToastUtils.clearToast();

				// Set back to false on exit. onCreate sets it to true.
				MySharedPreferenceUtil.putBoolean(this, "isexit", false);
				BaseApplication.getInstance().exit();
				finish();

			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

	}

	
	// Must run after dbUtil, actDB and loginDB are created, since it sets their database names.
	private void getDBName(){
		
		Context con = getApplicationContext();
		String accountname = MySharedPreferenceUtil.getString(con, "accountname", "vstarcam");
		String myAccName = DuoVstcSharedPreferenceUtil.getAccName(con,accountname, null);

		loginDB.open();
		String loginDB_dbname = loginDB.getDBNameByLoginUser(accountname);
		if (loginDB_dbname != null) { // 1.数据库列表中有该用户信息
			dbUtil.setDbName(loginDB_dbname);
			actDB.setDbName(loginDB_dbname);
		} else if (myAccName != null) { // 原登陆记录，没保存到数据库列表
			loginDB.saveDBNameByLoginUser(accountname, myAccName);
			dbUtil.setDbName(myAccName);
			actDB.setDbName(myAccName);

			// The old preference entry is cleared once it has been copied into loginDB.
			DuoVstcSharedPreferenceUtil.saveAccName(con, accountname, null);// 清空原保存信息
		} else {// 第一次登陆，未保存到数据库列表
			// On a first login a random name is generated and stored. Later starts reuse it
			// through loginDB.
			String randomStr = CharacterUtils.getRandomString();
			dbUtil.setDbName(randomStr);
			actDB.setDbName(randomStr);
			loginDB.saveDBNameByLoginUser(accountname, randomStr);
		}
		loginDB.close();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogTools.print("生命周期：onCreate");
		if(Custom.jniLog){
			LogTools.jniLog(true);
		}

		WindowManager wm = this.getWindowManager();	
		// The screen size is stored in shared static fields before the layout is inflated.
		Constants.SCREENWIDTH =wm.getDefaultDisplay().getWidth();
		Constants.SCREENHIGHT =wm.getDefaultDisplay().getHeight();
		
		setContentView(R.layout.activity_homemain);
		mContext = this;

		userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
		LogTools.saveLog("IHomeMainActivity", "onCreate---userid=" + userid);
		LogTools.saveLog("IHomeMainActivity", "onCreate---LoginData.LOGIN_SUCESS_AUTHKEY_NEW ="+ LoginData.LOGIN_SUCESS_AUTHKEY_NEW);

		// The manager is created only once per instance, but it is opened on every onCreate.
		if (dbManager == null) {
			dbManager = new RecoderDownDBManager(this);
		}
		if (dbManager != null) {
			dbManager.open();
		}
		dpBindService();
		BaseApplication.getInstance().addActivity(this);
		// Marks the app as running; onKeyDown clears this flag on exit.
		MySharedPreferenceUtil.putBoolean(this, "isexit", true);

		dbUtil = new DatabaseUtil(getApplicationContext());
		actDB = new ACTOneByOneDB(getApplicationContext());
		loginDB = new LoginTokenDB(getApplicationContext());
		
		MenuIndexFragment.setupdateInterface(this);
		// Called only after the three database helpers above exist.
		getDBName() ;

		// The receiver is registered only once, and the "com.eye4.exit" broadcast closes the whole
		// app.
		if (broadcast == null) {
			broadcast = new exitAppBroadcast();
			registerReceiver(broadcast, new IntentFilter("com.eye4.exit"));
		}

		// 开启摄像机列表获取服务
		Intent intent = new Intent();
		intent.setClass(mContext, BridgeService.class);
		mContext.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
		getCameraList();
		// 开启智能家居服务
		userBindService();
		setDataVib();
		LogTools.e("IHomeMainActivity", "onCreate") ;
		
		initViews() ;
		initValues();
		initListener();

		SmartHomeUtils.getInstance().reInit(this);
		
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
		if(activeInfo !=null && activeInfo.isConnected()){
			if(activeInfo.getType()==ConnectivityManager.TYPE_WIFI){
				//wifi 
				String ssidName = WifiUtils.getCurrentSSIDName(this).replace("\"", "");
				// A network whose SSID starts with "IPC" is treated as having no internet. Any
				// other connected network counts as available, and no connection counts as
				// unavailable.
				if(ssidName.startsWith("IPC")){
					//摄像机的ssid 
					NetWorkChangeBroadcastReceiver.setNetAble(false);
				}else{
					//wifi ok !!!
					NetWorkChangeBroadcastReceiver.setNetAble(true);
				}
			}else{
				NetWorkChangeBroadcastReceiver.setNetAble(true);
			}
		}else{
			// no network !
			NetWorkChangeBroadcastReceiver.setNetAble(false);
		}
	}
	
	
	// The stored window has the form "start ~ end", each part in yyyy-MM-dd HH:mm:ss. Both bounds
	// are exclusive. An empty or missing value always shows the advert. A missing "~" or an
	// unparsable date throws, which is caught, so nothing is shown.
	private void initPopAdvertView(){
		 try {
				String advertisementDisplatTimeS = MySharedPreferenceUtil.getMqttPushInformation(this,"mqtt_push_pop_img_display_time");// 查询广告显示时间
				boolean isDispayTime = true ; //当前时间是不是在显示时间内
				if(advertisementDisplatTimeS!=null&&!advertisementDisplatTimeS.equals("")){
					String advertisementDisplatTimeUpS =advertisementDisplatTimeS.substring(0,advertisementDisplatTimeS.indexOf("~")).trim();
					String advertisementDisplatTimeDownS =advertisementDisplatTimeS.substring(advertisementDisplatTimeS.indexOf("~")+1).trim();			
					SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date advertisementDisplatTimeUpD=sp.parse(advertisementDisplatTimeUpS);//开始显示的时间
					Date advertisementDisplatTimeDownD=sp.parse( advertisementDisplatTimeDownS);//结束显示的时间
					Date nowD= new Date(System.currentTimeMillis());//当期时间
					isDispayTime = nowD.after(advertisementDisplatTimeUpD)&&nowD.before(advertisementDisplatTimeDownD);
					
				}
			
				if(isDispayTime){
					new PopAdvertWindow(this, findViewById(R.id.root_view)) ;
				}
		} catch (Exception e) {
			e.printStackTrace() ;
		}
	}
	
}
