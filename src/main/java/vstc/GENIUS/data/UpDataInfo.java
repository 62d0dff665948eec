/*
 * Keeps the latest app update details in static fields shared app-wide; they stay null, and
 * versionCode 0, until AddDate first runs.
 */
package vstc.GENIUS.data;

/**
 * 最近一次读到的应用升级信息
 */
public class UpDataInfo {
    public static String ver;
    public static String date;
    public static String type;
    public static String download;
    public static String hash;
    public static String ms_cn;
    public static String ms_en;
    public static int versionCode;

    /**
     * Assigns all eight fields each call, nulls included, so nothing from an earlier update
     * lingers.
     */
    public static void AddDate(String ver, String date, String type, String download, String hash,
                               String ms_cn, String ms_en, int versionCode) {
        UpDataInfo.ver = ver;
        UpDataInfo.date = date;
        UpDataInfo.type = type;
        UpDataInfo.download = download;
        UpDataInfo.hash = hash;
        UpDataInfo.ms_cn = ms_cn;
        UpDataInfo.ms_en = ms_en;
        UpDataInfo.versionCode = versionCode;
    }
}
