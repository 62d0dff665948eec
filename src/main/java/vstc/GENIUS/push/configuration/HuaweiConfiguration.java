/*
 * Connects to Huawei HMS push and keeps a push token. registerPush builds and connects the API
 * client, and the connection callbacks report status to PushConsoleManager's mCommonPush. When the
 * client connects, a token is requested on a background thread and stored in mToken, which
 * deleteToken later uses. Each operation first checks that the client is connected; if it is not,
 * the method only starts a connection and returns without doing its work. registerPush must run
 * first, because client stays null until then.
 */
package vstc.GENIUS.push.configuration;

import android.content.Context;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.PushException;
import com.huawei.hms.support.api.push.TokenResult;

import vstc.GENIUS.push.console.PushConsoleManager;

public class HuaweiConfiguration implements BaseConfiguration, HuaweiApiClient.ConnectionCallbacks,HuaweiApiClient.OnConnectionFailedListener {

    /**
     * Null until registerPush assigns it, yet every other method dereferences it.
     */
    private HuaweiApiClient client;
    /**
     * Written from a worker thread or an SDK callback, and only when a token request returns code
     * 0; otherwise it keeps its previous value.
     */
    private String mToken;

    @Override
    public void registerPush(Context mContext) {
        client = new HuaweiApiClient.Builder(mContext)
                .addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Connection is asynchronous; the result arrives later in onConnected or
        // onConnectionFailed.
        client.connect();
    }

    @Override
    public void unRegisterPush(Context mContext) {
        client.disconnect();
    }

    @Override
    public boolean checkPush(Context mContext) {
        return false;
    }

    @Override
    public void onConnected() {
        PushConsoleManager.getInstance().mCommonPush.setConnectStatus(true);
        // The first token fetch starts here, so a successful registration leads straight to a
        // token request.
        getTokenSync();
    }

    @Override
    public void onConnectionSuspended(int i) {
        PushConsoleManager.getInstance().mCommonPush.setConnectStatus(false);
        // After a suspension the client reconnects at once, and onConnected then fetches the token
        // again.
        client.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Unlike a suspension, a failure only clears the status and does not retry the connection.
        PushConsoleManager.getInstance().mCommonPush.setConnectStatus(false);
    }

    /**
     * 华为token
     */

    public void getTokenSync(){

        if(!client.isConnected()){
            client.connect();
        }else {
            // await blocks until the SDK answers, so the request runs on a new thread rather than
            // the caller's.
            new Thread() {
                public void run() {
                    PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(client);
                    TokenResult result = tokenResult.await();
                    // Return code 0 is the only case that stores the token.
                    if(result.getTokenRes().getRetCode()==0){
                        mToken = result.getTokenRes().getToken();
                    }
                }
            }.start();
        }
    }

    public void getTokenAsyn() {
        if(!client.isConnected()){
            client.connect();
        }else {
            PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(client);
            // Non-blocking variant: the SDK calls back with the result instead of a thread waiting
            // on await.
            tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
                @Override
                public void onResult(TokenResult tokenResult) {
                    if(tokenResult.getTokenRes().getRetCode()==0){
                        mToken = tokenResult.getTokenRes().getToken();
                    }
                }
            });
        }
    }

    public void getPushStatus(){
        if(!client.isConnected()){
            client.connect();
        }else {
            new Thread() {
                public void run() {
                    // The pending result is not read, so this method does not deliver the push
                    // state to the caller.
                    HuaweiPush.HuaweiPushApi.getPushState(client);
                }
            }.start();
        }
    }

    public void setReceiveNormalMsg(boolean b){
        if(!client.isConnected()){
            client.connect();
        }else {
            HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(client, b);
        }
    }

    public void deleteToken(){
        if(!client.isConnected()){
            client.connect();
        }else {
            new Thread() {
                public void run() {
                    // Does nothing until a token has been stored by getTokenSync or getTokenAsyn.
                    if(mToken!=null){
                        try {
                            // A PushException is caught and ignored, so a failed deletion leaves
                            // mToken set.
                            HuaweiPush.HuaweiPushApi.deleteToken(client,mToken);
                        } catch (PushException e) {
                        }
                    }
                }
            }.start();
        }
    }


    /**
     * Context and para are not used; this only delegates to the no-argument version.
     */
    public void getTokenSync(Context mContext, ConfigurationPara para) {
        getTokenSync();
    }

    public void getTokenAsyn(Context mContext, ConfigurationPara para) {
        getTokenAsyn();
    }
}
