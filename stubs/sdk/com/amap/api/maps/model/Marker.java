// Stand-in for the AMap map SDK (com.amap.api.maps.model.Marker), written for this project; not the vendor's code.
package com.amap.api.maps.model;

/** A marker on a map; AMap.addMarker makes it and says how its info window is shown. */
public abstract class Marker {
	private final MarkerOptions options;

	protected Marker(MarkerOptions options) {
		this.options = options;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public LatLng getPosition() {
		return options.position;
	}

	/** Opens this marker's info window on its map (closing any other). */
	public abstract void showInfoWindow();
}
