/*
 * Runs the home screen of a property app. It fetches a filtered, paged house list from the server
 * and shows it either in a pull-to-refresh list or as markers on an AMap map, above a banner pager
 * filled from a separate settings request. Every house fetch goes through refreshData, which reads
 * shared filter fields (area, type, price range, search text, lasthid cursor, list/map type, and
 * map bounds when isMove is set), and its reply handler appends to or replaces houseNewList
 * depending on the mode. Popup menus, the mode toggle, map panning and the location button only
 * change those fields and then call refreshData. The isMark and isMove flags decide which camera
 * moves cause a reload and whether bounds are sent. Login values are re-read on each resume and
 * decide whether a tap opens a detail page or registration.
 */
package com.velvera.aty.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.velvera.R;
import com.velvera.adapter.FlowViewAdapter;
import com.velvera.adapter.HouseNewAdapter;
import com.velvera.adapter.PopuwindowAdapter;
import com.velvera.aty.BaseActivity;
import com.velvera.aty.user.AccountUpdateAty;
import com.velvera.aty.user.LoginAty;
import com.velvera.aty.user.RegisterAty;
import com.velvera.aty.user.UserAty;
import com.velvera.net.asy.MyRequestParams;
import com.velvera.net.business.main.Banner;
import com.velvera.net.business.main.HouseNew;
import com.velvera.net.business.main.SettingData;
import com.velvera.net.datasource.main.HotPlaceListDataNew;
import com.velvera.parser.MainPlaceParser;
import com.velvera.parser.SettingDataParser;
import com.velvera.util.Constants;
import com.velvera.util.ImageUtils;
import com.velvera.util.ScreenUtil;
import com.velvera.view.AutoListView;
import com.velvera.view.MyViewPager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 * 
 */
public class MainAty extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener, View.OnClickListener, ViewPager.OnPageChangeListener, AMap.InfoWindowAdapter,
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, AMapLocationListener {

	/**
	 * Banner pager, which the handler advances by reading its current item.
	 */
	private MyViewPager my_viewpager;
	private LinearLayout ll_indicator;
	private EditText tv_title;
	private TextView tv_area, tv_type, tv_price;
	private RelativeLayout rl_main_flow_view;// banner

	private int page = 1;
	private static String TYPE = "0";
	private static String PAGE_SIZE = "10";
	/**
	 * Filter state read by refreshData. "-1" for cityArea or housetype means no filter, and that
	 * key is left out of the request. The default price range 0 to 1000000 is the same one price
	 * menu entry 0 sets.
	 */
	private String priceMin = "0", priceMax = "1000000", cityArea = "-1";
	/**
	 * Paging cursor. 0 means start over, so the reply handler clears the list; onLoad sets it to
	 * the hid of the last row of the previous reply.
	 */
	private int lasthid = 0;
	private String housetype = "-1";

	/**
	 * Map from the menu text shown in the popups to the id sent to the server. The popup looks
	 * values up by item text, so the string arrays must use exactly these keys.
	 */
	private HashMap<String, String> areaMap, houseMap; // 地区Map集合，户型Map集合

	private AlertDialog upgradeDialog;
	private PopupWindow popupWindow;

	private AutoListView listView; // 房源列表
	private HouseNewAdapter houseAdapter;
	private ArrayList<HouseNew> houseList;
	/**
	 * Last parsed reply, kept so onLoad can take the cursor from its final row.
	 */
	private HotPlaceListDataNew hotPlaceListDataNew; // 处理过的房源集合

	private HouseNewAdapter houseNewAdapter;
	/**
	 * Rows currently shown. In map mode each marker title holds an index into this list, which
	 * render uses to open the right house.
	 */
	private ArrayList<HouseNew> houseNewList;

	private RelativeLayout rl_map; // 地图布局
	private MapView mapView; // 地图

	/**
	 * Current banner page, refreshed by the handler before each advance.
	 */
	private int index = 0; // 下标
	/**
	 * 0 for list mode and 1 for map mode. It chooses what the reply handler does with the data and
	 * whether bounds are sent.
	 */
	private int type = 0;
	// 房源详情跳转需要的参数
	private String login_name, login_pw, login_levelid, login_userid, login_usertype;

	/**
	 * True until the first map result after switching to map mode, and initMapView fits the camera
	 * to the markers only while it is set.
	 */
	private boolean firstContain = true; // 是否首次包含。

	private AMap aMap = null;
	private LatLng localLng;
	/**
	 * When true, the next onCameraChangeFinish stores bounds without refetching. It is set by
	 * marker taps, info window rendering and the first fit, and cleared after each camera settle
	 * and on a location fix.
	 */
	private boolean isMark = false;
	private ImageView img_type;

	/**
	 * Coordinate range grown by getMinMaxPostion. Because it starts at 0, the minimums move only
	 * for negative values and the maximums only for positive ones.
	 */
	private double min_x = 0;
	private double min_y = 0;
	private double max_x = 0;
	private double max_y = 0;

	/**
	 * Auto-advances the banner pager. Message 2 moves one page forward and re-posts itself every
	 * 2000 ms until the activity is finishing.
	 */
	private Handler handler = new Handler() {
		// The current item is read first, so each advance is one page past wherever the user has
		// swiped to.
		public void handleMessage(android.os.Message msg) {
			index = my_viewpager.getCurrentItem();
			switch (msg.what) {
				case 2:
					// The pager's adapter is installed through setInfinateAdapter, so moving
					// forward one page at a time keeps the rotation going.
					my_viewpager.setCurrentItem(index + 1);
					// Re-posting stops once the activity is finishing, which ends the loop.
					if (!isFinishing())
						handler.sendEmptyMessageDelayed(2, 2000);
					break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_aty);
		// Resets filters and paging to their defaults before the first request.
		lasthid = 0;
		cityArea = "-1";
		housetype = "-1";
		priceMin = "0";
		priceMax = "1000000";

		areaMap = initArea();
		houseMap = initHouse();
		// initView must come first because it looks up mapView and tv_title, which the next calls
		// use.
		initView();
		// MapView needs the activity lifecycle forwarded to it; onResume, onPause,
		// onSaveInstanceState and onDestroy do the same below.
		mapView.onCreate(savedInstanceState);

		// The settings and house list requests run independently. The banner appears whenever the
		// settings reply arrives.
		systemSetting();
		refreshData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();

		// Re-read on every resume, so a login or logout done in another screen takes effect on
		// return. The default null stands for a missing value.
		login_name = spLogin.getString(Constants.LOGIN_NAME, null);
		login_pw = spLogin.getString(Constants.LOGIN_PW, null);
		login_levelid = spLogin.getString(Constants.LOGIN_LEVELID, null);
		login_userid = spLogin.getString(Constants.LOGIN_USERID, null);
		login_usertype = spLogin.getString(Constants.LOGIN_USERTYPE, null);
	}

	private void initView() {
		rl_map = (RelativeLayout) findViewById(R.id.rl_map);
		ImageView img_local = (ImageView) findViewById(R.id.img_local); // 我的位置
		img_local.setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.mapView);

		// The screen starts in list mode (type 0), so the map stays hidden until the toggle is
		// pressed.
		rl_map.setVisibility(View.GONE);
		// Map listeners are registered once, on the first call, when aMap is still null.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnCameraChangeListener(this);
			aMap.setInfoWindowAdapter(this);
			aMap.setOnMapLoadedListener(this);
			aMap.setOnMarkerClickListener(this);
			aMap.setOnInfoWindowClickListener(this);
		}

		img_type = (ImageView) findViewById(R.id.img_type);
		img_type.setOnClickListener(this);

		houseList = new ArrayList<HouseNew>();
		houseNewList = new ArrayList<HouseNew>();

		findViewById(R.id.btn_user).requestFocus();
		findViewById(R.id.btn_user).setOnClickListener(this);

		my_viewpager = (MyViewPager) findViewById(R.id.my_viewpager);

		tv_title = (EditText) findViewById(R.id.tv_title);
		// Returning false lets the key event go on to its normal handling after the search starts.
		tv_title.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						// 回车即按标题搜索，从第一页开始
						lasthid = 0;
						refreshData();
					}
				}
				return false;
			}
		});
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_area.setOnClickListener(this);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.setOnClickListener(this);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setOnClickListener(this);
		rl_main_flow_view = (RelativeLayout) findViewById(R.id.rl_main_flow_view);
		listView = (AutoListView) findViewById(R.id.list);

		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 是否通过验证
				Intent intent;
				// When isEmpty reports the stored name or password missing, the tap opens
				// registration instead of the house.
				if (!isEmpty(login_name, login_pw)) {
					// The row position is one past the list index, so row 1 opens houseNewList
					// index 0.
					HouseNew house = houseNewList.get(position - 1);
					// The old detail screen receives the house under the key "KEY_EXTRA" and the
					// new one under "HouseNew". The receiving screens read these keys.
					if ("1".equals(house.getIsolddata())) { // ==1跳老的界面
						intent = new Intent(MainAty.this, HouseDetailActivity.class);
						intent.putExtra("KEY_EXTRA", house);
					} else { // ==0跳新浏览界面
						intent = new Intent(MainAty.this, HouseDetailNewAty.class);
						intent.putExtra("HouseNew", house);
					}
				} else {
					intent = new Intent(MainAty.this, RegisterAty.class);
				}
				startActivity(intent);

			}
		});
	}

	/**
	 * Load-more asks for the houses after the last hid of the previous reply; for example, a last
	 * hid of "1234" sets lasthid to 1234. Because lasthid is then non-zero, the reply is appended
	 * rather than replacing the list.
	 */
	public void onLoad() {
		ArrayList<HouseNew> houseNews = hotPlaceListDataNew.getData();
		if (houseNews != null) {
			lasthid = Integer.valueOf(houseNews.get(houseNews.size() - 1).getHid());
		}
		refreshData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// The location proxy is torn down on pause and on Back so updates stop while the screen is
		// away; init builds a new one on the next tap.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
			mLocationManagerProxy = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mLocationManagerProxy != null) {
				mLocationManagerProxy.removeUpdates(this);
				mLocationManagerProxy.destroy();
				mLocationManagerProxy = null;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Pull-to-refresh restarts at the first page, and the reply handler then clears the old rows.
	 */
	public void onRefresh() {
		lasthid = 0;
		refreshData();
	}

	// 页面刷新
	private void refreshData() {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();

		// Optional keys are added only when a filter is set, so the server never sees "-1" for
		// area or type.
		if (!"-1".equals(cityArea)) {
			paramsMap.put("cityid", cityArea);
		}
		if (!"-1".equals(housetype)) {
			paramsMap.put("housetype", housetype);
		}
		String title = tv_title.getText().toString();
		if (!isEmpty(title)) {
			paramsMap.put("title", title);
		}
		// Cursor, mode and price range are sent on every request.
		paramsMap.put("lasthid", lasthid);
		paramsMap.put("type", type);
		paramsMap.put("pricestart", priceMin);
		paramsMap.put("priceend", priceMax);
		// Bounds are sent only in map mode after a camera move. The Y keys get longitudes and the
		// X keys get latitudes, matching initMapView, which builds LatLng(x, y) with x as the
		// latitude.
		if (type==1&&isMove) {
			paramsMap.put("CoordinateYE", right);
			paramsMap.put("CoordinateYS", left);
			paramsMap.put("CoordinateXE", top);
			paramsMap.put("CoordinateXS", bottom);
		}

		RequestParams params = MyRequestParams.getParams(paramsMap, "houselist.asp");
		Log.e("TAG", "房源类表URL=" + Constants.URL_HOUSELIST + "?" + params);
		// The parameters are carried in the query string of a POST sent through the client
		// inherited from BaseActivity.
		client.post(AsyncHttpClient.getUrlWithQueryString(Constants.URL_HOUSELIST, params), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog opens here and is dismissed in onFinish, which runs after
				// either success or failure.
				showProgressDialog(R.string.title_loading);
			}

			@Override
			public void onSuccess(int code, String content) {
				super.onSuccess(code, content);
				if (null != content && !"".equals(content)) {
					try {
						JSONObject object = new JSONObject(content);
						MainPlaceParser parser = new MainPlaceParser(object);
						// Stored in the field so a later onLoad can read the last hid.
						hotPlaceListDataNew = parser.parser();

						if (hotPlaceListDataNew != null && hotPlaceListDataNew.data != null) {
							if (type == 0) { // 列表
								// A cursor of 0 marks a new query, so the old rows are dropped;
								// otherwise the new page goes after them.
								if (lasthid == 0) {
									houseNewList.clear();
								}
								houseNewList.addAll(hotPlaceListDataNew.data);
								// The adapter is created on the first result and reused afterwards
								// through setList.
								if (houseNewAdapter != null) {
									houseNewAdapter.setList(houseNewList);
								} else {
									houseNewAdapter = new HouseNewAdapter(houseNewList, getLayoutInflater());
									listView.setAdapter(houseNewAdapter);
								}
								
								// Passes only the number of rows in this reply, not the running
								// total.
								listView.setResultSize(hotPlaceListDataNew.data.size());
								
							}else if (type == 1) { // 地图
								// Clearing isMove means later requests drop the bounds until the
								// user pans again.
								isMove = false;
								// In map mode the list is replaced, not appended, so the index
								// stored in each marker title matches a position in houseNewList.
								houseNewList = hotPlaceListDataNew.data;
								initMapView(hotPlaceListDataNew.data);
							}
						
						} 
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mActivity, R.string.toast_load_fail, Toast.LENGTH_SHORT).show();
					}
				} else {
					// An empty body clears the rows and refreshes the adapter if one exists.
					houseNewList.clear();
					if (houseNewAdapter!=null) {
						houseNewAdapter.notifyDataSetChanged();						
					}
				}
			}

			@Override
			public void onFailure(Throwable throwable, String responseBody) {
				super.onFailure(throwable, responseBody);
				Toast.makeText(mActivity, R.string.toast_load_fail, Toast.LENGTH_SHORT).show();
				// On failure the list view is told that no rows came back.
				listView.setResultSize(0);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Both completions are signalled, so whichever of refresh or load-more started the
				// request has its indicator ended.
				listView.onLoadComplete();
				listView.onRefreshComplete();
				dismissProgressDialog();
			}
		});
	}

	// 加载轮播广告
	private void loadAd(SettingData data) {
		// The banner shows only when there is at least one entry, and auto-advance starts only
		// with two or more.
		if (data.getBanners() != null && data.getBanners().size() > 0) {
			rl_main_flow_view.setVisibility(View.VISIBLE);
			FlowViewAdapter adapter = new FlowViewAdapter(this, data.getBanners());
			my_viewpager.setInfinateAdapter(handler, adapter);
			if (data.getBanners().size() > 1) {
				// This first message starts the 2000 ms loop run by the handler.
				handler.sendEmptyMessageDelayed(2, 2000);
			}
			my_viewpager.setOnPageChangeListener(this);
			ll_indicator = (LinearLayout) findViewById(R.id.ll_indicator);
			// Old dots are removed before one dot is added per banner, and the first dot is then
			// marked selected.
			ll_indicator.removeAllViews();
			for (int i = 0; i < data.getBanners().size(); i++) {
				ImageView imgView = (ImageView) LayoutInflater.from(this).inflate(R.layout.indcator, null, false);
				imgView.setPadding(5, 0, 5, 0);
				ll_indicator.addView(imgView);
			}
			if (ll_indicator.getChildCount() > 0) {
				ImageView child = (ImageView) ll_indicator.getChildAt(0);
				child.setImageResource(R.drawable.indicator_select);
			}
		} else {
			rl_main_flow_view.setVisibility(View.GONE);
		}
	}

	/**
	 * 系统设置
	 */
	private void systemSetting() {
		// Uses its own client and a GET that carries the app version.
		AsyncHttpClient client = new AsyncHttpClient();
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("version", Constants.VERSION);
		RequestParams params = MyRequestParams.getParams(paramsMap, "sysdefault.asp");
		client.get(Constants.URL_SYSTEM, params, new AsyncHttpResponseHandler() {

			public void onSuccess(int code, String content) {
				super.onSuccess(code, content);
				if (null != content && !"".equals(content)) {
					try {
						SettingDataParser parser = new SettingDataParser(new JSONObject(content));
						SettingData data = parser.parser();

						if (data != null) {
							// Stored globally before loadAd runs, because onPageSelected reads the
							// banners from Constants.settingData.
							Constants.settingData = data;
							loadAd(data);
						}
					} catch (JSONException e) {
						// A parse error only logs, and the banner area keeps its layout default.
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(Throwable throwable, String responseBody) {
				super.onFailure(throwable, responseBody);
			}

		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_user:
				if (!isEmpty(login_name, login_pw)) {
					startActivity(new Intent(this, UserAty.class));
				} else {
					startActivity(new Intent(this, LoginAty.class));
				}
				break;
			case R.id.img_type:
				// Entering map mode sets firstContain, so the first map result fits the camera to
				// the markers.
				if (type == 0) {
					type = 1;
					firstContain = true;
					lasthid = 0;
					rl_map.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					img_type.setImageResource(R.drawable.list);
				} else if (type == 1) {
					type = 0;
					// Leaving the map drops the stored bounds from later list requests, and the
					// list starts again from the first page.
					isMove = false;
					lasthid = 0;
					listView.setVisibility(View.VISIBLE);
					rl_map.setVisibility(View.GONE);
					img_type.setImageResource(R.drawable.pin_map);
				}
				// Each toggle refetches with the new type, from the first page.
				refreshData();
				break;
			case R.id.tv_area:
				// Records which filter the shared popup edits; its item handler switches on this
				// value.
				memuID = 1;
				getPop(R.array.area_filter);
				popupWindow.showAsDropDown(tv_area, 0, 0);
				break;
			case R.id.tv_type:
				memuID = 2;
				getPop(R.array.type_filter);
				popupWindow.showAsDropDown(tv_type, 0, 0);
				break;
			case R.id.tv_price:
				memuID = 3;
				getPop(R.array.price_filter);
				popupWindow.showAsDropDown(tv_price, 0, 0);
				break;
			case R.id.img_local:
				// Requests a location fix, which recentres the map in onLocationChanged.
				init();
				break;
		}
	}

	/**
	 * A proxy destroyed on pause or Back is made anew. Existing updates are removed first so this activity is
	 * not registered twice.
	 */
	private void init() {
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		} else {
			mLocationManagerProxy.removeUpdates(this);
		}
		// GPS is turned off before the request.
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
	}

	// 加载地图
	private void initMapView(ArrayList<HouseNew> houseNews) {
		// Old markers are removed, so the map shows only this reply.
		aMap.clear();
		double x = 0;
		double y = 0;
		latLngs = new ArrayList<LatLng>();
		for (int i = 0; i < houseNews.size(); i++) {
			HouseNew houseNew = houseNews.get(i);
			String strX = houseNew.getCoordinateX();
			String strY = houseNew.getCoordinateY();
			// A house with no X coordinate reuses the previous house's position, or (0, 0) for the
			// first row.
			if (strX != null && !"".equals(strX)) {
				x = Double.valueOf(strX);
				y = Double.valueOf(strY);
			}

			LatLng latLng = new LatLng(x, y);
			latLngs.add(latLng);
			StringBuilder text = new StringBuilder();
			text.append(houseNew.getTitle() + "<br>");
			text.append(houseNew.getCurrencysymbol() + houseNew.getTeam_price() + "万元" + "<br>");

			// The title packs title, image URL and list index with '*' between them, e.g.
			// "Villa*url*3". render splits it back apart and opens houseNewList.get(3).
			aMap.addMarker(new MarkerOptions().position(latLng).snippet(houseNew.getCurrencysymbol() + houseNew.getPrice() + "万元").title(houseNew.getTitle() + "*" + houseNew.getTopimgurl1() + "*" + i)
					.draggable(true));
		}
		// Fit the camera to all markers only on the first load after switching to map mode, with
		// 20 px padding. Later loads leave the user's view alone. isMark is set only for this move,
		// so the fit does not start another request and the user's next pan still does.
		if (firstContain && latLngs != null && latLngs.size() > 0) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (int i = 0; i < latLngs.size(); i++) {
				builder.include(latLngs.get(i));
			}
			LatLngBounds bounds = builder.build();
			isMark = true;
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
		}
		// Cleared even when there were no markers, so later loads never refit the camera until the
		// mode is toggled again.
		firstContain = false;
	}

	private void getMinMaxPostion(ArrayList<HouseNew> houseNews) {
		for (int i = 0; i < houseNews.size(); i++) {
			HouseNew houseNew = houseNews.get(i);
			if (min_x > Double.valueOf(houseNew.getCoordinateX())) {
				min_x = Double.valueOf(houseNew.getCoordinateX());
			}
			if (max_x < Double.valueOf(houseNew.getCoordinateX())) {
				max_x = Double.valueOf(houseNew.getCoordinateX());
			}
			if (min_y > Double.valueOf(houseNew.getCoordinateY())) {
				min_y = Double.valueOf(houseNew.getCoordinateY());
			}
			if (max_y < Double.valueOf(houseNew.getCoordinateY())) {
				max_y = Double.valueOf(houseNew.getCoordinateY());
			}
		}
	}

	/**
	 * Set to 1 for area, 2 for type or 3 for price before the popup is shown.
	 */
	private int memuID;

	private void getPop(int arrayID) {
		initPopuptWindow(arrayID);
	}

	// 动态添加并设置popupwindow
	private void initPopuptWindow(int arrayID) {
		View popupWindow_view = getLayoutInflater().inflate(R.layout.csd_dialog, null, false);
		// A new popup is built for each tap. It is as wide as tv_area and focusable so it takes
		// touch and key input.
		popupWindow = new PopupWindow(popupWindow_view, tv_area.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
		/* 设置popuwindow里面listview及其属性 */

		ListView listView = (ListView) popupWindow_view.findViewById(R.id.listView);
		PopuwindowAdapter popuwindowAdapter = new PopuwindowAdapter(this, arrayID);
		listView.setAdapter(popuwindowAdapter);
		// The background lets a touch outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (memuID) {
					case 1:
						// The area id is looked up by the item's text. Position 0 restores the
						// default label instead of showing the item text.
						cityArea = areaMap.get(parent.getItemAtPosition(position));
						if (position == 0) {
							tv_area.setText("区域");
						} else {
							tv_area.setText((String) parent.getItemAtPosition(position));
						}
						break;
					case 2:
						String picked = houseMap.get(parent.getItemAtPosition(position));
						// Types 9, 10 and 11 need a login and the VIP level. Other users go to
						// registration or the upgrade dialog, and the filter stays as it was.
						if ("9".equals(picked) || "10".equals(picked) || "11".equals(picked)) {
							if (isEmpty(login_name, login_pw)) {
								startActivity(new Intent(mActivity, RegisterAty.class));
								return;
							} else {
								if (!Constants.VIPLEVE.equals(login_levelid)) { // 普通会员
									showUpgradeDialog();
									return;
								}
							}
						}
						housetype = picked;
						if (position == 0) {
							tv_type.setText("类型");
						} else {
							tv_type.setText((String) parent.getItemAtPosition(position));
						}
						break;
					case 3:
						// Each position maps to a fixed range; for example position 2 gives 50 to
						// 100, and position 7 gives 1000 up to the same upper bound as no filter.
						switch (position) {
							case 0:
								priceMin = "0";
								priceMax = "1000000";
								break;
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
						}
						if (position == 0) {
							tv_price.setText("价格");
						} else {
							tv_price.setText((String) parent.getItemAtPosition(position));
						}
						break;
				}
				// Any accepted choice resets paging, closes the popup and refetches. The early
				// returns for gated types skip all three, so the popup stays open.
				lasthid = 0;
				popupWindow.dismiss();
				refreshData();
			}
		});

	}

	/**
	 * 显示普通会员升级对话框
	 */
	private void showUpgradeDialog() {
		// The dialog is built once and reused on later calls.
		if (upgradeDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(R.string.title_power_update);
			builder.setMessage(R.string.power_content);
			builder.setNegativeButton(R.string.btn_cancel, null);
			builder.setPositiveButton(R.string.btn_update, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(mActivity, AccountUpdateAty.class);
					startActivity(intent);
				}
			});
			upgradeDialog = builder.create();
			upgradeDialog.show();
		} else {
			upgradeDialog.show();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The pager counts positions past the number of banners, so the modulo maps them back;
		// with 3 banners, position 7 selects dot 1.
		ArrayList<Banner> banners = Constants.settingData.getBanners();
		for (int i = 0; i < banners.size(); i++) {
			if (i == position % banners.size()) {
				ImageView imageView = (ImageView) ll_indicator.getChildAt(i);
				imageView.setImageResource(R.drawable.indicator_select);
			} else {
				ImageView imageView = (ImageView) ll_indicator.getChildAt(i);
				imageView.setImageResource(R.drawable.indicator_nomal);
			}

		}
	}

	/**
	 * 地区
	 * 不限("-1"), 西雅图("1"), 温哥华("2"), 旧金山湾区("4"), 洛杉矶("5"), 纽约("6"), 多伦多("7"),
	 * 底特律("8"), 奥兰多("9"), 迈阿密("10"), 拉斯维加斯("11"), 夏威夷("12"), 波士顿("15"), 凤凰城("16"),
	 * 亚特兰大("17"), 罗德岱堡("18"), 达拉斯("19"), 休士顿("20"), 芝加哥("21"), 华盛顿特区("22"), 西棕榈滩("29"),
	 * 费城("35"), 圣地亚哥("37"), 加州首府("39"), 卡尔加里("40"), 波特兰("42"), 奥斯汀("43"), 其他城市("44");
	 */
	private HashMap<String, String> initArea() {
		// The keys must match the area menu item text exactly, since the popup looks ids up by
		// that text.
		HashMap<String, String> areaMap = new HashMap<String, String>();

		areaMap.put("不限", "-1");
		areaMap.put("西雅图", "1");
		areaMap.put("温哥华", "2");
		areaMap.put("旧金山湾区", "4");
		areaMap.put("洛杉矶", "5");
		areaMap.put("纽约", "6");
		areaMap.put("多伦多", "7");
		areaMap.put("底特律", "8");
		areaMap.put("奥兰多", "9");
		areaMap.put("迈阿密", "10");
		areaMap.put("拉斯维加斯", "11");
		areaMap.put("夏威夷", "12");
		areaMap.put("波士顿", "15");
		areaMap.put("凤凰城", "16");
		areaMap.put("亚特兰大", "17");
		areaMap.put("罗德岱堡", "18");
		areaMap.put("达拉斯", "19");
		areaMap.put("休士顿", "20");
		areaMap.put("芝加哥", "21");
		areaMap.put("华盛顿特区", "22");
		areaMap.put("西棕榈滩", "29");
		areaMap.put("费城", "35");
		areaMap.put("圣地亚哥", "37");
		areaMap.put("加州首府", "39");
		areaMap.put("卡尔加里", "40");
		areaMap.put("波特兰", "42");
		areaMap.put("奥斯汀", "43");
		areaMap.put("其他城市", "44");
		return areaMap;
	}

	/**
	 * 户型
	 * 不限("-1"),别墅("1"),公寓("2"),联排别墅("3"),土地("4"),
	 * 农田("5"),果园("6"),岛屿("7"),新楼盘("8"),商业地产("9")，
	 * Off-Market("10")，开发项目（"11")
	 * 
	 */
	private HashMap<String, String> initHouse() {
		HashMap<String, String> houseMap = new HashMap<String, String>();
		houseMap.put("不限", "-1");
		houseMap.put("别墅", "1");
		houseMap.put("公寓", "2");
		houseMap.put("联排别墅", "3");
		houseMap.put("土地", "4");
		houseMap.put("农田", "5");
		houseMap.put("果园", "6");
		houseMap.put("岛屿", "7");
		houseMap.put("新楼盘", "8");
		houseMap.put("商业地产", "9");
		houseMap.put("Off\uff0dMarket", "10");
		houseMap.put("开发项目", "11");
		return houseMap;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Set so that the camera move when the info window opens does not trigger a refetch.
		isMark = true;
		View infoContent = getLayoutInflater().inflate(R.layout.map_mark, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.getWidth(mActivity) * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = 10;
		params.rightMargin = 10;
		render(marker, infoContent);
		return infoContent;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		isMark = true;
		View infoContent = getLayoutInflater().inflate(R.layout.map_mark, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.getWidth(mActivity) * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = 10;
		params.rightMargin = 10;
		// The window is sized to four fifths of the screen width with 10 px side margins.
		infoContent.setLayoutParams(params);

		render(marker, infoContent);
		return infoContent;
	}

	private void render(Marker marker, View view) {
		// 标题格式：房源标题*图片地址*列表下标
		final String[] str = marker.getTitle().split("\\*");

		final ImageView iv_house = (ImageView) view.findViewById(R.id.iv_house);
		TextView tv_house_des = (TextView) view.findViewById(R.id.tv_house_des);
		TextView tv_house_price = (TextView) view.findViewById(R.id.tv_house_price);
		TextView tv_look = (TextView) view.findViewById(R.id.tv_look);
		// The image loads asynchronously and is set only when loading completes; a failure leaves
		// the layout's own image.
		ImageLoader.getInstance().loadImage(str[1], ImageUtils.getOptions(), new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				iv_house.setImageBitmap(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
		tv_house_des.setText(str[0]);
		tv_house_price.setText(marker.getSnippet());
		tv_look.setOnClickListener(new View.OnClickListener() {
            
			@Override
			public void onClick(View v) {
				// The index comes from the marker title and points into the same list that was
				// passed to initMapView.
				HouseNew houseNew = houseNewList.get(Integer.valueOf(str[2]));

				Intent intent;
				if (!isEmpty(login_name, login_pw)) {
					if ("1".equals(houseNew.getIsolddata())) { // ==1跳老的界面
						intent = new Intent(MainAty.this, HouseDetailActivity.class);
						intent.putExtra("KEY_EXTRA", houseNew);
					} else { // ==0跳新浏览界面
						intent = new Intent(MainAty.this, HouseDetailNewAty.class);
						intent.putExtra("HouseNew", houseNew);
					}
				} else {
					intent = new Intent(MainAty.this, RegisterAty.class);
				}
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false lets the map run its default marker handling, which opens the info
		// window that getInfoWindow builds.
		isMark = true;
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Any camera motion marks the view as user-chosen, so the next request includes the
		// visible bounds.
		isMove = true;
	}

	private double top, right, bottom, left;
	private boolean isMove = false;
	
	/**
	 * Runs when the camera settles. The visible bounds are always stored, but the list is
	 * refetched only if isMark is clear. The flag is then reset, so only the one camera move that
	 * follows a marker tap, an info window or the first fit to the markers is skipped.
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Top and bottom hold the northeast and southwest latitudes; right and left hold the
		// longitudes.
		VisibleRegion visibleRegion = mapView.getMap().getProjection().getVisibleRegion();
		LatLngBounds bounds = visibleRegion.latLngBounds;
		LatLng northeast = bounds.northeast;
		LatLng southwest = bounds.southwest;
		top=northeast.latitude;
		right=northeast.longitude;
		bottom=southwest.latitude;
		left=southwest.longitude;
		if (!isMark) {
			refreshData();
		}
		isMark = false;
	}

	/**
	 * Fits the camera to any markers already placed. isMark is not set here, so the settle that
	 * follows refetches with the new bounds.
	 */
	public void onMapLoaded() {
		LatLngBounds bounds = null;
		if (latLngs != null && latLngs.size() > 0) {
			// 没有坐标时无法构建范围
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (int i = 0; i < latLngs.size(); i++) {
				builder.include(latLngs.get(i));
			}
			bounds = builder.build();
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
		} else {
			return;
		}
	}

	private LocationManagerProxy mLocationManagerProxy, mAMapLocationManager;
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Positions of the current markers, rebuilt by each initMapView call.
	 */
	private ArrayList<LatLng> latLngs;

	/**
	 * The platform Location callbacks do nothing; fixes arrive through the AMapLocation overload
	 * below.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

		// An error code of 0 means a usable fix; other results are ignored.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			// Clearing isMark lets the recentring refetch when the camera settles, and isMove
			// makes that request carry the new bounds.
			isMark = false;
			amapLocation.getLatitude();// 获取纬度
			amapLocation.getLongitude();// 获取经度

			localLng = new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
			// changeLatLng only recentres the camera and keeps the current zoom.
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(localLng));
			isMove=true;
		}
	}

}
