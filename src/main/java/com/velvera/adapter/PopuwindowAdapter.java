/*
 * Lists the entries of a string-array resource as text rows. The array is loaded once, in the
 * constructor. getItem returns the entry text itself, so a click handler can read the chosen label
 * straight from the adapter.
 */
package com.velvera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvera.R;

/**
 * 筛选弹窗的列表，每行是字符串数组的一项，getItem 返回该行文字
 */
public class PopuwindowAdapter extends BaseAdapter {
	private Context context;
	private String[] items;

	public PopuwindowAdapter(Context context, int arrayId) {
		this.context = context;
		this.items = context.getResources().getStringArray(arrayId);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with attachToRoot false keeps list_item's layout params while
			// leaving the ListView to attach the row; a recycled row only has its text replaced.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textView)).setText(items[position]);
		return convertView;
	}
}
