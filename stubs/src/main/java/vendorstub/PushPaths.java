package vendorstub;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the public-IP look-ups the push setup calls (part of VendorServer): cityjson (pv.sohu.com) tells
 * the caller the public address it is seen under, json/IP (ip-api.com) the country of an address. The store maps
 * each caller to its public address and each address to a country; -Dvendor.geo=PUBLICIP:CC says this machine
 * is seen as PUBLICIP in country CC. A caller not in the store is seen under its own address; an address without
 * a country gets ip-api's "fail" answer (no countryCode).
 */
public class PushPaths {

    /** Caller address to the public address it is seen under. */
    public static final Map<String, String> seenAs = Collections.synchronizedMap(new HashMap<String, String>());
    /** Public address to country code. */
    public static final Map<String, String> countries = Collections.synchronizedMap(new HashMap<String, String>());

    /** This machine (127.0.0.1) is seen as publicIp, in country. */
    public static void locate(String publicIp, String country) {
        seenAs.put("127.0.0.1", publicIp);
        countries.put(publicIp, country);
    }

    public static void register(VendorServer s) {
        seenAs.clear();
        countries.clear();
        String[] geo = System.getProperty("vendor.geo", "").split(":");
        if (geo.length == 2) locate(geo[0], geo[1]);
        s.path("/cityjson", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                String ip = publicIp(c.from);
                String cc = countries.get(ip);
                JSONObject city = new JSONObject().put("cip", ip).put("cid", cc == null ? "00" : cc)
                        .put("cname", cc == null ? "unknown" : cc);
                return new VendorServer.Reply(200, "var returnCitySN = " + city + ";");
            }
        });
        s.path("/json/", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                String ip = c.path.substring("/json/".length());
                if (ip.isEmpty()) ip = publicIp(c.from);
                String cc = countries.get(ip);
                JSONObject r = new JSONObject().put("query", ip);
                if (cc == null) return VendorServer.Reply.json(200, r.put("status", "fail").put("message", "reserved range"));
                return VendorServer.Reply.json(200, r.put("status", "success").put("countryCode", cc));
            }
        });
    }

    private static String publicIp(String caller) {
        String ip = seenAs.get(caller);
        return ip == null ? caller : ip;
    }
}
