/*
 * Declares the callbacks a video playback view implements to drive a draggable alarm timeline,
 * pick and play a video, and show progress or errors. It also covers the renewal, payment,
 * activation and forced-logout prompts. Touch callbacks report times as long values while the user
 * drags the timebar and when the drag ends.
 */
package vstc.GENIUS.mvp.view;

import java.util.List;

import vstc.GENIUS.bean.results.CloudStateBean;
import vstc.GENIUS.bean.results.OfflineBean;
import vstc.GENIUS.bean.results.RenderBean;
import vstc.GENIUS.mvp.base.BaseMvpView;
import vstc.GENIUS.widgets.recordsliderview.RecordAlarmTimeSegment;
import vstc.GENIUS.widgets.recordsliderview.bean.VideoDbBean;

public interface VideoView extends BaseMvpView {
    void showSummary();
    //显示可滑动的timebar
    void showTimeBar(List<RecordAlarmTimeSegment> list,int msec,int page);
    //触摸到某个地方后触发
    void onMoving(long time);
    void onVideoFinish(VideoDbBean bean);

    void onMoveFinish(long time);

    void showSelectVideo(VideoDbBean bean);

    void playVideo(RenderBean bean);

    void showNoVideoView();

    void selectCloudServiceType();

    ///密钥过期
    void showRenewDialog(CloudStateBean stateBean);


    void showProgressDialog(int max);
    void hideProgressDialog();

    ///数据错误
    void getVideoMapFailed();

    //到登录界面
    void loginOtherPalce(OfflineBean offlineBean);

    //去设置视频
    void activateDevice();

    ///到续费界面
    void toRenew();

    void payCloudService();

    void getFreeCloudService(boolean isFree);
}
