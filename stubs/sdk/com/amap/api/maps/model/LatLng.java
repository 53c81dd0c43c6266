// Stand-in for the AMap map SDK (com.amap.api.maps.model.LatLng), written for this project; not the vendor's code.
package com.amap.api.maps.model;

/** A point in degrees. */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
