// Stand-in for the AMap map SDK (com.amap.api.maps.model.BitmapDescriptor), written for this project; not the vendor's code.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** The picture a marker is drawn with. */
public final class BitmapDescriptor {
	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
