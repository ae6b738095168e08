/*
 * Shares a locally recorded audio file in three stages: upload the file to get audioUrl, ask the
 * server for a share page with RingCheckShareProtocol to get shareUrl, then pass both to the
 * chosen platform through shareHelper. Each platform button sets shareType and calls
 * shareOrUpload, which resumes at the first stage whose result is still missing, so URLs obtained
 * once are reused by later taps. MultiFileUploader callbacks are posted to the UI thread as small
 * Runnables that read and write this object's package fields (uploadDialog, progressTick,
 * audioUrl). Those callbacks cast context, so it must be an Activity.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.iflytek.clientinfo.ApnProvider;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.ringcheckshare.RingCheckShareProtocol;
import com.iflytek.http.protocol.ringcheckshare.RingCheckShareResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.http.protocol.uploadscript.UploadWorkProtocol;
import com.iflytek.phoneshow.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.utility.NetworkMonitor;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.text.DecimalFormat;

public final class AudioShareDialog extends BaseSharePane implements
		DialogInterface.OnCancelListener,
		UploadProgressDialog.UploadDialogListener, TimeoutDialog.TimeoutListener,
		ResponseHandler.ResponseListener, MultiFileUploader.UploadListener {
	/**
	 * 分享类型：0-微信好友；1-微信朋友圈；2-新浪微博；3、4-QQ分享
	 */
	private int shareType = -1;
	
	/**
	 * 本地音频文件路径
	 */
	String localFilePath;
	/**
	 * 音频分享地址
	 */
	String audioUrl;
	/**
	 * 详情页地址
	 */
	String shareUrl;
	
	/**
	 * Spinner for the share-page request; onVolleyResponse closes it, and it times out after 30000
	 * ms through onTimeout.
	 */
	private TimeoutDialog progressDialog;
	/**
	 * 音频文件分享时需要的字段
	 */
	String workNo, themeId, score, workName, shareWord, shareImage;
	
	/**
	 * May be null; when set, it is told each URL as soon as that URL is obtained.
	 */
	ShareUrlListener shareUrlCallback;
	/**
	 * Recreated by each showUploadDialog; the upload Runnables dereference it, so it must exist
	 * before any upload starts.
	 */
	UploadProgressDialog uploadDialog;
	/**
	 * The running upload; each startUpload replaces it, and onUploadClickCancel cancels and drops
	 * it.
	 */
	private MultiFileUploader uploader;
	
	public interface ShareUrlListener {
		/**
		 * 获取音频上传地址
		 * 
		 * @param url
		 */
		public void onAudioUrl(String url);
		/**
		 * 获取分享地址
		 * 
		 * @param url
		 */
		public void onShareUrl(String url);
	}

	public AudioShareDialog(Context context, ShareListener l, ShareUrlListener urlListener, String shareId) {
		super(context, l, shareId);
		shareUrlCallback = urlListener;
	}

	@Override
	public void onCircleShare() {
		shareType = 1;
		shareOrUpload();
	}

	@Override
	public void onWeixinShare() {
		shareType = 0;
		shareOrUpload();
	}

	@Override
	public void onSinaShare() {
		shareType = 2;
		shareOrUpload();
	}

	@Override
	public void onQqFriendsShare() {
		shareType = 3;
		shareOrUpload();
	}

	@Override
	public void onQqZoneShare() {
		shareType = 4;
		shareOrUpload();
	}

	@Override
	public void onShareSuccess(int reqCode) {
	}

	@Override
	public void onShareFailed(int reqCode) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Only cancelling the TimeoutDialog spinner counts, and it abandons the pending share-page
		// request; other dialogs are ignored.
		if (dialog == null || !(dialog instanceof TimeoutDialog)) {
			return;
		}
		reportShareStat();
	}

	@Override
	public void onTimeout(TimeoutDialog dialog, int reqType) {
		reportShareStat();
		showToast(R.string.network_timeout);
	}

	/**
	 * 判断分享所需的音频URL和分享地址是否为空，然后再向服务端请求
	 * 如果未上传，显示上传
	 */
	private void shareOrUpload() {
		// Stages are checked from last to first: a known shareUrl shares at once, a known audioUrl
		// skips the upload and only requests the share page, and otherwise the file must be
		// uploaded, which needs a network.
		if (StringUtils.isNotBlank(shareUrl)) {
			shareToPlatform();
		} else if (StringUtils.isNotBlank(audioUrl)) {
			// 直接请求分享
			requestShareRing();
		} else if (!NetworkMonitor.isAnyNetworkConnected(context)) {
			showToast(R.string.network_exception_retry_later);
		} else if (!ApnProvider.isWifiNetwork()) {
			// 提示上传文件大小
			File f = new File(localFilePath);
			// On a non-Wi-Fi network the user first confirms the upload size; a missing or empty
			// file stops here with a toast.
			if (!f.exists() || f.length() <= 0) {
				logStat("本地音频文件不存在");
				return;
			}
			long length = f.length();
			String sizeText;
			if (length <= 0L) {
				sizeText = null;
			} else if (length < 1048576L) {
				sizeText = length / 1024L + "K";
			} else {
				DecimalFormat format = new DecimalFormat();
				format.setMaximumFractionDigits(2);
				sizeText = format.format(length / 1048576F) + "M";
			}
			final String tips = String.format(context.getString(com.iflytek.ringdiyclient.R.string.ringcheck_share_uploadtip),
					sizeText);
			// OK calls showUploadDialog through ShareDialogCallback; Cancel closes the share pane.
			AskDialog d = new AskDialog(context, tips, null, "分享", "取消", true);
			d.setListener(new ShareDialogCallback(this));
			d.show();
		} else {
			showUploadDialog();
		}
	}

	/**
	 * 分享到各个第三方平台
	 */
	private void shareToPlatform() {
		String appName = context.getString(com.iflytek.share.R.string.app_name);
		// Cases 0 to 2 send both the audio URL and the share page; the QQ cases 3 and 4 send only
		// the share page and shareImage.
		switch (shareType) {
		case 0:
			if (shareHelper != null) {
				String desc = context.getString(com.iflytek.ringdiyclient.R.string.ringcheck_share_wx_desc);
				shareHelper.shareWeixinMusic(context.getString(com.iflytek.ringdiyclient.R.string.ringcheck_share_wx_title), desc, audioUrl, shareUrl, this);
			}
			break;
		case 1:
			if (shareHelper != null) {
				String desc = context.getString(com.iflytek.ringdiyclient.R.string.ringcheck_share_wx_desc);
				shareHelper.shareWeixinCircleMusic(context.getString(com.iflytek.ringdiyclient.R.string.ringcheck_share_wx_title), desc, audioUrl, shareUrl, this);
			}
			break;
		case 2:
			if (shareHelper != null) {
				String content = context.getString(com.iflytek.ringdiyclient.R.string.ringcheck_share_wx_desc);
				// Weibo gets the same description string as both its content and its title.
				String shareTitle = context.getString(com.iflytek.ringdiyclient.R.string.ringcheck_share_wx_desc);
				shareHelper.shareAudioToWeibo(context.getString(com.iflytek.ringdiyclient.R.string.ringcheck_share_wx_title), content, shareTitle, audioUrl, shareUrl, this);
			}
			break;
		case 3:
			if (shareHelper != null) {
				String desc = context.getString(com.iflytek.ringdiyclient.R.string.ringcheck_share_wx_desc);
				shareHelper.shareQq(context.getString(com.iflytek.ringdiyclient.R.string.ringcheck_share_qq_title), shareImage, shareUrl, desc, this);
			}
			break;
		case 4:
			if (shareHelper != null) {
				String desc = context.getString(com.iflytek.ringdiyclient.R.string.ringcheck_share_wx_desc);
				shareHelper.shareQZone(context.getString(com.iflytek.ringdiyclient.R.string.ringcheck_share_qq_title), shareImage, shareUrl, desc, this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示上传提示框
	 */
	void showUploadDialog() {
		// Built with the upload-error tip; on failure, DismissUploadRunnable calls showResult on
		// it instead of closing it.
		uploadDialog = new UploadProgressDialog(context,
				context.getString(com.iflytek.ringdiyclient.R.string.ringcheck_share_uploaderrortip), this);
		uploadDialog.show();
		// Must come after the assignment above, because startUpload dismisses or updates
		// uploadDialog.
		startUpload();
	}

	/**
	 * 请求分享
	 */
	void requestShareRing() {
		RingCheckShareProtocol p = new RingCheckShareProtocol(workNo, themeId, score, audioUrl, shareWord, workName, shareImage);
		// The request starts first, then a cancelable spinner is shown. Cancelling it, or letting
		// 30000 ms pass, cancels pending requests through reportShareStat. The answer arrives in
		// onVolleyResponse.
		ResponseHandler.execute(p, this).start();
		int requestType = p.requestType;
		
		progressDialog = new TimeoutDialog(context);
		progressDialog.timeoutId = requestType;
		progressDialog.timeout = 30000;
		progressDialog.setOnCancelListener(this);
		progressDialog.timeoutListener = this;
		progressDialog.show();
	}

	private static void reportShareStat() {
		// Only cancels Volley requests carrying tag 260; it runs when the share-page spinner is
		// cancelled or times out.
		VolleyRequests.cancelAllByTag(Integer.valueOf(260));
	}

	@Override
	public void onVolleyResponse(BaseResult result, int timeukey,
			boolean cacheHit, StatItem statItem) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		// A cached answer is treated the same as no answer and only shows the retry toast.
		if (cacheHit || result == null) {
			showToast(R.string.network_exception_retry_later);
		} else if (!result.requestSuccess()) {
			String desc = result.getReturnDesc();
			logStat(desc);
		} else {
			RingCheckShareResult data = (RingCheckShareResult) result;
			// Stored before sharing, so later taps go straight from shareOrUpload to
			// shareToPlatform.
			shareUrl = data.shrurl; // 分享地址
			shareToPlatform();
			if (shareUrlCallback != null) {
				shareUrlCallback.onShareUrl(data.shrurl);
			}
		}
	}

	@Override
	public void onUploadClickOk() {
		// Retries the upload from the upload dialog with the same localFilePath.
		startUpload();
	}

	@Override
	public void onUploadClickCancel() {
		if (uploader != null) {
			uploader.cancelUpload();
			uploader = null;
		}
	}
	
	void showToast(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Shows the given text as a long toast; it is used for failures such as a missing file or a
	 * server error description.
	 */
	void logStat(String stats) {
		Toast.makeText(context, stats, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Counts progress callbacks modulo 5, so the dialog redraws only on every fifth one; it is
	 * reset at each upload start.
	 */
	int progressTick = 0;
	private void startUpload() {
		// A blank path or a missing file closes the upload dialog with a toast, so uploadDialog
		// must already be set.
		if (StringUtils.isBlank(localFilePath)) {
			logStat("本地音频文件不存在");
			uploadDialog.dismiss();
			return;
		}
		File f = new File(localFilePath);
		if (!f.exists()) {
			logStat("本地音频文件不存在");
			uploadDialog.dismiss();
			return;
		}
		uploader = new MultiFileUploader();
		uploader.addFilePath(localFilePath);
		// The file is sent as one mp3 work, and results come back through this class's
		// UploadListener methods.
		uploader.setUploader(new UploadWorkProtocol("mp3"));
		uploader.listener = this;
		uploader.startUpload(context);
		uploadDialog.showProgress();
		progressTick = 0;
	}
	
	/**
	 * Each upload callback is handed to the UI thread as a Runnable, because the Runnable touches
	 * uploadDialog.
	 */
	@Override
	public void onUploadV5Complete(final UploadScriptResultV5 result) {
		// 上传完成
		((Activity) context).runOnUiThread(new UploadV5CompleteRunnable(this, result));
	}
	
	@Override
	public void onUploadError(int reqcode) {
		((Activity) context).runOnUiThread(new DismissUploadRunnable(this));
	}
	
	@Override
	public void onUploadProgress(final long uploadedSize, final long totalSize) {
		((Activity) context).runOnUiThread(new UploadProgressRunnable2(this, uploadedSize, totalSize));
	}
	
	/**
	 * Only the V5 completion drives sharing; this result is ignored.
	 */
	@Override
	public void onUploadComplete(UploadScriptResult result) {
	}
}
