/*
 * Dialog that shows the SSID of the last entry in the list it is given, lets the user enter a
 * name, and reports the choice to a BindSmartCallBack. OK passes the SSID, an empty string, the
 * name, an Intent carrying type as "door_type", and true; any other click passes null name and
 * intent with false.
 */
package vstc.GENIUS.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.GENIUS.able.BindSmartCallBack;
import vstc.GENIUS.bean.BindSmartBean;
import vstc.GENIUS.client.R;

/**
 * 搜索到单品热点后，给设备起名并确认绑定
 */
public class BindSmartDialog extends Dialog implements View.OnClickListener {

    private BindSmartCallBack callBack;
    private TextView ssidText;
    private EditText nameEdit;
    private String ssid;
    private String type;

    public BindSmartDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_bind_smart);
        ssidText = (TextView) findViewById(R.id.bind_smart_ssid);
        nameEdit = (EditText) findViewById(R.id.bind_smart_name);
        // Cancel, and any other click than OK, goes to the else branch in onClick.
        findViewById(R.id.bind_smart_ok).setOnClickListener(this);
        findViewById(R.id.bind_smart_cancel).setOnClickListener(this);
    }

    /**
     * Must be set before the first click, because onClick calls callBack without a null check.
     */
    public void setBindSmartCallback(BindSmartCallBack callBack) {
        this.callBack = callBack;
    }

    /** 显示最新搜索到的热点 */
    public void showDialog(ArrayList<BindSmartBean> lists, String type) {
        this.type = type;
        // Uses the newest (last) entry; an empty list throws IndexOutOfBoundsException.
        ssid = lists.get(lists.size() - 1).SSID;
        ssidText.setText(ssid);
        show();
    }

    public void cancelDialog() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bind_smart_ok) {
            String name = nameEdit.getText().toString().trim();
            if (name.length() == 0) {
                // A blank or whitespace-only name falls back to the SSID.
                name = ssid;
            }
            Intent it = new Intent();
            it.putExtra("door_type", type);
            dismiss();
            callBack.bindSmart(ssid, "", name, it, true);
        } else {
            // Only the OK branch dismisses the dialog; this branch leaves it showing.
            callBack.bindSmart(ssid, "", null, null, false);
        }
    }
}
