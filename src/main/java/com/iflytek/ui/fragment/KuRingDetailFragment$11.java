package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.phoneshow.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.helper.DownloadCache;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.StoragePaths;

import java.io.File;

class KuRingDetailFragment$11
  implements Runnable
{
  final KuRingDetailFragment this$0;

  KuRingDetailFragment$11(KuRingDetailFragment fragment)
  {
    this$0 = fragment;
  }

  /**
   * The download state is reset and the list refreshed first, whatever the outcome below.
   */
  public void run()
  {
    if (this$0.mRingAdapter != null)
    {
      this$0.mRingAdapter.setDownloadState(0);
      this$0.mRingAdapter.notifyDataSetChanged();
    }
    if (this$0.mMusicItem != null)
    {
      String fileName = this$0.mMusicItem.getFileName();
      StoragePaths.getInstance();
      // The ring directory is prefixed as is, so for "a.mp3" the path is the ring directory
      // followed directly by "a.mp3".
      String ringPath = StoragePaths.getRingDir() + fileName;
      // Download-only mode records the count, marks the file and sets the red point. Otherwise the
      // set-ring dialog opens only if the file exists and an item is downloading. If neither
      // holds, nothing more happens.
      if (this$0.mOnlyDown)
      {
        this$0.updateDownloadTimes(this$0.mCurPlayRingResItem);
        this$0.toast(R.string.download_success_tips);
        new DownloadCache().markDownloaded(this$0.mActivity, ringPath);
        RedPointHelper.getInstance().redPointPending = true;
        this$0.analyseRingOptStat(this$0.mCurPlayRingResItem, "111", this$0.mCurPlayIndex);
      }
      else if (new File(ringPath).exists() && this$0.mDownloadingItem != null)
      {
        this$0.mSetLocalRingDlg = new LocalRingDialog(this$0.mActivity, this$0, 102, this$0.mDownloadingItem, ringPath, fileName, this$0.mHandler, this$0);
        this$0.mSetLocalRingDlg.onSetRingListener = new KuRingDetailFragment$11$1(this);
        // The statistics sent with the dialog carry the ring's title and audio URL.
        StatInfo statInfo = new StatInfo(this$0.mLoc, this$0.mLocId, this$0.mLocName, this$0.mLocType, this$0.mDownloadingItem.getId(), NewStat.OBJTYPE_RING, this$0.mRingAdapter.statSource);
        RingResExt ringResExt = new RingResExt();
        ringResExt.ringname = this$0.mDownloadingItem.getTitle();
        ringResExt.audiourl = this$0.mDownloadingItem.getAudioUrl();
        statInfo.ext = ringResExt;
        this$0.mSetLocalRingDlg.setStatInfo(statInfo);
        this$0.mSetLocalRingDlg.showDialog();
      }
    }
  }
}
