/*
 * Covers logging in and registering through the real screens and the test server. Each outcome is
 * judged by toasts, started intents and what lands in the login preferences. The helpers are
 * shared with other tests: sp and stored read those preferences, and logIn runs the full login and
 * starts the main screen it opens.
 */
package com.velvera.aty.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.velvera.AppCase;
import com.velvera.R;
import com.velvera.aty.main.MainAty;
import com.velvera.util.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LoginRegisterTest extends AppCase {

	static SharedPreferences sp() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.LOGIN_SP, Context.MODE_PRIVATE);
	}

	/** name|password|level|id|type as stored */
	static String stored() {
		SharedPreferences s = sp();
		// A missing key reads as null and concatenates as the text null, so an empty store gives
		// null|null|null|null|null. The password field holds a hex digest, not the typed text.
		return s.getString(Constants.LOGIN_NAME, null) + "|" + s.getString(Constants.LOGIN_PW, null) + "|"
				+ s.getString(Constants.LOGIN_LEVELID, null) + "|" + s.getString(Constants.LOGIN_USERID, null) + "|"
				+ s.getString(Constants.LOGIN_USERTYPE, null);
	}

	private static <T extends Activity> T fill(Class<T> cls, int name, int pw, int button, String n, String p) {
		T a = start(cls, intent(cls));
		((EditText) a.findViewById(name)).setText(n);
		((EditText) a.findViewById(pw)).setText(p);
		a.findViewById(button).performClick();
		return a;
	}

	static LoginAty submit(String name, String pw) {
		return fill(LoginAty.class, R.id.login_et_name, R.id.login_et_pw, R.id.login_tv_login, name, pw);
	}

	/** Logs in through LoginAty and returns the MainAty it opens. */
	static MainAty logIn(String name, String pw) {
		LoginAty a = submit(name, pw);
		// peek leaves the intent in place for next to consume; a plain get here would remove it
		// first.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		// MainAty is started from the very intent LoginAty sent, so any extras it carries reach
		// the screen.
		return start(MainAty.class, next(a, MainAty.class));
	}

	private static RegisterAty register(String name, String pw) {
		return fill(RegisterAty.class, R.id.register_et_name, R.id.register_et_pw, R.id.register_tv_reg, name, pw);
	}

	@Test
	public void loginStoresTheUserAndMainThenOpensTheUserCentre() {
		MainAty main = logIn("13800000001", "123456");
		assertEquals("13800000001|e10adc3949ba59abbe56e057f20f883e|1|101|1", stored());
		main.findViewById(R.id.btn_user).performClick();
		next(main, UserAty.class);
		assertNoPasswordInUrls();
	}

	@Test
	public void loginRefusesAnEmptyNameOrPasswordAndShowsTheServersReplyToAWrongPassword() {
		// Empty fields are refused before any request, so the toast is checked at once without
		// waiting.
		submit("", "123456");
		assertEquals("账号不能为空。", toast());
		submit("13800000001", "");
		assertEquals("密码不能为空。", toast());
		LoginAty a = submit("13800000001", "654321");
		waitFor(() -> "密码错误".equals(toast()));
		assertNull(shadowOf(a).getNextStartedActivity());
		// A number with spaces is sent as typed and is not found; after all these failures nothing
		// is stored.
		submit("138 0000 0001", "123456");
		waitFor(() -> "用户不存在".equals(toast()));
		assertEquals("null|null|null|null|null", stored());
	}

	@Test
	public void registerLogsTheNewUserInShowsTheWarningAndTheUserCanLogInLater() {
		RegisterAty a = register("13600000009", "abc123");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& a.getString(R.string.regist_content).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// Registering stores the new user before the warning dialog is dismissed.
		assertEquals("13600000009|e99a18c428cb38d5f260853678922e03|1|302|1", stored());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertNoPasswordInUrls();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		next(a, MainAty.class);
		// With the preferences cleared, the values checked after the next login can only have come
		// from that login.
		sp().edit().clear().commit();
		logIn("13600000009", "abc123");
		assertEquals("13600000009|e99a18c428cb38d5f260853678922e03|1|302|1", stored());
	}

	@Test
	public void registerRefusesABadNumberAnEmptyPasswordAndATakenNumber() {
		String bad = RuntimeEnvironment.getApplication().getString(R.string.tel_not_legal);
		// Ten digits starting with 2 and twelve digits are both refused by the local number check
		// with the same message.
		register("2380000000", "abc123");
		assertEquals(bad, toast());
		register("138000000011", "abc123");
		assertEquals(bad, toast());
		register("13600000009", "");
		assertEquals("密码不能为空。", toast());
		register("13800000001", "abc123");
		waitFor(() -> "该手机号已注册".equals(toast()));
		assertEquals("null|null|null|null|null", stored());
	}

	@Test
	public void anEmptyRegisterReplyClosesTheDialogWithTheFailureToast() {
		// The registration endpoint answers with an empty body, which must close the dialog, show
		// the load-failure toast and store nothing.
		server.failWith("userregie.asp", "");
		RegisterAty a = register("13600000009", "abc123");
		waitFor(() -> a.getString(R.string.toast_load_fail).equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("null|null|null|null|null", stored());
	}
}
