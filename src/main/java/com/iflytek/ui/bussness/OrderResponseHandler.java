/*
 * Receives network responses for SetColorringHelper and routes them first by failType, then by the
 * owner's colorringType: "1" takes the set path and "2" the order path. For 234, success hands the
 * typed result to onQueryUserRingStatusSuccess, and any other outcome ends loading and goes to the
 * set or order failure handler. For 271, success updates the red-point key and either notifies the
 * callback at once (silent mode) or shows a success dialog whose listener notifies it on OK. Each
 * branch reports its own stat code: 206, 202, 208 or 204.
 */
package com.iflytek.ui.bussness;

import android.app.Activity;

import com.iflytek.control.dialog.OrderVipSuccessDialog;
import com.iflytek.control.dialog.TipDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.phoneshow.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.utility.StringUtils;

/**
 * 联网回调接口
 */
final class OrderResponseHandler implements ResponseHandler.ResponseListener {

    final SetColorringHelper owner;

    OrderResponseHandler(SetColorringHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onVolleyResponse(BaseResult data, int failType, boolean isCache, StatItem stats) {
        // Drops the response when there is no context or the activity is finishing, because the
        // paths below build dialogs and read strings from that context.
        if (owner.m_context == null || (owner.m_context instanceof Activity) && ((Activity) owner.m_context).isFinishing()) {
            return;
        }
        // Only the values 234 and 271 are handled; every other failType is ignored without
        // touching the loading indicator.
        switch (failType) {
            case 234:
                // A colorringType other than "1" or "2" falls through with no action, leaving
                // loading shown.
                if ("1".equals(owner.colorringType)) {
                    // A cached or missing response is treated as a network error and shown with
                    // the generic retry-later message.
                    if (isCache || data == null) {
                        owner.dismissLoading();
                        owner.handleSetFailure(owner.m_context.getString(R.string.network_exception_retry_later), null,
                                stats);
                    } else if (data.requestSuccess()) {
                        // Loading is not dismissed here because onQueryUserRingStatusSuccess
                        // continues the flow.
                        owner.onQueryUserRingStatusSuccess((QueryUserRingStatusResultV5) data, stats);
                    } else {
                        owner.reportStat("206", "0", data.getReturnDesc(),
                                data.getReturnCode(), stats);
                        owner.dismissLoading();
                        owner.handleSetFailure(data.getReturnDesc(), null, stats);
                    }
                } else if ("2".equals(owner.colorringType)) {
                    // The order path mirrors the set path, but reports stat 202 and calls the
                    // order failure handler instead of the set one.
                    if (isCache || data == null) {
                        owner.dismissLoading();
                        owner.handleOrderFailure(owner.m_context.getString(R.string.network_exception_retry_later), null,
                                stats);
                    } else if (data.requestSuccess()) {
                        owner.onQueryUserRingStatusSuccess((QueryUserRingStatusResultV5) data, stats);
                    } else {
                        owner.reportStat("202", "0", data.getReturnDesc(), data.getReturnCode(), stats);
                        owner.dismissLoading();
                        owner.handleOrderFailure(data.getReturnDesc(), null, stats);
                    }
                }
                break;
            case 271:
                // For the set request, loading is dismissed first, whatever the outcome.
                if ("1".equals(owner.colorringType)) {
                    owner.dismissLoading();
                    if (isCache || data == null) {
                        owner.handleSetFailure(owner.m_context.getString(R.string.network_exception_retry_later), null,
                                stats);
                    } else if (data.requestSuccess()) {// 设彩铃成功
                        owner.reportStat("208", "1", "成功", "", stats);
                        RedPointHelper.getInstance();
                        RedPointHelper.initialize();
                        RedPointHelper.getInstance().redPointKey = owner.m_strTitle;
                        // In silent mode the callback is told at once. Otherwise it is told only
                        // when the user presses OK on the TipDialog, through
                        // DialogSuccessCallback.
                        if (owner.isSilent) {
                            if (owner.callback != null) {
                                owner.callback.onSetColorringSuccess((S_task_syncResult) data, stats,
                                        owner.colorringType);
                            }
                        } else {
                            // The heading is the success tip formatted with the ring title; the
                            // effect tips and effect time come from the sync result.
                            TipDialog dialog = new TipDialog(owner.m_context, String.format(
                                    owner.m_context.getString(com.iflytek.ringdiyclient.R.string.order_work_success_tip),
                                    owner.m_strTitle),
                                    ((S_task_syncResult) data).mEffTips, ((S_task_syncResult) data).mEffTime);
                            dialog.listener = new DialogSuccessCallback(owner, (S_task_syncResult) data, stats);
                            dialog.dialog.show();
                        }
                    } else {
                        owner.reportStat("208", "0", data.getReturnDesc(),
                                data.getReturnCode(), stats);
                        // Unlike the network-error case, the failed sync result itself is passed
                        // to the failure handler.
                        owner.handleSetFailure(data.getReturnDesc(), (S_task_syncResult) data, stats);
                    }
                } else if ("2".equals(owner.colorringType)) {
                    owner.dismissLoading();
                    if (isCache || data == null) {
                        owner.handleOrderFailure(owner.m_context.getString(R.string.network_exception_retry_later), null,
                                stats);
                    } else if (data.requestSuccess()) {// 设置铃声成功
                        owner.reportStat("204", "1", "成功", "", stats);
                        RedPointHelper.getInstance();
                        RedPointHelper.initialize();
                        RedPointHelper.getInstance().redPointKey = owner.m_strTitle;

                        // Three outcomes: silent mode notifies at once, an opened DIY service
                        // shows an OrderVipSuccessDialog, and otherwise a TipDialog is shown. Both
                        // dialogs delay the callback until their OK.
                        if (owner.isSilent) {
                            if (owner.callback != null) {
                                owner.callback.onSetColorringSuccess((S_task_syncResult) data, stats,
                                        owner.colorringType);
                            }
                        } else if (owner.diyOpened) {
                            String message = ((S_task_syncResult) data).mEffTips;
                            // When the server sent no effect tip, the formatted success tip with
                            // the title is used instead.
                            if (StringUtils.isBlank(message)) {
                                message = String.format(
                                        owner.m_context.getString(com.iflytek.ringdiyclient.R.string.order_work_success_tip),
                                        owner.m_strTitle);
                            }
                            OrderVipSuccessDialog dialog = new OrderVipSuccessDialog(owner.m_context, message,
                                    owner.m_strTitle, ((S_task_syncResult) data).mEffTime);
                            dialog.listener = new SuccessTipListener(owner, (S_task_syncResult) data, stats);
                            dialog.show();
                        } else {
                            TipDialog dialog = new TipDialog(owner.m_context, String.format(
                                    owner.m_context.getString(com.iflytek.ringdiyclient.R.string.order_work_success_tip),
                                    owner.m_strTitle),
                                    ((S_task_syncResult) data).mEffTips, ((S_task_syncResult) data).mEffTime);
                            dialog.listener = new DialogSuccessAltCallback(owner, (S_task_syncResult) data, stats);
                            dialog.dialog.show();
                        }
                    } else {
                        owner.reportStat("204", "0", data.getReturnDesc(), data.getReturnCode(), stats);
                        // Failure reports stat 204 with the server's code and description, then
                        // passes the sync result to order-failure handling.
                        owner.handleOrderFailure(data.getReturnDesc(), (S_task_syncResult) data, stats);
                    }
                }
                break;

            default:
                break;
        }
    }

}
