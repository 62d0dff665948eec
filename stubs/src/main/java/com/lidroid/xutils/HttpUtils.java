/* Stand-in for xUtils (com.lidroid.xutils, not on Maven Central): HttpUtils over HttpURLConnection. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import vstc.GENIUS.net.okhttp.OkHttpHelper;

public class HttpUtils {

    private static final Handler main = new Handler(Looper.getMainLooper());

    /** Downloads url into target on a background thread; the callback runs on the main thread. */
    public HttpHandler<File> download(final String url, final String target, boolean autoResume, boolean autoRename,
                                      final RequestCallBack<File> callback) {
        final HttpHandler<File> handler = new HttpHandler<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // autoResume and autoRename are ignored here and onStart and onLoading are
                    // never called, unlike xUtils, which can resume a partial file, rename it from
                    // the response, and report start and progress.
                    HttpURLConnection conn = (HttpURLConnection) new URL(OkHttpHelper.toServer(url)).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (conn.getResponseCode() != 200) {
                        throw new HttpException("response code " + conn.getResponseCode());
                    }
                    final File file = new File(target);
                    file.getParentFile().mkdirs();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e instanceof HttpException ? (HttpException) e : new HttpException(e), String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
        return handler;
    }
}
