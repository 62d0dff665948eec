/*
 * Registers each instance with ActivityManagerUtils on create and removes it on destroy. The
 * tracker therefore holds only live screens, which finishActivityclass can close.
 */
package vstc.GENIUS.push;

import android.app.Activity;
import android.os.Bundle;

/** 点击厂商推送通知打开的界面，推送处理完后由 ActivityManagerUtils 关闭 */
public class PushCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerUtils.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerUtils.getInstance().removeActivity(this);
    }
}
