/*
 * Bottom-anchored dialog that lists nearby Wi-Fi networks and copies the chosen SSID into a
 * caller-supplied field, clearing the paired password field. Scan results are read once, in the
 * constructor, through WifiAdmin, so each dialog instance keeps the list it was built with.
 * showDialog hands over the two EditText fields and binds the adapter. The item click writes to
 * those fields, so showDialog must be called first.
 */
package vstc.GENIUS.widgets;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import elle.home.hal.WifiAdmin;

import java.util.ArrayList;
import java.util.List;

import vstc.GENIUS.adapter.IpcWiFiListAdapter;
import vstc.GENIUS.bean.IPCWiFiBean;
import vstc.GENIUS.client.R;

public class ApWiFiSelectDialog extends Dialog implements View.OnClickListener {

    private Context mContext;   //上下文
    private ListView daws_listview;
    private static final String TAG = "ApWiFiSelectDialog";
    /**
     * Filled once by initWiFiLists. List-view positions index into it directly, so it must stay in
     * the same order as the adapter built from it.
     */
    private ArrayList<IPCWiFiBean> ipcWifiLists = new ArrayList<IPCWiFiBean>();
    private IpcWiFiListAdapter ipcWiFiListAdapter;
    private EditText aasw_wifi_account_et;
    private EditText aasw_wifi_account_pwd;

    public ApWiFiSelectDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_ap_wifi_select);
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
        daws_listview = (ListView) findViewById(R.id.daws_listview);

    }


    private void initValues() {
        initWiFiLists();
    }

    /**
     * Converts each scan result into an IPCWiFiBean holding only the SSID. Nothing is
     * deduplicated, so a network seen twice in the scan appears twice.
     */
    private void initWiFiLists() {
        WifiAdmin wifiAdmin = new WifiAdmin(mContext);
        List<ScanResult> tmp = wifiAdmin.getWifiList();
        int size = tmp.size();
        // The frequency is tested as text. An "IPC" network at 2437 MHz is kept, one at 5180 MHz
        // is skipped, and a non-IPC network at 5180 MHz is kept.
        for(int i = 0 ; i < size; i ++){
            // 跳过非2.4G频段的IPC热点
            if(!(tmp.get(i).frequency+"").startsWith("2") && tmp.get(i).SSID.startsWith("IPC")){
                continue;
            }
            IPCWiFiBean ipcWiFiBean = new IPCWiFiBean();
            ipcWiFiBean.setSSID(tmp.get(i).SSID);
            ipcWifiLists.add(ipcWiFiBean);
        }
    }

    private void initListener() {
        daws_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                aasw_wifi_account_et.setText(ipcWifiLists.get(position).SSID);
                // Places the cursor after the inserted SSID.
                aasw_wifi_account_et.setSelection(ipcWifiLists.get(position).SSID.length());
                // The password field is emptied each time a network is picked, and then the dialog
                // closes.
                aasw_wifi_account_pwd.setText("");
                cancelDialog();
            }
        });
    }

    public void cancelDialog() {
        if (isShowing()) {
            cancel();
        }
    }

    /**
     * Stores the target fields and creates the adapter over the list scanned at construction.
     * Calling it again reuses that same list.
     */
    public void showDialog(EditText aasw_wifi_account_et, EditText aasw_wifi_account_pwd) {
        this.show();
        this.aasw_wifi_account_et = aasw_wifi_account_et;
        this.aasw_wifi_account_pwd = aasw_wifi_account_pwd;
        ipcWiFiListAdapter = new IpcWiFiListAdapter(mContext,ipcWifiLists);
        daws_listview.setAdapter(ipcWiFiListAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


}
