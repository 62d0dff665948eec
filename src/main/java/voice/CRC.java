/*
 * Computes a 16-bit checksum over an array of decoded signal values.
 */
package voice;

/** 声波数据的校验 */
public class CRC {

    /**
     * CRC-16/CCITT(多项式 0x1021，初值 0xFFFF)，每个信号值取低 8 位参与计算。
     */
    public static int calc_crc16(int[] data, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            // Only the low byte of each value counts, so 0x1A3 contributes 0xA3; len must not
            // exceed data.length, and len 0 returns 0xFFFF.
            crc ^= (data[i] & 0xFF) << 8;
            for (int b = 0; b < 8; b++) {
                if ((crc & 0x8000) != 0) {
                    crc = (crc << 1) ^ 0x1021;
                } else {
                    crc <<= 1;
                }
                crc &= 0xFFFF;
            }
        }
        return crc;
    }
}
