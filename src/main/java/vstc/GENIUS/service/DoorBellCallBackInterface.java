/*
 * Receives a device's doorbell or alarm snapshot as image bytes plus their length.
 */
package vstc.GENIUS.service;

/** 门铃/报警抓图回调，由 BridgeService 转发。 */
public interface DoorBellCallBackInterface {
    void getDoorBellData(String did, byte[] pic, int len);
}
