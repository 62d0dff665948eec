/*
 * TextView that switches on inter-word justification on API 26 and later. Older systems keep the
 * default alignment.
 */
package vstc.GENIUS.permissions.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** 两端对齐的文字 */
public class AlignTextView extends TextView {

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            setJustificationMode(android.text.Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
