package vendorstub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the vendor's cloud playback and news API (part of VendorServer): the record list of a device
 * by hour key, the address of each record file, and the items of a news message.
 */
public class CloudPaths {
    /** Records by uid, then hour key ("2017-04-25:00"), as the file names of that hour. */
    public final Map<String, Map<String, JSONArray>> records = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, JSONArray>>());
    /** News messages by id: their items. */
    public final Map<Integer, JSONArray> news = Collections.synchronizedMap(new LinkedHashMap<Integer, JSONArray>());

    public static CloudPaths register(final VendorServer s) {
        final CloudPaths cp = new CloudPaths();
        s.cloud = cp;
        // 录像列表: {hourKey: [file, ...]} of the asked hours that have records
        s.path("/playback/list", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                Map<String, JSONArray> hours = cp.records.get(c.body.getString("uid"));
                JSONArray asked = c.body.getJSONArray("date");
                JSONObject out = new JSONObject();
                for (int i = 0; i < asked.length(); i++) {
                    if (hours != null && hours.containsKey(asked.getString(i))) out.put(asked.getString(i), hours.get(asked.getString(i)));
                }
                return VendorServer.Reply.json(200, out);
            }
        });
        // 录像地址: {file: url} for each asked file
        s.path("/playback/address", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                JSONArray files = c.body.getJSONArray("file");
                JSONObject out = new JSONObject();
                for (int i = 0; i < files.length(); i++) {
                    out.put(files.getString(i), "http://127.0.0.1:" + s.port() + "/playback/file?name=" + files.getString(i));
                }
                return VendorServer.Reply.json(200, out);
            }
        });
        // 消息详情: {"number": n, "1": item, ...}
        s.path("/news/info", new VendorServer.Path() {
            @Override
            public VendorServer.Reply answer(VendorServer.Call c) throws Exception {
                JSONArray items = cp.news.get(c.body.getInt("messageid"));
                if (items == null) return VendorServer.Reply.error(404, "no such message");
                JSONObject out = new JSONObject().put("number", items.length());
                for (int i = 0; i < items.length(); i++) out.put(String.valueOf(i + 1), items.get(i));
                return VendorServer.Reply.json(200, out);
            }
        });
        return cp;
    }
}
