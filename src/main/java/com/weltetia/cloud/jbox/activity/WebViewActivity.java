/*
 * Opens the url from the intent's url extra in the layout's WebView. It turns on JavaScript,
 * built-in zoom and the far default zoom, and attaches download and page clients. A null or empty
 * url shows an error toast and finishes the activity at once. Back walks WebView history first,
 * and showProgress and hideProgress give other classes in the package static access to the tip
 * dialog.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;

public class WebViewActivity extends BaseActivity {

	private WebView webView;

	/**
	 * Because the field is static, every instance shares it, and it keeps the last url after the
	 * activity is gone.
	 */
	private static String currentUrl = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.jbox_webview);

		webView = (WebView) this.findViewById(R.id.web_view);

		Intent intent = getIntent();

		currentUrl = intent.getStringExtra("url");



		if(TextUtils.isEmpty(currentUrl))
		{
			Toast.makeText(this, "网址错误", Toast.LENGTH_SHORT).show();
			finish();
		}
		else
		{
			webView.setDownloadListener(new WebViewDownloadListener(this));

			webView.setWebViewClient(new WebViewPageClient(this));

			webView.getSettings().setJavaScriptEnabled(true);

			webView.getSettings().setBuiltInZoomControls(true);

			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

			webView.loadUrl(currentUrl);
		}



	}

	static void showProgress(WebViewActivity activity) {
		showTipDialog(activity);
	}

	static void hideProgress(WebViewActivity activity) {
		dismissTipDialog(activity);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webView.goBack(); // goBack()表示返回WebView的上一页面

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
