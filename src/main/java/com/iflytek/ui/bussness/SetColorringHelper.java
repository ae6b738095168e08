/*
 * Sets or opens a ring resource as the caller's ringback and reports the outcome through
 * ColorringCallback. The startSetBy methods copy the item into fields and check the caller's
 * config. A normal ring (type "1") gets a confirmation dialog, a DIY ring (type "2") gets a DIY
 * dialog or goes straight to a request, and an item the operator lacks gets a not-supported
 * callback. Status queries and TaskSyncProtocol set requests share one OrderResponseHandler and
 * one TimeoutDialog loading box; onQueryUserRingStatusSuccess then either sends the set request or
 * starts an opening flow through checkColorringStatus. The startOpenBy methods take a separate
 * path through a mobile music ID and an SDK; InitResultHandler turns SDK init result codes into
 * retries or messages. Later callbacks read fields written by the entry methods, so an entry
 * method must run before any response or dialog callback arrives.
 */
package com.iflytek.ui.bussness;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheManager;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.CommonDialogHelper;
import com.iflytek.control.dialog.ContentDialog;
import com.iflytek.control.dialog.KeyBackDialog;
import com.iflytek.control.dialog.OpenDiyRingDialog;
import com.iflytek.control.dialog.OpenRingDialog;
import com.iflytek.control.dialog.OptionRingDialog;
import com.iflytek.control.dialog.SetClickListener;
import com.iflytek.control.dialog.VipRingFailDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusV5Protocol;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.http.protocol.s_task_sync.TaskSyncProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.CmmInitHelper;
import com.iflytek.ui.helper.HtmlImageHelper;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.DateUtils;
import com.iflytek.utility.StringUtils;

/*
 * 彩铃设置逻辑
 */
public final class SetColorringHelper implements OpenDiyRingDialog.OpenResultListener, OpenRingDialog.OpenRingCallback, TimeoutDialog.TimeoutListener, OpenDiyByCodeHelper.OpenDiyByCodeListener {
    /** 设置请求 */
    public TaskSyncProtocol m_request;
    /** 是否使用彩铃 */
    boolean m_bColoring;
    /** 是否使用个性铃 */
    boolean m_bDIYing;
    /** 作品ID */
    private String m_strWorkdID;
    /** 标题 */
    public String m_strTitle;
    /**
     * Together with the fields below it, passed unchanged into a new TaskSyncProtocol by
     * buildSetRequest; none of them is assigned anywhere in this class.
     */
    private String m_strExtraID;
    private String m_strFree;
    private String m_strOperator;
    private String m_strDeadLine;
    private String m_strFee;
    private String m_strContinue;
    private String m_strChanel;
    /** 移动音乐ID */
    String mobileMusicId;
    /** 当前的上下文 */
    public Context m_context;
    /** 回调 */
    public ColorringCallback callback;
    /**
     * Passed to VipRingFailDialog and OpenDiyByCodeHelper.open; written only by the startSetBy
     * methods.
     */
    public boolean m_bIsThemes = false;

    /** 彩铃设置方式 */
    public String colorringType;

    /** 是否静默设置 */
    public boolean isSilent = false;
    /**
     * Created on first use in openByMobileMusicId, when the SDK still needs initialising; it
     * handles message 1, which carries an integer init result code.
     */
    InitResultHandler handler;
    /**
     * The one loading box shared by every request. It is supplied by setLoadingDialog or created
     * by showLoading, and dismissLoading sets it to null, so the next showLoading builds a fresh
     * one.
     */
    private TimeoutDialog m_pLoadingDialog;
    /**
     * A and D label names go into the TaskSyncProtocol constructor; B and C are copied onto the
     * request only when at least one of them is not blank.
     */
    private String m_strALableName;
    private String m_strBLableName;
    private String m_strCLableName;
    private String m_strDLableName;
    /**
     * One response listener bound to this helper; both the status query and the set request report
     * to it.
     */
    private ResponseHandler.ResponseListener listener = new OrderResponseHandler(this);
    /**
     * When true, dismissLoading keeps the box on screen and makes it cancelable instead of closing
     * it; set through setLoadingDialog and forced to false before the closes in
     * onQueryUserRingStatusSuccess.
     */
    boolean keepLoading = false;


    /**
     * 设置铃声(用于TaskSyncProtocol请求)
     */
    public final void startSetByRingRes(Context pContext, RingResItem pRingResItem, boolean isThemes, boolean isOrder, boolean isAlarm, StatInfo statInfo, ColorringCallback callback) {
        // A null context or item returns with no callback, so the caller gets no notice.
        if (pContext == null || pRingResItem == null) {
            return;
        }

        // The context is stored before the config check, so an early return below still replaces
        // the previous context.
        this.m_context = pContext;
        this.m_bIsThemes = isThemes;
        // A missing config or caller returns silently, before the callback is stored, so the
        // previous callback stays in place.
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        if (configInfo == null || !configInfo.hasCaller())
            return;

        this.callback = callback;

        // The work ID and title feed buildSetRequest; the title also feeds the dialogs and the red
        // point key.
        this.m_strWorkdID = pRingResItem.getId();
        this.m_strTitle = pRingResItem.getTitle();
        this.m_statInfo = statInfo;

        // A normal ring needs the operator's ring info. A cool ring, or any item when isAlarm is
        // true, takes the DIY path. An item that is neither does nothing.
        if (pRingResItem.isNormalCR()) {
            // Checks the item's operator info against the operator in the current config; a miss
            // is reported through onSetOptColorringNotSupport.
            boolean isHasCr = RingResItem.hasCRInfoAtOperator(pRingResItem.mOperator, configInfo.getOperator());
            if (!isHasCr) {
                if (this.callback != null) {
                    this.callback.onSetOptColorringNotSupport();
                }
            } else {
                // Marks the normal ring flow; onTimeout and onQueryUserRingStatusSuccess branch on
                // this value.
                colorringType = "1";
                showNormalColorringDialog(configInfo, m_strTitle, pRingResItem.getOperatorInfo(configInfo.getOperator()), pRingResItem.getFee(configInfo.getOperator()), pRingResItem.getDeadLine(configInfo.getOperator()), null, isOrder);
            }
        } else if (pRingResItem.isCoolRingRes() || isAlarm) {
            // If ringtones cannot be set for this account, the VIP failure dialog is shown with
            // this helper as its callback instead of the DIY dialog.
            if (!configInfo.isRingtoneSetable()) {
                VipRingFailDialog dlg = new VipRingFailDialog(m_context, m_bIsThemes);
                dlg.setStatInfo(this.m_statInfo);
                dlg.callback = this;
                dlg.show();
            } else {
                // Marks the DIY flow; it selects handleOrderFailure on timeout and the two-status
                // branch after a query.
                colorringType = "2";
                String title = this.m_strTitle;
                pRingResItem.isUnCheck();
                // isAlarm is passed as isShowCr, which reaches the DIY confirm dialog.
                setDiyColorring(configInfo, title, null, isAlarm, isOrder);
            }
        }
    }

    /**
     * Same flow as startSetByRingRes for a friend-feed item; the work ID comes from mWorkId, and
     * there is no alarm option, so only cool ring items take the DIY path.
     */
    public final void startSetByFriendsDym(Context pContext, FriendsDymInfo pRingResItem, boolean isThemes, boolean isOrder, StatInfo statInfo, ColorringCallback callback) {
        if (pContext == null || pRingResItem == null) {
            return;
        }

        this.m_context = pContext;
        this.m_bIsThemes = isThemes;

        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        if (configInfo == null || !configInfo.hasCaller())
            return;

        this.callback = callback;

        this.m_strWorkdID = pRingResItem.mWorkId;
        this.m_strTitle = pRingResItem.getTitle();
        this.m_statInfo = statInfo;

        if (pRingResItem.isNormalCR()) {
            boolean isHasCr = RingResItem.hasCRInfoAtOperator(pRingResItem.mOperator, configInfo.getOperator());
            if (!isHasCr) {
                if (this.callback != null) {
                    this.callback.onSetOptColorringNotSupport();
                }
            } else {
                colorringType = "1";
                showNormalColorringDialog(configInfo, m_strTitle, pRingResItem.getOperatorInfo(configInfo.getOperator()), pRingResItem.getFee(configInfo.getOperator()), pRingResItem.getDeadLine(configInfo.getOperator()), null, isOrder);
            }
        } else if (pRingResItem.isCoolRingRes()) {
            if (!configInfo.isRingtoneSetable()) {
                VipRingFailDialog dlg = new VipRingFailDialog(m_context, m_bIsThemes);
                dlg.setStatInfo(this.m_statInfo);
                dlg.callback = this;
                dlg.show();
            } else {
                colorringType = "2";
                String title = this.m_strTitle;
                pRingResItem.isUnCheck();
                setDiyColorring(configInfo, title, null, false, isOrder);
            }
        }
    }

    /**
     * Same flow for a ring inside a suit; parentName is passed as the dialogs' setTag.
     */
    public final void startSetBySuitRing(Context pContext, SuitItem.SuitRing pRingResItem, String parentName, boolean isThemes, boolean isOrder, StatInfo statInfo, ColorringCallback callback) {
        if (pContext == null || pRingResItem == null) {
            return;
        }

        this.m_context = pContext;
        this.m_bIsThemes = isThemes;

        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        if (configInfo == null || !configInfo.hasCaller())
            return;

        this.callback = callback;

        this.m_strWorkdID = pRingResItem.mWorkId;
        this.m_strTitle = pRingResItem.mResName;
        this.m_statInfo = statInfo;

        if (pRingResItem.isNormalCR()) {
            boolean isHasCr = RingResItem.hasCRInfoAtOperator(pRingResItem.mOperator, configInfo.getOperator());
            if (!isHasCr) {
                if (this.callback != null) {
                    this.callback.onSetOptColorringNotSupport();
                }
            } else {
                colorringType = "1";
                showNormalColorringDialog(configInfo, m_strTitle, pRingResItem.getOperatorInfo(configInfo.getOperator()), pRingResItem.getFee(configInfo.getOperator()), pRingResItem.getDeadLine(configInfo.getOperator()), parentName, isOrder);
            }
        } else if (pRingResItem.isCoolRingRes()) {
            if (!configInfo.isRingtoneSetable()) {
                VipRingFailDialog dlg = new VipRingFailDialog(m_context, m_bIsThemes);
                dlg.setStatInfo(this.m_statInfo);
                dlg.callback = this;
                dlg.show();
            } else {
                colorringType = "2";
                String title = this.m_strTitle;
                pRingResItem.isUnCheck();
                setDiyColorring(configInfo, title, parentName, false, isOrder);
            }
        }
    }

    /**
     * 普通彩铃
     */
    private void showNormalColorringDialog(ConfigInfo configInfo, String name, String info, String fee, String deadLine, String setTag, boolean isOrder) {
        // Appends to the caller's own StatInfo object, so each dialog shown appends the suffix
        // again; for example, "home" becomes "home|设置彩铃框".
        if (this.m_statInfo != null) {
            this.m_statInfo.loc = this.m_statInfo.loc + "|设置彩铃框";
        }
        // The confirm listener receives this helper and the config; the dialog's fields (urlText,
        // idText, pathText and the rest) come from this constructor.
        OptionRingDialog dialog = new OptionRingDialog(m_context, name, info, fee, deadLine, setTag, isOrder, new OkDialogListener(this, configInfo));
        // The view is built here only if the constructor left dialog.dialog null; otherwise the
        // existing dialog is just shown.
        if (dialog.dialog == null) {
            View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.set_normalcolorring_dialog, null);
            dialog.infoView = (TextView) view.findViewById(com.iflytek.phoneshow.R.id.title);
            dialog.timeView = (TextView) view.findViewById(R.id.deadline);
            dialog.typeView = (TextView) view.findViewById(R.id.fee);
            dialog.nameView = (TextView) view.findViewById(R.id.caller);
            dialog.okButton = view.findViewById(com.iflytek.phoneshow.R.id.dlg_ok);
            dialog.cancelButton = view.findViewById(com.iflytek.phoneshow.R.id.dlg_cancel);
            // Both buttons route their clicks to the OptionRingDialog itself, which forwards them
            // to OkDialogListener.
            dialog.okButton.setOnClickListener(dialog);
            dialog.cancelButton.setOnClickListener(dialog);
            dialog.dialog = new ContentDialog(dialog.context);
            dialog.dialog.setContentView(view);
            // A non-blank urlText selects the suit title. Otherwise idText chooses between two
            // title formats according to checkable, and a blank idText hides the title.
            if (StringUtils.isNotBlank(dialog.urlText)) {
                dialog.infoView.setText(String.format(dialog.context.getString(R.string.set_normalring_suit_title), dialog.urlText));
            } else {
                String coloringStr = UserInfoManager.getInstance().getConfigInfo().getColoringStr(dialog.context);
                if (!StringUtils.isBlank(dialog.idText)) {
                    if (dialog.checkable) {
                        dialog.infoView.setText(String.format(dialog.context.getString(R.string.set_normalring_title2), dialog.idText, coloringStr));
                    } else {
                        dialog.infoView.setText(String.format(dialog.context.getString(R.string.set_normalring_title), dialog.idText, coloringStr));
                    }
                } else {
                    dialog.infoView.setVisibility(View.GONE);
                }
            }
            // A non-blank pathText is reformatted as a Chinese date before display; a blank one
            // hides the deadline row.
            if (!StringUtils.isBlank(dialog.pathText)) {
                String date = DateUtils.formatChineseDate("yyyy-MM-dd HH:mm:ss", dialog.pathText);
                dialog.timeView.setText(String.format(dialog.context.getString(R.string.set_normalring_deadline), date));
            } else {
                dialog.timeView.setVisibility(View.GONE);
            }
            // The fee row uses the two-argument tip when typeText is present and the one-argument
            // tip otherwise; it is hidden when nameText is blank.
            if (!StringUtils.isBlank(dialog.nameText)) {
                if (!StringUtils.isBlank(dialog.typeText)) {
                    dialog.typeView.setText(String.format(dialog.context.getString(R.string.set_normalring_fee_tip1), dialog.nameText, dialog.typeText));
                } else {
                    dialog.typeView.setText(String.format(dialog.context.getString(R.string.set_normalring_fee_tip2), dialog.nameText));
                }
            } else {
                dialog.typeView.setVisibility(View.GONE);
            }
            // Only a checkable dialog shows the caller's phone number.
            if (dialog.checkable) {
                dialog.nameView.setVisibility(View.VISIBLE);
                dialog.nameView.setText("手机号： " + UserInfoManager.getInstance().getConfigInfo().getCaller());
            } else {
                dialog.nameView.setVisibility(View.GONE);
            }
        }
        dialog.dialog.show();
    }

    /**
     * 设置个性铃
     */
    public final void setDiyColorring(ConfigInfo configInfo, final String title, final String setTag, boolean isShowCr, boolean isOrder) {
        // Confirmation is asked only when the config reports a DIY ring user. Otherwise the helper
        // goes straight to a request and notifies onSetColorringOkBtn without any click.
        if (configInfo.isDiyRingUser2()) {
            if (this.m_statInfo != null) {
                this.m_statInfo.loc = this.m_statInfo.loc + "|设置彩铃框";
            }
            // isShowCr from the caller becomes the dialog's showTip-related option;
            // ConfirmDialogListener carries this helper and the config.
            SetClickListener dialog = new SetClickListener(m_context, title, setTag, isOrder, new ConfirmDialogListener(this, configInfo), isShowCr);
            if (dialog.dialog == null) {
                View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.set_diycolorring_dialog, null);
                dialog.titleView = (TextView) view.findViewById(com.iflytek.phoneshow.R.id.title);
                dialog.subtitleView = (TextView) view.findViewById(R.id.set_diyring_tip);
                dialog.contentView = (TextView) view.findViewById(R.id.caller);
                dialog.okButton = (TextView) view.findViewById(com.iflytek.phoneshow.R.id.dlg_ok);
                dialog.cancelButton = view.findViewById(com.iflytek.phoneshow.R.id.dlg_cancel);
                dialog.okButton.setOnClickListener(dialog);
                dialog.cancelButton.setOnClickListener(dialog);
                dialog.dialog = new ContentDialog(dialog.context);
                dialog.dialog.setContentView(view);
                String coloringStr = UserInfoManager.getInstance().getConfigInfo().getColoringStr(dialog.context);
                // A non-blank messageText selects the suit title. Otherwise a non-null titleText
                // is formatted according to showTip, and no title text hides the title.
                if (StringUtils.isNotBlank(dialog.messageText)) {
                    dialog.titleView.setText(String.format(dialog.context.getString(R.string.set_diyring_suit_title), dialog.messageText));
                } else if (dialog.titleText != null) {
                    if (dialog.showTip) {
                        dialog.titleView.setText(String.format(dialog.context.getString(R.string.set_diyring_title2), dialog.titleText, coloringStr));
                    } else {
                        dialog.titleView.setText(String.format(dialog.context.getString(R.string.set_diyring_title), dialog.titleText, coloringStr));
                    }
                } else {
                    dialog.titleView.setVisibility(View.GONE);
                }
                // A non-cancelable dialog builds its subtitle from three parts: the fee tip, the
                // default inline image span, and "的" followed by the ring name string.
                if (dialog.cancelable) {
                    dialog.subtitleView.setText(R.string.set_userwork_cr_tip);
                } else {
                    dialog.subtitleView.append(dialog.context.getString(R.string.set_diyring_fee_tip));
                    dialog.subtitleView.append(HtmlImageHelper.getInstance().getDefaultImageSpanned());
                    dialog.subtitleView.append(String.format("的%s", coloringStr));
                }
                if (dialog.showTip) {
                    dialog.contentView.setVisibility(View.VISIBLE);
                    dialog.contentView.setText("手机号： " + UserInfoManager.getInstance().getConfigInfo().getCaller());
                } else {
                    dialog.contentView.setVisibility(View.GONE);
                }
            }
            dialog.dialog.show();
        } else {
            // The direct set request needs both the ring and DIY flags. Otherwise both statuses
            // are queried (type "3"), and onQueryUserRingStatusSuccess continues the flow.
            if (configInfo != null) {
                if (configInfo.isRingUser2() && configInfo.isDiyRingUser2()) {
                    requestColorringSet(false, false);
                } else {
                    requestUserRingStatus("3");
                }
            }

            // In this branch the OK callback fires right after the request is sent, with the
            // current colorringType.
            if (this.callback != null) {
                this.callback.onSetColorringOkBtn(colorringType);
            }
        }
    }

    /**
     * 获取系统状态
     *
     * @param type 1:获取彩铃开通状态 2：获取个性铃开通状态 3：全部获取
     */
    final void requestUserRingStatus(String type) {
        // Sends the status query, then points the loading box's timeout at this request type, so
        // onTimeout is called back for it.
        UserInfoManager user = UserInfoManager.getInstance();
        QueryUserRingStatusV5Protocol q = new QueryUserRingStatusV5Protocol(user.getConfigInfo().getCaller(), type);
        ResponseHandler.execute(q, listener).start();
        // An existing box is reused: it is made non-cancelable, its timeout is restarted, and it
        // is shown only if hidden.
        if (m_pLoadingDialog != null) {
            m_pLoadingDialog.setCancelable(false);
            m_pLoadingDialog.restartTimeout();
            m_pLoadingDialog.timeoutListener = this;
            m_pLoadingDialog.timeoutId = q.requestType;
            if (!m_pLoadingDialog.isShowing()) {
                m_pLoadingDialog.show();
            }
        } else {
            // With no box yet, showLoading creates one and shows it.
            showLoading(q.requestType);
        }
    }

    /**
     * 彩铃设置或个性铃设置
     *
     * @param bColorring true：彩铃  false：个性铃
     * @param bDiyring   true：直接设置个性铃
     */
    final void requestColorringSet(boolean bColorring, boolean bDiyring) {
        // buildSetRequest also records the two flags in m_bColoring and m_bDIYing before the
        // request is sent.
        TaskSyncProtocol request = buildSetRequest(bColorring, bDiyring);
        ResponseHandler.execute(request, listener).start();
        // The request has already started, so an exception while setting up the loading box is
        // printed and swallowed without stopping it.
        try {
            if (m_pLoadingDialog != null) {
                m_pLoadingDialog.setCancelable(false);
                m_pLoadingDialog.restartTimeout();
                m_pLoadingDialog.timeoutListener = this;
                m_pLoadingDialog.timeoutId = request.requestType;
                if (!m_pLoadingDialog.isShowing()) {
                    m_pLoadingDialog.show();
                }
            } else {
                showLoading(request.requestType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the public m_request when a caller has set it, changing only openRing and
     * orderProduct. Otherwise it builds a new request from the fields, and that new request is not
     * stored back in m_request.
     */
    private TaskSyncProtocol buildSetRequest(boolean bColorring, boolean bDiyring) {
        this.m_bColoring = bColorring;
        this.m_bDIYing = bDiyring;
        TaskSyncProtocol request;
        if (this.m_request != null) {
            request = this.m_request;
            request.openRing = bColorring;
            request.orderProduct = bDiyring;
            request = this.m_request;
        } else {
            request = new TaskSyncProtocol(bColorring, bDiyring, this.m_strWorkdID, this.m_strTitle, this.m_strExtraID, this.colorringType, this.m_strFree, this.m_strOperator, this.m_strDeadLine, this.m_strFee, this.m_strContinue, this.m_strChanel, this.m_strALableName, this.m_strDLableName);
            // If either B or C is non-blank, both are copied; for example, B "x" and C null give
            // bLableName "x" and cLableName null.
            if (StringUtils.isNotBlank(this.m_strCLableName) || StringUtils.isNotBlank(this.m_strBLableName)) {
                String b = this.m_strBLableName;
                String c = this.m_strCLableName;
                request.bLableName = b;
                request.cLableName = c;
            }
        }
        return request;
    }

    /**
     * 设置loading框
     */
    public final void setLoadingDialog(TimeoutDialog loadingDialog, boolean isContinue) {
        // A caller-supplied box replaces any current one; isContinue becomes keepLoading, which
        // controls what dismissLoading does.
        this.m_pLoadingDialog = loadingDialog;
        this.keepLoading = isContinue;
    }

    /**
     * Creates a box only when none exists, and always rebinds it to this helper with the given
     * timeout ID. Unlike the request methods, it does not call restartTimeout.
     */
    private void showLoading(int timeoutId) {
        if (m_pLoadingDialog == null) {
            m_pLoadingDialog = new TimeoutDialog(m_context);
        }

        m_pLoadingDialog.timeoutId = timeoutId;
        m_pLoadingDialog.setCancelable(false);
        m_pLoadingDialog.timeoutListener = this;
        m_pLoadingDialog.timeout = 0;

        m_pLoadingDialog.show();
    }

    /**
     * Without keepLoading, a showing box is dismissed and dropped; a box that exists but is hidden
     * is left as it is.
     */
    final void dismissLoading() {
        if (!keepLoading) {
            if (m_pLoadingDialog != null && m_pLoadingDialog.isShowing()) {
                m_pLoadingDialog.dismiss();
                m_pLoadingDialog = null;
            }
        } else {
            // With keepLoading, the box stays visible; its timeout restarts and it becomes
            // cancelable so the user can close it.
            if (m_pLoadingDialog != null) {
                m_pLoadingDialog.restartTimeout();
                m_pLoadingDialog.setCancelable(true);
            }
        }
    }

    /**
     * Does nothing without a context; messages are shown with the long duration.
     */
    private void showToast(String msg) {
        if (m_context != null) {
            Toast.makeText(m_context, msg, Toast.LENGTH_LONG).show();
        }
    }

    final void showToastRes(int resId) {
        if (m_context != null) {
            Toast.makeText(m_context, resId, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 超时
     */
    @Override
    public final void onTimeout(TimeoutDialog dialog, int timedoutId) {
        // Cancels all pending Volley requests with either of these two tags, whatever timedoutId
        // is.
        VolleyRequests.cancelAllByTag(Integer.valueOf(234));
        VolleyRequests.cancelAllByTag(Integer.valueOf(271));
        // The failure path depends on the flow, not on timedoutId: "1" goes to handleSetFailure,
        // "2" goes to handleOrderFailure, and any other value, including null, reports nothing.
        if (colorringType == "1") {
            handleSetFailure(m_context.getString(com.iflytek.phoneshow.R.string.network_timeout), null, null);
        } else if (colorringType == "2") {
            handleOrderFailure(m_context.getString(com.iflytek.phoneshow.R.string.network_timeout), null, null);
        }
    }

    /**
     * result and stat may be null, as on timeout. In silent mode only the callback runs; otherwise
     * a toast comes first.
     */
    final void handleSetFailure(String prompt, S_task_syncResult result, StatItem stat) {
        if (isSilent) {
            if (this.callback != null) {
                this.callback.onSetColorringFailed(result, stat, colorringType); // 通知调用者设置彩铃失败
            }
        } else {
            showToast(prompt);
            if (this.callback != null) {
                this.callback.onSetColorringFailed(result, stat, colorringType); // 通知调用者设置彩铃失败
            }
        }
    }

    /**
     * After a DIY opening by SMS code has succeeded (diyOpened), a non-silent failure shows an
     * "opened but not set" dialog with retry and acknowledge buttons instead of a toast. In that
     * case the callback is not called here; ChoiceDialogListener holds result and stat.
     */
    final void handleOrderFailure(String prompt, S_task_syncResult result, StatItem stat) {
        if (isSilent) {
            if (this.callback != null) {
                this.callback.onSetColorringFailed(result, stat, colorringType); // 通知调用者设置彩铃失败
            }
        } else {
            if (this.diyOpened) {
                CommonDialogHelper dlg = new CommonDialogHelper(m_context, new ChoiceDialogListener(this, result, stat));
                if (dlg.dialog == null) {
                    View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.dialog_open_success_order_failed_layout, null);
                    dlg.titleView = (TextView) view.findViewById(R.id.order_vip_success_title_tv);
                    dlg.contentView = (TextView) view.findViewById(R.id.order_vip_success_tip_tv);
                    dlg.extraView = (TextView) view.findViewById(R.id.order_vip_success_label_tv);
                    TextView okView = (TextView) view.findViewById(com.iflytek.phoneshow.R.id.dlg_ok);
                    okView.setText("重新设置");
                    okView.setOnClickListener(dlg);
                    TextView cancelView = (TextView) view.findViewById(com.iflytek.phoneshow.R.id.dlg_cancel);
                    cancelView.setText("知道了");
                    cancelView.setOnClickListener(dlg);
                    dlg.dialog = new ContentDialog(dlg.context);
                    dlg.dialog.setContentView(view);
                    dlg.titleView.setText(R.string.order_vip_success_title);
                    dlg.contentView.setText(R.string.set_colorring_failed);
                    dlg.extraView.append(dlg.context.getString(R.string.order_vip_success_label_1));
                    // Appends an inline image of the free-ring drawable between the two label
                    // strings.
                    dlg.extraView.append(HtmlImageHelper.getInstance().getImageSpanned(MyApplication.getInstance().getApplicationContext(), R.drawable.ringtype_free, 21, 13));
                    dlg.extraView.append(dlg.context.getString(R.string.order_vip_success_label_2));
                }
                dlg.dialog.show();
            } else {
                showToast(prompt);
                if (this.callback != null) {
                    this.callback.onSetColorringFailed(result, stat, colorringType); // 通知调用者设置彩铃失败
                }
            }
        }
    }

    ////////////////////////////////TaskSync请求返回的结果////////////////////////////////////

    boolean diyOpened = false;

    /**
     * Has no action in this helper.
     */
    @Override
    public final void onRingOpened() {

    }

    // 开通个性铃成功
    @Override
    public final void onOpenResult(S_task_syncResult res) {
        // Resets the red point state and keys it by the current title, before the callback check,
        // so this runs even with no callback.
        RedPointHelper.getInstance();
        RedPointHelper.initialize();
        RedPointHelper.getInstance().redPointKey = m_strTitle;

        if (this.callback == null) {
            return;
        }
        // Reports success with the current flow type, then reports the DIY order success
        // separately.
        this.callback.onSetColorringSuccess(res, null, colorringType);
        this.callback.onSetColorringOrderDiySuccess();
    }

    /**
     * Has no action in this helper.
     */
    @Override
    public final void onOpenSuccess() {

    }

    // 通过短信开通个性铃(个性铃开通成功后设置彩铃)
    @Override
    public final void onOpenDiyRingByCodeSuccess() {
        if (this.callback != null) {
            this.callback.onSetColorringOrderDiySuccess();
        }
        // diyOpened must be set before the request, so that a failure of this set shows the retry
        // dialog in handleOrderFailure.
        diyOpened = true;
        requestColorringSet(false, false);
    }

    // 通过短信开通个性铃时号码变更(通知调用者更改号码)
    @Override
    public final void onOpenDiyRingByCodeChangeCaller() {
        // Only forwards to the callback; the flow stops here until the caller restarts it.
        if (this.callback != null) {
            this.callback.onSetColorringChangerCaller();
        }
    }

    // 通过短信开通个性铃时个性铃已开通(提示已开通)
    @Override
    public final void onOpenDiyRingByCodeHasOpen() {
        // Shows a notice formatted with the title, with its buttons hidden; ValidateDialogListener
        // handles it.
        AskDialog dlg = new AskDialog(m_context, String.format(m_context.getString(R.string.open_diyring_by_smscode_hasopen_tip), m_strTitle), null, false);
        dlg.setListener(new ValidateDialogListener(this));
        dlg.hideButtons();
        dlg.show();
    }

    // 彩铃设个性铃同步返回
    @Override
    public final void onSyncSuccess(S_task_syncResult res) {
        // Same red point reset as onOpenResult, but reports only the set success and no DIY order
        // success.
        RedPointHelper.getInstance();
        RedPointHelper.initialize();
        RedPointHelper.getInstance().redPointKey = m_strTitle;
        if (this.callback == null) {
            return;
        }
        this.callback.onSetColorringSuccess(res, null, colorringType); // 通知调用者设置彩铃成功

    }

    ///////////////////////////////////////////////////////////////////////////////////

    /**
     * 根据彩铃信息去检查是不是已开通彩铃，如果没有开通开启开通彩铃流程
     *
     * @param type 1:彩铃 2：个性铃 3：全部
     */
    private boolean checkColorringStatus(int type) {
        // Reads the flags fresh from the config without a null check; its only caller here has
        // already checked that the config exists.
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        boolean isSetable = configInfo.isRingtoneSetable(); // 是否可设置
        boolean bDiyCanOpen = configInfo.isCanOpenDiyRing(); // 是否允许开通个性铃

        boolean isOpenSuc = true;

        // Both rings need the account to be able to set ringtones and to be allowed to open DIY;
        // if either is false, the VIP failure dialog is shown instead.
        if (type == 3) { // 彩铃&个性铃
            if (isSetable && bDiyCanOpen) {
                // Opening on the official website shows OpenRingDialog in mode 1 with no request
                // attached.
                if (configInfo.isNeedOpenOnOfficeWebsite()) {
                    OpenRingDialog dlg = new OpenRingDialog(
                            m_context, 1, null, this.m_strTitle, m_statInfo, this);
                    dlg.showDialog();
                } else if (configInfo.isNeedOpenOptCodeChk()) {
                    // 开通短信验证码个性铃并直接设置彩铃和个性
                    boolean bOpenColorRing = CacheForEverHelper.isColorRingTaskOpen();
                    boolean bOpenDiyRing = CacheForEverHelper.isDiyRingTaskOpen();

                    // The cached task flags choose the step. Both open: set both. Only the ring
                    // open, or neither: open DIY by SMS code. Only DIY open: set both directly.
                    // For example, ring true and DIY false calls OpenDiyByCodeHelper.open with
                    // type 3.
                    if (bOpenColorRing && bOpenDiyRing) { // 都开通成功了，设置彩铃和个性
                        isOpenSuc = false;
                        requestColorringSet(true, true);
                    } else {
                        if (bOpenColorRing) {
                            OpenDiyByCodeHelper uopenById = new OpenDiyByCodeHelper();
                            uopenById.open(m_context, type, m_strTitle, m_bIsThemes, m_statInfo, this);
                        } else if (bOpenDiyRing) {
                            isOpenSuc = false;
                            requestColorringSet(true, true);
                        } else {
                            OpenDiyByCodeHelper uopenById = new OpenDiyByCodeHelper();
                            uopenById.open(m_context, type, m_strTitle, m_bIsThemes, m_statInfo, this);
                        }
                    }
                } else {
                    // This dialog is built before the cache is checked, so buildSetRequest has
                    // already set m_bColoring and m_bDIYing to true even when the dialog is never
                    // shown.
                    OpenDiyRingDialog openDiyRingDialog = new OpenDiyRingDialog(
                            m_context, type, buildSetRequest(true, true), this.m_strTitle, m_statInfo, this);
                    boolean bOpenColorRing = CacheForEverHelper.isColorRingTaskOpen();
                    boolean bOpenDiyRing = CacheForEverHelper.isDiyRingTaskOpen();

                    // Both open: set directly. Only the ring open, or neither: show the DIY
                    // opening dialog. Only DIY open: show OpenRingDialog in mode 2 with its own
                    // set request.
                    if (bOpenColorRing && bOpenDiyRing) { // 都开通成功了，设置彩铃和个性
                        isOpenSuc = false;
                        requestColorringSet(true, true);
                    } else {
                        if (bOpenColorRing) {
                            openDiyRingDialog.show();
                        } else if (bOpenDiyRing) {
                            OpenRingDialog openRingDialog = new OpenRingDialog(m_context, 2, buildSetRequest(true, true), this.m_strTitle, m_statInfo, this);
                            openRingDialog.showDialog();
                        } else {
                            openDiyRingDialog.show();
                        }
                    }
                }
            } else {
                VipRingFailDialog dlg = new VipRingFailDialog(m_context, m_bIsThemes);
                dlg.setStatInfo(this.m_statInfo);
                dlg.callback = this;
                dlg.show();
            }
        } else if (type == 1) { // 彩铃
            // The ring-only path does not check whether ringtones can be set. It uses the website
            // dialog, a direct set when the cache says the ring is open, or OpenRingDialog in mode
            // 2 carrying a ring-only request.
            if (configInfo.isNeedOpenOnOfficeWebsite()) {
                OpenRingDialog dlg = new OpenRingDialog(
                        m_context, 1, null, this.m_strTitle, m_statInfo, this);
                dlg.showDialog();
            } else {
                boolean bOpenColorRing = CacheForEverHelper.isColorRingTaskOpen();

                if (bOpenColorRing) { // 已开通彩铃，直接设置
                    isOpenSuc = false;
                    requestColorringSet(true, false);
                } else {
                    OpenRingDialog dlg = new OpenRingDialog(m_context, 2, buildSetRequest(true, false), this.m_strTitle, m_statInfo, this);
                    dlg.showDialog();
                }
            }
        } else if (type == 2) { // 个性铃
            // The DIY-only path sets directly when the cached DIY task is open. Otherwise it opens
            // by SMS code or by OpenDiyRingDialog, depending on isNeedOpenOptCodeChk.
            if (isSetable && bDiyCanOpen) {
                if (configInfo.isNeedOpenOptCodeChk()) {
                    boolean bOpenDiyRing = CacheForEverHelper.isDiyRingTaskOpen();

                    if (bOpenDiyRing) {
                        isOpenSuc = false;
                        requestColorringSet(false, true);
                    } else {
                        OpenDiyByCodeHelper uopenById = new OpenDiyByCodeHelper();
                        uopenById.open(m_context, type, m_strTitle, m_bIsThemes, m_statInfo, this);
                    }
                } else {
                    boolean bOpenDiyRing = CacheForEverHelper.isDiyRingTaskOpen();

                    if (bOpenDiyRing) {
                        isOpenSuc = false;
                        requestColorringSet(false, true);
                    } else {
                        OpenDiyRingDialog openDiyRingDialog = new OpenDiyRingDialog(
                                m_context, type, buildSetRequest(false, true), this.m_strTitle, m_statInfo, this);
                        openDiyRingDialog.show();
                    }
                }
            } else {
                VipRingFailDialog dlg = new VipRingFailDialog(m_context, m_bIsThemes);
                dlg.setStatInfo(this.m_statInfo);
                dlg.callback = this;
                dlg.show();
            }
        }

        return isOpenSuc; // 返回 true 时由调用方关闭 loading 框；已发起设置请求时返回 false
    }

    // -----------------------------------------------------------------
    // 统计
    public StatInfo m_statInfo;

    /**
     * Logs a stat with only an operation code, filled from the stored StatInfo; does nothing when
     * there is none.
     */
    void reportStat(String code) {
        if (m_statInfo == null) {
            return;
        }
        StatEventManager.getInstance().logNewStat(m_statInfo.loc,
                m_statInfo.locId, m_statInfo.locName, m_statInfo.locType,
                m_statInfo.obj, m_statInfo.objtype, code,
                m_statInfo.pos, m_statInfo.ext);
    }

    /**
     * 统计
     *
     * @param code       操作码
     * @param resultCode 结果码
     */
    final void reportStat(String code, String resultCode, String resultMsg, String extInfo, StatItem statItem) {
        // Like the one-argument form, but also passes the result code, message, extra info and
        // item to the extended logger.
        if (m_statInfo == null) {
            return;
        }
        StatEventManager.getInstance().logNewStatWithExtra(m_statInfo.loc,
                m_statInfo.locId, m_statInfo.locName, m_statInfo.locType,
                m_statInfo.obj, m_statInfo.objtype, code,
                resultCode, resultMsg,
                extInfo,
                statItem, m_statInfo.pos, m_statInfo.ext);
    }

    // -----------------------------------------------------------------
    // 彩铃服务

    /**
     * 通过移动音乐ID开通彩铃
     */
    public final void startOpenByRingRes(Context pContext, RingResItem pRingResItem, StatInfo statInfo, ColorringCallback callback) {
        // The open path does not check hasCaller and does not set m_bIsThemes or the work ID. It
        // stores only the context, callback, stat info and title before the operator check.
        if (pContext == null || pRingResItem == null) {
            return;
        }

        this.m_context = pContext;
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        if (configInfo == null)
            return;

        this.callback = callback;
        this.m_statInfo = statInfo;
        this.m_strTitle = pRingResItem.getTitle();

        // Checks the item's operator info against operator value 1, not against the config's
        // operator.
        if (!RingResItem.hasCRInfoAtOperator(pRingResItem.mOperator, 1)) {
            if (this.callback != null) {
                this.callback.onSetOptColorringNotSupport();
            }
        } else {
            openByMobileMusicId(pRingResItem.mMobileMusicID);
        }
    }

    /**
     * Same as startOpenByRingRes for a friend-feed item.
     */
    public final void startOpenByFriendsDym(Context pContext, FriendsDymInfo pRingResItem, StatInfo statInfo, ColorringCallback callback) {
        if (pContext == null || pRingResItem == null) {
            return;
        }
        this.m_context = pContext;
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        if (configInfo == null)
            return;
        this.callback = callback;
        this.m_statInfo = statInfo;
        this.m_strTitle = pRingResItem.getTitle();
        if (!RingResItem.hasCRInfoAtOperator(pRingResItem.mOperator, 1)) {
            if (this.callback != null) {
                this.callback.onSetOptColorringNotSupport();
            }
        } else {
            openByMobileMusicId(pRingResItem.mMobileMusicID);
        }
    }

    /**
     * Same as startOpenByRingRes for a suit ring; the title comes from mResName.
     */
    public final void startOpenBySuitRing(Context pContext, SuitItem.SuitRing pRingResItem, StatInfo statInfo, ColorringCallback callback) {
        if (pContext == null || pRingResItem == null) {
            return;
        }

        this.m_context = pContext;
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        if (configInfo == null)
            return;

        this.callback = callback;
        this.m_statInfo = statInfo;
        this.m_strTitle = pRingResItem.mResName;

        if (!RingResItem.hasCRInfoAtOperator(pRingResItem.mOperator, 1)) {
            if (this.callback != null) {
                this.callback.onSetOptColorringNotSupport();
            }
        } else {
            openByMobileMusicId(pRingResItem.mMobileMusicID);
        }
    }

    /**
     * 移动音乐ID开通彩铃
     */
    final void openByMobileMusicId(String MobilemusicID) {
        // The ID is stored so that InitResultHandler can retry with it; a blank ID ends the flow
        // with no callback and no loading box.
        this.mobileMusicId = MobilemusicID;
        colorringType = "1";
        if (StringUtils.isNotBlank(MobilemusicID)) {
            // If the SDK is already initialised, the purchase-and-open call runs at once, and
            // ColorRingOperationCallback receives the result.
            if (InitCmmInterface.initCheck(this.m_context)) {
                RingbackManagerInterface.buyRingBackByOpenRingBack(this.m_context, MobilemusicID, new ColorRingOperationCallback(this));
            } else {
                // 执行初始化
                if (handler == null) {
                    handler = new InitResultHandler();
                }
                // The loading box gets timeout ID 10; if it times out, onTimeout ignores that ID
                // and takes the "1" path, handleSetFailure.
                showLoading(10);
                (new Thread(new DelayedNetworkCheck(this))).start();
            }
        }
    }

    /**
     * Logs stat code "208" with result "0" and the prompt. The callback runs even in silent mode;
     * the toast falls back to a string resource when the prompt is blank.
     */
    final void handleOpenFailure(String prompt) {
        reportStat("208", "0", prompt, "", null);

        if (callback != null) {
            callback.onSetColorringFailed(null, null, colorringType);
        }
        if (!isSilent) {
            if (StringUtils.isNotBlank(prompt)) {
                showToast(prompt);
            } else {
                showToastRes(R.string.order_mobileopt_failed);
            }
        }
    }

    // 查询彩铃/个性铃开通状态返回后，更新状态并继续设置或开通流程
    void onQueryUserRingStatusSuccess(QueryUserRingStatusResultV5 result, StatItem stat) {
        // Returns without closing the loading box when there is no config, no login or no account.
        // stat is read below, so it must be non-null.
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        if (configInfo == null || !configInfo.isLogin()) {
            return;
        }
        AccountInfo accountInfo = configInfo.getAccountInfo();
        if (accountInfo == null) {
            return;
        }
        // The normal ring flow saves the ring status to the account and the cache. It then sets
        // directly for a ring user, or starts opening and closes the box only when
        // checkColorringStatus returns true.
        if (colorringType == "1") {
            reportStat("206", "1", "成功", stat.type, stat);
            accountInfo.setUserRingStatus2(result.mCRingStatus, true);
            CacheManager.saveRingStatus(result.mCRingStatus, configInfo.getCaller());
            if (accountInfo.isRingUser2()) {
                requestColorringSet(false, false);
            } else if (checkColorringStatus(1)) {
                // keepLoading is cleared so that the next call really closes the box.
                keepLoading = false;
                dismissLoading();
            }
        } else if (colorringType == "2") {
            // The DIY flow saves both statuses; the DIY status update also receives the context.
            reportStat("202", "1", "成功", stat.type, stat);
            accountInfo.setUserRingStatus2(result.mCRingStatus, true);
            accountInfo.setUserDIYRingStatus2(result.mDiyRingStatus, true, m_context);
            CacheManager.saveRingStatus(result.mCRingStatus, configInfo.getCaller());
            CacheManager.saveDiyRingStatus(result.mDiyRingStatus, configInfo.getCaller());
            if (accountInfo.isDiyRingUser2() && accountInfo.isRingUser2()) {
                requestColorringSet(false, false);
            } else {
                // The open type depends on what is missing: neither open gives 3, ring missing
                // gives 1, DIY missing gives 2. For example, ring true and DIY false gives type 2.
                int type;
                if (!accountInfo.isDiyRingUser2() && !accountInfo.isRingUser2()) {
                    type = 3;
                } else if (!accountInfo.isRingUser2()) {
                    type = 1;
                } else if (!accountInfo.isDiyRingUser2()) {
                    type = 2;
                } else {
                    type = -1;
                }
                if (type != -1 && checkColorringStatus(type)) {
                    keepLoading = false;
                    dismissLoading();
                }
            }
        }
    }

    /**
     * The no-argument Handler constructor binds this handler to the Looper of the thread that
     * creates it in openByMobileMusicId.
     */
    final class InitResultHandler extends Handler {
        private InitResultHandler() {
        }

        @Override
        public final void handleMessage(Message message) {
            // Only message 1 is handled; it must carry an Integer in obj, which is unboxed below.
            switch (message.what) {
                case 1: {
                    SetColorringHelper helper = SetColorringHelper.this;
                    int resultCode = (Integer) message.obj;
                    // The loading box is closed first, before any message is chosen; nothing else
                    // happens when the context is null.
                    helper.dismissLoading();
                    if (helper.m_context != null) {
                        CmmInitHelper.getInstance();
                        Context ctx = helper.m_context;
                        String msg;
                        // Maps each init result code to a message string; 0 and 5 share one, and
                        // codes not listed leave msg null.
                        switch (resultCode) {
                            case -1:
                                msg = ctx.getString(R.string.order_mobileoptring_nomobilecard);
                                break;
                            case 0:
                            case 5:
                                msg = ctx.getString(R.string.order_mobileoptring_init_other_error);
                                break;
                            case 1:
                                msg = ctx.getString(R.string.order_mobileoptring_init_putmaincard);
                                break;
                            case 2:
                                msg = ctx.getString(R.string.order_mobileoptring_init_outtimes);
                                break;
                            case 3:
                                msg = ctx.getString(R.string.order_mobileoptring_init_ing);
                                break;
                            case 4:
                                msg = ctx.getString(com.iflytek.phoneshow.R.string.network_exception_retry_later);
                                break;
                            case 6:
                                msg = ctx.getString(R.string.order_mobileopt_init_not_imsiinfo);
                                break;
                            default:
                                msg = null;
                                break;
                        }
                        // Code 2 shows an acknowledge-only dialog with FailureDialogListener and
                        // does not call handleOpenFailure here.
                        if (resultCode == 2) {
                            // 超出次数
                            AskDialog dlg = new AskDialog(helper.m_context, null, msg, "朕已阅", "", false);
                            dlg.setListener(new FailureDialogListener(helper));
                            dlg.hideButtons();
                            dlg.show();
                            break;
                        }
                        // Code 0 retries the open with the stored mobileMusicId instead of
                        // reporting a failure.
                        if (resultCode == 0) {
                            helper.openByMobileMusicId(helper.mobileMusicId);
                            break;
                        }
                        // Every other code reports its message, or the generic init error when the
                        // code had none.
                        if (StringUtils.isNotBlank(msg)) {
                            helper.handleOpenFailure(msg);
                            break;
                        }
                        helper.handleOpenFailure(helper.m_context.getString(R.string.order_mobileoptring_init_other_error));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * The hooks through which the helper reports progress and results to whoever started a flow;
     * colorringType is the helper's current flow type.
     */
    public interface ColorringCallback {
        /**
         * 设置彩铃成功
         *
         * @param result
         * @param stat   调用者需要加上的统计
         */
        public void onSetColorringSuccess(S_task_syncResult result, StatItem stat, String colorringType);

        /**
         * 设置彩铃失败
         *
         * @param result
         * @param stat   调用者需要加上的统计
         */
        public void onSetColorringFailed(S_task_syncResult result, StatItem stat, String colorringType);

        /**
         * 用户更改了手机号码
         */
        public void onSetColorringChangerCaller();

        /**
         * 开通个性铃成功
         */
        public void onSetColorringOrderDiySuccess();

        /**
         * 点击弹框立即设置
         */
        public void onSetColorringOkBtn(String colorringType);

        /**
         * Called when the item has no ring info for the checked operator.
         */
        public void onSetOptColorringNotSupport();
    }

}
