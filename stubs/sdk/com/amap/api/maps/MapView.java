// Stand-in for the AMap map SDK (com.amap.api.maps.MapView), written for this project; not the vendor's code.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/** The map's view: holds one AMap, whose markers and info window are its children. */
public class MapView extends FrameLayout {
	private static final String CAMERA = "com.amap.api.maps.camera";
	private final AMap map = new AMap(this);
	private boolean loaded;
	/** The map reports itself loaded once, on the first main-loop turn it is resumed and attached. */
	private final Runnable load = new Runnable() {
		public void run() {
			if (!loaded) {
				loaded = true;
				map.loaded();
			}
		}
	};

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	/** Restores the camera saved by onSaveInstanceState. */
	public void onCreate(Bundle savedInstanceState) {
		double[] saved = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(CAMERA);
		if (saved != null) {
			map.camera = new CameraPosition(new LatLng(saved[0], saved[1]), (float) saved[2]);
		}
	}

	public void onResume() {
		if (!loaded) {
			post(load);
		}
	}

	public void onPause() {
		removeCallbacks(load);
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition camera = map.camera;
		outState.putDoubleArray(CAMERA, new double[] { camera.target.latitude, camera.target.longitude, camera.zoom });
	}

	public void onDestroy() {
		removeCallbacks(load);
		map.clear();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		map.place();
	}
}
