/*
 * Binds at most five RingResItem rows into a LinearLayoutForListView, each showing an index,
 * title, singer, play count and play button. One selected row expands into an action menu (color
 * ring, download, share) or, depending on downloadState, a download progress panel. Callers steer
 * it through selectedPosition, playingPosition, currentPlayItem, setDownloadState and
 * updateProgress. Row clicks go to RingItemListener through small relay objects that are stored as
 * view tags and re-pointed at the current row. notifyDataSetChanged rebinds existing child views
 * in place, treating child index as position, when the child count matches getCount, and falls
 * back to a full rebuild otherwise.
 */
package com.iflytek.ui.viewentity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.control.LinearLayoutForListView;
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
import com.iflytek.ui.helper.DownloadCache;
import com.iflytek.ui.helper.FileNameHelper;
import com.iflytek.ui.helper.PercentFormatter;
import com.iflytek.ui.helper.PlayerStateHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.helper.TipHelper;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlUtils2;

import java.util.List;

/**
 * Both lint checks are suppressed because getView inflates with a null parent and never reuses
 * convertView.
 */
@SuppressLint({ "InflateParams", "ViewHolder" })
public final class RingListAdapter extends BaseAdapter {

    private static int HIGHLIGHT_COLOR = Color.parseColor("#f2438c");
    // Every row's index number is drawn in this gray.
    private static int GRAY_COLOR = Color.parseColor("#999999");

    // Only the first five entries are ever shown (see getCount); the caller's list is held by
    // reference, not copied.
    private List<RingResItem> items;
    private Context context;
    // Inflates from the application context rather than the context passed to the constructor.
    private LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
    private RingItemListener listener;
    // May be null, in which case updates fall back to BaseAdapter's full refresh; when set, its
    // child at index i is taken to be the row for position i.
    private LinearLayoutForListView listView;
    // Shows the download-only entry only together with the item's isCanSetLocal.
    public boolean allowLocalDownload;
    // Row whose play button mirrors the player, -1 for none; the player is checked only if
    // currentPlayItem is also non-null.
    public int playingPosition = -1;
    // 保存当前正在播放的ringitem
    public PlayableItem currentPlayItem;
    // 保存当前的settingtip的位置
    public int selectedPosition = -1;
    // 进度条，总数
    private int downloadProgress = 0;
    // Values last given to updateProgress, reused when the selected row is rebound while
    // downloadState is 1.
    private int downloadMax = 0;
    // 标识当前下载状态，是否展示下载图标和进度
    public int downloadState;
    // 上一次选中的位置
    private int previousPosition = -1;
    // Format string filled with the formatted DIY ring count; both labels are loaded once in the
    // constructor.
    private String colorRingWithCountText;
    private String colorRingText;
    // Its bounds are set in the constructor because setCompoundDrawables draws with the drawable's
    // own bounds.
    private Drawable playTimesIcon;

    // Row action callbacks; each gets the adapter position and the item bound to the clicked row
    // at its last bind.
    public interface RingItemListener {
        // 打开播放
        public void onClickOpen(int position, RingResItem ritem);

        // 播放
        public void onClickPlay(int position, RingResItem ritem);

        // 查看评论
        public void onClickComment(int position, RingResItem ritem);

        // 设置彩铃
        public void onClickSetColorRing(int position, RingResItem ritem);

        // 设为铃声(下载)
        public void onClickDownload(int position, RingResItem ritem);

        // 分享
        public void onClickShare(int position, RingResItem ritem);

        // 只下载
        public void onClickOnlyDownload(int position, RingResItem ritem);

        // 下载控制
        public void onClickDownloadCtrl(int position, RingResItem ritem);
    }

    // Resources are resolved once here, so context must be non-null.
    public RingListAdapter(Context context, List<RingResItem> items,
            LinearLayoutForListView listView, RingItemListener listener) {
        super();
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.listView = listView;
        /* 把当前的状态设为没下载过 */
        downloadState = 0;
        colorRingWithCountText = context.getResources().getString(R.string.work_menu_colorring_with_nub);
        colorRingText = context.getResources().getString(R.string.work_menu_colorring);
        playTimesIcon = context.getResources().getDrawable(R.drawable.play_times_icon);
        // A 16dp square; without explicit bounds the drawable would have zero size under
        // setCompoundDrawables.
        playTimesIcon.setBounds(0, 0, DensityUtils.dipToPx(16.0F, context), DensityUtils.dipToPx(16.0F, context));
    }

    // Only stores the value: 0 idle, 1 downloading, 2 paused per bindOperationMenu; it shows when
    // the selected row is next bound.
    public final void setDownloadState(int downloadState) {
        if (this.downloadState != downloadState) {
            this.downloadState = downloadState;
        }
    }

    // Stores progress and, when a list view exists, updates just the selected row's progress text
    // and bar without a rebind; without one it rebinds everything. Does nothing when no row is
    // selected or the child or its holder is missing.
    public final void updateProgress(int progress, int max) {
        this.downloadProgress = progress;
        this.downloadMax = max;
        if (null == listView) {
            notifyDataSetChanged();
        } else {
            if (selectedPosition < 0) {
                /* 没有对应的item, 退出 */
                return;
            }
            // Child index is used as the adapter position, as in refreshItem.
            View view = listView.getChildAt(selectedPosition);
            if (null != view) {
                ViewHolder holder = (ViewHolder) view.getTag();
                if (null != holder) {
                    /* 有对应的item, 只更新item */
                    holder.downloadProgressText.setText(PercentFormatter.formatPercent(downloadProgress, downloadMax));
                    // Max is set before progress because ProgressBar clamps progress to the
                    // current max.
                    holder.downloadProgressBar.setMax(max);
                    holder.downloadProgressBar.setProgress(progress);
                }
            }
        }
        return;
    }

    @Override
    public int getCount() {
        // Capped at five rows: a list of 8 gives 5, a list of 3 gives 3, null or empty gives 0.
        int count = 0;
        if (null != items && items.size() > 0) {
            if (items.size() <= 5) {
                count = items.size();
            } else {
                count = 5;
            }
        } else {
            count = 0;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Unchecked; positions come from getCount and so stay below five.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so the relay tags read in bindItemActions are
        // always empty on this path.
        View view = inflater.inflate(R.layout.home_ring_item_layout, null);
        ViewHolder holder = new ViewHolder();
        holder.titleLayout = view.findViewById(R.id.ringitem_title_layout);
        holder.playButton = (PlayButton) view.findViewById(R.id.ringitem_play_btn);
        holder.indexText = (TextView) view.findViewById(R.id.ringitem_index);
        holder.playTimesText = (TextView) view.findViewById(R.id.play_times);
        holder.singerText = (TextView) view.findViewById(R.id.ringitem_singer);
        holder.titleText = (MultiLineTextView) view.findViewById(R.id.ringitem_title);

        holder.businessLayout = view.findViewById(R.id.work_business_layout);
        holder.menuLayout = view.findViewById(R.id.work_menu_layout);
        holder.setColorRingText = (TextView) view.findViewById(R.id.work_set_colorring);
        holder.setDownloadRingText = (TextView) view.findViewById(R.id.work_set_download_ring);
        holder.setDownloadText = (TextView) view.findViewById(R.id.work_set_download);
        holder.setShareText = (TextView) view.findViewById(R.id.work_set_share);
        holder.showMoreView = view.findViewById(R.id.work_show_more);

        holder.downloadLayout = view.findViewById(R.id.work_download_layout);
        holder.downloadControl = (ImageView) view.findViewById(R.id.work_download_control);
        holder.downloadProgressText = (TextView) view.findViewById(R.id.work_download_progress_text);
        holder.downloadProgressBar = (ProgressBar) view.findViewById(R.id.work_download_progressdlg_pb);
        // The holder tag lets updateProgress and refreshItem reach these widgets later without
        // findViewById.
        view.setTag(holder);

        ViewHolder tagHolder = (ViewHolder) view.getTag();
        RingResItem ringItem = items.get(position);
        tagHolder.indexText.setTextColor(GRAY_COLOR);
        // Shown index is one-based: position 0 displays "1".
        tagHolder.indexText.setText(String.valueOf(position + 1));
        tagHolder.playTimesText.setText(CountFormatter.formatCountText(ringItem.mPlayCount));
        tagHolder.playTimesText.setCompoundDrawables(null, playTimesIcon, null, null);
        // Wires the click relays; menu entries are wired only when this position is the selected
        // one.
        bindItemActions(tagHolder, view, position, ringItem);

        // Passes the bit flags from getItemFlags with the SMS-ring and DIY-user state.
        tagHolder.titleText.setRingTitle(ringItem.getTitle(), getItemFlags(ringItem), ringItem.isSmsRing(), isDiyRingUser());
        tagHolder.singerText.setText(joinSingerDesc(ringItem.mSinger, ringItem.mRingResDesc));
        tagHolder.singerText.setVisibility(View.VISIBLE);

        /* 是否正在播放 */
        boolean isPlaying = false;
        /* 是否正在准备 */
        boolean isPreparing = false;
        // Player state is consulted only for the playing row, and the player's current item must
        // be the same object as currentPlayItem, so an equal but distinct item reads as stopped.
        if ((playingPosition == position) && (null != currentPlayItem)) {
            PlayerService ps = MyApplication.getInstance().getPlayerService();
            if (null != ps) {
                PlayableItem cur = ps.currentItem;
                PlayState state = ps.player.getPlayState();
                isPlaying = ((cur == currentPlayItem) && (state == PlayState.PLAYING));
                isPreparing = ((cur == currentPlayItem) && (state == PlayState.PREPARE || state == PlayState.OPENING));
                // Local music never shows the preparing state; it gets the start icon unless
                // already playing.
                if (ps.currentItem instanceof LocalMusicItem) {
                    isPreparing = false;
                }
            }
        }
        if (isPlaying) {
            // Hands the player's current position to the button.
            int playPosition = MyApplication.getInstance().getPlayerService().getPosition();
            tagHolder.playButton.showPlaying(playPosition);
        } else if (isPreparing) {
            tagHolder.playButton.showPreparing();
        } else {
            tagHolder.playButton.setPlayStatusIcon(R.drawable.btn_kuring_ring_play_start);
        }
        tagHolder.playButton.setPauseBgImg(R.drawable.kuring_ring_play_pause_normal);

        //打开对应Position的item.
        if (position == selectedPosition) {
            // Only the selected row expands; every other row is collapsed, so a rebind after
            // moving the selection closes the old row.
            bindOperationMenu(tagHolder, ringItem, position);
        } else {
            resetItemView(tagHolder);
        }
        return view;
    }

    // Widget references for one row, stored as the row view's tag.
    private static final class ViewHolder {
        public ImageView downloadControl;
        public TextView downloadProgressText;
        public ProgressBar downloadProgressBar;
        public View downloadLayout;
        public TextView setDownloadRingText;
        public TextView setColorRingText;
        public TextView setDownloadText;
        public TextView setShareText;
        public View showMoreView;
        public View titleLayout;// 标题布局
        public TextView indexText;// 标记序号
        public TextView playTimesText;// 播放次数
        public TextView singerText;// 歌手
        public PlayButton playButton;// 播放按钮
        public MultiLineTextView titleText;// 标题
        public View businessLayout;// 操作layout
        public View menuLayout;// 操作选项layout
    }

    // Builds the local path a downloaded ring would have: '*' in title or singer becomes 'x', the
    // parts are joined as title_appname_singer, passed through FileNameHelper.toFileName, then the
    // URL's suffix is appended and the ring directory prefixed. Example: title "A*B", singer "C"
    // gives the ring directory plus toFileName("AxB_<app name>_C") plus the suffix. Returns null
    // when both title and singer are blank.
    public static String buildRingFileName(RingResItem item, String url) {
        String fileName = null;
        String title = item.getTitle();
        String singer = item.mSinger;
        if (StringUtils.isBlank(title) && StringUtils.isBlank(singer)) {
            fileName = null;
        } else {
            if (StringUtils.isNotBlank(title)) {
                title = title.replaceAll("[*]", "x");
            }
            if (StringUtils.isNotBlank(singer)) {
                singer = singer.replaceAll("[*]", "x");
            }
            fileName = FileNameHelper.toFileName(title + "_"
                    + MyApplication.getInstance().getString(com.iflytek.share.R.string.app_name) + "_"
                    + singer)
                    + UrlUtils2.getFileSuffix(url);
        }
        if (fileName == null) {
            return null;
        }
        StoragePaths.getInstance();
        fileName = StoragePaths.getRingDir() + fileName;
        return fileName;
    }

    // Joins as "singer · desc"; a blank singer becomes empty, so singer null with desc "Live"
    // gives " · Live", and a blank desc returns only the singer, or "".
    private static String joinSingerDesc(String singer, String desc) {
        singer = StringUtils.isBlank(singer) ? "" : singer;
        if (!StringUtils.isBlank(desc)) {
            return String.format("%1$s · %2$s", singer, desc);
        }
        return singer;
    }

    // Attaches click relays to a row. Each relay is kept as the tag of the view it listens on, so
    // a rebind of the same view re-points it with update() rather than allocating a new one. Menu
    // entries are wired only for the selected row when a listener exists; other rows get their
    // menu handlers cleared.
    private void bindItemActions(ViewHolder holder, View view, int position, RingResItem ringItem) {
        EmptyClickListener2 emptyclick = (EmptyClickListener2) view.getTag(R.id.adapter_clike_listener_tag);
        if (null == emptyclick) {
            // A listener makes the row itself clickable, so taps on its background are consumed
            // instead of reaching the parent.
            view.setOnClickListener(new EmptyClickListener2());
        }

        CommentClickListener clickListener = (CommentClickListener) holder.showMoreView.getTag();
        if (null == clickListener) {
            clickListener = new CommentClickListener(position, ringItem);
            holder.showMoreView.setTag(clickListener);
        } else {
            clickListener.update(position, ringItem);
        }
        holder.showMoreView.setOnClickListener(clickListener);
        OpenClickListener openClickListener = (OpenClickListener) holder.titleLayout.getTag();
        if (null != openClickListener) {
            openClickListener.update(position, ringItem);
        } else {
            openClickListener = new OpenClickListener(position, ringItem);
            holder.titleLayout.setTag(openClickListener);
        }
        holder.titleLayout.setOnClickListener(openClickListener);

        PlayClickListener playClickListener = (PlayClickListener) holder.playButton.getTag();
        if (null != playClickListener) {
            playClickListener.update(position, ringItem);
        } else {
            playClickListener = new PlayClickListener(position, ringItem);
            holder.playButton.setTag(playClickListener);
        }
        holder.playButton.setOnClickListener(playClickListener);
        // 彩铃操作
        if ((selectedPosition >= 0) && (position == selectedPosition) && (position >= 0) && (null != listener)) {
            // Hidden when the item cannot be set as a color ring for the user's operator.
            if (canSetColorRing(ringItem)) {
                SetColorRingClickListener lst = (SetColorRingClickListener) holder.setColorRingText
                        .getTag();
                if (lst == null) {
                    lst = new SetColorRingClickListener(position, ringItem);
                    holder.setColorRingText.setTag(lst);
                } else {
                    lst.update(position, ringItem);
                }
                holder.setColorRingText.setVisibility(View.VISIBLE);
                holder.setColorRingText.setOnClickListener(lst);
            } else {
                holder.setColorRingText.setVisibility(View.GONE);
            }

            /** 下载铃声 */
            if (ringItem.isCanSetLocal()) {
                DownloadClickListener lst = (DownloadClickListener) holder.setDownloadRingText
                        .getTag();
                if (null != lst) {
                    lst.update(position, ringItem);
                } else {
                    lst = new DownloadClickListener(position, ringItem);
                    holder.setDownloadRingText.setTag(lst);
                }
                holder.setDownloadRingText.setVisibility(View.VISIBLE);
                holder.setDownloadRingText.setOnClickListener(lst);
            } else {
                holder.setDownloadRingText.setVisibility(View.GONE);
            }

            /** 只下载 */
            if (allowLocalDownload && ringItem.isCanSetLocal()) {
                OnlyDownloadClickListener onlyDownLst = (OnlyDownloadClickListener) holder.setDownloadText
                        .getTag();
                if (null != onlyDownLst) {
                    onlyDownLst.update(position, ringItem);
                } else {
                    onlyDownLst = new OnlyDownloadClickListener(position, ringItem);
                    holder.setDownloadText.setTag(onlyDownLst);
                }
                holder.setDownloadText.setVisibility(View.VISIBLE);
                holder.setDownloadText.setOnClickListener(onlyDownLst);
            } else {
                holder.setDownloadText.setVisibility(View.GONE);
            }

            /** 分享 */
            if (ringItem.isCanShare()) {
                ShareClickListener lst = (ShareClickListener) holder.setShareText
                        .getTag();
                if (lst == null) {
                    lst = new ShareClickListener(position, ringItem);
                    holder.setShareText.setTag(lst);
                } else {
                    lst.update(position, ringItem);
                }
                holder.setShareText.setVisibility(View.VISIBLE);
                holder.setShareText.setOnClickListener(lst);
            } else {
                holder.setShareText.setVisibility(View.GONE);
            }

            /** 下载控制 */
            DownloadCtrlClickListener lst = (DownloadCtrlClickListener) holder.downloadControl.getTag();
            if (lst == null) {
                lst = new DownloadCtrlClickListener(position, ringItem);
                holder.downloadControl.setTag(lst);
            } else {
                lst.update(position, ringItem);
            }
            holder.downloadControl.setOnClickListener(lst);
        } else {
            // 清理点击事件
            holder.menuLayout.setOnClickListener(null);
            holder.setColorRingText.setOnClickListener(null);
            holder.setDownloadRingText.setOnClickListener(null);
            holder.setShareText.setOnClickListener(null);
            holder.downloadControl.setOnClickListener(null);
            holder.downloadProgressText.setOnClickListener(null);
        }
    }

    // Collapsed look: index visible, play button and action panel hidden.
    private static void resetItemView(ViewHolder viewHolder) {
        setPlayButtonVisible(viewHolder, true);
        viewHolder.businessLayout.setVisibility(View.GONE);
    }

    // Expands the selected row: the play button replaces the index, the color-ring label gets its
    // count and free suffix, the download entry shows whether a file exists, then downloadState
    // picks the menu or the progress panel.
    private void bindOperationMenu(ViewHolder view, RingResItem ringItem, int position) {
        setPlayButtonVisible(view, false);

        if (null != ringItem) {
            /** 彩铃 */
            TextView colorRingTxt = view.setColorRingText;
            String colorRingTxtStr = colorRingText;
            // The count is added only for settable items whose count is non-blank and not "0".
            if (canSetColorRing(ringItem) && !StringUtils.isBlank(ringItem.mDiyRingCount)
                    && !"0".equals(ringItem.mDiyRingCount)) {
                colorRingTxtStr = String.format(colorRingWithCountText,
                        CountFormatter.formatCountWhole(ringItem.mDiyRingCount));
            }
            // Odd flags are those with the cool-ring bit set, e.g. 13 = 1 + 4 + 8; such items get
            // the free suffix for DIY users and the VIP-free suffix for others.
            switch (getItemFlags(ringItem)) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
            case 11:
            case 13:
                if (isDiyRingUser()) {
                    colorRingTxtStr += context.getString(R.string.free_sign);
                } else {
                    colorRingTxtStr += context.getString(R.string.vip_free_sign);
                }
                break;
            }
            colorRingTxt.setText(colorRingTxtStr);

            /* 判断是否已经下载 */
            if (new DownloadCache().isDownloaded(context, buildRingFileName(ringItem, ringItem.getAudioUrl()))
                    || new DownloadCache().isDownloaded(context, buildRingFileName(ringItem, ringItem.getAACUrl()))) {
                view.setDownloadText.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.btn_setwork_downloaded, 0, 0);
                view.setDownloadText.setEnabled(false);
                view.setDownloadText.setText("已下载");
            } else {
                view.setDownloadText.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.btn_setwork_download, 0, 0);
                view.setDownloadText.setEnabled(true);
                view.setDownloadText.setText("下载");
            }
        }

        switch (downloadState) {
        case 0:/* 没有下载过 */
            // Leaves early when menu and action panel are already visible, so the color-ring tip
            // call below runs only when the menu is newly opened.
            if (view.businessLayout.getVisibility() == View.VISIBLE
                    && view.menuLayout.getVisibility() == View.VISIBLE)
                break;

            view.businessLayout.setVisibility(View.VISIBLE);
            view.menuLayout.setVisibility(View.VISIBLE);
            view.downloadLayout.setVisibility(View.GONE);
            if ((position == selectedPosition) && (null != ringItem)) {
                TipHelper.watchLayoutForColorRing(context,
                        view.setColorRingText,
                        view.setColorRingText,
                        false,
                        ringItem.isCoolRingRes(),
                        canSetColorRing(ringItem));
            }
            break;
        case 1:/* 正在下载 */
            // Downloading: the progress panel replaces the menu, fed from the values last stored
            // by updateProgress, with the pause icon on the control.
            view.businessLayout.setVisibility(View.VISIBLE);
            view.menuLayout.setVisibility(View.GONE);
            view.downloadLayout.setVisibility(View.VISIBLE);
            view.downloadProgressText.setText(PercentFormatter.formatPercent(downloadProgress, downloadMax));
            view.downloadProgressBar.setMax(downloadMax);
            view.downloadProgressBar.setProgress(downloadProgress);
            view.downloadControl.setImageResource(R.drawable.btn_download_control_pause);
            break;
        case 2:/* 暂停下载 */
            view.businessLayout.setVisibility(View.VISIBLE);
            view.menuLayout.setVisibility(View.GONE);
            view.downloadLayout.setVisibility(View.VISIBLE);
            // Paused: progress text and bar are not touched here; only the control switches to the
            // start icon.
            view.downloadControl.setImageResource(R.drawable.btn_download_control_start);
            break;
        // Any other state leaves the layouts as they are.
        default:
            break;
        }
    }

    /**
     * Item绑定点击事件的基类.
     */
    private static class ItemTag {
        /**
         * Mutable so one relay object can follow its view across rebinds.
         */
        protected int position;
        protected RingResItem item;

        public ItemTag(int position, RingResItem item) {
            this.position = position;
            this.item = item;
        }

        public final void update(int position, RingResItem item) {
            this.position = position;
            this.item = item;
        }
    }

    private final class CommentClickListener extends ItemTag implements View.OnClickListener {

        public CommentClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            // Negative positions are ignored; only the comment, play and open relays make this
            // check.
            if ((position >= 0) && (null != listener)) {
                listener.onClickComment(position, item);
            }
        }
    }

    private final class PlayClickListener extends ItemTag implements View.OnClickListener {

        public PlayClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            if ((position >= 0) && (null != listener)) {
                listener.onClickPlay(position, item);
            }
        }
    }

    private final class OpenClickListener extends ItemTag implements View.OnClickListener {

        public OpenClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            // On the already selected row with no active playback the tap only reopens it;
            // otherwise the listener gets onClickOpen and then onClickPlay, in that order.
            if ((position >= 0) && (null != listener)) {
                if (selectedPosition != -1 && !PlayerStateHelper.hasActivePlayback()
                        && selectedPosition == position) {
                    listener.onClickOpen(position, item);
                } else {
                    listener.onClickOpen(position, item);
                    listener.onClickPlay(position, item);
                }
            }
        }
    }

    private final class SetColorRingClickListener extends ItemTag implements View.OnClickListener {

        public SetColorRingClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            if (null != listener) {
                listener.onClickSetColorRing(position, item);
            }
        }
    }

    private final class DownloadClickListener extends ItemTag implements View.OnClickListener {

        public DownloadClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            if (null != listener) {
                listener.onClickDownload(position, item);
            }
        }
    }

    private final class OnlyDownloadClickListener extends ItemTag implements View.OnClickListener {

        public OnlyDownloadClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            if (null != listener) {
                listener.onClickOnlyDownload(position, item);
            }
        }
    }

    private final class ShareClickListener extends ItemTag implements View.OnClickListener {

        public ShareClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            if (null != listener) {
                listener.onClickShare(position, item);
            }
        }
    }

    private final class DownloadCtrlClickListener extends ItemTag implements View.OnClickListener {

        public DownloadCtrlClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            if (null != listener) {
                listener.onClickDownloadCtrl(position, item);
            }
        }
    }

    // Rebinds rows in place only when the list view holds exactly getCount children, so child i
    // maps to item i; otherwise falls back to the full BaseAdapter refresh. The selected row is
    // refreshed first, then the rest.
    @Override
    public void notifyDataSetChanged() {
        if (null == listView || listView.getChildCount() != getCount()) {
            super.notifyDataSetChanged();
            return;
        }
        int visibleChildCount = listView.getChildCount();
        if (selectedPosition >= 0 && selectedPosition < getCount()) {
            RingResItem item = items.get(selectedPosition);
            refreshItem(selectedPosition, item);
        }
        for (int i = 0; i < visibleChildCount; ++i) {
            if (i != selectedPosition) {
                RingResItem item = items.get(i);
                refreshItem(i, item);
            }
        }
    }

    // Rebinds an existing child view with the same steps as getView, reusing its holder and relay
    // tags; ignores out-of-range positions and children without a holder.
    private void refreshItem(int position, RingResItem ringItem) {
        if (position < 0 || position >= listView.getChildCount()) {
            return;
        }
        View convertView = listView.getChildAt(position);
        if (null == convertView) {
            return;
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (null != holder) {
            holder.indexText.setText(String.valueOf(position + 1));
            holder.titleText.setRingTitle(ringItem.getTitle(), getItemFlags(ringItem), ringItem.isSmsRing(), isDiyRingUser());
            holder.playTimesText.setText(CountFormatter.formatCountText(ringItem.mPlayCount));
            holder.playTimesText.setCompoundDrawables(null, playTimesIcon, null, null);
            holder.singerText.setText(joinSingerDesc(ringItem.mSinger,
                    ringItem.mRingResDesc));
            holder.singerText.setVisibility(View.VISIBLE);

            bindItemActions(holder, convertView, position, ringItem);

            /* 是否正在播放 */
            boolean isPlaying = false;
            /* 是否正在准备 */
            boolean isPreparing = false;
            // Same player check as getView: reference equality with currentPlayItem, and no
            // preparing state for local music.
            if ((playingPosition == position) && (null != currentPlayItem)) {
                PlayerService ps = MyApplication.getInstance().getPlayerService();
                if (null != ps) {
                    PlayableItem cur = ps.currentItem;
                    PlayState state = ps.player.getPlayState();
                    isPlaying = ((cur == currentPlayItem) && (state == PlayState.PLAYING));
                    isPreparing = ((cur == currentPlayItem) && (state == PlayState.PREPARE || state == PlayState.OPENING));
                    if (ps.currentItem instanceof LocalMusicItem) {
                        isPreparing = false;
                    }
                }
            }
            if (isPlaying) {
                int playPosition = MyApplication.getInstance().getPlayerService().getPosition();
                holder.playButton.showPlaying(playPosition);
            } else if (isPreparing) {
                holder.playButton.showPreparing();
            } else {
                holder.playButton.setPlayStatusIcon(R.drawable.btn_kuring_ring_play_start);
            }
            holder.playButton.setPauseBgImg(R.drawable.kuring_ring_play_pause_normal);

            if (position == selectedPosition) {
                bindOperationMenu(holder, ringItem, position);
            } else {
                resetItemView(holder);
            }
        }
    }

    // 1: 酷彩铃, 2: 可设彩铃, +8: 热门, +4: 新
    private static int getItemFlags(RingResItem item) {
        // Cool ring and settable exclude each other (cool wins) while hot and new add on: a
        // settable new item gives 2 + 4 = 6, a cool hot item 1 + 8 = 9.
        int flags = 0;
        if (item.isCoolRingRes()) {
            flags = 1;
        } else if (canSetColorRing(item)) {
            flags = 2;
        }
        if (item.isHotIcon()) {
            flags += 8;
        }
        if (item.isNewIcon()) {
            flags += 4;
        }
        return flags;
    }

    // Operator stays 0 unless a config exists and the user is logged in; the item decides per
    // operator.
    private static boolean canSetColorRing(RingResItem item) {
        ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
        int operator = 0;
        if (null != config && config.isLogin()) {
            // 未登录时默认为0
            operator = config.getOperator();
        }
        return (item != null && item.isCanSetColorRing(operator));
    }

    // False when no config is loaded.
    private static boolean isDiyRingUser() {
        ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
        return null != config && config.isDiyRingUser2();
    }

    // true hides the play button and shows the index, false does the reverse; unselected rows pass
    // true, the selected row false.
    private static void setPlayButtonVisible(ViewHolder view, boolean isVisibled) {
        if (isVisibled) {
            view.playButton.setVisibility(View.GONE);
            view.indexText.setVisibility(View.VISIBLE);
        } else {
            // 播放状态
            view.playButton.setVisibility(View.VISIBLE);
            view.indexText.setVisibility(View.GONE);
        }
    }

    // Moves the selection without touching downloadState or refreshing; the caller must refresh
    // for it to show.
    public void setSelectedPositionOnly(int position) {
        this.previousPosition = selectedPosition;
        this.selectedPosition = position;
    }

    // When the played row differs from the selection, the selection moves to it and downloadState
    // resets to 0, so the new row opens on its menu instead of a download panel; replaying the
    // selected row keeps its download state.
    public void setPlayingPosition(int position) {
        this.playingPosition = position;
        if (selectedPosition != position) {
            // 更新提示条为播放的pos
            this.previousPosition = selectedPosition;
            this.selectedPosition = position;
            this.downloadState = 0;
        }
    }
}
