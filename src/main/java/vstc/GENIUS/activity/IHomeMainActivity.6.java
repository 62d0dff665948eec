package vstc.GENIUS.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import elle.home.shake.ShakeService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.GENIUS.BaseActivity;
import vstc.GENIUS.bean.affair.PushAffair;
import vstc.GENIUS.client.R;
import vstc.GENIUS.content.Custom;
import vstc.GENIUS.data.LocalCameraData;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.data.SensorDoorData;
import vstc.GENIUS.data.SharedFlowData;
import vstc.GENIUS.data.UpDataInfo;
import vstc.GENIUS.dialog.CustomProgressDialog;
import vstc.GENIUS.mk.cameraplay.CameraPlayActivity;
import vstc.GENIUS.mk.utils.CameraForceUpdateTools;
import vstc.GENIUS.mvp.helper.MsgDbHelper;
import vstc.GENIUS.net.WebData;
import vstc.GENIUS.push.DoorBellAlarmActivity;
import vstc.GENIUS.push.LockAlarmActivity;
import vstc.GENIUS.push.TakePicDoorBellPushActivity;
import vstc.GENIUS.receiver.AlarmInfoBroadCastReceiver;
import vstc.GENIUS.service.AutoService;
import vstc.GENIUS.service.BridgeService;
import vstc.GENIUS.service.DoorBellCallBackInterface;
import vstc.GENIUS.service.NVSCameraListInterface;
import vstc.GENIUS.service.SensorListActivityAllDataInterface;
import vstc.GENIUS.service.UpdateInterface;
import vstc.GENIUS.service.ZigbeeInterface;
import vstc.GENIUS.utils.AppUtils;
import vstc.GENIUS.utils.LinkCameraSound;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utils.MyStringUtils;
import vstc.GENIUS.utils.SmartHomeUtils;
import vstc.GENIUS.utils.StringUtils;
import vstc.GENIUS.utilss.DatabaseUtil;
import vstc.GENIUS.utilss.LanguageUtil;
import vstc.GENIUS.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends BaseActivity implements
        View.OnClickListener, DoorBellCallBackInterface, AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface, ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {
    private Context mContext;

    private CameraInfoReceiver receiver;
    private MyDelBroadReciver delreceiver;

    private exitAppBroadcast broadcast;
    private AlarmInfoBroadCastReceiver alarmreceiver;
    private ProgressDialog progressDialog;
    private String downloadurl = null;
    private int downlaodLength;
    private int fileLength;
    private ServiceConnection mConn;
    private ServiceConnection sConnection;
    private BridgeService mBridgeService;
    private ExecutorService pool;
    protected Handler rHandler;

    private Handler upDateDataHandler;

    public static RefreshDeviceInterface mRefreshDevice;

    private void showExitLoginDialog() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        });
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getResources().getString(R.string.exitlogin_again));
        builder.setPositiveButton(getResources().getString(R.string.str_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.str_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    private Handler getHandler;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Message msg = rHandler.obtainMessage();
        msg.what = 13;
        rHandler.sendMessageDelayed(msg, 500);
    }

    @Override
    public void onResume() {
        LogTools.print("生命周期：onResume");
        super.onResume();
        upDateDataHandler.sendEmptyMessage(1);
        if (getIntent().getSerializableExtra("affair")!=null) {
            LogTools.print("do have affair here");
            PushAffair affair = (PushAffair) getIntent().getSerializableExtra("affair");
            Intent i = new Intent(this, TakePicDoorBellPushActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("time", affair.getTime());
            i.putExtra("imgurl", affair.getImgurl());
            i.putExtra("uid", affair.getUid());
            startActivity(i);
        }else if (getIntent().getSerializableExtra("doorbell")!=null) {
            Intent i = new Intent(this, DoorBellAlarmActivity.class);
            i.putExtra("doorbell", getIntent().getSerializableExtra("doorbell"));
            startActivity(i);
        }else if (getIntent().getSerializableExtra("alarm")!=null) {
            Intent i = new Intent(this, LockAlarmActivity.class);
            i.putExtra("alarm", getIntent().getSerializableExtra("alarm"));
            startActivity(i);
        }
    }


    @Override
    public void onDestroy() {
        LogTools.print("生命周期：onDestroy");
        SmartHomeUtils.getInstance().destroy();
        mContext.unbindService(sConnection);
        Log.e("vst", " CameraGridActivity onDestroy() 1");
        isNeed = false;
        if (pool != null) {
            pool.shutdownNow();
        }
        LogTools.e("IHomeMainActivity", "onDestroy");
        SensorDoorData.sensordoorItems.clear();
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = null;

        if (mContext != null) {
            mContext.unregisterReceiver(delreceiver);
            mContext.unregisterReceiver(alarmreceiver);
            mContext.unregisterReceiver(receiver);
            mContext.unbindService(mConn);
        }
        if (mBridgeService != null) {
            mBridgeService.setUnBindDownloadService();
        }
        if (mBridgeService != null)
            mBridgeService.unbindSetNull("IHomeMainActivity");
        if (broadcast != null) {
            this.unregisterReceiver(broadcast);
        }
        Log.e("vst", " CameraGridActivity onDestroy() 1");
        Intent it = new Intent();
        it.setClass(this, BridgeService.class);
        stopService(it);
        stopService(new Intent(mContext, AutoService.class));
        stopService(new Intent(mContext, ShakeService.class));
        FreeJNI();
        MySharedPreferenceUtil.putBoolean(this, "isexit", false);
        cleanExternalCache(this);
        SharedFlowData.setSharedPreference3gFlowData(0, getApplicationContext());
        SharedFlowData.setSharedPreferencewifiFlowData(0, getApplicationContext());
        userUnbindService();
        super.onDestroy();
    }

    private void cleanExternalCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    private void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    private void FreeJNI() {
        LocalCameraData.clearAllData();
        NativeCaller.Free();
    }

    public void goPlayActivity(int pos, int isAlarm) {
        Map<String, Object> mapItem = LocalCameraData.listItems.get(pos);
        if (mapItem == null)
            return;
        int status = (Integer) mapItem.get("pppp_status");
        String name = (String) mapItem.get("camera_name");
        String did = (String) mapItem.get("cameraid");
        String user = (String) mapItem.get("camera_user");
        String pwd = (String) mapItem.get("camera_pwd");
        int p2pMode = (Integer) mapItem.get("camera_type");
        int type_zoom = (Integer) mapItem.get("camera_type_zoom");
        Intent in = new Intent(mContext, CameraPlayActivity.class);
        in.putExtra("camera_name", name);
        in.putExtra("cameraid", did);
        in.putExtra("camera_user", user);
        in.putExtra("camera_pwd", pwd);
        in.putExtra("isAlarm", isAlarm);
        in.putExtra("camera_type", p2pMode);
        in.putExtra("enterFlag", "play");
        in.putExtra("type_zoom", type_zoom);
        in.putExtra("position", "" + pos);
        in.putExtra("pppp_status", status);
        in.putExtra("listobj", LocalCameraData.listItems);
        startActivityForResult(in, 2);
    }

    public static boolean isNeed = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && data.hasExtra("DID")) {
            String backDid = data.getStringExtra("DID");
            LocalCameraData.delCamera(backDid);
            NativeCaller.StopPPPP(backDid);
            if (LocalCameraData.LowerPowerDevices.containsKey(backDid))
                LocalCameraData.LowerPowerDevices.remove(backDid);
            if (mRefreshDevice != null)
                mRefreshDevice.refreshStatus(3);
            if (LocalCameraData.listItems.size() == 0) {
                new MsgDbHelper(this).drapAllData();
            }
        }
    }

    private void saveUpdateVer(String ver) {
        SharedPreferences sp = mContext.getSharedPreferences("Localver",
                Context.MODE_PRIVATE);
        sp.edit().putString("ver", ver).commit();
    }

    private String getUpdateVer() {
        SharedPreferences sp = mContext.getSharedPreferences("Localver",
                Context.MODE_PRIVATE);
        String ver = sp.getString("ver", "0");
        return ver;
    }
    
    private void checkUpdateFormJson() {
        String path = WebData.update(Custom.apkupdate);
        if (null == path) {
            return;
        }

        String ver = null;
        String type = null;
        String download = null;
        String ms_cn = null;
        String ms_en = null;
        try {
            JSONObject jsonobj = new JSONObject(path);
            // 更新版本号
            ver = jsonobj.optString("version");
            // 新增的日期
            String date = jsonobj.optString("date");
            // 是否强制更新
            type = jsonobj.optString("type");
            // 下载的资源地址
            download = jsonobj.optString("Download");
            String hash = jsonobj.optString("hash");
            int versionCode = jsonobj.optInt("version_code");
            // 更新内容
            ms_cn = jsonobj.optString("ms_cn");
            ms_cn = StringUtils.decodeUnicode(ms_cn);

            // 更新内容
            if (LanguageUtil.isKRLanguage()) {
                ms_en = jsonobj.optString("ms_ko");
                ms_en = StringUtils.decodeUnicode(ms_en);
            } else if (LanguageUtil.isRueeLanguage()) {
                ms_en = jsonobj.optString("ms_ru");
                ms_en = StringUtils.decodeUnicode(ms_en);
            } else if (LanguageUtil.isRueeLanguage()) {
                ms_en = jsonobj.optString("ms_fr");
                ms_en = StringUtils.decodeUnicode(ms_en);
            } else if (LanguageUtil.isDeLanguage()) {
                ms_en = jsonobj.optString("ms_de");
            } else if (LanguageUtil.isEsLanguage()) {
                ms_en = jsonobj.optString("ms_es");
            } else if (LanguageUtil.isHkLanguage()) {
                ms_en = jsonobj.optString("ms_hk");
                ms_en = StringUtils.decodeUnicode(ms_en);
            } else if (LanguageUtil.isItLanguage()) {
                ms_en = jsonobj.optString("ms_it");
                ms_en = StringUtils.decodeUnicode(ms_en);
            } else if (LanguageUtil.isJaLanguage()) {
                ms_en = jsonobj.optString("ms_ja");
                ms_en = StringUtils.decodeUnicode(ms_en);
            } else if (LanguageUtil.isTWLanguage()) {
                ms_en = jsonobj.optString("ms_tw");
                ms_en = StringUtils.decodeUnicode(ms_en);
            } else {
                ms_en = jsonobj.optString("ms_en");
            }
            // 加入bean
            UpDataInfo.AddDate(ver, date, type, download, hash, ms_cn, ms_en, versionCode);
        } catch (JSONException e1) {
            e1.printStackTrace();
            return;
        }

        if (type != null && type.equals("0")) // 非强制更新
        {
            downloadurl = download;
            Message msg = new Message();
            msg.what = 2;
            Bundle b = new Bundle();
            if (LanguageUtil.isLunarSetting()) {
                b.putString("tip", ms_cn);
            } else {
                b.putString("tip", ms_en);
            }
            msg.setData(b);
            getHandler.sendMessage(msg);

        } else if (type != null && type.equals("1")) // 强制更新
        {
            downloadurl = download;
            if (CameraForceUpdateTools.judgeAppVersionUpdate(ver,
                    AppUtils.getVersionName(mContext))) {
                if (mRefreshDevice != null)
                    mRefreshDevice.refreshStatus(4);
            }

        }
    }

    private boolean isSDCardValid() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    private void downLoad(final String url) {
        progressDialog.show();
        new Thread() {
            public void run() {
                HttpClient http = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                try {
                    HttpResponse response = http.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    fileLength = (int) entity.getContentLength();
                    InputStream is = entity.getContent();
                    if (fileLength > 0 || is != null) {
                        File file = new File(Environment
                                .getExternalStorageDirectory().getPath(),
                                "update.apk");
                        FileOutputStream fos = new FileOutputStream(file);
                        byte[] buf = new byte[1024 * 1024];
                        int ch = -1;
                        long count = 0;
                        downlaodLength = 0;
                        send(0);
                        while ((ch = is.read(buf)) != -1) {
                            fos.write(buf, 0, ch);
                            count += ch;
                            downlaodLength = (int) ((count * 100) / fileLength);
                            send(1);
                            if (length > 0) {
                            }
                        }
                        fos.flush();
                        if (fos != null) {
                            fos.close();
                        }
                        down();
                    } else {
                        send(3);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    Handler downhandler;


    void down() {
        downhandler.post(new Runnable() {
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                    Toast.makeText(mContext,
                            getResources().getText(R.string.downloadinstall), 1)
                            .show();
                }
                update();
            }
        });
    }

    void update() {
        Log.d("IHomeMainActivity", "------------下载完之后安装");
        File file = new File(Environment.getExternalStorageDirectory()
                .getPath(), "update.apk");
        if (file.exists() && file.length() > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            Toast.makeText(mContext,
                    getResources().getText(R.string.install_fail), 1).show();
        }
        finish();
    }

    private void send(int i) {
        Message msg = new Message();
        msg.what = i;
        downhandler.sendMessage(msg);
    }

    private Handler SensorStatusHandler;

    public void setSensorStatus(String did, String resultPbuf) {
        Log.i("IHomeMainActivity", "CameraGridActivity 传感器状态返回:"
                + resultPbuf + "--did======" + did);
        String armsetstatus = MyStringUtils.spitValue(resultPbuf,
                "armsetstatus=");
        int isArming = Integer.valueOf(armsetstatus);
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("did", did);
        b.putInt("isArming", isArming);
        msg.setData(b);
        SensorStatusHandler.sendMessage(msg);
    }

    MediaPlayer sensorMediaPlayer;
    private int currentVolume;
    private AudioManager mAudioManager;

    public void changeCameraSensorStatus(String did, int sensoraction,
                                         boolean isPlay) {
        int isArming = -1;
        if (sensoraction == 5) {
            isArming = 1;
            if (isPlay) {
                PlaySound(1, 0);
                MediaPlayerHandler.sendEmptyMessage(2);
            }
        } else if (sensoraction == 6) {
            isArming = 0;
            if (isPlay) {
                PlaySound(0, 0);
                MediaPlayerHandler.sendEmptyMessage(2);
            }
        }
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("did", did);
        b.putInt("isArming", isArming);
        msg.setData(b);
        SensorStatusHandler.sendMessage(msg);
    }

    private void PlaySound(int id, int count) {
        int resId = -1;
        switch (id) {
            case 0:
                isZh();
                break;
            case 1:
                isZh();
                break;
            case 2:
                resId = R.raw.sensor_alarm;
                break;

            default:

                break;
        }

        if (resId == -1) {
            return;
        }
        LinkCameraSound.getInstance().playSound(resId, count, mContext);
    }


    public Handler MediaPlayerHandler;

    public void sensorAlarmSound(int id) {
        if (id == 1 && sensorMediaPlayer == null) {
            mAudioManager = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
            currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mAudioManager
                    .setStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            mAudioManager
                                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

            sensorMediaPlayer = MediaPlayer.create(mContext,
                    R.raw.sensor_alarm);
            sensorMediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
            sensorMediaPlayer.setLooping(true);
            sensorMediaPlayer.start();
        }
        try {
            if (id == 2 && sensorMediaPlayer != null) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                sensorMediaPlayer.stop();
                sensorMediaPlayer.prepareAsync();
                sensorMediaPlayer.release();
                sensorMediaPlayer = null;
            }
        } catch (Exception e) {

        }
    }


    public void changetCameraLowbatStatus(String did, String name, int headcmd, int selfcmd, int linkpreset, int sensortype, int sensoraction, int channel, int sensorid1, int sensorid2, int sensorid3, boolean isPlay) {

    }


    private DatabaseUtil dbUtil;

    private void getCameraPwd(String did) {
        dbUtil.open();
        Cursor cursor = dbUtil.getPwdCamera();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String strDID = cursor.getString(0);
                String pwd = cursor.getString(1);

                if (did.equals(strDID)) {
                    NativeCaller.TransferMessage(did, "snapshot.cgi?&res=1&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
                }
            }
        }
        cursor.close();
        dbUtil.close();
    }


    private void takePicture(final Bitmap bmp, final String did) {
        new Thread() {
            public void run() {
                savePicToSDcard(bmp, did);
            }
        }.start();
    }
}
