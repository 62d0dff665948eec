package vstc.GENIUS.bean.affair;

/** 门铃事件：设备、帐号、时间、名称和事件，同报警事件 */
public class DorrBellAffiar extends AlarmAffiar {

    /**
     * Passes all six values straight to the parent, so the class differs from an alarm event only
     * in its type.
     */
    public DorrBellAffiar(String did, String user, String pwd, String date, String linkname, String event) {
        super(did, user, pwd, date, linkname, event);
    }
}
