/*
 * Shows the signed-in user's profile (avatar, nickname, account) and offers nickname edit,
 * password change, avatar change and logout. onCreate binds the views, reads every profile value
 * from the launching Intent, then wires the click listeners. An avatar change is a chain of
 * activity results: camera (request 1) or gallery (request 2), then crop (request 3). The crop
 * writes to a per-account cache file whose Uri comes from getUrl, and that file is uploaded to
 * Qiniu with a token the server issues. Network callbacks report through rHandler message codes,
 * which close the loading dialog and then refresh the avatar or show an error. Logout posts to the
 * server and, on success, wipes local device, preference, push and message data through a
 * single-thread runner.
 */
package vstc.GENIUS.activity.user;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import elle.home.database.OneDev;

import java.io.File;

import okhttp3.Request;

import org.json.JSONObject;

import vstc.GENIUS.GlobalActivity;
import vstc.GENIUS.able.ExitLoginCallBack;
import vstc.GENIUS.client.R;
import vstc.GENIUS.content.Custom;
import vstc.GENIUS.data.LocalCameraData;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.mk.utils.CameraToos;
import vstc.GENIUS.mvp.helper.MsgDbHelper;
import vstc.GENIUS.net.okhttp.BaseCallback;
import vstc.GENIUS.net.okhttp.OkHttpHelper;
import vstc.GENIUS.net.okhttp.ParamsForm;
import vstc.GENIUS.net.okhttp.UploadConfig;
import vstc.GENIUS.push.console.PushConsoleManager;
import vstc.GENIUS.service.BridgeService;
import vstc.GENIUS.utils.EncryptionUtils;
import vstc.GENIUS.utils.FileUtils;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utils.ScreenUtils;
import vstc.GENIUS.utils.StringUtils;
import vstc.GENIUS.utils.ThreadUtils;
import vstc.GENIUS.utils.ToastUtils;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.utilss.UserInfo;
import vstc.GENIUS.widgets.CircleImageView;
import vstc.GENIUS.widgets.ForcedLogoutDialog;
import vstc.GENIUS.widgets.common.ExitLoginDialog;
import vstc.GENIUS.widgets.common.LoadingDialog;
import vstc.GENIUS.widgets.common.SeparateSwitchOperateDialog;
import vstc.GENIUS.widgets.common.SwitchOperateDialog;

public class PrivateInfoActivity extends GlobalActivity implements View.OnClickListener {


    /**
     * Log tag for the LogTools calls in this activity; the network callbacks log under "api"
     * instead.
     */
    private static final String TAG = "PrivateInfoActivity";
    private Context mContext;
    private ImageView api_back_iv;//返回
    private TextView api_nickname_tv;
    private ImageView api_nickname_right_iv;
    private TextView api_account_tv;
    private CircleImageView api_circle_iv;
    private Button api_exitLogin_btn;
    private RelativeLayout api_nickname_relative;
    private RelativeLayout api_editpwd_relative;
    private RelativeLayout api_touxiang_relative;
    private ExitLoginDialog exitLoginDialog;
    private LoadingDialog loadingDialog;
    private SeparateSwitchOperateDialog separateSwitchOperateDialog;
    /**
     * Filled from the "userInfo" Serializable extra and may be null; the nickname row opens its
     * editor only when it is non-null.
     */
    private UserInfo userInfo = null;

    /**
     * Shown in the account row instead of accountName when login_mark is true.
     */
    private String name;
    private String avatar;
    //以下为退出登录数据
    private String realname;
    /**
     * Also names the per-account avatar cache file that FileUtils.getUserHeadCache resolves, so
     * every read, write and delete of the avatar goes through it.
     */
    private String accountName;
    private String userid;
    private String authkey;
    private String loginType;
    private String qqImageUrl;
    private String sinaImageUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps must stay in this order: initValues fills views found by initViews and creates
        // the dialogs that initListener attaches callbacks to, so swapping them would touch null
        // fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_info);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        api_back_iv = (ImageView) findViewById(R.id.api_back_iv);
        api_nickname_tv = (TextView) findViewById(R.id.api_nickname_tv);
        api_nickname_right_iv = (ImageView) findViewById(R.id.api_nickname_right_iv);
        api_account_tv = (TextView) findViewById(R.id.api_account_tv);
        api_circle_iv = (CircleImageView) findViewById(R.id.api_circle_iv);
        api_exitLogin_btn = (Button) findViewById(R.id.api_exitLogin_btn);
        api_exitLogin_btn = (Button) findViewById(R.id.api_exitLogin_btn);
        api_nickname_relative = (RelativeLayout) findViewById(R.id.api_nickname_relative);
        api_editpwd_relative = (RelativeLayout) findViewById(R.id.api_editpwd_relative);
        api_touxiang_relative = (RelativeLayout) findViewById(R.id.api_touxiang_relative);
    }

    /**
     * Creates the three dialogs, copies the profile extras into fields, then picks the avatar
     * source by loginType. "vstarcam" prefers the local cache file over the avatar URL, while "qq"
     * and "sina" use their own image URLs. The loginType extra must be present, because equals is
     * called on it directly.
     */
    private void initValues() {
        exitLoginDialog = new ExitLoginDialog(mContext);
        loadingDialog = new LoadingDialog(mContext);
        separateSwitchOperateDialog = new SeparateSwitchOperateDialog(mContext);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        avatar = intent.getStringExtra("avatar");
        realname = intent.getStringExtra("realname");
        accountName = intent.getStringExtra("accountName");
        userid = intent.getStringExtra("userid");
        authkey = intent.getStringExtra("authkey");
        loginType = intent.getStringExtra("loginType");
        qqImageUrl = intent.getStringExtra("qqImageUrl");
        sinaImageUrl = intent.getStringExtra("sinaImageUrl");
        userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
        LogTools.d(TAG, "用户头像：" + avatar + ",用户昵称：" + realname + ",用户登录帐号：" + accountName + ",userid:" + userid + ",loginType:" + loginType);
        if (userInfo != null) {
            LogTools.d(TAG, "userInfo:" + userInfo.toString());
        } else {
            LogTools.d(TAG, "userInfo为空了");
        }


        if (loginType.equals("vstarcam")) {//自己平台用户
            //头像
            File uHeadFile = FileUtils.getUserHeadCache(mContext, accountName);
            // A head file left by an earlier crop takes precedence; the avatar URL is used only
            // when that file is absent and avatar is non-empty, otherwise the view keeps its
            // layout image.
            if (uHeadFile.exists()) {
                loaderImage("file://" + uHeadFile.getAbsolutePath());
            } else {
                if (!StringUtils.isEmpty(avatar)) {
                    loaderImage(avatar);
                }
            }
        } else if (loginType.equals("qq")) {//qq平台用户
            loaderImage(qqImageUrl);
        } else if (loginType.equals("sina")) {//微博平台用户
            loaderImage(sinaImageUrl);
        }


        //昵称
        if (!StringUtils.isEmpty(realname)) {
            api_nickname_tv.setText(realname);
        } else {
            // With an empty or null realname, the row shows a string resource instead of a blank.
            api_nickname_tv.setText(R.string.camera_main_start_pwd_notset);
        }
        //账号
        api_account_tv.setText(accountName);

        //如果是登录的状态
        boolean login = MySharedPreferenceUtil.getBoolean(this, "login_mark", false);
        if (login) {
            api_touxiang_relative.setEnabled(false);
            api_nickname_right_iv.setVisibility(View.GONE);
            api_nickname_relative.setEnabled(false);
            api_nickname_tv.setText(accountName);
            // The nickname text fills its parent with a 15dp right margin and right-aligned text,
            // taking the space of the arrow icon hidden above; dipConvertPx turns the 15dp into
            // pixels for the screen density.
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            api_nickname_tv.setGravity(Gravity.RIGHT | Gravity.CENTER);
            rl.rightMargin = ScreenUtils.dipConvertPx(mContext, 15);
            api_nickname_tv.setLayoutParams(rl);
            api_account_tv.setText(name);
            api_editpwd_relative.setVisibility(View.GONE);
        }
    }

    /**
     * All five clickable views route to this activity's onClick.
     */
    private void initListener() {
        api_back_iv.setOnClickListener(this);
        api_nickname_relative.setOnClickListener(this);
        api_editpwd_relative.setOnClickListener(this);
        api_exitLogin_btn.setOnClickListener(this);
        api_touxiang_relative.setOnClickListener(this);

        //退出登录对话框
        exitLoginDialog.setExitLoginCallback(new ExitLoginCallBack() {// 是否退出登录
            @Override
            public void exitLogin(int clickType, int mode) {
                // Only clickType 2 starts the logout request; any other value, and the mode
                // argument, are ignored, so the dialog just closes.
                if (clickType == 2) {
                    loadingDialog.showDialog();
                    doExit();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids without a case are ignored.
        switch (v.getId()) {
            case R.id.api_back_iv:
                finish();
                break;
            case R.id.api_nickname_relative://改昵称
                // The editor returns through onActivityResult with request code 1002, which shows
                // the new name without reloading anything else.
                if (userInfo != null) {
                    Intent intentname = new Intent(this, ModifyNickNameActivity.class);
                    intentname.putExtra("realname", realname);
                    startActivityForResult(intentname, 1002);
                }
                break;
            case R.id.api_touxiang_relative://改头像
                //选择拍照或相册
                separateSwitchOperateDialog.showDialog(2, "0", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag().equals("1")) {
                            // The camera opens only when reqPermission("custom_camera_mix")
                            // returns false; when it returns true, this click does nothing more.
                            if (!reqPermission("custom_camera_mix")) {
                                cameraSwitch(true);
                            }
                        } else if (v.getTag().equals("2")) {
                            cameraSwitch(false);
                        }
                    }
                });
                break;
            case R.id.api_editpwd_relative://修改密码
                Intent modifypwdIntent = new Intent(mContext, ModifyAccountPwdActivity.class);
                startActivity(modifypwdIntent);
                break;
            case R.id.api_exitLogin_btn://退出登录
                // Shows the confirm dialog and, in the same click, calls
                // CameraToos.postCameraMessage, whatever the user then chooses.
                exitLoginDialog.showDialog(1);
                CameraToos.postCameraMessage(this);
                break;
        }
    }

    //选择相机或手机相册
    protected void cameraSwitch(boolean isCamera) {
        //删除原先本地的图片
        File uHeadFile = FileUtils.getUserHeadCache(mContext, accountName);
        // The old cache file is deleted before either flow starts, so a cancelled pick leaves no
        // stale image for initValues to load next time.
        uHeadFile.delete();
        if (isCamera) {
            // The camera writes the full picture to getUrl's Uri and returns no image data, so
            // request 1 in onActivityResult reads that same Uri back.
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            Uri url = getUrl(mContext, accountName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, url);
            startActivityForResult(intent, 1);
        } else {
            // The gallery picker returns the chosen image's Uri in the result Intent under request
            // code 2.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 2);
        }
    }

    /**退出登录**/
    private final int EXIT_LOGIN_FAILURE = 1005;
    private final int EXIT_LOGIN_SUCCESS = 1006;
    private final int STOP_DIALOG = 1007;
    private final int UPLOAD_HEADIMAGE_FAILURE = 1008;
    private final int UPLOAD_HEADIMAGE_SUCCESS = 1009;

    /**
     * Built in a field initializer while the activity is constructed, so it is bound to the main
     * looper and handleMessage runs on the UI thread. Background callbacks post here to touch
     * dialogs and views. Every case closes the loading dialog, and the two failure codes also show
     * a toast.
     */
    Handler rHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EXIT_LOGIN_FAILURE:
                    loadingDialog.cancelDialog();
                    ToastUtils.showToast(mContext, getString(R.string.net_connection_faile));
                    break;
                case EXIT_LOGIN_SUCCESS:
                    loadingDialog.cancelDialog();
                    break;
                case STOP_DIALOG:
                    loadingDialog.cancelDialog();
                    break;
                case UPLOAD_HEADIMAGE_FAILURE:
                    loadingDialog.cancelDialog();
                    ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                    break;
                case UPLOAD_HEADIMAGE_SUCCESS:
                    loadingDialog.cancelDialog();
                    File uHeadFile = FileUtils.getUserHeadCache(mContext, accountName);
                    loaderImage("file://" + uHeadFile.getAbsolutePath());
                    break;
            }
        }

        ;
    };

    /**
     * 退出登录
     */
    private void doExit() {
        String rParams = ParamsForm.getExitLoginParams(userid, authkey);
        LogTools.d("api", "退出登录参数 -- rParams:" + rParams);
        OkHttpHelper.getInstance().post("https://api.service.example/logout", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "退出登录：onFailure");
                rHandler.sendEmptyMessage(EXIT_LOGIN_FAILURE);
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d("api", "退出登录：code" + code + ",json" + json);
                // The empty branch is intended to reach the shared success and cleanup code after
                // the if chain.
                if (code == 200) {
                } else if (code == 401) {
                    rHandler.sendEmptyMessage(STOP_DIALOG);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String client_name = jsonObject.getString("client_name");
                        String last_time = jsonObject.getString("last_time");
                        // getDeviceInfo identifies this device, so a match means the session
                        // belongs to this device and cleanup continues.
                        if (!client_name.equals(LoginData.getDeviceInfo(mContext))) {//判断异地登陆还是本地登陆
                            new ForcedLogoutDialog(mContext)
                                    .showDialog(last_time, client_name);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (code == 601) {
                    rHandler.sendEmptyMessage(STOP_DIALOG);
                    (new SwitchOperateDialog(mContext)).showDialog(1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//设备失效,退出登陆
                            //清空本地数据库
                            OneDev one = new OneDev();
                            one.delFromDatabaseAll(mContext);//清空本地数据苦
                            BridgeService.SignOut(mContext,true);
                        }
                    });
                    // The 601 path skips the success message and full cleanup; only the confirm
                    // click clears the device table and signs out.
                    return;
                } else {
                    rHandler.sendEmptyMessage(EXIT_LOGIN_FAILURE);
                    return;
                }
                // Closes the loading dialog first, then hands the local wipe to ThreadUtils'
                // single-thread runner.
                rHandler.sendEmptyMessage(EXIT_LOGIN_SUCCESS);
                ThreadUtils.getIns().runSingleThread(new Runnable() {
                    @Override
                    public void run() {
                        //清除本地数据
                        OneDev one = new OneDev();
                        one.delFromDatabaseAll(mContext);//清空本地数据苦
                        // Also drops the in-memory low-power device list, which the database
                        // delete above does not touch.
                        LocalCameraData.LowerPowerDevices.clear();
                        // Both preference files are fully cleared; commit writes synchronously and
                        // returns once the data is on disk.
                        SharedPreferences mPer = mContext.getSharedPreferences("userdata", MODE_PRIVATE);
                        SharedPreferences.Editor editor = mPer.edit();
                        editor.clear(); //删除所有数据
                        editor.commit();
                        SharedPreferences mPers = mContext.getSharedPreferences("meaagsebacksave", MODE_PRIVATE);
                        SharedPreferences.Editor editors = mPers.edit();
                        editors.clear(); //删除所有数据
                        editors.commit();
                        // Resets the Custom.firstUID flag to false before signing out and stopping
                        // push.
                        MySharedPreferenceUtil.putBoolean(mContext, Custom.firstUID, false);
                        BridgeService.SignOut(mContext,true);
                        PushConsoleManager.getInstance().exitPush();//退出推送

                        MsgDbHelper helper = new MsgDbHelper(mContext);
                        helper.drapAllData();//清空所有的本地通知数据
                    }
                });
            }
        });
    }


    /**
     * 加载图片
     */
    private void loaderImage(String url) {
        // Both ImageLoader caches are cleared on every call, so loading the same cache-file URI
        // again shows the new picture instead of a cached bitmap.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiscCache();
        try {
            ImageLoader.getInstance().displayImage(url, api_circle_iv);
        } catch (Exception e) {
            // Falls back to the default avatar only when displayImage throws synchronously; load
            // errors reported later do not reach this catch.
            api_circle_iv.setImageResource(R.drawable.default_set_ac);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK.
        boolean isResultOk = -1 == resultCode;
        switch (requestCode) {
            // The gallery branch checks only that data is non-null, then crops the picked image
            // into the cache Uri.
            case 2:// 激活相册程序
                Uri savUri = getUrl(mContext, accountName);
                if (data != null) {
                    startPhotoZoom(data.getData(), savUri);
                }
                break;
            case 1:
                Uri saveUri = getUrl(mContext, accountName);
                // The camera branch crops its own output in place, using the cache Uri as both
                // source and target.
                if (isResultOk) {
                    startPhotoZoom(saveUri, saveUri);
                }
                break;
            case 3:// 启动裁剪程序
                // The crop output is already in the cache file, because startPhotoZoom sets
                // return-data to false. The data check only confirms that a result Intent came
                // back.
                if (isResultOk && data != null) {
                    loadingDialog.showDialog();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //获取七牛上传token
                            String rParams = ParamsForm.getUploadHeadPhotoParams(userid, authkey);
                            LogTools.d("api", "上传头像--rParams:" + rParams);
                            OkHttpHelper.getInstance().post("https://api.service.example/avatar/token", rParams, new BaseCallback() {
                                @Override
                                public void onFailure(Request request, Exception e) {
                                    LogTools.d("api", "上传头像--onFailure");
                                    File uHeadFile = FileUtils.getUserHeadCache(mContext, accountName);
                                    uHeadFile.delete();
                                    rHandler.sendEmptyMessage(UPLOAD_HEADIMAGE_FAILURE);
                                }

                                @Override
                                public void onResponse(int code, String json) {
                                    LogTools.d("api", "上传头像-- code:" + code + ",json:" + json);
                                    if (code == 200) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            final String uptoken = jsonObject.getString("token");//获得七牛token
                                            //用md5加密
                                            String fileName = EncryptionUtils.MD5(userid) + ".jpg";
                                            // FileUtils.scal takes the cache Uri and returns the
                                            // File that is uploaded.
                                            File scal = FileUtils.scal(getUrl(mContext, accountName));
                                            UploadManager uploadManager = new UploadManager(UploadConfig.get());
                                            uploadManager.put(scal, fileName, uptoken, new UpCompletionHandler() {
                                                @Override
                                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                                    LogTools.d("api", "qiniu -- code:" + info.statusCode + ",info.String:" + info.toString() + ",key:" + key);
                                                    //res包含hash、key
                                                    if (info.isOK()) {
                                                        rHandler.sendEmptyMessage(UPLOAD_HEADIMAGE_SUCCESS);
                                                    } else {
                                                        File uHeadFile = FileUtils.getUserHeadCache(mContext, accountName);
                                                        uHeadFile.delete();
                                                        rHandler.sendEmptyMessage(UPLOAD_HEADIMAGE_FAILURE);
                                                    }
                                                }
                                            }, null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            File uHeadFile = FileUtils.getUserHeadCache(mContext, accountName);
                                            uHeadFile.delete();
                                            rHandler.sendEmptyMessage(UPLOAD_HEADIMAGE_FAILURE);
                                        }
                                    } else if (code == 401) {
                                        rHandler.sendEmptyMessage(STOP_DIALOG);
                                        File uHeadFile = FileUtils.getUserHeadCache(mContext, accountName);
                                        uHeadFile.delete();
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            String client_name = "";
                                            if (jsonObject.has("client_name")) {
                                                client_name = jsonObject.getString("client_name");
                                            }
                                            String last_time = jsonObject.getString("last_time");
                                            LogTools.d("api", "被迫下线：client_name：" + client_name + ",last_time:" + last_time);
                                            new ForcedLogoutDialog(mContext)
                                                    .showDialog(last_time, client_name);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (code == 601) {
                                        rHandler.sendEmptyMessage(STOP_DIALOG);
                                        File uHeadFile = FileUtils.getUserHeadCache(mContext, accountName);
                                        uHeadFile.delete();
                                        (new SwitchOperateDialog(mContext)).showDialog(1, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {//设备失效,退出登陆
                                                //清空本地数据库
                                                OneDev one = new OneDev();
                                                one.delFromDatabaseAll(mContext);//清空本地数据苦
                                                BridgeService.SignOut(mContext,true);
                                            }
                                        });
                                    } else {
                                        // Any other status code deletes the cache file and posts
                                        // the upload failure toast.
                                        File uHeadFile = FileUtils.getUserHeadCache(mContext, accountName);
                                        uHeadFile.delete();
                                        rHandler.sendEmptyMessage(UPLOAD_HEADIMAGE_FAILURE);
                                        return;
                                    }
                                }
                            });
                        }
                    }).start();
                }
                break;
            case 1002://修改名字的请求码
                // The nickname editor returns the new name under the "name" extra. A RESULT_OK
                // return is expected to carry a data Intent.
                if (isResultOk) {
                    String nickname = data.getStringExtra("name");
                    api_nickname_tv.setText(nickname);
                }
                break;
        }
    }

    //裁切图片
    public void startPhotoZoom(Uri uri, Uri saveUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 此处要用于返回的图片进行压缩
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // The 1:1 aspect ratio above, together with outputX and outputY of 170, gives a square
        // 170x170 avatar; scale and scaleUpIfNeeded let smaller picks be enlarged to that size.
        intent.putExtra("outputX", 170);
        intent.putExtra("outputY", 170);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
        startActivityForResult(intent, 3);
    }

    //获取本地图片url路径
    private Uri getUrl(Context mContext, String fName) {
        File uHeadFile = FileUtils.getUserHeadCache(mContext, fName);
        Uri url;
        if (Build.VERSION.SDK_INT >= 24) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, uHeadFile.getAbsolutePath());
            url = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            url = Uri.fromFile(uHeadFile);
        }
        return url;
    }

}
