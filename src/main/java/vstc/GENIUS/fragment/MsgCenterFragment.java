/*
 * Message center list. A refresh broadcast asks the server for this month's summary. When the
 * summary arrives, the handler requests the data, and GETDATA_FINISH shows the local list; if the
 * result was true, it then queues log downloads for every stored camera-and-day record. Download
 * progress either updates the tip or sends ADAPTER_RECIVER_ACTION, which rebuilds the list from
 * the local database. dateTime, userid and isCanShowToast are the state shared across these steps.
 */
package vstc.GENIUS.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import vstc.GENIUS.adapter.RecentlyLogAdapter;
import vstc.GENIUS.bean.results.MsgMarkBean;
import vstc.GENIUS.bean.results.MsgRecordBean;
import vstc.GENIUS.bean.results.OfflineBean;
import vstc.GENIUS.client.R;
import vstc.GENIUS.mvp.helper.MsgDbHelper;
import vstc.GENIUS.net.impl.MsgCenterImpl;
import vstc.GENIUS.rx.RxCallBack;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utils.ToastUtils;
import vstc.GENIUS.utils.msg.MsgDataIns;
import vstc.GENIUS.utils.msg.MsgThreadPool;
import vstc.GENIUS.widgets.ForcedLogoutDialog;
import vstc.GENIUS.widgets.recordsliderview.utils.MyDBUtils;

/**
 * 消息中心：收到 MSGREFRESH_ACTION 时向服务器取本月摘要（MsgCenterImpl），按摘要的标记取日志（MsgThreadPool），
 * 收到 ADAPTER_RECIVER_ACTION 时从本地库刷新列表
 */
public class MsgCenterFragment extends Fragment {
    public static final String MSGREFRESH_ACTION = "vstc.GENIUS.MSGREFRESH_ACTION";
    public static final String ADAPTER_RECIVER_ACTION = "vstc.GENIUS.ADAPTER_RECIVER_ACTION";
    /**
     * Static and re-read from preferences on every view creation and refresh, so it follows
     * account changes.
     */
    public static String userid;
    /** 用户点开消息页后，这次刷新的失败可以提示 */
    public static boolean isCanShowToast = false;

    private Context mContext;
    private TextView tipTv;
    private RecentlyLogAdapter adapter;
    private MsgDbHelper helper;
    /**
     * Set in refresh and read when the summary result arrives, so both server calls use the same
     * month prefix.
     */
    private String dateTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_center, container, false);
        mContext = getActivity();
        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        helper = new MsgDbHelper(mContext);
        tipTv = (TextView) view.findViewById(R.id.msg_tip_tv);
        adapter = new RecentlyLogAdapter(mContext);
        ((ListView) view.findViewById(R.id.msg_listview)).setAdapter(adapter);
        IntentFilter filter = new IntentFilter(MSGREFRESH_ACTION);
        filter.addAction(ADAPTER_RECIVER_ACTION);
        // Registered on the activity context here and unregistered in onDestroyView, so every view
        // creation needs a matching destroy.
        mContext.registerReceiver(receiver, filter);
        showList();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContext.unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh broadcast flagged deleteFromUid only reloads the local list without
            // contacting the server. Every other broadcast, including ADAPTER_RECIVER_ACTION, also
            // reloads locally.
            if (MSGREFRESH_ACTION.equals(intent.getAction()) && !intent.getBooleanExtra("deleteFromUid", false)) {
                refresh();
            } else {
                showList();
            }
        }
    };

    /** 取本月的摘要，dateTime 如 "2024-05-"，摘要的键是日 */
    private void refresh() {
        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        // Locale.US keeps the month prefix in ASCII digits whatever the device language is.
        dateTime = new SimpleDateFormat("yyyy-MM-", Locale.US).format(new Date());
        MsgCenterImpl.getInstances().gainAbstract(mContext, dateTime, mHandler);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The summary string from msg.obj is passed on together with the same month
                // prefix.
                case MsgCenterImpl.GAINABSTRACT_RESULT:
                    MsgCenterImpl.getInstances().getData(mContext, dateTime, (String) msg.obj, mHandler);
                    break;
                case MsgCenterImpl.GETDATA_FINISH:
                    showList();
                    // The list is shown in either case. Only a true result starts the per-day log
                    // downloads.
                    if ((Boolean) msg.obj) {
                        loadMarks();
                    }
                    break;
                case MsgCenterImpl.FORCEDOUTOFLINE:
                    OfflineBean offlineBean = (OfflineBean) msg.obj;
                    new ForcedLogoutDialog(mContext).showDialog(offlineBean.getLast_time(), offlineBean.getClient_name());
                    break;
                case MsgCenterImpl.GAINABSTRACT_RESULT_FAILED:
                    if (isCanShowToast) {
                        ToastUtils.showToast(mContext, mContext.getString(R.string.net_connection_faile));
                    }
                    break;
            }
            // Cleared after any handled message, so only the first message after the user opens
            // the page can raise a toast. Example: if GAINABSTRACT_RESULT arrives first, a later
            // failure stays silent.
            isCanShowToast = false;
        }
    };

    /** 摘要里每台摄像机每天一个标记，取还没取过的日志 */
    private void loadMarks() {
        // The mark set is emptied and rebuilt with one mark per stored record, keyed by uid and
        // date.
        MsgDataIns.L().MSGMARKBEAN_CLEAR();
        for (MsgRecordBean record : MyDBUtils.getDbUtils(mContext).findAll(MsgRecordBean.class)) {
            MsgDataIns.L().add(new MsgMarkBean(record.getUid(), record.getDate()));
        }
        MsgThreadPool.L().addToPool(mContext, helper, userid, new RxCallBack<Integer>() {
            @Override
            public void onSuccess(final Integer progress) {
                // Only exactly 200 records the user as done. Any value of 200 or more triggers a
                // list reload; a lower value, for example 57, is shown in the loading text.
                if (progress == 200) {
                    MySharedPreferenceUtil.putBoolean(mContext, userid + "_isdoneformsg", true);
                }
                if (progress >= 200) {
                    mContext.sendBroadcast(new Intent(ADAPTER_RECIVER_ACTION));
                } else {
                    // post puts the text change on the UI thread.
                    tipTv.post(new Runnable() {
                        @Override
                        public void run() {
                            tipTv.setVisibility(View.VISIBLE);
                            tipTv.setText(mContext.getString(R.string.msg_loading, progress));
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String json) {
                mContext.sendBroadcast(new Intent(ADAPTER_RECIVER_ACTION));
            }
        });
    }

    /** 摘要按日期从新到旧，每条摘要下是它当天的日志 */
    private void showList() {
        List<Object> items = new ArrayList<>();
        List<MsgRecordBean> records = MyDBUtils.getDbUtils(mContext).findAllByKey(MsgRecordBean.class, "date");
        // A null result from the database helper is treated as no records.
        if (records != null) {
            for (MsgRecordBean record : records) {
                items.add(record);
                items.addAll(helper.msg_list(record.getUid(), record.getDate()));
            }
        }
        adapter.setItems(items);
        // The no-data text is set even when it is hidden. When items exist, this also replaces any
        // loading-progress text left by loadMarks.
        tipTv.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        tipTv.setText(R.string.msg_no_data);
    }
}
