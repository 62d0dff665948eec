/*
 * Runs a mosquitto process on a free loopback port whose config bridges the broker back to itself.
 * start picks the port, writes the config into a new temp directory, launches the process with its
 * output logged there, sets both address properties, then blocks until a probe message makes the
 * round trip through the bridge before recording the broker in current. push publishes through
 * that bridge. stop ends the process and clears the properties again.
 */
package vstc.GENIUS;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Debian's mosquitto on 127.0.0.1 at a free port, for tests and the runner. It bridges to itself so
 * that a message published on "push/X" arrives on "$SYS/X" (the topic MqttService subscribes; clients
 * may not publish to $SYS). Sets "mqtt.broker" (host:port, read by the stub vendor server) and
 * "smartdevice.broker" (tcp URL, read by the smart-device stand-in).
 */
public class MosquittoBroker {
    /** The broker last started. */
    public static MosquittoBroker current;
    public final int port;
    private final Process process;
    private final File dir;

    private MosquittoBroker(int port, Process process, File dir) {
        this.port = port;
        this.process = process;
        this.dir = dir;
    }

    public static MosquittoBroker start() throws Exception {
        int port;
        // Port 0 asks the OS for any free port; the socket closes at the end of the block so
        // mosquitto can bind that port itself.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // createTempFile only yields a unique path; deleting it and making a directory there gives
        // a fresh folder for the config and the log.
        File dir = File.createTempFile("mosquitto", "");
        dir.delete();
        dir.mkdirs();
        File conf = new File(dir, "mosquitto.conf");
        try (FileWriter w = new FileWriter(conf)) {
            // The bridge named pushin connects to this same listener, and its topic line maps
            // remote push/... to local $SYS/..., so push/abc is delivered on $SYS/abc.
            w.write("listener " + port + " 127.0.0.1\nallow_anonymous true\npersistence false\n"
                    + "connection pushin\naddress 127.0.0.1:" + port + "\ntry_private false\ntopic # in 0 $SYS/ push/\n");
        }
        String exe = new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
        Process p = new ProcessBuilder(exe, "-c", conf.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "log")).start();
        MosquittoBroker b = new MosquittoBroker(port, p, dir);
        System.setProperty("mqtt.broker", "127.0.0.1:" + port);
        System.setProperty("smartdevice.broker", "tcp://127.0.0.1:" + port);
        // The properties are set before the wait; if it times out, stop clears them again.
        b.awaitBridge();
        current = b;
        return b;
    }

    /** Waits until a message on push/ comes back on $SYS/. */
    private void awaitBridge() throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            try {
                // Each attempt uses a new client id from nanoTime, so no two probe connections
                // share one.
                MqttClient c = new MqttClient("tcp://127.0.0.1:" + port, "probe" + System.nanoTime(), new MemoryPersistence());
                c.connect();
                final CountDownLatch got = new CountDownLatch(1);
                // The callback is set before subscribing, so no probe reply can arrive without it.
                c.setCallback(new MqttCallback() {
                    public void connectionLost(Throwable t) { }
                    public void messageArrived(String t, MqttMessage m) { got.countDown(); }
                    public void deliveryComplete(IMqttDeliveryToken t) { }
                });
                c.subscribe("$SYS/probe", 0);
                // The broker may already accept clients while the bridge is still connecting,
                // hence up to 20 publishes 250 ms apart.
                for (int i = 0; i < 20 && got.getCount() > 0; i++) {
                    c.publish("push/probe", new byte[]{1}, 0, false);
                    got.await(250, TimeUnit.MILLISECONDS);
                }
                c.disconnect();
                c.close();
                if (got.getCount() == 0) return;
            } catch (Exception notYet) {
                Thread.sleep(200);
            }
            if (System.currentTimeMillis() > end) {
                stop();
                throw new IllegalStateException("mosquitto did not start on port " + port);
            }
        }
    }

    /** Publishes as the vendor's push server does: on $SYS/topic. */
    public void push(String topic, String message) throws Exception {
        MqttClient c = new MqttClient("tcp://127.0.0.1:" + port, "pusher" + System.nanoTime(), new MemoryPersistence());
        c.connect();
        // The message goes to push/ and the bridge turns it into $SYS/topic, since clients may not
        // publish to $SYS.
        c.publish("push/" + topic, message.getBytes("UTF-8"), 0, false);
        c.disconnect();
        c.close();
    }

    public void stop() {
        process.destroy();
        try {
            process.waitFor(5, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
        System.clearProperty("mqtt.broker");
        System.clearProperty("smartdevice.broker");
    }
}
