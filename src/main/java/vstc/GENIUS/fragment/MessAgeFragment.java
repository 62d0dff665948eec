/*
 * The message tab. It hosts one MsgCenterFragment in a child container and shows a red dot when
 * the red-point broadcast arrives. The receiver is registered in onCreateView and unregistered in
 * onDestroyView, so it lives exactly as long as the view.
 */
package vstc.GENIUS.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vstc.GENIUS.client.R;

/**
 * 首页的消息页：标题栏和消息中心（MsgCenterFragment）；收到 REDPOINT_RECIVER_ACTION 时标题上显示红点
 */
public class MessAgeFragment extends Fragment {
    public static final String REDPOINT_RECIVER_ACTION = "vstc.GENIUS.REDPOINT_RECIVER_ACTION";
    private View redPoint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        redPoint = view.findViewById(R.id.msg_red_point_iv);
        // Adding only when the container is empty prevents a restored child fragment manager from
        // stacking a second message center.
        if (getChildFragmentManager().findFragmentById(R.id.msg_center_container) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.msg_center_container, new MsgCenterFragment()).commit();
        }
        getActivity().registerReceiver(receiver, new IntentFilter(REDPOINT_RECIVER_ACTION));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing in this class hides the dot again; it stays visible until the view is
            // recreated.
            redPoint.setVisibility(View.VISIBLE);
        }
    };
}
