/*
 * Insurance screen: shows a title bar with a back button and loads, in an in-app WebView, the page
 * whose address the caller supplies.
 */
package com.jalvetec.insurance;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetec.BaseActivity;
import com.jalvetec.R;

/**
 * 保险公司页面
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insurance_webview_activity);
		ImageView returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setVisibility(View.VISIBLE);
		returnImg.setOnClickListener(this);
		((TextView) findViewById(R.id.titleTv)).setText("保险");
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient());
		// The address comes from the intent's "url" extra, so the caller decides which company's
		// page is shown.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		// Closes the screen rather than going back in the page history.
		if (v.getId() == R.id.returnImg) {
			finish();
		}
	}
}
