package vendorstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the vendor's HTTP APIs (the hosts *.example the code names, and the fixed addresses and
 * look-up hosts it calls): one small server on 127.0.0.1 at a free port, answering from an in-memory store.
 *
 * Setting: start() sets the Java system property "vendor.server" to http://127.0.0.1:PORT; the code's HTTP
 * helper (vstc.GENIUS.net.okhttp.OkHttpHelper.toServer) then sends every non-local URL here, keeping path and
 * query. Without the property the code uses its own URLs.
 *
 * Paths: each area adds a class with a static register(VendorServer) that calls path(...); start() calls them.
 * A run fills the account store with -Dvendor.accounts=name:password[:email[:authkey]];... (an authkey: a login
 * already made, for screens started directly).
 */
public class VendorServer {

    /** One request: its path, query and JSON body (empty object when the body is no JSON). */
    public static class Call {
        public String method, path, query, text;
        /** The caller's address. */
        public String from;
        /** The body as sent (uploads). */
        public byte[] raw;
        public JSONObject body;
    }

    /** Answer of a path: status and body. */
    public static class Reply {
        public final int code;
        public final String body;

        public Reply(int code, String body) {
            this.code = code;
            this.body = body;
        }

        public static Reply json(int code, JSONObject body) {
            return new Reply(code, body.toString());
        }

        /** Binary body (e.g. a picture). */
        public byte[] data;

        public static Reply bytes(int code, byte[] data) {
            Reply r = new Reply(code, "");
            r.data = data;
            return r;
        }

        public static Reply error(int code, String message) {
            return new Reply(code, "{\"error\":" + JSONObject.quote(message) + "}");
        }
    }

    public interface Path {
        Reply answer(Call call) throws Exception;
    }

    /** Account of the store; pwd is the MD5 the app sends; realname the nickname. */
    public static class Account {
        public String userid, name, pwd, email, authkey, clientUuid, clientName, lastTime, realname;
    }

    public final Map<String, Account> accounts = Collections.synchronizedMap(new LinkedHashMap<String, Account>());
    /** Devices by uid; each holds its owner's "userid". */
    public final Map<String, JSONObject> devices = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
    /** Every request the server got, "METHOD /path body" (for checks). */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    /** Mails the server sent, "to: what". */
    public final List<String> mails = Collections.synchronizedList(new ArrayList<String>());

    /** The message store (MsgPaths). */
    public MsgPaths msg;
    /** Logout, password, nickname, avatar token and uploads (UserPaths). */
    public UserPaths user;
    /** Cloud playback and news (CloudPaths). */
    public CloudPaths cloud;

    private final Map<String, Path> paths = Collections.synchronizedMap(new LinkedHashMap<String, Path>());
    private HttpServer server;
    private int nextUserid = 10001;

    /** Starts on a free port, registers every area's paths and points the code's hosts here. */
    public static VendorServer start() throws IOException {
        return start(0);
    }

    /** As start(), on the given port (0: a free one). */
    public static VendorServer start(int port) throws IOException {
        VendorServer s = new VendorServer();
        AccountPaths.register(s);
        SmartPaths.register(s);
        MsgPaths.register(s);
        UserPaths.register(s);
        CloudPaths.register(s);
        HomePaths.register(s);
        PushPaths.register(s);
        for (String a : System.getProperty("vendor.accounts", "").split(";")) {
            String[] f = a.split(":");
            if (f.length >= 2) {
                Account added = s.addAccount(f[0], f[1], f.length > 2 && !f[2].isEmpty() ? f[2] : null);
                if (f.length > 3) { // a login already made: its key, client and time
                    added.authkey = f[3];
                    added.clientName = "phone of " + f[0];
                    added.lastTime = HomePaths.now("yyyy-MM-dd HH:mm:ss");
                }
            }
        }
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.server.createContext("/", s.new Dispatch());
        s.server.start();
        System.setProperty("vendor.server", "http://127.0.0.1:" + s.port());
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty("vendor.server");
        server.stop(0);
    }

    /** Adds a path such as "/login/common". */
    public void path(String path, Path answer) {
        paths.put(path, answer);
    }

    public Account addAccount(String name, String password, String email) {
        Account a = new Account();
        synchronized (accounts) {
            a.userid = String.valueOf(nextUserid++);
        }
        a.name = name;
        a.pwd = md5(password);
        a.email = email;
        accounts.put(a.userid, a);
        return a;
    }

    /** The account by userid or name, or null. */
    public Account account(String idOrName) {
        synchronized (accounts) {
            for (Account a : accounts.values()) {
                if (a.userid.equals(idOrName) || a.name.equals(idOrName)) return a;
            }
        }
        return null;
    }

    /** The account logged in with this authkey, or null. */
    public Account byAuthkey(String authkey) {
        synchronized (accounts) {
            for (Account a : accounts.values()) {
                if (a.authkey != null && a.authkey.equals(authkey)) return a;
            }
        }
        return null;
    }

    public static String newKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private class Dispatch implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            Call call = new Call();
            call.method = ex.getRequestMethod();
            call.path = ex.getRequestURI().getPath();
            call.query = ex.getRequestURI().getRawQuery();
            call.from = ex.getRemoteAddress().getAddress().getHostAddress();
            call.raw = read(ex.getRequestBody());
            call.text = new String(call.raw, "UTF-8");
            try {
                call.body = new JSONObject(call.text);
            } catch (Exception notJson) {
                call.body = new JSONObject();
            }
            log.add(call.method + " " + call.path + " " + call.text);
            Path p = paths.get(call.path);
            // a path added with a trailing "/" also answers what follows it (e.g. /json/IP)
            int cut = call.path.lastIndexOf('/');
            if (p == null && cut > 0) p = paths.get(call.path.substring(0, cut + 1));
            Reply r;
            try {
                r = p == null ? Reply.error(404, "no such path: " + call.path) : p.answer(call);
            } catch (Exception e) {
                r = Reply.error(400, "bad request: " + e.getMessage());
            }
            byte[] out = r.data != null ? r.data : r.body.getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(r.code, out.length == 0 ? -1 : out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        }

        private byte[] read(InputStream in) throws IOException {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
            return bo.toByteArray();
        }
    }
}
