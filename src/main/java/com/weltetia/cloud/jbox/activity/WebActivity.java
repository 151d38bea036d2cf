/*
 * Shows a page in a WebView that onCreate builds in code and places under the title bar. It hides
 * each title control except back, reads the url extra, enables JavaScript and posts a
 * WebLoadUrlRunnable through postToUi. It then attaches a view client and a chrome client chosen
 * by SDK level, and adds the WebView and a hidden, centered progress bar to the layout. The back
 * key walks WebView history before it falls through.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.DpiUtil;
import com.weltetia.cloud.jbox.util.ScreenUtil;
import com.weltetia.cloud.jbox.util.WebViewSettings;

public class WebActivity extends BaseActivity {

	private final String TAG = "WebActivity";
	
	private final String homeDomain = "shop.example";
	private final String mallDomain = "mall.example";

	WebView webView;
	String url;
	String title;

	boolean loaded;

	ProgressBar progressBar;

	/**
	 * Density dpi divided by 100; for example 240 dpi gives 2.4, and the float literal keeps the
	 * fraction.
	 */
	private float scale = DpiUtil.getDensityDpi() / 100.0F;
	
	private LinearLayout backButton;

	/** 获取异常代码行号 */
	public static int getErrorLine(Exception exception) {
		// Element 0 is the top frame of the trace. A null or empty trace leaves -1, and
		// getLineNumber itself returns a negative value when the frame has no line information.
		StackTraceElement[] array = exception.getStackTrace();
		int line = -1;
		if (array != null && array.length != 0) {
			line = array[0].getLineNumber();
		}
		return line;
	}


	/**
	 * Sets up the shared title bar for this screen: the title is capped at the screen width, the
	 * spinner and the upload, transfer and settings buttons are hidden, and only the back control
	 * stays visible.
	 */
	private void initTitleBar() {
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setMaxWidth(ScreenUtil.getScreenWidth());
		title_text.setText(R.string.recommend);
		ImageView spinner = (ImageView) findViewById(R.id.spinner);
		spinner.setVisibility(View.GONE);

		ImageButton uploadButton = (ImageButton) findViewById(R.id.right_upload);
		uploadButton.setVisibility(View.GONE);
		ImageButton transButton = (ImageButton) findViewById(R.id.right_trans);
		transButton.setVisibility(View.GONE);
		ImageButton settingButton = (ImageButton) findViewById(R.id.right_setting);
		settingButton.setVisibility(View.GONE);
		
		backButton = (LinearLayout) findViewById(R.id.back_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new WebCloseClickListener(this));
		
	}

	private void readUrlExtra() {
		// Expects the launching intent to carry a url string extra; a bundle without that key
		// leaves url null.
		Bundle extra = getIntent().getExtras();
		url = extra.getString("url");
	}

	private void scheduleLoad() {
		this.postToUi(new WebShowProgressRunnable(this));
	}
	
	
	private void scheduleRefresh() {
		this.postToUi(new WebHideProgressRunnable(this));
	}

	/**
	 * With useInternalBrowser the VIEW intent is pinned to the stock browser activity by class
	 * name, so starting it throws ActivityNotFoundException on a device without that package.
	 * setFlags replaces any existing flags with NEW_TASK.
	 */
	public Intent buildBrowserIntent(Uri uri, boolean useInternalBrowser) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (useInternalBrowser) {
			intent.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public void applyScale(int size) {
		int buttonSize = (int) (size * scale);
	}

	/**
	 * refreshPage posts WebHideProgressRunnable and reloadPage posts WebShowProgressRunnable;
	 * neither one calls the WebView.
	 */
	protected void refreshPage() {
		scheduleRefresh();
	}
	
	protected void reloadPage() {
		scheduleLoad();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.app_webview);
		
		initTitleBar();
		readUrlExtra();

		webView = new WebView(this);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();

		webView.getSettings().setBuiltInZoomControls(false);  

		if (Logger.debugEnabled) {
			Logger.log(TAG, "url -->> " + url);
		}
		WebLoadUrlRunnable runnable = new WebLoadUrlRunnable(this);
		this.postToUi(runnable);
		webView.setWebViewClient(new WebActivityViewClient(this));
		// Build.VERSION.SDK is the API level as a string. From level 5, geolocation is enabled
		// through WebViewSettings and WebActivityBaseChromeClient is used; lower levels get
		// WebActivityChromeClient.
		if (Integer.valueOf(Build.VERSION.SDK) >= 5) {
			WebViewSettings ws = new WebViewSettings();
			ws.enableGeolocation(webView.getSettings());
			webView.setWebChromeClient(new WebActivityBaseChromeClient(this));
		} else {
			webView.setWebChromeClient(new WebActivityChromeClient(this));
		}

		ViewGroup webLayout = (ViewGroup) findViewById(R.id.app_webview_layout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// These are RelativeLayout params, so the parent must be a RelativeLayout; the WebView
		// fills the space below the title view.
		params.addRule(RelativeLayout.BELOW, R.id.app_webview_title);
		webView.setLayoutParams(params);
		webLayout.addView(webView);
		
		progressBar = new ProgressBar(this);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);
		progressBar.setLayoutParams(params2);
		progressBar.setVisibility(View.GONE);
		webLayout.addView(progressBar);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Without WebView history the key goes to BaseActivity's handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();//切换到上一个页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
