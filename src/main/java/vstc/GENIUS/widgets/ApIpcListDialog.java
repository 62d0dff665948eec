/*
 * Bottom-anchored, full-width dialog that lists access-point cameras. Picking a row opens
 * ApInputPwdActivity with that camera's SSID under the extra "IPCSSID". showDialog supplies the
 * camera list and the searching activity and builds the adapter. The item click reads both fields,
 * so showDialog must run before any row can be tapped.
 */
package vstc.GENIUS.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import vstc.GENIUS.activity.apcamera.ApInputPwdActivity;
import vstc.GENIUS.activity.apcamera.ApSearchActivity;
import vstc.GENIUS.adapter.IpcListAdapter;
import vstc.GENIUS.bean.IPCBean;
import vstc.GENIUS.client.R;

public class ApIpcListDialog extends Dialog implements View.OnClickListener {

    private Context mContext;   //上下文
    private ListView dail_listview;
    private static final String TAG = "ApIpcListDialog";
    private IpcListAdapter ipcAdapter;
    private ArrayList<IPCBean> apCameraLists;
    private ApSearchActivity apSearchActivity;

    public ApIpcListDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_ap_ipc_list);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        lp.alpha = 1f;
        window.setWindowAnimations(R.style.wifiselectAnim);
        mContext = context;
        initViews();
        initValues();
        initListener();
    }



    private void initViews() {
        dail_listview = (ListView) findViewById(R.id.dail_listview);

    }


    private void initValues() {
    }

    private void initListener() {
        dail_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into apCameraLists, which is the list the adapter
                // was built from, so row and entry always correspond.
                Intent intent = new Intent(mContext, ApInputPwdActivity.class);
                intent.putExtra("IPCSSID",apCameraLists.get(position).SSID);
                mContext.startActivity(intent);
                // The dialog is cancelled after launching the password screen only while the
                // searching activity is not finishing.
                if (!apSearchActivity.isFinishing()){
                    cancelDialog();
                }
            }
        });
    }

    public void cancelDialog() {
        if (isShowing()) {
            cancel();
        }
    }

    /**
     * Shows the dialog first, then stores the list and activity and sets the adapter, so the rows
     * fill in on the already visible dialog. Each call builds a fresh adapter for the given list.
     */
    public void showDialog(ArrayList<IPCBean> apCameraLists, ApSearchActivity apSearchActivity) {
        this.show();
        this.apCameraLists = apCameraLists;
        this.apSearchActivity = apSearchActivity;
        ipcAdapter = new IpcListAdapter(mContext, apCameraLists);
        dail_listview.setAdapter(ipcAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


}
