/*
 * Base class for a device reached through NativeCaller. A request goes out as one command byte
 * plus payload, and responseHandler matches each answer to a waiting callback by that byte. Each
 * command has at most one pending callback; later ones wait in a FIFO queue and move up as answers
 * arrive, so answers for one command must return in send order. Status pushes and successful
 * status replies can update the cached switchStatus. Callbacks and the online listener run on the
 * main thread through one shared handler.
 */
package com.mirobex.smartdevice.Device;

import android.os.Handler;
import android.os.Looper;

import com.mirobex.smartdevice.NativeCaller;
import com.mirobex.smartdevice.Status.DeviceStatus;
import com.mirobex.smartdevice.Status.SwitchStatus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * A plug or light reached through NativeCaller. Requests are [cmd][payload], answers are
 * [cmd][result 0=ok][data]; a device publishes its status as a DeviceStatus payload.
 */
public abstract class SmartDevice {

    public static final byte CMD_SET_STATUS = 0x01;
    public static final byte CMD_GET_STATUS = 0x02;
    public static final byte CMD_GET_TASK = 0x03;
    public static final byte CMD_SET_TASK = 0x04;
    public static final byte CMD_EDIT_PASSWORD = 0x05;
    public static final byte CMD_GET_INFO = 0x06;

    public enum OnlineStatus {
        device_online, device_offline, device_none_connect, device_disconnect,
        device_connect_err, device_password_err, device_connecting
    }

    public interface DeviceOnlineChangedListener {
        void onlineChanged(SmartDevice device, OnlineStatus onlineStatus);
    }

    public interface Callback<T> {
        void callback(boolean success, T value);
    }

    /**
     * Static, so every device posts its callbacks to the same main-thread handler.
     */
    protected static Handler mainHandler = new Handler(Looper.getMainLooper());

    private String deviceId;
    private String deviceName;
    private String devicePassword;
    private String deviceType;
    private OnlineStatus connectStatus = OnlineStatus.device_none_connect;
    private DeviceOnlineChangedListener onlineChangedListener;
    /**
     * Cached switch state, off until the first status report; switchTrigger reads it to choose the
     * opposite state.
     */
    protected SwitchStatus switchStatus = new SwitchStatus((byte) 0);
    // 每个命令等待一个应答
    private final HashMap<Byte, Callback<byte[]>> pending = new HashMap<>();
    // 同一命令的后续请求按顺序排队
    private final HashMap<Byte, LinkedList<Callback<byte[]>>> queued = new HashMap<>();

    protected SmartDevice(String deviceId, String deviceName, String devicePassword) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.devicePassword = devicePassword;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public OnlineStatus getConnectStatus() {
        return connectStatus;
    }

    public SwitchStatus getSwitchStatus() {
        return switchStatus;
    }

    public void setOnlineChangedListener(DeviceOnlineChangedListener listener) {
        onlineChangedListener = listener;
    }

    public void changeConnect(final OnlineStatus status) {
        connectStatus = status;
        // Going online requests the current status at once; no callback waits, but responseHandler
        // still stores the reply.
        if (status == OnlineStatus.device_online) {
            sendRequest(CMD_GET_STATUS, new byte[0], null);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, so a listener set after this call but
                // before the post executes still receives this status.
                DeviceOnlineChangedListener l = onlineChangedListener;
                if (l != null) {
                    l.onlineChanged(SmartDevice.this, status);
                }
            }
        });
    }

    /** 发送命令，应答到达后在主线程回调 */
    protected boolean sendRequest(byte cmd, byte[] payload, Callback<byte[]> callback) {
        byte[] message = new byte[payload.length + 1];
        message[0] = cmd;
        System.arraycopy(payload, 0, message, 1, payload.length);
        synchronized (pending) {
            // While an answer for this command is outstanding, the new callback queues behind it
            // instead of replacing it. A null callback also takes a slot, which keeps answers
            // lined up with their callbacks.
            if (pending.containsKey(cmd)) {
                LinkedList<Callback<byte[]>> q = queued.get(cmd);
                if (q == null) {
                    q = new LinkedList<>();
                    queued.put(cmd, q);
                }
                q.addLast(callback);
            } else {
                pending.put(cmd, callback);
            }
        }
        boolean sent = NativeCaller.sendMessage(deviceId, message);
        if (!sent) {
            synchronized (pending) {
                LinkedList<Callback<byte[]>> q = queued.get(cmd);
                // On a failed send the reservation is undone: first by removing the callback's
                // last queued occurrence, and only if it was not queued by taking the pending
                // head.
                if (q == null || !q.removeLastOccurrence(callback)) {
                    takePending(cmd);
                }
            }
        }
        return sent;
    }

    /** 取出最早等待的回调，并让下一个排队者接上；须持有 pending 锁 */
    private Callback<byte[]> takePending(byte cmd) {
        // Example: pending A with queue [B, C]; this returns A, B becomes pending, and the queue
        // is left as [C].
        Callback<byte[]> head = pending.remove(cmd);
        LinkedList<Callback<byte[]>> q = queued.get(cmd);
        if (q != null && !q.isEmpty()) {
            pending.put(cmd, q.removeFirst());
        }
        return head;
    }

    /** 设备主动上报的状态 */
    public void commandHandler(byte[] message) {
        if (message == null || message.length == 0) {
            return;
        }
        DeviceStatus status = DeviceStatus.newDeviceStatus(message);
        if (status != null) {
            statusChanged(status);
        }
    }

    protected void statusChanged(DeviceStatus status) {
        // Only switch status is kept here; other status types are ignored unless a subclass
        // overrides this method.
        if (status instanceof SwitchStatus) {
            switchStatus = (SwitchStatus) status;
        }
    }

    /** 命令应答：[cmd][结果][数据] */
    public void responseHandler(byte[] response) {
        // An answer needs at least the command and result bytes; shorter ones are dropped without
        // releasing any pending callback.
        if (response == null || response.length < 2) {
            return;
        }
        final Callback<byte[]> callback;
        synchronized (pending) {
            // The slot is claimed under the lock even when the callback is null, so the next
            // queued request for this command moves up.
            callback = takePending(response[0]);
        }
        final boolean ok = response[1] == 0;
        // The two header bytes are stripped and the data may be empty; for example, [02, 00, 01,
        // 01] gives data [01, 01] with ok true.
        final byte[] data = Arrays.copyOfRange(response, 2, response.length);
        // Status answers update switchStatus on this thread before the callback is posted, so the
        // callback already sees the new state.
        if (ok && response[0] == CMD_GET_STATUS && data.length > 0) {
            commandHandler(data);
        }
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.callback(ok, data);
                }
            });
        }
    }

    public boolean requestEditPassword(String password, final Callback<byte[]> callback) {
        return sendRequest(CMD_EDIT_PASSWORD, password.getBytes(), callback);
    }

    /** 回调数据第一个字节之后为JSON */
    public boolean requestDeviceInfo(final Callback<byte[]> callback) {
        return sendRequest(CMD_GET_INFO, new byte[0], callback);
    }

    protected boolean sendStatus(DeviceStatus status, final Callback<Void> callback) {
        return sendRequest(CMD_SET_STATUS, status.getPayload(), new Callback<byte[]>() {
            @Override
            public void callback(boolean success, byte[] value) {
                // The device's reply to a set is parsed like a status push, so switchStatus
                // follows what the device reports. The caller's callback always receives null.
                if (success && value.length > 0) {
                    commandHandler(value);
                }
                if (callback != null) {
                    callback.callback(success, null);
                }
            }
        });
    }

    public boolean switchTrigger(Callback<Void> callback) {
        // Sends the opposite of the cached state: cached on sends 0 and cached off sends 1. The
        // cache itself is not changed here.
        return sendStatus(new SwitchStatus((byte) (switchStatus.isSwitchOn() ? 0 : 1)), callback);
    }
}
