/*
 * Bottom-anchored share pane that subclasses complete by implementing the five per-target hooks.
 * show7 builds a cancel-aware dialog once, wires each share button, the title, cancel and the
 * outer wrapper to onClick, then shows the dialog and logs a stat. onClick logs a click-specific
 * code and hands off to a hook. The cancel button and any unmatched view dismiss the pane, and
 * cancel also notifies the listener. The ShareController is made in the constructor, released and
 * nulled by onDismiss, and rebuilt by the next show7, so every visible pane has a live controller.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.ShareController;
import com.iflytek.ui.helper.StatEventManager;

/**
 * 底部弹出分享窗口
 */
public abstract class BaseSharePane implements DialogInterface.OnDismissListener, View.OnClickListener,
        ShareController.ShareListener {

    protected Context context;
    protected Dialog dialog;
    /**
     * Passed to every ShareController this pane creates.
     */
    protected String shareId;
    protected ShareListener listener;
    protected ShareController shareHelper;
    /**
     * Read only while show7 builds the dialog.
     */
    protected boolean showNote = true;

    /**
     * Stays null until setStatInfo gets a non-null value; while null, logStat records nothing.
     */
    private StatInfo statInfo;

    /**
     * Within this class only onShareCancel is called, from cancelShare.
     */
    public interface ShareListener {
        void onShareSuccess(int shareId);

        void onShareFailed(int shareId);

        void onShareCancel();
    }

    /**
     * The controller is created here, before any show, so setStatInfo can forward stat info to it
     * early.
     */
    public BaseSharePane(Context context, ShareListener l, String shareId) {
        this.context = context;
        this.listener = l;
        this.shareId = shareId;
        this.shareHelper = new ShareController(this.context, this.shareId);
    }

    /**
     * A null info is ignored. The passed object itself is changed: its loc gains a suffix, e.g.
     * "home" becomes "home|分享框", and calling twice with the same object appends it twice.
     */
    public final void setStatInfo(StatInfo info) {
        if (info != null) {
            statInfo = info;
            statInfo.loc += "|分享框";
            if (shareHelper != null) {
                shareHelper.setStatInfo(statInfo);
            }
        }
    }

    /**
     * 隐藏提示并居中标题
     */
    public final void hideNote() {
        // Takes effect only when show7 next builds the dialog: before the first show7, or after
        // dismiss4 has cleared the dialog.
        showNote = false;
    }

    /**
     * 窗口 显示在底部
     */
    public final void show7() {
        // The dialog is built once and kept. Only dismiss4 clears the reference; closing by
        // outside touch leaves it, so the next show7 reuses the built dialog as is.
        if (dialog == null) {
            // This dialog subclass routes the back key to cancelShare.
            dialog = new SharePaneCancelDialog(this, context);

            LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
            View view = inflater.inflate(R.layout.share_pane_layout4, null);
            View titleView = view.findViewById(com.iflytek.phoneshow.R.id.title);
            if (titleView != null) {
                titleView.setOnClickListener(this);
            }
            View circleBtn = view.findViewById(R.id.share_circel_view);
            if (circleBtn != null) {
                circleBtn.setOnClickListener(this);
            }
            View weixinBtn = view.findViewById(R.id.share_weixin_view);
            if (weixinBtn != null) {
                weixinBtn.setOnClickListener(this);
            }
            View sinaBtn = view.findViewById(R.id.share_sina_view);
            if (sinaBtn != null) {
                sinaBtn.setOnClickListener(this);
            }
            View qqFriendsBtn = view.findViewById(R.id.share_qqfriends_view);
            if (qqFriendsBtn != null) {
                qqFriendsBtn.setOnClickListener(this);
            }
            View qzoneBtn = view.findViewById(R.id.share_qqzone_view);
            if (qzoneBtn != null) {
                qzoneBtn.setOnClickListener(this);
            }
            View cancelBtn = view.findViewById(R.id.cancel_btn_view);
            if (cancelBtn != null) {
                cancelBtn.setOnClickListener(this);
            }

            // Clicks on the wrapper outside the inflated pane reach onClick's default branch,
            // which dismisses.
            LinearLayout contentLayout = new LinearLayout(context);
            contentLayout.setOnClickListener(this);
            contentLayout.addView(view);
            // The view was inflated with no parent, so it gets LinearLayout params only from
            // addView; that is why this cast must come after addView.
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) view.getLayoutParams();
            params1.gravity = Gravity.BOTTOM;
            view.setLayoutParams(params1);

            // Window animation and content are set before the first show.
            dialog.getWindow().setWindowAnimations(R.style.dialog_trans_alpha_anim);
            dialog.setContentView(contentLayout);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(this);

            // With the note hidden, the title drops its left alignment and is centered. Below API
            // 17 removeRule is unavailable, so there the title keeps its position and only the
            // note is hidden.
            if (!showNote) {
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params2.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                    titleView.setLayoutParams(params2);
                }
                view.findViewById(R.id.note).setVisibility(View.GONE);
            }
        }

        // Outside the build block, so a kept dialog is shown again.
        dialog.show();

        // onDismiss releases and nulls the controller, so a reshown pane needs a new one with the
        // current stat info.
        if (shareHelper == null) {
            shareHelper = new ShareController(context, shareId);
            shareHelper.setStatInfo(statInfo);
        }

        // Logged on every show, including reuse.
        logStat("301");
    }

    /**
     * Nulling the reference makes the next show7 rebuild the layout, which is when showNote is
     * applied again.
     */
    public final void dismiss4() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Share buttons only log a code and call their hook; they do not dismiss, so closing the
        // pane is left to the subclass.
        switch (view.getId()) {
            // 微信好友
            case R.id.share_weixin_view:
                logStat("303");
                onWeixinShare();
                break;
            // QQ好友
            case R.id.share_qqfriends_view:
                logStat("307");
                onQqFriendsShare();
                break;
            // QQ空间
            case R.id.share_qqzone_view:
                logStat("309");
                onQqZoneShare();
                break;
            // 新浪微博
            case R.id.share_sina_view:
                logStat("311");
                onSinaShare();
                break;
            // 微信朋友圈
            case R.id.share_circel_view:
                logStat("305");
                onCircleShare();
                break;
            // 取消
            case R.id.cancel_btn_view:
                // No break here: cancel falls through to default, so it both notifies the listener
                // and dismisses. The title and wrapper land in default and only dismiss.
                cancelShare();
            default:
                dismiss4();
                break;
        }
    }

    public abstract void onWeixinShare();

    public abstract void onQqFriendsShare();

    public abstract void onQqZoneShare();

    public abstract void onSinaShare();

    public abstract void onCircleShare();

    /**
     * Does not close the dialog itself. The back-key path in SharePaneCancelDialog calls only this
     * method.
     */
    public final void cancelShare() {
        logStat("15");
        if (listener != null) {
            listener.onShareCancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // 回收分享控制器资源
        if (shareHelper != null) {
            // Runs for every way the dialog closes, whether dismiss4, outside touch or back key.
            shareHelper.release();
            shareHelper = null;
        }
    }

    /**
     * pos is the click-specific code; statInfo.pos is passed on as a separate argument.
     */
    private void logStat(String pos) {
        if (statInfo != null) {
            StatEventManager.getInstance().logNewStat(statInfo.loc, statInfo.locId, statInfo.locName, statInfo.locType,
                    statInfo.obj, statInfo.objtype, pos, statInfo.pos, statInfo.ext);
        }
    }
}
