/*
 * Starts an account login. login records the context and login type, then fills a LoginRequest
 * with the account, a cleaned nickname, the picture URL, the free-use string and the third-party
 * user id as the token. It then builds a POST request whose listener is a LoginCallback bound to
 * this helper. LoginCallback and the tasks it posts read the package-private context, listener and
 * account fields later, so those fields hold the state of the latest call. cancel stops the
 * request and drops the listener, so results that arrive later get no listener callbacks.
 */
package com.iflytek.ui.login;

import android.content.Context;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.login.LoginRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.phoneshow.R;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.TextLengthUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LoginHelper
{
    /** BaseRequest */
    private BaseRequest request = null;

    /** HttpRequestListener */
    private HttpRequestListener callback = new LoginCallback(this);

    Context context;

    LoginListener listener;

    /** 帐号类型 */
    String account;

    /** 登录扩展信息 */
    private String extraInfo;
    
    /**
     * 是否不提示登录
     */
    public boolean uncheck = false;

    /** 登录 */
    public final void login(Context context, String loginType, String userInfo, String userName, String imgUrl, String thirdUserId,
            LoginListener listener)
    {
        this.context = context;
        this.account = loginType;

        // 登录
        LoginRequest loginRequest = new LoginRequest(uncheck);
        loginRequest.account = userInfo;
        loginRequest.accountType = loginType;

        
        // Nickname cleanup removes the characters in the pattern's ranges and trims the result; if
        // nothing remains, the original userName is sent unchanged.
        if(!StringUtils.isEmpty(userName))
        {
            //去除昵称中的emoji表情
            String pattern = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
            Pattern emoji = Pattern.compile(pattern, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            Matcher emojiMatcher = emoji.matcher(userName);
            String nickName = userName;
            if (emojiMatcher.find())
            {
                nickName = emojiMatcher.replaceAll("");
                nickName = nickName.trim();
            }
       
            // 去除表情后为空则保留原昵称
            if(StringUtils.isNotBlank(nickName))
            {   //昵称长度控制 12以内
                // Drops one trailing character per pass until TextLengthUtils, given the pattern
                // for characters outside 0x00-0xff, reports a weighted length of 12 or less.
                while(TextLengthUtils.countWeightedLength(nickName, "[^\\x00-\\xff]")>12)
                {
                    nickName = nickName.substring(0, nickName.length()-1);
                }
                userName = nickName;
            }
        }
        loginRequest.nickName = userName;
        
        
        loginRequest.picUrl = imgUrl;
        loginRequest.freeTrial = context.getString(R.string.support_free_use);
        
        this.extraInfo = thirdUserId;
        // The third-party user id is sent as the request token, and a copy is kept in extraInfo.
        loginRequest.token = thirdUserId;

        request = ProtocolRequests.buildPostRequest(loginRequest, this.callback, loginRequest
                .getContent());

        this.listener = listener;
        if (listener != null)
        {
            listener.onStart();
        }
    }

    /** 结束login */
    public final void cancel()
    {
        if (request != null)
        {
            request.stop();
            request = null;
        }
        this.listener = null;
    }

    public interface LoginListener
    {
        public void onStart();

        public void onSuccess(LoginResult loginResult, String account);

        public void onFailed(LoginResult loginResult);

        public void onError();
    }
}
