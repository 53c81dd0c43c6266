/*
 * Checks the card that shows a client's advisor: its text fields, both images once loaded and the
 * dial intent of the phone row. A second test covers a user without an advisor, whose card stays
 * empty.
 */
package com.velvera.aty.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.velvera.AppCase;
import com.velvera.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MyAdvisorAtyTest extends AppCase {

	private static int loadedWidth(MyAdvisorAty a, int id) {
		Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		// Any drawable that is not a bitmap counts as width 0, so callers can poll until the
		// 32-pixel test image arrives.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
	}

	@Test
	public void showsTheAdvisorsCardAndThePhoneRowDials() {
		login("13800000001", "e14fcd72fc01736928c70c08a0328de5", "1", "101", "1");
		MyAdvisorAty a = start(MyAdvisorAty.class, intent(MyAdvisorAty.class));
		waitFor(() -> !text(a, R.id.tv_advisor_name).isEmpty());
		assertEquals("我的顾问", text(a, R.id.tv_title));
		assertEquals("王顾问", text(a, R.id.tv_advisor_name));
		assertEquals("13900000003", text(a, R.id.tv_advisor_phone));
		assertEquals("wang_advisor", text(a, R.id.tv_advisor_weixin));
		assertEquals("wang@site-main.example", text(a, R.id.tv_advisor_email));
		assertEquals("十年北美置业经验，专注西海岸房产。", text(a, R.id.tv_advisor_introduction));
		waitFor(() -> loadedWidth(a, R.id.img_advisor_photo) == 32 && loadedWidth(a, R.id.img_advisor_qr) == 32);
		a.findViewById(R.id.rl_advisor_mobile).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000003", dial.getDataString());
	}

	@Test
	public void withoutAnAdvisorTheCardStaysEmptyAndThePhoneRowDoesNothing() {
		login("13800000004", "e14fcd72fc01736928c70c08a0328de5", "1", "103", "1");
		MyAdvisorAty a = start(MyAdvisorAty.class, intent(MyAdvisorAty.class));
		// A dialog that exists but no longer shows marks the finished load, since there is no text
		// to wait for.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		a.findViewById(R.id.rl_advisor_mobile).performClick();
		assertEquals("", text(a, R.id.tv_advisor_name));
		// The row was clicked with no number loaded, so no dial intent may be started.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}
}
