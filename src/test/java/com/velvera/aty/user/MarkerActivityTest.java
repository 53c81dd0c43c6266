/*
 * Checks the list screen that shows favourites, browsing history or an advisor's own listings,
 * chosen by its int type extra. Visiting and collecting a house on the newer detail screen puts it
 * at the head of both the favourites and the history list. A row click opens the detail screen
 * that suits the row's house, or the login screen when no name and password are stored.
 */
package com.velvera.aty.user;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.velvera.AppCase;
import com.velvera.R;
import com.velvera.aty.main.HouseDetailActivity;
import com.velvera.aty.main.HouseDetailNewAty;
import com.velvera.net.business.main.HouseNew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MarkerActivityTest extends AppCase {
	private static final String PW = "e10adc3949ba59abbe56e057f20f883e";

	private MarkerActivity open(int type) {
		MarkerActivity a = start(MarkerActivity.class, intent(MarkerActivity.class).putExtra("type", type));
		// Waiting for a non-null adapter is how the test knows the list has loaded.
		waitFor(() -> ((ListView) a.findViewById(R.id.list)).getAdapter() != null);
		return a;
	}

	private static List<String> titles(MarkerActivity a) {
		ListView l = (ListView) a.findViewById(R.id.list);
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// Each row is built fresh with a null convertView, so nothing recycled from another
			// row leaks into the title.
			t.add(text(l.getAdapter().getView(i, null, l), R.id.tv_house_des));
		}
		return t;
	}

	private static HouseNew click(MarkerActivity a, int i, Class<?> expected, String key) {
		ListView l = (ListView) a.findViewById(R.id.list);
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
		// A null key skips the intent check for rows that lead elsewhere; otherwise the house is
		// read back from that key.
		return key == null ? null : (HouseNew) next(a, expected).getSerializableExtra(key);
	}

	@Test
	public void favouritesAndHistoryFollowTheDetailScreenAndRowsOpenTheHouse() {
		login("13800000001", PW, "1", "101", "1");
		HouseNew h = new HouseNew();
		h.setHid("4");
		h.setFcount("0");
		HouseDetailNewAty d = start(HouseDetailNewAty.class, intent(HouseDetailNewAty.class).putExtra("HouseNew", h));
		waitFor(() -> "洛杉矶新楼盘公寓".equals(text(d, R.id.tv_house_name)));
		d.findViewById(R.id.img_collect).performClick();
		waitFor(() -> "收藏成功".equals(toast()));

		MarkerActivity fav = open(1);
		assertEquals("我的收藏", text(fav, R.id.tv_title));
		assertEquals(Arrays.asList("洛杉矶新楼盘公寓", "西雅图湖景别墅", "里斯本老城公寓"), titles(fav));
		assertEquals("4", click(fav, 0, HouseDetailNewAty.class, "HouseNew").getHid());
		// Row 2 opens the older detail screen, which takes the house under KEY_EXTRA instead of
		// HouseNew.
		assertEquals("9", click(fav, 2, HouseDetailActivity.class, "KEY_EXTRA").getHid());

		MarkerActivity his = open(2);
		assertEquals("浏览历史", text(his, R.id.tv_title));
		assertEquals(Arrays.asList("洛杉矶新楼盘公寓", "温哥华市中心公寓"), titles(his));
	}

	@Test
	public void ownListingsOfAnAdvisor() {
		login("13900000003", "b8fb110faa8e056fabcdc79ca0266d24", "1", "201", "2");
		MarkerActivity a = open(3);
		assertEquals("我的房源", text(a, R.id.tv_title));
		assertEquals(Arrays.asList("西雅图湖景别墅", "旧金山湾区联排别墅"), titles(a));
		assertEquals(View.VISIBLE, ((ListView) a.findViewById(R.id.list)).getAdapter().getView(0, null, null).findViewById(R.id.tv_look).getVisibility());
	}

	@Test
	public void aRowOpensLoginWithoutAStoredNameAndPassword() {
		login(null, null, "1", "101", "1");
		MarkerActivity a = open(1);
		click(a, 0, null, null);
		next(a, LoginAty.class);
	}
}
