package com.mirobex.smartdevice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Stand-in for one Wi-Fi plug or light: its hotspot web page (getwifiinfo.html, setwifi.html) on
 * 127.0.0.1 and its MQTT side on the broker NativeCaller uses. It keeps its switch state, timer
 * bytes and password, and answers [cmd][payload] requests with [cmd][0][data].
 */
public class SmartDeviceStandIn implements MqttCallback {

    public final String id;
    private final String type;
    public volatile String password;
    public volatile byte switchValue = 0;
    public volatile byte[] tasks = new byte[0];
    public volatile String routerSsid;
    private volatile String cs = "1";
    private HttpServer http;
    private MqttClient mqtt;

    public SmartDeviceStandIn(String id, String type, String password) {
        this.id = id;
        this.type = type;
        this.password = password;
    }

    /** Starts the hotspot page on a free port and returns "127.0.0.1:port". */
    public String startAp() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                String path = ex.getRequestURI().getPath();
                String body;
                int code = 200;
                if (path.equals("/getwifiinfo.html")) {
                    body = "{\"CS\":\"" + cs + "\",\"MAC\":\"" + id + "\",\"TYPE\":\"" + type + "\"}";
                } else if (path.equals("/setwifi.html")) {
                    String q = ex.getRequestURI().getQuery();
                    routerSsid = q == null ? "" : java.net.URLDecoder.decode(q.replaceAll(".*ssid=([^&]*).*", "$1"), "UTF-8");
                    body = "ok";
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                goOnline();
                                cs = "2";
                            } catch (Exception e) {
                                cs = "3";
                            }
                        }
                    }).start();
                } else {
                    code = 404;
                    body = "";
                }
                byte[] b = body.getBytes("UTF-8");
                ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
                OutputStream os = ex.getResponseBody();
                os.write(b);
                os.close();
            }
        });
        http.start();
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /** Joins the broker, as the device does once it reached the router. */
    public void goOnline() throws Exception {
        mqtt = new MqttClient(NativeCaller.brokerUrl(), "dev_" + id + "_" + System.nanoTime(), new MemoryPersistence());
        mqtt.setCallback(this);
        MqttConnectOptions opts = new MqttConnectOptions();
        opts.setKeepAliveInterval(0);
        mqtt.connect(opts);
        mqtt.subscribe("smartdevice/" + id + "/down/+", 1);
    }

    public void stop() {
        if (http != null) http.stop(0);
        try {
            if (mqtt != null) mqtt.disconnectForcibly(0, 1000);
        } catch (Exception ignored) {
        }
    }

    private void send(String kind, byte[] data) throws Exception {
        mqtt.publish("smartdevice/" + id + "/up/" + kind, data, 1, false);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        byte[] m = message.getPayload();
        if (topic.endsWith("/connect")) {
            boolean ok = password.equals(new String(m, "UTF-8"));
            send("state", (ok ? "0" : "5").getBytes());
            return;
        }
        if (m.length == 0) return;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(m[0]);
        out.write(0);
        switch (m[0]) {
            case 0x01: // set status
                if (m.length > 2 && m[1] == 0x10) {
                    switchValue = m[2];
                }
                out.write(0x10);
                out.write(switchValue);
                send("publish", new byte[]{0x10, switchValue});
                break;
            case 0x02: // get status
                out.write(0x10);
                out.write(switchValue);
                break;
            case 0x03: // get timers
                out.write(tasks, 0, tasks.length);
                break;
            case 0x04: // set timers
                tasks = java.util.Arrays.copyOfRange(m, 1, m.length);
                break;
            case 0x05: // new password
                password = new String(m, 1, m.length - 1, "UTF-8");
                break;
            case 0x06: // device info
                out.write(1);
                byte[] json = "{\"version\":\"1.0.3\"}".getBytes("UTF-8");
                out.write(json, 0, json.length);
                break;
            default:
                out.reset();
                out.write(m[0]);
                out.write(1);
        }
        send("response", out.toByteArray());
    }

    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
