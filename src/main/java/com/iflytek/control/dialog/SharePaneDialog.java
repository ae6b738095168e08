/*
 * Shows a share pane dialog whose buttons pass each choice to a ShareActionCallback and log a stat
 * for it. showPane builds the dialog lazily from getLayoutResId and createLayoutParams, which
 * subclasses may override, and binds only the share and cancel buttons found in that layout. Each
 * showPane also replaces and re-registers a ShareBroadcastReceiver for "share_success_broadcast",
 * whose share id goes to the onShareIdReceived hook; unregisterShareReceiver must be called to
 * release it. shareQQ and shareQzone set up the share config, create one ShareInvoker on first use
 * and hand the content to it.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.ringdiyclient.R;
import com.iflytek.share.ShareConstants;
import com.iflytek.share.ShareInvoker;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.ShareSdkInitializer;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.sharehelper.ShareLoginHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * @category 带分享面板的对话框
 */
public class SharePaneDialog implements
        DialogInterface.OnDismissListener, View.OnClickListener {
    /** 
     * 绑定分享面板按钮时的回调 
     */
    public interface ShareActionCallback {
        void onWeixinShare();

        void onCircleShare();
        
        void onSinaShare();

        /**
         * onClick calls this without dismissing the pane, so the pane stays up unless the callback
         * closes it; the other three are called after dismissPane.
         */
        void onCancelClick();
    }

    /**
     * 取消分享的回调
     */
    public interface CancelShareListener {
        void onCancelShare();
    }
    
    public interface ShareSuccessListener{
        /**
         * 分享成功
         * @param shareType
         */
        void onShareSuccess(int shareType);
    }

    /**
     * onDismiss forwards to this when it is non-null.
     */
    private DialogInterface.OnDismissListener dismissListener;

    protected Dialog paneDialog;

    /**
     * Replaced with a new instance on each showPane; receiverRegistered records whether the
     * context currently holds a registration, so unregisterShareReceiver only acts once.
     */
    protected ShareBroadcastReceiver shareReceiver = new ShareBroadcastReceiver();
    protected boolean receiverRegistered = false;

    protected Context context;

    protected ShareLoginHelper shareHelper;

    /**
     * While this is null, onClick returns at once and no button does anything, not even close the
     * pane.
     */
    ShareActionCallback callback;

    protected CancelShareListener cancelListener;

    protected ShareInvoker shareInvoker;

    /**
     * Set to true once content has been handed to the share invoker.
     */
    protected boolean sharing = false;

    private StatInfo statInfo;
    
    protected ShareSuccessListener successListener;

    /**
     * Only stores its arguments; the dialog itself is built on the first showPane.
     */
    public SharePaneDialog(Context context, ShareSuccessListener l, ShareLoginHelper shareHelper) {
        this.context = context;
        this.successListener = l;
        this.shareHelper = shareHelper;
    }

    /**
     * 取消按钮点击回调
     * 
     * @param cancel
     */
    public final void setCancelListener(CancelShareListener cancel) {
        this.cancelListener = cancel;
    }

    /**
     * 关联分享面板与上报统计信息
     * 
     * @param statInfo
     */
    public final void setStatInfo(StatInfo statInfo) {
        // This changes the caller's StatInfo in place and needs it non-null; a loc of "A" becomes
        // "A|分享框", and a second call appends the suffix again.
        this.statInfo = statInfo;
        this.statInfo.loc += "|分享框";
    }

    /**
     * Each lookup is null-checked, so a subclass layout may leave out any of these buttons.
     */
    protected void bindButtons(View view) {
        View viewCircel = view.findViewById(R.id.share_circel_view);
        if (viewCircel != null) {
            viewCircel.setOnClickListener(this);
        }

        View viewWeixin = view.findViewById(R.id.share_weixin_view);
        if (viewWeixin != null) {
            viewWeixin.setOnClickListener(this);
        }

        View viewSina = view.findViewById(R.id.share_sina_view);
        if (viewSina != null) {
            viewSina.setOnClickListener(this);
        }

        View cancelLayout = view.findViewById(R.id.cancel_btn_view);
        if (cancelLayout != null) {
            cancelLayout.setOnClickListener(this);
        }
    }

    protected void createDialog() {
        LayoutInflater inflater = LayoutInflater
                .from(MyApplication.getInstance());

        // The view is inflated from the application context with no parent, so the layout params
        // from createLayoutParams are set explicitly; the default fills the parent both ways.
        View view = inflater.inflate(getLayoutResId(), null);
        ViewGroup.LayoutParams layout = createLayoutParams();
        if (layout != null) {
            view.setLayoutParams(layout);
        }
        
        bindButtons(view);

        // The dialog itself uses this.context, and it can be closed with back or an outside tap,
        // which also reaches onDismiss.
        paneDialog = new ContentDialog(this.context);
        paneDialog.setContentView(view);
        paneDialog.setCancelable(true);
        paneDialog.setCanceledOnTouchOutside(true);
        paneDialog.setOnDismissListener(this);
    }

    protected ViewGroup.LayoutParams createLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected int getLayoutResId() {
        return R.layout.share_pane_layout;
    }

    public final void showPane() {
        // dismissPane sets paneDialog to null, so the next showPane builds a fresh dialog and
        // rebinds its buttons.
        if (this.paneDialog == null) {
            createDialog();
        }

        this.paneDialog.show();
        // Each call unregisters any earlier receiver and registers a new one, so only the latest
        // is registered. Call unregisterShareReceiver once when the pane is no longer needed.
        unregisterShareReceiver();
        this.shareReceiver = new ShareBroadcastReceiver();

        IntentFilter filter = new IntentFilter("share_success_broadcast");
        this.context.registerReceiver(this.shareReceiver, filter);
        this.receiverRegistered = true;

        // Logged on every showPane while stat info is set.
        reportStat("301");
    }
    

    public void dismissPane() {
        if (this.paneDialog != null) {
            this.paneDialog.dismiss();
            this.paneDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The callback check comes before the switch, so with no callback even the default branch
        // does not close the pane.
        if (this.callback == null) {
            return;
        }

        int id = v.getId();
        switch (id) {
        // Taps on these ids are ignored and the pane stays open.
        case com.iflytek.phoneshow.R.id.title:
        case R.id.contact:
        {
            break;
        }
        case R.id.share_circel_view:
        {
            reportStat("305");
            dismissPane();
            this.callback.onCircleShare();
            break;
        }
        case R.id.share_weixin_view:
        {
            reportStat("303");
            dismissPane();
            this.callback.onWeixinShare();
            break;
        }
        case R.id.share_sina_view:
        {
            reportStat("311");
            dismissPane();
            this.callback.onSinaShare();
            break;
        }
        case R.id.cancel_btn_view:
        {
            reportStat("15");
            this.callback.onCancelClick();
            break;
        }

        // Any other clicked id closes the pane without calling the callback.
        default: {
            dismissPane();
        }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Needs both flags: a pane never shown, or one already unregistered, skips the unregister
     * call.
     */
    public final void unregisterShareReceiver() {
        if (this.receiverRegistered && this.shareReceiver != null) {
            this.context.unregisterReceiver(this.shareReceiver);
            this.shareReceiver = null;
            this.receiverRegistered = false;
        }
    }

    protected void onShareIdReceived(final String shareId) {
        // 供子类处理分享成功广播中的分享ID
    }

    public class ShareBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // The extra may be absent, in which case null is passed to the hook.
            String shareId = intent.getStringExtra("KEY_SHARE_ID");
            onShareIdReceived(shareId);
        }
    }

    /**
     * Round-trips the bitmap through a quality-100 JPEG and decodes it at 1/sampleSize scale in
     * RGB_565; a 400x300 bitmap with sampleSize 2 comes back as 200x150, with no alpha. A null
     * input or any exception gives null.
     */
    protected static Bitmap downsampleBitmap(
            final Bitmap originalBitmap,
            final int sampleSize) {
        Bitmap bitmap = null;
        if (originalBitmap != null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                originalBitmap.compress(
                        Bitmap.CompressFormat.JPEG,
                        100,
                        out);
                ByteArrayInputStream bais = new ByteArrayInputStream(out.toByteArray());

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inTempStorage = new byte[16 * 1024];
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inSampleSize = sampleSize;
                bitmap = BitmapFactory.decodeStream(bais, null, options);
            } catch (Exception e) {
            }
        }

        return bitmap;
    }

    /* 点击分享到QQ */
    public final void shareQQ(String title, String href, String shareLog,
            String thumb) {
        // The share config is set up on every call, while the invoker is created only once.
        ShareSdkInitializer.initShareConfigs(this.context);

        if (this.shareInvoker == null) {
            this.shareInvoker = new ShareInvoker(this.context);
        }

        // A null or blank link falls back to the logo_url string resource.
        if (href == null || "".equalsIgnoreCase(href.trim())) {
            href = this.context.getString(R.string.logo_url);
        }

        // A null thumb becomes "" here; shareQzone passes thumb through unchanged.
        if (thumb == null) {
            thumb = "";
        }

        // The message is the app name followed directly by ShareConstants.QQ_APP_ID.
        String qqMsg = this.context.getString(com.iflytek.share.R.string.app_name) + ShareConstants.QQ_APP_ID;
        String appName = this.context.getString(com.iflytek.share.R.string.app_name);
        QqFriendsShareListener listener = new QqFriendsShareListener(this);
        
        this.shareInvoker.shareToQQ(title, href,
                shareLog, thumb, qqMsg, appName, listener);
        this.sharing = true;
    }

    public final void shareQzone(String title, String href, String shareLog,
            String thumb) {
        ShareSdkInitializer.initShareConfigs(this.context);

        if (this.shareInvoker == null) {
            this.shareInvoker = new ShareInvoker(this.context);
        }

        if (href == null || "".equalsIgnoreCase(href.trim())) {
            href = this.context.getString(R.string.logo_url);
        }

        QqZoneShareListener listener = new QqZoneShareListener(this);
        
        this.shareInvoker.shareToQZone(title, href,
                shareLog, thumb, listener);
        this.sharing = true;
    }

    /**
     * An empty hook for subclasses.
     */
    public void onShareFinished(int shareType) {
        
    }

    public void onPaneHidden() {
        
    }
    
    /**
     * 上报统计 
     *
     * @param sharetype
     */
    protected final void reportStat(String sharetype) {
        // Does nothing until setStatInfo has been called; the given share type is passed as the
        // seventh argument to logNewStat.
        if (this.statInfo != null) {
                StatEventManager.getInstance().logNewStat(
                        this.statInfo.loc,
                        this.statInfo.locId,
                        this.statInfo.locName,
                        this.statInfo.locType,
                        this.statInfo.obj,
                        this.statInfo.objtype,
                        sharetype,
                        this.statInfo.pos,
                        this.statInfo.ext
                        );
        }
    }
}
