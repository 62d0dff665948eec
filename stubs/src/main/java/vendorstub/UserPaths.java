package vendorstub;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the vendor's account-page API and the qiniu upload host (part of VendorServer): logout, the
 * password change user/pwd and the nickname user/nickname (paths of this stand-in; the first commit names none), the
 * avatar upload token and the form upload itself ("/", as qiniu's SDK posts it), which stores the file under
 * the key the app gives when the token is one this server issued.
 */
public class UserPaths {
    /** Uploaded files by key. */
    public final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());

    public static UserPaths register(final VendorServer s) {
        final UserPaths u = new UserPaths();
        s.user = u;
        // 退出登录: 601 when the account is gone, 401 when another device holds the login
        s.path("/logout", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                VendorServer.Reply denied = denied(s, c.body);
                if (denied != null) return denied;
                s.account(c.body.getString("userid")).authkey = null;
                return VendorServer.Reply.json(200, new JSONObject());
            }
        });
        // 修改密码: MD5s of the old and the new password; 403 when the old one is wrong
        s.path("/user/pwd", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                VendorServer.Reply denied = denied(s, c.body);
                if (denied != null) return denied;
                VendorServer.Account a = s.account(c.body.optString("userid"));
                if (!a.pwd.equals(c.body.getString("oldPassword"))) return VendorServer.Reply.error(403, "password error");
                a.pwd = c.body.getString("newPassword");
                return VendorServer.Reply.json(200, new JSONObject());
            }
        });
        // 修改昵称
        s.path("/user/nickname", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                VendorServer.Reply denied = denied(s, c.body);
                if (denied != null) return denied;
                VendorServer.Account a = s.account(c.body.optString("userid"));
                a.realname = c.body.getString("realname");
                return VendorServer.Reply.json(200, new JSONObject().put("realname", a.realname));
            }
        });
        // 头像上传 token, in qiniu's form access-key:sign:policy
        s.path("/avatar/token", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                VendorServer.Reply denied = denied(s, c.body);
                if (denied != null) return denied;
                String policy = base64(new JSONObject().put("scope", "avatar")
                        .put("deadline", System.currentTimeMillis() / 1000 + 3600).toString());
                String token = "stubak:" + base64(VendorServer.md5(policy + VendorServer.newKey())) + ":" + policy;
                u.tokens.add(token);
                return VendorServer.Reply.json(200, new JSONObject().put("token", token));
            }
        });
        // qiniu form upload: multipart fields token, key, file
        s.path("/", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                Map<String, byte[]> form = multipart(c.raw);
                String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "";
                if (!u.tokens.contains(token)) return VendorServer.Reply.error(401, "bad token");
                String key = new String(form.get("key"), StandardCharsets.UTF_8);
                byte[] file = form.get("file");
                u.uploads.put(key, file);
                return VendorServer.Reply.json(200, new JSONObject().put("key", key)
                        .put("hash", VendorServer.md5(new String(file, StandardCharsets.ISO_8859_1))));
            }
        });
        return u;
    }

    /** 601 when the account is gone, 401 (MsgPaths.checkKey) when the key is not its; null when it is. */
    static VendorServer.Reply denied(VendorServer s, JSONObject body) throws Exception {
        if (s.account(body.optString("userid")) == null) return VendorServer.Reply.error(601, "account invalid");
        return MsgPaths.checkKey(s, body);
    }

    static String base64(String text) {
        return java.util.Base64.getUrlEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int lineEnd = text.indexOf("\r\n");
        if (lineEnd < 0) return parts;
        String boundary = text.substring(0, lineEnd);
        int pos = 0;
        while (true) {
            int start = text.indexOf(boundary, pos);
            int next = text.indexOf("\r\n" + boundary, start + boundary.length());
            if (start < 0 || next < 0) break;
            String part = text.substring(start + boundary.length() + 2, next);
            int headEnd = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, headEnd));
            if (m.find()) parts.put(m.group(1), part.substring(headEnd + 4).getBytes(StandardCharsets.ISO_8859_1));
            pos = next + 2;
        }
        return parts;
    }
}
