package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.R;

/**
 * Tencent friend list could not be fetched: the no-friends message is formatted with the Tencent
 * title.
 */
class FriendsDynamicEntity$6$3 implements Runnable
{

    @Override
    public void run()
    {
        parent.entity.dismissWaitDialog();
        String toastString = String.format(parent.entity.mContext.getString(R.string.no_weibo_fds), new Object[] {
            parent.entity.mContext.getString(R.string.dym_title_tencent)
        });
        parent.entity.toast(toastString);
    }

    final FriendsDynamicEntity$6 parent;

    FriendsDynamicEntity$6$3(FriendsDynamicEntity$6 listener)
    {
        parent = listener;
    }
}
