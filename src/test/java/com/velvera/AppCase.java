/*
 * Robolectric base class for the app's tests, run with StartApp.Runner. Before each test a
 * StandInServer from atSetting is started and checked against Constants.URL_BASE_BASE; after the
 * test it is stopped. The helpers poll the main looper until a condition holds, close a screen
 * before the server answers, check that auto-paging has stopped, scan recorded query strings for
 * password parameters, store a login in shared preferences, and start and inspect activities and
 * their views.
 */
package com.velvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.velvera.standin.StandInServer;
import com.velvera.standin.StartApp;
import com.velvera.util.Constants;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: a fresh stand-in server on one loopback port per JVM, which the
 * velvera.server / velvera.gateway settings point the app at, and a bounded wait that idles the
 * main looper until the screen shows the answer.
 */
@RunWith(StartApp.Runner.class)
public abstract class AppCase {
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.atSetting();
		server.start();
		// The test fails at once if the app's base URL is not this server's, so no test goes on
		// against any other host.
		if (!server.baseUrl().equals(Constants.URL_BASE_BASE)) {
			fail("app not pointed at the stand-in: " + Constants.URL_BASE_BASE);
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds, for at most 10 s. */
	protected static void waitFor(Callable<Boolean> condition) {
		// 200 rounds of 50 ms sleep give roughly 10 s, plus the time spent idling the looper.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// Boolean.TRUE.equals counts a null result as not yet true.
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(50);
			} catch (Exception e) {
				// An exception thrown by the condition, or an interrupt during the sleep, becomes
				// unchecked and ends the test immediately.
				throw new RuntimeException(e);
			}
		}
		fail("condition not met in time");
	}

	/** Opens the screen and closes it as the user does, before the stand-in (silent while its lock is held) answers. */
	protected <T extends Activity> T closedBeforeTheReply(ActivityController<T> screen) {
		// The screen runs setup, finish and its whole lifecycle while this thread holds the
		// server's monitor, so any reply can arrive only after destroy.
		synchronized (server) {
			screen.setup();
			screen.get().finish();
			screen.pause().stop().destroy();
		}
		return screen.get();
	}

	/** The pager, left alone, stays on one page once its next tick has passed. */
	protected static void assertPagingStopped(ViewPager pager) {
		// The first 5 s let any tick already scheduled with the 2000 ms delay fire; the next 10 s
		// with no page change show that no further ticks follow.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		int page = pager.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(page, pager.getCurrentItem());
	}

	/** No request so far carried a password hash in its URL, where logs keep it. */
	protected void assertNoPasswordInUrls() {
		for (String query : server.queries()) {
			// Example: "a=1&upwd=x" matches, while "xupwd=1" does not, because the name must start
			// the query or follow "&".
			if (query.matches("(.*&)?(upwd|oldPwd|newPwd)=.*")) {
				fail("password in the URL: " + query);
			}
		}
	}

	/** Stores a login as LoginAty does. */
	protected static void login(String name, String md5pw, String levelid, String userid, String usertype) {
		// commit writes synchronously, so an activity started right after reads the stored login.
		RuntimeEnvironment.getApplication().getSharedPreferences(Constants.LOGIN_SP, Context.MODE_PRIVATE).edit()
				.putString(Constants.LOGIN_NAME, name).putString(Constants.LOGIN_PW, md5pw)
				.putString(Constants.LOGIN_LEVELID, levelid).putString(Constants.LOGIN_USERID, userid)
				.putString(Constants.LOGIN_USERTYPE, usertype).commit();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup drives the activity through create, start, resume and visible before it is
		// returned.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/** The activity the given one started last, checked against the expected class. */
	protected static Intent next(Activity from, Class<?> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// A null intent or one naming a different class fails the test, and the message includes
		// whatever was started.
		if (i == null || !expected.getName().equals(i.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " but started " + i);
		}
		return i;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
