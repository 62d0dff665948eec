/*
 * Asks the native P2P library to start connecting to camera did as user "admin" with the given
 * password.
 */
package vstc.GENIUS.utilss;

import android.content.Context;

import vstc2.nativecaller.NativeCaller;

/** 摄像机连接：交给 P2P 库（结果经 BridgeService 回调）。 */
public class DisplayStatusUtil {

    public static void connectByService(String did, String pwd, Context context) {
        NativeCaller.StartPPPP(did, "admin", pwd, 1, "");
    }
}
