/*
 * SmartDevice subtype that only forwards its constructor arguments to the base class.
 */
package com.mirobex.smartdevice.Device;

/** 冷暖灯 */
public class WarmLightDevice extends SmartDevice {

    public WarmLightDevice(String deviceId, String deviceName, String devicePassword) {
        super(deviceId, deviceName, devicePassword);
    }
}
