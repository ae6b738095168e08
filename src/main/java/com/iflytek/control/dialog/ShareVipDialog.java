/*
 * Share pane shown after a VIP exchange, with Weixin friend, QQ friend and SMS targets. Sharing
 * needs an ExchangeVipShareResult carrying the share word and URL. If the dialog was built with
 * one, target clicks share at once. Otherwise the click sends ExchangeVipShareProtocol and shows a
 * TimeoutDialog, and onVolleyResponse passes the reply to handleResult. handleResult caches the
 * result, reports it through callback2, and calls shareByType, which dispatches on the shareType
 * the click stored. Cancelling the loading dialog or a timeout drops the Volley requests tagged
 * with the protocol's request type.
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.exchangevipshare.ExchangeVipShareProtocol;
import com.iflytek.http.protocol.exchangevipshare.ExchangeVipShareResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.share.ShareInvoker;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.ShareSdkInitializer;
import com.iflytek.ui.sharehelper.ShareLoginHelper;

/**
 * 兑换VIP后显示的分享对话框
 */
public final class ShareVipDialog extends SharePaneDialog implements
        DialogInterface.OnCancelListener, SharePaneDialog.ShareActionCallback, TimeoutDialog.TimeoutListener,
        ResponseHandler.ResponseListener, ShareInvoker.ShareToWeixinListener {
    
    /**
     * Receives each newly fetched result; never called when the result came from the constructor.
     */
    private ShareVipListener callback2;
    
    /**
     * Once fetched it is kept, so later target clicks skip the network.
     */
    private ExchangeVipShareResult result; // 请求回来的结果 如果已经有分享的结果那么直接分享
    private String userId;
    private String ringId;
    private String ringName;
    private String shareWord;
    private String shareUrl;
    
    /**
     * Stays -1 until a target is chosen; onWeixinShare sets 0 and onClick sets 6 or 4. shareByType
     * ignores values it has no case for.
     */
    private int shareType = -1;
    
    private TimeoutDialog loadingDialog;
    private WeixinShareDialog tipDialog; // 安装客户端对话框
    
    /**
     * Bound to the thread that built the dialog; the empty-content toast is posted through it.
     */
    private Handler handler = new Handler();
    
    public interface ShareVipListener {
        void onQueryShareResult(ExchangeVipShareResult result);
    }
    
    public ShareVipDialog(Context context, ShareVipListener callback2, ShareSuccessListener successListener,
            ShareLoginHelper helper, ExchangeVipShareResult result, String userId, String ringId, String ringName) {
        super(context, successListener, helper);
        // Registers itself as the parent's share action callback.
        this.callback = this;
        this.callback2 = callback2;
        this.result = result;
        this.userId = userId;
        this.ringId = ringId;
        this.ringName = ringName;
        // Word and URL are preloaded only when a result is supplied; otherwise handleResult fills
        // them later.
        if (result != null) {
            shareWord = result.shwd;
            shareUrl = result.shrurl;
        }
    }
    
    /**
     * Same bottom-anchored wrapper as the other panes, but with the exchange-VIP layout and a
     * back-key dialog that only reports a stat. No cancel listener is set on paneDialog; onCancel
     * below serves the loading dialog.
     */
    @Override
    protected void createDialog() {
        LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
        View paneLayout = inflater.inflate(R.layout.share_exchangevip_layout, null);
        View titleView = paneLayout.findViewById(com.iflytek.phoneshow.R.id.title);
        titleView.setOnClickListener(this);
        
        bindButtons(paneLayout);
        
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOnClickListener(this);
        contentLayout.addView(paneLayout);
        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) paneLayout.getLayoutParams();
        params.gravity = Gravity.BOTTOM;
        paneLayout.setLayoutParams(params);
        
        paneDialog = new ShareVipCancelDialog(this, context);
        paneDialog.getWindow().setWindowAnimations(R.style.dialog_trans_alpha_anim);
        paneDialog.setContentView(contentLayout);
        paneDialog.setCancelable(true);
        paneDialog.setCanceledOnTouchOutside(true);
        paneDialog.setOnDismissListener(this);
    }
    
    @Override
    protected final void bindButtons(View rootView) {
        // Parent bindings come first, then the two extra targets this layout adds.
        super.bindButtons(rootView);
        View qqFriendsBtn = rootView.findViewById(R.id.share_qqfriends_view);
        if (qqFriendsBtn != null) {
            qqFriendsBtn.setOnClickListener(this);
        }
        View smsBtn = rootView.findViewById(R.id.share_sms_view);
        if (smsBtn != null) {
            smsBtn.setOnClickListener(this);
        }
    }
    
    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        return null;
    }
    
    @Override
    protected int getLayoutResId() {
        return R.layout.share_exchangevip_layout;
    }
    
    @Override
    public void onWeixinShare() {
        shareType = 0;
        // shareType is set before queryShare, because shareByType reads it either right away or
        // when the response arrives.
        queryShare();
    }
    
    @Override
    public void onCircleShare() {
    }
    
    @Override
    public void onSinaShare() {
    }
    
    @Override
    public void onCancelClick() {
        // Closes the pane, then notifies the cancel listener if one is set.
        if (paneDialog != null) {
            paneDialog.dismiss();
        }
        if (cancelListener != null) {
            cancelListener.onCancelShare();
        }
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        // Only the loading dialog reaches here. Its timeoutId equals the protocol's requestType,
        // so cancelling that tag drops the pending request and no share follows.
        if (dialog != null && dialog instanceof TimeoutDialog) {
            TimeoutDialog d = (TimeoutDialog) dialog;
            VolleyRequests.cancelAllByTag(d.timeoutId);
        }
    }
    
    @Override
    public void onTimeout(TimeoutDialog dialog, int timeoutId) {
        // Same cancellation as onCancel, plus a network-timeout toast.
        VolleyRequests.cancelAllByTag(timeoutId);
        Toast.makeText(context, com.iflytek.phoneshow.R.string.network_timeout, Toast.LENGTH_LONG).show();
    }
    
    private void queryShare() {
        if (result == null) {
            // Result null: fetch the share data. The request starts before the loading dialog
            // appears, and the dialog is tied to it through timeoutId.
            ExchangeVipShareProtocol p = new ExchangeVipShareProtocol(userId, ringId, ringName);
            ResponseHandler.execute(p, this).start();
            
            int timeoutId = p.requestType;
            loadingDialog = new TimeoutDialog(context);
            loadingDialog.timeoutId = timeoutId;
            loadingDialog.timeout = 0;
            loadingDialog.setOnCancelListener(this);
            loadingDialog.timeoutListener = this;
            loadingDialog.show();
        } else {
            // Result present: share immediately with the cached URL.
            shareByType(shareUrl);
        }
    }
    
    /**
     * The argument is the share URL, and only the QQ branch uses it; the Weixin and SMS branches
     * read the shareWord and shareUrl fields.
     */
    private void shareByType(String shareId) {
        switch (shareType) {
        case 0: // 微信
            ShareSdkInitializer.initShareConfigs(context);
            // The invoker is created once and reused by later Weixin shares.
            if (shareInvoker == null) {
                shareInvoker = new ShareInvoker(context);
            }
            
            Bitmap thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.vip_share);
            
            String title = "送你一个VIP";
            shareInvoker.shareToWeixinWebPage(title, shareWord, shareUrl, thumbBmp,
                    1, this);
            sharing = true;
            if (thumbBmp != null) {
                thumbBmp.recycle();
            }
            
            break;
        case 4: // 短信
            // The body is the word followed directly by the URL: word W and URL U give WU.
            String body = shareWord + shareUrl;// content
            Uri smsUri = Uri.parse("smsto:");// 地址
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsUri);
            sendIntent.putExtra("sms_body", body);// content
            context.startActivity(sendIntent);// 启动系统短信发送器
            sharing = true;
            
            // Success with platform 4 is reported as soon as the SMS app is launched, not after a
            // message is sent.
            if (successListener != null) {
                successListener.onShareSuccess(4);
            }
            
            break;
        case 6: // QQ好友
            // Title, image string resource, URL and share word are passed to the parent's shareQQ.
            shareQQ("送你一个VIP", MyApplication.getInstance().getString(R.string.exchange_vip_share_png), shareId, shareWord);
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onShareToWeixinResult(int resultCode) {
        // Codes -4 and -5 clear the sharing flag and offer an install tip. Code -6 posts a toast
        // through the handler. All other codes are ignored here.
        switch (resultCode) {
        case -4: { // 未安装微信
            sharing = false;
            showInstallTip(context.getString(R.string.share_weixin_uninstall));
            break;
        }
        
        case -5: { // 微信版本过低
            sharing = false;
            showInstallTip(context.getString(R.string.share_weixin_version_limit));
            break;
        }
        
        case -6: // 分享内容为空
            handler.post(new ShowEmptyTipTask(this));
            break;
        default:
            break;
        }
    }
    
    private void showInstallTip(String content) {
        // Built once with the first content given and reused afterwards. It is shown only if it is
        // not already visible.
        if (tipDialog == null) {
            tipDialog = new WeixinShareDialog(context, "", content, "安装", "取消");
        }
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }
    
    /**
     * Package-private so ShowEmptyTipTask can call it.
     */
    void showToast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
    
    @Override
    public void onShareFinished(int platformId) {
        // Shows a success toast, then forwards the platform id to the success listener.
        Toast.makeText(context, R.string.share_success, Toast.LENGTH_LONG).show();
        if (successListener != null) {
            successListener.onShareSuccess(platformId);
        }
    }
    
    @Override
    public void onPaneHidden() {
        Toast.makeText(context, R.string.share_failed, Toast.LENGTH_LONG).show();
    }
    
    @Override
    public void onClick(View view) {
        // The parent handles its own buttons first; the extra QQ and SMS targets are handled
        // below.
        super.onClick(view);
        switch (view.getId()) {
        case R.id.share_qqfriends_view:
            // Order matters: log, try to close the pane, store the target, then fetch or share.
            reportStat("307");
            dismissPane();
            shareType = 6;
            queryShare();
            break;
        case R.id.share_sms_view:
            reportStat("313");
            dismissPane();
            shareType = 4;
            queryShare();
            break;
        default:
            break;
        }
    }
    
    @Override
    public void dismissPane() {
        // With no result yet the pane stays open, so it remains visible while the share data is
        // being fetched.
        if (result != null) {
            super.dismissPane();
        }
    }
    
    @Override
    protected void onShareIdReceived(String shareId) {
        // Only the "weixin_circle" id is acted on. shareType 1 reports code 306 and platform 1;
        // any other type reports 304 and 0. For example, after onWeixinShare sets 0, this id
        // reports 304 and platform 0.
        if ("weixin_circle".equals(shareId)) {
            if (shareType == 1) {
                reportStat("306");
                if (successListener != null) {
                    successListener.onShareSuccess(1);
                }
            } else {
                reportStat("304");
                if (successListener != null) {
                    successListener.onShareSuccess(0);
                }
            }
        }
    }
    
    /**
     * Null means a network failure and shows a retry toast. A failed request shows the server's
     * description. Success caches the result, notifies callback2, refreshes the word and URL, and
     * then shares.
     */
    private void handleResult(BaseResult result) {
        if (result == null) {
            showToast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
        } else if (result.requestSuccess()) {
            // Assumes the response belongs to ExchangeVipShareProtocol, the only request this
            // class sends.
            this.result = (ExchangeVipShareResult) result;
            if (callback2 != null) {
                callback2.onQueryShareResult(this.result);
            }
            shareWord = this.result.shwd;
            shareUrl = this.result.shrurl;
            shareByType(shareUrl);
        } else {
            String desc = result.getReturnDesc();
            Toast.makeText(context, desc, Toast.LENGTH_LONG).show();
        }
    }
    
    @Override
    public void onVolleyResponse(BaseResult result, int requestType, boolean error, StatItem stat) {
        // The loading dialog is closed before the result is handled, whatever the outcome.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // An error flag and a null result both become handleResult(null), which shows the retry
        // toast.
        if (result == null || error) {
            handleResult(null);
        } else {
            handleResult(result);
        }
    }
    
}
