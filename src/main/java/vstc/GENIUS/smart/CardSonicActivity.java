/*
 * Takes the list of cameras passed in the "listobj" extra and shows a bind dialog where the user
 * picks one and enters its password. The dialog callback calls setBack, which acts on the entry's
 * camera_type. Type 2 registers the camera at once by broadcasting its details and moving to
 * ScanAddInstructionActivity. Type 8 first checks the password over HTTP on a worker pool
 * (checkLine, then GetVersion), then hands off to setBindUid on the main thread. The static
 * backItems list and isFinish flag are shared by the worker tasks, the handlers and finish(); the
 * synchronized blocks, finish() and getType lock on the class object.
 */
package vstc.GENIUS.smart;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import vstc.GENIUS.able.BindCameraCallBack;
import vstc.GENIUS.activity.AAddNetCameraActivity;
import vstc.GENIUS.activity.ALanNetSearchCameraDurationActivity;
import vstc.GENIUS.activity.addcamera.ScanAddInstructionActivity;
import vstc.GENIUS.activity.wirelessConfiguration.BindCameraDialog;
import vstc.GENIUS.client.R;
import vstc.GENIUS.content.ContentCommon;
import vstc.GENIUS.data.LocalCameraData;
import vstc.GENIUS.dialog.CustomProgressDialog;
import vstc.GENIUS.service.BridgeService;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.utilss.SystemVer;

public class CardSonicActivity extends Activity implements AdapterView.OnItemSelectedListener {

	private String TAG = this.getClass().getName();
	private static final String TAG1 = "addCamera-CardSonicActivity";//声波搜索
	private BindCameraDialog bindCameraDialog;
	private CustomProgressDialog cProgressDialog;
	/**
	 * strDID, ip and port name the camera being bound; they come from the first list entry in
	 * onCreate and are then replaced by onItemSelected or the dialog callback, and sendBindPw
	 * reads them.
	 */
	private String strDID = null, ip;
	private int port;
	private String pwd = "888888";
	private String camerauser = "admin";
	/**
	 * Starts at 65535; setBack and setBindUid replace 65535 with 1 before sending it as
	 * camera_option, and no shown code assigns any other value.
	 */
	private int Type = 65535;//摄像头型号
	private int cameraType;
	/**
	 * Set to true in onCreate and to false at the start of finish(), so GetVersion and timeHandler
	 * can skip their work once the screen is closing.
	 */
	public static boolean isFinish = false;
	/**
	 * Per-DID check results, each map holding "cameraid" and "camera_type"; written by
	 * setPPPPMsgNotifyData from worker threads and read by getType, always under the class lock.
	 */
	public static List<Map<String, Object>> backItems;
	private FrameLayout mFrameLayout;
	/**
	 * Passwords the user entered for each DID; updateCameraPwd keeps one entry per DID by
	 * overwriting an existing one.
	 */
	private List<Map<String, Object>> pwdItems = new ArrayList<Map<String, Object>>();
	/**
	 * Runs checkLine and GetVersion tasks, with at most five at once; it is shut down in
	 * onDestroy.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	private Context context;
	/**
	 * Entries from the intent, each read by these keys: cameraid, camera_addr, camera_port,
	 * camera_type and camera_version.
	 */
	private List<Map<String, Object>> listObj;
	private int caremeNum;

	/**
	 * Built on the main thread during field setup, so handleMessage runs there; ver is the parsed
	 * sys_ver, "-1" for a non-200 reply or "-2" after an exception.
	 */
	public Handler updateVerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String did = msg.getData().getString("did");
			String ver = msg.getData().getString("ver");
			updateCameraVersion(did, ver);
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (cProgressDialog.isShowing()) {
			cProgressDialog.cancel();
		}
		// shutdown lets queued tasks finish but rejects new ones, so a checkLine still running can
		// fail to queue its GetVersion.
		executorService.shutdown();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.addcaremathumb);
		isFinish = true;
		context = this;
		Intent it = new Intent();
		it.setClass(this, BridgeService.class);
		// The extra must be present, because size() is called on it below; an empty list leaves
		// strDID and ip null and port 0.
		listObj = (List<Map<String, Object>>) this.getIntent().getSerializableExtra("listobj");
		this.getIntent().getIntExtra("background", 0);
		cameraType = getIntent().getIntExtra("camera_type", 0);
		backItems = new ArrayList<Map<String, Object>>();
		mFrameLayout = (FrameLayout) findViewById(R.id.card_fl);
		mFrameLayout.setBackgroundColor(getResources().getColor(R.color.theme_color));

		caremeNum = listObj.size();
		// The result of isDoorBellVer is discarded here; only the call is made for each entry.
		for (int g = 0; g < caremeNum; g++) {
			String version = (String) listObj.get(g).get("camera_version");
			String did = (String) listObj.get(g).get("cameraid");
			SystemVer.isDoorBellVer(did, version);//判断设备的版本，来确定设备是否是门铃型号的
		}

		if (caremeNum > 0) {
			strDID = (String) listObj.get(0).get("cameraid");
			port = (Integer) listObj.get(0).get("camera_port");
			ip = (String) listObj.get(0).get("camera_addr");
			LogTools.LogWe("tpe" + (Integer) listObj.get(0).get("camera_type"));
		}

		cProgressDialog = CustomProgressDialog.createDialog(this,10*1000,null);

		bindCameraDialog = new BindCameraDialog(this,cameraType);
		/*手动输入摄像头密码后点击按钮的回调*/
		bindCameraDialog.setBindCameraCallback(new BindCameraCallBack() {

			@Override
			public void bindCamera(int position, String did, String ip, int port, String cameraPwd, int clickType) {
				// clickType 1 means confirm, which starts a bind of the entry at position with the
				// entered password; clickType 2 leaves the screen.
				if(clickType == 1){
					cProgressDialog.show();
					LogTools.d(TAG, "position:"+position+",did:"+did+",ip:"+ip+",port:"+port+",cameraPwd:"+cameraPwd);
					strDID = did;
					CardSonicActivity.this.ip = ip;
					CardSonicActivity.this.port = port;
					// The Message only carries values into setBack, which is called directly: what
					// holds the list position and obj holds the password.
					Message msg = new Message();
					msg.what = position;
					msg.obj = cameraPwd;
					setBack(msg);
				}else if(clickType == 2){
					goBack();
				}
			}
		});

		bindCameraDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					goBack();
				}
				return false;
			}
		});
		bindCameraDialog.showDialog(listObj);
	}

	/**
	 * Closes the dialog and returns to AAddNetCameraActivity with CLEAR_TOP, passing back the same
	 * camera_type.
	 */
	private void goBack(){
		if(bindCameraDialog != null){
			bindCameraDialog.cancelDialog();
		}
		Intent it = new Intent(CardSonicActivity.this,AAddNetCameraActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.putExtra("camera_type", cameraType);
		startActivity(it);
		overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
		finish();
	}
	@Override
	public void finish() {
		isFinish = false;
		synchronized (CardSonicActivity.class) {
			int size = backItems.size();
			for (int i = 0; i < size; i++) {
				String strDID = (String) backItems.get(i).get("cameraid");
				new Thread(new deletePic(strDID)).start();
			}
			if(backItems != null){
				backItems.clear();
			}
		}
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
		super.finish();
	}


	/**
	 * Called from checkLine on a pool thread. Only a param other than 0 or 1 with type 0 is
	 * stored, as an insert or update keyed by DID. Example: a good check of DID X calls (X, ip,
	 * port, 0, 2), so backItems gets {cameraid X, camera_type 2} and getType(X) later returns 2.
	 */
	public synchronized void setPPPPMsgNotifyData(String did, String ip,
	                                              int port, int type, int param) {
		LogTools.LogWe("setPPPPMsgNotifyData***" + did + "***" + strDID + "***"
				+ type + "***" + param);
		if (param != 0 && param != 1) {
			if (type == 0) {
				synchronized (CardSonicActivity.class) {
					boolean is = updateCameraType(did, param);
					if (is == false) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("camera_type", param);
						map.put("cameraid", did);
						backItems.add(map);
					}
				}
			}
		}

	}

	/**
	 * Uses the password setBack stored in mkpw. A password under 6 characters returns here with no
	 * toast and no check.
	 */
	private void sendBindPw() {
		String pw = mkpw;
		if (pw.length() < 6)
			return;
		boolean IsUpdatePassword = updateCameraPwd(strDID, pw);
		if (!IsUpdatePassword) {
			Map<String, Object> map = new HashMap();
			map.put("cameraid", strDID);
			map.put("camera_pwd", pw);
			pwdItems.add(map);
		}
		// Captures strDID, ip and port now, so later changes to those fields do not affect this
		// check.
		final Runnable check = new checkLine(strDID, ip, port, pw);

		final Message msg = new Message();
		Bundle bd = new Bundle();
		bd.putString("did", strDID);
		bd.putString("pwd", pw);
		msg.setData(bd);
		msg.what = 0;
		// check.run() executes in the same pool task before the message is sent, so setBindUid
		// always sees the result checkLine stored. A GetVersion that checkLine queues may still
		// finish after it.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				check.run();
				autoBindHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Binds only if the reply's DID still equals strDID, so a result for a camera the user has
	 * since switched away from is dropped. msg.obj is unset here, so the log shows null.
	 */
	private Handler autoBindHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				LogTools.LogWe("autoBindHandler0" + strDID + (String) msg.obj);
				if (strDID.equals((msg.getData().getString("did")))) {
					String did = msg.getData().getString("did");
					String pwd = msg.getData().getString("pwd");
					CardSonicActivity.this.setBindUid(did, pwd);
				}
			}
		}
	};
	/**
	 * Fires 5000 ms after setBack handles type -1 or 0, and shows "no connect" only while the
	 * screen is still open.
	 */
	private Handler timeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) { // 定时器结束
				if (CardSonicActivity.isFinish == false)
					return;
				Toast.makeText(CardSonicActivity.this,
						getResources().getText(R.string.no_conntect_carema),
						Toast.LENGTH_LONG).show();
			}
		}

		;
	};

	/**
	 * Stores the password and position for sendBindPw and setBindUid, refuses once 64 cameras
	 * exist, then branches on the list entry's camera_type. Types 3, 5, 6, 7 and 10 only show a
	 * toast; any other value does nothing.
	 */
	public synchronized void setBack(Message msg) {
		int pos = msg.what;
		mkpw = (String) msg.obj;
		position = pos;
		if (LocalCameraData.listItems.size() >= 64) {
			Toast.makeText(this.getApplicationContext(), this.getString(R.string.add_camera_more64), Toast.LENGTH_SHORT).show();
			return;
		}

		int type = (Integer) listObj.get(pos).get("camera_type");
		String version = (String) listObj.get(pos).get("camera_version");
		final String did = (String) listObj.get(pos).get("cameraid");

		// The version is saved before branching, so it is stored even when the add goes no
		// further.
		MySharedPreferenceUtil.saveSystemVer(context, did, version);
		Log.e("\u4f20\u8fc7\u6765\u7684\u7248\u672c", type + version);
		LogTools.e("\u4f20\u8fc7\u6765\u7684\u7248\u672c" + type + version);

		if (type == -1) {
			timeHandler.sendEmptyMessageDelayed(0, 5000);
		} else if (type == 0) {
			timeHandler.sendEmptyMessageDelayed(0, 5000);
		} else if (type == 2) {
			Intent in = new Intent();
			in.setAction("object.ipcam.client.camerainforeceiver");
			if (Type == 65535) {
				Type = 1;
			}
			in.putExtra("camera_option", Type);
			String name = "IPcam";
			if (SystemVer.isDoorBellVer(did, version)) {
				MySharedPreferenceUtil.saveDoorFirst(context, true);
				// Tries suffixes 1 to 99 and takes the first unused name; e.g. if name 1 exists
				// and name 2 is free, the result is name 2. If all 99 are taken, the name stays
				// "IPcam".
				for (int a = 1; a < 100; a++) {
					if (!LocalCameraData.getCameraSameName(this.getString(R.string.net_doorname) + a)) {
						name = this.getString(R.string.net_doorname) + a;
						break;
					}
				}
			} else {
				for (int a = 1; a < 100; a++) {
					if (!LocalCameraData.getCameraSameName(this.getString(R.string.net_carema) + a)) {
						name = this.getString(R.string.net_carema) + a;
						break;
					}
				}
			}
			in.putExtra("camera_name", name);
			in.putExtra("cameraid", did);
			in.putExtra("camera_user", camerauser);
			// getCameraPwd returns "" when no password was recorded for this DID, and the default
			// "888888" is sent instead.
			String pawd = getCameraPwd((String) listObj.get(pos).get("cameraid"));
			if (pawd.equals(""))
				in.putExtra("camera_pwd", "888888");
			else
				in.putExtra("camera_pwd", pawd);
			this.sendBroadcast(in);

			Intent it = new Intent(this, ScanAddInstructionActivity.class);
			it.putExtra("startTask", 1);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(it);
			this.overridePendingTransition(R.anim.out_to_right,R.anim.in_from_left);
			// finish() also deletes the temp images and empties backItems.
			this.finish();
		} else if (type == 8) {
			sendBindPw();
		} else if (type == 3) {
			Toast.makeText(CardSonicActivity.this, getResources().getText(R.string.pppp_status_connect_failed), Toast.LENGTH_LONG).show();
		} else if (type == 10) {
			Toast.makeText(CardSonicActivity.this, getResources().getText(R.string.pppp_status_wrongpwd), Toast.LENGTH_LONG).show();
		} else if (type == 5) {
			Toast.makeText(CardSonicActivity.this, getResources().getText(R.string.pppp_status_invalid_id),Toast.LENGTH_LONG).show();
		} else if (type == 7) {
			Toast.makeText(CardSonicActivity.this, getResources().getText(R.string.pppp_status_connect_timeout),Toast.LENGTH_LONG).show();
		} else if (type == 6) {
			Toast.makeText(CardSonicActivity.this, getResources().getText(R.string.device_not_on_line), Toast.LENGTH_LONG).show();
		}
	}

	/* 监听手机键盘的返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads get_status.cgi from the camera and sends its sys_ver value, or a "-1"/"-2" marker, to
	 * updateVerHandler, which writes it into listObj.
	 */
	class GetVersion implements Runnable {

		private String did;
		private String ip;
		private int port;
		private String pwd;

		public GetVersion(String m_did, String m_ip, int m_port, String m_pwd) {
			this.did = m_did;
			this.ip = m_ip;
			this.port = m_port;
			this.pwd = m_pwd;
		}

		@Override
		public void run() {
			if (isFinish == false)
				return;
			try {
				// The password is URL-encoded; the user name is fixed as admin.
				String urlPath = "http://" + ip + ":" + port + "/get_status.cgi?user=admin&pwd=" + URLEncoder.encode(pwd, "UTF-8");
				URL url = new URL(urlPath);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(3 * 1000);
				if (conn.getResponseCode() == 200) {
					Map<String, String> map = new HashMap<String, String>();
					String strResult = ALanNetSearchCameraDurationActivity.readData(conn.getInputStream(), "ascii");
					Log.e("\u5b57\u7b26\u4e32", did + "====" + strResult);
					// The body is normalised before the split, e.g. `var sys_ver="x";` followed by
					// CRLF becomes `sys_ver=x`, which gives the key sys_ver and the value x.
					strResult = strResult.replaceAll("[\n\r]", "");
					strResult = strResult.replace("var ", "");
					strResult = strResult.replace(" ", "");
					strResult = strResult.replace("\"", "");
					String[] strs = strResult.split(";");
					for (String string : strs) {
						// The key is the text before the last '=' and the value is the text after
						// it. A segment with no '=' makes substring throw, which is reported as
						// version "-2".
						map.put(string.substring(0, string.lastIndexOf("=")).toString(), string.substring(string.lastIndexOf("=") + 1).toString());
					}
					if (map.get("sys_ver") != null) {
						Message msg = new Message();
						Bundle bd = new Bundle();
						bd.putString("did", did);
						bd.putString("ver", map.get("sys_ver"));
						msg.setData(bd);
						// If sys_ver is missing from a 200 reply, no message is sent and the
						// version stays as it was.
						updateVerHandler.sendMessage(msg);
					}
				}else{
					Message msg = new Message();
					Bundle bd = new Bundle();
					bd.putString("did", did);
					bd.putString("ver", "-1");
					msg.setData(bd);
					updateVerHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = new Message();
				Bundle bd = new Bundle();
				bd.putString("did", did);
				bd.putString("ver", "-2");
				msg.setData(bd);
				updateVerHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * Requests get_camera_params.cgi with the given password. A body containing "Auth Failed"
	 * records type 8; any other 200 reply records type 2 and queues GetVersion. A non-200 reply or
	 * an exception records nothing, so getType returns -1 unless an earlier entry exists.
	 */
	class checkLine implements Runnable {

		private String did;
		private String ip;
		private int port;
		private String pwd;

		public checkLine(String m_did, String m_ip, int m_port, String m_pwd) {
			this.did = m_did;
			this.ip = m_ip;
			this.port = m_port;
			this.pwd = m_pwd;
		}

		@Override
		public void run() {
			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpGet request = new HttpGet("http://" + ip + ":" + port
						+ "/get_camera_params.cgi/?user=admin&pwd=" + URLEncoder.encode(pwd, "UTF-8"));
				// 发送请求
				// 取得HTTP response
				HttpResponse httpResponse = httpclient.execute(request);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String data = EntityUtils.toString(httpResponse.getEntity());
					if (data.contains("Auth Failed")) {
						setPPPPMsgNotifyData(did, ip, port, 0, 8);
					} else {
						setPPPPMsgNotifyData(did, ip, port, 0, 2);
						executorService.execute(new GetVersion(did, ip, port, pwd));
					}
				}
			} catch (Exception e) {
				LogTools.LogWe("404");
			} finally {
				// Runs on every path, including after an exception, so the client's connections
				// are released.
				httpclient.getConnectionManager().shutdown();
			}
		}

	}

	// 选中
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
	                           long id) {
		// Retargets the check at the selected entry; the password and position used by setBack are
		// not changed here.
		strDID = (String) listObj.get(position).get("cameraid");
		ip = (String) listObj.get((position)).get("camera_addr");
		port = (Integer) listObj.get(position).get("camera_port");
	}

	// 回调
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Deletes the temp image named after the DID under BASE_SDCARD_TEMP; a missing file is
	 * ignored.
	 */
	class deletePic implements Runnable {

		private String did;

		private deletePic(String uid) {
			this.did = uid;
		}

		@Override
		public void run() {
			File f = new File(ContentCommon.BASE_SDCARD_TEMP + did + ".jpg");
			if (f.exists()) {
				f.delete();
			}

		}

	}

	/**
	 * Updates the first entry with a matching DID in place; false tells the caller to append a new
	 * entry. The caller holds the class lock.
	 */
	private boolean updateCameraType(String did, int type) {
		int size = backItems.size();
		for (int i = 0; i < size; i++) {
			Map<String, Object> mapItem = backItems.get(i);
			String strDID = (String) mapItem.get("cameraid");
			if (did.equals(strDID)) {
				mapItem.put("camera_type", type);
				return true;
			}
		}
		return false;
	}

	/**
	 * Static synchronized, so it takes the same class lock as the writers; returns -1 when no
	 * result exists for the DID.
	 */
	public static synchronized int getType(String did) {
		int size = backItems.size();
		for (int i = 0; i < size; i++) {
			Map<String, Object> mapItem = backItems.get(i);
			String strDID = (String) mapItem.get("cameraid");
			if (did.equals(strDID)) {
				return (Integer) mapItem.get("camera_type");
			}
		}
		return -1;
	}

	/**
	 * Replaces the stored password of the first matching DID; false means the caller must append a
	 * new entry.
	 */
	private boolean updateCameraPwd(String did, String m_pwd) {
		int size = pwdItems.size();
		for (int i = 0; i < size; i++) {
			Map<String, Object> mapItem = pwdItems.get(i);
			String strDID = (String) mapItem.get("cameraid");
			if (did.equals(strDID)) {
				mapItem.remove("camera_pwd");
				mapItem.put("camera_pwd", m_pwd);
				return true;
			}
		}
		return false;
	}

	/**
	 * mbindToast is rebuilt on each setBindUid call, and mkpw and position are written by setBack
	 * and read later by sendBindPw and setBindUid.
	 */
	Toast mbindToast = null;
	String mkpw = "";
	private int position;

	/**
	 * Runs on the main thread from autoBindHandler and uses the checked type from backItems, not
	 * the list entry's type. Type 2 registers the camera with the entered password. Types -1, 3,
	 * 5, 6, 7, 8, 9 and 10 build a toast. Any other code does nothing, and the progress dialog
	 * stays open.
	 */
	private void setBindUid(String did, String m_pwd) {
		mbindToast = null;
		if (LocalCameraData.listItems.size() >= 64) {
			Toast.makeText(this.getApplicationContext(),this.getString(R.string.add_camera_more64), Toast.LENGTH_SHORT).show();
			return;
		}
		int type = getType(did);
		// The version is read by the position stored in setBack, not looked up by did.
		String version = (String) listObj.get(position).get("camera_version");
		Log.e("\u5bc6\u7801\u8f93\u5165\u4e4b\u540e\u503c", position + "<>" + type + "<>" + version);
		if (type == -1) {
			mbindToast = Toast.makeText(CardSonicActivity.this,
					getResources().getText(R.string.no_conntect_carema), Toast.LENGTH_LONG);
		} else if (type == 2) {
			Intent in = new Intent();
			in.setAction("object.ipcam.client.camerainforeceiver");
			if (Type == 65535) {
				Type = 1;
			}
			in.putExtra("camera_option", Type);
			String name = "IPcam";
			MySharedPreferenceUtil.saveSystemVer(context, did, version);
			if (SystemVer.isDoorBellVer(did, version)) {
				MySharedPreferenceUtil.saveDoorFirst(context, true);
				for (int a = 1; a < 100; a++) {
					if (!LocalCameraData.getCameraSameName(this.getString(R.string.net_doorname) + a)) {
						name = this.getString(R.string.net_doorname) + a;
						break;
					}
				}
			} else {
				for (int a = 1; a < 100; a++) {
					if (!LocalCameraData.getCameraSameName(this.getString(R.string.net_carema) + a)) {
						name = this.getString(R.string.net_carema) + a;
						break;
					}
				}
			}

			in.putExtra("camera_name", name);
			in.putExtra("cameraid", did);
			in.putExtra("camera_user", camerauser);
			in.putExtra("camera_pwd", m_pwd);
			this.sendBroadcast(in);

			Intent it = new Intent(this, ScanAddInstructionActivity.class);
			it.putExtra("startTask", 1);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(it);
			this.overridePendingTransition(R.anim.out_to_right,
					R.anim.in_from_left);
			this.finish();
		} else if (type == 8) {
			mbindToast = Toast.makeText(CardSonicActivity.this,
					getResources().getText(R.string.pppp_status_wrongpwd),
					Toast.LENGTH_LONG);
		} else if (type == 3) {
			mbindToast = Toast.makeText(CardSonicActivity.this, getResources()
					.getText(R.string.pppp_status_connect_failed),
					Toast.LENGTH_LONG);
		} else if (type == 9) {
			mbindToast = Toast.makeText(CardSonicActivity.this, getResources()
					.getText(R.string.pppp_status_connect_failed),
					Toast.LENGTH_LONG);
		} else if (type == 10) {
			mbindToast = Toast.makeText(CardSonicActivity.this,
					getResources().getText(R.string.pppp_status_wrongpwd),
					Toast.LENGTH_LONG);
		} else if (type == 5) {
			mbindToast = Toast.makeText(CardSonicActivity.this,
					getResources().getText(R.string.pppp_status_connect_timeout),
					Toast.LENGTH_LONG);
		} else if (type == 7) {
			mbindToast = Toast.makeText(CardSonicActivity.this,
					getResources().getText(R.string.pppp_status_connect_timeout),
					Toast.LENGTH_LONG);
		} else if (type == 6) {
			mbindToast = Toast.makeText(CardSonicActivity.this,
					getResources().getText(R.string.device_not_on_line),
					Toast.LENGTH_LONG);
		}
		// Already on the main thread, so runOnUiThread runs this at once. The progress dialog is
		// cancelled only when a toast was built.
		if (mbindToast != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					cProgressDialog.cancel();
					mbindToast.show();
				}

			});
		}
	}

	/**
	 * Returns "" when the DID has no stored password.
	 */
	private String getCameraPwd(String did) {
		int size = pwdItems.size();
		for (int i = 0; i < size; i++) {
			Map<String, Object> mapItem = pwdItems.get(i);
			String strDID = (String) mapItem.get("cameraid");
			if (did.equals(strDID)) {
				return (String) mapItem.get("camera_pwd");
			}
		}
		return "";
	}

	/**
	 * Replaces camera_version for the first matching DID, so later reads of listObj in setBack or
	 * setBindUid see the fetched version or a "-1"/"-2" marker. The handler ignores the return
	 * value.
	 */
	private boolean updateCameraVersion(String did, String type) {
		int size = listObj.size();
		for (int i = 0; i < size; i++) {
			Map<String, Object> mapItem = listObj.get(i);
			String strDID = (String) mapItem.get("cameraid");
			Log.e("vstp", did + "<>" + type + "****<>"
					+ String.valueOf(listObj.get(i)));
			if (did.equals(strDID)) {
				mapItem.remove("camera_version");
				Log.e("vstp", did + "<>" + type);
				mapItem.put("camera_version", type);
				Log.e("vstp", did + "<>" + type + "11111****<>"
						+ String.valueOf(listObj.get(i)));
				return true;
			}
		}
		return false;
	}

}
