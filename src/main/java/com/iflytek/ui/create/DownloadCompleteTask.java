/*
 * Finishes a ring download on the UI side according to mOperateRingType. Type 2 resets the comment
 * adapter's download state. Type 1 changes no view. Any other type marks the detail view finished
 * and shows the business area again, and with mOnlyDown set it records the download and stops.
 * Every remaining path offers a LocalRingDialog when the downloaded file is present.
 */
package com.iflytek.ui.create;

import android.view.View;

import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.phoneshow.R;
import com.iflytek.ui.helper.DownloadCache;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.StoragePaths;

import java.io.File;

final class DownloadCompleteTask implements Runnable
{
    final CreateRingDetailEntity entity;

    DownloadCompleteTask(CreateRingDetailEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public final void run()
    {
        // Without a music item there is no file name, so nothing happens.
        if (entity.mMusicItem != null)
        {
            String fileName = entity.mMusicItem.getFileName();
            // The path is the ring directory string joined directly with the item's file name.
            String path = StoragePaths.getInstance().getRingDir() + fileName;

            if (entity.mOperateRingType == 2)
            {
                entity.mCommentAdapter.setDownloadState(0);
                entity.mCommentAdapter.notifyDataSetChanged();
            }
            else if (entity.mOperateRingType == 1)
            {
            }
            else
            {
                // State 2 is the finished value, where DownloadStartTask sets 1 while loading.
                entity.mDownloadState = 2;
                entity.mDownCtrl.setImageResource(R.drawable.btn_download_control_start);
                entity.mDownBar.setProgress(entity.mDownBar.getMax());

                entity.mDownLayout.setVisibility(View.GONE);
                entity.mBizLayout.setVisibility(View.VISIBLE);

                // A download-only request ends here: it counts the download, marks the path
                // downloaded and turns the button into a fixed, unclickable label, so no set-ring
                // dialog appears.
                if (entity.mOnlyDown)
                {
                    entity.updateDownloadTimes();
                    entity.toast(R.string.download_success_tips);
                    new DownloadCache().markDownloaded(entity.mActivity, path);
                    entity.mBtnDownload.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.btn_setwork_downloaded, 0, 0);
                    entity.mBtnDownload.setClickable(false);

                    entity.mBtnDownload.setText("已下载");

                    RedPointHelper.getInstance().redPointPending = true;
                    return;
                }
            }

            // 弹出设置窗口
            File file = new File(path);
            // The dialog appears only if the file exists. Its listener is given this task so it
            // can reach the entity.
            if (file.exists())
            {
                entity.mSetLocalRingDlg = new LocalRingDialog(entity.mActivity, null,
                        103, entity.mCurDownloadRingItem, path,
                        fileName, entity.mUIHandler, entity);
                entity.mSetLocalRingDlg.resultListener = new SetLocalRingListener(this);
                entity.mSetLocalRingDlg.showDialog();
            }
        }
    }
}
