/*
 * Power switch status of one byte after the event type, on whenever that byte is non-zero.
 * convertPayload reports 1 byte consumed and keeps the old value when the data is empty.
 */
package com.mirobex.smartdevice.Status;

public class SwitchStatus extends DeviceStatus {
    private byte value;

    public SwitchStatus(byte value) {
        super(DeviceStatus.EVENT_POWER_SWITCH);
        this.value = value;
    }

    public boolean isSwitchOn() {
        return value != 0;
    }

    @Override
    public byte[] getPayload() {
        return new byte[]{getEventType(), value};
    }

    @Override
    public int convertPayload(byte[] data) {
        if (data != null && data.length > 0) {
            value = data[0];
        }
        return 1;
    }
}
