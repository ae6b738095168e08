/*
 * Shows a login or authorization screen offering phone login by verification code, login by an
 * uplink SMS when the config supports it for the current SIM, and third-party authorization
 * through Tencent Weibo, Sina Weibo, QQ and WeChat. onCreate derives loginType and builds one or
 * two ViewPager pages from it. After that, tab taps, page swipes and selectDefaultPage keep
 * loginType, the visible page and the login broadcast receiver in step. Numbers entered for code
 * login are kept in shared preferences as SIZE plus CALLER0..CALLERn-1 and offered back as
 * autocomplete suggestions. Each successful path sets RESULT_OK and finishes, whether it comes
 * from LoginResultActivity's result, a login broadcast or a ShareLoginHelper callback.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.clientinfo.ByteEncoder;
import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.control.dialog.CallerInputDialog;
import com.iflytek.control.dialog.WeixinShareDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.phoneshow.R;
import com.iflytek.ui.sharehelper.ShareLoginHelper;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.DesCipher;
import com.iflytek.utility.MiscUtils;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.SmsSender;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.TextLengthUtils;
import com.iflytek.utility.ThemeChecker;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录绑定页面
 */
@SuppressLint("InflateParams")
public class LoginAndBindActivity extends AnimationActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ShareLoginHelper.WbResultListener {
	private TextView titleText;
	private ImageView backButton;
	private RelativeLayout rootLayout;
	/**
	 * Request code for LoginResultActivity; onActivityResult finishes this screen only when this
	 * code comes back with RESULT_OK.
	 */
	private final int requestCode = 1001;
	private MyPagerAdapter pagerAdapter;	
	private List<View> pages;
	/**
	 * Starts at -1 and is set to 2 or 5 in onCreate. 0, 1 and 2 mean the code page is chosen, and
	 * 3, 4 and 5 are their SMS counterparts (0↔3, 1↔4, 2↔5), which the tab taps in onClick swap
	 * between.
	 */
	private int loginType = -1;
	
	/**
	 * Read from TelephonyManager on the first SMS login tap only; the IMSI becomes the encrypted
	 * SMS payload.
	 */
	private String imei;
	private String imsi;
	
	private View smsBtn;
	private View normalBtn;
	private TextView smsTabText;
	private View smsTabLine;
	private TextView normalTabText;
	private View normalTabLine;
	private View changeTypeLayout;
	private TextView clauseText;
	
	private View smsLoginView;
	private View smsLoginBtn;
	private View smsTxButton;
	private View smsSinaButton;
	private View smsQqButton;
	private View smsWxButton;
	
	private View randomCodeView;
	private View getCodeBtn;
	private AutoCompleteTextView phoneInput;
	private View clearButton;
	private View codeTxButton;
	private View codeSinaButton;
	private View codeQqButton;
	private View codeWxButton;
	
	/**
	 * Non-null only while SMS login is selectable; created by registerLoginReceiver and released
	 * when the code tab is chosen or in onDestroy.
	 */
	private LoginResultReceiver loginReceiver;
	private ViewPager loginPager;
	
	private ShareLoginHelper shareHelper;
	
	private WeixinShareDialog wxDialog;
	/**
	 * Broadcast action, suffixed with the client's app code, that WxAuthReceiver listens for to
	 * receive the WeChat authorization code.
	 */
	public static final String authorizeAction = "wx_authorize_" + ClientInfo.getInstance().appCode;
	private WxAuthReceiver wxReceiver;
	
	/**
	 * Previously entered 11-character numbers, loaded from preferences in onCreate and appended by
	 * saveCaller; backs the autocomplete adapter.
	 */
	protected List<String> callers = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeChecker.checkTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_layout);
		
		backButton = (ImageView) findViewById(R.id.mp_back);
		titleText = (TextView) findViewById(R.id.mp_title);
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		int type = -1;
		Intent intent = getIntent();
		if(intent != null) {
			type = intent.getIntExtra("login_bind_type", -1);
		}
		// Without a login_bind_type extra the activity closes at once, before any view listener,
		// receiver or helper is set up. Later, a type of 0 titles the screen 登录 and any other
		// value 授权.
		if(type == -1) {
			finish();
			return;
		}
		SharedPreferences sp = this.getSharedPreferences("com.iflytek.ui.oldcallers", Context.MODE_PRIVATE);
		final int size = sp.getInt("SIZE", 0);
		int i = 0;
		// Restores saved numbers by index and skips any entry that is missing or not 11 characters
		// after trimming, so a SIZE of 3 with one bad entry yields two suggestions.
		while(i < size) {
			String caller = sp.getString("CALLER" + i, "");
			if(caller != null && caller.trim().length() == 11) {
				callers.add(caller);
			}
			i++;
		}
		
		pages = new ArrayList<View>();
		View contentLayout = LayoutInflater.from(this).inflate(com.iflytek.ringdiyclient.R.layout.login_bind_layout, null);
		loginPager = (ViewPager) contentLayout.findViewById(com.iflytek.ringdiyclient.R.id.login_pager);
		loginPager.setOnPageChangeListener(this);
		
		changeTypeLayout = contentLayout.findViewById(com.iflytek.ringdiyclient.R.id.phone_login_change_type_layout);
		smsBtn = contentLayout.findViewById(com.iflytek.ringdiyclient.R.id.sms_btn);
		normalBtn = contentLayout.findViewById(com.iflytek.ringdiyclient.R.id.normal_btn);
		smsBtn.setOnClickListener(this);
		normalBtn.setOnClickListener(this);
		
		smsTabText = (TextView) contentLayout.findViewById(com.iflytek.ringdiyclient.R.id.sms_btn_tv);
		smsTabLine = contentLayout.findViewById(com.iflytek.ringdiyclient.R.id.sms_btn_line);
		normalTabText = (TextView) contentLayout.findViewById(com.iflytek.ringdiyclient.R.id.normal_btn_tv);
		normalTabLine = contentLayout.findViewById(com.iflytek.ringdiyclient.R.id.normal_btn_line);
		
		clauseText = (TextView) contentLayout.findViewById(com.iflytek.ringdiyclient.R.id.clause);
		clauseText.setOnClickListener(this);
		String str = "登录酷音铃声表示你同意" + "《酷音铃声软件许可及服务协议》";
		SpannableString sStr = new SpannableString(str);
		// Colours only the agreement title blue: the span starts at the prefix length, 11
		// characters, and runs to the full length, 26.
		sStr.setSpan(new ForegroundColorSpan(Color.parseColor("#0000ff")), 
				"登录酷音铃声表示你同意".length(), str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		clauseText.setText(sStr);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		smsLoginView = inflater.inflate(com.iflytek.ringdiyclient.R.layout.sms_login_layout, null, false);
		pages.add(smsLoginView);
		smsLoginBtn = smsLoginView.findViewById(com.iflytek.ringdiyclient.R.id.phone_login_sms_login_btn);
		smsTxButton = smsLoginView.findViewById(com.iflytek.ringdiyclient.R.id.login_bind_tx_tx);
		smsSinaButton = smsLoginView.findViewById(com.iflytek.ringdiyclient.R.id.login_bind_sina_tx);
		smsQqButton = smsLoginView.findViewById(com.iflytek.ringdiyclient.R.id.login_bind_qq_tx);
		smsWxButton = smsLoginView.findViewById(com.iflytek.ringdiyclient.R.id.login_bind_wx);
		smsWxButton.setVisibility(View.VISIBLE);
		smsTxButton.setOnClickListener(this);
		smsSinaButton.setOnClickListener(this);
		smsQqButton.setOnClickListener(this);
		smsLoginBtn.setOnClickListener(this);
		smsWxButton.setOnClickListener(this);
		
		randomCodeView = inflater.inflate(com.iflytek.ringdiyclient.R.layout.randomcode_login_layout, null, false);
		pages.add(randomCodeView);
		getCodeBtn = randomCodeView.findViewById(com.iflytek.ringdiyclient.R.id.get_code_btn);
		phoneInput = (AutoCompleteTextView) randomCodeView.findViewById(com.iflytek.ringdiyclient.R.id.phone_login_numedit);
		clearButton = randomCodeView.findViewById(R.id.clear_edit);
		codeTxButton = randomCodeView.findViewById(com.iflytek.ringdiyclient.R.id.login_bind_tx_tx);
		codeSinaButton = randomCodeView.findViewById(com.iflytek.ringdiyclient.R.id.login_bind_sina_tx);
		codeQqButton = randomCodeView.findViewById(com.iflytek.ringdiyclient.R.id.login_bind_qq_tx);
		codeWxButton = randomCodeView.findViewById(com.iflytek.ringdiyclient.R.id.login_bind_wx);
		codeWxButton.setVisibility(View.VISIBLE);
		codeWxButton.setOnClickListener(this);
		codeTxButton.setOnClickListener(this);
		codeSinaButton.setOnClickListener(this);
		codeQqButton.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		// Both pages are inflated and wired first; the adapter is rebuilt below once loginType
		// decides which pages stay.
		pagerAdapter = new MyPagerAdapter(pages);
		loginPager.setAdapter(pagerAdapter);
		
		// A threshold of 1 makes suggestions appear after the first typed character.
		phoneInput.setThreshold(1);
		phoneInput.addTextChangedListener(new CallerTextWatcher(this));
		// Prefills a non-blank number held in CallerInputDialog.savedCaller and puts the cursor at
		// its end.
		if(CallerInputDialog.savedCaller != null && !"".equals(CallerInputDialog.savedCaller.trim())) {
			phoneInput.setText(CallerInputDialog.savedCaller);
			phoneInput.setSelection(CallerInputDialog.savedCaller.length());
		}
		refreshCallerAdapter();
		
		// Defaults to code login (2) and switches to 5 when the config reports SMS uplink support
		// for the current SIM info.
		loginType = 2;
		String simInfo = PhoneInfoMgr.getInstance().getSimInfo();
		if(UserInfoManager.getInstance().getConfigInfo().isSupportSMSUpLink(simInfo)) {
			loginType = 5;
		}		
		
		// 0、1、2 只显示验证码登录页；3、4、5 同时显示短信登录页和验证码登录页
		if(loginType == 0 || loginType == 2 || loginType == 1) {
			// Single-page mode keeps only the code page and hides the tab bar. The get-code button
			// gets a 120dp bottom margin here, against 76dp in two-page mode.
			pages.clear();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getCodeBtn.getLayoutParams();
			int sideMargin = DensityUtils.dipToPx(8.0F, this);
			layoutParams.setMargins(sideMargin, DensityUtils.dipToPx(20.0F, this), sideMargin, DensityUtils.dipToPx(120.0F, this));
			getCodeBtn.setLayoutParams(layoutParams);
			pages.add(randomCodeView);
			pagerAdapter = null;
			pagerAdapter = new MyPagerAdapter(pages);
			loginPager.setAdapter(pagerAdapter);
			changeTypeLayout.setVisibility(View.GONE);
		} else if(loginType == 3 || loginType == 5 || loginType == 4) {
			// Two-page mode puts the SMS page at index 0 and the code page at index 1, highlights
			// the SMS tab, and registers the login receiver so an SMS login broadcast can close
			// the screen.
			pages.clear();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getCodeBtn.getLayoutParams();
			int sideMargin = DensityUtils.dipToPx(8.0F, this);
			layoutParams.setMargins(sideMargin, DensityUtils.dipToPx(20.0F, this), sideMargin, DensityUtils.dipToPx(76.0F, this));
			getCodeBtn.setLayoutParams(layoutParams);			
			pages.add(smsLoginView);
			pages.add(randomCodeView);
			pagerAdapter = null;
			pagerAdapter = new MyPagerAdapter(pages);
			loginPager.setAdapter(pagerAdapter);
			changeTypeLayout.setVisibility(View.VISIBLE);
			updateTabStyle(0);
			registerLoginReceiver();
		}
		
		// The content goes below the title bar, and the shadow view added after it is drawn on top
		// of it.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.BELOW, R.id.mp_title_layout);
		rootLayout.addView(contentLayout, layoutParams);
		
		if(type == 0) {
			titleText.setText("登录");
		} else {
			titleText.setText("授权");
		}
		
		View tShadow = LayoutInflater.from(this).inflate(R.layout.toptitle_shadowline_layout, null);
		RelativeLayout.LayoutParams shadowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		shadowLayoutParams.addRule(RelativeLayout.BELOW, R.id.mp_title_layout);
		rootLayout.addView(tShadow, shadowLayoutParams);
		
		backButton.setOnClickListener(this);
		shareHelper = new ShareLoginHelper();
	}
	
	/**
	 * Shows the clear button only while the input is non-blank, and moves focus to the get-code
	 * button once the counted length reaches maxLength. With limitType 3 the count is the plain
	 * character count; types 1 and 2 would use a weighted count instead.
	 */
	public final class CallerTextWatcher implements TextWatcher {
		protected Context context;
		private int maxLength;
		private int limitType;
		public CallerTextWatcher(Context context) {
			this.context = context;
			maxLength = 11;
			limitType = 3;
		}

		@Override
		public final void afterTextChanged(Editable s) {
			if (StringUtils.isBlank(s)) {
				clearButton.setVisibility(View.GONE);
			} else {
				clearButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public final void onTextChanged(CharSequence s, int start, int before, int count) {
			String mStr = s.toString();
			final int curLength;
			if(limitType == 1) {
				curLength = TextLengthUtils.countWeightedLength(mStr, "[\\u4e00-\\u9fa5]");
			} else if(limitType == 2) {
				curLength = TextLengthUtils.countWeightedLength(mStr, "[^\\x00-\\xff]");
			} else {
				curLength = mStr.length();
			}
			// Typing the 11th digit gives left = 11 - 11 = 0 and focus jumps. Pasting 12 digits
			// gives -1, so focus stays in the input.
			final int left = maxLength - curLength;
			if(left == 0) {
				getCodeBtn.requestFocus();
			}
		}
	}
	
	/**
	 * A new adapter is built over the callers list each time so that newly saved numbers appear as
	 * suggestions.
	 */
	private void refreshCallerAdapter() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.textsearchitem, callers);
		phoneInput.setAdapter(adapter);
	}
	
	/**
	 * Returns true only when an 11-character number not already in callers is added; it then
	 * rewrites SIZE and every CALLERi key from the list. A duplicate or wrong-length number
	 * returns false without touching preferences, which lets onClick skip rebuilding the adapter.
	 */
	private boolean saveCaller(String caller) {
		if(caller != null && caller.trim().length() == 11) {
			final int size = callers.size();
			for(int i = 0; i < size; i++) {
				if(callers.get(i).equals(caller)) {
					return false;
				}
			}
			callers.add(caller);
			SharedPreferences.Editor editor = this.getSharedPreferences("com.iflytek.ui.oldcallers", Context.MODE_PRIVATE).edit();
			final int tsize = callers.size();
			editor.putInt("SIZE", tsize);
			for(int i = 0; i < tsize; i++) {
				caller = callers.get(i);
				if(caller != null && caller.trim().length() == 11) {
					editor.putString(("CALLER" + i), caller);
				}
			}
			// commit writes synchronously, so the saved list is stored before LoginResultActivity
			// is started.
			editor.commit();
			return true;
		}
		return false;
	}
	
	/**
	 * Moves the pager to match loginType. SMS types 3 to 5 show page 0 and make sure the login
	 * receiver exists; code types 0 to 2 show page 1.
	 */
	private void selectDefaultPage() {
		if(loginType == 3 || loginType == 5 || loginType == 4) {
			loginPager.setCurrentItem(0);
			registerLoginReceiver();
		} else if(loginType == 0 || loginType == 2 || loginType == 1) {
			loginPager.setCurrentItem(1);
		}
	}
	
	/**
	 * Gives the tab at pager position 0 (SMS) or 1 (code) the select colour on both its line and
	 * text, and dims the other tab; any other position changes nothing.
	 */
	private void updateTabStyle(final int position) {
		switch(position) {
		case 0:
			smsTabLine.setBackgroundColor(getResources().getColor(com.iflytek.ringdiyclient.R.color.friends_dynamic_tab_line_select));
			smsTabText.setTextColor(getResources().getColor(com.iflytek.ringdiyclient.R.color.friends_dynamic_tab_line_select));
			normalTabLine.setBackgroundColor(getResources().getColor(com.iflytek.ringdiyclient.R.color.friends_dynamic_tab_line_normal));
			normalTabText.setTextColor(getResources().getColor(com.iflytek.ringdiyclient.R.color.friends_dynamic_tab_text_normal));
			break;
		case 1:
			smsTabLine.setBackgroundColor(getResources().getColor(com.iflytek.ringdiyclient.R.color.friends_dynamic_tab_line_normal));
			smsTabText.setTextColor(getResources().getColor(com.iflytek.ringdiyclient.R.color.friends_dynamic_tab_text_normal));
			normalTabLine.setBackgroundColor(getResources().getColor(com.iflytek.ringdiyclient.R.color.friends_dynamic_tab_line_select));
			normalTabText.setTextColor(getResources().getColor(com.iflytek.ringdiyclient.R.color.friends_dynamic_tab_line_select));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Either receiver may be null here, for example after an early finish in onCreate or when
		// WeChat login was never started.
		if(wxReceiver != null) {
			unregisterReceiver(wxReceiver);
		}
		if(loginReceiver != null) {
			unregisterReceiver(loginReceiver);
			loginReceiver = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with flowerCollectorPageStart in onResume, so each visible period opens and
		// closes once.
		flowerCollectorPageEnd();
	}


	@Override
	protected void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}

	/**
	 * Dispatches by view identity over the back button, both tabs, the clause text and the buttons
	 * on both pages. Each third-party button on the SMS page shares a handler with its twin on the
	 * code page.
	 */
	@Override
	public void onClick(View view) {
		if(view == backButton) {
			finish();
		} else if(view == smsTxButton || view == codeTxButton) {
			shareHelper.authorizeTencentWeibo(this, this);
		} else if(view == smsSinaButton || view == codeSinaButton) {
			shareHelper.authorizeSinaWeibo(this, this);
		} else if(view == smsQqButton || view == codeQqButton) {
			shareHelper.authorizeQQ(this, this);
		} else if(view == smsWxButton || view == codeWxButton) {
			// 通过WXAPIFactory工厂，获取IWXAPI的实例
			final String wxAppId = getString(com.iflytek.ringdiyclient.R.string.share_WEIXIN_APP_ID);
			// The API is created and registered on every tap. If WeChat is not installed, or its
			// supported API level is below 0x22000001, the install dialog is shown; otherwise an
			// authorization request is sent.
			IWXAPI api = WXAPIFactory.createWXAPI(this, wxAppId, true);
			// 将应用的appId注册到微信
			api.registerApp(wxAppId);
			if(!api.isWXAppInstalled()) {
				if(wxDialog == null) {
					wxDialog = new WeixinShareDialog(this, "", getString(com.iflytek.ringdiyclient.R.string.share_weixin_uninstall), "安装", "取消");
				}
				if(!wxDialog.isShowing()) {
					wxDialog.show();
				}
			} else if(api.getWXAppSupportAPI() < 0x22000001) {
				if(wxDialog == null) {
					wxDialog = new WeixinShareDialog(this, "", getString(com.iflytek.ringdiyclient.R.string.share_weixin_version_limit), "安装", "取消");
				}
				if(!wxDialog.isShowing()) {
					wxDialog.show();
				}
			} else {
				SendAuth.Req req = new SendAuth.Req();
		        req.scope = "snsapi_userinfo";
		        req.state = "wechat_sdk_demo";
				api.sendReq(req);
							
				// The receiver is registered once per activity, after the request, and waits for
				// the authorizeAction broadcast carrying wx_code. On Android 13 and later it is
				// registered as not exported, so broadcasts from other apps do not reach it.
				if(wxReceiver == null) {
					wxReceiver = new WxAuthReceiver();
					IntentFilter intentFilter = new IntentFilter(authorizeAction);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						registerReceiver(wxReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
					} else {
						registerReceiver(wxReceiver, intentFilter);
					}
				}
			}
		} else if(view == clearButton) {
			phoneInput.setText("");
		} else if(view == smsBtn) {
			// Tab taps map between paired types, e.g. 2 becomes 5 on the SMS tab and 5 becomes 2
			// on the code tab. A type already on the requested side is left as it is.
			if(loginType == 0) {
				loginType = 3;
			} else if(loginType == 2) {
				loginType = 5;
			} else if(loginType == 1) {
				loginType = 4;
			}
			selectDefaultPage();
		} else if(view == normalBtn) {
			if(loginType == 3) {
				loginType = 0;
			} else if(loginType == 5) {
				loginType = 2;
			} else if(loginType == 4) {
				loginType = 1;
			}
			selectDefaultPage();
			// Leaving SMS login drops the login receiver; selectDefaultPage registers it again
			// when the SMS tab is chosen.
			if(loginReceiver != null) {
				unregisterReceiver(loginReceiver);
				loginReceiver = null;
			}
		} else if(view == smsLoginBtn) {
			final ConfigInfo cinfo = UserInfoManager.getInstance().getConfigInfo();
			// IMSI and IMEI are read once per activity. getSubscriberId can return null, and then
			// an empty string is encrypted.
			if(imsi == null) {
				TelephonyManager telephonyManager= (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
				imsi = telephonyManager.getSubscriberId();
                imei = telephonyManager.getDeviceId();
			}
			final String userid = imsi;
            StringBuilder lSb = new StringBuilder();
            if(userid != null){
                lSb.append(userid);
            }
            // 取时间戳及对应的密钥
            final String timeStamp = MiscUtils.timeStamp();
            // The key is derived from this timestamp, which also goes out in the message as t=.
            final byte[] key = MiscUtils.getClientKeyBytes(this, timeStamp);
            // 将请求参数转成字符串
            String params = lSb.toString();
            // 对请求参数用操作密钥加密
            byte[] pbicon = params.getBytes();
            byte[] peicon = DesCipher.encrypt(pbicon, key);
            
            String liteicon = ByteEncoder.encode(peicon);
            StringBuilder lsb = new StringBuilder();
            // The message body is p=<encoded ciphertext>|t=<timestamp>|s=1. It is placed into the
            // uplink format string and sent to the uplink number from the config.
            lsb.append("p=").append(liteicon).append("|t=").append(timeStamp).append("|s=1");
			
			SmsSender.sendSms(LoginAndBindActivity.this, String.format(getResources().getString(com.iflytek.ringdiyclient.R.string.mo_login_sms_uplink_format), lsb.toString()), cinfo.getSMSUpLinkNo());
			final String logTongji;
			// Types 3 and 5 are logged as login; any other type is logged as bind_force.
			if(loginType == 3 || loginType == 5) {
				logTongji = "login";
			} else {
				logTongji = "bind_force";
			}
			KuRingManagerService.start(LoginAndBindActivity.this, logTongji);
			// Shows a 30-second wait dialog, which LoginResultReceiver dismisses on a success or
			// failure broadcast.
			showWaitDialog(30 * 1000, true, 1000);
		} else if(view == getCodeBtn) {
			String caller = phoneInput.getText().toString().trim();	// 如果有空格，去掉空格
			// Length is checked after trimming outer whitespace only. A 10-digit or 12-digit entry
			// shows the toast and stops before anything is saved.
			if(caller == null || caller.length() != 11) {
				Toast.makeText(LoginAndBindActivity.this, com.iflytek.ringdiyclient.R.string.please_input_correct_phonenum, Toast.LENGTH_LONG).show();
				return;
			}
			if(saveCaller(caller)) {	// 保存没有重复的号码
				refreshCallerAdapter();
			}
			// LoginResultActivity receives the number and the current loginType; an OK result
			// under requestCode ends this activity in onActivityResult.
			Intent intent = new Intent(LoginAndBindActivity.this, LoginResultActivity.class);
			intent.putExtra("loginingCaller", caller);
			intent.putExtra("loginingType", loginType);
			LoginAndBindActivity.this.startActivityForResult(intent, requestCode, com.iflytek.ringdiyclient.R.anim.push_left_in, com.iflytek.ringdiyclient.R.anim.push_right_out);
		} else if(view == clauseText) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("key_title", "酷音铃声服务协议");
			intent.putExtra("url", getString(com.iflytek.ringdiyclient.R.string.clause));
			startActivity(intent, com.iflytek.ringdiyclient.R.anim.push_left_in, com.iflytek.ringdiyclient.R.anim.push_right_out);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from LoginResultActivity finishes here. Every result, that one
		// included, is still passed on to shareHelper.
		if(requestCode == this.requestCode && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		shareHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	private void registerLoginReceiver() {
		// The null guard means calls from both onCreate and selectDefaultPage never register the
		// receiver twice.
		if(loginReceiver == null) {
			loginReceiver = new LoginResultReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(BusinessStatusManager.loginSuccessAction);
			intentFilter.addAction(BusinessStatusManager.loginFailedAction);
			registerReceiver(loginReceiver,  intentFilter);
		}
	}
	
	/**
	 * Handles the business login broadcasts during SMS login. Success closes the wait dialog, sets
	 * RESULT_OK, posts the success toast and finishes; failure only closes the dialog.
	 */
	private final class LoginResultReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if(intent != null) {
				final String action = intent.getAction();
				if(BusinessStatusManager.loginSuccessAction.equals(action)) {
					dismissWaitDialog();
					LoginAndBindActivity.this.setResult(RESULT_OK);
					LoginAndBindActivity.this.runOnUiThread(new LoginSuccessToastRunnable(LoginAndBindActivity.this));
					finish();
				} else if(BusinessStatusManager.loginFailedAction.equals(action)) {
					dismissWaitDialog();
				}
			}
		}
	}
	
	/**
	 * Takes the WeChat authorization code from the wx_code extra and hands it to ShareLoginHelper,
	 * passing this activity both as context and as result listener; a blank or missing code is
	 * ignored.
	 */
	private final class WxAuthReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if(intent == null) {
				return;
			}
			String code = intent.getStringExtra("wx_code");
			if(StringUtils.isNotBlank(code)) {
				// shareHelper is set at the end of onCreate; it is recreated here if it is missing
				// so the WeChat code is still handled.
				if(shareHelper == null) {
					shareHelper = new ShareLoginHelper();
				}
				shareHelper.authorizeWxLogin(code, LoginAndBindActivity.this, LoginAndBindActivity.this);
			}
		}
	}

	/**
	 * Login and bind success end the same way: RESULT_OK, a success toast, then finish.
	 */
	@Override
	public void onWbLoginSuccess(String pid) {
		setResult(RESULT_OK);
		Toast.makeText(this, com.iflytek.ringdiyclient.R.string.login_success, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onWbBindSuccess(String pid) {
		setResult(RESULT_OK);
		Toast.makeText(this, com.iflytek.ringdiyclient.R.string.login_success, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	/**
	 * Keeps the tab highlight in line with the page shown, whether the page was swiped to or
	 * selected through a tab.
	 */
	@Override
	public void onPageSelected(int position) {
		updateTabStyle(position);
		// A swipe switches the login type and the login receiver as a tap on that page's tab does.
		if(pages.size() == 2) {
			onClick(position == 0 ? smsBtn : normalBtn);
		}
	}
}
