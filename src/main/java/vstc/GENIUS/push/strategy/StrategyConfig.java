/*
 * Singleton entry point that starts StrategyService with an explicit intent. Each call sends
 * another start request.
 */
package vstc.GENIUS.push.strategy;

import android.content.Context;
import android.content.Intent;

/** 推送策略：启动 StrategyService 选择推送通道 */
public class StrategyConfig {
    private static StrategyConfig instance;

    public static synchronized StrategyConfig getInstance() {
        if (instance == null) {
            instance = new StrategyConfig();
        }
        return instance;
    }

    public void initPush(Context mContext) {
        mContext.startService(new Intent(mContext, StrategyService.class));
    }
}
