/*
 * Handles a completed bind response on the UI thread in three branches. A successful result copies
 * the returned business and account info into UserInfoManager's ConfigInfo, flags a refresh and
 * persists the config. It then calls onSuccess2 with the helper's third-party account type, sends
 * the login broadcast and calls KuRingManagerService.onUserLogin. A result that is not successful
 * goes to onFailed2, and a null result goes to onError2 plus a retry-later toast.
 */
package com.iflytek.ui.login;

import android.content.Intent;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.phoneshow.R;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.viewentity.SettingsViewEntity;

import java.io.IOException;

final class BindSuccessTask implements Runnable
{

    final BaseResult result;

    final BindAccountHelper owner;

    BindSuccessTask (BindAccountHelper owner, BaseResult result)
    {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run()
    {
        if (result != null)
        {
            if (result.requestSuccess())
            {
                LoginResult loginResult = (LoginResult)result;
                
                {
					ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
					configInfo.setUserBussnessInfo(loginResult.getUserBussnessInfo());
					configInfo.setAccountInfo(loginResult.getAccountInfo());
					UserInfoManager.getInstance().needRefresh = true;
			        try
			        {
			        	// A failed save is only printed; the in-memory config is already updated,
			        	// and the callback, broadcast and login hook still run.
			        	ConfigInfo.save(owner.context, configInfo);			            
			        }
			        catch (IOException e)
			        {
			            e.printStackTrace();
			        }
						
					if (null != owner.listener)
					{
						owner.listener.onSuccess2(owner.loginType);
					}
					
		            /* 发送账号登录广播 */
		            Intent intent = new Intent(SettingsViewEntity.BROADCAST_LOGIN);
		            owner.context.sendBroadcast(intent);
		            KuRingManagerService.onUserLogin();
                }
            }
            else
            {
                if (null != owner.listener)
                {
                    owner.listener.onFailed2((LoginResult) result);
                }
            }
        }
        else
        {
            if (null != owner.listener)
            {
                owner.listener.onError2();
            }
            Toast.makeText(owner.context, R.string.network_exception_retry_later,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
