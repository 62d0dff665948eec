/*
 * Wraps one SeekBar that fills the layout's width. The callback hears only the end of a drag, so
 * moves during the drag and setProgress calls never reach it. rest2LeverBar changes the bar's
 * maximum, and setProgress moves the bar from code.
 */
package vstc.GENIUS.mk.widgts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/** 音量选择条：松手时把选中的值交给回调。 */
public class VolSelectView extends LinearLayout {

    public interface VolSelectViewCallBack {
        void setVol(int level);
    }

    /**
     * Protected so subclasses can reach the bar directly.
     */
    protected final SeekBar seekBar;
    private VolSelectViewCallBack callBack;
    private boolean isLeverBar;

    public VolSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Reports once per drag, when the finger lifts; with no callback set the value is
            // dropped.
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (callBack != null) {
                    callBack.setVol(bar.getProgress());
                }
            }
        });
    }

    public void setVolSelectViewCallBack(VolSelectViewCallBack callBack) {
        this.callBack = callBack;
    }

    /** 是否按档位（整数级）选择。 */
    public void setIsLeverBar(boolean isLeverBar) {
        this.isLeverBar = isLeverBar;
    }

    /** 重设档位方式与最大值。 */
    public void rest2LeverBar(boolean isLeverBar, int max) {
        // Setting a maximum below the current progress makes SeekBar clamp the progress down to
        // it.
        this.isLeverBar = isLeverBar;
        seekBar.setMax(max);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }
}
