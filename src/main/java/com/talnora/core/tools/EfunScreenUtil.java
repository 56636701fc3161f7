package com.talnora.core.tools;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen facts of the activity's display.
 */
public class EfunScreenUtil {

	private static EfunScreenUtil instance;

	public static EfunScreenUtil getInStance(Activity activity) {
		if (instance == null) {
			instance = new EfunScreenUtil();
		}
		return instance;
	}

	/**
	 * Portrait when the display is at least as tall as it is wide.
	 */
	public boolean isPortrait(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels >= metrics.widthPixels;
	}
}
