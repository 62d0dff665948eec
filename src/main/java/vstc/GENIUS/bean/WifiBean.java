package vstc.GENIUS.bean;

/** 摄像机的 WiFi 设置。 */
public class WifiBean {
}
