/*
 * The screen half of a screen/model pair for AP-mode doorbell setup. onCreate builds
 * AddVideoDoorSearchModel, installs this activity as its callback, and passes the intent's Wi-Fi
 * name, password, number filter and MAC. The model reports back through the callback methods,
 * possibly off the UI thread, so each callback moves its view work onto the UI thread. Tapping a
 * listed hotspot asks the model to connect. onResume and onDestroy are forwarded to the model.
 */
package vstc.GENIUS.mk.addvideodoor;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.GENIUS.GlobalActivity;
import vstc.GENIUS.bean.BindSmartBean;
import vstc.GENIUS.client.R;
import vstc.GENIUS.mk.addvideodoor.model.AddVideoDoorSearchModel;
import vstc.GENIUS.mk.addvideodoor.model.IAddVideoDoorSearchModel;
import vstc.GENIUS.mk.addvideodoor.view.IAddVideoDoorSearchView;
import vstc.GENIUS.utils.ToastUtils;

/**
 * AP 模式添加门铃：搜索门铃热点，选中后由 AddVideoDoorSearchModel 连接热点、把路由器 Wi-Fi 发给门铃并添加到账号。
 * 参数：wifiName、wifiPwd、wifimac、numWifi。
 */
public class AddVideoDoorSearch extends GlobalActivity implements IAddVideoDoorSearchView,
        IAddVideoDoorSearchModel.IAddVideoDoorSearchModelCallBackView {

    private AddVideoDoorSearchModel model;
    private IAddVideoDoorSearchView.IAddVideoDoorSearchViewCallBackModel callBackModel;
    private TextView avds_status_tv;
    /**
     * The adapter's backing list. It is changed only inside UI-thread runnables and followed by
     * notifyDataSetChanged.
     */
    private final ArrayList<String> doors = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_video_door_search);
        avds_status_tv = (TextView) findViewById(R.id.avds_status_tv);
        ListView avds_listview = (ListView) findViewById(R.id.avds_listview);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, doors);
        avds_listview.setAdapter(adapter);
        avds_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                avds_status_tv.setText(R.string.add_door_connecting);
                // The tapped SSID is passed as both the first and third argument, with an empty
                // second argument. The status text changes before the model starts.
                callBackModel.connectDoorWifi(doors.get(position), "", doors.get(position));
            }
        });
        // callBackModel is assigned after the click listener is installed. Taps arrive only after
        // onCreate returns, so it is set by then.
        model = new AddVideoDoorSearchModel(this);
        callBackModel = model;
        model.setIAddVideoDoorSearchModelCallBackView(this);
        // Missing extras reach the model as null.
        model.setWifi(getIntent().getStringExtra("wifiName"), getIntent().getStringExtra("wifiPwd"),
                getIntent().getStringExtra("numWifi"));
        model.setWifiMac(getIntent().getStringExtra("wifimac"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded on every resume, including the first one right after onCreate.
        callBackModel.onResume();
    }

    @Override
    protected void onDestroy() {
        // The model is released before the activity's own teardown.
        model.release();
        super.onDestroy();
    }

    /**
     * Model callbacks may arrive on a background thread, so every status text change goes through
     * runOnUiThread.
     */
    private void showStatus(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                avds_status_tv.setText(text);
            }
        });
    }

    @Override
    public void resetConnectTimeOutView() {
        showStatus(getString(R.string.add_door_searching));
    }

    @Override
    public void showDoorList(final ArrayList<BindSmartBean> doorBellLists) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doors.clear();
                for (BindSmartBean bean : doorBellLists) {
                    doors.add(bean.SSID);
                }
                adapter.notifyDataSetChanged();
                avds_status_tv.setText(R.string.add_door_select);
            }
        });
    }

    @Override
    public void connectTimeOut(int type) {
        showStatus(getString(R.string.add_door_timeout));
    }

    @Override
    public void alreadyHaveDevice() {
        showStatus(getString(R.string.add_door_already_added));
    }

    @Override
    public void setWIFISuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success, the toast is shown and the screen closes.
                ToastUtils.showToast(AddVideoDoorSearch.this, getString(R.string.add_door_success));
                finish();
            }
        });
    }

    @Override
    public void connectWifiFailOther(String msg) {
        showStatus(msg);
    }

    @Override
    public void connectWifiFail(String results) {
        showStatus(getString(R.string.add_door_fail));
    }
}
