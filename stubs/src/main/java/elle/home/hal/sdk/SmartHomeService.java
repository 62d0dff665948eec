package elle.home.hal.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import elle.home.hal.UdpCheckNewThread;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.PacketCheck;

/**
 * Stand-in (elle.home): the LAN smart-home service. Its binder sends queued UDP packets (three tries,
 * 1 s each, answer or null to the packet's listener), runs the discovery thread and holds the
 * devices being watched.
 */
public class SmartHomeService extends Service {

    /** The watched devices. */
    public static class UdpCheckLine {
        public final List<OneDev> devs = new ArrayList<>();

        public synchronized void addOneDev(OneDev dev) {
            if (dev != null) devs.add(dev);
        }
    }

    /** All stored devices, one location. */
    public static class AllInfo {
        public final List<DevLocationInfo> allinfo = new ArrayList<>();
    }

    public class AutoBinder extends Binder {
        public UdpCheckLine getUdpCheckLine() {
            return checkLine;
        }

        public UdpCheckNewThread getUdpCheckNew() {
            return checkNew;
        }

        public AllInfo getAllInfo() {
            AllInfo info = new AllInfo();
            info.allinfo.add(new DevLocationInfo(SmartHomeService.this));
            return info;
        }

        public void addPacketToSend(BasicPacket packet) {
            queue.offer(packet);
        }
    }

    private final UdpCheckLine checkLine = new UdpCheckLine();
    private final LinkedBlockingQueue<BasicPacket> queue = new LinkedBlockingQueue<>();
    private UdpCheckNewThread checkNew;
    private Thread sender;
    private final AutoBinder binder = new AutoBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        checkNew = new UdpCheckNewThread(this);
        checkNew.start();
        sender = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        send(queue.take());
                    }
                } catch (InterruptedException e) {
                    // 服务结束
                }
            }
        }, "SmartHomeSend");
        sender.setDaemon(true);
        sender.start();
    }

    private void send(BasicPacket p) {
        PacketCheck answer = null;
        if (p.data != null) {
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.setBroadcast(true);
                socket.setSoTimeout(1000);
                byte[] buf = new byte[512];
                for (int i = 0; i < 3 && answer == null; i++) {
                    socket.send(new DatagramPacket(p.data, p.data.length, p.address, p.port));
                    try {
                        DatagramPacket in = new DatagramPacket(buf, buf.length);
                        socket.receive(in);
                        answer = PacketCheck.parse(buf, in.getLength());
                    } catch (java.net.SocketTimeoutException timeout) {
                        // 重发
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (p.listener != null) {
            p.listener.OnRecvData(answer);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        checkNew.stopThread();
        sender.interrupt();
        super.onDestroy();
    }
}
