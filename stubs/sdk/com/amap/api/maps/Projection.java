// Stand-in for the AMap map SDK (com.amap.api.maps.Projection), written for this project; not the vendor's code.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

/** Screen/map geometry of an AMap at its current camera. */
public class Projection {
	private final AMap map;

	Projection(AMap map) {
		this.map = map;
	}

	/** The box on screen: the map's pixel size times the degrees per pixel at the zoom, around the centre. */
	public VisibleRegion getVisibleRegion() {
		LatLng centre = map.camera.target;
		double halfX = map.width() / 2.0 * map.degreesPerPixel(), halfY = map.height() / 2.0 * map.degreesPerPixel();
		return new VisibleRegion(new LatLngBounds.Builder().include(new LatLng(centre.latitude - halfY, centre.longitude - halfX))
				.include(new LatLng(centre.latitude + halfY, centre.longitude + halfX)).build());
	}
}
