/*
 * Lets the signed-in user change either the phone number or the password, chosen by the
 * "CHANGETITLE" intent extra, which also becomes the screen title. initView hides both input
 * sections and shows only the one whose string resource matches that title exactly; any other
 * title shows neither. onClick checks the input and posts it to the matching endpoint. When the
 * server returns state 1, the new value is written back to the spLogin preferences through
 * editorLogin and the screen closes; otherwise the server's returnstr is shown as a toast.
 */
package com.velvera.aty.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvera.R;
import com.velvera.aty.BaseActivity;
import com.velvera.net.Apis;
import com.velvera.net.asy.MyRequestParams;
import com.velvera.net.business.main.DefaultMassge;
import com.velvera.util.Constants;
import com.velvera.util.MD5Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class MessageChangeAty extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from spLogin in initView; only login_userid is sent to the server, as the id of the
	 * account being changed.
	 */
	private String login_name, login_pw, login_levelid, login_userid,
			login_usertype;
	private EditText et_mschg_tel, et_mschg_oldpw, et_mschg_newpw;
	private ImageButton btn_back;
	private TextView tv_title, tv_mschg_tel_yes, tv_mschg_pw_yes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_change);
		initView();
	}

	private void initView() {
		login_name = spLogin.getString(Constants.LOGIN_NAME, null);
		login_pw = spLogin.getString(Constants.LOGIN_PW, null);
		login_levelid = spLogin.getString(Constants.LOGIN_LEVELID, null);
		login_userid = spLogin.getString(Constants.LOGIN_USERID, null);
		login_usertype = spLogin.getString(Constants.LOGIN_USERTYPE, null);
		String titleChange = getIntent().getStringExtra("CHANGETITLE");

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(titleChange);

		et_mschg_tel = (EditText) findViewById(R.id.et_mschg_tel);
		tv_mschg_tel_yes = (TextView) findViewById(R.id.tv_mschg_tel_yes);
		tv_mschg_tel_yes.setOnClickListener(this);

		et_mschg_oldpw = (EditText) findViewById(R.id.et_mschg_oldpw);
		et_mschg_newpw = (EditText) findViewById(R.id.et_mschg_newpw);
		tv_mschg_pw_yes = (TextView) findViewById(R.id.tv_mschg_pw_yes);
		tv_mschg_pw_yes.setOnClickListener(this);

		LinearLayout ll_mschg_pw = (LinearLayout) findViewById(R.id.ll_mschg_pw);
		LinearLayout ll_mschg_tel = (LinearLayout) findViewById(R.id.ll_mschg_tel);
		ll_mschg_tel.setVisibility(View.GONE);
		ll_mschg_pw.setVisibility(View.GONE);
		// The check compares against string resources, so the caller must pass
		// getString(R.string.edit_tel) or getString(R.string.edit_pw) unchanged for a section to
		// appear.
		if (getString(R.string.edit_tel).equals(titleChange)) {
			ll_mschg_tel.setVisibility(View.VISIBLE);
		} else if (getString(R.string.edit_pw).equals(titleChange)) {
			ll_mschg_pw.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_mschg_tel_yes:
			final String tel = et_mschg_tel.getText().toString();
			// Accepts exactly 11 digits starting with 1: "12345678901" passes, while "2345678901"
			// (10 digits) or "1234567890a" is rejected before any request is sent.
			if (!tel.matches("^1\\d{10}$")) {
				Toast.makeText(this, R.string.tel_not_legal, Toast.LENGTH_LONG)
						.show();
				return;
			}

			HashMap<String, Object> paramsMap1 = new HashMap<String, Object>();
			paramsMap1.put("userid", login_userid);
			paramsMap1.put("mobile", tel);
			paramsMap1.put("version", Constants.VERSION);
			RequestParams params1 = MyRequestParams.getParams(paramsMap1,
					"edituserinfo.asp");

			// The phone change sends its parameters as a URL query string, while the password
			// change below sends them as the post body.
			client.post(Constants.URL_EDITUSERINFO + "?" + params1.toString(),
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							showProgressDialog(R.string.title_loading);
						}

						@Override
						public void onSuccess(int code, String content) {
							super.onSuccess(code, content);
							DefaultMassge defaultMassge = Apis
									.json2Object(DefaultMassge.class, content);
							if (defaultMassge != null) {
								// state arrives as a string and is parsed as an integer; 1 means
								// success, and any other number shows the server's message and
								// keeps the screen open for another try.
								switch (Integer.valueOf(defaultMassge.state)) {
								case 1:
									// The new number replaces the stored LOGIN_NAME, so the phone
									// number is the login name that other screens read from
									// spLogin.
									editorLogin.putString(Constants.LOGIN_NAME,
											tel).commit();
									Toast.makeText(MessageChangeAty.this,
											defaultMassge.returnstr,
											Toast.LENGTH_LONG).show();
									finish();
									break;

								default:
									Toast.makeText(MessageChangeAty.this,
											defaultMassge.returnstr,
											Toast.LENGTH_LONG).show();
									break;
								}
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

			break;
		case R.id.tv_mschg_pw_yes:
			// Both entries are hashed with MD5Util.md5 before the check and before sending, so the
			// request carries only the hashes and never the typed text.
			final String oldPw = MD5Util.md5(et_mschg_oldpw.getText()
					.toString());
			final String newPw = MD5Util.md5(et_mschg_newpw.getText()
					.toString());
			if (isEmpty(oldPw) || isEmpty(newPw)) {
				Toast.makeText(MessageChangeAty.this, R.string.pw_not_null,
						Toast.LENGTH_LONG).show();
				return;
			}

			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("userid", login_userid);
			paramsMap.put("oldPwd", oldPw);
			paramsMap.put("newPwd", newPw);
			paramsMap.put("version", Constants.VERSION);
			RequestParams params = MyRequestParams.getParams(paramsMap,
					"updatePwd.asp");

			client.post(Constants.URL_UPDATEPWD, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							showProgressDialog(R.string.title_loading);
						}

						@Override
						public void onSuccess(int code, String content) {
							super.onSuccess(code, content);
							DefaultMassge defaultMassge = Apis
									.json2Object(DefaultMassge.class, content);
							if (defaultMassge != null) {
								switch (Integer.valueOf(defaultMassge.state)) {
								case 1:
									// Storing the new hash as LOGIN_PW keeps later credential
									// checks on this device matched with the server; unlike the
									// phone change, no success toast is shown on this path.
									editorLogin
											.putString(Constants.LOGIN_PW,
													newPw).commit();
									finish();
									break;

								default:
									Toast.makeText(MessageChangeAty.this,
											defaultMassge.returnstr,
											Toast.LENGTH_LONG).show();
									break;
								}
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

			break;
		}
	}
}
