/*
 * Fetches message-center data for marks not yet stored and reports progress through an RxCallBack,
 * offering two entry points that share the same static and instance counters. Both reset those
 * counters and call compareList, which takes marks from MsgDataIns and keeps either all of them,
 * while the per-user done flag is unset, or only those the helper does not hold. addToPools hands
 * every selected mark to ThreadUtils in one loop, while addToPool submits one mark per timer tick.
 * Each finished LogRunable raises THREADNUM, which yields rising percentages and then 200; 10000
 * and 20000 report an empty source and an empty selection.
 */
package vstc.GENIUS.utils.msg;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import vstc.GENIUS.bean.results.MsgMarkBean;
import vstc.GENIUS.fragment.MsgCenterFragment;
import vstc.GENIUS.mvp.helper.MsgDbHelper;
import vstc.GENIUS.mvp.thread.LogRunable;
import vstc.GENIUS.rx.RxCallBack;
import vstc.GENIUS.rx.RxOnFinishListenner;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utils.ThreadUtils;
import vstc.GENIUS.utilss.LogTools;

public class MsgThreadPool {
    /**
     * One instance returned by L(); both entry points write its progress fields, so runs started
     * through either method share them.
     */
    private static MsgThreadPool pool;
    private int tempProgress = 0;
    private int progress;
    /**
     * Callbacks received so far in the current run, reset by both entry points and compared with
     * the selection size to spot the end.
     */
    public static volatile int THREADNUM = 0;
    public static volatile int LIST_SIZE = 0;
    /**
     * Stamped by compareList and used only in the total-load-time log.
     */
    public static long STARTTIME = 0;
    /**
     * Start time of the latest entry-point call; each numbered position log prints the
     * milliseconds elapsed since it.
     */
    private long startTime = 0;

    /**
     * Lazy creation with a second null check under the class lock, so concurrent first calls end
     * up with the same object.
     */
    public static MsgThreadPool L() {
        if (pool == null) {
            synchronized (MsgThreadPool.class) {
                if (pool == null) {
                    pool = new MsgThreadPool();
                }
            }
        }
        return pool;
    }

    /**
     * Submits every selected mark at once instead of pacing them, so tasks may finish in any
     * order; progress counts completions and ignores which index finished.
     */
    public void addToPools(final Context context, final MsgDbHelper helper, final String userid, final RxCallBack<Integer> integerRxCallBack) {
        startTime = System.currentTimeMillis();
        MsgDataIns.L().ResultClear();
        THREADNUM = 0;
        LIST_SIZE = 0;
        tempProgress = 0;
        progress = 0;
        // An empty MsgDataIns short-circuits the run with 10000 before any filtering.
        if (MsgDataIns.L().get_MSGMARKBEAN_SIZE() == 0) {
            integerRxCallBack.onSuccess(10000);
        } else {
            compareList(context, helper, integerRxCallBack, new RxOnFinishListenner<List<MsgMarkBean>>() {
                @Override
                public void onFinish(final List<MsgMarkBean> msgMarkBeans) {
                    LogTools.print("position ------------------2:" + (System.currentTimeMillis() - startTime));
                    LogTools.print("需要获取网络的接口数目是：" + msgMarkBeans.size());
                    // All LogRunable tasks are passed to ThreadUtils.runSingleThread in list
                    // order, within this one listener call.
                    for (int i = 0; i < msgMarkBeans.size(); i++) {
                        vstc.GENIUS.utils.ThreadUtils.getIns().runSingleThread(new LogRunable(context, msgMarkBeans.get(i), helper, userid, new RxOnFinishListenner<String>() {
                            @Override
                            public void onFinish(String s) {
                                THREADNUM++;
                                // Same percentage rule as the paced path: with 4 marks the
                                // callback sees 25, 50, 75 and 100.
                                tempProgress = THREADNUM * 100 / msgMarkBeans.size();
                                // A completion that does not raise the rounded percentage, for
                                // example the first of 150 marks giving 0, is not reported.
                                if (progress < tempProgress) {
                                    integerRxCallBack.onSuccess(tempProgress);
                                    LogTools.print("tempProgress===" + tempProgress + "   -THREADNUM=" + THREADNUM);
                                    progress = tempProgress;
                                    LogTools.print("position ------------------3:" + (System.currentTimeMillis() - startTime));
                                }
                                // After the count reaches the selection size, 200 follows the
                                // final percentage as the end signal.
                                if (THREADNUM == msgMarkBeans.size()) {
                                    LogTools.print("消息中心网络数据加载完毕 -size=" + msgMarkBeans.size() + "==i=加载总时间是：" + (System.currentTimeMillis() - STARTTIME));
                                    LogTools.print("position ------------------4:" + (System.currentTimeMillis() - startTime));
                                    integerRxCallBack.onSuccess(200);
                                }
                            }
                        }));
                    }
                }
            });
        }

    }

    /**
     * Paced variant with the same selection and progress rules, but marks go out one per interval
     * tick instead of in a single loop.
     */
    public void addToPool(final Context context, final MsgDbHelper helper, final String userid, final RxCallBack<Integer> integerRxCallBack) {
        startTime = System.currentTimeMillis();
        MsgDataIns.L().ResultClear();
        THREADNUM = 0;
        LIST_SIZE = 0;
        tempProgress = 0;
        progress = 0;
        if (MsgDataIns.L().get_MSGMARKBEAN_SIZE() == 0) {
            integerRxCallBack.onSuccess(10000);
        } else {
            compareList(context, helper, integerRxCallBack, new RxOnFinishListenner<List<MsgMarkBean>>() {
                @Override
                public void onFinish(final List<MsgMarkBean> msgMarkBeans) {
                    LogTools.print("position ------------------2:" + (System.currentTimeMillis() - startTime));
                    LogTools.print("需要获取网络的接口数目是：" + markTemp.size());
                    Subscriber<Long> subscriber = new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Long aLong) {
                            // The interval emits 0, 1, 2, ..., so each tick's value is the index
                            // of the next mark to submit.
                            int positon = aLong.intValue();
                            vstc.GENIUS.utils.ThreadUtils.getIns().runSingleThread(new LogRunable(context, msgMarkBeans.get(positon), helper, userid, new RxOnFinishListenner<String>() {
                                @Override
                                public void onFinish(String s) {
                                    THREADNUM++;
                                    // Example: 3 marks give 33, then 66, then 100 as their
                                    // callbacks arrive.
                                    tempProgress = THREADNUM * 100 / msgMarkBeans.size();
                                    if (progress < tempProgress) {
                                        integerRxCallBack.onSuccess(tempProgress);
                                        LogTools.print("tempProgress===" + tempProgress + "   -THREADNUM=" + THREADNUM);
                                        progress = tempProgress;
                                        LogTools.print("position ------------------3:" + (System.currentTimeMillis() - startTime));
                                    }
                                    // The final completion sends 200 once the count equals the
                                    // list size.
                                    if (THREADNUM == msgMarkBeans.size()) {
                                        LogTools.print("消息中心网络数据加载完毕 -size=" + msgMarkBeans.size() + "==i=加载总时间是：" + (System.currentTimeMillis() - STARTTIME));
                                        LogTools.print("position ------------------4:" + (System.currentTimeMillis() - startTime));
                                        integerRxCallBack.onSuccess(200);
                                    }
                                }
                            }));
                            // This stops the timer right after the last index of msgMarkBeans is
                            // submitted. Without it the next tick would index
                            // past the end.
                            if(positon==msgMarkBeans.size()-1){
                                unsubscribe();
                                onCompleted();
                            }
                            Log.d("Toast", "l = " + aLong);
                        }
                    };
                    // The first tick comes after 100 ms and later ticks every 150 ms, so mark n is
                    // submitted at about 100 + 150·n ms; observeOn moves onNext to a new-thread
                    // worker.
                    Observable.interval(100, 150, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.newThread())
                            .subscribe(subscriber);
                }
            });
        }

    }

    /**
     * Holds the latest filtered selection; the same object reaches onFinish, so logging its size
     * equals logging msgMarkBeans.size().
     */
    List<MsgMarkBean> markTemp;

    /**
     * 筛选出需要从网络获取的消息标记
     */
    private void compareList(Context context, MsgDbHelper helper, RxCallBack<Integer> integerRxCallBack, RxOnFinishListenner<List<MsgMarkBean>> call) {
        LogTools.print("Constants.MSGMARKBEAN_LIST.size()=" + MsgDataIns.L().get_MSGMARKBEAN_SIZE());
        STARTTIME = System.currentTimeMillis();
        markTemp = new ArrayList<>();
        LogTools.print("position ------------------1:" + (System.currentTimeMillis() - startTime));
        // The done flag is read under a key made from MsgCenterFragment.userid, and it defaults to
        // false when absent.
        boolean isdone = MySharedPreferenceUtil.getBoolean(context, MsgCenterFragment.userid + "_isdoneformsg", false);
        List<MsgMarkBean> MSGMARKBEAN_LIST = MsgDataIns.L().getMsgmarkbeanList();
        for (int i = 0; i < MSGMARKBEAN_LIST.size(); i++) {
            // A false flag keeps every mark; a true flag keeps only marks for which mark_contain
            // returns false for their uid and date.
            if (!isdone || !helper.mark_contain(MSGMARKBEAN_LIST.get(i).getUid(), MSGMARKBEAN_LIST.get(i).getDate())) {
                LogTools.print("_isdoneformsg----" + isdone + "--" + MSGMARKBEAN_LIST.get(i).getUid() + "--" + MSGMARKBEAN_LIST.get(i).getDate());
                markTemp.add(MSGMARKBEAN_LIST.get(i));
            }
        }
        // Any selected marks go to the listener; with none, the callback gets 20000 and no task
        // runs.
        if (markTemp != null && markTemp.size() > 0) {
            call.onFinish(markTemp);
        } else {
            integerRxCallBack.onSuccess(20000);
        }

    }


}
