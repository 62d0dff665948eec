/*
 * Tracks a Ge channel's state in memory. That state is registration, push on or off, and a client
 * id that is created lazily after registration and dropped on unregister.
 */
package vstc.GENIUS.push.configuration;

import android.content.Context;

import java.util.UUID;

/** 个推通道：注册服务后得到 clientid（token），可关闭/打开推送 */
public class GeConfiguration implements BaseConfiguration {

    private String clientId;
    private boolean serviceRegistered;
    private boolean intentServiceRegistered;
    private boolean pushOn = true;

    @Override
    public void registerPush(Context mContext) {
        serviceRegistered = true;
    }

    @Override
    public void unRegisterPush(Context mContext) {
        serviceRegistered = false;
        clientId = null;
    }

    @Override
    public boolean checkPush(Context mContext) {
        // Reports the channel as available only while it is registered and switched on; pushOn
        // starts as true.
        return serviceRegistered && pushOn;
    }

    public void registerService(Context mContext, ConfigurationPara para) {
        registerPush(mContext);
    }

    public void registerIntentService(Context mContext, ConfigurationPara para) {
        intentServiceRegistered = true;
    }

    public void turnOnPush(Context mContext, ConfigurationPara para) {
        pushOn = true;
    }

    /** 注册后才有 clientid */
    public synchronized String getToken(Context mContext, ConfigurationPara para) {
        // Creates the id only on the first call after registration, from a random UUID with the
        // dashes removed, giving 32 hex characters. Before registration it returns null.
        if (serviceRegistered && clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        return clientId;
    }
}
