/*
 * Converts dips to pixels by screen density, rounding half up for positive values.
 */
package vstc.GENIUS.utils;

import android.content.Context;

/** 屏幕尺寸换算 */
public class ScreenUtils {

    public static int dipConvertPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
