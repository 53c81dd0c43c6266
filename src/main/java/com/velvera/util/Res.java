/*
 * Reads strings and string arrays through the application context, so code without a Context can
 * resolve resources. Every call relies on FangApplication.getInstance returning the running
 * application.
 */
package com.velvera.util;

import com.velvera.FangApplication;

/**
 * 通过Application读取资源
 */
public class Res {

	public static String getString(int resId) {
		return FangApplication.getInstance().getString(resId);
	}

	public static String getString(int resId, Object... formatArgs) {
		return FangApplication.getInstance().getString(resId, formatArgs);
	}

	public static String[] getStringArray(int resId) {
		return FangApplication.getInstance().getResources().getStringArray(resId);
	}
}
