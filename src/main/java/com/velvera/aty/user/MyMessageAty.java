/*
 * Shows the profile screen for the logged-in account, choosing one of two layouts by the stored
 * user type. initWhole reads the login values from spLogin; type 1 goes to initUserView, which
 * wires the phone, password, funds and account rows plus a photo popup, while types 2 and 3 go to
 * initAdvisorView, which fetches advisor details and fills the advisor views. The photo path runs
 * from the popup through the camera or gallery into the system crop screen, then back to
 * onActivityResult, which posts updateThread so uploadPicture sends the cropped image. The bitmap
 * field carries that image between onActivityResult and the upload.
 */
package com.velvera.aty.user;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvera.R;
import com.velvera.aty.BaseActivity;
import com.velvera.net.Apis;
import com.velvera.net.asy.MyRequestParams;
import com.velvera.net.business.main.AdvisorMs;
import com.velvera.net.business.main.AdvisorsMessage;
import com.velvera.net.business.main.DefaultMassge;
import com.velvera.net.business.main.USERLEVELS;
import com.velvera.parser.AdvisorsMsParser;
import com.velvera.util.Constants;
import com.velvera.util.ImageUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageAty extends BaseActivity implements View.OnClickListener {
	private PopupWindow popWin;
	/**
	 * Never changed in the shown code, so every picked image goes through the crop step before it
	 * is uploaded.
	 */
	private boolean isCrop = true;
	/**
	 * These request codes let onActivityResult tell gallery, camera and crop results apart, so
	 * they must stay distinct.
	 */
	private static final int PHOTO_REQUEST_CODE = 100;
	private static final int CAREMA_REQUEST_CODE = 200;
	private static final int CROP_REQUEST_CODE = 300;
	private TextView tv_ms_tel, tv_ms_pw, tv_ms_funds, tv_ms_accout;

	private ImageButton btn_back;
	/**
	 * These fields hide the same-named inherited members; initWhole fills them from spLogin, and
	 * the request methods and onResume read them.
	 */
	private String login_name;
	private String login_pw;
	private String login_levelid;
	private String login_userid;
	private String login_usertype;
	private TextView tv_name_advisor;
	private TextView tv_mobile_advisor;
	private ImageView img_photo_advisor;
	private TextView tv_email_advisor;

	/**
	 * The camera writes icon.jpg into this folder on external storage; initUserView creates it
	 * with mkdirs before the popup can be opened.
	 */
	String iconPath = Environment.getExternalStorageDirectory()
			+ "/velvera";
	public File iconFile = new File(iconPath);
	/**
	 * Holds the latest cropped image; uploadPicture recycles it in onFinish, so it must not be
	 * drawn or reused after an upload.
	 */
	private Bitmap bitmap = null;

	/**
	 * Created with the activity on the main thread, so posted runnables run on the UI looper after
	 * the current callback returns.
	 */
	Handler handler = new Handler();
	/**
	 * Reads the bitmap field when it runs, not when it is posted, so the value set just before
	 * handler.post is the one uploaded.
	 */
	Runnable updateThread = new Runnable() {
		public void run() {
			uploadPicture(bitmap);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_message_aty);
		initWhole();
	}

	/**
	 * 初始化整体布局
	 */
	private void initWhole() {
		// 普通用户布局
		LinearLayout ll_whole_user = (LinearLayout) findViewById(R.id.ll_whole_user);
		// Both layouts start hidden; a user type other than 1, 2 or 3 leaves both hidden.
		ll_whole_user.setVisibility(View.GONE);
		// 顾问布局
		LinearLayout ll_whole_advisor = (LinearLayout) findViewById(R.id.ll_whole_advisor);
		ll_whole_advisor.setVisibility(View.GONE);

		// 获取登录用户数据
		login_name = spLogin.getString(Constants.LOGIN_NAME, null);
		login_pw = spLogin.getString(Constants.LOGIN_PW, null);
		login_levelid = spLogin.getString(Constants.LOGIN_LEVELID, null);
		login_userid = spLogin.getString(Constants.LOGIN_USERID, null);
		login_usertype = spLogin.getString(Constants.LOGIN_USERTYPE, null);

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的信息");
		// 根据登录的用户的不同身份，进行赋值
		switch (Integer.valueOf(login_usertype)) {
		case 1:
			ll_whole_user.setVisibility(View.VISIBLE);
			initUserView();
			break;
		case 2:
		case 3:
			ll_whole_advisor.setVisibility(View.VISIBLE);
			initAdvisorView();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化顾问布局
	 */
	private void initAdvisorView() {
		tv_name_advisor = (TextView) findViewById(R.id.tv_name_advisor);
		tv_mobile_advisor = (TextView) findViewById(R.id.tv_mobile_advisor);
		img_photo_advisor = (ImageView) findViewById(R.id.img_photo_advisor);
		tv_email_advisor = (TextView) findViewById(R.id.tv_email_advisor);
		// 获取顾问信息
		netAdvisor();
	}

	/**
	 * 网络请求获取顾问信息
	 */
	private void netAdvisor() {

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userid", login_userid);
		paramsMap.put("version", Constants.VERSION);
		RequestParams params = MyRequestParams.getParams(paramsMap,
				"showuserinfo.asp");
		client.post(Constants.URL_SHOWUSERINFO, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.title_loading);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (!TextUtils.isEmpty(content)) {
							try {
								JSONObject object = new JSONObject(content);
								AdvisorsMsParser parser = new AdvisorsMsParser(
										object);
								AdvisorsMessage message = parser.parser();
								if (message != null) {
									initAdvisorData(message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					private void initAdvisorData(AdvisorsMessage message) {

						if (message.getAdvisorMs() != null) {
							// Only the first advisor entry is shown, so the parser's list order
							// decides which one appears.
							AdvisorMs advisorMs = message.getAdvisorMs().get(0);
							tv_name_advisor.setText(advisorMs.getNickname());
							tv_mobile_advisor.setText(advisorMs.getMobile());
        					// ImageLoader fetches the face image asynchronously into the view,
        					// using the display options from ImageUtils.
        					ImageLoader.getInstance().displayImage(advisorMs
        							.getFaceurl(), img_photo_advisor,
        							ImageUtils.getOptions());
							tv_email_advisor.setText(advisorMs.getEmail());

						}
					}

					@Override
					public void onFailure(Throwable e, String content) {
						super.onFailure(e, content);

						Toast.makeText(mActivity, R.string.toast_load_fail,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgressDialog();
					}
				});
	}

	/**
	 * 初始化普通用户布局
	 */
	private void initUserView() {
		// 手机号
		tv_ms_tel = (TextView) findViewById(R.id.tv_ms_tel);
		RelativeLayout rl_ms_tel = (RelativeLayout) findViewById(R.id.rl_ms_tel);
		rl_ms_tel.setOnClickListener(this);
		// 密码
		tv_ms_pw = (TextView) findViewById(R.id.tv_ms_pw);
		RelativeLayout rl_ms_pw = (RelativeLayout) findViewById(R.id.rl_ms_pw);
		rl_ms_pw.setOnClickListener(this);
		// 金额
		tv_ms_funds = (TextView) findViewById(R.id.tv_ms_funds);
		RelativeLayout rl_ms_funds = (RelativeLayout) findViewById(R.id.rl_ms_funds);
		rl_ms_funds.setOnClickListener(this);
		// 帐户类型
		tv_ms_accout = (TextView) findViewById(R.id.tv_ms_accout);
		RelativeLayout rl_ms_accout = (RelativeLayout) findViewById(R.id.rl_ms_accout);
		rl_ms_accout.setOnClickListener(this);
		try {
			// 初始化账户类型
			USERLEVELS userlevels = Constants.getUserType(login_levelid);
			tv_ms_accout.setText("账户类型：" + userlevels.getLevelname());
		} catch (Exception e) {
		}
		// The popup and the icon folder are prepared only on the ordinary-user path, which is also
		// the only one that wires the funds row that opens the popup.
		initPopWin();
		iconFile.mkdirs();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only type 1 initialises tv_ms_tel, so other types skip it. Reading LOGIN_NAME again on
		// every resume shows a phone number that was changed while another screen was in front.
		switch (Integer.valueOf(login_usertype)) {
		case 1:
			tv_ms_tel.setText("手机号：" + spLogin.getString(Constants.LOGIN_NAME, null));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_take_phone:
			popWin.dismiss();
			// 指定调用相机拍照后照片的储存路径
			Intent intentCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the photo to icon.jpg in iconFile, and onActivityResult reads it
			// back from that fixed path.
			intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(iconFile, "icon.jpg")));
			startActivityForResult(intentCamera, CAREMA_REQUEST_CODE);
			break;
		case R.id.tv_album:
			popWin.dismiss();
			Intent intentPhoto = new Intent(Intent.ACTION_PICK, null);
			intentPhoto.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// 跳转界面，获取相册
			startActivityForResult(intentPhoto, PHOTO_REQUEST_CODE);
			break;
		case R.id.rl_ms_tel:
			Intent intent = new Intent(this, MessageChangeAty.class);
			intent.putExtra("CHANGETITLE", getString(R.string.edit_tel));
			startActivity(intent);
			break;
		case R.id.rl_ms_pw:
			Intent intentpw = new Intent(this, MessageChangeAty.class);
			intentpw.putExtra("CHANGETITLE", getString(R.string.edit_pw));
			startActivity(intentpw);
			break;
		case R.id.rl_ms_funds:
			// The funds row opens the photo popup, anchored to the bottom of the root layout.
			popWin.showAtLocation((View) findViewById(R.id.ll_whole), Gravity.BOTTOM,
					0, 0);
			break;
		case R.id.rl_ms_accout:
			Intent intentaccout = new Intent(this, AccountUpdateAty.class);
			startActivity(intentaccout);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化popupwindow
	 */
	private void initPopWin() {

		View photoView = getLayoutInflater()
				.inflate(R.layout.getpicture, null);
		// 拍照
		TextView tv_take_phone = (TextView) photoView.findViewById(R.id.tv_take_phone);
		// 相册
		TextView tv_album = (TextView) photoView.findViewById(R.id.tv_album);

		// 设置弹出窗体的View
		photoView.setFocusable(true);
		photoView.setFocusableInTouchMode(true);
		popWin = new PopupWindow(photoView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的动画效果
		popWin.setAnimationStyle(R.style.PopWinAnima);
		// 设置弹出窗体可点击
		popWin.setFocusable(true);
		// A background is set together with focusable and outside-touchable, so a tap outside the
		// popup dismisses it.
		popWin.setBackgroundDrawable(new BitmapDrawable());
		popWin.setOutsideTouchable(true);

		tv_take_phone.setOnClickListener(this);
		tv_album.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		File picture = null;
		// The camera result is handled before the data null test because the photo is read from
		// the known file, not from the returned intent.
		if (requestCode == CAREMA_REQUEST_CODE && resultCode == RESULT_OK) {
			picture = new File(iconFile, "icon.jpg");
			if (isCrop) {
				startPhotoZoom(Uri.fromFile(picture));
			} else {
				bitmap = BitmapFactory.decodeFile(picture.getAbsolutePath());
			}
		}
		// Gallery and crop results carry their output in the returned intent, so a null intent
		// skips both.
		if (data != null) {
			if (requestCode == PHOTO_REQUEST_CODE) {
				if (isCrop) {
					startPhotoZoom(data.getData());
				} else {
					Uri uri = data.getData();
					ContentResolver cr = this.getContentResolver();
					try {
						bitmap = BitmapFactory.decodeStream(cr
								.openInputStream(uri));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			// With return-data set, the crop screen returns the 300 by 300 image as the "data"
			// parcelable; a null bitmap shows a retry toast and nothing is uploaded.
			if (requestCode == CROP_REQUEST_CODE) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					bitmap = extras.getParcelable("data");
					if (bitmap != null) {
						// Posting defers the upload until onActivityResult has finished on the
						// main thread.
						handler.post(updateThread);
					} else {
						Toast.makeText(mActivity, "请重新获取图片", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		}
	}

	/**
	 * 裁剪图片
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square 1:1 crop scaled to 300 by 300 pixels,
		// returned inline in the result intent under CROP_REQUEST_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	private void uploadPicture(final Bitmap bitmapUp) {
		// The bitmap is turned into bytes before the request is built, so the request body does
		// not depend on the Bitmap object that onFinish later recycles.
		final byte[] bitmapByte = ImageUtils.Bitmap2Bytes(bitmapUp);

		// A new local client is used here, and inside this method it hides the inherited client
		// field.
		AsyncHttpClient client = new AsyncHttpClient();
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userid", login_userid);
		paramsMap.put("file", "bype");
		paramsMap.put("version", Constants.VERSION);
		// The image bytes go to MyRequestParams together with the user id, the "file" value and
		// the version.
		RequestParams params = MyRequestParams.getParams(paramsMap,
				"uploadCertification.asp", bitmapByte);
		client.post(Constants.URL_UPLOADCERTIFICATION, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.title_upload);
					}

					@Override
					public void onSuccess(int code, String content) {
						super.onSuccess(code, content);
						if (!TextUtils.isEmpty(content)) {
							// The server reply is mapped to DefaultMassge, and its returnstr text
							// is shown unchanged in a toast.
							DefaultMassge massage = Apis
									.json2Object(DefaultMassge.class, content);
							Toast.makeText(mActivity, massage.returnstr,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable e, String content) {
						super.onFailure(e, content);
						Toast.makeText(mActivity, R.string.toast_load_fail,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// This runs after success and failure alike, freeing the image's pixel
						// memory once the upload has ended.
						bitmapUp.recycle();
						dismissProgressDialog();
					}
				});

	}
}
