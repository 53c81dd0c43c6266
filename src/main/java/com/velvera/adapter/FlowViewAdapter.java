/*
 * Turns each Banner into one page holding a single stretched ImageView; tapping it opens the
 * banner's link in whatever app handles it. The pager calls instantiateItem, which builds a fresh
 * view, adds it to the container and returns it as its own key; isViewFromObject matches keys by
 * identity, and destroyItem removes that same view. Positions here run from 0 to size-1, and
 * MyViewPager maps its endless positions onto that range.
 */
package com.velvera.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvera.net.business.main.Banner;
import com.velvera.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 首页轮播广告，每页一张图，点击用浏览器打开广告链接。循环由MyViewPager负责。
 */
public class FlowViewAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<Banner> banners;

	public FlowViewAdapter(Context context, ArrayList<Banner> banners) {
		this.context = context;
		this.banners = banners;
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Banner banner = banners.get(position);
		ImageView imageView = new ImageView(context);
		// FIT_XY stretches the picture to the page bounds without keeping its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(banner.getImgurl(), imageView, ImageUtils.getOptions());
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 没有链接的广告只展示
				if (!TextUtils.isEmpty(banner.getLinkurl())) {
					// ACTION_VIEW on the parsed link lets the system choose an app that handles
					// the link's scheme.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLinkurl())));
				}
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
