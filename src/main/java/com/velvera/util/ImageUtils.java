/*
 * Holds the one DisplayImageOptions object that all image loads share, built the first time it is
 * asked for, plus a JPEG encoder for uploads.
 */
package com.velvera.util;

import android.graphics.Bitmap;

import com.velvera.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

	private static DisplayImageOptions options;

	/**
	 * 默认图片显示配置：加载中、空地址、失败都显示默认图，内存和磁盘缓存
	 */
	public static synchronized DisplayImageOptions getOptions() {
		// Because getOptions is synchronized, two first calls on different threads still build the
		// options only once, and every caller gets the same object.
		if (options == null) {
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_120_90)
			.showImageForEmptyUri(R.drawable.default_120_90)
			.showImageOnFail(R.drawable.default_120_90)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return options;
	}

	/**
	 * 位图转JPEG字节，用于上传(file.jpg)
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 100 keeps the most detail but gives the largest upload.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
}
