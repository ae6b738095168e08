/*
 * Finishes a ring download by updating the UI chosen by mOperateRingType. A value of 2 marks the
 * comment list adapter complete, 1 the recommendation list adapter, and any other value the detail
 * page's own download strip. If the detail page is in download-only mode, it records the file as
 * downloaded and stops there. Otherwise, if the file exists under the ring directory, it builds a
 * LocalRingDialog wired to a SetLocalRingListener. For types 0 and 1 it may attach stat info
 * before showing the dialog.
 */
package com.iflytek.ui.viewentity;

import android.view.View;

import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.phoneshow.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.helper.DownloadCache;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.StoragePaths;

import java.io.File;

class DownloadCompleteRunnable implements Runnable
{
    final RingDetailEntity entity;
    
    public DownloadCompleteRunnable(RingDetailEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public void run()
    {
        // Nothing happens without a current music item. Its file name is appended to the ring
        // directory to form the path used by the download cache and the dialog.
        if( this.entity.mMusicItem != null )
        {
            String name = this.entity.mMusicItem.getFileName();
            String path =StoragePaths.getInstance().getRingDir() + name;
            if( this.entity.mOperateRingType == 2 )
            {
                // State 0 with progress 100 of 100 shows the comment row as finished.
                this.entity.mCommentAdapter.setDownloadState(0);
                this.entity.mCommentAdapter.updateDownloadProgress(100, 100);
                this.entity.mCommentAdapter.notifyDataSetChanged();
            }
            else if( this.entity.mOperateRingType == 1 )
            {
                this.entity.mRingAdapter.setDownloadState(0);
                this.entity.mRingAdapter.setDownloadProgress(100, 100);
                this.entity.mRingAdapter.notifyDataSetChanged();
            }
            else
            {
                // State 2 marks the detail-page download as done. The bar is filled to its max,
                // and the download strip gives way to the business layout.
                this.entity.mDownloadState = 2;
                this.entity.mDownCtrl.setImageResource(R.drawable.btn_download_control_start);
                this.entity.mDownBar.setProgress(this.entity.mDownBar.getMax());
                this.entity.mDownLayout.setVisibility(View.GONE);
                this.entity.mBizLayout.setVisibility( View.VISIBLE );
                // A download-only request ends here. It updates download counts, records the path
                // in DownloadCache, disables the button with the downloaded icon and flags a
                // pending red point, so no set-ring dialog appears.
                if(this.entity.mOnlyDown)
                {
                    //下载完成提示
                    this.entity.updateDownloadTimes();
                    this.entity.toast(R.string.download_success_tips);
                    new DownloadCache().markDownloaded(this.entity.mActivity,path);
                    this.entity.mBtnDownload.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_downloaded, 0, 0);
                    this.entity.mBtnDownload.setClickable(false);
                    this.entity.mBtnDownload.setText("已下载");
                    RedPointHelper.getInstance().redPointPending = true;
                    this.entity.analyseNewStat("111");
                    return;
                }
            }
            // The set-ring dialog is offered only when the file is actually on disk at the
            // computed path. If the file is missing, the runnable ends without any message.
            File f = new File(path);
            if(f.exists())
            {
                this.entity.mSetLocalRingDlg = new LocalRingDialog(this.entity.mActivity, null, 103, this.entity.mCurDownloadRingItem, path,name, this.entity.mUIHandler, this.entity);
                // The listener holds this runnable so it can read the entity's mOperateRingType
                // when the dialog reports a result.
                this.entity.mSetLocalRingDlg.resultListener = new SetLocalRingListener(this);
                if( this.entity.mOperateRingType == 0 ) //下载/设为铃声
                {
                    // Opens that came from search get no stat info. Other opens describe the
                    // source with the entity's own location fields and current list position.
                    if(!this.entity.fromSearch())
                    {
                        StatInfo info = new StatInfo(this.entity.mLoc, this.entity.mLocId, this.entity.mLocName, this.entity.mLocType, this.entity.mCurDownloadRingItem.getId(), NewStat.OBJTYPE_RING, this.entity.mCurListPos);
                        RingResExt ext = new RingResExt();
                        ext.ringname = this.entity.mCurDownloadRingItem.getTitle();
                        ext.audiourl = this.entity.mCurDownloadRingItem.getAudioUrl();
                        info.ext = ext;
                        this.entity.mSetLocalRingDlg.setStatInfo(info);
                    }
                }
                else if( this.entity.mOperateRingType == 1 ) //推荐
                {
                    // Recommendation stats use fixed location values and take the row whose
                    // download was tapped (mDownPos) as the position.
                    StatInfo info = new StatInfo(this.entity.mLoc+"|铃声推荐", "70101", "铃声推荐", NewStat.LOCTYPE_RINGDETAILREC, this.entity.mCurDownloadRingItem.getId(), NewStat.OBJTYPE_RING, this.entity.mDownPos);
                    RingResExt ext = new RingResExt();
                    ext.ringname = this.entity.mCurDownloadRingItem.getTitle();
                    ext.audiourl = this.entity.mCurDownloadRingItem.getAudioUrl();
                    info.ext = ext;
                    this.entity.mSetLocalRingDlg.setStatInfo(info);
                }
                // The dialog is shown for every operate type, including 2, even though only types
                // 0 and 1 can attach stat info.
                this.entity.mSetLocalRingDlg.showDialog();
            }
        }
    }
}
