/*
 * Tests the old house detail HouseDetailActivity, fed from the list.asp reply read through
 * Apis.json2Object into HotPlaceListData: its fields and web views, the favourite toggle, the
 * share thumbnail, WeChat sharing and the contact call. toggle, favourites, share and contact are
 * also used by HouseDetailNewTest, so they take a plain Activity and check only what both detail
 * screens share.
 */
package com.velvera.aty.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velvera.AppCase;
import com.velvera.R;
import com.velvera.aty.user.MarkerActivity;
import com.velvera.net.Apis;
import com.velvera.net.business.main.HouseNew;
import com.velvera.net.datasource.main.HotPlaceListData;
import com.velvera.util.Constants;
import com.velvera.util.ShareUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HouseDetailTest extends AppCase {

	/** Opens a row of the old home list (list.asp, read as MainActivity reads it): 0 is hid 9. */
	private HouseDetailActivity open(int row) throws Exception {
		// The whole reply is read as one string, since \A matches only the start of input.
		String json = new Scanner(new URL(String.format(Constants.BASE_URL, 0, 1, 10, 0, 99999)).openStream(), "UTF-8").useDelimiter("\\A").next();
		HouseNew h = Apis.json2Object(HotPlaceListData.class, json).data.get(row);
		return start(HouseDetailActivity.class, intent(HouseDetailActivity.class).putExtra("KEY_EXTRA", h));
	}

	@Test
	public void showsTheOldHouseFromTheOldList() throws Exception {
		HouseDetailActivity a = open(1);
		ViewPager p = (ViewPager) a.findViewById(R.id.house_images);
		// The house has two images, so the pager holds two pages.
		assertEquals(2, p.getAdapter().getCount());
		// The first page counts as loaded once its image view has a background.
		waitFor(() -> p.getChildAt(0).findViewById(R.id.house_img).getBackground() != null);
		assertEquals("伦敦泰晤士河畔公寓", text(a, R.id.tv_house_name));
		assertEquals("价格：280万元", text(a, R.id.tv_house_price));
		assertEquals("发布时间：2014-09-18", text(a, R.id.tv_house_create_date));
		assertEquals("编号：10", text(a, R.id.tv_house_no));
		assertEquals("城市：英国", text(a, R.id.tv_house_city));
		assertEquals("<p>泰晤士河南岸两卧公寓，礼宾服务。</p>", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadData().data);
		assertEquals("<p>本月公告：伦敦房产讲座周六举行。</p>", shadowOf((WebView) a.findViewById(R.id.webview_notice)).getLastLoadData().data);
	}

	/** Clicks the favourite icon, waits for the toast, returns the icon's drawable. */
	static int toggle(Activity a) {
		// Toasts are cleared first so the wait sees the reply to this click, not an earlier toast.
		ShadowToast.reset();
		ImageView img = (ImageView) a.findViewById(R.id.img_collect);
		img.performClick();
		waitFor(() -> toast() != null);
		return shadowOf(img.getDrawable()).getCreatedFromResId();
	}

	/** The hids MarkerActivity lists as the user's favourites. */
	static List<String> favourites() {
		// Type 1 opens the favourites list; hids come back in adapter order, and callers compare
		// that order.
		MarkerActivity m = start(MarkerActivity.class, intent(MarkerActivity.class).putExtra("type", 1));
		ListView l = (ListView) m.findViewById(R.id.list);
		waitFor(() -> l.getAdapter() != null);
		List<String> hids = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			hids.add(((HouseNew) l.getAdapter().getItem(i)).getHid());
		}
		return hids;
	}

	@Test
	public void favouriteFollowsTheReply() throws Exception {
		login("13800000001", "e14fcd72fc01736928c70c08a0328de5", "1", "101", "1");
		HouseDetailActivity a = open(0);
		// Hid 9 starts as a favourite of this account; removing it leaves [1], and adding it again
		// gives [9, 1].
		assertEquals(R.drawable.mark_selected, shadowOf(((ImageView) a.findViewById(R.id.img_collect)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.mark, toggle(a));
		assertEquals("取消收藏成功", toast());
		assertEquals("[1]", favourites().toString());
		assertEquals(R.drawable.mark_selected, toggle(a));
		assertEquals("收藏成功", toast());
		assertEquals("[9, 1]", favourites().toString());
	}

	/** Shares through the share_way item and checks what reaches the WeChat stand-in. */
	static byte[] share(Activity a, int which, String id, String title) throws Exception {
		// ShareUtils keeps in a static the api of the application of the first test that used it
		Field api = ShareUtils.class.getDeclaredField("WXAPI");
		api.setAccessible(true);
		// The replacement api is built for the current test's application with Constants.APP_ID.
		api.set(null, WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), Constants.APP_ID, true));
		a.findViewById(R.id.btn_share).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(which);
		// The share arrives as an activity started on the application; its scene extra must equal
		// the chosen dialog item.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.tencent.mm.action.SEND", i.getAction());
		assertEquals(which, i.getIntExtra("scene", -1));
		// The link is SHARE_PATH_NEW filled with the house id.
		assertEquals(String.format(Constants.SHARE_PATH_NEW, id), i.getStringExtra("webpageUrl"));
		assertEquals(title, i.getStringExtra("title"));
		assertTrue(i.getByteArrayExtra("thumbData").length > 0);
		// The thumbnail bytes are returned so a caller can decode and measure them.
		return i.getByteArrayExtra("thumbData");
	}

	/** The share thumbnail the old detail keeps once its _small image has loaded. */
	static Bitmap thumb(HouseDetailActivity a) throws Exception {
		// mThumb is private, so it is read by reflection.
		Field f = HouseDetailActivity.class.getDeclaredField("mThumb");
		f.setAccessible(true);
		return (Bitmap) f.get(a);
	}

	@Test
	public void aFirstOpenLoadsTheHouseThumbnail() throws Exception {
		// Clearing the memory cache makes the screen load the thumbnail instead of reusing one
		// from an earlier test.
		ImageLoader.getInstance().clearMemoryCache();
		HouseDetailActivity a = open(1);
		waitFor(() -> thumb(a) != null);
		// The loaded thumbnail is 64 pixels wide.
		assertEquals(64, thumb(a).getWidth());
	}

	/** Clicks the view, then the dialog's call button, and checks the dialler's number. */
	public static void contact(Activity a, int button, String number) {
		a.findViewById(button).performClick();
		// The negative button is the call button in this dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs the posted work, so the dial intent has been started before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		assertEquals("tel:" + number, i.getDataString());
	}

	/** Native graphics, as on a device: compressing a recycled bitmap throws. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sharesAndCalls() throws Exception {
		HouseDetailActivity a = open(0);
		waitFor(() -> thumb(a) != null);
		share(a, 0, "9", "里斯本老城公寓");
		// Sharing a second time must still compress the thumbnail, and its bytes decode to a
		// bitmap 64 pixels wide.
		byte[] again = share(a, 1, "9", "里斯本老城公寓");
		assertEquals(64, BitmapFactory.decodeByteArray(again, 0, again.length).getWidth());
		contact(a, R.id.btn_contact_us, "4008201234");
	}
}
