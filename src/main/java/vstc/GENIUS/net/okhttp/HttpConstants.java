/*
 * Fixed endpoint URLs; passed through OkHttpHelper.toServer, they keep their path but may go to
 * the vendor.server host.
 */
package vstc.GENIUS.net.okhttp;

/** 服务器接口地址 */
public class HttpConstants {
    public static final String VIDEOPALYBACK_LIST = "https://api.camera-cloud.example/playback/list";
    public static final String VIDEOPALYBACK_LIST_ADDRESS = "https://api.camera-cloud.example/playback/address";
    public static final String MSG_NEWS_INFO = "https://api.vendor.example/news/info";
    public static final String MQTT_INIT = "https://api.vendor.example/mqtt/init";
    public static final String Dpush_fileid = "https://api.push-vendor.example/d1/fileid";
}
