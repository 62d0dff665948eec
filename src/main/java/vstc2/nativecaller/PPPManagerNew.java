/*
 * Native-backed manager used on ARM devices. startup initialises the native filter library with a
 * fixed server string and logs how long that took. startChannel fills in default credentials,
 * registers itself as the channel's listener and starts the connection. release stops and drops
 * all channels through the base class before deinitialising the native library. Frame conversion
 * to RGB565 is done by a native call.
 */
package vstc2.nativecaller;

import android.text.TextUtils;
import android.util.Log;

import java.nio.ByteBuffer;

public class PPPManagerNew extends  PPPManager implements PPPChannel.IListener{
    private static final String TAG = null;

    @Override
    public void release() {
        // Channels are stopped and cleared first, so no channel is still running when the native
        // filter is deinitialised.
        super.release();
        NativeFilter.deinitial();
    }

    @Override
    public void startChannel(String uid, String username, String password) {
        // An empty uid would make getPPPChannel return null, so the call stops here first.
        if (TextUtils.isEmpty(uid)) {
            android.util.Log.i(TAG, "startChannel: invalid uid: " + uid);
            return;
        }
        // An empty username defaults to admin, and an empty password to an empty string, so the
        // channel never gets null credentials.
        if(TextUtils.isEmpty(username)) {
            username = "admin";
        }
        if(TextUtils.isEmpty(password)) {
            password = "";
        }

        PPPChannel channel = this.getPPPChannel(uid,true);
        channel.setListener(this);
        channel.setCameraId(uid);
        channel.setUsername(username);
        channel.setPassword(password);
        // Called after the listener and credentials are set, so the connection uses them.
        channel.startConnect();
    }

    @Override
    public  void startup() {
        long start = System.currentTimeMillis();
        // Elapsed time of this native initialisation is logged in milliseconds below.
        NativeFilter.initWithServer("BBGIACBPKEIADLJGAHGKFIBFHOJFCLNCDFFNEDHDFFJKOHKIHDFJCALLHMLAMPKEFCMFLFDBLKMHEGDNJHIMIFEOJM");//主要是这个初始化。
        long end = System.currentTimeMillis();
        android.util.Log.i(TAG, "startup: " + (end - start));
    }

    @Override
    public ByteBuffer getRgb565( VideoFrame videoFrame) {
        // RGB565 uses 2 bytes per pixel, so a 640x480 frame needs 614400 bytes, which the native
        // converter fills from videoBuffer.
        byte[] buf = new byte[videoFrame.width * videoFrame.height * 2];
        NativeCaller.YUV4202RGB565(videoFrame.videoBuffer, buf, videoFrame.width, videoFrame.height);
        ByteBuffer bf = ByteBuffer.wrap(buf);
        return bf;
    }
}
