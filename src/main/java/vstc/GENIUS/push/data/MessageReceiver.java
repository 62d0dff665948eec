/*
 * Turns push payload fields into alarm pop-ups and notifications. Numeric event and sensor-type
 * codes become localized strings. Camera credentials and sensor names are read from the local
 * database. Each alarm either updates an alarm activity already on top, found through
 * ActivityManager.getRunningTasks(1), or starts that activity in a new task with the data as
 * extras. The static notification and newsMessageMgr are shared by BeginDownNotification and
 * showBabyWindowDiolog. The static local dialog is replaced by the showTopDiolog methods and read
 * by setParams, so setParams needs one of those to have run first. getXGPushNotification routes a
 * push by its pushType.
 */
package vstc.GENIUS.push.data;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.json.JSONObject;

import vstc.GENIUS.bean.affair.AlarmAffiar;
import vstc.GENIUS.bean.affair.DorrBellAffiar;
import vstc.GENIUS.client.R;
import vstc.GENIUS.mk.cameraplay.PushPlayAcitvity;
import vstc.GENIUS.mk.cameraplay.model.PushBean;
import vstc.GENIUS.push.ActivityManagerUtils;
import vstc.GENIUS.push.BabyAlarmActivity;
import vstc.GENIUS.push.DoorBellAlarmActivity;
import vstc.GENIUS.push.LockAlarmActivity;
import vstc.GENIUS.push.PushCallbackActivity;
import vstc.GENIUS.push.TakePicDoorBellPushActivity;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utilss.DatabaseUtil;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.utilss.MNotification;
import vstc.GENIUS.widgets.PopWindowManager;

/**
 * Holds only static helpers and static shared state, so all callers of these helpers see the same
 * dialog, notification and listener.
 */
public class MessageReceiver {
	public final static String LogTag = "TPushReceiver";
	private Intent intent = new Intent(
			"com.qq.xgdemo.activity.UPDATE_LISTVIEW");
	// 通知栏消息
	private static NotificationManager newsMessageMgr;
	/**
	 * Built lazily by BeginDownNotification or by showBabyWindowDiolog, and reused by whichever of
	 * them runs next together with newsMessageMgr.
	 */
	private static MNotification notification;
	/**
	 * Holds a single listener that setStopLockAlarmInterface replaces and
	 * setStopLockAlarmInterfaceToNull clears.
	 */
	public static StopLockAlarmInterface mStopLockAlarmInterface;
	private int pushID = 0;
	/**
	 * Reassigned on every showTopDiolog call, so it only refers to the Handler of the latest post.
	 */
	private static Handler handler;
	/**
	 * The pop-up dialog currently shown, if any. Each showTopDiolog run dismisses it before
	 * storing the new one, so at most one stays visible.
	 */
	private static Dialog local;

	
	public  interface   StopLockAlarmInterface{
		 void stopAlarm();
	}

	/**
	 * Overwrites any earlier listener, because only one is kept.
	 */
	public  static void setStopLockAlarmInterface(StopLockAlarmInterface mStopLockAlarmInterface){
		MessageReceiver.mStopLockAlarmInterface=mStopLockAlarmInterface;
	}
	
	/**
	 * Drops the static reference so the registered object is no longer reachable through this
	 * class.
	 */
	public static void setStopLockAlarmInterfaceToNull(){
		MessageReceiver.mStopLockAlarmInterface=null;
	}
	/**
	 * Codes "21" to "23" are matched as decimal text before any parsing. Every other code is
	 * parsed as a decimal int, and the match is done on its hex text. A null dz throws
	 * NullPointerException at the first equals, and non-numeric text throws NumberFormatException.
	 */
	public static String getDZ(Context ctxt, String dz) {
		Log.e("getDZ*******", dz);
		if (dz.equals("21"))
			return ctxt.getResources().getString(R.string.c_device_hyperthermia);
		if (dz.equals("22"))
			return ctxt.getResources().getString(R.string.c_device_lowtemperature);
		if (dz.equals("23"))
			return ctxt.getResources().getString(R.string.c_device_lowvoltage);
		// Worked values: "10" gives "a" (doorbell), "12" gives "c" (motion alarm), "16" gives "10"
		// (delete all sensors), "24" gives "18" (baby cry). A negative value gives eight hex
		// digits, for example "ffffffff", which matches nothing.
		String hexCode = Integer.toHexString(Integer.parseInt(dz));
		if (hexCode.equals("0")) {
			return ctxt.getResources().getString(
					R.string.m0);
		} else if (hexCode.equals("1")) {
			return ctxt.getResources().getString(R.string.sensor_Alarm);
		} else if (hexCode.equals("2")) {
			return ctxt.getResources().getString(R.string.sensor_Lowbattery);
		} else if (hexCode.equals("5")) {
			return ctxt.getResources().getString(R.string.sensor_list_Arming);
		} else if (hexCode.equals("6")) {
			return ctxt.getResources().getString(R.string.sensor_list_disArming);
		} else if (hexCode.equals("7")) {
			return ctxt.getResources().getString(R.string.sensor_sos);
		} else if (hexCode.equals("8")) {
			return ctxt.getResources().getString(R.string.sensor_code);
		} else if (hexCode.equals("10")) {
			return ctxt.getResources().getString(
					R.string.sensor_Delete_all_sensors);
		} else if (hexCode.equals("11")) {
			return ctxt.getResources().getString(R.string.sensor_stop_code);
		} else if (hexCode.equals("12")) {
			return ctxt.getResources().getString(
					R.string.alerm_motion_alarm);
		} else if (hexCode.equals("13")) {
			return ctxt.getResources().getString(
					R.string.sdcard_video_gpio);
		} else if (hexCode.equals("a")) {
			return ctxt.getResources().getString(R.string.sensor_Doorbell);
		} else if (hexCode.equals("b")) {
			return ctxt.getResources().getString(R.string.sensor_open);
		} else if (hexCode.equals("c")) {
			return ctxt.getResources().getString(R.string.alerm_motion_alarm);
		} else if (hexCode.equals("d")) {
			return ctxt.getResources().getString(R.string.sensor_CameraGroups);
		} else if (hexCode.equals("e")) {
			return ctxt.getResources().getString(R.string.sensor_cancel_alarm);
		}else if (hexCode.equals("14")) {
		return ctxt.getResources().getString(R.string.sensor_Doorbell);
		}else if (hexCode.equals("18")) {
			return ctxt.getResources().getString(R.string.sensor_babycry);
		}
		// An unmatched code returns the string "0" rather than null, and callers get that text as
		// the event.
		return "0";
	}

	public static String getType(Context ctxt, String tpye) {
		LogTools.LogWe("tpye:" + tpye);
		// The decimal type is matched on its hex text, so "16" gives "10" and "10" gives "a", both
		// camera; "21" to "23" (temperature, voltage) are matched as decimal text. A non-numeric
		// type throws NumberFormatException; an unmatched one returns "0".
		String hexCode = Integer.toHexString(Integer.parseInt(tpye));
		if (hexCode.equals("1")) {
			return ctxt.getResources().getString(R.string.sensor_type_door);
		} else if (hexCode.equals("2")) {
			return ctxt.getResources().getString(R.string.sensor_type_infrared);
		} else if (hexCode.equals("3")) {
			return ctxt.getResources().getString(R.string.sensor_type_smoke);
		} else if (hexCode.equals("4")) {
			return ctxt.getResources().getString(R.string.sensor_type_gas);
		} else if (hexCode.equals("7")) {
			return ctxt.getResources().getString(R.string.sensor_type_remote);
		} else if (hexCode.equals("8")) {
			return ctxt.getResources().getString(R.string.sensor_type_siren);
		} else if (hexCode.equals("9")) {
			return ctxt.getResources().getString(R.string.sensor_type_shock);
		} else if (hexCode.equals("10")) {
			return ctxt.getResources().getString(R.string.sensor_type_camera);
		} else if (hexCode.equals("11")) {
			return ctxt.getResources().getString(R.string.sensor_type_curtain);
		} else if (hexCode.equals("a")) {
			return ctxt.getResources().getString(R.string.sensor_type_camera);
		}else if (tpye.equals("21")) {
			return ctxt.getResources().getString(R.string.c_device_hyperthermia);
		}else if (tpye.equals("22")) {
			return ctxt.getResources().getString(R.string.c_device_lowtemperature);
		}else if (tpye.equals("23")) {
			return ctxt.getResources().getString(R.string.c_device_lowvoltage);
		}else if (hexCode.equals("b")) {
			return ctxt.getResources().getString(R.string.sensor_type_curtain);
		}
		return "0";
	}

	/**
	 * True when the top activity of the most recent task is the lock alarm page or the doorbell
	 * alarm page. The match is on the full class name. It expects at least one running task,
	 * because get(0) on an empty list throws IndexOutOfBoundsException.
	 */
	private static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getClassName();
		if (!TextUtils.isEmpty(currentPackageName)
				&& (currentPackageName.equals("vstc.GENIUS.push.LockAlarmActivity") || currentPackageName
						.equals("vstc.GENIUS.push.DoorBellAlarmActivity"))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Same top-task check as isRunningForeground, but only the baby alarm page counts.
	 */
	private static boolean isBabyRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getClassName();
		if (!TextUtils.isEmpty(currentPackageName)
				&& (currentPackageName.equals("vstc.GENIUS.push.BabyAlarmActivity"))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Same top-task check, true only for TakePicDoorBellPushActivity. startD1 relies on it to
	 * choose between updating the page and starting it.
	 */
	private static boolean isD1RunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getClassName();
		if (!TextUtils.isEmpty(currentPackageName)
				&& (currentPackageName.equals("vstc.GENIUS.push.TakePicDoorBellPushActivity"))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Compares the package of the top activity, not its class, so any screen of this app on top
	 * gives true.
	 */
	public static boolean AppisRunningTop(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if(currentPackageName!=null&&currentPackageName.equals(context.getPackageName())){
			return true;
		}
		return false;
	}
	
	/**
	 * 判断服务是否开启
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 entries returned by getRunningServices are scanned. The class name
		// must match exactly, and an empty list returns false.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	
	/**
	 * Returns the versionName of this app's own package, or null when the package lookup throws
	 * NameNotFoundException.
	 */
	public static String getVersionName(Context c) {
		PackageManager packageManager = c.getPackageManager();
		PackageInfo packInfo;
		String version = null;
		try {
			packInfo = packageManager.getPackageInfo(c.getPackageName(), 0);

			version = packInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return version;

	}
	
	/**
	 * 自定义参数
	 */
	public static void setParams(ViewGroup.LayoutParams lay) {
		// Sets lay.width to the pixel width of the display that holds local's window. local must
		// already be non-null, which happens only after a showTopDiolog runnable has run on the
		// main thread.
		DisplayMetrics dm = new DisplayMetrics();
		local.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		Rect rect = new Rect();
		View view = local.getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		lay.width = dm.widthPixels;
	}

	
	 
	/**
	 * Fills the shared static notification and posts it under id R.string.app_name. The baby
	 * notification uses the same id, so each one replaces the other in the status bar.
	 */
	public static void BeginDownNotification(Context context) {
		newsMessageMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new MNotification();
		notification.icon = R.drawable.eye4;
		notification.tickerText = context.getString(R.string.backupdatetip);

		long when = System.currentTimeMillis();
		notification.when = when;// 毫秒数

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults = Notification.DEFAULT_VIBRATE;
		notification.defaults = Notification.DEFAULT_SOUND;
		// Each assignment to defaults replaces the one before, so DEFAULT_ALL is the value that
		// holds when notify runs.
		notification.defaults = Notification.DEFAULT_ALL;

		CharSequence contentTitle = context.getString(R.string.app_name);// 通知栏标题
		CharSequence contentText = context.getString(R.string.backupdatetip);// 通知栏内容
		Intent notificationIntent = new Intent();// 点击该通知后要跳转的Activity
		PendingIntent contentItent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		// The PendingIntent wraps an empty Intent, and FLAG_CANCEL_CURRENT cancels any earlier
		// PendingIntent with request code 0 before it is created.
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentItent);

		// 把通知栏发出去
		newsMessageMgr.notify(R.string.app_name, notification);
	}

	/**
	 * Returns the name of the first NVS sensor row whose ids build cnum, or "0" when no row
	 * matches. The cursor and database are closed on both the match path and the fall-through
	 * path.
	 */
	public static String getDBSensorList(Context context, int cnum) {
		DatabaseUtil dbUtil = new DatabaseUtil(context);
		dbUtil.open();
		Cursor cursor = dbUtil.getAllNVSSensorFromDb();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String did = cursor.getString(0);
				int id = cursor.getInt(1);
				String name = cursor.getString(2);
				int type = cursor.getInt(3);
				int sensorid1 = cursor.getInt(4);
				int sensorid2 = cursor.getInt(5);
				int sensorid3 = cursor.getInt(6);
				LogTools.e("db query sensorlist:" + did + ",id:"
						+ id + ",name:" + name + ",type:" + type);
				// Two forms are accepted. For ids 1, 2 and 3, cnum 10200 matches on the first test
				// and 10203 on the second.
				if (sensorid1 * 10000 + sensorid2 * 100 == cnum) {
					cursor.close();
					dbUtil.close();
					return name;
				} else if (sensorid1 * 10000 + sensorid2 * 100 + sensorid3 == cnum) {
					cursor.close();
					dbUtil.close();
					return name;
				}
				
			}

		}
		if (cursor != null) {
			cursor.close();
		}
		dbUtil.close();
		// "0" is the not-found marker, the same text that getDZ and getType return for unknown
		// codes.
		return "0";
	}
	
	/**
	 * Callable from any thread, because the dialog work is posted to the main looper. local
	 * therefore changes only after the posted runnable runs, not when this method returns.
	 */
	public static void showTopDiolog(final Context context, final String contentTitle,final String time, final boolean status){
		// A new Handler is bound to the main looper on each call, so the caller's own thread needs
		// no Looper.
		handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if (local != null && local.isShowing()) {
					local.dismiss();
				}
				local = PopWindowManager.setPopWindowManager(context, contentTitle, time, status);
				
			}
		});
			
		}
		/**
		 * Same flow as showTopDiolog, but it passes pushBean on to PopWindowManager.
		 */
		public static void showTopDiolog2Push(final Context context, final String contentTitle,final String time, final boolean status,final PushBean pushBean){
		handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if (local != null && local.isShowing()) {
					local.dismiss();
				}
				local = PopWindowManager.setPopWindowManager(context, contentTitle, time, status, pushBean);
			}
		});
	}
	
	
	
	/**
	 * 报警弹窗：锁屏报警页已在前台时更新内容，否则打开报警页
	 * 
	 * @param run
	 *            支持运行后台
	 * */
	public static void showWindowDiolog(Context context, int pushType,
			boolean run, String customContent, String did, String rea,
			String tf, String linkname, String date, int cnum) {
		// Looks up the camera credentials for did before branching, so both branches use the same
		// user and pwd, which stay null when did is not in the table.
		DatabaseUtil dbUtil = new DatabaseUtil(context);
		dbUtil.open();
		String user = null;
		String pwd = null;
		Cursor cursor = dbUtil.fetchAllCameras();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// The camera row whose uid matches did supplies user and pwd. They stay null when
				// no row matches.
				String vid = cursor.getString(1);
				String uid = cursor.getString(2);
				if (uid != null && uid.equalsIgnoreCase(did)) {
					user = cursor.getString(3);
					pwd = cursor.getString(4);
					break;
				}
			}
		}
		cursor.close();
		dbUtil.close();
		// isRunningForeground is also true when the doorbell page is on top, and the lock alarm
		// page is still the one updated in that case. On this path rea is converted to text by
		// getDZ, while the start path passes the raw rea inside AlarmAffiar.
		if (isRunningForeground(context)) {
			if (linkname != null) {
				LockAlarmActivity.updateEvent(did, user, pwd, linkname,getDZ(context, rea), date);
			}
		} else {
			// FLAG_ACTIVITY_NEW_TASK is needed because context may be a service or receiver rather
			// than an Activity. tf, pushType, run and customContent travel as extras for
			// LockAlarmActivity.
			Intent intentAlarm = new Intent(context,
					LockAlarmActivity.class);
			intentAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentAlarm.putExtra("alarm", new AlarmAffiar(did, user, pwd, date, linkname, rea));
			intentAlarm.putExtra("tfcard", tf);
			intentAlarm.putExtra("pushType", pushType);
			intentAlarm.putExtra("run", run);
			intentAlarm.putExtra("customContent",
					customContent);
			context.startActivity(intentAlarm);
		}
	}

	/**
	 * 门铃弹窗的主method
	 * */
	public static void showDoorWindowDiolog(Context context, int pushType,
			boolean run, String customContent, String uid,
			String linkname, String date, String url, String tf) {
		// uid must be non-null, because every row is compared with uid.equalsIgnoreCase. A null
		// uid throws NullPointerException once the cursor has a row.
		DatabaseUtil dbUtil = new DatabaseUtil(context);
		// Both branches do the same credential lookup. They differ only in whether the doorbell
		// page is updated in place or started with extras.
		if (isRunningForeground(context)) {
				String user = null;
				String pwd = null;
				dbUtil.open();
				Cursor cursor = dbUtil.fetchAllCameras();
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String vid = cursor.getString(1);
						String UId = cursor.getString(2);
						// Only the row whose uid matches supplies user and pwd.
						if (uid.equalsIgnoreCase(UId)) {
							user = cursor.getString(3);
							pwd = cursor.getString(4);
							break;
						}
					}
				}
				cursor.close();
				dbUtil.close();
				// A null linkname skips the update, so nothing visible happens for that push.
				if (linkname != null) {
				DoorBellAlarmActivity.updateEvent(uid, user, pwd, linkname,
							context.getResources().getString(
							R.string.sensor_Doorbell), date);
				}
		} else {
			String user = null;
			String pwd = null;
			dbUtil.open();
				Cursor cursor = dbUtil.fetchAllCameras();

				if (cursor != null) {
					while (cursor.moveToNext()) {

						String vid = cursor.getString(1);
						String UId = cursor.getString(2);
						if (uid.equalsIgnoreCase(UId)) {
							user = cursor.getString(3);
							pwd = cursor.getString(4);
							break;
						}
					}
				}
				cursor.close();
				dbUtil.close();
				// The activity receives a DorrBellAffiar that carries the localized doorbell text
				// as its event, plus the image url and tf card value as separate extras.
				if (linkname != null) {
					Intent i = new Intent(
							context,
							DoorBellAlarmActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("doorbell",
                    new DorrBellAffiar(uid, user, pwd,
                            date, linkname, context.getResources().getString(R.string.sensor_Doorbell)));
					i.putExtra("imgurl", url);
					i.putExtra("tfcard",
							tf);
					i.putExtra("pushType", pushType);

					i.putExtra("run", run);
					i.putExtra("customContent", customContent);

					context.startActivity(i);
				}
		}
	
	}

	/**
	 * 婴儿弹窗的主method
	 * */
	public static void showBabyWindowDiolog(Context context, int pushType,
			boolean run, String uid, String linkname, String date) {
		String title = linkname;
		// The per-camera preference key is uid plus "_baby_push_type", for example
		// "ABC_baby_push_type" for uid "ABC". When it is true a full-screen alarm is shown, and
		// otherwise only a system notification is posted, and only for pushType 0.
		if(MySharedPreferenceUtil.getBoolean(context,uid+"_baby_push_type", false)){
			LogTools.e("window");
			DatabaseUtil dbUtil = new DatabaseUtil(context);
				// With the baby page already on top its event is updated in place. Otherwise
				// BabyAlarmActivity is started.
				if (isBabyRunningForeground(context)) {
						String user = null;
						String pwd = null;
					dbUtil.open();
						Cursor cursor = dbUtil.fetchAllCameras();
						if (cursor != null) {
							while (cursor.moveToNext()) {
								user = cursor.getString(3);
								pwd = cursor.getString(4);
						}
						}
						cursor.close();
						dbUtil.close();
						if (linkname != null) {
						BabyAlarmActivity.updateEvent(uid, user, pwd, linkname,
						context.getResources().getString(R.string.sensor_babycry),
						date);
						}
				} else {
				String user = null;
				String pwd = null;
				dbUtil.open();
					Cursor cursor = dbUtil.fetchAllCameras();

					if (cursor != null) {
						while (cursor.moveToNext()) {

							String vid = cursor.getString(2);
							user = cursor.getString(3);
							pwd = cursor.getString(4);
						}
					}
					cursor.close();
					dbUtil.close();
					// The date is stored under the extra key "data", not "date", and
					// BabyAlarmActivity has to read it under that key.
					if (linkname != null) {
						Intent i = new Intent(context, BabyAlarmActivity.class);
						i.putExtra("did", uid);
						i.putExtra("user", user);
						i.putExtra("pwd", pwd);
						i.putExtra("data", date);
						i.putExtra("name", linkname);
						i.putExtra("event", context.getResources().getString(
								R.string.sensor_babycry));
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);
					}
				}
		}else{
			// This uses the static notification and manager, creating them here if
			// BeginDownNotification has not run yet. Other pushType values show
			// nothing.
			if (pushType == 0) {
				LogTools.e("syste");
				if (notification == null || newsMessageMgr == null) {
					newsMessageMgr = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					notification = new MNotification();
					notification.icon = R.drawable.eye4;
				}
				// flags is assigned rather than or-ed, so only FLAG_AUTO_CANCEL remains. defaults
				// is or-ed, so values set earlier by BeginDownNotification are kept.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
				CharSequence contentTitle = title;
				CharSequence contentText = title;
				Intent notificationIntent = new Intent();
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				notificationIntent.putExtra("isNotifiy", "isNotifiy");
				PendingIntent contentIntent = PendingIntent.getActivity(context,
						0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				notification.setLatestEventInfo(context, contentTitle,
						contentText, contentIntent);
				// linkname is used as both title and text. The fixed id R.string.app_name makes
				// this replace any notification posted earlier by this class.
				newsMessageMgr.notify(R.string.app_name, notification);
			} 
			}
			
	}
	/* 按推送通道分发 */
		public static void getXGPushNotification(Context context,
			String customContent, int pushType, int pushStatus, String event,
			String alert, String date) {
			// pushType selects the handler class: 0 GeHandle, 1 MiHandle, 2 HuaHandle, 3
			// GoogleHandle. Any other value is dropped without a log. Every argument is passed
			// through unchanged.
			if (pushType == 0) {
				GeHandle.deal(context, customContent, pushType, pushStatus,
						event, alert, date);
			} else if (pushType == 1) {
				MiHandle.deal(context, customContent, pushType, pushStatus,
						event, alert, date);
			} else if (pushType == 2) {
			// 华为
				HuaHandle.deal(context, customContent, pushType, pushStatus,
						event, alert, date);
			} else if (pushType == 3) {
				// google
				GoogleHandle.deal(context, customContent, pushType, pushStatus,
						event, alert, date);
			}
	}
		
	/**
	 * 门铃主method
	 * 
	 * @param run
	 *            支持后台运行
	 * */
	private static void startD1(Context context, String customContent,
			int pushType, boolean run, String date, String event, String alert) {

		// With the doorbell page on top its event is updated; a missing "uid", "imgurl" or "dz"
		// key makes JSONObject throw, and the exception is only logged, with no update.
		if (isD1RunningForeground(context)) {
			try {
				JSONObject object = new JSONObject(customContent);
				String uid = object.getString("uid");
				String imgurl = object.getString("imgurl");
				String dz = object.getString("dz");
				LogTools.d("api", "d1 updateEvent");
				TakePicDoorBellPushActivity.updateEvent(uid, date, imgurl, alert,
						event,dz);
			} catch (Exception e) {
				e.printStackTrace();
				}

		} else {
			// Here only "uid" and "imgurl" are required, and "dz" is not read. A parse failure is
			// only printed, and no activity starts.
			try {

				JSONObject object = new JSONObject(customContent);
				String uid = object.getString("uid");
				String imgurl = object.getString("imgurl");
				Intent takePicIntent = new Intent(context,
					    TakePicDoorBellPushActivity.class);
				takePicIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				takePicIntent.putExtra("time", date);
				takePicIntent.putExtra("imgurl", imgurl);
				takePicIntent.putExtra("event", event);
				takePicIntent.putExtra("uid", uid);
				takePicIntent.putExtra("alert", alert);
				takePicIntent.putExtra("pushType", pushType);
				takePicIntent.putExtra("run", run);
				takePicIntent.putExtra("customContent",
						customContent);
				context.startActivity(takePicIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * 推送图片显示：PushPlayAcitvity已打开时直接发消息更新，否则启动它
	 */

	   private static void startPushPlay(Context context, int pushType,
		    boolean run, PushBean bean) {
		   // A non-null update handler means PushPlayAcitvity is already live. The bean then goes
		   // to it as msg.obj on a Message whose what is 0, instead of starting a second instance.
		   if (PushPlayAcitvity.getUpdateHandlerIntance() != null) {
           Message msg = new Message();
           msg.obj = bean;
           LogTools.e("ALLPUSH","MessageReceiver---startPushPlay---PushPlayAcitvity.getUpdateHandlerIntance");
           PushPlayAcitvity.getUpdateHandlerIntance().sendMessage(msg);
	    } else {
		    Intent in = new Intent(context, PushPlayAcitvity.class);
		    in.putExtra("pushBean", bean);
		    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    LogTools.e("ALLPUSH","MessageReceiver---startPushPlay---PushPlayAcitvity");
		    context.startActivity(in);
	    }
		// This runs after either branch. For pushType 1 with run false, PushCallbackActivity is
		// finished, so it does not stay in the back stack behind the play page.
		if (pushType == 1&&!run) {
			ActivityManagerUtils.getInstance().finishActivityclass(
					PushCallbackActivity.class);
		}
	}


	/**
	 * Returns true while the keyguard restricts input, meaning the lock screen is showing.
	 */
	private static boolean getScreenState(Context context) {
		KeyguardManager mKeyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
			if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
				return true;
		} else {
			return false;
		}
	}

	


}
