/*
 * Reads the default display's pixel size through the given context, which must be an Activity or
 * the cast throws ClassCastException. Both methods fill one shared DisplayMetrics, and each call
 * refreshes it before reading.
 */
package com.velvera.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

	private static DisplayMetrics dm = new DisplayMetrics();
	public static int getWidth(Context context) {
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int currentwidth = dm.widthPixels;
		int currentheigh = dm.heightPixels;
		return currentwidth;
	}

	public static int getHeigh(Context context) {
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int currentheigh = dm.heightPixels;
		return currentheigh;
	}
}
