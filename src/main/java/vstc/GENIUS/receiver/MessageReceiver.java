/*
 * Turns an incoming push (a JSON payload string plus event, alert text and date) into UI.
 * getXGPushNotification is the entry point: it normalizes the date, then picks a path. When the
 * app is on top and unlocked, it shows an in-app popup or the D1 screen; otherwise it opens alarm,
 * doorbell or baby-cry activities or posts system notifications. Helpers map numeric codes to
 * string resources, look up camera credentials and sensor names in the database, and check the top
 * task. The popup dialog, notification manager, notification object, handler and stop-alarm
 * listener are static fields shared across calls. Any code that uses newsMessageMgr needs
 * getXGPushNotification or BeginDownNotification to have run first.
 */
package vstc.GENIUS.receiver;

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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.GENIUS.activity.BSplashActivity;
import vstc.GENIUS.activity.BStartActivity;
import vstc.GENIUS.bean.affair.AlarmAffiar;
import vstc.GENIUS.bean.affair.DorrBellAffiar;
import vstc.GENIUS.client.R;
import vstc.GENIUS.mk.cameraplay.PushPlayAcitvity;
import vstc.GENIUS.mk.cameraplay.model.PushBean;
import vstc.GENIUS.push.BabyAlarmActivity;
import vstc.GENIUS.push.DoorBellAlarmActivity;
import vstc.GENIUS.push.LockAlarmActivity;
import vstc.GENIUS.push.TakePicDoorBellPushActivity;
import vstc.GENIUS.utils.DateUtils;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utilss.DatabaseUtil;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.utilss.MNotification;
import vstc.GENIUS.push.data.NotificationHelper;
import vstc.GENIUS.widgets.PopWindowManager;

public class MessageReceiver {
	public static final String LogTag = "TPushReceiver";


	private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
	private int pushID = 0;
	/**
	 * Listener that the "cancel" event calls to stop a ringing lock or doorbell alarm; it is null
	 * until setStopLockAlarmInterface is called, and setStopLockAlarmInterfaceToNull clears it
	 * again.
	 */
	public static StopLockAlarmInterface mStopLockAlarmInterface;

	/**
	 * Callback used only by the "cancel" push path in getXGPushNotification.
	 */
	public interface StopLockAlarmInterface {
		void stopAlarm();
	}

	/**
	 * Replaces any listener registered before; only one listener is held at a time.
	 */
	public static void setStopLockAlarmInterface(
			StopLockAlarmInterface mmStopLockAlarmInterface) {
		mStopLockAlarmInterface = mmStopLockAlarmInterface;
	}

	public static void setStopLockAlarmInterfaceToNull() {
		mStopLockAlarmInterface = null;
	}

	/**
	 * Maps an event code string to a display string, returning "0" when nothing matches. The code
	 * must be decimal text, or Integer.parseInt throws NumberFormatException.
	 */
	public static String getDZ(Context ctxt, String dz) {
		Log.e("getDZ*******", dz);
		// "21" to "23" are checked as decimal text before the hex conversion, because their hex
		// forms ("15" to "17") have no case below.
		if (dz.equals("21"))
			return ctxt.getResources().getString(R.string.c_device_hyperthermia);
		if (dz.equals("22"))
			return ctxt.getResources().getString(R.string.c_device_lowtemperature);
		if (dz.equals("23"))
			return ctxt.getResources().getString(R.string.c_device_lowvoltage);
		// Every later case compares the hex form of the decimal code. For example, "10" becomes
		// "a" (doorbell), "20" becomes "14" (also doorbell), "24" becomes "18" (baby cry) and "19"
		// becomes "13". Both "12" ("c") and "18" ("12") give the motion-alarm text.
		String actiong = Integer.toHexString(Integer.parseInt(dz));
		if (actiong.equals("0"))
			return ctxt.getResources().getString(R.string.m0);
		if (actiong.equals("1"))
			return ctxt.getResources().getString(R.string.sensor_Alarm);
		if (actiong.equals("2"))
			return ctxt.getResources().getString(R.string.sensor_Lowbattery);
		if (actiong.equals("5"))
			return ctxt.getResources().getString(R.string.sensor_list_Arming);
		if (actiong.equals("6"))
			return ctxt.getResources().getString(R.string.sensor_list_disArming);
		if (actiong.equals("7"))
			return ctxt.getResources().getString(R.string.sensor_sos);
		if (actiong.equals("8"))
			return ctxt.getResources().getString(R.string.sensor_code);
		if (actiong.equals("10"))
			return ctxt.getResources().getString(
					R.string.sensor_Delete_all_sensors);
		if (actiong.equals("11"))
			return ctxt.getResources().getString(R.string.sensor_stop_code);
		if (actiong.equals("12"))
			return ctxt.getResources().getString(R.string.alerm_motion_alarm);
		if (actiong.equals("13"))
			return ctxt.getResources().getString(R.string.sdcard_video_gpio);
		if (actiong.equals("a"))
			return ctxt.getResources().getString(R.string.sensor_Doorbell);
		if (actiong.equals("b"))
			return ctxt.getResources().getString(R.string.sensor_open);
		if (actiong.equals("c"))
			return ctxt.getResources().getString(R.string.alerm_motion_alarm);
		if (actiong.equals("d"))
			return ctxt.getResources().getString(R.string.sensor_CameraGroups);
		if (actiong.equals("e"))
			return ctxt.getResources().getString(R.string.sensor_cancel_alarm);
		if (actiong.equals("14"))
			return ctxt.getResources().getString(R.string.sensor_Doorbell);
		if (actiong.equals("18"))
			return ctxt.getResources().getString(R.string.sensor_babycry);

		return "0";
	}

	/**
	 * Maps a sensor type code to a display string the same way getDZ does, returning "0" for
	 * unknown codes or for hex forms such as "5" or "6" that have no case.
	 */
	public static String getType(Context ctxt, String tpye) {
		LogTools.LogWe("tpye:" + tpye);
		// Here "21" to "23" are compared as decimal text and the rest after the hex conversion.
		// For example, "10" gives "a" and "16" gives "10", and
		// both map to camera.
		String actiong = Integer.toHexString(Integer.parseInt(tpye));
		if (actiong.equals("1"))
			return ctxt.getResources().getString(R.string.sensor_type_door);
		if (actiong.equals("2"))
			return ctxt.getResources()
					.getString(R.string.sensor_type_infrared);
		if (actiong.equals("3"))
			return ctxt.getResources().getString(R.string.sensor_type_smoke);
		if (actiong.equals("4"))
			return ctxt.getResources().getString(R.string.sensor_type_gas);
		if (actiong.equals("7"))
			return ctxt.getResources().getString(R.string.sensor_type_remote);
		if (actiong.equals("8"))
			return ctxt.getResources().getString(R.string.sensor_type_siren);
		if (actiong.equals("9"))
			return ctxt.getResources().getString(R.string.sensor_type_shock);
		if (actiong.equals("10"))
			return ctxt.getResources().getString(R.string.sensor_type_camera);
		if (actiong.equals("11"))
			return ctxt.getResources().getString(R.string.sensor_type_curtain);
		if (actiong.equals("a"))
			return ctxt.getResources().getString(R.string.sensor_type_camera);
		if (tpye.equals("21"))
			return ctxt.getResources().getString(R.string.c_device_hyperthermia);
		if (tpye.equals("22"))
			return ctxt.getResources().getString(R.string.c_device_lowtemperature);
		if (tpye.equals("23"))
			return ctxt.getResources().getString(R.string.c_device_lowvoltage);
		// Both decimal "11" (hex "b") and decimal "17" (hex "11") give the curtain text.
		if (actiong.equals("b"))
			return ctxt.getResources().getString(R.string.sensor_type_curtain);
		return "0";
	}


	/**
	 * Returns true only when the top activity of the most recent task is LockAlarmActivity or
	 * DoorBellAlarmActivity, matched by full class name. The alarm paths use this to decide
	 * between updating an open screen and starting a new one.
	 */
	@SuppressWarnings("deprecation")
	private static boolean isRunningForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getClassName();
		if (!TextUtils.isEmpty(currentPackageName)
				&& (currentPackageName
						.equals("vstc.GENIUS.push.LockAlarmActivity")|| currentPackageName
						.equals("vstc.GENIUS.push.DoorBellAlarmActivity"))) {

			return true;
		}
		return false;
	}

	/**
	 * Same top-activity test as isRunningForeground, but only for BabyAlarmActivity.
	 */
	@SuppressWarnings("deprecation")
	private static boolean isBabyRunningForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getClassName();
		if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals("vstc.GENIUS.push.BabyAlarmActivity")){
			return true;
		}
		return false;
	}

	/**
	 * Same top-activity test, but only for TakePicDoorBellPushActivity. startD1 uses it to decide
	 * whether to update that screen or start it.
	 */
	@SuppressWarnings("deprecation")
	private static boolean isD1RunningForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getClassName();
		if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals("vstc.GENIUS.push.TakePicDoorBellPushActivity")){
			return true;
		}
		return false;
	}

	/**
	 * Compares the package of the top activity, not its class, with this app's package. It is true
	 * for any screen of this app.
	 */
	@SuppressWarnings("deprecation")
	public static boolean AppisRunningTop(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (currentPackageName != null&& currentPackageName.equals(context.getPackageName())) {
			return true;
		}
		return false;
	}


	/**
	 * Looks through at most 30 running services for an exact class-name match. An empty list
	 * returns false at once.
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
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
	 * Replaced by a new main-looper Handler on every popup call; it is kept only so the posted
	 * Runnable can be queued.
	 */
	private static Handler handler;

	/**
	 * Returns null if the package manager cannot find this app's own package.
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
	 * Sets the layout width to the full display width in pixels. It reads the static dialog, so a
	 * popup must have been created by showTopDiolog or showTopDiolog2Push first, or local is null.
	 */
	public static void setParams(ViewGroup.LayoutParams lay) {
		DisplayMetrics dm = new DisplayMetrics();
		local.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		Rect rect = new Rect();
		View view = local.getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		lay.width = dm.widthPixels;

	}

	/**
	 * The popup dialog currently on screen. The show methods replace it and setParams reads it.
	 */
	private static Dialog local;

	/**
	 * Notification manager kept in a static field. It is assigned by BeginDownNotification and
	 * getXGPushNotification and read by showBabyWindowDiolog.
	 */
	private static NotificationManager newsMessageMgr;
	private static MNotification notification;

	/**
	 * Posts a ticker and notification with the update tip text. The notification id is the
	 * R.string.app_name value, so this notification and the baby-cry notification replace each
	 * other.
	 */
	public static void BeginDownNotification(Context context) {
		newsMessageMgr = (NotificationManager) context
				.getSystemService("notification");
		notification = new MNotification();
		notification.icon = R.drawable.eye4;
		notification.tickerText = context.getString(R.string.backupdatetip);
		long when = System.currentTimeMillis();
		notification.when = when;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults = Notification.DEFAULT_VIBRATE;
		notification.defaults = Notification.DEFAULT_SOUND;
		// Each assignment overwrites the one before, so only DEFAULT_ALL takes effect.
		notification.defaults = Notification.DEFAULT_ALL;
		CharSequence contentTitle = context.getString(R.string.app_name);
		CharSequence contentText = context.getString(R.string.backupdatetip);
		Intent notificationIntent = new Intent();
		PendingIntent contentItent = PendingIntent.getActivity(context, 0,
				notificationIntent, android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.setLatestEventInfo(context, contentTitle,
				contentText, contentItent);
		newsMessageMgr.notify(R.string.app_name, notification);
	}

	/**
	 * Returns the name of the first stored sensor whose ids encode cnum, or "0" when none does.
	 * The encoding is id1*10000 + id2*100, or that plus id3. For example, ids 1, 2, 3 match cnum
	 * 10200 or 10203.
	 */
	public static String getDBSensorList(Context context, int cnum) {
		DatabaseUtil dbUtil = new DatabaseUtil(context);
		dbUtil.open();
		Cursor cursor = dbUtil.getAllNVSSensorFromDb();
		try {
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String did = cursor.getString(0);
				int id = cursor.getInt(1);
				String name = cursor.getString(2);
				int type = cursor.getInt(3);
				int sensorid1 = cursor.getInt(4);
				int sensorid2 = cursor.getInt(5);
				int sensorid3 = cursor.getInt(6);
				LogTools.e("db query sensorlist:" + did + ",id:" + id + ",name:" + name + ",type:" + type);
				// The two-id form is checked first, so a row with id3 zero matches either way.
				if (sensorid1 * 10000 + sensorid2 * 100 == cnum) {
					return name;
				} else if (sensorid1 * 10000 + sensorid2 * 100 + sensorid3 == cnum)
					return name;

			}
		}
		} finally {
			// The finally block closes the cursor and database even when a match returns early
			// from inside the loop.
			if (cursor != null)
				cursor.close();
			dbUtil.close();
		}
		return "0";
	}

	/**
	 * Dialogs must be built on the UI thread, so the work is posted to the main looper. That lets
	 * a push thread call this method.
	 */
	public static void showTopDiolog(final Context context, final String contentTitle, final String time, final boolean status) {
		handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Dismisses the previous popup before creating the new one, so at most one is on
				// screen and local always refers to the newest.
				if (local != null && local.isShowing()) {
					local.dismiss();
				}
				local = PopWindowManager.setPopWindowManager(context, contentTitle,
						time, status);
			}
		});

	}
	
	/**
	 * Same as showTopDiolog, but passes status false and the PushBean so the popup can open
	 * playback for that event.
	 */
	public static void showTopDiolog2Push(final Context context, final String contentTitle, final String time, final boolean status,final PushBean pushBean) {
		handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (local != null && local.isShowing()) {
					local.dismiss();
				}
				local = PopWindowManager.setPopWindowManager(context, contentTitle,
						time, status,pushBean);
			}
		});

	}
	/**
	 * Shows a lock alarm. If the lock or doorbell alarm screen is already on top, that screen is
	 * updated in place; otherwise LockAlarmActivity is started with an AlarmAffiar and the tfcard
	 * extra.
	 */
	public static void showWindowDiolog(final Context context, String did,
			String rea, String tf, String linkname, String date, int cnum) {
		String user = null;
		String pwd = null;
		DatabaseUtil dbUtil = new DatabaseUtil(context);
		dbUtil.open();
		Cursor cursor = dbUtil.fetchAllCameras();
		// The loop does not compare camera ids, so user and pwd end up holding the credentials of
		// the last camera row.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				cursor.getString(1);
				cursor.getString(2);
				user = cursor.getString(3);
				pwd = cursor.getString(4);
			}
		}
		cursor.close();
		dbUtil.close();
		// Called with rea "0", getDZ turns hex "0" into the m0 string. The update is skipped when
		// linkname is null, but the start path below does not check it.
		if (isRunningForeground(context)) {
			if (linkname != null) {
				LockAlarmActivity.updateEvent(did, user, pwd, linkname,
						getDZ(context, rea), date);
			}
		} else {
			// FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
			Intent intentAlarm = new Intent(context, LockAlarmActivity.class);
			intentAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentAlarm.putExtra("alarm", new AlarmAffiar(did, user, pwd,
					date, linkname, rea));
			intentAlarm.putExtra("tfcard", tf);
			context.startActivity(intentAlarm);
		}
	}

	/**
	 * Shows a doorbell alarm. Both branches look up the camera whose id equals uid, ignoring case;
	 * if no row matches, the last row's credentials are used.
	 */
	public static void showDoorWindowDiolog(final Context context, String uid,
			String linkname, String date, String url, String tf) {
		String user = null;
		String pwd = null;
		DatabaseUtil dbUtil = new DatabaseUtil(context);
		if (isRunningForeground(context)) {
			dbUtil.open();
			Cursor cursor = dbUtil.fetchAllCameras();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					cursor.getString(1);
					String id = cursor.getString(2);
					user = cursor.getString(3);
					pwd = cursor.getString(4);
					if (uid.equalsIgnoreCase(id)) {
						break;
					}
				}
			}
			cursor.close();
			dbUtil.close();
			// An open alarm screen is updated with the fixed doorbell label instead of a getDZ
			// mapping.
			if (linkname != null)
				DoorBellAlarmActivity.updateEvent(uid, user, pwd, linkname,
						context.getResources().getString(
								R.string.sensor_Doorbell), date);
		} else {
			dbUtil.open();
			Cursor cursor = dbUtil.fetchAllCameras();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					cursor.getString(1);
					String id = cursor.getString(2);
					user = cursor.getString(3);
					pwd = cursor.getString(4);
					if (uid.equalsIgnoreCase(id)) {
						break;
					}
				}
			}
			cursor.close();
			dbUtil.close();
			// Unlike showWindowDiolog, nothing is started when linkname is null.
			if (linkname != null)
			{
				Intent i = new Intent(context, DoorBellAlarmActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("doorbell",
						new DorrBellAffiar(uid, user, pwd, date, linkname, context
								.getResources()
								.getString(R.string.sensor_Doorbell)));
				i.putExtra("imgurl", url);
				i.putExtra("tfcard", tf);
				context.startActivity(i);
			}
		}
	}

	/**
	 * The per-camera preference uid + "_baby_push_type" picks the path. When it is true, the
	 * baby-cry screen is shown or updated; otherwise a plain system notification is posted.
	 */
	public static void showBabyWindowDiolog(final Context context, String uid,
			String linkname, String date) {
		if (MySharedPreferenceUtil.getBoolean(context, uid + "_baby_push_type", false)){
			LogTools.e("window");
			String user = null;
			String pwd = null;
			DatabaseUtil dbUtil = new DatabaseUtil(context);
			if (isBabyRunningForeground(context)) {
				dbUtil.open();
				Cursor cursor = dbUtil.fetchAllCameras();
				// No id match is done, so the last camera row supplies user and pwd.
				if (cursor != null) {
					while (cursor.moveToNext()) {
						user = cursor.getString(3);
						pwd = cursor.getString(4);
					}
				}
				cursor.close();
				dbUtil.close();
				if (linkname != null)
					BabyAlarmActivity.updateEvent(uid, user, pwd, linkname,
							context.getResources().getString(
							R.string.sensor_babycry), date);
			} else {
				dbUtil.open();
				Cursor cursor = dbUtil.fetchAllCameras();
				if (cursor != null) {
					while (cursor.moveToNext()) {
						cursor.getString(2);
						user = cursor.getString(3);
						pwd = cursor.getString(4);
					}
				}
				cursor.close();
				dbUtil.close();
				// The date is passed under the "data" extra key, alongside did, user, pwd, name
				// and event.
				if (linkname != null) {
					Intent i = new Intent(context, BabyAlarmActivity.class);
					i.putExtra("did", uid);
					i.putExtra("user", user);
					i.putExtra("pwd", pwd);
					i.putExtra("data", date);
					i.putExtra("name", linkname);
					i.putExtra("event",context.getResources().getString(R.string.sensor_babycry));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			}

		} else {
			LogTools.e("syste");
			// This reuses the static notification, creating it if needed, and the static manager.
			// The manager needs BeginDownNotification or getXGPushNotification to have run first,
			// or it fails with NullPointerException. Assigning flags discards any flags set earlier.
			if (notification == null) {
				notification = new MNotification();
				notification.icon = R.drawable.eye4;
			}
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			CharSequence contentTitle = linkname;
			CharSequence contentText = linkname;
			Intent notificationIntent = new Intent();
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			notificationIntent.putExtra("isNotifiy", "isNotifiy");
			// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent built
			// the same way, so only the newest notification's extras stay live.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			notification.setLatestEventInfo(context, contentTitle,contentText, contentIntent);
			// Uses the same id as BeginDownNotification, so whichever notification was posted
			// earlier is replaced.
			newsMessageMgr.notify(R.string.app_name, notification);
		}

	}

	/**
	 * Entry point for a received push. It marks news as pending, normalizes the date, then either
	 * shows an in-app popup (app on top, unlocked, event not doorbell) or dispatches on event to
	 * activities or notifications. If customContent is null, only the news flag and broadcast
	 * happen.
	 */
	@SuppressWarnings({ "deprecation" })
	public static void getXGPushNotification(final Context context,
			final String customContent, String event, String alert, String date) {
		newsMessageMgr = (NotificationManager) context
				.getSystemService("notification");
		// The "news" flag and the "com.message.news" broadcast are sent for every push, before any
		// parsing.
		MySharedPreferenceUtil.putBoolean(context, "news", true);
		Intent intent = new Intent();
		intent.setAction("com.message.news");
		context.sendBroadcast(intent);
		// If the payload is not valid JSON, json stays null. Later json.getString calls then throw
		// into the outer catch, so nothing is shown.
		JSONObject json = null;
		try {
			json = new JSONObject(customContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A date starting with "20" must have at least 12 characters; its first 12 digits are
		// reformatted as yyyy-MM-dd HH:mm. A shorter string throws here, outside any try block.
		if (date.startsWith("20")) {
			StringBuffer overTime = new StringBuffer();
			overTime.append(date.substring(0, 4));
			overTime.append("-");
			overTime.append(date.substring(4, 6));
			overTime.append("-");
			overTime.append(date.substring(6, 8));
			overTime.append(" ");
			overTime.append(date.substring(8, 10));
			overTime.append(":");
			overTime.append(date.substring(10, 12));
			date = overTime.toString();
			LogTools.e("PUSH","ShowPushUtils---getXGPushNotification---date=" + date);
		}else if (date.startsWith("14") || date.startsWith("15") || date.startsWith("16")) {
			date = DateUtils.getUnixToNormal(date);
			LogTools.e("PUSH","MessageReceiver---getXGPushNotification---date=" + date);
		}
		if (customContent != null) {
			Intent intentRemit = new Intent("com.message.add.items");
			context.sendBroadcast(intentRemit);
			try {
				// All four must hold for the popup path: the "isexit" preference is true, this app
				// is on top, the keyguard is not restricting input, and the event is not doorbell.
				// Doorbell events therefore always take the dispatch branch below.
				if (MySharedPreferenceUtil.getBoolean(context, "isexit", false)&& AppisRunningTop(context)&& !getScreenState(context)&& !"doorbell".equals(event)) {
					LogTools.e("PUSH","MessageReceiver---getXGPushNotification---app runing");
					// getString throws if "dz" is missing. The outer catch then swallows it and no
					// popup appears, even for D1 events.
					String dz=json.getString("dz");
					if (event.equals("D1")||event.equals("D1-alarm")) {
						startD1(context, customContent, date, event, alert);
					} else if("18".equals(dz) || "21".equals(dz) || "1".equals(dz) || "7".equals(dz) || "19".equals(dz) || "24".equals(dz)) {
						PushBean pushBean =new PushBean(date, json.getString("tfcard"), json.getString("alert"), json.getString("uid"));
					showTopDiolog2Push(context, alert, date, false,pushBean);
				} else {
					showTopDiolog(context, alert, date, true);
				}

				} else {
					// Dispatches on the exact event string. Events not listed here, and "lock", do
					// nothing.
					LogTools.e("PUSH","MessageReceiver---getXGPushNotification---app back");
					if (event.equals("alarm")) {
						try {
							JSONObject object = new JSONObject(customContent);
							String uid = object.getString("uid");
							String tfcard = "";
							if (object.has("tfcard")) {
								tfcard = object.getString("tfcard");
							}
							// rea is fixed at "0", so the lock alarm label is always getDZ's m0
							// string; cnum 1 is not used on this path.
							showWindowDiolog(context, uid, "0", tfcard, alert,date, 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (event.equals("notice")) {
						LogTools.e("PUSH   mk", "json" + json);
						String dz = json != null ? json.optString("dz") : null;
						// optString returns an empty string for a missing "dz", which falls
						// through to the generic notification. The matching codes open
						// PushPlayAcitvity with the event's PushBean.
						if (json != null && ("18".equals(dz) || "21".equals(dz) || "1".equals(dz) || "7".equals(dz) || "19".equals(dz) || "24".equals(dz))) {
							PushBean pushBean =new PushBean(date, json.getString("tfcard"), json.getString("alert"), json.getString("uid"));
							Intent in = new Intent(context, PushPlayAcitvity.class);
							in.putExtra("pushBean", pushBean);
							in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							NotificationHelper.getInstances().showNotification(context, alert, "", in);
						} else {
							Intent i=null;
							// Both sides of these comparisons are constant strings, so the second
							// branch is always taken and BStartActivity opens with the openMsg
							// extra.
							if("GENIUS".equalsIgnoreCase("vstc")){
								i = new Intent(context, BSplashActivity.class);
							} else if ("GENIUS".equalsIgnoreCase("genius")) {
								i = new Intent(context, BStartActivity.class);
							} else {
								i = new Intent(context, BSplashActivity.class);
							}
							i.putExtra("openMsg", true);
							NotificationHelper.getInstances().showNotification(context, alert, "", i);
						}
					} else if (event.equals("doorbell")) {
						try {
							JSONObject object = new JSONObject(customContent);
							String uid = object.getString("uid");
							String imgurl = "";
							String tfcard = "";
							if (object.has("imgurl")) {
								imgurl = object.getString("imgurl");
							}
							if (object.has("tfcard")) {
								tfcard = object.getString("tfcard");
							}
							showDoorWindowDiolog(context, uid, alert, date, imgurl, tfcard);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (event.equals("cancel")) {
						// The listener is called only while the lock or doorbell alarm screen is
						// on top and a listener is registered; otherwise the cancel does nothing.
						if (isRunningForeground(context)) {
							if (mStopLockAlarmInterface != null)
								mStopLockAlarmInterface.stopAlarm();
						}
					} else if (event.equals("babyCry")) {
						try {
							JSONObject object = new JSONObject(customContent);
							String uid = object.getString("uid");
							// The normalized date is not passed; the baby-cry path always receives
							// "0" as its date.
							showBabyWindowDiolog(context, uid, alert, "0");
						} catch (Exception e) {
							e.printStackTrace();
						}

					}else if (event.equals("D1")) {
						startD1(context, customContent, date, event, alert);
					}else if (event.equals("D1-alarm")) {
						startD1(context, customContent, date, event, alert);
					}else if (event.equals("lock")) {
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns true when the keyguard restricts input, that is, when the device is locked. Callers
	 * use the negation to mean unlocked.
	 */
	private static boolean getScreenState(Context context) {
		KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * If TakePicDoorBellPushActivity is on top it is updated, otherwise it is started. Both paths
	 * require "uid" and "imgurl", unlike the doorbell path where imgurl is optional. A missing key
	 * means nothing is shown.
	 */
	private static void startD1(final Context context, final String customContent, String date, String event, String alert) {
		if(isD1RunningForeground(context)){
		    try {
                JSONObject object = new JSONObject(customContent);
                String uid = object.getString("uid");
                String imgurl = object.getString("imgurl");
                // The update path also requires "dz", which it passes on as the type; the start
                // path below does not read it.
                String type = object.getString("dz");
				LogTools.d("api","d1 updateEvent");
                TakePicDoorBellPushActivity.updateEvent(uid,date,imgurl,alert,event,type);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}else{
			// The normalized date is passed as the "time" extra, and the event name lets the
			// screen tell "D1" from "D1-alarm".
			try {
				JSONObject object = new JSONObject(customContent);
				String uid = object.getString("uid");
				String imgurl = object.getString("imgurl");
				Intent takePicIntent = new Intent(context, TakePicDoorBellPushActivity.class);
				takePicIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				takePicIntent.putExtra("time", date);
				takePicIntent.putExtra("imgurl",imgurl);
				takePicIntent.putExtra("event", event);
				takePicIntent.putExtra("uid", uid);
				takePicIntent.putExtra("alert", alert);
				context.startActivity(takePicIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	
	}

}
