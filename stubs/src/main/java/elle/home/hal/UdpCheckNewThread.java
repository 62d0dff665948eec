package elle.home.hal;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.PacketCheck;

/**
 * Stand-in (elle.home): LAN discovery. Every 5 s it broadcasts a search packet (cmd 0x01) and reports
 * onnewdev when a device answers whose mac is not stored, else onnonew; isFound tells whether a device
 * answered the last search.
 */
public class UdpCheckNewThread extends Thread {

    public interface OnNewDevNow {
        void onnonew();

        void onnewdev();
    }

    private final Context context;
    private volatile OnNewDevNow listener;
    private volatile boolean running = true;
    private volatile Set<Long> seen = new HashSet<>();

    public UdpCheckNewThread(Context context) {
        super("UdpCheckNew");
        this.context = context;
        setDaemon(true);
    }

    public void setListener(OnNewDevNow listener) {
        this.listener = listener;
    }

    public boolean isFound(long mac) {
        return seen.contains(mac);
    }

    public void stopThread() {
        running = false;
    }

    @Override
    public void run() {
        while (running) {
            boolean found = false;
            Set<Long> answered = new HashSet<>();
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.setBroadcast(true);
                socket.setSoTimeout(1000);
                BasicPacket search = new BasicPacket(InetAddress.getByName("255.255.255.255"), 5880);
                search.data = new byte[10];
                search.data[0] = (byte) 0xA5;
                search.data[1] = 0x01;
                socket.send(new DatagramPacket(search.data, search.data.length, search.address, search.port));
                List<OneDev> devs = DevLocationInfo.getAllDev(context);
                byte[] buf = new byte[512];
                while (true) {
                    DatagramPacket in = new DatagramPacket(buf, buf.length);
                    socket.receive(in);
                    PacketCheck p = PacketCheck.parse(buf, in.getLength());
                    if (p == null) continue;
                    long mac = 0;
                    for (byte b : p.mac) mac = (mac << 8) | (b & 0xFF);
                    boolean known = false;
                    for (OneDev d : devs) known |= d.mac == mac;
                    found |= !known;
                    answered.add(mac);
                }
            } catch (Exception timeoutOrError) {
                // 超时：本轮结束
            }
            seen = answered;
            OnNewDevNow l = listener;
            if (l != null) {
                if (found) l.onnewdev();
                else l.onnonew();
            }
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
