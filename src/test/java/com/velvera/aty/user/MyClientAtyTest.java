/*
 * Checks the client list shown to an advisor (type 3) and to a broker (type 4). Each row's text
 * fields are compared in one assertion, and the test waits for its photo.
 */
package com.velvera.aty.user;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velvera.AppCase;
import com.velvera.R;

import org.junit.Test;

public class MyClientAtyTest extends AppCase {

	private static ListAdapter clients(int type) {
		MyClientAty a = start(MyClientAty.class, intent(MyClientAty.class).putExtra("type", type));
		ListView l = (ListView) a.findViewById(R.id.list);
		// The adapter appears once the client list is loaded, so the title and rows are read after
		// it.
		waitFor(() -> l.getAdapter() != null);
		assertEquals("我的客户", text(a, R.id.tv_title));
		return l.getAdapter();
	}

	/**
	 * Joining the four expected and the four shown texts gives one comparison whose failure shows
	 * every field at once.
	 */
	private static void assertRow(ListAdapter c, int i, String name, String grade, String mobile, String email) {
		View row = c.getView(i, null, null);
		assertEquals(name + grade + mobile + email, text(row, R.id.tv_name_advisor) + text(row, R.id.tv_grade)
				+ text(row, R.id.tv_mobile) + text(row, R.id.tv_email_advisor));
		ImageView photo = (ImageView) row.findViewById(R.id.img_photo_advisor);
		// The row's photo is loaded later, so the wait ends only once a 32-pixel-wide bitmap is
		// set.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 32);
	}

	@Test
	public void anAdvisorSeesItsVerifiedClients() {
		login("13900000003", "b8fb110faa8e056fabcdc79ca0266d24", "1", "201", "2");
		ListAdapter c = clients(3);
		assertEquals(1, c.getCount());
		assertRow(c, 0, "张明", "普通会员", "13800000001", "zhang@mail.example");
	}

	@Test
	public void aBrokerSeesItsClients() {
		login("13700000005", "8c159425cadc5798e5dd7b858a30dd25", "1", "301", "3");
		ListAdapter c = clients(4);
		assertEquals(2, c.getCount());
		assertRow(c, 1, "李华", "VIP会员", "13800000002", "li@mail.example");
	}
}
