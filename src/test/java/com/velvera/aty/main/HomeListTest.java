/*
 * Drives the home screen MainAty's house list: first page, paging at the end, pull to refresh,
 * title search, the area, type and price filter popups, login-gated types, the banner carousel and
 * a failed load. The static helpers read row titles and fake gestures, and HomeMapTest and
 * HotPlacesTest reuse them. Every test except the closed-screen one starts from home(), which
 * waits for the ten-row first page, so later counts are measured from that page.
 */
package com.velvera.aty.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.velvera.AppCase;
import com.velvera.R;
import com.velvera.aty.user.AccountUpdateAty;
import com.velvera.aty.user.LoginAty;
import com.velvera.aty.user.RegisterAty;
import com.velvera.aty.user.UserAty;
import com.velvera.net.business.main.HouseNew;
import com.velvera.view.AutoListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

public class HomeListTest extends AppCase {
	/**
	 * Password value passed to login for the first account; HomeMapTest reuses it.
	 */
	static final String PW = "e10adc3949ba59abbe56e057f20f883e";

	static AutoListView list(Activity a) {
		return (AutoListView) a.findViewById(R.id.list);
	}

	/** Titles of the rows on screen, joined by "|". */
	static String rows(Activity a) {
		ListView l = list(a);
		StringBuilder s = new StringBuilder();
		// Starts at 1 and stops before the last position, skipping what this helper treats as the
		// list's header and footer; an adapter count of 12 yields rows 1 to 10. A null adapter
		// yields an empty string.
		for (int i = 1; l.getAdapter() != null && i < l.getAdapter().getCount() - 1; i++) {
			s.append(i > 1 ? "|" : "").append(text(l.getAdapter().getView(i, null, l), R.id.tv_house_des));
		}
		return s.toString();
	}

	static int count(Activity a) {
		// An empty string would still split into one element, so it is counted as 0 rather than 1.
		return rows(a).isEmpty() ? 0 : rows(a).split("\\|").length;
	}

	static void waitRows(Activity a, String rows) {
		waitFor(() -> rows.equals(rows(a)));
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The list stops scrolling at its end, as after a fling to the bottom. */
	static void scrollToEnd(AutoListView l) {
		// Reports the last visible item as the last of getCount() items, then goes idle; the pair
		// is what marks the end of the list.
		l.onScroll(l, 0, l.getCount(), l.getCount());
		l.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static void pull(AutoListView l) {
		// A down, a move 3000 pixels lower and an up at that point, at event times 0, 10 and 20
		// ms, form a long downward drag that the tests expect to start a refresh.
		l.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		l.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 3000, 0));
		l.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 3000, 0));
	}

	ActivityController<MainAty> ctl;

	MainAty home() {
		// Touch mode is set before the activity is built, so the activity starts in it.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		// The controller is kept so tests can pause and resume the same activity after logging in.
		ctl = Robolectric.buildActivity(MainAty.class).setup();
		MainAty a = ctl.get();
		waitFor(() -> count(a) == 10);
		return a;
	}

	static void pick(MainAty a, int tab, int position) {
		a.findViewById(tab).performClick();
		// The tab click opens a popup whose content view is read as the ListView of options;
		// position is passed as both position and id.
		ListView l = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		l.performItemClick(null, position, position);
	}

	static HouseNew open(Activity a, int row, Class<?> screen) {
		list(a).performItemClick(null, row, row);
		// next returns the intent started for screen; the house rides under KEY_EXTRA for
		// HouseDetailActivity and under HouseNew for the other screens.
		return (HouseNew) next(a, screen).getSerializableExtra(screen == HouseDetailActivity.class ? "KEY_EXTRA" : "HouseNew");
	}

	@Test
	public void homeListPagesRefreshesAndOpensRows() {
		MainAty a = home();
		assertEquals("西雅图湖景别墅", rows(a).split("\\|")[0]);
		assertEquals(true, shown(a, R.id.more));
		scrollToEnd(list(a));
		// The second page adds nine rows, 10 + 9 = 19, and then loadFull is shown instead of more.
		waitFor(() -> count(a) == 19);
		assertEquals("阿尔加维海滨别墅", rows(a).split("\\|")[18]);
		assertEquals(true, shown(a, R.id.loadFull));
		pull(list(a));
		// Refreshing drops the second page and leaves the first ten rows.
		waitFor(() -> count(a) == 10);
		assertEquals(false, shown(a, R.id.refreshing));
		// Without a login, opening a row starts RegisterAty and the user button starts LoginAty.
		open(a, 1, RegisterAty.class);
		a.findViewById(R.id.btn_user).performClick();
		next(a, LoginAty.class);

		login("13800000001", PW, "1", "101", "1");
		// Pausing and resuming lets the same activity see the new login before rows are opened
		// again.
		ctl.pause().resume();
		// Row 1 opens the new detail screen and row 9 the old one; the hid passed on matches the
		// row number in both.
		assertEquals("1", open(a, 1, HouseDetailNewAty.class).getHid());
		assertEquals("9", open(a, 9, HouseDetailActivity.class).getHid());
		a.findViewById(R.id.btn_user).performClick();
		next(a, UserAty.class);
	}

	@Test
	public void backFromTheMapShowsTheFirstPage() {
		MainAty a = home();
		String first = rows(a);
		scrollToEnd(list(a));
		waitFor(() -> count(a) == 19);
		a.findViewById(R.id.img_type).performClick();
		// The map adds one marker view per loaded house, 19 after the second page.
		waitFor(() -> HomeMapTest.map(a).getChildCount() == 19);
		a.findViewById(R.id.img_type).performClick();
		// Leaving the map shows only the first page again, with the same titles as before paging.
		waitRows(a, first);
	}

	@Test
	public void enterSearchesByTitle() {
		MainAty a = home();
		scrollToEnd(list(a));
		waitFor(() -> count(a) == 19);
		EditText title = (EditText) a.findViewById(R.id.tv_title);
		title.setText("公寓");
		title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// A one-word search returns these nine rows and shows loadFull; two words separated by a
		// space match nothing and empty the list.
		waitRows(a, "温哥华市中心公寓|洛杉矶新楼盘公寓|里斯本老城公寓|伦敦泰晤士河畔公寓|柏林新楼盘公寓|波尔图河岸公寓|慕尼黑老城公寓|巴黎左岸公寓|雅典卫城景观公寓");
		assertEquals(true, shown(a, R.id.loadFull));
		title.setText("温哥华 公寓");
		title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitRows(a, "");
	}

	@Test
	public void filtersRelabelTheirTabAndReload() {
		MainAty a = home();
		pick(a, R.id.tv_area, 1);
		// Each pick reloads the list and relabels its tab with the option's text, as the assertion
		// on the area and price tabs shows.
		waitRows(a, "西雅图湖景别墅|里斯本老城公寓|波尔图河岸公寓|阿尔加维海滨别墅");
		pick(a, R.id.tv_price, 1);
		waitRows(a, "里斯本老城公寓|波尔图河岸公寓");
		assertEquals("西雅图|50万以下", text(a, R.id.tv_area) + "|" + text(a, R.id.tv_price));
		// Position 0 resets the area tab to its label 区域 while the price filter stays, so only
		// houses under the price limit remain.
		pick(a, R.id.tv_area, 0);
		waitRows(a, "奥兰多度假土地|里斯本老城公寓|波尔图河岸公寓|雅典卫城景观公寓");
		// Type 1 combined with the price filter matches no house.
		pick(a, R.id.tv_type, 1);
		waitRows(a, "");
		// Resetting price leaves only the type filter, whose tab now reads 别墅.
		pick(a, R.id.tv_price, 0);
		waitRows(a, "西雅图湖景别墅|巴塞罗那海景别墅|爱丁堡石砌住宅|佛罗伦萨托斯卡纳庄园|阿尔加维海滨别墅");
		assertEquals("区域|别墅|价格", text(a, R.id.tv_area) + "|" + text(a, R.id.tv_type) + "|" + text(a, R.id.tv_price));
		assertEquals(true, shown(a, R.id.loadFull));
	}

	@Test
	public void typesNineToElevenNeedALoginAndLevel200() {
		MainAty a = home();
		// Type 9 without a login sends the user to RegisterAty and loads nothing.
		pick(a, R.id.tv_type, 9);
		next(a, RegisterAty.class);

		login("13800000001", PW, "1", "101", "1");
		ctl.pause().resume();
		// At level 1, type 10 brings a dialog whose positive button opens AccountUpdateAty; the
		// tab stays 类型 and a refresh still loads ten rows, so the filter is not applied.
		pick(a, R.id.tv_type, 10);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is idled so work posted by the click runs before next looks for the
		// started screen.
		shadowOf(Looper.getMainLooper()).idle();
		next(a, AccountUpdateAty.class);
		pull(list(a));
		waitFor(() -> !shown(a, R.id.refreshing));
		assertEquals("类型", text(a, R.id.tv_type));
		assertEquals(10, count(a));

		// An account at level 200 may pick type 11, which loads its one house and relabels the
		// tab.
		login("13800000002", "9bd034b8d3a5d79953f80c4ba72ec747", "200", "102", "1");
		ctl.pause().resume();
		pick(a, R.id.tv_type, 11);
		waitRows(a, "迈阿密海滨开发项目");
		assertEquals("开发项目", text(a, R.id.tv_type));
	}

	@Test
	public void bannersPageWithTheirDots() {
		MainAty a = home();
		ViewGroup dots = (ViewGroup) a.findViewById(R.id.ll_indicator);
		// Two banners give two indicator dots, the first selected.
		waitFor(() -> shown(a, R.id.rl_main_flow_view) && dots.getChildCount() == 2);
		assertEquals(R.drawable.indicator_select, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		// After 2000 ms of idle time the carousel moves to the second banner and the selected dot
		// moves with it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(R.drawable.indicator_nomal, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.indicator_select, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void bannersThatArriveAfterTheScreenClosedStopPaging() {
		// The activity is closed before the banner reply arrives; the banners are still shown, but
		// their paging must not keep running.
		MainAty a = closedBeforeTheReply(Robolectric.buildActivity(MainAty.class));
		waitFor(() -> shown(a, R.id.rl_main_flow_view));
		assertPagingStopped((ViewPager) a.findViewById(R.id.my_viewpager));
	}

	@Test
	public void aFailedLoadToasts() {
		MainAty a = home();
		// With the server stopped, the refresh fails, the load-failure toast appears and the ten
		// loaded rows stay.
		server.stop();
		pull(list(a));
		waitFor(() -> a.getString(R.string.toast_load_fail).equals(toast()));
		assertEquals(10, count(a));
	}
}
