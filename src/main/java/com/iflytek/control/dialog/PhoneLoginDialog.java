/*
 * Runs a phone login or bind dialog with two flows: typing a number plus an SMS verification code
 * (modes 0, 1, 2), or sending an uplink SMS that carries an encrypted subscriber id (modes 3, 4,
 * 5). The tab buttons swap between the paired modes 0↔3, 2↔5 and 1↔4. The code request goes out
 * through ProtocolRequests, and its HTTP callbacks are moved onto the UI thread as
 * RequestResultTask or RequestErrorTask. Login or bind is handed to LoginHelper or
 * BindAccountHelper, whose inner callbacks close the progress dialog and notify listener or
 * callback. The progress dialog's timeoutId records which operation is pending, so a timeout or
 * cancel stops the right one. Dismissal undoes what show() attached.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.clientinfo.ByteEncoder;
import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.randomcode.RandomCodeProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.BusinessStatusManager;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.SmsCodeExtractor;
import com.iflytek.ui.login.BindAccountHelper;
import com.iflytek.ui.login.LoginHelper;
import com.iflytek.utility.DesCipher;
import com.iflytek.utility.KeyboardUtils;
import com.iflytek.utility.MiscUtils;
import com.iflytek.utility.SmsSender;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.TextLengthUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 使用SMS登录的Dialog
 * 
 */
public final class PhoneLoginDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
		View.OnClickListener, TimeoutDialog.TimeoutListener, HttpRequestListener, SmsCodeExtractor.OnCodeListener {
	/**
	 * Fed by SmsLoginCallback, by the cancel paths and by SmsReceiver on success; onFailed
	 * receives the server result.
	 */
	public static interface LoginResultListener {
		void onSuccess();

		void onCancel();

		void onFailed(LoginResult result);
	}

	/**
	 * Fed by BindLoginCallback and the cancel paths; SmsReceiver uses it only when listener is
	 * null.
	 */
	public static interface DialogResultListener {

		void onSuccess();

		void onCancel();

		void onFailed();
	}

	/**
	 * 当前上下文
	 */
	protected Context context;
	/**
	 * Built from the application instance, not from the passed context.
	 */
	protected LayoutInflater layoutInflater;
	/**
	 * 全局对话框
	 */
	protected Dialog dialog;
	/**
	 * May be null; every call site checks it first.
	 */
	private LoginResultListener listener;
	/**
	 * dialog的模式
	 */
	protected int mode;

	/**
	 * 对话框外围的root布局
	 */
	protected LinearLayout rootLayout;
	/**
	 * 各模式的中间容器
	 */
	protected LinearLayout centerLayout;
	protected TextView titleText;
	/**
	 * 切换普通登录/SMS登录的布局
	 */
	protected LinearLayout changeTypeLayout;
	protected View normalBtn;
	protected TextView normalBtnText;
	protected View normalBtnLine;
	private View smsBtn;
	protected TextView smsBtnText;
	protected View smsBtnLine;

	/**
	 * 普通登录布局
	 */
	protected View normalLoginLayout;
	/**
	 * Autocompletes from oldCallers after one typed character; reaching 11 characters moves focus
	 * to codeEdit.
	 */
	protected AutoCompleteTextView phoneEdit = null;
	protected EditText codeEdit = null;
	protected TextView getCodeAgainBtn;
	/** 重新获取Code按钮的倒计时时间文本 */
	protected TextView getCodeTimeText;
	protected View okBtn;
	protected View cancelBtn;
	protected View clearBtn;
	/** 跳过/取消文字按钮 */
	protected TextView skipText;

	/**
	 * SMS登录布局
	 */
	protected View smsLoginLayout;
	protected View smsLoginBtn;
	protected TextView smsLoginDescText;

	/**
	 * At most one is kept; its timeoutId is 0 for the random-code request, 1 for a login or bind
	 * task, and 1000 for the uplink SMS wait. Each finishing path dismisses it and sets it back to
	 * null.
	 */
	protected TimeoutDialog progressDialog = null;
	/**
	 * Captured on each get-code or OK click and reused by BindLoginCallback.onConfirm for a retry.
	 */
	protected String phoneNumber = null;
	protected String randomCode = null;
	/**
	 * Only 11-character numbers, persisted under "SIZE" and "CALLERi" in shared preferences; the
	 * autocomplete adapter wraps this list.
	 */
	protected List<String> oldCallers = new ArrayList<String>();

	/**
	 * Read once from TelephonyManager on the first SMS-login click, then reused.
	 */
	private String subscriberId;
	private String deviceId;

	/**
	 * Pending random-code request; stopped when the tag-0 progress dialog times out or is
	 * cancelled.
	 */
	private BaseRequest httpRequest = null;

	private TimerTask countdownTask;
	protected Timer countdownTimer;
	/**
	 * Reset to 60 before each code request; the timer ticks every 1000 ms.
	 */
	int countdown = 60;
	/**
	 * Created on the constructing thread, so posted ticks run on that thread's looper.
	 */
	Handler handler = new Handler();
	/** 登录类型 */
	private String loginType = "1";
	/** 注册/登录结果回调接口 */
	public DialogResultListener callback;

	/**
	 * Saved numbers are loaded first because initDialog builds the autocomplete adapter from
	 * oldCallers.
	 */
	public PhoneLoginDialog(Context context, int mode, LoginResultListener listener) {
		this.context = context;
		layoutInflater = LayoutInflater.from(MyApplication.getInstance());
		this.mode = mode;
		this.listener = listener;
		loadOldCallers();
		initDialog();
	}

	/**
	 * Called from the constructor and again from show() after dismiss() has nulled dialog, so each
	 * reopening inflates a fresh view and rewires all listeners.
	 */
	private void initDialog() {
		dialog = null;
		View view = layoutInflater.inflate(R.layout.phone_login_dialog_layout, null);
		rootLayout = (LinearLayout) view.findViewById(R.id.phone_login_root_layout);
		centerLayout = (LinearLayout) view.findViewById(R.id.phone_login_center_layout);
		titleText = (TextView) view.findViewById(R.id.phone_login_title);

		changeTypeLayout = (LinearLayout) view.findViewById(R.id.phone_login_change_type_layout);
		normalBtn = (View) view.findViewById(R.id.normal_btn);
		normalBtnText = (TextView) view.findViewById(R.id.normal_btn_tv);
		normalBtnLine = (View) view.findViewById(R.id.normal_btn_line);
		smsBtn = (View) view.findViewById(R.id.sms_btn);
		smsBtnLine = (View) view.findViewById(R.id.sms_btn_line);
		smsBtnText = (TextView) view.findViewById(R.id.sms_btn_tv);

		normalLoginLayout = (View) view.findViewById(R.id.phone_login_normal_login_layout);
		getCodeAgainBtn = (TextView) view.findViewById(R.id.input_caller_get_code_again_btn);
		getCodeTimeText = (TextView) view.findViewById(R.id.input_caller_get_code_time);
		getCodeTimeText.setVisibility(View.GONE);
		okBtn = view.findViewById(com.iflytek.phoneshow.R.id.dlg_ok);
		phoneEdit = (AutoCompleteTextView) view.findViewById(R.id.input_caller_numedit);
		phoneEdit.setThreshold(1);
		codeEdit = (EditText) view.findViewById(R.id.input_caller_codeedit);
		cancelBtn = view.findViewById(com.iflytek.phoneshow.R.id.dlg_cancel);
		clearBtn = view.findViewById(com.iflytek.phoneshow.R.id.clear_edit);
		clearBtn.setVisibility(View.GONE);

		smsLoginLayout = (View) view.findViewById(R.id.phone_login_sms_login_layout);
		smsLoginBtn = (View) view.findViewById(R.id.phone_login_sms_login_btn);
		skipText = (TextView) view.findViewById(R.id.phone_login_skip2);
		smsLoginDescText = (TextView) view.findViewById(R.id.phone_login_sms_login_desc);

		phoneEdit.setOnFocusChangeListener(new PhoneFocusListener(this));
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		clearBtn.setOnClickListener(this);
		getCodeAgainBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		smsLoginBtn.setOnClickListener(this);
		normalBtn.setOnClickListener(this);
		smsBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		skipText.setOnClickListener(this);

		// Prefills the number from MyApplication.deviceToken only when the second subscriber id
		// starts with one of these prefixes. It runs before InputLimitWatcher is attached, so this
		// text never moves focus.
		String imsi = ClientInfo.getInstance().getSubscriberId2();
		if (StringUtils.isNotBlank(imsi)) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
				MyApplication MyApplication = com.iflytek.ui.MyApplication.getInstance();
				String cachedDeviceToken = MyApplication.deviceToken;
				if (StringUtils.isNotBlank(cachedDeviceToken)) {
					phoneEdit.setText(cachedDeviceToken);
				}
			}
		}

		skipText.setText("取消");
		// Modes 0–2 show the number-and-code form without tabs; modes 3–5 show the SMS form with
		// the SMS tab highlighted and the receiver registered. Any other mode leaves the layouts
		// as inflated.
		if (mode == 0 || mode == 2 || mode == 1) {
			changeTypeLayout.setVisibility(View.GONE);
			normalLoginLayout.setVisibility(View.VISIBLE);
			smsLoginLayout.setVisibility(View.GONE);
			KeyboardUtils.scheduleKeyboardToggle(context);

			if (mode == 1) {
				titleText.setText(R.string.phone_bind_title);
			}
		} else if (mode == 3 || mode == 5 || mode == 4) {
			changeTypeLayout.setVisibility(View.VISIBLE);
			normalLoginLayout.setVisibility(View.GONE);
			smsLoginLayout.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.GONE);
			updateTabStyle(1);

			if (mode == 4) {
				smsLoginDescText.setText(R.string.phone_login_smsbind_desc);
			}
			registerSmsReceiver();
		}

		// Both cancel and dismiss of the main dialog route back here; onCancel tells it apart from
		// the progress dialog by its ContentDialog type.
		dialog = new ContentDialog(context);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(this);
		dialog.setOnDismissListener(this);

		// The constructor also assigns the outer context field; passing the same context leaves it
		// unchanged. Because it is added before the savedCaller prefill, an 11-character saved
		// number moves focus to codeEdit.
		phoneEdit.addTextChangedListener(new InputLimitWatcher(context));
		// savedCaller is set after a successful code request and cleared on login or bind success,
		// so a reopened dialog keeps the number.
		if (CallerInputDialog.savedCaller != null && !"".equals(CallerInputDialog.savedCaller.trim())) {
			phoneEdit.setText(CallerInputDialog.savedCaller);
		}
		updateCallerAdapter();

		// 提升一级窗口到屏幕1/5
		int top = MyApplication.getInstance().screenInfo.height * 1 / 5;
		rootLayout.setPadding(0, top, 0, 0);
	}

	public final void setNormalBtnText(String text) {
		normalBtnText.setText(text);
	}

	/**
	 * 0 highlights the normal tab and 1 the SMS tab; any other value changes nothing.
	 */
	private void updateTabStyle(int selectPosition) {
		switch (selectPosition) {
		case 0: // normal
			smsBtnLine.setBackgroundColor(context.getResources().getColor(
					R.color.phone_login_change_type_linecolor_normal));
			smsBtnText
					.setTextColor(context.getResources().getColor(R.color.phone_login_change_type_textcolor_normal));
			normalBtnLine.setBackgroundColor(context.getResources().getColor(
					R.color.phone_login_change_type_textcolor_select));
			normalBtnText.setTextColor(context.getResources().getColor(R.color.phone_login_change_type_textcolor_select));
			break;
		case 1: // sms
			smsBtnLine.setBackgroundColor(context.getResources().getColor(
					R.color.phone_login_change_type_textcolor_select));
			smsBtnText.setTextColor(context.getResources()
					.getColor(R.color.phone_login_change_type_textcolor_select));
			normalBtnLine.setBackgroundColor(context.getResources().getColor(
					R.color.phone_login_change_type_linecolor_normal));
			normalBtnText.setTextColor(context.getResources().getColor(R.color.phone_login_change_type_textcolor_normal));
			break;
		default:
			break;
		}

	}

	/** 显示对话框 */
	public final void show() {
		// dismiss() nulls dialog, so a later show() rebuilds it. The extractor is re-registered
		// and any pending timeout cancelled, and this class becomes its listener so onCodeFound
		// fills codeEdit.
		if (dialog == null) {
			initDialog();
		}
		SmsCodeExtractor.getInstance().register(context);
		SmsCodeExtractor.getInstance().cancelTimeout();
		SmsCodeExtractor.getInstance().setListener(this);
		dialog.show();
	}

	/** 对话框消失 */
	public final void dismiss() {
		// Cleanup happens in onDismiss; nulling dialog makes the next show() rebuild it.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 保持拨打的号码
	 * 
	 * @param caller 被拨打的号码
	 */
	private boolean saveCaller(String caller) {
		// Returns true only when a new 11-character number was added; duplicates and other lengths
		// return false. The whole list is rewritten each time and is never trimmed.
		if (caller == null || caller.trim().length() != 11) {
			return false;
		}
		int len = oldCallers.size();
		for (int i = 0; i < len; i++) {
			if (oldCallers.get(i).equals(caller)) {
				return false;
			}
		}
		oldCallers.add(caller);
		// 下保存拨打的电话号码
		SharedPreferences pref = context.getSharedPreferences("com.iflytek.ui.oldcallers", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		int size = oldCallers.size();
		editor.putInt("SIZE", size);
		for (int i = 0; i < size; i++) {
			String address = oldCallers.get(i);
			// A skipped entry leaves a gap in the CALLERi keys; loadOldCallers reads the gap as ""
			// and skips it.
			if (address == null || address.trim().length() != 11) {
				continue;
			}
			editor.putString("CALLER" + i, address);
		}
		editor.commit();
		return true;
	}

	/**
	 * Rebuilt after each addition so the dropdown includes the new number.
	 */
	private void updateCallerAdapter() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				com.iflytek.phoneshow.R.layout.textsearchitem, oldCallers);
		phoneEdit.setAdapter(adapter);
	}

	/** 加载老的电话号码 */
	private void loadOldCallers() {
		// Reads keys CALLER0 to CALLER(SIZE-1); missing keys default to "" and fail the length
		// check.
		SharedPreferences pref = context.getSharedPreferences("com.iflytek.ui.oldcallers", Context.MODE_PRIVATE);
		int size = pref.getInt("SIZE", 0);
		String temp;
		for (int i = 0; i < size; i++) {
			temp = pref.getString("CALLER" + i, "");
			if (temp == null || temp.trim().length() != 11) {
				continue;
			}
			oldCallers.add(temp);
		}
	}

	// -----------------------------------------------------------------------------------------------
	// HttpRequestListener
	// -----------------------------------------------------------------------------------------------
	@Override
	public final void onHttpRequestCompleted(BaseResult result, int type, StatItem statItem) {
		((Activity) context).runOnUiThread(new RequestResultTask(this, result));
	}

	/**
	 * Same thread hop as the completed case; all error details are dropped.
	 */
	@Override
	public final void onHttpRequestError(int errorType, int taskTag, String error, StatItem statItem) {
		((Activity) context).runOnUiThread(new RequestErrorTask(this));
	}

	/**
	 * A new 30000 ms dialog is created only when none is showing. If one is already up, it keeps
	 * its old timeoutId.
	 */
	private void showProgress(int timeoutId) {
		if (progressDialog == null || (progressDialog != null && !progressDialog.isShowing())) {
			progressDialog = new TimeoutDialog(context, 30000);
			progressDialog.timeoutId = timeoutId;
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(this);
			progressDialog.timeoutListener = this;
			progressDialog.show();
		}
	}

	// -----------------------------------------------------------------------------------------------
	// TimeoutListener
	// -----------------------------------------------------------------------------------------------
	@Override
	public final void onTimeout(TimeoutDialog dialog, int timeoutId) {
		// cancel() also fires onCancel, which stops work by the same tag. Tag 1 cancels only
		// smsLoginTask, and tag 1000 stops nothing here.
		if (dialog != null) {
			dialog.cancel();
		}
		if (timeoutId == 1) {
			if (smsLoginTask != null) {
				smsLoginTask.cancel();
			}
		} else if (timeoutId == 0) {
			if (httpRequest != null) {
				httpRequest.stop();
				httpRequest = null;
			}
		}
		Toast.makeText(context, com.iflytek.phoneshow.R.string.network_timeout, Toast.LENGTH_SHORT).show();
	}

	// -----------------------------------------------------------------------------------------------
	// OnCancelListener
	// -----------------------------------------------------------------------------------------------
	@Override
	public final void onCancel(DialogInterface dialog) {
		// Reached from both the progress dialog and the main dialog. Only the main ContentDialog
		// notifies callback and listener; progressDialog is not nulled here.
		if (progressDialog != null) {
			if (progressDialog.timeoutId == 0) {
				if (httpRequest != null) {
					httpRequest.stop();
					httpRequest = null;
				}
			} else if (progressDialog.timeoutId == 1) {
				if (smsLoginTask != null) {
					smsLoginTask.cancel();
				}
			}
		}
		if (dialog instanceof ContentDialog) {
			if (callback != null) {
				callback.onCancel();
			}
			if (listener != null) {
				listener.onCancel();
			}
		}
	}

	/** 恢复获取code按钮 */
	protected final void resetGetCodeButton() {
		// Restores the get-code button, hides the countdown text and stops both the task and its
		// timer.
		getCodeAgainBtn.setEnabled(true);
		getCodeAgainBtn.setVisibility(View.VISIBLE);
		getCodeTimeText.setVisibility(View.GONE);
		if (countdownTask != null) {
			countdownTask.cancel();
		}
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
	}

	// -----------------------------------------------------------------------------------------------
	// class InputLimitWatcher
	// -----------------------------------------------------------------------------------------------
	public final class InputLimitWatcher implements TextWatcher {
		// 统计方式：1为中文，2为ASCII，3为不区划分
		private static final int AS_CHINESE = 1;
		private static final int AS_ASCII = 2;
		private static final int NO_DIFFERENCE = 3;

		/**
		 * Shadows the outer dialog's mode; it is always NO_DIFFERENCE here, so the length is a
		 * plain character count.
		 */
		private int mode;
		private int maxLength;

		public InputLimitWatcher(Context context) {
			PhoneLoginDialog.this.context = context;
			this.maxLength = 11;
			this.mode = NO_DIFFERENCE;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		/**
		 * The count is taken on each change, e.g. typing the 11th digit gives len 11 and 11 - 11
		 * == 0, moving focus; 10 or 12 characters do not.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String content = s.toString();

			// 字数
			int len = 0;
			if (mode != NO_DIFFERENCE) {
				if (mode == AS_CHINESE) {
					// 查看中文情况
					len = TextLengthUtils.countWeightedLength(content, "[\\u4e00-\\u9fa5]");
				} else if (mode == AS_ASCII) {
					// 查看特殊字符情况
					len = TextLengthUtils.countWeightedLength(content, "[^\\x00-\\xff]");
				}
			} else {
				len = content.length();
			}

			if (maxLength - len == 0) { // 输入最大长度为11
				codeEdit.requestFocus();
			}
		}
	}

	// 注册事件受理
	private final class BindLoginCallback implements BindAccountHelper.BindAccountListener,
			ConfirmDialog.ConfirmCallback {
		private BindLoginCallback() {
		}

		@Override
		public final void onStart2() {
			// Tag 1 lets a timeout or cancel reach the running task.
			showProgress(1);
		}

		@Override
		public final void onSuccess2(String message) {
			// On success only callback is notified, not listener. savedCaller is cleared so the
			// next dialog starts empty.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			dismiss();
			if (callback != null) {
				callback.onSuccess();
			}
			CallerInputDialog.savedCaller = null;
		}

		@Override
		public final void onFailed2(LoginResult loginResult) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			String retcode = null;
			if (loginResult != null) {
				retcode = loginResult.getReturnCode();
			}
			// Return code 2108 opens a confirm dialog with the server's text; confirming retries
			// the bind via onConfirm. Other codes show the text and report onFailed.
			if (retcode != null && "2108".equals(retcode)) {
				ConfirmDialog confirmDialog = new ConfirmDialog(context,
						context.getString(com.iflytek.share.R.string.app_name), loginResult.getReturnDesc());
				confirmDialog.callback = this;
				confirmDialog.show();
			} else {
				Toast.makeText(context, loginResult.getReturnDesc(), Toast.LENGTH_LONG).show();
				if (callback != null) {
					callback.onFailed();
				}
			}
		}

		@Override
		public final void onError2() {
			// Only the progress dialog closes; no listener is notified and the dialog stays open.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

		@Override
		public final void onConfirm() {
			// Retries only when config exists and the user is logged in, reusing randomCode and
			// phoneNumber from the last OK click. loginType stays "2" for any later bind from the
			// OK button.
			ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
			if (configInfo != null && !configInfo.isNotLogin()) {
				loginType = "2";
				bindLoginTask = new BindAccountHelper();
				bindLoginTask.bindAccount(context, configInfo.getUserId(), randomCode, "1", phoneNumber, null, null,
						loginType, false, new BindLoginCallback());
			}
		}

		@Override
		public final void onCancelled() {
			// Declining also forgets the number that was saved for prefill.
			CallerInputDialog.savedCaller = null;
		}
	}

	private BindAccountHelper bindLoginTask;

	/**
	 * sms登录callback
	 * 
	 * 
	 */
	private final class SmsLoginCallback implements LoginHelper.LoginListener {
		private SmsLoginCallback() {
		}

		@Override
		public final void onStart() {
			// Tag 1 lets a timeout or cancel call smsLoginTask.cancel().
			showProgress(1);
		}

		@Override
		public final void onSuccess(LoginResult loginResult, String userId) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// Only the main dialog closes here; listener, not callback, receives success.
			dismiss();
			if (listener != null) {
				listener.onSuccess();
			}
			CallerInputDialog.savedCaller = null;
		}

		@Override
		public final void onFailed(LoginResult loginResult) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// The dialog stays open so the user can retry.
			if (listener != null) {
				listener.onFailed(loginResult);
			}
		}

		@Override
		public final void onError() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	private LoginHelper smsLoginTask;

	@Override
	public final void onClick(View v) {
		// Get-code branch: validate the number, start a 60-second countdown, remember the number,
		// then request a code.
		if (v == getCodeAgainBtn) {
			codeEdit.setText("");
			// trim() never returns null, so only the length check matters.
			phoneNumber = phoneEdit.getText().toString().trim();
			if (phoneNumber != null && phoneNumber.length() == 11) {
				getCodeAgainBtn.setText("重新获取");
				countdown = 60;
				countdownTimer = new Timer();
				countdownTask = new CountdownTask(this);
				// A delay of 0 runs the first tick at once, then one every 1000 ms.
				countdownTimer.schedule(countdownTask, 0, 1000);
				getCodeAgainBtn.setEnabled(false);
				getCodeTimeText.setVisibility(View.VISIBLE);
				getCodeAgainBtn.setVisibility(View.INVISIBLE);
				// Arms the extractor's timeout, which show() and onDismiss cancel.
				SmsCodeExtractor.getInstance().startTimeout();

				// 保存拨打的电话号码
				boolean hasNew = saveCaller(phoneNumber);
				if (hasNew) {
					updateCallerAdapter();
				}

				RandomCodeProtocol randomCodeRequest = new RandomCodeProtocol();
				randomCodeRequest.userInput = this.phoneNumber;
				randomCodeRequest.use = "login";
				randomCodeRequest.command = "getsm";
				// Kept in httpRequest so tag-0 timeout or cancel can stop it; replies arrive in
				// onHttpRequestCompleted or onHttpRequestError.
				httpRequest = ProtocolRequests.buildPostRequest(randomCodeRequest, this,
						randomCodeRequest.getContent());
				showProgress(0);
			} else {
				Toast.makeText(context, R.string.please_input_correct_phonenum, Toast.LENGTH_LONG).show();
			}
		} else if (v == clearBtn) {
			phoneEdit.setText("");
		} else if (v == okBtn) {
			// Checks run in order: number length, then a non-empty code, then the same-number
			// check, then routing by mode.
			phoneNumber = phoneEdit.getText().toString().trim();
			randomCode = codeEdit.getText().toString().trim();
			if (phoneNumber == null || phoneNumber.length() != 11) {
				Toast.makeText(context, R.string.please_input_correct_phonenum, Toast.LENGTH_LONG).show();
			} else if (randomCode == null || "".equalsIgnoreCase(randomCode)) {
				String text = String.format(context.getString(R.string.please_input_correct_randomcode));
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			} else {
				ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
				// Masks the current number, e.g. "12345678901" becomes "123****8901" via
				// substring(0, 3) and substring(7).
				if (configInfo.isLogin() && phoneNumber.equals(configInfo.getCaller()) ) { // 如果是登录的现存手机号码,提示不支持相同手机号登录
					String errorTip = String.format(context.getString(R.string.login_with_the_same_phone_no),
							UserInfoManager.getInstance().getConfigInfo().getCaller()
									.substring(0, 3)+"****"+UserInfoManager.getInstance().getConfigInfo().getCaller().substring(7));
					Toast.makeText(context, errorTip, Toast.LENGTH_LONG).show();
				} else {
					// Modes 0 and 2 log in; every other mode binds the logged-in user id with the
					// current loginType.
					if(mode == 0 || mode == 2) {
						smsLoginTask = new LoginHelper();
						smsLoginTask.login(context, "1", this.phoneNumber, null, null, this.randomCode,
								new SmsLoginCallback());
					} else {
						bindLoginTask = new BindAccountHelper();
						bindLoginTask.bindAccount(context, configInfo.getUserId(), this.randomCode, "1", this.phoneNumber, null,
								null, this.loginType, false, new BindLoginCallback());
					}
				}
			}
		} else if (v == smsLoginBtn) {
			// Uplink branch: the subscriber id is DES-encrypted with a timestamp-derived client
			// key, encoded, and sent as "p=<enc>|t=<timestamp>|s=1" inside the format string.
			ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();

			if (subscriberId == null) {
				TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				subscriberId = manager.getSubscriberId();
				deviceId = manager.getDeviceId();
			}

			String data = subscriberId;
			StringBuilder builder = new StringBuilder();
			// A null subscriber id is encrypted as an empty string.
			if (data != null) {
				builder.append(data);
			}
			String prefix = "p=";
			String timeStamp = MiscUtils.timeStamp();
			byte[] clientKey = MiscUtils.getClientKeyBytes(context, timeStamp);
			data = builder.toString();
			byte[] enString = DesCipher.encrypt(data.getBytes(), clientKey);
			String prestr = ByteEncoder.encode(enString);
			prestr = prefix + prestr + "|t=" + timeStamp + "|s=1";

			String smsContentPreformat = context.getString(R.string.mo_login_sms_uplink_format);
			String smsBody = String.format(smsContentPreformat, prestr);
			SmsSender.sendSms(context, smsBody, configInfo.getSMSUpLinkNo());
			// Modes 3 and 5 start the service for "login"; mode 4 and others use "bind_force".
			if (mode == 3 || mode == 5) {
				KuRingManagerService.start(context, "login");
			} else {
				KuRingManagerService.start(context, "bind_force");
			}

			// Tag 1000 matches no task, so this progress dialog is closed by SmsReceiver, its
			// timeout or its cancel.
			showProgress(1000);

		} else if (v == cancelBtn || v == skipText) {
			// dismiss() does not fire onCancel, so each listener is notified once here.
			if (callback != null) {
				callback.onCancel();
			}

			if (listener != null) {
				listener.onCancel();
			}

			dismiss();

		} else if (v == normalBtn) {
			// Maps 3→0, 5→2 and 4→1; modes 0–2 stay as they are. Afterwards mode is never 3–5, so
			// the normal form is shown.
			if (mode == 3) {
				mode = 0;
			} else if (mode == 5) {
				mode = 2;
			} else if (mode == 4) {
				mode = 1;
			}
			unregisterSmsReceiver();

			if (mode == 0 || mode == 2 || mode == 1) {
				normalLoginLayout.setVisibility(View.VISIBLE);
				smsLoginLayout.setVisibility(View.GONE);
				updateTabStyle(0);
			} else if (mode == 3 || mode == 5 || mode == 4) {
				normalLoginLayout.setVisibility(View.GONE);
				smsLoginLayout.setVisibility(View.VISIBLE);
				updateTabStyle(1);

				if (mode == 4) {
					smsLoginDescText.setText(R.string.phone_login_smsbind_desc);
				}

				registerSmsReceiver();
			}
		} else if (v == smsBtn) {
			// Maps 0→3, 2→5 and 1→4; registerSmsReceiver ignores repeat calls.
			if (mode == 0) {
				mode = 3;
			} else if (mode == 2) {
				mode = 5;
			} else if (mode == 1) {
				mode = 4;
			}

			if (mode == 0 || mode == 2 || mode == 1) {
				normalLoginLayout.setVisibility(View.VISIBLE);
				smsLoginLayout.setVisibility(View.GONE);
				updateTabStyle(0);
			} else if (mode == 3 || mode == 5 || mode == 4) {
				normalLoginLayout.setVisibility(View.GONE);
				smsLoginLayout.setVisibility(View.VISIBLE);
				updateTabStyle(1);

				if (mode == 4) {
					smsLoginDescText.setText(R.string.phone_login_smsbind_desc);
				}

				registerSmsReceiver();
			}
		}
	}

	/**
	 * Non-null exactly while registered.
	 */
	private SmsReceiver smsReceiver;

	private final class SmsReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				// On success, listener takes priority over callback, and the dialog closes.
				// Failure only closes the progress dialog so the user can retry.
				if (BusinessStatusManager.loginSuccessAction.equals(action)) {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					if (listener != null) {
						listener.onSuccess();
					} else if (callback != null) {
						callback.onSuccess();
					}
					dismiss();

				} else if (BusinessStatusManager.loginFailedAction.equals(action)) {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			}
		}
	}

	private void registerSmsReceiver() {
		// Registered at most once. From API 33 on it is not exported, so only in-app broadcasts
		// reach it.
		if (smsReceiver == null) {
			smsReceiver = new SmsReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(BusinessStatusManager.loginSuccessAction);
			intentFilter.addAction(BusinessStatusManager.loginFailedAction);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(smsReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(smsReceiver, intentFilter);
			}
		}
	}

	private void unregisterSmsReceiver() {
		// Nulling the field lets a later register succeed; a second call does nothing.
		if (smsReceiver != null) {
			context.unregisterReceiver(smsReceiver);
			smsReceiver = null;
		}
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Runs on every close of the main dialog, including cancel, and reverses show() and the
		// countdown.
		if (countdownTask != null) {
			countdownTask.cancel();
		}
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		unregisterSmsReceiver();
		SmsCodeExtractor.getInstance().cancelTimeout();
		SmsCodeExtractor.getInstance().setListener(null);
		SmsCodeExtractor.getInstance().unregister();
	}

	@Override
	public final void onCodeFound(String smsCode) {
		// Fills the code field with a code the extractor pulled from an incoming SMS.
		codeEdit.setText(smsCode);
	}
}
