/*
 * Turns a successful set-ring response into Weibo share text. When the request succeeds and
 * carries a non-blank share URL, the URL goes into the share_wbcontent_setring template with the
 * app name and a ring type label chosen from shareType. If Weibo posting is enabled in
 * ClientSettings and the config has account info, the text is posted through
 * TencentWeiboShareHelper for a Tencent account. A Sina account only triggers
 * prepareTaskPoolForSina. Failed results and request errors are ignored.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.data.ClientSettings;
import com.iflytek.ui.sharehelper.TencentWeiboShareHelper;
import com.iflytek.utility.RequestExecutor;

public final class ShareResultCallback implements RequestExecutor.BackgroundCallback {
    /**
     * Ring type code from the caller: 60 maps to 彩铃, 0 and 3 to 来电铃声, 1 to 闹铃, 2 to 短信音, and
     * anything else to 铃声.
     */
    private int shareType;

    public ShareResultCallback(int type) {
        shareType = type;
    }

    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult aResult, int requestId, String requestUrl, Object param3) {
        if (aResult != null && aResult.requestSuccess()) {
            // The cast requires every successful result delivered here to be a ShareResult; any
            // other type throws ClassCastException.
            ShareResult shareResult = (ShareResult) aResult;
            String shareUrl1 = shareUrl(shareResult, shareType);
            if (shareUrl1 != null) {
                String ringTypeDesc = null;
                if (60 == shareType) {
                    ringTypeDesc = "彩铃";
                } else if (Integer.parseInt("0") == shareType || Integer.parseInt("3") == shareType) {
                    ringTypeDesc = "来电铃声";
                } else if (Integer.parseInt("1") == shareType) {
                    ringTypeDesc = "闹铃";
                } else if (Integer.parseInt("2") == shareType) {
                    ringTypeDesc = "短信音";
                } else {
                    ringTypeDesc = "铃声";
                }
                // The template takes three arguments in this order: app name, ring type label,
                // share URL.
                shareUrl1 = String.format(MyApplication.getInstance().getString(R.string.share_wbcontent_setring),
                        MyApplication.getInstance().getString(com.iflytek.share.R.string.app_name), ringTypeDesc, shareUrl1);
            }

            // A missing config or account info, or disabled Weibo posting, ends the callback
            // without sharing or notifying anyone.
            if (shareUrl1 != null) {
                ClientSettings settings = ClientSettings.loadSettings(MyApplication.getInstance());
                if (settings.isPostWeiBoOpen()) {
                    ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
                    if (configInfo != null) {
                        AccountInfo account = configInfo.getAccountInfo();
                        if (account != null) {
                            if (shareUrl1 != null) {
                                if (account.isTencentExist()) {
                                    String str = String.format(MyApplication.getInstance().getString(R.string.share_wbcontent_addtencaccount), shareUrl1);
                                    TencentWeiboShareHelper.getInstance().shareToTencentWeibo(MyApplication.getInstance(), str);
                                }
                                if (account.isSinaExist()) {
                                    String str = String.format(MyApplication.getInstance().getString(R.string.share_wbcontent_addsinaaccount), shareUrl1);
                                    TencentWeiboShareHelper.getInstance().prepareTaskPoolForSina(MyApplication.getInstance());
                                }
                            }
                        }
                    }
                }
            }


        }
    }

    /**
     * Returns mShareUrl unchanged when it has non-whitespace content, otherwise null; the type
     * argument is not consulted.
     */
    private String shareUrl(ShareResult result, int type) {
        String shareUrl = null;
        if (result == null)
            return shareUrl;

        if (result.mShareUrl != null && result.mShareUrl.trim().length() > 0) {
            shareUrl = result.mShareUrl;
        }
        return shareUrl;
    }

    /**
     * Request errors produce no share and no feedback.
     */
    @Override
    public void onBackgroundPoolRequestError(int resultType, int requestId, String requestUrl, Object param3) {
    }
}
