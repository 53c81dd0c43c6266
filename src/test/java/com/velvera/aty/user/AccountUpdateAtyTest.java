/*
 * Checks the membership upgrade screen. Each upgrade button asks the server for a charge and opens
 * a payment gateway page in the browser, and failures end in a toast with the progress dialog
 * closed. fetch reads the gateway and user-info pages directly, so the test can check the unpaid
 * order and that neither the stored level nor the server-side grade changed.
 */
package com.velvera.aty.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.velvera.AppCase;
import com.velvera.R;
import com.velvera.util.Constants;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountUpdateAtyTest extends AppCase {

	/** Fetches a page as a browser would, with the < > of req_data percent-encoded. */
	public static String fetch(String url) throws Exception {
		// Only < and > are encoded, so every other character in the URL is sent as it stands.
		HttpURLConnection c = (HttpURLConnection) new URL(url.replace("<", "%3C").replace(">", "%3E")).openConnection();
		// Codes of 400 and up give their body through the error stream, so refusal pages can still
		// be read.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		// The \A delimiter matches only at the start of input, so next() returns the whole body as
		// one token.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void vipAndGoldOpenUnpaidPayPagesAndLevelStays() throws Exception {
		login("13800000001", "e14fcd72fc01736928c70c08a0328de5", "1", "101", "1");
		AccountUpdateAty a = start(AccountUpdateAty.class, intent(AccountUpdateAty.class));
		pay(a, R.id.tv_pay_vip, "用户升级为VIP用户", "8880.00");
		pay(a, R.id.tv_pay_gold, "用户升级为金卡用户", "880.00");
		// Only the pay pages are opened and nothing is paid, so the stored level and the server's
		// grade stay at the starting level.
		assertEquals("1", a.getSharedPreferences(Constants.LOGIN_SP, Context.MODE_PRIVATE).getString(Constants.LOGIN_LEVELID, null));
		assertTrue(fetch(Constants.URL_SHOWUSERINFO + "?userid=101").contains("\"usergrade\":\"普通会员\""));
	}

	private void pay(AccountUpdateAty a, int button, String subject, String fee) throws Exception {
		a.findViewById(button).performClick();
		// A one-element array lets the lambda below store the intent it found, which a local
		// variable could not.
		Intent[] view = new Intent[1];
		waitFor(() -> (view[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		String url = view[0].getDataString(), page = fetch(url);
		assertTrue(url, url.startsWith(server.gatewayUrl() + "?") && url.contains("service=alipay.wap.auth.authAndExecute"));
		assertTrue(page, page.contains("商品：" + subject) && page.contains("金额：￥" + fee + "<") && page.contains("待支付 (unpaid)"));
		// Each purchase must close its progress dialog before the next button is pressed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anEmptyChargeReplyOrNoServerClosesTheDialogWithAMessage() {
		login("13800000001", "e14fcd72fc01736928c70c08a0328de5", "1", "101", "1");
		AccountUpdateAty a = start(AccountUpdateAty.class, intent(AccountUpdateAty.class));
		server.failWith("charge.asp", null);
		a.findViewById(R.id.tv_pay_vip).performClick();
		waitFor(() -> "请重新请求数据".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// With the server stopped, the second button meets a connection failure, which gives a
		// different toast than an empty reply.
		server.stop();
		a.findViewById(R.id.tv_pay_gold).performClick();
		waitFor(() -> "加载失败，请检查网络".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void refusedChargeShowsServerMessage() {
		login("13800000002", "9bd034b8d3a5d79953f80c4ba72ec747", "200", "102", "1");
		AccountUpdateAty a = start(AccountUpdateAty.class, intent(AccountUpdateAty.class));
		a.findViewById(R.id.tv_pay_vip).performClick();
		waitFor(() -> toast() != null);
		assertEquals("您已是该等级会员", toast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
