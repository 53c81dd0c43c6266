/*
 * Shows the contact details of the signed-in user's advisor. onCreate builds the views and
 * immediately calls netRequest, which posts the inherited login_userid with checktype 1 to the
 * user-list endpoint. On success MyadvisorParser reads the response, and the first advisor in the
 * list fills the name, phone, WeChat, email and introduction fields, while ImageLoader loads the
 * photo and QR images. The parsed advisor is kept in a field that the phone row's click handler
 * reads to start a dial.
 */
package com.velvera.aty.user;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvera.R;
import com.velvera.aty.BaseActivity;
import com.velvera.net.asy.MyRequestParams;
import com.velvera.net.business.main.Advisor;
import com.velvera.net.business.main.Advisors;
import com.velvera.parser.MyadvisorParser;
import com.velvera.util.CommonUtil;
import com.velvera.util.Constants;
import com.velvera.util.ImageUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAdvisorAty extends BaseActivity implements View.OnClickListener {

	private ImageView img_advisor_photo, img_advisor_qr;
	private TextView tv_advisor_name, tv_advisor_phone,
			tv_advisor_introduction, tv_advisor_weixin, tv_advisor_email;
	private AlertDialog mContactDialog;
	/**
	 * Null until a successful response has been parsed; the dial handler checks for this before
	 * using it.
	 */
	private Advisor advisor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_advisor);
		initView();
		netRequest();
	}

	private void initView() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.user_advisor);
		RelativeLayout rl_advisor_mobile = (RelativeLayout) findViewById(R.id.rl_advisor_mobile);
		rl_advisor_mobile.setOnClickListener(this);
		tv_advisor_name = (TextView) findViewById(R.id.tv_advisor_name);
		tv_advisor_phone = (TextView) findViewById(R.id.tv_advisor_phone);
		img_advisor_photo = (ImageView) findViewById(R.id.img_advisor_photo);
		tv_advisor_weixin = (TextView) findViewById(R.id.tv_advisor_weixin);
		img_advisor_qr = (ImageView) findViewById(R.id.img_advisor_qr);
		tv_advisor_email = (TextView) findViewById(R.id.tv_advisor_email);
		tv_advisor_introduction = (TextView) findViewById(R.id.tv_advisor_introduction);

	}

	private void netRequest() {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("subuserid", login_userid);
		// MyClientAty calls the same endpoint and sends its own intent type as checktype, so only
		// this value tells the two requests apart.
		paramsMap.put("checktype", 1);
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
					public void onFailure(Throwable e, String content) {
						super.onFailure(e, content);
						Toast.makeText(mActivity, R.string.toast_load_fail, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(int code, String content) {
						super.onSuccess(code, content);
						// A body that is not valid JSON is only logged, and the fields keep their
						// layout defaults.
						try {
							JSONObject object = new JSONObject(content);
							MyadvisorParser parser = new MyadvisorParser(object);
							Advisors advisors = parser.parser();
							if (advisors != null) {
								initData(advisors);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					private void initData(Advisors advisors) {
						if (advisors.getAdvisors() != null) {
							// Only the first entry is displayed and stored, even when the list
							// holds several advisors.
							advisor = advisors.getAdvisors().get(0);
							tv_advisor_name.setText(advisor.getNickname());
							tv_advisor_phone.setText(advisor.getMobile());
							// Images load asynchronously with the shared display options from
							// ImageUtils.getOptions(), so the text fields can appear before the
							// pictures.
							ImageLoader.getInstance().displayImage(
									advisor.getFaceurl(), img_advisor_photo,
									ImageUtils.getOptions());
							tv_advisor_weixin.setText(advisor.getWeichat());
							ImageLoader
									.getInstance()
									.displayImage(advisor.getWeichatlink(),
											img_advisor_qr,
											ImageUtils.getOptions());
							tv_advisor_email.setText(advisor.getEmail());
							tv_advisor_introduction.setText(advisor
									.getIntroduce());
						}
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
		case R.id.rl_advisor_mobile:
			// A tap before the response arrives, or after a failed load, does nothing.
			if (advisor != null) {
				CommonUtil.callDial(mActivity, advisor.getMobile());
			}
			break;
		}
	}

}
