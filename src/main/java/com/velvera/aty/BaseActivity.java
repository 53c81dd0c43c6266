/*
 * Base activity that, during onCreate, removes the window title and prepares shared state for
 * subclasses: an HTTP client, image display options, a database helper, a progress dialog, the
 * login preferences with an editor, and the stored login fields. Subclasses need to call
 * super.onCreate before setContentView. The title feature must be requested before content is set,
 * and these fields are only filled in by that call.
 */
package com.velvera.aty;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.velvera.R;
import com.velvera.db.DatabaseHelper;
import com.velvera.net.CommunicationClient;
import com.velvera.util.Constants;
import com.velvera.util.Logger;
import com.velvera.util.Res;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class BaseActivity extends Activity {

	public AsyncHttpClient client;
	public DisplayImageOptions options;
	protected Activity mActivity;
	protected String mActivityName;
	public SharedPreferences spLogin;
	public SharedPreferences.Editor editorLogin;
	protected DatabaseHelper db;

	/**
	 * Copied from preferences once per onCreate. Later changes to the preferences show up here
	 * only when the activity is created again.
	 */
	public String login_name, login_pw, login_levelid, login_userid, login_usertype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
	}

	private void initView() {
		mActivity = this;
		mActivityName = getClass().getSimpleName();
		db = new DatabaseHelper(mActivity);
		mProgressDialog = new ProgressDialog(mActivity);
		if (client == null) {
			client = new AsyncHttpClient();
		}
		spLogin = getSharedPreferences(Constants.LOGIN_SP, MODE_PRIVATE);
		editorLogin = spLogin.edit();
		// The same placeholder is used while loading, for empty addresses and on failure. Each
		// load waits 1000 ms before starting and decodes at power-of-two sample sizes.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_120_90)
		.showImageForEmptyUri(R.drawable.default_120_90)
		.showImageOnFail(R.drawable.default_120_90)
		.cacheInMemory(true)
		.resetViewBeforeLoading(false)
		.delayBeforeLoading(1000)
		.considerExifParams(false)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.displayer(new SimpleBitmapDisplayer())
		.handler(new Handler())
		.build();
		login_name=spLogin.getString(Constants.LOGIN_NAME, null);
		login_pw=spLogin.getString(Constants.LOGIN_PW, null);
		login_levelid=spLogin.getString(Constants.LOGIN_LEVELID, null);
		login_userid=spLogin.getString(Constants.LOGIN_USERID, null);
		login_usertype=spLogin.getString(Constants.LOGIN_USERTYPE, null);
	}

	private ProgressDialog mProgressDialog;

	public void showProgressDialog(int msg) {
		showProgressDialog(Res.getString(msg));
	}

	public void showProgressDialog(String msg) {
		if (mProgressDialog != null) {
			mProgressDialog.setMessage(msg);
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	protected void get(String requestUrl, AsyncHttpResponseHandler responseHandler) {
		Logger.e("TAG", "requestUrl+===" + requestUrl);
		// Uses the client from CommunicationClient, not this activity's client field.
		CommunicationClient.getClient().get(requestUrl, responseHandler);
	}

	/**
	 * Returns true only when every argument is null or empty, because once a non-empty value is
	 * seen the flag stays false. For example, isEmpty("", null) gives true, isEmpty("", "a") gives
	 * false, and a call with no arguments gives true.
	 */
	public boolean isEmpty(String...args) {
		boolean isEm = true;
		for (int i = 0; i < args.length; i++) {
			if (isEm && ("".equals(args[i]) || (args[i]) == null)) {
				isEm = true;
			}else {
				isEm = false;
			}
		}
		return isEm;
	}
}
