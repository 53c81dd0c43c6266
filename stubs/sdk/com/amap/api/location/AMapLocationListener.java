// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationListener), written for this project; not the vendor's code.
package com.amap.api.location;

import android.location.LocationListener;

/** Receives LocationManagerProxy's results in onLocationChanged(AMapLocation). */
public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
