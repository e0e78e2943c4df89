/*
 * Shows a full-screen WebView page whose address comes from the launching intent's "url" extra,
 * with loading driven through a Handler. onCreate builds the views and web settings first. Then
 * initData reads the URL, registers the JavaScript bridge and posts REFRESH_WEBVIEW. That message
 * checks connectivity and chains either to NETWORK_AVAILABLE, which loads the page, or to
 * NETWORK_NOT_AVAILABLE, which shows a bundled error page and sets isLoadError. The back key walks
 * the page's own history unless a load error was recorded.
 */
package com.valnetix.gukedayisheng.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.valnetix.gukedayisheng.ConfigManager;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.base.BaseActivity;
import com.valnetix.gukedayisheng.util.NetworkHelper;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class CommonWebActivity extends BaseActivity implements View.OnClickListener {
	// 刷新浏览器
	public static final int REFRESH_WEBVIEW = 9900;
	// 网络可用
	public static final int NETWORK_AVAILABLE = 9901;
	// 网络不可用
	public static final int NETWORK_NOT_AVAILABLE = 9902;
	// 显示对话框
	public static final int PROGRESS_DIALOG_SHOW = 9903;
	// 取消对话框
	public static final int PROGRESS_DIALOG_CANCEL = 9904;
	// 关闭activity
	public static final int CLOSE_ACTIVITY = 9905;
	// 错误页面
	public static final String ERROR_URL = "file:///android_asset/error.html";

	protected Context mContext = null;
	protected WebView mWebView = null;
	// javascript
	protected boolean enableJs = true;
	protected String jsInterfaceName = null;
	protected Object jsObject;
	private String baseUrl = null;
	protected String url;
	protected String title;
	protected boolean isContainBaseUrl;
	// 错误页面
	protected boolean isLoadError = false;
	// When true, NETWORK_AVAILABLE hides the title bar. The error page shows it regardless.
	protected boolean isTitleHide = false;

	// titlebar
	protected View mTitleBar;
	protected ImageView mImvTitleLeft;
	protected ImageView mImvTitleRight;

	// initView must run before initData, because initData registers the bridge on mWebView, and
	// the handler message it posts loads a page into that view.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	@JavascriptInterface
	protected void initView() {
		setContentView(R.layout.activity_single_web_layout);
		mContext = this;
		// titlebar
		mTitleBar = findViewById(R.id.view_common_title_bar);
		mImvTitleLeft = (ImageView) findViewById(R.id.imv_common_title_back);
		mImvTitleLeft.setOnClickListener(this);
		mImvTitleRight = (ImageView) findViewById(R.id.imv_common_title_right);
		mImvTitleRight.setOnClickListener(this);
		// webview
		mWebView = (WebView) findViewById(R.id.webview_act_single_web);

		// JavaScript follows enableJs. DOM storage, the app cache and a Web SQL database stored in
		// the app's private "database" directory let pages keep data locally.
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(enableJs);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		String databasePath = getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
		settings.setDatabasePath(databasePath);
		mWebView.setWebViewClient(new MyWebViewClient());

		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Log.i("Ezreal", "加载进度:" + newProgress);
				// Only progress values 0 and 100 post anything. 0 posts PROGRESS_DIALOG_SHOW and
				// 100 posts PROGRESS_DIALOG_CANCEL, each carrying the progress in arg1; values in
				// between post nothing.
				if (newProgress == 0) {// 未加载，显示加载等待框
					Message msg = handler.obtainMessage();
					msg.what = PROGRESS_DIALOG_SHOW;
					msg.arg1 = newProgress;
					handler.sendMessage(msg);
				}

				if (newProgress == 100) {// 加载完成，取消等待框
					Message msg = handler.obtainMessage();
					msg.what = PROGRESS_DIALOG_CANCEL;
					msg.arg1 = newProgress;
					handler.sendMessage(msg);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long currentQuota,
					long estimatedSize, long totalUsedQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				// Grants 5 * 1024 * 1024 = 5,242,880 bytes whenever a page's database exceeds its
				// quota, whatever size was estimated.
				quotaUpdater.updateQuota(5 * 1024 * 1024);

			}

		});

	}

	@JavascriptInterface
	protected void initData() {
		url = getIntent().getStringExtra("url");
		isContainBaseUrl = url != null && url.contains("://");
		baseUrl = ConfigManager.getInstance().getConfig() == null ? "" : ConfigManager.getInstance().getConfig().getServerUrl();
		jsInterfaceName = "GKDYS";
		// Exposes jsObject to page scripts under the name GKDYS, using whatever object the field
		// holds at this point.
		mWebView.addJavascriptInterface(jsObject, jsInterfaceName);

		// Loading goes through the handler rather than straight to the WebView, so the
		// connectivity check in REFRESH_WEBVIEW runs first.
		handler.sendEmptyMessage(CommonWebActivity.REFRESH_WEBVIEW);
	}

	protected final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_WEBVIEW:
				// isLoadError records which branch ran. onKeyDown reads it to decide whether the
				// back key should walk the page history.
				if (NetworkHelper.isNetworkAvailable(mContext)) {
					isLoadError = false;
					handler.sendEmptyMessage(NETWORK_AVAILABLE);
				} else {
					isLoadError = true;
					handler.sendEmptyMessage(NETWORK_NOT_AVAILABLE);
				}
				break;
			case NETWORK_AVAILABLE:
				if (isTitleHide) {
					mTitleBar.setVisibility(View.GONE);
				} else {
					mTitleBar.setVisibility(View.VISIBLE);
				}
				if (isContainBaseUrl) {
					mWebView.loadUrl(url);
					Log.d("Ezreal", "加载的url:"+ url );
				} else {
					mWebView.loadUrl(baseUrl + url);
					Log.d("Ezreal", "加载的url:"+ baseUrl + url );
				}
				break;
			case NETWORK_NOT_AVAILABLE:
				mTitleBar.setVisibility(View.VISIBLE);
				// The title bar is forced visible so that the back icon stays reachable on the
				// error page.
				mWebView.loadUrl(ERROR_URL);
				break;
			// Lets code holding this handler close the page through the normal back path.
			case CLOSE_ACTIVITY:
				onBackPressed();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_common_title_back:
			onBackPressed();
			break;
		case R.id.imv_common_title_right:
			// Hook for subclasses; it does nothing in this class.
			onTitleBarRightClickListener();
			break;
		default:
			break;
		}
	}

	protected void onTitleBarRightClickListener() {

	}

	/**
	 * 将WebViewClient设置成自己，不然WebView会重新跳转默认浏览器
	 */
	public class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each intercepted link is loaded into mWebView just below, before the superclass
			// result is returned.
			Log.i("Ezreal", "URL=" + url);

			// 在此拦截url
			mWebView.loadUrl(url);

			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 事件处理
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !isLoadError && mWebView.canGoBack()) {
			// Reached only on the first, non-repeated back press, when no load error was recorded
			// and the WebView has history. The page's own history.go(-1) runs and the key is
			// consumed; in every other case the default key handling applies.
			String js = "javascript:window.history.go(-1)";
			mWebView.loadUrl(js);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
