/*
 * Exercises the older home screen against the test server: banner ads, the first and second list
 * pages, the hot-city strip, the user button and the price filter. Row checks use HomeListTest
 * helpers that compare the titles joined by '|', which is why PAGE1 holds the ten first-page
 * titles in that form.
 */
package com.velvera.aty.main;

import static com.velvera.aty.main.HomeListTest.count;
import static com.velvera.aty.main.HomeListTest.list;
import static com.velvera.aty.main.HomeListTest.rows;
import static com.velvera.aty.main.HomeListTest.scrollToEnd;
import static com.velvera.aty.main.HomeListTest.shown;
import static com.velvera.aty.main.HomeListTest.waitRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvera.AppCase;
import com.velvera.R;
import com.velvera.aty.user.UserActivity;
import com.velvera.net.business.main.HouseNew;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

public class OldHomeTest extends AppCase {
	/**
	 * Ten titles in list order; the second page appends one more, giving the eleven rows checked
	 * after scrolling.
	 */
	static final String PAGE1 = "里斯本老城公寓|伦敦泰晤士河畔公寓|巴塞罗那海景别墅|柏林新楼盘公寓|波尔图河岸公寓|慕尼黑老城公寓|爱丁堡石砌住宅|巴黎左岸公寓|雅典卫城景观公寓|佛罗伦萨托斯卡纳庄园";

	static <T extends Activity> T open(Class<T> cls, Intent i) {
		// Touch mode is switched on before the activity starts, so its views are created in that
		// mode.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		return start(cls, i);
	}

	/** Picks an entry of the price filter dialog. */
	static void price(Activity a, int item) {
		a.findViewById(R.id.btn_filter).performClick();
		// Positions are those of the dialog's item list: 0 brings back the full first page, 1
		// leaves three rows and 7 matches nothing, as the paging test shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	static String openRow(Activity a, int row) {
		list(a).performItemClick(null, row, row);
		// The detail screen receives the clicked house as a serialized HouseNew under KEY_EXTRA,
		// and its hid is returned.
		return ((HouseNew) next(a, HouseDetailActivity.class).getSerializableExtra("KEY_EXTRA")).getHid();
	}

	@Test
	public void oldHomeListsAdsHotCitiesAndOpensRows() {
		MainActivity a = open(MainActivity.class, intent(MainActivity.class));
		waitRows(a, PAGE1);
		// The click is made only once the banner is shown with a loaded bitmap as its background.
		waitFor(() -> shown(a, R.id.banner_view) && a.findViewById(R.id.banner_view).getBackground() instanceof BitmapDrawable);
		a.findViewById(R.id.banner_view).performClick();
		Intent ad = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " " + server.baseUrl() + "/i/about.html", ad.getAction() + " " + ad.getDataString());
		assertEquals("10", openRow(a, 2));
		ViewGroup hot = (ViewGroup) a.findViewById(R.id.hs_hot_place);
		assertEquals("英国", ((TextView) hot.getChildAt(2)).getText().toString());
		hot.getChildAt(2).performClick();
		// The third hot place sends its area id as an int extra; the -1 default would mean none
		// was set.
		assertEquals(37, next(a, HotActivity.class).getIntExtra("KEY_EXTRA", -1));
		a.findViewById(R.id.btn_user).performClick();
		next(a, UserActivity.class);
	}

	@Test
	public void pagesByPageNumberAndFiltersByPrice() {
		MainActivity a = open(MainActivity.class, intent(MainActivity.class));
		waitRows(a, PAGE1);
		assertEquals(true, shown(a, R.id.more));
		scrollToEnd(list(a));
		waitFor(() -> count(a) == 11);
		assertEquals(PAGE1 + "|阿尔加维海滨别墅", rows(a));
		assertEquals(true, shown(a, R.id.loadFull));
		price(a, 1);
		waitRows(a, "里斯本老城公寓|波尔图河岸公寓|雅典卫城景观公寓");
		price(a, 7);
		waitRows(a, "");
		assertEquals(true, shown(a, R.id.noData));
		price(a, 0);
		waitRows(a, PAGE1);
	}
}
