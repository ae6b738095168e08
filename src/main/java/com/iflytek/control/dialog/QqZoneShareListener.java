/*
 * Relays the outcome of a QQ zone share to the owning dialog: an error calls onPaneHidden, and
 * success reports stat "310" and then finishes with share type 7.
 */
package com.iflytek.control.dialog;

import com.iflytek.share.ShareInvoker;

final class QqZoneShareListener
    implements ShareInvoker.ShareToQQListener
{

    final SharePaneDialog owner;

    QqZoneShareListener(SharePaneDialog dialog)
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
        owner.reportStat("310");
        owner.onShareFinished(7);
    }
}
