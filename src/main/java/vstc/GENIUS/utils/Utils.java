/*
 * Helpers for debouncing taps and for opening the app's first screen. isFastClick keeps its last
 * call time in a static field that all callers share.
 */
package vstc.GENIUS.utils;

import android.content.Context;
import android.content.Intent;

import vstc.GENIUS.activity.BSplashActivity;
import vstc.GENIUS.activity.BStartActivity;

public class Utils {

	private static long lastClickTime;
	private final static int MIN_CLICK_DELAY_TIME = 2000;

	/**
	 * Returns true only when at least 2000 ms have passed since the previous call. Every call
	 * moves the stored time, whatever it returns. Calls at 10000, 11500 and 13000 ms all give
	 * false after the first, because each gap is 1500 ms.
	 */
	public static boolean isFastClick() {
		boolean flag = false;
		long curClickTime = System.currentTimeMillis();

		if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME){
			flag = true;
		}
		lastClickTime = curClickTime;
		return flag;
	}

	public static void startApp(Context mContext, Intent mIntent) {
		// Because name is fixed, only the "genius" branch runs, so the intent always targets
		// BStartActivity before startActivity.
		String name = "GENIUS";
		if (name.equalsIgnoreCase("vstc")) {
			mIntent.setClass(mContext, BSplashActivity.class);
		} else if (name.equalsIgnoreCase("genius")) {
			mIntent.setClass(mContext, BStartActivity.class);
		} else {
			mIntent.setClass(mContext, BSplashActivity.class);
		}
		mContext.startActivity(mIntent);
	}

}
