/*
 * Shows a push's camera uid, alert and date, plus the recording files from the intent, and
 * replaces them when a newer push arrives while this page is open. updateHandler is static:
 * onCreate sets it and onDestroy clears it, so other code can only deliver new pushes to an open
 * page.
 */
package vstc.GENIUS.mk.cameraplay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import vstc.GENIUS.client.R;
import vstc.GENIUS.mk.cameraplay.model.PushBean;

/** 推送录像播放：extra "pushBean" 的摄像机、事件和时间，"push_messsage_url" 的录像文件 */
public class PushPlayAcitvity extends Activity {

    private static Handler updateHandler; // 界面打开时有值，新的推送作为 msg.obj 发来

    /**
     * Returns null when no page is open; callers must check before sending.
     */
    public static Handler getUpdateHandlerIntance() {
        return updateHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_play);
        show((PushBean) getIntent().getSerializableExtra("pushBean"));
        updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The extra is removed first, so show finds no files and clears the file list.
                getIntent().removeExtra("push_messsage_url"); // 新的推送不带录像文件
                show((PushBean) msg.obj);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        updateHandler = null;
    }

    private void show(PushBean pushBean) {
        // A missing extra shows empty text; files are joined one per line.
        String[] urls = getIntent().getStringArrayExtra("push_messsage_url");
        ((TextView) findViewById(R.id.push_play_title_tv)).setText(pushBean.getUid() + "  " + pushBean.getAlert() + "  " + pushBean.getDate());
        ((TextView) findViewById(R.id.push_play_files_tv)).setText(urls == null ? "" : android.text.TextUtils.join("\n", urls));
    }
}
