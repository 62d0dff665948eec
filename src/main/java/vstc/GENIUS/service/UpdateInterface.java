/*
 * Listener the home screen implements to receive camera events, keyed by device ID where one
 * applies. It covers connection-service readiness, PPPP message and snapshot notifications, status
 * and parameter results, date/time settings, sensor status changes, alarm sounds, and a signal to
 * start the upgrade download.
 */
package vstc.GENIUS.service;

/** 首页接收摄像机连接状态、参数与抓图（BridgeService.CamerGridActivityInitNativeCaller 注册）。 */
public interface UpdateInterface {
    void ConnectionServiceSuccess();

    void setPPPPMsgNotifyData(String did, int type, int param);

    void setPPPPSnapshotNotify(String did, byte[] bImage, int len);

    void CallBackGetStatus(String did, String resultPbuf, int cmd);

    void CallBackGetCameraPam(String did, String sretPbuf, int cmd);

    void CallBack_DatetimeParams(String did, int now, int tz, int ntp_enable, String ntp_svr);

    void setSensorStatus(String did, String resultPbuf);

    void changeCameraSensorStatus(String did, int sensoraction, boolean isPlay);

    void sensorAlarmSound(int id);

    /** 首页要求开始下载升级包 */
    void ation();
}
