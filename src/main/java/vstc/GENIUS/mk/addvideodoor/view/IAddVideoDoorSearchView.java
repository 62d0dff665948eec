package vstc.GENIUS.mk.addvideodoor.view;

/** 门铃热点搜索页面 */
public interface IAddVideoDoorSearchView {

    /** 页面调用 model 的操作 */
    interface IAddVideoDoorSearchViewCallBackModel {
        void onResume();

        /** 连接选中的门铃热点，并以 doorName 添加 */
        void connectDoorWifi(String doorSSID, String doorPWD, String doorName);

        void cancelConnectDialog();
    }
}
