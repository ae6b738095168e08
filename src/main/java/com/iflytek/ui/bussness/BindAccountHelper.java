/*
 * Binds the phone number found by IMSI lookup to an account, makes sure the user's ring status is
 * loaded, then tells an AutoGetCallerListener whether the account is still temporary. bindAccount
 * picks one of three paths. A logged-in user is asked to confirm the bind through
 * BindConfirmListener. A ready account goes straight to queryRingStatus. Otherwise a login request
 * is sent. onVolleyResponse treats id 105 as the login reply and 267 as the ring-status reply,
 * bind results arrive through LoginCallback, and each success path ends in saveLoginResults. The
 * shared dialog's timeoutId (11, 105 or 267) decides what onCancel and onTimeout stop.
 */
package com.iflytek.ui.bussness;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.login.LoginRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryuserringstatus.QueryUserRingStatusProtocol;
import com.iflytek.http.protocol.queryuserringstatus.QueryUserRingStatusResult;
import com.iflytek.cache.CacheManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.utility.StringUtils;

import java.io.IOException;

public final class BindAccountHelper extends BaseDialogHelper implements ResponseHandler.ResponseListener {
    private AutoGetCallerListener callback;
	/**
	 * Caller number from the IMSI lookup, refreshed on each bindAccount call; the dialog listeners
	 * bind it and queryRingStatus queries it.
	 */
	String phoneNo;
	/**
	 * The bind in progress, set by BindConfirmListener or AccountChangeListener; kept so a cancel
	 * or timeout on id 11 can stop it.
	 */
	com.iflytek.ui.login.BindAccountHelper loginHelper;
	Context context2;
	
	public BindAccountHelper(Context context) {
		super(context);
		context2 = context;
	}
	
	public final void bindAccount(AutoGetCallerListener cb) {
        callback = cb;
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        phoneNo = MyApplication.getInstance().callerByImsiResult.phoneno;
        // A present, logged-in config means a real account exists, so the user must confirm
        // binding the number to it.
        if (configInfo != null && !configInfo.isNotLogin()) {
            String phone = phoneNo;
            String nickName = configInfo.getNickName();
            // The title format takes the phone, then the nickname. Each is colored at its first
            // occurrence in the formatted text; for example, an 11-digit phone found at index 5
            // gets a span from 5 to 16, and text not found is left plain.
            String format = String.format(context2.getString(R.string.bindaccount_title), phone, nickName);
            SpannableString spannableString = new SpannableString(format);
            int indexOf = format.indexOf(phone);
            if (indexOf >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(context2
                        .getResources().getColor(
                                com.iflytek.phoneshow.R.color.client_dull_red_color_sel)), indexOf,
                        indexOf + phone.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            // A blank nickname is left uncolored.
            if (StringUtils.isNotBlank(nickName)) {
                indexOf = format.indexOf(nickName);
                if (indexOf >= 0) {
                    spannableString.setSpan(new ForegroundColorSpan(context2
                            .getResources().getColor(
                                    com.iflytek.phoneshow.R.color.client_dull_red_color_sel)),
                            indexOf, indexOf + nickName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            // The dialog is built with the plain text, then its title is replaced with the colored
            // copy.
            AskDialog askDialog = new AskDialog(context2,
                    format, context2.getString(R.string.bindaccount_content),
                    false);
            askDialog.title.setText(spannableString);
            askDialog.setListener(new BindConfirmListener(this, configInfo, phone));
            askDialog.show();
        } else if (MyApplication.getInstance().isAccountReady()) {
            queryRingStatus();
        } else {
            // No usable account: log in with the IMSI phone as account type "1". The dialog is
            // keyed by the request's type so cancel and timeout can match it.
            LoginRequest loginRequest = new LoginRequest(true);
            loginRequest.account = phoneNo;
            loginRequest.accountType = "1";
            loginRequest.nickName = null;
            loginRequest.picUrl = null;
            loginRequest.freeTrial = context2
                    .getString(com.iflytek.phoneshow.R.string.support_free_use);
            ResponseHandler.execute(loginRequest, this).start();
            showProgressDialog(loginRequest.requestType);
        }
    }

	@Override
	public final void onVolleyResponse(BaseResult baseResult, int requestId, boolean fromCache, StatItem statItem) {
        boolean isTmpAccount = false;
        // Replies are dropped when the context is null or is an Activity that is finishing, so no
        // toast or dialog lands on a closing screen; any other non-Activity context passes.
        if (context2 != null
                && (!(context2 instanceof Activity) || !((Activity) context2)
                        .isFinishing())) {
            switch (requestId) {
                // A null or cached login reply counts as a network failure. On success the
                // LoginResult is stored on the application for saveLoginResults, and a positive
                // coin count is credited. The dialog is not closed: queryRingStatus either closes
                // it or, while it shows, keeps it with its login id.
                case 105:
                	if (baseResult == null || fromCache) {
                        dismissProgressDialog();
                        showToastResId(com.iflytek.phoneshow.R.string.network_exception_retry_later);
                    } else if (baseResult.requestSuccess()) {
                    	if (baseResult instanceof LoginResult) {
	                        MyApplication.getInstance().loginResult = (LoginResult) baseResult;
	                        if (((LoginResult) baseResult).mCoin > 0) {
	                            MyApplication.getInstance().addMoney(
	                                    ((LoginResult) baseResult).mCoin);
	                        }
                    	}
                    	queryRingStatus();
                    } else {
                    	dismissProgressDialog();
                    	showToastText(baseResult.getReturnDesc());
                    }
                    break;
                    
                // The dialog closes first in every branch. On success the account counts as
                // temporary when there is no config or the config is not logged in.
                case 267:
                    dismissProgressDialog();
                    if (baseResult == null || fromCache) {
                        showToastResId(com.iflytek.phoneshow.R.string.network_exception_retry_later);
                    } else if (baseResult.requestSuccess()) {
                        MyApplication.getInstance().userRingStatus = (QueryUserRingStatusResult) baseResult;
                        isTmpAccount = UserInfoManager.getInstance().getConfigInfo() == null ? true : UserInfoManager.getInstance().getConfigInfo().isNotLogin();
                        saveLoginResults();
                        if (callback != null) {
                        	callback.onAutoGetCallerRequestSuccess(isTmpAccount);
                        }
                    } else {
                    	showToastText(baseResult.getReturnDesc());
                    }
                    break;
            }
        }
	}
	
	/**
	 * If the application already holds a ring status, finishes at once with it; otherwise sends
	 * request 267 for phoneNo and waits for onVolleyResponse. With no config the account counts as
	 * temporary.
	 */
	private void queryRingStatus() {
        if (MyApplication.getInstance().hasUserRingStatus()) {
            dismissProgressDialog();
            boolean isTmpAccount = UserInfoManager.getInstance()
                    .getConfigInfo() != null ? UserInfoManager.getInstance()
                    .getConfigInfo().isNotLogin() : true;
            saveLoginResults();
            if (callback != null) {
            	callback.onAutoGetCallerRequestSuccess(isTmpAccount);
            }
        } else {
            QueryUserRingStatusProtocol queryProtocol = new QueryUserRingStatusProtocol(
                    phoneNo);
            // 267 is the id that onVolleyResponse, onCancel and onTimeout match on.
            queryProtocol.requestType = 267;
            ResponseHandler.execute(queryProtocol, this).start();
            showProgressDialog(queryProtocol.requestType);
        }
    }

	/**
	 * Receives the result of a bind started by either dialog listener. The bind's dialog uses id
	 * 11, which onCancel and onTimeout map to stopping the bind helper and any 267 query.
	 */
	final class LoginCallback implements com.iflytek.ui.login.BindAccountHelper.BindAccountListener {
        @Override
        public final void onStart2() {
            showProgressDialog(11);
        }

        @Override
        public final void onSuccess2(String account) {
            dismissProgressDialog();
            queryRingStatus();
        }

        @Override
        public final void onFailed2(LoginResult loginResult) {
            dismissProgressDialog();
            String returnCode = loginResult == null ? null : loginResult
                    .getReturnCode();
            // Only code 2108 gets a yes/no dialog whose OK retries through AccountChangeListener;
            // any other code shows its description as a toast.
            if (returnCode == null || !"2108".equals(returnCode)) {
                showToastText(loginResult.getReturnDesc());
                return;
            }
            AskDialog askDialog = new AskDialog(context2,
                    loginResult.getReturnDesc(), null, false);
            askDialog.setListener(new AccountChangeListener(BindAccountHelper.this));
            askDialog.show();
        }

        @Override
        public final void onError2() {
            dismissProgressDialog();
        }
		
    }
	
	@Override
	public final void onCancel(DialogInterface dialog) {
        // The timeoutId names the step. 11 stops the bind helper and a follow-up 267 query. 105 or
        // 267 cancels both tags, since a login may already have chained into the status query.
        switch (((TimeoutDialog) dialog).timeoutId) {
            case 11:
                if (loginHelper != null) {
                    loginHelper.cancel();
                    loginHelper = null;
                }
                VolleyRequests.cancelAllByTag(Integer.valueOf(267));
                break;
            case 105:
            case 267:
                VolleyRequests.cancelAllByTag(Integer.valueOf(105));
                VolleyRequests.cancelAllByTag(Integer.valueOf(267));
                break;
            default:
                break;
        }
    }

	@Override
	public final void onTimeout(TimeoutDialog dialog, int timeoutId) {
        super.onTimeout(dialog, timeoutId);
        // Cancels the same way as onCancel, then shows a timeout toast for every id, including
        // unknown ones.
        switch (timeoutId) {
            case 11:
                if (loginHelper != null) {
                    loginHelper.cancel();
                    loginHelper = null;
                }
                VolleyRequests.cancelAllByTag(Integer.valueOf(267));
                break;
            case 105:
            case 267:
                VolleyRequests.cancelAllByTag(Integer.valueOf(105));
                VolleyRequests.cancelAllByTag(Integer.valueOf(267));
                break;
            default:
                break;
        }
        showToastResId(com.iflytek.phoneshow.R.string.network_timeout);
    }

    /**
     * Only a temporary (not logged-in) config is updated. Account data from the stored LoginResult
     * is copied in, needRefresh is set and the config is saved. Then the ring and DIY statuses are
     * written to the config and cached per caller. A failed save is only logged, and the status
     * update still runs.
     */
    private void saveLoginResults() {
        ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
        if (info != null && info.isNotLogin()) {
            LoginResult loginResult = MyApplication.getInstance().loginResult;
            if (loginResult != null) {
                info.setUserBussnessInfo(loginResult.getUserBussnessInfo());
                info.setAccountInfo(loginResult.getAccountInfo());
                UserInfoManager.getInstance().needRefresh = true;
                try {
                    ConfigInfo.save(context2, info);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            QueryUserRingStatusResult userRingStatus = MyApplication
                    .getInstance().userRingStatus;
            if (userRingStatus != null) {
                info.setUserRingStatus2(userRingStatus.getRingStatus(), true);
                info.setUserDIYRingStatus2(userRingStatus.getDiyStatus(), true,
                        context2);
                CacheManager.saveDiyRingStatus(userRingStatus.getDiyStatus(),
                        info.getCaller());
                CacheManager.saveRingStatus(userRingStatus.getRingStatus(),
                        info.getCaller());
            }
        }
    }

    public interface AutoGetCallerListener {
        /**
         * isTmpAccount is true when no config exists or it is not logged in.
         */
        void onAutoGetCallerRequestSuccess(boolean isTmpAccount);
    }
}
