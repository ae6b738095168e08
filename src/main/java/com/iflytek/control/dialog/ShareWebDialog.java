/*
 * Share pane for an audio or web item whose link is supplied from outside. The buttons only record
 * shareType and ask ShareUrlListener for a URL. The share itself is sent when performShare runs,
 * and it uses whatever setMediaInfo stored. setShareInfo supplies the ring title, description,
 * image URL and duration, with string-resource fallbacks. HTTP results and WeChat error codes are
 * moved onto the dialog's handler by small Runnable classes.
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

import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.ringdiyclient.R;
import com.iflytek.share.ShareInvoker;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.ShareSdkInitializer;
import com.iflytek.ui.sharehelper.ShareLoginHelper;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

/**
 * 分享弹框
 */
public final class ShareWebDialog extends SharePaneDialog implements DialogInterface.OnCancelListener, SharePaneDialog.ShareActionCallback
        , TimeoutDialog.TimeoutListener, HttpRequestListener, ShareInvoker.ShareToWeixinListener
{
    protected TimeoutDialog progressDialog;  //超时控制dialog
    /**
     * Install prompt built on the first Weixin error and then reused with the hint it was first
     * built with.
     */
    protected WeixinShareDialog errorDialog;
    protected LinearLayout   contentLayout;

    protected String mediaTitle;
    
    protected String mediaUrl;
    
    protected String imageUrl;
    
    protected Handler handler = new Handler();
    
    protected int shareType = -1;

    /**
     * When set, shareToWeixin derives the thumbnail from it with argument 3 instead of decoding
     * the logo.
     */
    protected Bitmap sourceBitmap = null;

    /**
     * Set by ShareWebImageCallback; it is recycled at the end of each Weixin share and on dismiss.
     */
    protected Bitmap thumbnail = null;
    
    protected int layoutResId = -1;
    
    public String contentTemplate;
    
    protected String description;
    
    private String shareTitle;
    
    /**
     * A value of 0 is replaced by 10 on the first Weibo or Weixin share, and the replacement stays
     * in the field.
     */
    private int durationSeconds = 0; //录音时长设置，单位为秒
    
    /**
     * 分享URL取得监听器
     */
    public interface ShareUrlListener
    {
        // 分享按钮被点击且尚未拼接分享 URL 时触发该回调
        public void onRequestShareUrl();
    }

    // 分享URL取得监听器
    public ShareUrlListener listener;
    
    /**
     * Sets itself as the ShareActionCallback; share data stays empty until setShareInfo and
     * setMediaInfo are called.
     */
    public ShareWebDialog(Context context, ShareSuccessListener successListener, ShareLoginHelper loginHelper)
    {
        super(context, successListener, loginHelper);
        callback = this;
    }

    /**
     * 按当前分享方式进行分享
     */
    public final void performShare()
    {
        // Dispatches on the type recorded by the last button press; with the initial -1 it only
        // raises sharing.
        switch (shareType)
        {
            case 1:
                shareToWeixin(2, mediaTitle, mediaUrl);
                break;
                
            case 0:
                shareToWeixin(1, mediaTitle, mediaUrl);
                break;
                
            case 2:
            {
                // For example, shareTitle "Rain" gives the Weibo title "Rain 点开看看>>", and
                // mediaTitle fills the next text slot.
                String title = shareTitle + " 点开看看>>";
                String titleUrl = mediaTitle;
                String media_url = mediaUrl;

                ShareSdkInitializer.initShareConfigs(context);
                
                if(null == shareInvoker)
                {
                    shareInvoker = new ShareInvoker(context);
                }
                
                // For example, 0 becomes 10 and the label is "10''", while 25 stays and gives
                // "25''".
                if(durationSeconds == 0)
                {
                    durationSeconds = 10;
                }
                
                // A fresh wave bitmap is decoded on every call and recycled as soon as the invoker
                // returns.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.voice_wave);

                shareInvoker.shareAudioToWb(durationSeconds + "''", null, title, titleUrl, media_url, bitmap);
                bitmap.recycle();
            }
                break;
                
            case 6:
                // QQ and Qzone use the image URL and description from setShareInfo, not the
                // bitmaps.
                shareQQ(shareTitle, imageUrl, mediaUrl, description);
                break;
                
            case 7:
                shareQzone(shareTitle, imageUrl, mediaUrl, description);
                break;
                
            case 3:
            {
                if(StringUtils.isNotBlank(contentTemplate))
                {
                    contentTemplate.replace("%linkurl%", mediaUrl);
                }
                else
                {
                    String content = shareTitle + " " + String.format(context.getString(R.string.share_wb_end), mediaUrl);
                }
                sharing = true;
                break;
            }
            
            default :
                sharing = true;
                break;
        }
    }
    
    /**
     * linkUrl is stored as imageUrl, which createDialog reads to start the cover download. Blank
     * values fall back to the starzone strings, so setShareInfo("", null, url, 0) yields both
     * defaults and a duration later shown as 10.
     */
    public void setShareInfo(String ringTitle, String linkTitle, String linkUrl, int durationSeconds)
    {
        this.durationSeconds = durationSeconds;
        shareTitle = ringTitle;
        description = linkTitle;
        imageUrl = linkUrl;

        if(StringUtils.isBlank(shareTitle))
        {
            shareTitle = context.getString(R.string.starzone_share_title);
        }
        
        if(StringUtils.isBlank(description))
        {
            description = context.getString(R.string.starzone_share_desc);
        }
    }
    
    /**
     * performShare reads these two fields; a blank mediaTitle makes any Weixin share return
     * without sending.
     */
    public void setMediaInfo(String mediaTitle, String mediaUrl)
    {
        this.mediaTitle = mediaTitle;
        this.mediaUrl = mediaUrl;
    }

    @Override
    protected void createDialog()
    {
        // Without a context nothing is built and paneDialog keeps its previous value.
        if(null == context)
        {
            return;
        }
        
        layoutResId = R.layout.share_pane_layout4;
        
        LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
        View contentView = inflater.inflate(layoutResId, null);
        contentView.findViewById(com.iflytek.phoneshow.R.id.title).setOnClickListener(this);
        bindButtons(contentView);

        contentLayout = new LinearLayout(context);
        contentLayout.setOnClickListener(this); //只是为了将遮罩层全部覆盖掉而已
        contentLayout.addView(contentView);

        // The cast relies on addView having given the child default LinearLayout.LayoutParams;
        // bottom gravity keeps the pane at the screen's foot.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        lp.gravity = Gravity.BOTTOM;

        contentView.setLayoutParams(lp);

        // Back key reports stat "15". A cancel by back or outside touch reaches onCancel, and any
        // dismiss reaches onDismiss.
        paneDialog = new ShareWebCancelDialog(this, context);
        Window window = paneDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_trans_alpha_anim);

        paneDialog.setContentView(contentLayout);
        paneDialog.setCancelable(true);
        paneDialog.setCanceledOnTouchOutside(true);
        paneDialog.setOnCancelListener(this);
        paneDialog.setOnDismissListener(this);
        
        // The cover is only requested if setShareInfo supplied an image URL before this runs.
        if (imageUrl != null && !StringUtils.isBlank(imageUrl))
        {
            ImageLoader.loadBitmap(imageUrl, context, new ShareWebImageCallback(this));
        }
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams()
    {
        return null;
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.share_pane_layout4;
    }

    @Override
    protected void bindButtons(View view)
    {
        super.bindButtons(view);
        View qqFriendsView = view.findViewById(R.id.share_qqfriends_view);
        qqFriendsView.setOnClickListener(this);
        View qqZoneView = view.findViewById(R.id.share_qqzone_view);
        qqZoneView.setOnClickListener(this);
    
    }

    @Override
    public void onCircleShare()
    {
        shareType = 1;
        // Unlike the MV dialog nothing is sent here: the type is stored, the listener is asked for
        // the URL, and the share waits for performShare.
        if (null != listener)
        {
            listener.onRequestShareUrl(); //请求分享链接
        }
    }

    @Override
    public void onWeixinShare()
    {
        shareType = 0;
        
        if (null != listener)
        {
            listener.onRequestShareUrl(); //请求分享链接
        }
    }

    @Override
    public void onSinaShare()
    {
        shareType = 2;
        
        if (null != listener)
        {
            listener.onRequestShareUrl(); //请求分享链接
        }
    }

    @Override
    public void onCancelClick()
    {
        if (paneDialog != null)
        {
            paneDialog.dismiss();
        }
        
        if (cancelListener != null)
        {
            cancelListener.onCancelShare();
        }
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult baseResult, int reqId, StatItem stat)
    {
        // A null result is treated as a network error with type -1. A non-null result is posted so
        // that progress dismissal and any toast run on the handler's thread.
        if(null == baseResult)
        {
            onHttpRequestError(-1, reqId, null, null);
        }
        else
        {
            handler.post(new ShareResultRunnable2(this, baseResult));
        }
    }
    
    @Override
    public void onHttpRequestError(int errorType, int reqId, String strError, StatItem stat)
    {
        // The error details are ignored; every failure shows the same retry-later toast.
        handler.post(new NetworkErrorRunnable3(this));
    }
    
    protected final void dismissProgress()
    {
        // Clearing the field makes a second call a no-op.
        if (null != progressDialog)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Runs on cancel by back key or outside touch; onCancelClick reports its own cancellation
        // separately.
        if (null != cancelListener)
        {
            cancelListener.onCancelShare();
        }
    }

    @Override
    public void onTimeout(TimeoutDialog dialog, int reqId)
    {
        // Only shows a toast; the dialog and reqId arguments are not used.
        Toast.makeText(context, com.iflytek.phoneshow.R.string.network_timeout, Toast.LENGTH_LONG).show();
    }
    
    /**
     * 分享到微信
     */
    private void shareToWeixin(int type, String title, String url)
    {
        // The guard checks the title, not the URL, so a blank URL still reaches the invoker.
        if (title == null || "".equals(title.trim()))
        {
            return;
        }
        
        ShareSdkInitializer.initShareConfigs(context);

        if(null == shareInvoker)
        {
            shareInvoker = new ShareInvoker(context);
        }
        
        // Prefers sourceBitmap downsampled with argument 3 and otherwise the logo; either way it
        // is recycled at the end of this call.
        if(null == thumbnail)
        {
            if (sourceBitmap != null)
            {
                thumbnail = downsampleBitmap(sourceBitmap, 3);
            }
            else
            {
                thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.weixinlogo);
            }
        }
        
        if(durationSeconds == 0)
        {
            durationSeconds = 10;
        }
        
        // Circle (type 2) sends a web page titled with the duration label and no description.
        // Other types send a music share whose text is a newline, two tabs and the label, for
        // example 8 seconds gives two tabs then 8''.
        if(type == 2)
        {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.voice_wave);
            shareInvoker.shareToWeixinWebPage(durationSeconds + "''", null, url, bitmap, type, this);
            bitmap.recycle();
        }
        else
        {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.voice_wave_tran);
            String text = "\n\t\t" + durationSeconds + "''";
            shareInvoker.shareToWeixinMusic(text, null, title, url, bitmap, type, this);
            bitmap.recycle();
        }
        
        // Only type 1 raises sharing; a -4 or -5 result clears it again.
        if(1 == type)
        {
            sharing = true;
        }
        
        if(null != thumbnail)
        {
            thumbnail.recycle();
            thumbnail = null;
        }
    }

    @Override
    public void onShareToWeixinResult(int ret)
    {
        // Same handling as the MV dialog: -4 and -5 clear sharing and offer to install, -6 posts
        // the empty-content tip, and other codes are ignored.
        switch (ret)
        {
            case -4:
                {
                    sharing = false;
                    String msg = context.getString(R.string.share_weixin_uninstall);
                    showInstallDialog(msg);
                }
                break;
            case -5:
                {
                    sharing = false;
                    String msg = context.getString(R.string.share_weixin_version_limit);
                    showInstallDialog(msg);
                }
                break;
            case -6:
                {
                    handler.post(new ShareEmptyTipWebRunnable(this));
                }
                break;
            default:
                break;
        }
    }
    
    private void showInstallDialog(String hintMsg)
    {
        // Once it exists, later calls ignore hintMsg and only reshow the dialog if it is hidden.
        if(null == errorDialog)
        {
            errorDialog = new WeixinShareDialog(context, "", hintMsg, "安装", "取消");
        }

        if(!errorDialog.isShowing())
        {
            errorDialog.show();
        } 
    }
    
    /**
     * 用给定的资源ID显示 Toast
     * @param resId
     */
    protected final void showToastRes(int resId)
    {
        // These protected helpers let the Runnable classes in this package show toasts with this
        // dialog's context.
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * 用给定的字串显示 Toast
     * @param text
     */
    protected final void showToastText(String text)
    {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
    
    @Override
    public void onShareFinished(int shareType)
    {
        // Always shows the success toast before notifying the listener with the given type.
        Toast.makeText(context, R.string.share_success, Toast.LENGTH_LONG).show();
        if (successListener != null)
        {
            successListener.onShareSuccess(shareType);
        }
    }

    @Override
    public void onPaneHidden()
    {
        // A hidden pane counts as a failed share and gets only a toast.
        Toast.makeText(context, R.string.share_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view)
    {
        // Unlike the MV dialog, QQ friends and Qzone only store type 6 or 7 and request the URL;
        // performShare sends them later.
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.share_qqfriends_view:
                reportStat("307");
                dismissPane();
                shareType = 6;
                if (null != listener)
                {
                    listener.onRequestShareUrl(); //请求分享链接
                }
                break;

            case R.id.share_qqzone_view:
                reportStat("309");
                dismissPane();
                shareType = 7;
                if (null != listener)
                {
                    listener.onRequestShareUrl(); //请求分享链接
                }
                break;
        }
    }
    
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Releasing the thumbnail means the next Weixin share rebuilds it from sourceBitmap or the
        // logo.
        super.onDismiss(dialog);
        if(null != thumbnail)
        {
            thumbnail.recycle();
            thumbnail = null;
        }
    }

    @Override
    protected void onShareIdReceived(String id)
    {
        // Besides Sina and circle, Tencent Weibo reports 3 and Renren reports 5, and those two
        // report no stat code.
        if ("sina_weibo".equals(id))
        {
            reportStat("312");
            if (successListener != null)
            {
                successListener.onShareSuccess(2);
            }
        }
        else if ("tencent_weibo".equals(id))
        {
            if (successListener != null)
            {
                successListener.onShareSuccess(3);
            }
        }
        else if ("renren".equals(id))
        {
            if (successListener != null)
            {
                successListener.onShareSuccess(5);
            }
        }
        else if ("weixin_circle".equals(id))
        {
            if (shareType == 1)
            {
                reportStat("306");
                if (successListener != null)
                {
                    successListener.onShareSuccess(1);
                }
            }
            else
            {
                reportStat("304");
                if (successListener != null)
                {
                    successListener.onShareSuccess(0);
                }
            }
        }
    }
}
