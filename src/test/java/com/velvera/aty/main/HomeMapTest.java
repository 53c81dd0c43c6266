/*
 * Tests MainAty's map mode: switching with img_type, one marker view per house, the info window
 * that opens a house, and reloading markers when the camera settles on new bounds or on the device
 * location. marks reads the title of each Marker held as the tag of the MapView's child views.
 * Logging in changes which screen the info window opens, so that part starts a fresh activity
 * through mapMode.
 */
package com.velvera.aty.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.velvera.AppCase;
import com.velvera.R;
import com.velvera.aty.user.RegisterAty;
import com.velvera.net.business.main.HouseNew;

import org.junit.Test;

public class HomeMapTest extends AppCase {

	static MapView map(MainAty a) {
		return (MapView) a.findViewById(R.id.mapView);
	}

	/** Titles of the houses marked on the map, joined by "|". */
	static String marks(MainAty a) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < map(a).getChildCount(); i++) {
			Object m = map(a).getChildAt(i).getTag();
			// Titles are cut at the first '*', so only the part before it is compared.
			s.append(s.length() > 0 ? "|" : "").append(((Marker) m).getTitle().split("\\*")[0]);
		}
		return s.toString();
	}

	static MainAty mapMode() {
		MainAty a = start(MainAty.class, intent(MainAty.class));
		waitFor(() -> HomeListTest.count(a) == 10);
		a.findViewById(R.id.img_type).performClick();
		// The map shows 19 marker views although the list holds only its first ten rows, so the
		// map's houses do not follow the list's paging.
		waitFor(() -> map(a).getChildCount() == 19);
		return a;
	}

	@Test
	public void mapMarksEveryHouseAndItsInfoWindowOpensIt() {
		MainAty a = mapMode();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_map).getVisibility());
		assertEquals(View.GONE, HomeListTest.list(a).getVisibility());
		map(a).getChildAt(2).performClick();
		// The info window is added after the 19 markers, so it is child 19.
		View info = map(a).getChildAt(19);
		assertEquals("旧金山湾区联排别墅|$180万元", text(info, R.id.tv_house_des) + "|" + text(info, R.id.tv_house_price));
		ImageView image = (ImageView) info.findViewById(R.id.iv_house);
		Drawable placeholder = image.getDrawable();
		// The info window first shows a placeholder drawable; the wait ends once the house image
		// replaces it.
		waitFor(() -> image.getDrawable() != placeholder);
		info.findViewById(R.id.tv_look).performClick();
		// Without a login, tv_look starts RegisterAty.
		next(a, RegisterAty.class);

		login("13800000001", HomeListTest.PW, "1", "101", "1");
		// After login a new MainAty is opened in map mode; marker 9 belongs to hid 10, which opens
		// HouseDetailActivity.
		a = mapMode();
		map(a).getChildAt(9).performClick();
		map(a).getChildAt(19).findViewById(R.id.tv_look).performClick();
		assertEquals("10", ((HouseNew) next(a, HouseDetailActivity.class).getSerializableExtra("KEY_EXTRA")).getHid());

		a.findViewById(R.id.img_type).performClick();
		// b copies a because a was reassigned and the lambda needs an effectively final variable.
		MainAty b = a;
		waitFor(() -> HomeListTest.count(b) == 10 && HomeListTest.list(b).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aSettledMoveAndMyLocationReloadWithTheVisibleBounds() {
		MainAty a = mapMode();
		LatLngBounds seattle = new LatLngBounds.Builder().include(new LatLng(47.5, -122.5)).include(new LatLng(47.7, -122.2)).build();
		// Settling the camera on bounds around Seattle reloads the markers for those bounds,
		// leaving one house.
		map(a).getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(seattle, 0));
		waitFor(() -> "西雅图湖景别墅".equals(marks(a)));

		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location("network");
		fix.setLatitude(49.28);
		fix.setLongitude(-123.12);
		// A network fix near Vancouver is made the last known location, so img_local moves the map
		// there and reloads.
		shadowOf(lm).setProviderEnabled("network", true);
		shadowOf(lm).setLastKnownLocation("network", fix);
		a.findViewById(R.id.img_local).performClick();
		waitFor(() -> "温哥华市中心公寓".equals(marks(a)));
	}

	@Test
	public void eachPanAfterAReloadReloads() {
		MainAty a = mapMode();
		LatLngBounds seattle = new LatLngBounds.Builder().include(new LatLng(47.5, -122.5)).include(new LatLng(47.7, -122.2)).build();
		map(a).getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(seattle, 0));
		waitFor(() -> "西雅图湖景别墅".equals(marks(a)));
		LatLngBounds toronto = new LatLngBounds.Builder().include(new LatLng(43.5, -79.5)).include(new LatLng(43.8, -79.2)).build();
		// A second pan must reload again, not only the first move after entering map mode.
		map(a).getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(toronto, 0));
		waitFor(() -> "多伦多非公开独栋".equals(marks(a)));
	}
}
