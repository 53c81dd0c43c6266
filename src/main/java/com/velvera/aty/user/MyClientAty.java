/*
 * Lists the clients of the signed-in user. initView sets the title and passes the "type" intent
 * extra, 3 by default, to netRequest. netRequest posts that value as checktype, together with the
 * inherited login_userid, to the same user-list endpoint MyAdvisorAty uses. On success
 * AdvisorClientParser turns the JSON into an AdvisorClient, whose client list is shown through an
 * AdvisorClientAdapter. Rows have no click handling, and the back button is the only action on
 * this screen.
 */
package com.velvera.aty.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvera.R;
import com.velvera.adapter.AdvisorClientAdapter;
import com.velvera.aty.BaseActivity;
import com.velvera.net.asy.MyRequestParams;
import com.velvera.net.business.main.AdvisorClient;
import com.velvera.parser.AdvisorClientParser;
import com.velvera.util.Constants;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的客户
 *
 */
public class MyClientAty extends BaseActivity implements View.OnClickListener {
	/**
	 * Comes from the act_history layout, which MarkerActivity also uses; it gets an adapter only
	 * after a successful response.
	 */
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_history);
		initView();
	}

	private void initView() {
		// With no "type" extra, checktype 3 is sent; MyAdvisorAty sends 1 to the same endpoint.
		int type = getIntent().getIntExtra("type", 3);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.user_client);
		findViewById(R.id.btn_back).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.list);

		netRequest(type);
	}

	private void netRequest(int type) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("subuserid", login_userid);
		paramsMap.put("checktype", type);
		paramsMap.put("version", Constants.VERSION);
		RequestParams params = MyRequestParams.getParams(paramsMap,
				"showuserlist.asp");
		client.post(Constants.URL_SHOWUSERLIST, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.title_loading);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// An empty body leaves the list blank with no message, and a body that is
						// not valid JSON is only logged.
						if (!TextUtils.isEmpty(content)) {
							try {
								JSONObject object = new JSONObject(content);
								AdvisorClientParser parser = new AdvisorClientParser(
										object);
								AdvisorClient advisorClient = parser.parser();
								if (advisorClient != null) {
									initData(advisorClient);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					private void initData(AdvisorClient advisorClient) {
						// A null client list leaves the ListView without an adapter, so the screen
						// stays blank rather than failing.
						if (advisorClient.getClients() != null) {
							AdvisorClientAdapter adapter = new AdvisorClientAdapter(
									advisorClient.getClients(), LayoutInflater
											.from(mActivity));
							mListView.setAdapter(adapter);
						}
					}

					@Override
					public void onFailure(Throwable e, String content) {
						super.onFailure(e, content);
						Toast.makeText(mActivity, R.string.toast_load_fail, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgressDialog();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
