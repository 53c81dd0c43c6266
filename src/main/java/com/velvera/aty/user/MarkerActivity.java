/*
 * Shows a list of houses for the signed-in user, fetched from a server endpoint. The launching
 * intent's "type" extra, 1 by default, sets both the screen title and the server's "type"
 * parameter. onCreate sets the layout and calls initView, which reads the stored login values,
 * sets the title and starts netRequest. On success netRequest parses the JSON into HouseNew rows,
 * fills the ListView and installs a click handler. Tapping a row opens one of two detail screens
 * or the login screen, depending on the stored credentials and that row's data.
 */
package com.velvera.aty.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvera.R;
import com.velvera.adapter.HouseNewAdapter;
import com.velvera.aty.BaseActivity;
import com.velvera.aty.main.HouseDetailActivity;
import com.velvera.aty.main.HouseDetailNewAty;
import com.velvera.db.model.HouseMarker;
import com.velvera.net.asy.MyRequestParams;
import com.velvera.net.business.main.HouseNew;
import com.velvera.net.datasource.main.HotPlaceListDataNew;
import com.velvera.parser.MainPlaceParser;
import com.velvera.util.Constants;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkerActivity extends BaseActivity implements View.OnClickListener {
	private ListView mListView;
	/**
	 * Copied from the spLogin preferences in initView and null when nothing is stored;
	 * login_userid is sent with the request, and login_name and login_pw decide what a row tap
	 * opens.
	 */
	private String login_name, login_pw, login_levelid, login_userid,
			login_usertype;
	private List<HouseMarker> mMarkers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_history);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		// This value picks the title below and is also sent as "type" in netRequest; a value other
		// than 1, 2 or 3 leaves the layout's title text unchanged but is still sent to the server.
		int type = getIntent().getIntExtra("type", 1);
		login_name = spLogin.getString(Constants.LOGIN_NAME, null);
		login_pw = spLogin.getString(Constants.LOGIN_PW, null);
		login_levelid = spLogin.getString(Constants.LOGIN_LEVELID, null);
		login_userid = spLogin.getString(Constants.LOGIN_USERID, null);
		login_usertype = spLogin.getString(Constants.LOGIN_USERTYPE, null);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		switch (type) {
		case 1:
			tv_title.setText(R.string.title_marker);
			break;
		case 2:
			tv_title.setText(R.string.title_history);
			break;
		case 3:
			tv_title.setText(R.string.user_listings);
			break;
		}
		findViewById(R.id.btn_back).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.list);
		netRequest(type);
	}

	private void netRequest(int type) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userid", login_userid);
		paramsMap.put("type", type);
		paramsMap.put("version", Constants.VERSION);
		// MyRequestParams builds the request parameters from the map together with the endpoint's
		// script name.
		RequestParams params = MyRequestParams.getParams(paramsMap,
				"houselist_user.asp");

		// Here the parameters are appended to the URL as a query string rather than passed as a
		// post body.
		client.post(Constants.URL_HOUSELIST_USER + "?" + params.toString(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.title_loading);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// An empty response body leaves the list blank with no message, and a body
						// that is not valid JSON is only logged in the catch below.
						if (!TextUtils.isEmpty(content)) {
							try {
								JSONObject object = new JSONObject(content);
								MainPlaceParser parser = new MainPlaceParser(
										object);
								HotPlaceListDataNew hotPlaceListDataNew = parser
										.parser();
								if (hotPlaceListDataNew != null) {
									// Kept as a final local so the click listener reads the same
									// list the adapter shows, which keeps tapped positions aligned
									// with the displayed rows.
									final ArrayList<HouseNew> houseNewList = hotPlaceListDataNew.data;
									if (hotPlaceListDataNew.data != null) {
										mListView.setAdapter(new HouseNewAdapter(
												hotPlaceListDataNew.data,
												getLayoutInflater()));

										mListView
												.setOnItemClickListener(new AdapterView.OnItemClickListener() {

													@Override
													public void onItemClick(
															AdapterView<?> parent,
															View view,
															int position,
															long id) {
														Intent intent = null;
														// Without stored credentials a tap always goes to
														// LoginAty instead of any detail screen.
														if (!isEmpty(
																login_name,
																login_pw)) {
															HouseNew house = houseNewList
																	.get(position);
															// Rows whose getIsolddata() is exactly "1" open
															// HouseDetailActivity under the "KEY_EXTRA" key. Any
															// other value, null included, opens
															// HouseDetailNewAty under "HouseNew", so the two
															// screens read different extra keys.
															if ("1"
																	.equals(house
																			.getIsolddata())) {
																intent = new Intent(
																		MarkerActivity.this,
																		HouseDetailActivity.class);
																intent.putExtra(
																		"KEY_EXTRA",
																		house);
															} else {
																intent = new Intent(
																		MarkerActivity.this,
																		HouseDetailNewAty.class);
																intent.putExtra(
																		"HouseNew",
																		house);
															}
														} else {
															intent = new Intent(
																	MarkerActivity.this,
																	LoginAty.class);
														}
														startActivity(intent);
													}
												});
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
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
						// onFinish runs after both success and failure, so the dialog shown in
						// onStart is always dismissed.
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
