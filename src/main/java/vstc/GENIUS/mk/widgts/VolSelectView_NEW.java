/*
 * The same bar as VolSelectView plus a stored type, VOLUME or BRIGHT, which starts as VOLUME and
 * changes through setViewType.
 */
package vstc.GENIUS.mk.widgts;

import android.content.Context;
import android.util.AttributeSet;

/** 音量/亮度选择条。 */
public class VolSelectView_NEW extends VolSelectView {

    public enum SeekType {
        VOLUME, BRIGHT
    }

    private SeekType viewType = SeekType.VOLUME;

    public VolSelectView_NEW(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewType(SeekType type) {
        viewType = type;
    }
}
