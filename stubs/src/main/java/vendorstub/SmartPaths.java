/*
 * Registers handlers on the given VendorServer for MQTT setup, push-token binding, push-task
 * confirmation, and adding and deleting devices. Tokens and confirmations are kept in static
 * collections that register never clears, so they are shared by every server started in the same
 * JVM. The token and device handlers find the account by its authkey and answer 401 when none
 * matches. Adding a device answers 409 when its uid is already held by another userid, and delete
 * removes only a device owned by the caller.
 */
package vendorstub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the vendor's MQTT push and smart-device APIs (part of VendorServer): mqtt/init hands out
 * the broker in system property "mqtt.broker" (host:port, default 127.0.0.1:1883) and a token,
 * push/token binds a token (push_token_eye4/gt/mi/huawei/gcm) to an account, confirm records confirmed push tasks, device/v2/add and
 * device/v2/delete keep the account's devices; putFile serves a file (an advert image) at a path.
 */
public class SmartPaths {

    /** Token to userid, as push/token bound it. */
    public static final Map<String, String> pushTokens = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** Confirmed push tasks, "userId:taskId". */
    public static final java.util.List<String> confirmed = Collections.synchronizedList(new java.util.ArrayList<String>());

    public static void register(final VendorServer s) {
        s.path("/mqtt/init", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                if (c.body.optString("client_uuid").isEmpty()) return VendorServer.Reply.error(400, "no client_uuid");
                String broker = System.getProperty("mqtt.broker", "127.0.0.1:1883");
                int colon = broker.lastIndexOf(':');
                return VendorServer.Reply.json(200, new JSONObject().put("ip", broker.substring(0, colon))
                        .put("port", Integer.parseInt(broker.substring(colon + 1))).put("token", VendorServer.newKey()));
            }
        });
        s.path("/push/token", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                VendorServer.Account a = s.byAuthkey(c.body.optString("authkey"));
                if (a == null) return VendorServer.Reply.error(401, "not logged in");
                String token = null;
                for (java.util.Iterator<String> k = c.body.keys(); k.hasNext(); ) {
                    String key = k.next();
                    if (key.startsWith("push_token_")) token = c.body.getString(key); // eye4, gt, mi, huawei, gcm
                }
                if (token == null || token.isEmpty()) return VendorServer.Reply.error(400, "no push token");
                pushTokens.put(token, a.userid);
                return VendorServer.Reply.json(200, new JSONObject().put("push_mark", c.body.optString("push_mark")));
            }
        });
        s.path("/confirm", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                String sign = VendorServer.md5("<confirm-guid>" + c.body.optString("date") + c.body.optString("ran"));
                if (!sign.equals(c.body.optString("encryp"))) return VendorServer.Reply.error(400, "bad encryp");
                JSONArray list = c.body.getJSONArray("confirmList");
                for (int i = 0; i < list.length(); i++) {
                    confirmed.add(c.body.optString("userId") + ":" + list.getJSONObject(i).optString("taskId"));
                }
                return VendorServer.Reply.json(200, new JSONObject().put("count", list.length()));
            }
        });
        s.path("/device/v2/add", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                VendorServer.Account a = s.byAuthkey(c.body.optString("authkey"));
                if (a == null) return VendorServer.Reply.error(401, "not logged in");
                String uid = c.body.getString("did");
                JSONObject old = s.devices.get(uid);
                if (old != null && !a.userid.equals(old.optString("userid"))) return VendorServer.Reply.error(409, "bound to another user");
                JSONObject d = new JSONObject(c.body.toString()).put("userid", a.userid);
                d.remove("authkey");
                s.devices.put(uid, d);
                return VendorServer.Reply.json(200, new JSONObject().put("device_mark", VendorServer.md5(a.userid + uid)));
            }
        });
        s.path("/device/v2/delete", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                VendorServer.Account a = s.byAuthkey(c.body.optString("authkey"));
                if (a == null) return VendorServer.Reply.error(401, "not logged in");
                JSONObject d = s.devices.get(c.body.optString("did"));
                if (d == null || !a.userid.equals(d.optString("userid"))) return VendorServer.Reply.error(404, "no such device");
                s.devices.remove(c.body.optString("did"));
                return VendorServer.Reply.json(200, new JSONObject().put("uid", c.body.optString("did")));
            }
        });
    }

    public static void putFile(VendorServer s, String path, final String text) {
        s.path(path, new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                return new VendorServer.Reply(200, text);
            }
        });
    }
}
