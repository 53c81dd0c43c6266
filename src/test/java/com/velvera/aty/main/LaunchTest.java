/*
 * Checks where the splash screen sends the user. splash() builds the activity, lets two seconds of
 * delayed main-looper work run and returns the intent it started. The first test walks that intent
 * through the three-page guide to the main screen, then reruns the splash, so the second run sees
 * the state the first one left behind.
 */
package com.velvera.aty.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velvera.AppCase;
import com.velvera.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppCase {

	private Intent splash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Only posted work due within 2000 ms runs; if the splash waits longer,
		// getNextStartedActivity returns null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstRunGoesThroughTheGuideLaterRunsStraightToMain() {
		Intent guide = splash();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		GuideActivity g = start(GuideActivity.class, guide);
		ViewPager pager = (ViewPager) g.findViewById(R.id.guide_pager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// Idling lets the pager lay out the page it moved to, so that page's view is among its
		// children.
		shadowOf(Looper.getMainLooper()).idle();
		View last = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View image = pager.getChildAt(i).findViewById(R.id.image_guide);
			// Only a page whose image has a click listener counts, and the loop keeps the last
			// such child.
			if (image.hasOnClickListeners()) {
				last = image;
			}
		}
		last.performClick();
		next(g, MainAty.class);

		assertEquals(MainAty.class.getName(), splash().getComponent().getClassName());
	}

	@Test
	public void aSplashLeftAndResumedOpensTheNextScreenOnce() {
		SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().pause().resume().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		next(s, GuideActivity.class);
		// getNextStartedActivity removes the intent it returns, so null here means the paused and
		// resumed splash started nothing a second time.
		assertNull(shadowOf(s).getNextStartedActivity());
	}
}
