package vstc.GENIUS.able;

/** ExitLoginDialog 的按钮回调：clickType 1 取消，2 确定；mode 为 showDialog 的类型 */
public interface ExitLoginCallBack {
    void exitLogin(int clickType, int mode);
}
