package com.iflytek.ui.fragment;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ui.viewentity.adapter.MyWorkAdapter;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.StringUtils;

/**
 * Row actions for mDownloadAdapter; every call here uses category 0 and the notification tag
 * "download".
 */
class RingManagerFragment$7
  implements MyWorkAdapter.ItemActionListener
{
  final RingManagerFragment fragment;

  RingManagerFragment$7(RingManagerFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClickComment(int position, RingResItem item)
  {
    this.fragment.gotoRingDetailActivity(item, 0, position, false, null, null, null, null, null);
    // Records category, row, adapter and notification info for the item whose detail page was just
    // opened.
    this.fragment.mCurPlayDetailData = this.fragment.new RingMgPlayDetailData(0, position, this.fragment.mDownloadAdapter, new RingPlayAtNotificationManager.RingInfo2("download", item.getId(), item.getTitle(), item.mSinger, item), null, item);
  }

  @Override
  public void onClickDelete(int position, RingResItem item)
  {
    // Without mIsMe, a loaded mDownloadResult and an account, the click is ignored and no dialog
    // appears.
    if ((this.fragment.mIsMe) && (this.fragment.mDownloadResult != null) && (this.fragment.mAccount != null))
      this.fragment.onAskDeleteDownload(position, item);
  }

  @Override
  public void onClickDownload(int position, RingResItem item)
  {
    // Any running download stops first, even when the storage check then fails and nothing new
    // starts.
    this.fragment.stopDownload();
    if (SdCardUtils.checkSdCardStorage(this.fragment.mActivity))
    {
      this.fragment.mDownloadDymInfo = null;
      this.fragment.mDownloadRingItem = item;
      this.fragment.mDownloadingAdapter = this.fragment.mDownloadAdapter;
      this.fragment.setLocalRing("4", item, position);
    }
  }

  @Override
  public void onClickDownloadCtrl(int position, RingResItem item)
  {
    // State 1 stops and becomes 2; any other state, 0 included, starts and becomes 1.
    if (this.fragment.mDownloadAdapter.mDownloadState == 1)
    {
      this.fragment.stopDownload();
      this.fragment.mDownloadAdapter.setDownloadState(2);
    }
    else
    {
      this.fragment.startDownload();
      this.fragment.mDownloadAdapter.setDownloadState(1);
    }
  }

  public void onClickLike(int position, RingResItem item)
  {
  }

  @Override
  public void onClickOpen(int position, RingResItem item)
  {
    // Every open or collapse also stops a running download.
    this.fragment.stopDownload();
    if (this.fragment.mCurrentOpenCategory != 0)
    {
      this.fragment.mCurrentOpenCategory = 0;
      this.fragment.mDownloadAdapter.setDownloadState(0);
      this.fragment.mDownloadAdapter.setExpandedIndex(position);
      this.fragment.closeAdapterExcept(0);
      // Other adapters are closed and redrawn only when switching categories, not when moving
      // within category 0.
      this.fragment.notifyAllAdapters();
    }
    else if (this.fragment.mDownloadAdapter.mExpandedIndex != position)
    {
      this.fragment.mCurrentOpenCategory = 0;
      this.fragment.mDownloadAdapter.setDownloadState(0);
      this.fragment.mDownloadAdapter.setExpandedIndex(position);
    }
    else
    {
      // Clicking the open item again collapses it
      this.fragment.mCurrentOpenCategory = -1;
      this.fragment.mDownloadAdapter.setDownloadState(0);
      this.fragment.mDownloadAdapter.setExpandedIndex(-1);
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
      int playState = this.fragment.playOrStop(new RingManagerFragment.RingItemLabel(0, position), 0, position);
      this.fragment.mCurPlayRingResItem = item;
      if (playState == 1)
      {
        this.fragment.mCurrentPlayCategory = 0;
        // Read before the overwrite so the check below can tell whether another category was open.
        int lastOpenCategory = this.fragment.mCurrentOpenCategory;
        this.fragment.mCurrentOpenCategory = 0;
        int lastExpandedIndex = this.fragment.mDownloadAdapter.mExpandedIndex;
        this.fragment.mDownloadAdapter.setPlayingIndex(position);
        this.fragment.mDownloadAdapter.mPlayingItem = this.fragment.mCurPlayItem;
        // Playing the row already expanded in category 0 keeps its download; any other row stops
        // it.
        if ((lastExpandedIndex != position) || (this.fragment.mCurrentOpenCategory != lastOpenCategory))
        {
          this.fragment.stopDownload();
          this.fragment.mDownloadAdapter.setDownloadState(0);
        }
        this.fragment.closePlayAdapterExcept(0);
        this.fragment.closeAdapterExcept(0);
        this.fragment.mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2("download", item.getId(), item.getTitle(), item.mSinger, item);
        RingPlayAtNotificationManager.getInstance().playImmediately(this.fragment.mCurNotificationRingItem);
      }
    }
  }

  public void onClickRingItem(int position, RingResItem item)
  {
    // Tapping the row behaves like the play button.
    onClickPlay(position, item);
  }

  @Override
  public void onClickSetColorRing(int position, RingResItem item)
  {
    this.fragment.setColorRing(item, false, position);
  }

  @Override
  public void onClickShare(int position, RingResItem item)
  {
    this.fragment.shareRingItem(item, null, null);
  }
}
