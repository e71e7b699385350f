/*
 * Shows a web page in a WebView, overriding BaseActivity's layout, title and view hooks; the
 * address comes from the "urlStr" extra and the title from "shop_name".
 */
package com.dalrarix.pocketshop.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrarix.pocketshop.R;

public class QRPreviewActivity extends BaseActivity {

	private WebView qrview_wb;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_qrpreview;
	}

	@Override
	protected String getTitleText() {
		return getIntent().getStringExtra("shop_name");
	}

	@Override
	protected void initViews() {
		qrview_wb = (WebView) findViewById(R.id.qrview_wb);
		// With a WebViewClient set, links followed in the page load inside this WebView rather
		// than in a browser app.
		qrview_wb.setWebViewClient(new WebViewClient());
		qrview_wb.loadUrl(getIntent().getStringExtra("urlStr"));
	}

}
