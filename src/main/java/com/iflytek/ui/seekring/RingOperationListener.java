/*
 * Handles actions on answer rings in the list: share, detail, color-ring setting, play/stop, row
 * selection, download toggle and local-ring setup. Each handler resolves the ring as
 * myAsks.get(index).mAnswerInfo.mRingItem and passes it to fragment helpers, tagging statistics
 * with the fragment's location fields and the row index. Only onShowDetail and onPlayClick check
 * that chain for nulls; the other ring handlers assume the row has an answer with a ring.
 * Selection, download state and the playing item live on the shared adapter.
 */
package com.iflytek.ui.seekring;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.fragment.adapter.RingAnswerAdapter;
import com.iflytek.utility.SdCardUtils;

final class RingOperationListener implements com.iflytek.ui.fragment.adapter.RingAnswerCallback {
    final SeekringAboutmeFragment fragment;

    RingOperationListener(SeekringAboutmeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shares the ring with a StatInfo that also carries the title and audio URL in a RingResExt.
     * onItemClick shares the same ring without that extension.
     */
    public final void onRingDetailClick(int index) {
        RingResItem ring = this.fragment.mResult.myAsks.get(index).mAnswerInfo.mRingItem;
        StatInfo statInfo = new StatInfo(this.fragment.mLoc, this.fragment.mLocId, this.fragment.mLocName, this.fragment.mLocType, ring.getId(), NewStat.OBJTYPE_RING, index);
        RingResExt ringResExt = new RingResExt();
        ringResExt.ringname = ring.getTitle();
        ringResExt.audiourl = ring.getAudioUrl();
        statInfo.ext = ringResExt;
        SeekringAboutmeFragment.shareRing(this.fragment, ring, statInfo);
    }

    /**
     * Opens the ring detail with the ask id and description as context. It then stores position,
     * row, adapter and a notification RingInfo2 in mCurPlayDetailData. The StatInfo here has a
     * null object id, unlike the share paths.
     */
    public final void onShowDetail(int position, int index) {
        if (!(this.fragment.mResult == null || this.fragment.mResult.myAsks == null || this.fragment.mResult.myAsks.get(index) == null || this.fragment.mResult.myAsks.get(index).mAnswerInfo == null)) {
            RingResItem ring = this.fragment.mResult.myAsks.get(index).mAnswerInfo.mRingItem;
            if (ring != null) {
                SeekringAboutmeFragment.openRingDetail(this.fragment, ring, position, index, "seekring", this.fragment.mResult.myAsks.get(index).mAskRingItem.mId, this.fragment.mResult.myAsks.get(index).mAskRingItem.mDesc, new StatInfo(this.fragment.mLoc, this.fragment.mLocId, this.fragment.mLocName, this.fragment.mLocType, null, NewStat.OBJTYPE_RING, index));
                this.fragment.mCurPlayDetailData = this.fragment.new PlayDetail(position, index, this.fragment.mAdapter, new RingPlayAtNotificationManager.RingInfo2(this.fragment.mResult.myAsks.get(index).mAnswerInfo.mId, ring.getId(), ring.getTitle(), ring.mSinger, ring), position);
            }
        }
    }

    /**
     * Requires the row to have an answer; its ring is passed to applyColorRing unchecked.
     */
    public final void onSetColorRing(int index) {
        SeekringAboutmeFragment.applyColorRing(this.fragment, this.fragment.mResult.myAsks.get(index).mAnswerInfo.mRingItem, index);
    }

    public final void onItemClick(int index) {
        RingResItem ring = this.fragment.mResult.myAsks.get(index).mAnswerInfo.mRingItem;
        SeekringAboutmeFragment.shareRing(this.fragment, ring, new StatInfo(this.fragment.mLoc, this.fragment.mLocId, this.fragment.mLocName, this.fragment.mLocType, ring.getId(), NewStat.OBJTYPE_RING, index));
    }

    /**
     * Unlike onSetColorRing, this also stores the ask in fragment.mSelectedAsk before applying its
     * ring.
     */
    public final void onAnswerClick(int position) {
        this.fragment.mSelectedAsk = this.fragment.mResult.myAsks.get(position);
        SeekringAboutmeFragment.applyColorRing(this.fragment, this.fragment.mResult.myAsks.get(position).mAnswerInfo.mRingItem, position);
    }

    public final void onPlayClick(int position, int index) {
        if (!(this.fragment.mResult == null || this.fragment.mResult.myAsks == null || this.fragment.mResult.myAsks.get(index) == null || this.fragment.mResult.myAsks.get(index).mAnswerInfo == null)) {
            RingResItem item = this.fragment.mResult.myAsks.get(index).mAnswerInfo.mRingItem;
            if (item != null) {
                // Only results 1 and 0 are acted on. 1 moves the focus, publishes the playing
                // item, plays through the notification manager and logs stat code "2". 0 only logs
                // stat code "3".
                int ret = this.fragment.playOrStop(item, position, index);
                if (ret == 1) {
                    int preIndex = this.fragment.mAdapter.selectedPosition;
                    this.fragment.mAdapter.setFocusPosition(index);
                    // preIndex is selectedPosition as read before setFocusPosition. A different
                    // row cancels any download and resets the download state to 0.
                    if (preIndex != index) {
                        SeekringAboutmeFragment.cancelDownload(this.fragment);
                        this.fragment.mAdapter.setDownloadState(0);
                        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
                        int operator = 0;
                        // The operator passed to isCanSetColorRing stays 0 unless the config
                        // reports both a caller and a logged-in user.
                        if (configInfo.hasCaller() && configInfo != null && configInfo.isLogin()) {
                            operator = configInfo.getOperator();
                        }
                        if (!item.isCanSetLocal() && !item.isCanSetColorRing(operator)) {
                            this.fragment.toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
                        }
                    }
                    this.fragment.mAdapter.playingItem = this.fragment.mCurPlayItem;
                    this.fragment.mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2(this.fragment.mResult.myAsks.get(index).mAnswerInfo.mId, item.getId(), item.getTitle(), item.mSinger, item);
                    RingPlayAtNotificationManager.getInstance().playImmediately(this.fragment.mCurNotificationRingItem);
                    this.fragment.analyseRingOptStat(item, "2", index);
                } else if (ret == 0) {
                    this.fragment.analyseRingOptStat(item, "3", index);
                }
            }
        }
    }

    /**
     * Any download is cancelled first. Tapping the selected row again resets the download state
     * and clears the selection to -1. Tapping another row selects it and shows the invalid-ring
     * tip when the ring can be set neither locally nor as a color ring.
     */
    public final void onSelectRing(int position) {
        SeekringAboutmeFragment.cancelDownload(this.fragment);
        if (this.fragment.mAdapter.selectedPosition != position) {
            this.fragment.mAdapter.setDownloadState(0);
            this.fragment.mAdapter.setSelectedPosition(position);
            RingResItem resItem = this.fragment.mResult.myAsks.get(position).mAnswerInfo.mRingItem;
            ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
            int ispType = 0;
            if (configInfo.hasCaller() && configInfo != null && configInfo.isLogin()) {
                ispType = configInfo.getOperator();
            }
            if (!resItem.isCanSetLocal() && !resItem.isCanSetColorRing(ispType)) {
                this.fragment.toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
                return;
            }
            return;
        }
        this.fragment.mAdapter.setDownloadState(0);
        this.fragment.mAdapter.setSelectedPosition(-1);
    }

    /**
     * State 1 cancels the download and moves to 2. Any other state, 0 or 2, starts a download and
     * moves to 1, so a cancelled download can be restarted.
     */
    public final void onToggleDownload() {
        if (this.fragment.mAdapter.downloadState == 1) {
            SeekringAboutmeFragment.cancelDownload(this.fragment);
            this.fragment.mAdapter.setDownloadState(2);
            return;
        }
        SeekringAboutmeFragment.startDownload(this.fragment);
        this.fragment.mAdapter.setDownloadState(1);
    }

    public final void onDownloadStart(int position) {
    }

    public final void onDownloadCancel(int position) {
    }

    public final void onStatusChanged(int stType) {
    }

    /**
     * Proceeds only when the storage check passes. It stores the row in mTimeoutCount and the ask
     * in mDownloadAsk, which SetRingRunnable later reads for the dialog. It then calls
     * setLocalRing with "4" and logs stat code "101".
     */
    public final void onSetLocalRing(int position, int index) {
        SeekringAboutmeFragment.cancelDownload(this.fragment);
        if (SdCardUtils.checkSdCardStorage(this.fragment.mActivity)) {
            this.fragment.mTimeoutCount = index;
            this.fragment.mDownloadAsk = this.fragment.mResult.myAsks.get(index);
            this.fragment.setLocalRing("4", this.fragment.mDownloadAsk.mAnswerInfo.mRingItem, index);
            this.fragment.analyseRingOptStat(this.fragment.mDownloadAsk.mAnswerInfo.mRingItem, "101", index);
        }
    }
}
