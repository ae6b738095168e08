/*
 * Shows the rings of one rank list, taken from the "ranktop" argument, in a pull-to-refresh list,
 * with per-row play, like, share, comment, set and download actions. Loading runs in stages.
 * mLoadCacheRunnable reads a cached RankTopResResult on the cache helper. It then posts
 * MSGID_LOAD_DATA_COMPLETE, and doAsync builds the adapter over that data and puts the list into
 * its refreshing state. refreshRes sends request 244 for the first page and requestMoreRing sends
 * request -1 for later pages. onVolleyResponse routes both by id into onQueryRingResult or
 * onQueryMoreRingResult, which replace or extend the shared mRingResult. Likes change the row at
 * once and are reverted if the background request fails. Download progress, theme loading and
 * request timeouts all report back through listener callbacks that switch to the UI thread before
 * touching mAdapter.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.LikeRingSuccessDialog;
import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestID;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeLoader;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.http.protocol.rank.RankTopResProtocol;
import com.iflytek.http.protocol.rank.RankTopResResult;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeProtocol;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.RingStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.FreeSendActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.helper.ThemeDownloader;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.ui.viewentity.adapter.WorkListAdapter;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.utility.SdCardUtils;

/**
 * 排行榜详情：榜单铃声列表及其下拉刷新。
 */
@SuppressLint("InflateParams")
public class RankTopDetailFragment extends BaseBLIVFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, SetRingtoneSuccessDialog.DialogPlayStartListener,
        RingDownloadTask.DownloadListener, FreeSendThemeLoader.ThemeListener,
        ResponseHandler.ResponseListener, ThemeDownloader.ThemeListener, WorkListAdapter.Callback,
        RequestExecutor.BackgroundCallback {
    /**
     * Handler message ids. MSGID_NO_MORE only closes the refresh indicator when no next page can
     * be requested. MSGID_LOAD_DATA_COMPLETE is sent once the cache lookup has finished, whether
     * or not it found anything.
     */
    private static final int MSGID_NO_MORE = 100001;
    private static final int MSGID_LOAD_DATA_COMPLETE = 100002;
    
    /**
     * Percent added to the shown download progress on each onProgress callback. The bar counts
     * callbacks, not bytes, so it reaches 100 after 20 callbacks and then stays there.
     */
    public static final int PROGRESS_STEP = 5;

    /**
     * Snapshot taken when the detail page is opened from a comment click. It also keeps the
     * RingResItem, so onActivityResult (request 101) can restore the current ring and list index
     * on return.
     */
    private class ExclPagePlayDetailData extends BaseBLIVFragment.PlayDetailData {
        public RingResItem mRingItem;

        public ExclPagePlayDetailData(int hotPosition, int personalPosition,
                BaseAdapter relyAdapter, RingPlayAtNotificationManager.RingInfo2 notiItem, RingResItem ringItem) {
            super(hotPosition, personalPosition, relyAdapter, notiItem);
            mRingItem = ringItem;
        }
    }
    
    /**
     * Current list data. It is first filled from the cache, then replaced by a successful first
     * page, then extended by merged later pages. It stays null until one of these arrives, and
     * onFailedLayout shows the failure view only in that case.
     */
    RankTopResResult mRingResult = null;
    
    private PullToRefreshListView mListView;
    private ImageView mBackView;

    WorkListAdapter mAdapter;

    private TextView mTitleView;

    private View mLvLayout;

    /**
     * Rank read from the arguments. Its id keys the page requests, the cache entry and the
     * notification items, and its listencount is raised locally on each started play.
     */
    RankTop mTop;
    
    /**
     * Recomputes the title bar look on every scroll callback; the scroll state itself is ignored.
     */
    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            shadowTitleLayout();
        }
    };
    /**
     * Heights used by shadowTitleLayout. mScrollHeaderHeight scales the background alpha, and
     * mHeaderHeight minus mTextLayoutHeight sets the point where the title colours switch.
     */
    private int mHeaderHeight;
    private int mScrollHeaderHeight;
    /**
     * 标记是否是喜欢/取消喜欢操作
     */
    private boolean mIsRingEnjoy = false;

    /**
     * Displayed download percent, kept between 0 and 100. It is reset to 0 when a download starts,
     * fails or completes.
     */
    int mProgressTick = 0;
    /**
     * Ring chosen by onClickDownload or onClickOnlyDownload. startDownload and the download
     * controls read it later to build the URL and file name.
     */
    RingResItem mDownloadItem;
    /** 下载铃音的网络连接 */
    private RingDownloadTask mWebDownload;

    /**
     * Download descriptor handed to RingDownloadTask; the task reports progress through the same
     * object.
     */
    WebMusicItem mMusicItem;
    /**
     * Local ring dialog. When it is non-null, a contact result (request 102) or a failed local set
     * closes it.
     */
    LocalRingDialog mSetLocalRingDlg;
    View mTitleLayout;
    private View mTitleContentLayout;

    private View mTitleBottomLine;

    private View mFailedLayout;

    /**
     * Stub for the failure view. initFailedLayout inflates it once and then drops this reference.
     */
    private ViewStub mFailedViewStub;
    /**
     * Shared ThemeDownloader instance. onDestroy clears its listener only while it still points at
     * this fragment.
     */
    private ThemeDownloader mSendSongThemeManager;
    private FreeSendThemeResult mSendThemeResult;
    /** 免费送歌接口服务类 */
    private FreeSendThemeLoader mThemeRequestHelper;

    private LikeRingSuccessDialog mLikeRingResultDlg;
    private int mTextLayoutHeight;
    private int mDetImgHeight = 0;
    /**
     * Source page id passed on to the ring detail page. It defaults to "12" but is overwritten by
     * the "from_pid" argument whenever arguments exist, which gives null if that key is absent.
     */
    private String mFromPid = "12";

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Bundle extras = getArguments();
        // Reset first, so that missing arguments leave mTop null and the activity finishes further
        // down.
        mTop = null;
        if (extras != null) {
            mTop = (RankTop) extras.getSerializable("ranktop");
            mFromPid = extras.getString("from_pid");
        }

        // Inflated without a parent, which is why InflateParams is suppressed on the class.
        mLvLayout = inflater.inflate(R.layout.ranktop_detail, null);
        mFailedViewStub = (ViewStub) mLvLayout.findViewById(R.id.query_failed_veiw_stub);
        mBackView = (ImageView) mLvLayout.findViewById(com.iflytek.phoneshow.R.id.go_back);
        mBackView.setOnClickListener(this);
        mTitleLayout = mLvLayout.findViewById(com.iflytek.phoneshow.R.id.title_layout);
        mTitleView = (TextView) mLvLayout.findViewById(com.iflytek.phoneshow.R.id.title);
        mTitleBottomLine = mLvLayout.findViewById(R.id.title_bottom_line);

        mTitleLayout.setOnClickListener(this);
        mTitleContentLayout = mLvLayout.findViewById(com.iflytek.phoneshow.R.id.title_content_layout);
        mTitleContentLayout.setOnClickListener(this);
        mListView = (PullToRefreshListView) mLvLayout.findViewById(R.id.list_view);
        // Tapping to go back to the top also collapses any expanded row by clearing the selected
        // position.
        mListView.setClickBackTopListener(() -> {
            if (mAdapter != null) {
                mAdapter.setSelectedPosition(-1);
            }
        });
        mListView.setHeaderDefaultSize(DensityUtils.dipToPx(50.0F, mActivity));
        mListView.setOnRefreshListener(this);
        // Without a rank there is nothing to request or cache, so the screen closes and the bare
        // layout is returned.
        if (mTop == null) {
            mActivity.finish();
            return mLvLayout;
        }
        // 先尝试获取曲库列表的缓存，有网络后再发请求刷新。
        CacheForEverHelper.post(mLoadCacheRunnable);
        // Extras are non-null here, because mTop can only be set from them. If "tag_loc" is "a"
        // and the rank name is "b", mLoc becomes "a|b"; if the key is missing, Java string
        // concatenation gives "null|b".
        mLoc = extras.getString("tag_loc") + "|" + mTop.name;
        mLocType = NewStat.LOCTYPE_RANKTOP;
        mLocName = mTop.name;
        mLocId = mTop.id;
        // Logs the page-open action "1"; onDestroy logs "15" for the same location.
        analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_RANKTOP, "1", 0, null);
        return mLvLayout;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        flowerCollectorPageStart();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the page: log the exit, cancel both request tags and the running download so
        // they stop reporting to this fragment.
        analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_RANKTOP, "15", 0, null);
        cancelAllRequest();
        stopDownload();
        // The downloader is a shared singleton, so its listener is cleared only if it still points
        // here. Another page may already have claimed it.
        if (mSendSongThemeManager != null && mSendSongThemeManager.listener == this) {
            mSendSongThemeManager.listener = null;
        }
        uninitNotiPlayer();
    }
    
    private void uninitNotiPlayer() {
        setPlayNotifiExitSecPgFlag();
    }

    /**
     * Builds the adapter over whatever mRingResult holds at this point, often cached data. If that
     * data is non-empty, it picks the pull mode from hasMore, then starts the refreshing state.
     * createFrom is not read here.
     */
    private void doAsync(String createFrom) {
        setAdapter();
        // With no cached data, or an empty result, the pull mode is left as it was and only the
        // refresh starts.
        if (mRingResult != null && !mRingResult.isEmpty()) {
            if (mRingResult.hasMore()) {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mListView.l();
            }
        }
        mListView.setRefreshing(true);

    }
    
    /**
     * Creates a fresh adapter on each call, so the selected row, play position and download state
     * of the old adapter are not carried over.
     */
    private void setAdapter() {
        if (mRingResult != null && mRingResult.mResItems != null) {
            mAdapter = new WorkListAdapter(mActivity, mRingResult.mResItems,
                    mListView.getRefreshableView(), false, this);
        } else {
            mAdapter = new WorkListAdapter(mActivity, null,
                    mListView.getRefreshableView(), false, this);
        }
        // Rows show local-only actions when the application says only downloading should be
        // offered.
        mAdapter.showLocalActions = MyApplication.getInstance().shouldShowOnlyDownload(mActivity);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Fades the title bar in as the list scrolls. For example, with position 1 as the first
     * visible row, its top at -60 and mScrollHeaderHeight 120, scrollHeight is 60 and alpha is 0.5
     * × 255 = 127. With a header height of 300 and a text height of 100, the dark title style
     * starts at scrollHeight 100.
     */
    final void shadowTitleLayout() {
        ListView listview = mListView.getRefreshableView();
        int firstVis = listview.getFirstVisiblePosition();
        if (firstVis == 1) {
            int headerVisibleTop = listview.getChildAt(0).getTop();
            // A positive top means the row has not yet scrolled under the bar, so it counts as
            // zero scroll.
            headerVisibleTop = headerVisibleTop > 0 ? 0 : headerVisibleTop;
            int scrollHeight = -headerVisibleTop;
            int alpha = (int) (((float) scrollHeight / (float) mScrollHeaderHeight) * 255);

            // Clamped to the 0 to 255 range that setAlpha takes.
            if (alpha < 0) {
                alpha = 0;
            } else if (alpha > 255) {
                alpha = 255;
            }
            mTitleLayout.getBackground().setAlpha(alpha);
            if (scrollHeight >= (mHeaderHeight - mTextLayoutHeight) / 2) {
                mBackView.setImageResource(R.drawable.btn_back);
                mTitleView.setTextColor(mActivity.getResources().getColor(R.color.title));
                mTitleBottomLine.setVisibility(View.VISIBLE);
            } else {
                mTitleView.setTextColor(mActivity.getResources().getColor(R.color.white));
                mBackView.setImageResource(R.drawable.btn_white_back);
                mTitleBottomLine.setVisibility(View.GONE);
            }
        } else if (firstVis == 0) {
            mTitleLayout.getBackground().setAlpha(0);
            mTitleView.setTextColor(mActivity.getResources().getColor(R.color.white));
            mBackView.setImageResource(R.drawable.btn_white_back);
            mTitleBottomLine.setVisibility(View.GONE);
        } else if (firstVis > 1) {
            mTitleLayout.getBackground().setAlpha(255);
            mBackView.setImageResource(R.drawable.btn_back);
            mTitleView.setTextColor(mActivity.getResources().getColor(R.color.title));
            mTitleBottomLine.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onClick(View view) {
        // The back button also clears the play notification state before closing.
        if (view == mBackView) {
            uninitNotiPlayer();
            mActivity.finish();
        } else if (mFailedLayout != null && view == mFailedLayout) {
            showFailedLayout(false);
            mListView.setRefreshing(true);
        } else if (view == mTitleContentLayout) {
            onClickSearchBtn();
        }
    }

    /**
     * Timer expiry per request id. For -1, a later page, only the footer is closed and the loaded
     * list is kept. For 244, the first page, the request is treated as a failed query.
     */
    @Override
    public void onTickTimeout(int requestType) {
        switch (requestType) {
            case -1:
                toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
                cancelAllRequest();
                mListView.onRefreshComplete();
            break;
            case 244:
                toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
                cancelAllRequest();
                // A null result sends control to the failure path, which shows the failure view
                // only when no data is loaded yet.
                onQueryRingResult(null, true);
            break;
            default:
            break;
        }
    }
    
    @Override
    public void onTimeout(TimeoutDialog dialog, int requestType) {
        super.onTimeout(dialog, requestType);
        switch (requestType) {
            case 244:
                toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
                cancelAllRequest();
                onQueryRingResult(null, true);
            break;
            default:
            break;
        }
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancelAllRequest();
    }

    /** 点击搜索按钮的响应事件 */
    private void onClickSearchBtn() {
        StatEventManager.getInstance().logSearchEntry("2");
        Intent intent = new Intent(this.mActivity, TextSearchActivity.class);
        Bundle data = new Bundle();
        data.putString("key_psrc", "2");
        intent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY, data);
        this.startActivity(intent, com.iflytek.phoneshow.R.anim.push_down_in, com.iflytek.phoneshow.R.anim.push_up_out);
    }

    /**
     * Request 101 returns from the detail or free-send page. Request 102 returns a contact chosen
     * for a local ring.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                // The play state is restored only when the returning page reports "detailplay" and
                // a snapshot was taken before leaving.
                if (data != null && data.getBooleanExtra("detailplay", false)) {
                    PlayState state = getPlayer().player.getPlayState();
                    PlayableItem playable = getPlayer().currentItem;
                    if(mCurPlayDetailData != null) {
                        ExclPagePlayDetailData detailData = (ExclPagePlayDetailData) mCurPlayDetailData;
                        mCurNotificationRingItem = detailData.mPlayNotiItem;
                        // If the player still holds the same item this page was playing, a redraw
                        // is enough. Otherwise the index and ring come from the snapshot, and the
                        // row is marked as playing only if playback continues for that same
                        // notification item.
                        if ((playable == mCurPlayItem) && (mCurPlayItem != null)) {
                            if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            mCurPlayIndex = detailData.mCurPlayIndex;
                            mCurPlayRingResItem = detailData.mRingItem;
                            if (state == PlayState.PLAYING && RingPlayAtNotificationManager.getInstance().isCurrent(mCurNotificationRingItem)) {
                                mCurPlayItem = playable;
                                if (mAdapter != null) {
                                    mAdapter.playingItem = playable;
                                    mAdapter.setPlayPosition(mCurPlayIndex);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Plays the snapshot's notification item again, so the notification
                        // matches this page after return.
                        RingPlayAtNotificationManager.getInstance().play(mCurNotificationRingItem);
                    }
                }
            } else if (requestCode == 102 && data != null && mSetLocalRingDlg != null) {
                // The contact arrives as a Serializable inside a nested bundle under
                // "extra_intent_name" / "extra_bundle_name".
                ContactInfo contactInfo = (ContactInfo) data
                        .getBundleExtra("extra_intent_name")
                        .getSerializable("extra_bundle_name");
                if (contactInfo != null) {
                    // 显示自定义dialog
                    mSetLocalRingDlg.showContactSetSuccess(contactInfo);
                    mSetLocalRingDlg.dismissDialog();
                }
            }
        } else {
            // RESULT_FIRST_USER on request 102 means setting the contact ring failed, so a failure
            // toast is shown.
            if (requestCode == 102 && resultCode == Activity.RESULT_FIRST_USER) {
                toast("对不起，由于某种原因设置联系人来电失败了");
            }
        }
    }
    
    @Override
    protected void handleOtherCommand(int commandId) {
        super.handleOtherCommand(commandId);
        switch (commandId) {
            case 14:
                enjoyRing();
            break;
        }
    }

    /**
     * Changes the like state and count at once, before the server answers. For example, a liked
     * ring with count 3 becomes unliked with 2; a liked ring with count 0 keeps 0. mIsRingEnjoy
     * keeps the state from before the change, which likeRingOk and the error message read later.
     */
    private void enjoyRing() {
        if (mEnjoyDymInfoMark != null) {
            RingResItem enjoyRing = mEnjoyDymInfoMark.mRingResItem;
            if(enjoyRing != null) {
                RequestExecutor taskExecutor = MyApplication.getInstance().getTaskExecutor();
                mIsRingEnjoy = enjoyRing.isLike();
                int likeCount = enjoyRing.getLikeCount();
                if(mIsRingEnjoy) {
                    enjoyRing.setLike(false);
                    if(likeCount > 0) {
                        likeCount--;
                        enjoyRing.setLikeCount(String.valueOf(likeCount));
                    }
                }
                else {
                    enjoyRing.setLike(true);
                    likeCount++;
                    enjoyRing.setLikeCount(String.valueOf(likeCount));
                }
                mEnjoyDymInfoMark.mAdapter.notifyDataSetChanged();
                String userId = UserInfoManager.getInstance().getConfigInfo().getUserId();
                // The last protocol argument is the new like state. The failure text depends on
                // the old state. The label goes along as user data, so the success or failure path
                // knows which row to update.
                taskExecutor.execute(new SetOrCancelLikeProtocol(userId, enjoyRing.getId(), enjoyRing.getType(), !mIsRingEnjoy), 
                        mIsRingEnjoy? String.format("由于网络原因，取消喜欢\"%s\"失败", enjoyRing.getTitle()):String.format("由于网络原因，喜欢\"%s\"失败", enjoyRing.getTitle()), mEnjoyDymInfoMark, this);
            }
        } 
    }
    
    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result, int requestId, String destMsg,
            Object userData) {
        if(result != null && !result.requestFailed()) {
            switch (requestId) {
                case HttpRequestID.HTTP_SETORCANCELLIKE_REQUEST:
                    //闪现一张切图，代表成功
                    Message msg = mHandler.obtainMessage(100010, 0, 0, userData);
                    mHandler.sendMessageDelayed(msg, 1000);
                break;
            }
        }
        else {
            onBackgroundPoolRequestError(-1, requestId, destMsg, userData);
        }
        
    }

    @Override
    public void onBackgroundPoolRequestError(int errorCode, int requestId, final String destMsg, final Object userData) {
        switch (requestId) {
            case HttpRequestID.HTTP_SETORCANCELLIKE_REQUEST:
                mHandler.postEvent(new Runnable() {
    
                    @Override
                    public void run() {
                        onSetOrCancelLikeRingFailed(destMsg, userData);
                    }
                });
            break;
        }
    }

    /**
     * Undoes the change by inverting the current state again. For example, a ring moved from
     * unliked 2 to liked 3 goes back to unliked 2. It then redraws the adapter stored in the label
     * and shows the prepared failure text.
     */
    final void onSetOrCancelLikeRingFailed(String destMsg, Object userData) {
        EnjoyDymInfoLabel enjoyDymInfoLabel = (EnjoyDymInfoLabel) userData;
        RingResItem enjoyRing = enjoyDymInfoLabel.mRingResItem;
        if(enjoyRing != null) {
            int likeCount = enjoyRing.getLikeCount();
            if(enjoyRing.isLike()) {
                enjoyRing.setLike(false);
                if(likeCount > 0) {
                    likeCount--;
                    enjoyRing.setLikeCount(String.valueOf(likeCount));
                }
            }
            else {
                enjoyRing.setLike(true);
                likeCount++;
                enjoyRing.setLikeCount(String.valueOf(likeCount));
            }
            enjoyDymInfoLabel.mAdapter.notifyDataSetChanged();
            toast(destMsg);
        }
        
    }

    @Override
    protected void cancelAllRequest() {
        super.cancelAllRequest();
        VolleyRequests.cancelAllByTags(Integer.valueOf(-1), Integer.valueOf(244));
    }

    @Override
    public void onClickPlay(int listPosition, RingResItem ringItem) {
        int ret = playOrStop(ringItem, listPosition);
        mCurPlayRingResItem = ringItem;
        if (ret == 1) {
            long listenCount = NumberUtils.parseLong(mTop.listencount) + 1L;

            mTop.listencount = String.valueOf(listenCount);
            if (mAdapter != null) {
                int preVisiablePosition = mAdapter.playPosition;
                mAdapter.setPlayPosition(mCurPlayIndex);
                // Moving playback to another row cancels any running download and resets the
                // download state shown for the row.
                if (preVisiablePosition != mCurPlayIndex) {
                    stopDownload();
                    mAdapter.setDownloadState(0);
                }
                mAdapter.playingItem = mCurPlayItem;
            }
            
            mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2(mTop.id, ringItem.getId(), ringItem.getTitle(), ringItem.mSinger, ringItem);
            RingPlayAtNotificationManager.getInstance(mActivity).playImmediately(mCurNotificationRingItem);
            analyseRingOptStat(ringItem, "2", listPosition);
        } else if (ret == 0) {
            analyseRingOptStat(ringItem, "3", listPosition);
        }
    }

    @Override
    public void onClickNotificationPlay() {
        if(mCurPlayRingResItem != null) {
            onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
        }
    }

    @Override
    protected void onDownloadRingring(final String createFrom) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                doAsync(createFrom);
            }
        };
        mHandler.postEvent(r);
    }

    @Override
    public void onDownloadStarted(WebMusicItem ringFileItem) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.setDownloadProgress(0, 100);
                }
            }
        };
        mHandler.postEvent(r);
    }

    /**
     * 取消铃声下载任务
     */
    private void stopDownload() {
        // Clearing the reference after cancel lets a later stopDownload do nothing and
        // startDownload create a new task.
        if (mWebDownload != null) {
            mWebDownload.cancel();
            mWebDownload = null;
        }

    }

    /**
     * 启动铃声下载
     */
    final void startDownload() {
        // If no URL can be found for the ring, nothing starts and mWebDownload stays null. The
        // tick is reset only after a task has started.
        String url = getDownloadUrl(mDownloadItem);
        if (url != null) {
            String fileName = getRingTitle(mDownloadItem, url);
            mMusicItem = new WebMusicItem();
            mMusicItem.setFileDownloadUrl(url);
            mMusicItem.setFileName(fileName);
            mWebDownload = new RingDownloadTask(mMusicItem, mActivity, StoragePaths.getInstance().getRingDir());
            mWebDownload.setListener(this);
            mWebDownload.start();
            mProgressTick = 0;
        }
    }

    public void onClickRingItem(int position, RingResItem ringItem) {
        onClickPlay(position, ringItem);
    }

    private EnjoyDymInfoLabel mEnjoyDymInfoMark;
    
    /**
     * Target of a like or share: the ring and the adapter to redraw. The position argument is not
     * stored.
     */
    private static class EnjoyDymInfoLabel {
        public EnjoyDymInfoLabel(int position, RingResItem ringItem, WorkListAdapter adapter) {
            mRingResItem = ringItem;
            mAdapter = adapter;
        }

        public RingResItem mRingResItem;
        public WorkListAdapter mAdapter;
    }

    /**
     * The target is stored before the login check, so the like can finish through command 14 after
     * login.
     */
    public void onClickLike(int position, RingResItem ringItem) {
        mEnjoyDymInfoMark = new EnjoyDymInfoLabel(position, ringItem, mAdapter);
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        if(configInfo != null && !configInfo.isNotLogin()) {
            enjoyRing();
        }
        else {
            login(14);
        }
    }

    @Override
    public void onClickSetColorRing(int position, RingResItem ringItem) {
        if(ringItem != null) {
            setColorRing(ringItem, false, position);
        }
        
    }

    @Override
    public void onClickOpen(int position, RingResItem ringItem) {
        stopDownload();  
        if(mAdapter.selectedPosition != position) {
            mAdapter.setDownloadState(0);
            mAdapter.setSelectedPosition(position);
            int carrier = 0;
            ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
            if(configInfo != null && configInfo.hasCaller() && configInfo.isLogin()) {
                carrier = configInfo.getOperator();
            }
            boolean isValid = (ringItem.isCanSetLocal() || ringItem.isCanSetColorRing(carrier));
            if (!isValid) {
                String message = MyApplication.getInstance().getQueryConfigs().mInvalidRingTip;
                toast(message);
            }
        }
        else {
            mAdapter.setDownloadState(0);
            mAdapter.setSelectedPosition(-1);
        }
        
    }

    @Override
    public void onClickDownload(int position, RingResItem ringItem) {
        // mOnlyDown tells later set-ring steps that this is a full set (false) rather than a plain
        // download (true). Any running download is cancelled and the ring is remembered only if
        // storage passes the check.
        mOnlyDown = false;
        analyseRingOptStat(mCurPlayRingResItem, RingStat.OPT_CLICK_SET, position);
        stopDownload();  
        if(SdCardUtils.checkSdCardStorage(mActivity)){
            mDownloadItem = ringItem;
            setLocalRing("4", ringItem, position);
        }
        
    }
    
    
    boolean mOnlyDown;
    @Override
    public void onClickOnlyDownload(int position, RingResItem ringItem) {
        mOnlyDown = true;
        analyseRingOptStat(mCurPlayRingResItem, RingStat.OPT_CLICK_DOWNLOAD, position);
        stopDownload();  
        if(SdCardUtils.checkSdCardStorage(mActivity)){
            mDownloadItem = ringItem;
            setLocalRing("4", ringItem, position);
        }        
    }

    @Override
    public void onClickShare(int position, final RingResItem ringItem) {
        if(ringItem != null) {
            mShareDymInfoLabel = new EnjoyDymInfoLabel(position, ringItem, mAdapter);
            StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName,
                    mLocType, ringItem.getId(), NewStat.OBJTYPE_RING, position);
            RingResExt ext = new RingResExt();
            ext.ringname = ringItem.getTitle();
            ext.audiourl = ringItem.getAudioUrl();
            statInfo.ext = ext;
            shareRingItem(ringItem, statInfo, null);
        }
    }
    
    @Override
    public void onClickComment(int position, RingResItem ringItem) {
        if(ringItem != null) {
            StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName,
                    mLocType, ringItem.getId(), NewStat.OBJTYPE_RING, position);
            gotoRingDetailActivity(ringItem, mCurPlayCategory, position, true, "rank", mTop.id, mTop.name, mFromPid, statInfo);
            
            RingPlayAtNotificationManager.RingInfo2 notiRingItem = new RingPlayAtNotificationManager.RingInfo2(mTop.id, ringItem.getId(), ringItem.getTitle(), ringItem.mSinger, ringItem);
            mCurPlayDetailData = new ExclPagePlayDetailData(mCurPlayCategory, position, null, notiRingItem, ringItem);
        }
    }
    
    private EnjoyDymInfoLabel mShareDymInfoLabel;

    public void onShareRing(RingResItem ringResult) {
    }

    @Override
    public void onClickDownloadCtrl(int position, RingResItem ringResItem) {
        if (mAdapter.downloadState == 1) {
            stopDownload();
            mAdapter.setDownloadState(2);
        } else {
            startDownload();
            mAdapter.setDownloadState(1);
        }
    }

    @Override
    public void onClickDelete(int position, RingResItem ringItem) {
        
    }

    @Override
    protected String formatAudioCacheFileName(Object item) {
        return formatPlayCacheFileByRingItem((RingResItem)item);
    }

    @Override
    protected PlayableItem createPlayableItem(Object item, String audioPlayPath) {
        return item == null ? null : createPlayableItemByRingItem((RingResItem)item, audioPlayPath);
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem playItem0, PlayableItem playItem1, int playListIndex0,
            int playListIndex1) {
        return playItem0 == playItem1&& playListIndex1 == mCurPlayIndex;
    }

    @Override
    public void notifySetColorRingAdapter() {
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    
	@Override
	public void onSdcardInvalid() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mAdapter.setDownloadState(0);
			}
		});
		
	}
	
	@Override
	public void onSdcardSpaceError() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mAdapter.setDownloadState(0);
			}
		});
		
	}

    @Override
    public void onProgress(WebMusicItem item) {
        if (item != null && mActivity != null) {
            final int progress = item.getCurrentDownloadingSize();
            final int total = item.getFileLength();
            LogUtil.logError("XXXXX", "进度：" + progress + "/" + total);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgressTick == 0) {
                        mAdapter.setDownloadProgress(mProgressTick, 100);
                    }
                    mProgressTick += PROGRESS_STEP;
                    if(mProgressTick >= 100) {
                        mProgressTick = 100;
                    }
                    mAdapter.setDownloadProgress(mProgressTick, 100);
                }
            });
        }
    }

    @Override
    public void onError(final boolean isException) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressTick = 0;
                    // 给出提示
                    toast(isException ? com.iflytek.phoneshow.R.string.network_exception_retry_later
                            : R.string.sdcard_can_not_write);
                    mAdapter.setDownloadState(0);
                }
            });
        }
    }

    public void onProgressMax() {
        
    }

    @Override
    public void onDownloadCompleted() {
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressTick = 0;
                    mAdapter.setDownloadProgress(100, 100);
                }
            });
        }
        
    }
    
   /**
    * Closes the local set dialog after resetting its type, then shows the failure message for type
    * 1, 2 or 3; other types show nothing.
    */
   final void hintSetLocalRingFaild(int type) {
        if (this.mSetLocalRingDlg != null) {
            mSetLocalRingDlg.resetSetType();
            mSetLocalRingDlg.dismissDialog();
        }
        switch (type) {
            case 1:
               toast(R.string.set_local_ring_failed_tip);
               break;
            case 2:
               toast(R.string.set_local_alarm_failed_tip);
               break;
            case 3:
               toast(R.string.set_local_sms_failed_tip);
               break;  
            default:
               break;
          }
	}
    
    /**
     * A ViewStub can be inflated only once, so the inflated view is kept and the stub reference
     * dropped.
     */
    private void initFailedLayout() {
        if (mFailedLayout == null) {
            mFailedLayout = mFailedViewStub.inflate();
            mFailedLayout.setOnClickListener(this);
            mFailedViewStub = null;
        }
    }

    private void showFailedLayout(boolean show) {
        if (show) {
            initFailedLayout();
            mListView.setVisibility(View.GONE);
            mFailedLayout.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            if (mFailedLayout != null) {
                mFailedLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshRes();
    }
    
    /**
     * A null, failed or empty result counts as failure. On success the data is replaced, the
     * adapter rebuilt, playback stopped because the new adapter has no play position, and the
     * result cached without expiry under "key_ranktop_res_" plus the rank id, such as
     * "key_ranktop_res_7". mLoadCacheRunnable reads that same key.
     */
    private void onQueryRingResult(RankTopResResult result, boolean timeout) {
        mListView.onRefreshComplete();
        if (result == null || !result.requestSuccess() || result.mResItems == null
                || result.mResItems.isEmpty()) {
            // 失败了
            onFailedLayout(timeout ? com.iflytek.phoneshow.R.string.network_timeout
                    : com.iflytek.phoneshow.R.string.network_exception_retry_later);
        } else {
            // 成功了
                mRingResult =  result;
                setAdapter();
                stopPlayer();
                String topId = mTop.id;
                if(topId != null && mRingResult != null) {
                    CacheForEverHelper.saveAsync(String.format("key_ranktop_res_%s", topId), mRingResult, -1, false);
                }
                setPlayNotifiExitSecPgFlag();
                if (mRingResult.hasMore()) {
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mListView.l();
                }
        }
    }

    /**
     * On success the paging state is merged first, then the new items are appended, then the list
     * is redrawn. The pull mode is recomputed even after a failure. mRingResult is non-null here,
     * because requestMoreRing sends a page request only when it exists.
     */
    private void onQueryMoreRingResult(RankTopResResult result) {
        if (result == null || !result.requestSuccess()) {
            if(result != null) {
                toast(result.getReturnDesc());
            }
            else {
                toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "onQueryMoreRingResult");
            }
        } else {
            mRingResult.merge(result);
            mRingResult.mResItems.addAll(result.mResItems);
            mAdapter.notifyDataSetChanged();
        }
        mListView.onRefreshComplete();

        if (mRingResult.hasMore()) {
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mListView.l();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        boolean needRequest = requestMoreRing();
        if (!needRequest) {
            mHandler.obtainMessage(MSGID_NO_MORE).sendToTarget();
        }
    }
    
    /** 下拉时刷新 */
    private void refreshRes() {
        PagedProtocol refProto = new RankTopResProtocol(mTop.id);
        refProto.setPage("0");
        refProto.setPageId(null);
        ResponseHandler.execute(refProto, this).start();
        startTimer(244);
    }
    
    /**
     * The failure view appears only when nothing is loaded; with cached or earlier data the list
     * stays visible. The string id is not used.
     */
    private void onFailedLayout(int id) {
        if(mRingResult == null) {
            showFailedLayout(true);
        }
    }
    
    @Override
   protected void handleMessage(Message msg) {
       switch (msg.what) {
           case MSGID_NO_MORE:
               mListView.onRefreshComplete();
           break;
           case MSGID_LOAD_DATA_COMPLETE:
               String createFrom = msg.obj != null ? (String)msg.obj : null;
               doAsync(createFrom);
           break;
           case 100010:
               likeRingOk(msg.obj);
           break;
           case 100015:
               if(mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
                   mLikeRingResultDlg.dismiss();
               }
           break;
       }
   }
   
   /**
    * !mIsRingEnjoy is the new like state. It drives the red point and the dialog text. The dialog
    * is created once and then only updated.
    */
   private void likeRingOk(Object userData) {
       if(userData != null) {
           
           RedPointHelper.getInstance().setRedPointVisible(!mIsRingEnjoy);
           if(mLikeRingResultDlg == null) {
               mLikeRingResultDlg = new LikeRingSuccessDialog(mActivity, !mIsRingEnjoy);
           }
           else {
               mLikeRingResultDlg.setLiked(!mIsRingEnjoy);
           }
           mLikeRingResultDlg.show();
           mHandler.sendEmptyMessageDelayed(100015, 1000);
       }
   }

    /**
     * Asks for the next page only when data exists and hasMore is true. Page index 0 becomes "1",
     * sent with the server's page id. requestType -1 routes the response to onQueryMoreRingResult.
     * It returns false otherwise.
     */
    private boolean requestMoreRing() {
        boolean ret = false;
        if (mRingResult != null && mRingResult.hasMore()) {
            int pageIndex = mRingResult.getPageIndex();
            pageIndex++;
            String pageId = mRingResult.getPageId();
            RankTopResProtocol protocol = new RankTopResProtocol(mTop.id);
            protocol.setPage(String.valueOf(pageIndex));
            protocol.setPageId(pageId);
            protocol.requestType = -1;
            ResponseHandler.execute(protocol, this).start();
            startTimer(protocol.requestType, 0);
            ret = true;
        }
        return ret;
    }

    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPlayerError(String message) {
        super.onPlayerError(message);
        if(mAdapter != null) {
            mAdapter.setPlayPosition(-1);
        }
    }

    @Override
    public void onDialogPlayStart() {
        if(mAdapter != null) {
            mAdapter.clearPlayPosition();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 当back按键时，清空noti
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            uninitNotiPlayer();
        }
        return super.onKeyDown(keyCode, event);
    }

  
    /**
     * Starts the free-send flow by loading themes; the loader reports back through the
     * ThemeListener callbacks below.
     */
    protected void onClickFreeSend() {
        mThemeRequestHelper = new FreeSendThemeLoader(mActivity, this);
        mThemeRequestHelper.loadThemes(true);
    }

    @Override
    public void onThemeRequestStart(int flag, boolean show_dialog) {
        // Wait dialog with a 30 second timeout, keyed by the loader's flag.
        showWaitDialog(true, 30000, flag);
    }

    @Override
    public void onThemeRequestComplte(FreeSendThemeResult themeResult) {
        if(mWaitDialog != null){
            mWaitDialog.restartTimeout();
            mWaitDialog.timeoutId = 1101;
        } else {
            showWaitDialog(true, 30000, 1101);
        }
        mSendThemeResult = themeResult;
        FreeSendTheme theme = mSendThemeResult.mFreeSendThemeList.get(0);
        mSendSongThemeManager = ThemeDownloader.getInstance();
        mSendSongThemeManager.resetDownload();
        mSendSongThemeManager.listener = this;
        mSendSongThemeManager.addTheme(theme);
        mSendSongThemeManager.downloadTheme(theme.mThemeId);
    }

    @Override
    public void onThemeRequestError(String errCode, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                toast(msg);
            }
        });
    }

    @Override
    public void onThemeNoMore() {
    }
    @Override
    public void onThemeRequestMoreComplete(FreeSendThemeResult themeItem) {
    }
    
    @Override
    public void onThemeLoadComplete(final ThemeDownloader.ThemeItem theme) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            dismissWaitDialog();
            gotoSendSongActivity(theme);// 进入到送歌页面
            }
        });
    }

    @Override
    public void onThemeLoadError(ThemeDownloader.ThemeItem theme) {
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                dismissWaitDialog();
                toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
            }
        });
        LogUtil.logError("dev_user", "主题图片下载失败...");
    }
    
    @Override
    public void onThemeLoadStart(ThemeDownloader.ThemeItem theme) {
        LogUtil.logError("dev_user", "主题图片下载开始...");
    }
    
    /**
     * Requires onClickShare to have set mShareDymInfoLabel first. It uses request code 101, the
     * same code as the detail page, so on return onActivityResult checks the "detailplay" extra
     * before using the snapshot.
     */
    final void gotoSendSongActivity(final ThemeDownloader.ThemeItem theme) {
        Intent intent = new Intent(mActivity, FreeSendActivity.class);
        intent.putExtra("share_work_theme_result", mSendThemeResult);
        intent.putExtra("share_work_item", mShareDymInfoLabel.mRingResItem);
        intent.putExtra("share_work_from_type", 1);
        intent.putExtra("share_work_is_playing", mIsShareRingPlaying);
        intent.putExtra("from_type", "from_rank");
        if(mTop != null) {
            intent.putExtra("from_oid", mTop.id);
            intent.putExtra("from_onm", mTop.name);
        }
        startActivityForResult(intent, 101, R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestId, boolean isCache,
            StatItem statItem) {
        stopTimer(requestId);
        switch (requestId) {
            case 244:
                dismissWaitDialog();
                if(result != null && !isCache) {
                    onQueryRingResult((RankTopResResult)result, false);
                }
                else {
                    onQueryRingResult(null, false);
                }
            break;
            case -1:
                if(result != null && !isCache) {
                    onQueryMoreRingResult((RankTopResResult)result);
                }
                else {
                    onQueryMoreRingResult(null);
                }
            break;
        }
    }
    
    /**
     * Runs on CacheForEverHelper. A cached object of another type is ignored. The message is sent
     * whenever mTop is set, so the list is built and refreshed even without a cache hit.
     */
    private Runnable mLoadCacheRunnable = new Runnable() {
        
        @Override
        public void run() {
           if(mTop != null) {
               Object cache = CacheForEverHelper.load(String.format("key_ranktop_res_%s", mTop.id));
               if (cache != null && cache instanceof RankTopResResult) {
                   mRingResult = (RankTopResResult) cache;
               }
               mHandler.obtainMessage(MSGID_LOAD_DATA_COMPLETE).sendToTarget();
           }
        }
    };
    private boolean mIsShareRingPlaying = false;

}
