/*
 * Binds a third-party account to an existing user. bindAccount builds a BindAccountProtocol POST
 * request with this helper as its HTTP listener, then reports onStart2. The HTTP callbacks cast
 * the stored context to an Activity and post BindSuccessTask or BindErrorTask to its UI thread.
 * Those tasks read the package-private listener, context and loginType fields when they run, so
 * cancel stops the request and clears the listener, and tasks that run later skip the listener
 * callbacks. Each call to bindAccount overwrites these fields and the request reference.
 */
package com.iflytek.ui.login;

import android.app.Activity;
import android.content.Context;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.bindaccount.BindAccountProtocol;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.phoneshow.R;
import com.iflytek.stat.StatItem;

public final class BindAccountHelper implements HttpRequestListener
{
    BindAccountListener listener;

    Context context;

    private BaseRequest request = null;

    String loginType;

    /**
     * 绑定新账号
     * 
     * @param context
     * @param userId
     * @param bundAccountType
     * @param thirdAccountType
     * @param nickname
     * @param picUrl
     * @param thirdUserId
     * @param token
     * @param listener
     */
    public final void bindAccount(Context context, String userId, String bundAccountType,
            String thirdAccountType, String nickname, String picUrl, String thirdUserId,
            String token, boolean uncheck, BindAccountListener listener)
    {
        // A null userId or nickname returns silently: no request is built and the listener gets no
        // callback, not even onStart2.
        if (null == userId || null == nickname)
        {
            return;
        }

        this.loginType = thirdAccountType;
        
        this.context = context;

        //发起新请求
        BindAccountProtocol protocol = new BindAccountProtocol(userId, bundAccountType,
                thirdAccountType, nickname, picUrl, thirdUserId, token, context
                        .getString(R.string.support_free_use), uncheck);

        request = ProtocolRequests.buildPostRequest(protocol, this, protocol.getContent());

        this.listener = listener;
        if (listener != null)
        {
            listener.onStart2();
        }
    }

    @Override
    public final void onHttpRequestCompleted(BaseResult result, int requestId, StatItem statItem)
    {
        // The context given to bindAccount must be an Activity, because the result is handed to
        // BindSuccessTask on that Activity's UI thread.
        Activity activity = (Activity) this.context;
        activity.runOnUiThread(new BindSuccessTask(this, result));
    }

    @Override
    public final void onHttpRequestError(int requestId, int statusCode, String errorInfo,
            StatItem statItem)
    {
        Activity activity = (Activity) this.context;
        activity.runOnUiThread(new BindErrorTask(this));

    }

    /** 取消绑定请求 */
    public final void cancel()
    {
        // Calling cancel twice does nothing more, because the request reference is cleared after
        // it is stopped.
        if (request != null)
        {
            request.stop();
            request = null;
        }
        this.listener = null;
    }

    /**
     * 绑定第三方帐号的回调接口
     */
    public interface BindAccountListener
    {
        public void onStart2();

        public void onSuccess2(String lastLoginType);

        public void onFailed2(LoginResult loginResult);

        public void onError2();
    }
}
