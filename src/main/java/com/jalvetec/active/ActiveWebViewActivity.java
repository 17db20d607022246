/*
 * Activity screen: shows a title bar with a back button and loads the fixed NetURL.activeWebView
 * page inside the app.
 */
package com.jalvetec.active;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.util.sys.constant.NetURL;

/**
 * 活动页面
 */
public class ActiveWebViewActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_webview_activity);
		ImageView returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setVisibility(View.VISIBLE);
		returnImg.setOnClickListener(this);
		((TextView) findViewById(R.id.titleTv)).setText("活动");
		WebView webView = (WebView) findViewById(R.id.webView);
		// With a plain WebViewClient set, links clicked on the page open in this WebView instead
		// of an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(NetURL.activeWebView);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.returnImg) {
			// The back image only closes the screen; it does not step back through the WebView's
			// history.
			finish();
		}
	}
}
