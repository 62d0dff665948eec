package vstc.GENIUS.mk.utils;

/**
 * 公用常量
 */
public class ConstantString {
    // DB1 低功耗设备服务器解析出的 IP
    public static String DB1_NATIVECALLER_IP = "";
}
