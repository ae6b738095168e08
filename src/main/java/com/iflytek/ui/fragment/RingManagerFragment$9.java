package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SessionManager;
import com.iflytek.ui.viewentity.adapter.WorkListAdapter;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.StringUtils;

/**
 * Row actions for mCRAdapter2; calls use category 2 and the notification tag "colorring".
 */
class RingManagerFragment$9
  implements WorkListAdapter.Callback
{
  final RingManagerFragment fragment;

  RingManagerFragment$9(RingManagerFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClickComment(int position, RingResItem item)
  {
    this.fragment.gotoRingDetailActivity(item, 2, position, false, null, null, null, null, null);
    this.fragment.mCurPlayDetailData = this.fragment.new RingMgPlayDetailData(2, position, this.fragment.mCRAdapter2, new RingPlayAtNotificationManager.RingInfo2("colorring", item.getId(), item.getTitle(), item.mSinger, item), null, item);
  }

  @Override
  public void onClickDelete(int position, RingResItem item)
  {
    // Unlike the other lists, no mIsMe or account check; every delete first asks for confirmation.
    AskDialog askDialog = new AskDialog(this.fragment.mActivity, "你确定要删除该彩铃吗?", null, false);
    askDialog.setListener(new RingManagerFragment$9$1(this, position, item));
    askDialog.show();
  }

  @Override
  public void onClickDownload(int position, RingResItem item)
  {
    // Any running download stops first, even when the storage check then fails.
    this.fragment.stopDownload();
    if (SdCardUtils.checkSdCardStorage(this.fragment.mActivity))
    {
      this.fragment.mDownloadRingItem = item;
      this.fragment.mDownloadDymInfo = null;
      this.fragment.mDownloadingAdapter = this.fragment.mCRAdapter2;
      this.fragment.setLocalRing("4", item, position);
    }
  }

  @Override
  public void onClickDownloadCtrl(int position, RingResItem item)
  {
    // State 1 stops and becomes 2; any other state starts and becomes 1.
    if (this.fragment.mCRAdapter2.mDownloadState == 1)
    {
      this.fragment.stopDownload();
      this.fragment.mCRAdapter2.setDownloadState(2);
    }
    else
    {
      this.fragment.startDownload();
      this.fragment.mCRAdapter2.setDownloadState(1);
    }
  }

  public void onClickLike(int position, RingResItem item)
  {
  }

  /**
   * Ignored, as are like clicks in this list.
   */
  @Override
  public void onClickOnlyDownload(int position, RingResItem item)
  {
  }

  @Override
  public void onClickOpen(int position, RingResItem item)
  {
    // Every open or collapse also stops a running download.
    this.fragment.stopDownload();
    if (this.fragment.mCurrentOpenCategory != 2)
    {
      this.fragment.mCurrentOpenCategory = 2;
      this.fragment.mCRAdapter2.setDownloadState(0);
      this.fragment.mCRAdapter2.setExpandedIndex(position);
      ConfigInfo configInfo = SessionManager.getInstance().getConfigInfo();
      // Stays 0 unless config exists, has a caller and is logged in; isCanSetColorRing is then
      // asked with 0.
      int operator = 0;
      if ((configInfo != null) && (configInfo.hasCaller()) && (configInfo.isLogin()))
        operator = configInfo.getOperator();
      // Warn when the ring can be used neither locally nor as a color ring
      if ((!item.isCanSetLocal()) && (!item.isCanSetColorRing(operator)))
      {
        QueryConfigsResult queryConfigs = MyApplication.getInstance().getQueryConfigs();
        this.fragment.toast(queryConfigs.mInvalidRingTip);
      }
      // Other adapters are closed and redrawn only when switching into category 2.
      this.fragment.closeAdapterExcept(2);
      this.fragment.notifyAllAdapters();
    }
    else if (this.fragment.mCRAdapter2.mExpandedIndex != position)
    {
      this.fragment.mCurrentOpenCategory = 2;
      this.fragment.mCRAdapter2.setDownloadState(0);
      this.fragment.mCRAdapter2.setExpandedIndex(position);
      // Same operator and warning check as above, for moving within category 2.
      ConfigInfo configInfo = SessionManager.getInstance().getConfigInfo();
      int operator = 0;
      if ((configInfo != null) && (configInfo.hasCaller()) && (configInfo.isLogin()))
        operator = configInfo.getOperator();
      if ((!item.isCanSetLocal()) && (!item.isCanSetColorRing(operator)))
      {
        QueryConfigsResult queryConfigs = MyApplication.getInstance().getQueryConfigs();
        this.fragment.toast(queryConfigs.mInvalidRingTip);
      }
    }
    else
    {
      // Clicking the open item again collapses it
      this.fragment.mCurrentOpenCategory = -1;
      this.fragment.mCRAdapter2.setDownloadState(0);
      this.fragment.mCRAdapter2.setExpandedIndex(-1);
    }
  }

  @Override
  public void onClickPlay(int position, RingResItem item)
  {
    if (StringUtils.isBlank(item.getAudioUrl()))
      this.fragment.toast("该铃声已失效，试试其它的吧");
    else
    {
      // Only a result of 1 updates play and open state; mCurPlayRingResItem is set whatever the
      // result.
      int playState = this.fragment.playOrStop(new RingManagerFragment.RingItemLabel(2, position), 2, position);
      this.fragment.mCurPlayRingResItem = item;
      if (playState == 1)
      {
        this.fragment.mCurrentPlayCategory = 2;
        // Read before the overwrite so the check below can tell whether another category was open.
        int lastOpenCategory = this.fragment.mCurrentOpenCategory;
        this.fragment.mCurrentOpenCategory = 2;
        int lastExpandedIndex = this.fragment.mCRAdapter2.mExpandedIndex;
        this.fragment.mCRAdapter2.setPlayingIndex(position);
        this.fragment.mCRAdapter2.mPlayingItem = this.fragment.mCurPlayItem;
        // Playing the row already expanded in category 2 keeps its download; any other row stops
        // it.
        if ((lastExpandedIndex != position) || (this.fragment.mCurrentOpenCategory != lastOpenCategory))
        {
          this.fragment.stopDownload();
          this.fragment.mCRAdapter2.setDownloadState(0);
        }
        this.fragment.closePlayAdapterExcept(2);
        this.fragment.closeAdapterExcept(2);
        this.fragment.mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2("colorring", item.getId(), item.getTitle(), item.mSinger, item);
        RingPlayAtNotificationManager.getInstance().playImmediately(this.fragment.mCurNotificationRingItem);
      }
    }
  }

  public void onClickRingItem(int position, RingResItem item)
  {
    onClickPlay(position, item);
  }

  @Override
  public void onClickSetColorRing(int position, RingResItem item)
  {
    // Only this list ignores a null item here; the others pass it straight on.
    if (item != null)
      this.fragment.setColorRing(item, false, position);
  }

  @Override
  public void onClickShare(int position, RingResItem item)
  {
    this.fragment.shareRingItem(item, null, null);
  }
}
