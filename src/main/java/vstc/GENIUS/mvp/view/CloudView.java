/*
 * Declares the callbacks a cloud playback view implements. They cover menus, empty and error
 * states, progress dialogs, both playback entry points (a RenderBean played directly or over
 * RTMP), the timeline, paging of more video, free-service and payment prompts, and forced logout.
 * The implementing view receives its data only through these calls and holds whatever state it
 * needs.
 */
package vstc.GENIUS.mvp.view;

import vstc.GENIUS.bean.results.CloudStatus;
import vstc.GENIUS.bean.results.OfflineBean;
import vstc.GENIUS.bean.results.RenderBean;
import vstc.GENIUS.bean.results.RsD004Info;
import vstc.GENIUS.mvp.base.BaseMvpView;
import vstc.GENIUS.widgets.recordsliderview.bean.VideoDbBean;

public interface CloudView extends BaseMvpView {
    ///显示菜单栏
    void showMenu(boolean isLS);

    ///显示没有视频
    void showNoVideoView();

    ///显示无租户
    void selectCloudServiceType();

    ///租户付费
    void payCloudService();

    ///显示进度条
    void showProgressDialog(int timeout);

    ///播放视频
    void playVideo(RenderBean renderBean);

    ///播放视频
    void playVideoRTMP(RenderBean renderBean);

    ///显示可选项
    void showSelectVideo(VideoDbBean videoDbBeans,int videoSize,long lastTime);

    ///显示可滑动的timebar
    void showTimeBar(long url);
    void onTimeRefresh(long time);
    ///数据库初始化完毕
    void onVideoFinish(VideoDbBean videoDbBeans);
    ///播放出错
    void onVideoError();
    void showPlayType(CloudStatus url);
    //更多视频
    void getMoreMap(long time ,long pageTime);
    //获取视频是失败
    void getVideoMapFailed();
    //获取免费云服务
    void getFreeCloudService(boolean isFree);
    void loadVideoError(long lastTime);
    void hideProgressDialog();
    void notRecordArea();
    /**
     * Receives the OfflineBean that MsgCenterImpl.gainAbstract parses from an HTTP 401 reply.
     */
    void loginOtherPalce(OfflineBean offlineBean);


    void getD004Info(RsD004Info rsD004Info,boolean isD004);
}
