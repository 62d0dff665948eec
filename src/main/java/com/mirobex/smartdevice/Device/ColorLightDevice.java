/*
 * SmartDevice subtype that adds nothing beyond forwarding its id, name and password.
 */
package com.mirobex.smartdevice.Device;

/** 彩色灯 */
public class ColorLightDevice extends SmartDevice {

    public ColorLightDevice(String deviceId, String deviceName, String devicePassword) {
        super(deviceId, deviceName, devicePassword);
    }
}
