// Stand-in for the AMap map SDK (com.amap.api.maps.model.MarkerOptions), written for this project; not the vendor's code.
package com.amap.api.maps.model;

/** What AMap.addMarker draws. */
public final class MarkerOptions {
	LatLng position;
	String title;
	String snippet;
	private BitmapDescriptor icon;
	boolean draggable; // kept with the marker; the stand-in's marker views are not dragged

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	/** The icon given, or the default (red) marker. */
	public BitmapDescriptor getIcon() {
		return icon != null ? icon : BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
	}
}
