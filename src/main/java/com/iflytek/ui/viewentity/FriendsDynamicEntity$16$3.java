package com.iflytek.ui.viewentity;

/**
 * Runs on the UI thread when a weibo invite fails to send; the friend stays invitable.
 */
class FriendsDynamicEntity$16$3 implements Runnable
{

    @Override
    public void run()
    {
        parent.entity.dismissWaitDialog();
        parent.entity.toast("\u5bf9\u4e0d\u8d77\uff0c\u8be5\u6761\u5fae\u535a\u53d1\u9001\u5931\u8d25");
    }

    final FriendsDynamicEntity$16 parent;

    FriendsDynamicEntity$16$3(FriendsDynamicEntity$16 listener)
    {
        parent = listener;
    }
}
