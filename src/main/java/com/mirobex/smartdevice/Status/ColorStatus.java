/*
 * Holds a light colour as red, green, blue and white levels. It encodes them as a five-byte
 * payload that starts with the colour event code, and reads them back from a four-byte body that
 * has no event byte. getColorValue turns the red, green and blue levels into an Android colour int
 * for display.
 */
package com.mirobex.smartdevice.Status;

import android.graphics.Color;

public class ColorStatus extends DeviceStatus {
    private int redValue;
    private int greenValue;
    private int blueValue;
    private int whiteValue;

    public ColorStatus(int redValue, int greenValue, int blueValue, int whiteValue) {
        super(DeviceStatus.EVENT_LIGTH_COLOR);
        this.redValue = redValue;
        this.greenValue = greenValue;
        this.blueValue = blueValue;
        this.whiteValue = whiteValue;
    }

    public ColorStatus() {
        super(DeviceStatus.EVENT_LIGTH_COLOR);
    }

    public int getRedValue() {
        return redValue;
    }

    public int getGreenValue() {
        return greenValue;
    }

    public int getBlueValue() {
        return blueValue;
    }

    public int getWhiteValue() {
        return whiteValue;
    }

    /**
     * When red, green and blue are all zero the method returns light gray (217,217,217) rather
     * than black, whatever the white level, so (0,0,0,255) shows gray.
     */
    public int getColorValue(){
        if(redValue == 0 && greenValue == 0 && blueValue ==0 ){
            return Color.rgb(217,217,217);
        }
        return Color.rgb(redValue,greenValue,blueValue);
    }

    @Override
    public byte[] getPayload() {
        // The layout is [event, R, G, B, W], and only the low 8 bits of each level are kept, so a
        // level of 300 is sent as 44.
        byte[] payload = new byte[5];
        payload[0] = getEventType();
        payload[1] = (byte)(redValue & 0xFF);
        payload[2] = (byte)(greenValue & 0xFF);
        payload[3] = (byte)(blueValue &0xFF);
        payload[4] = (byte)(whiteValue & 0xFF);
        return payload;
    }

    @Override
    public int convertPayload(byte[] data) {
        // Needs at least four bytes, read as R, G, B, W. Shorter or null input leaves the fields
        // unchanged, yet 4 is still returned.
        if(data != null && data.length > 3) {
            // The mask maps the signed byte to 0..255, so (byte)0xC8, which is -56, becomes 200.
            redValue = 0x000000FF & data[0];
            greenValue = 0x000000FF & data[1];
            blueValue = 0x000000FF & data[2];
            whiteValue = 0x000000FF & data[3];
        }
        return 4;
    }
}
