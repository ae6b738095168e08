/*
 * Runs the confirm-and-open flow for a ring business whose kind is given by bizType, where 2 and 3
 * choose different stats and texts. The constructor decides once whether a locally generated
 * picture code must be typed, show() builds the view lazily, and onClick checks that code,
 * optionally asks a second confirmation through AskDialog and OpenConfirmListener, then calls
 * requestOpen. requestOpen takes one of two paths: without a TaskSyncProtocol it hands the work to
 * DiyRingOpenHelper, whose callbacks are posted to the UI thread as OpenSuccessRunnable or
 * OpenFailureRunnable; with one it executes the task behind a TimeoutDialog and handles the reply
 * in onVolleyResponse or onTimeout. Results reach the caller through OpenResultListener, and every
 * stat call is skipped when no StatInfo was given.
 */
package com.iflytek.control.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.RingBussnessInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.http.protocol.s_task_sync.TaskSyncProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.BusinessStatusManager;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.bussness.BussnessManager;
import com.iflytek.ui.bussness.DiyRingOpenHelper;
import com.iflytek.ui.helper.HtmlImageHelper;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.PicCodeGenerator;
import com.iflytek.utility.StringUtils;

@SuppressLint("InflateParams")
public final class OpenDiyRingDialog implements
		DialogInterface.OnCancelListener, android.view.View.OnClickListener,
		TimeoutDialog.TimeoutListener, ResponseHandler.ResponseListener,
		DiyRingOpenHelper.DiyRingListener {
	
	/**
	 * Built lazily by show() and set back to null by dismiss(), so a show after dismiss inflates a
	 * fresh view and draws a new picture code.
	 */
	private SoftInputDialog dialog;
	private TextView titleView;
	private TextView desc1View;
	private TextView desc2View;
	private TextView desc3View;
	private TextView openButton;
	private View closeView;
	private TextView feeView;
	// 图形验证码控件
	private View        picCodeLayout;
	private EditText    picCodeInput;
	private ImageView   picCodeImage;
	/**
	 * Expected text for the picture currently displayed, replaced each time the generator draws a
	 * new image; onClick compares it with the input ignoring case.
	 */
	private String		picCodeAnswer;
	private PicCodeGenerator picCodeGenerator;
	private int         picCodeWidth;
	private int         picCodeHeight;
	private String coloring = null;
	/**
	 * Decided once in the constructor and only read afterwards, so config changes after
	 * construction are not picked up.
	 */
	private boolean needPicCode = false;
	
	Context context;
	int bizType;
	private TaskSyncProtocol syncTask;
	private String ringName;
	private TimeoutDialog timeoutDialog;
	private StatInfo statInfo;
	OpenResultListener callback;

	public OpenDiyRingDialog(Context context2, int bizType2,
			TaskSyncProtocol taskProtocol, String string, StatInfo statInfo2,
			OpenResultListener openResultListener) {	
		context = context2;
		bizType = bizType2;
		syncTask = taskProtocol;
		ringName = string;
		if (statInfo2 != null) {
			statInfo = statInfo2;
			// The StatInfo reference is kept, not copied, so this suffix is appended to the
			// caller's own object, once for each dialog built from it.
			statInfo.loc += "|开通个彩框";
		}
		callback = openResultListener;
		
        // 获取是否需要图形验证码
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		// Every level must be present (config, logged in with a caller, user and ring business
		// info), otherwise needPicCode stays false.
		if(null != configInfo) {
			if(configInfo.isLogin() && configInfo.hasCaller())
			{
				UserBussnessInfo bussnessInfo = configInfo.getUserBussnessInfo();
				if(null != bussnessInfo) {
					RingBussnessInfo ringBussnessInfo = bussnessInfo.getBussnessInfo();
					if(null != ringBussnessInfo) {
						// 获取运营商信息
						
						String province = ringBussnessInfo.getProvince();
						int optId = configInfo.getOperator();
						String carrier = "";
						
						// Operators 1 to 3 give the province plus that operator's suffix; any
						// other id leaves carrier empty, so only an empty-string entry in the list
						// could match it.
						switch(optId) {
						case 1:
							carrier = province + "移动";
							break;
						case 2:
							carrier = province + "联通";
							break;
						case 3:
							carrier = province + "电信";
							break;
						}
						
						QueryConfigsResult queryConfigs = MyApplication
								.getInstance().getQueryConfigs();
						
						// A null or empty list means no picture code. An entry "0" requires the
						// code for every carrier; otherwise it is required only when the list
						// holds this exact carrier label, e.g. the province plus the suffix for
						// operator 2.
						if(null != queryConfigs && null != queryConfigs.mOrderDiyRandomPicCodeOpt) {
							if(queryConfigs.mOrderDiyRandomPicCodeOpt.size() > 0) {
								if(queryConfigs.mOrderDiyRandomPicCodeOpt.contains("0")) {
									needPicCode = true;
								} else {
									needPicCode = queryConfigs.mOrderDiyRandomPicCodeOpt.contains(carrier);
								}
							}
						}
					}
				}
			}
		}
	}

	public final void show() {
		// The view is built only on the first show after construction or dismiss; later calls just
		// re-show the existing dialog.
		if (dialog == null) {
			View view = LayoutInflater.from(MyApplication.getInstance())
					.inflate(R.layout.open_diyring_layout_new, null);
			titleView = (TextView) view
					.findViewById(com.iflytek.phoneshow.R.id.title);
			desc1View = (TextView) view.findViewById(R.id.desc1);
			desc2View = (TextView) view.findViewById(R.id.desc2);
			desc3View = (TextView) view.findViewById(R.id.desc3);
			openButton = (TextView) view.findViewById(R.id.open);
			feeView = (TextView) view.findViewById(R.id.fee);
			openButton.setOnClickListener(this);
			closeView = view.findViewById(R.id.close);
			closeView.setOnClickListener(this);
			dialog = new SoftInputDialog(context);
			dialog.setOnCancelListener(this);

			dialog.setContentView(view);
			ConfigInfo configInfo = UserInfoManager.getInstance()
					.getConfigInfo();
			coloring = configInfo.getColoringStr(context);
			titleView.append(context.getString(R.string.open_diyring_title1));
			titleView.append(HtmlImageHelper.getInstance()
					.getDefaultImageSpanned());
			titleView.append(String.format(
					context.getString(R.string.open_diyring_title2), coloring));
			desc1View.setText(String.format(
					context.getString(R.string.open_diyring_desc1), coloring));
			desc2View.setText(String.format(
					context.getString(R.string.open_diyring_desc2), coloring));
			desc3View.setText(String.format(
					context.getString(R.string.open_diyring_desc3), coloring));
			String text = String.format(
					context.getString(R.string.open_diyring_fee), UserInfoManager
							.getInstance().getConfigInfo().getDiyFee());
			String tipString = context.getString(R.string.service_caller);
			// The condition reduces to bizType 3 with either no sync task or the color-ring task
			// not yet open. In that case the fee text also covers colouring, free or charged by
			// the operator; in every other case it shows only the DIY fee and the service tip.
			if (bizType == 3
					&& ((syncTask != null && !CacheForEverHelper
							.isColorRingTaskOpen()) || syncTask == null)) {
				if (configInfo != null && configInfo.isCurLoginCallerCRingFreeOpen()) {
					feeView.setText(text);
					String text2 = String.format(
							context.getString(R.string.open_colorring_fee_free),
							coloring)
							+ "\n" + tipString;
					feeView.append(text2);
				} else {
					String text2 = String
							.format(context
									.getString(R.string.open_colorring_only_fee),
									coloring,
									configInfo.getOptCompanyName())
							+ "\n"
							+ text
							+ "\n"
							+ tipString;
					feeView.setText(text2);
				}
			} else {
				feeView.setText(text + "\n" + tipString);
			}
			openButton.setText("确认开通");
			
			picCodeLayout = view.findViewById(R.id.pic_code_layout);
			picCodeInput = (EditText)view.findViewById(R.id.pic_code_et);
			picCodeImage = (ImageView)view.findViewById(R.id.ran_code_pic);
			// 根据复杂度设置键盘
			QueryConfigsResult queryConfigs = MyApplication
					.getInstance().getQueryConfigs();
			// Missing query configs count as level 0. Level 0 gives a numeric keyboard, and any
			// other level gives a text keyboard with capital letters.
			int picCodeLevel = (null != queryConfigs ? queryConfigs.mPicCodeLvl : 0);
			switch (picCodeLevel) {
			case 0:
				picCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			default:
				picCodeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				break;
			}
			
			if(needPicCode) {
				// The image is 68 by 32 dp converted to pixels, and the same size is reused when
				// the picture is regenerated on tap.
				picCodeWidth = DensityUtils.dipToPx(68.0F, MyApplication.getInstance());
				picCodeHeight = DensityUtils.dipToPx(32.0F, MyApplication.getInstance());
				
				picCodeGenerator = new PicCodeGenerator();
				picCodeImage.setImageBitmap(picCodeGenerator.generate(picCodeWidth, picCodeHeight));
				picCodeAnswer = picCodeGenerator.answer;
				
				// Only here does the image get a click listener, so the regenerate branch in
				// onClick runs only when picCodeGenerator exists.
				picCodeImage.setOnClickListener(this);
			} else {
				picCodeLayout.setVisibility(View.GONE);
			}
		}

		dialog.show();
	}

	public final void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public final void onClick(View view) {
		if (view == openButton) {
			// 验证图形验证码
			if(needPicCode) {
				String inputCode = picCodeInput.getText().toString();
				// A blank input and a wrong answer each show a toast and return before any stat or
				// request, so the dialog stays open for another try.
				if(StringUtils.isBlank((CharSequence) inputCode)) {
					showToast("请输入图形验证码");
					return;
				} else {
					if(!inputCode.equalsIgnoreCase(picCodeAnswer)) {
						showToast("请输入正确的图形验证码");
						return;
					}
				}
			}
			
			if (bizType == 2) {
				FlowerCollector.onEvent(context, "click_open_diy_biz");
				logStat("209");
			} else if (bizType == 3) {
				FlowerCollector.onEvent(context, "click_open_al_biz");
				logStat("215");
			}
			FlowerCollector.onEvent(context, "set_vipring_open_ok");
			ConfigInfo configInfo = UserInfoManager.getInstance()
					.getConfigInfo();
			boolean requireSecondConfirm;
			UserBussnessInfo bussnessInfo;
			RingBussnessInfo ringBussnessInfo;

			// A second confirmation is needed only when orderdiyconf equals "1" ignoring case; if
			// any config level is missing there is no second step.
			if (configInfo != null
					&& (bussnessInfo = configInfo.getUserBussnessInfo()) != null
					&& (ringBussnessInfo = bussnessInfo.getBussnessInfo()) != null) {
				String secondtConfig = ringBussnessInfo.getOrderdiyconf();
				if ("1".equalsIgnoreCase(secondtConfig)) {
					requireSecondConfirm = true;
				} else {
					requireSecondConfirm = false;
				}
			} else {
				requireSecondConfirm = false;
			}
			if (requireSecondConfirm) {
				String tip2 = null;
				String tip1 = String.format(
						context.getString(R.string.open_diyring_second_confirm),
						UserInfoManager.getInstance().getConfigInfo()
								.getDiyFee());
				// tip2 stays null unless bizType is 3, colouring is not free for the current
				// caller, and the color-ring task is not open.
				if (bizType == 3) {
					if (!UserInfoManager.getInstance().getConfigInfo()
							.isCurLoginCallerCRingFreeOpen()) {
						if (!CacheForEverHelper.isColorRingTaskOpen()) {
							tip1 = String
									.format(context
											.getString(R.string.open_diyring_second_confirm),
											UserInfoManager.getInstance()
													.getConfigInfo()
													.getDiyFee());
							tip2 = String
									.format(context
											.getString(R.string.open_diyring_colorring_second_confirm_desc_formobile),
											coloring,
											UserInfoManager.getInstance()
													.getConfigInfo()
													.getOptCompanyName());
						}
					}
				}
				// On OK the listener logs and calls requestOpen, so both branches end in the same
				// request.
				AskDialog dialog1 = new AskDialog(context, tip1, tip2, false);
				dialog1.setListener(new OpenConfirmListener(this));
				dialog1.show();
			} else {
				requestOpen();
			}
		} else if (view == closeView) {
			// Close runs the same cancel bookkeeping as a system cancel, but dismisses the dialog
			// first.
			dismiss();
			cancelOpen();
		} else if(view == picCodeImage) {
			picCodeImage.setImageBitmap(picCodeGenerator.generate(
					picCodeWidth, picCodeHeight));
			picCodeAnswer = picCodeGenerator.answer;
		}
	}

	final void requestOpen() {
		// With no sync task the open goes through DiyRingOpenHelper. Its results arrive in
		// onDiyRingtoneSuccess or onDiyTipError, because this dialog is set as its listener before
		// openDiyRing is called.
		if (syncTask == null) {
			String caller = UserInfoManager.getInstance().getConfigInfo()
					.getCaller();
			BussnessManager.init();
			DiyRingOpenHelper diyRingOpenHelper = BussnessManager
					.getDiyRingOpenHelper();
			diyRingOpenHelper.listener = this;
			diyRingOpenHelper
					.openDiyRing(context, caller, bizType, "0001", "");
		} else {
			// The request starts before the timeout dialog is shown. Its reply is routed to
			// onVolleyResponse, and the non-cancelable TimeoutDialog reports to onTimeout with the
			// task's requestType as its id.
			ResponseHandler.execute(syncTask, this).start();
			int requestId = syncTask.requestType;
			// The timeout dialog is reused across requests and cleared only when a 271 reply
			// dismisses it.
			if (timeoutDialog == null) {
				timeoutDialog = new TimeoutDialog(context);
			}
			timeoutDialog.timeoutId = requestId;
			timeoutDialog.setCancelable(false);
			timeoutDialog.timeoutListener = this;
			timeoutDialog.timeout = 0;
			timeoutDialog.show();
		}
	}

	@Override
	public final void onCancel(DialogInterface cancelledDialog) {
		// A back key or outside touch that cancels the dialog ends here and only records the
		// cancel.
		cancelOpen();
	}

	private void cancelOpen() {
		if (bizType == 2) {
			logStat("210");
		} else if (bizType == 3) {
			logStat("216");
		}
		// The service refresh runs only when BusinessStatusManager holds free tips.
		if (BusinessStatusManager.freeTips != null) {
			KuRingManagerService.refresh();
		}
		FlowerCollector.onEvent(context, "click_back_in_biz_open");
		FlowerCollector.onEvent(context, "set_vipring_open_cancel");
	}

	/**
	 * Posts the success handling to the UI thread; context must be an Activity here because it is
	 * cast without a check.
	 */
	@Override
	public final void onDiyRingtoneSuccess(int requestType, Protocol protocol,
			BaseResult result, StatItem statItem) {
		((Activity) context).runOnUiThread(new OpenSuccessRunnable(this,
				statItem, result));
	}

	@Override
	public final void onNeedRegRingtoneUser(int errorCode,
			String registettedPhoneNumber) {
	}

	/**
	 * Failure path of the helper: OpenFailureRunnable shows and logs the message on the UI thread,
	 * relying on the same Activity cast.
	 */
	@Override
	public final void onDiyTipError(String message, StatItem statItem) {
		((Activity) context).runOnUiThread(new OpenFailureRunnable(this,
				message, statItem));
	}

	/**
	 * Both logging helpers do nothing when the dialog was built without a StatInfo; this one also
	 * records the result, message and error fields.
	 */
	final void logStatWithResult(String code, String result, String message,
			String error, StatItem statItem) {
		if (statInfo != null) {
			StatEventManager
					.getInstance()
					.logNewStatWithExtra(statInfo.loc, statInfo.locId,
							statInfo.locName, statInfo.locType, statInfo.obj,
							statInfo.objtype, code, result, message, error,
							statItem, statInfo.pos, statInfo.ext);
		}
	}

	final void logStat(final String code) {
		if (statInfo != null) {
			StatEventManager.getInstance().logNewStat(statInfo.loc,
					statInfo.locId, statInfo.locName, statInfo.locType,
					statInfo.obj, statInfo.objtype, code, statInfo.pos,
					statInfo.ext);
		}
	}

	private void showToast(String string) {
		if (context != null) {
			Toast.makeText(context, string, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public final void onVolleyResponse(BaseResult result, final int requestId,
			boolean errorFlag, StatItem statItem) {
		// Only the task-sync reply with id 271 is handled and any other id is ignored; 271 is also
		// the tag that onTimeout cancels.
		if (requestId == 271) {
			// The timeout dialog is closed and dropped on every 271 reply, success or error, so a
			// later requestOpen creates a new one.
			if (timeoutDialog != null && timeoutDialog.isShowing()) {
				timeoutDialog.dismiss();
				timeoutDialog = null;
			}
			if (!errorFlag && result != null) {
				if (result.requestSuccess()) {
					final S_task_syncResult r = (S_task_syncResult) result;
					dismiss();
					final ConfigInfo configInfo = UserInfoManager.getInstance()
							.getConfigInfo();
					// Marks the task as submitted for this caller under
					// key_opendiyringtask_<caller>. A configured mOrderTasktime of 0 or below
					// falls back to 1800, e.g. 0 gives a lifetime value of 1800.
					if (configInfo != null && configInfo.hasCaller()) {
						String key = String.format(
								"key_opendiyringtask_%s",
								configInfo.getCaller());
						String value = "1";
						int mOrderTasktime = MyApplication.getInstance()
								.getQueryConfigs().mOrderTasktime;
						if (mOrderTasktime <= 0) {
							mOrderTasktime = 1800;
						}
						CacheForEverHelper.save(key, value, mOrderTasktime);
					}
					if (bizType == 2) {
						logStatWithResult(
								"211",
								"1", "成功", "提交个彩开通任务成功", statItem);
					} else if (bizType == 3) {
						logStatWithResult(
								"217",
								"1", "成功", "提交个彩和彩铃开通任务成功", statItem);
					}
					// Server tips take priority, and blank tips fall back to the ring-name
					// template; either way the text gets the same prefix before it is displayed.
					String effTips = r.mEffTips;
					if (StringUtils.isBlank((CharSequence) effTips)) {
						effTips = String.format(
								context.getString(R.string.order_work_success_tip),
								ringName);
					}
					effTips = "同时" + effTips;
					String orderHeadStr = context
							.getString(R.string.order_vip_success_title2);
					// The heading switches to the colouring variant under the same conditions that
					// set tip2 in onClick.
					if (bizType == 3) {
						if (!UserInfoManager.getInstance().getConfigInfo()
								.isCurLoginCallerCRingFreeOpen()) {
							if (!CacheForEverHelper.isColorRingTaskOpen()) {
								orderHeadStr = String.format(context
										.getString(R.string.order_vip_success_title3),
										coloring);
							}
						}
					}
					OrderVipSuccessDialog orderVipSuccessDialog = new OrderVipSuccessDialog(
							context, orderHeadStr, effTips, ringName,
							r.mEffTime);
					// The caller's onOpenResult runs only when the user confirms the success
					// dialog, via OpenTipOkCallback.
					orderVipSuccessDialog.listener = new OpenTipOkCallback(this, r);
					orderVipSuccessDialog.show();
					// For bizType 3, the color-ring task state is refreshed after the dialog is
					// shown whenever it is still not open.
					if (bizType == 3
							&& !CacheForEverHelper.isColorRingTaskOpen()) {
						CacheForEverHelper.refreshColorRingTask();
					}
				} else {
					// A reply that arrived but reports failure shows the server's description. A
					// transport error or a null result uses the generic network message with no
					// StatItem.
					String error = result.getReturnDesc();
					onOpenFailed(error, statItem);
				}
			} else {
				String defaultError = context
						.getString(com.iflytek.phoneshow.R.string.network_exception_retry_later);
				onOpenFailed(defaultError, null);
			}
		}
	}

	/**
	 * Shared failure path for the sync task: it shows a toast and logs result 0 under the same
	 * code, 211 or 217, that success logs with result 1.
	 */
	private void onOpenFailed(String error, StatItem statItem) {
		showToast(error);
		if (bizType == 2) {
			logStatWithResult(
					"211",
					"0", error, "提交个彩开通任务失败", statItem);
		} else if (bizType == 3) {
			logStatWithResult(
					"217",
					"0", error, "提交个彩和彩铃开通任务失败", statItem);
		}
	}

	@Override
	public final void onTimeout(TimeoutDialog timeoutDialog, int id) {
		// Cancels pending requests tagged 271, the same id onVolleyResponse handles, then reports
		// the timeout as a failure.
		VolleyRequests.cancelAllByTag(Integer.valueOf(271));
		String defaultError = context
				.getString(com.iflytek.phoneshow.R.string.network_timeout);
		onOpenFailed(defaultError, null);
	}

	/**
	 * onOpenSuccess is called on the helper path through OpenSuccessRunnable, and onOpenResult on
	 * the sync-task path once the success dialog is confirmed.
	 */
	public static interface OpenResultListener {
		public void onOpenSuccess();

		public void onOpenResult(S_task_syncResult result);
	}
}
