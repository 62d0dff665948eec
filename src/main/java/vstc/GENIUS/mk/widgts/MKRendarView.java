/*
 * Radar-style scanning animation. It draws six concentric rings centred in the view, lights one
 * ring in white in turn, and sweeps a rotating, gradient-filled 300-degree wedge over them. A
 * Handler runnable advances the angle by 8 degrees every 50 ms and invalidates the view, and
 * onDraw derives both the highlighted ring and the wedge rotation from that angle.
 * startScanAnimation and stopScanAnimation post and remove the runnable, guarded by a flag so it
 * is never queued twice.
 */
package vstc.GENIUS.mk.widgts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import vstc.GENIUS.utilss.LogTools;

public class MKRendarView extends View {

    /**
     * Number of rings. It also sets the wedge radius and the length of the highlight cycle.
     */
    private final int CIRCLE_SUM = 6;
    private int degrees;
    private float averageDistance = 0;
    private Paint circlePaint,arcPaint,whiteCirclePaint;
    private RectF arcRectF;
    private boolean isAnimationing = false;
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // While the view has no width, ticks keep being scheduled, but the angle does not
            // advance and nothing is invalidated.
            if (getWidth() != 0){
                degrees += 8;
                invalidate();
            }

            // The runnable reposts itself every 50 ms until stopScanAnimation removes it.
            mHandler.postDelayed(mRunnable,50);
        }
    };

    public MKRendarView(Context context) {
        super(context);
    }

    public MKRendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MKRendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Paints and geometry are built on the first draw, when the size is known. They are
        // rebuilt on every draw while averageDistance stays 0, for example when the smaller side
        // is under 12 px.
        if (averageDistance == 0){
            circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setColor(Color.parseColor("#f0f0f0"));
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(2);

            whiteCirclePaint = new Paint();
            whiteCirclePaint.setAntiAlias(true);
            whiteCirclePaint.setStyle(Paint.Style.STROKE);
            whiteCirclePaint.setStrokeWidth(3);
            whiteCirclePaint.setColor(Color.WHITE);

            int screenWidth = getWidth();
            int screenHeight = getHeight();

            int maxDistance = screenWidth;
            if (screenHeight < screenWidth){
                maxDistance = screenHeight;
            }

            // This is integer division. A 600x800 view gives 600/6 = 100, then 100/2 = 50, so the
            // rings have radii 50, 100 and so on up to 300, reaching the edge of the smaller side.
            averageDistance = maxDistance/CIRCLE_SUM/2;

            arcPaint = new Paint();
            arcPaint.setAntiAlias(true);
            arcPaint.setColor(Color.WHITE);
            arcPaint.setStyle(Paint.Style.FILL);
            arcPaint.setStrokeWidth(1);
            int colors[] = new int[2];
            colors[0] = Color.argb(0 ,255,255,255);
            // The sweep fades from fully transparent white to a nearly opaque light grey around
            // the centre.
            colors[1] = Color.argb(225 ,225,225,225);

            Shader mSweepGradient = new SweepGradient(getWidth()/2, getHeight()/2, colors, null);
            arcPaint.setShader(mSweepGradient);

            arcRectF = new RectF();
            // The wedge's bounding square uses the outermost ring's radius, for example 50*6 =
            // 300, so the wedge reaches the last circle.
            float arcdistance = averageDistance*CIRCLE_SUM;
            arcRectF.left = getWidth()/2 - arcdistance;
            arcRectF.top = getHeight()/2 - arcdistance;
            arcRectF.right = getWidth()/2 + arcdistance;
            arcRectF.bottom = getHeight()/2 + arcdistance;

        };

        // Picks the ring drawn in white. It moves every 40 degrees, which is every 5 ticks or 250
        // ms, and wraps after 6 rings: 0-39 lights ring 0, 40-79 lights ring 1, and 240 lights
        // ring 0 again.
        int whiteCircle = (degrees/40)%CIRCLE_SUM;

        for (int i = 0;  i < CIRCLE_SUM; i ++){
            // Inner rings are more opaque: i=0 gives 10*25.5 = 255, and i=5 gives 5*25.5 = 127.5,
            // stored as 127.
            int alpha = (int) ((CIRCLE_SUM - i + 4)*255*0.1);
            if (whiteCircle == i){
                whiteCirclePaint.setAlpha(alpha);
                canvas.drawCircle(getWidth()/2,getHeight()/2,averageDistance*(i+1),whiteCirclePaint);
            }else {
                circlePaint.setAlpha(alpha);
                canvas.drawCircle(getWidth()/2,getHeight()/2,averageDistance*(i+1),circlePaint);
            }
        }

        // save and restore keep the rotation from affecting any later drawing on this canvas. The
        // rotation turns the gradient together with the wedge.
        canvas.save();
        canvas.rotate(degrees,getWidth()/2,getHeight()/2);
        // A filled wedge from the centre (useCenter is true) spanning 300 degrees, drawn in the
        // rotated frame.
        canvas.drawArc(arcRectF,0,300,true,arcPaint);

        canvas.restore();

    }

    public synchronized void  startScanAnimation(){
        LogTools.d("MKRendarView ","startScanAnimation");
        // The flag stops a second post of mRunnable, which would double the tick rate. The first
        // tick comes 100 ms after the start.
        if(!isAnimationing){
            mHandler.postDelayed(mRunnable,100);
        }
        isAnimationing = true;
    }

    public synchronized void stopScanAnimation(){
        // Only removes pending ticks if the animation is running. The angle is kept, so a restart
        // continues from where it stopped.
        if (isAnimationing){
            mHandler.removeCallbacks(mRunnable);
            isAnimationing = false;
        }
    }
}
