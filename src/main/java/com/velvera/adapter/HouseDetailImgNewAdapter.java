/*
 * Builds one stretched ImageView page per TELS entry from that entry's top image URL, loaded
 * through the shared ImageLoader with the default placeholder options. Pages are created on
 * demand, added to the container and returned as their own key, then removed in destroyItem.
 * Unlike FlowViewAdapter, these pages have no click handler.
 */
package com.velvera.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvera.net.business.main.TELS;
import com.velvera.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 新房源详情顶部的图片轮播，每页一张 topimgurl 图。循环由MyViewPager负责。
 */
public class HouseDetailImgNewAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<TELS> tels;

	public HouseDetailImgNewAdapter(Context context, ArrayList<TELS> tels) {
		this.context = context;
		this.tels = tels;
	}

	@Override
	public int getCount() {
		return tels.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// position must lie in 0..size-1; MyViewPager reduces its own positions modulo the size
		// before calling here.
		ImageLoader.getInstance().displayImage(tels.get(position).getTopimgurl(), imageView, ImageUtils.getOptions());
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
