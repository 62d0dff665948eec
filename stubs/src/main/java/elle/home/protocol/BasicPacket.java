package elle.home.protocol;

import java.net.InetAddress;

import elle.home.database.OneDev;
import elle.home.publicfun.DataExchange;

/**
 * Stand-in (elle.home): one UDP command [0xA5][cmd][mac 8 bytes][data] with its target, importance and
 * answer listener. The broadcast address 255.255.255.255 goes to the address in system property
 * "smarthome.broadcast" (host:port) when set, any other non-local address (the remote relay) to
 * "smarthome.remote".
 */
public class BasicPacket {
    public static final byte CMD_RESET = 0x0F;

    public InetAddress address;
    public int port;
    public boolean remote;
    public int importance;
    public OnRecvListener listener;
    public byte[] data;

    public BasicPacket(InetAddress address, int port) {
        this.address = address;
        this.port = port;
        boolean broadcast = address != null && "255.255.255.255".equals(address.getHostAddress());
        String to = System.getProperty(broadcast ? "smarthome.broadcast" : "smarthome.remote");
        if (to != null && address != null && !address.isLoopbackAddress()) {
            try {
                this.address = InetAddress.getByName(to.substring(0, to.lastIndexOf(':')));
                this.port = Integer.parseInt(to.substring(to.lastIndexOf(':') + 1));
            } catch (Exception ignored) {
            }
        }
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public void setPacketRemote(boolean remote) {
        this.remote = remote;
    }

    public void setListener(OnRecvListener listener) {
        this.listener = listener;
    }

    public void pack(byte cmd, byte[] mac, byte[] xdata) {
        data = new byte[10 + xdata.length];
        data[0] = (byte) 0xA5;
        data[1] = cmd;
        System.arraycopy(mac, 0, data, 2, 8);
        System.arraycopy(xdata, 0, data, 10, xdata.length);
    }

    public void packReset(OneDev dev) {
        pack(CMD_RESET, DataExchange.longToEightByte(dev.mac), new byte[0]);
    }

    public void packZigbeeReset(OneDev dev) {
        pack(CMD_RESET, DataExchange.longToEightByte(dev.mac), new byte[]{1});
    }
}
