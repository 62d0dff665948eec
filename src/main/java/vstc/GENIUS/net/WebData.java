/*
 * Blocking GET helpers; each call rewrites the URL with OkHttpHelper.toServer and uses its own
 * DefaultHttpClient.
 */
package vstc.GENIUS.net;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import vstc.GENIUS.net.okhttp.OkHttpHelper;

/**
 * 读取服务器上的数据文件。调用会阻塞，要在子线程执行。
 */
public class WebData {

    /** 升级信息 json；HTTP 200 以外或出错时返回 null */
    public static String update(String url) {
        // A fresh client per call; finally shuts it down on every path, including the return of a
        // 200 body, which is read before finally runs.
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpGet get = new HttpGet(OkHttpHelper.toServer(url));
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == 200) {
                // UTF-8 applies only when the response declares no charset.
                return EntityUtils.toString(response.getEntity(), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return null;
    }

    /** 特殊型号说明列表（json 数组：DT、DT_scan、Summary_en、Summary_cn）；出错时为 null */
    public static String specialDevices() {
        // Same rules as update: null on error or a status other than 200.
        return update("https://api.vendor.example/device/special");
    }
}
