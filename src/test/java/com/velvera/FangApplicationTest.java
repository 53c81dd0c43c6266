/*
 * Checks application-wide setup: the image loader is initialised before the first screen opens, a
 * list row's picture arrives as a real bitmap, and Constants keeps the screen size in portrait
 * order (shorter side as screen_width) whatever the orientation.
 */
package com.velvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvera.aty.user.MyInvestment;
import com.velvera.util.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class FangApplicationTest extends AppCase {

	@Test
	public void theLoaderIsReadyForTheFirstScreenAndRowsShowTheServersPicture() {
		assertTrue(ImageLoader.getInstance().isInited());
		login("13800000001", "e14fcd72fc01736928c70c08a0328de5", "1", "101", "1");
		MyInvestment a = start(MyInvestment.class, intent(MyInvestment.class));
		ListView l = (ListView) a.findViewById(R.id.list);
		// The adapter is only set once the reply arrives, so calling getView before this wait
		// would fail on a null adapter.
		waitFor(() -> l.getAdapter() != null);
		View row = l.getAdapter().getView(0, null, l);
		// The row counts as loaded only when its ImageView holds a BitmapDrawable 48 pixels high,
		// the size this test expects from the server's picture, not whatever drawable the row
		// shows first.
		waitFor(() -> {
			Drawable d = ((ImageView) row.findViewById(R.id.iv_house)).getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getHeight() == 48;
		});
		DisplayMetrics m = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		// Width and height are joined into one string so a failure shows both sides at once.
		assertEquals(m.widthPixels + "x" + m.heightPixels, Constants.screen_width + "x" + Constants.screen_height);
		assertTrue(Constants.screen_width < Constants.screen_height);
	}

	@Test
	@Config(qualifiers = "land")
	public void inLandscapeTheSizeIsStillInPortraitOrder() {
		DisplayMetrics m = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		assertTrue(m.widthPixels > m.heightPixels);
		// In landscape the display reports width greater than height, yet Constants stores them
		// swapped: a display reporting 800x480 gives screen_width 480 and screen_height 800.
		assertEquals(m.heightPixels + "x" + m.widthPixels, Constants.screen_width + "x" + Constants.screen_height);
		// A tolerance of zero means the density must be copied over unchanged.
		assertEquals(m.density, Constants.screen_density, 0f);
	}
}
