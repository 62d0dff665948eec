/*
 * Keeps one code-library string per uid in a static map guarded by the class lock; a later call
 * for the same uid replaces the earlier entry.
 */
package vstc.GENIUS.utilss;

import java.util.HashMap;
import java.util.Map;

/**
 * 红外遥控码库：记下每个红外设备要用的码库（品牌和编号），遥控页面按 uid 取用。
 */
public class LoadRemoteLib {
    private static final Map<String, String> libs = new HashMap<String, String>();

    /** 按型号编号 mum */
    public static synchronized void downLib(String uid, String type, String brand, String mum) {
        // For example, type "tv", brand "x" and mum "12" give "tv:x:p:12"; downLibMy writes "m" in
        // place of "p".
        libs.put(uid, type + ":" + brand + ":p:" + mum);
    }

    /** 按自学习码库 libid */
    public static synchronized void downLibMy(String uid, String type, String brand, String libid) {
        libs.put(uid, type + ":" + brand + ":m:" + libid);
    }
}
