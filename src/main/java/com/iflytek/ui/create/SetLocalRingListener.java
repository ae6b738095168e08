/*
 * Receives the outcome of the LocalRingDialog that DownloadCompleteTask shows, and reaches the
 * entity through that task.
 */
package com.iflytek.ui.create;

import com.iflytek.control.dialog.LocalRingDialog;

final class SetLocalRingListener implements LocalRingDialog.SetResultListener
{
    final DownloadCompleteTask task;

    SetLocalRingListener(DownloadCompleteTask task)
    {
        this.task = task;
    }

    @Override
    public final void onSetSuccess(int indexSet)
    {
        // Only mOperateRingType 0 records a success: set index 1, 2 or 3 maps to analyseDetail
        // codes 10, 11 or 12, and any other index or type is ignored.
        if (task.entity.mOperateRingType == 0)
        {
            switch (indexSet)
            {
                case 1:
                    task.entity.analyseDetail("10");
                    break;
                case 2:
                    task.entity.analyseDetail("11");
                    break;
                case 3:
                    task.entity.analyseDetail("12");
                    break;
                default:
                    return;
            }
        }
    }

    @Override
    public final void onCancelSet()
    {
    }

    @Override
    public final void onSetFailed(int indexSet)
    {
        // Failures are reported for every operate type, with the set index passed on.
        task.entity.hintSetLocalRingFaild(indexSet);
    }
}
