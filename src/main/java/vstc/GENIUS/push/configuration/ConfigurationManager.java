/*
 * Maps a ConfigurationPara's pushType to one of four channel objects held by a lazily created
 * singleton, then forwards register or unregister to that object. The channel objects are created
 * once along with the manager, so state such as the Ge client id persists between calls.
 */
package vstc.GENIUS.push.configuration;

import android.content.Context;

import vstc.GENIUS.push.console.PushConfig;

/** 各推送通道，按 ConfigurationPara.pushType 初始化和注销 */
public class ConfigurationManager {
    private static ConfigurationManager instance;

    public GeConfiguration mGeConfig = new GeConfiguration();
    public MiConfiguration mMiConfig = new MiConfiguration();
    public HuaweiConfiguration mHuaweiConfig = new HuaweiConfiguration();
    private NullConfiguration mNullConfig = new NullConfiguration();

    public static synchronized ConfigurationManager getInstance() {
        if (instance == null) {
            instance = new ConfigurationManager();
        }
        return instance;
    }

    /**
     * Unlisted types fall through to the null channel instead of failing.
     */
    private BaseConfiguration get(ConfigurationPara para) {
        switch (para.pushType) {
            case PushConfig.GETUI_TYPE:
                return mGeConfig;
            case PushConfig.MITUI_TYPE:
                return mMiConfig;
            case PushConfig.HUAWEITUI_TYPE:
                return mHuaweiConfig;
            default:
                return mNullConfig; // Google 和 MQTT 不需注册
        }
    }

    /**
     * Registering and unregistering must use the same pushType to reach the same channel object.
     */
    public void initPush(Context mContext, ConfigurationPara para) {
        get(para).registerPush(mContext);
    }

    public void unInitPush(Context mContext, ConfigurationPara para) {
        get(para).unRegisterPush(mContext);
    }
}
