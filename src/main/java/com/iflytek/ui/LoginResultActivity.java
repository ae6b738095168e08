/*
 * Second step of phone-number login. It shows the number a code was sent to, asks the server for
 * an SMS code on open and on each resend, and fills the code in when SmsCodeExtractor reports one.
 * It then logs in through LoginHelper, and LoginCallback handles the outcome. Each request round
 * creates a Timer that ticks once a second with countdown starting at 60, and resetCountdown swaps
 * the countdown label back for the resend button. The same screen offers Tencent Weibo, Sina
 * Weibo, QQ and WeChat sign-in through ShareLoginHelper; WeChat's code comes back as a broadcast
 * caught by WxAuthReceiver.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.CallerInputDialog;
import com.iflytek.control.dialog.WeixinShareDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.randomcode.RandomCodeProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.helper.SmsCodeExtractor;
import com.iflytek.ui.login.LoginHelper;
import com.iflytek.ui.sharehelper.ShareLoginHelper;
import com.iflytek.utility.KeyboardUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.ThemeChecker;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Timer;
import java.util.TimerTask;

public class LoginResultActivity extends AnimationActivity implements View.OnClickListener, HttpRequestListener, SmsCodeExtractor.OnCodeListener,ShareLoginHelper.WbResultListener{
	
	private View backButton ;

	private TextView hintTextView ;
	
	View clearButton;//清空按钮
	private EditText codeEditText ;//输入验证码编辑框
	private View loginButton;//登录按钮
	private View resendButton ;//重新发送按钮
	
	private View bindWxButton ;
	
	
	/**
	 * Request for the SMS code from the latest startCountdown; onCancel stops it when the wait
	 * dialog is cancelled.
	 */
	private BaseRequest request = null ;
	
	/**
	 * Phone number from the "loginingCaller" extra; the login button accepts it only when it is
	 * exactly 11 characters long.
	 */
	String caller = null ;
	
	private TimerTask countdownTask;
	TextView countdownTextView;
	
	
	private View bindTxButton ;
	private View bindSinaButton ;
	private View bindQqButton ;
	
	
	private WxAuthReceiver wxAuthReceiver;
	private ShareLoginHelper shareHelper ;
	private WeixinShareDialog installDialog;
	
	/**
	 * Receives LoginHelper's progress for a code login; its wait dialog uses id 1, unlike the id 0
	 * used while a code is being requested.
	 */
	final class LoginCallback implements LoginHelper.LoginListener{
		final LoginResultActivity activity = LoginResultActivity.this;

		@Override
		public final void onStart() {
			showWaitDialog(30 * 1000, true, 1) ;
		}

		@Override
		public final void onSuccess(LoginResult loginResult, String tips) {
			
			dismissWaitDialog() ;
			
			
			// RESULT_OK is set before finish so the launching screen sees the login; runOnUiThread
			// runs the success message at once when already on the main thread and queues it
			// otherwise.
			setResult(Activity.RESULT_OK) ;
			
			/* 登录成功提示 */
			runOnUiThread(new InnerLoginSuccessRunnable(this));
			
			finish();
			
			// Clears the number held in CallerInputDialog's static field once a login with it has
			// succeeded.
			CallerInputDialog.savedCaller = null ;
			
		}

		@Override
		public final void onFailed(LoginResult result) {
			dismissWaitDialog() ;
			runOnUiThread(new LoginFailureRunnable(LoginResultActivity.this, result));
		}

		@Override
		public final void onError() {
			
			// Errors only close the wait dialog; unlike onFailed, no failure runnable is posted.
			dismissWaitDialog() ;
		}
	}
	
	
	private LoginHelper loginHelper;

	
	/**
	 * Login mode from the "loginingType" extra; -1 means the extra is absent, and only 0 and 2
	 * start a code login in onClick.
	 */
	private int loginType = -1 ;
	/**
	 * @Description: (微信登陆接收器)
	 */
	private final class WxAuthReceiver extends BroadcastReceiver{

		@Override
		public final void onReceive(Context context, Intent intent) {
			if(intent != null){
				String code = intent.getStringExtra("wx_code") ;
				if(StringUtils.isNotBlank(code)){
					if(shareHelper == null){
						shareHelper = new ShareLoginHelper() ;
					}
					
					shareHelper.authorizeWxLogin(code,LoginResultActivity.this, LoginResultActivity.this);
				}
			}
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 检查主题
		ThemeChecker.checkTheme(this);
		// ThemeChecker runs ahead of this call and setContentView, so the theme is in place before
		// the layout is inflated.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.login_result_layout);
		
		//获取要登录的手机号
		Intent intent = getIntent() ;
		caller = intent.getStringExtra("loginingCaller") ;
		loginType = intent.getIntExtra("loginingType",-1);
		// Either missing extra ends the screen: a blank number is caught by StringUtils.isBlank
		// and a missing type by the -1 default.
		if(StringUtils.isBlank(caller) || loginType == -1){
			finish();
		}
		
		// 绑定第三方登录入口按钮
		bindTxButton = this.findViewById(R.id.login_bind_tx_tx);
		bindSinaButton = this.findViewById(R.id.login_bind_sina_tx);
		bindQqButton = this.findViewById(R.id.login_bind_qq_tx);
		bindWxButton = this.findViewById(R.id.login_bind_wx);
		// The WeChat entry is made visible whatever its layout default is.
		bindWxButton.setVisibility(View.VISIBLE);
		
		hintTextView = (TextView) findViewById(R.id.hint_number_textview);
		
		// This id and the back button's id come from the phoneshow R class, not this app's R.
		clearButton = findViewById(com.iflytek.phoneshow.R.id.clear_edit);
		loginButton = findViewById(R.id.login_btn);
		codeEditText = (EditText) findViewById(R.id.randomcode_editview);
		codeEditText.addTextChangedListener(textWatcher);
		codeEditText.requestFocus();
		countdownTextView = (TextView) findViewById(R.id.time_textview);
		resendButton = findViewById(R.id.get_randomcode_again_tv);
		backButton = findViewById(com.iflytek.phoneshow.R.id.mp_back);
		String content = getResources().getString(R.string.randomcode_sended_hint);
		content = String.format(content, caller);
		// Two colour spans split the formatted hint at index 7: indices 0 to 6 are grey #999999
		// and the rest, up to content.length(), is #1a1a1a.
		SpannableStringBuilder contentBuilder = new SpannableStringBuilder(content);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
		contentBuilder.setSpan(colorSpan, 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		colorSpan = new ForegroundColorSpan(Color.parseColor("#1a1a1a"));
		contentBuilder.setSpan(colorSpan, 7, content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		hintTextView.setText(contentBuilder);
		
		
		
		// One listener handles every button, and onClick tells them apart by object identity.
		clearButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		resendButton.setOnClickListener(this);
		bindTxButton.setOnClickListener(this);
		bindSinaButton.setOnClickListener(this);
		bindQqButton.setOnClickListener(this);
		bindWxButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		//取消验证码超时提示
		SmsCodeExtractor.getInstance().cancelTimeout();
		
		// Any pending code timeout is cancelled first, and then this activity becomes the listener
		// so onCodeFound can fill the field; onDestroy clears the listener again.
		SmsCodeExtractor.getInstance().setListener(this);
		
		// Opening the screen requests a code and starts the countdown at once.
		startCountdown();
		// 初始化ShareLoginHelper
		shareHelper = new ShareLoginHelper();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		
		KeyboardUtils.scheduleKeyboardToggle(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//停止解析
		SmsCodeExtractor.getInstance().setListener(null);
		// The WeChat receiver exists only after a WeChat request has been sent, so it may still be
		// null.
		if(wxAuthReceiver != null){
			unregisterReceiver(wxAuthReceiver);
		}
	}
	/**
	 * Countdown state: startCountdown and resetCountdownTextView set the counter back to 60, and
	 * the handler is built on the main thread while the activity is constructed.
	 */
	protected Timer timer ;
	int countdown  = 60 ;
	Handler handler =  new Handler();

	// 在主线程刷新倒计时显示
	static void postCountdownUpdate(LoginResultActivity activity) {
		// Timer callbacks run on the Timer's own thread, so view updates are posted through the
		// main-thread handler.
		activity.handler.post(new LoginCountdownRunnable(activity));
	}

	// 停止倒计时定时器
	static void cancelTimer(LoginResultActivity activity) {
		// Cancels only the Timer; resetCountdown also cancels the task itself.
		if (activity.timer != null) {
			activity.timer.cancel();
		}
	}
	
	/**
	 * Starts a new round. It empties the code field, sets the counter to 60 and schedules a new
	 * Timer that first fires at once and then every 1000 ms. It hides the resend button, starts
	 * SMS listening and posts a "getsm" request with use "login" for the caller. The 30-second
	 * wait dialog uses id 0.
	 */
	private void startCountdown(){
		
		codeEditText.setText("");
		
		countdown  = 60 ;
		timer = new Timer();
		countdownTask = new LoginCountdownTask(this);
		timer.schedule(countdownTask, 0, 1000);
		
		resendButton.setEnabled(false);
		countdownTextView.setVisibility(View.VISIBLE);
		resendButton.setVisibility(View.INVISIBLE);
		//监听验证码短息
		
		SmsCodeExtractor.getInstance().register(this);
		SmsCodeExtractor.getInstance().startTimeout();
		
		RandomCodeProtocol requestProtocol = new RandomCodeProtocol();
		requestProtocol.userInput = caller;
		requestProtocol.use = "login";
		requestProtocol.command = "getsm";
		
		request = ProtocolRequests.buildPostRequest(requestProtocol, this, requestProtocol.getContent());
		this.showWaitDialog(30 * 1000, true,0);
	}

	@Override
	public void onTimeout(TimeoutDialog dialog, int reqId) {
		// Runs for either wait dialog: it closes the dialog and shows the network-timeout toast.
		super.onTimeout(dialog, reqId);
		
		dismissWaitDialog();
		toast(com.iflytek.phoneshow.R.string.network_timeout);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Cancelling the wait dialog stops the last code request; a login started through
		// LoginHelper is not held in this field.
		if (request != null) 
		{
			request.stop();
		}
	}
	
	/**
	 * Ends a round: it shows and enables the resend button, hides the countdown label, and cancels
	 * both the task and its Timer so no further ticks arrive.
	 */
	protected final void resetCountdown()
	{
		resendButton.setEnabled(true);
		resendButton.setVisibility(View.VISIBLE);
		countdownTextView.setVisibility(View.GONE);
		
		if(countdownTask !=null){
			countdownTask.cancel();
		}
		if(timer!=null){
			timer.cancel();
		}
	}
	
	// 倒计时复位后，下次重新发送从60秒开始显示
	final void resetCountdownTextView() {
		// Example: countdown 60 is shown as "60s".
		countdown = 60;
		countdownTextView.setText(String.format("%ss", String.valueOf(countdown)));
	}
	
	/**
	 * Trimmed code read from the field when the login button was last pressed.
	 */
	protected String code = null ;
	
	
	private TextWatcher textWatcher = new ClearButtonTextWatcher(this);
	@Override
	public void onClick(View v) {
		if(v == clearButton){
			codeEditText.setText("");
		}else if(v == loginButton){
			
			// The checks run in order: the caller has 11 characters, the code is non-empty, no one
			// is logged in with this same number, and loginType is 0 or 2; any other type does
			// nothing.
			code = codeEditText.getText().toString().trim();
			if (caller != null && caller.length() == 11) {
				if(code != null && !"".equalsIgnoreCase(code)){
					
					final ConfigInfo cfgInfo = UserInfoManager.getInstance().getConfigInfo() ;
					
					if (cfgInfo.isLogin() && caller.equals(cfgInfo.getCaller())) {
						String toastMsg = getResources().getString(R.string.login_with_the_same_phone_no);
						String callerLast8 = UserInfoManager.getInstance().getConfigInfo().getCaller();
						// Masks the stored number by keeping indices 0-2 and index 7 onward, so an
						// 11-digit abcdefghijk is shown as abc****hijk.
						callerLast8 = callerLast8.substring(0, 3) + "****" + callerLast8.substring(7);
						
						Toast.makeText(this, String.format(toastMsg, callerLast8), Toast.LENGTH_LONG).show();
					}else{
						if (loginType == 0 || loginType == 2) {
							loginHelper = new LoginHelper();
							// A new helper is made for each attempt; "1" and the two nulls are
							// passed as they are, and LoginCallback receives start, success,
							// failure and error.
							loginHelper.login(this, "1", caller, null, null,code, new LoginCallback()) ;
						}
					}
				}else{
					String str = String.format(getString(R.string.please_input_correct_randomcode));
					Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, R.string.please_input_correct_phonenum, Toast.LENGTH_LONG).show();
			}
		}else if(v == bindTxButton){
			// The three third-party buttons hand this activity to ShareLoginHelper, and
			// onActivityResult forwards returned results to the same helper.
			shareHelper.authorizeTencentWeibo(this, this);
		}else if(v == bindSinaButton){
			shareHelper.authorizeSinaWeibo(this, this);
		}else if(v == bindQqButton){
			shareHelper.authorizeQQ(this, this);
		}else if(v == backButton){
			finish();
		}else if(v == resendButton){
			startCountdown();
		}else if(v == bindWxButton){
			
			String appId = this.getString(R.string.share_WEIXIN_APP_ID);
			IWXAPI api;
			// A WeChat API handle is created and registered with the app id from resources on
			// every tap.
			api = WXAPIFactory.createWXAPI(this, appId, true);
			api.registerApp(appId);
			// 判断微信app是否已安装
			if(!api.isWXAppInstalled()){
				// One dialog instance is created lazily and shown only when it is not already
				// showing.
				if(installDialog == null){
					installDialog = new WeixinShareDialog(LoginResultActivity.this, "", this.getString(R.string.share_weixin_uninstall),"安装", "取消");
				}
				if(!installDialog.isShowing()){
					installDialog.show();
				}
			}else{
				int wxSdkVersion = api.getWXAppSupportAPI();
				// Installs that report a supported API level below 0x22000001 get the
				// version-limit dialog instead of an auth request.
				if(wxSdkVersion < 0x22000001){
					// 微信版本过低
					if(installDialog == null){
						installDialog = new WeixinShareDialog(LoginResultActivity.this, "", this.getString(R.string.share_weixin_version_limit),"安装", "取消");
					}
					if(!installDialog.isShowing()){
						installDialog.show();
					}
				}else{
					// Asks for the snsapi_userinfo scope; the state string is sent as it is.
					final SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo";
					api.sendReq(req);
					
					// 注册微信登陆后用来接收微信回码的广播
					if(wxAuthReceiver != null){
						this.unregisterReceiver(wxAuthReceiver);
					}
					wxAuthReceiver = new WxAuthReceiver();
					IntentFilter intentFilter = new IntentFilter(LoginAndBindActivity.authorizeAction);
					// From Android 13 (TIRAMISU) on, RECEIVER_NOT_EXPORTED keeps broadcasts from
					// other apps from reaching this receiver.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
						this.registerReceiver(wxAuthReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
					}else{
						this.registerReceiver(wxAuthReceiver, intentFilter);
					}
				}
			}
		}
	}


	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestId,
			StatItem statItem) {
		// The code request in startCountdown names this activity as its listener, and both of its
		// outcomes are posted to the UI thread as runnables.
		runOnUiThread(new LoginResultRunnable(this, result));
	}

	@Override
	public void onHttpRequestError(int requestId, int error, String msg, StatItem statItem) {
		
		runOnUiThread(new NetworkErrorRunnable(this));
	}
	@Override
	public final void onCodeFound(String code) 
	{
		// Only fills the field; the user still has to press login.
		codeEditText.setText(code);
	}

/**
 * @Description: 第三方帐号登录成功
 * @param tips
 */
	@Override
	public void onWbLoginSuccess(String tips) {
		// Third-party login and bind successes both set RESULT_OK and close the screen; only the
		// toast text differs.
		setResult(Activity.RESULT_OK);
		Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
		this.finish();
	}

/**
 * @Description: 绑定第三方帐号成功
 * @param tips
 */
	@Override
	public void onWbBindSuccess(String tips) {
		setResult(Activity.RESULT_OK);
		Toast.makeText(this, R.string.bind_success, Toast.LENGTH_SHORT).show();
		this.finish();
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the ShareLoginHelper that onCreate created.
		shareHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	
}
