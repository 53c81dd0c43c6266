/*
 * Loads the page at Constants.ABOUT_URL into a WebView and closes the screen when the back button
 * is pressed.
 */
package com.velvera.aty.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.velvera.R;
import com.velvera.aty.BaseActivity;
import com.velvera.util.Constants;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about_us);
		findViewById(R.id.btn_back).setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.webview);
		// UTF-8 becomes the fallback encoding, used only when the page does not declare a charset
		// of its own.
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.loadUrl(Constants.ABOUT_URL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
