/*
 * A FrameLayout that slides its last child sideways to reveal its first. A horizontal drag of more
 * than 20 px is taken from the children, and on release a leftward drag opens the item and a
 * rightward drag closes it. setStatus moves the front view to minus the back view's width or back
 * to zero. It tells the listener before the move and again right after starting it.
 */
package vstc.GENIUS.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 列表项侧滑：第一个子view在后面（如删除按钮），最后一个在前面；左滑打开露出后面的view，右滑关闭
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartCloseAnimation();

        void onStartOpenAnimation();
    }

    /**
     * Starts closed and changes only in setStatus; it decides which swipe direction does anything
     * on release.
     */
    private Status status = Status.Close;
    private OnSwipeStatusListener listener;
    /**
     * X of the last ACTION_DOWN, set in both touch methods, since a DOWN reaches onTouchEvent only
     * when no child takes it.
     */
    private float downX;

    public SwipeListLayout(Context context) {
        super(context);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        this.listener = listener;
    }

    public void setStatus(Status status, boolean smooth) {
        this.status = status;
        // Front is the last child, drawn on top, and back is the first.
        View front = getChildAt(getChildCount() - 1);
        View back = getChildAt(0);
        // Opening shifts the front left by the back view's width, so a 180 px delete button gives
        // translationX -180; closing returns it to 0.
        float x = status == Status.Open ? -back.getWidth() : 0;
        if (listener != null) {
            if (status == Status.Open) listener.onStartOpenAnimation();
            else listener.onStartCloseAnimation();
        }
        if (smooth) {
            front.animate().translationX(x).setDuration(200).start();
        } else {
            front.setTranslationX(x);
        }
        // This is called right after the animation starts, so status has already changed while the
        // front view is still moving.
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 20) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            // Only the net distance at ACTION_UP counts: down at 300 and up at 250 gives dx -50,
            // which opens a closed item; the front view does not follow the finger while dragging.
            if (dx < -20 && status == Status.Close) {
                setStatus(Status.Open, true);
            } else if (dx > 20 && status == Status.Open) {
                setStatus(Status.Close, true);
            }
        }
        // Every event is consumed so the stream keeps coming here, including the ACTION_UP that
        // decides the swipe.
        return true;
    }
}
