/*
 * Bottom share pane for a ringtone MV that builds its own share link, title and text and sends
 * them to Weixin, Weixin circle, Sina Weibo, QQ or Qzone. A button press records a numeric
 * shareType and notifies ShareUrlListener if one is set. It then calls shareByType, which resolves
 * the URL template from live config, cached config or a string resource and dispatches on that
 * type. The thumbnail field is shared with ShareMvImageCallback, which fills it from imageUrl; it
 * is recycled after each Weixin or Weibo share and on dismiss. The sharing flag and resumeShare
 * cover the Weixin friends share.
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

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.share.ShareInvoker;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.data.ShareSdkInitializer;
import com.iflytek.ui.sharehelper.ShareLoginHelper;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

/**
 * 铃声MV分享窗口
 * 
 */
public final class ShareMvDialog extends SharePaneDialog implements SharePaneDialog.ShareActionCallback, ShareInvoker.ShareToWeixinListener
{
    private LinearLayout   contentLayout;
    /**
     * Built on the first Weixin install or version error and reused afterwards, so it keeps the
     * hint text it was first built with.
     */
    private WeixinShareDialog installDialog;

    private String mvId;
    private String songName;
    private String ownerId;
    private String singerName;
    private String shareUrl;
    private String shareTitle;
    private String customText;
    private String userNickName;
    private String userId;
    
    private String imageUrl;
    
    // 文案模板
    private String titleFormat = "推荐一个创意铃声MV《%s》";
    private String titleWithLyricFormat = "推荐一个创意铃声MV《%1s》-“%2s”";
    private String introFormat = "我是%1s 推荐一个创意铃声MV《%2s》";
    private String introWithLyricFormat = "我是%1s 推荐一个创意铃声MV《%2s》-“%3s”";
    private String qqShareFormat = "推荐一个创意铃声MV《%1s》,%2s（@酷音铃声）";
    private String qqShareWithLyricFormat = "我是%1s 推荐一个创意铃声MV《%2s》,%3s（@酷音铃声）";
    
    private Handler handler = new Handler();
    
    /**
     * -1 until a share button is pressed, then 0 Weixin, 1 circle, 2 Sina, 6 QQ friends or 7
     * Qzone; any other value falls to shareByType's default branch.
     */
    private int shareType = -1;

    /**
     * Package-visible so ShareMvImageCallback can set it; while it is null, each share decodes the
     * bundled logo instead.
     */
    Bitmap thumbnail = null;
    
    public interface ShareUrlListener
    {
        // 分享按钮被点击且尚未拼接分享 URL 时触发该回调
        public void onShareRequested();
    }

    /**
     * Optional; it is notified just before shareByType runs for every share button, and the share
     * proceeds whether or not it is set.
     */
    public ShareUrlListener listener;
    
    /**
     * Sets itself as the pane's ShareActionCallback; customText may be blank here and is then
     * filled on the first shareByType call.
     */
    public ShareMvDialog(Context context, String mvId, String songName, String ownerId, String singerName, String customText,
            String imageUrl, ShareSuccessListener successListener, ShareLoginHelper loginHelper)
    {
        super(context, successListener, loginHelper);
        callback = this;
        this.mvId = mvId;
        this.songName = songName;
        this.ownerId = ownerId;
        this.singerName = singerName;
        this.customText = customText;
        this.imageUrl = imageUrl;
    }

    @Override
    protected void createDialog()
    {
        // Inflated with a null root, so the view has no layout params until it is added to
        // contentLayout below.
        LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
        View contentView = inflater.inflate(R.layout.share_pane_layout4, null);
        contentView.findViewById(com.iflytek.phoneshow.R.id.title).setOnClickListener(this);
        bindButtons(contentView);

        contentLayout = new LinearLayout(context);
        contentLayout.setOnClickListener(this); //只是为了将遮罩层全部覆盖掉而已
        contentLayout.addView(contentView);

        // The cast works only because addView ran first: LinearLayout gives a child without params
        // its default LinearLayout.LayoutParams, and that gravity then pins the pane to the
        // bottom.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        lp.gravity = Gravity.BOTTOM;

        contentView.setLayoutParams(lp);

        // The back key on this window reports stat "15"; dismissing it reaches onDismiss, which
        // releases the thumbnail.
        paneDialog = new ShareMvCancelDialog(this, context);
        Window window = paneDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_trans_alpha_anim);

        paneDialog.setContentView(contentLayout);
        paneDialog.setCancelable(true);
        paneDialog.setCanceledOnTouchOutside(true);
        paneDialog.setOnDismissListener(this);
        
        // The cover starts loading when the dialog is built; until the callback delivers a bitmap,
        // shares use the bundled logo.
        if (imageUrl != null && !StringUtils.isBlank(imageUrl))
        {
            ImageLoader.loadBitmap(imageUrl, context, new ShareMvImageCallback(this));
        }
    }

    public boolean isSharing()
    {
        return sharing;
    }

    /**
     * 回到页面时结束进行中的分享（朋友圈分享没有结果回调），按分享成功处理
     */
    public void resumeShare()
    {
        // Reports success with the last recorded shareType, which is still -1 if no button was
        // pressed.
        sharing = false;
        onShareFinished(shareType);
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
        // Both views must exist in share_pane_layout4, otherwise setOnClickListener throws on a
        // null view.
        View qqFriendsView = view.findViewById(R.id.share_qqfriends_view);
        qqFriendsView.setOnClickListener(this);
        View qqZoneView = view.findViewById(R.id.share_qqzone_view);
        qqZoneView.setOnClickListener(this);
    
    }

    @Override
    public void onCircleShare()
    {
        shareType = 1;
        // The listener is told before the share starts, and shareByType runs right after it
        // returns.
        if (null != listener)
        {
            listener.onShareRequested(); //请求分享链接
        }
        shareByType();
    }

    @Override
    public void onWeixinShare()
    {
        shareType = 0;
        
        if (null != listener)
        {
            listener.onShareRequested(); //请求分享链接
        }
        shareByType();
    }

    @Override
    public void onSinaShare()
    {
        shareType = 2;
        
        if (null != listener)
        {
            listener.onShareRequested(); //请求分享链接
        }
        shareByType();
    }

    @Override
    public void onCancelClick()
    {
        // Dismissing reaches onDismiss through the listener set in createDialog, which releases
        // the thumbnail; the cancel listener is told separately.
        if (paneDialog != null)
        {
            paneDialog.dismiss();
        }
        
        if (cancelListener != null)
        {
            cancelListener.onCancelShare();
        }
    }

    private void shareByType()
    {
        // Per-share values are rebuilt on each call; the reset keeps a logged-out user's id and
        // nickname empty instead of leaving values from an earlier account.
        shareUrl = "";
        userId = "";
        userNickName = "";

        AccountInfo account = UserInfoManager.getInstance().getConfigInfo().getAccountInfo(); 
        if (null != account)
        {
            userId = account.mId;
            userNickName = account.mNickName;
        }
        
        // Prefers the live server config, then the permanently cached copy, and only then the
        // bundled default template; a config without display info counts as missing.
        QueryConfigsResult configsResult = MyApplication.getInstance().getQueryConfigs();
        
        if(null == configsResult || null == configsResult.mDisplayInfo) 
        {
            configsResult =  CacheForEverHelper.loadServerConfigs();
        }
        
        if (null != configsResult && null != configsResult.mDisplayInfo)
        {
            shareUrl = configsResult.mDisplayInfo.mShareUrl;
        }
        else
        {
            shareUrl = context.getString(R.string.share_ringshow_url); //使用默认分享模板
        }
        // The template takes mvId, then userId; for example a template "mv=%s&u=%s" with mvId "12"
        // and an empty userId gives "mv=12&u=".
        shareUrl = String.format(shareUrl, mvId, userId);
        shareTitle = songName + "-" + singerName + "的MV";
        // customText is filled once and then kept. A viewer whose non-blank userId matches ownerId
        // gets the own-MV line, and everyone else gets the singer line, so a logged-out viewer
        // never matches.
        if (StringUtils.isBlank(customText))
        {
            if(StringUtils.isNotBlank(userId) && StringUtils.isSameText(userId, ownerId))
            {
                customText = "我自己的铃声MV 火速围观！";
            }
            else
            {
                customText = "分享" + singerName + "的铃声MV";
            }
        }
        
        // Circle passes Weixin type 2 with the title as both title and description; Weixin friends
        // passes type 1 with customText as the description.
        switch (shareType)
        {
            case 1:
                shareToWeixin(2, shareTitle, shareTitle, shareUrl);
                break;
            case 0:
                shareToWeixin(1, shareTitle, customText, shareUrl);
                break;
            case 2:
            {
                // customText fills two text slots, and the first of them gets a fixed topic suffix
                // appended.
                String title = shareTitle;
                String media_url = shareUrl;
                String titleUrl = customText;
                String description = customText;

                ShareSdkInitializer.initShareConfigs(context);
                
                if(null == shareInvoker)
                {
                    shareInvoker = new ShareInvoker(context);
                }
                
                // Follows the same rule as shareToWeixin: the logo is used if no cover is loaded,
                // and the bitmap is recycled and cleared right after the call, so a later share
                // falls back to the logo.
                if(null == thumbnail)
                {
                    thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.weixinlogo);
                }
                
                shareInvoker.shareWebToWb(title, titleUrl + "分享一首话题的歌", description , media_url, thumbnail);
                
                if(null != thumbnail)
                {
                    thumbnail.recycle();
                    thumbnail = null;
                }
            }
                break;
            case 6:
                // QQ and Qzone get the remote imageUrl instead of the thumbnail bitmap.
                shareQQ(shareTitle, imageUrl, shareUrl, customText);
                break;
            case 7:
                shareQzone(shareTitle, imageUrl, shareUrl, customText);
                break;
            default :
                // Nothing is sent for an unrecognised type; only the sharing flag is raised.
                sharing = true;
                break;
        }
    }

    private void shareToWeixin(int type, String title, String description, String url)
    {
        // A blank URL ends the call before any SDK setup, so sharing and the thumbnail stay as
        // they were.
        if (url == null || "".equals(url.trim()))
        {
            return;
        }
        
        ShareSdkInitializer.initShareConfigs(context);

        if(null == shareInvoker)
        {
            shareInvoker = new ShareInvoker(context);
        }
        
        if(null == thumbnail)
        {
            thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.weixinlogo);
        }
        
        shareInvoker.shareToWeixinWebPage(title, description, url, thumbnail, type, this);
        
        // Only Weixin friends (type 1) marks sharing, so isSharing stays true until resumeShare or
        // a -4 or -5 result clears it.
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
        // -4 and -5 clear sharing and offer to install, differing only in the hint. -6 posts the
        // empty-content tip to the handler without changing sharing. Any other code is ignored.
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
                    handler.post(new ShareEmptyTipRunnable(this));
                }
                break;
            default:
                break;
        }
    }
    
    private void showInstallDialog(String hintMsg)
    {
        // When a dialog already exists, hintMsg is ignored and the existing dialog is shown again
        // unless it is already visible.
        if(null == installDialog)
        {
            installDialog = new WeixinShareDialog(context, "", hintMsg, "安装", "取消");
        }

        if(!installDialog.isShowing())
        {
            installDialog.show();
        } 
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
        // A hidden pane counts as a failed share: it gets only a toast and no listener call.
        Toast.makeText(context, R.string.share_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view)
    {
        // The base class handles the shared buttons first. These two cases add QQ friends (stat
        // 307, type 6) and Qzone (stat 309, type 7), and each hides the pane before sharing.
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.share_qqfriends_view:
                reportStat("307");
                dismissPane();
                shareType = 6;
                if (null != listener)
                {
                    listener.onShareRequested(); //请求分享链接
                }
                shareByType();
                break;

            case R.id.share_qqzone_view:
                reportStat("309");
                dismissPane();
                shareType = 7;
                if (null != listener)
                {
                    listener.onShareRequested(); //请求分享链接
                }
                shareByType();
                break;
        }
    }
    
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Releasing the thumbnail here means a later share decodes the logo unless a new cover
        // arrives.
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
        // Maps platform ids to success codes: Sina reports 2 with stat 312. The circle id reports
        // 1 with stat 306 only when shareType is 1, and otherwise 0 with stat 304. Other ids are
        // ignored.
        if ("sina_weibo".equals(id))
        {
            reportStat("312");
            if (successListener != null)
            {
                successListener.onShareSuccess(2);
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
