/*
 * Binds a list of ring resource items to recycled row views of a pull-to-refresh list, showing
 * title, author, date, praise, ring-set, share and comment counts, and a play button whose look
 * follows the app's shared player service. Each clickable area of a row gets a small listener that
 * remembers the row's position and item and forwards clicks to one OnItemActionListener supplied
 * by the owner. The owner drives row state through public fields and setters: playingItem with
 * setPlayingPosition for playback, and downloadingPosition, downloadState and
 * updateDownloadProgress for the download panel of a single row. The adapter also listens to
 * scrolling and redraws all rows when scrolling comes to rest from any state other than touch
 * scrolling.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.ui.helper.PercentFormatter;
import com.iflytek.ui.viewentity.adapter.EmptyClickListener2;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

/**
 * Acts as its own list scroll listener so that it can redraw the rows once scrolling stops.
 */
public final class RingListAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener {

    /**
     * Compared by reference with the player service's current item; while it is null, no row is
     * drawn as playing or preparing.
     */
    public PlayableItem playingItem;
    /**
     * Adapter position of the playing row; it starts at 0 but getView reads it only when
     * playingItem is non-null.
     */
    public int playingPosition;
    /**
     * Owned by the caller; getView does not read it, but updateDownloadProgress searches its
     * refreshable view for the downloading row.
     */
    public PullToRefreshListView listView;
    public ArrayList<RingResItem> items;
    public int selectedPosition;
    /**
     * -1 means that no row shows the download panel. A click on a row's set-ring area assigns it,
     * and both getView and updateDownloadProgress read it.
     */
    public int downloadingPosition;
    public RingResItem downloadingItem;
    /**
     * Read only for the row at downloadingPosition; the values it can take are listed in the
     * switch in getView.
     */
    public int downloadState;

    /**
     * Progress and maximum are kept here so that a row rebuilt later, for example after scrolling
     * back into view, shows the latest values and not the ones from when it was bound.
     */
    private int downloadProgress;
    private int downloadMax;
    private int previousSelectedPosition;
    private boolean autoRefresh;
    /**
     * Starts at -1, which is neither idle nor touch scrolling, so the first change to idle also
     * refreshes the list.
     */
    private int scrollState;
    private OnItemActionListener listener;
    private Context context;
    /**
     * Ids of works the user has praised, fetched once here and checked on every bind so rows
     * praised elsewhere in the app also show as praised.
     */
    private ArrayList<String> praisedIds;

    /**
     * The list view must be non-null, because the adapter registers itself as its scroll listener
     * right away.
     */
    public RingListAdapter(PullToRefreshListView listView,
            ArrayList<RingResItem> items, OnItemActionListener listener) {
        this.previousSelectedPosition = -1;
        this.autoRefresh = true;
        this.selectedPosition = -1;
        this.downloadingPosition = -1;
        this.scrollState = -1;
        this.context = MyApplication.getInstance();
        this.listView = listView;
        this.listView.setOnScrollListener(this);
        this.items = items;
        this.listener = listener;
        this.praisedIds = MyApplication.getInstance().getPraiseWorkIds();
    }

    @Override
    public int getCount() {
        // A null item list counts as empty, so the list shows no rows and getView is not called
        // for it.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflation and every findViewById lookup happen only for a new row; a recycled row brings
        // its holder back from its tag, and every bind step below must overwrite whatever the
        // previous item left in it.
        if (view == null) {
            view = LayoutInflater.from(MyApplication.getInstance()).inflate(
                    R.layout.diy_theme_ring_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ringLayout = view.findViewById(com.iflytek.phoneshow.R.id.ring_layout);
            viewHolder.authorImg = (SimpleDraweeView) view
                    .findViewById(R.id.author_img);
            viewHolder.vipIcon = view.findViewById(R.id.vip);
            viewHolder.playButton = (PlayButton) view
                    .findViewById(com.iflytek.phoneshow.R.id.ringitem_play_btn);
            viewHolder.playButton
                    .setContentSize(DensityUtils.dipToPx(26.0F, this.context));

            viewHolder.titleText = (TextView) view.findViewById(R.id.title_tv);
            viewHolder.authorName = (TextView) view.findViewById(R.id.author_name_tv);
            viewHolder.praiseIcon = (ImageView) view.findViewById(R.id.praise_icon);
            viewHolder.praiseLayout = view.findViewById(R.id.work_Praise_layout);
            viewHolder.praiseText = (TextView) view.findViewById(R.id.work_Praise);
            viewHolder.dateText = (TextView) view.findViewById(R.id.date_tv);

            viewHolder.divider = view.findViewById(com.iflytek.phoneshow.R.id.divider);

            viewHolder.descText = (TextView) view.findViewById(com.iflytek.phoneshow.R.id.ringitem_singer);

            viewHolder.businessLayout = view
                    .findViewById(com.iflytek.phoneshow.R.id.work_business_layout);
            viewHolder.menuLayout = view
                    .findViewById(com.iflytek.phoneshow.R.id.work_menu_layout);
            viewHolder.setRingLayout = view.findViewById(R.id.work_set_download_layout);
            viewHolder.setRingText = (TextView) view
                    .findViewById(com.iflytek.phoneshow.R.id.work_set_download_ring);

            viewHolder.shareLayout = view.findViewById(R.id.work_share_layout);
            viewHolder.shareText = (TextView) view
                    .findViewById(com.iflytek.phoneshow.R.id.work_set_share);

            viewHolder.showMoreLayout = view.findViewById(R.id.work_showmore_layout);
            viewHolder.commentText = (TextView) view
                    .findViewById(com.iflytek.phoneshow.R.id.work_show_more);

            viewHolder.downloadLayout = view
                    .findViewById(com.iflytek.phoneshow.R.id.work_download_layout);
            viewHolder.downloadProgressLayout = view
                    .findViewById(com.iflytek.phoneshow.R.id.work_downloadprogress_layout);
            viewHolder.downloadControl = (ImageView) view
                    .findViewById(com.iflytek.phoneshow.R.id.work_download_control);
            viewHolder.downloadProgressText = (TextView) view
                    .findViewById(com.iflytek.phoneshow.R.id.work_download_progress_text);
            viewHolder.downloadProgressBar = (ProgressBar) view
                    .findViewById(com.iflytek.phoneshow.R.id.work_download_progressdlg_pb);

            // The holder goes in the view's untagged slot; updateDownloadProgress reads it back
            // from there to change a visible row in place.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // 最后一项不显示分割线
        if (position == this.getCount() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        // position is below getCount(), so items is non-null here.
        RingResItem ringResItem = this.items.get(position);
        viewHolder.authorName.setText(ringResItem.mSinger);
        viewHolder.titleText.setText(ringResItem.getTitle());
        String ringResDesc = ringResItem.mRingResDesc;
        // A blank description hides the text and clears it, so a recycled row cannot keep the
        // description of another item.
        if (StringUtils.isNotBlank((CharSequence) ringResDesc)) {
            viewHolder.descText.setText(ringResDesc);
            viewHolder.descText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.descText.setText("");
            viewHolder.descText.setVisibility(View.GONE);
        }

        // A row counts as praised if its own flag is set or its id is in the app's praised list.
        // Praised with mPraiseTimes 0 shows formatCount(1), so a praise just made still reads as
        // one; not praised with 0 shows the plain label instead of a zero.
        if (ringResItem.mIsPraised || praisedIds.contains(ringResItem.getId())) {
            viewHolder.praiseIcon.setImageResource(R.drawable.ring_praised);
            // Writing the flag back to the item means later binds of the same item show as praised
            // even without checking the id list.
            ringResItem.mIsPraised = true;
            if (ringResItem.mPraiseTimes <= 0) {
                viewHolder.praiseText.setText(CountFormatter.formatCount(1));
            } else {
                viewHolder.praiseText.setText(CountFormatter
                        .formatCount(ringResItem.mPraiseTimes));
            }
        } else {
            viewHolder.praiseIcon.setImageResource(R.drawable.ring_unpraised);
            if (ringResItem.mPraiseTimes > 0) {
                viewHolder.praiseText.setText(CountFormatter
                        .formatCount(ringResItem.mPraiseTimes));
            } else {
                viewHolder.praiseText.setText("赞");
            }
        }
        // The creation time is formatted by a static helper of the comment adapter, so both lists
        // show dates the same way.
        viewHolder.dateText
                .setText(CommentExpandableAdapter
                        .formatTime(ringResItem.mCreatedTime));
        // 设置作者头像
        if (ringResItem.mAuthor != null) {
            ImageLoader.loadImage(viewHolder.authorImg,
                    ringResItem.mAuthor.mUserPic);
        }
        // 设置作者是否是铃声达人
        if (ringResItem.mAuthor != null) {
            // The badge is hidden both when the author is not flagged and when the item has no
            // author, so recycled rows never keep a stale badge.
            if (ringResItem.mAuthor.mIsDiyRingUser) {
                viewHolder.vipIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.vipIcon.setVisibility(View.GONE);
            }
        } else {
            viewHolder.vipIcon.setVisibility(View.GONE);
        }
        EmptyClickListener2 empty2 = (EmptyClickListener2) view
                .getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
        if (empty2 == null) {
            view.setOnClickListener(new EmptyClickListener2());
        }
        // 播放按钮
        PlayClickListener playlistener = (PlayClickListener) viewHolder.playButton
                .getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
        // Each listener is stored as a tag on the view it serves, keyed by one shared id. A new
        // row creates the listener once, and a recycled row calls update with the new position and
        // item, so clicks always report the item now shown.
        if (playlistener == null) {
            playlistener = new PlayClickListener(position, ringResItem);
            viewHolder.playButton.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, playlistener);
        } else {
            playlistener.update(position, ringResItem);
        }
        viewHolder.playButton.setOnClickListener(playlistener);
        // The same listener serves the play button and the whole ring area, so a tap on either one
        // reports onClickPlay.
        viewHolder.ringLayout.setOnClickListener(playlistener);

        // 用户头像
        AuthorClickListener authorListener = (AuthorClickListener) viewHolder.authorImg
                .getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
        if (authorListener == null) {
            authorListener = new AuthorClickListener(ringResItem.mAuthor);
            viewHolder.authorImg.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag,
                    authorListener);
        } else {
            // The author listener has no update method, so its field is assigned directly; a null
            // author makes its clicks do nothing.
            authorListener.author = ringResItem.mAuthor;
        }
        viewHolder.authorImg.setOnClickListener(authorListener);

        // 赞
        PraiseClickListener praiseListener = (PraiseClickListener) viewHolder.praiseText
                .getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
        if (praiseListener == null) {
            praiseListener = new PraiseClickListener(position, ringResItem,
                    viewHolder.praiseIcon);
            viewHolder.praiseLayout.setOnClickListener(praiseListener);
            viewHolder.praiseLayout.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag,
                    praiseListener);
        } else {
            // Only position and item change; the praise icon given when the listener was made
            // stays as it was.
            praiseListener.update(position, ringResItem);
            viewHolder.praiseLayout.setOnClickListener(praiseListener);
        }
        // 设置铃声
        DownloadClickListener downloadListener = (DownloadClickListener) viewHolder.setRingLayout
                .getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
        if (downloadListener == null) {
            downloadListener = new DownloadClickListener(position, ringResItem);
            viewHolder.setRingLayout.setOnClickListener(downloadListener);
            viewHolder.setRingLayout.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag,
                    downloadListener);
        } else {
            downloadListener.update(position, ringResItem);
            viewHolder.setRingLayout.setOnClickListener(downloadListener);
        }

        // 分享
        ShareClickListener shareListener = (ShareClickListener) viewHolder.shareLayout
                .getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
        if (shareListener == null) {
            shareListener = new ShareClickListener(position, ringResItem);
            viewHolder.shareLayout.setOnClickListener(shareListener);
            viewHolder.shareLayout.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag,
                    shareListener);
        } else {
            shareListener.update(position, ringResItem);
            viewHolder.shareLayout.setOnClickListener(shareListener);
        }

        // 更多-评论
        CommentClickListener commentListener = (CommentClickListener) viewHolder.showMoreLayout
                .getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
        if (commentListener == null) {
            commentListener = new CommentClickListener(position, ringResItem);
            viewHolder.showMoreLayout.setOnClickListener(commentListener);
            viewHolder.showMoreLayout.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag,
                    commentListener);
        } else {
            commentListener.update(position, ringResItem);
            viewHolder.showMoreLayout.setOnClickListener(commentListener);
        }
        // 下载控制
        DownloadControlClickListener downloadctl = (DownloadControlClickListener) viewHolder.downloadControl
                .getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
        if (downloadctl == null) {
            downloadctl = new DownloadControlClickListener(position,
                    ringResItem);
            viewHolder.downloadControl.setOnClickListener(downloadctl);
            viewHolder.downloadControl.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag,
                    downloadctl);
        } else {
            downloadctl.update(position, ringResItem);
            viewHolder.downloadControl.setOnClickListener(downloadctl);
        }
        // The play button depends on three checks: this row is the tracked playing position, the
        // service's current item is the same object as playingItem, and the player state.
        boolean playing = false;
        boolean preparing = false;
        if (this.playingItem != null && this.playingPosition == position) {
            PlayerService service = MyApplication.getInstance()
                    .getPlayerService();
            if (service != null) {
                PlayableItem playingResItem = service.currentItem;
                PlayState playState = service.player.getPlayState();
                // Reference equality is used, so an equal but separate item object does not count
                // as playing.
                if (this.playingItem == playingResItem
                        && playState == PlayState.PLAYING) {
                    playing = true;
                }
                if (this.playingItem == playingResItem
                        && (playState == PlayState.PREPARE || playState == PlayState.OPENING)) {
                    preparing = true;
                }
                // Whatever the state, preparing is cleared when the service's current item is a
                // local music item, so local files never show the preparing look.
                if (playingResItem instanceof LocalMusicItem) {
                    preparing = false;
                }
            }
        }
        if (playing) {
            // The service is fetched again here; playing is true only after the non-null check
            // above passed, and showPlaying gets the service's current position.
            int curPosition = MyApplication.getInstance().getPlayerService()
                    .getPosition();
            viewHolder.playButton.showPlaying(curPosition);
        } else if (preparing) {
            viewHolder.playButton.showPreparing();
        } else {
            viewHolder.playButton
                    .setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
        }
        // The pause background is set on every bind, whatever the play state.
        viewHolder.playButton
                .setPauseBgImg(com.iflytek.phoneshow.R.drawable.cur_ring_stop);

        // Each count has a label fallback: a positive value is shown through CountFormatter, and
        // zero or less shows the action word, as in the praise case above.
        if (ringResItem.mDiyRingCountInt > 0) {
            viewHolder.setRingText.setText(CountFormatter
                    .formatCount(ringResItem.mDiyRingCountInt));
        } else {
            viewHolder.setRingText.setText("设铃声");
        }

        if (ringResItem.mShareTimes > 0) {
            viewHolder.shareText.setText(CountFormatter
                    .formatCount(ringResItem.mShareTimes));
        } else {
            viewHolder.shareText.setText("分享");
        }

        // The comment count is kept as a string and parsed with 0 as the default; the formatted
        // text is built from that string, and the parsed number only chooses between count and
        // label.
        int commentTimes = NumberUtils.parseInt(ringResItem.mCommentCount, 0);
        if (commentTimes > 0) {
            viewHolder.commentText.setText(CountFormatter.formatCountText(ringResItem.mCommentCount));
        } else {
            viewHolder.commentText.setText("评论");
        }
        // Only one row at a time can show the download panel; every other row gets the normal
        // action menu.
        boolean show = this.downloadingPosition == position;

        if (show) {
            // 0: 菜单, 1: 下载中, 2: 下载暂停
            switch (this.downloadState) {
                case 0:
                    showMenuLayout(viewHolder);
                    break;
                // Downloading and paused set the same layout, bar and text from the stored
                // progress; they differ only in the control icon, pause here and start in the next
                // case.
                case 1:
                    LinearLayout.LayoutParams lbparam = (LinearLayout.LayoutParams)viewHolder.businessLayout.getLayoutParams();
                    lbparam.bottomMargin = 0;
                    viewHolder.businessLayout.setVisibility(View.VISIBLE);
                    viewHolder.menuLayout.setVisibility(View.GONE);
                    viewHolder.downloadLayout.setVisibility(View.VISIBLE);
                    viewHolder.downloadProgressLayout.setVisibility(View.VISIBLE);
                    viewHolder.downloadProgressText.setText(PercentFormatter.formatPercent(this.downloadProgress,this.downloadMax));
                    viewHolder.downloadProgressBar.setMax(this.downloadMax);
                    viewHolder.downloadProgressBar.setProgress(this.downloadProgress);
                    viewHolder.downloadControl.setImageResource(com.iflytek.phoneshow.R.drawable.btn_download_control_pause);
                    break;
                // Paused state shows the stored progress text and bar, and swaps the control icon
                // to start.
                case 2:
                    LinearLayout.LayoutParams businessParams = (LinearLayout.LayoutParams)viewHolder.businessLayout.getLayoutParams();
                    businessParams.bottomMargin = 0;
                    viewHolder.businessLayout.setVisibility(View.VISIBLE);
                    viewHolder.menuLayout.setVisibility(View.GONE);
                    viewHolder.downloadLayout.setVisibility(View.VISIBLE);
                    viewHolder.downloadProgressLayout.setVisibility(View.VISIBLE);
                    viewHolder.downloadProgressText.setText(PercentFormatter.formatPercent(this.downloadProgress,this.downloadMax));
                    viewHolder.downloadProgressBar.setMax(this.downloadMax);
                    viewHolder.downloadProgressBar.setProgress(this.downloadProgress);
                    viewHolder.downloadControl.setImageResource(com.iflytek.phoneshow.R.drawable.btn_download_control_start);
                    break;
                // For any other state value the row's visibilities are left as the previous bind
                // set them.
                default:
                    break;
            }
        } else {
            showMenuLayout(viewHolder);
        }
        return view;
    }

    /**
     * Shows the action menu and hides both download views; the margin is changed on the existing
     * params object and not on a new one.
     */
    private static void showMenuLayout(ViewHolder viewHolder) {
        LinearLayout.LayoutParams businessParams = (LinearLayout.LayoutParams)viewHolder.businessLayout.getLayoutParams();
        businessParams.bottomMargin = 0;
        viewHolder.businessLayout
                .setVisibility(View.VISIBLE);
        viewHolder.menuLayout.setVisibility(View.VISIBLE);
        viewHolder.downloadLayout.setVisibility(View.GONE);
        viewHolder.downloadProgressLayout.setVisibility(View.GONE);

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int j, int k) {
    }

    /**
     * Remembers the last scroll state so it can tell a fling ending from a drag ending.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int newState) {
        int oldState = this.scrollState;
        this.scrollState = newState;
        // 0 is idle and 1 is touch scrolling. A fling (2) ending in idle redraws all rows, as does
        // the very first idle from the -1 start; a drag ending in idle, from 1 to 0, does not
        // redraw.
        if (newState == 0 && oldState != 1) {
            notifyDataSetChanged();
        }
    }

    /**
     * Only records the new and previous selection; nothing is redrawn, and getView does not read
     * either value.
     */
    public void setSelectedPosition(int position) {
        this.previousSelectedPosition = this.selectedPosition;
        this.selectedPosition = position;
    }

    /**
     * 设置正在播放的位置并刷新列表。
     *
     * @param position
     */
    public void setPlayingPosition(int position) {
        // The caller should set playingItem first, because getView only treats the row as playing
        // when both the position and the item match.
        this.playingPosition = position;
        this.notifyDataSetChanged();
    }

    /**
     * Turns an adapter position into a child index of the visible rows. With first visible
     * position 5, two header views and adapter position 6, the index is 6 - (5 - 2) = 3. An index
     * outside the visible children makes getChildAt return null.
     */
    public static View getChildAtPosition(int position, ListView listView2) {
        return listView2.getChildAt(position
                - (listView2.getFirstVisiblePosition() - listView2
                        .getHeaderViewsCount()));
    }

    /**
     * Stores the values first, then changes the row in place without notifyDataSetChanged, so
     * frequent progress calls do not rebind the whole list. If the row is off screen it is
     * skipped, and getView shows the stored values when it comes back.
     */
    public void updateDownloadProgress(int progress, int max) {
        this.downloadProgress = progress;
        this.downloadMax = max;
        if (this.downloadingPosition >= 0) {
            View downloadingView = getChildAtPosition(this.downloadingPosition,
                    this.listView.getRefreshableView());
            if (downloadingView != null) {
                ViewHolder viewHolder = (ViewHolder) downloadingView
                        .getTag();
                if (viewHolder != null) {
                    viewHolder.downloadProgressText.setText(PercentFormatter.formatPercent(this.downloadProgress,this.downloadMax));
                    viewHolder.downloadProgressBar.setMax(max);
                    viewHolder.downloadProgressBar.setProgress(progress);
                }
            }
        }
    }

    /**
     * Callbacks the owner implements; each row action passes this adapter, the row's adapter
     * position and its item, so the owner can change fields and refresh.
     */
    public static interface OnItemActionListener {

        public abstract void onClickPraise(RingListAdapter adapter,
                int position, RingResItem resItem, ImageView praisebtn);

        public abstract void onClickPlay(RingListAdapter adapter,
                int position, RingResItem resItem);

        public abstract void onClickDownload(RingListAdapter adapter,
                int position, RingResItem resItem);

        public abstract void onClickDownloadCtrl(RingListAdapter adapter,
                int position, RingResItem resItem);

        public abstract void onClickComment(RingListAdapter adapter,
                int position, RingResItem resItem);

        public abstract void onClickShare(RingListAdapter adapter,
                int position, RingResItem resItem);

        public abstract void onClickUserHeadPic(AuthorItem mAuthor);

    }

    /**
     * Holds the row position and item that a click reports, and the adapter keeps them current
     * through update when rows are recycled.
     */
    private abstract class BaseClickListener implements View.OnClickListener {

        protected RingResItem item;
        protected int position;

        public BaseClickListener(int position, RingResItem item) {
            this.position = position;
            this.item = item;
        }

        /**
         * Final so that every subclass is rebound the same way when getView reuses it.
         */
        public final void update(int position, RingResItem item) {
            this.position = position;
            this.item = item;
        }

    }

    private final class ShareClickListener extends BaseClickListener {

        public ShareClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            if (RingListAdapter.this.listener != null) {
                RingListAdapter.this.listener.onClickShare(RingListAdapter.this,
                        this.position, this.item);
            }
        }
    }

    private final class CommentClickListener extends BaseClickListener {
        public CommentClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            if (RingListAdapter.this.listener != null) {
                RingListAdapter.this.listener.onClickComment(
                        RingListAdapter.this, this.position, this.item);
            }
        }
    }

    private final class DownloadControlClickListener extends
            BaseClickListener {
        public DownloadControlClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            if (RingListAdapter.this.listener != null) {
                RingListAdapter.this.listener.onClickDownloadCtrl(
                        RingListAdapter.this, this.position, this.item);
            }
        }
    }

    private final class DownloadClickListener extends BaseClickListener {
        public DownloadClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            // The position and item are recorded before the callback runs, so the owner can set
            // downloadState and refresh, and getView will then show the panel on this row.
            RingListAdapter.this.downloadingPosition = this.position;
            RingListAdapter.this.downloadingItem = this.item;
            if (RingListAdapter.this.listener != null) {
                RingListAdapter.this.listener.onClickDownload(
                        RingListAdapter.this, this.position, this.item);
            }
        }
    }

    private final class PlayClickListener extends BaseClickListener {

        public PlayClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View view) {
            if (RingListAdapter.this.listener != null) {
                RingListAdapter.this.listener.onClickPlay(RingListAdapter.this,
                        this.position, this.item);
            }
        }
    }

    private final class PraiseClickListener extends BaseClickListener {

        /**
         * The icon is fixed when the listener is made and handed to onClickPraise, so the owner
         * can change the heart image directly.
         */
        private ImageView praiseIcon;

        public PraiseClickListener(int position, RingResItem item,
                ImageView praisebtn) {
            super(position, item);
            this.praiseIcon = praisebtn;
        }

        @Override
        public void onClick(View view) {
            if (RingListAdapter.this.listener != null) {
                RingListAdapter.this.listener.onClickPraise(RingListAdapter.this,
                        this.position, this.item, this.praiseIcon);
            }
        }
    }

    private final class AuthorClickListener implements View.OnClickListener {

        AuthorItem author;

        public AuthorClickListener(AuthorItem author) {
            this.author = author;
        }

        @Override
        public void onClick(View view) {
            // Clicks on rows whose item has no author are ignored.
            if (RingListAdapter.this.listener != null && this.author != null) {
                RingListAdapter.this.listener.onClickUserHeadPic(this.author);
            }
        }
    }

    /**
     * Holds the lookups for one inflated row; the private constructor means only this adapter
     * creates holders, in getView.
     */
    public static final class ViewHolder {
        public SimpleDraweeView authorImg;
        public TextView authorName;
        public TextView dateText;
        public PlayButton playButton;
        public View ringLayout;
        public TextView titleText;
        public View vipIcon;
        public TextView  descText;
        public View divider;
        public ImageView praiseIcon;
        public View praiseLayout;
        public TextView praiseText;
        
        public View businessLayout;
        public View menuLayout;
        public TextView setRingText;
        public View setRingLayout;
        
        public TextView shareText;
        public View shareLayout;
        public TextView commentText;
        public View showMoreLayout;
        
        public View downloadLayout;
        public View downloadProgressLayout;
        
        public ImageView downloadControl;
        public TextView downloadProgressText;
        
        public ProgressBar downloadProgressBar;

        private ViewHolder() {
        }
    }

}
