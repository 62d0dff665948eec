package vstc.GENIUS.mk.utils.hostap;

//热点的几种状态
public enum WifiAPStateEnum {
    /**
     * Hotspot states, from shutting down through failing to read the state.
     */
    WIFI_AP_STATE_DISABLING, //正在关闭
    WIFI_AP_STATE_DISABLED,   //AP没有连上
    WIFI_AP_STATE_ENABLING,  //正在打开AP
    WIFI_AP_STATE_ENABLED,  //AP已经打开
    WIFI_AP_STATE_FAILED;   //无法获取AP状态
}
