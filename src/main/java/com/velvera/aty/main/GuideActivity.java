/*
 * Shows a swipeable intro of three full-page images and moves to the main screen once the last one
 * is tapped. onCreate inflates one page per drawable and gives only the final page a click
 * listener that starts MainAty and finishes this activity. It then hands the page list to a
 * GuideAdapter on the pager.
 */
package com.velvera.aty.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.velvera.R;
import com.velvera.adapter.GuideAdapter;
import com.velvera.aty.BaseActivity;

import java.util.ArrayList;

/**
 * 引导页
 * 
 */
public class GuideActivity extends BaseActivity {

	private ViewPager mViewPager;

	private ArrayList<View> mGuideViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guide);
		mViewPager = (ViewPager) findViewById(R.id.guide_pager);

		mGuideViews = new ArrayList<View>();
		int[] guides = new int[] { R.drawable.inc_1, R.drawable.inc_2, R.drawable.inc_3 };

		// len is read once, so i == len - 1 makes only the third image (index 2) tappable.
		for (int i = 0, len = guides.length; i < len; i++) {
			View item = getLayoutInflater().inflate(R.layout.item_guide, null);
			ImageView guide_item = (ImageView) item.findViewById(R.id.image_guide);
			guide_item.setImageResource(guides[i]);
			// 最后一页点击进入主页
			if (i == len - 1) {
				guide_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mActivity, MainAty.class));
						// Finishing takes the intro off the back stack, so Back from the main
						// screen does not return here.
						finish();
					}
				});
			}
			mGuideViews.add(item);
		}

		GuideAdapter guideAdapter = new GuideAdapter(mGuideViews);
		mViewPager.setAdapter(guideAdapter);
	}

}
