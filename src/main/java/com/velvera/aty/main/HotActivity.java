/*
 * Lists real-estate offers for one city in a paged list and reloads whenever the city or the price
 * range changes. The starting city comes from the int extra KEY_EXTRA. The title dialog, the row
 * of hot-city labels and the price-filter dialog each update mCityId or the price bounds and call
 * refreshData, which fetches page 1 and replaces mHouseList. Reaching the end of the list triggers
 * onLoad, which fetches the next page and appends it to the same list. Both paths build one URL
 * from city, page, page size and price bounds, and share one adapter that is created on the first
 * successful reply.
 */
package com.velvera.aty.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvera.R;
import com.velvera.adapter.HouseNewAdapter;
import com.velvera.aty.BaseActivity;
import com.velvera.model.City;
import com.velvera.net.Apis;
import com.velvera.net.business.main.HouseNew;
import com.velvera.net.datasource.main.HotPlaceListData;
import com.velvera.util.CityConstants;
import com.velvera.util.Constants;
import com.velvera.util.Logger;
import com.velvera.util.Res;
import com.velvera.view.AutoListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

/**
 * 热点房地产
 * 
 * 
 */
public class HotActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	private AlertDialog mTitleDialog;

	private AutoListView mListView;
	/* 城市标识 */
	private int mCityId;
	private AlertDialog mFilterDialog;

	/**
	 * Sent as the page-size argument of every request; it is a string because it only goes into
	 * String.format.
	 */
	private static String PAGE_SIZE = "10";
	/**
	 * Page number of the last request: refreshData resets it to 1 and onLoad adds one, so the
	 * first load after a refresh asks for page 2.
	 */
	private int mPage = 0;
	/**
	 * Price bounds sent with every request; these defaults equal filter choice 0, the full range 0
	 * to 1000000.
	 */
	private String mPriceMin = "0";
	private String mPriceMax = "1000000";
	private LinearLayout mHotView;

	private TextView mTitle;

	private HouseNewAdapter mHouseAdapter;

	/**
	 * Backing list shared with mHouseAdapter; it is cleared and refilled in place, never replaced,
	 * so notifyDataSetChanged sees the new rows.
	 */
	private ArrayList<HouseNew> mHouseList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		// Becomes -1 when the extra is missing, and that value is still used for the title lookup
		// and the first request.
		mCityId = getIntent().getIntExtra("KEY_EXTRA", -1);

		initView();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.tv_title);// title
		mTitle.setText(CityConstants.TOTAL_CITY.get(mCityId));

		findViewById(R.id.title_button).setVisibility(View.VISIBLE);

		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_user);
		btnBack.setBackgroundResource(R.drawable.back_white);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 筛选
		findViewById(R.id.btn_filter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFilter();
			}
		});

		mHotView = (LinearLayout) findViewById(R.id.hs_hot_place);
		mListView = (AutoListView) findViewById(R.id.list);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of mHouseList, so a tap at position 1 opens
				// mHouseList.get(0).
				HouseNew data = mHouseList.get(position - 1);
				Intent detail = new Intent(HotActivity.this, HouseDetailActivity.class);
				detail.putExtra("KEY_EXTRA", data);
				startActivity(detail);
			}
		});

		mHouseList = new ArrayList<HouseNew>();

		// 热点房产列表
		String[] hotCity = Res.getStringArray(R.array.hot_city);
		String[] hotCityId = Res.getStringArray(R.array.hot_city_id);
		// hot_city and hot_city_id are read as parallel arrays by index; each label's view id is
		// set to its numeric city id so the shared listener can read the city back through
		// v.getId().
		for (int i = 0; i < hotCity.length; i++) {
			TextView btnCity = new TextView(mActivity);
			btnCity.setPadding(15, 0, 0, 0);
			btnCity.setText(hotCity[i]);
			btnCity.setId(Integer.valueOf(hotCityId[i]));
			btnCity.setTextColor(Color.BLACK);
			btnCity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCityId = v.getId();
					mTitle.setText(CityConstants.TOTAL_CITY.get(mCityId));
					refreshData();
				}
			});
			mHotView.addView(btnCity);
		}

		AlertDialog.Builder titleBuilder = new AlertDialog.Builder(mActivity);
		titleBuilder.setTitle(R.string.title_hot_places);
		titleBuilder.setItems(CityConstants.CITIES, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				City city = CityConstants.CITY_LIST.get(which);
				// Choice 0 shows the general main title instead of a city name, but its city id is
				// still taken from CITY_LIST like any other choice.
				if (which == 0) {
					mTitle.setText(Res.getString(R.string.title_main));
				} else {
					mTitle.setText(city.getName());
				}
				mCityId = city.getId();
				refreshData();
			}
		});
		// Built once here and only shown on title taps, so the city list is not rebuilt on each
		// tap.
		mTitleDialog = titleBuilder.create();
		mTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTitleDialog.show();
			}
		});

		// First load; it also sets mPage to 1 before any onLoad can run.
		refreshData();
	}

	private void showFilter() {
		// The dialog is built on first use and reused afterwards; its listener reads and writes
		// the price fields at click time.
		if (mFilterDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(R.string.title_price_filter);
			builder.setItems(R.array.price_filter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int position) {
					// Positions follow the order of R.array.price_filter; 0 restores the default
					// full range 0 to 1000000, and any other index keeps the current range but
					// still reloads.
					switch (position) {
					case 1:
						mPriceMin = "0";
						mPriceMax = "50";
						break;
					case 2:
						mPriceMin = "50";
						mPriceMax = "100";
						break;
					case 3:
						mPriceMin = "100";
						mPriceMax = "200";
						break;
					case 4:
						mPriceMin = "200";
						mPriceMax = "300";
						break;
					case 5:
						mPriceMin = "300";
						mPriceMax = "500";
						break;
					case 6:
						mPriceMin = "500";
						mPriceMax = "1000";
						break;
					case 7:
						mPriceMin = "1000";
						mPriceMax = "1000000";
						break;
					case 0:
						mPriceMin = "0";
						mPriceMax = "1000000";
						break;
					default:
						break;
					}
					refreshData();
				}
			});
			mFilterDialog = builder.create();
			mFilterDialog.show();
		} else {
			mFilterDialog.show();
		}
	}

	@Override
	public void onLoad() {
		// The page counter moves forward before the request so the URL carries the next page
		// number.
		showProgressDialog(R.string.title_loading);
		mPage += 1;
		get(String.format(Constants.BASE_URL, String.valueOf(mCityId), String.valueOf(mPage), PAGE_SIZE, mPriceMin,
				mPriceMax), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				dismissProgressDialog();
				mListView.onLoadComplete();
				HotPlaceListData data = Apis.json2Object(HotPlaceListData.class, content);
				// A null parse result leaves the list and the counter unchanged, and the load
				// state has already been reset above.
				if (data != null) {
					mHouseList.addAll(data.data);
					if (mHouseAdapter != null) {
						mHouseAdapter.notifyDataSetChanged();
					} else {
						mHouseAdapter = new HouseNewAdapter(mHouseList, getLayoutInflater());
						mListView.setAdapter(mHouseAdapter);
					}
					// Reports only this page's row count, not the running total held in
					// mHouseList.
					mListView.setResultSize(data.data.size());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dismissProgressDialog();
				Toast.makeText(mActivity, R.string.toast_load_fail, Toast.LENGTH_SHORT).show();
				// The failed page is asked for again by the next load.
				mPage -= 1;
				mListView.onLoadComplete();
				mListView.setResultSize(0);
			}

		});
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	private void refreshData() {
		showProgressDialog(R.string.title_loading);
		// Each refresh restarts paging at page 1 and drops any pages appended so far.
		mPage = 1;
		// Logs the same URL that the request below is sent to.
		Logger.e(mActivityName,
				String.format(Constants.BASE_URL, String.valueOf(mCityId), String.valueOf(mPage), PAGE_SIZE, mPriceMin,
						mPriceMax));
		get(String.format(Constants.BASE_URL, String.valueOf(mCityId), String.valueOf(mPage), PAGE_SIZE, mPriceMin,
				mPriceMax), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				dismissProgressDialog();
				mListView.onRefreshComplete();
				// A null or empty reply counts as no results: the list is emptied but no result
				// size is reported.
				if (null != content && !"".equals(content)) {
					HotPlaceListData data = Apis.json2Object(HotPlaceListData.class, content);
					if (data != null) {
						mHouseList.clear();
						mHouseList.addAll(data.data);
						if (mHouseAdapter != null) {
							mHouseAdapter.notifyDataSetChanged();
						} else {
							mHouseAdapter = new HouseNewAdapter(mHouseList, getLayoutInflater());
							mListView.setAdapter(mHouseAdapter);
						}
						// After a refresh the whole list is page 1, so its size equals the rows
						// just received.
						mListView.setResultSize(mHouseList.size());
					}
				} else {
					mHouseList.clear();
					if (mHouseAdapter != null) {
						mHouseAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dismissProgressDialog();
				Toast.makeText(mActivity, R.string.toast_load_fail, Toast.LENGTH_SHORT).show();
				mListView.onRefreshComplete();
				mListView.setResultSize(0);
			}

		});
	}
}
