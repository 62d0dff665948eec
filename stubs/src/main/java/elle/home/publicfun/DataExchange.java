package elle.home.publicfun;

/** Stand-in (elle.home): byte conversions. */
public class DataExchange {

    /** Big-endian 8 bytes of the value. */
    public static byte[] longToEightByte(long value) {
        byte[] b = new byte[8];
        for (int i = 7; i >= 0; i--) {
            b[i] = (byte) (value & 0xFF);
            value >>= 8;
        }
        return b;
    }

    /** Hex pairs joined by ':', e.g. 00:00:00:00:00:1A:2B:3C. */
    public static String dbBytesToString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            if (i > 0) sb.append(':');
            sb.append(String.format("%02X", b[i] & 0xFF));
        }
        return sb.toString();
    }
}
