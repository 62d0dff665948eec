package vstc.GENIUS.content;

/**
 * 本版本(GENIUS)的定制参数
 */
public class Custom {

    /** 当前版本名，启动页写入 */
    public static String Appversion = "";

    /** 版本更新信息地址 */
    public static String apkupdate = "https://api.vendor.example/app/update/GENIUS";

    /** 设备报警推送服务器 */
    public static String pushservice = "push.vendor.example";

    /** 偏好设置的键：本地是否有 vst 开头的 UID */
    public static final String firstUID = "firstUID";

    /** 启动时是否自动检查更新 */
    public static boolean isAppAutoUpdata = true;

    /** 是否打开底层日志 */
    public static boolean jniLog = false;

    /** 是否输出日志 */
    public static boolean showLog = true;
}
