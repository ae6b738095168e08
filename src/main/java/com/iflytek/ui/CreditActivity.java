/*
 * Shows a web page in a WebView that fills a vertical LinearLayout and relays calls from the
 * page's script to a listener. onCreate reads the url extra, enables JavaScript and DOM storage,
 * keeps link navigation inside the WebView, and registers CreditsJsBridge under the name duiba_app
 * before loading. Each bridge method posts its work to the UI thread and calls creditsListener
 * only when it is set. While no listener is set, calls from the page are dropped.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * 积分商城（签到）网页的外壳：竖排的 mLinearLayout 里放一个 WebView，打开启动参数 "url"。
 * 页面通过 JS 对象 "duiba_app" 回调分享、登录、本页刷新和复制兑换码，由 creditsListener 处理。
 */
public class CreditActivity extends Activity {

	/**
	 * 网页发起的操作
	 */
	public interface CreditsListener {
		void onShareClick(WebView view, String imgUrl, String url, String title, String desc);

		void onLoginClick(WebView view, String redirect);

		void onLocalRefresh(WebView view, String url);

		void onCopyCode(WebView view, String code);
	}

	protected String url;
	protected boolean mLogin = false;
	protected LinearLayout mLinearLayout;
	/**
	 * Created in onCreate and destroyed in onDestroy; it must not be used after that.
	 */
	protected WebView mWebView;
	/**
	 * Null unless something assigns it; every bridge callback checks it at run time, not when the
	 * page call arrives.
	 */
	protected CreditsListener creditsListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("url");
		mLinearLayout = new LinearLayout(this);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mWebView = new WebView(this);
		mLinearLayout.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(mLinearLayout);

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Loading the new URL here and returning true keeps every link in this WebView instead of
		// handing it to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
				view.loadUrl(newUrl);
				return true;
			}
		});
		// Registered before loadUrl so the first page's scripts can already reach the bridge.
		mWebView.addJavascriptInterface(new CreditsJsBridge(), "duiba_app");
		// Without a url extra, nothing is loaded and the WebView stays blank.
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first. Only on the first page does the key go to
		// the default handling, which closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView's resources while the activity is still being torn down.
		mWebView.destroy();
		super.onDestroy();
	}

	/**
	 * 网页回调在 JS 线程上到达，转到界面线程交给 creditsListener
	 */
	final class CreditsJsBridge {

		/**
		 * The page calls this on a script thread, not the UI thread. The parameters are final so
		 * the posted Runnable can capture them.
		 */
		@JavascriptInterface
		public void share(final String imgUrl, final String shareUrl, final String title, final String desc) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (creditsListener != null) {
						creditsListener.onShareClick(mWebView, imgUrl, shareUrl, title, desc);
					}
				}
			});
		}

		/**
		 * The redirect string is passed through unchanged; the listener decides what to do after
		 * login.
		 */
		@JavascriptInterface
		public void login(final String redirect) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (creditsListener != null) {
						creditsListener.onLoginClick(mWebView, redirect);
					}
				}
			});
		}

		/**
		 * Like share, this only forwards the call; the WebView is not reloaded here.
		 */
		@JavascriptInterface
		public void localRefresh(final String refreshUrl) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (creditsListener != null) {
						creditsListener.onLocalRefresh(mWebView, refreshUrl);
					}
				}
			});
		}

		@JavascriptInterface
		public void copyCode(final String code) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (creditsListener != null) {
						creditsListener.onCopyCode(mWebView, code);
					}
				}
			});
		}
	}
}
