// Stand-in for the AMap map SDK (com.amap.api.maps.model.CameraPosition), written for this project; not the vendor's code.
package com.amap.api.maps.model;

/** Where the map looks: the centre point and the zoom level. */
public class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
