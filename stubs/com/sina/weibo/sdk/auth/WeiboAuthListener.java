// Stand-in for the Sina Weibo SDK's sign-in callback (com.sina.weibo.sdk.auth.WeiboAuthListener).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener
{
    /** values: uid, access_token, expires_in (seconds). */
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
