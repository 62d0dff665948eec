/*
 * Mutable static screen size; both values stay 0 until something assigns them.
 */
package vstc.GENIUS.widgets.recordsliderview.common;

/**
 * 公用常量
 */
public class Constants {
    // 屏幕宽高，首页启动时写入
    public static int SCREENWIDTH;
    public static int SCREENHIGHT;
}
