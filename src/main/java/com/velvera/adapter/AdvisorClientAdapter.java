/*
 * Binds one list row per Client, showing avatar, nickname, grade, mobile and email. getCount and
 * getItem read the list given to the constructor directly, so a caller that changes that list must
 * call notifyDataSetChanged before the view sees it. getView inflates client_item only when no
 * recycled row is offered, keeps its five child views in a ViewHolder stored as the row's tag, and
 * on reuse reads the holder back from that tag before binding the client at that position.
 */
package com.velvera.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvera.R;
import com.velvera.net.business.main.Client;
import com.velvera.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 顾问/经纪人的客户列表：头像、昵称、等级、手机、邮箱
 */
public class AdvisorClientAdapter extends BaseAdapter {
	private ArrayList<Client> clients;
	private LayoutInflater inflater;
	/**
	 * The holder of the row bound most recently; getView reassigns it on every call before using
	 * it, so no row depends on its earlier value.
	 */
	ViewHolder holder;

	public AdvisorClientAdapter(ArrayList<Client> clients, LayoutInflater inflater) {
		this.clients = clients;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return clients.size();
	}

	@Override
	public Object getItem(int position) {
		return clients.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids shift when clients are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.client_item, null);
			holder.photo = (ImageView) convertView.findViewById(R.id.img_photo_advisor);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name_advisor);
			holder.grade = (TextView) convertView.findViewById(R.id.tv_grade);
			holder.mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			holder.email = (TextView) convertView.findViewById(R.id.tv_email_advisor);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set when it was first inflated, so no
			// findViewById lookups repeat.
			holder = (ViewHolder) convertView.getTag();
		}
		Client client = clients.get(position);
		// The avatar loads through the shared ImageLoader with the ImageUtils options, so an empty
		// face URL, a load in progress and a failed load all show the default picture.
		ImageLoader.getInstance().displayImage(client.getFaceurl(), holder.photo, ImageUtils.getOptions());
		holder.name.setText(client.getNickname());
		holder.grade.setText(client.getGrade());
		holder.mobile.setText(client.getMobile());
		holder.email.setText(client.getEmail());
		return convertView;
	}

	class ViewHolder {
		public ImageView photo;
		public TextView name, grade, mobile, email;
	}
}
