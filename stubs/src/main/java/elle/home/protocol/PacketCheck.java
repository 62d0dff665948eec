package elle.home.protocol;

/** Stand-in (elle.home): a received answer packet [0xA5][cmd][mac 8 bytes][data]. */
public class PacketCheck {
    public byte cmd;
    public byte[] mac = new byte[8];
    public byte[] xdata = new byte[0];

    /** Parses an answer, or returns null when it is no packet. */
    public static PacketCheck parse(byte[] data, int len) {
        if (len < 10 || data[0] != (byte) 0xA5) {
            return null;
        }
        PacketCheck p = new PacketCheck();
        p.cmd = data[1];
        System.arraycopy(data, 2, p.mac, 0, 8);
        p.xdata = new byte[len - 10];
        System.arraycopy(data, 10, p.xdata, 0, p.xdata.length);
        return p;
    }
}
