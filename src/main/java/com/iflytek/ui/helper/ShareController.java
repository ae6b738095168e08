/*
 * Sends Weixin, Weibo, QQ and QZone shares through ShareInvoker and reports results to one
 * ShareListener. The constructor registers a receiver for share-result broadcasts and, given a
 * thumbnail URL, starts loading it with ShareBitmapSubscriber and a 15-second timeout message. The
 * Weixin and Weibo methods store their arguments and shareType, then send at once if imageReady is
 * true, or else set pending and show a loading dialog. retryShare later replays the stored
 * request, called by the subscriber or the dialog timeout. QQ and QZone shares never wait for the
 * thumbnail, and release must be called to unregister the receiver and recycle the thumbnail.
 */
package com.iflytek.ui.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.share.R;
import com.iflytek.share.ShareConstants;
import com.iflytek.share.ShareInvoker;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.ShareSdkInitializer;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlUtils2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 集中处理分享的帮助类
 *
 */
public final class ShareController implements DialogInterface.OnCancelListener, TimeoutDialog.TimeoutListener,
        ShareInvoker.ShareToWeixinListener {
    /**
     * The type values passed by this package are 0 for a Weixin friend, 1 for Weixin circle, 2 for
     * Weibo, 3 for QQ and 4 for QZone.
     */
    public interface ShareListener{
        public void onShareSuccess(int type);
        public void onShareFailed(int type);
    }
    /**
     * Turns a share_success_broadcast intent into a stat event and a listener success call, with
     * the KEY_SHARE_ID extra choosing the target; unknown ids are ignored.
     */
    private final class ShareResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String shareId = intent.getStringExtra("KEY_SHARE_ID");
            // A Weibo result logs event code 312 and reports type 2.
            if ("sina_weibo".equals(shareId)) {
                if(statInfo != null) {
                    StatEventManager.getInstance().logNewStat(statInfo.loc, statInfo.locId, statInfo.locName,
                            statInfo.locType, statInfo.obj, statInfo.objtype,
                            "312",
                            statInfo.pos, statInfo.ext);
                }
                if (null != listener) {
                    listener.onShareSuccess(2);
                }
            } else {
                // The weixin_circle id is split by shareGroup from the last share: group 1 logs
                // 306 and reports type 1, while any other group logs 304 and reports type 0.
                if ("weixin_circle".equals(shareId)) {
                    if (shareGroup == 1) {
                        if(statInfo != null) {
                            StatEventManager.getInstance().logNewStat(statInfo.loc, statInfo.locId, statInfo.locName,
                                    statInfo.locType, statInfo.obj, statInfo.objtype,
                                    "306",
                                    statInfo.pos, statInfo.ext);
                        }

                        if (null != listener) {
                            listener.onShareSuccess(1);
                        }
                    } else {
                        if(statInfo != null) {
                            StatEventManager.getInstance().logNewStat(statInfo.loc, statInfo.locId, statInfo.locName,
                                    statInfo.locType, statInfo.obj, statInfo.objtype,
                                    "304",
                                    statInfo.pos, statInfo.ext);
                        }

                        if (null != listener) {
                            listener.onShareSuccess(0);
                        }
                    }

                }
            }
        }
    }

    private ShareInvoker shareInvoker;
    ShareListener listener;
    private ShareResultReceiver shareReceiver;
    Context context;
    /**
     * Target of the latest share, read by the broadcast receiver: 0 Weixin friend, 1 Weixin
     * circle, 2 Weibo, 3 QQ, 4 QZone.
     */
    private int shareGroup;
    /**
     * Selects what retryShare replays: 0 Weixin music, 1 Weixin web page, 2 circle music, 3 circle
     * web page, 4 Weibo web, 5 Weibo audio; the QQ and QZone methods leave it unchanged.
     */
    private int shareType;
    /**
     * Scaled, recompressed image set by ShareBitmapSubscriber; while null, each send decodes the
     * bundled logo instead. Recycled in release.
     */
    protected Bitmap thumbnail = null;
    /**
     * True once sending need not wait: no thumbnail URL was given, the image loaded, or a timeout
     * passed.
     */
    boolean imageReady = false;
    /**
     * True while a share is parked behind the loading dialog; it is cleared when a share starts,
     * on cancel, on timeout and in release.
     */
    boolean pending = false;
    /**
     * Carries the 15-second thumbnail timeout (message 10) and the retry posted by
     * ShareBitmapSubscriber.
     */
    Handler timeoutHandler = new ShareTimeoutHandler(this);
    /**
     * Arguments of the latest Weixin or Weibo share, kept so retryShare can replay it unchanged.
     */
    private String title;
    private String summary;
    private String webUrl;
    private String musicUrl;
    /**
     * At most one dialog is referenced; showLoadingDialog replaces it only when none is showing.
     */
    protected TimeoutDialog loadingDialog = null;

    StatInfo statInfo; //点击统计信息

    /**
     * The receiver is registered here on the given context, so each controller needs a matching
     * release call.
     */
    public ShareController(final Context context, final String defThumb){
        this.context = context;
        shareReceiver = new ShareResultReceiver();
        IntentFilter intentfilter = new IntentFilter("share_success_broadcast");
        this.context.registerReceiver(shareReceiver, intentfilter);
        pending = false;
        // A blank defThumb means nothing to wait for, so imageReady is set true and shares go out
        // at once.
        if (StringUtils.isNotBlank(defThumb)){
            imageReady = false;
            if (defThumb != null && !StringUtils.isBlank(defThumb)) {
                ShareBitmapSubscriber niks = new ShareBitmapSubscriber(this);
                String removehost = FreeFlowHelper.replaceHostWithFreeFlow(this.context, defThumb);
                // The free-flow URL is checked for validity and then used for the load.
                if (UrlUtils2.isValidUrl(removehost)) {
                    // If the URL is not valid no load starts, and only the timeout below ends the
                    // wait.
                    ImageLoader.loadBitmap(removehost, MyApplication.getInstance().getApplicationContext(), niks);
                }
            }
            //设置本地分享超时时间15秒
            timeoutHandler.sendEmptyMessageDelayed(10, 15000);
        }else{
            imageReady = true;
        }

    }

    /**
     * Unregisters the receiver once (the field is nulled so a second call skips it), recycles the
     * thumbnail and drops any waiting share; the timeout message and loading dialog are left as
     * they are.
     */
    public void release(){
        if (shareReceiver != null) {
            this.context.unregisterReceiver(shareReceiver);
            shareReceiver = null;
        }
        if (thumbnail != null){
            thumbnail.recycle();
            thumbnail = null;
        }
        pending = false;
    }

    /**
     * A null argument keeps the previous stat info rather than clearing it.
     */
    public void setStatInfo(StatInfo stat) {
        if(stat != null) {
            this.statInfo = stat;
        }
    }

    /**
     * Web page share to a Weixin friend, passing 1 to sendWeixinWebPage; a blank title falls back
     * to the app name. If the thumbnail is not ready, the stored request waits behind the loading
     * dialog until retryShare replays it.
     */
    public void shareWeixinWebPage(String title, String summary, String url, ShareListener listener){
        shareGroup = 0;
        this.shareType = 1;
        this.title = StringUtils.isBlank(title) ? MyApplication.getInstance().getString(R.string.app_name) : title;
        this.summary = summary;
        summary = StringUtils.isBlank(summary) ? MyApplication.getInstance().getString(R.string.app_name) : summary;
        this.webUrl = url;
        this.listener = listener;
        // Reset first so a share sent at once leaves no stale waiting flag from an earlier
        // request.
        pending = false;
        if (imageReady){
            sendWeixinWebPage(1, this.title, summary, url);
        }else{
            pending = true;
            showLoadingDialog();
        }
    }
    /**
     * Same flow with shareGroup 1, shareType 3 and 2 passed to sendWeixinWebPage; a blank title
     * falls back to the summary instead of the app name.
     */
    public void shareWeixinCircleWebPage(String title, String summary, String url,ShareListener listener) {
        shareGroup = 1;
        this.shareType = 3;
        this.title = StringUtils.isBlank(title) ? summary : title;
        this.summary = summary;
        this.webUrl = url;
        this.listener = listener;
        pending = false;
        if (imageReady){
            sendWeixinWebPage(2, this.title, summary, url);
        }else{
            pending = true;
            showLoadingDialog();
        }
    }
    /**
     * musicUrl goes to sendWeixinMusic's audio slot and audioUrl, stored in webUrl, to its page
     * slot; retryShare passes them back in the same order.
     */
    public void shareWeixinMusic(String title, String summary, String musicUrl, String audioUrl,ShareListener listener) {
        shareGroup = 0;
        this.shareType = 0;
        this.title = StringUtils.isBlank(title) ? MyApplication.getInstance().getString(R.string.app_name) : title;
        this.summary = summary;
        this.webUrl = audioUrl;
        this.musicUrl = musicUrl;
        this.listener = listener;
        pending = false;
        if (imageReady){
            sendWeixinMusic(1, this.title, summary, musicUrl, audioUrl);
        }else{
            pending = true;
            showLoadingDialog();
        }
    }
    /**
     * Same flow as shareWeixinMusic with shareGroup 1, shareType 2 and 2 passed to
     * sendWeixinMusic; a blank title falls back to the summary.
     */
    public void shareWeixinCircleMusic(String title, String summary, String musicUrl, String audioUrl,ShareListener listener) {
        shareGroup = 1;
        this.shareType = 2;
        this.title = StringUtils.isBlank(title) ? summary : title;
        this.summary = summary;
        this.webUrl = audioUrl;
        this.musicUrl = musicUrl;
        this.listener = listener;
        pending = false;
        if (imageReady){
            sendWeixinMusic(2, this.title, summary, musicUrl, audioUrl);
        }else{
            pending = true;
            showLoadingDialog();
        }
    }

    /**
     * Sends at once with an image URL instead of a bitmap, so it never waits for the thumbnail; a
     * null or blank imageUrl becomes the logo_url string. Results arrive on QQShareCallback, and
     * retryShare has no QQ case.
     */
    public void shareQq(String title, String imageUrl, String targetUrl, String summary, ShareListener listener) {
        shareGroup = 3;
        this.listener = listener;
        pending = false;
        String shareTitle = StringUtils.isBlank(title)?MyApplication.getInstance().getString(R.string.app_name):title;

        ShareSdkInitializer.initShareConfigs(this.context);
        if (shareInvoker == null){
            shareInvoker =  new ShareInvoker(context);
        }
        if (imageUrl == null || "".equalsIgnoreCase(imageUrl.trim())) {
            imageUrl = context.getString(com.iflytek.ringdiyclient.R.string.logo_url);
        }

        shareInvoker.shareToQQ(shareTitle, imageUrl, summary, targetUrl, context.getString(R.string.app_name) + ShareConstants.QQ_APP_ID, context.getString(R.string.app_name), new QQShareCallback(this));
    }

    /**
     * Same as shareQq with shareGroup 4, sent through shareToQZone, with results on
     * QZoneShareCallback.
     */
    public void shareQZone(String title, String imageUrl, String targetUrl, String summary, ShareListener listener) {
        shareGroup = 4;
        this.listener = listener;
        pending = false;
        String shareTitle = StringUtils.isBlank(title)?MyApplication.getInstance().getString(R.string.app_name):title;

        ShareSdkInitializer.initShareConfigs(this.context);
        if (shareInvoker == null){
            shareInvoker =  new ShareInvoker(context);
        }
        if (imageUrl == null || "".equalsIgnoreCase(imageUrl.trim())) {
            imageUrl = context.getString(com.iflytek.ringdiyclient.R.string.logo_url);
        }
        shareInvoker.shareToQZone(shareTitle, imageUrl, summary, targetUrl, new QZoneShareCallback(this));
    }

    /**
     * Weibo audio share with shareType 5 that waits for the thumbnail like the Weixin methods,
     * then passes the stored image URL together with the thumbnail or the bundled logo.
     */
    public void shareAudioToWeibo(final String title,final String summary,final String imageUrl,final String audioUrl,final String website,ShareListener listener){
        shareGroup = 2;
        this.shareType = 5;
        this.title = StringUtils.isBlank(title) ? MyApplication.getInstance().getString(R.string.app_name) : title;
        this.summary = summary;
        this.imageUrl = imageUrl;
        this.webUrl = website;
        this.musicUrl = audioUrl;
        this.listener = listener;
        pending = false;
        if (imageReady){
            ShareSdkInitializer.initShareConfigs(this.context);
            if (shareInvoker == null){
                shareInvoker =  new ShareInvoker(context);
            }
            Bitmap yetthumbnail = thumbnail;
            boolean isDefaultLogo = false;
            if (yetthumbnail == null) {
                isDefaultLogo = true;
                yetthumbnail = BitmapFactory.decodeResource(context.getResources(), com.iflytek.ringdiyclient.R.drawable.weixinlogo);
            }
            shareInvoker.shareAudioToWb(this.title, this.summary, this.imageUrl, audioUrl, website, yetthumbnail);
            // Only a logo decoded for this call is recycled; the controller's thumbnail stays for
            // later shares until release.
            if (isDefaultLogo && yetthumbnail != null) {
                yetthumbnail.recycle();
            }
        }else{
            pending = true;
            showLoadingDialog();
        }
    }
    /**
     * Weibo web share with shareType 4; the raw imageUrl is stored, so retryShare re-applies the
     * blank fallback on replay.
     */
    public void shareWebToWeibo(final String title,final String summary,String imageUrl,final String targetUrl,ShareListener listener){
        shareGroup = 2;
        this.shareType = 4;
        this.title = StringUtils.isBlank(title) ? MyApplication.getInstance().getString(R.string.app_name) : title;
        this.summary = summary;
        this.imageUrl = imageUrl;
        imageUrl = StringUtils.isBlank(imageUrl)?MyApplication.getInstance().getString(R.string.app_name):imageUrl;
        this.webUrl = targetUrl;
        this.listener = listener;
        pending = false;
        if (imageReady){
            ShareSdkInitializer.initShareConfigs(this.context);
            if (shareInvoker == null){
                shareInvoker =  new ShareInvoker(context);
            }
            Bitmap yetthumbnail = thumbnail;
            boolean isDefaultLogo = false;
            if (yetthumbnail == null) {
                isDefaultLogo = true;
                yetthumbnail = BitmapFactory.decodeResource(context.getResources(), com.iflytek.ringdiyclient.R.drawable.weixinlogo);
            }
            // The bitmap and URLs go to ShareInvoker; the result comes back as a
            // share_success_broadcast to the receiver.
            shareInvoker.shareWebToWb(this.title, this.summary, imageUrl, targetUrl, yetthumbnail);
            if (isDefaultLogo && yetthumbnail != null) {
                yetthumbnail.recycle();
            }
        }else{
            pending = true;
            showLoadingDialog();
        }
    }
    /**
     * 分享到微博时使用的图片地址
     */
    private String imageUrl;
    /**
     * Handles ShareInvoker's Weixin return code: -4 and -5 open a dialog with the
     * share_weixin_uninstall or share_weixin_version_limit text, -6 posts an empty-content toast,
     * and other codes are ignored.
     */
    @Override
    public void onShareToWeixinResult(int retcode){
        switch (retcode){
            case -4:
                showWeixinErrorDialog(context.getString(com.iflytek.ringdiyclient.R.string.share_weixin_uninstall));
                break;
            case -5:
                showWeixinErrorDialog(context.getString(com.iflytek.ringdiyclient.R.string.share_weixin_version_limit));
                break;
            case -6:
                // new Handler() binds to the calling thread's looper, so this path needs the
                // callback to run on a looper thread.
                Handler baseHandler = new Handler();
                baseHandler.post(new ShowEmptyContentTipTask(this));
                break;
            default:
                break;
        }
    }

    /**
     * OK in the dialog opens the Weixin web page through OpenWeixinOnOkListener.
     */
    private void showWeixinErrorDialog(String code) {
        AskDialog mDialog = new AskDialog(context, code, "", "安装", "取消", false);
        mDialog.setListener(new OpenWeixinOnOkListener(this));
        mDialog.show();
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 100 and decodes it back subsampled by inSampleSize
     * in RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888. Returns null for null
     * input or when encoding or decoding throws.
     */
    static Bitmap compressBitmap(Bitmap bmp) {
        if (bmp == null ) return null;
        ByteArrayOutputStream baos = null;
        Bitmap bitmap = null;
        try {
            baos = new ByteArrayOutputStream();
            // JPEG carries no alpha, so transparent areas come back opaque.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inTempStorage = new byte[16 * 1024];
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inPurgeable = true;
            newOpts.inInputShareable = true;
            newOpts.inSampleSize = 3;
            bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        } catch (Exception e) {
            ;
        }

        // Still null here if the decode failed or threw.
        return bitmap;
    }

    /**
     * Cancelling the dialog drops the waiting share; a thumbnail arriving later is stored but
     * sends nothing because pending is false.
     */
    @Override
    public void onCancel(DialogInterface arg0) {
        pending = false;
    }

    /**
     * A new dialog is built only when none is showing, so repeated waits reuse the open one. Its
     * 15000 ms timeout calls onTimeout and cancelling calls onCancel.
     */
    private void showLoadingDialog(){
        if (loadingDialog == null || !loadingDialog.isShowing()){
            loadingDialog = new TimeoutDialog(context, 15000);
            loadingDialog.setCancelable(true);
            loadingDialog.timeoutId = 101;
            loadingDialog.setOnCancelListener(this);
            loadingDialog.timeoutListener = this;
            loadingDialog.show();
        }

    }

    /**
     * Nulling the field makes the next wait build a fresh dialog.
     */
    public void dismissLoadingDialog(){
        if (loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Forcing imageReady true makes retryShare send now instead of waiting again, using the
     * bundled logo unless the image came meanwhile.
     */
    @Override
    public void onTimeout(TimeoutDialog timeOutDialog, int i){
        pending = false;
        imageReady = true;
        retryShare();
    }

    /**
     * Replays the stored Weixin or Weibo share chosen by shareType. The share method re-checks
     * imageReady, so a call while it is still false only shows the loading dialog again.
     */
    final void retryShare(){
        switch (shareType){
            case 0:
                shareWeixinMusic(title, summary, musicUrl, webUrl, listener);
                break;
            case 1:
                shareWeixinWebPage(title, summary, webUrl, listener);
                break;
            case 2:
                shareWeixinCircleMusic(title, summary, musicUrl, webUrl, listener);
                break;
            case 3:
                shareWeixinCircleWebPage(title, summary, webUrl, listener);
                break;
            case 4:
                shareWebToWeibo(title, summary, imageUrl, webUrl, listener);
                break;
            case 5:
                shareAudioToWeibo(title, summary, imageUrl, musicUrl, webUrl, listener);
                break;
        }
    }
    /**
     * A null or blank audio link sends nothing and produces no callback. Without a thumbnail the
     * bundled weixinlogo is decoded, passed and then recycled; ShareInvoker reports its code to
     * onShareToWeixinResult.
     */
    private void sendWeixinMusic(int shareType, String shareTitle, String shareContent, String shareAudioUrl, String shareUrl) {
        if (shareAudioUrl != null && !"".equals(shareAudioUrl.trim())) {
            ShareSdkInitializer.initShareConfigs(this.context);
            if (shareInvoker == null){
                shareInvoker =  new ShareInvoker(context);
            }
            Bitmap yetthumbnail = thumbnail;
            boolean isDefaultLogo = false;
            if (yetthumbnail == null){
                isDefaultLogo = true;
                yetthumbnail = BitmapFactory.decodeResource(context.getResources(), com.iflytek.ringdiyclient.R.drawable.weixinlogo);
            }
            shareInvoker.shareToWeixinMusic(shareTitle, shareContent, shareAudioUrl, shareUrl, yetthumbnail, shareType, this);
            if (isDefaultLogo && yetthumbnail != null){
                yetthumbnail.recycle();
            }
        }
    }

    /**
     * Same as sendWeixinMusic, but it skips a null or blank page URL and calls
     * shareToWeixinWebPage.
     */
    private void sendWeixinWebPage(int shareType, String shareTitle, String shareContent, String shareUrl) {
        if (shareUrl != null && !"".equals(shareUrl.trim())) {
            ShareSdkInitializer.initShareConfigs(this.context);
            if (shareInvoker == null){
                shareInvoker =  new ShareInvoker(context);
            }
            Bitmap yetthumbnail = thumbnail;
            boolean isDefaultLogo = false;
            if (yetthumbnail == null){
                isDefaultLogo = true;
                yetthumbnail = BitmapFactory.decodeResource(context.getResources(), com.iflytek.ringdiyclient.R.drawable.weixinlogo);
            }
            shareInvoker.shareToWeixinWebPage(shareTitle, shareContent, shareUrl, yetthumbnail, shareType,this);
            if (isDefaultLogo && yetthumbnail != null){
                yetthumbnail.recycle();
            }
        }
    }
}
