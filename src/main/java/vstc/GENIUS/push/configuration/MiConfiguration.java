/*
 * Wraps Xiaomi push through MiMessageSend. registerPush registers only when the current process is
 * the app's main process, and it chooses an app ID and key pair from PushConfig. It then sends all
 * SDK log output to Log.e under PushConfig.miTAG. Most other methods pass their arguments straight
 * to MiMessageSend. Several are empty or return null, and the ConfigurationPara overloads unpack
 * their argument into the plain calls.
 */
package vstc.GENIUS.push.configuration;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.mitui.MiMessageSend;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;

import java.util.List;

import vstc.GENIUS.push.console.PushConfig;

public class MiConfiguration implements BaseConfiguration {

    private String mToken;

    @Override
    public void registerPush(Context mContext) {

        // only register in the main process
        if (shouldInit(mContext)) {
            // Both tests compare fixed string literals and neither one matches, so the final
            // branch runs and registers with the EYE4 ID and key.
            if("GENIUS".equals("VSTC")){
                MiMessageSend.registerPush(mContext, PushConfig.miAPP_ID_EYE4,PushConfig.miAPP_KEY_EYE4);
            }else if("GENIUS".equals("OEM")){
                MiMessageSend.registerPush(mContext, PushConfig.miAPP_ID_OEM,PushConfig.miAPP_KEY_OEM);
            }else {
                MiMessageSend.registerPush(mContext, PushConfig.miAPP_ID_EYE4,PushConfig.miAPP_KEY_EYE4);
            }
        }

        // The logger is installed in every process, including those where shouldInit returned
        // false and no registration happened.
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.e(PushConfig.miTAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.e(PushConfig.miTAG, content);
            }
        };
        // It is set on the application context, so the logger is not tied to the lifetime of the
        // calling component.
        Logger.setLogger(mContext.getApplicationContext(), newLogger);

    }

    @Override
    public void unRegisterPush(Context mContext) {
        MiMessageSend.unRegisterPush(mContext);
    }

    @Override
    public boolean checkPush(Context mContext) {
        return false;
    }

    public  void setAlias(Context mContext,String mAlias){
        MiMessageSend.setAlias(mContext,mAlias);
    }
    public  void unSetAlias(Context mContext,String mAlias){
        MiMessageSend.unSetAlias(mContext,mAlias);
    }
    public  void setAccount(Context mContext,String mAccount){
        MiMessageSend.setAccount(mContext,mAccount);
    }
    public  void unSetAccount(Context mContext,String mAccount){
        MiMessageSend.unSetAccount(mContext,mAccount);
    }
    public  void setTopic(Context mContext,String mTopic){
        MiMessageSend.setTopic(mContext,mTopic);
    }
    public  void unSetTopic(Context mContext,String mTopic){
        MiMessageSend.unSetTopic(mContext,mTopic);
    }
    public  void setLocalNotificationType(Context mContext,int notifyType){

    }
    public  void clearLocalNotificationType(Context mContext){

    }
    /**
     * Returns null rather than an empty list, so callers must check for null before iterating.
     */
    public  List<String> getAllAlias(Context mContext){
        return null;
    }
    public  List<String> getAllTopic(Context mContext){
        return null;
    }
    public  void reportMessageClicked(Context mContext,String msgId){

    }
    public  void clearNotification(Context mContext,int notifyId){

    }
    public  void clearNotification(Context mContext){

    }
    public  void pausePush(Context mContext){
        MiMessageSend.pausePush(mContext);
    }
    public  void resumePush(Context mContext){
        MiMessageSend.resumePush(mContext);
    }
    public  void  setAcceptTime(Context mContext,int startHour,int startMin,int endHour,int endMin){
        MiMessageSend.setAcceptTime(mContext,startHour,startMin,endHour,endMin);
    }
    /**
     * The registration ID from the SDK is also what getToken returns as this channel's token.
     */
    public String getRegId(Context mContext){
        return MiMessageSend.getRegId(mContext);
    }

    /**
     * True only when an entry in the running-process list has this process's pid and a name equal
     * to the package name, which is the name of the default main process. Secondary processes
     * named like "package:suffix" get false.
     */
    private boolean shouldInit(Context mContext) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = mContext.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public String getToken(Context mContext, ConfigurationPara para) {
        return getRegId(mContext);
    }

    /**
     * Takes its four time fields from para; the values go to the SDK unchecked.
     */
    public void setAcceptTime(Context mContext, ConfigurationPara para) {
        setAcceptTime(mContext, para.miStartHour, para.miStartMin, para.miEndHour, para.miEndMin);
    }
}
