/*
 * Forwards to android.util.Log only when BuildConfig.DEBUG is true, so release builds print
 * nothing.
 */
package com.velvera.util;

import android.util.Log;

import com.velvera.BuildConfig;

/**
 * 日志工具，只在调试版输出
 */
public class Logger {

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}
}
