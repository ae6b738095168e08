/*
 * Receives the outcome of an account-binding request started by UserNameResultRunnable or
 * WxAuthCallback for a user who is already logged in. On success it maps the numeric cp code to a
 * platform name, records the authorization where a helper exists, and tells the WbResultListener.
 * On failure it shows a toast, and on error it only closes the dialog. The ShareLoginHelper it
 * holds supplies the Context, the listener and the loading dialog.
 */
package com.iflytek.ui.sharehelper;

import android.widget.Toast;

import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.login.BindAccountHelper;

final class BindCallbackAdapter implements BindAccountHelper.BindAccountListener {
    final ShareLoginHelper outer;

    BindCallbackAdapter(ShareLoginHelper outer) {
        this.outer = outer;
    }

    public final void onSuccess2(String cpType) {
        outer.dismissLoadingDialog();
        // The mapping is "3" to "sina_weibo", "2" to "tencent_weibo" and "4" to "qq"; any other
        // code except "5" only closes the dialog.
        if ("3".equals(cpType)) {
            TencentWeiboShareHelper.doNothing();
            if (outer.wbListener != null) {
                outer.wbListener.onWbBindSuccess("sina_weibo");
            }
        } else if ("2".equals(cpType)) {
            TencentWeiboShareHelper.saveTencentAuthorizeStatus(outer.context, true);
            if (outer.wbListener != null) {
                outer.wbListener.onWbBindSuccess("tencent_weibo");
            }

        } else if ("4".equals(cpType)) {
            TencentWeiboShareHelper.saveQqAuthorizeStatus(outer.context);
            if (outer.wbListener != null) {
                outer.wbListener.onWbBindSuccess("qq");
            }
        } else if ("5".equals(cpType)) {
            TencentWeiboShareHelper.saveQqAuthorizeStatus(outer.context);
            if (outer.wbListener != null) {
                outer.wbListener.onWbBindSuccess(cpType);
            }
        }

    }

    public final void onStart2() {
    }

    public final void onFailed2(LoginResult result) {
        outer.dismissLoadingDialog();
        String msg = outer.context.getString(R.string.bind_failed);
        // The server's description replaces the generic bind-failed text whenever a result object
        // comes back, even if that description is empty.
        if (result != null) {
            msg = result.getReturnDesc();
        }
        Toast.makeText(outer.context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * An error closes the dialog without any toast, unlike onFailed2.
     */
    public final void onError2() {
        outer.dismissLoadingDialog();
    }
}
