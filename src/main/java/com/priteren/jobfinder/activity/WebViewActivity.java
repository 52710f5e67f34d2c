/*
 * Shows the page named by the intent's "url" extra. onCreate sets hostActivity, binds the views
 * and configures the WebView; it attaches a chrome client and WebViewErrorClient only when online
 * and the URL is non-empty and valid. Each onResume runs WebViewReloadRunnable on the UI thread,
 * sends pending status reports and starts FetchStatusTask when online. onPause writes the shared
 * JobListActivity.isPaused flag, and each new instance replaces the static handler at the end of
 * onCreate.
 */
package com.priteren.jobfinder.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ZoomButtonsController;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.e.AdBanner;
import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.OpenedStatusTask;
import com.priteren.jobfinder.e.RateAppUtils;
import com.priteren.jobfinder.e.StatusUpdateTask;

import java.lang.reflect.Method;

public class WebViewActivity extends Activity {
	WebView webView;
	String url, adStatus, adUrl, advertId, screenSizeKey;
	Activity hostActivity;
	ProgressBar progressBar;
	/**
	 * Static, so it refers to the handler of the most recently created instance.
	 */
	public static Handler handler;
	private LinearLayout webContainer;
	private WebChromeClientImpl chromeClient;
	private ImageView preferenceButton, backButton, facebookButton,
			favouriteButton;
	public Dialog errorDialog;
	LinearLayout adLayout;
	FrameLayout adFrame;
	ImageView adImage;

	/**
	 * There is no try here, so a failed lookup reaches onCreate's catch and skips the rest of
	 * setup, including the handler assignment. hostActivity must already be set for errorDialog.
	 */
	public void initViews() {
		webView = (WebView) this.findViewById(R.id.webview);
		progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
		webContainer = (LinearLayout) this.findViewById(R.id.llwebview);
		preferenceButton = (ImageView) this.findViewById(R.id.ivpreference);
		backButton = (ImageView) this.findViewById(R.id.ivback);
		facebookButton = (ImageView) this.findViewById(R.id.ivfacebook);
		adFrame = (FrameLayout) this.findViewById(R.id.lladviewframe);
		adFrame.setVisibility(View.GONE);
		adImage = (ImageView) this.findViewById(R.id.ivadview);
		adLayout = (LinearLayout) this.findViewById(R.id.lladview);
		adLayout.setVisibility(View.INVISIBLE);
		favouriteButton = (ImageView) this.findViewById(R.id.ivjobfavourite);
		adImage.setOnClickListener(clickListener);
		preferenceButton.setOnClickListener(clickListener);
		facebookButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		favouriteButton.setOnClickListener(clickListener);
		this.errorDialog = new Dialog(hostActivity);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.webview_load_news);
			hostActivity = this;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				url = extras.getString("url");
			}
			initViews();
			// Cache and history are cleared, and LOAD_NO_CACHE is set below, so pages are fetched
			// fresh rather than from stored copies.
			webView.clearCache(true);
			webView.clearHistory();
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setDefaultTextEncodingName("utf-8");
			webView.getSettings().setRenderPriority(RenderPriority.HIGH);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			// The test is strictly greater than HONEYCOMB, so API 11 keeps its default layer type
			// while later versions render in software.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			// Zoom stays supported with built-in controls but the on-screen buttons are hidden;
			// from HONEYCOMB up, ZoomDisableRunnable does this, run directly on the current
			// thread.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new ZoomDisableRunnable(this).run();
			} else {
				// Older platforms: hide the zoom buttons through reflection
				Method m = webView.getClass().getMethod("getZoomButtonsController");
				// If the method is absent, the exception skips the remaining setup, including the
				// handler assignment.
				ZoomButtonsController zbc = (ZoomButtonsController) m.invoke(
						webView, null);
				zbc.getContainer().setVisibility(View.GONE);
			}
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setDatabaseEnabled(true);
			webView.getSettings().setAppCacheEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setJavaScriptEnabled(true);
			// 10 * 1024 * 1024 is 10,485,760 bytes, stored under the app's cache directory.
			webView.getSettings().setAppCacheMaxSize(10 * 1024 * 1024);
			String appCachePath = getApplicationContext().getCacheDir()
					.getAbsolutePath();
			webView.getSettings().setAppCachePath(appCachePath);
			webView.getSettings().setAllowFileAccess(false);
			if (RateAppUtils.checkNetworkFromActivity(this)) {
				// A null or empty URL gets a message dialog; with no network, nothing is shown.
				if (url != null && !url.equals("")) {
					if (!url.contains("http://") && !url.contains("https://")) {
						url = "http://" + url;
					}
					// An invalid URL is passed over: no clients are attached and the progress bar
					// is not shown.
					if (RateAppUtils.isValidUrl(url)) {
						chromeClient = new WebChromeClientImpl(this);
						webView.setWebChromeClient(chromeClient);
						this.progressBar.setVisibility(View.VISIBLE);
						webView.setWebViewClient(new WebViewErrorClient(this));
					}
				} else {
					RateAppUtils.showMessageDialog(this,
							"Please check URL is not attached.");
				}
			}
			handler = new WebViewHandler(this);
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			AdBanner.hideAd((LinearLayout) findViewById(R.id.lladview));
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	protected void onPause() {
		try {
			super.onPause();
			JobListActivity.isPaused = RateAppUtils
					.isAppInBackground(hostActivity);
			AdBanner.hideAd((LinearLayout) findViewById(R.id.lladview));
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			// onResume already runs on the UI thread, so runOnUiThread runs the runnable
			// immediately rather than queueing it.
			this.runOnUiThread(new WebViewReloadRunnable(this));

			adFrame.setVisibility(View.GONE);
			if (RateAppUtils.checkNetworkFromActivity(hostActivity)) {
				if (RateAppUtils.openedPending) {
					new OpenedStatusTask()
							.execute(RateAppUtils.statusParams);
				}
				if (RateAppUtils.statusPending) {
					new StatusUpdateTask()
							.execute(RateAppUtils.statusParams);
				}
			}
			if (RateAppUtils.checkNetworkFromActivity(hostActivity)) {
				new FetchStatusTask(this).execute();
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	/**
	 * Built by a field initializer, so the listener exists before initViews attaches it to the
	 * five clickable views.
	 */
	View.OnClickListener clickListener = new WebViewClickListener(this);

}
