/*
 * Applies a completed login response on the UI thread. On success it copies the returned business
 * and account info into UserInfoManager's ConfigInfo, stores the H5 token and expiry through
 * UserInfoHelper, flags a refresh and persists the config. It then calls onSuccess with the
 * helper's login type, broadcasts the login with the helper's uncheck flag and calls
 * KuRingManagerService.onUserLogin. After that it records a statistics event for account type "5"
 * and credits any positive coin amount. A result that is not successful goes to onFailed, and a
 * null result goes to onError plus a retry-later toast.
 */
package com.iflytek.ui.login;

import android.content.Intent;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.phoneshow.R;
import com.iflytek.ringdiyclient.cordova.plugin.UserInfoHelper;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.viewentity.SettingsViewEntity;

import java.io.IOException;

final class LoginSuccessTask implements Runnable
{

    final BaseResult result;

    final LoginCallback owner;

    LoginSuccessTask (LoginCallback owner, BaseResult result)
    {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run()
    {
        if (this.result != null)
        {
            if (this.result.requestSuccess())
            {
                LoginResult loginResult = (LoginResult)this.result;

                
                ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
                configInfo.setUserBussnessInfo(loginResult.getUserBussnessInfo());
                configInfo.setAccountInfo(loginResult.getAccountInfo());
                UserInfoHelper.saveToken(owner.owner.context, configInfo.getAccountInfo().mH5Token);
                UserInfoHelper.saveExpireTime(owner.owner.context, configInfo.getAccountInfo().mExpireTime);
                UserInfoManager.getInstance().needRefresh = true;
                // A failed save is only printed; the success path still runs the callback,
                // broadcast, statistics and coin credit.
                try
                {
                    ConfigInfo.save(this.owner.owner.context, configInfo);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                if (null != this.owner.owner.listener)
                {
                    this.owner.owner.listener.onSuccess(loginResult, this.owner.owner.account);
                }

                /* 发送账号登录广播 */
                Intent intent = new Intent(SettingsViewEntity.BROADCAST_LOGIN);
                // Receivers of BROADCAST_LOGIN get an "uncheck" boolean extra, read from the
                // helper when this task runs rather than when login was called.
                intent.putExtra("uncheck", owner.owner.uncheck);
                this.owner.owner.context.sendBroadcast(intent);

                KuRingManagerService.onUserLogin();
                
                if("5".equals(this.owner.owner.account))
                {
                    //微信登录次数统计
                    FlowerCollector.onEvent(owner.owner.context, "login_by_wx");
                }

                // Coins are credited only when mCoin is above zero; for example, an mCoin of 0 or
                // -1 adds nothing.
                if(this.result instanceof LoginResult&&((LoginResult) this.result).mCoin>0)
                 MyApplication.getInstance().addMoney(((LoginResult) this.result).mCoin);
            }
            else
            {
                if (null != this.owner.owner.listener)
                {
                    this.owner.owner.listener.onFailed((LoginResult)this.result);
                }
            }
        }
        else
        {
            if (null != this.owner.owner.listener)
            {
                this.owner.owner.listener.onError();
            }
            Toast.makeText(this.owner.owner.context, R.string.network_exception_retry_later,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
