/*
 * Keeps a static in-memory registry of cameras keyed by uid. The registry is filled once, on the
 * first synchronized call, from the stub.cameras and stub.nvs system properties; after that, add,
 * addSensor and clear change it. Because clear loads first and the loaded flag stays set, it also
 * drops the property cameras for good. reply answers a CGI path by its name. It first checks
 * loginpas, or else pwd, against the stored password, then reads or updates the Camera fields and
 * its params map, and writes each answer as a var line through put.
 */
package vstc2.nativecaller;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the cameras themselves (devices reached over P2P), used by the NativeCaller and
 * NativeFilter stand-ins. A run names its cameras with -Dstub.cameras=UID:password[:sys_ver],...
 * and NVS sub-cameras with -Dstub.nvs=NVSUID:SUBUID:password,...; a test calls add()/addSensor().
 * Each camera keeps its settings in memory and answers the CGIs from them.
 */
public class StubCameras {

    public static class Sensor {
        public String name;
        public int type;
        public int id1, id2, id3;
        public int status;
        public int preset;
    }

    public static class Camera {
        public final String uid;
        public String pwd;
        public String sysver;
        public String name;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final List<Sensor> sensors = new ArrayList<Sensor>();
        /** An NVS reports its sub-cameras (uid, user, password) when it goes online. */
        public boolean nvs;
        public final List<String[]> nvsCameras = new ArrayList<String[]>();
        public int arming;
        public int now;
        public int tz;
        public boolean rebooted;
        /** Keys an IR hub learned. */
        public int learned;

        Camera(String uid, String pwd, String sysver) {
            this.uid = uid;
            this.pwd = pwd;
            this.sysver = sysver;
            this.name = uid;
            params.put("involume", "60");
            params.put("vbright", "50");
            params.put("lowPower", "0");
            params.put("lightLevel", "5");
            for (String p : new String[]{"light_", "alarm_light_"}) {
                for (int i = 1; i <= 21; i++) {
                    params.put(p + "plan" + i, "-1");
                }
                params.put(p + "plan_enable", "0");
            }
        }
    }

    private static final Map<String, Camera> cameras = new LinkedHashMap<String, Camera>();
    private static boolean loaded;

    private static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        String list = System.getProperty("stub.cameras", "");
        for (String item : list.split(",")) {
            String[] f = item.trim().split(":");
            if (f.length >= 2) {
                cameras.put(f[0], new Camera(f[0], f[1], f.length > 2 ? f[2] : "48.53.64.11"));
            }
        }
        for (String item : System.getProperty("stub.nvs", "").split(",")) {
            String[] f = item.trim().split(":");
            if (f.length == 3 && cameras.containsKey(f[0])) {
                cameras.get(f[0]).nvs = true;
                cameras.get(f[0]).nvsCameras.add(new String[]{f[1], "admin", f[2]});
            }
        }
    }

    public static synchronized Camera add(String uid, String pwd, String sysver) {
        load();
        Camera c = new Camera(uid, pwd, sysver);
        cameras.put(uid, c);
        return c;
    }

    public static synchronized Sensor addSensor(String uid, String name, int type, int id1, int id2, int id3) {
        Sensor s = new Sensor();
        s.name = name;
        s.type = type;
        s.id1 = id1;
        s.id2 = id2;
        s.id3 = id3;
        get(uid).sensors.add(s);
        return s;
    }

    public static synchronized void clear() {
        load();
        cameras.clear();
    }

    public static synchronized Camera get(String uid) {
        load();
        return uid == null ? null : cameras.get(uid);
    }

    /** Query string of "name.cgi?a=b&c=d" as a map, values URL-decoded as a camera's CGI does. */
    static Map<String, String> query(String cgi) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        int q = cgi.indexOf('?');
        if (q < 0) {
            return map;
        }
        for (String kv : cgi.substring(q + 1).split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) {
                try {
                    map.put(kv.substring(0, e), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException ex) {
                    map.put(kv.substring(0, e), kv.substring(e + 1));
                }
            }
        }
        return map;
    }

    static String cgiName(String cgi) {
        int q = cgi.indexOf('?');
        String name = q < 0 ? cgi : cgi.substring(0, q);
        return name.startsWith("/") ? name.substring(1) : name;
    }

    /** CGI text answer: var name="value"; pairs. */
    static String reply(Camera c, String cgi) {
        Map<String, String> q = query(cgi);
        String name = cgiName(cgi);
        String pass = q.containsKey("loginpas") ? q.get("loginpas") : q.get("pwd");
        StringBuilder sb = new StringBuilder();
        if (!c.pwd.equals(pass)) {
            return "var result=-1;\r\n";
        }
        if (name.equals("check_user.cgi")) {
            put(sb, "result", "0");
            put(sb, "current_users", "admin");
        } else if (name.equals("get_status.cgi")) {
            put(sb, "alias", c.name);
            put(sb, "deviceid", c.uid);
            put(sb, "sys_ver", c.sysver);
            put(sb, "mac", mac(c.uid));
            put(sb, "upnp_status", "1");
            put(sb, "defense_plan", String.valueOf(c.arming));
            put(sb, "pwd_change_realtime", "1");
            put(sb, "haveMotor", "1");
            put(sb, "haveWifi", "1");
            put(sb, "haveMic", "1");
            put(sb, "haveHorn", "1");
            put(sb, "EchoCancellationVer", "0");
        } else if (name.equals("get_params.cgi")) {
            put(sb, "now", String.valueOf(c.now != 0 ? c.now : (int) (System.currentTimeMillis() / 1000)));
            put(sb, "tz", String.valueOf(c.tz));
            put(sb, "ntp_enable", "1");
            put(sb, "ntp_svr", "time.windows.com");
            put(sb, "user3_name", "admin");
            put(sb, "user3_pwd", c.pwd);
        } else if (name.equals("get_camera_params.cgi")) {
            put(sb, "resolution", "0");
            put(sb, "vbright", c.params.get("vbright"));
            put(sb, "involume", c.params.get("involume"));
            put(sb, "flip", "0");
        } else if (name.equals("get_factory_param.cgi")) {
            put(sb, "support_cloud_storage", "3");
            put(sb, "support_pigeon_push", "2");
            put(sb, "support_doorbell_push", "0");
            put(sb, "alarmcenter_conf", "1");
            put(sb, "alarm_server", c.params.containsKey("alarm_server") ? c.params.get("alarm_server") : "");
        } else if (name.equals("get_sensorstatus.cgi")) {
            put(sb, "armsetstatus", String.valueOf(c.arming));
        } else if (name.equals("trans_cmd_string.cgi")) {
            transCmd(c, q, sb);
        } else {
            if (name.equals("camera_control.cgi")) {
                String param = q.get("param");
                if ("25".equals(param) || "24".equals(param)) {
                    c.params.put("involume", q.get("value"));
                } else if ("1".equals(param)) {
                    c.params.put("vbright", q.get("value"));
                } else {
                    c.params.put("camera_control_" + param, q.get("value"));
                }
            } else if (name.equals("decoder_control.cgi")) {
                c.params.put("ptz", q.get("command"));
            } else if (name.equals("set_factory_param.cgi")) {
                c.params.put("alarm_server", q.get("alarm_server"));
            } else if (name.equals("set_alias.cgi")) {
                c.name = q.get("alias");
            } else if (name.equals("set_sensorstatus.cgi")) {
                c.arming = Integer.parseInt(q.get("status"));
            } else if (name.equals("set_users.cgi") && q.containsKey("pwd3")) {
                c.pwd = q.get("pwd3");
            }
            put(sb, "result", "0");
        }
        return sb.toString();
    }

    private static void transCmd(Camera c, Map<String, String> q, StringBuilder sb) {
        String cmd = q.get("cmd");
        String command = q.get("command");
        put(sb, "cmd", cmd);
        put(sb, "command", command);
        if ("2106".equals(cmd)) {
            if ("2".equals(command)) {
                c.params.put("lowPower", q.get("lowPower"));
            }
            put(sb, "lowPower", c.params.get("lowPower"));
        } else if ("2110".equals(cmd)) {
            if ("0".equals(command)) {
                c.params.put("lightLevel", q.get("lightLevel"));
            }
            put(sb, "lightLevel", c.params.get("lightLevel"));
        } else if ("2005".equals(cmd) && String.valueOf(q.get("json")).contains("55 aa 01")) {
            // an IR hub learning a key: it answers with the code of the next remote key pressed
            c.learned++;
            put(sb, "type", "3");
            put(sb, "status", "0");
            put(sb, "json", String.format("{\"cmd\":\"55 aa 04 00 02 %02x %02x 08\"}", 0x10 + c.learned, 0x80 + c.learned));
        } else if ("2005".equals(cmd) && "2".equals(command)) {
            // a learned key sent: the hub keeps the last code
            c.params.put("ir_sent", String.valueOf(q.get("json")).replaceAll(".*\"cmd\":\"([^\"]*)\".*", "$1"));
        } else if ("2017".equals(cmd)) {
            String type = "11".equals(command) ? q.get("type") : command;
            String prefix = "5".equals(type) ? "light_" : "alarm_light_";
            put(sb, "type", type);
            for (int i = 1; i <= 21; i++) {
                String key = prefix + "plan" + i;
                if (q.containsKey(key)) {
                    c.params.put(key, q.get(key));
                }
                put(sb, key, c.params.get(key));
            }
            if (q.containsKey(prefix + "plan_enable")) {
                c.params.put(prefix + "plan_enable", q.get(prefix + "plan_enable"));
            }
            put(sb, prefix + "plan_enable", c.params.get(prefix + "plan_enable"));
        }
        put(sb, "result", "0");
    }

    /** As the camera's CGI writes it: numbers bare, text in quotes. */
    private static void put(StringBuilder sb, String name, String value) {
        if (value != null && value.matches("-?\\d+")) {
            sb.append("var ").append(name).append("=").append(value).append(";\r\n");
        } else {
            sb.append("var ").append(name).append("=\"").append(value == null ? "" : value).append("\";\r\n");
        }
    }

    /** A MAC derived from the uid, stable per camera. */
    static String mac(String uid) {
        int h = uid.hashCode();
        return String.format("00:E0:%02X:%02X:%02X:%02X", (h >> 24) & 0xff, (h >> 16) & 0xff, (h >> 8) & 0xff, h & 0xff);
    }

    /** The camera's picture: a small JPEG in a colour taken from the uid. */
    static byte[] snapshot(Camera c) {
        try {
            BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new Color(c.uid.hashCode() & 0xffffff));
            g.fillRect(0, 0, 64, 36);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", out);
            return out.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }
    /** A stub video frame: start code, NAL header, width and height (little endian), luma. */
    public static byte[] h264Frame(int width, int height, int luma) {
        byte[] f = new byte[16];
        f[3] = 1;
        f[4] = 0x65;
        f[5] = (byte) width;
        f[6] = (byte) (width >> 8);
        f[7] = (byte) height;
        f[8] = (byte) (height >> 8);
        f[9] = (byte) luma;
        return f;
    }

    /** Width and height of a stub frame, or null when it is none. */
    static int[] frameSize(byte[] f, int len) {
        if (f == null || len < 10 || f[0] != 0 || f[1] != 0 || f[2] != 0 || f[3] != 1) {
            return null;
        }
        int w = (f[5] & 0xff) | (f[6] & 0xff) << 8;
        int h = (f[7] & 0xff) | (f[8] & 0xff) << 8;
        return w > 0 && h > 0 ? new int[]{w, h} : null;
    }
}
