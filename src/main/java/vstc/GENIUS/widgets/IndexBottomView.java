/*
 * A bottom bar with three tabs inflated from a layout. Tapping a tab marks it selected, deselects
 * the other two and forwards the tap to an optional listener. Callers can also select a tab
 * without any callback, toggle red dots on two of the tabs and play a fade-in.
 */
package vstc.GENIUS.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import vstc.GENIUS.client.R;

/**
 * 首页底部栏：消息、首页、我的三个按钮，消息和我的带红点。
 */
public class IndexBottomView extends LinearLayout implements View.OnClickListener {
    /**
     * Only check changes their selected state, so after any set*Checked call or tap exactly one of
     * the three is selected.
     */
    private TextView messageTv, homeTv, mineTv;
    private View messageRed, mineRed;
    private OnSelectListenner mOnSelectListenner;

    public interface OnSelectListenner {
        void onMessageClick();

        void onHomeClick();

        void onMineClick();
    }

    public IndexBottomView(Context context) {
        this(context, null);
    }

    public IndexBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing attachToRoot as true puts the inflated views inside this LinearLayout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_index_bottom, this, true);
        messageTv = (TextView) findViewById(R.id.ibv_message_tv);
        homeTv = (TextView) findViewById(R.id.ibv_home_tv);
        mineTv = (TextView) findViewById(R.id.ibv_mine_tv);
        messageRed = findViewById(R.id.ibv_message_red);
        mineRed = findViewById(R.id.ibv_mine_red);
        messageTv.setOnClickListener(this);
        homeTv.setOnClickListener(this);
        mineTv.setOnClickListener(this);
    }

    public void setmOnSelectListenner(OnSelectListenner listenner) {
        mOnSelectListenner = listenner;
    }

    /**
     * Selects the tab without calling the listener, unlike a tap.
     */
    public void setMessageChecked() {
        check(messageTv);
    }

    public void setHomeChecked() {
        check(homeTv);
    }

    public void setMineChecked() {
        check(mineTv);
    }

    /**
     * Comparing by reference sets tv's selected state to true and the others to false; a view that
     * is none of the three clears all three.
     */
    private void check(TextView tv) {
        messageTv.setSelected(tv == messageTv);
        homeTv.setSelected(tv == homeTv);
        mineTv.setSelected(tv == mineTv);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden dot takes up no space.
     */
    public void shwoMessageRedPoint(boolean isShow) {
        messageRed.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void shwoMineRedPoint(boolean isShow) {
        mineRed.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showAnimation() {
        // Fades the whole bar from half to full opacity over 200 ms; the animation is not kept, so
        // nothing here can cancel it.
        AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
        animation.setDuration(200);
        startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        // The tab is selected before the listener runs, so the listener sees the new selection;
        // with a null listener only the callback is skipped.
        if (v == messageTv) {
            setMessageChecked();
            if (mOnSelectListenner != null) {
                mOnSelectListenner.onMessageClick();
            }
        } else if (v == homeTv) {
            setHomeChecked();
            if (mOnSelectListenner != null) {
                mOnSelectListenner.onHomeClick();
            }
        } else if (v == mineTv) {
            setMineChecked();
            if (mOnSelectListenner != null) {
                mOnSelectListenner.onMineClick();
            }
        }
    }
}
