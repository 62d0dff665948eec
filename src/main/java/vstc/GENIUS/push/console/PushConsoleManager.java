/*
 * Registers this device's push token with the backend for whichever push channel is active, and
 * decides whether an incoming push should be shown. A lazily created singleton owns one CommonPush
 * object (active push type 0–3, last token, commit flag), which the per-channel commit methods,
 * commitPush, exitPush and the main-looper retry handler all read and write from their own
 * threads. commitPush runs after login; when a token is missing, a post fails or the channel is
 * chosen again, it sends PUSH_AGAIN, and the handler then starts a thread that polls every two
 * seconds until a success callback sets the commit flag. exitPush tears the channel down and
 * stores "0" as its token, which every commit path treats as no token.
 */
package vstc.GENIUS.push.console;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

import vstc.GENIUS.BaseApplication;
import vstc.GENIUS.activity.BLoginByVstarcam;
import vstc.GENIUS.activity.BLoginByVstarcamActivity;
import vstc.GENIUS.activity.BSplashActivity;
import vstc.GENIUS.activity.BStartActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.net.okhttp.BaseCallback;
import vstc.GENIUS.net.okhttp.OkHttpHelper;
import vstc.GENIUS.net.okhttp.ParamsForm;
import vstc.GENIUS.push.configuration.ConfigurationManager;
import vstc.GENIUS.push.configuration.ConfigurationPara;
import vstc.GENIUS.push.data.PushTools;
import vstc.GENIUS.rx.HttpCallBack;
import vstc.GENIUS.rx.JsonBean;
import vstc.GENIUS.rx.RxHelper;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.widgets.recordsliderview.utils.JSONUtils;

public class PushConsoleManager {

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built manager.
     */
    private static volatile PushConsoleManager instance;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread; it only starts a worker
     * thread, and all token fetching and posting happens there.
     */
    private Handler pushHandler;
    private int timeCnt = 3;
    /**
     * The only message code pushHandler acts on; every sender puts the user id under the "userid"
     * key of the message's Bundle, and the handler reads it back from there.
     */
    private final int PUSH_AGAIN = 1;
    private final String sGetAddrUrl = "http://ip-api.com/json/";

    /**
     * Holder for per-channel settings: an alias, a topic, an account and a daily accept window
     * given as start and end hour and minute, each set through its own setter.
     */
    public class MiPush {
        private String topic;
        private String account;
        private String alias;
        private int startHour;
        private int startMin;
        private int endHour;
        private int endMin;

        public void miAliasSet(String alias) {
            this.alias = alias;
        }
        public void miTopicSet(String topic) {
            this.topic = topic;
        }
        public void miAccountSet(String account) {
            this.account = account;
        }
        /**
         * Stores the four values exactly as given, with no range or order check; commitPush does
         * not use this object and instead passes the whole-day window 0,0,23,59 through
         * ConfigurationPara.
         */
        public void setAcceptTime(int start_hour, int start_min, int end_hour, int end_min) {
            startHour = start_hour;
            startMin = start_min;
            endHour = end_hour;
            endMin = end_min;
        }
    }

    /**
     * Shared push state read and written by every commit path, the retry loop and exitPush; the
     * push type chosen here decides which of the four branches in each of those methods runs.
     */
    public class CommonPush {

        /**
         * Last token passed to saveToken. Type 2 reads its token only from here, so a type-2
         * commit cannot post anything until some caller, such as huatuiCommit, has saved one.
         */
        private String mToken = null;
        /**
         * Starts at 5, which matches none of the 0–3 branches, so the commit methods, commitPush
         * and exitPush do nothing until setPushType picks a channel.
         */
        private int pushType = 5;
        private boolean connectSuccess = false;
        /**
         * volatile because success and failure callbacks write it while the polling thread and the
         * commit methods read it on other threads; the retry loop can only end once it sees a true
         * written elsewhere.
         */
        private volatile boolean commitToken = false;

        public void setConnectStatus(boolean res) {
            LogTools.saveLog("push_debug", "Console : connect status="+res);
            connectSuccess = res;
        }

        public boolean getConnectStatus() {
            return connectSuccess;
        }

        public void saveToken(String token) {
            LogTools.saveLog("push_debug", "Console : save token="+token);
            mToken = token;
        }

        public String getToken() {
            return mToken;
        }

        public int getPushType() {
            return pushType;
        }

        public void setPushType(int type) {
            LogTools.saveLog("push_debug", "Console : pushtype="+type);
            pushType = type;
        }

        public boolean getCommitStatus() {
            return commitToken;
        }

        public void setCommitStatus(boolean status) {
            LogTools.saveLog("push_debug", "Console : commit status="+status);
            commitToken = status;
        }
    }

    /**
     * Public and built once in the constructor, so other classes call their setters and getters
     * directly on the singleton.
     */
    public MiPush mMiPush;
    public CommonPush mCommonPush;

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each building a manager.
     */
    public static PushConsoleManager getInstance() {
        if (instance == null) {
            synchronized (PushConsoleManager.class) {
                if (instance == null)
                    instance = new PushConsoleManager();
            }
        }
        return instance;
    }

    /**
     * The handler is built before mCommonPush and mMiPush, which is harmless because a message can
     * only be sent through an instance that getInstance has already returned, by which time both
     * fields are set.
     */
    private PushConsoleManager() {
        pushHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                // Any other message code is ignored.
                if (msg.what == PUSH_AGAIN ) {
                    // Null if the sender put no "userid" into the Bundle; the value is then passed
                    // on as is to the ParamsForm builders.
                    String userid = msg.getData().getString("userid");
                    timeCnt = 3;
                    final Context mContext = BaseApplication.getContext();
                    // retry every 2 seconds until the token has been committed
                    Thread mCommit = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // Only a success callback sets the flag true; failure callbacks set it
                            // false, so after a failed post the loop keeps going. If the push type
                            // is none of 0–3, each pass just sleeps and checks again.
                            while (!mCommonPush.getCommitStatus()) {
                                // The push type is read again on every pass, so a type changed
                                // meanwhile by commitPush takes effect on the next iteration.
                                if (mCommonPush.getPushType() == 0){
                                    ConfigurationPara mConfigurationPara = new ConfigurationPara(0);
                                    // Type 0 fetches a fresh token from mGeConfig on each pass
                                    // rather than using the one cached in mCommonPush.
                                    String token = ConfigurationManager.getInstance().mGeConfig.getToken(mContext, mConfigurationPara);
                                    final String getu_token = token;
                                    LogTools.saveLog("push_debug", "Console pushHandler getui getu_token=" + getu_token);
                                    // "0" counts as no token, the same value exitPush stores on
                                    // logout; a null or "0" skips the post, and the loop sleeps
                                    // and asks again.
                                    if (getu_token != null && !"0".equals(getu_token)) {
                                        String tParams = ParamsForm.setPushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "GENIUS", getu_token);
                                        OkHttpHelper.getInstance().post("https://api.push-vendor.example/push/token", tParams, new BaseCallback() {
                                            @Override
                                            public void onFailure(Request request, Exception e) {
                                                LogTools.saveLog("push_debug", "Console pushHandler getui http onFailure request=" + request);
                                                mCommonPush.setCommitStatus(false);
                                            }

                                            @Override
                                            public void onResponse(int code, String json) {
                                                // The response code is only logged, so any response
                                                // that reaches onResponse, whatever its code, counts
                                                // as a successful commit.
                                                LogTools.saveLog("push_debug", "Console pushHandler getui http onResponse code=" + code +", json="+json);
                                                // Token and push type are saved to preferences on
                                                // success, so the stored type always names the
                                                // channel whose token was last accepted.
                                                MySharedPreferenceUtil.saveGTToken(mContext, getu_token);
                                                mCommonPush.setCommitStatus(true);
                                                MySharedPreferenceUtil.savePushType(mContext, 0);
                                            }
                                        });
                                    }
                                } else if ( mCommonPush.getPushType() == 1) {
                                    ConfigurationPara mConfigurationPara = new ConfigurationPara(1);
                                    // Type 1 follows the same steps as type 0, but takes its token
                                    // from mMiConfig and saves it with the type-1 preference
                                    // setters.
                                    String token = ConfigurationManager.getInstance().mMiConfig.getToken(mContext, mConfigurationPara);
                                    final String mitui_token = token;
                                    LogTools.saveLog("push_debug", "Console pushHandler mitui mitui_token=" + mitui_token);
                                    if (mitui_token != null && !"0".equals(mitui_token)){
                                        String tParams = ParamsForm.setPushXiaoMiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "GENIUS", mitui_token);
                                        OkHttpHelper.getInstance().post("https://api.push-vendor.example/push/token",tParams,new BaseCallback() {
                                            @Override
                                            public void onFailure(Request request, Exception e) {
                                                LogTools.saveLog("push_debug", "Console pushHandler mitui http onFailure request=" + request);
                                                mCommonPush.setCommitStatus(false);
                                            }

                                            @Override
                                            public void onResponse(int code, String json) {
                                                LogTools.saveLog("push_debug", "Console pushHandler mitui http onResponse code=" + code +", json="+json);
                                                MySharedPreferenceUtil.saveXiaoMiToken(mContext, mitui_token);
                                                mCommonPush.setCommitStatus(true);
                                                MySharedPreferenceUtil.savePushType(mContext, 1);
                                            }
                                        });
                                    }
                                } else if (mCommonPush.getPushType() == 2 ) {
                                    // Type 2 does not ask a config object for a token; it re-sends
                                    // whatever token was last saved into mCommonPush, so a null
                                    // there makes this branch idle until one is saved.
                                    final String hua_token = mCommonPush.getToken();
                                    String huatui_token = hua_token;
                                    LogTools.saveLog("push_debug", "Console pushHandler huatui huatui_token=" + huatui_token);
                                    if (huatui_token != null && !"0".equals(huatui_token)){
                                        String tParams = ParamsForm.setPushHuaWeiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "GENIUS", huatui_token);
                                        OkHttpHelper.getInstance().post("https://api.push-vendor.example/push/token",tParams,new BaseCallback() {
                                            @Override
                                            public void onFailure(Request request, Exception e) {
                                                LogTools.saveLog("push_debug", "Console pushHandler huatui http onFailure request=" + request);
                                                mCommonPush.setCommitStatus(false);
                                            }

                                            @Override
                                            public void onResponse(int code, String json) {
                                                LogTools.saveLog("push_debug", "Console pushHandler huatui http onResponse code=" + code +", json="+json);
                                                MySharedPreferenceUtil.saveHuaWeiToken(mContext, hua_token);
                                                mCommonPush.setCommitStatus(true);
                                                MySharedPreferenceUtil.savePushType(mContext, 2);
                                            }
                                        });
                                    }
                                } else if (mCommonPush.getPushType() == 3) {
                                    // Type 3 asks FirebaseInstanceId for the current token; only
                                    // null is rejected here, so "0" or an empty string would still
                                    // be posted.
                                    String token =  FirebaseInstanceId.getInstance().getToken();
                                    final String googleToken = token;
                                    LogTools.saveLog("push_debug", "Console pushHandler googletui googleToken=" + googleToken);
                                    if (googleToken != null){
                                        String tParams = ParamsForm.setGooglePushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "GENIUS", googleToken);
                                        // Goes through RxHelper instead of OkHttpHelper, so the
                                        // outcome arrives as onFinish or onError with a JsonBean
                                        // rather than as a code and a JSON string.
                                        RxHelper.runPost("https://api.push-vendor.example/push/token",tParams,new HttpCallBack(){

                                            @Override
                                            public void onFinish(JsonBean bean) {
                                                LogTools.saveLog("push_debug", "Console pushHandler googletui http onFinish bean=" + bean);
                                                MySharedPreferenceUtil.saveGoogleToken(mContext, googleToken);
                                                mCommonPush.setCommitStatus(true);
                                                MySharedPreferenceUtil.savePushType(mContext, 3);
                                            }

                                            @Override
                                            public void onError(JsonBean jsonBean) {
                                                LogTools.saveLog("push_debug", "Console pushHandler googletui http onError bean=" + jsonBean);
                                                mCommonPush.setCommitStatus(false);
                                            }
                                        } );
                                    }
                                }
                                // Runs after every pass whether or not a post was sent, so a
                                // missing token is asked for again every two seconds; an interrupt
                                // only cuts one sleep short and the loop goes on.
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    mCommit.start();
                }
            }
        };
        mCommonPush = new CommonPush();
        mMiPush = new MiPush();
    }

    /**
     * Entry point for a newly received type-0 token; it acts only while the push type is 0. A
     * non-empty token is cached and, if no commit has succeeded yet, posted from a new thread. A
     * null or empty token clears the commit flag and asks mGeConfig to fetch a token again. For
     * example, token "abc" with the flag already true is cached but not re-sent.
     */
    public void getuiCommit(final Context mContext, final String token) {
        if ( mCommonPush.getPushType() == 0 ) {
            if (token != null && !token.isEmpty()) {
                mCommonPush.saveToken(token);
                LogTools.saveLog("push_debug", "Console : getui service receive and commit token status="+mCommonPush.getCommitStatus());
                // Once any commit has succeeded, a new token is only cached, not posted, until
                // something resets the flag to false.
                if (!mCommonPush.getCommitStatus()) {
                    Thread commitThread = new Thread(new Runnable() { //发送至后台
                        @Override
                        public void run() {
                            // The post is skipped while the auth key is null or "-1"; nothing in
                            // this method retries later, but the cached token stays in
                            // mCommonPush.
                            if (LoginData.LOGIN_SUCESS_AUTHKEY_NEW != null && !LoginData.LOGIN_SUCESS_AUTHKEY_NEW.equals("-1")) {
                                // User id comes from preferences and falls back to "" when none
                                // was stored.
                                String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                                String tParams = ParamsForm.setPushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "GENIUS", token);
                                LogTools.saveLog("push_debug", "Console : getui service receive and commit token token=" + token);

                                OkHttpHelper.getInstance().post("https://api.push-vendor.example/push/token",tParams,new BaseCallback() {
                                    @Override
                                    public void onFailure(Request request, Exception e) {
                                        LogTools.saveLog("push_debug", "Console : getui service receive and commit token http onFailure request="+request);
                                        // Only clears the flag; unlike commitPush, this path sends
                                        // no PUSH_AGAIN, so no retry loop is started from here.
                                        mCommonPush.setCommitStatus(false);
                                    }

                                    @Override
                                    public void onResponse(int code,String json) {
                                        LogTools.saveLog("push_debug", "Console : getui service receive and commit token http onResponse code=" + code +", json="+json);
                                        MySharedPreferenceUtil.saveGTToken(mContext, token);
                                        mCommonPush.setCommitStatus(true);
                                        MySharedPreferenceUtil.savePushType(mContext, 0);
                                    }
                                });
                            }
                        }
                    });
                    commitThread.start();
                }
            } else {
                // Clearing the flag first means a later token arriving through this method will be
                // posted again rather than only cached.
                mCommonPush.setCommitStatus(false);
                try {
                    LogTools.saveLog("push_debug", "Console : getui service receive and commit token error!!!!!!!!!!!!!!!");
                    ConfigurationPara mConfigurationPara = new ConfigurationPara(0);
                    // The returned token is discarded here; any exception from the request is
                    // printed and swallowed so the caller is not affected.
                    ConfigurationManager.getInstance().mGeConfig.getToken(mContext, mConfigurationPara);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same flow as getuiCommit for push type 2, using the type-2 parameter builder and preference
     * setters. On a null or empty token it requests a new token both synchronously and
     * asynchronously from mHuaweiConfig.
     */
    public void huatuiCommit(final Context mContext, final String token) {
        if ( mCommonPush.getPushType() == 2 ) {
            if (token != null && !token.isEmpty()) {
                mCommonPush.saveToken(token);
                LogTools.saveLog("push_debug", "Console : huawei service receive and commit token status="+mCommonPush.getCommitStatus());
                if (!mCommonPush.getCommitStatus()) {
                    Thread commitThread = new Thread(new Runnable() { //发送至后台
                        @Override
                        public void run() {
                            if (LoginData.LOGIN_SUCESS_AUTHKEY_NEW != null && !LoginData.LOGIN_SUCESS_AUTHKEY_NEW.equals("-1")) {
                                String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                                String tParams = ParamsForm.setPushHuaWeiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "GENIUS", token);
                                LogTools.saveLog("push_debug", "Console : huawei service receive and commit token token=" + token);
                                OkHttpHelper.getInstance().post("https://api.push-vendor.example/push/token",tParams,new BaseCallback() {
                                    @Override
                                    public void onFailure(Request request, Exception e) {
                                        LogTools.saveLog("push_debug", "huawei service receive and commit token http onFailure request="+request);
                                        mCommonPush.setCommitStatus(false);
                                    }

                                    @Override
                                    public void onResponse(int code,String json) {
                                        LogTools.saveLog("push_debug", "Console : huawei service receive and commit token http onResponse code=" + code +", json="+json);
                                        MySharedPreferenceUtil.saveHuaWeiToken(mContext, token);
                                        mCommonPush.setCommitStatus(true);
                                        MySharedPreferenceUtil.savePushType(mContext, 2);
                                    }
                                });
                            }
                        }
                    });
                    commitThread.start();
                }
            } else {
                mCommonPush.setCommitStatus(false);
                try {
                    LogTools.saveLog("push_debug", "Console : huawei service receive and commit token error!!!!!!!!!!!!!!!");
                    ConfigurationPara mConfigurationPara = new ConfigurationPara(2);
                    // Both requests run one after the other; neither return value is used here,
                    // and an exception from the first stops the second and is caught below.
                    ConfigurationManager.getInstance().mHuaweiConfig.getTokenSync(mContext, mConfigurationPara);
                    ConfigurationManager.getInstance().mHuaweiConfig.getTokenAsyn(mContext, mConfigurationPara);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same flow as getuiCommit for push type 1, using mMiConfig to request a new token when the
     * one received is null or empty.
     */
    public void mituiCommit(final Context mContext,final String token) {
        if ( mCommonPush.getPushType() == 1) {
            if (token != null && !token.isEmpty()) {
                mCommonPush.saveToken(token);
                LogTools.saveLog("push_debug", "Console : mi service receive and commit token status="+mCommonPush.getCommitStatus());
                if (!mCommonPush.getCommitStatus()) {
                    Thread commitThread = new Thread(new Runnable() { //发送至后台
                        @Override
                        public void run() {
                            if (LoginData.LOGIN_SUCESS_AUTHKEY_NEW != null && !LoginData.LOGIN_SUCESS_AUTHKEY_NEW.equals("-1")) {
                                String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                                String tParams = ParamsForm.setPushXiaoMiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "GENIUS", token);
                                LogTools.saveLog("push_debug", "Console : mi service receive and commit token token=" + token);
                                OkHttpHelper.getInstance().post("https://api.push-vendor.example/push/token",tParams,new BaseCallback() {
                                    @Override
                                    public void onFailure(Request request, Exception e) {
                                        LogTools.saveLog("push_debug", "Console : mi service receive and commit token http onFailure request="+request);
                                        mCommonPush.setCommitStatus(false);
                                    }

                                    @Override
                                    public void onResponse(int code,String json) {
                                        LogTools.saveLog("push_debug", "Console : mi service receive and commit token http onResponse code=" + code +", json="+json);
                                        MySharedPreferenceUtil.saveXiaoMiToken(mContext, token);
                                        mCommonPush.setCommitStatus(true);
                                        MySharedPreferenceUtil.savePushType(mContext, 1);
                                    }
                                });
                            }
                        }
                    });
                    commitThread.start();
                }
            }else {
                mCommonPush.setCommitStatus(false);
                try {
                    LogTools.saveLog("push_debug", "Console : mi service receive and commit token error!!!!!!!!!!!!!!!");
                    ConfigurationPara mConfigurationPara = new ConfigurationPara(1);
                    ConfigurationManager.getInstance().mMiConfig.getToken(mContext, mConfigurationPara);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same flow as the other commit methods for push type 3, posting through RxHelper; on a null
     * or empty token it asks FirebaseInstanceId for a token and ignores the result.
     */
    public void googletuiCommit(final Context mContext,final String token) {
        if ( mCommonPush.getPushType() == 3 ) {
            if (token != null && !token.isEmpty()) {
                mCommonPush.saveToken(token);
                LogTools.saveLog("push_debug", "Console : google service receive and commit token status=" + mCommonPush.getCommitStatus());
                if (!mCommonPush.getCommitStatus()) {
                    Thread commitThread = new Thread(new Runnable() { //发送至后台
                        @Override
                        public void run() {
                            if (LoginData.LOGIN_SUCESS_AUTHKEY_NEW != null && !LoginData.LOGIN_SUCESS_AUTHKEY_NEW.equals("-1")) {
                                String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                                String tParams = ParamsForm.setGooglePushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "GENIUS", token);
                                LogTools.saveLog("push_debug", "Console : google service receive and commit token token=" + token);
                                RxHelper.runPost("https://api.push-vendor.example/push/token",tParams,new HttpCallBack(){

                                    @Override
                                    public void onFinish(JsonBean bean) {
                                        LogTools.saveLog("push_debug", "Console : google service receive and commit token http onFinish bean=" + bean);
                                        MySharedPreferenceUtil.saveGoogleToken(mContext, token);
                                        mCommonPush.setCommitStatus(true);
                                        MySharedPreferenceUtil.savePushType(mContext, 3);
                                    }

                                    // onError only logs and leaves the commit flag as it was, so
                                    // this path never changes it from true to false.
                                    @Override
                                    public void onError(JsonBean jsonBean) {
                                        LogTools.saveLog("push_debug", "Console : google service receive and commit token http onError bean=" + jsonBean);
                                    }
                                });
                            }
                        }
                    });
                    commitThread.start();
                }
            } else {
                mCommonPush.setCommitStatus(false);
                try {
                    LogTools.saveLog("push_debug", "Console : google service receive and commit token error!!!!!!!!!!!!!!!");
                    FirebaseInstanceId.getInstance().getToken();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts the commit after login on a new thread. Types 0 and 1 fetch a token from their
     * config, type 2 re-sends the cached token, and a missing token or a failed post sends
     * PUSH_AGAIN so the handler's loop keeps trying. Type 3 first picks a channel again from the
     * device's country and always sends PUSH_AGAIN afterwards. userid is captured and passed along
     * in each retry message.
     */
    public void commitPush(final String userid) {
        final Context mContext = BaseApplication.getContext();
        Thread tLoginSucess = new Thread(new Runnable() {
            @Override
            public void run() {
                LogTools.saveLog("push_debug", "Console login run......");
                if ( mCommonPush.getPushType() == 0 ) {
                    ConfigurationPara mConfigurationPara = new ConfigurationPara(0);
                    String token = ConfigurationManager.getInstance().mGeConfig.getToken(mContext, mConfigurationPara);
                    final String getu_token = token;
                    LogTools.saveLog("push_debug", "Console login getui getu_token=" + getu_token);
                    // "0" counts as no token, as in the retry loop; both null and "0" go to the
                    // else branch, which starts the retry loop right away.
                    if (getu_token != null && !"0".equals(getu_token)) {
                        String tParams = ParamsForm.setPushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "GENIUS", getu_token);
                        OkHttpHelper.getInstance().post("https://api.push-vendor.example/push/token",tParams,new BaseCallback() {
                            @Override
                            public void onFailure(Request request, Exception e) {
                                LogTools.saveLog("push_debug", "Console login getui http onFailure request=" + request);
                                mCommonPush.setCommitStatus(false);
                                // The retry message carries the same userid, so the loop started
                                // by the handler posts for the same user.
                                Message messagePush = new Message();
                                Bundle pushBund = new Bundle();
                                pushBund.putString("userid", userid);
                                messagePush.setData(pushBund);
                                messagePush.what = PUSH_AGAIN;
                                pushHandler.sendMessage(messagePush);
                            }

                            @Override
                            public void onResponse(int code, String json) {
                                LogTools.saveLog("push_debug", "Console login getui http onResponse code=" + code +", json="+json);
                                MySharedPreferenceUtil.saveGTToken(mContext, getu_token);
                                mCommonPush.setCommitStatus(true);
                                MySharedPreferenceUtil.savePushType(mContext, 0);
                            }
                        });
                    } else {
                        mCommonPush.setCommitStatus(false);
                        Message messagePush = new Message();
                        Bundle pushBund = new Bundle();
                        pushBund.putString("userid", userid);
                        messagePush.setData(pushBund);
                        messagePush.what = PUSH_AGAIN;
                        pushHandler.sendMessage(messagePush);
                    }
                } else if ( mCommonPush.getPushType() == 1) {
                    ConfigurationPara mConfigurationPara1 = new ConfigurationPara(1);
                    // The whole-day window, 00:00 to 23:59, is set before the token is read, on a
                    // ConfigurationPara separate from the one used for getToken.
                    mConfigurationPara1.miParaSet(0,0,23,59);
                    ConfigurationManager.getInstance().mMiConfig.setAcceptTime(mContext, mConfigurationPara1);
                    ConfigurationPara mConfigurationPara = new ConfigurationPara(1);
                    String token = ConfigurationManager.getInstance().mMiConfig.getToken(mContext, mConfigurationPara);
                    final String mitui_token = token;
                    LogTools.saveLog("push_debug", "Console login mitui mitui_token=" + mitui_token);
                    if (mitui_token != null && !"0".equals(mitui_token)) {
                        String tParams = ParamsForm.setPushXiaoMiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "GENIUS", mitui_token);
                        OkHttpHelper.getInstance().post("https://api.push-vendor.example/push/token", tParams, new BaseCallback() {
                            @Override
                            public void onFailure(Request request, Exception e) {
                                LogTools.saveLog("push_debug", "Console login mitui http onFailure request=" + request);
                                mCommonPush.setCommitStatus(false);
                                Message messagePush = new Message();
                                Bundle pushBund = new Bundle();
                                pushBund.putString("userid", userid);
                                messagePush.setData(pushBund);
                                messagePush.what = PUSH_AGAIN;
                                pushHandler.sendMessage(messagePush);
                            }

                            @Override
                            public void onResponse(int code, String json) {
                                LogTools.saveLog("push_debug", "Console login mitui http onResponse code=" + code +", json="+json);
                                MySharedPreferenceUtil.saveXiaoMiToken(mContext, mitui_token);
                                mCommonPush.setCommitStatus(true);
                                MySharedPreferenceUtil.savePushType(mContext, 1);
                            }
                        });
                    } else {
                        mCommonPush.setCommitStatus(false);
                        Message messagePush = new Message();
                        Bundle pushBund = new Bundle();
                        pushBund.putString("userid", userid);
                        messagePush.setData(pushBund);
                        messagePush.what = PUSH_AGAIN;
                        pushHandler.sendMessage(messagePush);
                    }
                } else if ( mCommonPush.getPushType() == 2 ) {
                    String hua_token1 = mCommonPush.getToken();
                    final String huatui_token = hua_token1;
                    LogTools.saveLog("push_debug", "Console login huatui huatui_token=" + huatui_token);
                    // Type 2 uses the token cached in mCommonPush rather than asking mHuaweiConfig
                    // for one.
                    if (huatui_token != null && !"0".equals(huatui_token)) {
                        String tParams = ParamsForm.setPushHuaWeiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "GENIUS", huatui_token);
                        OkHttpHelper.getInstance().post("https://api.push-vendor.example/push/token", tParams, new BaseCallback() {
                            @Override
                            public void onFailure(Request request, Exception e) {
                                LogTools.saveLog("push_debug", "Console login huatui http onFailure request=" + request);
                                mCommonPush.setCommitStatus(false);
                                Message messagePush = new Message();
                                Bundle pushBund = new Bundle();
                                pushBund.putString("userid", userid);
                                messagePush.setData(pushBund);
                                messagePush.what = PUSH_AGAIN;
                                pushHandler.sendMessage(messagePush);
                            }

                            @Override
                            public void onResponse(int code, String json) {
                                LogTools.saveLog("push_debug", "Console login huatui http onResponse code=" + code +", json="+json);
                                MySharedPreferenceUtil.saveHuaWeiToken(mContext, huatui_token);
                                mCommonPush.setCommitStatus(true);
                                MySharedPreferenceUtil.savePushType(mContext, 2);
                            }
                        });
                    } else {
                        // Unlike types 0 and 1, a missing type-2 token sends no PUSH_AGAIN; it
                        // only asks mHuaweiConfig for a token, synchronously and then
                        // asynchronously.
                        mCommonPush.setCommitStatus(false);
                        ConfigurationPara mConfigurationPara = new ConfigurationPara(2);
                        ConfigurationManager.getInstance().mHuaweiConfig.getTokenSync(mContext, mConfigurationPara);
                        ConfigurationManager.getInstance().mHuaweiConfig.getTokenAsyn(mContext, mConfigurationPara);
                    }
                } else if ( mCommonPush.getPushType() == 3 ) {
                    try {
                        // fall back to the domestic push service when the country is CN or cannot be resolved
                        String ipAddr = getNetIp1();
                        // locateCityName returns the "countryCode" value, or "error" when the
                        // lookup fails or returns a non-200 status.
                        String countryName = locateCityName(ipAddr);
                        ConfigurationPara mConfigurationPara;
                        // Compared as substrings of the upper-cased code: "CN" picks type 0,
                        // "error" becomes "ERROR" and also picks type 0, and any other code such
                        // as "US" picks type 3.
                        if (countryName.toUpperCase().indexOf("CN") != -1 || countryName.toUpperCase().indexOf("ERROR") != -1) {
                            mConfigurationPara = new ConfigurationPara(0);
                        } else {
                            mConfigurationPara = new ConfigurationPara(3);
                        }
                        // Saved both to preferences and in memory before initPush, so the retry
                        // loop started below takes the branch for the newly chosen type.
                        MySharedPreferenceUtil.savePushType(mContext, mConfigurationPara.pushType);
                        mCommonPush.setPushType(mConfigurationPara.pushType);
                        ConfigurationManager.getInstance().initPush(mContext, mConfigurationPara);
                        // Only type 0 needs the extra service registration below; type 3 goes
                        // straight to PUSH_AGAIN.
                        if (mConfigurationPara.pushType == 0) {
                            {//>=6.0 权限要专门检测
                                PackageManager pm = mContext.getPackageManager();
                                boolean permission_sd = (PackageManager.PERMISSION_GRANTED ==
                                        pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", mContext.getPackageName()));
                                boolean permission_phone = (PackageManager.PERMISSION_GRANTED ==
                                        pm.checkPermission("android.permission.READ_PHONE_STATE", mContext.getPackageName()));
                                // registerService runs only when the phone-state permission is
                                // granted and, on API 23 and above, storage is granted too; below
                                // API 23 the storage check is skipped. For example, on API 28 with
                                // storage denied it is not called, while registerIntentService
                                // still runs.
                                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || (permission_sd)) {
                                    if (permission_phone) {
                                        ConfigurationManager.getInstance().mGeConfig.registerService(mContext, mConfigurationPara);
                                    }
                                }
                            }
                            ConfigurationManager.getInstance().mGeConfig.registerIntentService(mContext, mConfigurationPara);
                        }
                        LogTools.saveLog("push_debug", "Console login googletui again");
                        // Sent whether the new type is 0 or 3, so the handler's loop commits a
                        // token for whichever channel was just chosen.
                        Message messagePush = new Message();
                        Bundle pushBund = new Bundle();
                        pushBund.putString("userid", userid);
                        messagePush.setData(pushBund);
                        messagePush.what = PUSH_AGAIN;
                        pushHandler.sendMessage(messagePush);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        tLoginSucess.start();
    }

    /**
     * Runs on a new thread and acts on the current push type: types 0–2 are shut down through
     * ConfigurationManager.unInitPush, then that channel's stored token is overwritten with "0";
     * type 3 only has its stored token reset. The commit flag and the in-memory token are left
     * unchanged.
     */
    public void exitPush() {
        final Context mContext = BaseApplication.getContext();
        Thread mExit = new Thread(new Runnable() {
            @Override
            public void run() {
                if ( mCommonPush.getPushType() == 0 ) {
                    ConfigurationPara mConfigurationPara = new ConfigurationPara(0);
                    ConfigurationManager.getInstance().unInitPush(mContext, mConfigurationPara);
                    MySharedPreferenceUtil.saveGTToken(mContext, "0");
                    LogTools.saveLog("push_debug", "exit GePush");
                } else if ( mCommonPush.getPushType() == 1) {
                    ConfigurationPara mConfigurationPara = new ConfigurationPara(1);
                    ConfigurationManager.getInstance().unInitPush(mContext, mConfigurationPara);
                    MySharedPreferenceUtil.saveXiaoMiToken(mContext, "0");
                    LogTools.saveLog("push_debug", "exit MiPush");
                } else if ( mCommonPush.getPushType() == 2 ) {
                    ConfigurationPara mConfigurationPara = new ConfigurationPara(2);
                    ConfigurationManager.getInstance().unInitPush(mContext, mConfigurationPara);
                    MySharedPreferenceUtil.saveHuaWeiToken(mContext, "0");
                    LogTools.saveLog("push_debug", "exit HuaPush");
                } else if ( mCommonPush.getPushType() == 3 ) {
                    // Type 3 has no unInitPush call; only its stored token is replaced by "0".
                    MySharedPreferenceUtil.saveGoogleToken(mContext, "0");
                    LogTools.saveLog("push_debug", "exit GooglePush");
                }
            }
        });
        mExit.start();
    }

    /**
     * True only when the "isexit" preference is true (false if never stored),
     * PushTools.AppisRunningTop is true, getScreenState is false and at least one start flag or
     * isD1RunningForeground1 holds. The branches differ only in which activities' startApp flags
     * they read; with the literals as written, the second branch, reading BStartActivity and
     * BLoginByVstarcam, is the one that runs.
     */
    public boolean checkRunforPublic(Context mContext){
        boolean result = false;
        if ("GENIUS".equals("VSTC")){
            if (MySharedPreferenceUtil.getBoolean(mContext, "isexit", false)
                    && PushTools.AppisRunningTop(mContext)
                    && !PushTools.getScreenState(mContext) && (BSplashActivity.startApp || BLoginByVstarcamActivity.startApp || PushTools.isD1RunningForeground1(mContext))) {
                result = true;
            }
        } else if ("GENIUS".equals("OEM") || "GENIUS".equals("O5") || "GENIUS".equals("MQTT") || "GENIUS".equals("GENIUS")){
            if (MySharedPreferenceUtil.getBoolean(mContext, "isexit", false)
                    && PushTools.AppisRunningTop(mContext)
                    && !PushTools.getScreenState(mContext) && (BStartActivity.startApp || BLoginByVstarcam.startApp|| PushTools.isD1RunningForeground1(mContext))) {
                result = true;
            }
        } else {
            if (MySharedPreferenceUtil.getBoolean(mContext, "isexit", false)
                    && PushTools.AppisRunningTop(mContext)
                    && !PushTools.getScreenState(mContext) && (BSplashActivity.startApp || BLoginByVstarcamActivity.startApp || PushTools.isD1RunningForeground1(mContext))) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Decides whether to show a push. It first computes the same app-state test as
     * checkRunforPublic, then maps the message type, and for "notice" the dz code, to a yes or no
     * using separate tables for each state. type must not be null, since equals is called on it;
     * dz may be null, as it is only passed into equals.
     */
    public boolean choiceShow(Context mContext, int pushType, String type, String dz){
        boolean retResult = false;
        boolean result = false;
        if ("GENIUS".equals("VSTC")){
            if (MySharedPreferenceUtil.getBoolean(mContext, "isexit", false)
                    && PushTools.AppisRunningTop(mContext)
                    && !PushTools.getScreenState(mContext) && (BSplashActivity.startApp || BLoginByVstarcamActivity.startApp || PushTools.isD1RunningForeground1(mContext))) {
                result = true;
            }
        } else if ("GENIUS".equals("OEM") || "GENIUS".equals("O5") || "GENIUS".equals("MQTT") || "GENIUS".equals("GENIUS")){
            if (MySharedPreferenceUtil.getBoolean(mContext, "isexit", false)
                    && PushTools.AppisRunningTop(mContext)
                    && !PushTools.getScreenState(mContext) && (BStartActivity.startApp || BLoginByVstarcam.startApp || PushTools.isD1RunningForeground1(mContext))) {
                result = true;
            }
        } else {
            if (MySharedPreferenceUtil.getBoolean(mContext, "isexit", false)
                    && PushTools.AppisRunningTop(mContext)
                    && !PushTools.getScreenState(mContext) && (BSplashActivity.startApp || BLoginByVstarcamActivity.startApp || PushTools.isD1RunningForeground1(mContext))) {
                result = true;
            }
        }
        // When the app-state test holds: D1, D1-alarm, D2, doorbell and alarm are shown; "notice"
        // only when dz is one of 18, 21, 1, 7, 19, 24 or "handmove"; "expire" and any unlisted
        // type are not. For example, notice with dz "7" gives true, and with dz "25" gives false.
        if (result) {
            if (type.equals("D1") || type.equals("D1-alarm") || type.equals("D2")) {
                retResult = true;
            } else if (type.equals("doorbell")) {
                retResult = true;
            } else if (type.equals("notice")) {
                if ("18".equals(dz) || "21".equals(dz) || "1".equals(dz) || "7".equals(dz) || "19".equals(dz) || "24".equals(dz) || "handmove".equals(dz)) {
                    retResult = true;
                } else if ("25".equals(dz) || "32".equals(dz)) {
                    retResult = false;
                } else {
                    retResult = false;
                }
            } else if (type.equals("alarm")) {
                retResult = true;
            } else if (type.equals("expire")) {
                retResult = false;
            } else {
                retResult = false;
            }
        } else {
            if (type.equals("D1")) {
                retResult = true;
            } else if (type.equals("D1-alarm")) {
                retResult = true;
            } else if (type.equals("D2")) {
                retResult = true;
            } else if (type.equals("doorbell")) {
                retResult = true;
            } else if (type.equals("notice")) {
                if ("25".equals(dz) || "32".equals(dz)) {
                    retResult = false;
                } else {
                    retResult = true;
                }
            } else if (type.equals("alarm")) {
                retResult = true;
            } else if (type.equals("expire")) {
                // "expire" is never shown, and in this state it also calls PushTools.startNormal
                // before returning.
                retResult = false;
                PushTools.startNormal(mContext);
            } else {
                retResult = true;
            }
        }
        return retResult;
    }

    /**
     * Same test as checkRunforPublic minus the AppisRunningTop check, so it can be true whether or
     * not that check would pass: "isexit" true, screen state false and a start flag or
     * isD1RunningForeground1.
     */
    public boolean checkRunforGoogle(Context mContext){
        boolean result = false;
        if ("GENIUS".equals("VSTC")){
            if (MySharedPreferenceUtil.getBoolean(mContext, "isexit", false)
                    && !PushTools.getScreenState(mContext) && (BSplashActivity.startApp || BLoginByVstarcamActivity.startApp || PushTools.isD1RunningForeground1(mContext))) {
                result = true;
            }
        } else if ("GENIUS".equals("OEM") || "GENIUS".equals("O5") || "GENIUS".equals("MQTT") || "GENIUS".equals("GENIUS")){
            if (MySharedPreferenceUtil.getBoolean(mContext, "isexit", false)
                    && !PushTools.getScreenState(mContext) && (BStartActivity.startApp || BLoginByVstarcam.startApp || PushTools.isD1RunningForeground1(mContext))) {
                result = true;
            }
        } else {
            if (MySharedPreferenceUtil.getBoolean(mContext, "isexit", false)
                    && !PushTools.getScreenState(mContext) && (BSplashActivity.startApp || BLoginByVstarcamActivity.startApp || PushTools.isD1RunningForeground1(mContext))) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Same type and dz mapping as choiceShow, but gated by the checkRunforGoogle test, which skips
     * AppisRunningTop; type must not be null, for the same reason.
     */
    public boolean choiceShowGorGoogle(Context mContext, int pushType, String type, String dz){
        boolean retResult = false;
        boolean result = false;
        if ("GENIUS".equals("VSTC")){
            if (MySharedPreferenceUtil.getBoolean(mContext, "isexit", false)
                    && !PushTools.getScreenState(mContext) && (BSplashActivity.startApp || BLoginByVstarcamActivity.startApp || PushTools.isD1RunningForeground1(mContext))) {
                result = true;
            }
        } else if ("GENIUS".equals("OEM") || "GENIUS".equals("O5") || "GENIUS".equals("MQTT") || "GENIUS".equals("GENIUS")){
            if (MySharedPreferenceUtil.getBoolean(mContext, "isexit", false)
                    && !PushTools.getScreenState(mContext) && (BStartActivity.startApp || BLoginByVstarcam.startApp || PushTools.isD1RunningForeground1(mContext))) {
                result = true;
            }
        } else {
            if (MySharedPreferenceUtil.getBoolean(mContext, "isexit", false)
                    && !PushTools.getScreenState(mContext) && (BSplashActivity.startApp || BLoginByVstarcamActivity.startApp || PushTools.isD1RunningForeground1(mContext))) {
                result = true;
            }
        }
        // Mapping when the gate holds: D1, D1-alarm, D2, doorbell and alarm are shown, notice only
        // for the listed dz codes, and expire or unlisted types are not.
        if (result) {
            if (type.equals("D1") || type.equals("D1-alarm") || type.equals("D2")) {
                retResult = true;
            } else if (type.equals("doorbell")) {
                retResult = true;
            } else if (type.equals("notice")) {
                if ("18".equals(dz) || "21".equals(dz) || "1".equals(dz) || "7".equals(dz) || "19".equals(dz) || "24".equals(dz) || "handmove".equals(dz)) {
                    retResult = true;
                } else if ("25".equals(dz) || "32".equals(dz)) {
                    retResult = false;
                } else {
                    retResult = false;
                }
            } else if (type.equals("alarm")) {
                retResult = true;
            } else if (type.equals("expire")) {
                retResult = false;
            } else {
                retResult = false;
            }
        } else {
            if (type.equals("D1")) {
                retResult = true;
            } else if (type.equals("D1-alarm")) {
                retResult = true;
            } else if (type.equals("D2")) {
                retResult = true;
            } else if (type.equals("doorbell")) {
                retResult = true;
            } else if (type.equals("notice")) {
                if ("25".equals(dz) || "32".equals(dz)) {
                    retResult = false;
                } else {
                    retResult = true;
                }
            } else if (type.equals("alarm")) {
                retResult = true;
            } else if (type.equals("expire")) {
                retResult = false;
                PushTools.startNormal(mContext);
            } else {
                retResult = true;
            }
        }
        return retResult;
    }

    //获取本地公网IP,这个函数是一个耗时的操作
    private String getNetIp1() {
        // Returns "" on a malformed URL, any I/O or other exception, a non-200 status or a body
        // with no dotted-quad address; callers pass the result straight into locateCityName.
        URL infoUrl = null;
        InputStream inStream = null;
        String ipLine = "";
        HttpURLConnection httpConnection = null;
        try {
            infoUrl = new URL(OkHttpHelper.toServer("http://pv.sohu.com/cityjson?ie=utf-8"));
            URLConnection connection = infoUrl.openConnection();
            httpConnection = (HttpURLConnection) connection;
            //add timeout for connection
            httpConnection.setReadTimeout(2000);
            httpConnection.setConnectTimeout(2000);
            int responseCode = httpConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inStream = httpConnection.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
                StringBuilder strber = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null)
                    strber.append(line + "\n");

                Pattern pattern = Pattern.compile("((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))");
                Matcher matcher = pattern.matcher(strber.toString());
                if (matcher.find()) {
                    ipLine = matcher.group();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path; the stream is closed only if it was opened, and any error while
            // closing is printed and swallowed.
            try {
                if (inStream != null) inStream.close();
                httpConnection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ipLine;
    }

    /**
     * Looks up the country code for the given IP and returns it; it returns "error" on a non-200
     * status or any exception, which commitPush treats like "CN".
     */
    private String locateCityName(String foreignIPString) {
        String result = "error";
        HttpClient httpClient = null;
        try {
            httpClient = new DefaultHttpClient();
            //add timeout for connection
            httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 2000);
            httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);

            // The IP is appended without encoding; an empty IP from getNetIp1 leaves just the base
            // URL.
            String requestStr = OkHttpHelper.toServer(sGetAddrUrl + foreignIPString);
            HttpGet request = new HttpGet(requestStr);
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // The whole response body is read into a string, and only its "countryCode" field
                // is returned.
                String responseString = EntityUtils.toString(response.getEntity());
                result = JSONUtils.getString(responseString, "countryCode");
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpClient != null) {
                // Shutting down the connection manager releases its connections on every path,
                // including after an exception.
                httpClient.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    /**
     * Returns the label sent with push registration: the app_name resource when the device
     * language is "zh", otherwise a fixed label chosen by comparing string literals, with app_name
     * as the fallback when no literal matches.
     */
    public String getPushLanguage() {
        final Context mContext = BaseApplication.getContext();
        mContext.getResources().getString(R.string.app_name);
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        l.getCountry().toLowerCase();
        // Only the language code is compared, so every country variant of "zh" gets app_name
        // whatever its region.
        if ("zh".equals(language)) {
            language = mContext.getResources().getString(R.string.app_name);
        } else {
            if ("GENIUS".equals("VSTC")) {
                language = "Eye4";
            } else if ("GENIUS".equals("OEM")) {
                language = "Eye4Cloud";
            } else if ("GENIUS".equals("MQTT")){
                language = "HOMEGENIUS";
            } else if ("GENIUS".equals("GENIUS")) {
                language = "Eye4Smart";
            } else {
                language = mContext.getResources().getString(R.string.app_name);
            }
        }
        return language;
    }

}
