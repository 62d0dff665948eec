/*
 * Shows one camera's live video and lets swipes on the surface pan the camera. On create it binds
 * BridgeService. Once bound, it registers itself as the play interface. It then starts the live
 * stream at once when the passed status is 2; otherwise it asks DisplayStatusUtil to connect, and
 * a later status callback of 2 starts the stream. Service callbacks are posted to playHandler,
 * which was created with the activity on the main thread, so view updates run there. onDestroy
 * unregisters, stops the stream and unbinds.
 */
package vstc.GENIUS.mk.cameraplay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.net.URLEncoder;

import vstc.GENIUS.client.R;
import vstc.GENIUS.mk.cameraplay.view.MyCameraPlayVideoSurface;
import vstc.GENIUS.service.BridgeService;
import vstc.GENIUS.utilss.DisplayStatusUtil;
import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.PPPManager;

/**
 * 实时播放页：显示一台摄像机的视频，单击显示/隐藏标题栏，滑动转动云台。
 */
public class CameraPlayActivity extends Activity implements BridgeService.PlayInterface {

    /**
     * What values playHandler handles: a frame with its width and height in arg1 and arg2, or a
     * connection status in arg1.
     */
    private static final int MSG_VIDEO = 100;
    private static final int MSG_STATUS = 101;

    /**
     * Camera id from the "cameraid" extra; callbacks carrying any other id are dropped.
     */
    private String did;
    private String pwd;
    private MyCameraPlayVideoSurface surface;
    private View topLayout;
    private TextView statusTv;
    /**
     * Size of the last frame shown, starting at 0x0, so the first frame always resizes the
     * surface.
     */
    private int videoWidth, videoHeight;
    /**
     * Status passed in the "pppp_status" extra, -1 when absent; only 2 lets onServiceConnected
     * start the stream without connecting first.
     */
    private int status;
    /**
     * Result of bindService, so onDestroy unbinds only a connection that was actually made.
     */
    private boolean bound;

    // 滑动方向（MyCameraPlayVideoSurface 发出的 1..8）对应的云台命令；21 为单击
    private final Handler controlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each direction sends one step (onestep=1), e.g. swipe code 1 sends command 6 and
            // code 7 sends 91.
            int command;
            switch (msg.what) {
                // A single tap only toggles the title bar and sends nothing to the camera.
                case 21:
                    topLayout.setVisibility(topLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    return;
                case 1:
                    command = 6;// 右
                    break;
                case 2:
                    command = 4;// 左
                    break;
                case 3:
                    command = 2;// 下
                    break;
                case 4:
                    command = 0;// 上
                    break;
                case 5:
                    command = 90;// 左上
                    break;
                case 6:
                    command = 92;// 左下
                    break;
                case 7:
                    command = 91;// 右上
                    break;
                case 8:
                    command = 93;// 右下
                    break;
                // Any other code is ignored.
                default:
                    return;
            }
            // The stored password is URL-encoded and sent both as loginpas and pwd, with the user
            // fixed to admin.
            NativeCaller.TransferMessage(did, "decoder_control.cgi?command=" + command + "&onestep=1&loginuse=admin&loginpas="
                    + encodeParam(pwd) + "&user=admin&pwd=" + encodeParam(pwd), 1);
        }
    };

    private final Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_VIDEO) {
                // The surface is resized only on a size change, e.g. a first 1280x720 frame
                // differs from 0x0 and resizes it, and later 1280x720 frames skip this.
                if (msg.arg1 != videoWidth || msg.arg2 != videoHeight) {
                    videoWidth = msg.arg1;
                    videoHeight = msg.arg2;
                    surface.setViewSize(videoWidth, videoHeight);
                }
                // The whole buffer is handed to the surface, so its length is used as the frame
                // length.
                byte[] yuv = (byte[]) msg.obj;
                surface.update(yuv, yuv.length);
            } else if (msg.what == MSG_STATUS) {
                statusTv.setText(PPPManager.getStatusText(msg.arg1));
                // Status 2 after connecting is what starts the stream on this path.
                if (msg.arg1 == 2) {
                    NativeCaller.StartPPPPLivestream(did, 10, 1);
                }
            }
        }
    };

    private final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Registering before starting the stream lets its first callbacks reach this activity.
            BridgeService.setPlayInterface(CameraPlayActivity.this);
            // 摄像机不在线时先连接，上线后开始播放
            if (status == 2) {
                NativeCaller.StartPPPPLivestream(did, 10, 1);
            } else {
                DisplayStatusUtil.connectByService(did, pwd, CameraPlayActivity.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_play);
        Intent in = getIntent();
        did = in.getStringExtra("cameraid");
        pwd = in.getStringExtra("camera_pwd");
        surface = (MyCameraPlayVideoSurface) findViewById(R.id.play_surface);
        topLayout = findViewById(R.id.play_top_layout);
        statusTv = (TextView) findViewById(R.id.play_status_tv);
        ((TextView) findViewById(R.id.play_name_tv)).setText(in.getStringExtra("camera_name"));
        statusTv.setText(PPPManager.getStatusText(in.getIntExtra("pppp_status", -1)));
        surface.setControlHandler(controlHandler);
        status = in.getIntExtra("pppp_status", -1);
        // BIND_AUTO_CREATE creates the service if it is not yet running.
        bound = bindService(new Intent(this, BridgeService.class), conn, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops later callbacks from reaching this activity while its views go
        // away.
        BridgeService.setPlayInterface(null);
        NativeCaller.StopPPPPLivestream(did);
        if (bound) {
            unbindService(conn);
        }
        super.onDestroy();
    }

    @Override
    public void callBackPPPPMsgNotifyData(String did, int type, int param) {
        // Only type 0 for this camera is treated as a status change; param travels as arg1.
        if (did.equals(this.did) && type == 0) {
            playHandler.obtainMessage(MSG_STATUS, param, 0).sendToTarget();
        }
    }

    /**
     * Falls back to the raw string if encoding throws.
     */
    private static String encodeParam(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    @Override
    public void callBackVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height) {
        // Frames from other cameras are dropped; width, height and the buffer go to playHandler
        // unchanged.
        if (did.equals(this.did)) {
            playHandler.obtainMessage(MSG_VIDEO, width, height, videobuf).sendToTarget();
        }
    }
}
