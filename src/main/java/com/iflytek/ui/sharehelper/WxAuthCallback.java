/*
 * Handles the reply to the WeChat access-token request sent by ShareLoginHelper.authorizeWxLogin.
 * It clears the in-flight flag, reports cancellation, a missing result or a failed request with a
 * toast, and otherwise takes the returned WeChat profile. With a usable profile it binds the
 * WeChat openid to the logged-in user or logs in with it, using cp code "5" and no access token.
 * Bind results go to BindCallbackAdapter, and login results go to ShareLoginHelper's own
 * LoginListener methods.
 */
package com.iflytek.ui.sharehelper;

import android.app.Activity;
import android.widget.Toast;

import com.iflytek.http.bean.WxUserInfoBean;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.wxauth.QueryWxAuthResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.login.BindAccountHelper;
import com.iflytek.ui.login.LoginHelper;
import com.iflytek.utility.StringUtils;

/**
 * 微信授权登录数据回调
 */
 final class WxAuthCallback implements ResponseHandler.ResponseListener {
    final ShareLoginHelper outer;

    WxAuthCallback(ShareLoginHelper outer) {
        this.outer = outer;
    }

    @Override
    public final void onVolleyResponse(BaseResult result, int callPosition, boolean cancelled, StatItem item) {
        // The flag is cleared before any branch, so every reply, including a cancelled one, allows
        // a new WeChat attempt.
        outer.requestPending = false;
        if(cancelled || result == null)
        {
            //请求被取消或没有结果
            outer.dismissLoadingDialog();
            Toast.makeText(outer.context, outer.context.getString(com.iflytek.phoneshow.R.string.network_exception_retry_later), Toast.LENGTH_LONG).show();
        } else
        {
            // The loading dialog is closed on each failure path here, but left open when a bind or
            // login is started.
            if (result.requestFailed())
            {
                //请求失败
                outer.dismissLoadingDialog();
                Toast.makeText(outer.context, outer.context.getString(R.string.authorize_failed), Toast.LENGTH_LONG).show();
            } else
            {
                //请求成功
                WxUserInfoBean wxUserInfoBean = ((QueryWxAuthResult)result).mUserInfo;
                // Both the nickname and the openid must be non-blank; the openid serves as the
                // account uid.
                if (StringUtils.isNotBlank(wxUserInfoBean.nickname) && StringUtils.isNotBlank(wxUserInfoBean.openid))
                {
                    ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
                    if (config != null && !config.isNotLogin())
                    {
                        //如果是已登录用户,需要绑定微信号
                        outer.bindTask = new BindAccountHelper();
                        outer.bindTask.bindAccount(outer.context,config.getUserId(), null, "5", wxUserInfoBean.openid, wxUserInfoBean.nickname, wxUserInfoBean.headimgurl, "1", false, outer.bindListener);
                    }
                    else
                    {
                        //用户未登录,需要执行登录操作
                        outer.loginTask = new LoginHelper();
                        // ShareLoginHelper itself is the listener here, so success comes back as
                        // onWbBindSuccess("5") through WbBindSuccessRunnable.
                        outer.loginTask.login(outer.context, "5", wxUserInfoBean.openid, wxUserInfoBean.nickname, wxUserInfoBean.headimgurl, null, outer);
                    }
                }else
                {
                    ((Activity)outer.context).runOnUiThread(new WxAuthFailedRunnable(this));
                }
                // This runs for every successful reply, whether or not the profile was usable.
                System.out.println("请求结果:" + result);
            }
        }
    }
}
