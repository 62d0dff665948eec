package vstc.GENIUS.content;

/** 应用配置 */
public class Custom {
    /** 是否打印调试日志 */
    public static boolean showLog = true;
    /** SharedPreferences 键：是否首次添加了摄像机 */
    public static final String firstUID = "firstUID";
}
