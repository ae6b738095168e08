/*
 * Shares a ringtone to QQ, QZone, WeChat, WeChat Moments or Weibo through shareHelper, and after a
 * successful share registers the ring as a local ring with the server. setShareContent must be
 * called before any platform button, because every share call reads the fields it fills. Each
 * platform gets its link from getShareImageUrl: shareTitleUrl when it is set, and otherwise text
 * built from the ring id.
 */
package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.http.protocol.setlocalringbyid.SetLocalRingProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.ShareTextFormatter;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.utility.StringUtils;

public final class RingShareDialog extends BaseSharePane {
	/** 如果不空，则用该地址分享 */
	public String shareTitleUrl;

	/**
	 * 铃声ID
	 */
	private String shareId2;
	/**
	 * 铃声名称
	 */
	private String shareName;
	/**
	 * 分享链接
	 */
	private String shareLink;
	/**
	 * 分享描述
	 */
	private String shareDesc;
	/**
	 * 分享图片地址 
	 */
	private String shareImage;

	public RingShareDialog(Context context, ShareListener l, String shareId) {
		super(context, l, shareId);
	}

	/**
	 * 设置分享内容
	 * 
	 * @param ringId 铃声ID
	 * @param ringName 铃声名称
	 * @param linkPage 分享链接
	 * @param desc 分享描述
	 * @param image 分享图片地址
	 */
	public final void setShareContent(String ringId, String ringName,
			String linkPage, String desc, String image) {
		shareId2 = ringId;
		shareName = ringName;
		shareLink = linkPage;
		// The description gets a suffix; for example, "Song" becomes "Song - 铃声".
		shareDesc = desc + " - 铃声";
		shareImage = image;
		// A blank ring id is stored as "0", so ShareTextFormatter and SetLocalRingProtocol always
		// get a value.
		if (StringUtils.isBlank(shareId2)) {
			shareId2 = "0";
		}
	}

	@Override
	public void onQqFriendsShare() {
		if (shareHelper != null) {
			shareHelper.shareQq(shareDesc, shareId, getShareImageUrl(), shareImage, this);
		}
	}

	@Override
	public void onQqZoneShare() {
		if (shareHelper != null) {
			shareHelper.shareQZone(shareDesc, shareId, getShareImageUrl(), shareImage, this);
		}
	}

	@Override
	public void onCircleShare() {
		if (shareHelper != null) {
			shareHelper.shareWeixinCircleMusic(shareDesc, shareImage, shareLink, getShareImageUrl(), this);
		}
	}

	@Override
	public void onSinaShare() {
		if (shareHelper != null) {
			// The Weibo title is the share_ring_to_sinawb template filled in with the app name.
			shareHelper.shareAudioToWeibo(shareDesc, shareImage, String.format(
					context.getString(R.string.share_ring_to_sinawb), MyApplication.getInstance().getString(com.iflytek.share.R.string.app_name)), shareLink, getShareImageUrl(), this);
		}
	}

	@Override
	public void onWeixinShare() {
		if (shareHelper != null) {
			shareHelper.shareWeixinMusic(shareDesc, shareImage, shareLink, getShareImageUrl(), this);
		}
	}
	
	private String getShareImageUrl() {
		return StringUtils.isNotBlank(shareTitleUrl) ? shareTitleUrl : ShareTextFormatter.formatRingShare(shareId2);
	}

	@Override
	public void onShareSuccess(int reqcode) {
		if (listener != null) {
			listener.onShareSuccess(reqcode);
		}
		dismiss4();
		// The local-ring request is sent only when no shareTitleUrl was used, that is, when the
		// shared link came from the ring id. It is sent with no callbacks.
		if (!StringUtils.isNotBlank(shareTitleUrl)) {
			// 分享成功后请求设置本地铃声
			RequestExecutor ex = MyApplication.getInstance().getTaskExecutor();
			String userId = UserInfoManager.getInstance().getConfigInfo().getUserId();
			ex.execute(new SetLocalRingProtocol(userId, shareId2, shareName, "3", shareLink, ""), null, null, null);
		}
	}

	@Override
	public void onShareFailed(int reqcode) {
		if (listener != null) {
			listener.onShareFailed(reqcode);
		}
	}
}
