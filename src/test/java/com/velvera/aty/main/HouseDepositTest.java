/*
 * Tests paying a deposit from HouseDetailNewAty: a logged-in user is sent to RechWebAty with a
 * gateway URL that opens an unpaid order, a refused request shows the server's message, and failed
 * or empty replies close the progress dialog. open starts the detail for a HouseNew holding only a
 * hid and waits until the deposit text is filled in, so every click happens after the detail
 * reply.
 */
package com.velvera.aty.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.velvera.AppCase;
import com.velvera.R;
import com.velvera.aty.user.AccountUpdateAtyTest;
import com.velvera.net.business.main.HouseNew;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HouseDepositTest extends AppCase {

	private HouseDetailNewAty open(String hid) {
		HouseNew h = new HouseNew();
		h.setHid(hid);
		HouseDetailNewAty a = start(HouseDetailNewAty.class, intent(HouseDetailNewAty.class).putExtra("HouseNew", h));
		waitFor(() -> text(a, R.id.tv_house_bargain).length() > 0);
		return a;
	}

	@Test
	public void depositOpensUnpaidPayPageInRechWebAty() throws Exception {
		login("13800000001", "e14fcd72fc01736928c70c08a0328de5", "1", "101", "1");
		HouseDetailNewAty a = open("3");
		assertEquals("定金：￥3000元", text(a, R.id.tv_house_bargain));
		a.findViewById(R.id.tv_pay_bargain).performClick();
		// A one-element array lets the lambda store the intent it finds.
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(RechWebAty.class.getName(), i[0].getComponent().getClassName());
		RechWebAty w = start(RechWebAty.class, i[0]);
		String url = shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(i[0].getStringExtra("RECHURL"), url);
		// The URL passed as RECHURL must be the one the web view loads, pointing at the server's
		// gateway with a query that carries the request token.
		assertTrue(url, url.startsWith(server.gatewayUrl() + "?") && url.contains("<request_token>RT1-VT"));
		// Fetching the page shows what the gateway made of the order: a deposit of 3000 still
		// unpaid.
		String page = AccountUpdateAtyTest.fetch(url);
		assertTrue(page, page.contains("商品：付定金") && page.contains("金额：￥3000<") && page.contains("待支付 (unpaid)"));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void refusedDepositShowsServerMessage() {
		// No login in this test, so the server refuses the charge, its message is toasted and no
		// screen starts.
		HouseDetailNewAty a = open("1");
		a.findViewById(R.id.tv_pay_bargain).performClick();
		waitFor(() -> toast() != null);
		assertEquals("用户不存在，请重新登录", toast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aFailedOrEmptyPaymentReplyClosesTheDialog() {
		HouseDetailNewAty a = open("3");
		// An empty charge.asp reply gives the retry toast; then a stopped server gives the
		// load-failure toast. The dialog must close both times.
		server.failWith("charge.asp", null);
		a.findViewById(R.id.tv_pay_bargain).performClick();
		waitFor(() -> "请重新请求数据".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		server.stop();
		a.findViewById(R.id.tv_pay_bargain).performClick();
		waitFor(() -> a.getString(R.string.toast_load_fail).equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
