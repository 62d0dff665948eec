package vstc.GENIUS.mk.widgts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Voice-level style animation that draws 35 gold vertical bars with random heights. Bars near the
 * centre can grow taller than those at the edges. Each draw schedules another redraw 300 ms later
 * through the handler, so the bars keep changing on their own.
 */
public class SpeakAnimationView extends View {
    /**
     * Bar count, stored as a float so the slot width and band limits divide without truncation.
     */
    private float sum = 35;
    private float iwidth = 0;
    private Random random = new Random();
    public SpeakAnimationView(Context context) {
        super(context);
    }

    public SpeakAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeakAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#FFD700"));
        if (getWidth() > 0 && getHeight() > 0){
            // For example, a width of 350 gives 10 px slots, and each bar is 8 px wide with a 2 px
            // gap.
            iwidth = getWidth()/sum;

            for (int i = 0; i < sum; i++){

                // Height bands: bars 0-5 and 30-34 use 20, bars 6-11 and 24-29 use 50, and bars
                // 12-23 keep 90.
                int randomsum = 90;
                if (i < sum/6f || i > sum/6f*5){
                    randomsum = 20;
                }else if (i < sum/3f || i > sum/3f*2){
                    randomsum = 50;
                }
                // nextInt(randomsum)+10 gives 10-29, 10-59 or 10-99 percent of the view height,
                // depending on the band.
                float heightIndex = random.nextInt(randomsum)+10;
                float height = getHeight()*(heightIndex/100);
                // Offsets the bar so it is vertically centred.
                float sheight = (getHeight()-height)/2;
                canvas.drawRect(i*iwidth,sheight,i*iwidth + iwidth*0.8f,sheight + height ,paint);
            }
        }

        // Every draw queues an invalidate 300 ms later, so redrawing continues about three times a
        // second while the view keeps being drawn.
        handler.sendEmptyMessageDelayed(1,300);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
        }
    };
}
