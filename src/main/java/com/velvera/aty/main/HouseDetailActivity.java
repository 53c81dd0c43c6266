/*
 * Shows one listing passed in as the serializable extra KEY_EXTRA and offers share, call and
 * favourite actions. onCreate builds the screen only when that extra is present. initView then
 * fills an image pager with up to three pages, renders the detail and notice HTML in two WebViews
 * and writes the text fields. Images arrive asynchronously and later set page backgrounds or the
 * share thumbnail. onClick routes the buttons, creating the share and contact dialogs once and
 * reusing them, and netFavorite posts a favourite request and sets the bookmark icon from the
 * server's reply.
 */
package com.velvera.aty.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvera.R;
import com.velvera.adapter.HouseDetailImgAdapter;
import com.velvera.aty.BaseActivity;
import com.velvera.net.Apis;
import com.velvera.net.asy.MyRequestParams;
import com.velvera.net.business.main.DefaultMassge;
import com.velvera.net.business.main.HouseNew;
import com.velvera.util.CityConstants;
import com.velvera.util.CommonUtil;
import com.velvera.util.Constants;
import com.velvera.util.ImageUtils;
import com.velvera.util.Res;
import com.velvera.util.ShareUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 房子详情
 * 
 */
public class HouseDetailActivity extends BaseActivity implements View.OnClickListener {

	/* 详情页数据 */
	public static final String KEY_EXTRA_TID = "KEY_EXTRA_TID";
	/**
	 * The listing shown here, read in initView and again by the share and favourite handlers;
	 * those buttons get listeners only when initView runs, so the handlers never run without it.
	 */
	private HouseNew mDetailData;
	/**
	 * Thumbnail for sharing; it stays null until the small image finishes loading and is passed
	 * along as it is at click time.
	 */
	private Bitmap mThumb;
	private ViewPager mViewPager;
	private ArrayList<View> mImageViews;
	private WebView mWebView;
	private WebView mWebViewNotice;
	private AlertDialog mShareDialog;
	private AlertDialog mContactDialog;
	/**
	 * Bookmark icon whose image shows the favourite state, first from fcount and then from each
	 * server reply.
	 */
	private ImageView img_collect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_house_detail);
		mDetailData = (HouseNew) getIntent().getSerializableExtra("KEY_EXTRA");
		if (mDetailData != null) {
			initView(mDetailData);
		}
	}

	private void initView(HouseNew data) {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.btn_contact_us).setOnClickListener(this);
		// 收藏
		img_collect = (ImageView) findViewById(R.id.img_collect);
		img_collect.setOnClickListener(this);
		// With an empty fcount the icon keeps its layout image; a count above zero, for example
		// "3", shows the selected mark.
		if (!TextUtils.isEmpty(data.getFcount())) {
			if (Integer.valueOf(mDetailData.getFcount()) > 0) {
				img_collect.setImageResource(R.drawable.mark_selected);
			} else {
				img_collect.setImageResource(R.drawable.mark);
			}
		}

		mViewPager = (ViewPager) findViewById(R.id.house_images);
		mImageViews = new ArrayList<View>();
		// Each of image, image1 and image2 that is non-empty adds one pager page in that order, so
		// the pager holds zero to three pages.
		if (data.getImage() != null && !"".equals(data.getImage())) {
			View imageView = getLayoutInflater().inflate(R.layout.item_image, null);
			final LinearLayout image = (LinearLayout) imageView.findViewById(R.id.house_img);
			// Uses the loader's default options; the page background is set only when loading
			// completes, so the page stays blank until then and on failure.
			ImageLoader.getInstance().loadImage(Constants.IMAGE_BASE_URL + data.getImage(), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					image.setBackgroundDrawable(new BitmapDrawable(loadedImage));
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});

			mImageViews.add(imageView);

			// 略缩图用于分享
			ImageLoader.getInstance().loadImage(
					Constants.IMAGE_BASE_URL + data.getImage().replace(".jpg", "_small.jpg"), ImageUtils.getOptions(),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// The thumbnail URL swaps ".jpg" for "_small.jpg", so "a/b.jpg"
							// becomes "a/b_small.jpg"; a name without ".jpg" is requested
							// unchanged.
							mThumb = loadedImage;
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		}

		if (data.getImage1() != null && !"".equals(data.getImage1())) {
			View imageView = getLayoutInflater().inflate(R.layout.item_image, null);
			// Final so the listener can set this page's background after the asynchronous load.
			final LinearLayout image = (LinearLayout) imageView.findViewById(R.id.house_img);
			ImageLoader.getInstance().loadImage(Constants.IMAGE_BASE_URL + data.getImage1(), ImageUtils.getOptions(),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							image.setBackgroundDrawable(new BitmapDrawable(loadedImage));
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});

			mImageViews.add(imageView);
		}

		if (data.getImage2() != null && !"".equals(data.getImage2())) {
			View imageView = getLayoutInflater().inflate(R.layout.item_image, null);
			final LinearLayout image = (LinearLayout) imageView.findViewById(R.id.house_img);
			ImageLoader.getInstance().loadImage(Constants.IMAGE_BASE_URL + data.getImage2(), ImageUtils.getOptions(),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							image.setBackgroundDrawable(new BitmapDrawable(loadedImage));
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});

			mImageViews.add(imageView);
		}

		// The page list is fixed here; later image loads only change backgrounds of views the
		// adapter already holds.
		HouseDetailImgAdapter adapter = new HouseDetailImgAdapter(mImageViews);
		mViewPager.setAdapter(adapter);

		// detail
		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		// A wide viewport with overview mode scales wide HTML to fit the view width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		mWebView.loadData(data.getDetail(), "text/html; charset=UTF-8", null);

		// notice
		mWebViewNotice = (WebView) findViewById(R.id.webview_notice);
		// The notice view gets the same encoding and scaling settings as the detail view.
		mWebViewNotice.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebViewNotice.getSettings().setUseWideViewPort(true);
		mWebViewNotice.getSettings().setLoadWithOverviewMode(true);
		mWebViewNotice.loadData(data.getNotice(), "text/html; charset=UTF-8", null);

		((TextView) findViewById(R.id.tv_house_name)).setText(data.getTitle());
		((TextView) findViewById(R.id.tv_house_price)).setText(Res.getString(R.string.title_price,
				data.getTeam_price()));
		((TextView) findViewById(R.id.tv_house_create_date)).setText(Res.getString(R.string.title_date,
				data.getStart_time()));
		((TextView) findViewById(R.id.tv_house_no)).setText(Res.getString(R.string.title_number,
				Integer.valueOf(data.getID())));
		((TextView) findViewById(R.id.tv_house_city)).setText(Res.getString(R.string.title_city,
				CityConstants.TOTAL_CITY.get(Integer.valueOf(data.getCity_id()))));
		((TextView) findViewById(R.id.tv_house_summary)).setText(data.getSummary());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_share:
			// Built on first tap and reused; the item listener reads mDetailData and mThumb at
			// click time, so a thumbnail that loads later is still shared.
			if (mShareDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle(R.string.title_share);
				builder.setItems(R.array.share_way, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 0 微信好友, 1 朋友圈
						switch (which) {
						case 0:
							ShareUtils.shareToWX(mActivity, 0,
									Integer.valueOf(mDetailData.getID()), mDetailData.getTitle(), mThumb);
							break;
						case 1:
							ShareUtils.shareToWX(mActivity, 1,
									Integer.valueOf(mDetailData.getID()), mDetailData.getTitle(), mThumb);
							break;
						default:
							break;
						}
					}
				});
				mShareDialog = builder.create();
				mShareDialog.show();
			} else {
				mShareDialog.show();
			}
			break;
		case R.id.img_collect:
			netFavorite();
			break;
		case R.id.btn_contact_us:
			// Built once; the negative button dials the number in title_contact_cn_tel and the
			// positive button only dismisses.
			if (mContactDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle(R.string.title_contact_us);
				builder.setMessage(R.string.dialog_contact_cn_tel);
				builder.setNegativeButton(R.string.btn_tel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommonUtil.callDial(mActivity, Res.getString(R.string.title_contact_cn_tel));
					}
				});
				builder.setPositiveButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				mContactDialog = builder.create();
				mContactDialog.show();
			} else {
				mContactDialog.show();
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 收藏房产
	 */
	private void netFavorite() {

		// Request values are the listing's hid, the logged-in user id held by the base activity
		// and the app version, and getParams is also given the name "favorite.asp".
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("hid", mDetailData.getHid());
		paramsMap.put("userid", login_userid);
		paramsMap.put("version", Constants.VERSION);
		RequestParams params = MyRequestParams.getParams(paramsMap, "favorite.asp");

		// No local state changes before the reply; the icon follows only what the server returns.
		client.post(Constants.URL_FAVORITE, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// onStart shows and onFinish dismisses the progress dialog, so it closes after
				// success and failure alike.
				showProgressDialog(R.string.title_loading);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// An empty reply changes nothing and shows no toast.
				if (!TextUtils.isEmpty(content)) {
					DefaultMassge massage = Apis.json2Object(DefaultMassge.class, content);
					// The icon is selected only when the reply text contains "收藏成功" and is not a
					// cancel ("取消收藏成功"); any other reply shows the unselected mark. The server
					// text is shown as the toast either way.
					if (massage.returnstr.contains("收藏成功") && !massage.returnstr.contains("取消"))
						img_collect.setImageResource(R.drawable.mark_selected);
					else
						img_collect.setImageResource(R.drawable.mark);
					Toast.makeText(mActivity, massage.returnstr, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// On failure the icon keeps its previous image.
				Toast.makeText(mActivity, R.string.toast_load_fail, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgressDialog();
			}
		});
	}
}
