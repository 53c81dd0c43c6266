/*
 * Opens a single WebView and loads the address passed in the "RECHURL" Intent extra; the screen
 * has no other controls or callbacks.
 */
package com.velvera.aty.main;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.velvera.R;
import com.velvera.aty.BaseActivity;

public class RechWebAty extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rech_web);
		initView();
	}
	private void initView() {
		Intent intent=getIntent();
		String url= intent.getStringExtra("RECHURL");
		WebView webView=(WebView) findViewById(R.id.webview);
		webView.loadUrl(url);
	}
}
