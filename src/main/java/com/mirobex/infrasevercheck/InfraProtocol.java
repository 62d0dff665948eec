/*
 * Builds and parses the forwarder's text frames of space-separated hex bytes. Sending wraps the
 * code bytes between the 55 aa header, the send command, a big-endian two-byte count and a
 * trailing length byte. Parsing checks the header and the count, then rejoins the data bytes with
 * spaces.
 */
package com.mirobex.infrasevercheck;

import java.util.Locale;

/**
 * 红外转发器的帧：55 aa、命令、数据长度（两字节）、数据、帧长，各字节十六进制以空格分隔，
 * 如开始学习 "55 aa 01 00 00 06"
 */
public class InfraProtocol {

    public static final int CMD_SEND = 0x03;

    /** 把红外码打包成发送帧 */
    public static String packInfraSendData(String code) {
        String[] data = code.trim().split(" ");
        StringBuilder sb = new StringBuilder("55 aa");
        sb.append(String.format(Locale.US, " %02x %02x %02x", CMD_SEND, (data.length >> 8) & 0xff, data.length & 0xff));
        for (String d : data) {
            sb.append(' ').append(d);
        }
        // The final byte is the data count plus six; with three code bytes the frame is "55 aa 03
        // 00 03 x y z 09".
        sb.append(String.format(Locale.US, " %02x", (data.length + 6) & 0xff));
        return sb.toString();
    }

    /** 学习应答帧中的红外码；不是学习帧时为 null */
    public static String unpackInfraStudyData(String frame) {
        String[] b = frame.trim().split(" ");
        if (b.length < 6 || !"55".equals(b[0]) || !"aa".equalsIgnoreCase(b[1])) {
            return null;
        }
        // Bytes 3 and 4 form the big-endian count, so "00" and "0a" give 10, and a valid frame
        // must then hold exactly 16 tokens.
        int len = Integer.parseInt(b[3] + b[4], 16);
        if (b.length != len + 6) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 5; i < 5 + len; i++) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(b[i]);
        }
        return sb.toString();
    }
}
