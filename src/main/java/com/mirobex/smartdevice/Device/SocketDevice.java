/*
 * Socket device that adds on/off commands and a local mirror of the device's timer list.
 * requestDeviceTask replaces the mirror with the device's reply. Edits and deletions send the
 * complete new list and change the mirror only after the device reports success, so a failed edit
 * leaves the mirror as it was.
 */
package com.mirobex.smartdevice.Device;

import com.mirobex.smartdevice.DeviceTimeTask;
import com.mirobex.smartdevice.Status.SwitchStatus;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** 智能插座：开关和定时任务 */
public class SocketDevice extends SmartDevice {

    /**
     * getTimeTaskList returns this list itself, and answer callbacks update it on the main thread.
     */
    private final List<DeviceTimeTask> timeTasks = new ArrayList<>();

    public SocketDevice(String deviceId, String deviceName, String devicePassword) {
        super(deviceId, deviceName, devicePassword);
    }

    public boolean switchOn(Callback<Void> callback) {
        return sendStatus(new SwitchStatus((byte) 1), callback);
    }

    public boolean switchOff(Callback<Void> callback) {
        return sendStatus(new SwitchStatus((byte) 0), callback);
    }

    public List<DeviceTimeTask> getTimeTaskList() {
        return timeTasks;
    }

    /** 应答数据为连续的任务负载 */
    public boolean requestDeviceTask(final Callback<Void> callback) {
        return sendRequest(CMD_GET_TASK, new byte[0], new Callback<byte[]>() {
            @Override
            public void callback(boolean success, byte[] value) {
                if (success) {
                    timeTasks.clear();
                    int pos = 0;
                    while (pos < value.length) {
                        // Each pass gives the remaining bytes to a new task, which reports how
                        // many it consumed; 12 bytes with tasks of 6 each yield two tasks. A
                        // return of 0 stops parsing and drops the rest.
                        byte[] rest = new byte[value.length - pos];
                        System.arraycopy(value, pos, rest, 0, rest.length);
                        DeviceTimeTask task = new DeviceTimeTask();
                        int len = task.convertPayload(rest);
                        if (len == 0) {
                            break;
                        }
                        timeTasks.add(task);
                        pos += len;
                    }
                }
                // Called without a null check, so callers must pass a callback; editDeviceTask has
                // the same requirement.
                callback.callback(success, null);
            }
        });
    }

    public boolean editDeviceTask(Callback<Void> callback) {
        return editDeviceTask(timeTasks, callback);
    }

    public boolean editDeviceTask(final List<DeviceTimeTask> tasks, final Callback<Void> callback) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (DeviceTimeTask task : tasks) {
            byte[] p = task.getPayload();
            // Tasks whose payload is null are left out of the message.
            if (p != null) {
                out.write(p, 0, p.length);
            }
        }
        return sendRequest(CMD_SET_TASK, out.toByteArray(), new Callback<byte[]>() {
            @Override
            public void callback(boolean success, byte[] value) {
                // When the mirror itself was sent there is nothing to copy; a separate list, such
                // as the copy from deleteDeviceTask, replaces the mirror's contents.
                if (success && tasks != timeTasks) {
                    timeTasks.clear();
                    timeTasks.addAll(tasks);
                }
                callback.callback(success, null);
            }
        });
    }

    public boolean deleteDeviceTask(int index, Callback<Void> callback) {
        // Works on a copy so the mirror keeps the task until the device confirms; a bad index
        // returns false and sends nothing.
        List<DeviceTimeTask> tasks = new ArrayList<>(timeTasks);
        if (index < 0 || index >= tasks.size()) {
            return false;
        }
        tasks.remove(index);
        return editDeviceTask(tasks, callback);
    }
}
