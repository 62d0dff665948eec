/*
 * Declares the callbacks a message-center view implements for alarm lists, read and clear counts,
 * empty states, progress, month titles, order price lists and forced logout.
 */
package vstc.GENIUS.mvp.view;

import java.util.List;

import vstc.GENIUS.bean.results.MsgCenterDeatilsBean;
import vstc.GENIUS.bean.results.OfflineBean;
import vstc.GENIUS.bean.results.RecentlyBean;
import vstc.GENIUS.mvp.base.BaseMvpView;

public interface MsgCenterView extends BaseMvpView {
    void hideProgress();
    void loginOtherPalce(OfflineBean offlineBean);
    ///显示当前所有警报
    void showDataList(List<MsgCenterDeatilsBean> beans,String clearDate,int readCount,int clearCount);
    void showNoData();
    void showMonthTitle(String year,String month, String day);
    void showProgress(int lastCount);
    void showTempList(RecentlyBean recentlyBeans,int RealCount,int clearCount);
    void showDataListFailed(int oldLong,int clearCountLong);
    void hideNoData();
    /**
     * The three lists are passed separately, alongside a flag for whether automatic renewal is on.
     */
    void showOrderList(List<String> priceList,List<String> cntList,List<String> validityPriceList,boolean isAutoRenew);
}
