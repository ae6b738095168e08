package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.sharehelper.TencentWeiboShareHelper;

/**
 * Tencent friend-list token expired: shows the expired message with the Tencent name and marks
 * Tencent as not authorized.
 */
class FriendsDynamicEntity$6$1 implements Runnable
{

    @Override
    public void run()
    {
        parent.entity.dismissWaitDialog();
        String toastString = String.format(parent.entity.mContext.getString(R.string.weibo_accesstoken_expired), new Object[] {
            parent.entity.mContext.getString(R.string.tencent_weibo)
        });
        parent.entity.toast(toastString);
        TencentWeiboShareHelper.saveTencentAuthorizeStatus(parent.entity.mContext, false);
    }

    final FriendsDynamicEntity$6 parent;

    FriendsDynamicEntity$6$1(FriendsDynamicEntity$6 listener)
    {
        parent = listener;
    }
}
