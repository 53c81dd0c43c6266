/*
 * Drives the profile screen and its edit screens for a logged-in user. mine logs in user 101 and
 * returns the controller, so a test can pause and resume the screen to make it reread its data.
 * row clicks a profile row and checks the title extra, change fills and submits an edit screen,
 * and crop walks the photo popup from its picture request to the crop request. Results are judged
 * by toasts, started intents, the login preferences and the bytes the server received.
 */
package com.velvera.aty.user;

import static com.velvera.aty.user.LoginRegisterTest.logIn;
import static com.velvera.aty.user.LoginRegisterTest.sp;
import static com.velvera.aty.user.LoginRegisterTest.stored;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.velvera.AppCase;
import com.velvera.R;
import com.velvera.aty.main.MainAty;
import com.velvera.util.Constants;
import com.velvera.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MyMessageTest extends AppCase {
	/**
	 * The stored form of user 101's login, used to show that refused edits left it unchanged.
	 */
	private static final String U101 = "13800000001|e10adc3949ba59abbe56e057f20f883e|1|101|1";

	private static ActivityController<MyMessageAty> mine() {
		login("13800000001", MD5Util.md5("123456"), "1", "101", "1");
		// setup runs the lifecycle through resume, so the screen is showing when the controller is
		// returned.
		return Robolectric.buildActivity(MyMessageAty.class, intent(MyMessageAty.class)).setup();
	}

	private static Intent row(Activity a, int id, Class<?> cls, String title) {
		a.findViewById(id).performClick();
		Intent i = next(a, cls);
		// CHANGETITLE carries the title meant for the next screen; the account row sends none, so
		// null is expected there.
		assertEquals(title, i.getStringExtra("CHANGETITLE"));
		return i;
	}

	/** Opens the photo popup, picks its source, answers that request and returns the crop request. */
	private static Intent crop(MyMessageAty a, int source, Intent answer) {
		a.findViewById(R.id.rl_ms_funds).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(source).performClick();
		// Answering the picture request with RESULT_OK is what leads the screen to start the crop
		// request checked next.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, answer);
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// return-data asks the crop to hand the bitmap back under the data extra, which the upload
		// step in the test reads.
		assertTrue(crop.getBooleanExtra("return-data", false));
		return crop;
	}

	private static MessageChangeAty change(Intent i, int field, String value, int field2, String value2, int ok) {
		MessageChangeAty c = start(MessageChangeAty.class, i);
		((EditText) c.findViewById(field)).setText(value);
		// A zero id means the edit screen has only one field to fill.
		if (field2 != 0) {
			((EditText) c.findViewById(field2)).setText(value2);
		}
		c.findViewById(ok).performClick();
		return c;
	}

	@Test
	public void userSeesPhoneAndAccountTypeAndTheRowsOpenTheirScreens() {
		// settingData is cleared, and the test waits until MainAty has loaded it again, so the
		// profile opens with fresh settings.
		Constants.settingData = null;
		start(MainAty.class, intent(MainAty.class));
		waitFor(() -> Constants.settingData != null);
		MyMessageAty a = mine().get();
		assertEquals(View.GONE, a.findViewById(R.id.ll_whole_advisor).getVisibility());
		assertEquals("手机号：13800000001", text(a, R.id.tv_ms_tel));
		assertEquals("账户类型：普通会员", text(a, R.id.tv_ms_accout));
		row(a, R.id.rl_ms_tel, MessageChangeAty.class, a.getString(R.string.edit_tel));
		row(a, R.id.rl_ms_pw, MessageChangeAty.class, a.getString(R.string.edit_pw));
		row(a, R.id.rl_ms_accout, AccountUpdateAty.class, null);
		a.findViewById(R.id.rl_ms_funds).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void albumAndCameraPicturesAreCroppedAndTheCropIsUploaded() {
		MyMessageAty a = mine().get();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		assertEquals(picked, crop(a, R.id.tv_album, new Intent().setData(picked)).getData());
		Intent camera = crop(a, R.id.tv_take_phone, null);
		// With a null answer, the crop input is the icon.jpg file under iconFile rather than a
		// returned URI.
		assertEquals(Uri.fromFile(new File(a.iconFile, "icon.jpg")), camera.getData());
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("other", 1));
		// A crop result without the data bitmap ends in this toast.
		assertEquals("请重新获取图片", toast());
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		// The expected size is that of the same 300×300 bitmap compressed to JPEG at quality 100,
		// and the next line checks that the upload holds exactly those bytes.
		waitFor(() -> ("上传成功，共" + jpeg.size() + "字节").equals(toast()));
		assertArrayEquals(jpeg.toByteArray(), server.upload("101"));
	}

	@Test
	public void aCancelledCameraOpensNoCrop() {
		MyMessageAty a = mine().get();
		a.findViewById(R.id.rl_ms_funds).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_take_phone).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void advisorSeesTheCardFromTheServer() {
		login("13900000003", MD5Util.md5("adv123"), "1", "201", "2");
		MyMessageAty a = start(MyMessageAty.class, intent(MyMessageAty.class));
		waitFor(() -> "王顾问".equals(text(a, R.id.tv_name_advisor)));
		assertEquals(View.GONE, a.findViewById(R.id.ll_whole_user).getVisibility());
		assertEquals("13900000003", text(a, R.id.tv_mobile_advisor));
		assertEquals("wang@site-main.example", text(a, R.id.tv_email_advisor));
	}

	@Test
	public void newPhoneAndPasswordAreStoredAndTheNewPasswordLogsIn() {
		ActivityController<MyMessageAty> mc = mine();
		MyMessageAty a = mc.get();
		MessageChangeAty c = change(row(a, R.id.rl_ms_tel, MessageChangeAty.class, a.getString(R.string.edit_tel)),
				R.id.et_mschg_tel, "13600000001", 0, null, R.id.tv_mschg_tel_yes);
		// Waiting for the screen to finish lets the server reply arrive before the toast is read.
		waitFor(c::isFinishing);
		assertEquals("手机号修改成功", toast());
		// Pausing and resuming makes the profile reread the stored phone number.
		mc.pause().resume();
		assertEquals("手机号：13600000001", text(a, R.id.tv_ms_tel));
		c = change(row(a, R.id.rl_ms_pw, MessageChangeAty.class, a.getString(R.string.edit_pw)), R.id.et_mschg_oldpw, "123456",
				R.id.et_mschg_newpw, "654321", R.id.tv_mschg_pw_yes);
		waitFor(c::isFinishing);
		String now = "13600000001|" + MD5Util.md5("654321") + "|1|101|1";
		assertEquals(now, stored());
		assertNoPasswordInUrls();
		// With the preferences cleared, the login below shows that the server holds the new phone
		// and password.
		sp().edit().clear().commit();
		logIn("13600000001", "654321");
		assertEquals(now, stored());
	}

	@Test
	public void badOrTakenPhoneAndWrongOldPasswordAreRefused() {
		MyMessageAty a = mine().get();
		Intent tel = row(a, R.id.rl_ms_tel, MessageChangeAty.class, a.getString(R.string.edit_tel));
		// Ten digits fail the local check, so the toast is there at once without a request.
		change(tel, R.id.et_mschg_tel, "1360000001", 0, null, R.id.tv_mschg_tel_yes);
		assertEquals(a.getString(R.string.tel_not_legal), toast());
		// The same intent is used again to start a fresh edit screen.
		MessageChangeAty c = change(tel, R.id.et_mschg_tel, "13800000002", 0, null, R.id.tv_mschg_tel_yes);
		waitFor(() -> "该手机号已被使用".equals(toast()));
		// A refused change keeps the edit screen open.
		assertFalse(c.isFinishing());
		c = change(row(a, R.id.rl_ms_pw, MessageChangeAty.class, a.getString(R.string.edit_pw)), R.id.et_mschg_oldpw, "12345",
				R.id.et_mschg_newpw, "654321", R.id.tv_mschg_pw_yes);
		waitFor(() -> "原密码错误".equals(toast()));
		assertFalse(c.isFinishing());
		assertEquals(U101, stored());
	}

	@Test
	public void anEmptyNewPasswordIsRefused() {
		MyMessageAty a = mine().get();
		MessageChangeAty c = change(row(a, R.id.rl_ms_pw, MessageChangeAty.class, a.getString(R.string.edit_pw)), R.id.et_mschg_oldpw,
				"123456", R.id.et_mschg_newpw, "", R.id.tv_mschg_pw_yes);
		assertEquals(a.getString(R.string.pw_not_null), toast());
		assertFalse(c.isFinishing());
		assertEquals(U101, stored());
		// With both fields empty, the same message appears.
		change(row(a, R.id.rl_ms_pw, MessageChangeAty.class, a.getString(R.string.edit_pw)), R.id.et_mschg_oldpw, "", R.id.et_mschg_newpw,
				"", R.id.tv_mschg_pw_yes);
		assertEquals(a.getString(R.string.pw_not_null), toast());
	}
}
