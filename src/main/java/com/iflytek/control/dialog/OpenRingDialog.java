/*
 * Builds and runs a prompt to open the ring service, in a mode picked by dialogType. Mode 1 offers
 * to dial the number from getOptCompanyCaller. In mode 2, OK either hands the work to
 * DiyRingOpenHelper or sends the given TaskSyncProtocol. The helper's results come back through
 * onDiyRingtoneSuccess or onDiyTipError, which post OpenRingSuccessTask or OpenRingFailTask to the
 * UI thread. The sync request shows a TimeoutDialog until onVolleyResponse or onTimeout. Views are
 * built on the first showDialog and dropped by dismissDialog, so a later show rebuilds them. Stats
 * are logged only when a StatInfo was passed.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.TimeoutDialog.TimeoutListener;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.ResponseHandler.ResponseListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.http.protocol.s_task_sync.TaskSyncProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.bussness.BussnessManager;
import com.iflytek.ui.bussness.DiyRingOpenHelper;
import com.iflytek.ui.bussness.DiyRingOpenHelper.DiyRingListener;
import com.iflytek.ui.helper.StatEventManager;

public final class OpenRingDialog implements DialogInterface.OnCancelListener, View.OnClickListener, TimeoutListener,
		ResponseListener, DiyRingListener {
	/**
	 * Created by showDialog and set back to null by dismissDialog; null means the next showDialog
	 * inflates everything again.
	 */
	private ContentDialog dialog;
	
	private LinearLayout cannotOpenRingLayout;//未开通彩铃：
	private LinearLayout unsupportOpenDiyRingLayout;//不支持开通彩铃功能
	private LinearLayout openRingOnlyLayout;//未开通彩铃，只需开通彩铃，描述提示：
	
	private TextView title;
	private TextView cannotOpenRingDesc;//未开通彩铃：描述
	private TextView openRingOnlyDesc;//未开通彩铃，只需开通彩铃，描述提示：
	
	private TextView openFeeText;//开通费用
	
	/**
	 * Package-private so RetryOkListener can replay a confirm by passing this exact view to
	 * onClick.
	 */
	TextView okButton;
	private TextView cancelButton;
	
	/**
	 * Reused across confirms and dropped once a type 271 response arrives.
	 */
	private TimeoutDialog loadingDialog;
	Context context;
	private TaskSyncProtocol syncRequest;
	
	private int dialogType = -1;//1 直接拨打电话， 2申请开通彩铃
	private String ringNumber;
	
	/**
	 * Set from config in showDialog; OpenRingFailTask reads it for its failure text, so it is
	 * still null if the dialog was never shown.
	 */
	String ringName = null;
	
	/**
	 * Read only while showDialog builds the views, so it must be set before the first call; mode 1
	 * ignores it.
	 */
	public boolean useCallerTitle = false;
	
	private StatInfo statInfo;
	
	public interface OpenRingCallback {
		//铃音同步成功并退出后进行的操作
		void onSyncSuccess(S_task_syncResult result);
		//开通彩铃后的回调
		void onRingOpened();
	}
	
	/**
	 * May be null; both success paths check it before calling.
	 */
	OpenRingCallback callback;
	
	/**
	 * @param dialogType 1 直接拨打电话， 2申请开通彩铃
	 * @param syncRequest 同步提交的任务请求
	 * @param statInfo if null, no stats
	 */
	public OpenRingDialog(Context context, int dialogType, TaskSyncProtocol syncRequest, String ringNumber, StatInfo statInfo, OpenRingCallback callback) {
		this.context = context;
		this.dialogType = dialogType;
		this.syncRequest = syncRequest;
		this.ringNumber = ringNumber;
		// The label is appended to loc on the object passed in, not on a copy. Reusing one
		// StatInfo for two type 2 dialogs therefore leaves loc ending in "|开通彩铃框|开通彩铃框". Any type
		// other than 1 or 2 leaves loc unchanged.
		if (statInfo != null) {
			this.statInfo = statInfo;
			if (dialogType == 2) {
				this.statInfo.loc += "|开通彩铃框";
			} else if (dialogType == 1) {
				this.statInfo.loc += "|拨打电话开通彩铃框";
			}
		}
		this.callback = callback;
	}
	
	public final void showDialog() {
		// Setup runs only when no dialog exists; otherwise the existing dialog is shown again with
		// its current texts.
		if (dialog == null) {
			View root = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.open_ring_dialog, null);
			
			title = (TextView) root.findViewById(com.iflytek.phoneshow.R.id.title);
			
			cannotOpenRingLayout = (LinearLayout) root.findViewById(R.id.cannot_open_ring_layout);
			cannotOpenRingDesc = (TextView) root.findViewById(R.id.cannot_open_ring_desc);
			unsupportOpenDiyRingLayout = (LinearLayout) root.findViewById(R.id.unsupport_open_diyring_layout);
			openRingOnlyLayout = (LinearLayout) root.findViewById(R.id.open_ring_only_layout);
			openRingOnlyDesc = (TextView) root.findViewById(R.id.open_ring_only_desc);
			
			openFeeText = (TextView) root.findViewById(R.id.open_fee1);
			
			okButton = (TextView) root.findViewById(com.iflytek.phoneshow.R.id.dlg_ok);
			cancelButton = (TextView) root.findViewById(com.iflytek.phoneshow.R.id.dlg_cancel);
			
			okButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			
			dialog = new ContentDialog(context);
			// A cancel by back key or outside touch goes to onCancel, which logs the same stat and
			// event as the cancel button.
			dialog.setOnCancelListener(this);
			dialog.setContentView(root);
			
			// ringName is a config-provided label substituted into most of the texts below.
			ringName = UserInfoManager.getInstance().getConfigInfo().getColoringStr(context);
			LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) okButton.getLayoutParams();
			
			// Mode 1 shows only the cannot-open layout, and the OK label is built from the dial
			// number and ringName.
			if (dialogType == 1) {
				cannotOpenRingLayout.setVisibility(View.VISIBLE);
				unsupportOpenDiyRingLayout.setVisibility(View.GONE);
				openRingOnlyLayout.setVisibility(View.GONE);
				
				title.setText(String.format(context.getString(R.string.open_ring_title), ringName));
				cannotOpenRingDesc.setText(String.format(context.getString(R.string.open_ring_desc), ringName, ringNumber, ringName));
				String btnTip = String.format(context.getString(R.string.open_ring_by_caller_btn_tip), UserInfoManager.getInstance().getConfigInfo().getOptCompanyCaller(), ringName);
				okButton.setText(btnTip);
				okButton.setTextSize(17);
				lp1.weight = 3;
			} else if (dialogType == 2) {
				cannotOpenRingLayout.setVisibility(View.GONE);
				unsupportOpenDiyRingLayout.setVisibility(View.GONE);
				openRingOnlyLayout.setVisibility(View.VISIBLE);
				
				ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
				String ttl;
				String desc;
				
				// With useCallerTitle, the title names the logged-in number and is left-aligned.
				// Otherwise the title and description are the same as in mode 1.
				if (useCallerTitle) {
					ttl = String.format(context.getString(R.string.open_ring_title2), configInfo.getCaller(), ringName);
					desc = String.format(context.getString(R.string.open_ring_desc2), ringName);
					title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				} else {
					ttl = String.format(context.getString(R.string.open_ring_title), ringName);
					desc = String.format(context.getString(R.string.open_ring_desc), ringName, ringNumber, ringName);
				}
				
				title.setText(ttl);
				openRingOnlyDesc.setText(desc);
				
				int operator = configInfo.getOperator();
				// Callers who can open for free get a free-gift message. Its wording depends on
				// isDiyRingUser2 and on whether operator equals 2. Everyone else sees the fee text
				// with the company name.
				if (configInfo.isCurLoginCallerCRingFreeOpen()) {
					if (configInfo.isDiyRingUser2()) {
						if (operator == 2) {
							openFeeText.setText("您已是酷音VIP，可免费获赠联通炫铃功能，赶快领取吧");
						} else {
							openFeeText.setText("您已是酷音VIP，可免费获赠彩铃功能，赶快领取吧");
						}
					} else {
						if (operator == 2) {
							openFeeText.setText("您可以免费获赠联通炫铃功能，赶快领取吧");
						} else {
							openFeeText.setText("您可以免费获赠彩铃功能，赶快领取吧");
						}
					}
					okButton.setText("免费开通");
					cancelButton.setText("暂不开通");
				} else {
					openFeeText.setText(String.format(context.getString(R.string.open_colorring_only_fee), ringName, configInfo.getOptCompanyName()));
					okButton.setText("确认开通");
				}
				lp1.weight = 1;
			}
		}
		// For a dialogType other than 1 or 2, the layouts and buttons keep whatever the layout
		// file defines.
		dialog.show();
	}
	
	public final void dismissDialog() {
		// The success and failure tasks call this before showing their follow-up dialogs; clearing
		// the field forces a rebuild on the next showDialog.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	@Override
	public final void onClick(View v) {
		if (v == okButton) {
			// Only types 1 and 2 act; for any other type the OK button does nothing.
			switch (dialogType) {
			case 1: {//直接呼叫
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);  
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				intent.setData(Uri.parse("tel:" + UserInfoManager.getInstance().getConfigInfo().getOptCompanyCaller()));  
				context.startActivity(intent);
				FlowerCollector.onEvent(context, "unsupport_colorring_callopen");
				sendShortStat("221");
				dismissDialog();
			} break;
			
			case 2: {//申请开通彩铃
				sendShortStat("212");
				// Without a sync request, the shared DiyRingOpenHelper does the work. Assigning
				// its listener replaces any earlier one, so only this dialog receives the result.
				if (syncRequest == null) {
					String caller = UserInfoManager.getInstance().getConfigInfo().getCaller();
					BussnessManager.getInstance();
					DiyRingOpenHelper diyRingOpenHelper = BussnessManager.getDiyRingOpenHelper();
					diyRingOpenHelper.listener = this;
					diyRingOpenHelper.openDiyRing(context, caller, 1, "0001", "");
				} else {
					// The response arrives in onVolleyResponse. The loading dialog is tagged with
					// the request type and points back here so a timeout reaches onTimeout.
					ResponseHandler.execute(syncRequest, this).start();
					int requestType = syncRequest.requestType;
					
					if (loadingDialog == null) {
						loadingDialog = new TimeoutDialog(context);
					}
					loadingDialog.timeoutId = requestType;
					loadingDialog.timeoutListener = this;
					
					loadingDialog.timeout = 0;
					loadingDialog.show();
				}
				FlowerCollector.onEvent(context, "open_colorring_confirm");
			} break;
			}
		} else if (v == cancelButton) {
			sendShortStat("213");
			FlowerCollector.onEvent(context, "open_colorring_cancel");
			dismissDialog();
		}
	}
	
	@Override
	public final void onCancel(DialogInterface arg0) {
		sendShortStat("213");
		FlowerCollector.onEvent(context, "open_colorring_cancel");
	}
	
	@Override
	public final void onDiyRingtoneSuccess(int requestType, Protocol nocolorringTipsSyncRequest,
			BaseResult result, StatItem stat) {
		((Activity) context).runOnUiThread(new OpenRingSuccessTask(this, stat, result));
	}
	
	@Override
	public final void onNeedRegRingtoneUser(int requestType, String caller) {
	}

	@Override
	public final void onDiyTipError(String message, StatItem stat) {
		((Activity) context).runOnUiThread(new OpenRingFailTask(this, message, stat));
	}
	
	final void sendStat(String stat_event, String stat_result, String error_code, String desc, StatItem itemStat) {
		// Package-private so the success and failure tasks can log. It adds result, error code,
		// description and StatItem to the statInfo fields, and does nothing without statInfo.
		if (statInfo != null) {
			StatEventManager.getInstance().logNewStatWithExtra(statInfo.loc, statInfo.locId, statInfo.locName, statInfo.locType, statInfo.obj, statInfo.objtype, stat_event, stat_result, error_code, desc, itemStat, statInfo.pos, statInfo.ext);
		}
	}
	
	private void sendShortStat(String stat_event) {
		// Event-only variant used for button presses.
		if (statInfo != null) {
			StatEventManager.getInstance().logNewStat(statInfo.loc, statInfo.locId, statInfo.locName, statInfo.locType, statInfo.obj, statInfo.objtype, stat_event, statInfo.pos, statInfo.ext);
		}
	}
	
	@Override
	public final void onVolleyResponse(BaseResult result, int requestType, boolean error, StatItem stat) {
		// Only responses with request type 271 are handled; anything else is ignored.
		if (requestType == 271) {
			// The loading dialog is cleared so the next confirm makes a fresh one.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			
			// A transport error or a missing result both give the retry toast and a 214 stat with
			// result "0".
			if (error || result == null) {
				if (context != null) {
					Toast.makeText(context, com.iflytek.phoneshow.R.string.network_exception_retry_later, Toast.LENGTH_LONG).show();
				}
				sendStat("214", "0", context.getString(com.iflytek.phoneshow.R.string.network_exception_retry_later), "提交彩铃开通任务失败", stat);
			} else if (result.requestSuccess()) {
				S_task_syncResult syncResult = (S_task_syncResult) result;
				dismissDialog();
				TipDialog tipDialog = new TipDialog(context, String.format(context.getString(R.string.open_colorring_success_tip), ringNumber), syncResult.mEffTips, syncResult.mEffTime);
				tipDialog.listener = new OpenRingSuccessListener(this, syncResult);
				tipDialog.dialog.show();
				
				CacheForEverHelper.refreshColorRingTask();
				sendStat("214", "1", "成功", "提交彩铃开通任务成功", stat);
			} else {
				showToast(result.getReturnDesc());
				sendStat("214", "0", result.getReturnDesc(), "提交彩铃开通任务失败", stat);
			}
		}
	}
	
	private void showToast(String toToast) {
		if (context != null) {
			Toast.makeText(context, toToast, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public final void onTimeout(TimeoutDialog dialog, int requestType) {
		// Pending requests tagged 271 are cancelled; the timeout is then logged as a failed 214
		// with no StatItem.
		VolleyRequests.cancelAllByTag(Integer.valueOf(271));
		String msg = context.getString(com.iflytek.phoneshow.R.string.network_timeout);
		showToast(msg);
		sendStat("214", "0", msg, "提交彩铃开通任务失败", null);
	}
}
