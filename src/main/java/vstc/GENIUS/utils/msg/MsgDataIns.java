/*
 * Holds the message-center data shared between screens: a result list, a today list, a stored
 * count and a list of MsgMarkBean. All of it lives in static fields, so every caller sees the same
 * contents. L() lazily creates the instance, but the state belongs to the class, not to that
 * object.
 */
package vstc.GENIUS.utils.msg;

import java.util.ArrayList;
import java.util.List;

import vstc.GENIUS.bean.results.MsgCenterDeatilsBean;
import vstc.GENIUS.bean.results.MsgMarkBean;

public class MsgDataIns {
    private static MsgDataIns instance;
    private static List<MsgCenterDeatilsBean> RESULT_LIST = new ArrayList<>();
    private static List<MsgCenterDeatilsBean> TODAY_LIST = new ArrayList<>();
    private static int TODAY_TEMP_LIST_SIZE = 0;
    private static List<MsgMarkBean> MSGMARKBEAN_LIST = new ArrayList<>();

    public static MsgDataIns L() {
        if (instance == null) {
            synchronized (MsgDataIns.class) {
                if (instance == null) {
                    instance = new MsgDataIns();
                }
            }
        }
        return instance;
    }

    public void addResult(MsgCenterDeatilsBean result) {
        RESULT_LIST.add(result);
    }

    public void addAllResult(List<MsgCenterDeatilsBean> result) {
        RESULT_LIST.addAll(result);
    }

    public void addToday(MsgCenterDeatilsBean today) {
        TODAY_LIST.add(today);
    }

    public void ResultClear() {
        RESULT_LIST.clear();
    }

    public void TodayClear() {
        TODAY_LIST.clear();
    }

    public int getResultSize() {
        return RESULT_LIST.size();
    }

    public int getTodaySize() {
        return TODAY_LIST.size();
    }

    /**
     * Returns the live list, not a copy. A caller that modifies it changes the shared data that
     * getTodaySize and TodayClear also see.
     */
    public List<MsgCenterDeatilsBean> getToadyList() {
        return TODAY_LIST;
    }

    public List<MsgCenterDeatilsBean> getResultList() {
        return RESULT_LIST;
    }

    /**
     * TODAY_TEMP_LIST_SIZE is only stored here. Nothing in this class ties it to TODAY_LIST's
     * actual size, so callers must keep the two in step.
     */
    public int getTODAYTEMPLISTSIZE() {
        return TODAY_TEMP_LIST_SIZE;
    }

    public void setTODAYTEMPLISTSIZE(int todayTempListSize) {
        TODAY_TEMP_LIST_SIZE = todayTempListSize;
    }

    public void add(MsgMarkBean mMsgMarkBean) {
        MSGMARKBEAN_LIST.add(mMsgMarkBean);
    }

    public int get_MSGMARKBEAN_SIZE() {
        return MSGMARKBEAN_LIST.size();
    }

    public void MSGMARKBEAN_CLEAR() {
        MSGMARKBEAN_LIST.clear();
    }

    public List<MsgMarkBean> getMsgmarkbeanList() {
        return MSGMARKBEAN_LIST;
    }

}
