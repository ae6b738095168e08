/*
 * Shows a pane anchored to the bottom of the screen for sharing a work, and runs the share for the
 * chosen channel. createDialog inflates the layout given by getLayoutResId, which subclasses may
 * override, wires the cancel and dismiss listeners, and starts loading the picUrl cover into
 * thumbBitmap. Channel clicks and the ShareActionCallback methods set shareChannel and call
 * doShare; Weixin and Weibo shares use thumbBitmap, fall back to the bundled logo, and recycle it.
 * HTTP results and errors, and the Weixin empty-content case, are posted through handler so the
 * loading dialog and the toasts are handled on the handler's thread.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.phoneshow.R;
import com.iflytek.share.ShareInvoker;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.ShareSdkInitializer;
import com.iflytek.ui.sharehelper.ShareLoginHelper;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

public class ShareWorkPaneDialog extends SharePaneDialog
    implements android.content.DialogInterface.OnCancelListener, SharePaneDialog.ShareActionCallback, TimeoutDialog.TimeoutListener, HttpRequestListener, ShareInvoker.ShareToWeixinListener
{

    protected String artistName;
    /**
     * Dismissed and cleared by dismissLoading once an HTTP result or error arrives.
     */
    protected TimeoutDialog loadingDialog;
    /**
     * Bound to the looper of the constructing thread; the HTTP callbacks and the Weixin -6 code
     * post their UI work here.
     */
    protected Handler handler;
    protected WeixinShareDialog installDialog;
    protected int layoutResId;
    protected String picUrl;
    protected String shareUrl;
    /**
     * Private, unlike the other share fields, and set only through setShareInfo.
     */
    private String shareTitle;
    protected LinearLayout shareLayout;
    /**
     * Channel code: -1 none, 0 Weixin friend, 1 circle, 2 Sina Weibo, 6 QQ friends, 7 QQ zone;
     * other codes only mark sharing.
     */
    protected int shareChannel;
    protected String songTitle;
    /**
     * Owned by this dialog once set: recycled and nulled after each Weixin or Weibo share and on
     * dismiss.
     */
    protected Bitmap thumbBitmap;

    public ShareWorkPaneDialog(Context context, com.iflytek.control.dialog.SharePaneDialog.ShareSuccessListener listener, ShareLoginHelper loginHelper)
    {
        super(context, listener, loginHelper);
        handler = new Handler();
        shareChannel = -1;
        thumbBitmap = null;
        layoutResId = -1;
        callback = this;
    }

    /**
     * Must run before createDialog if picUrl is to start the cover load.
     */
    public final void setShareInfo(String title, String url, String artist, String pictureUrl, String song)
    {
        shareTitle = title;
        shareUrl = url;
        artistName = artist;
        picUrl = pictureUrl;
        songTitle = song;
    }

    /**
     * The passed bitmap becomes owned here and is recycled after the next Weixin or Weibo share or
     * on dismiss, so callers must not reuse it.
     */
    public final void setThumbnail(Bitmap bitmap)
    {
        thumbBitmap = bitmap;
    }

    @Override
    protected void createDialog()
    {
        // Without a context no pane is built.
        if (context == null)
            return;
        // Read through the overridable getter so that subclasses can swap the layout.
        layoutResId = getLayoutResId();
        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(layoutResId, null);
        // R here is com.iflytek.phoneshow.R; the layout, the QQ ids, the style and most strings
        // use com.iflytek.ringdiyclient.R explicitly.
        view.findViewById(R.id.title).setOnClickListener(this);
        bindButtons(view);
        shareLayout = new LinearLayout(context);
        shareLayout.setOnClickListener(this);
        shareLayout.addView(view);
        // The cast is valid because addView gave the parentless view default LinearLayout params.
        android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams)view.getLayoutParams();
        params.gravity = Gravity.BOTTOM;
        view.setLayoutParams(params);
        paneDialog = new ContentDialog(context);
        paneDialog.getWindow().setWindowAnimations(com.iflytek.ringdiyclient.R.style.dialog_trans_alpha_anim);
        paneDialog.setContentView(shareLayout);
        paneDialog.setCancelable(true);
        paneDialog.setCanceledOnTouchOutside(true);
        // Back presses and outside touches cancel the dialog, which notifies cancelListener
        // through onCancel; a plain dismiss does not.
        paneDialog.setOnCancelListener(this);
        paneDialog.setOnDismissListener(this);
        loadThumbnail();
    }

    @Override
    protected final android.view.ViewGroup.LayoutParams createLayoutParams()
    {
        return null;
    }

    @Override
    protected int getLayoutResId()
    {
        return com.iflytek.ringdiyclient.R.layout.share_pane_layout4;
    }

    @Override
    protected final void bindButtons(View view)
    {
        // The base bindings come first; the QQ views are then routed to this class's onClick.
        super.bindButtons(view);
        view.findViewById(com.iflytek.ringdiyclient.R.id.share_qqfriends_view).setOnClickListener(this);
        view.findViewById(com.iflytek.ringdiyclient.R.id.share_qqzone_view).setOnClickListener(this);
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

    @Override
    public final void onCancelClick()
    {
        // dismiss does not fire onCancel, so the listener is notified here exactly once.
        if (paneDialog != null)
            paneDialog.dismiss();
        if (cancelListener != null)
            cancelListener.onCancelShare();
    }

    @Override
    public void onHttpRequestCompleted(BaseResult result, int requestType, StatItem statItem)
    {
        // A null result is treated as an error with code -1 and leads to the network-error toast.
        if (result == null)
        {
            onHttpRequestError(-1, requestType, null, null);
            return;
        } else
        {
            // Whether the request succeeded is decided later, in ShareResultRunnable on the
            // handler's thread.
            handler.post(new ShareResultRunnable(this, result));
            return;
        }
    }

    @Override
    public void onHttpRequestError(int ret, int requestType, String errStr, StatItem statItem)
    {
        // The error details are not shown; every error gives the same retry toast.
        handler.post(new ShareWorkNetworkErrorRunnable(this));
    }

    protected final void dismissLoading()
    {
        // Nulling the field makes repeat calls do nothing.
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        if (cancelListener != null)
            cancelListener.onCancelShare();
    }

    @Override
    public void onTimeout(TimeoutDialog dialog, int flag)
    {
        // Only shows the timeout toast; the loading dialog is not dismissed here.
        Toast.makeText(context, R.string.network_timeout, Toast.LENGTH_LONG).show();
    }

    /**
     * Example: shareChannel 0 calls shareMusicToWeixin with scene 1, shareUrl as the description
     * and songTitle in the musicUrl slot.
     */
    private void doShare()
    {
        switch (shareChannel)
        {
        case 4:
        case 5:
        // Codes 4 and 5, and any unlisted value including -1, only mark sharing.
        default:
            sharing = true;
            return;

        case 0:
            shareMusicToWeixin(1, shareTitle, shareUrl, artistName, songTitle);
            return;

        case 1:
            shareMusicToWeixin(2, shareTitle, shareUrl, artistName, songTitle);
            return;

        case 2:
            // The Weibo text is shareTitle plus a fixed suffix, and this path has no blank check.
            String weiboText = (new StringBuilder()).append(shareTitle).append(" \u70B9\u5F00\u770B\u770B>>").toString();
            String s = shareTitle;
            String s3 = shareUrl;
            String s4 = artistName;
            String s5 = songTitle;
            ShareSdkInitializer.initShareConfigs(context);
            if (shareInvoker == null)
                shareInvoker = new ShareInvoker(context);
            // There is no sourceBitmap here, so a missing thumbnail goes straight to the bundled
            // logo.
            if (thumbBitmap == null)
                thumbBitmap = BitmapFactory.decodeResource(context.getResources(), com.iflytek.ringdiyclient.R.drawable.weixinlogo);
            shareInvoker.shareAudioToWb(s, s3, weiboText, s4, s5, thumbBitmap);
            // Recycled straight away, so the next share rebuilds its thumbnail.
            if (thumbBitmap != null)
            {
                thumbBitmap.recycle();
                thumbBitmap = null;
            }
            return;

        case 3:
            (new StringBuilder()).append(shareTitle).append(" ").append(String.format(context.getString(com.iflytek.ringdiyclient.R.string.share_wb_end), new Object[] {
                songTitle
            }));
            sharing = true;
            return;

        case 6:
            // The QQ paths pass shareUrl last and picUrl as the image; thumbBitmap is not used.
            shareQQ(shareTitle, picUrl, songTitle, shareUrl);
            return;

        case 7:
            shareQzone(shareTitle, picUrl, songTitle, shareUrl);
            return;
        }
    }

    /**
     * musicDataUrl carries artistName here, so a blank artist name aborts a Weixin share silently.
     */
    private void shareMusicToWeixin(int scene, String title, String description, String musicDataUrl, String musicUrl)
    {
        if (musicDataUrl == null || "".equals(musicDataUrl.trim()))
            return;
        ShareSdkInitializer.initShareConfigs(context);
        if (shareInvoker == null)
            shareInvoker = new ShareInvoker(context);
        if (thumbBitmap == null)
            thumbBitmap = BitmapFactory.decodeResource(context.getResources(), com.iflytek.ringdiyclient.R.drawable.weixinlogo);
        shareInvoker.shareToWeixinMusic(title, description, musicDataUrl, musicUrl, thumbBitmap, scene, this);
        // Only the Weixin friend scene marks sharing; circle shares leave it unchanged.
        if (1 == scene)
            sharing = true;
        // This also recycles a bitmap supplied through setThumbnail.
        if (thumbBitmap != null)
        {
            thumbBitmap.recycle();
            thumbBitmap = null;
        }
    }

    @Override
    public void onShareToWeixinResult(int retCode)
    {
        // -4 and -5 clear sharing and show the install prompt, -6 posts the empty-content tip, and
        // other codes are ignored.
        switch (retCode)
        {
        case -3:
        case -2:
        case -1:
        default:
            break;

        case -4:
            sharing = false;
            showWeixinInstallDialog(context.getString(com.iflytek.ringdiyclient.R.string.share_weixin_uninstall));
            break;

        case -5:
            sharing = false;
            showWeixinInstallDialog(context.getString(com.iflytek.ringdiyclient.R.string.share_weixin_version_limit));
            break;

        case -6:
            handler.post(new ShareWorkEmptyTipRunnable(this));
            break;
        }
    }

    private void showWeixinInstallDialog(String message)
    {
        // Created once with the first message, so a later, different code reuses the earlier text.
        if (installDialog == null)
            installDialog = new WeixinShareDialog(context, "", message, "\u5B89\u88C5", "\u53D6\u6D88");
        if (!installDialog.isShowing())
            installDialog.show();
    }

    protected final void showToastRes(int resId)
    {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    protected final void showToast(String text)
    {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onShareFinished(int shareType)
    {
        Toast.makeText(context, com.iflytek.ringdiyclient.R.string.share_success, Toast.LENGTH_LONG).show();
        // QqZoneShareListener, for instance, calls this with 7 after reporting stat 310.
        if (successListener != null)
            successListener.onShareSuccess(shareType);
    }

    @Override
    public final void onPaneHidden()
    {
        // Only shows the failure toast; sharing is left as it was.
        Toast.makeText(context, com.iflytek.ringdiyclient.R.string.share_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view)
    {
        // The base click handling runs first; the QQ channels dismiss the pane before sharing.
        super.onClick(view);
        switch (view.getId())
        {
        default:
            return;

        case com.iflytek.ringdiyclient.R.id.share_qqfriends_view:
            dismissPane();
            shareChannel = 6;
            doShare();
            return;

        case com.iflytek.ringdiyclient.R.id.share_qqzone_view:
            dismissPane();
            shareChannel = 7;
            doShare();
            break;
        }
    }

    protected final void loadThumbnail()
    {
        // A null or blank picUrl skips the load and leaves any thumbnail from setThumbnail in
        // place.
        if (picUrl != null && !StringUtils.isBlank(picUrl))
            ImageLoader.loadImage(picUrl, context, new ShareWorkImageCallback(this));
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Frees a thumbnail that no share used.
        if (thumbBitmap != null)
        {
            thumbBitmap.recycle();
            thumbBitmap = null;
        }
    }

    /**
     * Maps ids to share types: sina_weibo 2, tencent_weibo 3, renren 5, and weixin_circle 1 or 0
     * depending on shareChannel; other ids report nothing.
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
