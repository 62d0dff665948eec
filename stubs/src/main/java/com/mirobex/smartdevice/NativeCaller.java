package com.mirobex.smartdevice;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the smart-device native library (its MQTT link to plugs and lights). Talks to the
 * broker named by the system property "smartdevice.broker" (default tcp://127.0.0.1:1883) on topics
 * smartdevice/ID/down/(connect|request) and smartdevice/ID/up/(state|response|publish), and hands
 * what devices answer to the SmartDeviceListener.
 */
public class NativeCaller {

    public interface SmartDeviceListener {
        void connectState(String device_id, int state);

        void publishMessage(String device_id, byte[] message);

        void responseMessage(String device_id, byte[] response);
    }

    public interface AddSmartDeviceListener {
        void addSmartDevice(boolean success, String device_id, String mqtt_address);
    }

    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static volatile SmartDeviceListener listener;
    private static volatile int userId;
    private static MqttClient client;
    private static final Map<String, TimerTask> waiting = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> added = new ConcurrentHashMap<>();
    private static final Timer timer = new Timer("smartdevice", true);

    public static String brokerUrl() {
        return System.getProperty("smartdevice.broker", "tcp://127.0.0.1:1883");
    }

    public static boolean setUserId(int user_id) {
        userId = user_id;
        return user_id != 0;
    }

    public static boolean setToken(String token) {
        return token != null && token.length() > 0;
    }

    public static void setSmartDeviceListener(SmartDeviceListener l) {
        listener = l;
    }

    private static synchronized MqttClient client() throws Exception {
        if (client == null || !client.isConnected()
                || !client.getServerURI().equals(brokerUrl())) {
            if (client != null) {
                try { client.disconnectForcibly(0, 1000); } catch (Exception ignored) { }
            }
            MqttClient c = new MqttClient(brokerUrl(), "app" + userId + "_" + System.nanoTime(), new MemoryPersistence());
            c.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    for (String id : added.keySet()) {
                        notifyState(id, 3);
                    }
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    String[] parts = topic.split("/");
                    if (parts.length != 4) {
                        return;
                    }
                    String id = parts[1];
                    byte[] data = message.getPayload();
                    SmartDeviceListener l = listener;
                    if ("state".equals(parts[3])) {
                        TimerTask t = waiting.remove(id);
                        if (t != null) t.cancel();
                        notifyState(id, Integer.parseInt(new String(data).trim()));
                    } else if (l != null && "response".equals(parts[3])) {
                        l.responseMessage(id, data);
                    } else if (l != null && "publish".equals(parts[3])) {
                        l.publishMessage(id, data);
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions opts = new MqttConnectOptions();
            opts.setConnectionTimeout(5);
            opts.setCleanSession(true);
            opts.setKeepAliveInterval(0);
            c.connect(opts);
            client = c;
        }
        return client;
    }

    private static void notifyState(String id, int state) {
        SmartDeviceListener l = listener;
        if (l != null) {
            l.connectState(id, state);
        }
    }

    /** Connects to the device in the background; true when the request was accepted. */
    public static boolean addSmartDevice(final String device_id, final String password, String app,
                                         final AddSmartDeviceListener add) {
        if (device_id == null || device_id.length() == 0 || password == null) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MqttClient c = client();
                    c.subscribe("smartdevice/" + device_id + "/up/+", 1);
                    added.put(device_id, true);
                    TimerTask t = new TimerTask() {
                        @Override
                        public void run() {
                            waiting.remove(device_id);
                            notifyState(device_id, 1);
                        }
                    };
                    waiting.put(device_id, t);
                    timer.schedule(t, CONNECT_TIMEOUT_MS);
                    c.publish("smartdevice/" + device_id + "/down/connect", password.getBytes(), 1, false);
                    if (add != null) add.addSmartDevice(true, device_id, brokerUrl());
                } catch (Exception e) {
                    if (add != null) add.addSmartDevice(false, device_id, "");
                    notifyState(device_id, 4);
                }
            }
        }).start();
        return true;
    }

    public static boolean sendMessage(final String device_id, final byte[] message) {
        final MqttClient c = client;
        if (c == null || !c.isConnected()) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    c.publish("smartdevice/" + device_id + "/down/request", message, 1, false);
                } catch (Exception e) {
                    notifyState(device_id, 3);
                }
            }
        }).start();
        return true;
    }

    public static boolean removeSmartDevice(String device_id) {
        added.remove(device_id);
        TimerTask t = waiting.remove(device_id);
        if (t != null) t.cancel();
        MqttClient c = client;
        if (c == null || !c.isConnected()) {
            return false;
        }
        try {
            c.unsubscribe("smartdevice/" + device_id + "/up/+");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
