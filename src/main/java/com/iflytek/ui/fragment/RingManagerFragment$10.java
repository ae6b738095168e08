package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.viewentity.adapter.MyWorkAdapter;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.StringUtils;

// Item actions of the liked-rings list (category 3)
class RingManagerFragment$10 implements MyWorkAdapter.ItemActionListener {
    final RingManagerFragment outer;

    RingManagerFragment$10(RingManagerFragment fragment) {
        this.outer = fragment;
    }

    /**
     * Tapping a row behaves like its play button.
     */
    public void onClickRingItem(int index, RingResItem data) {
        onClickPlay(index, data);
    }

    @Override
    public void onClickSetColorRing(int index, RingResItem data) {
        this.outer.setColorRing(data, false, index);
    }

    @Override
    public void onClickShare(int nIndex, final RingResItem resItem) {
        this.outer.shareRingItem(resItem, null, null);
    }

    @Override
    public void onClickDownload(int index, RingResItem data) {
        // Any running download is stopped first, even when the storage check below fails.
        this.outer.stopDownload();
        if (SdCardUtils.checkSdCardStorage(this.outer.mActivity)) {
            // Exactly one of mDownloadDymInfo and mDownloadRingItem must be non-null, so the
            // completion runnable opens the ring-item dialog.
            this.outer.mDownloadDymInfo = null;
            this.outer.mDownloadRingItem = data;
            this.outer.mDownloadingAdapter = this.outer.mLoveAdapter;
            this.outer.setLocalRing("4", data, index);
        }
    }

    @Override
    public void onClickDownloadCtrl(int index, RingResItem data) {
        // State 1 toggles to stop and sets 2. Any other state starts the download and sets 1.
        if (this.outer.mLoveAdapter.panelState == 1) {
            this.outer.stopDownload();
            this.outer.mLoveAdapter.setPanelState(2);
            return;
        }
        this.outer.startDownload();
        this.outer.mLoveAdapter.setPanelState(1);
    }

    @Override
    public void onClickDelete(int index, RingResItem data) {
        // Deleting from this list means un-liking, behind the same confirm dialog.
        onClickLike(index, data);
    }

    @Override
    public void onClickPlay(int nIndex, RingResItem resItem) {
        // A blank audio URL only shows a toast and leaves playback state alone.
        if (StringUtils.isBlank(resItem.getAudioUrl())) {
            this.outer.toast("该铃声已失效，试试其它的吧");
            return;
        }
        int result = this.outer.playOrStop(new RingManagerFragment.RingItemLabel(3, nIndex), 3, nIndex);
        // This item is recorded whatever playOrStop returns. Only a result of 1 updates category,
        // adapter and notification.
        this.outer.mCurPlayRingResItem = resItem;
        if (result == 1) {
            this.outer.mCurrentPlayCategory = 3;
            int nOldOpenCategory = this.outer.mCurrentOpenCategory;
            this.outer.mCurrentOpenCategory = 3;
            int nOldSelectedIndex = this.outer.mLoveAdapter.selectedIndex;
            this.outer.mLoveAdapter.setPlayingIndex(nIndex);
            this.outer.mLoveAdapter.curPlayItem = this.outer.mCurPlayItem;
            // The panel is kept only when this row was already selected in this list. Otherwise
            // the download is stopped and the panel reset.
            if (!(nOldSelectedIndex == nIndex && this.outer.mCurrentOpenCategory == nOldOpenCategory)) {
                this.outer.stopDownload();
                this.outer.mLoveAdapter.setPanelState(0);
            }
            // Other lists lose their playing and open state so only category 3 shows them.
            this.outer.closePlayAdapterExcept(3);
            this.outer.closeAdapterExcept(3);
            this.outer.mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2("like", resItem.getId(), resItem.getTitle(), resItem.mSinger, resItem);
            RingPlayAtNotificationManager.getInstance().playImmediately(this.outer.mCurNotificationRingItem);
        }
    }

    @Override
    public void onClickOpen(int nIndex, RingResItem resItem) {
        // The operator id stays 0 unless config exists with a caller and a login.
        int yunYingShangID = 0;
        this.outer.stopDownload();
        // Three cases: opening from another category, moving to another row here, or tapping the
        // open row, which closes it (category and selection -1).
        if (this.outer.mCurrentOpenCategory != 3) {
            this.outer.mCurrentOpenCategory = 3;
            this.outer.mLoveAdapter.setPanelState(0);
            ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
            if (configInfo != null && configInfo.hasCaller() && configInfo.isLogin()) {
                yunYingShangID = configInfo.getOperator();
            }
            // The invalid-ring toast only warns; the row still opens.
            if (!(resItem.isCanSetLocal() || resItem.isCanSetColorRing(yunYingShangID))) {
                this.outer.toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
            }
            this.outer.mLoveAdapter.setSelectedIndex(nIndex);
            this.outer.closeAdapterExcept(3);
            // All adapters are refreshed only when the category changes, since the other lists
            // were just closed.
            this.outer.notifyAllAdapters();
        } else if (this.outer.mLoveAdapter.selectedIndex != nIndex) {
            this.outer.mCurrentOpenCategory = 3;
            this.outer.mLoveAdapter.setPanelState(0);
            ConfigInfo i = UserInfoManager.getInstance().getConfigInfo();
            if (i != null && i.hasCaller() && i.isLogin()) {
                yunYingShangID = i.getOperator();
            }
            if (!(resItem.isCanSetLocal() || resItem.isCanSetColorRing(yunYingShangID))) {
                this.outer.toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
            }
            this.outer.mLoveAdapter.setSelectedIndex(nIndex);
        } else {
            this.outer.mCurrentOpenCategory = -1;
            this.outer.mLoveAdapter.setPanelState(0);
            this.outer.mLoveAdapter.setSelectedIndex(-1);
        }
    }

    public void onClickLike(final int nIndex, final RingResItem resItem) {
        // Without mIsMe, a loaded like result and an account, the click does nothing.
        if (this.outer.mIsMe && this.outer.mLoveResult != null && this.outer.mAccount != null) {
            AskDialog askDialog = new AskDialog(this.outer.mActivity, "你确定要取消收藏吗？", null, false);
            askDialog.setListener(new RingManagerFragment$10$1(this, nIndex, resItem));
            askDialog.show();
        }
    }

    @Override
    public void onClickComment(int index, RingResItem data) {
        this.outer.gotoRingDetailActivity(data, 3, index, false, null, null, null, null, null);
        // Detail data is stored after opening the detail screen, tagged "like" with this adapter
        // and row.
        this.outer.mCurPlayDetailData = this.outer.new RingMgPlayDetailData(3, index, this.outer.mLoveAdapter, new RingPlayAtNotificationManager.RingInfo2("like", data.getId(), data.getTitle(), data.mSinger, data), null, data);
    }
}
