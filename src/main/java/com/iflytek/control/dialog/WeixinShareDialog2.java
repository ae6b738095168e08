/*
 * Bottom-anchored share pane that shares one fixed page, the voice_search_share_url resource, with
 * a fixed text to WeChat, WeChat Moments, Weibo, QQ or QZone. createDialog builds the pane inside
 * a ContentDialog, and bindButtons adds the two QQ buttons that onClick handles. Every platform
 * action sets shareType and calls shareByType, which picks the channel. Results come back through
 * onShareToWeixinResult, onShareIdReceived and onShareFinished, which notify successListener and
 * close the pane. A logo Bitmap is decoded lazily and recycled after a Weibo share or when the
 * pane is dismissed.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.ringdiyclient.R;
import com.iflytek.share.ShareInvoker;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.ShareSdkInitializer;
import com.iflytek.ui.sharehelper.ShareLoginHelper;

public final class WeixinShareDialog2 extends SharePaneDialog implements
		SharePaneDialog.ShareActionCallback, ShareInvoker.ShareToWeixinListener {
	private Handler handler = new Handler();

	private LinearLayout shareLayout;
	private WeixinShareDialog shareDialog;
	private String shareUrl;
	
	/** 0:朋友；1:朋友圈；2:新浪微博；6:qq好友；7:qq空间 */
	private int shareType = -1;
	/**
	 * Decoded from R.drawable.weixinlogo on first use; after recycling it is set to null, so the
	 * next share decodes it again.
	 */
	private Bitmap shareBitmap = null;
	private int layoutRes = -1;

	public WeixinShareDialog2(Context context,
			ShareSuccessListener l, ShareLoginHelper loginHelper) {
		super(context, l, loginHelper);
		// Registers itself as the base pane's ShareActionCallback; every platform uses the same
		// fixed share page.
		callback = this;
		shareUrl = context.getString(R.string.voice_search_share_url);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.share_theme_layout;
	}

	@Override
	protected void createDialog() {
		layoutRes = R.layout.share_theme_layout;
		View shareView = LayoutInflater.from(MyApplication.getInstance())
				.inflate(layoutRes, null);
		shareView.findViewById(com.iflytek.phoneshow.R.id.title).setOnClickListener(this);

		bindButtons(shareView);

		shareLayout = new LinearLayout(context);
		shareLayout.setOnClickListener(this);
		shareLayout.addView(shareView);
		// The cast works because addView gave shareView LinearLayout params; without addView
		// first, a view inflated with a null root would have null params.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shareView
				.getLayoutParams();
		params.gravity = Gravity.BOTTOM;
		shareView.setLayoutParams(params);

		paneDialog = new ContentDialog(context);
		Window dialogWindow = paneDialog.getWindow();
		// 设置动画
		dialogWindow.setWindowAnimations(R.style.dialog_trans_alpha_anim);
		paneDialog.setContentView(shareLayout);
		// Back presses and outside taps cancel the pane, and onDismiss then frees the logo bitmap.
		paneDialog.setCancelable(true);
		paneDialog.setCanceledOnTouchOutside(true);
		paneDialog.setOnDismissListener(this);
	}

	@Override
	protected ViewGroup.LayoutParams createLayoutParams() {
		return null;
	}

	@Override
	protected void bindButtons(View shareRootView) {
		super.bindButtons(shareRootView);
		shareRootView.findViewById(R.id.share_qqfriends_view).setOnClickListener(this);
		shareRootView.findViewById(R.id.share_qqzone_view).setOnClickListener(this);
	}
	
	@Override
	public void onCircleShare() {
		shareType = 1;
		shareByType(shareUrl);
	}

	@Override
	public void onWeixinShare() {
		shareType = 0;
		shareByType(shareUrl);
	}

	@Override
	public void onSinaShare() {
		shareType = 2;
		shareByType(shareUrl);
	}

	@Override
	protected void onShareIdReceived(String shareId) {
		// "sina_weibo" reports type 2, and "weixin_circle" reports 1 after the Moments button and
		// 0 otherwise. Any other id reports nothing, yet the pane is closed in every case.
		if ("sina_weibo".equals(shareId)) {
			if (successListener != null) {
				successListener.onShareSuccess(2);
			}
		} else if ("weixin_circle".equals(shareId)) {
			if (successListener != null) {
				if (shareType == 1) {
					successListener.onShareSuccess(1);
				} else {
					successListener.onShareSuccess(0);
				}
			}
		}
		dismissPane();
	}

	@Override
	public void onCancelClick() {
		if (paneDialog != null) {
			paneDialog.dismiss();
		}
		if (cancelListener != null) {
			cancelListener.onCancelShare();
		}
	}

	private void shareByType(String url) {
		String content = context.getString(R.string.voice_search_share_content);
		String appName = context.getString(com.iflytek.share.R.string.app_name);
		// Types 6 and 7 are set only by the QQ buttons in onClick; any unlisted value, including
		// the initial -1, shares nothing.
		switch (shareType) {
		case 0: //微信好友
			//1 -微信好友，2 -微信朋友圈
			shareToWeixinWebPage(1, content, url);
			break;
		case 1: //微信朋友圈
			shareToWeixinWebPage(2, content, url);
			break;
		case 2: //新浪微博
			ShareSdkInitializer.initShareConfigs(context);
			if (shareInvoker == null) {
				shareInvoker = new ShareInvoker(context);
			}
			if (shareBitmap == null) {
				shareBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.weixinlogo);
			}
			shareInvoker.shareWebToWb(content, null, content, url, shareBitmap);
			// Weibo recycles the logo as soon as shareWebToWb returns, whereas the WeChat path
			// keeps it until the pane is dismissed.
			if (shareBitmap != null) {
				shareBitmap.recycle();
				shareBitmap = null;
			}
			break;
		case 6: //qq好友
			shareQQ(content, null, url,"");
			break;
		case 7: //qq空间
			shareQzone(content, null, url,"");
			break;
		}
	}
	
	private void shareToWeixinWebPage(int scene, String content, String shareUrl) {
		// A null or blank URL shares nothing and gives no feedback.
		if (shareUrl == null || "".equals(shareUrl.trim())) {
			return;
		}
		ShareSdkInitializer.initShareConfigs(context);
		if (shareInvoker == null) {
			shareInvoker = new ShareInvoker(context);
		}
		if (shareBitmap == null) {
			shareBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.weixinlogo);
		}
		shareInvoker.shareToWeixinWebPage(content, null, shareUrl, shareBitmap,
				scene, this);
	}

	@Override
	public void onShareToWeixinResult(int retCode) {
		switch (retCode) {
		case -4:
			// 微信没安装；
			showInstallDialog(context.getString(
					R.string.share_weixin_uninstall));
			break;

		case -5:
			// 微信版本低，不支持；
			showInstallDialog(context.getString(
					R.string.share_weixin_version_limit));
			break;

		// The toast is posted through the Handler created with this dialog instead of being shown
		// directly.
		case -6:
			handler.post(new ShareEmptyTipRunnable2(this));
			break;

		default:
			break;
		}
	}

	private void showInstallDialog(String content) {
		// A single install prompt is created lazily and reused, and it is not shown again while it
		// is already visible.
		if (shareDialog == null) {
			shareDialog = new WeixinShareDialog(context, "", content,
					"安装", "取消");
		}
		if (!shareDialog.isShowing()) {
			shareDialog.show();
		}
	}

	@Override
	public void onShareFinished(int shareType) {
		Toast.makeText(context, R.string.share_success, Toast.LENGTH_LONG)
				.show();
		if (successListener != null) {
			successListener.onShareSuccess(shareType);
		}
		dismissPane();
	}

	@Override
	public void onPaneHidden() {
		// Shows the share-failed toast whenever the base class calls this.
		Toast.makeText(context, R.string.share_failed, Toast.LENGTH_LONG)
				.show();
	}
	
	@Override
	public void onClick(View v) {
		// The base handler runs first for the shared buttons; only the two QQ ids are handled
		// here, and each closes the pane before sharing.
		super.onClick(v);
		switch (v.getId()) {

		case R.id.share_qqfriends_view:
			dismissPane();
			shareType = 6;
			shareByType(shareUrl);
			break;

		case R.id.share_qqzone_view:
			dismissPane();
			shareType = 7;
			shareByType(shareUrl);
			break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Frees the logo decoded for WeChat, which shareToWeixinWebPage never recycles.
		if (shareBitmap != null) {
			shareBitmap.recycle();
			shareBitmap = null;
		}
	}
}
