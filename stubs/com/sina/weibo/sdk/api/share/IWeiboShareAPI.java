// Stand-in for the Sina Weibo SDK's share handle (com.sina.weibo.sdk.api.share.IWeiboShareAPI).
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI
{
    boolean registerApp();
}
