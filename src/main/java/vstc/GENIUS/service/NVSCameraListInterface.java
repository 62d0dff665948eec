/*
 * Receives one NVS sub-camera per call, with its name, number, ID, user and password.
 */
package vstc.GENIUS.service;

/** NVS 上报的子摄像机列表，每个通道回调一次，bEnd 为 1 时是最后一个。 */
public interface NVSCameraListInterface {
    void nvsCameraListback(String did, String camName, int camNum, String camDid, String camUser, String camPwd, int bEnd);
}
