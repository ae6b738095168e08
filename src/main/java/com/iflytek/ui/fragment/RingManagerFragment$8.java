package com.iflytek.ui.fragment;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SessionManager;
import com.iflytek.ui.viewentity.adapter.MyWorkAdapter;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.StringUtils;

/**
 * Row actions for mMakeAdapter; calls use category 1 and the tag "make", and the detail page also
 * gets "mywork".
 */
class RingManagerFragment$8
  implements MyWorkAdapter.ItemActionListener
{
  final RingManagerFragment fragment;

  RingManagerFragment$8(RingManagerFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClickComment(int position, RingResItem item)
  {
    this.fragment.gotoRingDetailActivity(item, 1, position, false, "mywork", null, null, null, null);
    this.fragment.mCurPlayDetailData = this.fragment.new RingMgPlayDetailData(1, position, this.fragment.mMakeAdapter, new RingPlayAtNotificationManager.RingInfo2("make", item.getId(), item.getTitle(), item.mSinger, item), null, item);
  }

  @Override
  public void onClickDelete(int position, RingResItem item)
  {
    // Ignored unless mIsMe holds and both mMakeResult and the account are present.
    if ((this.fragment.mIsMe) && (this.fragment.mMakeResult != null) && (this.fragment.mAccount != null))
      this.fragment.onAskDeleteMake(position, item);
  }

  @Override
  public void onClickDownload(int position, RingResItem item)
  {
    // Any running download stops first, even when the storage check then fails.
    this.fragment.stopDownload();
    if (SdCardUtils.checkSdCardStorage(this.fragment.mActivity))
    {
      this.fragment.mDownloadDymInfo = null;
      this.fragment.mDownloadRingItem = item;
      this.fragment.mDownloadingAdapter = this.fragment.mMakeAdapter;
      this.fragment.setLocalRing("4", item, position);
    }
  }

  @Override
  public void onClickDownloadCtrl(int position, RingResItem item)
  {
    // State 1 stops and becomes 2; any other state starts and becomes 1.
    if (this.fragment.mMakeAdapter.mDownloadState == 1)
    {
      this.fragment.stopDownload();
      this.fragment.mMakeAdapter.setDownloadState(2);
    }
    else
    {
      this.fragment.startDownload();
      this.fragment.mMakeAdapter.setDownloadState(1);
    }
  }

  public void onClickLike(int position, RingResItem item)
  {
    // Of the three lists, only this one acts on a like click; mIsLikeRefresh is raised on every
    // click.
    this.fragment.enjoyRing(item, this.fragment.mMakeAdapter);
    this.fragment.mIsLikeRefresh = true;
  }

  @Override
  public void onClickOpen(int position, RingResItem item)
  {
    // Every open or collapse also stops a running download.
    this.fragment.stopDownload();
    if (this.fragment.mCurrentOpenCategory != 1)
    {
      this.fragment.mCurrentOpenCategory = 1;
      this.fragment.mMakeAdapter.setDownloadState(0);
      this.fragment.mMakeAdapter.setExpandedIndex(position);
      this.fragment.closeAdapterExcept(1);
      // Other adapters are closed and redrawn only when switching into category 1.
      this.fragment.notifyAllAdapters();
      ConfigInfo configInfo = SessionManager.getInstance().getConfigInfo();
      // Stays 0 unless config exists, has a caller and is logged in; isCanSetColorRing is then
      // asked with 0.
      int operator = 0;
      if ((configInfo != null) && (configInfo.hasCaller()) && (configInfo.isLogin()))
        operator = configInfo.getOperator();
      // Warn when the ring can be used neither locally nor as a color ring
      if ((!item.isCanSetLocal()) && (!item.isCanSetColorRing(operator)))
      {
        // The row is expanded either way; the tip only informs.
        QueryConfigsResult queryConfigs = MyApplication.getInstance().getQueryConfigs();
        this.fragment.toast(queryConfigs.mInvalidRingTip);
      }
    }
    else if (this.fragment.mMakeAdapter.mExpandedIndex != position)
    {
      this.fragment.mCurrentOpenCategory = 1;
      this.fragment.mMakeAdapter.setDownloadState(0);
      this.fragment.mMakeAdapter.setExpandedIndex(position);
      // Same operator and warning check as above, for moving within category 1.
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
      this.fragment.mMakeAdapter.setDownloadState(0);
      this.fragment.mMakeAdapter.setExpandedIndex(-1);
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
      int playState = this.fragment.playOrStop(new RingManagerFragment.RingItemLabel(1, position), 1, position);
      this.fragment.mCurPlayRingResItem = item;
      if (playState == 1)
      {
        this.fragment.mCurrentPlayCategory = 1;
        // Read before the overwrite so the check below can tell whether another category was open.
        int lastOpenCategory = this.fragment.mCurrentOpenCategory;
        this.fragment.mCurrentOpenCategory = 1;
        int lastExpandedIndex = this.fragment.mMakeAdapter.mExpandedIndex;
        this.fragment.mMakeAdapter.setPlayingIndex(position);
        this.fragment.mMakeAdapter.mPlayingItem = this.fragment.mCurPlayItem;
        // Playing the row already expanded in category 1 keeps its download; any other row stops
        // it.
        if ((lastExpandedIndex != position) || (this.fragment.mCurrentOpenCategory != lastOpenCategory))
        {
          this.fragment.stopDownload();
          this.fragment.mMakeAdapter.setDownloadState(0);
        }
        this.fragment.closePlayAdapterExcept(1);
        this.fragment.closeAdapterExcept(1);
        this.fragment.mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2("make", item.getId(), item.getTitle(), item.mSinger, item);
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
    // This list passes true; the other two pass false.
    this.fragment.setColorRing(item, true, position);
  }

  @Override
  public void onClickShare(int position, RingResItem item)
  {
    this.fragment.shareRingItem(item, null, null);
  }
}
