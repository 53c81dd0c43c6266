// Stand-in for the AMap map SDK (com.amap.api.maps.AMap), written for this project; not the vendor's code.
// No tiles are drawn: each marker is a plain child view of the MapView, placed by the camera, and the
// listeners are called as the SDK calls them.
package com.amap.api.maps;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.LinkedHashMap;

public class AMap {
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	private final MapView view;
	private final LinkedHashMap<Marker, View> markers = new LinkedHashMap<Marker, View>();
	CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10); // opens on Beijing
	private Marker shown; // marker whose info window is open
	private View infoWindow;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private OnMapLoadedListener mapLoadedListener;

	AMap(MapView view) {
		this.view = view;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	/** Adds the marker as an icon view; a tap goes to the marker listener, and unless it returns true opens the info window and centres the map on the marker. */
	public final Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(options) {
			public void showInfoWindow() {
				show(this);
			}
		};
		ImageView icon = new ImageView(view.getContext());
		icon.setImageBitmap(options.getIcon().getBitmap());
		icon.setContentDescription(marker.getTitle());
		icon.setTag(marker);
		icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
					marker.showInfoWindow();
					moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
				}
			}
		});
		markers.put(marker, icon);
		view.addView(icon, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		place();
		return marker;
	}

	/** Removes every marker and the open info window. */
	public final void clear() {
		for (View icon : markers.values()) {
			view.removeView(icon);
		}
		markers.clear();
		view.removeView(infoWindow);
		infoWindow = null;
		shown = null;
	}

	/** Applies the update, re-places the markers and reports the move as settled. */
	public final void moveCamera(CameraUpdate update) {
		camera = update.apply(camera, width(), height());
		place();
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
			cameraChangeListener.onCameraChangeFinish(camera);
		}
	}

	public final Projection getProjection() {
		return new Projection(this);
	}

	/** The info window from the adapter's getInfoWindow, else its getInfoContents in a white frame, else title and snippet. */
	private void show(final Marker marker) {
		view.removeView(infoWindow);
		View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (window == null) {
			LinearLayout frame = new LinearLayout(view.getContext());
			frame.setOrientation(LinearLayout.VERTICAL);
			frame.setBackgroundColor(Color.WHITE);
			View contents = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
			if (contents != null) {
				frame.addView(contents);
			} else {
				for (String line : new String[] { marker.getTitle(), marker.getSnippet() }) {
					if (line != null) {
						TextView text = new TextView(view.getContext());
						text.setText(line);
						frame.addView(text);
					}
				}
			}
			window = frame;
		}
		window.setTag(marker);
		window.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		shown = marker;
		infoWindow = window;
		view.addView(window, window.getLayoutParams() != null ? window.getLayoutParams() : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		place();
	}

	void loaded() {
		if (mapLoadedListener != null) {
			mapLoadedListener.onMapLoaded();
		}
	}

	/** Puts each icon's bottom centre on its point, and the info window above its marker's icon. */
	void place() {
		for (Marker marker : markers.keySet()) {
			View icon = markers.get(marker);
			icon.setTranslationX(x(marker.getPosition()) - icon.getMeasuredWidth() / 2f);
			icon.setTranslationY(y(marker.getPosition()) - icon.getMeasuredHeight());
		}
		if (infoWindow != null) {
			infoWindow.setTranslationX(x(shown.getPosition()) - infoWindow.getMeasuredWidth() / 2f);
			infoWindow.setTranslationY(y(shown.getPosition()) - markers.get(shown).getMeasuredHeight() - infoWindow.getMeasuredHeight());
		}
	}

	private float x(LatLng point) {
		return (float) (width() / 2.0 + (point.longitude - camera.target.longitude) / degreesPerPixel());
	}

	private float y(LatLng point) {
		return (float) (height() / 2.0 - (point.latitude - camera.target.latitude) / degreesPerPixel());
	}

	/** A 256 px tile spans 360 / 2^zoom degrees (no mercator stretch). */
	double degreesPerPixel() {
		return 360 / Math.pow(2, camera.zoom) / 256;
	}

	/** The view's size, or the screen's before the view is laid out. */
	int width() {
		return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
	}

	int height() {
		return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
	}
}
