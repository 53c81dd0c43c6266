/*
 * Two small helpers: one opens the dialer with a number filled in, the other encodes a bitmap as
 * PNG bytes.
 */
package com.velvera.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayOutputStream;

public class CommonUtil {

	/**
	 * 打开拨号界面并填入号码
	 */
	public static void callDial(Context context, String number) {
		// ACTION_DIAL only shows the dialer with the number ready; the user still has to place the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// Starting an activity from a non-Activity context, such as the Application, requires
		// FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 位图转PNG字节，needRecycle为true时转完回收位图
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling happens only after compress has written every byte, so the returned array
			// stays valid.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
