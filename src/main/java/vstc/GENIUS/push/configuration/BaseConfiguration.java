/*
 * Contract that each push channel implements: register and unregister with a Context, and report
 * whether the channel is available.
 */
package vstc.GENIUS.push.configuration;

import android.content.Context;

/** 一种推送通道：注册、注销、是否可用 */
public interface BaseConfiguration {
    void registerPush(Context mContext);

    void unRegisterPush(Context mContext);

    boolean checkPush(Context mContext);
}
