// Stand-in for the AMap map SDK (com.amap.api.maps.CameraUpdateFactory), written for this project; not the vendor's code.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	/** Centres on the point, zoom unchanged. */
	public static CameraUpdate changeLatLng(LatLng latLng) {
		return new CameraUpdate(latLng, Float.NaN, null, 0);
	}

	/** Keeps the centre, sets the zoom (3..19). */
	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom, null, 0);
	}

	/** Centres on the box and takes the largest zoom that shows it within padding pixels of the edges. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(null, Float.NaN, bounds, padding);
	}
}
