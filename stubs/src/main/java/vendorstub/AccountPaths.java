package vendorstub;

import org.json.JSONObject;

/** Stands in for the vendor's account API: login/common and retrieve/email (part of VendorServer). */
public class AccountPaths {

    public static void register(final VendorServer s) {
        // 普通登录: userid (or account name) and the MD5 of the password; the request must be signed
        s.path("/login/common", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                if (!signed(c.body)) return VendorServer.Reply.error(400, "bad encryp");
                VendorServer.Account a = s.account(c.body.getString("userid"));
                if (a == null) return VendorServer.Reply.error(404, "user not found");
                if (!a.pwd.equals(c.body.getString("pwd"))) return VendorServer.Reply.error(403, "password error");
                a.authkey = VendorServer.newKey();
                a.clientUuid = c.body.optString("client_uuid");
                a.clientName = c.body.optString("client_name");
                a.lastTime = HomePaths.now("yyyy-MM-dd HH:mm:ss");
                return VendorServer.Reply.json(200, new JSONObject().put("userid", a.userid)
                        .put("name", a.name).put("authkey", a.authkey));
            }
        });
        // 找回密码: mails the account bound to this address, 404 when none is
        s.path("/retrieve/email", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                if (!signed(c.body)) return VendorServer.Reply.error(400, "bad encryp");
                String email = c.body.getString("email");
                synchronized (s.accounts) {
                    for (VendorServer.Account a : s.accounts.values()) {
                        if (email.equalsIgnoreCase(a.email)) {
                            s.mails.add(email + ": reset password of " + a.name);
                            return VendorServer.Reply.json(200, new JSONObject().put("email", email));
                        }
                    }
                }
                return VendorServer.Reply.error(404, "email not bound");
            }
        });
    }

    /** encryp = MD5(date + ran), as the app signs its requests. */
    static boolean signed(JSONObject body) {
        return VendorServer.md5(body.optString("date") + body.optString("ran")).equals(body.optString("encryp"));
    }
}
