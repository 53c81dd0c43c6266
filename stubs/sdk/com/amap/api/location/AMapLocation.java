// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocation), written for this project; not the vendor's code.
package com.amap.api.location;

import android.location.Location;

/** A fix from the device's LocationManager, or a failed request (non-zero error code, no position). */
public class AMapLocation extends Location {
	private final AMapLocException exception;

	AMapLocation(Location fix) {
		super(fix);
		exception = new AMapLocException(0, "success");
	}

	AMapLocation(String provider, AMapLocException failure) {
		super(provider);
		exception = failure;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
