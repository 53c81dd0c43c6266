/*
 * Binds a list of HouseNew items to item_house rows, showing each item's title, its price as "$" +
 * price + "万", and an image loaded from its topimgurl1 address. getView inflates a row only when
 * no recycled view is passed in, and otherwise reuses the ViewHolder stored in that view's tag.
 */
package com.velvera.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvera.R;
import com.velvera.net.business.main.HouseNew;
import com.velvera.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HouseMarkerAdapter extends BaseAdapter {
	private List<HouseNew> houses;
	private LayoutInflater inflater;
	/**
	 * Holds the holder of the row most recently bound. getView overwrites it on every call, so it
	 * only has meaning during that call.
	 */
	ViewHolder holder;

	public HouseMarkerAdapter(List<HouseNew> houses, LayoutInflater inflater) {
		this.houses = houses;
		this.inflater = inflater;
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
			holder.housePrice = (TextView) convertView.findViewById(R.id.tv_house_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HouseNew house = houses.get(position);
		holder.houseDes.setText(house.getTitle());
		// A price of 120 is shown as "$120万".
		holder.housePrice.setText("$" + house.getPrice() + "万");
		ImageLoader.getInstance().displayImage(house.getTopimgurl1(), holder.houseImg, ImageUtils.getOptions());
		return convertView;
	}

	class ViewHolder {
		public ImageView houseImg;
		public TextView houseDes, housePrice;
	}

}
