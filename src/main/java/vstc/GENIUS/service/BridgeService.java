/*
 * Receives the P2P library's callbacks on the instance registered in onCreate and fans each one
 * out to listeners held in static fields, one per kind. Screens set and clear these listeners
 * through the setters. Text replies to CGI commands arrive in CallBackTransferMessage, are routed
 * by command number, and are parsed with value and intValue. Only the alarm sound is posted to the
 * main thread, so all other listeners run on the thread that delivers each callback. Because the
 * fields are static, a newly set listener replaces the previous one for every instance.
 */
package vstc.GENIUS.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraSettingStatusDao;

/**
 * 摄像机 P2P 库的回调入口：库把连接状态、CGI 应答、抓图、传感器和视频数据回调到这里，
 * 再转给各页面注册的接口。
 */
public class BridgeService extends Service {
    private static final String TAG = "BridgeService";

    // CGI 应答的命令号（与库返回的一致）
    public static final int CGI_IEGET_STATUS = 0x6001;
    public static final int CGI_IEGET_PARAM = 0x6002;
    public static final int CGI_IEGET_CAM_PARAMS = 0x6003;
    public static final int CGI_IEGET_FACTORY_PARAM = 0x6026;
    public static final int CGI_IEGET_SENSOR_STATUS = 0x6040;
    public static final int CGI_TRANS_CMD_STRING = 0x6042;

    /**
     * A null in any of these fields means the matching callback is silently dropped. Each field
     * holds at most one listener.
     */
    private static UpdateInterface mUpdateInterface;
    private static DoorBellCallBackInterface mDoorBellInterface;
    private static NVSCameraListInterface mNVSCameraListInterface;
    private static SensorListActivityAllDataInterface mSensorListInterface;
    private static ZigbeeInterface mZigbeeInterface;
    private static StudyInterface mStudyInterface;
    /**
     * Public, so callers assign it directly; it has no setter.
     */
    public static LowPwerInterface mLowPwerInterface;
    private static DevicePlanInterface mDevicePlanInterface;
    private static CloudAudioInterface mCloudAudioInterface;
    private static StopP2pLockAlarmInterface mStopP2pLockAlarmInterface;
    private static PlayInterface mPlayInterface;
    /**
     * Receives connection status alongside the update and play listeners.
     */
    private static CameraSettingStatusDao mCameraSettingStatusDao;

    /**
     * Bound to the main looper; used only to run the alarm sound on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ControllerBinder binder = new ControllerBinder();

    /**
     * Lets a bound component reach this running instance to call its non-static methods, such as
     * CamerGridActivityInitNativeCaller.
     */
    public class ControllerBinder extends Binder {
        public BridgeService getBridgeService() {
            return BridgeService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers this instance with NativeCaller as the callback context. onCreate runs once
        // per service instance, before any client binds.
        NativeCaller.PPPPSetCallbackContext(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the process is killed, the system does not restart the service on its own.
        return START_NOT_STICKY;
    }

    /** 首页绑定后注册，库已就绪，通知首页开始连接摄像机。 */
    public void CamerGridActivityInitNativeCaller(UpdateInterface update) {
        // update must be non-null, because ConnectionServiceSuccess is called on it
        // unconditionally. A listener that also implements DoorBellCallBackInterface becomes the
        // doorbell listener too, so it later receives each snapshot twice.
        mUpdateInterface = update;
        if (update instanceof DoorBellCallBackInterface) {
            mDoorBellInterface = (DoorBellCallBackInterface) update;
        }
        // Runs synchronously on the caller's thread before this method returns.
        update.ConnectionServiceSuccess();
    }

    /**
     * Clears only the update listener; the type is just logged. The doorbell listener stays set
     * until setDoorBellToNull is called.
     */
    public void unbindSetNull(String type) {
        Log.i(TAG, "unbindSetNull:" + type);
        mUpdateInterface = null;
    }

    public void setUnBindDownloadService() {
    }

    /**
     * Stored statically, so it keeps receiving PPPPMsgNotify until it is replaced, whichever
     * instance set it.
     */
    public void setCameraSettingStatusDao(CameraSettingStatusDao dao) {
        mCameraSettingStatusDao = dao;
    }

    public static void setDoorBellToNull() {
        mDoorBellInterface = null;
    }

    public static void setNVSCameraListInterface(NVSCameraListInterface i) {
        mNVSCameraListInterface = i;
    }

    public static void setSensorListInterface(SensorListActivityAllDataInterface i) {
        mSensorListInterface = i;
    }

    public static void setZigbeeInterface(ZigbeeInterface i) {
        mZigbeeInterface = i;
    }

    public static void setStudyInterface(StudyInterface i) {
        mStudyInterface = i;
    }

    public static void setDevicePlanInterface(DevicePlanInterface i) {
        mDevicePlanInterface = i;
    }

    public static void setCloudAudioInterface(CloudAudioInterface i) {
        mCloudAudioInterface = i;
    }

    public static void setStopP2pLockAlarmInterface(StopP2pLockAlarmInterface i) {
        mStopP2pLockAlarmInterface = i;
    }

    public static void setStopP2pLockAlarmInterfaceToNull() {
        mStopP2pLockAlarmInterface = null;
    }

    public static void setPlayInterface(PlayInterface i) {
        mPlayInterface = i;
    }

    /** 设备失效等情况下退出登录：清除登录方式（启动页不再自动登录），断开所有摄像机，关闭页面，回到启动页。 */
    public static void SignOut(Context context, boolean toStart) {
        // commit writes synchronously, so the cleared login type is stored before the native layer
        // is freed and the screens close.
        context.getSharedPreferences("login_type", Context.MODE_PRIVATE).edit().putString("login_type", "").commit();
        NativeCaller.Free();
        context.sendBroadcast(new Intent("com.eye4.exit"));
        context.stopService(new Intent(context, BridgeService.class));
        if (toStart) {
            Intent intent = new Intent();
            intent.setClassName(context, "vstc.GENIUS.activity.BStartActivity");
            // NEW_TASK is required when context is not an Activity. CLEAR_TASK removes the
            // existing task's activities, leaving the start screen as the only one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    // ---------------- 以下由 P2P 库回调 ----------------

    /** type 0 为连接状态，type 1 为连接模式。 */
    public void PPPPMsgNotify(String did, int type, int param) {
        Log.d(TAG, "PPPPMsgNotify did:" + did + " type:" + type + " param:" + param);
        // The three listeners are checked independently, so any mix of them may receive the same
        // notification, in the order update, status dao, play.
        if (mUpdateInterface != null) {
            mUpdateInterface.setPPPPMsgNotifyData(did, type, param);
        }
        if (mCameraSettingStatusDao != null) {
            mCameraSettingStatusDao.setPPPPMsgNotifyData(did, type, param);
        }
        if (mPlayInterface != null) {
            mPlayInterface.callBackPPPPMsgNotifyData(did, type, param);
        }
    }

    public void PPPPSnapshotNotify(String did, byte[] bImage, int len) {
        if (mUpdateInterface != null) {
            mUpdateInterface.setPPPPSnapshotNotify(did, bImage, len);
        }
        if (mDoorBellInterface != null) {
            mDoorBellInterface.getDoorBellData(did, bImage, len);
        }
    }

    /** TransferMessage 发出的 CGI 的文本应答。 */
    public void CallBackTransferMessage(String did, String resultPbuf, int cmd) {
        Log.d(TAG, "CallBackTransferMessage did:" + did + " cmd:" + cmd + " " + resultPbuf);
        // Routes replies by command number; any cmd not listed is ignored.
        switch (cmd) {
            case CGI_IEGET_STATUS:
                if (mUpdateInterface != null) {
                    mUpdateInterface.CallBackGetStatus(did, resultPbuf, cmd);
                }
                break;
            case CGI_IEGET_FACTORY_PARAM:
                if (mUpdateInterface != null) {
                    mUpdateInterface.CallBackGetCameraPam(did, resultPbuf, cmd);
                }
                break;
            case CGI_IEGET_PARAM:
                if (mUpdateInterface != null) {
                    // Numeric fields become 0 when missing or not an integer, and ntp_svr may be
                    // null.
                    mUpdateInterface.CallBack_DatetimeParams(did, intValue(resultPbuf, "now"), intValue(resultPbuf, "tz"),
                            intValue(resultPbuf, "ntp_enable"), value(resultPbuf, "ntp_svr"));
                }
                break;
            case CGI_IEGET_CAM_PARAMS:
                // Reports only when the reply carries involume, passing that key name as cmd and
                // an empty command.
                if (mLowPwerInterface != null && value(resultPbuf, "involume") != null) {
                    mLowPwerInterface.LowPwerCallBack(did, "involume", "", value(resultPbuf, "involume"));
                }
                break;
            case CGI_IEGET_SENSOR_STATUS:
                if (mUpdateInterface != null) {
                    mUpdateInterface.setSensorStatus(did, resultPbuf);
                }
                break;
            case CGI_TRANS_CMD_STRING:
                transCmdString(did, resultPbuf);
                break;
        }
    }

    private void transCmdString(String did, String result) {
        // Both cmd and command must be present; otherwise the reply is ignored.
        String cmd = value(result, "cmd");
        String command = value(result, "command");
        if (cmd == null || command == null) {
            return;
        }
        if ("2106".equals(cmd) || "2110".equals(cmd)) {
            // 2106 carries lowPower and 2110 carries lightLevel. A missing value suppresses the
            // callback.
            String content = "2106".equals(cmd) ? value(result, "lowPower") : value(result, "lightLevel");
            if (mLowPwerInterface != null && content != null) {
                mLowPwerInterface.LowPwerCallBack(did, cmd, command, content);
            }
        } else if ("2017".equals(cmd) && mDevicePlanInterface != null) {
            String type = value(result, "type");
            // Type 5 reads light_ keys and any other type reads alarm_light_ keys. For example,
            // type 5 fills p[0] to p[20] from light_plan1 to light_plan21 and the flag from
            // light_plan_enable. Missing keys stay null.
            String prefix = "5".equals(type) ? "light_" : "alarm_light_";
            String[] p = new String[21];
            for (int i = 0; i < 21; i++) {
                p[i] = value(result, prefix + "plan" + (i + 1));
            }
            mDevicePlanInterface.DevicePlanInterfaceCallback(did, command, type, p[0], p[1], p[2], p[3], p[4], p[5], p[6],
                    p[7], p[8], p[9], p[10], p[11], p[12], p[13], p[14], p[15], p[16], p[17], p[18], p[19], p[20],
                    value(result, prefix + "plan_enable"));
        } else if ("2005".equals(cmd)) {
            // The same parsed type, status and json go to both the Zigbee and the study listeners.
            if (mZigbeeInterface != null) {
                mZigbeeInterface.ZigbeeCallback(did, value(result, "type"), command, value(result, "status"), value(result, "json"));
            }
            if (mStudyInterface != null) {
                mStudyInterface.StudyCallback(did, value(result, "type"), command, value(result, "status"), value(result, "json"));
            }
        }
    }

    /** 传感器列表，每个传感器一次。 */
    public void CallBackSensorList(String did, String name, int cmd, int sensorid1, int sensorid2, int sensorid3,
                                   int sensortype, int sensorstatus, int presetid, int id) {
        if (mSensorListInterface != null) {
            mSensorListInterface.CallBackMessage(did, name, cmd, sensorid1, sensorid2, sensorid3, sensortype, sensorstatus, presetid, id);
        }
    }

    /** NVS 子摄像机列表，每个通道一次。 */
    public void CallBackNVSCameraList(String did, String camName, int camNum, String camDid, String camUser, String camPwd, int bEnd) {
        if (mNVSCameraListInterface != null) {
            mNVSCameraListInterface.nvsCameraListback(did, camName, camNum, camDid, camUser, camPwd, bEnd);
        }
    }

    /** 设备推送的报警：sensoraction 5 布防、6 撤防，其它为传感器报警。 */
    public void CallBackAlarmMessage(final String did, final int sensoraction, int sensortype) {
        // Copied to a local so the posted task uses the listener present now, even if the field is
        // cleared before the task runs.
        final UpdateInterface update = mUpdateInterface;
        if (update == null) {
            return;
        }
        // Actions 5 and 6 update status directly on the calling thread. Every other action only
        // posts the sound to the main thread.
        if (sensoraction == 5 || sensoraction == 6) {
            update.changeCameraSensorStatus(did, sensoraction, true);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    update.sensorAlarmSound(1);
                }
            });
        }
    }

    /**
     * Calls the same listener method as the CGI_IEGET_PARAM branch, for replies that arrive
     * already parsed.
     */
    public void CallBack_DatetimeParams(String did, int now, int tz, int ntp_enable, String ntp_svr) {
        if (mUpdateInterface != null) {
            mUpdateInterface.CallBack_DatetimeParams(did, now, tz, ntp_enable, ntp_svr);
        }
    }

    /** 实时视频解码后的帧（YUV420）。 */
    public void VideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height, int time) {
        if (mPlayInterface != null) {
            mPlayInterface.callBackVideoData(did, videobuf, h264Data, len, width, height);
        }
    }

    public void AudioData(String did, byte[] pcm, int len) {
        if (mCloudAudioInterface != null) {
            // Forwards PCM through the shared audio interface. len fills both length positions,
            // and the other slots get fixed values.
            mCloudAudioInterface.CloudAudioCallback(did, pcm, 0, len, 0, 0, 0, 0, 6, len);
        }
    }

    public void P2pLockAlarmStop(String did) {
        // Stops whichever listener is registered, whatever device sent the stop.
        if (mStopP2pLockAlarmInterface != null) {
            mStopP2pLockAlarmInterface.stopP2pAlarm();
        }
    }

    /** 取 "var name=value;" 形式应答中的值，去掉引号；没有则为 null。 */
    static String value(String result, String name) {
        // Requires a non-null result. Items are split on semicolons, an optional var prefix is
        // dropped, and the key before the first = is compared exactly; the first match wins. For
        // example, in var cmd=2106;var lowPower="80"; the name lowPower returns 80 without quotes,
        // and the name power returns null.
        for (String item : result.split(";")) {
            String s = item.trim();
            if (s.startsWith("var ")) {
                s = s.substring(4);
            }
            int pos = s.indexOf('=');
            // pos > 0 skips items that start with = or contain no =.
            if (pos > 0 && s.substring(0, pos).trim().equals(name)) {
                String v = s.substring(pos + 1).trim();
                // Quotes are stripped only when both ends have one; a lone quote is kept.
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    /**
     * Missing or non-integer values become 0, so a real 0 and a missing field look the same; for
     * example, "12a" gives 0.
     */
    private static int intValue(String result, String name) {
        String v = value(result, name);
        try {
            return v == null ? 0 : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------- 回调接口 ----------------

    public interface StudyInterface {
        void StudyCallback(String uid, String type, String command, String status, String json);
    }

    public interface LowPwerInterface {
        void LowPwerCallBack(String did, String cmd, String command, String content);
    }

    public interface DevicePlanInterface {
        /**
         * transCmdString fills the 21 plan arguments in order from the light_ or alarm_light_
         * keys, whatever the parameter names say, and fills the last argument from the plan_enable
         * key.
         */
        void DevicePlanInterfaceCallback(String did, String command, String type, String motion_push_plan1, String motion_push_plan2, String motion_push_plan3,
                                         String motion_push_plan4, String motion_push_plan5, String motion_push_plan6, String motion_push_plan7,
                                         String motion_push_plan8, String motion_push_plan9, String motion_push_plan10, String motion_push_plan11,
                                         String motion_push_plan12, String motion_push_plan13, String motion_push_plan14, String motion_push_plan15,
                                         String motion_push_plan16, String motion_push_plan17, String motion_push_plan18, String motion_push_plan19,
                                         String motion_push_plan20, String motion_push_plan21, String motion_push_enable);
    }

    public interface CloudAudioInterface {
        /**
         * AudioData calls this with PCM in the videobuf slot.
         */
        void CloudAudioCallback(String did, byte[] videobuf, int h264Data, int len, int width, int height, int time, int Streamid,
                                int nType, int originFrameLen);
    }

    public interface StopP2pLockAlarmInterface {
        void stopP2pAlarm();
    }

    /** 播放页：连接状态与视频帧。 */
    public interface PlayInterface {
        void callBackPPPPMsgNotifyData(String did, int type, int param);

        void callBackVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height);
    }
}
