/*
 * The contract between the doorbell search screen and its model. The screen sets the callback, the
 * Wi-Fi details, the camera mode and the MAC, and later releases the model; the model reports
 * search results, timeouts and outcomes back through the nested callback interface.
 */
package vstc.GENIUS.mk.addvideodoor.model;

import java.util.ArrayList;

import vstc.GENIUS.bean.BindSmartBean;

/** 门铃热点搜索与配网 */
public interface IAddVideoDoorSearchModel {

    void setIAddVideoDoorSearchModelCallBackView(IAddVideoDoorSearchModelCallBackView callBackView);

    void release();

    /** 路由器的 SSID、密码，门铃热点名里的数字（为空时不限） */
    void setWifi(String SSID, String PWD, String numWifi);

    void setCameraModel(boolean isIpcCamera);

    void setWifiMac(String wifiMac);

    /** model 回调页面（可能在后台线程） */
    interface IAddVideoDoorSearchModelCallBackView {
        void resetConnectTimeOutView();

        void showDoorList(ArrayList<BindSmartBean> doorBellLists);

        /** type 1 摄像机，2 门铃 */
        void connectTimeOut(int type);

        void alreadyHaveDevice();

        void setWIFISuccess();

        void connectWifiFailOther(String msg);

        void connectWifiFail(String results);
    }
}
