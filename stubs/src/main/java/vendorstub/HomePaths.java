package vendorstub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for the vendor's home-screen APIs (part of VendorServer): login/auto renews the authkey of the
 * client that logged in last; device/add, device/update, device/show and device/v2/show keep and list the
 * account's devices (login/auto and device/add hand out the account's device mark, device/add also the
 * device's activation time; a stale key gets 401 with the client that replaced it, else 601);
 * 2/device/parts/show lists a camera's infrared parts; the app update file and its package. The release
 * is set by a run with -Dvendor.app.release=version,type (type 0 optional, 1 forced) or by a test through
 * HomePaths.release(...); a run fills the device store with
 * -Dvendor.devices=userid,uid,type,nickname,password;... (type "0" a camera, "S1"... a smart device).
 */
public class HomePaths {

    /** Update file path (Custom.apkupdate) and the package path its "Download" points at. */
    public static final String UPDATE_PATH = "/app/update/GENIUS";
    public static final String PACKAGE_PATH = "/app/download/update.apk";

    private static volatile String releaseVersion, releaseType;

    public static void release(String version, String type) {
        releaseVersion = version;
        releaseType = type;
    }

    public static void register(final VendorServer s) {
        String[] r = System.getProperty("vendor.app.release", "").split(",");
        if (r.length == 2) release(r[0], r[1]);
        else release(null, null);
        for (String d : System.getProperty("vendor.devices", "").split(";")) {
            String[] f = d.split(",", -1);
            if (f.length < 5) continue;
            try {
                s.devices.put(f[1], new JSONObject().put("did", f[1]).put("userid", f[0]).put("type", f[2]).put("time", now())
                        .put("info", new JSONObject().put("nickname", f[3]).put("password", f[4])));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        // 自动登录: the stored authkey of the client that logged in last gets a new one; a key replaced by
        // another client's login answers 401 with that client, any other stale key 601
        s.path("/login/auto", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                VendorServer.Account a = s.account(c.body.getString("userid"));
                if (a == null) return VendorServer.Reply.error(404, "user not found");
                String key = c.body.optString("authkey");
                if (a.authkey == null || !a.authkey.equals(key)) return staleKey(a, c.body.optString("client_uuid"));
                a.authkey = VendorServer.newKey();
                return VendorServer.Reply.json(200, new JSONObject().put("userid", a.userid).put("authkey", a.authkey)
                        .put("device_mark", deviceMark(s, a.userid)));
            }
        });
        s.path("/device/add", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                VendorServer.Account a = s.byAuthkey(c.body.optString("authkey"));
                if (a == null) return staleKey(s.account(c.body.optString("userid")), null);
                String uid = c.body.getString("uid");
                JSONObject old = s.devices.get(uid);
                if (old != null && !a.userid.equals(old.optString("userid"))) return VendorServer.Reply.error(409, "bound to another user");
                String activated = old == null ? "" : info(old).optString("activation_time");
                if (activated.isEmpty()) activated = now("yyyy-MM-dd HH:mm:ss");
                s.devices.put(uid, new JSONObject().put("did", uid).put("userid", a.userid)
                        .put("type", c.body.optString("type")).put("model", c.body.optString("model"))
                        .put("time", now())
                        .put("info", new JSONObject().put("nickname", c.body.optString("nickname"))
                                .put("password", c.body.optString("password")).put("activation_time", activated)));
                return VendorServer.Reply.json(200, new JSONObject().put("uid", uid)
                        .put("device_mark", deviceMark(s, a.userid)).put("activation_time", activated));
            }
        });
        // 修改设备: key "name" is the nickname, "DevPwd"/"pwd" the password, other keys are kept as given
        s.path("/device/update", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                VendorServer.Account a = s.byAuthkey(c.body.optString("authkey"));
                if (a == null) return VendorServer.Reply.error(401, "not logged in");
                JSONObject d = s.devices.get(c.body.optString("uid"));
                if (d == null || !a.userid.equals(d.optString("userid"))) return VendorServer.Reply.error(404, "no such device");
                String key = c.body.getString("key");
                String field = key.equals("name") ? "nickname" : key.equals("DevPwd") || key.equals("pwd") ? "password" : key;
                info(d).put(field, c.body.optString("value"));
                return VendorServer.Reply.json(200, new JSONObject().put("uid", c.body.optString("uid")));
            }
        });
        s.path("/device/v2/show", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                VendorServer.Account a = s.byAuthkey(c.body.optString("authkey"));
                if (a == null) return VendorServer.Reply.error(401, "not logged in");
                JSONArray list = new JSONArray();
                for (JSONObject d : devicesOf(s, a.userid)) {
                    list.put(new JSONObject().put("did", d.optString("did")).put("type", type(d))
                            .put("time", d.optString("time", now())).put("info", info(d)));
                }
                return new VendorServer.Reply(200, list.toString());
            }
        });
        s.path("/device/show", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                VendorServer.Account a = s.byAuthkey(c.body.optString("authkey"));
                if (a == null) return VendorServer.Reply.error(401, "not logged in");
                JSONArray list = new JSONArray();
                for (JSONObject d : devicesOf(s, a.userid)) {
                    JSONObject info = info(d);
                    list.put(new JSONObject().put("uid", d.optString("did")).put("dev_type", type(d))
                            .put("nickname", info.optString("nickname")).put("password", info.optString("password")));
                }
                return new VendorServer.Reply(200, list.toString());
            }
        });
        // 红外配件: {ret, errcode, list} of the parts stored with the camera
        s.path("/2/device/parts/show", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                VendorServer.Account a = s.byAuthkey(c.body.optString("authkey"));
                if (a == null) return VendorServer.Reply.json(200, new JSONObject().put("ret", 0).put("errcode", 4052));
                JSONObject d = s.devices.get(c.body.optString("uid"));
                JSONArray parts = d == null ? new JSONArray() : d.optJSONArray("parts");
                return VendorServer.Reply.json(200, new JSONObject().put("ret", 1).put("errcode", 0)
                        .put("list", parts == null ? new JSONArray() : parts));
            }
        });
        s.path(UPDATE_PATH, new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                if (releaseVersion == null) return VendorServer.Reply.error(404, "no release");
                return VendorServer.Reply.json(200, new JSONObject().put("version", releaseVersion)
                        .put("date", now().substring(0, 10)).put("type", releaseType)
                        .put("Download", "http://127.0.0.1:" + s.port() + PACKAGE_PATH)
                        .put("hash", VendorServer.md5(releaseVersion)).put("version_code", 0)
                        .put("ms_cn", "版本 " + releaseVersion).put("ms_en", "Version " + releaseVersion));
            }
        });
        s.path(PACKAGE_PATH, new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                if (releaseVersion == null) return VendorServer.Reply.error(404, "no release");
                return VendorServer.Reply.bytes(200, ("package " + releaseVersion).getBytes("UTF-8"));
            }
        });
    }

    static List<JSONObject> devicesOf(VendorServer s, String userid) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        synchronized (s.devices) {
            for (JSONObject d : s.devices.values()) {
                if (userid.equals(d.optString("userid"))) list.add(d);
            }
        }
        return list;
    }

    /** A key another client's login replaced: 401 with that client; any other stale key (or no account): 601. */
    static VendorServer.Reply staleKey(VendorServer.Account a, String clientUuid) throws Exception {
        if (a != null && a.authkey != null && a.clientUuid != null && !a.clientUuid.equals(clientUuid)) {
            return VendorServer.Reply.json(401, new JSONObject().put("client_name", a.clientName)
                    .put("client_uuid", a.clientUuid).put("last_time", a.lastTime));
        }
        return VendorServer.Reply.error(601, "authkey expired");
    }

    /** Changes whenever a device of the account is added, removed, renamed or gets a new password. */
    static String deviceMark(VendorServer s, String userid) {
        List<String> parts = new ArrayList<String>();
        for (JSONObject d : devicesOf(s, userid)) {
            JSONObject info = info(d);
            parts.add(d.optString("did") + ":" + info.optString("nickname") + ":" + info.optString("password"));
        }
        Collections.sort(parts);
        return VendorServer.md5(parts.toString());
    }

    /** The device's info object (nickname, password, ...), made from top-level fields when missing. */
    static JSONObject info(JSONObject d) {
        JSONObject info = d.optJSONObject("info");
        if (info == null) {
            info = new JSONObject();
            try {
                info.put("nickname", d.optString("nickname", d.optString("name"))).put("password", d.optString("password"));
                d.put("info", info);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return info;
    }

    static String type(JSONObject d) {
        return d.optString("type", d.optString("dev_type", "0"));
    }

    /** The device list's time, in the form the home screen parses. */
    static String now() {
        return now("yyyy-MM-dd'T'HH:mm:ss.SSS");
    }

    /** Activation and login times. */
    static String now(String form) {
        return new java.text.SimpleDateFormat(form).format(new java.util.Date());
    }
}
