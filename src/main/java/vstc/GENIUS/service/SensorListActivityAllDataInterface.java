/*
 * Receives one sensor entry per call: three sensor IDs, type, status, preset, an id, and the raw
 * result text.
 */
package vstc.GENIUS.service;

/** 设备上报的传感器列表，每个传感器回调一次。 */
public interface SensorListActivityAllDataInterface {
    void CallBackMessage(String did, String resultPbuf, int cmd, int sensorid1, int sensorid2, int sensorid3,
                         int sensortype, int sensorstatus, int presetid, int id);
}
