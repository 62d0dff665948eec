/*
 * Lets the user pick which weekdays a plug timer applies to and hands the choice back to the
 * screen that started it. The incoming boolean array under "day" is copied into dayArray, and each
 * entry controls whether the matching check image is visible. Tapping a row flips the entry and
 * the image together. When the user leaves through the back row or the hardware back key,
 * resultData attaches the current array under "day" with result code 1015, which the timer-setting
 * screen checks for.
 */
package vstc.GENIUS.smart;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import vstc.GENIUS.GlobalActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.utilss.LogTools;

public class SmartPulgTimingDayActivity extends GlobalActivity implements View.OnClickListener{
	
	private RelativeLayout back;
	private Context mContext;
	
	private RelativeLayout day_7_relative;
	private ImageView day_7_view;
	private RelativeLayout day_1_relative;
	private ImageView day_1_view;
	private RelativeLayout day_2_relative;
	private ImageView day_2_view;
	private RelativeLayout day_3_relative;
	private ImageView day_3_view;
	private RelativeLayout day_4_relative;
	private ImageView day_4_view;
	private RelativeLayout day_5_relative;
	private ImageView day_5_view;
	private RelativeLayout day_6_relative;
	private ImageView day_6_view;
	
	// Index 0 is Sunday (day 7), followed by Monday..Saturday
	private int[] viewId = new int[]{R.id.day_7_view,R.id.day_1_view,R.id.day_2_view,R.id.day_3_view,R.id.day_4_view,R.id.day_5_view,R.id.day_6_view};
	/**
	 * Filled in initView in viewId order, so viewDay[i] is the check image for the same weekday as
	 * dayArray[i].
	 */
	private ImageView[] viewDay = new ImageView[7];
	/**
	 * Working copy of the selected days, in the same Sunday-first order; toggles change only this
	 * copy, and this copy is what gets returned.
	 */
	private boolean[] dayArray = new boolean[7];
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Only sets the result and does not finish, so each exit path must call it before the screen
	 * closes; otherwise the caller does not get code 1015 and keeps its old days.
	 */
	private void resultData(){
		Intent intent = new Intent();
		intent.putExtra("day", dayArray); 
	    setResult(1015, intent);  
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogTools.saveLog("smart_add","SmartPulgTimingDayActivity---onKeyDown---KEYCODE_BACK");
			// The result is set before the default back handling closes the screen, so the current
			// selection is what gets delivered.
			resultData();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Looks up the platform's status_bar_height dimension by name and returns its size in pixels;
	 * if the identifier is not found (0), the result stays 0 and the bar gets zero height.
	 */
	public int getStatusBarHeight(Context context){
        int result = 0;
        
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                       "dimen", "android");
        
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);        
        }
        
        return result;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;		
		setContentView(R.layout.activity_dev_plug_timingdaynew);
		// From API 21 the window can color the status bar directly.
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.color_main_buttom_yellow));
		}
		// On API 19 and 20 there is no status bar color call, so a view with the same color and
		// the status bar's height is added to the content frame instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < 21) {
		   ViewGroup contentView = (ViewGroup)findViewById(android.R.id.content);
		  
		   View statusBarView = new View(this);
		   
		   ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getStatusBarHeight(this));
		  
		   statusBarView.setBackgroundColor(getResources().getColor(R.color.color_main_buttom_yellow));

		   contentView.addView(statusBarView,lp);
		}
		initView();
	}
	
	private void initView(){
		back = (RelativeLayout)findViewById(R.id.back);
		day_7_relative = (RelativeLayout)findViewById(R.id.plug_day_7_layout);
		day_1_relative = (RelativeLayout)findViewById(R.id.plug_day_1_layout);
		day_2_relative = (RelativeLayout)findViewById(R.id.plug_day_2_layout);
		day_3_relative = (RelativeLayout)findViewById(R.id.plug_day_3_layout);
		day_4_relative = (RelativeLayout)findViewById(R.id.plug_day_4_layout);
		day_5_relative = (RelativeLayout)findViewById(R.id.plug_day_5_layout);
		day_6_relative = (RelativeLayout)findViewById(R.id.plug_day_6_layout);
		
		day_7_relative.setOnClickListener(this);
		day_1_relative.setOnClickListener(this);
		day_2_relative.setOnClickListener(this);
		day_3_relative.setOnClickListener(this);
		day_4_relative.setOnClickListener(this);
		day_5_relative.setOnClickListener(this);
		day_6_relative.setOnClickListener(this);
		
		Intent intent = getIntent();
		// Precondition: the starting intent must carry a boolean array under "day" with at least 7
		// entries, with index 0 as Sunday; otherwise this lookup or the loop below fails.
		boolean[] dayData = intent.getExtras().getBooleanArray("day");
		for(int i=0;i<7;i++){
			LogTools.saveLog("smart_add","SmartPulgTimingDayActivity---initView---dayData[i]="+dayData[i]);
			dayArray[i] = dayData[i];
			viewDay[i] = (ImageView)findViewById(viewId[i]);
			if(dayArray[i]){
				viewDay[i].setVisibility(View.VISIBLE);
			}else{
				viewDay[i].setVisibility(View.GONE);
			}
		}
		// The back row sets the result first and then closes, so the caller always receives the
		// edited days.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogTools.saveLog("smart_add","SmartPulgTimingDayActivity---back---onClick");
				resultData();
                finish();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// Each row id maps to the array index of its day, in the same order as viewId:
		// plug_day_7_layout is index 0 (Sunday), plug_day_1_layout is index 1, and so on. For
		// example, tapping the Sunday row while dayArray[0] is false sets it to true and shows
		// viewDay[0]; a second tap reverts both.
		switch(v.getId()){
			case R.id.plug_day_7_layout:
				if(dayArray[0]){
					dayArray[0] = false;
					viewDay[0].setVisibility(View.GONE);
				}else{
					dayArray[0] = true;
					viewDay[0].setVisibility(View.VISIBLE);
				}
				break;
			case R.id.plug_day_1_layout:
				if(dayArray[1]){
					dayArray[1] = false;
					viewDay[1].setVisibility(View.GONE);
				}else{
					dayArray[1] = true;
					viewDay[1].setVisibility(View.VISIBLE);
				}
				break;
			case R.id.plug_day_2_layout:
				if(dayArray[2]){
					dayArray[2] = false;
					viewDay[2].setVisibility(View.GONE);
				}else{
					dayArray[2] = true;
					viewDay[2].setVisibility(View.VISIBLE);
				}
				break;
			case R.id.plug_day_3_layout:
				if(dayArray[3]){
					dayArray[3] = false;
					viewDay[3].setVisibility(View.GONE);
				}else{
					dayArray[3] = true;
					viewDay[3].setVisibility(View.VISIBLE);
				}
				break;
			case R.id.plug_day_4_layout:
				if(dayArray[4]){
					dayArray[4] = false;
					viewDay[4].setVisibility(View.GONE);
				}else{
					dayArray[4] = true;
					viewDay[4].setVisibility(View.VISIBLE);
				}
				break;
			case R.id.plug_day_5_layout:
				if(dayArray[5]){
					dayArray[5] = false;
					viewDay[5].setVisibility(View.GONE);
				}else{
					dayArray[5] = true;
					viewDay[5].setVisibility(View.VISIBLE);
				}
				break;
			case R.id.plug_day_6_layout:
				if(dayArray[6]){
					dayArray[6] = false;
					viewDay[6].setVisibility(View.GONE);
				}else{
					dayArray[6] = true;
					viewDay[6].setVisibility(View.VISIBLE);
				}
				break;
		}
	}

}
