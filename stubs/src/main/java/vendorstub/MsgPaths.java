/*
 * Fills an in-memory store of logs, doorbell pictures and push record files from system
 * properties, then registers handlers on the given VendorServer that answer from that store; it
 * also sets the server's msg field. Every handler except the picture download first checks the
 * account's authkey through checkKey. Log queries filter by userid, an optional uid and a date
 * prefix while holding the list's lock. The month summary counts logs per camera and per
 * two-character day: a log dated "2024-05-12 08:00:00" under the month "2024-05-" counts under day
 * "12".
 */
package vendorstub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the vendor's message API (part of VendorServer): the camera logs of each account, their
 * month summary, the logs of one camera and day, doorbell pictures and the record files of a push.
 * Runs fill the store with -Dvendor.logs=userid,uid,date,dz,type,tfcard,fileid;... (date "yyyy-MM-dd HH:mm:ss"),
 * the doorbell pictures with -Dvendor.pics=name:file,... and the record files of a push with
 * -Dvendor.files=fileid=type:name,...;... (e.g. F1=video:a.mp4,pic:a.jpg).
 */
public class MsgPaths {
    /** Logs: userid, uid, date, dz, type, tfcard, fileid. */
    public final List<JSONObject> logs = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Doorbell pictures by name. */
    public final Map<String, byte[]> pics = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    /** Record files of a push by fileid: [{File_Type, File_name}]. */
    public final Map<String, JSONArray> files = Collections.synchronizedMap(new LinkedHashMap<String, JSONArray>());

    public static MsgPaths register(final VendorServer s) {
        final MsgPaths m = new MsgPaths();
        s.msg = m;
        for (String l : System.getProperty("vendor.logs", "").split(";")) {
            String[] f = l.split(",", -1);
            if (f.length == 7) m.addLog(f[0], f[1], f[2], f[3], f[4], f[5], f[6]);
        }
        try {
            for (String p : System.getProperty("vendor.pics", "").split(",")) {
                String[] f = p.split(":", 2);
                if (f.length == 2) m.pics.put(f[0], java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(f[1])));
            }
            for (String r : System.getProperty("vendor.files", "").split(";")) {
                String[] f = r.split("=", 2);
                if (f.length < 2) continue;
                JSONArray list = new JSONArray();
                for (String file : f[1].split(",")) {
                    String[] t = file.split(":", 2);
                    list.put(new JSONObject().put("File_Type", t[0]).put("File_name", t[1]));
                }
                m.files.put(f[0], list);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // 本月摘要: {uid: {day: count}} of the logs whose date starts with "date" (e.g. "2024-05-")
        s.path("/push/log/summary/show", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                VendorServer.Reply denied = checkKey(s, c.body);
                if (denied != null) return denied;
                String month = c.body.getString("date");
                Map<String, Map<String, Integer>> sum = new TreeMap<>();
                for (JSONObject log : m.logs(c.body.getString("userid"), null, month)) {
                    String day = log.getString("date").substring(month.length(), month.length() + 2);
                    Map<String, Integer> days = sum.get(log.getString("uid"));
                    if (days == null) sum.put(log.getString("uid"), days = new TreeMap<>());
                    days.put(day, days.containsKey(day) ? days.get(day) + 1 : 1);
                }
                return VendorServer.Reply.json(200, new JSONObject(sum));
            }
        });
        // 一台摄像机一天的日志
        s.path("/push/log/show", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                VendorServer.Reply denied = checkKey(s, c.body);
                if (denied != null) return denied;
                JSONArray out = new JSONArray();
                for (JSONObject log : m.logs(c.body.getString("userid"), c.body.getString("uid"), c.body.getString("date"))) {
                    out.put(new JSONObject(log.toString()).put("userid", JSONObject.NULL));
                }
                return new VendorServer.Reply(200, out.toString());
            }
        });
        // 门铃图片地址, 404 when there is no such picture
        s.path("/push/D1/imgurl", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                VendorServer.Reply denied = checkKey(s, c.body);
                if (denied != null) return denied;
                String name = c.body.getString("name");
                if (!m.pics.containsKey(name)) return VendorServer.Reply.error(404, "no picture " + name);
                return VendorServer.Reply.json(200, new JSONObject().put("url",
                        "http://127.0.0.1:" + s.port() + "/push/D1/pic?name=" + name));
            }
        });
        s.path("/push/D1/pic", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                byte[] pic = m.pics.get(c.query == null ? "" : c.query.replace("name=", ""));
                return pic == null ? VendorServer.Reply.error(404, "no picture") : VendorServer.Reply.bytes(200, pic);
            }
        });
        // 推送的录像文件
        s.path("/d1/fileid", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                VendorServer.Reply denied = checkKey(s, c.body);
                if (denied != null) return denied;
                JSONArray f = m.files.get(c.body.getString("fileid"));
                return new VendorServer.Reply(200, f == null ? "[]" : f.toString());
            }
        });
        return m;
    }

    /** null when the authkey is the account's current one; 401 with the other client's name and time otherwise. */
    static VendorServer.Reply checkKey(VendorServer s, JSONObject body) throws Exception {
        VendorServer.Account a = s.account(body.optString("userid"));
        if (a == null) return VendorServer.Reply.error(404, "user not found");
        if (a.authkey != null && a.authkey.equals(body.optString("authkey"))) return null;
        return VendorServer.Reply.json(401, new JSONObject().put("client_name", a.clientName == null ? "" : a.clientName)
                .put("last_time", a.lastTime == null ? "" : a.lastTime));
    }

    public void addLog(String userid, String uid, String date, String dz, String type, String tfcard, String fileid) {
        try {
            logs.add(new JSONObject().put("userid", userid).put("uid", uid).put("date", date).put("dz", dz)
                    .put("type", type).put("tfcard", tfcard).put("fileid", fileid));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private List<JSONObject> logs(String userid, String uid, String datePrefix) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        synchronized (logs) {
            for (JSONObject log : logs) {
                if (log.getString("userid").equals(userid) && (uid == null || log.getString("uid").equals(uid))
                        && log.getString("date").startsWith(datePrefix)) {
                    out.add(log);
                }
            }
        }
        return out;
    }
}
