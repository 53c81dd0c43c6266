/*
 * Shows the splash layout, then after a two-second delay opens the main screen, or the guide
 * screen on first launch. On first launch it records in shared preferences that the guide was
 * shown, so later launches skip it. The delay is posted in onResume and cancelled in onPause, so
 * leaving and returning restarts the full wait.
 */
package com.velvera.aty.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.velvera.FangApplication;
import com.velvera.R;
import com.velvera.aty.BaseActivity;
import com.velvera.util.Constants;

/**
 * 进入app时闪屏
 */
public class SplashActivity extends BaseActivity {
	/**
	 * 判断是否已经显示过引导页
	 */
	private static final String SP_KEY_GUIDE = "SP_KEY_GUIDE";
	/**
	 * Milliseconds, as taken by postDelayed.
	 */
	private static final int DELAY_TIME = 2000;
	private SharedPreferences mSp;
	/**
	 * Bound to the main looper, so the delayed jump runs on the UI thread where starting
	 * activities is expected.
	 */
	private Handler mHandler = new Handler(FangApplication.getInstance().getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_splash);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSp = FangApplication.getInstance().getSharedPreferences(
				Constants.SP_FILE_NAME, MODE_PRIVATE);
		mHandler
				.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mSp.getBoolean(SP_KEY_GUIDE, false)) {
							startActivity(new Intent(mActivity, MainAty.class));
						} else {
							startActivity(new Intent(mActivity,
									GuideActivity.class));
							// 表示已经显示过引导页
							SharedPreferences.Editor editor = mSp.edit();
							editor.putBoolean(SP_KEY_GUIDE, true);
							editor.commit();
						}
						finish();
					}
				}, DELAY_TIME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 离开闪屏时取消跳转，回来时onResume重新计时
		mHandler.removeCallbacksAndMessages(null);
	}
}
