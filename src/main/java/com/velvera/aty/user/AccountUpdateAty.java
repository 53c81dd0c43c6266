/*
 * Handles two flows: buying an upgrade and uploading a photo. The two pay buttons start a chain of
 * requests. getCharge fetches an order record, netAuthor posts it to the gateway with a subject
 * and amount, and netTransaction opens the gateway URL with the decoded reply as its query. The
 * two "sub" buttons open a bottom popup offering camera or album, and the choice comes back
 * through onActivityResult. That method sends the image to the system crop action, takes the
 * cropped bitmap from the result and posts updateThread, which uploads it. The bitmap field
 * carries the image between these steps.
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velvera.R;
import com.velvera.aty.BaseActivity;
import com.velvera.net.Apis;
import com.velvera.net.asy.MyRequestParams;
import com.velvera.net.business.main.DefaultMassge;
import com.velvera.net.datasource.main.RechType;
import com.velvera.parser.RegchParser;
import com.velvera.util.ChargeUtil;
import com.velvera.util.Constants;
import com.velvera.util.ImageUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountUpdateAty extends BaseActivity implements View.OnClickListener {
	/** 获取手机相册的图片 */
	private static final int PHOTO_REQUEST_CODE = 100;
	/**
	 * Built once in initPopWin and shared by both "sub" buttons; each popup choice dismisses it
	 * before launching its activity.
	 */
	private PopupWindow popWin;
	/**
	 * The three request codes let onActivityResult tell camera, album and crop results apart.
	 */
	private static final int CAREMA_REQUEST_CODE = 200;
	private static final int CROP_REQUEST_CODE = 300;
	/** 是否裁剪照片 */
	private boolean isCrop = true;
	/**
	 * Directory on external storage where the camera writes icon.jpg; onCreate creates it with
	 * mkdirs, which leaves an existing directory alone.
	 */
	String iconPath = Environment.getExternalStorageDirectory()
			+ "/velvera";
	/** 生成的文件夹 */
	public File iconFile = new File(iconPath);
	/**
	 * Latest image from the album or crop result, overwritten on each result and read by
	 * updateThread when the upload starts.
	 */
	private Bitmap bitmap = null;
	/**
	 * Created during field initialisation on the UI thread, so posted runnables such as
	 * updateThread run on the main thread.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_update_aty);
		initView();
		initPopWin();
		// The directory has to exist before the camera is told to write icon.jpg into it.
		iconFile.mkdirs();
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("购买服务");
		TextView tv_pay_vip = (TextView) findViewById(R.id.tv_pay_vip);
		tv_pay_vip.setOnClickListener(this);
		TextView tv_pay_gold = (TextView) findViewById(R.id.tv_pay_gold);
		tv_pay_gold.setOnClickListener(this);
		TextView tv_pounds_sub_vip = (TextView) findViewById(R.id.tv_pounds_sub_vip);
		tv_pounds_sub_vip.setOnClickListener(this);
		TextView tv_pounds_sub_gold = (TextView) findViewById(R.id.tv_pounds_sub_gold);
		tv_pounds_sub_gold.setOnClickListener(this);
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_pounds_sub_vip:
		case R.id.tv_pounds_sub_gold:
			// Both buttons show the same popup, anchored to the bottom of the root layout
			// ll_whole.
			popWin.showAtLocation((View) findViewById(R.id.ll_whole), Gravity.BOTTOM,
					0, 0);
			break;
		case R.id.tv_pay_vip:
			// Both buttons pass tag 0. The level (200 here, 100 for gold) goes into the charge
			// request and is later passed as a string, such as "200", to netAuthor to choose the
			// subject and amount.
			getCharge(0, 200);
			break;
		case R.id.tv_pay_gold:
			getCharge(0, 100);
			break;
		case R.id.btn_back:
			finish();
			break;
		// tv_take_phone and tv_album live in the popup's view, and initPopWin registers this
		// activity as their listener, so their clicks arrive in this switch.
		case R.id.tv_take_phone:
			popWin.dismiss();
			Intent intentCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full photo to iconFile/icon.jpg instead of returning it, and
			// onActivityResult reads the same path back.
			intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(iconFile, "icon.jpg")));
			startActivityForResult(intentCamera, CAREMA_REQUEST_CODE);
			break;
		case R.id.tv_album:
			popWin.dismiss();
			Intent intentPhoto = new Intent(Intent.ACTION_PICK, null);
			intentPhoto.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intentPhoto, PHOTO_REQUEST_CODE);
			break;
		}
	}

	private void getCharge(final int tag, final int level) {
		// The progress dialog opened in onStart stays up on the success path until netAuthor's
		// onFinish; every other outcome dismisses it here.
		client.get(Constants.URL_CHARGE,
				ChargeUtil.getChargeParams(tag, level, login_userid, ""),
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.title_loading);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						RechType rechType = null;
						// An empty reply, unparsable JSON (rechType stays null) and any state
						// other than "1" each close the dialog and show a toast; only state "1"
						// continues to the gateway step.
						if (content != null && !"".equals(content)) {
							try {
								JSONObject js = new JSONObject(content);
								RegchParser regchParser = new RegchParser(js);
								rechType = regchParser.parser();
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							if (rechType != null) {
								if ("1".equals(rechType.getState())) {
									netAuthor(level + "", rechType);
								} else {
									dismissProgressDialog();
									Toast.makeText(mActivity,
											rechType.getReturnstr(),
											Toast.LENGTH_SHORT).show();
								}
							} else {
								dismissProgressDialog();
								Toast.makeText(mActivity, "请重新请求数据",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							dismissProgressDialog();
							Toast.makeText(mActivity, "请重新请求数据",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						dismissProgressDialog();
						Toast.makeText(mActivity, R.string.toast_load_fail,
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * 实例化popWindow
	 */
	private void initPopWin() {
		View photoView = getLayoutInflater().inflate(R.layout.getpicture, null);
		TextView tv_take_phone = (TextView) photoView
				.findViewById(R.id.tv_take_phone);
		TextView tv_album = (TextView) photoView.findViewById(R.id.tv_album);
		photoView.setFocusable(true);
		photoView.setFocusableInTouchMode(true);
		popWin = new PopupWindow(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 动画效果
		popWin.setAnimationStyle(R.style.PopWinAnima);
		popWin.setFocusable(true);
		// A non-null background together with outside-touchable lets taps outside the popup
		// dismiss it.
		popWin.setBackgroundDrawable(new BitmapDrawable());
		popWin.setOutsideTouchable(true);
		tv_take_phone.setOnClickListener(this);
		tv_album.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera result is read from the file named in EXTRA_OUTPUT rather than from data;
		// execution then falls through to the data checks below.
		if (requestCode == CAREMA_REQUEST_CODE && resultCode == RESULT_OK) {
			File picture = new File(iconFile, "icon.jpg");
			if (isCrop) {
				startPhotoZoom(Uri.fromFile(picture));
			} else {
				bitmap = BitmapFactory.decodeFile(picture.getAbsolutePath());
			}

		}
		// Album and crop results both need the returned Intent; when it is null nothing further
		// happens.
		if (data != null) {
			if (requestCode == PHOTO_REQUEST_CODE) {
				// isCrop is private and never reassigned, so it is always true and both photo
				// sources end in the crop step.
				if (isCrop) {
					startPhotoZoom(data.getData());
				} else {
					Uri uri = data.getData();
					ContentResolver cr = mActivity.getContentResolver();
					try {
						bitmap = BitmapFactory.decodeStream(cr
								.openInputStream(uri));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			if (requestCode == CROP_REQUEST_CODE) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// Because the crop request sets return-data to true, the cropped image comes
					// back as a Bitmap in the "data" extra instead of as a Uri.
					bitmap = extras.getParcelable("data");
					if (bitmap != null) {
						// Posting to the handler runs the upload after onActivityResult has
						// returned.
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
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// 调用系统裁剪图片的action : com.android.camera.action.CROP
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 把要裁剪的图片的Uri传递给intent
		intent.setDataAndType(uri, "image/*");
		// 开启裁剪
		intent.putExtra("crop", "true");
		// 裁剪框的比例
		intent.putExtra("aspectX", 1);
		// A 1:1 aspect ratio with a 300 by 300 output gives a square 300-pixel image.
		intent.putExtra("aspectY", 1);
		// 裁剪之后的图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);// true:不返回uri，false：返回uri
		// 启动intent开始裁剪
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	/**
	 * 上传头像的线程
	 */
	Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			uploadPicture(bitmap);
		}
	};

	private void uploadPicture(final Bitmap bitmap) {
		// The upload uses its own AsyncHttpClient and sends the image bytes together with the user
		// id, a fixed "file" value and the version.
		byte[] datas = ImageUtils.Bitmap2Bytes(bitmap);
		AsyncHttpClient client = new AsyncHttpClient();
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userid", login_userid);
		paramsMap.put("file", "bype");
		paramsMap.put("version", Constants.VERSION);
		RequestParams params = MyRequestParams.getParams(paramsMap,
				"uploadCertification.asp", datas);
		client.post(Constants.URL_UPLOADCERTIFICATION, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.title_upload);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (!TextUtils.isEmpty(content)) {
							DefaultMassge massge = Apis.json2Object(
									DefaultMassge.class, content);
							Toast.makeText(mActivity, massge.returnstr,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(mActivity, R.string.toast_load_fail,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// The bitmap is recycled in onFinish, after both success and failure, so
						// it must not be drawn or uploaded again afterwards.
						bitmap.recycle();
						dismissProgressDialog();
					}

				});
	}

	private void netAuthor(String level, RechType rechType) {
		String total_fee = "";
		String subject = "";
		// A level that matches neither constant leaves subject and total_fee as empty strings. The
		// amounts are fixed: "8880.00" for VIP and "880.00" for gold.
		if (Constants.VIPLEVE.equals(level)) {
			subject = "用户升级为VIP用户";
			total_fee = "8880.00";
		} else if (Constants.GLADLEVE.equals(level)) {
			subject = "用户升级为金卡用户";
			total_fee = "880.00";
		}
		client.post(Constants.GATEWAY_URL,
				ChargeUtil.getAuthorParams(subject, total_fee, rechType,
						login_name), new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (!TextUtils.isEmpty(content)) {
							try {
								// The reply is URL-decoded as GBK before it is used as the
								// transaction query. If the encoding is unsupported, the exception
								// is only logged and no gateway page opens.
								String decode = URLDecoder.decode(content,
										"GBK");
								netTransaction(decode);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(mActivity, R.string.toast_load_fail,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Closes the dialog opened in getCharge's onStart, since this request's
						// own onStart shows none.
						dismissProgressDialog();
					}

				});

	}

	private void netTransaction(String content) {
		// The parameters are appended after "?" to GATEWAY_URL and opened with ACTION_VIEW, which
		// hands the payment page to whatever app handles the URL, such as a browser.
		String transtr = ChargeUtil.getTransactionParams(content).toString();
		String str = Constants.GATEWAY_URL + "?" + transtr;
		Uri uri = Uri.parse(str);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}
}
