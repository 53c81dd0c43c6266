/*
 * Tests HotActivity, opened for a city id passed as KEY_EXTRA: its title and rows follow the city,
 * the hot-place strip and the city dialog switch cities, and the list pages and refreshes. The
 * list helpers come from HomeListTest and OldHomeTest.
 */
package com.velvera.aty.main;

import static com.velvera.aty.main.HomeListTest.list;
import static com.velvera.aty.main.HomeListTest.pull;
import static com.velvera.aty.main.HomeListTest.scrollToEnd;
import static com.velvera.aty.main.HomeListTest.shown;
import static com.velvera.aty.main.HomeListTest.waitRows;
import static com.velvera.aty.main.OldHomeTest.PAGE1;
import static com.velvera.aty.main.OldHomeTest.open;
import static com.velvera.aty.main.OldHomeTest.openRow;
import static com.velvera.aty.main.OldHomeTest.price;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.velvera.AppCase;
import com.velvera.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HotPlacesTest extends AppCase {

	static HotActivity hot(int city) {
		return open(HotActivity.class, intent(HotActivity.class).putExtra("KEY_EXTRA", city));
	}

	@Test
	public void hotPlacesFollowTheCityAndOpenRows() {
		// City 37 shows the title 英国 with two houses.
		HotActivity a = hot(37);
		assertEquals("英国", text(a, R.id.tv_title));
		waitRows(a, "伦敦泰晤士河畔公寓|爱丁堡石砌住宅");
		// Row 2 opens the house with hid 15.
		assertEquals("15", openRow(a, 2));
		((ViewGroup) a.findViewById(R.id.hs_hot_place)).getChildAt(0).performClick();
		assertEquals("葡萄牙", text(a, R.id.tv_title));
		waitRows(a, "里斯本老城公寓|波尔图河岸公寓|阿尔加维海滨别墅");
		// Price option 1 drops the houses above its limit.
		price(a, 1);
		waitRows(a, "里斯本老城公寓|波尔图河岸公寓");
		a.findViewById(R.id.btn_user).performClick();
		// Here btn_user closes the screen rather than opening a user page.
		assertEquals(true, a.isFinishing());
	}

	@Test
	public void theCityDialogReloadsAndTheListPagesAndRefreshes() {
		HotActivity a = hot(37);
		waitRows(a, "伦敦泰晤士河畔公寓|爱丁堡石砌住宅");
		a.findViewById(R.id.tv_title).performClick();
		// Item 0 of the city dialog switches to 首页 and the PAGE1 rows; scrolling to the end adds
		// one row and shows loadFull, and a pull returns to PAGE1 with more shown.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("首页", text(a, R.id.tv_title));
		waitRows(a, PAGE1);
		scrollToEnd(list(a));
		waitRows(a, PAGE1 + "|阿尔加维海滨别墅");
		assertEquals(true, shown(a, R.id.loadFull));
		pull(list(a));
		waitRows(a, PAGE1);
		assertEquals(true, shown(a, R.id.more));
	}
}
