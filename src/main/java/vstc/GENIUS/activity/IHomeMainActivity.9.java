package vstc.GENIUS.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import okhttp3.Request;
import org.json.JSONObject;

import vstc.GENIUS.BaseActivity;
import vstc.GENIUS.bean.CameraParamsBean;
import vstc.GENIUS.data.LocalCameraData;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.db.LoginTokenDB;
import vstc.GENIUS.dialog.CustomProgressDialog;
import vstc.GENIUS.fragment.MenuIndexFragment;
import vstc.GENIUS.mk.utils.ThreadPoolExecutorFactory;
import vstc.GENIUS.net.okhttp.BaseCallback;
import vstc.GENIUS.net.okhttp.OkHttpHelper;
import vstc.GENIUS.net.okhttp.ParamsForm;
import vstc.GENIUS.service.DoorBellCallBackInterface;
import vstc.GENIUS.service.NVSCameraListInterface;
import vstc.GENIUS.service.SensorListActivityAllDataInterface;
import vstc.GENIUS.service.UpdateInterface;
import vstc.GENIUS.service.ZigbeeInterface;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.utilss.SystemVer;
import vstc.GENIUS.widgets.ForcedLogoutDialog;
import vstc.GENIUS.widgets.recordsliderview.utils.MyDBUtils;

import vstc2.nativecaller.NativeCaller;

@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends BaseActivity implements
        View.OnClickListener, DoorBellCallBackInterface, AdapterView.OnItemClickListener,
        SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface, ZigbeeInterface,
        CustomProgressDialog.OnTimeOutListener {

    private LoginTokenDB loginDB;
    private String userid;
    private Context mContext;
    private String loginResultNew;
    private ArrayList<Fragment> fragList = new ArrayList<Fragment>();
    public static RefreshDeviceInterface mRefreshDevice;
    public ImageView ihmtb_rotate_iv;
    private Set<String> tags;
    public static RegisPushInterface regisPush;
    private boolean isAddNewCamera;
    protected Handler rHandler;

    private Handler AddCameraResult;
    private Handler TextHandler;
    Handler stopppppHandler;

    // 当摄像机信息发送修改时，接收该广播
    class CameraInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int option = intent.getIntExtra("camera_option", 0xffff);
            if (option != 0xffff) {
                if (option == 10) {//刷新
                    loginResultNew = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
                    LogTools.api("refresh all device key" + loginResultNew);
                    getDeviceListAgain(loginResultNew, userid);
                    return;
                }

                String name = intent.getStringExtra("camera_name");
                String did = intent.getStringExtra("cameraid");
                String pwd = intent.getStringExtra("camera_pwd");
                String user = "admin";
                if (did != null) {
                    if (option == 2) {
                        String push2 = intent.getStringExtra("camera_push2");
                        String strOldDID = intent.getStringExtra("camera_old_id");

                        String strIsPwdSuessce = null;
                        boolean isPwdSuessce = intent.getBooleanExtra("isPwdSuessce", false);
                        if (isPwdSuessce) {
                            strIsPwdSuessce = intent.getStringExtra("oldpwd");
                        }

                        final String oldPwd = strIsPwdSuessce;

                        boolean isUpdataSuccess2DB = UpdataCamera2db(strOldDID, name, did, user, pwd, "0", push2, "-1");
                        if (isUpdataSuccess2DB) {

                            boolean isUpdata = true;
                            LogTools.saveLog("camera_add", "home ：CameraInfoReceiver(修改设备名称) LocalCameraData UpdateCamera did=" + did + ", name=" + name);
                            isUpdata = LocalCameraData.UpdateCamera(strOldDID, name, did, user, pwd);
                            if (isUpdata) {
                                if (mRefreshDevice != null) {
                                    mRefreshDevice.refreshStatus(92);
                                }
                                NativeCaller.StopPPPP(did);
                                LogTools.saveLog("camera_add", "home-connect-startPPPP ：CameraInfoReceiver(修改设备名称) did=" + did + ", user=" + user);
                                startPPPP(did, "admin", pwd);
                                loginDB.open();
                                loginDB.insertNoInspectDid(did, 0);
                                loginDB.close();
                                LogTools.saveLog("camera_add", "home ：CameraInfoReceiver(修改设备名称) LocalCameraData updateCameraInfo did=" + did + ", name=" + name);
                                LocalCameraData.updateCameraInfo(did, name, pwd);
                                int modifyType = intent.getIntExtra("modify_device_type", 0);
                                LogTools.d("api", "IHomeMainActivity -- 修改设备类型：" + modifyType);
                                if (modifyType != 1) {
                                    final String pwd1 = pwd;
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                                            String rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", did, "name", name);
                                            OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/update", rParams, new BaseCallback() {
                                                @Override
                                                public void onFailure(Request request, Exception e) {
                                                    LogTools.d("api", "修改设备名称 -- onFailure");
                                                    AddCameraResult.sendEmptyMessage(6);
                                                }

                                                @Override
                                                public void onResponse(int code, String json) {
                                                    LogTools.d("api", "修改设备名称 -- onResponse -- code:" + code + ",json:" + json);
                                                    if (code != 200) {
                                                        AddCameraResult.sendEmptyMessage(6);
                                                        Message ms = rHandler.obtainMessage();
                                                        Bundle b = new Bundle();
                                                        b.putInt("code", code);
                                                        b.putString("json", json);
                                                        ms.setData(b);
                                                        ms.sendToTarget();
                                                    } else {
                                                        Message msg = TextHandler.obtainMessage();
                                                        Bundle bunde = new Bundle();
                                                        bunde.putString("did", did);
                                                        bunde.putString("pwd", pwd1);
                                                        bunde.putString("user", "admin");
                                                        if (isPwdSuessce) {
                                                            bunde.putString("oldPwd", oldPwd);
                                                        }
                                                        msg.obj = bunde;
                                                        msg.what = 2;
                                                        msg.sendToTarget();
                                                    }
                                                }
                                            });
                                        }
                                    }.start(); //修改设备名称
                                }
                            }
                        }
                    } else if (option == 5) {
                        UpdataCamera2db(did, name, did, user, pwd, "0", "2", "-1");

                        LogTools.saveLog("camera_add", "home ：CameraInfoReceiver(修改密码) LocalCameraData UpdateCamera and updateCameraInfo did=" + did + ", name=" + name);
                        LocalCameraData.UpdateCamera(did, name, did, user, pwd);
                        LocalCameraData.updateCameraInfo(did, name, pwd);
                        if (mRefreshDevice != null) {
                            mRefreshDevice.refreshStatus(94);
                        }
                        NativeCaller.StopPPPP(did);
                        LogTools.saveLog("camera_add", "home-connect-startPPPP ：CameraInfoReceiver(修改密码) did=" + did + ", user=" + user);
                        startPPPP(did, "admin", pwd);
                        loginDB.open();
                        loginDB.insertNoInspectDid(did, 0);
                        loginDB.close();
                        final String pwd1 = pwd;
                        new Thread() {
                            @Override
                            public void run() {
                                userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                                String rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", did, "DevPwd", pwd1);
                                LogTools.d("api", "修改设备密码 -- rParams");
                                OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/update", rParams, new BaseCallback() {

                                    @Override
                                    public void onFailure(Request request, Exception e) {

                                    }

                                    @Override
                                    public void onResponse(int code, String json) {
                                        LogTools.d("api", "修改设备密码 -- rParams" + code + json);
                                        if (code != 200) {
                                            Message msg = rHandler.obtainMessage();
                                            Bundle b = new Bundle();
                                            b.putInt("code", code);
                                            b.putString("json", json);
                                            msg.setData(b);
                                            msg.sendToTarget();
                                        }
                                    }
                                });
                            }
                        }.start();//修改设备密码
                    } else if (option == 1) {

                        final String did2 = did;
                        final String pwd1 = pwd;
                        final String name2 = name;
                        SimpleDateFormat formatInsertTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        String currentTime = formatInsertTime.format(System.currentTimeMillis());
                        MyDBUtils.getDbUtils(mContext).forInsertTime(did2, currentTime);

                        LogTools.d("wireless", "回到IHomeMainActivity--ADD_CAMERA" + currentTime + did2);
                        isAddNewCamera = true;
                        LogTools.saveLog("camera_add", "home ：CameraInfoReceiver(add) LocalCameraData newAddCamera did=" + did + ", name=" + name);
                        LocalCameraData.newAddCamera(did2);
                        LocalCameraData.newAddCamera(name, did, user, pwd);
                        if (mRefreshDevice != null) {
                            mRefreshDevice.refreshStatus(91);
                            mRefreshDevice.refreshStatus(96);
                        }


                        addCamera2db(name, did, user, pwd, "0", "0", "0", "-1");
                        LogTools.saveLog("camera_add", "home-connect-startPPPP ：CameraInfoReceiver(add) did=" + did + ", user=" + user);
                        startPPPP(did, "admin", pwd);
                        loginDB.open();
                        loginDB.insertNoInspectDid(did, 0);
                        loginDB.close();
                        tags.add(did);// did的集合
                        LocalCameraData.listItems.size();
                        boolean isAlarmCamera = SystemVer.isAlarmCamera(did, MySharedPreferenceUtil.getSystemVer(context, did));
                        if (isAlarmCamera) {
                            addCamera2db(name2, did2, user, pwd1, "0", "0", "1", "-1");
                        }
                        boolean supportAlarm = SystemVer.supportAlarm(did2, getSystemVer(did2));
                        if (supportAlarm) {
                            if (mRefreshDevice != null) {
                                mRefreshDevice.refreshStatus(102);
                            }
                            LocalCameraData.getCurrentLinkCamera(did2);
                        }
                        MyDBUtils.getDbUtils(mContext).addUid(mContext, did2);
                        new Thread() {
                            @Override
                            public void run() {
                                userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                                String model = MySharedPreferenceUtil.getModel(mContext, did2);
                                String rParams = ParamsForm.getAddDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, name2, did2, pwd1, "0", model);
                                LogTools.d("api", "添加摄像机：rParams");
                                OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/add", rParams, new BaseCallback() {
                                    @Override
                                    public void onFailure(Request request, Exception e) {
                                        LogTools.d("api", "添加摄像机 -- onFailure");
                                        AddCameraResult.sendEmptyMessage(6);
                                    }

                                    @Override
                                    public void onResponse(int code, String json) {
                                        LogTools.d("api", "添加摄像机 :code:" + code + ",json:" + json);
                                        Log.e("addccc", "*****" + json);
                                        switch (code) {
                                            case 200:
                                                AddCameraResult.sendEmptyMessage(0);
                                                try {
                                                    JSONObject obj = new JSONObject(json);
                                                    String mark = obj.optString("device_mark");
                                                    String time = obj.optString("activation_time");
                                                    MySharedPreferenceUtil.saveActivationTime(mContext, did2, time);
                                                    userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                                                    MySharedPreferenceUtil.saveDeviceMark(IHomeMainActivity.this, userid, mark);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            case 403:
                                                break;
                                            case 401://401 强制下线
                                                try {
                                                    JSONObject jsonObject = new JSONObject(json);
                                                    String client_name = jsonObject.getString("client_name");
                                                    String last_time = jsonObject.getString("last_time");
                                                    LogTools.d("force", "last_time:" + last_time);
                                                    ForcedLogoutDialog fd = new ForcedLogoutDialog(mContext);
                                                    fd.showDialog(last_time, client_name);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            default:
                                                //添加摄像机失败
                                                AddCameraResult.sendEmptyMessage(6);
                                                break;
                                        }
                                    }
                                });
                            }
                        }.start();//添加摄像机到后台
                        int count2 = LocalCameraData.listItems.size();
                        LogTools.d("IHomeMainActivity", "onActivityResult -- count:" + count2);
                        if (count2 != 0 && count2 != 1) {
                            ihmtb_rotate_iv.setVisibility(View.VISIBLE);
                            LogTools.d("indexRotate", "2902--VISIBLE");
                        } else {
                            ihmtb_rotate_iv.setVisibility(View.GONE);
                            LogTools.d("indexRotate", "2902--GONE");
                        }
                        for (int i = 0; i < count2; i++) {
                            NativeCaller.PPPPGetSystemParams((String) LocalCameraData.listItems.get(i).get("cameraid"), 13);
                        }
                    } else if (option == -1) {
                        final String did2 = did;
                        final String pwd1 = pwd;
                        final String name2 = name;
                        SimpleDateFormat formatInsertTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        String currentTime = formatInsertTime.format(System.currentTimeMillis());
                        MyDBUtils.getDbUtils(mContext).forInsertTime(did2, currentTime);

                        LogTools.d("wireless", "回到IHomeMainActivity--ADD_CAMERA" + currentTime + did2);
                        LogTools.saveLog("camera_add", "home ：CameraInfoReceiver(add and update) LocalCameraData newAddCamera time=" + currentTime + ", did=" + did);
                        isAddNewCamera = true;
                        LocalCameraData.newAddCamera(did2);
                        LocalCameraData.newAddCamera(name, did, user, pwd);
                        if (mRefreshDevice != null) {
                            mRefreshDevice.refreshStatus(91);
                            mRefreshDevice.refreshStatus(96);
                        }
                        LogTools.saveLog("camera_add", "home-connect-startPPPP ：CameraInfoReceiver(add and update) did=" + did + ", user=" + user);
                        startPPPP(did, "admin", pwd);
                        loginDB.open();
                        loginDB.insertNoInspectDid(did, 0);
                        loginDB.close();
                        tags.add(did);

                        boolean isAlarmCamera = SystemVer.isAlarmCamera(did, MySharedPreferenceUtil.getSystemVer(context, did));
                        if (isAlarmCamera) {
                            addCamera2db(name2, did2, user, pwd1, "0", "0", "1", "-1");
                        } else {
                            addCamera2db(name, did, user, pwd, "0", "0", "0", "-1");
                        }
                        boolean supportAlarm = SystemVer.supportAlarm(did2, getSystemVer(did2));
                        if (supportAlarm) {
                            if (mRefreshDevice != null) {
                                mRefreshDevice.refreshStatus(102);
                            }
                            LocalCameraData.getCurrentLinkCamera(did2);
                        }

                        ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    //延迟3S 在查一次状态 查下告警状态
                                    Thread.sleep(3000);
                                    ((MenuIndexFragment) fragList.get(1)).updateListStatusView(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    // 删除设备时，接收该广播
    public class MyDelBroadReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.setting.del")) {
                final String backDid = intent.getStringExtra("DID");
                CameraParamsBean bean = LocalCameraData.getCameraParams(backDid);
                String pwd = bean.getPwd();
                String cmd = "set_update_push_user.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd;
                NativeCaller.TransferMessage(backDid, cmd, 1);
                if (tags.contains(backDid)) {
                    tags.remove(backDid);
                }
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = stopppppHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = backDid;
                        msg.sendToTarget();
                    }
                }.start();//停止设备
                LocalCameraData.delCamera(backDid);
                int count = LocalCameraData.listItems.size();
                LogTools.d("IHomeMainActivity", "onActivityResult -- count:" + count);

                MyDBUtils.getDbUtils(mContext).deleteFromUid(backDid);

                if (count != 0 && count != 1) {
                    ihmtb_rotate_iv.setVisibility(View.VISIBLE);
                    LogTools.d("indexRotate", "2232--VISIBLE");
                } else {
                    ihmtb_rotate_iv.setVisibility(View.GONE);
                    LogTools.d("indexRotate", "2229--GONE");
                }
                if (mRefreshDevice != null) {
                    mRefreshDevice.refreshStatus(91);
                    mRefreshDevice.refreshStatus(100);
                }
                for (int i = 0; i < count; i++) {
                    NativeCaller.PPPPGetSystemParams((String) LocalCameraData.listItems
                            .get(i).get("cameraid"), 13);
                }
                getFirstUid();
            }
        }
    }

    public interface RefreshProtectInterface {
        void refreshProtectStatus(String did, int protect);
    }

    public interface RefreshDeviceInterface {
        void refreshStatus(int type);
    }

    public interface RegisPushInterface {
        void regisPush();
    }
}
