/*
 * Shares a web link with a title, name and description to QQ, QZone, WeChat, WeChat Moments or
 * Weibo through shareHelper. The link passed as downloadLink is stored by the base class as
 * shareId, and that is what QQ and QZone receive. A null description becomes an empty string.
 */
package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.utility.StringUtils;

public final class LinkShareDialog extends BaseSharePane {

	/** 分享照片地址 */
	public String shareImageUrl;

	private String shareTitle;

	private String shareName;

	private String shareDesc;

	public LinkShareDialog(Context context, ShareListener l, String title, 
			String name, String desc, String downloadLink) {
		super(context, l, downloadLink);
		shareTitle = title;
		shareName = name;
		shareDesc = desc == null ? "" : desc;
	}

	@Override
	public void onQqFriendsShare() {
		if (shareHelper != null) {
			shareHelper.shareQq(shareName, shareId, shareTitle, shareDesc, this);
		}
	}

	@Override
	public void onQqZoneShare() {
		if (shareHelper != null) {
			shareHelper.shareQZone(shareName, shareId, shareTitle, shareDesc, this);
		}
	}

	@Override
	public void onCircleShare() {
		if (shareHelper != null) {
			shareHelper.shareWeixinCircleWebPage(shareName, shareDesc, shareTitle, this);
		}
	}

	@Override
	public void onSinaShare() {
		if (shareHelper != null) {
			// Weibo uses shareImageUrl as its image when it is non-blank, and otherwise the
			// description text.
			String imageUrl = StringUtils.isNotBlank(shareImageUrl) ? shareImageUrl
					: shareDesc != null ? shareDesc : shareName;
			shareHelper.shareWebToWeibo(shareName, shareDesc, imageUrl, shareTitle, this);
		}
	}

	@Override
	public void onWeixinShare() {
		if (shareHelper != null) {
			shareHelper.shareWeixinWebPage(shareName, shareDesc, shareTitle, this);
		}
	}

	@Override
	public void onShareSuccess(int shareType) {
		if (listener != null) {
			listener.onShareSuccess(shareType);
		}
		// Only success closes the pane; on failure it stays open so another platform can be
		// chosen.
		dismiss4();
	}

	@Override
	public void onShareFailed(int shareType) {
		if (listener != null) {
			listener.onShareFailed(shareType);
		}
	}
}
