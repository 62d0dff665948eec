package vstc.GENIUS.net.okhttp;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

import okhttp3.HttpUrl;

/**
 * 七牛上传的配置：设置了 vendor.server 时上传到那台服务器（http），否则用七牛自己的地址
 */
public class UploadConfig {

    public static Configuration get() {
        // Reads the same property as OkHttpHelper.toServer, so uploads and requests follow the
        // same server setting.
        HttpUrl server = HttpUrl.parse(System.getProperty(OkHttpHelper.SERVER_PROPERTY, ""));
        Configuration.Builder builder = new Configuration.Builder();
        if (server != null) {
            builder.zone(new FixedZone(new String[]{server.host() + ":" + server.port()})).useHttps(false);
        }
        return builder.build();
    }
}
