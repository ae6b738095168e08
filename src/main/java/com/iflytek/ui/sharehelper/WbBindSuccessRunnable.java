/*
 * Closes the loading dialog and reports bind success for the given cp code;
 * ShareLoginHelper.onSuccess posts it for WeChat logins.
 */
package com.iflytek.ui.sharehelper;

final class WbBindSuccessRunnable implements Runnable {
    
    final ShareLoginHelper outer;
    final String weiboType;
    
    WbBindSuccessRunnable(ShareLoginHelper outer, String weiboType) {
        this.outer = outer;
        this.weiboType = weiboType;
    }

    public final void run() {
        outer.dismissLoadingDialog();
        if (outer.wbListener != null) {
            outer.wbListener.onWbBindSuccess(weiboType);
        }
    }
}
