/*
 * Click listener bound to the permission tip page; each click finishes that page.
 */
package com.iflytek.phoneshow.activity;

import android.view.View;

/**
 * “知道了”按钮：关闭提示页
 */
class KnowBtnClickListener implements View.OnClickListener {
    final PermissionTipActivity activity;

    KnowBtnClickListener(PermissionTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
