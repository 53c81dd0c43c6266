// Stand-in for the AMap map SDK (com.amap.api.maps.LocationSource), written for this project; not the vendor's code.
package com.amap.api.maps;

/** A source of the "my location" point; the app only declares a field of its listener type. */
public interface LocationSource {
	/**
	 * Empty here, whereas the SDK's listener declares onLocationChanged(Location).
	 */
	interface OnLocationChangedListener {
	}
}
