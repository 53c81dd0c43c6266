// Stand-in for the AMap map SDK (com.amap.api.maps.CameraUpdate), written for this project; not the vendor's code.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/** A camera change made by CameraUpdateFactory: a new centre, a new zoom, or a box to fit. */
public final class CameraUpdate {
	static final float MIN_ZOOM = 3, MAX_ZOOM = 19;
	private final LatLng target;
	private final float zoom; // NaN: keep the zoom
	private final LatLngBounds bounds;
	private final int padding;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}

	/** The camera after this update, on a map of width x height pixels. */
	CameraPosition apply(CameraPosition from, int width, int height) {
		if (bounds == null) {
			return new CameraPosition(target != null ? target : from.target, Float.isNaN(zoom) ? from.zoom : clamp(zoom));
		}
		LatLng ne = bounds.northeast, sw = bounds.southwest;
		// degrees spanned = 360 / 2^zoom * px / 256, solved for the zoom that fits both spans
		double fitX = log2(360.0 * Math.max(width - 2 * padding, 1) / 256 / Math.max(ne.longitude - sw.longitude, 1e-9));
		double fitY = log2(360.0 * Math.max(height - 2 * padding, 1) / 256 / Math.max(ne.latitude - sw.latitude, 1e-9));
		LatLng centre = new LatLng((ne.latitude + sw.latitude) / 2, (ne.longitude + sw.longitude) / 2);
		return new CameraPosition(centre, clamp((float) Math.min(fitX, fitY)));
	}

	private static double log2(double x) {
		return Math.log(x) / Math.log(2);
	}

	private static float clamp(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
