/*
 * Holds one of three motion-detection modes as an int and mirrors it onto views. change steps
 * through the cycle OFF, ON, SCHEDULE and back to OFF, updates a label and reports the new mode to
 * a callback. The set methods jump straight to one mode and show its label. displayLayout then
 * shows or hides two layouts according to the current mode.
 */
package vstc.GENIUS.fragment.fragmentBean;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vstc.GENIUS.client.R;
import vstc.GENIUS.rx.RxOnFinishListenner;

public class MotionDetectStatus {
	
	public static MotionDetectStatus ins;

	/**
	 * Starts at 0, which is none of the three codes, but the constructor sets it to ON straight
	 * away.
	 */
	private int STATUS = 0;

	public MotionDetectStatus() {
		STATUS = ON;
	}

	public static int ON = 1;
	public static int OFF = 2;
	public static int SCHEDULE = 3;

	public void on() {
		STATUS = ON;
	}

	public void off() {
		STATUS = OFF;
	}

	public void schedule() {
		STATUS = SCHEDULE;
	}

	/**
	 * 状态转换
	 * 
	 * @param context
	 * @param tv
	 * @param callBack
	 */
	public void change(Context context, TextView tv, RxOnFinishListenner<Integer> callBack) {
		// A value outside the three codes matches no branch, so the label is left as it is and the
		// callback still receives that value.
		if (STATUS == OFF) {
			STATUS = ON;
			tv.setText(context.getText(R.string.timing_on));
		} else if (STATUS == ON) {
			STATUS = SCHEDULE;
			tv.setText(context.getText(R.string.timing_scheme));
		} else if (STATUS == SCHEDULE) {
			STATUS = OFF;
			tv.setText(context.getText(R.string.timing_off));
		}
		callBack.onFinish(STATUS);
	}

	public void setON(Context context, TextView tv) {
		STATUS = ON;
		tv.setText(context.getText(R.string.timing_on));
	}

	public void setOFF(Context context, TextView tv) {
		STATUS = OFF;
		tv.setText(context.getText(R.string.timing_off));
	}

	public void setSCHEDULE(Context context, TextView tv) {
		STATUS = SCHEDULE;
		tv.setText(context.getText(R.string.timing_scheme));
	}

	public int getSTATUS() {
		return STATUS;
	}

	/**
	 * 按照状态显示界面
	 * 
	 * @param ll_light_siren
	 * @param rl_list_push
	 */
	public void displayLayout(LinearLayout ll_light_siren, RelativeLayout rl_list_push) {
		// OFF hides both layouts, ON shows only ll_light_siren, and SCHEDULE shows both.
		if (STATUS == OFF) {
			ll_light_siren.setVisibility(View.GONE);
			rl_list_push.setVisibility(View.GONE);
		} else if (STATUS == ON) {
			ll_light_siren.setVisibility(View.VISIBLE);
			rl_list_push.setVisibility(View.GONE);
		} else if (STATUS == SCHEDULE) {
			ll_light_siren.setVisibility(View.VISIBLE);
			rl_list_push.setVisibility(View.VISIBLE);
		}
	}
}
