/*
 * Binds HouseNew items to item_house rows, picking the price text and image source for each item
 * by its isolddata flag. The tag given at construction decides which footer every row shows.
 * setList swaps in a new list and asks the attached view to redraw, so callers can replace the
 * data without building a new adapter. Row views are recycled through a ViewHolder kept in each
 * view's tag.
 */
package com.velvera.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvera.R;
import com.velvera.net.business.main.HouseNew;
import com.velvera.util.Constants;
import com.velvera.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HouseNewAdapter extends BaseAdapter {
	private List<HouseNew> houses;
	private LayoutInflater inflater;
	/**
	 * Empty when the two-argument constructor is used. Any non-empty value makes every row show
	 * the deal time instead of the look label.
	 */
	private String tag;
	ViewHolder holder;

	public HouseNewAdapter(List<HouseNew> houses, LayoutInflater inflater) {
		this.houses = houses;
		this.inflater = inflater;
		this.tag = "";
	}
	
	public HouseNewAdapter(List<HouseNew> houses, LayoutInflater inflater, String tag) {
		this.houses = houses;
		this.inflater = inflater;
		this.tag = tag;
	}
	
	public void setList(List<HouseNew> list) {
		this.houses = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return houses.size();
	}

	@Override
	public Object getItem(int position) {
		return houses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_house, null);
			holder.houseImg = (ImageView) convertView.findViewById(R.id.iv_house);
			holder.houseDes = (TextView) convertView.findViewById(R.id.tv_house_des);
			holder.tv_look = (TextView) convertView.findViewById(R.id.tv_look);
			holder.housePrice = (TextView) convertView.findViewById(R.id.tv_house_price);
			holder.investtime = (TextView) convertView.findViewById(R.id.tv_house_investtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HouseNew house = houses.get(position);
		holder.houseDes.setText(house.getTitle());
		// Items flagged "1" use team_price and an image path joined to Constants.IMAGE_BASE_URL.
		// All other items use their own currency symbol plus price, and the full topimgurl1
		// address.
		if ("1".equals(house.getIsolddata())) {
			holder.housePrice.setText("$" + house.getTeam_price() + "万");
			ImageLoader.getInstance().displayImage(Constants.IMAGE_BASE_URL + house.getImage(), holder.houseImg, ImageUtils.getOptions());
		}else {
			holder.housePrice.setText(house.getCurrencysymbol() + house.getPrice() + "万");
			ImageLoader.getInstance().displayImage(house.getTopimgurl1(), holder.houseImg, ImageUtils.getOptions());
		}
		// Both branches set the visibility of both views, because a recycled row may still carry
		// the state set for an earlier item.
		if (!TextUtils.isEmpty(tag)) {
			holder.tv_look.setVisibility(View.GONE);
			holder.investtime.setVisibility(View.VISIBLE);
			holder.investtime.setText("成交时间："+house.getInvesttime());
		}else {
			holder.tv_look.setVisibility(View.VISIBLE);
			holder.investtime.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView houseImg;
		public TextView houseDes, housePrice, investtime, tv_look;
	}

}
