/*
 * Shows a four-page first-run guide in a ViewPager. Pages two and three each hold a ViewFlipper
 * filled with images, which plays a short fade sequence each time its page is selected. The
 * indicator image is swapped to match the selected position. Tapping the image on page four stores
 * isFirstIn=false in the "first_pref" preferences, starts BStartActivity and closes the guide.
 */
package vstc.GENIUS.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import vstc.GENIUS.adapter.GuideAdapter;
import vstc.GENIUS.client.R;
import vstc.GENIUS.utils.AlphaAnimationUtils;

public class BGuideActivity extends Activity {

    private Context mContext;
    /**
     * This name must match the one BSplashActivity reads, or the isFirstIn flag written here would
     * never be seen there.
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    private ImageView ig4_go_iv;
    private ViewPager ag_viewpager;
    private ImageView ag_guide_iv; // 指示图标

    private ViewFlipper viewFlipper2;
    private ViewFlipper viewFlipper3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        ag_viewpager = (ViewPager) findViewById(R.id.ag_viewpager);
        ag_guide_iv = (ImageView) findViewById(R.id.ag_guide_iv);
    }

    private void initValues() {
        // The array order fixes the page positions 0 to 3, and the position switch in
        // onPageSelected assumes exactly this order.
        View view[] = new View[4];
        view[0] = LayoutInflater.from(mContext).inflate(R.layout.item_guide_1, null);
        view[1] = LayoutInflater.from(mContext).inflate(R.layout.item_guide_2, null);
        view[2] = LayoutInflater.from(mContext).inflate(R.layout.item_guide_3, null);
        view[3] = LayoutInflater.from(mContext).inflate(R.layout.item_guide_4, null);

        viewFlipper2 = (ViewFlipper) view[1].findViewById(R.id.viewFlipper2);
        // Flipper children are added in array order, so index 0 is the first image shown when
        // setDisplayedChild(0) resets the flipper.
        int[] resPage2 = new int[]{R.drawable.guide_2_01, R.drawable.guide_2_02};
        for (int i = 0; i < resPage2.length; ++i) {
            viewFlipper2.addView(getImageView(resPage2[i]));
        }

        viewFlipper3 = (ViewFlipper) view[2].findViewById(R.id.viewFlipper3);
        int[] resPage3 = new int[]{R.drawable.guide_3_01, R.drawable.guide_3_02, R.drawable.guide_3_03};
        for (int i = 0; i < resPage3.length; ++i) {
            viewFlipper3.addView(getImageView(resPage3[i]));
        }

        ig4_go_iv = (ImageView) view[3].findViewById(R.id.ig4_go_iv);
        ig4_go_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pre = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
                // commit() writes synchronously, so the flag is stored before the guide is
                // finished.
                pre.edit().putBoolean("isFirstIn", false).commit();
                Intent it = new Intent(mContext, BStartActivity.class);
                startActivity(it);
                finish();
            }
        });

        ag_viewpager.setAdapter(new GuideAdapter(view));
    }

    /**
     * Using the image as a background stretches it to the bounds of the view, not just to the
     * image's own size.
     */
    private ImageView getImageView(int resId) {
        ImageView image = new ImageView(this);
        image.setBackgroundResource(resId);
        return image;
    }

    private void initListener() {
        ag_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        ag_guide_iv.setImageResource(R.drawable.ic_guide_point_1);
                        break;
                    case 1:
                        ag_guide_iv.setImageResource(R.drawable.ic_guide_point_2);
                        // Resetting to child 0 on every selection replays the sequence from the
                        // start each time the user comes back to this page.
                        viewFlipper2.setFlipInterval(1000);
                        viewFlipper2.setDisplayedChild(0);
                        viewFlipper2.setInAnimation(AlphaAnimationUtils.getAlphaAnim());
                        viewFlipper2.startFlipping();

                        // A one-shot Handler, created here on the UI thread, stops the flipper
                        // after a delay equal to one flip interval: 1000 ms for the two images on
                        // this page.
                        new Handler() {
                            public void handleMessage(Message msg) {
                                viewFlipper2.stopFlipping();
                            }
                        }.sendEmptyMessageDelayed(0, 1000);
                        break;
                    case 2:
                        ag_guide_iv.setImageResource(R.drawable.ic_guide_point_3);
                        // The stop delay is three intervals (3 × 1200 = 3600 ms) for this page's
                        // three images, so roughly one pass through them plays before flipping
                        // stops.
                        viewFlipper3.setFlipInterval(1200);
                        viewFlipper3.setDisplayedChild(0);
                        viewFlipper3.setInAnimation(AlphaAnimationUtils.getAlphaAnim());
                        viewFlipper3.startFlipping();

                        new Handler() {
                            public void handleMessage(Message msg) {
                                viewFlipper3.stopFlipping();
                            }
                        }.sendEmptyMessageDelayed(0, 3600);
                        break;
                    case 3:
                        ag_guide_iv.setImageResource(R.drawable.ic_guide_point_4);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
