/*
 * Luminance status of one value byte after the event type, read back as unsigned 0–255: a stored
 * byte 0xFF reads as 255, and a value of 300 is sent as 44.
 */
package com.mirobex.smartdevice.Status;

public class LumStatus extends DeviceStatus {
    private int lumValue;

    public LumStatus(int lumValue) {
        super(DeviceStatus.EVENT_LIGTH_LUM);
        this.lumValue = lumValue;
    }

    @Override
    public byte[] getPayload() {
        return new byte[]{getEventType(), (byte) (lumValue & 0xFF)};
    }

    @Override
    public int convertPayload(byte[] data) {
        if (data != null && data.length > 0) {
            lumValue = 0x000000FF & data[0];
        }
        return 1;
    }
}
