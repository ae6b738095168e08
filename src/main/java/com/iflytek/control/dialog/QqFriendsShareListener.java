/*
 * Relays the outcome of a QQ friends share to the owning dialog: an error calls onPaneHidden, and
 * success reports stat "308" and then finishes with share type 6.
 */
package com.iflytek.control.dialog;

import com.iflytek.share.ShareInvoker;

final class QqFriendsShareListener implements ShareInvoker.ShareToQQListener
{
    final SharePaneDialog owner;

    QqFriendsShareListener(SharePaneDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final void onShareToQQError()
    {
        owner.onPaneHidden();
    }

    @Override
    public final void onShareToQQSuccess()
    {
        owner.reportStat("308");
        owner.onShareFinished(6);
    }
}
