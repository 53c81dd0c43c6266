/*
 * Tests HouseDetailNewAty, the new house detail: its fields, state labels, deposit row, image
 * carousel and dots, the map, school, history, settings and description screens, the level-gated
 * upgrade dialog, the favourite toggle, sharing and calling. open fetches the same houselist.asp
 * page the home list reads, parses it with MainPlaceParser and starts the screen with that
 * HouseNew, so the house carries the fields the list would pass on. level logs in the second
 * account at a chosen level, and favourites, sharing and calling reuse HouseDetailTest's helpers.
 */
package com.velvera.aty.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.velvera.AppCase;
import com.velvera.R;
import com.velvera.aty.user.AccountUpdateAty;
import com.velvera.net.business.main.HouseNew;
import com.velvera.parser.MainPlaceParser;
import com.velvera.util.Constants;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class HouseDetailNewTest extends AppCase {

	/** Opens the house from its houselist.asp row, parsed as the home list does, once housedisplay.asp answered. */
	private HouseDetailNewAty open(int hid) throws Exception {
		// The \A delimiter matches only the start of input, so next() returns the whole reply as
		// one string.
		String json = new Scanner(new URL(Constants.URL_HOUSELIST + "?type=0&lasthid=0").openStream(), "UTF-8").useDelimiter("\\A").next();
		// hid n is taken from index n - 1, so open(3) uses data.get(2).
		HouseNew h = new MainPlaceParser(new JSONObject(json)).parser().data.get(hid - 1);
		HouseDetailNewAty a = start(HouseDetailNewAty.class, intent(HouseDetailNewAty.class).putExtra("HouseNew", h));
		// The label 状态： alone is three characters, so a longer text means the detail reply has
		// filled in the state.
		waitFor(() -> text(a, R.id.tv_house_state).length() > 3);
		return a;
	}

	private static Intent row(HouseDetailNewAty a, int id, Class<?> cls) {
		a.findViewById(id).performClick();
		return next(a, cls);
	}

	private static void level(String levelid) {
		login("13800000002", "9bd034b8d3a5d79953f80c4ba72ec747", levelid, "102", "1");
	}

	private static int dot(HouseDetailNewAty a, int i) {
		// Returns the resource id behind the i-th indicator dot, for comparing with
		// indicator_select and indicator_nomal.
		return shadowOf(((ImageView) ((ViewGroup) a.findViewById(R.id.ll_indicator)).getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aMissingHouseShowsTheServerMessage() {
		HouseNew h = new HouseNew();
		h.setHid("99");
		HouseDetailNewAty a = start(HouseDetailNewAty.class, intent(HouseDetailNewAty.class).putExtra("HouseNew", h));
		waitFor(() -> toast() != null);
		// Hid 99 has no house, and the server's message is toasted.
		assertEquals("房源不存在", toast());
	}

	@Test
	public void aCarouselThatArrivesAfterTheScreenClosedStops() {
		HouseNew h = new HouseNew();
		h.setHid("3");
		HouseDetailNewAty a = closedBeforeTheReply(Robolectric.buildActivity(HouseDetailNewAty.class, intent(HouseDetailNewAty.class).putExtra("HouseNew", h)));
		waitFor(() -> text(a, R.id.tv_house_state).length() > 3);
		// The reply comes after the screen closed; the carousel is still filled but must stop
		// paging.
		assertPagingStopped((ViewPager) a.findViewById(R.id.my_viewpager));
	}

	@Test
	public void showsTheNewHouse() throws Exception {
		level("200");
		HouseDetailNewAty a = open(3);
		assertEquals("旧金山湾区联排别墅", text(a, R.id.tv_house_name));
		assertEquals("总价：$180万", text(a, R.id.tv_house_price));
		assertEquals("类型：联排别墅", text(a, R.id.tv_house_type));
		assertEquals("编号：SFO-003", text(a, R.id.tv_house_no));
		assertEquals("城市：旧金山湾区", text(a, R.id.tv_house_city));
		assertEquals("硅谷通勤便利的三卧联排。", text(a, R.id.tv_house_summary));
		assertEquals("定金：￥3000元", text(a, R.id.tv_house_bargain));
		// Two images give two dots and two thumbnails in ll_imgs.
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.ll_indicator)).getChildCount());
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.ll_imgs)).getChildCount());
		ViewPager pager = (ViewPager) a.findViewById(R.id.my_viewpager);
		// The carousel's first page counts as loaded once its ImageView has a drawable.
		waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
	}

	@Test
	public void mapShowsTheHouseWithItsInfoWindow() throws Exception {
		PointsMapAty m = start(PointsMapAty.class, row(open(1), R.id.rl_detail_add, PointsMapAty.class));
		assertEquals("1200 Lake Washington Blvd", text(m, R.id.tv_map_address));
		ViewGroup map = (ViewGroup) m.findViewById(R.id.mapView);
		// The marker is the tag of the map's first child; the info window is its last child,
		// tagged with the same marker.
		Marker marker = (Marker) map.getChildAt(0).getTag();
		assertEquals("西雅图湖景别墅", marker.getTitle());
		assertEquals("$320万元", marker.getSnippet());
		assertEquals(47.6205, marker.getPosition().latitude, 1e-9);
		ViewGroup window = (ViewGroup) map.getChildAt(map.getChildCount() - 1);
		assertEquals(marker, window.getTag());
		assertEquals("西雅图湖景别墅", ((TextView) window.getChildAt(0)).getText().toString());
	}

	@Test
	public void schoolAndLastDealForVipAndGold() throws Exception {
		// Levels 200 and 100 both reach the school and history screens; each screen hides the
		// other's section.
		for (String l : new String[] { "200", "100" }) {
			level(l);
			HouseDetailNewAty a = open(1);
			HouseSchollAty s = start(HouseSchollAty.class, row(a, R.id.rl_detail_school, HouseSchollAty.class));
			assertEquals("学区信息", text(s, R.id.tv_title));
			assertEquals("名称：Lakeside Elementary", text(s, R.id.tv_school_elementaryschool));
			assertEquals("距离：1.5", text(s, R.id.tv_school_middleschooldistance));
			assertEquals("名称：Garfield High", text(s, R.id.tv_scholl_highschool));
			assertEquals(View.GONE, s.findViewById(R.id.ll_history).getVisibility());
			HouseSchollAty h = start(HouseSchollAty.class, row(a, R.id.rl_detail_history, HouseSchollAty.class));
			assertEquals("历史成交", text(h, R.id.tv_title));
			assertEquals("时间：2012-06-18", text(h, R.id.tv_lastdealtime));
			assertEquals("金额：280", text(h, R.id.tv_lastdealtotal));
			assertEquals(View.GONE, h.findViewById(R.id.ll_school).getVisibility());
		}
	}

	@Test
	public void otherLevelsGetTheUpgradeDialog() throws Exception {
		level("1");
		HouseDetailNewAty a = open(1);
		for (int id : new int[] { R.id.rl_detail_school, R.id.rl_detail_history }) {
			a.findViewById(id).performClick();
			// Here the upgrade sits behind the negative button, which leads to AccountUpdateAty
			// for both rows.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			next(a, AccountUpdateAty.class);
		}
	}

	@Test
	public void settingShowsEveryField() throws Exception {
		HouseSettingAty s = start(HouseSettingAty.class, row(open(2), R.id.rl_detail_setting, HouseSettingAty.class));
		StringBuilder b = new StringBuilder();
		for (int id : new int[] { R.id.tv_setting_tax, R.id.tv_setting_bathrooms, R.id.tv_setting_buildtime, R.id.tv_setting_floor,
				R.id.tv_setting_floor_all, R.id.tv_setting_room, R.id.tv_setting_measure, R.id.tv_setting_measurenei,
				R.id.tv_setting_measureunit, R.id.tv_setting_taxsever, R.id.tv_setting_market, R.id.tv_setting_saletime, R.id.tv_setting_othersettng }) {
			b.append(text(s, id)).append('|');
		}
		// The fields are joined in the order of the id array, each followed by '|'; 面积单位 is empty
		// for hid 2.
		assertEquals("房产税：2100|洗漱间数：2|建筑年代：2012|当前层数：18|楼层总数：32|卧室总数：2|占地面积：95|套内面积：88|面积单位：|"
				+ "物业费：450|上市时间：2015-04-12|起售时间：2015-04-12|配套设施：储藏室|", b.toString());
	}

	@Test
	public void descriptionShowsTheDetailText() throws Exception {
		HouseDetailMoreAty m = start(HouseDetailMoreAty.class, row(open(2), R.id.rl_detail_wuye, HouseDetailMoreAty.class));
		assertEquals("房产描述", text(m, R.id.tv_title));
		assertEquals("市中心高层两卧公寓，俯瞰海港。", text(m, R.id.tv_house_detail).trim());
	}

	@Test
	public void favouriteFollowsTheReply() throws Exception {
		login("13800000001", "e14fcd72fc01736928c70c08a0328de5", "1", "101", "1");
		HouseDetailNewAty a = open(2);
		assertEquals(R.drawable.mark, shadowOf(((ImageView) a.findViewById(R.id.img_collect)).getDrawable()).getCreatedFromResId());
		// Adding hid 2 puts it first, giving [2, 1, 9]; removing it leaves [1, 9].
		assertEquals(R.drawable.mark_selected, HouseDetailTest.toggle(a));
		assertEquals("收藏成功", toast());
		assertEquals("[2, 1, 9]", HouseDetailTest.favourites().toString());
		assertEquals(R.drawable.mark, HouseDetailTest.toggle(a));
		assertEquals("取消收藏成功", toast());
		assertEquals("[1, 9]", HouseDetailTest.favourites().toString());
	}

	@Test
	public void sharesToFriendsAndMoments() throws Exception {
		HouseDetailNewAty a = open(4);
		// Items 0 and 1 of the share dialog send to scenes 0 and 1.
		HouseDetailTest.share(a, 0, "4", "洛杉矶新楼盘公寓");
		HouseDetailTest.share(a, 1, "4", "洛杉矶新楼盘公寓");
	}

	@Test
	public void callsTheHotline() throws Exception {
		HouseDetailTest.contact(open(4), R.id.btn_contact_us, "4008201234");
	}

	@Test
	public void stateLabels() throws Exception {
		// Hids 1, 3 and 8 show the three state labels.
		assertEquals("状态：销售中", text(open(1), R.id.tv_house_state));
		assertEquals("状态：已签约", text(open(3), R.id.tv_house_state));
		assertEquals("状态：已售出", text(open(8), R.id.tv_house_state));
	}

	@Test
	public void depositRowOnlyWhenTheHouseTakesOne() throws Exception {
		HouseDetailNewAty a = open(5);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_pay_bargain).getVisibility());
		// Hid 5 takes a 20000 deposit and shows the pay button; hid 6 takes none, so the button is
		// gone and the text reads 不支持.
		assertEquals("定金：￥20000元", text(a, R.id.tv_house_bargain));
		a = open(6);
		assertEquals(View.GONE, a.findViewById(R.id.tv_pay_bargain).getVisibility());
		assertEquals("定金：不支持", text(a, R.id.tv_house_bargain));
	}

	@Test
	public void carouselDotsFollowThePage() throws Exception {
		HouseDetailNewAty a = open(1);
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.ll_indicator)).getChildCount());
		// Each row is one dot state: the carousel starts on the first image, moves after 2000 ms,
		// then every 3000 ms, and wraps from the third image back to the first.
		int[][] expected = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 }, { 1, 0, 0 } };
		for (int[] dots : expected) {
			for (int i = 0; i < 3; i++) {
				assertEquals(dots[i] == 1 ? R.drawable.indicator_select : R.drawable.indicator_nomal, dot(a, i));
			}
			// dots == expected[0] compares array identity, so only the first row waits 2000 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(dots == expected[0] ? 2000 : 3000));
		}
	}
}
