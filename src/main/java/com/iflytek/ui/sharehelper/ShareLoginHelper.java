/*
 * Runs third-party sign-in for Sina Weibo, Tencent Weibo, QQ and WeChat and turns it into an app
 * login or account binding. Each authorize method stores the caller's Context and
 * WbResultListener, which all later callbacks read, and builds a fresh ShareInvoker whose
 * callbacks land here. A user-name result becomes a UserNameResultRunnable, which starts a
 * LoginHelper or BindAccountHelper whose outcome reaches the adapters. WeChat sends a
 * WxAuthRequest handled by WxAuthCallback instead. One TimeoutDialog covers each wait, and its
 * timeout or cancellation aborts pending work. The host Activity must forward onActivityResult to
 * handleActivityResult.
 */
package com.iflytek.ui.sharehelper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.wxauth.WxAuthRequest;
import com.iflytek.ringdiyclient.R;
import com.iflytek.share.ShareAccountInfo;
import com.iflytek.share.ShareInvoker;
import com.iflytek.ui.data.ShareSdkInitializer;
import com.iflytek.ui.login.BindAccountHelper;
import com.iflytek.ui.login.LoginHelper;

/**
 * 微博分享与登录
 */
public final class ShareLoginHelper implements DialogInterface.OnCancelListener, TimeoutDialog.TimeoutListener,ShareInvoker.AuthorizeResultListener,ShareInvoker.GetUserNameListener,
                                                              LoginHelper.LoginListener 
{

    /**
     * Set by each authorize method and used by every callback; runOnUiThread casts it, so it must
     * be an Activity.
     */
    Context context;

    /**
     * Makes getSinaUserName run at most once per Sina authorization, even if onAuthorizeComplete
     * fires again.
     */
    private boolean sinaUserNameRequested = false;
    /**
     * Null whenever no dialog is open; dismissLoadingDialog clears it so the next show builds a
     * fresh dialog.
     */
    private TimeoutDialog loadingDialog = null;
    
    /** 微信请求发送状态-是否正在请求*/
    boolean requestPending = false;
    /** 微博登录处理监听器*/
    WbResultListener wbListener;
    
    private ShareInvoker shareInvoker;
	/**
	 * Kept so that onTimeout and onCancel can cancel whichever request is still running.
	 */
	LoginHelper loginTask;
	BindAccountHelper bindTask;
	/**
	 * Used for Weibo and QQ logins; WeChat login passes this object as its listener instead.
	 */
	LoginHelper.LoginListener loginListener = new LoginCallbackAdapter(this);
	
	BindAccountHelper.BindAccountListener bindListener = new BindCallbackAdapter(this);

    public ShareLoginHelper() {
        super();
    }
    
    /**
     * 新浪微博授权
     */
    public final void authorizeSinaWeibo(Context _context,WbResultListener wbListener)
    {
        // On a WAP access point the checker shows its own prompt, and no authorization starts.
        if(WapNetworkChecker.checkApnAndPrompt(_context))
        {
            if(shareInvoker != null)
            {
                shareInvoker = null;
            }
            
            this.context = _context;
            this.wbListener = wbListener; 
            shareInvoker = new ShareInvoker(context);
            ShareSdkInitializer.initShareConfigs(context);
            
            shareInvoker.setGetUserNameListener(this);
            shareInvoker.setAuthorizeResultListener(this);
            shareInvoker.authorizeSinaWeiboWithSso();
            // The flag is reset after the SSO call, so the first onAuthorizeComplete for
            // "sina_weibo" triggers the user-name fetch.
            sinaUserNameRequested = false;
        }
    
    }
    
    /**
     * 腾讯微博授权
     */
    public final void authorizeTencentWeibo(Context _context,WbResultListener wbListener)
    {
        if(WapNetworkChecker.checkApnAndPrompt(_context))
        {
            
            if(shareInvoker != null)
            {
                shareInvoker = null;
            }
            this.context = _context;
            this.wbListener = wbListener; 
            shareInvoker = new ShareInvoker(context);
            ShareSdkInitializer.initShareConfigs(context);
            
            shareInvoker.setGetUserNameListener(this);
            // Only the user-name listener is registered on this invoker, so the flow resumes
            // through onGetUserName* rather than onAuthorizeComplete.
            shareInvoker.authorizeTencentWeibo();
        }
    }

    
    /**
     * QQ授权登录
     */
    public final void authorizeQQ(Context _context,WbResultListener wbListener)
    {
        if(shareInvoker != null)
        {
            shareInvoker = null;
        }
        this.context = _context;
        this.wbListener = wbListener; 
        shareInvoker = new ShareInvoker(context);
        ShareSdkInitializer.initShareConfigs(context);
        
        shareInvoker.setAuthorizeResultListener(this);
        shareInvoker.setGetUserNameListener(this);

        // After authorization, onAuthorizeComplete("qq") requests the QQ user info, and the result
        // arrives through onGetUserNameSuccess.
        shareInvoker.authorizeQQ();
    }
    
    
    /**
     * 微信授权登录
     */
    public final void authorizeWxLogin(String code,Context _context,WbResultListener wbListener)
    {
        // While a WeChat request is in flight, further codes are ignored; WxAuthCallback,
        // onTimeout with id 13 or onCancel clears the flag.
        if(requestPending)
        {
            return;
        } else
        {
            this.context = _context;
            this.wbListener = wbListener;
            ResponseHandler.ResponseListener l = new WxAuthCallback(this);
            // 请求微信的access_token
            WxAuthRequest request = new WxAuthRequest(code);

            ResponseHandler.execute(request, l).start();
            requestPending = true;
            // 显示请求等待框，13 为微信授权请求的标识
            showLoadingDialog(60 * 1000, 13);
        }

    }
    

    @Override
    public final void onGetUserNameFailed(String type)
    {
       ((Activity)context).runOnUiThread(new DismissAuthTimeoutRunnable(this));
    }

    @Override
    public final void onGetUserNameStart(String type)
    {
        // 12 为获取用户资料请求的标识
        showLoadingDialog(30 * 1000, 12);
    }

    @Override
    public final void onGetUserNameSuccess(ShareAccountInfo shareAccount, String weiboType)
    {
        ((Activity)context).runOnUiThread(new UserNameResultRunnable(this,shareAccount,weiboType));
    }

    @Override
    public final void onAuthorizeComplete(String cpType)
    {
        // The type is trimmed and compared without case, so " Sina_Weibo " also matches.
        if ("sina_weibo".equalsIgnoreCase(cpType.trim()))
        {
            if (!sinaUserNameRequested)
            {
                sinaUserNameRequested = true;
                shareInvoker.getSinaUserName();
            }
        } else if ("renren".equalsIgnoreCase(cpType.trim()))
        {
            TencentWeiboShareHelper.saveRenrenAuthorizeStatus(context);
            if (wbListener != null)
            {
                 // A Renren authorization counts as a login at once, with no user-name fetch and
                 // no dialog change.
                 wbListener.onWbLoginSuccess(cpType);
            }
        } else if ("qq".equalsIgnoreCase(cpType.trim()))
        {
           shareInvoker.getQQUserInfo();
        } 
    }

    @Override
    public final void onAuthorizeError(String type)
    {
       ((Activity)context).runOnUiThread(new AuthFailToastRunnable(this));
    }
    
    
    
    /**
     * 处理Activity结果数据
     */
    public final void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Without a live invoker, for example before any authorize call or on the WeChat path, the
        // result is dropped.
        if (shareInvoker != null)
        {
            shareInvoker.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * 显示加载框
     */
    private void showLoadingDialog(int time,int id)
    {
        // Only one dialog exists at a time; a request made while it shows reuses it.
        if (loadingDialog == null || !loadingDialog.isShowing())
        {
            loadingDialog = new TimeoutDialog(context, time);
            loadingDialog.setCancelable(true);
            loadingDialog.timeoutId = id;
            loadingDialog.setOnCancelListener(this);
            loadingDialog.timeoutListener = this;
            loadingDialog.show();
        }
    }
    
    /**
     * 关闭加载框
     */
    public final void dismissLoadingDialog()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    
    /**
     * 超时消失
     * @param dialog
     * @param dialogId
     */
    @Override
    public final void onTimeout(TimeoutDialog dialog, int dialogId)
    {
        // Only the WeChat wait (id 13) clears requestPending here, so a timed-out WeChat attempt
        // can be retried.
        if(dialogId == 13)
        {
            requestPending = false;
        }
        if (shareInvoker != null)
        {
            shareInvoker.cancelBind();
        }
        // The dialog is not dismissed in this method.
        Toast.makeText(context, com.iflytek.phoneshow.R.string.network_timeout, Toast.LENGTH_SHORT).show();
        if (loginTask != null)
        {
            loginTask.cancel();
        }
        if (bindTask != null)
        {
            bindTask.cancel();
        }
        VolleyRequests.cancelAllByTag(Integer.valueOf(255));
    }
    
    /**
     * 处理onCancel
     * @param dialog
     */
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if (shareInvoker != null)
        {
            shareInvoker.cancelBind();
        }

        if (loginTask != null)
        {
            loginTask.cancel();
        }
        if (bindTask != null)
        {
            bindTask.cancel();
        }
        
        VolleyRequests.cancelAllByTag(Integer.valueOf(255));
        
        // Cancelling always re-enables WeChat requests, whatever the dialog id.
        requestPending = false;
    }
    

    /**
     * Implemented by the caller of the authorize methods to learn which platform name or cp code
     * finished.
     */
    public interface WbResultListener
    {
        void onWbLoginSuccess(String cpType);

        void onWbBindSuccess(String cpType);
    }

    @Override
    public final void onStart() {

    }

    /**
     * Reached only for WeChat logins, and a login success is reported as onWbBindSuccess with the
     * cp code.
     */
    @Override
    public final void onSuccess(LoginResult result, String cpType) {
        ((Activity)context).runOnUiThread(new WbBindSuccessRunnable(this,cpType));
    }

    @Override
    public final void onFailed(LoginResult result) {
       ((Activity)context).runOnUiThread(new LoginFailedRunnable(this,result));
    }

    @Override
    public final void onError() {
       ((Activity)context).runOnUiThread(new DismissAuthErrorRunnable(this));
    }

    
}
