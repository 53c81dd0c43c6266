/*
 * Shows one new-build property listing: it reads a HouseNew from the launching intent, sets up the
 * header and favourite mark, then fetches the full detail and fills a looping image banner, a
 * column of floor-plan images and the text fields. The parsed reply is kept in dataDetail, and
 * most click targets do nothing until it is non-null. A Handler drives the banner scroll by
 * re-posting its own message until the activity is finishing. Favouriting posts to its own
 * endpoint and sets the icon from the reply text. Paying a deposit chains three calls: getCharge,
 * then netAuthor, then netTransaction, which opens a web screen at the built trade URL.
 */
package com.velvera.aty.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvera.R;
import com.velvera.adapter.HouseDetailImgNewAdapter;
import com.velvera.aty.BaseActivity;
import com.velvera.aty.user.AccountUpdateAty;
import com.velvera.net.Apis;
import com.velvera.net.asy.MyRequestParams;
import com.velvera.net.business.main.DefaultMassge;
import com.velvera.net.business.main.HouseDetail;
import com.velvera.net.business.main.HouseNew;
import com.velvera.net.business.main.TELS;
import com.velvera.net.datasource.main.HouseDetailNewMessage;
import com.velvera.net.datasource.main.RechType;
import com.velvera.parser.HouseDetailNewParser;
import com.velvera.parser.RegchParser;
import com.velvera.util.ChargeUtil;
import com.velvera.util.CommonUtil;
import com.velvera.util.Constants;
import com.velvera.util.ImageUtils;
import com.velvera.util.Res;
import com.velvera.util.ShareUtils;
import com.velvera.view.MyViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//新房的房源详情
public class HouseDetailNewAty extends BaseActivity implements View.OnClickListener{
	/**
	 * Listing summary passed in under the extra key "HouseNew"; its hid keys every request made
	 * here, and sharing reads it directly, so sharing works before the detail has loaded.
	 */
	private HouseNew data;
	private ImageView img_collect;
	private MyViewPager viewPager;
	private LinearLayout ll_indicator;
	private TextView tv_house_name,tv_house_price,tv_house_type,tv_house_state,tv_house_no,tv_house_city,tv_house_bargain,tv_house_summary;
	/**
	 * Stays null until a reply with a non-null HouseDetail arrives; the click handlers test it
	 * before use.
	 */
	private HouseDetailNewMessage dataDetail;
	private AlertDialog mContactDialog,mShareDialog;
	/**
	 * index is overwritten from the pager on every scroll message; width is the screen width in
	 * pixels, used to size the banner and floor-plan images.
	 */
	private int index = 0,width;
	private TextView tv_pay_bargain;
	private LinearLayout ll_imgs;// 添加图片的布局
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_house_detail_new);
		initView();
		netRequest();
	}
	private void initView() {
		data = (HouseNew) getIntent().getSerializableExtra("HouseNew");
		findViewById(R.id.btn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_house);
		RelativeLayout rl_banner = (RelativeLayout) findViewById(R.id.rl_banner);
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		// Fixes the banner at a 640:480 aspect ratio, e.g. width 1080 gives 1080*480/640 = 810 px
		// high.
		rl_banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, width*480/640));
		viewPager = (MyViewPager) findViewById(R.id.my_viewpager);
		img_collect = (ImageView)findViewById(R.id.img_collect);
		img_collect.setOnClickListener(this);
		// The favourite mark is only changed when fcount is non-empty: "3" selects it and "0"
		// clears it, while an empty value keeps the layout's own image.
		if (!TextUtils.isEmpty(data.getFcount())) {
			if (Integer.valueOf(data.getFcount())>0) {
				img_collect.setImageResource(R.drawable.mark_selected);				
			}else {
				img_collect.setImageResource(R.drawable.mark);				
			}			
		}
		ll_indicator = (LinearLayout) findViewById(R.id.ll_indicator);
		tv_house_name = (TextView) findViewById(R.id.tv_house_name);
		tv_house_price = (TextView) findViewById(R.id.tv_house_price);
		tv_house_type = (TextView) findViewById(R.id.tv_house_type);
		tv_house_state = (TextView) findViewById(R.id.tv_house_state);
		tv_house_no = (TextView) findViewById(R.id.tv_house_no);
		tv_house_city = (TextView) findViewById(R.id.tv_house_city);
		tv_house_bargain = (TextView) findViewById(R.id.tv_house_bargain);
		tv_house_summary = (TextView) findViewById(R.id.tv_house_summary);
		findViewById(R.id.btn_contact_us).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		tv_pay_bargain = (TextView) findViewById(R.id.tv_pay_bargain);
		// Hidden until the loaded detail shows that deposits are accepted.
		tv_pay_bargain.setVisibility(View.GONE);
		tv_pay_bargain.setOnClickListener(this);
		
		RelativeLayout rl_detail_add = (RelativeLayout) findViewById(R.id.rl_detail_add);
		rl_detail_add.setOnClickListener(this);
		RelativeLayout rl_detail_wuye = (RelativeLayout) findViewById(R.id.rl_detail_wuye);
		rl_detail_wuye.setOnClickListener(this);
		RelativeLayout rl_detail_school = (RelativeLayout) findViewById(R.id.rl_detail_school);
		rl_detail_school.setOnClickListener(this);
		RelativeLayout rl_detail_history = (RelativeLayout) findViewById(R.id.rl_detail_history);
		rl_detail_history.setOnClickListener(this);
		RelativeLayout rl_detail_setting = (RelativeLayout) findViewById(R.id.rl_detail_setting);
		rl_detail_setting.setOnClickListener(this);
		ll_imgs = (LinearLayout)findViewById(R.id.ll_imgs);		
	}
	
	/**
	 * Loads the full listing with hid, userid, vtype 2 and version; the progress dialog opened in
	 * onStart is closed in onFinish on success and failure alike.
	 */
	private void netRequest() {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("hid", data.getHid());
		paramsMap.put("userid", login_userid);
		paramsMap.put("vtype", 2);
		paramsMap.put("version", Constants.VERSION);
		RequestParams params = MyRequestParams.getParams(paramsMap, "housedisplay.asp");
		// The signed parameters travel in the query string appended to the URL, not in the POST
		// body.
		client.post(Constants.URL_HOUSEDISPLAY+"?"+params.toString(), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(R.string.title_loading);
			}

			@Override
			public void onSuccess(int code, String content) {
				super.onSuccess(code, content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject object = new JSONObject(content);
						HouseDetailNewParser parser = new HouseDetailNewParser(object);
						dataDetail = parser.parser();
						// A reply without a HouseDetail carries a message instead, which is shown;
						// dataDetail is reset to null so the detail buttons stay inert.
						if (dataDetail.getHouseDetail() == null) {
							Toast.makeText(mActivity, dataDetail.getReturnstr(), Toast.LENGTH_SHORT).show();
							dataDetail = null;
							return;
						}
						setData(dataDetail);
					} catch (JSONException e) {
						e.printStackTrace();
					}								
				}			
			}
			// Fills the floor-plan column, the banner pager, its dot indicator and the text fields
			// from one parsed reply.
			private void setData(final HouseDetailNewMessage dataDetail){
				final ArrayList<TELS> tels = dataDetail.getHouseDetail().getTopimgs();
				//把每个户型的图片添加到Viewpager下方
				ArrayList<TELS> teamimgs = dataDetail.getHouseDetail().getTeamimgs();
				// Walks the list backwards, so with three images the order on screen is index 2,
				// then 1, then 0.
				for (int i = teamimgs.size()-1; i >=0 ; i--) {
					ImageView imageView = new ImageView(HouseDetailNewAty.this);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, width*480/640));
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setPadding(0, 0, 0	, 10);
					ImageLoader.getInstance().displayImage(teamimgs.get(i).getTeamimgurl(), imageView, ImageUtils.getOptions());
					ll_imgs.addView(imageView);
				}
				
				// Any exception in this block toasts a load failure, and the fields after the failing line
				// keep their layout defaults.
				try {
					HouseDetailImgNewAdapter adapter = new HouseDetailImgNewAdapter(mActivity, tels);
					// The pager receives the same handler that drives auto-scroll.
					viewPager.setInfinateAdapter(handler, adapter);
					viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						
						@Override
						public void onPageSelected(int position) {
							// Pages are counted without bound, so the dot is chosen by position
							// modulo the image count, e.g. with 4 images page 9 lights dot 1.
							for (int i = 0; i < tels.size(); i++) {
								if(i == (position%tels.size())){
									((ImageView) ll_indicator.getChildAt(i)).setImageResource(R.drawable.indicator_select);
								}else{
									((ImageView) ll_indicator.getChildAt(i)).setImageResource(R.drawable.indicator_nomal);
								}
							}
						}
						
						@Override
						public void onPageScrolled(int position, float positionOffset,
								int positionOffsetPixels) {
							
						}
						
						@Override
						public void onPageScrollStateChanged(int state) {
							
						}
					});					
					// The first step comes after 2000 ms; the handler then repeats every 3000 ms.
					handler.sendEmptyMessageDelayed(2, 2000);// 2秒滚动
					// Clears old dots so a repeated load does not stack a second set.
					ll_indicator.removeAllViews();
					for (int i = 0; i < tels.size(); i++) {
						ImageView imgView = (ImageView) LayoutInflater.from(mActivity).inflate(R.layout.indcator, null, false);
						imgView.setPadding(5, 0, 5, 0);
						ll_indicator.addView(imgView);
					}
					// With no banner images there are no dots, and this guard skips selecting the
					// first one.
					if(ll_indicator.getChildCount()>0)
					((ImageView) ll_indicator.getChildAt(0)).setImageResource(R.drawable.indicator_select);
					HouseDetail detail = dataDetail.getHouseDetail();//HouseDetail是详细的公共部分一样
					tv_house_name.setText(dataDetail.getHouseDetail().getTitle());
					tv_house_price.setText("总价："+detail.getCurrencysymbol()+detail.getTeam_price()+"万");
					tv_house_type.setText("类型："+detail.getHousetype());
					tv_house_no.setText("编号："+detail.getHcode());
					tv_house_city.setText("城市："+detail.getCity());
					tv_house_summary.setText(detail.getSummary());
					// Any value other than "0", including null, counts as accepting a deposit and
					// reveals the pay button.
					if(!"0".equals(dataDetail.getHouseDetail().getCoulddeposit())){
						tv_pay_bargain.setVisibility(View.VISIBLE);
						tv_house_bargain.setText("定金：￥"+detail.getDeposit()+"元");
					}else{
						tv_house_bargain.setText("定金：不支持");
					}
					// hStatus must parse as an int; if it does not, the exception lands in the
					// catch below.
					tv_house_state.setText("状态："+getHouseState(Integer.valueOf(detail.getHStatus())));
				} catch (Exception e) {
					Toast.makeText(mActivity, R.string.toast_load_fail, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Throwable e, String content) {
				super.onFailure(e, content);
				Toast.makeText(mActivity, R.string.toast_load_fail, Toast.LENGTH_SHORT).show();			
			}
			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgressDialog();
			}		
		});	
	}
	
	/**
	 * Maps the numeric status to its label; 0 gives an empty label and any value outside 0 to 3
	 * returns null.
	 */
	private String getHouseState(int hStatus){
		String state = null;
		switch (hStatus) {
		case 0:
			state = "";
			break;
		case 1:
			state = "销售中";
			break;
		case 2:
			state = "已签约";
			break;
		case 3:
			state = "已售出";
			break;
		}
		return state;
	}
	
	/**
	 * Each click target is matched by view id; the map, school, history and facilities entries
	 * forward the loaded detail under the extra key "KEY_EXTRA".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_share:
			// The share chooser is built on first use and reused after that.
			if (mShareDialog == null) {				
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle(R.string.title_share);
				builder.setItems(R.array.share_way, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// Item 0 and item 1 call shareToWX with mode 0 and mode 1; the hid
							// string has to parse as an int.
							ShareUtils.shareToWX(mActivity, 0, Integer.valueOf(data.getHid()), data.getTitle(), null);
							break;
						case 1:
							ShareUtils.shareToWX(mActivity, 1, Integer.valueOf(data.getHid()), data.getTitle(), null);
							break;
						default:
							break;
						}
					}
				});
				mShareDialog = builder.create();
				mShareDialog.show();
			} else {
				mShareDialog.show();
			}
			break;
		case R.id.img_collect:
			netFavorite();
			break;
		case R.id.btn_contact_us:
			// Unlike the share chooser, this dialog is rebuilt on every click and stored in
			// mContactDialog, which dialog() also writes.
			AlertDialog.Builder builderTel = new AlertDialog.Builder(mActivity);
			builderTel.setTitle(R.string.title_contact_us);
			builderTel.setMessage(R.string.dialog_contact_cn_tel);
			builderTel.setNegativeButton(R.string.btn_tel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					CommonUtil.callDial(mActivity, Res.getString(R.string.title_contact_cn_tel));
				}
			});
			builderTel.setPositiveButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			mContactDialog = builderTel.create();
			mContactDialog.show();
			break;
		case R.id.tv_pay_bargain:
			// Passes tag 1, the deposit-charge type, together with the server's deposit amount as
			// the fee.
			if (dataDetail!=null&&dataDetail.getHouseDetail()!=null&&data!=null) {
				getCharge(1,dataDetail.getHouseDetail().getDeposit(),data.getHid());
			}
			break;
		case R.id.rl_detail_add://地图
			if (dataDetail!=null) {
				Intent intent = new Intent(this, PointsMapAty.class);
				intent.putExtra("KEY_EXTRA", dataDetail);
				startActivity(intent);
			}
			break;
		case R.id.rl_detail_wuye:
			if (dataDetail!=null&&dataDetail.getHouseDetail()!=null) {
				Intent intent = new Intent(this, HouseDetailMoreAty.class);
				intent.putExtra("HouseDetail", dataDetail.getHouseDetail());
				startActivity(intent);
			}
			break;
		case R.id.rl_detail_school://学校
			// The member level is checked before the data, so a lower-level user gets the upgrade
			// prompt even before the detail has loaded.
			if (Constants.VIPLEVE.equals(login_levelid)||Constants.GLADLEVE.equals(login_levelid)) {
				if (dataDetail!=null&&dataDetail.getHouseDetail()!=null) {
					Intent intent = new Intent(this, HouseSchollAty.class);
					intent.putExtra("KEY_EXTRA", dataDetail.getHouseDetail());
					intent.putExtra("type", "school");
					startActivity(intent);
				}
			}else {
				dialog();
			}
			break;
		case R.id.rl_detail_history:
			// Same gate as the school entry; the two open the same screen and differ only in the
			// "type" extra.
			if (Constants.VIPLEVE.equals(login_levelid)||Constants.GLADLEVE.equals(login_levelid)) {
				if (dataDetail!=null&&dataDetail.getHouseDetail()!=null) {
					Intent intent = new Intent(this, HouseSchollAty.class);
					intent.putExtra("KEY_EXTRA", dataDetail.getHouseDetail());
					intent.putExtra("type", "history");
					startActivity(intent);
				}
			}else {
				dialog();
			}
			break;
		case R.id.rl_detail_setting://配套设施
			if (dataDetail!=null&&dataDetail.getHouseDetail()!=null) {
				Intent intent = new Intent(this, HouseSettingAty.class);
				intent.putExtra("KEY_EXTRA", dataDetail.getHouseDetail());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Prompts a user below the required level to upgrade; confirming opens AccountUpdateAty.
	 */
	private void dialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.title_power_update);
		builder.setMessage(R.string.look_vip);
		builder.setNegativeButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(HouseDetailNewAty.this, AccountUpdateAty.class));
			}
		});
		builder.setPositiveButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mContactDialog = builder.create();
		mContactDialog.show();
	}
	
	/**
	 * Toggles the favourite on the server; the reply text alone decides which icon is shown.
	 */
	private void netFavorite() {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("hid", data.getHid());
		paramsMap.put("userid", login_userid);
		paramsMap.put("version", Constants.VERSION);
		RequestParams params = MyRequestParams.getParams(paramsMap, "favorite.asp");
		client.post(Constants.URL_FAVORITE,params, new AsyncHttpResponseHandler() {		
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(R.string.title_loading);
			}
			@Override
			public void onFailure(Throwable e, String content) {
				super.onFailure(e, content);
				Toast.makeText(mActivity, R.string.toast_load_fail, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(int code, String content) {
				super.onSuccess(code, content);
				if (!TextUtils.isEmpty(content)) {
					DefaultMassge massage  = Apis.json2Object(DefaultMassge.class, content);
					// The cancel message contains the success phrase as a substring, so it has to
					// be tested first or a cancel would mark the listing as selected.
					if(massage.returnstr.contains("取消收藏成功")){
						img_collect.setImageResource(R.drawable.mark);				
					}else if (massage.returnstr.contains("收藏成功")) {
						img_collect.setImageResource(R.drawable.mark_selected);				
					}
					Toast.makeText(mActivity, massage.returnstr, Toast.LENGTH_SHORT).show();				
				}						
			}
			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgressDialog();
			}		
		});	
	}
	
	/**
	 * 获取充值的数据
	 * 1-为房源定金支付充值
	 * @param tag标识是那种充值链接
	 */
	private void getCharge(int tag,final String total_fee,final String hid){
		// This handler has no onFinish, so each branch closes the progress dialog itself, except
		// the success path, which leaves it open for netAuthor to close.
		client.get(Constants.URL_CHARGE, ChargeUtil.getChargeParams(tag,0, login_userid,hid), new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(R.string.title_loading);
			}
			@Override
			public void onSuccess(int code, String content) {
				super.onSuccess(code, content);
				RechType type = null;
				if(content!=null&&!"".equals(content))
				{
					try {
						RegchParser parser = new RegchParser(new JSONObject(content));
						type = parser.parser();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(type!=null){
						// State "1" means the charge was created; any other state shows the
						// server's message.
						if("1".equals(type.getState())){
							//请求业务参数
							netAuthor(total_fee,type);
						}else{
							dismissProgressDialog();
							Toast.makeText(mActivity, type.getReturnstr(), Toast.LENGTH_SHORT).show();
						}
					}else{
						dismissProgressDialog();
						Toast.makeText(mActivity, "请重新请求数据", Toast.LENGTH_SHORT).show();
					}
				}else{
					dismissProgressDialog();
					Toast.makeText(mActivity, "请重新请求数据", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Throwable e, String content) {
				super.onFailure(e, content);
				dismissProgressDialog();
				Toast.makeText(mActivity, R.string.toast_load_fail, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 请求业务参数
	 * @param total_fee 
	 */
	private void netAuthor(String total_fee,RechType type) {
		
		String subject = "付定金";
		// Sends the subject, the fee and the charge data to the gateway; on failure nothing
		// further happens beyond the dialog closing in onFinish.
		client.post(Constants.GATEWAY_URL,ChargeUtil.getAuthorParams(subject, total_fee,type,login_name), new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(int code, String content) {
				super.onSuccess(code, content);
				if(!TextUtils.isEmpty(content)){
					try {
						// The reply is URL-encoded GBK text and is decoded before the trade
						// parameters are built from it; if decoding fails, no payment screen
						// opens.
						netTransaction(URLDecoder.decode(content, "GBK"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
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
	}
	/**
	 * 请求交易信息
	 */
	private void netTransaction(String content){
		
		/**获取支付宝交易信息**/
		String trade_url = Constants.GATEWAY_URL+"?"+ChargeUtil.getTransactionParams(content);
		
		// The payment page opens in RechWebAty, which receives the full gateway URL under the key
		// "RECHURL".
		Intent intent = new Intent(mActivity,RechWebAty.class);
		intent.putExtra("RECHURL", trade_url);
		startActivity(intent);
		
	}

	/**
	 * Drives the banner auto-scroll; message 2 is the only one it handles, and each one schedules
	 * the next until the screen is finishing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reads the pager's current page each time, so a manual swipe moves the next step
			// along from wherever the user left it.
			index = viewPager.getCurrentItem();
			switch (msg.what) {
			case 2:

				// The adapter never runs out of pages, so the index only grows, e.g. page 5 steps
				// to 6.
				viewPager.setCurrentItem(index + 1);
				// Rescheduling stops once the activity is finishing, which ends the loop.
				if (!isFinishing())
					handler.sendEmptyMessageDelayed(2, 3000);

				break;

			default:
				break;
			}
		}
	};
	

}
