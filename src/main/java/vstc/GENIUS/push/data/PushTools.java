/*
 * Turns incoming push events into something the user sees: a status-bar notification, a popup
 * window, or one of the alarm, doorbell, snapshot-doorbell, baby-cry and playback screens. Most
 * entry points first ask ActivityManager which activity is on top of the top task. When the
 * matching screen is already showing, the event goes to it through that activity's static
 * updateEvent method. Otherwise the screen is started with FLAG_ACTIVITY_NEW_TASK and the event
 * data as intent extras. Before an alarm screen is updated or started, the device login name and
 * password are read from the camera table of DatabaseUtil. Static state is shared across calls:
 * the notification objects, the last popup dialog and a main-thread handler.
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
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import org.json.JSONObject;

import vstc.GENIUS.bean.affair.AlarmAffiar;
import vstc.GENIUS.bean.affair.DorrBellAffiar;
import vstc.GENIUS.client.R;
import vstc.GENIUS.mk.cameraplay.PushPlayAcitvity;
import vstc.GENIUS.mk.cameraplay.model.PushBean;
import vstc.GENIUS.push.BabyAlarmActivity;
import vstc.GENIUS.push.DoorBellAlarmActivity;
import vstc.GENIUS.push.LockAlarmActivity;
import vstc.GENIUS.push.TakePicDoorBellPushActivity;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utils.Utils;
import vstc.GENIUS.utilss.DatabaseUtil;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.utilss.MNotification;
import vstc.GENIUS.widgets.PopWindowManager;

public class PushTools {
    /**
     * Notification service and notification object, both set by BeginDownNotification; each call
     * replaces both.
     */
    private static NotificationManager newsMessageMgr;
    private static MNotification notification;
    /**
     * Last dialog returned by PopWindowManager from the four-argument showNotify, kept so that the
     * next call of that overload can dismiss it before showing a new one. It is only read or
     * written inside runnables posted to the main looper.
     */
    private static Dialog local;
    /**
     * Main-thread handler, created anew on every showNotify call.
     */
    private static Handler handler;

    /**
     * Builds and posts a single notification with the app name as title and the backupdatetip
     * string as both ticker and body text.
     */
    public static void BeginDownNotification(Context ctxt) {
        newsMessageMgr = (NotificationManager) ctxt
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new MNotification();
        notification.icon = R.drawable.eye4;
        notification.tickerText = ctxt.getString(R.string.backupdatetip);
        long when = System.currentTimeMillis();
        notification.when = when;
        // FLAG_AUTO_CANCEL removes the notification from the status bar once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.defaults = Notification.DEFAULT_VIBRATE;
        notification.defaults = Notification.DEFAULT_SOUND;
        // Each assignment replaces the one before it, so DEFAULT_ALL is the value that takes
        // effect: default sound, vibration and lights together.
        notification.defaults = Notification.DEFAULT_ALL;
        CharSequence contentTitle = ctxt.getString(R.string.app_name);
        CharSequence contentText = ctxt.getString(R.string.backupdatetip);
        Intent notificationIntent = new Intent();
        // The PendingIntent wraps an Intent with no target component. FLAG_CANCEL_CURRENT cancels
        // any earlier PendingIntent with the same request code 0 before this one is made.
        PendingIntent contentItent = PendingIntent.getActivity(ctxt, 0,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The notification id passed to notify is the resource id R.string.app_name, so posting
        // again replaces the earlier notification instead of adding a second one.
        notification.setLatestEventInfo(ctxt, contentTitle, contentText,
                contentItent);
        // 输出消息
        newsMessageMgr.notify(R.string.app_name, notification);
    }

    // 判断本应用是否在前台运行
    public static boolean AppisRunningTop(Context ctxt) {
        // Only the top task is requested; the app counts as on top when that task's top activity
        // belongs to this app's own package.
        ActivityManager am = (ActivityManager) ctxt
                .getSystemService(Context.ACTIVITY_SERVICE);
        // With no running task the app is not on top.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo ar = tasks.get(0);
        ComponentName cn = ar.topActivity;
        String currentPackageName = cn.getPackageName();
        if (currentPackageName != null && currentPackageName.equals(ctxt.getPackageName())) {
            return true;
        }
        return false;
    }

    // 判断当前在前台运行的界面
    public static boolean AppisRunningTopActivity(Context ctxt) {
        // Returns true only when the top activity of the top task is one of three screens,
        // compared by fully qualified class name. Any other activity gives false, including other
        // screens of this app.
        ActivityManager am = (ActivityManager) ctxt
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo ar = am.getRunningTasks(1).get(0);
        ComponentName cn = ar.topActivity;
        String currentPackageName = cn.getClassName();
        if (!TextUtils.isEmpty(currentPackageName) && (currentPackageName.equals("vstc.GENIUS.activity.IHomeMainActivity") || currentPackageName.equals("vstc.GENIUS.activity.BLoginByVstarcamActivity")
                || currentPackageName.equals("vstc.GENIUS.activity.BLoginByVstarcam"))) {
            return true;
        }
        return false;
    }

    // 判断屏幕是否锁定
    public static boolean getScreenState(Context ctxt) {
        // inKeyguardRestrictedInputMode is true while the keyguard is shown and input is
        // restricted, which is what a true result here reports.
        KeyguardManager mKeyguardManager = (KeyguardManager) ctxt.getSystemService(Context.KEYGUARD_SERVICE);
        if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
            return true;
        }
        return false;
    }

    // 判断D1报警界面是否在前台运行
    private static boolean isD1RunningForeground(Context mContext) {
        // Compares only the top task's top activity with the snapshot doorbell screen's class
        // name; an empty task list counts as not in front.
        ActivityManager am = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo info = tasks.get(0);
        ComponentName cn = info.topActivity;
        String runningActivity = cn.getClassName();

        if (!TextUtils.isEmpty(runningActivity) && runningActivity.equals("vstc.GENIUS.push.TakePicDoorBellPushActivity")) {
            return true;
        }
        return false;
    }

    public static void startD1(Context ctxt, String customContent, String time,
                               String event, String alert) {
        // When the snapshot doorbell screen is already on top, the event goes to it through its
        // static updateEvent, so no second copy of the screen is started. Otherwise a new one is
        // launched with the same fields as extras.
        if (isD1RunningForeground(ctxt)) {
            try {
                // customContent must be JSON with "uid", "imgurl" and "dz". A missing key throws
                // JSONException, which this branch catches and logs, so the event is dropped.
                JSONObject object = new JSONObject(customContent);
                String uid = object.getString("uid");
                String imgurl = object.getString("imgurl");
                String dz = object.getString("dz");
                LogTools.d("api", "d1 updateEvent");
                TakePicDoorBellPushActivity.updateEvent(uid, time, imgurl, alert, event, dz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // All three JSON keys are read before the Intent is built, so a missing key means
                // no screen is started.
                JSONObject object = new JSONObject(customContent);
                String uid = object.getString("uid");
                String imgurl = object.getString("imgurl");
                String dz = object.getString("dz");
                Intent mIntent = new Intent(ctxt,
                        TakePicDoorBellPushActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is not an
                // Activity, such as a receiver or service.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtra("time", time);
                mIntent.putExtra("imgurl", imgurl);
                mIntent.putExtra("event", event);
                mIntent.putExtra("uid", uid);
                mIntent.putExtra("alert", alert);
                mIntent.putExtra("dz", dz);
                ctxt.startActivity(mIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always starts the snapshot doorbell screen, with no foreground check. It passes pushType and
     * pushStatus where the other overload passes dz, so customContent only needs uid and imgurl.
     */
    public static void startD1(Context ctxt, String customContent, int pushType, int pushStatus, String time, String event, String alert) {
        try {
            JSONObject object = new JSONObject(customContent);
            String uid = object.getString("uid");
            String imgurl = object.getString("imgurl");
            Intent mIntent = new Intent(ctxt, TakePicDoorBellPushActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra("time", time);
            mIntent.putExtra("imgurl", imgurl);
            mIntent.putExtra("event", event);
            mIntent.putExtra("uid", uid);
            mIntent.putExtra("alert", alert);
            mIntent.putExtra("pushType", pushType);
            mIntent.putExtra("pushStatus", pushStatus);
            ctxt.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 判断报警界面是否在前台运行
    public static boolean isRunningForeground(Context context) {
        // Used by showDoorWindowDiolog, showWindowDiolog and stopAlarm. It returns true when
        // either the lock alarm screen or the doorbell alarm screen is on top of the top task.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo info = tasks.get(0);
        ComponentName cn = info.topActivity;
        String runningActivity = cn.getClassName();

        if (!TextUtils.isEmpty(runningActivity) && (runningActivity.equals("vstc.GENIUS.push.LockAlarmActivity") || runningActivity.equals("vstc.GENIUS.push.DoorBellAlarmActivity"))) {
            return true;
        }
        return false;
    }

    /**
     * 门铃事件
     *
     * @param ctxt
     * @param uid      : 设备ID
     * @param linkname : 设备名称
     * @param date
     * @param url
     * @param tf
     */
    public static void showDoorWindowDiolog(Context ctxt, String uid,
                                            String linkname, String date, String url, String tf) {
        // Both branches read the camera table the same way. They differ only in whether the
        // doorbell screen is updated in place or started.
        DatabaseUtil dbUtil = new DatabaseUtil(ctxt);
        // 如果报警界面在前台运行
        if (isRunningForeground(ctxt)) {
            String user = null;
            String pwd = null;
            dbUtil.open();

            // Rows are walked until column 2, the device id, equals uid ignoring case; columns 3
            // and 4 of that row give user and pwd.
            Cursor cursor = dbUtil.fetchAllCameras();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(1);
                    String _did = cursor.getString(2);
                    user = cursor.getString(3);
                    pwd = cursor.getString(4);
                    if (uid.equalsIgnoreCase(_did)) {
                        break;
                    }
                }
            }

            // The cursor and database are closed before the screen is touched, so only user and
            // pwd carry over from the database into the rest of the method.
            cursor.close();
            dbUtil.close();
            // A null linkname skips the update here, just as it skips starting the screen in the
            // other branch.
            if (linkname != null)
                DoorBellAlarmActivity.updateEvent(uid, user, pwd, linkname, ctxt.getResources().getString(R.string.sensor_Doorbell), date);
        } else {
            String user = null;
            String pwd = null;
            dbUtil.open();

            Cursor cursor = dbUtil.fetchAllCameras();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(1);
                    String _did = cursor.getString(2);
                    user = cursor.getString(3);
                    pwd = cursor.getString(4);
                    if (uid.equalsIgnoreCase(_did)) {
                        break;
                    }
                }
            }

            cursor.close();
            dbUtil.close();
            if (linkname != null) {
                Intent mIntent = new Intent(ctxt, DoorBellAlarmActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The event travels as a DorrBellAffiar holding device id, login, time, name and
                // the doorbell event text. The image URL and the tfcard value go as separate
                // extras.
                mIntent.putExtra(
                        "doorbell",
                        new DorrBellAffiar(uid, user, pwd, date,
                                linkname, ctxt.getResources().getString(
                                R.string.sensor_Doorbell)));
                mIntent.putExtra("imgurl", url);
                mIntent.putExtra("tfcard", tf);
                ctxt.startActivity(mIntent);
            }
        }
    }

    /**
     * Variant without the foreground check. It starts the doorbell screen whenever linkname is
     * non-null and adds pushType, pushStatus and the raw customContent to the extras.
     */
    public static void showDoorWindowDiolog(Context ctxt, int pushType, int pushStatus, String customContent, String uid, String linkname, String date, String url, String tf) {
        DatabaseUtil dbUtil = new DatabaseUtil(ctxt);
        String user = null;
        String pwd = null;
        dbUtil.open();

        Cursor cursor = dbUtil.fetchAllCameras();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(1);
                String _did = cursor.getString(2);
                user = cursor.getString(3);
                pwd = cursor.getString(4);
                if (uid.equalsIgnoreCase(_did)) {
                    break;
                }
            }
        }

        cursor.close();
        dbUtil.close();
        if (linkname != null) {
            Intent mIntent = new Intent(ctxt, DoorBellAlarmActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra(
                    "doorbell",
                    new DorrBellAffiar(uid, user, pwd, date,
                            linkname, ctxt.getResources().getString(
                            R.string.sensor_Doorbell)));
            mIntent.putExtra("imgurl", url);
            mIntent.putExtra("tfcard", tf);
            mIntent.putExtra("pushType", pushType);
            mIntent.putExtra("pushStatus", pushStatus);
            mIntent.putExtra("customContent", customContent);
            ctxt.startActivity(mIntent);
        }
    }

    public static void startPushPlay(Context ctxt, PushBean mPushBean) {
        // A non-null update handler from PushPlayAcitvity means a playback screen can take the
        // bean at once. The bean is sent as a Message with obj set and what left at 0; otherwise
        // the screen is started with the bean as an extra.
        if (PushPlayAcitvity.getUpdateHandlerIntance() != null) {
            Message msg = new Message();
            msg.obj = mPushBean;
            PushPlayAcitvity.getUpdateHandlerIntance().sendMessage(msg);
        } else {
            Intent in = new Intent(ctxt, PushPlayAcitvity.class);
            in.putExtra("pushBean", mPushBean);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctxt.startActivity(in);
        }
    }

    public static void startPushPlay(Context ctxt, int pushType, int pushStatus, String customContent) {
        // Only pushType 1, 2 or 3 together with pushStatus 2 and non-null content starts the app.
        // For example, pushType 2 with pushStatus 1 does nothing at all.
        if ((pushType == 1 || pushType == 2 || pushType == 3) && pushStatus == 2 && customContent != null) {
            Intent i = new Intent();
            i.putExtra("pushType", pushType);
            i.putExtra("pushStatus", pushStatus);
            i.putExtra("customContent", customContent);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.startApp(ctxt, i);
        }
    }

    /**
     * Turns an event code string into display text from string resources. The decimal codes 21, 22
     * and 23 are matched as written. Every other code is parsed as a decimal integer and compared
     * in hexadecimal. A non-numeric dz makes parseInt throw NumberFormatException, which is not
     * caught here.
     */
    private static String getDZ(Context ctxt, String dz) {
        Log.e("getDZ*******", dz);
        if (dz.equals("21")) {
            return ctxt.getResources().getString(R.string.c_device_hyperthermia);
        } else if (dz.equals("22")) {
            return ctxt.getResources().getString(R.string.c_device_lowtemperature);
        } else if (dz.equals("23")) {
            return ctxt.getResources().getString(R.string.c_device_lowvoltage);
        }

        // 其余事件码按十六进制比较
        String actiong = Integer.toHexString(Integer.parseInt(dz));
        // Worked cases: dz "10" becomes hex "a" and gives sensor_Doorbell; "16" becomes "10" and
        // gives sensor_Delete_all_sensors; "24" becomes "18" and gives sensor_babycry. Some texts
        // are shared: "12" (hex "c") and "18" (hex "12") both give alerm_motion_alarm, and "10"
        // and "20" (hex "14") both give sensor_Doorbell.
        if (actiong.equals("0")) {
            return ctxt.getResources().getString(R.string.m0);
        } else if (actiong.equals("1")) {
            return ctxt.getResources().getString(R.string.sensor_Alarm);
        } else if (actiong.equals("2")) {
            return ctxt.getResources().getString(R.string.sensor_Lowbattery);
        } else if (actiong.equals("5")) {
            return ctxt.getResources().getString(R.string.sensor_list_Arming);
        } else if (actiong.equals("6")) {
            return ctxt.getResources().getString(R.string.sensor_list_disArming);
        } else if (actiong.equals("7")) {
            return ctxt.getResources().getString(R.string.sensor_sos);
        } else if (actiong.equals("8")) {
            return ctxt.getResources().getString(R.string.sensor_code);
        } else if (actiong.equals("10")) {
            return ctxt.getResources().getString(R.string.sensor_Delete_all_sensors);
        } else if (actiong.equals("11")) {
            return ctxt.getResources().getString(R.string.sensor_stop_code);
        } else if (actiong.equals("12")) {
            return ctxt.getResources().getString(R.string.alerm_motion_alarm);
        } else if (actiong.equals("13")) {
            return ctxt.getResources().getString(R.string.sdcard_video_gpio);
        } else if (actiong.equals("a")) {
            return ctxt.getResources().getString(R.string.sensor_Doorbell);
        } else if (actiong.equals("b")) {
            return ctxt.getResources().getString(R.string.sensor_open);
        } else if (actiong.equals("c")) {
            return ctxt.getResources().getString(R.string.alerm_motion_alarm);
        } else if (actiong.equals("d")) {
            return ctxt.getResources().getString(R.string.sensor_CameraGroups);
        } else if (actiong.equals("e")) {
            return ctxt.getResources().getString(R.string.sensor_cancel_alarm);
        } else if (actiong.equals("14")) {
            return ctxt.getResources().getString(R.string.sensor_Doorbell);
        } else if (actiong.equals("18")) {
            return ctxt.getResources().getString(R.string.sensor_babycry);
        }
        // Codes with no listed text come back as the literal string "0".
        return "0";
    }

    /**
     * Reads the camera login for did, then either hands the event to the lock alarm screen already
     * on top or starts that screen. The two paths carry the event differently. The update path
     * passes the translated text from getDZ; the start path passes the raw code rea inside
     * AlarmAffiar.
     */
    public static void showWindowDiolog(Context ctxt, String did,
                                        String rea, String tf, String linkname, String date,
                                        int cnum) {
        DatabaseUtil dbUtil = new DatabaseUtil(ctxt);
        String user = null;
        String pwd = null;
        dbUtil.open();

        Cursor cursor = dbUtil.fetchAllCameras();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(1);
                String _did = cursor.getString(2);
                user = cursor.getString(3);
                pwd = cursor.getString(4);
                // Checks the row's device id for null before comparing, so a row with no id simply
                // does not match.
                if (_did != null && _did.equalsIgnoreCase(did)) {
                    break;
                }
            }
        }

        cursor.close();
        dbUtil.close();
        if (isRunningForeground(ctxt)) {
            // 如果报警界面在前台运行，则更新事件
            if (linkname != null)
                LockAlarmActivity.updateEvent(did, user, pwd, linkname,
                        getDZ(ctxt, rea), date);
        } else {

            Intent intentAlarm = new Intent(ctxt, LockAlarmActivity.class);
            // 如果报警界面不在前台运行，则启动activity
            intentAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentAlarm.putExtra("alarm", new AlarmAffiar(did, user, pwd,
                    date, linkname, rea));
            intentAlarm.putExtra("tfcard", tf);
            ctxt.startActivity(intentAlarm);
        }
    }

    /**
     * Always starts the lock alarm screen, with no foreground check. It adds pushType, pushStatus
     * and the raw customContent next to the AlarmAffiar and tfcard extras.
     */
    public static void showWindowDiolog(Context ctxt, int pushType, int pushStatus, String customContent, String did, String rea, String tf, String linkname, String date, int cnum) {
        DatabaseUtil dbUtil = new DatabaseUtil(ctxt);
        String user = null;
        String pwd = null;
        dbUtil.open();

        Cursor cursor = dbUtil.fetchAllCameras();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(1);
                String _did = cursor.getString(2);
                user = cursor.getString(3);
                pwd = cursor.getString(4);
            }
        }
        cursor.close();
        dbUtil.close();

        Intent intentAlarm = new Intent(ctxt, LockAlarmActivity.class);
        // 启动报警界面
        intentAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentAlarm.putExtra("alarm", new AlarmAffiar(did, user, pwd,
                date, linkname, rea));
        intentAlarm.putExtra("tfcard", tf);
        intentAlarm.putExtra("pushType", pushType);
        intentAlarm.putExtra("pushStatus", pushStatus);
        intentAlarm.putExtra("customContent", customContent);
        ctxt.startActivity(intentAlarm);
    }

    //打开消息
    public static void startMsg(Context ctxt) {
        // Starts the app with openMsg set to true in the Intent extras; startNormal below does the
        // same with no extras.
        Intent i = new Intent();
        i.putExtra("openMsg", true);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.startApp(ctxt, i);
    }

    public static void startNormal(Context ctxt) {
        Intent i = new Intent();
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.startApp(ctxt, i);
    }

    /**
     * 停止报警声音
     *
     * @param ctxt
     */
    public static void stopAlarm(Context ctxt) {
        // Stops the alarm only when a lock or doorbell alarm screen is on top and MessageReceiver
        // has registered its stop callback. In every other case the call does nothing.
        if (isRunningForeground(ctxt)) {
            if (MessageReceiver.mStopLockAlarmInterface != null) {
                MessageReceiver.mStopLockAlarmInterface.stopAlarm();
            }
        }
    }

    //判断出声检测报警界面是否在前台运行
    private static boolean isBabyRunningForeground(Context mContext) {
        // Compares only the top task's top activity with the baby-cry alarm screen's class name.
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
        ComponentName cn = info.topActivity;
        String runningActivity = cn.getClassName();

        if (!TextUtils.isEmpty(runningActivity) && runningActivity.equals("vstc.GENIUS.push.BabyAlarmActivity")) {
            return true;
        }
        return false;
    }

    //出声检测
    public static void showBabyWindowDiolog(Context ctxt, int pushType, boolean run, String uid, String linkname, String date) {
        // Nothing happens unless the shared preference keyed by the device id plus
        // "_baby_push_type" is true, with false as the default. For uid "ABC" the key is
        // "ABC_baby_push_type".
        if (MySharedPreferenceUtil.getBoolean(ctxt, uid + "_baby_push_type", false)) {
            String user = null;
            String pwd = null;
            LogTools.e("window");
            DatabaseUtil dbUtil = new DatabaseUtil(ctxt);
            // When the baby-cry screen is on top, it receives the event through updateEvent with
            // the sensor_babycry text. Otherwise it is started with the same data as separate
            // extras under the keys did, user, pwd, data, name and event.
            if (isBabyRunningForeground(ctxt)) {
                // 如果出声检测报警界面在前台运行
                dbUtil.open();

                // Walks camera rows until column 2 equals uid ignoring case, keeping that row's
                // user and pwd.
                Cursor cursor = dbUtil.fetchAllCameras();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        user = cursor.getString(3);
                        pwd = cursor.getString(4);
                        String _did = cursor.getString(2);
                        if (_did != null && _did.equalsIgnoreCase(uid)) {
                            break;
                        }
                    }
                }

                cursor.close();
                dbUtil.close();
                if (linkname != null)
                    BabyAlarmActivity.updateEvent(uid, user, pwd, linkname, ctxt.getResources().getString(R.string.sensor_babycry), date);
            } else {
                dbUtil.open();

                Cursor cursor = dbUtil.fetchAllCameras();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String _did = cursor.getString(2);
                        user = cursor.getString(3);
                        pwd = cursor.getString(4);
                    }
                }

                cursor.close();
                dbUtil.close();
                if (linkname != null) {
                    Intent mIntent = new Intent(ctxt, BabyAlarmActivity.class);
                    mIntent.putExtra("did", uid);
                    mIntent.putExtra("user", user);
                    mIntent.putExtra("pwd", pwd);
                    mIntent.putExtra("data", date);
                    mIntent.putExtra("name", linkname);
                    mIntent.putExtra("event", ctxt.getResources().getString(R.string.sensor_babycry));
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctxt.startActivity(mIntent);
                }
            }
        }
    }

    // 在主线程弹出推送提示窗
    public static void showNotify(final Context ctxt, final String contentTitle, final String time, final boolean status, final PushBean mPushBean) {
        // Dialogs must be built on the main thread, so the popup is posted to the main looper and
        // callers on a background thread can still use this.
        handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                PopWindowManager.setPopWindowManager(ctxt, contentTitle, time,
                        status, mPushBean);
            }
        });
    }

    // 在主线程关闭旧对话框并弹出推送提示窗
    public static void showNotify(final Context ctxt, final String contentTitle, final String time, final boolean status) {
        handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Dismisses the dialog from the previous call first, so at most one popup made by
                // this overload is showing at a time.
                if (local != null) {
                    if (local.isShowing()) {
                        local.dismiss();
                    }
                }
                // Stores the new dialog so the next call of this overload can dismiss it.
                local = PopWindowManager.setPopWindowManager(ctxt, contentTitle, time, status);
            }
        });
    }

    // 判断主界面是否在任务栈中
    public static boolean isD1RunningForeground1(Context mContext) {
        ActivityManager am = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Unlike the other checks, this scans up to 30 tasks and compares each task's base
        // activity rather than its top one. The home screen therefore counts even when other
        // screens are stacked over it.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(30);
        for (ActivityManager.RunningTaskInfo info : taskList) {
            if (info.baseActivity.getClassName().equals(
                    "vstc.GENIUS.activity.IHomeMainActivity")) {
                return true;
            }
        }
        return false;
    }
}
