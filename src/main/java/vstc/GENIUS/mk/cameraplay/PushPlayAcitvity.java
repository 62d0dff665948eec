package vstc.GENIUS.mk.cameraplay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import vstc.GENIUS.client.R;
import vstc.GENIUS.mk.cameraplay.model.PushBean;

/** 推送录像播放：extra "pushBean" 的摄像机、事件和时间，"push_messsage_url" 的录像文件 */
public class PushPlayAcitvity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_play);
        PushBean pushBean = (PushBean) getIntent().getSerializableExtra("pushBean");
        String[] urls = getIntent().getStringArrayExtra("push_messsage_url");
        ((TextView) findViewById(R.id.push_play_title_tv)).setText(pushBean.getUid() + "  " + pushBean.getAlert() + "  " + pushBean.getDate());
        ((TextView) findViewById(R.id.push_play_files_tv)).setText(urls == null ? "" : android.text.TextUtils.join("\n", urls));
    }
}
