/*
 * Hosts a WebView that loads a given address with JavaScript and DOM storage enabled and keeps
 * link navigation inside itself. The back key steps back through page history before it is passed
 * on. When no title was supplied, the first non-empty page title fills it in and the hosting
 * activity is asked to refresh its title bar. Pause, resume and destroy are forwarded to the
 * WebView.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.act.HuoDongActivity;

/**
 * 网页内容：在内置 WebView 中打开给定地址，页内链接仍在本页打开，返回键先回退网页历史。
 * 标题为空时用网页自己的标题。
 */
public class WebViewEntity extends BaseViewEntity {

	private final String mUrl;
	private String mTitle;
	private WebView mWebView;

	public WebViewEntity(Context context, Application application, AnimationActivity activity, String url,
			String title) {
		super(context, application, activity);
		mUrl = url;
		mTitle = title;
	}

	@Override
	public View createView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.webview, null);
		mWebView = (WebView) view.findViewById(R.id.webview);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Once mTitle is non-empty, later titles are ignored, so either the supplied title
				// or the first non-empty page title is kept.
				if (mTitle == null || mTitle.length() == 0) {
					mTitle = title;
					// Only these two host types are asked to redraw the title. Any other host
					// shows the new title only when it next calls getTitle.
					if (mActivity instanceof BasePH20Activity) {
						((BasePH20Activity) mActivity).refreshTitle();
					} else if (mActivity instanceof HuoDongActivity) {
						((HuoDongActivity) mActivity).refreshTitle();
					}
				}
			}
		});
		if (mUrl != null) {
			mWebView.loadUrl(mUrl);
		}
		return view;
	}

	@Override
	public CharSequence getTitle() {
		return mTitle;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false when there is no history leaves the back key to the caller.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onTimeout(TimeoutDialog dialog, int flag) {
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mWebView != null) {
			mWebView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mWebView != null) {
			mWebView.onResume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			// The view is stopped and destroyed and the field is then cleared, so the pause,
			// resume and back-key paths skip it afterwards.
			mWebView.stopLoading();
			mWebView.destroy();
			mWebView = null;
		}
	}
}
