/*
 * Imitates the camera P2P native calls against the in-process cameras of StubCameras and reports
 * back through the BridgeService given to PPPPSetCallbackContext; until that is set, no callback
 * arrives. StartPPPP runs its connection steps on one worker thread with 150 ms pauses between
 * them and reports each state through PPPPMsgNotify. For an NVS device it also sends the camera
 * list. An unknown did or a wrong password ends the attempt without opening a session.
 * TransferMessage, the parameter getter, the date setting and reboot work only on an open session.
 * Messages are answered 100 ms later on a single scheduled thread, so replies keep their order,
 * and a request whose loginpas or pwd does not match gets no answer at all. Each did gets at most
 * one live-stream thread, which pushes a flat-colour decoded frame every 100 ms until
 * StopPPPPLivestream or StopPPPP removes it.
 */
package vstc2.nativecaller;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import vstc.GENIUS.service.BridgeService;

/**
 * Stand-in for the camera P2P native library (the JNI face vstc2.nativecaller.NativeCaller).
 * It connects to the cameras of StubCameras instead of the network and answers through the same
 * Java callbacks the library calls on BridgeService, from its own thread. Decoding is a plain
 * stand-in: the stub frames carry their size, the picture is a flat colour.
 */
public class NativeCaller {

    private static volatile BridgeService callback;
    /** did -> password of the open sessions. */
    private static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private static final Map<String, Thread> streams = new ConcurrentHashMap<String, Thread>();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static final ScheduledExecutorService network = Executors.newSingleThreadScheduledExecutor();
    /** Delay between the steps of a connection, as over a network. */
    private static final long STEP_MS = 150;
    private static final long REPLY_MS = 100;

    public static void PPPPSetCallbackContext(BridgeService service) {
        callback = service;
    }

    public static int PPPPInitialOther(String server) {
        return 0;
    }

    public static int StartPPPP(final String did, final String user, final String pwd, int bEnableLanSearch, String server) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                msg(did, 0, 0);
                pause();
                StubCameras.Camera c = StubCameras.get(did);
                if (c == null) {
                    msg(did, 0, 6);
                    return;
                }
                msg(did, 1, 1);
                pause();
                if (!c.pwd.equals(pwd)) {
                    msg(did, 0, 8);
                    return;
                }
                sessions.put(did, pwd);
                msg(did, 0, 2);
                if (c.nvs && callback != null) {
                    int n = c.nvsCameras.size();
                    for (int i = 0; i < n; i++) {
                        String[] sub = c.nvsCameras.get(i);
                        callback.CallBackNVSCameraList(did, sub[0], i, sub[0], sub[1], sub[2], i == n - 1 ? 1 : 0);
                    }
                    if (n == 0) {
                        // bEnd 2: no camera
                        callback.CallBackNVSCameraList(did, "", 0, "", "", "", 2);
                    }
                }
            }
        });
        return 0;
    }

    public static int StopPPPP(String did) {
        sessions.remove(did);
        StopPPPPLivestream(did);
        return 0;
    }

    public static int TransferMessage(final String did, final String msg, int bJson) {
        if (!sessions.containsKey(did)) {
            return -1;
        }
        // the answer comes back over the network, in order
        network.schedule(new Runnable() {
            @Override
            public void run() {
                StubCameras.Camera c = StubCameras.get(did);
                BridgeService cb = callback;
                if (c == null || cb == null) {
                    return;
                }
                Map<String, String> q = StubCameras.query(msg);
                String pass = q.containsKey("loginpas") ? q.get("loginpas") : q.get("pwd");
                if (!c.pwd.equals(pass)) {
                    return;
                }
                String name = StubCameras.cgiName(msg);
                if (name.equals("snapshot.cgi")) {
                    byte[] jpg = StubCameras.snapshot(c);
                    cb.PPPPSnapshotNotify(did, jpg, jpg.length);
                } else if (name.equals("get_sensorlist.cgi")) {
                    // 32 slots, empty ones all zero
                    for (int id = 0; id < 32; id++) {
                        if (id < c.sensors.size()) {
                            StubCameras.Sensor s = c.sensors.get(id);
                            cb.CallBackSensorList(did, s.name, 32, s.id1, s.id2, s.id3, s.type, s.status, s.preset, id);
                        } else {
                            cb.CallBackSensorList(did, "", 32, 0, 0, 0, 0, 0, 0, id);
                        }
                    }
                } else {
                    cb.CallBackTransferMessage(did, StubCameras.reply(c, msg), code(name));
                }
            }
        }, REPLY_MS, TimeUnit.MILLISECONDS);
        return 0;
    }

    static int code(String cgi) {
        if (cgi.equals("check_user.cgi")) return 0x60A0;
        if (cgi.equals("get_status.cgi")) return 0x6001;
        if (cgi.equals("get_params.cgi")) return 0x6002;
        if (cgi.equals("get_camera_params.cgi")) return 0x6003;
        if (cgi.equals("get_factory_param.cgi")) return 0x6026;
        if (cgi.equals("get_sensorstatus.cgi")) return 0x6040;
        if (cgi.equals("trans_cmd_string.cgi")) return 0x6042;
        if (cgi.equals("camera_control.cgi")) return 0x6012;
        if (cgi.equals("decoder_control.cgi")) return 0x6019;
        if (cgi.equals("reboot.cgi")) return 0x6027;
        if (cgi.equals("set_users.cgi")) return 0x600E;
        if (cgi.equals("wifi_scan.cgi")) return 0x602A;
        return 0x6050;
    }

    public static int PPPPGetSystemParams(String did, int type) {
        String pwd = sessions.get(did);
        if (pwd == null) {
            return -1;
        }
        String cgi = type == 13 ? "get_status.cgi" : type == 2 ? "get_camera_params.cgi" : "get_params.cgi";
        return TransferMessage(did, cgi + "?loginuse=admin&loginpas=" + pwd, 1);
    }

    public static int PPPPDatetimeSetting(String did, int now, int tz, int ntp_enable, String ntp_svr) {
        StubCameras.Camera c = StubCameras.get(did);
        if (c == null || !sessions.containsKey(did)) {
            return -1;
        }
        c.now = now;
        c.tz = tz;
        return 0;
    }

    public static int PPPPRebootDevice(String did) {
        StubCameras.Camera c = StubCameras.get(did);
        if (c == null || !sessions.containsKey(did)) {
            return -1;
        }
        c.rebooted = true;
        sessions.remove(did);
        msg(did, 0, 4);
        return 0;
    }

    public static void MagLowpowerDeviceConnect(String ip) {
    }

    public static void Free() {
        sessions.clear();
        for (String did : streams.keySet()) {
            StopPPPPLivestream(did);
        }
    }

    /** The device pushes an alarm (sensoraction 5 armed, 6 disarmed, else a sensor alarm). */
    public static void deviceAlarm(final String did, final int sensoraction, final int sensortype) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                StubCameras.Camera c = StubCameras.get(did);
                if (c != null && (sensoraction == 5 || sensoraction == 6)) {
                    c.arming = sensoraction == 5 ? 1 : 0;
                }
                if (callback != null && sessions.containsKey(did)) {
                    callback.CallBackAlarmMessage(did, sensoraction, sensortype);
                }
            }
        });
    }

    // ---- live stream ----

    public static int StartPPPPLivestream(final String did, int streamid, int substream) {
        if (!sessions.containsKey(did) || streams.containsKey(did)) {
            return -1;
        }
        Thread t = new Thread() {
            @Override
            public void run() {
                int n = 0;
                while (streams.get(did) == this && sessions.containsKey(did)) {
                    byte[] h264 = StubCameras.h264Frame(320, 180, 40 + (n * 7) % 180);
                    int[] wh = new int[2];
                    byte[] yuv = new byte[320 * 180 * 3 / 2];
                    DecodeH264Frame(h264, 1, yuv, h264.length, wh);
                    BridgeService cb = callback;
                    if (cb != null) {
                        cb.VideoData(did, yuv, 1, yuv.length, wh[0], wh[1], n / 10);
                    }
                    n++;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        streams.put(did, t);
        t.start();
        return 0;
    }

    public static int StopPPPPLivestream(String did) {
        Thread t = streams.remove(did);
        if (t != null) {
            t.interrupt();
        }
        return 0;
    }

    // ---- decoding (plain stand-in) ----

    public static void ResetDecodeH264() {
    }

    /** Fills yuv with the frame's picture and its size in wh; returns the frame length, 0 if none. */
    public static int DecodeH264Frame(byte[] h264, int isKey, byte[] yuv, int len, int[] wh) {
        int[] size = StubCameras.frameSize(h264, len);
        if (size == null || yuv.length < size[0] * size[1] * 3 / 2) {
            return 0;
        }
        int ySize = size[0] * size[1];
        java.util.Arrays.fill(yuv, 0, ySize, h264[9]);
        java.util.Arrays.fill(yuv, ySize, ySize * 3 / 2, (byte) 128);
        wh[0] = size[0];
        wh[1] = size[1];
        return len;
    }

    /** Planar YUV420 to RGB565 (little endian). */
    public static int YUV4202RGB565(byte[] yuv, byte[] rgb, int width, int height) {
        int size = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int y = yuv[j * width + i] & 0xff;
                int u = (yuv[size + (j / 2) * (width / 2) + i / 2] & 0xff) - 128;
                int v = (yuv[size + size / 4 + (j / 2) * (width / 2) + i / 2] & 0xff) - 128;
                int r = clamp(y + (int) (1.402f * v));
                int g = clamp(y - (int) (0.344f * u + 0.714f * v));
                int b = clamp(y + (int) (1.772f * u));
                int p = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
                int o = (j * width + i) * 2;
                rgb[o] = (byte) p;
                rgb[o + 1] = (byte) (p >> 8);
            }
        }
        return 1;
    }

    private static int clamp(int x) {
        return x < 0 ? 0 : x > 255 ? 255 : x;
    }

    public static int DecodeAudio(byte[] data, int len, int type, int sample, int index) {
        return len;
    }

    public static void FreeDecodeAudio() {
    }

    private static void msg(String did, int type, int param) {
        BridgeService cb = callback;
        if (cb != null) {
            cb.PPPPMsgNotify(did, type, param);
        }
    }

    private static void pause() {
        sleep(STEP_MS);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
