/*
 * Shows a pane anchored to the bottom of the screen for sending a song, and runs the share for
 * whichever channel is picked. createDialog wraps the send-song channel layout in a ContentDialog
 * and, when picUrl is non-blank, starts a cover load whose result lands in thumbBitmap, so
 * setShareInfo must run first. Clicks and the ShareActionCallback methods set shareChannel and
 * then call doShare, which switches to the Weixin, Weibo, SMS or QQ path. Weixin and Weibo shares
 * use thumbBitmap, fall back to a downsampled sourceBitmap or the bundled logo, and recycle the
 * bitmap right after the call.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.ringdiyclient.R;
import com.iflytek.share.ShareInvoker;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.ShareSdkInitializer;
import com.iflytek.ui.sharehelper.ShareLoginHelper;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

public final class SendSongSharePaneDialog extends SharePaneDialog
    implements SharePaneDialog.ShareActionCallback, ShareInvoker.ShareToWeixinListener
{

    protected String artistName;
    /**
     * Created on the constructing thread; the Weixin result handler posts the empty-content toast
     * through it.
     */
    protected Handler handler;
    /**
     * Built the first time it is needed and reused for every later install prompt.
     */
    protected WeixinShareDialog installDialog;
    /**
     * Stays -1 until createDialog sets it.
     */
    protected int layoutResId;
    protected String picUrl;
    protected String ringName;
    protected String ringUrl;
    protected String shareContent;
    protected String shareTitle;
    protected String shareUrl;
    protected LinearLayout shareLayout;
    /**
     * Channel code read by doShare and onShareIdReceived: -1 none yet, 0 Weixin friend, 1 Weixin
     * circle, 2 Sina Weibo, 4 SMS, 6 QQ friends, 7 QQ zone.
     */
    protected int shareChannel;
    protected String imageUrl;
    protected String songUrl;
    protected String songTitle;
    protected String extraUrl;
    protected String extraText;
    /**
     * Fallback source that is downsampled into thumbBitmap when no thumbnail exists at share time.
     */
    protected Bitmap sourceBitmap;
    /**
     * Owned by this dialog: set by SendSongImageCallback, then recycled and nulled after each
     * Weixin or Weibo share and on dismiss.
     */
    protected Bitmap thumbBitmap;

    public SendSongSharePaneDialog(Context context, com.iflytek.control.dialog.SharePaneDialog.ShareSuccessListener listener, ShareLoginHelper loginHelper)
    {
        super(context, listener, loginHelper);
        handler = new Handler();
        shareChannel = -1;
        sourceBitmap = null;
        thumbBitmap = null;
        layoutResId = -1;
        // Registers this dialog as the base class's ShareActionCallback, which it implements.
        callback = this;
    }

    /**
     * Parameter order differs from field order, so callers must match positions exactly: the
     * second argument is artistName and the fifth is picUrl. imageUrl is reset to null on every
     * call.
     */
    public final void setShareInfo(String shareUrl, String artistName, String songUrl, String shareTitle, String picUrl, String ringUrl, String extraUrl, String extraText, String songTitle, String shareContent, String ringName)
    {
        this.shareUrl = shareUrl;
        imageUrl = null;
        this.artistName = artistName;
        this.songUrl = songUrl;
        this.shareTitle = shareTitle;
        this.picUrl = picUrl;
        this.ringUrl = ringUrl;
        this.extraUrl = extraUrl;
        this.extraText = extraText;
        this.songTitle = songTitle;
        this.shareContent = shareContent;
        this.ringName = ringName;
    }

    @Override
    protected final void createDialog()
    {
        layoutResId = R.layout.send_song_channel_select_layout;
        // Inflated from the application instance with no parent, so the view has no layout params
        // yet.
        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(layoutResId, null);
        bindButtons(view);
        shareLayout = new LinearLayout(context);
        shareLayout.setOnClickListener(this);
        shareLayout.addView(view);
        // The cast holds because addView gave the parentless view default LinearLayout params.
        android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams)view.getLayoutParams();
        // Anchors the channel list to the bottom of the pane.
        params.gravity = Gravity.BOTTOM;
        view.setLayoutParams(params);
        paneDialog = new ContentDialog(context);
        paneDialog.getWindow().setWindowAnimations(R.style.dialog_trans_alpha_anim);
        paneDialog.setContentView(shareLayout);
        paneDialog.setCancelable(true);
        paneDialog.setCanceledOnTouchOutside(true);
        // Needed so that onDismiss runs and recycles any thumbnail a share has not used.
        paneDialog.setOnDismissListener(this);
        // If the image has not arrived by share time, shares use the fallback bitmap.
        if (picUrl != null && !StringUtils.isBlank(picUrl))
            ImageLoader.loadImage(picUrl, context, new SendSongImageCallback(this));
    }

    @Override
    protected final android.view.ViewGroup.LayoutParams createLayoutParams()
    {
        return null;
    }

    /**
     * createDialog uses this same layout id directly instead of calling this method.
     */
    @Override
    protected final int getLayoutResId()
    {
        return R.layout.send_song_channel_select_layout;
    }

    /**
     * Routes the five channel views to onClick; this class's onClick handles only the two QQ ids,
     * after super.onClick.
     */
    @Override
    protected final void bindButtons(View view)
    {
        view.findViewById(R.id.share_circel_view).setOnClickListener(this);
        view.findViewById(R.id.share_weixin_view).setOnClickListener(this);
        view.findViewById(R.id.cancel_btn_view).setOnClickListener(this);
        view.findViewById(R.id.share_qqfriends_view).setOnClickListener(this);
        view.findViewById(R.id.share_qqzone_view).setOnClickListener(this);
    }

    @Override
    public final void onCircleShare()
    {
        shareChannel = 1;
        doShare();
    }

    @Override
    public final void onWeixinShare()
    {
        shareChannel = 0;
        doShare();
    }

    @Override
    public final void onSinaShare()
    {
        shareChannel = 2;
        doShare();
    }

    /**
     * Dismisses the pane itself, then notifies the cancel listener once.
     */
    @Override
    public final void onCancelClick()
    {
        if (paneDialog != null)
            paneDialog.dismiss();
        if (cancelListener != null)
            cancelListener.onCancelShare();
    }

    /**
     * songTitle is passed as the title on every path, and appName feeds only the Weibo and SMS
     * text. Example: shareChannel 1 logs click_send_wx_circle and calls shareMusicToWeixin with
     * scene 2.
     */
    private void doShare()
    {
        String title = songTitle;
        String appName = context.getString(com.iflytek.share.R.string.app_name);
        switch (shareChannel)
        {
        // Any code not listed, including the initial -1, only marks sharing and sends nothing.
        default:
            sharing = true;
            return;

        case 0:
            FlowerCollector.onEvent(context, "click_send_wx_friend");
            shareMusicToWeixin(1, shareTitle, shareContent, songUrl, title);
            return;

        case 1:
            FlowerCollector.onEvent(context, "click_send_wx_circle");
            shareMusicToWeixin(2, shareTitle, shareContent, songUrl, title);
            return;

        case 2:
            // The Weibo text is built from the app name alone, and unlike the Weixin path this one
            // has no blank-URL check.
            String weiboText = String.format(context.getString(R.string.share_new_work_to_sinawb), new Object[] {
                appName
            });
            String s2 = shareTitle;
            String s6 = shareContent;
            String s7 = songUrl;
            ShareSdkInitializer.initShareConfigs(context);
            if (shareInvoker == null)
                shareInvoker = new ShareInvoker(context);
            // Thumbnail choice: the existing thumbBitmap, else sourceBitmap downsampled with 3,
            // else the bundled logo.
            if (thumbBitmap == null)
                if (sourceBitmap != null)
                    thumbBitmap = downsampleBitmap(sourceBitmap, 3);
                else
                    thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weixinlogo);
            shareInvoker.shareAudioToWb(s2, s6, weiboText, s7, title, thumbBitmap);
            // Recycled straight after the call, so the next share rebuilds a thumbnail from the
            // fallbacks.
            if (thumbBitmap != null)
            {
                thumbBitmap.recycle();
                thumbBitmap = null;
            }
            return;

        case 4:
            // SMS opens the messaging app with a prefilled body and reports success type 4 as soon
            // as the activity starts, without waiting for a send.
            String smsText = String.format(context.getString(R.string.share_new_work_to_sms), new Object[] {
                appName, title
            });
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("smsto:"));
            intent.putExtra("sms_body", smsText);
            context.startActivity(intent);
            sharing = true;
            if (successListener != null)
                successListener.onShareSuccess(4);
            return;

        case 6:
            FlowerCollector.onEvent(context, "click_send_qq");
            // The QQ paths pass picUrl as the image and shareContent last; thumbBitmap is not
            // involved.
            shareQQ(shareTitle, picUrl, title, shareContent);
            return;

        case 7:
            FlowerCollector.onEvent(context, "click_send_qqzone");
            shareQzone(shareTitle, picUrl, title, shareContent);
            return;
        }
    }

    /**
     * musicDataUrl carries songUrl here. If it is null or blank, the method returns with no toast, and
     * neither sharing nor the thumbnail changes.
     */
    private void shareMusicToWeixin(int scene, String title, String description, String musicDataUrl, String musicUrl)
    {
        if (musicDataUrl == null || "".equals(musicDataUrl.trim()))
            return;
        ShareSdkInitializer.initShareConfigs(context);
        if (shareInvoker == null)
            shareInvoker = new ShareInvoker(context);
        if (thumbBitmap == null)
            if (sourceBitmap != null)
                thumbBitmap = downsampleBitmap(sourceBitmap, 3);
            else
                thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weixinlogo);
        shareInvoker.shareToWeixinMusic(title, description, musicDataUrl, musicUrl, thumbBitmap, scene, this);
        // Only scene 1 (Weixin friend) marks sharing; circle shares leave it unchanged.
        if (1 == scene)
            sharing = true;
        // Recycled even when it is the bundled logo, so each share decodes a fresh one.
        if (thumbBitmap != null)
        {
            thumbBitmap.recycle();
            thumbBitmap = null;
        }
    }

    @Override
    public final void onShareToWeixinResult(int retCode)
    {
        // Codes -1 to -3 and any unlisted code are ignored; -4 and -5 clear sharing and show an
        // install prompt, and -6 posts the empty-content tip through handler.
        switch (retCode)
        {
        case -3:
        case -2:
        case -1:
        default:
            break;

        case -4:
            sharing = false;
            showWeixinInstallDialog(context.getString(R.string.share_weixin_uninstall));
            break;

        case -5:
            sharing = false;
            showWeixinInstallDialog(context.getString(R.string.share_weixin_version_limit));
            break;

        case -6:
            handler.post(new SendSongEmptyTipRunnable(this));
            break;
        }
    }

    private void showWeixinInstallDialog(String message)
    {
        // The message is fixed when the dialog is first created: if -4 comes first, a later -5
        // reopens the dialog with the uninstall text.
        if (installDialog == null)
            installDialog = new WeixinShareDialog(context, "", message, "\u5B89\u88C5", "\u53D6\u6D88");
        // Keeps an already visible dialog from being shown a second time.
        if (!installDialog.isShowing())
            installDialog.show();
    }

    protected final void showToastRes(int resId)
    {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onShareFinished(int shareType)
    {
        // QqFriendsShareListener, for instance, calls this with 6 after reporting stat 308.
        Toast.makeText(context, R.string.share_success, Toast.LENGTH_LONG).show();
        if (successListener != null)
            successListener.onShareSuccess(shareType);
    }

    @Override
    public final void onPaneHidden()
    {
        // Only shows the failure toast; sharing and the pane state are left untouched.
        Toast.makeText(context, R.string.share_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onClick(View view)
    {
        // The base handling runs first for every click; the switch then adds the two QQ channels
        // and dismisses the pane before sharing.
        super.onClick(view);
        switch (view.getId())
        {
        default:
            return;

        case R.id.share_qqfriends_view:
            dismissPane();
            shareChannel = 6;
            doShare();
            return;

        case R.id.share_qqzone_view:
            dismissPane();
            shareChannel = 7;
            doShare();
            break;
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Frees a thumbnail that was loaded but never used by a share.
        if (thumbBitmap != null)
        {
            thumbBitmap.recycle();
            thumbBitmap = null;
        }
    }

    /**
     * Maps platform ids to share types: sina_weibo 2, tencent_weibo 3, renren 5, and weixin_circle
     * 1 when shareChannel is 1 or 0 otherwise. Unknown ids report nothing, and neither does any id
     * when successListener is null.
     */
    @Override
    protected final void onShareIdReceived(String shareId)
    {
        if ("sina_weibo".equals(shareId))
        {
            if (successListener != null)
                successListener.onShareSuccess(2);
        } else
        if ("tencent_weibo".equals(shareId))
        {
            if (successListener != null)
                successListener.onShareSuccess(3);
        } else
        if ("renren".equals(shareId))
        {
            if (successListener != null)
                successListener.onShareSuccess(5);
        } else
        if ("weixin_circle".equals(shareId) && successListener != null)
        {
            if (shareChannel == 1)
                successListener.onShareSuccess(1);
            else
                successListener.onShareSuccess(0);
            return;
        }
    }
}
