/*
 * Home screen: a paged list of houses filtered by price range, plus a row of hot-city links and an
 * optional advertising banner. onCreate builds the views, adds the city buttons and runs
 * refreshData, which resets to page 1 and replaces the list contents; loading more calls onLoad,
 * which advances the page and appends. Both requests format Constants.BASE_URL with TYPE, page,
 * PAGE_SIZE, priceMin and priceMax. The price dialog therefore only changes those two bounds and
 * triggers a refresh. houseList is the single list handed to the adapter, so it is changed in
 * place and the adapter is notified rather than replaced.
 */
package com.velvera.aty.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvera.R;
import com.velvera.adapter.HouseNewAdapter;
import com.velvera.aty.BaseActivity;
import com.velvera.aty.user.UserActivity;
import com.velvera.net.Apis;
import com.velvera.net.asy.MyRequestParams;
import com.velvera.net.business.main.HouseNew;
import com.velvera.net.datasource.main.HotPlaceListData;
import com.velvera.util.Constants;
import com.velvera.util.Logger;
import com.velvera.util.Res;
import com.velvera.view.AutoListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private LinearLayout adView, hsHotView;
	private AutoListView listView;
	private HouseNewAdapter houseAdapter;
	/**
	 * Page number sent with the next request; refreshData sets it back to 1 and onLoad increments
	 * it before fetching, so after two loads it is 3.
	 */
	private int page = 1;
	private ArrayList<HouseNew> houseList;
	private AlertDialog filterDialog;
	/**
	 * These defaults equal the dialog's first choice, 0 to 1000000, so the first fetch applies no
	 * price limit.
	 */
	private String priceMin = "0";
	private String priceMax = "1000000"; 
	/**
	 * Both are kept as strings because they go straight into String.format for the request URL.
	 */
	private static String PAGE_SIZE = "10";
	private static String TYPE = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		initView();
		initData();
		refreshData();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		findViewById(R.id.btn_user).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, UserActivity.class));
			}
		});
		
		findViewById(R.id.btn_filter).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showFilter();
			}
		});
		
		adView = (LinearLayout) findViewById(R.id.banner_view);
		hsHotView = (LinearLayout) findViewById(R.id.hs_hot_place);
		listView = (AutoListView) findViewById(R.id.list);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is one more than the houseList index, so position 1 opens
				// houseList.get(0); the chosen HouseNew goes to the detail screen under
				// "KEY_EXTRA".
				HouseNew house = houseList.get(position - 1);
				Intent detail = new Intent(MainActivity.this,
						HouseDetailActivity.class);
				detail.putExtra("KEY_EXTRA", house);
				startActivity(detail);
			}
		});
	}
	

	/**
	 * 初始化数据
	 */
	private void initData() {
		houseList = new ArrayList<>();
		// The two arrays are read in parallel: entry i of hot_city is the label and entry i of
		// hot_city_id is its id. The id array therefore needs at least as many entries, and each
		// entry must parse as an integer or Integer.valueOf throws.
		String[] hotCity = Res.getStringArray(R.array.hot_city);
		String[] hotCityId = Res.getStringArray(R.array.hot_city_id);
		TextView placeBtn;
		for (int i = 0; i < hotCity.length; i++) {
			placeBtn = new TextView(mActivity);
			placeBtn.setPadding(15, 0, 0, 0);
			placeBtn.setText(hotCity[i]);
			// The city id is stored as the view id so the shared click handler can read it back
			// from v and forward it to HotActivity.
			placeBtn.setId(Integer.valueOf(hotCityId[i]));
			placeBtn.setTextColor(Color.BLACK);
			placeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent hot = new Intent(MainActivity.this,
							HotActivity.class);
					hot.putExtra("KEY_EXTRA", v.getId());
					startActivity(hot);
				}
			});
			hsHotView.addView(placeBtn);
		}
	}

	
	/**
	 * 显示筛选
	 */
	private void showFilter() {
		// The dialog is built once and kept in filterDialog; later taps just show it again with
		// the same item handler.
		if (filterDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(R.string.title_price_filter);
			builder.setItems(R.array.price_filter,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is the index of the tapped item in R.array.price_filter. Index
							// 0 resets the range to 0..1000000, and 1 to 7 select consecutive
							// bands; for example, 3 gives 100 to 200. Any other index keeps the
							// current bounds but still refreshes.
							switch (which) {
							case 1:
								priceMin = "0";
								priceMax = "50";
								break;
							case 2:
								priceMin = "50";
								priceMax = "100";
								break;
							case 3:
								priceMin = "100";
								priceMax = "200";
								break;
							case 4:
								priceMin = "200";
								priceMax = "300";
								break;
							case 5:
								priceMin = "300";
								priceMax = "500";
								break;
							case 6:
								priceMin = "500";
								priceMax = "1000";
								break;
							case 7:
								priceMin = "1000";
								priceMax = "1000000";
								break;
							case 0:
								priceMin = "0";
								priceMax = "1000000";
								break;
							default:
								break;
							}
							// Reloading from page 1 is needed because the pages already shown were
							// fetched with the old bounds.
							refreshData();
						}
					});
			filterDialog = builder.create();
			filterDialog.show();
		} else {
			filterDialog.show();
		}

	}

	@Override
	public void onRefresh() {
		refreshData();
	}
	
	
	
	@Override
	public void onLoad() {
		showProgressDialog(R.string.title_loading);
		// The page counter moves forward before the request is sent.
		page += 1;
		 AsyncHttpClient client = new AsyncHttpClient();
	        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
	        paramsMap.put("version", Constants.VERSION);
	        RequestParams params= MyRequestParams.getParams(paramsMap, "sysdefault.asp");
	        client.get(Constants.URL_SYSTEM,params, new AsyncHttpResponseHandler() {
		        @Override
		        public void onStart() {
		            super.onStart();
		            showProgressDialog(R.string.title_loading);
		        }

		        @Override
		        public void onSuccess(int statusCode, String content) {
		            super.onSuccess(statusCode, content);
		        }

		        @Override
		        public void onFailure(Throwable e, String content) {
		            super.onFailure(e, content);
		        }

		        @Override
		        public void onFinish() {
		            super.onFinish();
		            dismissProgressDialog();
		        }
		    });
		get(String.format(Constants.BASE_URL,
						TYPE, String.valueOf(page), PAGE_SIZE, priceMin
								, priceMax),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						dismissProgressDialog();
						listView.onLoadComplete();
						// New results are appended to the list the adapter already shows, and the
						// result size passed on is the size of this page.
						HotPlaceListData data = Apis.json2Object(
								HotPlaceListData.class, content);
						// A null parse result leaves the list and the adapter untouched.
						if (data != null) {
							houseList.addAll(data.data);
							if (houseAdapter != null) {
								houseAdapter.notifyDataSetChanged();
							} else {
								houseAdapter = new HouseNewAdapter(houseList,
										getLayoutInflater());
							}
							listView.setResultSize(data.data.size());
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						dismissProgressDialog();
						Toast.makeText(mActivity, R.string.toast_load_fail, Toast.LENGTH_SHORT).show();
						listView.onLoadComplete();
						// The load footer is closed and a result size of 0 is reported, the same
						// value an empty page would give.
						listView.setResultSize(0);
					}
				});

	}

	private void refreshData() {
		showProgressDialog(R.string.title_loading);
		page = 1;
		// Logs the exact URL that the following request uses, built from the same arguments.
		Logger.e(mActivityName, String.format(Constants.BASE_URL,
				TYPE, String.valueOf(page), PAGE_SIZE, priceMin
						, priceMax));
		get(String.format(Constants.BASE_URL,
						TYPE, String.valueOf(page), PAGE_SIZE, priceMin
								, priceMax),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						dismissProgressDialog();
						listView.onRefreshComplete();
						// A null or empty body is treated as no results: the list is cleared and,
						// if an adapter exists, redrawn, while the ad banner and result size keep
						// their previous state.
						if (content != null && !"".equals(content)) {
							HotPlaceListData data = Apis.json2Object(
									HotPlaceListData.class, content);
							if (data != null) {
								// The banner is updated only on a full refresh, never when paging.
								loadAd(data);
								// Clearing and refilling the same ArrayList keeps the adapter's
								// reference valid; on the first successful response the adapter is
								// created around this list and attached to the list view.
								houseList.clear();
								houseList.addAll(data.data);
								if (houseAdapter != null) {
									houseAdapter.notifyDataSetChanged();
								} else {
									houseAdapter = new HouseNewAdapter(houseList,
											getLayoutInflater());
									listView.setAdapter(houseAdapter);
								}
								// Because the list was just replaced, its whole size here equals
								// the size of page 1.
								listView.setResultSize(houseList.size());
							}
						} else {
							houseList.clear();
							if (houseAdapter != null) {
								houseAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						dismissProgressDialog();
						Toast.makeText(mActivity, R.string.toast_load_fail, Toast.LENGTH_SHORT).show();
						listView.onRefreshComplete();
						listView.setResultSize(0);
					}
				});
	}

	/**
	 * 加载广告
	 */
	private void loadAd(final HotPlaceListData data) {
		// An ad_active value of 1 shows the banner; any other value hides it.
		if(data.ad_active == 1){
			adView.setVisibility(View.VISIBLE);
			// The image URL is IMAGE_BASE_URL joined to ad_image. The banner gets the bitmap as
			// its background only once loading completes, and the other callbacks do nothing, so a
			// failed load leaves the banner visible without a picture.
			ImageLoader.getInstance().loadImage(Constants.IMAGE_BASE_URL+data.ad_image, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					
				}
				
				@Override
				@SuppressWarnings("deprecation")
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					adView.setBackgroundDrawable(new BitmapDrawable(arg2));
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					
				}
			});
			adView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens ad_url with the generic view action, so the system picks whichever app
					// handles that link.
					Intent intent= new Intent();
		            intent.setAction("android.intent.action.VIEW");
		            Uri content_url = Uri.parse(data.ad_url);   
		            intent.setData(content_url);  
		            startActivity(intent);
				}
			});
		}else{
			adView.setVisibility(View.GONE);
		}
	}
}
