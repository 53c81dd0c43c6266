/*
 * Account screen that shows one of three button sections, for user, advisor or broker, by user
 * type, and checks the stored credentials against the login endpoint on every resume. onResume
 * reads the values saved through editorLogin (RegisterAty.netLogin writes them) and shows a
 * section from the cached type. netRequest then repeats the check with the server's answer and
 * keeps the returned Login in data for the investment and advisor screens. A rejected login clears
 * the stored values and sends the user to LoginAty. onClick maps the many row and button ids onto
 * a few destination activities.
 */
package com.velvera.aty.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvera.R;
import com.velvera.aty.BaseActivity;
import com.velvera.net.Apis;
import com.velvera.net.asy.MyRequestParams;
import com.velvera.net.business.main.Login;
import com.velvera.util.Constants;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class UserAty extends BaseActivity implements View.OnClickListener {
	/**
	 * Copies of the stored login values, re-read on each onResume; login_pw already holds the
	 * hash.
	 */
	private String login_name, login_pw, login_levelid, login_userid, login_usertype;
	/**
	 * Null until netRequest succeeds; it is passed as the "Login" extra, so a tap before the reply
	 * arrives passes null.
	 */
	private Login data;
	/**
	 * Hidden in initView; nothing in this class hides them again, so a section shown on one resume
	 * stays visible on later ones.
	 */
	private LinearLayout ll_advisor, ll_broker, ll_user;
	private ImageButton btn_exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_aty);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 判断有没有缓存，有则获取用户登录信息，更改用户类型
		login_name = spLogin.getString(Constants.LOGIN_NAME, null);
		login_pw = spLogin.getString(Constants.LOGIN_PW, null);
		login_levelid = spLogin.getString(Constants.LOGIN_LEVELID, null);
		login_userid = spLogin.getString(Constants.LOGIN_USERID, null);
		login_usertype = spLogin.getString(Constants.LOGIN_USERTYPE, null);
		// The cached type is used only when a level id was stored; for example, a stored usertype
		// "2" shows ll_advisor before any network reply arrives.
		if (!isEmpty(login_levelid)) {
			switch (Integer.valueOf(login_usertype)) {
			case 1:
				ll_user.setVisibility(View.VISIBLE);
				break;
			case 2:
				ll_advisor.setVisibility(View.VISIBLE);
				break;
			case 3:
				ll_broker.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
		// Runs on every resume, even with nothing stored, so the server's answer decides whether
		// the cached values still hold.
		netRequest();
	}

	private void initView() {
		btn_exit = (ImageButton) findViewById(R.id.btn_exit);
		btn_exit.setVisibility(View.VISIBLE);
		btn_exit.setOnClickListener(this);

		ll_user = (LinearLayout) findViewById(R.id.ll_user);
		ll_advisor = (LinearLayout) findViewById(R.id.ll_advisor);
		ll_broker = (LinearLayout) findViewById(R.id.ll_broker);
		ll_user.setVisibility(View.GONE);
		ll_advisor.setVisibility(View.GONE);
		ll_broker.setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.user_title_new);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.rl_user_message).setOnClickListener(this);
		findViewById(R.id.btn_user_message).setOnClickListener(this);
		findViewById(R.id.rl_user_advisor).setOnClickListener(this);
		findViewById(R.id.btn_user_advisor).setOnClickListener(this);
		findViewById(R.id.rl_user_investment).setOnClickListener(this);
		findViewById(R.id.rl_user_favorites).setOnClickListener(this);
		findViewById(R.id.rl_user_history).setOnClickListener(this);
		findViewById(R.id.rl_user_contact).setOnClickListener(this);
		findViewById(R.id.rl_user_about).setOnClickListener(this);
		findViewById(R.id.btn_user_investment).setOnClickListener(this);
		findViewById(R.id.btn_user_favorites).setOnClickListener(this);
		findViewById(R.id.btn_user_history).setOnClickListener(this);
		findViewById(R.id.btn_user_contact).setOnClickListener(this);
		findViewById(R.id.btn_user_about).setOnClickListener(this);

		// 经纪人用户按钮
		findViewById(R.id.rl_broker_message).setOnClickListener(this);
		findViewById(R.id.btn_broker_message).setOnClickListener(this);
		findViewById(R.id.rl_broker_client).setOnClickListener(this);
		findViewById(R.id.btn_broker_client).setOnClickListener(this);
		findViewById(R.id.rl_broker_contact).setOnClickListener(this);
		findViewById(R.id.btn_broker_contact).setOnClickListener(this);
		findViewById(R.id.rl_broker_about).setOnClickListener(this);
		findViewById(R.id.btn_broker_about).setOnClickListener(this);

		// 顾问用户功能按钮
		findViewById(R.id.rl_advisor_message).setOnClickListener(this);
		findViewById(R.id.btn_advisor_message).setOnClickListener(this);
		findViewById(R.id.rl_advisor_client).setOnClickListener(this);
		findViewById(R.id.btn_advisor_client).setOnClickListener(this);
		findViewById(R.id.rl_advisor_verified).setOnClickListener(this);
		findViewById(R.id.btn_advisor_verified).setOnClickListener(this);
		findViewById(R.id.rl_advisor_listings).setOnClickListener(this);
		findViewById(R.id.btn_advisor_listings).setOnClickListener(this);
		findViewById(R.id.rl_advisor_contact).setOnClickListener(this);
		findViewById(R.id.btn_advisor_contact).setOnClickListener(this);
		findViewById(R.id.rl_advisor_about).setOnClickListener(this);
		findViewById(R.id.btn_advisor_about).setOnClickListener(this);
	}

	private void netRequest() {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("ulogname", login_name);
		// The stored hash is sent as-is, so it matches the upwd that RegisterAty sent after
		// registering.
		paramsMap.put("upwd", login_pw);
		paramsMap.put("version", Constants.VERSION);
		RequestParams params = MyRequestParams.getParams(paramsMap, "userlogin.asp");
		client.post(Constants.URL_LOGIN, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Closed in onFinish, which runs after both success and failure.
				showProgressDialog(R.string.title_loading);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				data = Apis.json2Object(Login.class, content);
				if (data != null) {
					switch (Integer.valueOf(data.state)) {
					case 1:
						// The server's type can show a second section when it differs from the
						// cached one, because neither path hides a section.
						switch (Integer.valueOf(data.data.getUsertype())) {
						case 1:
							// 普通用户
							ll_user.setVisibility(View.VISIBLE);
							break;
						case 2:
							// 顾问
							ll_advisor.setVisibility(View.VISIBLE);
							break;
						case 3:
							// 经纪人
							ll_broker.setVisibility(View.VISIBLE);
							break;

						default:
							break;
						}
						break;

					default:
						// 登录信息错误，弹回LoginAty
						Toast.makeText(UserAty.this, data.returnstr, Toast.LENGTH_LONG).show();
						// Opens LoginAty and finishes, then clear().commit() removes every key in
						// the preferences behind editorLogin.
						startActivity(new Intent(UserAty.this, LoginAty.class));
						finish();
						editorLogin.clear().commit();
						break;
					}
				}
			}

			@Override
			public void onFailure(Throwable e, String content) {
				super.onFailure(e, content);
				// On a transport failure the section chosen from the cached type stays as it was
				// and the stored values are kept.
				Toast.makeText(mActivity, R.string.toast_load_fail, Toast.LENGTH_SHORT).show();
			}

			public void onFinish() {
				super.onFinish();
				dismissProgressDialog();
			}

		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_exit:
			// Clears every stored login value, so the next resume of this screen sends a null name
			// and password.
			editorLogin.clear().commit();
			finish();
			break;
		case R.id.rl_user_message:
		case R.id.btn_user_message:
		case R.id.rl_broker_message:
		case R.id.btn_broker_message:
		case R.id.rl_advisor_message:
		case R.id.btn_advisor_message:
			// The message, about and contact entries of all three sections lead to the same
			// activities; the user type only changes which entries are visible.
			intent = new Intent(this, MyMessageAty.class);
			startActivity(intent);
			break;
		case R.id.rl_user_investment:
		case R.id.btn_user_investment:
			intent = new Intent(this, MyInvestment.class);
			// Passes the Login from the last successful netRequest.
			intent.putExtra("Login", data);
			startActivity(intent);
			break;
		case R.id.rl_user_favorites:
		case R.id.btn_user_favorites:
			// MarkerActivity gets type 1 for favorites, 2 for history and 3 for the advisor
			// listings entries.
			intent = new Intent(this, MarkerActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.rl_user_history:
		case R.id.btn_user_history:
			intent = new Intent(this, MarkerActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.rl_advisor_verified:
		case R.id.btn_advisor_verified:
			intent = new Intent(this, MyVerifiedClientAty.class);
			startActivity(intent);
			break;
		case R.id.rl_advisor_listings:
		case R.id.btn_advisor_listings:
			intent = new Intent(this, MarkerActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		case R.id.rl_user_advisor:
		case R.id.btn_user_advisor:
			intent = new Intent(this, MyAdvisorAty.class);
			intent.putExtra("Login", data);
			startActivity(intent);
			break;
		case R.id.rl_advisor_client:
		case R.id.btn_advisor_client:
			// MyClientAty serves both client lists: type 3 from the advisor section and type 4
			// from the broker section.
			intent = new Intent(this, MyClientAty.class);
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		case R.id.rl_broker_client:
		case R.id.btn_broker_client:
			intent = new Intent(this, MyClientAty.class);
			intent.putExtra("type", 4);
			startActivity(intent);
			break;
		case R.id.rl_user_about:
		case R.id.btn_user_about:
		case R.id.rl_advisor_about:
		case R.id.btn_advisor_about:
		case R.id.rl_broker_about:
		case R.id.btn_broker_about:
			intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_user_contact:
		case R.id.btn_user_contact:
		case R.id.rl_advisor_contact:
		case R.id.btn_advisor_contact:
		case R.id.rl_broker_contact:
		case R.id.btn_broker_contact:
			intent = new Intent(this, ContactUsActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
