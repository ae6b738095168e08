/*
 * Exposes two actions to the page: the login state and the user token. isLogin sends "1" or "0"
 * from the current config. getToken returns the cached token from UserInfoHelper when one is
 * present. Otherwise it keeps the callback in mCallbackContext and runs a login through
 * LoginHelper, and OnLoginListener later answers that saved callback. While the login runs, a
 * delayed handler message is pending; every listener outcome and onCancel remove it. Cancel and
 * timeout both stop the login and send an error.
 */
package com.iflytek.ringdiyclient.cordova.plugin;

import android.content.DialogInterface;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.login.LoginHelper;
import com.iflytek.utility.StringUtils;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class UserInfoPlugin extends BasePlugin {

    private static final String ACTION_GETTOKEN = "cdv_getToken";
    private static final String ACTION_ISLOGIN="cdv_isLogin";
    /**
     * Kept so that cancel, timeout and onDestroy can stop a login that is still running.
     */
    private LoginHelper mLoginManager;
    /**
     * The callback waiting for a token, answered by the listener, onCancel or onTimeOut.
     */
    private CallbackContext mCallbackContext;
    private PluginHandler mHandler;

    /**
     * Tags the token request in the delayed message's arg1 and in TimeoutDialog.timeoutId.
     */
    private static final int  GETTOKEN_DIALOG_ID = 1;

    @Override
    public String getFunctions() {
        return ACTION_GETTOKEN+","+ ACTION_ISLOGIN;
    }

    @Override
    public String getVersion() {
        return "1.0.1";
    }


    public String isLogin() {

        if (UserInfoManager.getInstance().getConfigInfo() != null &&
                UserInfoManager.getInstance().getConfigInfo().isLogin()) {
            // 已经登陆
            return "1";
        } else {
            return "0";
        }

    }

    private boolean getToken(final CallbackContext callbackContext) throws JSONException {

       // Stays true while a token request is pending, because the answer arrives later through the
       // saved callback.
       boolean result = true;

        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        if (configInfo != null && configInfo.isLogin()) {
            String token = UserInfoHelper.getToken(cordova.getActivity());
            if (StringUtils.isNotBlank(token)) {
                callbackContext.success(token);
            } else {// 获取token
                // The callback is saved before requestToken so that every later path can reply to
                // it.
                mCallbackContext = callbackContext;
                requestToken();
            }
        } else {
            callbackContext.error("not login");
            result = false;
        }
        return result;
    }


    private void requestToken() {

        // The stored account type, name, nickname and avatar URL are reused to log in again, with
        // uncheck set.
        AccountInfo accountInfo = UserInfoManager.getInstance().getConfigInfo().getAccountInfo();
        if (accountInfo != null) {
            mLoginManager = new LoginHelper();
            mLoginManager.uncheck = true;
            mLoginManager.login(cordova.getActivity(), accountInfo.mAccType, accountInfo.mAccount, accountInfo.mNickName, accountInfo.mHeadPicUrl, null, new OnLoginListener());
        } else if (mCallbackContext != null) {
            // With no account info, the saved callback receives an empty error at once.
            mCallbackContext.error("");
        }
    }

    private class OnLoginListener implements LoginHelper.LoginListener {


        @Override
        public void onStart() {

            // The handler is created on the first onStart and reused for later requests.
            if (mHandler == null) {
                mHandler = new PluginHandler();
            }
            // 开启超时
            mHandler.sendMessageDelayed(mHandler.obtainMessage(10, GETTOKEN_DIALOG_ID, 0), 15000L);
        }

        @Override
        public void onSuccess(LoginResult data, String fromDetail) {
            if (mHandler != null) {
                // Removing the pending message first stops the delayed message from being handled
                // after a result has arrived.
                mHandler.removeCallbacksAndMessages(null);
            }
            // Replies only while the host activity is alive. The token is read again through
            // UserInfoHelper, so it also needs an unexpired expiry time.
            if (cordova != null && cordova.getActivity() != null && !cordova.getActivity().isFinishing()) {


                String token = UserInfoHelper.getToken(cordova.getActivity());
                if (StringUtils.isNotBlank(token) && mCallbackContext != null) {
                    mCallbackContext.success(token);
                } else {
                    mCallbackContext.error("");
                }

            }
        }

        @Override
        public void onFailed(LoginResult data) {

            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            if (mCallbackContext != null) {
                mCallbackContext.error("");
            }
        }

        @Override
        public void onError() {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            if (mCallbackContext != null) {
                mCallbackContext.error("");
            }
        }

    }

    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        boolean result;

       if(ACTION_GETTOKEN.equals(action)){
           result = getToken(callbackContext);
       }else if(ACTION_ISLOGIN.equals(action)){
           callbackContext.success(isLogin());
           result =true;
       } else {
           result = false;
           callBackError(callbackContext, action);
       }

        return result;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // The cast assumes a TimeoutDialog. Only GETTOKEN_DIALOG_ID triggers the login cancel and
        // the error reply.
        TimeoutDialog timeoutDialog = (TimeoutDialog) dialog;
        switch (timeoutDialog.timeoutId) {
            case GETTOKEN_DIALOG_ID:
                if (mLoginManager != null) {
                    mLoginManager.cancel();
                }
                if (mCallbackContext != null) {
                    mCallbackContext.error("");
                }
            break;

        }

    }

    @Override
    protected void onTimeOut(int timeoutId) {
        switch (timeoutId) {

            case GETTOKEN_DIALOG_ID:
                if (mLoginManager != null) {
                    mLoginManager.cancel();
                }
                if (mCallbackContext != null) {
                    mCallbackContext.error("");
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running login. A callback that is still waiting gets no reply here.
        if (mLoginManager != null) {
            mLoginManager.cancel();
            mLoginManager = null;
        }
    }
}
