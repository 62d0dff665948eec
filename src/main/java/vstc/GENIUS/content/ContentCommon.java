package vstc.GENIUS.content;

import android.os.Environment;

/**
 * 公共常量
 */
public class ContentCommon {

    /** 摄像机缩略图目录 */
    public static final String BASE_SDCARD_IMAGES = Environment.getExternalStorageDirectory() + "/eye4/epitome/";

    /** 临时图片目录 */
    public static final String BASE_SDCARD_TEMP = Environment.getExternalStorageDirectory() + "/eye4/temp/";

    /** P2P 初始化串(服务器列表) */
    public static final String initString = "p2p1.vendor.example,p2p2.vendor.example,p2p3.vendor.example";
}
