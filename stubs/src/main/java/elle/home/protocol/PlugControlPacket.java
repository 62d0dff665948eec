package elle.home.protocol;

import java.net.InetAddress;

/** Stand-in (elle.home): plug commands; the answer's xdata[0] is the plug state (0 = off). */
public class PlugControlPacket extends BasicPacket {
    public static final byte CMD_PLUG = 0x20;

    public PlugControlPacket(InetAddress address, int port) {
        super(address, port);
    }

    public void plugCheck(byte[] mac, OnRecvListener l) {
        listener = l;
        pack(CMD_PLUG, mac, new byte[]{2});
    }

    public void plugOn(byte[] mac, OnRecvListener l) {
        listener = l;
        pack(CMD_PLUG, mac, new byte[]{1});
    }

    public void plugOff(byte[] mac, OnRecvListener l) {
        listener = l;
        pack(CMD_PLUG, mac, new byte[]{0});
    }
}
