package vstc.GENIUS.data;

import vstc.GENIUS.content.ContentCommon;
import vstc2.nativecaller.NativeCaller;

/** 初始化 P2P 服务器 */
public class InitP2PServer {

    /** 在后台线程初始化 P2P 库；type 为启动来源（0 启动页） */
    public static void startin(final int type) {
        new Thread() {
            @Override
            public void run() {
                NativeCaller.PPPPInitialOther(ContentCommon.initString);
            }
        }.start();
    }
}
