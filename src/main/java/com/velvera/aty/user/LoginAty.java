/*
 * Implements the login screen. It checks that the fields are not empty, hashes the password with
 * MD5 and posts the name, hash and version to the login URL. On state 1 it saves the name, hash,
 * level id, user id and user type through editorLogin and returns to MainAty; any other state
 * shows the server's returnstr. The forgot-password link opens a dialog that offers to dial a
 * support number, and register opens RegisterAty.
 */
package com.velvera.aty.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.velvera.util.CommonUtil;
import com.velvera.util.Constants;
import com.velvera.util.MD5Util;
import com.velvera.util.Res;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

/**
 * 登录
 * 
 */
public class LoginAty extends BaseActivity implements View.OnClickListener {
	/**
	 * Built on the first forgot-password tap and reused for later taps.
	 */
	private AlertDialog mContactDialog;
	private EditText login_et_name, login_et_pw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login_aty);
		initView();
	}

	private void initView() {
		login_et_name = (EditText) findViewById(R.id.login_et_name);
		login_et_pw = (EditText) findViewById(R.id.login_et_pw);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_login);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.login_tv_fpw).setOnClickListener(this);
		findViewById(R.id.login_tv_login).setOnClickListener(this);
		findViewById(R.id.login_tv_reg).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.login_tv_fpw:
			if (mContactDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle(R.string.title_find_pw);
				builder.setMessage(R.string.dialog_wj);
				builder.setNegativeButton(R.string.btn_tel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								CommonUtil.callDial(mActivity, Res
										.getString(R.string.title_contact_cn_tel));
							}
						});
				builder.setPositiveButton(R.string.btn_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				mContactDialog = builder.create();
				mContactDialog.show();
			} else {
				mContactDialog.show();
			}
			break;
		case R.id.login_tv_login:
			final String name = login_et_name.getText().toString();
			// The MD5 hash, not the typed text, is both sent to the server and stored as LOGIN_PW.
			final String password = MD5Util.md5(login_et_pw.getText()
					.toString());
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, "账号不能为空。", Toast.LENGTH_LONG).show();
				return;
			}
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "密码不能为空。", Toast.LENGTH_LONG).show();
				return;
			}
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("ulogname", name);
			paramsMap.put("upwd", password);
			paramsMap.put("version", Constants.VERSION);
			RequestParams params = MyRequestParams.getParams(paramsMap,
					"userlogin.asp");
			client.post(Constants.URL_LOGIN, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							showProgressDialog(R.string.title_loading);
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							// If the reply cannot be turned into a Login object, nothing is shown;
							// onFinish still closes the progress dialog.
							Login data = Apis.json2Object(Login.class, content);
							if (data != null) {
								// The state string is parsed as an integer, and only 1 counts as
								// success.
								switch (Integer.valueOf(data.state)) {
								case 1:
									editorLogin.putString(Constants.LOGIN_NAME,
											name);
									editorLogin.putString(Constants.LOGIN_PW,
											password);
									editorLogin.putString(
											Constants.LOGIN_LEVELID,
											data.data.getLevelid());
									editorLogin.putString(
											Constants.LOGIN_USERID,
											data.data.getUserid());
									editorLogin.putString(
											Constants.LOGIN_USERTYPE,
											data.data.getUsertype());
									// commit writes synchronously, so the saved values are in
									// place before MainAty starts.
									editorLogin.commit();

									Intent intent = new Intent(
											LoginAty.this, MainAty.class);
									// 清除栈中MainAty之上的页面，回到首页。
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);

									break;
								default:
									Toast.makeText(LoginAty.this,
											data.returnstr, Toast.LENGTH_LONG)
											.show();
									break;
								}
							}
						}

						@Override
						public void onFailure(Throwable e, String content) {
							super.onFailure(e, content);
							Toast.makeText(mActivity,
									R.string.toast_load_fail, Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// onFinish runs after both success and failure, so the dialog from
							// onStart always closes.
							dismissProgressDialog();
						}
					});
			break;
		case R.id.login_tv_reg:
			startActivity(new Intent(this, RegisterAty.class));
			break;
		}

	}
}
