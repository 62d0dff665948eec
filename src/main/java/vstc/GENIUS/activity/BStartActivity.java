/*
 * Splash screen that starts native and push setup, then either shows a stored full-screen advert
 * for a few seconds or goes straight on to the next screen. onCreate initialises push, the native
 * library and the locale, starts a background service, and calls setStartImge. setStartImge checks
 * permissions, the advert's display window, its file and the login type. A Timer counts the advert
 * down and calls skip, which posts a message to mHandler. The handler opens either the home screen
 * with stored credentials or the login screen, forwarding push extras, and finishes this activity;
 * tapping the advert opens its link instead, and skip runs when that screen returns.
 */
package vstc.GENIUS.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import vstc.GENIUS.client.R;
import vstc.GENIUS.content.ContentCommon;
import vstc.GENIUS.content.Custom;
import vstc.GENIUS.data.InitP2PServer;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.mk.devicesetting.WebActivity;
import vstc.GENIUS.permissions.PublicPermissionActivity;
import vstc.GENIUS.push.strategy.StrategyConfig;
import vstc.GENIUS.service.BridgeService;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utilss.LanguageUtil;
import vstc.GENIUS.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

public class BStartActivity extends PublicPermissionActivity implements View.OnClickListener {


    private String name, pwd;

    /**
     * Total advert time in milliseconds, lowered to 2000 when the advert has no http link; with
     * the counter starting at 1000 and each tick adding 1000, the default gives four one-second
     * ticks before skip.
     */
    private int advertisement_time_sum = 5000;
    private final int ADVERTISEMENT_TIME_PERIOD = 1000;
    private Handler mHandler;// 登录操作
    private Timer advertTimer;
    private TextView advertTimerText;
    private TimerTask advertTimerTask;

    /**
     * Static flags: startApp is set in onCreate and haveAdvert when the advert image is shown;
     * nothing in this class reads them back.
     */
    public static boolean startApp = false;
    public static boolean haveAdvert = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
        }
        startApp = true;
        // Compares two literals, so push setup always runs here.
        if ("GENIUS".equalsIgnoreCase("genius")) {
            StrategyConfig.getInstance().initPush(BStartActivity.this);
        }
        // Native init and the locale choice happen before the service starts and before the advert
        // logic runs.
        startin();
        InitP2PServer.startin(0);
        Intent it = new Intent(this, BridgeService.class);
        startService(it);
        setStartImge();
    }

    private void skip() {
        // Picks the next screen by stored login type: for the one type checked, the stored user
        // name and password are read and message 2 triggers automatic login; any other type sends
        // message 1 for the login screen. Messages go through mHandler so the activity switch runs
        // on the handler's looper even when skip is called from the timer thread.
        if (LoginData.getLoginType(BStartActivity.this).equals("vstarcam")) {
            name = LoginData.getUserInfoPwdShare(BStartActivity.this,
                    "username");
            pwd = LoginData.getUserInfoPwdShare(BStartActivity.this, "userpwd");
            Message msg = mHandler.obtainMessage();
            msg.what = 2;
            msg.sendToTarget();
        } else {
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            msg.sendToTarget();
        }
        // When a lock password is stored, start_home is set to true; this class only writes the
        // flag.
        if (MySharedPreferenceUtil.getString(BStartActivity.this, "lock_pwd", null) != null) {
            MySharedPreferenceUtil.putBoolean(BStartActivity.this, "start_home", true);
        }
    }


    private void setStartImge() {
        // Returns early while permissions are being requested; reqSuccess then goes straight to
        // skip without showing the advert, and reqFail closes the screen.
        if (requestStoragePhone(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}))
            return;
        try {
            boolean isLogined = LoginData.getLoginType(BStartActivity.this).equals("vstarcam");
            String advertisementDisplatTimeS = MySharedPreferenceUtil.getMqttPushInformation(BStartActivity.this, "mqtt_push_start_img_display_time");
            boolean isDispayTime = true;
            // The window string is expected as start ~ end, each in yyyy-MM-dd HH:mm:ss; without a
            // '~', indexOf gives -1 and substring throws, which the catch turns into skip. A null
            // or empty string means no window, so the advert may show at any time.
            if(advertisementDisplatTimeS != null && !advertisementDisplatTimeS.equals("")) {
                String advertisementDisplatTimeUpS = advertisementDisplatTimeS.substring(0,advertisementDisplatTimeS.indexOf("~")).trim();
                String advertisementDisplatTimeDownS = advertisementDisplatTimeS.substring(advertisementDisplatTimeS.indexOf("~") + 1).trim();
                SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date advertisementDisplatTimeUpD = sp.parse(advertisementDisplatTimeUpS);
                Date advertisementDisplatTimeDownD = sp.parse(advertisementDisplatTimeDownS);
                //获取系统当前时间
                Date nowD = new Date(System.currentTimeMillis());
                // Both bounds are exclusive: a current time equal to the start or the end hides
                // the advert.
                isDispayTime = (nowD.after(advertisementDisplatTimeUpD) && nowD.before(advertisementDisplatTimeDownD));
            }
            String pushLink = MySharedPreferenceUtil.getMqttPushInformation(BStartActivity.this, "mqtt_push_start_link");
            String imagefilepath = Environment.getExternalStorageDirectory().getPath() + "/eye4/push/advertisement.jpg";
            ImageView appStartImageView = (ImageView) this.findViewById(R.id.advertisement_img);
            final File file = new File(imagefilepath);
            // The advert appears only when the file exists, the time window allows it and the
            // stored login type is the auto-login one; otherwise skip runs at once.
            if (file.exists() && isDispayTime && isLogined ) {
                haveAdvert = true;
                Bitmap bm = BitmapFactory.decodeFile(imagefilepath);
                // 直接显示bitmap
                appStartImageView.setBackground(new BitmapDrawable(bm));
                appStartImageView.setVisibility(View.VISIBLE);
                // Only a link starting with http makes the image clickable and shows the countdown
                // text, which starts at 4; one second later the first tick shows (5000 - 2000) /
                // 1000 = 3.
                if (pushLink != null && pushLink.startsWith("http")) {
                    String timerText = String.format(this.getResources().getString(R.string.start_advert_skip_time), "4");
                    advertTimerText = (TextView) this.findViewById(R.id.advert_time);
                    advertTimerText.setText(timerText);
                    advertTimerText.setVisibility(View.VISIBLE);
                    appStartImageView.setOnClickListener(this);
                } else {
                    // Without a link, the first tick (countTime 2000) already reaches the total,
                    // so the advert stays about one second and advertTimerText, left null here, is
                    // never touched.
                    advertisement_time_sum = 2000;
                }
                ImageLoader.getInstance().displayImage("file://" + imagefilepath, appStartImageView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // The file is deleted after display only when the window string is exactly
                        // empty; a null string keeps it.
                        if ("".equals(advertisementDisplatTimeS)) {
                            file.delete();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
                advertTimer = new Timer();
                advertTimerTask = new AdvertTask();
                // First tick after one second, then every second, on the Timer's own thread.
                advertTimer.schedule(advertTimerTask, 1000, 1000);
            } else {
                skip();
            }

        } catch (Exception e) {
            e.printStackTrace();
            skip();
        }
    }


    /**
     * Elapsed milliseconds as counted by AdvertTask; starting at 1000 means the first tick already
     * counts 2000.
     */
    private int countTime = 1000;

    class AdvertTask extends TimerTask {
        @Override
        public void run() {

            countTime = countTime + 1000;

            // Trace with a total of 5000: ticks give 2000, 3000 and 4000 (texts 3, 2, 1), then
            // 5000, which calls skip and cancels both the task and the timer.
            if (countTime >= advertisement_time_sum) {
                skip();
                advertTimerTask.cancel();
                advertTimer.cancel();
            } else {
                final int t = (advertisement_time_sum - countTime) / 1000;
                String timerText = String.format(BStartActivity.this.getResources().getString(R.string.start_advert_skip_time), t + "");
                // The text view may only be changed on the UI thread, not on the timer thread.
                BStartActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        advertTimerText.setText(timerText);
                    }
                });
            }

        }

    }

    // 登录操作

    {
        // Created in an instance initializer, so it binds to the looper of the thread constructing
        // the activity.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Intent in;
                        // Compares two literals that differ, so the second login class is the one
                        // started.
                        if ("GENIUS".equalsIgnoreCase("vstc")) {
                            in = new Intent(BStartActivity.this,
                                    BLoginByVstarcamActivity.class);
                        } else {
                            in = new Intent(BStartActivity.this,
                                    BLoginByVstarcam.class);
                        }
                        if(getIntent().getBooleanExtra("openMsg", false)){
                            in.putExtra("openMsg", true);
                        }
                        int typePush = getIntent().getIntExtra("pushType", 0);
                        int pushStatus = getIntent().getIntExtra("pushStatus", 0);
                        String customContent = getIntent().getStringExtra("customContent");
                        // Push extras are forwarded only as a full set: type 1, 2 or 3, status 2
                        // and non-null content.
                        if ((typePush == 1 || typePush == 2 || typePush == 3) && pushStatus == 2 && customContent != null) {
                            in.putExtra("pushType", typePush);
                            in.putExtra("pushStatus", pushStatus);
                            in.putExtra("customContent", customContent);
                        }
                        LogTools.saveLog("push_debug", "(BStart)push transfer param : typePush=" + typePush + ", pushStatus=" + pushStatus + ", customContent=" + customContent);
                        in.putExtra("isLogin", "2");
                        startActivity(in);
                        finish();
                        break;
                    case 2:
                        // name and pwd were filled in skip just before message 2 was sent.
                        startLoginByVstarcam(name, pwd);

                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void startin() {
        NativeCaller.PPPPInitialOther(ContentCommon.initString);
        // English is forced only when isRueeLanguage holds and the Custom.firstUID preference is
        // true; otherwise the system default locale is applied.
        if (LanguageUtil.isRueeLanguage()
                && MySharedPreferenceUtil.getBoolean(BStartActivity.this,
                Custom.firstUID, false)) {
            Configuration config = getResources().getConfiguration();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            config.locale = Locale.ENGLISH;
            getResources().updateConfiguration(config, dm);
        } else {
            Configuration config = getResources().getConfiguration();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            config.locale = Locale.getDefault();
            getResources().updateConfiguration(config, dm);
        }


    }


    /**
     * GENIUS账号直接登陆
     *
     * @param name
     * @param pwd
     */
    private void startLoginByVstarcam(String name, String pwd) {
        // Opens the home screen in auto-login mode with the stored credentials under accname and
        // accpwd, plus the same conditional push extras as the login path, then finishes the
        // splash.
        Intent intent = new Intent(this, IHomeMainActivity.class);
        if(getIntent().getBooleanExtra("openMsg", false)){
            intent.putExtra("openMsg", true);
        }
        int typePush = getIntent().getIntExtra("pushType", 0);
        int pushStatus = getIntent().getIntExtra("pushStatus", 0);
        String customContent = getIntent().getStringExtra("customContent");
        if ((typePush == 1 || typePush == 2 || typePush == 3) && pushStatus == 2 && customContent != null) {
            intent.putExtra("pushType", typePush);
            intent.putExtra("pushStatus", pushStatus);
            intent.putExtra("customContent", customContent);
        }
        LogTools.saveLog("push_debug", "(BStart)push transfer param : typePush=" + typePush + ", pushStatus=" + pushStatus + ", customContent=" + customContent);
        intent.putExtra("isThirdLogin", 0);
        intent.putExtra("login_isauto", 1);// 设置为自动登陆（登陆）
        Bundle bundle = new Bundle();
        bundle.putString("accname", name);
        bundle.putString("accpwd", pwd);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code used when the advert link is opened, so on return the normal
        // flow resumes through skip. Request 4578 finishes the screen when checkPermission returns
        // 1 and otherwise continues through skip.
        if (requestCode == 1002) {
            skip();
        }
        // 允许权限
        if (requestCode == 4578)
            if (checkPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}) == 1)
                finish();
            else
                custom();
    }

    private void custom() {
        skip();
    }

    @Override
    public void reqSuccess() {
        custom();
    }

    @Override
    public void reqFail() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK; the timer is cancelled so a pending tick cannot call skip
        // after the activity finishes.
        if (keyCode == 4) {
            if (advertTimer != null) {
                advertTimer.cancel();
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.advertisement_img) {
            String pushLink = MySharedPreferenceUtil.getMqttPushInformation(this, "mqtt_push_start_link");
            if (pushLink.equals(""))
                return;
            // The countdown stops before the link opens so skip cannot fire meanwhile; skip runs
            // from onActivityResult instead.
            advertTimer.cancel();
            advertTimerTask.cancel();
            advertTimerText.setVisibility(View.GONE);
            Intent intent = new Intent(BStartActivity.this, WebActivity.class);
            intent.putExtra("web_link_string", pushLink);
            startActivityForResult(intent, 1002);
        }
    }


}
