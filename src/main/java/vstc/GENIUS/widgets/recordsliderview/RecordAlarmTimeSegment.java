package vstc.GENIUS.widgets.recordsliderview;

/** 时间条上的一段录像 */
public class RecordAlarmTimeSegment {
}
