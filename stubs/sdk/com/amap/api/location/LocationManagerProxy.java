// Stand-in for the AMap location SDK (com.amap.api.location.LocationManagerProxy), written for this project;
// not the vendor's code. It reports the device's location as Android's LocationManager has it.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationManagerProxy {
	private final LocationManager manager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final HashMap<AMapLocationListener, Relay> relays = new HashMap<AMapLocationListener, Relay>();
	private boolean gpsEnable = true;

	private LocationManagerProxy(LocationManager manager) {
		this.manager = manager;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy((LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE));
	}

	/** Whether requests also use the gps provider (the network provider is always used). */
	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	/**
	 * Delivers, on the main thread, the last known location (network first, then gps when enabled) and
	 * then the providers' updates. A negative minTime asks for one fix only. With no enabled provider the
	 * listener gets a location whose error code is non-zero.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		removeUpdates(listener);
		Relay relay = new Relay(listener, minTime < 0);
		relays.put(listener, relay);
		ArrayList<String> enabled = new ArrayList<String>();
		// Only Android's network and gps providers are asked, and the provider argument only names
		// a failed location. The AMap SDK instead picks its source, such as its own network
		// positioning, from that argument.
		for (String source : gpsEnable ? new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER } : new String[] { LocationManager.NETWORK_PROVIDER }) {
			if (manager.isProviderEnabled(source)) {
				enabled.add(source);
				Location last = manager.getLastKnownLocation(source);
				if (relay.pending == null && last != null) {
					relay.pending = new AMapLocation(last);
				}
			}
		}
		if (enabled.isEmpty()) {
			relay.pending = new AMapLocation(provider, new AMapLocException(AMapLocException.ERROR_NO_PROVIDER, "location is off"));
		}
		if (relay.pending != null) {
			main.post(relay);
		}
		if (relay.pending == null || !relay.once) {
			for (String source : enabled) {
				manager.requestLocationUpdates(source, Math.max(minTime, 0), minDistance, relay, Looper.getMainLooper());
			}
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		Relay relay = relays.remove(listener);
		if (relay != null) {
			relay.active = false;
			main.removeCallbacks(relay);
			manager.removeUpdates(relay);
		}
	}

	/** Stops every request; the proxy can be asked again afterwards. */
	public void destroy() {
		for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(relays.keySet())) {
			removeUpdates(listener);
		}
	}

	/** Passes LocationManager's fixes (and the first, posted one) on to one listener. */
	private class Relay implements LocationListener, Runnable {
		final AMapLocationListener listener;
		final boolean once;
		AMapLocation pending;
		boolean active = true;

		Relay(AMapLocationListener listener, boolean once) {
			this.listener = listener;
			this.once = once;
		}

		public void run() {
			deliver(pending);
		}

		public void onLocationChanged(Location location) {
			deliver(new AMapLocation(location));
		}

		private void deliver(AMapLocation location) {
			if (!active) {
				return;
			}
			if (once) {
				removeUpdates(listener);
			}
			listener.onLocationChanged(location);
		}
	}
}
