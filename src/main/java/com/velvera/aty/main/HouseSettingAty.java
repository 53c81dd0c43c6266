/*
 * Fills one page of house attributes from the HouseDetail passed as "KEY_EXTRA", each row a label
 * prefix followed by the value, under a fixed title. All the work happens once, in initView during
 * onCreate. The only interaction is the back button, which finishes the activity.
 */
package com.velvera.aty.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvera.R;
import com.velvera.aty.BaseActivity;
import com.velvera.net.business.main.HouseDetail;

/**
 * 房源-设置
 */
public class HouseSettingAty extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_setting);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
        // The extra must be present: every following line uses detail without a null check, except
        // the build-time row, which is wrapped in a try block.
        HouseDetail detail = (HouseDetail) intent.getSerializableExtra("KEY_EXTRA");
		 findViewById(R.id.btn_back).setOnClickListener(this);
		 ((TextView) findViewById(R.id.tv_title)).setText("房源详情");
		 TextView tv_setting_tax=(TextView) findViewById(R.id.tv_setting_tax);
		 tv_setting_tax.setText("房产税："+detail.getPropertytax());
		 TextView tv_setting_bathrooms=(TextView) findViewById(R.id.tv_setting_bathrooms);
		 tv_setting_bathrooms.setText("洗漱间数："+detail.getBathrooms());
		 TextView tv_setting_buildtime=(TextView) findViewById(R.id.tv_setting_buildtime);
		 // 建筑年代缺失或格式不符时不显示
		 try {tv_setting_buildtime.setText("建筑年代："+detail.getBuildtime().split("/")[0]);} catch (Exception e) {}
		 TextView tv_setting_floor=(TextView) findViewById(R.id.tv_setting_floor);
		 tv_setting_floor.setText("当前层数："+detail.getCfloor());
		 TextView tv_setting_market=(TextView) findViewById(R.id.tv_setting_market);
		 tv_setting_market.setText("上市时间："+detail.getPublishtime());
		 TextView tv_setting_saletime=(TextView) findViewById(R.id.tv_setting_saletime);
		 tv_setting_saletime.setText("起售时间："+detail.getStart_time());
		 TextView tv_setting_othersettng=(TextView) findViewById(R.id.tv_setting_othersettng);
		 tv_setting_othersettng.setText("配套设施："+detail.getOthers());
		 TextView tv_setting_measure=(TextView) findViewById(R.id.tv_setting_measure);
		 tv_setting_measure.setText("占地面积："+detail.getAreacovered());
		 TextView tv_setting_taxsever=(TextView) findViewById(R.id.tv_setting_taxsever);
		 tv_setting_taxsever.setText("物业费："+detail.getMaintenance());
		 TextView tv_setting_measureunit=(TextView) findViewById(R.id.tv_setting_measureunit);
		 // Unlike the other rows, this one takes no value from detail and always shows just the
		 // label.
		 tv_setting_measureunit.setText("面积单位："+"");
		 TextView tv_setting_measurenei=(TextView) findViewById(R.id.tv_setting_measurenei);
		 tv_setting_measurenei.setText("套内面积："+detail.getAreaindoor());
		 TextView tv_setting_room=(TextView) findViewById(R.id.tv_setting_room);
		 tv_setting_room.setText("卧室总数："+detail.getBedrooms());
		 TextView tv_setting_floor_all=(TextView) findViewById(R.id.tv_setting_floor_all);
		 tv_setting_floor_all.setText("楼层总数："+detail.getTfloors());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
}
