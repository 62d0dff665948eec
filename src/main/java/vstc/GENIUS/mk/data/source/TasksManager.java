/*
 * Keeps MQTT push tasks keyed by uid; every method is synchronized on the manager, so threads can
 * share it.
 */
package vstc.GENIUS.mk.data.source;

import java.util.LinkedHashMap;
import java.util.Map;

import vstc.GENIUS.mk.data.MqttPushInfo;

/** MQTT 推送任务，按 uid 保存 */
public class TasksManager {

    /**
     * Adding a task with an existing uid replaces the old task but keeps its insertion position.
     */
    private final Map<String, MqttPushInfo> mqttPushTasks = new LinkedHashMap<>();

    public synchronized void addMqttPushTask(MqttPushInfo info) {
        mqttPushTasks.put(info.getUid(), info);
    }

    public synchronized MqttPushInfo getMqttPushTask(String uid) {
        return mqttPushTasks.get(uid);
    }

    /** 该设备有推送任务时才提示 */
    public synchronized boolean getMqttPushTaskNotify(String uid) {
        return mqttPushTasks.containsKey(uid);
    }
}
