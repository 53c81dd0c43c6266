/*
 * Checks the investment list: its rows, deal times and hidden look label. It also checks how a row
 * click chooses between the two detail screens, and the failure toast when the server is down.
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

import org.junit.Test;

public class MyInvestmentTest extends AppCase {

	@Test
	public void listsEveryGroupsDealsWithTimesAndRowsOpenTheirHouse() {
		login("13800000002", "9bd034b8d3a5d79953f80c4ba72ec747", "200", "102", "1");
		MyInvestment a = start(MyInvestment.class, intent(MyInvestment.class));
		ListView list = (ListView) a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("我的投资", text(a, R.id.tv_title));
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("伦敦泰晤士河畔公寓", text(row, R.id.tv_house_des));
		assertEquals("成交时间：2015-01-20", text(row, R.id.tv_house_investtime));
		// Unlike an advisor's own listings in MarkerActivityTest, investment rows hide the tv_look
		// label.
		assertEquals(View.GONE, row.findViewById(R.id.tv_look).getVisibility());
		assertEquals("成交时间：2014-08-12", text(list.getAdapter().getView(2, null, list), R.id.tv_house_investtime));
		list.performItemClick(row, 0, 0);
		assertEquals("10", ((HouseNew) next(a, HouseDetailActivity.class).getSerializableExtra("KEY_EXTRA")).getHid());
		// The same row view is passed for both clicks, so the position alone decides the house,
		// the detail screen and the extra key.
		list.performItemClick(row, 1, 1);
		assertEquals("2", ((HouseNew) next(a, HouseDetailNewAty.class).getSerializableExtra("HouseNew")).getHid());
	}

	@Test
	public void withoutTheServerItShowsTheLoadFailureToast() {
		login("13800000001", "e14fcd72fc01736928c70c08a0328de5", "1", "101", "1");
		server.stop();
		MyInvestment a = start(MyInvestment.class, intent(MyInvestment.class));
		waitFor(() -> "加载失败，请检查网络".equals(toast()));
		// The failed load leaves the list without an adapter.
		assertEquals(null, ((ListView) a.findViewById(R.id.list)).getAdapter());
	}
}
