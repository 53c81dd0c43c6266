/*
 * Registration screen: it checks an account name and password, posts a registration request that
 * carries the device's last known coordinates, and on success logs in at once with the same
 * credentials through netLogin. onCreate calls earthPosition to read the coordinates into the
 * latitude and longitude fields, and onClick sends them later; if no fix was found they stay at
 * 0.0. A successful login stores the name, the hashed password and the user ids through
 * editorLogin. It then shows a dialog whose only exit returns to MainAty. The progress dialog
 * opened by the registration request is closed by whichever handler ends the chain.
 */
package com.velvera.aty.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvera.R;
import com.velvera.aty.BaseActivity;
import com.velvera.aty.main.MainAty;
import com.velvera.net.Apis;
import com.velvera.net.asy.MyRequestParams;
import com.velvera.net.business.main.Login;
import com.velvera.util.Constants;
import com.velvera.util.MD5Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class RegisterAty extends BaseActivity implements View.OnClickListener {

	private EditText register_et_name, register_et_pw;
	/**
	 * Set by earthPosition during onCreate, before any click can happen; they keep the default 0.0
	 * when no provider or cached fix is available, and 0.0 is what gets sent.
	 */
	private double latitude, longitude;
	private String cityName;
	/**
	 * Created on the first showFilter call and reused on every later call.
	 */
	private AlertDialog filterDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register_aty);
		
		initView();
		earthPosition();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_register);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.register_tv_reg).setOnClickListener(this);
		findViewById(R.id.register_tv_login).setOnClickListener(this);
		register_et_name = (EditText) findViewById(R.id.register_et_name);
		register_et_pw = (EditText) findViewById(R.id.register_et_pw);
	}

	/** 按返回键销毁本Activity，进入主页面 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any back-key press first starts MainAty with FLAG_ACTIVITY_CLEAR_TOP, so an existing
		// MainAty in the task comes forward and the activities above it are removed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(mActivity, MainAty.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_tv_reg:
			// Both checks run before any network call: the name must be exactly 11 digits
			// beginning with 1 (13800000000 passes, while 2380000000 and a 10-digit number fail),
			// and the password must not be empty.
			final String name = register_et_name.getText().toString();
			final String pw = register_et_pw.getText().toString();

			// 手机号码验证
			if (!name.matches("^1\\d{10}$")) {
				Toast.makeText(this, R.string.tel_not_legal, Toast.LENGTH_LONG).show();
				return;
			}
			if (TextUtils.isEmpty(pw)) {
				Toast.makeText(this, "密码不能为空。", Toast.LENGTH_LONG).show();
				return;
			}

			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("ulogname", name);
			// Only the MD5Util.md5 digest of the password is sent; netLogin hashes the same plain
			// value again, so both requests carry the same upwd.
			paramsMap.put("upwd", MD5Util.md5(pw));
			paramsMap.put("clienttype", Constants.CLIENTTYPE);
			paramsMap.put("regCoordinateX", latitude);
			paramsMap.put("regCoordinateY", longitude);
			paramsMap.put("version", Constants.VERSION);
			RequestParams params = MyRequestParams.getParams(paramsMap, "userregie.asp");
			client.post(Constants.URL_REGISTER, params, new AsyncHttpResponseHandler() {

				// Both start null and stay null if the reply lacks that key, so a reply without
				// "state" takes the else branch and toasts whatever returnstr holds.
				private String state;
				private String returnstr;

				@Override
				public void onStart() {
					super.onStart();
					// The dialog is not closed on the success path here; netLogin's onFinish
					// closes it, so the user sees one loading state across both requests.
					showProgressDialog(R.string.title_loading);
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						JSONObject object = new JSONObject(content);
						if (object.has("state"))
							state = object.getString("state");
						if (object.has("returnstr"))
							returnstr = object.getString("returnstr");
						// Only the string "1" counts as success, and "1".equals needs no null
						// check when state was never set.
						if ("1".equals(state)) {
							netLogin(name, pw);
						} else {
							dismissProgressDialog();
							Toast.makeText(mActivity, returnstr, 1000).show();
						}
					} catch (JSONException e) {
						// Malformed JSON ends the chain here, so the dialog has to be closed in
						// this branch.
						e.printStackTrace();
						dismissProgressDialog();
						Toast.makeText(mActivity, R.string.toast_load_fail, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Throwable e, String content) {
					super.onFailure(e, content);
					// A transport failure never reaches netLogin, so nothing else would close the
					// dialog.
					dismissProgressDialog();
					Toast.makeText(mActivity, R.string.toast_load_fail, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
			break;
		case R.id.register_tv_login:
			startActivity(new Intent(mActivity, LoginAty.class));
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取地理位置信息
	 */
	void earthPosition() {
		// 获取位置管理服务
		LocationManager locationManager;
		String context = Context.LOCATION_SERVICE;
		locationManager = (LocationManager) this.getSystemService(context);
		// 查找服务信息
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精度
		criteria.setAltitudeRequired(false); // 不要求海拔
		criteria.setBearingRequired(false); // 不要求方位
		criteria.setCostAllowed(false); // 不允许有花费
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗
		// With enabledOnly true, getBestProvider returns null when no enabled provider is
		// available; then no fix is read and the coordinates stay 0.0.
		String provider = locationManager.getBestProvider(criteria, true);
		Location location = null;
		if (provider != null) {
			// Reads the cached fix up to ten times and stops at the first non-null one; no fresh
			// location update is requested.
			for (int i = 0; i < 10; i++) {
				location = locationManager.getLastKnownLocation(provider);
				if (location != null)
					break;
			}
		}
		if (location != null) {
			// 不为空,显示地理位置经纬度，获取部分城市
			// 纬度
			latitude = location.getLatitude();
			// 经度
			longitude = location.getLongitude();
			// 市
			Geocoder gc = new Geocoder(this, Locale.getDefault());
			try {
				// Asks for at most one address; its locality plus a newline becomes cityName. An
				// empty list or an IOException leaves cityName unchanged.
				List<Address> addresses = gc.getFromLocation(latitude, longitude, 1);
				StringBuilder sb = new StringBuilder();
				if (addresses.size() > 0) {
					Address address = addresses.get(0);
					sb.append(address.getLocality()).append("\n");
					cityName = sb.toString();
				}
			} catch (IOException e) {

			}
		}
	}

	private void showFilter() {
		// Builds the dialog only once; later calls show the same instance again.
		if (filterDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(R.string.title_warning);
			builder.setMessage(R.string.regist_content);
			// A non-cancelable dialog, plus a key listener that swallows the first back press
			// (repeat count 0), leaves the confirm button as the only way out, and that button
			// goes to MainAty.
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(mActivity, MainAty.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						return true;
					} else {
						return false;
					}
				}
			});
			filterDialog = builder.create();
			filterDialog.show();
		} else {
			filterDialog.show();
		}
	}

	/**
	 * Sends the same name and hashed password to the login endpoint. It runs only from the
	 * registration success path, where the progress dialog is already open, so its onStart shows
	 * nothing.
	 */
	private void netLogin(final String name, final String pw) {
		// 用户登录
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("ulogname", name);
		paramsMap.put("upwd", MD5Util.md5(pw));
		paramsMap.put("version", Constants.VERSION);
		RequestParams params = MyRequestParams.getParams(paramsMap, "userlogin.asp");
		client.post(Constants.URL_LOGIN, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// If json2Object returns null, no message is shown, but onFinish still closes the
				// dialog.
				Login data = Apis.json2Object(Login.class, content);
				if (data != null) {
					switch (Integer.valueOf(data.state)) {
					case 1:
						// UserAty reads these values on resume; the password is kept as its hash,
						// so it can be sent later as upwd without hashing again.
						editorLogin.putString(Constants.LOGIN_NAME, name);
						editorLogin.putString(Constants.LOGIN_PW, MD5Util.md5(pw));
						editorLogin.putString(Constants.LOGIN_LEVELID, data.data.getLevelid());
						editorLogin.putString(Constants.LOGIN_USERID, data.data.getUserid());
						editorLogin.putString(Constants.LOGIN_USERTYPE, data.data.getUsertype());
						editorLogin.commit();
						showFilter();
						break;

					default:
						// 登录信息错误
						Toast.makeText(mActivity, data.returnstr, Toast.LENGTH_LONG).show();
						break;
					}
				}
			}

			@Override
			public void onFailure(Throwable e, String content) {
				super.onFailure(e, content);
				Toast.makeText(mActivity, R.string.toast_load_fail, Toast.LENGTH_SHORT).show();
			}

			public void onFinish() {
				super.onFinish();
				// Runs after success or failure and closes the dialog the registration request
				// opened.
				dismissProgressDialog();
			}

		});
	}

}
