/*
 * Checks the user centre screens under Robolectric. UserAty shows one of three panels according to
 * the logged-in type, and each entry opens its screen with the expected extras. Exit, and a stored
 * login that is refused, both clear the stored login. The older UserActivity, reached from
 * MainActivity, opens its screens, and AboutUsActivity loads the test server's about page. open
 * logs in with an MD5 of the password and starts UserAty; click finds a view by its resource name,
 * taps it and returns the next started intent for the class, and opens and handed build on it.
 */
package com.velvera.aty.user;

import static com.velvera.aty.user.LoginRegisterTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.velvera.AppCase;
import com.velvera.R;
import com.velvera.aty.main.MainActivity;
import com.velvera.net.business.main.Login;
import com.velvera.util.MD5Util;

import org.junit.Test;

public class UserCentreTest extends AppCase {
	/**
	 * The stored() text expected after a logout: five fields joined by '|', each printed as null.
	 */
	private static final String NONE = "null|null|null|null|null";

	private static UserAty open(String name, String pw, String id, String type) {
		login(name, MD5Util.md5(pw), "1", id, type);
		return start(UserAty.class, intent(UserAty.class));
	}

	/**
	 * Example: with only ll_user visible this gives "V--"; the order is always user, advisor,
	 * broker.
	 */
	private static String panels(UserAty a) {
		String s = "";
		for (int id : new int[] { R.id.ll_user, R.id.ll_advisor, R.id.ll_broker }) {
			s += a.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "-";
		}
		return s;
	}

	/**
	 * Looks the id up by name, so that opens can build the rl_ and btn_ variants of one entry as
	 * strings.
	 */
	private static Intent click(Activity a, String id, Class<?> cls) {
		a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName())).performClick();
		return next(a, cls);
	}

	/**
	 * Gives null until UserAty has a Login to pass on, which is why the tests waitFor it before
	 * reading it.
	 */
	private static Login handed(UserAty a) {
		return (Login) click(a, "rl_user_investment", MyInvestment.class).getSerializableExtra("Login");
	}

	/** Both the row and its arrow open cls with that type extra; only MyInvestment and MyAdvisorAty get the Login. */
	private static void opens(UserAty a, String entry, Class<?> cls, int type) {
		for (String part : new String[] { "rl_", "btn_" }) {
			Intent i = click(a, part + entry, cls);
			// -1 means no type extra was sent, since getIntExtra falls back to -1.
			assertEquals(type, i.getIntExtra("type", -1));
			assertEquals(cls == MyInvestment.class || cls == MyAdvisorAty.class, i.getSerializableExtra("Login") != null);
		}
	}

	@Test
	public void userCentreShowsTheUserPanelAndHandsOnTheServersLogin() {
		UserAty a = open("13800000001", "123456", "101", "1");
		assertEquals("V--", panels(a));
		// Each call to handed taps the row again and reads a new intent.
		waitFor(() -> handed(a) != null);
		// The Login handed on must carry userid 101, the id this test logged in with.
		assertEquals("101", handed(a).data.getUserid());
		assertNoPasswordInUrls();
	}

	@Test
	public void eachUserTypeGetsItsPanelWhoseEntriesOpenTheirScreens() {
		UserAty u = open("13800000001", "123456", "101", "1");
		// Waiting first means the Login is present when opens checks which screens receive it.
		waitFor(() -> handed(u) != null);
		assertEquals("V--", panels(u));
		opens(u, "user_message", MyMessageAty.class, -1);
		opens(u, "user_advisor", MyAdvisorAty.class, -1);
		opens(u, "user_investment", MyInvestment.class, -1);
		opens(u, "user_favorites", MarkerActivity.class, 1);
		opens(u, "user_history", MarkerActivity.class, 2);
		opens(u, "user_contact", ContactUsActivity.class, -1);
		opens(u, "user_about", AboutUsActivity.class, -1);
		// Each later open logs in as another account before starting UserAty, so the panels are
		// checked under type 2 and then type 3.
		UserAty adv = open("13900000003", "adv123", "201", "2");
		assertEquals("-V-", panels(adv));
		opens(adv, "advisor_message", MyMessageAty.class, -1);
		opens(adv, "advisor_client", MyClientAty.class, 3);
		opens(adv, "advisor_verified", MyVerifiedClientAty.class, -1);
		opens(adv, "advisor_listings", MarkerActivity.class, 3);
		opens(adv, "advisor_contact", ContactUsActivity.class, -1);
		opens(adv, "advisor_about", AboutUsActivity.class, -1);
		UserAty brk = open("13700000005", "brk123", "301", "3");
		assertEquals("--V", panels(brk));
		opens(brk, "broker_message", MyMessageAty.class, -1);
		opens(brk, "broker_client", MyClientAty.class, 4);
		opens(brk, "broker_contact", ContactUsActivity.class, -1);
		opens(brk, "broker_about", AboutUsActivity.class, -1);
	}

	@Test
	public void exitClearsTheLogin() {
		UserAty a = open("13800000001", "123456", "101", "1");
		a.findViewById(R.id.btn_exit).performClick();
		// Checked at once, with no wait: the clear happens within the click.
		assertEquals(NONE, stored());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aStoredLoginTheServerRefusesIsClearedAndSentToLogin() {
		// The stored hash is of a password the test server refuses. The test waits for that
		// refusal's toast, then expects LoginAty to be started, the centre to be finishing and the
		// stored login to be cleared.
		UserAty a = open("13800000001", "oldpw", "101", "1");
		waitFor(() -> "密码错误".equals(toast()));
		next(a, LoginAty.class);
		assertTrue(a.isFinishing());
		assertEquals(NONE, stored());
	}

	@Test
	public void oldUserCentreFromMainActivityOpensEachScreen() {
		MainActivity main = start(MainActivity.class, intent(MainActivity.class));
		main.findViewById(R.id.btn_user).performClick();
		// MainActivity's user button only starts an intent, so the test starts UserActivity from
		// that intent itself.
		UserActivity a = start(UserActivity.class, next(main, UserActivity.class));
		// btn_marker sends no type extra, giving -1, while btn_history sends 2.
		assertEquals(-1, click(a, "btn_marker", MarkerActivity.class).getIntExtra("type", -1));
		assertEquals(2, click(a, "btn_history", MarkerActivity.class).getIntExtra("type", -1));
		click(a, "btn_contact", ContactUsActivity.class);
		click(a, "btn_about", AboutUsActivity.class);
	}

	@Test
	public void aboutShowsTheServersAboutPage() {
		AboutUsActivity a = start(AboutUsActivity.class, intent(AboutUsActivity.class));
		assertEquals(server.baseUrl() + "/i/about.html", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
