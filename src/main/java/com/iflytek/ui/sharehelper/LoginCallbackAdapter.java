/*
 * Receives the outcome of a login request started by UserNameResultRunnable for a user who is not
 * logged in. On success it maps the cp code to a platform name and reports it through
 * onWbLoginSuccess, and on failure it shows a toast. WeChat logins never arrive here, because
 * WxAuthCallback passes ShareLoginHelper itself as the login listener.
 */
package com.iflytek.ui.sharehelper;

import android.widget.Toast;

import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.login.LoginHelper;

final class LoginCallbackAdapter implements LoginHelper.LoginListener {
    final ShareLoginHelper outer;

    LoginCallbackAdapter(ShareLoginHelper outer) {
        this.outer = outer;
    }

    public final void onStart() {
    }

    public final void onSuccess(LoginResult result, String cpType) {
        outer.dismissLoadingDialog();
        // Only "3", "2" and "4" are handled; any other code closes the dialog and notifies no one.
        if ("3".equals(cpType)) {
            TencentWeiboShareHelper.doNothing();

            if (outer.wbListener != null) {
                outer.wbListener.onWbLoginSuccess("sina_weibo");
            }
        } else if ("2".equals(cpType)) {
            TencentWeiboShareHelper.saveTencentAuthorizeStatus(outer.context, true);
            if (outer.wbListener != null) {
                outer.wbListener.onWbLoginSuccess("tencent_weibo");
            }

        } else if ("4".equals(cpType)) {
            TencentWeiboShareHelper.saveQqAuthorizeStatus(outer.context);
            if (outer.wbListener != null) {
                outer.wbListener.onWbLoginSuccess("qq");
            }
        }
    }

    public final void onFailed(LoginResult result) {

        outer.dismissLoadingDialog();
        String msg = outer.context.getString(R.string.login_failed);
        // A non-null result always supplies the toast text in place of the generic login-failed
        // string.
        if (result != null) {
            msg = result.getReturnDesc();
        }
        Toast.makeText(outer.context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * An error just closes the dialog, with no message.
     */
    public final void onError() {
        outer.dismissLoadingDialog();
    }
}
