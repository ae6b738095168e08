/*
 * Runs a two-step phone verification dialog: the first OK press asks the server to send an SMS
 * code for an 11-character number, and once the code area is shown the next press either logs in
 * (mode 0) or binds the number to the current user (other modes). The constructor loads previously
 * used numbers from shared preferences and builds the views; show() attaches the SMS code
 * extractor and onDismiss detaches it. codeShown decides which step OK runs, and
 * progressDialog.timeoutId (0 for the code request, 1 for login or binding) decides what a timeout
 * or cancel stops. The static savedCaller, when set, lets a new instance open straight at the code
 * step.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.SmsCodeExtractor;
import com.iflytek.ui.login.BindAccountHelper;
import com.iflytek.ui.login.LoginHelper;
import com.iflytek.utility.KeyboardUtils;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 输入手机号的对话框。
 * 
 */
public final class CallerInputDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener, TimeoutDialog.TimeoutListener, HttpRequestListener, SmsCodeExtractor.OnCodeListener {

	/** 缓存的手机号，登录成功后清空。 */
	public static String savedCaller = null;

	/** 上下文。 */
	Context context;

	/** 模式：0为手机号登录，其他为绑定账号。 */
	private int mode = 0;

	/** 标题。 */
	private TextView titleView;
	
	/** 顶层布局。 */
	private LinearLayout rootLayout;
	
	/** 主布局。 */
	private View centerLayout;

	/** 输入号码对话框。 */
	private KeyBackDialog dialog;

	/**
	 * 自动联想的手机号输入框。
	 */
	AutoCompleteTextView callerInput = null;

	/** 清空按钮。 */
	View clearButton;

	/** 是否获取过验证码。 */
	boolean codeShown = false;

	/** 验证码输入区域的布局。 */
	RelativeLayout codeLayout;

	/** 确定按钮。 */
	private View okButton;
	
	/** 取消按钮。 */
	private View cancelButton;

	/** 重新获取验证码按钮。 */
	private TextView resendButton;

	/** 倒计时的文字。 */
	TextView countdownView;

	/**
	 * 验证码输入框。
	 */
	EditText codeInput = null;

	/** 等待对话框。 */
	TimeoutDialog progressDialog = null;

	/** 输入的手机号。 */
	String callerNumber = null;

	/** 输入的验证码。 */
	private String randomCode = null;

	/** 以前输入过的号码，下拉菜单会自动联想。 */
	private List<String> oldCallers = new ArrayList<String>();

	/** 验证码的Http请求。 */
	private BaseRequest httpTask = null;

	/** 布局加载器。 */
	private LayoutInflater inflater;

	/** 场景，1为彩铃场景。 */
	int scene;

	/** 手机登陆Listener. */
	private PhoneLoginDialog.LoginResultListener loginCallback;

	/** 登录类型（1、调用登录接口2、调用登录接口2进行重试） */
	private String loginType = "1";

	/** 手机号登陆帮助类。 */
	private LoginHelper phoneLogin;

	/** 更新登陆类型的帮助类 */
	private BindAccountHelper userLogin;

	/**
	 * 处理结果回调函数。
	 */
	public PhoneLoginDialog.DialogResultListener resultListener;
	
	/** 验证码倒计时剩余时间。 */
	int countdownSeconds = 60;

	/**
	 * 构造函数。
	 * @param mode 模式：0为手机号登录，其他为绑定账号。
	 * @param loginCallback
	 */
	public CallerInputDialog(Context context, int mode, int scene, PhoneLoginDialog.LoginResultListener loginCallback) {
		// Order matters: loadOldCallers fills the list before initViews wraps it in the number
		// field's adapter, and rootLayout only exists after initViews has run.
		this.context = context;
		// Views are inflated with the application instance, not with the context passed in.
		this.inflater = LayoutInflater.from(MyApplication.getInstance());
		this.mode = mode;
		this.scene = scene;
		this.loginCallback = loginCallback;
		loadOldCallers();
		initViews();
		
		int screenHeight = MyApplication.getInstance().screenInfo.height;
		// Pushes the content down by a fifth of the screen height, e.g. a height of 1920 px gives
		// a top padding of 384 px.
		rootLayout.setPadding(0, 1*screenHeight/5, 0, 0);
		
		KeyboardUtils.scheduleKeyboardToggle(context);
	}
	
	/**
	 * 设置标题。
	 * 
	 * @param title 标题。
	 */
	public final void setTitle(String title) {
		titleView.setText(title);
	}
	
	/**
	 * 初始化布局。
	 */
	private void initViews() {
		// Cleared first; show() rebuilds all views whenever dialog is null, which is the case
		// after dismiss().
		dialog = null;
		
		View callerListView = inflater.inflate(R.layout.input_caller_dialog_layout, null);

		titleView = (TextView) callerListView.findViewById(R.id.input_caller_title);
		titleView.setText(R.string.phone_bind_setcoloringtitle);

		rootLayout = (LinearLayout) callerListView.findViewById(R.id.input_caller_root_layout);
		centerLayout = callerListView.findViewById(R.id.input_caller_center_layout);
       	
		/** 选择号码的region. */
		callerInput = (AutoCompleteTextView) callerListView.findViewById(R.id.input_caller_numedit);
		callerInput.setThreshold(1);	//1个数字就开始搜索。
		// Together, the focus listener and the text watcher keep the clear button visible only
		// while the number field has text.
		callerInput.setOnFocusChangeListener(new CallerFocusListener(this));
		clearButton = callerListView.findViewById(com.iflytek.phoneshow.R.id.clear_edit);
		callerInput.addTextChangedListener(new CallerTextWatcher(this));

		/** 验证码region。 */
		codeLayout = (RelativeLayout) callerListView.findViewById(R.id.input_caller_codeedit_layout);
		codeInput = (EditText) callerListView.findViewById(R.id.input_caller_codeedit);
					
		resendButton = (TextView) callerListView.findViewById(R.id.input_caller_get_code_again_btn);
		countdownView = (TextView) callerListView.findViewById(R.id.input_caller_get_code_time);

		countdownView.setVisibility(View.INVISIBLE);
		resendButton.setOnClickListener(this);

		/** 确定和取消按钮。 */
		okButton = callerListView.findViewById(com.iflytek.phoneshow.R.id.dlg_ok);
		cancelButton = callerListView.findViewById(com.iflytek.phoneshow.R.id.dlg_cancel);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);

		// A non-blank cached number skips the first step: codeShown is set, so the next OK press
		// goes to login or binding instead of requesting a code.
		if (null != savedCaller && !"".equals(savedCaller.trim())) {
			// 如果有缓存号码，就设置好对话框
			codeLayout.setVisibility(View.VISIBLE);
			callerInput.setText(savedCaller);
			clearButton.setVisibility(View.VISIBLE);
			codeInput.requestFocus();
			codeShown = true;
		} else {
			codeLayout.setVisibility(View.GONE);
			clearButton.setVisibility(View.INVISIBLE);
		}
		
		dialog = new KeyBackDialog(context);
		dialog.setContentView(callerListView);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(this);
		dialog.setOnDismissListener(this);
		// The key listener only records statistics and returns false, so Back still cancels the
		// dialog and both onCancel and onDismiss run.
		dialog.setOnKeyListener(new CallerKeyListener(this));
		updateAdapter();

		// 移动卡时预先填入号码
		ClientInfo clientInfo = ClientInfo.getInstance();
		String mno2 = clientInfo.getSubscriberId2();
		if (StringUtils.isNotBlank(mno2)) {
			// The number is prefilled only for these three subscriber-id prefixes and a non-blank
			// device token, and only while the field is still empty.
			if (mno2.startsWith("46000") || mno2.startsWith("46002") || mno2.startsWith("46007")) {
				String mEditDeviceToken = MyApplication.getInstance().deviceToken;
				if (StringUtils.isNotBlank(mEditDeviceToken) && callerInput.getText().length() == 0) {
					callerInput.append(mEditDeviceToken);
				}
			}
		}
	}

	/**
	 * 以动画显示验证码输入区域。
	 */
	void showCodeLayout() {
		// The visibility guard makes the slide-in animation run only the first time; later calls,
		// such as after a resend, leave the layout as it is.
		if (codeLayout.getVisibility() != View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.input_caller_anim);
			codeLayout.startAnimation(animation);
			codeLayout.setVisibility(View.VISIBLE);
			codeInput.requestFocus();
			codeShown = true;
		}
	}

	/**
	 * 显示输入手机号的对话框。
	 */
	public final void show() {
		// After dismiss() the views are rebuilt here, but the number list is not reloaded; it
		// keeps its in-memory entries.
		if (null == dialog) {
			initViews();
		}
		// Registering, clearing any pending extractor timeout and setting this as listener let
		// onCodeFound fill the code field; onDismiss undoes all three.
		SmsCodeExtractor.getInstance().register(context);
		SmsCodeExtractor.getInstance().cancelTimeout();
		SmsCodeExtractor.getInstance().setListener(this);
		dialog.show();
	}

	/**
	 * 关闭输入手机号的对话框。
	 */
	public final void dismiss() {
		if (null != dialog) {
			dialog.dismiss();
			// Nulling the reference makes the next show() build a fresh dialog.
			dialog = null;
		}
	}

	/**
	 * 发送Http请求，获取验证码。
	 * 如果以前没在自动联想的下拉列表中，就加入列表中。
	 */
	private void requestCode() {
		// 首先，清除显示的验证码。
		codeInput.setText("");

		callerNumber = callerInput.getText().toString().trim();
		// Only the length is checked: any trimmed text of exactly 11 characters passes, and
		// anything else just shows a toast.
		if (null != callerNumber && callerNumber.length() == 11) {
			// 以下代码配置倒计时。
			countdownSeconds = 60;
			// The countdown restarts at 60 and the old timer is stopped first, so only one task
			// ticks; a delay of 0 and a period of 1000 ms make the first tick immediate.
			stopCountdown();
			countdownTimer = new Timer();
			countdownTask = new CodeCountdownTask(this);
			countdownTimer.schedule(countdownTask, 0, 1000);
			countdownView.setVisibility(View.VISIBLE);
			resendButton.setVisibility(View.INVISIBLE);

			// Starts the extractor's timeout, the counterpart of the cancelTimeout calls in show()
			// and onDismiss.
			SmsCodeExtractor.getInstance().startTimeout();

			if (saveCaller(callerNumber)) {
				// 如果以前没在列表中，就重新加载列表。
				updateAdapter();
			}

			RandomCodeProtocol request = new RandomCodeProtocol();
			request.userInput = callerNumber;
			request.use = "login";
			request.command = "getsm";
			// The reply comes back through onHttpRequestCompleted or onHttpRequestError; keeping
			// the request lets a timeout or cancel of progress id 0 stop it.
			httpTask = ProtocolRequests.buildPostRequest(request, this, request.getContent());
			this.showProgress(0);
		} else {
			Toast.makeText(context, R.string.please_input_correct_phonenum, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 保持用过的手机号。
	 * 
	 * 如果用户输入过号码，就将手机号追加到列表末尾并保存起来。
	 * @param caller 手机号。
	 * @return 新加入返回true。重复返回false。
	 */
	private boolean saveCaller(String caller) {
		// Duplicates are found with exact equals on the untrimmed value. A new entry is appended
		// and the whole list is rewritten as SIZE plus CALLER0 to CALLER(n-1): with two stored
		// numbers, a third gives SIZE 3 and keys CALLER0 to CALLER2.
		if (caller != null && caller.trim().length() == 11) {
			int callerSize = oldCallers.size();
			for (int index = 0; index < callerSize; index++) {
				String tempCaller = oldCallers.get(index);
				if (tempCaller.equals(caller)) {
					// 重复时返回。
					return false;
				}
			}
			oldCallers.add(caller);

			SharedPreferences sp = context.getSharedPreferences("com.iflytek.ui.oldcallers", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			int listSize = oldCallers.size();
			editor.putInt("SIZE", listSize);
			for (int index = 0; index < listSize; index++) {
				String tempCaller = oldCallers.get(index);
				if (tempCaller != null && tempCaller.trim().length() == 11) {
					editor.putString("CALLER" + index, tempCaller);
				}
			}
			// commit() writes synchronously before true is returned.
			editor.commit();
			return true;
		}

		return false;
	}

	/** 更新号码下拉框的adapter. */
	private void updateAdapter() {
		// Rebuilt in initViews and again in requestCode whenever saveCaller added a new number.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, com.iflytek.phoneshow.R.layout.textsearchitem, oldCallers);

		callerInput.setAdapter(adapter);
	}

	/**
	 * 加载以前输入过的手机号。
	 */
	private void loadOldCallers() {
		SharedPreferences sp = context.getSharedPreferences("com.iflytek.ui.oldcallers", Context.MODE_PRIVATE);
		// Reads the SIZE count, then CALLER0 up to CALLER(SIZE-1); entries that are missing or not
		// 11 characters long are skipped, so an empty store gives an empty list.
		int callerSize = sp.getInt("SIZE", 0);
		for (int index = 0; index < callerSize; index++) {
			String c = sp.getString("CALLER" + index, "");
			if (null != c && c.trim().length() == 11) {
				oldCallers.add(c);
			}
		}
	}

	/** 发送请求返回. */
	@Override
	public final void onHttpRequestCompleted(BaseResult r, int requestId, StatItem statItem) {
		((Activity) context).runOnUiThread(new RandomCodeResultRunnable(this, r));
	}

	/** 发送请求网络错误. */
	@Override
	public final void onHttpRequestError(int requestId, int errorType, String errorMsg, StatItem statItem) {
		((Activity) context).runOnUiThread(new NetworkErrorRunnable(this));
	}

	/**
	 * 显示一个有时时间的等待对话框。
	 * 
	 * @param id 0为请求验证码，1为登陆。
	 */
	private void showProgress(int id) {
		// A new dialog is made only when none is showing, so a second call while one is up keeps
		// the old timeoutId; 30 * 1000 ms gives 30 seconds before onTimeout.
		if (null == progressDialog || (null != progressDialog && !progressDialog.isShowing())) {
			progressDialog = new TimeoutDialog(context, 30 * 1000);
			progressDialog.timeoutId = id;
			progressDialog.setCancelable(true);
			// Cancelling the progress dialog routes to onCancel, which stops the work its
			// timeoutId names.
			progressDialog.setOnCancelListener(this);
			progressDialog.timeoutListener = this;
			progressDialog.show();
		}
	}

	/**
	 * 关闭等待对话框。
	 */
	final void dismissProgress() {
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 执行超时。
	 * 
	 * @param objTimeout 超时的等待对话框。
	 * @param id 标记id，0为请求验证码，1为登陆。
	 */
	@Override
	public final void onTimeout(TimeoutDialog objTimeout, int id) {
		if (objTimeout != null) {
			objTimeout.cancel();
		}

		// The id selects the work to abandon: 1 calls phoneLogin.cancel(), 0 stops the code
		// request and drops it, so a later stop attempt finds nothing.
		if (id == 1) {
			if (null != phoneLogin) {
				phoneLogin.cancel();
			}
		} else if (id == 0) {
			if (null != httpTask) {
				httpTask.stop();
				httpTask = null;
			}
		}

		Toast.makeText(context, com.iflytek.phoneshow.R.string.network_timeout, Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Shared by the main dialog and the progress dialog; it looks only at the current
		// progressDialog's timeoutId, not at which dialog was cancelled, and does nothing when no
		// progress dialog exists.
		if (null != progressDialog) {
			if (progressDialog.timeoutId == 0) {
				if (null != httpTask) {
					httpTask.stop();
					httpTask = null;
				}
			} else if (progressDialog.timeoutId == 1) {
				if (null != phoneLogin) {
					phoneLogin.cancel();
				}
			}
		}
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Runs on every dismissal, including cancel and back, and undoes the registration made in
		// show().
		SmsCodeExtractor.getInstance().cancelTimeout();
		SmsCodeExtractor.getInstance().setListener(null);
		SmsCodeExtractor.getInstance().unregister();
	}

	/**
	 * 监听确定、取消、清除、重获验证码。
	 */
	@Override
	public final void onClick(View v) {
		// Resend reruns the whole request step, which restarts the countdown and clears the code
		// field.
		if (v == resendButton) {
			requestCode();
			FlowerCollector.onEvent(context, "set_vipring_getsmscode_again");
		} else if (v == okButton) {
			// codeShown picks the step: false requests a code, true validates the input and then
			// logs in or binds.
			if (codeShown) {
				// 读取用户输入的手机号和验证码。
				callerNumber = callerInput.getText().toString().trim();
				randomCode = codeInput.getText().toString().trim();
				// 验证手机号是否符合格式。
				if (null != callerNumber && callerNumber.length() == 11) {
					// 判断验证码是否为空。
					if (null != randomCode && !"".equalsIgnoreCase(randomCode)) {
						// 登陆
						ConfigInfo cfgInfo = UserInfoManager.getInstance().getConfigInfo();
						// 已登录状态下验证相同的手机号，
						if (cfgInfo.isLogin() && callerNumber.equals(cfgInfo.getCaller())){
							String tipText = context.getString(R.string.login_with_the_same_phone_no);
							String caller = UserInfoManager.getInstance().getConfigInfo().getCaller();
							// Masks the middle four digits, e.g. 12345678901 becomes 123****8901.
							tipText = String.format(tipText, caller.substring(0, 3) + "****" + caller.substring(7));
							Toast.makeText(context, tipText, Toast.LENGTH_LONG).show();

						} else {
							// Mode 0 logs in with the number and code; other modes bind the number
							// to the logged-in user's id, using the current loginType, which
							// starts at 1.
							if (mode == 0) {
								phoneLogin = new LoginHelper();
								phoneLogin.login(context, "1", callerNumber, null, null, randomCode, new PhoneLoginCallback());
							} else {
								userLogin = new BindAccountHelper();
								userLogin.bindAccount(context, cfgInfo.getUserId(), randomCode, "1", callerNumber, null, null, loginType, false,
										                        new SmsLoginCallback());
							}							
						}
					} else {
						String tipText = String.format(context.getString(R.string.please_input_correct_randomcode));
						Toast.makeText(context, tipText, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, R.string.please_input_correct_phonenum, Toast.LENGTH_LONG).show();
				}
				// This event is logged after every OK press at this step, whether or not the input
				// passed validation.
				if(scene == 1)
					FlowerCollector.onEvent(context, "set_vipring_login_ok");
			} else {
				requestCode();
				if(scene == 1)
					FlowerCollector.onEvent(context, "set_vipring_getsmscode_ok");
			}
		} else if (v == cancelButton) {
			//分场景统计
			CallerInputDialog.this.dismiss();
			// dismiss() has already run; codeShown still tells which step was abandoned.
			if(scene == 1){
				if (codeShown) {
					FlowerCollector.onEvent(context, "set_vipring_login_cancel");
				} else {
					FlowerCollector.onEvent(context, "set_vipring_getsmscode_cancel");
				}
			}
		}else if (v == clearButton){
			// Clearing the number makes the text watcher hide the clear button.
			callerInput.setText("");
			codeInput.setText("");
		}
	}
	
	@Override
	public final void onCodeFound(String code) {
		// Fills the code field, replacing any text the user typed.
		codeInput.setText(code);
	}

	/**
	 * 手机登陆
	 */
	private final class PhoneLoginCallback implements LoginHelper.LoginListener {

		@Override
		public void onStart() {
			// Progress id 1 makes a timeout or cancel call phoneLogin.cancel().
			showProgress(1);
		}

		@Override
		public void onSuccess(LoginResult loginResult, String userName) {
			if (null != progressDialog) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			// On success the dialog closes, the caller's listener is told, and the cached number
			// is cleared so the next dialog starts at the first step.
			CallerInputDialog.this.dismiss();
			if(loginCallback!=null)
				loginCallback.onSuccess();
			savedCaller = null;
		}

		@Override
		public void onFailed(LoginResult loginResult) {
			if (null != progressDialog) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			// On failure the input dialog stays open for another try; only the progress dialog
			// goes away.
			if(loginCallback!=null)
				loginCallback.onFailed(loginResult);
		}

		@Override
		public void onError() {
			// An error only closes the progress dialog; no listener is told.
			if (null != progressDialog) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

	}

	/**
	 * Serves both as the binding listener and as the retry dialog's callback, so onConfirm can
	 * resend the bind with loginType 2.
	 */
	private final class SmsLoginCallback implements ConfirmDialog.ConfirmCallback, BindAccountHelper.BindAccountListener {

		@Override
		public void onStart2() {
			CallerInputDialog.this.showProgress(1);
		}

		@Override
		public void onSuccess2(String userName) {
			if (null != progressDialog) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			CallerInputDialog.this.dismiss();
			if (resultListener != null) {
				resultListener.onSuccess();
			}
			savedCaller = null;
		}
		
		@Override
		public void onFailed2(LoginResult loginResult) {
			if (null != progressDialog) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			
			String returnCode = null;
			if (null != loginResult) {
				returnCode = loginResult.getReturnCode();
			}
			// Only return code 2108 offers a retry, showing the server's description in a confirm
			// dialog; any other failure shows that description as a toast and reports onFailed.
			if (null != returnCode && "2108".equals(returnCode)) {
				ConfirmDialog retryDialog = new ConfirmDialog(context, context.getString(com.iflytek.share.R.string.app_name),
						loginResult.getReturnDesc());
				retryDialog.callback = this;
				retryDialog.show();
			} else {
				Toast.makeText(context, loginResult.getReturnDesc(), Toast.LENGTH_LONG).show();
				if (resultListener != null) {
					resultListener.onFailed();
				}
			}
		}

		@Override
		public void onError2() {
			if (null != progressDialog) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

		@Override
		public void onConfirm() {
			ConfigInfo cfgInfo = UserInfoManager.getInstance().getConfigInfo();
			// The retry runs only while a user is logged in, and with a fresh callback so that a
			// second failure can prompt again.
			if (cfgInfo != null && !cfgInfo.isNotLogin()) {
				loginType = "2";
				userLogin = new BindAccountHelper();
				userLogin.bindAccount(context,cfgInfo.getUserId(), randomCode, "1", callerNumber, null, null, loginType, false, new SmsLoginCallback());
			}

		}

		@Override
		public void onCancelled() {
			// Declining the retry drops the cached number, so a new dialog starts without it.
			savedCaller = null;
		}
	}

	/**
	 * Re-enables and shows the resend button, hides the countdown and stops the timer;
	 * stopCountdown alone leaves the views unchanged.
	 */
	protected final void resetCodeButton() {
		resendButton.setEnabled(true);
		resendButton.setVisibility(View.VISIBLE);
		countdownView.setVisibility(View.GONE);
		this.stopCountdown();
	}

	/**
	 * 结束倒计时。
	 */
	final void stopCountdown() {
		// Both are cancelled because a cancelled Timer cannot schedule again, which is why
		// requestCode builds a new Timer and task each time; before the first countdown both are
		// null and nothing happens.
		if (null != countdownTask) {
			countdownTask.cancel();
		}
		
		if (null != countdownTimer) {
			countdownTimer.cancel();
		}
	}

	/** 验证码定时器任务。 */
	private TimerTask countdownTask;

	/** 验证码定时器。 */
	private Timer countdownTimer;

	/** UI更新触发器。 */
	Handler handler = new Handler();
}
