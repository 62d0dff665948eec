/*
 * A ViewPager that neither intercepts nor consumes touches, so swipes never change pages and pages
 * move only through code such as setCurrentItem.
 */
package vstc.GENIUS.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能手势滑动的 ViewPager，页面只由底部栏切换。
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The event is not consumed, so it goes back up to the parent.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because it never intercepts, child views keep receiving their own touches.
        return false;
    }
}
