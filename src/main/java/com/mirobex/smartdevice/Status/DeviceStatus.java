/*
 * Serves as the base for device status messages, each tied to a one-byte event code fixed at
 * construction and encoded as that code followed by its values. newDeviceStatus reads a full
 * payload and picks the subclass from its first byte.
 */
package com.mirobex.smartdevice.Status;

public abstract class DeviceStatus {
    public static final byte EVENT_POWER_SWITCH = 0x10;
    public static final byte EVENT_LIGTH_COLOR = 0x11;
    public static final byte EVENT_LIGTH_LUM = 0x12;
    public static final byte EVENT_LIGTH_WARM = 0x13;


    private byte eventType;

    protected DeviceStatus(byte eventType){
        this.eventType = eventType;
    }

    public byte getEventType() {
        return eventType;
    }

    public abstract byte[] getPayload();

    public abstract int convertPayload(byte[] payload);

    public static DeviceStatus newDeviceStatus(byte[] payload){

        // Later bytes are masked to 0..255, except for the power-switch case, which passes
        // payload[1] raw. The payload must be long enough for the chosen type, e.g. five bytes for
        // colour. Unknown codes return null, including the 0x25 used by LightMode.
        switch (payload[0]){
            case DeviceStatus.EVENT_POWER_SWITCH:
                return new SwitchStatus(payload[1]);

            case DeviceStatus.EVENT_LIGTH_COLOR:
                return new ColorStatus(payload[1] & 0xFF,payload[2] & 0xFF,payload[3] & 0xFF,payload[4] & 0xFF);

            case EVENT_LIGTH_LUM:
                return new LumStatus(payload[1] & 0xFF);

            case EVENT_LIGTH_WARM:
                return new WarmStatus(payload[1] & 0xFF,payload[2] & 0xFF);
            default:
                return null;

        }
    }
}
