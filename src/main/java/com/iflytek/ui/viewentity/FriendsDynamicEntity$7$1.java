package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.sharehelper.TencentWeiboShareHelper;

/**
 * Sina friend-list token expired: dismisses the wait dialog and shows the expired message with the
 * Sina name.
 */
class FriendsDynamicEntity$7$1 implements Runnable
{

    @Override
    public void run()
    {
        parent.entity.dismissWaitDialog();
        String toastString = String.format(parent.entity.mContext.getString(R.string.weibo_accesstoken_expired), new Object[] {
            parent.entity.mContext.getString(R.string.sina_weibo)
        });
        parent.entity.toast(toastString);
        TencentWeiboShareHelper.doNothing();
    }

    final FriendsDynamicEntity$7 parent;

    FriendsDynamicEntity$7$1(FriendsDynamicEntity$7 listener)
    {
        parent = listener;
    }
}
