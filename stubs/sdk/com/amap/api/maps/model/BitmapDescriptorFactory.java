// Stand-in for the AMap map SDK (com.amap.api.maps.model.BitmapDescriptorFactory), written for this project; not the vendor's code.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class BitmapDescriptorFactory {
	public static final float HUE_RED = 0f;
	public static final float HUE_AZURE = 210f;

	private BitmapDescriptorFactory() {
	}

	/** The default marker: a square of the given hue (0..360). */
	public static BitmapDescriptor defaultMarker(float hue) {
		Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.HSVToColor(new float[] { hue, 1f, 1f }));
		return new BitmapDescriptor(bitmap);
	}
}
