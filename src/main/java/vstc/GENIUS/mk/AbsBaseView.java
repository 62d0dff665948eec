/*
 * Base custom view whose every constructor inflates the subclass's layout into itself and then
 * calls onInitializeView.
 */
package vstc.GENIUS.mk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/** 自定义界面的基类：构造时加载 getViewLayoutId() 的布局，然后调用 onInitializeView() */
public abstract class AbsBaseView extends FrameLayout {

    public AbsBaseView(Context context) {
        super(context);
        init();
    }

    public AbsBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This runs inside the superclass constructor, before the subclass's field initializers.
     * Fields initialized at declaration are therefore still unset when onInitializeView runs.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(getViewLayoutId(), this, true);
        onInitializeView();
    }

    public abstract int getViewLayoutId();

    public abstract void onInitializeView();
}
