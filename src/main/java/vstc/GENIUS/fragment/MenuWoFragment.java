/*
 * The "Me" tab, showing the signed-in account name read from the stored user info. updateRedMsg
 * refreshes that name when the view is created and whenever the host calls it again. The host sets
 * the red-number callback through setMenuWoRedTipCallBack.
 */
package vstc.GENIUS.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vstc.GENIUS.client.R;
import vstc.GENIUS.data.LoginData;

/**
 * 首页的“我的”页：显示当前帐号；红点数目通过 MenuWoRedTipCallBack 通知首页
 */
public class MenuWoFragment extends Fragment {

    public interface MenuWoRedTipCallBack {
        void showMenuWoRedNum(int num);

        void upteListViewmode();
    }

    private MenuWoRedTipCallBack redTipCallBack;
    private TextView accountTv;

    public void setMenuWoRedTipCallBack(MenuWoRedTipCallBack callBack) {
        redTipCallBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_wo, container, false);
        accountTv = (TextView) view.findViewById(R.id.fmw_account_tv);
        updateRedMsg();
        return view;
    }

    /** 切换页面时刷新帐号显示 */
    public void updateRedMsg() {
        // Guarded because the host may call this before the view exists or after detach. A missing
        // stored name shows as empty text.
        if (accountTv != null && getActivity() != null) {
            String name = LoginData.getUserInfoPwdShare(getActivity(), "username");
            accountTv.setText(name == null ? "" : name);
        }
    }
}
