/*
 * Menu screen that sends each button to another activity: marker opens MarkerActivity with no
 * extra, history opens it with type 2, contact and about open their own screens, and back
 * finishes. Each tap is logged through Logger.e under mActivityName.
 */
package com.velvera.aty.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvera.R;
import com.velvera.aty.BaseActivity;
import com.velvera.util.Logger;

public class UserActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user);
		initView();
	}

	private void initView() {
		findViewById(R.id.btn_marker).setOnClickListener(this);
		findViewById(R.id.btn_history).setOnClickListener(this);
		findViewById(R.id.btn_about).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_contact).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_marker:
			Logger.e(mActivityName, "marker");
			startActivity(new Intent(mActivity, MarkerActivity.class));
			break;
		case R.id.btn_history:
			Logger.e(mActivityName, "history");
			// UserAty's history entries send the same type 2, so both paths start MarkerActivity
			// with identical extras.
			startActivity(new Intent(mActivity, MarkerActivity.class).putExtra("type", 2));
			break;
		case R.id.btn_contact:
			Logger.e(mActivityName, "contact");
			startActivity(new Intent(mActivity, ContactUsActivity.class));
			break;
		case R.id.btn_about:
			Logger.e(mActivityName, "about");
			startActivity(new Intent(mActivity, AboutUsActivity.class));
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
