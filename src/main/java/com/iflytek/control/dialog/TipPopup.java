/*
 * Backs a tip popup whose message carries anchor links. The constructor appends a collapse link to
 * the message, and TipLinkSpan opens links in KuRingCordovaActivity or, in close mode, dismisses
 * the popup. Clicking closeView dismisses it too. PopupHeightAdjuster subtracts the text view's
 * height from height to size closeView.
 */
package com.iflytek.control.dialog;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingCordovaActivity;

public final class TipPopup implements View.OnClickListener {

	private String title;
	public AnimationActivity activity;
	public PopupWindow popup;
	public int height;// 计算后的popup高度
	private String tagLoc;
	public View closeView;// 收起按钮View
	public String message;
	public TextView textView;// tip内容

	/**
	 * 将url装饰为可点击的span链接文字
	 */
	public final class TipLinkSpan extends ClickableSpan {

		private String linkUrl;
		private boolean closeMode = false;

		/**
		 * Switches a span into close mode, so clicking it dismisses the popup and the link is
		 * drawn in the close colour.
		 */
		public static void enableCloseMode(TipLinkSpan span) {
			span.closeMode = true;
		}

		public TipLinkSpan(String linkUrl) {
			this.linkUrl = linkUrl;
		}

		/**
		 * 点击了链接
		 */
		@Override
		public void onClick(View v) {
			// 收起按钮
			if (closeMode) {
				dismissPopup();
				return;
			}

			// 普通链接
			Intent intent = new Intent(activity, KuRingCordovaActivity.class);
			// The popup title is passed as both title and sub_title, along with the link and
			// tagLoc.
			intent.putExtra("title", title);
			intent.putExtra("sub_title", title);
			intent.putExtra("link_url", this.linkUrl);
			intent.putExtra("tag_loc", tagLoc);
			activity.startActivity(intent, R.anim.push_left_in,
					R.anim.push_right_out);
		}

		/**
		 * 装饰链接样式
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false); // 去除默认的下划线
			if (closeMode) {
				// 收起按钮颜色
				final int closeColor = activity.getResources().getColor(
						R.color.open_kuyin_vip_phonenum_color);
				ds.setColor(closeColor);
			}
		}
	}

	public TipPopup(AnimationActivity activity, String title, String message,
			int height, String tagLoc) {
		this.activity = activity;
		this.title = title;
		this.message = message;
		this.height = height;
		this.message += "  <a href=\"www.rules.example\">收起</a>";
		this.tagLoc = tagLoc;
	}

	/**
	 * 默认点击收起
	 */
	@Override
	public void onClick(View view) {
		if (view == this.closeView) {
			this.dismissPopup();
		}
	}

	/**
	 * 收起tip
	 */
	public void dismissPopup() {
		// Clearing popup means repeated calls, from the span or from closeView, do nothing.
		if (popup != null) {
			popup.dismiss();
			popup = null;
		}
	}
}
