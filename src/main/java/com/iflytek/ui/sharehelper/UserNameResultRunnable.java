/*
 * Turns a fetched third-party profile into an app login or binding, on the UI thread, after
 * ShareLoginHelper.onGetUserNameSuccess. It picks a display name and avatar URL, then checks the
 * saved ConfigInfo. For Weibo accounts it first compares the uid with accounts already on record
 * and may finish locally. Otherwise it starts BindAccountHelper (logged in) or LoginHelper (logged
 * out) with the platform's cp code, and the adapters on ShareLoginHelper finish the flow. Paths
 * that finish locally close the dialog here, while network paths leave it open for the adapters.
 */
package com.iflytek.ui.sharehelper;

import android.widget.Toast;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.share.ShareAccountInfo;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.login.BindAccountHelper;
import com.iflytek.ui.login.LoginHelper;

final class UserNameResultRunnable implements Runnable {
    final ShareLoginHelper outer;
    final ShareAccountInfo shareAccount;
    final String weiboType;

    UserNameResultRunnable(ShareLoginHelper outer, ShareAccountInfo shareAccount, String weiboType) {
        this.outer = outer;
        this.shareAccount = shareAccount;
        this.weiboType = weiboType;
    }

    public final void run() {
        String nickName = shareAccount.getNickName();
        // A null or whitespace-only nickname falls back to the account name, which may itself be
        // null.
        if(nickName == null || "".equals(nickName.trim()))
        {
            nickName = shareAccount.getName();
        }
        
        // A missing uid ends the flow, because every later step identifies the account by uid.
        if (shareAccount.getUid() == null) {
            outer.dismissLoadingDialog();
            Toast.makeText(outer.context, outer.context.getString(R.string.authorize_failed), Toast.LENGTH_LONG).show();
        }else
        {
            // It stays null for any type other than the three handled, and for such types no
            // branch below runs, so the dialog remains open.
            String headImagUrl = null;
            
            if("sina_weibo".equalsIgnoreCase(weiboType))
            {
                //新浪使用大图头像地址
                headImagUrl = shareAccount.getHeadLargeImageUrl();
            } else if("tencent_weibo".equalsIgnoreCase(weiboType))
            {
                //腾讯微博头像地址后追加/100
                headImagUrl = shareAccount.getHeadImageUrl();
                // Only a non-blank URL is extended, so a URL ending "abc" becomes "abc/100" while
                // a null or blank value is passed on unchanged.
                if(headImagUrl != null && !"".equals(headImagUrl.trim()))
                {
                    headImagUrl += "/100";
                }
                
            }  else if("qq".equalsIgnoreCase(weiboType))
            {
                //QQ使用大图头像地址
                headImagUrl = shareAccount.getHeadLargeImageUrl();
            }
            
            if ("tencent_weibo".equalsIgnoreCase(weiboType))
            {
                ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();

                // A missing config or a not-logged-in config falls through to a fresh login with
                // cp code "2".
                if (config != null && !config.isNotLogin())
                {
                    AccountInfo accountInfo = config.getAccountInfo();
                    // The logged-in account is itself the Tencent account: a matching uid counts
                    // as bound, and a different one is a conflict.
                    if (accountInfo.isTencent())
                    {
                        outer.dismissLoadingDialog();
                        // The comparison ignores case and trims the stored account, so "ABC " on
                        // record matches uid "abc".
                        if (shareAccount.getUid().equalsIgnoreCase(accountInfo.mAccount.trim()))
                        {
                            TencentWeiboShareHelper.saveTencentAuthorizeStatus(outer.context, true);
                            if (outer.wbListener != null)
                            {
                                 outer.wbListener.onWbBindSuccess(weiboType);
                            }
                            
                        } else
                        {
                            Toast.makeText(outer.context, outer.context.getString(R.string.weiboaccount_conflict), Toast.LENGTH_LONG).show();
                        }
                        
                    } else if (accountInfo.isTencentExist())
                    {
                        outer.dismissLoadingDialog();

                        if (accountInfo.getBindTencentInfo() != null)
                        {
                            if (shareAccount.getUid().equalsIgnoreCase(accountInfo.getBindTencentInfo().mAccount.trim()))
                            {
                                //腾讯微博号存在,并且和之前绑定的腾讯微博号相同
                                TencentWeiboShareHelper.saveTencentAuthorizeStatus(outer.context, true);
                                if (outer.wbListener != null)
                                {
                                    outer.wbListener.onWbBindSuccess(weiboType);
                                }
                            } else
                            {
                                //腾讯微博号存在,并且和之前绑定的腾讯微博号不同
                                Toast.makeText(outer.context, outer.context.getString(R.string.weibobindaccount_conflict), Toast.LENGTH_LONG).show();
                            }
                        } else
                        {
                            // When no bind details are present, any Tencent uid is accepted as the
                            // bound one.
                            TencentWeiboShareHelper.saveTencentAuthorizeStatus(outer.context, true);
                            if (outer.wbListener != null)
                            {
                                 outer.wbListener.onWbBindSuccess(weiboType);
                            }
                        }
                        
                    } else
                    {
                        // Without any Tencent link, the account is bound to the current user, and
                        // BindCallbackAdapter closes the dialog and reports the result.
                        outer.bindTask = new BindAccountHelper();
                        outer.bindTask.bindAccount(outer.context,config.getUserId(), shareAccount.getAccessToken(), "2", shareAccount.getUid(), nickName, headImagUrl, "1", false, outer.bindListener);
                    }

                } else
                {
                    outer.loginTask = new LoginHelper();
                    // Logged-out users sign in with the Tencent identity, and the result goes to
                    // LoginCallbackAdapter.
                    outer.loginTask.login(outer.context, "2", shareAccount.getUid(), nickName, headImagUrl, shareAccount.getAccessToken(), outer.loginListener);
                }
                
            } else if ("sina_weibo".equalsIgnoreCase(weiboType))
            {
                ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();

                // The Sina branch repeats the Tencent checks using the Sina account fields and cp
                // code "3".
                if (config != null && !config.isNotLogin())
                {
                    AccountInfo accountInfo = config.getAccountInfo();
                    if (accountInfo.isSina())
                    {
                        outer.dismissLoadingDialog();
                        // A match is reported as bound; a different uid gives the account-conflict
                        // toast.
                        if (shareAccount.getUid().equalsIgnoreCase(accountInfo.mAccount.trim()))
                        {
                            TencentWeiboShareHelper.doNothing();
                            if (outer.wbListener != null)
                            {
                                 outer.wbListener.onWbBindSuccess(weiboType);
                            }
                            
                        } else
                        {
                            Toast.makeText(outer.context, outer.context.getString(R.string.weiboaccount_conflict), Toast.LENGTH_LONG).show();
                        }
                        
                    } else if (accountInfo.isSinaExist())
                    {
                        outer.dismissLoadingDialog();

                        if (accountInfo.getBindSinaInfo() != null)
                        {
                            // This compares the uid with the Sina account bound earlier; a
                            // mismatch gives the bind-conflict toast.
                            if (shareAccount.getUid().equalsIgnoreCase(accountInfo.getBindSinaInfo().mAccount.trim()))
                            {
                                //新浪微博号存在,并且和之前绑定的新浪微博号相同
                                TencentWeiboShareHelper.doNothing();
                                if (outer.wbListener != null)
                                {
                                     outer.wbListener.onWbBindSuccess(weiboType);
                                }
                            } else
                            {
                                //新浪微博号存在,并且和之前绑定的新浪微博号不同
                                Toast.makeText(outer.context, outer.context.getString(R.string.weibobindaccount_conflict), Toast.LENGTH_LONG).show();
                            }
                        } else
                        {
                            TencentWeiboShareHelper.doNothing();
                            if (outer.wbListener != null)
                            {
                                 outer.wbListener.onWbBindSuccess(weiboType);
                            }
                        }
                        
                    } else
                    {
                        // No local Sina record exists, so a bind request is sent with cp code "3".
                        outer.bindTask = new BindAccountHelper();
                        outer.bindTask.bindAccount(outer.context,config.getUserId(), shareAccount.getAccessToken(), "3", shareAccount.getUid(), nickName, headImagUrl, "1", false, outer.bindListener);
                    }

                } else
                {
                    outer.loginTask = new LoginHelper();
                    outer.loginTask.login(outer.context, "3", shareAccount.getUid(), nickName, headImagUrl, shareAccount.getAccessToken(), outer.loginListener);
                }
            } else if ("qq".equalsIgnoreCase(weiboType))
            {
                ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
                // QQ has no local uid comparison: it always binds when logged in and logs in
                // otherwise, with cp code "4".
                if (config != null && !config.isNotLogin())
                {
                    outer.bindTask = new BindAccountHelper();
                    outer.bindTask.bindAccount(outer.context,config.getUserId(), shareAccount.getAccessToken(), "4", shareAccount.getUid(), nickName, headImagUrl, "1", false, outer.bindListener);
                } else
                {
                    outer.loginTask = new LoginHelper();
                    outer.loginTask.login(outer.context, "4", shareAccount.getUid(), nickName, headImagUrl, shareAccount.getAccessToken(), outer.loginListener);
                }
            }
            
            
        }
    }
}
