/*
 * Shows the description of a HouseDetail taken from the starting Intent, under a fixed title and
 * with a back button. Html.fromHtml renders the description, so its tags become styled spans
 * instead of literal markup.
 */
package com.velvera.aty.main;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.velvera.R;
import com.velvera.aty.BaseActivity;
import com.velvera.net.business.main.HouseDetail;

/**
 * 房源-描述
 */
public class HouseDetailMoreAty extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_detail_more);
		// 调用方把HouseDetail放在"HouseDetail"下，描述是HTML
		HouseDetail detail = (HouseDetail) getIntent().getSerializableExtra("HouseDetail");
		// This activity is the listener; onClick maps the back button to finish.
		findViewById(R.id.btn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.house_detail);
		((TextView) findViewById(R.id.tv_house_detail)).setText(Html.fromHtml(detail.getDetail()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Finishing returns the user to whatever screen started this one.
			finish();
			break;
		}
	}
}
