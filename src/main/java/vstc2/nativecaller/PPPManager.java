/*
 * Base manager for camera connections. shareInstance creates one implementation, chosen by CPU
 * ABI: the native-backed PPPManagerNew on ARM, and PPPManagerMock on any other ABI. All instances
 * share one concurrent map from camera uid to PPPChannel. A subclass's startChannel creates the
 * entry through getPPPChannel(uid, true). Every later per-camera command looks the entry up with
 * create=false and only logs and returns when it is absent. Static helpers turn connection status
 * codes into string resource ids and convert planar or semi-planar YUV420 frames into packed ARGB
 * ints. release stops every channel and empties the map, so channels have to be started again
 * after it.
 */
package vstc2.nativecaller;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import vstc.GENIUS.bean.WifiBean;
import vstc.GENIUS.client.R;
import vstc.GENIUS.service.BridgeService;
import vstc.GENIUS.utilss.LogTools;

public abstract class PPPManager {
    public static final int CAMERA_CONTROL_NIGHT_MODE = 0x0e;//14
    private static final String TAG = PPPManager.class.getSimpleName();

    /**
     * Holder for one frame's buffer and geometry; the getRgb565 overrides size their output from
     * width and height, and the native one also reads videoBuffer.
     */
    public static class VideoFrame{
        public byte[] videoBuffer;
        public int h264Data;
        public int length;
        public int width;
        public int height;
        public int sampleTime;
    }

    /**
     * Created on the first shareInstance call and returned unchanged on every later call.
     */
    private static PPPManager instance;

    public static PPPManager shareInstance() {
        if(instance == null)
        {
            // On a non-ARM ABI nothing is assigned here, so instance is still null at the second
            // check and the mock is installed instead.
            if (Build.CPU_ABI.startsWith("arm")) {//如果是arm开头的话，就用这个类，否则就用它下面那个。
                instance = new PPPManagerNew();
            }
            // These device details are logged only on the first call, while instance is still
            // unset.
            android.util.Log.i(TAG,"BOARD:"+Build.BOARD );
            android.util.Log.i(TAG,"BRAND:"+Build.BRAND);
            android.util.Log.i(TAG,"CPU_ABI:"+Build.CPU_ABI);
            android.util.Log.i(TAG,"DEVICE:"+Build.DEVICE);
            android.util.Log.i(TAG,"HARDWARE:"+Build.HARDWARE);
            android.util.Log.i(TAG,"MODEL:"+Build.MODEL);
            android.util.Log.i(TAG,"PRODUCT:"+Build.PRODUCT);
            android.util.Log.i(TAG,"SERIAL:"+Build.SERIAL);
            android.util.Log.i(TAG,"HOST:"+Build.HOST);
            android.util.Log.i(TAG,"CODENAME:"+Build.VERSION.SDK_INT);
        }

        if (instance==null){
            instance=new PPPManagerMock();
        }
        return  instance;
    }


    /**
     * Status 2 maps to online, 3 to connect failed, 5 to invalid id and 7 to timeout; 6, 8 and any
     * code outside 0..8 all map to the unknown string.
     */
    public static int getStatusText(int pppStatus) {
        int textId;
        switch (pppStatus) {
            case 0:
                textId = R.string.pppp_status_connecting;
                break;
            case 1:
                textId = R.string.pppp_status_initialing;
                break;
            case 2:
                textId = R.string.pppp_status_online;
                break;
            case 3:
                textId = R.string.pppp_status_connect_failed;
                break;
            case 4:
                textId = R.string.pppp_status_disconnect;
                break;
            case 5:
                textId = R.string.pppp_status_invalid_id;
                break;
            case 6:
                textId= R.string.pppp_status_unknown;
                break;
            case 7:
                textId= R.string.pppp_status_connect_timeout;
                break;
            case 8:
                textId = R.string.pppp_status_unknown;
                break;
            default:
                textId = R.string.pppp_status_unknown;
                break;
        }
        return textId;
    }

    /**
     * True for 3, 5, 6, 7 and 8, so every failure, timeout and unknown code counts as invalid,
     * while 0, 1, 2 and 4 do not.
     */
    public static boolean isInvalidId(int pppStatus) {
        return pppStatus == 5
                || pppStatus == 3
                || pppStatus == 6
                || pppStatus == 7
                || pppStatus == 8;
    }

    /*
    * Pixel conversion
    * */
    // planar YUV420 (Y plane, then U at w*h, V at w*h*5/4) to ARGB8888, two by two pixels per chroma sample
    public static int[] convertYUV420_NV21toARGB8888(int[] pixels, byte[] data, int width, int height) {
        // Width and height need to be even, and pixels must hold at least width*height entries,
        // since each step writes a 2x2 block.
        int size = width * height;
        int uOffset = size;
        // U holds size/4 samples, so V starts a quarter-plane after it; for 4x4, Y is bytes 0..15,
        // U is 16..19 and V is 20..23.
        int vOffset = size * 5 / 4;
        int i = 0;
        int k = 0;
        // i walks the top-left pixel of each 2x2 block and k walks the chroma samples; for width 4
        // the blocks start at pixels 0, 2, 8, 10.
        while (i < size) {
            int y1 = data[i] & 0xff;
            int y2 = data[i + 1] & 0xff;
            int y3 = data[width + i] & 0xff;
            int y4 = data[width + i + 1] & 0xff;
            int u = (data[uOffset + k] & 0xff) - 128;
            int v = (data[vOffset + k] & 0xff) - 128;
            pixels[i] = convertYUVtoARGB(y1, u, v);
            pixels[i + 1] = convertYUVtoARGB(y2, u, v);
            pixels[width + i] = convertYUVtoARGB(y3, u, v);
            pixels[width + i + 1] = convertYUVtoARGB(y4, u, v);
            // Reaching the end of a row pair jumps over the second row already written; for width
            // 4, i=2 becomes 2+4+2 = 8, the start of the next pair.
            if (i != 0 && (i + 2) % width == 0) {
                i += width;//跳过已处理的下一行
            }
            i += 2;
            k++;
        }
        return pixels;
    }

    /**
     * Adds the signed chroma to y, clamps each channel to 0..255 and packs it with a fully opaque
     * alpha byte.
     */
    private static int convertYUVtoARGB(int y, int u, int v) {
        int r = y + u;
        int g = y - (int) (v * 0.344F + u * 0.714F);
        int b = y + v;
        r = r > 255 ? 255 : r < 0 ? 0 : r;
        g = g > 255 ? 255 : g < 0 ? 0 : g;
        b = b > 255 ? 255 : b < 0 ? 0 : b;
        return 0xff000000 | r << 16 | g << 8 | b;
    }

    // interleaved V/U chroma after the Y plane
    public static void decodeYUV420SP(int[] rgb, byte[] yuv420sp, int width, int height) {
        // Semi-planar layout: a chroma row of width bytes, alternating V and U, follows the Y
        // plane for every two image rows.
        int frameSize = width * height;
        int yp = 0;
        for (int j = 0; j < height; j++) {
            // j>>1 makes rows 0 and 1 share chroma row 0, rows 2 and 3 share chroma row 1, and so
            // on.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++, yp++) {
                // Luma is offset by 16 and floored at 0 before scaling.
                int y = (yuv420sp[yp] & 0xff) - 16;
                if (y < 0) {
                    y = 0;
                }
                // Each V/U pair serves two horizontal pixels, so a new pair is read only on even
                // columns.
                if ((i & 1) == 0) {
                    v = (yuv420sp[uvp++] & 0xff) - 128;
                    u = (yuv420sp[uvp++] & 0xff) - 128;
                }
                // The coefficients are scaled by 1024, so y*1192 is roughly y*1.164 in 10-bit
                // fixed point, and the channel sums are 18-bit values.
                int y1192 = y * 1192;
                int r = y1192 + v * 1634;
                int g = y1192 - v * 833 - u * 400;
                int b = y1192 + u * 2066;
                // 262143 is 2^18-1, the largest 18-bit value, so after clamping each channel keeps
                // its top eight bits in bits 10..17.
                if (r < 0) {
                    r = 0;
                } else if (r > 262143) {
                    r = 262143;
                }
                if (g < 0) {
                    g = 0;
                } else if (g > 262143) {
                    g = 262143;
                }
                if (b < 0) {
                    b = 0;
                } else if (b > 262143) {
                    b = 262143;
                }
                // The shifts move bits 10..17 of each channel into place: r<<6 into bits 16..23,
                // g>>2 into 8..15, b>>10 into 0..7.
                rgb[yp] = 0xff000000 | (r << 6 & 0xff0000) | (g >> 2 & 0xff00) | (b >> 10 & 0xff);
            }
        }
    }

    // Y plane, then V plane, then U plane
    public static void decodeYV12(int[] rgb, byte[] yv12, int width, int height) {
        // YV12 stores full-size Y, then a V plane and a U plane, each (width/2) by (height/2).
        int frameSize = width * height;
        int uvWidth = width >> 1;
        int yp = 0;
        for (int j = 0; j < height; j++) {
            int u = 0;
            int v = 0;
            // V starts right after Y; each chroma row is uvWidth bytes and serves two image rows.
            int vp = frameSize + (j >> 1) * uvWidth;
            // U follows V, which is frameSize/4 bytes long; for 4x4, V is bytes 16..19 and U is
            // 20..23.
            int up = frameSize + (frameSize >> 2) + (j >> 1) * uvWidth;
            for (int i = 0; i < width; i++, yp++) {
                int y = (yv12[yp] & 0xff) - 16;
                if (y < 0) {
                    y = 0;
                }
                // One U and V sample covers two adjacent pixels, so both pointers advance only on
                // even columns.
                if ((i & 1) == 0) {
                    u = (yv12[up++] & 0xff) - 128;
                    v = (yv12[vp++] & 0xff) - 128;
                }
                int y1192 = y * 1192;
                int r = y1192 + v * 1634;
                int g = y1192 - v * 833 - u * 400;
                int b = y1192 + u * 2066;
                if (r < 0) {
                    r = 0;
                } else if (r > 262143) {
                    r = 262143;
                }
                if (g < 0) {
                    g = 0;
                } else if (g > 262143) {
                    g = 262143;
                }
                if (b < 0) {
                    b = 0;
                } else if (b > 262143) {
                    b = 262143;
                }
                rgb[yp] = 0xff000000 | (r << 6 & 0xff0000) | (g >> 2 & 0xff00) | (b >> 10 & 0xff);
            }
        }
    }

    /**
     * Keyed by camera uid; only getPPPChannel with create=true adds entries, and only release
     * removes them.
     */
    private Map<String, PPPChannel> mChannels = new ConcurrentHashMap<>();
    private BridgeService mService;

    public void setCallback(Context context) {
        // The context has to be a BridgeService, or the cast throws ClassCastException.
        mService = (BridgeService) context;
    }

    public int decodeH264Frame(byte[] h264Data, int nFrameType, byte[] video, int nFileWidth, int[] iWidtHeight){
        return NativeCaller.DecodeH264Frame(h264Data, 1, video, nFileWidth, iWidtHeight);
    }

    public ByteBuffer getRgb565( VideoFrame videoFrame){
        return null;
    }

    /**
     * Linear scan of all channels; returns the uid of the first channel with this session handle,
     * or null if none matches.
     */
    public synchronized String getCameraId(int sessionId) {
        for (PPPChannel chnl : mChannels.values()) {
            if (chnl.getSessionHandle() == sessionId) {
                return chnl.getCameraId();
            }
        }
        return null;
    }

    /*
    * On Start
    * */
    public  void startup(){
    }

    public  void startChannel(String uid, String username, String password){}

    public void stopChannel( String uid) {
        // create=false means stopping an unknown uid never adds a map entry.
        PPPChannel ch = getPPPChannel(uid, false); //从channel中挑出这个id的channel.
        if (ch == null) {
            Log.i(TAG, "stopChannel: invalid channel: " + uid);
            return;
        }
        Log.i(TAG, "stopChannel: " + uid);
        // The channel stays in the map after stopping, so a later getPPPChannel for this uid
        // returns the same object.
        ch.stopChannel();
    }

    public void release() {
        // Stops each channel, then drops the map entries.
        for (PPPChannel ch : mChannels.values()) {
            // Channels are stopped before clear so none is dropped while still running.
            ch.stopChannel();
        }
        mChannels.clear();
    }

    public PPPChannel getPPPChannel(String uid, boolean create) {
        LogTools.LogWe("getPPPChannel:"+uid);
        // Rejects null and empty uids before the lookup, because ConcurrentHashMap.get throws on a
        // null key.
        if (TextUtils.isEmpty(uid)) {
            android.util.Log.i(TAG, "getPPPChannel: invalid channel: " + uid);
            return null;
        }

        PPPChannel ch = mChannels.get(uid);
        // Only with create=true is a missing channel made, tagged with its uid and stored;
        // otherwise the caller gets null.
        if (ch == null && create) {
            ch = new PPPChannel();
            ch.setCameraId(uid);
            mChannels.put(uid, ch);
        }
        return ch;
    }

    /*
    * Functional Method
    * */
    public int startLiveStreaming( String uid, int videoQuality) {
        // Returns 0 whether or not the channel exists, so the result does not show which case
        // happened.
        PPPChannel ch = getPPPChannel(uid, false);
        if (ch == null) {//监控频道失效。
            Log.i(TAG, "startLiveStreaming: invalid channel: " + uid);
            return 0;
        }
        Log.i(TAG, "startLiveStreaming: " + uid + "/" + ch.getSessionHandle());
        // The quality value is passed through to the channel as given.
        ch.startLiveStreaming(videoQuality);

        return 0;
    }

    public int stopLiveStreaming( String uid) {
        PPPChannel ch = getPPPChannel(uid, false);
        if (ch == null) {//监控频道失效。
            Log.i(TAG, "stopLiveStreaming: invalid channel: " + uid);
            return 0;
        }
        Log.i(TAG, "stopLiveStreaming: " + uid);
        ch.stopLiveStreaming();

        return 0;
    }

    public void setUserSetting( String uid, String pwd1, String pwd2, String pwd3) {
        // The three password arguments are forwarded in order to the channel.
        PPPChannel ch = getPPPChannel(uid, false);
        if (ch == null) {
            android.util.Log.i(TAG, "setUserSetting: invalid channel: " + uid);
            return;
        }
        ch.setUserSetting(pwd1, pwd2, pwd3);
    }

    public void getSystemParams( String uid, int paramType) {
        PPPChannel ch = getPPPChannel(uid, false);
        if (ch == null) {
            android.util.Log.i(TAG, "getSystemParams: invalid channel: " + uid);
            return;
        }
        android.util.Log.i(TAG, "getSystemParams: " + uid);
        // A parameter request is sent as setSystemParams with only the type, a null payload and
        // length 0.
        ch.setSystemParams(paramType, null, 0);
    }

    public void rebootDevice( String uid) {
        PPPChannel ch = getPPPChannel(uid, false);
        if (ch == null) {
            android.util.Log.i(TAG, "rebootDevice: invalid channel: " + uid);
            return;
        }
        android.util.Log.w(TAG, "rebootDevice: " + uid);
        // Logged at warning level, unlike the other commands, before the reboot is sent.
        ch.rebootDevice();
    }

    public void sendCameraControl( String uid, int type, int param) {
        PPPChannel ch = getPPPChannel(uid, false);
        if (ch == null) {
            android.util.Log.i(TAG, "sendCameraControl: invalid channel: " + uid);
            return;
        }
        android.util.Log.i(TAG, "sendCameraControl: " + uid);
        ch.sendCameraControl(type, param);
    }

    public void sendPtzControl( String uid, int type) {
        PPPChannel ch = getPPPChannel(uid, false);
        if (ch == null) {
            android.util.Log.i(TAG, "sendPtzControl: invalid channel: " + uid);
            return;
        }
        android.util.Log.i(TAG, "sendPtzControl: " + uid);
        ch.sendPtzControl(type);
    }

    public void setWifiSettings( String uid, WifiBean wifiBean) {
        PPPChannel ch = getPPPChannel(uid, false);
        if (ch == null) {
            android.util.Log.i(TAG, "setWifiSettings: invalid channel: " + uid);
            return;
        }
    }

    public void upgradeFirmware( String uid, String filename, String data, int len) {
        PPPChannel ch = getPPPChannel(uid, false);
        if (ch == null) {
            android.util.Log.i(TAG, "upgradeFirmware: invalid channel: " + uid);
            return;
        }
        // Only filename and data reach the channel; len is not passed on.
        ch.upgradeFirmware(filename, data);
    }

    //----------------------------------------------------------------------------------------------------------------------------------
    public  void startTalking(String uid, boolean isSupport) {
    }

    public  void startSpeaking(String uid, boolean isSupport){}

    public  void sendTalkData(String uid, byte[] pcmData, int len){}

    public void notifySnapshot(String uid, byte[] data, int length) {
        if (mService != null) {
            Bundle b = new Bundle();
            b.putByteArray("imageData", data);
            b.putInt("imageSize", length);
        }
    }

    public void notifyVideoData(String uid, byte[] iPadV, int len, int nFileWidth, int iIsIFrame,long lSessionHandle) {
    }

    public void notifyMessage(String uid, int msgType, int msgParam) {
    }

    public void notifyControlResponse(String uid, int messageType, Bundle bundle) {
    }
}
