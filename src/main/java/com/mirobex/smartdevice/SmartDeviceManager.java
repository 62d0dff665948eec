/*
 * Keeps a single process-wide registry of smart devices and connects it to NativeCaller.
 * Initialising with a user id and token registers this object as the native listener. Its
 * connectState, publishMessage and responseMessage callbacks then route events to the registered
 * device with the same id. The list versions of add and refresh work through their list one device
 * at a time. Each native add callback posts the next step to the main looper and removes entries
 * from the list it was given. Most access to smartDevices is guarded by synchronizing on the list
 * itself.
 */
package com.mirobex.smartdevice;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mirobex.smartdevice.Device.ColorLightDevice;
import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.Device.SocketDevice;
import com.mirobex.smartdevice.Device.WarmLightDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vstc.GENIUS.BaseApplication;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utilss.LogTools;

public class SmartDeviceManager implements NativeCaller.SmartDeviceListener {

    /**
     * Used to run callback continuations on the main looper.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static SmartDeviceManager deviceManager = new SmartDeviceManager();


    public static SmartDeviceManager getInstance() {
        return deviceManager;
    }

    /**
     * Serves as its own lock in the synchronized blocks below.
     */
    private final ArrayList<SmartDevice> smartDevices = new ArrayList<>();
    private boolean mStatus = true;
    /**
     * Set only after both setUserId and setToken succeed. The add and refresh paths check it and
     * initialise lazily from the stored user id.
     */
    private boolean isInit = false;

    /**
     * Returns false for a zero id or empty token, or when either native call fails. setToken is
     * only attempted after setUserId succeeds.
     */
    public boolean initSmartDeviceManager(int user_id, String user_token) {
        if (user_id == 0 || TextUtils.isEmpty(user_token)) {
            return false;
        }
        boolean wu = NativeCaller.setUserId(user_id);
        if (wu) {
            wu = NativeCaller.setToken(user_token);
        }
        if (wu) {  // set_user_id 正确 且 set_token 正确 -> 设备添加回调过来
            NativeCaller.setSmartDeviceListener(deviceManager);
            isInit = true;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns a new list, so callers can change it without touching the registry.
     */
    public List<SmartDevice> getSmartDevices() {
        ArrayList<SmartDevice> devices = new ArrayList<>();
        devices.addAll(smartDevices);
        return devices;
    }

    /**
     * Scans the whole list, so with duplicate ids the last match would win. An empty id returns
     * null without locking.
     */
    public SmartDevice getSmartDevice(String device_id) {
        if (TextUtils.isEmpty(device_id)) {
            return null;
        }
        SmartDevice device = null;
        synchronized (smartDevices) {
            for (SmartDevice smartDevice : smartDevices) {
                if (smartDevice.getDeviceId().equals(device_id)) {
                    device = smartDevice;
                }
            }
        }
        return device;
    }

    /**
     * Adds the device only when no device with the same id is registered.
     */
    public void addSmartDevice(SmartDevice device) {
        SmartDevice localDevice = getSmartDevice(device.getDeviceId());
        if (localDevice == null) {
            synchronized (smartDevices) {
                smartDevices.add(device);
            }
        }
    }

    /**
     * Each device is removed from the native layer before the local list is cleared, so the logged
     * size is 0.
     */
    public void removeSmartDevice(){
        LogTools.saveLog("smart_add", "SmartManager removeDeviceAll");
        synchronized (smartDevices){
            for (SmartDevice smartDevice : smartDevices) {
                NativeCaller.removeSmartDevice(smartDevice.getDeviceId());
            }
            smartDevices.clear();
        }
        LogTools.saveLog("smart_add", "SmartManager removeDeviceAll size : " + smartDevices.size());
    }

    /**
     * The local entry is dropped first, then the native removal decides the result. An empty id
     * returns false without any native call.
     */
    public boolean removeSmartDevice(String device_id) {
        SmartDevice localDevice = getSmartDevice(device_id);
        if (localDevice != null) {
            synchronized (smartDevices) {
                smartDevices.remove(localDevice);
            }
        }
        if (TextUtils.isEmpty(device_id)) {
            return false;
        }
        return NativeCaller.removeSmartDevice(device_id);
    }

    /**
     * Removes only the local entry and leaves the native layer untouched.
     */
    public void removeSmartDevice(SmartDevice smartDevice) {
        if (smartDevice != null) {
            synchronized (smartDevices) {
                smartDevices.remove(smartDevice);
            }
        }
    }

    public void openListener(boolean status) {
        mStatus = status;
    }

    /**
     * 逐个添加列表中的设备，前一个添加回调后再处理下一个
     * @param array
     */
    public void addSmartDevice(List<SmartDevice> array) {
        // This consumes the caller's list: each processed device is removed from it until it is
        // empty.
        if (array == null || array.size() == 0) {
            return;
        }
        SmartDevice device = array.get(0);
        // The head device is marked connecting even when it turns out to be registered already.
        device.changeConnect(SmartDevice.OnlineStatus.device_connecting);
        SmartDevice device_new = getSmartDevice(device.getDeviceId());
        if (device_new == null) {
            if (!isInit) {
                // An empty stored id becomes 0, which initSmartDeviceManager rejects, so isInit
                // stays false.
                String userid = MySharedPreferenceUtil.getString(BaseApplication.getContext(), "userid", "");
                initSmartDeviceManager(TextUtils.isEmpty(userid) ? 0 : Integer.parseInt(userid), LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
            }
            // The device is registered locally before the native add is attempted. A stale native
            // entry is cleared first.
            addSmartDevice(device);
            NativeCaller.removeSmartDevice(device.getDeviceId());//添加之前先移除一次
            NativeCaller.AddSmartDeviceListener add = new NativeCaller.AddSmartDeviceListener() {
                @Override
                public void addSmartDevice(boolean success, String device_id, String mqtt_address) {
                    // A failed add only marks the device as an error and the walk still continues.
                    // On success the status is left to connectState callbacks.
                    if (!success) {
                        device.changeConnect(SmartDevice.OnlineStatus.device_connect_err);
                    }
                    // The next device is handled on the main looper after this callback returns.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            array.remove(device);
                            SmartDeviceManager.this.addSmartDevice(array);
                        }
                    });
                }
            };
            boolean xx = NativeCaller.addSmartDevice(device.getDeviceId(), device.getDevicePassword(), "eye4", add);
            // The native call refused at once, so the next device is handled immediately by direct
            // recursion.
            if (!xx) {
                device.changeConnect(SmartDevice.OnlineStatus.device_connect_err);
                array.remove(device);
                addSmartDevice(array);
            }
        } else {
            array.remove(device);
            addSmartDevice(array);
        }
    }

    /**
     * Unlike addSmartDevice(List), this never checks the registry. It re-adds devices that are
     * already registered, one at a time, removing each from the list.
     */
    private void refreshSmartDevice(List<SmartDevice> array) {
        if (array == null || array.size() == 0) {
            return;
        }
        if (!isInit) {
            String userid = MySharedPreferenceUtil.getString(BaseApplication.getContext(), "userid", "");
            initSmartDeviceManager(TextUtils.isEmpty(userid) ? 0 : Integer.parseInt(userid), LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
        }
        final SmartDevice device = array.get(0);
        LogTools.saveLog("smart_add", "refresh smart device id : " + device.getDeviceId());
        NativeCaller.removeSmartDevice(device.getDeviceId());
        boolean xx = NativeCaller.addSmartDevice(device.getDeviceId(), device.getDevicePassword(), "eye4", new NativeCaller.AddSmartDeviceListener() {
            @Override
            public void addSmartDevice(boolean success, String device_id, String mqtt_address) {
                if (!success) {
                    device.changeConnect(SmartDevice.OnlineStatus.device_connect_err);
                }
                LogTools.saveLog("smart_add", "refresh smart 添加 success=" + success + ", get id=" + device_id + "add id : " + device.getDeviceId());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        array.remove(device);
                        refreshSmartDevice(array);
                    }
                });
            }
        });
        if (!xx) {
            device.changeConnect(SmartDevice.OnlineStatus.device_connect_err);
            array.remove(device);
            LogTools.saveLog("smart_add", "refresh smart 添加失败 device id : " + device.getDeviceId());
            refreshSmartDevice(array);
        }
    }

    /**
     * Picks only devices that are neither online nor connecting, and marks them connecting first.
     * A second refresh while this one runs therefore skips them.
     */
    public void refreshSmartDevice() {
        LogTools.saveLog("smart_add", "SmartManager refreshDevice");
        ArrayList<SmartDevice> arrayList = new ArrayList<>();
        synchronized (smartDevices) {
            for (SmartDevice smartDevice : smartDevices) {
                if (smartDevice.getConnectStatus() != SmartDevice.OnlineStatus.device_online
                        && smartDevice.getConnectStatus() != SmartDevice.OnlineStatus.device_connecting) {
                    smartDevice.changeConnect(SmartDevice.OnlineStatus.device_connecting);
                    arrayList.add(smartDevice);
                }
            }
        }
        refreshSmartDevice(arrayList);
    }

    /**
     * Returns an already registered device without calling the native add. Returns null for a type
     * typeConvName does not know. A new device object is created and registered only when the
     * native add call returns true.
     */
    public SmartDevice addSmartDevice(final String device_id, String device_type,
                                      String device_name,
                                      final String device_password,
                                      final NativeCaller.AddSmartDeviceListener listener) {
        if (!isInit) {
            String userid = MySharedPreferenceUtil.getString(BaseApplication.getContext(), "userid", "");
            initSmartDeviceManager(TextUtils.isEmpty(userid) ? 0 : Integer.parseInt(userid), LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
        }
        SmartDevice device = getSmartDevice(device_id);
        if (device == null) {
            if (typeConvName(device_type) == null) {
                return null;
            }
            boolean dd;
            dd = NativeCaller.addSmartDevice(device_id, device_password, "eye4", new NativeCaller.AddSmartDeviceListener() {
                @Override
                public void addSmartDevice(final boolean success, final String device_id, final String mqtt_address) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Here device_id is the id reported by the callback. Removing it on
                            // failure drops both the local and the native entry before the
                            // caller's listener runs.
                            if (!success) {
                                removeSmartDevice(device_id);
                            }
                            if (listener != null) {
                                listener.addSmartDevice(success, device_id, mqtt_address);
                            }
                        }
                    });
                }
            });
            if (dd) {
                device = newSmartDevice(device_id, device_type, device_name, device_password);
                if (device != null) {
                    addSmartDevice(device);
                    return device;
                }
            }
        }
        return device;
    }

    /**
     * 按设备类型创建对应的设备对象，未知类型返回null
     *
     * @param device_id
     * @param device_type
     * @param device_name
     * @param device_pass
     * @return
     */
    public SmartDevice newSmartDevice(String device_id, String device_type, String device_name, String device_pass) {
        SmartDevice device;
        // device_type must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (device_type) {
            case "WS01":
                device = new SocketDevice(device_id, device_name, device_pass);
                break;
            case "WC01":
                device = new ColorLightDevice(device_id, device_name, device_pass);
                break;
            case "WW01":
                device = new WarmLightDevice(device_id, device_name, device_pass);
                break;
            default:
                return null;
        }
        device.setDeviceType(device_type);
        return device;
    }

    /**
     * Inverse of nameConvType for the same three codes. Any other code returns null.
     */
    public String typeConvName(String device_type) {
        switch (device_type) {
            case "WS01":
                return "SOCKET";
            case "WC01":
                return "COLOR";
            case "WW01":
                return "WARM";
            default:
                return null;
        }
    }

    public String nameConvType(String device_name) {
        switch (device_name) {
            case "SOCKET":
                return "WS01";
            case "COLOR":
                return "WC01";
            case "WARM":
                return "WW01";
            default:
                return null;
        }
    }

    /**
     * For example, "COLOR_ab12" splits into "COLOR" and "ab12", and "COLOR" maps to "WC01", so the
     * result is true. A name with no underscore always gives false.
     */
    public boolean isDevice(String wifi_name) {
        String[] wifis = wifi_name.split("_");
        if (wifis.length > 1) {
            String type = nameConvType(wifis[0]);
            return type != null;
        }
        return false;
    }

    @Override
    public void connectState(String device_id, int state) {
        Log.d("SmartDevice", "device_id:" + device_id + " state:" + state);
        SmartDevice device = getSmartDevice(device_id);
        if (device != null) {
            switch (state) {
                case 0:
                    device.changeConnect(SmartDevice.OnlineStatus.device_online);
                    break;
                case 1:
                    device.changeConnect(SmartDevice.OnlineStatus.device_offline);
                    break;
                case 2:
                    device.changeConnect(SmartDevice.OnlineStatus.device_none_connect);
                    break;
                case 3:
                    device.changeConnect(SmartDevice.OnlineStatus.device_disconnect);
                    break;
                case 4:
                    device.changeConnect(SmartDevice.OnlineStatus.device_connect_err);
                    break;
                case 5:
                    device.changeConnect(SmartDevice.OnlineStatus.device_password_err);
                    break;
            }
        }
    }

    @Override
    public void publishMessage(String device_id, byte[] message) {
        Log.d("SmartDevice", "publishMessage device_id:" + device_id + " message:" + Arrays.toString(message));
        SmartDevice device = getSmartDevice(device_id);
        if (device != null) {
            device.commandHandler(message);
        }
    }

    @Override
    public void responseMessage(String device_id, byte[] response) {
        Log.d("SmartDevice", "responseMessage device_id:" + device_id + " message:" + Arrays.toString(response));
        SmartDevice device = getSmartDevice(device_id);
        if (device != null) {
            device.responseHandler(response);
        }
    }

}
