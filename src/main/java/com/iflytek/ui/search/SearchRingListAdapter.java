/*
 * Binds a list of ring search results to ListView rows, each showing a rank number, a title with
 * icon flags, the singer, a play count and a play button, plus an expandable action panel for the
 * one "opened" row. The host sets the open and playing positions and the download state, then
 * calls the update methods. Those methods repaint only the on-screen rows for the current and
 * previous index, and fall back to notifyDataSetChanged when no ListView was given. Play and
 * buffering looks come from the shared PlayerService and count only for the item given through
 * setPlayItem. Every user action goes to an OnSearchRingClickListener with the row position and
 * its item.
 */
package com.iflytek.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.phoneshow.R;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.ui.helper.PlayerStateHelper;
import com.iflytek.ui.helper.PercentFormatter;
import com.iflytek.ui.helper.TipHelper;
import com.iflytek.ui.helper.DownloadCache;
import com.iflytek.ui.viewentity.adapter.RingItemAdapter;
import com.iflytek.ui.viewentity.adapter.RingListAdapter;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.DensityUtils;

import java.util.List;

/**
 * getView inflates rows with a null parent, which is the lint case this annotation silences.
 */
@SuppressLint("InflateParams")
public class SearchRingListAdapter extends BaseAdapter {
    
    /**
     * Rank color for the first three rows (positions 0 to 2).
     */
    private static final int INDEX_COLOR1 = Color.parseColor("#f2438c");
    /**
     * Rank color for every row from position 3 on.
     */
    private static final int INDEX_COLOR2 = Color.parseColor("#808080");

    private ListView mListView;
    private List<RingResItem> mItems;
    private Context mContext;
    /**
     * Adapter position of the row whose action panel is expanded; -1 means no row is open.
     */
    private int mOpeningIndex = -1;
    private int mPlayingIndex = -1;
    /**
     * Previously opened position, so updateMenuOpenState can collapse that row; it starts at 0,
     * not -1.
     */
    private int mLastOpenIndex;
    /**
     * Previously playing position, so updatePlaystate can reset that row's icon to the start
     * image.
     */
    private int mLastPlayIndex = -1;
    /**
     * Selects the opened row's panel content in showBLILayout: 0 shows the action menu, 1 shows
     * the running download with progress, 2 shows a paused download. Any other value leaves the
     * panel as it is.
     */
    private int mDownloadState;
    /**
     * Built from the application instance rather than the constructor's context.
     */
    private LayoutInflater mLayoutInflater = LayoutInflater
            .from(MyApplication.getInstance());
    OnSearchRingClickListener mListener;

    private String mSetColorRingTip;
    private String mSetColorRingCountString;

    private Drawable mPlayTimesIcon;

    /**
     * Last download progress reported, kept so a row rebound while downloading shows the same
     * numbers as the live update.
     */
    private int mCurSize = 0, mTotalSize = 0;
    private int mHasOpenIndex = -1;
    
    /**
     * When false, the download-only button stays hidden even for items that could be set locally.
     */
    private boolean mDownloadVisible;

    /**
     * Compared by reference with PlayerService.currentItem, so a row looks playing or buffering
     * only while the service plays this exact object.
     */
    private PlayableItem mPlayItem;

    /**
     * The initial open and playing positions are taken as given and no previous indexes are
     * recorded, so the first update calls have nothing of their own to collapse.
     */
    public SearchRingListAdapter(Context context, List<RingResItem> items,
            ListView listView, String key, int defOpenedPosition,
            int defPlayingPosition, OnSearchRingClickListener listener) {
        mItems = items;
        mListView = listView;
        mContext = context;
        mListener = listener;
        mDownloadState = 0;
        mOpeningIndex = defOpenedPosition;
        mPlayingIndex = defPlayingPosition;

        // Format string that takes the formatted set count; it is used only when the item has a
        // nonzero count.
        mSetColorRingCountString = mContext.getResources().getString(
                R.string.work_menu_colorring_with_nub);
        mSetColorRingTip = mContext.getResources().getString(
                R.string.work_menu_colorring);

        // The play-count icon is loaded once and shared by every row.
        mPlayTimesIcon = mContext.getResources().getDrawable(
                R.drawable.play_times_icon);
        // The 16dp square bounds are needed because getView attaches the icon with
        // setCompoundDrawables, which draws with the drawable's own bounds.
        mPlayTimesIcon.setBounds(0, 0, DensityUtils.dipToPx(16f, context),
                DensityUtils.dipToPx(16f, context));
    }

    public void setDownloadVisible(boolean flag) {
        mDownloadVisible = flag;
    }
    
    public void setPlayItem(PlayableItem item) {
        this.mPlayItem = item;
    }

    /**
     * Only a real change repaints, and only the opened row's panel is redrawn.
     */
    public void setDownloadState(int downloadState) {
        if (mDownloadState != downloadState) {
            mDownloadState = downloadState;
            updateMenuOpenState();
        }
    }

    public int getDownloadState() {
        return mDownloadState;
    }

    /**
     * Maps an adapter position to its on-screen child, or returns null when the row is scrolled
     * off. Visible positions include header rows, so the header count is subtracted first.
     * Example: first visible 3, last visible 8, one header gives start 2 and end 7, and position 4
     * becomes child index 2.
     */
    private View getChildView(int positionInList, ListView listView) {
        int start = listView.getFirstVisiblePosition()
                - listView.getHeaderViewsCount();
        int end = listView.getLastVisiblePosition()
                - listView.getHeaderViewsCount();
        if (positionInList < start || positionInList > end) {
            return null;
        }
        return listView.getChildAt(positionInList - start);
    }

    /**
     * Rebinds the opened row's listeners and panel, then collapses the previously opened row if it
     * is still on screen. Rows that are off screen are handled by getView when they scroll back
     * in.
     */
    public void updateMenuOpenState() {
        if (mListView == null) {
            notifyDataSetChanged();
        } else {
            View viewInListView = getChildView(mOpeningIndex, mListView);
            ViewHolder holder = null;
            RingResItem item;
            if (viewInListView != null) {
                holder = (ViewHolder) viewInListView.getTag();
                if (holder != null) {
                    // The held view is recycled, so the item is read again for the current open
                    // index.
                    item = (RingResItem) mItems.get(mOpeningIndex);
                    setOnClickListeners(holder, viewInListView, mOpeningIndex,
                            item);
                    showBLILayout(holder, item, mOpeningIndex);
                }
            }

            // When the open index is unchanged, the row just shown is also the last one, and
            // collapsing it would hide the panel again.
            if (mOpeningIndex != mLastOpenIndex) {
                viewInListView = getChildView(mLastOpenIndex, mListView);
                if (viewInListView != null) {
                    holder = (ViewHolder) viewInListView.getTag();
                    if (holder != null) {
                        hideBILLayout(holder, mLastOpenIndex);
                        // Collapsing also detaches the panel's buttons, so a hidden panel cannot
                        // fire actions.
                        clearDownloadListener(holder);
                    }
                }
            }
        }
    }

    /**
     * Updates the play button of the playing row and of the previous one without rebinding whole
     * rows. Playing takes precedence over buffering, and anything else shows the start icon.
     */
    public void updatePlaystate() {
        if (mListView == null) {
            notifyDataSetChanged();
        } else {
            View viewInListView = getChildView(mPlayingIndex, mListView);
            if (viewInListView != null) {
                ViewHolder holder = (ViewHolder) viewInListView.getTag();
                if (holder != null) {
                    if (isPlaying(mPlayingIndex)) {
                        holder.mPlayCtrl
                                .setPlayStatusIcon(R.drawable.kuring_ring_play_pause_normal);

                        PlayerService playService = MyApplication
                                .getInstance().getPlayerService();
                        // Progress comes from the service's current position, not from any value
                        // stored in the adapter.
                        int process = playService.getPosition();
                        holder.mPlayCtrl.setPlayProgress(process);
                    }
                    else if (isBuffering(mPlayingIndex)){
                        holder.mPlayCtrl.showLoading();
                    }
                    else {
                        holder.mPlayCtrl
                                .setPlayStatusIcon(R.drawable.btn_kuring_ring_play_start);
                    }
                }
            }

            // The old row can only be idle now, so it simply gets the start icon.
            if (mPlayingIndex != mLastPlayIndex) {
                viewInListView = getChildView(mLastPlayIndex, mListView);
                if (viewInListView != null) {
                    ViewHolder holder = (ViewHolder) viewInListView.getTag();
                    if (holder != null) {
                        holder.mPlayCtrl
                                .setPlayStatusIcon(R.drawable.btn_kuring_ring_play_start);
                    }
                }
            }
        }
    }

    /**
     * Stores the sizes first, so a later getView or showDownloadingLayout shows the same values.
     * Then it pushes them into the opened row if it is visible.
     */
    public void updateDownloadProgress(int curSize, int totalSize) {
        mCurSize = curSize;
        mTotalSize = totalSize;
        if (mListView == null) {
            notifyDataSetChanged();
        } else {
            if (mOpeningIndex >= 0) {
                View viewInListView = getChildView(mOpeningIndex, mListView);
                if (viewInListView != null) {
                    ViewHolder holder = (ViewHolder) viewInListView.getTag();
                    if (holder != null) {
                        // The text uses PercentFormatter, while the bar takes the raw sizes as max
                        // and progress.
                        holder.mDownloadProgressTV.setText(PercentFormatter
                                .formatPercent(mCurSize, mTotalSize));
                        holder.mDownloadProgressBar.setMax(totalSize);
                        holder.mDownloadProgressBar.setProgress(curSize);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int location) {
        // The value returned here is the position itself, not the RingResItem; callers that need
        // the item use the list directly.
        return location;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one row. It reuses the recycled view's holder, sets the rank, color and count, the
     * title and the play button state, and shows or collapses the panel by comparing the position
     * with the open index.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.search_ring_list_item, null);
            holder = initViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The title padding is read before binding and reapplied with left and bottom set to 0 and
        // top and right kept. The right padding value goes back on the right side.
        int l = holder.mTitle.getPaddingRight();
        int t = holder.mTitle.getPaddingTop();
        
        final RingResItem item = mItems.get(position);
        // Ranks shown are 1-based: position 0 shows "1".
        holder.mIndexView.setText(String.valueOf(position + 1));
        holder.mPlayTimesTv.setText(CountFormatter.formatCountFromText(item.mPlayCount));
        // The icon is placed above the count text.
        holder.mPlayTimesTv.setCompoundDrawables(null, mPlayTimesIcon, null, null);

        switch (position) {
        case 0:
        case 1:
        case 2:
            holder.mIndexView.setTextColor(INDEX_COLOR1);
            break;
        default:
            holder.mIndexView.setTextColor(INDEX_COLOR2);
            break;
        }
        
        // Position 999 shows rank "1000", so ranks of four digits or more get 12sp text and
        // shorter ranks get 14sp.
        if(position >= 999) {
            holder.mIndexView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
        } else {
            holder.mIndexView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
        }

        // For a null item the row keeps the recycled title, panel and listeners; only the rank and
        // count above are refreshed.
        if (null != item) {
            setOnClickListeners(holder, convertView, position, item);

            holder.mTitle.setVisibility(View.VISIBLE);
            holder.mTitle.setPadding(0, t, l, 0);
            holder.mPlayCtrl.setVisibility(View.VISIBLE);
            setToSearchTitleMode(holder, false);
            // The icon type is a flag sum built by initRingIconType; the VIP flag comes from the
            // user's config.
            holder.mTitle.setRingTitle(item.getTitle(), initRingIconType(item), item.isSmsRing(), isVipUser());
            
            
            // Both checks compare with mPlayingIndex as well, so only one row can show pause or
            // loading.
            if (position == mPlayingIndex && isPlaying(position)) {
                holder.mPlayCtrl
                        .setPlayStatusIcon(R.drawable.kuring_ring_play_pause_normal);

                PlayerService playService = MyApplication.getInstance().getPlayerService();
                int process = playService.getPosition();
                holder.mPlayCtrl.setPlayProgress(process);
            }
            else if (position == mPlayingIndex && isBuffering(position)) {
                holder.mPlayCtrl.showLoading();
            }
            else {
                holder.mPlayCtrl
                        .setPlayStatusIcon(R.drawable.btn_kuring_ring_play_start);
            }
            holder.mPlayCtrl
                    .setPauseBgImg(R.drawable.kuring_ring_play_pause_normal);
            // Each bind either opens or fully collapses the row, so a recycled view never carries
            // another row's panel.
            if (position == mOpeningIndex) {
                showBLILayout(holder, item, position);
            }
            else {
                hideBILLayout(holder, position);
                clearDownloadListener(holder);
            }
            holder.mSingerTV.setText(formatSinger(item.mSinger, item.mRingResDesc));
        }

        return convertView;
    }

    /**
     * Chooses the panel's download button look from the local cache. It counts as downloaded if
     * the file built from either the audio URL or the AAC URL exists. Only when neither exists
     * does it stay enabled with the download label.
     */
    private void updateBLIMenuInfo(ViewHolder holder, RingResItem item) {
        if (null != item) {            
            holder.mSetColorRingLayout.setText(initSetColorRingTip(item));

            new DownloadCache();
            if (!DownloadCache.isDownloaded(mContext, RingListAdapter.buildRingFileName(
                    item, item.getAudioUrl()))) {
                new DownloadCache();
                if (!DownloadCache.isDownloaded(mContext,
                        RingListAdapter.buildRingFileName(item,
                                item.getAACUrl()))) {
                    holder.mDownloadBtnLayout.setCompoundDrawablesWithIntrinsicBounds(
                            0, R.drawable.btn_setwork_download, 0, 0);
                    holder.mDownloadBtnLayout.setEnabled(true);
                    holder.mDownloadBtnLayout.setText("下载");
                    return;
                }
            }

            holder.mDownloadBtnLayout
                    .setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.btn_setwork_downloaded, 0, 0);
            holder.mDownloadBtnLayout.setEnabled(false);
            holder.mDownloadBtnLayout.setText("已下载");
        }
    }

    /**
     * Builds the set-ring label. Example: a settable item with count "12000" uses the count
     * format, while a count of "0" or a blank count keeps the plain tip. With the values
     * initRingIconType can return, the odd types matched below are exactly the cool-ring items,
     * and they get a free or VIP-free suffix depending on the user.
     */
    private String initSetColorRingTip(RingResItem item) {
        String colorRingCount = mSetColorRingTip;

        if (isShowCRLayout(item) && !StringUtils.isBlank(item.mDiyRingCount)
                && !"0".equals(item.mDiyRingCount)) {
            colorRingCount = String.format(mSetColorRingCountString,
                    CountFormatter.formatCountWhole(item.mDiyRingCount));
        }

        int type = initRingIconType(item);
        switch (type) {
        case 1:
        case 3:
        case 5:
        case 7:
        case 9:
        case 11:
        case 13:
            if (isVipUser()) {
                colorRingCount += mContext.getString(R.string.free_sign);
            } else {
                colorRingCount += mContext.getString(R.string.vip_free_sign);
            }
            break;
        default:
            break;
        }
        return colorRingCount;
    }

    /**
     * Without loaded config the user is treated as not VIP.
     */
    private boolean isVipUser() {
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        boolean isVip = configInfo != null && configInfo.isDiyRingUser2();
        return isVip;
    }

    /**
     * Raises the shown play count of one row in place; out-of-range positions and null items are
     * ignored. A blank count becomes "0" and then "1", and 0 is the fallback passed to the parse.
     * It does not repaint, so the new value appears on the next bind.
     */
    public void addPlayCount(int position) {
        if (position >= 0 && position < mItems.size()) {
            RingResItem item = mItems.get(position);
            if (null != item) {
                if (StringUtils.isBlank(item.mPlayCount)) {
                    item.mPlayCount = "0";
                }
                item.mPlayCount = String.valueOf(NumberUtils.parseInt(
                        item.mPlayCount, 0) + 1);
            }
        }
    }

    /**
     * Caches a row's view lookups; it is stored as the row view's tag and read back by getView and
     * the update methods.
     */
    private final static class ViewHolder {
        
        public PlayButton mPlayCtrl;
        public TextView mSingerTV;
        public TextView mPlayTimesTv;
        public MultiLineTextView mTitle;
        public View mTitleLayout;
        public View mBLILayout;
        public View mBLIMenuLayout;
        public View mShowMoreLayout;
        public View mDownloadLayout;
        public View mDownloadProgressLayout;
        
        public ImageView mDownloadCtlIV;
        public TextView mDownloadProgressTV;
        public ProgressBar mDownloadProgressBar;
        
        public TextView mIndexView;
        
        public TextView mSetColorRingLayout;
        public TextView mDownloadBtnLayout;
        public TextView mShareLayout;
        public TextView mDownloadRingLayout;
    }

    public int getOpenIndex() {
        return mOpeningIndex;
    }

    public int getPlayingIndex() {
        return mPlayingIndex;
    }

    /**
     * True only when the position is the playing index, the service exists, its player reports
     * PLAYING, and its current item is the same object as mPlayItem.
     */
    private boolean isPlaying(int position) {
        boolean result = false;
        if (mPlayingIndex == position) {
            PlayerService playerService = MyApplication.getInstance()
                    .getPlayerService();
            if (playerService != null) {
                PlayState state = playerService.player.getPlayState();
                PlayableItem playingItem = playerService.currentItem;
                if (state != null && state == PlayState.PLAYING && playingItem == mPlayItem) {
                    result = true;
                }
            }
        }
        return result;
    }
    
    /**
     * Same checks as isPlaying, but for the PREPARE or OPENING states; local music items never
     * count as buffering.
     */
    private boolean isBuffering(int position) {
        boolean result = false;
        if (mPlayingIndex == position) {
            PlayerService playerService = MyApplication.getInstance().getPlayerService();
            if (playerService != null) {
                PlayableItem playingItem = playerService.currentItem;
                if (!(playingItem instanceof LocalMusicItem)) {
                    PlayState state = playerService.player.getPlayState();
                    if (state != null && (state == PlayState.PREPARE || state == PlayState.OPENING) && playingItem == mPlayItem) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Wires a row's listeners. The title, comment and play listeners are kept in their views' tags
     * and retargeted with setInfo, so recycled rows reuse one instance each. The panel buttons get
     * fresh listeners only for the opened row; other rows have them cleared.
     */
    private void setOnClickListeners(ViewHolder holder, View positionView, int position,
            RingResItem item) {

        // Intercepts clicks on the row itself.
        positionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // The tag slot of these three views holds their click listener, so nothing else may be
        // stored there.
        OnClickRingItemListener onClickRingItemListener = (OnClickRingItemListener) holder.mTitleLayout
                .getTag();
        if (onClickRingItemListener == null) {
            onClickRingItemListener = new OnClickRingItemListener(position,
                    item);
            holder.mTitleLayout.setTag(onClickRingItemListener);
        }
        else {
            onClickRingItemListener.setInfo(position, item);
        }
        holder.mTitleLayout.setOnClickListener(onClickRingItemListener);

        OnClickCommentListener onClickCommentListener = (OnClickCommentListener) holder.mShowMoreLayout
                .getTag();
        if (onClickCommentListener == null) {
            onClickCommentListener = new OnClickCommentListener(position, item);
            holder.mShowMoreLayout.setTag(onClickCommentListener);
        }
        else {
            onClickCommentListener.setInfo(position, item);
        }
        holder.mShowMoreLayout.setOnClickListener(onClickCommentListener);

        OnClickPlayListener onClickPlayListener = (OnClickPlayListener) holder.mPlayCtrl
                .getTag();
        if (onClickPlayListener == null) {
            onClickPlayListener = new OnClickPlayListener(position, item);
            holder.mPlayCtrl.setTag(onClickPlayListener);
        }
        else {
            onClickPlayListener.setInfo(position, item);
        }
        holder.mPlayCtrl.setOnClickListener(onClickPlayListener);

        // The panel buttons are wired only for the open row, and only when there is a listener to
        // forward to.
        if (mOpeningIndex >= 0 && position == mOpeningIndex && position >= 0 && mListener != null) {
            if (isShowCRLayout(item)) {
                holder.mSetColorRingLayout
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListener.onClickSetColorRing(position,
                                        item);
                            }
                        });
                holder.mSetColorRingLayout.setVisibility(View.VISIBLE);
            } else {
                holder.mSetColorRingLayout.setVisibility(View.GONE);
            }
            
            // The download-only button needs both the adapter flag and an item that can be set
            // locally.
            if (mDownloadVisible && item.isCanSetLocal()) {
                holder.mDownloadBtnLayout
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListener.onClickOnlyDownload(position,
                                        item);
                            }
                        });
                holder.mDownloadBtnLayout.setVisibility(View.VISIBLE);
            } else {
                holder.mDownloadBtnLayout.setVisibility(View.GONE);
            }

            // The ring download button depends only on the item, not on mDownloadVisible.
            if (item.isCanSetLocal()) {
                holder.mDownloadRingLayout
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListener.onClickDownload(position, item);
                            }
                        });
                holder.mDownloadRingLayout.setVisibility(View.VISIBLE);
            } else {
                holder.mDownloadRingLayout.setVisibility(View.GONE);
            }
            
            if (item.isCanShare()) {
                holder.mShareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClickShare(position, item);
                    }
                });
                holder.mShareLayout.setVisibility(View.VISIBLE);
            } else {
                holder.mShareLayout.setVisibility(View.GONE);                    
            }

            // Pause or resume of the running download goes to the host, which is expected to
            // answer through setDownloadState.
            holder.mDownloadCtlIV.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mListener.onClickDownloadCtrl(position, item);
                        }
                    });
        }
        else {
            clearDownloadListener(holder);
        }
    }

    /**
     * Looks up every view the adapter touches, once per inflated row.
     */
    private ViewHolder initViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.mTitleLayout = convertView
                .findViewById(R.id.ringitem_title_inner_layout);
        holder.mIndexView = (TextView) convertView.findViewById(R.id.ringitem_index);
        holder.mPlayTimesTv = (TextView) convertView.findViewById(R.id.play_times);
        holder.mPlayCtrl = (PlayButton) convertView.findViewById(R.id.ringitem_play_btn);
        holder.mSingerTV = (TextView) convertView.findViewById(R.id.ringitem_singer);
        holder.mTitle = (MultiLineTextView) convertView.findViewById(R.id.ringitem_title);

        holder.mBLILayout = convertView.findViewById(R.id.work_business_layout);

        holder.mBLIMenuLayout = convertView.findViewById(R.id.work_menu_layout);

        holder.mSetColorRingLayout = (TextView) convertView
                .findViewById(R.id.work_set_colorring);

        holder.mDownloadRingLayout = (TextView) convertView
                .findViewById(R.id.work_set_download_ring);

        holder.mDownloadBtnLayout = (TextView) convertView
                .findViewById(R.id.work_set_download);

        holder.mShareLayout = (TextView) convertView
                .findViewById(R.id.work_set_share);
        
        holder.mShareLayout = (TextView) convertView
                .findViewById(R.id.work_set_share);
        
        holder.mShowMoreLayout = convertView
                .findViewById(R.id.work_show_more);
        
        holder.mDownloadLayout = convertView
                .findViewById(R.id.work_download_layout);


        holder.mDownloadProgressLayout = convertView
                .findViewById(R.id.work_downloadprogress_layout);

        holder.mDownloadCtlIV = (ImageView) convertView
                .findViewById(R.id.work_download_control);

        holder.mDownloadProgressTV = (TextView) convertView
                .findViewById(R.id.work_download_progress_text);
        holder.mDownloadProgressBar = (ProgressBar) convertView
                .findViewById(R.id.work_download_progressdlg_pb);

        return holder;
    }

    /**
     * Joins singer and description with a middle dot. Example: ("Singer", "Live") gives "Singer ·
     * Live", a blank singer gives " · Live", and a blank description gives just the singer or "".
     */
    private String formatSinger(String singerName, String desc) {
        if (StringUtils.isBlank(singerName)) {
            singerName = "";
        }

        if (!StringUtils.isBlank(desc)) {
            return String.format("%1$s · %2$s", singerName, desc);
        }

        return singerName;
    }

    /**
     * Collapses the panel and passes true to showOrHidePlayBtn, which brings back the rank number
     * in place of the play button.
     */
    private void hideBILLayout(ViewHolder holder, int position) {
        RingItemAdapter.getSdkVersion();

        holder.mBLILayout.setVisibility(View.GONE);
        showOrHidePlayBtn(holder, true);
    }

    /**
     * Refreshes the menu labels first, then picks the panel content from mDownloadState.
     */
    private void showBLILayout(ViewHolder holder, RingResItem item, int position) {
        updateBLIMenuInfo(holder, item);

        switch (mDownloadState) {
        case 0:
            showSelectLayout(holder, item, position);
            break;
        case 1:
            showDownloadingLayout(holder, item, position);
            break;
        case 2:
            showPauseDownloadLayout(holder, item, position);
            break;
        default:
            break;
        }
    }

    /**
     * Detaches the panel's click targets so a collapsed or recycled row cannot report an action
     * for a stale position or item.
     */
    private void clearDownloadListener(ViewHolder holder) {
        holder.mBLIMenuLayout.setOnClickListener(null);
        holder.mSetColorRingLayout.setOnClickListener(null);
        holder.mDownloadRingLayout.setOnClickListener(null);
        holder.mShareLayout.setOnClickListener(null);
        holder.mShareLayout.setOnClickListener(null);
        holder.mDownloadProgressLayout.setOnClickListener(null);
        holder.mDownloadCtlIV.setOnClickListener(null);
        holder.mDownloadProgressTV.setOnClickListener(null);
    }

    /**
     * Shows the action menu, hides the download views, and swaps the rank number for the play
     * button on the open row.
     */
    private void showSelectLayout(ViewHolder holder, RingResItem item,
            int position) {
        showOrHidePlayBtn(holder, false);
        holder.mBLILayout.setVisibility(View.VISIBLE);
        holder.mBLIMenuLayout.setVisibility(View.VISIBLE);
        holder.mDownloadLayout.setVisibility(View.GONE);
        holder.mDownloadProgressLayout.setVisibility(View.GONE);

        // The color-ring tip is attached only while this position is still the open one.
        if (isCurrentOpenning(position) && item != null) {
            TipHelper.watchLayoutForColorRing(mContext,
                    holder.mSetColorRingLayout, holder.mSetColorRingLayout,
                    false, item.isCoolRingRes(), isShowCRLayout(item));
        }
    }

    private boolean isCurrentOpenning(int position) {
        return position == mOpeningIndex;
    }

    /**
     * Draws the stored progress and the pause image, so a tap on the control means pause.
     */
    private void showDownloadingLayout(ViewHolder holder, RingResItem item,
            int position) {
        holder.mBLILayout.setVisibility(View.VISIBLE);
        holder.mBLIMenuLayout.setVisibility(View.GONE);
        holder.mDownloadLayout.setVisibility(View.VISIBLE);
        holder.mDownloadProgressLayout.setVisibility(View.VISIBLE);
        holder.mDownloadProgressTV.setText(PercentFormatter.formatPercent(
                mCurSize, mTotalSize));
        holder.mDownloadProgressBar.setMax(mTotalSize);
        holder.mDownloadProgressBar.setProgress(mCurSize);
        holder.mDownloadCtlIV
                .setImageResource(R.drawable.btn_download_control_pause);
    }

    /**
     * The progress text and bar keep whatever values they last had, and the start image means
     * resume.
     */
    private void showPauseDownloadLayout(ViewHolder holder, RingResItem item,
            int position) {
        holder.mBLILayout.setVisibility(View.VISIBLE);
        holder.mBLIMenuLayout.setVisibility(View.GONE);
        holder.mDownloadLayout.setVisibility(View.VISIBLE);
        holder.mDownloadProgressLayout.setVisibility(View.VISIBLE);
        holder.mDownloadCtlIV
                .setImageResource(R.drawable.btn_download_control_start);
    }

    /**
     * Both branches keep the title visible; they differ only in whether the play button is shown.
     */
    private void setToSearchTitleMode(ViewHolder holder, boolean toSearchMode) {
        if (toSearchMode) {
            holder.mTitleLayout.setVisibility(View.VISIBLE);
            holder.mTitle.setVisibility(View.VISIBLE);
            holder.mPlayCtrl.setVisibility(View.GONE);
        }
        else {
            holder.mTitleLayout.setVisibility(View.VISIBLE);
            holder.mTitle.setVisibility(View.VISIBLE);
            holder.mPlayCtrl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new playing row also becomes the open row, and the download state resets to 0. Example:
     * with playing and open at 2, calling it with 5 sets last play 2, playing 5, last open 2, open
     * 5. The same position does nothing. It does not repaint, so the caller must follow with
     * updatePlaystate and updateMenuOpenState.
     */
    public void setPlayingIndex(int position) {
        if (position != mPlayingIndex) {
            mLastPlayIndex = mPlayingIndex;
            mPlayingIndex = position;
            
            if (mOpeningIndex != position) {
                mHasOpenIndex = mOpeningIndex;
                mLastOpenIndex = mOpeningIndex;
                mOpeningIndex = position;

                mDownloadState = 0;

            }
            
        }
    }
    
    /**
     * Sets the playing index directly without recording the previous one, so updatePlaystate only
     * resets a previous row that an earlier setPlayingIndex recorded.
     */
    public void setStopPlayIndex(int stopPlayingIndex) {
        mPlayingIndex = stopPlayingIndex;
    }

    /**
     * The last open index is recorded only when a row was open. Example: open 3, then -1, then 6
     * leaves last open at 3, so opening 6 still collapses row 3.
     */
    public void setOpenIndex(int postion) {
        mHasOpenIndex = mOpeningIndex;
        
        if (mOpeningIndex >= 0) {
            mLastOpenIndex = mOpeningIndex;
        }
        
        mOpeningIndex = postion;
    }

    /**
     * true shows the rank number in place of the play button; false shows the play button in place
     * of the rank.
     */
    private void showOrHidePlayBtn(ViewHolder holder, boolean show) {
        if (show) {
            holder.mPlayCtrl.setVisibility(View.GONE);
            holder.mIndexView.setVisibility(View.VISIBLE);
        }
        else {
            holder.mPlayCtrl.setVisibility(View.VISIBLE);
            holder.mIndexView.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping a title opens the row and also starts play when no row is open, playback is active,
     * or another row is open. On the already open row with nothing playing, it only opens.
     * Negative positions are ignored.
     */
    private class OnClickRingItemListener extends BaseListener {

        public OnClickRingItemListener(int postion, RingResItem item) {
            super(postion, item);
        }

        @Override
        public void onClick(View view) {
            if (mPostion >= 0 && mListener != null) {
                if (mOpeningIndex == -1 || PlayerStateHelper.hasActivePlayback() ||
                        mOpeningIndex != mPostion) {
                    mListener.onClickOpen(mPostion, mResItem);
                    mListener.onClickPlay(mPostion, mResItem);
                } else {
                    mListener.onClickOpen(mPostion, mResItem);
                }
                
                
            }
        }
    }

    /**
     * Forwards the show-more tap as a detail request for the bound item.
     */
    private class OnClickCommentListener extends BaseListener {

        public OnClickCommentListener(int postion, RingResItem item) {
            super(postion, item);
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onClickDetail(mPostion, mResItem);
            }
        }
    }

    /**
     * Forwards the play button tap without checking the state; the host decides whether it plays
     * or pauses.
     */
    private class OnClickPlayListener extends BaseListener {

        public OnClickPlayListener(int postion, RingResItem item) {
            super(postion, item);
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onClickPlay(mPostion, mResItem);
            }
        }
    }

    /**
     * Holds a row's position and item in mutable fields so one listener object can follow its view
     * across rebinds through setInfo.
     */
    private abstract class BaseListener implements View.OnClickListener {
        protected int mPostion;
        protected RingResItem mResItem;

        public BaseListener(int postion, RingResItem item) {
            mPostion = postion;
            mResItem = item;
        }

        public void setInfo(int postion, RingResItem item) {
            mPostion = postion;
            mResItem = item;
        }
    }

    /**
     * Builds an icon flag sum: 1 for a cool ring, or else 2 when the item can be set as a color
     * ring, plus 8 for hot and 4 for new. Example: a cool ring that is both hot and new gives 13.
     */
    private int initRingIconType(RingResItem item) {
        int type = 0;

        if (item.isCoolRingRes()) {
            type = 1;
        }
        else if (isShowCRLayout(item)) {
            type = 2;
        }

        if (item.isHotIcon()) {
            type += 8;
        }

        if (item.isNewIcon()) {
            type += 4;
        }
        return type;
    }

    /**
     * Each callback gets the adapter position and the item bound to the row when it was tapped.
     */
    public interface OnSearchRingClickListener {

        public abstract void onClickOpen(int postion, RingResItem item);

        public abstract void onClickPlay(int postion, RingResItem item);

        public abstract void onClickDetail(int postion, RingResItem item);

        public abstract void onClickLike(int postion, RingResItem item);

        public abstract void onClickDownload(int postion, RingResItem item);
        
        public abstract void onClickOnlyDownload(int postion, RingResItem item);

        public abstract void onClickShare(int postion, RingResItem item);

        public abstract void onClickSetColorRing(int postion, RingResItem item);

        public abstract void onClickDownloadCtrl(int postion, RingResItem item);
        
        public abstract void onClickRingItem(int postion, RingResItem item);
    }

    /**
     * The operator stays 0 unless config is loaded and the user is logged in; a null item is never
     * settable.
     */
    private boolean isShowCRLayout(RingResItem item) {
        int operator = 0;
        ConfigInfo mConfigInfo = UserInfoManager.getInstance()
                .getConfigInfo();
        if (null != mConfigInfo) {
            if (mConfigInfo.isLogin()) {
                operator = mConfigInfo.getOperator();
            }
        }
        return item != null && item.isCanSetColorRing(operator);
    }

}
