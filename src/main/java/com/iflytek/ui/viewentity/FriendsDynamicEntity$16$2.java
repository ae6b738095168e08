package com.iflytek.ui.viewentity;

/**
 * Runs on the UI thread when a weibo invite starts sending and shows the wait dialog.
 */
class FriendsDynamicEntity$16$2 implements Runnable
{

    @Override
    public void run()
    {
        parent.entity.showWaitDialog(60 * 1000, true, 0);
    }

    final FriendsDynamicEntity$16 parent;

    FriendsDynamicEntity$16$2(FriendsDynamicEntity$16 listener)
    {
        parent = listener;
    }
}
