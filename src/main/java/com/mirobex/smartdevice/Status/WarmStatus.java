/*
 * Holds a warm-light setting as yellow and white levels. It encodes them as the warm event code
 * followed by yellow, then white, and parses them back from a two-byte body. getColorValue maps
 * the yellow level to the saturation of a fixed 45-degree hue at full brightness for display.
 */
package com.mirobex.smartdevice.Status;

import android.graphics.Color;

public class WarmStatus extends DeviceStatus {
    private int whiteValue;
    private int yellowValue;

    /**
     * The parameter order is yellow then white, matching the payload order, even though the fields
     * are assigned white first.
     */
    public WarmStatus(int yellowValue, int whiteValue) {
        super(DeviceStatus.EVENT_LIGTH_WARM);
        this.whiteValue = whiteValue;
        this.yellowValue = yellowValue;
    }

    public WarmStatus() {
        super(DeviceStatus.EVENT_LIGTH_WARM);
    }

    public int getYellowValue() {
        return yellowValue;
    }

    public int getWhiteValue() {
        return whiteValue;
    }

    /**
     * Saturation is yellow/255, so yellow 128 gives about 0.5. White never changes the result, and
     * the all-zero branch gives the same saturation 0 as any setting with yellow 0.
     */
    public int getColorValue(){
        if(yellowValue == 0 && whiteValue ==0 ){
            float[] hsvValue = new float[]{45.0f,0.0f,1.0f};
            return Color.HSVToColor(hsvValue);
        }
        float[] hsvValue = new float[]{45.0f,yellowValue/255.0f,1.0f};
        return Color.HSVToColor(hsvValue);
    }
    @Override
    public byte[] getPayload() {
        byte[] payload = new byte[3];
        payload[0] = getEventType();
        payload[1] = (byte)(yellowValue &0xFF);
        payload[2] = (byte)(whiteValue & 0xFF);
        return payload;
    }

    @Override
    public int convertPayload(byte[] data) {
        // Reads yellow from data[0] and white from data[1], each as 0..255. With fewer than two
        // bytes both fields stay unchanged, yet 2 is still returned.
        if(data != null && data.length > 1) {
            yellowValue = 0x000000FF & data[0];
            whiteValue = 0x000000FF & data[1];
        }
        return 2;
    }

    @Override
    public String toString() {
        return "颜色--> yellow: "+yellowValue+" white:"+whiteValue;
    }
}
