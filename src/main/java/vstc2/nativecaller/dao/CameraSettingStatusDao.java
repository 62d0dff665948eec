/*
 * One callback carrying a device id, a message type and a parameter.
 */
package vstc2.nativecaller.dao;

/** 设置页接收所设置摄像机的连接状态。 */
public interface CameraSettingStatusDao {
    void setPPPPMsgNotifyData(String did, int msgType, int param);
}
