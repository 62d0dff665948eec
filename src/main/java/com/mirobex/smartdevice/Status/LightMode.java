/*
 * Carries an on/off flag under event code 0x25, encoded as that code followed by 1 or 0.
 */
package com.mirobex.smartdevice.Status;

public class LightMode extends DeviceStatus{

    private boolean enable;

    public LightMode(boolean enable) {
        super((byte)0x25);
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }

    @Override
    public byte[] getPayload() {
        byte[] payload = new byte[2];
        payload[0] = getEventType();
        payload[1] = enable?(byte)1:(byte)0;
        return payload;
    }

    @Override
    public int convertPayload(byte[] data) {
        if(data != null && data.length > 0) {
            // Only a byte equal to 1 reads as enabled, so 2 gives false. An empty or null array
            // leaves the flag unchanged, yet 1 is still returned.
            enable = data[0]==1?true:false;
        }
        return 1;
    }
}
