package elle.home.protocol;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Stand-in for one LAN smart-home device (elle.home's UDP plug) on 127.0.0.1: answers the search
 * (cmd 0x01) with its mac, plug commands (0x20: 0 off, 1 on, 2 query) with its state, and a reset
 * (0x0F) by forgetting its state. Point "smarthome.broadcast" at address().
 */
public class LanDeviceStandIn implements Runnable {

    public final long mac;
    public volatile boolean on;
    public volatile int resets;
    private final DatagramSocket socket;

    public LanDeviceStandIn(long mac) throws Exception {
        this.mac = mac;
        socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this, "LanDevice");
        t.setDaemon(true);
        t.start();
    }

    public String address() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() {
        socket.close();
    }

    @Override
    public void run() {
        byte[] buf = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                PacketCheck p = PacketCheck.parse(buf, in.getLength());
                if (p == null) continue;
                byte[] mine = elle.home.publicfun.DataExchange.longToEightByte(mac);
                boolean search = p.cmd == 0x01;
                if (!search && !java.util.Arrays.equals(mine, p.mac)) continue;
                byte[] x;
                if (p.cmd == PlugControlPacket.CMD_PLUG && p.xdata.length > 0) {
                    if (p.xdata[0] != 2) on = p.xdata[0] == 1;
                    x = new byte[]{(byte) (on ? 1 : 0)};
                } else if (p.cmd == BasicPacket.CMD_RESET) {
                    on = false;
                    resets++;
                    x = new byte[]{0};
                } else {
                    x = new byte[0];
                }
                BasicPacket answer = new BasicPacket(in.getAddress(), in.getPort());
                answer.pack(p.cmd, mine, x);
                socket.send(new DatagramPacket(answer.data, answer.data.length, in.getAddress(), in.getPort()));
            } catch (Exception closed) {
                // socket closed
            }
        }
    }
}
