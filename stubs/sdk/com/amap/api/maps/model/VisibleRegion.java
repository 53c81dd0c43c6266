// Stand-in for the AMap map SDK (com.amap.api.maps.model.VisibleRegion), written for this project; not the vendor's code.
package com.amap.api.maps.model;

/** The part of the map on screen. */
public class VisibleRegion {
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}
