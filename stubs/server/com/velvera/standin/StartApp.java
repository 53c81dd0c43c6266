// The host's part for the phone app, written for this project: it starts the stand-in server and
// payment gateway (StandInServer) on loopback, points the app at them (velvera.server,
// velvera.gateway), launches the app under Robolectric as the launcher would, passes the splash and
// the guide, prints what the main screen shows and saves it as target/main-screen.png.
// Run it with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package com.velvera.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvera.R;
import com.velvera.aty.main.GuideActivity;
import com.velvera.aty.main.MainAty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(StartApp.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/** Sets the settings on a free loopback port before the app's classes load in the sandbox (tests use it too). */
	public static class Runner extends RobolectricTestRunner {
		static {
			try (ServerSocket s = new ServerSocket(0)) {
				System.setProperty("velvera.server", "http://127.0.0.1:" + s.getLocalPort());
				System.setProperty("velvera.gateway", "http://127.0.0.1:" + s.getLocalPort() + "/gateway");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}
	}

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.atSetting();
		server.start();
		try {
			// as the launcher does: the MAIN / LAUNCHER activity of the app's manifest
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity screen = open(launch);
			while (!(screen instanceof MainAty)) {
				if (screen instanceof GuideActivity) {
					// page to the last guide page and tap it
					ViewPager pager = (ViewPager) screen.findViewById(R.id.guide_pager);
					pager.setCurrentItem(pager.getAdapter().getCount() - 1);
					idle(0);
					for (int i = 0; i < pager.getChildCount(); i++) {
						View image = pager.getChildAt(i).findViewById(R.id.image_guide);
						if (image.hasOnClickListeners()) {
							image.performClick();
						}
					}
				} else {
					idle(2000); // the splash
				}
				Intent next = shadowOf(screen).getNextStartedActivity();
				if (next == null) {
					throw new IllegalStateException(screen.getClass().getSimpleName() + " started nothing");
				}
				screen = open(next);
			}
			ListView list = (ListView) screen.findViewById(R.id.list);
			// the server answers on other threads: idle the main looper until its rows show (10 s at most),
			// then a little longer for the row images
			for (int i = 0, extra = 10; i < 200 && extra > 0; i++, extra -= rows(list) > 0 ? 1 : 0) {
				idle(0);
				Thread.sleep(50);
			}
			if (rows(list) == 0) {
				throw new IllegalStateException("the home list shows no rows from " + server.baseUrl());
			}
			System.out.println("== " + screen.getClass().getSimpleName() + " (server " + server.baseUrl() + ")");
			System.out.println("tabs: " + text(screen, R.id.tv_area) + " | " + text(screen, R.id.tv_type) + " | "
					+ text(screen, R.id.tv_price));
			ListAdapter rows = list.getAdapter();
			for (int i = 0; rows != null && i < rows.getCount(); i++) {
				View row = rows.getView(i, null, list);
				if (row.findViewById(R.id.tv_house_des) != null) {
					System.out.println("  " + text(row, R.id.tv_house_des) + "  " + text(row, R.id.tv_house_price));
				}
			}
			View decor = screen.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File("target/main-screen.png");
			try (OutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen saved: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
