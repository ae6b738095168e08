package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.R;

/**
 * Sina friend list could not be fetched: the no-friends message is formatted with the Sina title.
 */
class FriendsDynamicEntity$7$3 implements Runnable
{

    @Override
    public void run()
    {
        parent.entity.dismissWaitDialog();
        String toastString = String.format(parent.entity.mContext.getString(R.string.no_weibo_fds), new Object[] {
            parent.entity.mContext.getString(R.string.dym_title_sina)
        });
        parent.entity.toast(toastString);
    }

    final FriendsDynamicEntity$7 parent;

    FriendsDynamicEntity$7$3(FriendsDynamicEntity$7 listener)
    {
        parent = listener;
    }
}
