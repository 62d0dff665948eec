/*
 * App-wide mutable static fields; the uid list is a plain ArrayList with no locking of its own.
 */
package vstc.GENIUS.net.okhttp;

import java.util.ArrayList;
import java.util.List;

/** 全局状态 */
public class FinalConstants {
    public static List<String> personUidLists = new ArrayList<String>(); // 分享给我的设备 uid
    public static int radiogroupFlag = 0; // 首页当前选中的页
    public static boolean doSdFlag = false;
}
