/*
 * Builds a new half-second fade from fully transparent to fully opaque on each call.
 */
package vstc.GENIUS.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/** 淡入动画 */
public class AlphaAnimationUtils {

    public static Animation getAlphaAnim() {
        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(500);
        return anim;
    }
}
