/*
 * Drives the advisor's list of clients awaiting verification under Robolectric: each test is
 * logged in as an advisor, opens MyVerifiedClientAty with type 3, waits for its list adapter, then
 * taps a row's accept, reject or call control. It then checks the list and, through MyClientAty,
 * the client list. open and decide are the shared path. decide checks the one expected pending row
 * before acting and reopens both screens afterwards, so its last assertions rest on what a fresh
 * screen loads rather than on the adapter the tap changed.
 */
package com.velvera.aty.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velvera.AppCase;
import com.velvera.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyVerifiedClientAtyTest extends AppCase {

	/**
	 * Runs before each test, so every test starts as account 201 of type 2; a test may log in
	 * again, as the two-accepts test does with account 202.
	 */
	@Before
	public void advisor() {
		login("13900000003", "b8fb110faa8e056fabcdc79ca0266d24", "1", "201", "2");
	}

	/**
	 * waitFor polls until the ListView has an adapter. The returned adapter is the one the
	 * activity keeps, so later getCount calls see the rows it removes.
	 */
	private static ListAdapter open(Class<? extends Activity> cls) {
		Activity a = start(cls, intent(cls).putExtra("type", 3));
		ListView l = (ListView) a.findViewById(R.id.list);
		waitFor(() -> l.getAdapter() != null);
		return l.getAdapter();
	}

	/**
	 * Example: accepting ends with 0 pending rows and 2 clients, while rejecting ends with 0
	 * pending rows and 1 client, so only the accept adds a client.
	 */
	private static void decide(int button, int clientsAfter) {
		ListAdapter c = open(MyVerifiedClientAty.class);
		assertEquals(1, c.getCount());
		assertEquals("13800000004", text(c.getView(0, null, null), R.id.tv_mobile_verfied));
		c.getView(0, null, null).findViewById(button).performClick();
		waitFor(() -> c.getCount() == 0);
		// Reopening the screen shows that the removal was kept, not only dropped from this
		// adapter.
		assertEquals(0, open(MyVerifiedClientAty.class).getCount());
		assertEquals(clientsAfter, open(MyClientAty.class).getCount());
	}

	@Test
	public void acceptingRemovesTheRowAndMakesAClient() {
		decide(R.id.tv_ok_verfied, 2);
	}

	@Test
	public void rejectingRemovesTheRowWithoutMakingAClient() {
		decide(R.id.tv_no_verfied, 1);
	}

	@Test
	public void twoAcceptsInFlightEachRemoveTheirOwnRow() throws Exception {
		login("13900000008", "b8fb110faa8e056fabcdc79ca0266d24", "1", "202", "2");
		ListAdapter c = open(MyVerifiedClientAty.class);
		// Both row views are built before either tap, so the second tap acts on a view made while
		// the list still had two rows. Each tap must remove its own row, so the count reaches 0
		// rather than stopping at 1.
		View first = c.getView(0, null, null), second = c.getView(1, null, null);
		first.findViewById(R.id.tv_ok_verfied).performClick();
		Thread.sleep(500); // the first reply is queued on the main looper before the second tap
		second.findViewById(R.id.tv_ok_verfied).performClick();
		waitFor(() -> c.getCount() == 0);
		assertEquals(2, open(MyClientAty.class).getCount());
	}

	@Test
	public void aRefusedCheckShowsTheToastAndKeepsTheRow() {
		// stale belongs to a first screen, and a second screen accepts the same row first.
		// Rejecting through the stale row is then refused, which shows this toast and leaves the
		// stale adapter with its one row.
		ListAdapter stale = open(MyVerifiedClientAty.class);
		open(MyVerifiedClientAty.class).getView(0, null, null).findViewById(R.id.tv_ok_verfied).performClick();
		stale.getView(0, null, null).findViewById(R.id.tv_no_verfied).performClick();
		waitFor(() -> "加载失败，请检查网络".equals(toast()));
		assertEquals(1, stale.getCount());
	}

	@Test
	public void callAsksThenDials() {
		open(MyVerifiedClientAty.class).getView(0, null, null).findViewById(R.id.tv_tel_verfied).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拨打13800000004", shadowOf(d).getMessage().toString());
		// The dialog's negative button is the one that dials; idling the main looper runs any
		// posted work before the started intent is read.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:13800000004", dial.getDataString());
	}
}
