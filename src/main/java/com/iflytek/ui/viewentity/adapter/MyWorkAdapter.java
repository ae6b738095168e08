/*
 * Binds a list of RingResItem entries to ListView rows in which at most one selected row expands
 * into an action panel. Depending on panelState, that panel shows either a menu (set color ring,
 * download, share, delete, more) or a download progress view. Callers steer it through
 * selectPosition, moveSelection, setPanelState, setItems, clearPlaying and updateDownloadProgress,
 * and most of these end in notifyDataSetChanged so getView re-reads the shared state. Clicks go to
 * an ItemActionListener through small listener objects cached in view tags and rebound to the
 * current position and item on each bind. For the playing row, the play button's look comes from
 * the application's PlayerService.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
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

import com.iflytek.control.HideAnimation;
import com.iflytek.control.MarginAnimation;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.control.stickylistheaders.StickyHeadersAdapter;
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
import com.iflytek.ui.helper.PercentFormatter;
import com.iflytek.ui.helper.PlayerStateHelper;
import com.iflytek.ui.helper.TipHelper;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.StringUtils;

import java.util.List;

/**
 * Row state lives in the adapter rather than in the row views: selectedPosition, playingPosition,
 * panelState and the download counters are read on every getView, so changing any of them only
 * shows after a redraw.
 */
public final class MyWorkAdapter extends BaseAdapter implements StickyHeadersAdapter {

    private Context context;
    private List<RingResItem> items;

    /**
     * Format string with one placeholder, filled with the formatted DIY ring count; colorRingText
     * below is the plain label used when no count applies.
     */
    private String colorRingWithCountText;
    private String colorRingText;

    /**
     * Given a fixed 16dp square size in the constructor, because setCompoundDrawables draws with
     * the drawable's existing bounds.
     */
    private Drawable playCountIcon;
    /**
     * Loaded only for the favorites list (listType 1) and null otherwise; getView uses the null
     * check to decide whether to swap the delete button's top icon.
     */
    private Drawable storedIcon;

    private LayoutInflater inflater;

    private ItemActionListener listener;
    /**
     * Compared by identity with PlayerService.currentItem, so the row only shows play state for
     * this exact object.
     */
    public PlayableItem playingItem;
    /**
     * Row whose play button reflects the player; -1 means none. It is set by selectPosition and
     * reset by setItems and clearPlaying.
     */
    public int playingPosition = -1;
    /**
     * Row that shows the expanded panel; -1 means no row is expanded.
     */
    public int selectedPosition = -1;

    /**
     * 0 shows the menu, 1 shows the download as running (pause icon) and 2 shows it as paused
     * (start icon). getView's switch handles only these three values.
     */
    public int panelState;
    /**
     * Last reported download values; they are kept so a full redraw of the selected row can show
     * them again.
     */
    private int downloadProgress = 0;
    private int downloadTotal = 0;
    /**
     * May be null, in which case progress updates fall back to redrawing the whole list.
     */
    private ListView listView;
    /**
     * When true together with listType 0, every item counts as color-ring settable and as item
     * type 1.
     */
    private boolean coolRingEnabled = false;
    private boolean isMine;
    private int listType = -1;

    private boolean showSinger;

    /**
     * Row that was selected before the last selection change; getView runs the hide animation on
     * it once and then resets this to -1.
     */
    private int previousPosition = -1;

    public MyWorkAdapter(Context ctx, List<RingResItem> items, ListView listView, boolean isMine, boolean showName,
            int listType, boolean coolRingEnabled, ItemActionListener listener) {
        // Inflates with the application context rather than ctx; labels and icons below are
        // resolved once per adapter.
        this.inflater = LayoutInflater.from(MyApplication.getInstance());
        this.items = items;
        this.context = ctx;
        this.coolRingEnabled = coolRingEnabled;
        this.listener = listener;
        this.listView = listView;
        panelState = 0;
        this.isMine = isMine;
        this.showSinger = showName;
        this.listType = listType;
        colorRingWithCountText = context.getResources().getString(R.string.work_menu_colorring_with_nub);
        colorRingText = context.getResources().getString(R.string.work_menu_colorring);
        // list type 1 is the favorites list
        if (listType == 1) {
            this.storedIcon = context.getResources().getDrawable(R.drawable.btn_setwork_stored);
            // setCompoundDrawables needs explicit bounds, so the icon is sized to its minimum
            // width and height.
            storedIcon.setBounds(0, 0, storedIcon.getMinimumWidth(), storedIcon.getMinimumHeight());
        }
        playCountIcon = context.getResources().getDrawable(R.drawable.play_times_icon);
        playCountIcon.setBounds(0, 0, DensityUtils.dipToPx(16.0F, context), DensityUtils.dipToPx(16.0F, context));
    }

    /**
     * The check is by reference: passing the same list object after changing its contents neither
     * resets selection nor redraws, so the caller has to call notifyDataSetChanged itself.
     */
    public void setItems(List<RingResItem> items) {
        if (this.items != items) {
            this.items = items;
            this.selectedPosition = -1;
            this.playingPosition = -1;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Redraws only on a real change; selectPosition also resets this to 0 without going through
     * here.
     */
    public void setPanelState(int state) {
        if (panelState != state) {
            panelState = state;
            this.notifyDataSetChanged();
        }
    }

    /**
     * With a list view and a selected row, only that row's holder is updated in place, which
     * avoids re-running getView and its panel animation. If no view comes back for the row,
     * nothing is drawn now, but the stored values appear at the next bind.
     */
    public void updateDownloadProgress(int progress, int total) {
        this.downloadProgress = progress;
        this.downloadTotal = total;
        if (this.listView != null) {
            if (selectedPosition >= 0) {
                View view = RingItemAdapter.getViewAtPosition(selectedPosition, listView);
                if (view != null) {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    if (holder != null) {
                        holder.downloadProgressText.setText(PercentFormatter.formatPercent(this.downloadProgress, this.downloadTotal));
                        // The bar works in raw units, e.g. progress 50 with total 200 fills a
                        // quarter of it.
                        holder.downloadProgressBar.setMax(total);
                        holder.downloadProgressBar.setProgress(progress);
                    }
                }
            }
        } else {
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as an empty list instead of failing.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check here: an out-of-range position throws from the list.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // The layout depends on isMine, which is fixed per adapter, so recycled views always come
        // from the same layout and the holder fields match.
        if (convertView == null) {
            if (isMine) {
                convertView = inflater.inflate(R.layout.my_work_item_layout , null);
            } else {
                convertView = inflater.inflate(R.layout.my_work_item_layout2, null);
            }
            holder = new ViewHolder();
            holder.titleLayout = convertView.findViewById(R.id.ringitem_title_layout);
            holder.playButton = (PlayButton) convertView.findViewById(R.id.ringitem_play_btn);
            holder.indexText = (TextView) convertView.findViewById(R.id.ringitem_index);
            holder.playTimesText = (TextView) convertView.findViewById(R.id.play_times);
            holder.singerText = (TextView) convertView.findViewById(R.id.ringitem_singer);

            holder.title = (MultiLineTextView) convertView.findViewById(R.id.ringitem_title);

            holder.onlyMeLayout = convertView.findViewById(R.id.only_me_visible);
            holder.businessLayout = convertView.findViewById(R.id.work_business_layout);
            holder.menuLayout = convertView.findViewById(R.id.work_menu_layout);
            holder.colorRingButton = (TextView) convertView.findViewById(R.id.work_set_colorring);
            holder.downloadButton = (TextView) convertView.findViewById(R.id.work_set_download_ring);
            holder.shareButton = (TextView) convertView.findViewById(R.id.work_set_share);
            holder.moreButton = (TextView) convertView.findViewById(R.id.work_show_more);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.work_set_delete);
            // storedIcon exists only for listType 1, so only favorites rows get the stored icon on
            // this button.
            if (storedIcon != null) {
                holder.deleteButton.setCompoundDrawables(null, storedIcon, null, null);
            }
            // Favorites rows get the cancel-favorite label; all other lists get the delete label.
            if (listType == 1) {
                holder.deleteButton.setText("取消收藏");
            } else {
                holder.deleteButton.setText("删除");
            }
            holder.downloadLayout = convertView.findViewById(R.id.work_download_layout);
            holder.downloadProgressLayout = convertView.findViewById(R.id.work_downloadprogress_layout);
            holder.downloadControl = (ImageView) convertView.findViewById(R.id.work_download_control);
            holder.downloadProgressText = (TextView) convertView.findViewById(R.id.work_download_progress_text);
            holder.downloadProgressBar = (ProgressBar) convertView.findViewById(R.id.work_download_progressdlg_pb);

            // The row's default tag holds the holder; per-button listener caches use the keyed tag
            // instead, so they do not clash.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // From position 999 on, the shown index (position + 1) has four digits, e.g. "1000", so a
        // smaller font keeps it in place.
        if (position >= 999) {
            holder.indexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            holder.indexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        RingResItem item = items.get(position);

        holder.playTimesText.setText(CountFormatter.formatCountText(item.mPlayCount));
        holder.playTimesText.setCompoundDrawables(null, playCountIcon, null, null);

        if (item.isOnlyMeSee()) {
            // 仅自己可见
            holder.onlyMeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.onlyMeLayout.setVisibility(View.GONE);
        }
        holder.indexText.setText(String.valueOf(position + 1));

        // Gives the whole row an empty handler, so only the title area and the buttons act on
        // taps.
        convertView.setOnClickListener(new EmptyClickListener3(this));

        // Listener objects are created once per recycled view and rebound on later binds, so a
        // reused row never reports the previous row's position or item.
        OpenClickListener lsnrOpen = (OpenClickListener) holder.titleLayout.getTag(R.id.adapter_clike_listener_tag);
        if (lsnrOpen == null) {
            lsnrOpen = new OpenClickListener(position, item);
            holder.titleLayout.setOnClickListener(lsnrOpen);
            holder.titleLayout.setTag(R.id.adapter_clike_listener_tag, lsnrOpen);
        } else {
            lsnrOpen.bind(position, item);
            holder.titleLayout.setOnClickListener(lsnrOpen);
        }

        // 评论
        CommentClickListener lsnrComment = (CommentClickListener) holder.moreButton.getTag();
        if (lsnrComment == null) {
            lsnrComment = new CommentClickListener(position, item);
            holder.moreButton.setTag(lsnrComment);
        } else {
            lsnrComment.bind(position, item);
        }
        holder.moreButton.setOnClickListener(lsnrComment);

        // 列表播放按钮的事件
        PlayClickListener lsnrPlay = (PlayClickListener) holder.playButton.getTag(R.id.adapter_clike_listener_tag);
        if (lsnrPlay == null) {
            lsnrPlay = new PlayClickListener(position, item);
            holder.playButton.setTag(R.id.adapter_clike_listener_tag, lsnrPlay);
        } else {
            lsnrPlay.bind(position, item);
        }
        holder.playButton.setOnClickListener(lsnrPlay);

        // Panel listeners are bound only on the expanded row and only when a listener exists;
        // every other case falls through to clearActions.
        if (selectedPosition >= 0 && position == selectedPosition && position >= 0 && listener != null) {

            // 设置彩铃
            if (canSetColorRing(item)) {
                SetColorRingClickListener lsnr = (SetColorRingClickListener) holder.colorRingButton
                        .getTag(R.id.adapter_clike_listener_tag);
                if (lsnr == null) {
                    lsnr = new SetColorRingClickListener(position, item);
                    holder.colorRingButton.setOnClickListener(lsnr);
                    holder.colorRingButton.setTag(R.id.adapter_clike_listener_tag, lsnr);
                } else {
                    lsnr.bind(position, item);
                    holder.colorRingButton.setOnClickListener(lsnr);
                }
                holder.colorRingButton.setVisibility(View.VISIBLE);
            } else {
                holder.colorRingButton.setVisibility(View.GONE);
            }
            // 下载本地
            if (item.isCanSetLocal()) {
                DownloadClickListener lsnr = (DownloadClickListener) holder.downloadButton
                        .getTag(R.id.adapter_clike_listener_tag);
                if (lsnr == null) {
                    lsnr = new DownloadClickListener(position, item);
                    holder.downloadButton.setOnClickListener(lsnr);
                    holder.downloadButton.setTag(R.id.adapter_clike_listener_tag, lsnr);
                } else {
                    lsnr.bind(position, item);
                    holder.downloadButton.setOnClickListener(lsnr);
                }
                holder.downloadButton.setVisibility(View.VISIBLE);
            } else {
                holder.downloadButton.setVisibility(View.GONE);
            }

            // 分享
            if (item.isCanShare()) {
                ShareClickListener lsnr = (ShareClickListener) holder.shareButton
                        .getTag(R.id.adapter_clike_listener_tag);
                if (lsnr == null) {
                    lsnr = new ShareClickListener(position, item);
                    holder.shareButton.setOnClickListener(lsnr);
                    holder.shareButton.setTag(R.id.adapter_clike_listener_tag, lsnr);
                } else {
                    lsnr.bind(position, item);
                    holder.shareButton.setOnClickListener(lsnr);
                }
                holder.shareButton.setVisibility(View.VISIBLE);
            } else {
                holder.shareButton.setVisibility(View.GONE);
            }

            // 删除
            DeleteClickListener lsnr = (DeleteClickListener) holder.deleteButton
                    .getTag(R.id.adapter_clike_listener_tag);
            if (lsnr == null) {
                lsnr = new DeleteClickListener(position, item);
                holder.deleteButton.setOnClickListener(lsnr);
                holder.deleteButton.setTag(R.id.adapter_clike_listener_tag, lsnr);
            } else {
                lsnr.bind(position, item);
                holder.deleteButton.setOnClickListener(lsnr);
            }

            // 下载控制
            DownloadControlClickListener lsnrCtrl = (DownloadControlClickListener) holder.downloadControl
                    .getTag(R.id.adapter_clike_listener_tag);
            if (lsnrCtrl == null) {
                lsnrCtrl = new DownloadControlClickListener(position, item);
                holder.downloadControl.setOnClickListener(lsnrCtrl);
                holder.downloadControl.setTag(R.id.adapter_clike_listener_tag, lsnrCtrl);
            } else {
                lsnrCtrl.bind(position, item);
                holder.downloadControl.setOnClickListener(lsnrCtrl);
            }
        } else {
            // Removes the panel handlers so a collapsed row cannot fire panel actions.
            clearActions(holder);
        }

        if (isMine) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        // Share text and icon are reset on every bind so recycled views always show the same
        // label.
        holder.shareButton.setText(com.iflytek.ringdiyclient.R.string.work_menu_share);
        holder.shareButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_share, 0, 0);
        // The title's rendering depends on the item type from getItemType, the SMS ring flag and
        // whether the user is a DIY ring user.
        holder.title.setContent(item.getTitle(), getItemType(item), item.isSmsRing(), isDiyRingUser());

        // 播放按钮
        boolean isPlaying = false;
        boolean isPreparing = false;

        // The player is only asked about the one playing row, and the identity checks make sure
        // another item being played does not mark this row.
        if (playingPosition == position && playingItem != null) {
            PlayerService ps = MyApplication.getInstance().getPlayerService();
            if (null != ps) {
                PlayState playState = ps.player.getPlayState();
                PlayableItem item1 = ps.currentItem;
                isPlaying = (playState == PlayState.PLAYING && item1 == playingItem);
                isPreparing = ((playState == PlayState.PREPARE || playState == PlayState.OPENING) && item1 == playingItem);

                // Local music items never show the preparing state, even while opening.
                if (item1 instanceof LocalMusicItem) {
                    isPreparing = false;
                }
            }
        }

        // Only the playing row shows playback progress; a preparing row shows the preparing look
        // and any other row shows the start icon.
        if (isPlaying) {
            PlayerService ps = MyApplication.getInstance().getPlayerService();
            int progress = ps.getPosition();
            holder.playButton.showPlaying(progress);
        } else if (isPreparing) {
            holder.playButton.showPreparing();
        } else {
            holder.playButton.setPlayStatusIcon(R.drawable.btn_kuring_ring_play_start);
        }
        holder.playButton.setPauseBgImg(R.drawable.kuring_ring_play_pause_normal);

        // On collapsed rows, the row that was just deselected gets the hide animation once;
        // resetting previousPosition makes later redraws hide it without animating.
        if (position != selectedPosition) {
            // so need hide
            if (position == previousPosition) {
                HideAnimation ra = new HideAnimation(holder.businessLayout);
                holder.businessLayout.startAnimation(ra);
                previousPosition = -1;
            } else {
                holder.businessLayout.setVisibility(View.GONE);
            }

            // Passing true hides the play button and shows the index number.
            setPlayVisible(holder, true);
            clearActions(holder);
        } else {
            switch (panelState) {
            // menu shown
            case 0: {
                MarginAnimation ra = new MarginAnimation(holder.businessLayout);
                holder.businessLayout.startAnimation(ra);
                holder.businessLayout.setVisibility(View.VISIBLE);
                holder.menuLayout.setVisibility(View.VISIBLE);
                holder.downloadLayout.setVisibility(View.GONE);
                holder.downloadProgressLayout.setVisibility(View.GONE);
                if ((position == selectedPosition) && item != null) {
                    TipHelper.watchLayoutForColorRing(context, holder.colorRingButton, holder.colorRingButton, false,
                            item.isCoolRingRes(), canSetColorRing(item));
                }

                break;
            }

            // downloading
            case 1: {
                holder.businessLayout.setVisibility(View.VISIBLE);
                holder.menuLayout.setVisibility(View.GONE);
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.downloadProgressLayout.setVisibility(View.VISIBLE);
                holder.downloadProgressText.setText(PercentFormatter.formatPercent(this.downloadProgress, this.downloadTotal));
                holder.downloadProgressBar.setMax(this.downloadTotal);
                holder.downloadProgressBar.setProgress(this.downloadProgress);
                holder.downloadControl.setImageResource(R.drawable.btn_download_control_pause);
                break;
            }
            // download paused
            case 2: {
                holder.businessLayout.setVisibility(View.VISIBLE);
                holder.menuLayout.setVisibility(View.GONE);
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.downloadProgressLayout.setVisibility(View.VISIBLE);

                holder.downloadProgressText.setText(PercentFormatter.formatPercent(this.downloadProgress, this.downloadTotal));
                holder.downloadProgressBar.setMax(this.downloadTotal);
                holder.downloadProgressBar.setProgress(this.downloadProgress);
                holder.downloadControl.setImageResource(R.drawable.btn_download_control_start);
                break;
            }
            }

            // Passing false shows the play button in place of the index on the expanded row.
            setPlayVisible(holder, false);
            // Binds the download control again here so the expanded row's control matches this
            // position, even after the branch above ran clearActions.
            DownloadControlClickListener dcclick = (DownloadControlClickListener) holder.downloadControl
                    .getTag(R.id.adapter_clike_listener_tag);
            if (dcclick == null) {
                dcclick = new DownloadControlClickListener(position, item);
                holder.downloadControl.setOnClickListener(dcclick);
                holder.downloadControl.setTag(R.id.adapter_clike_listener_tag, dcclick);
            } else {
                dcclick.bind(position, item);
                holder.downloadControl.setOnClickListener(dcclick);
            }
        }

        // Builds the label. For example, a settable item whose mDiyRingCount is "0" or blank keeps
        // the plain text, while a count such as "12" goes into the count format.
        String text = colorRingText;
        if (canSetColorRing(item)) {
            if (!StringUtils.isBlank(item.mDiyRingCount) && !"0".equals(item.mDiyRingCount)) {
                text = String.format(colorRingWithCountText, CountFormatter.formatCountWhole(item.mDiyRingCount));
            }
        }
        // For these item types a free suffix is appended, and its wording depends on whether the
        // user is a DIY ring user.
        switch (getItemType(item)) {
        case 1:
        case 3:
        case 5:
        case 7:
        case 9:
        case 11:
        case 13:
            if (isDiyRingUser()) {
                text += context.getString(R.string.free_sign);
            } else {
                text += context.getString(R.string.vip_free_sign);
            }

            break;

        default:

            break;
        }

        holder.colorRingButton.setText(text);

        // With showSinger, the line is "singer · description". A blank singer with description
        // "abc" gives " · abc", and a blank description leaves just the singer.
        String singerName = "";
        if (!StringUtils.isBlank(item.mSinger)) {
            singerName = item.mSinger;
        }

        if (showSinger) {
            String description = item.mRingResDesc;
            if (StringUtils.isBlank(singerName)) {
                singerName = "";
            }
            if (!StringUtils.isBlank(description)) {
                singerName = String.format("%1$s \u00b7 %2$s", singerName, description);
            }
            holder.singerText.setText(singerName);
            holder.singerText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the line's space in the row.
            holder.singerText.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * False when no config is loaded.
     */
    private static boolean isDiyRingUser() {
        UserInfoManager ui = UserInfoManager.getInstance();
        ConfigInfo info = ui.getConfigInfo();
        return info != null && info.isDiyRingUser2();
    }

    /**
     * The delete button, title area and play button are not cleared here and keep their handlers.
     */
    private static void clearActions(ViewHolder holder) {
        holder.menuLayout.setOnClickListener(null);
        holder.colorRingButton.setOnClickListener(null);
        holder.downloadButton.setOnClickListener(null);
        holder.shareButton.setOnClickListener(null);
        holder.moreButton.setOnClickListener(null);
        holder.downloadProgressLayout.setOnClickListener(null);
        holder.downloadControl.setOnClickListener(null);
        holder.downloadProgressText.setOnClickListener(null);
    }

    /**
     * Always moves the playing row. Only a change of selection records the old row for the hide
     * animation and resets the panel to the menu, so re-selecting the same row keeps its download
     * state.
     */
    public void selectPosition(int position) {
        playingPosition = position;
        if (selectedPosition != position) {
            previousPosition = selectedPosition;
            selectedPosition = position;
            panelState = 0;
        }

        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views once per inflated row so getView skips repeated findViewById
     * calls.
     */
    private static final class ViewHolder {
        public MultiLineTextView title;
        public TextView singerText;
        public PlayButton playButton;

        public View businessLayout;
        public View menuLayout;
        public TextView colorRingButton;
        public TextView downloadButton;
        public TextView shareButton;
        public TextView deleteButton;
        public View titleLayout;
        public TextView indexText;
        public View downloadLayout;

        public View downloadProgressLayout;
        public ImageView downloadControl;
        public TextView downloadProgressText;
        public ProgressBar downloadProgressBar;

        public TextView moreButton;
        public View onlyMeLayout;

        public TextView playTimesText;
    }

    /**
     * Parsed as (coolRingEnabled && listType == 0) || isCoolRingRes, and returns 1, 2 or 0. For
     * example, cool ring off, listType 1, and an item that is not cool ring but is settable gives
     * 2.
     */
    private int getItemType(RingResItem item) {
        if (coolRingEnabled && listType == 0 || item.isCoolRingRes()) {
            return 1;
        }

        return canSetColorRing(item) ? 2 : 0;
    }

    /**
     * The flag reads inversely: true shows the index and hides the play button, false does the
     * opposite.
     */
    private static void setPlayVisible(ViewHolder holder, boolean isVisible) {
        if (isVisible) {
            holder.playButton.setVisibility(View.GONE);
            holder.indexText.setVisibility(View.VISIBLE);
        } else {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.indexText.setVisibility(View.GONE);
        }
    }

    /**
     * The cool-ring list case returns true before the item is checked. Otherwise the operator
     * stays 0 unless a logged-in config exists, and a null item gives false.
     */
    private boolean canSetColorRing(RingResItem item) {
        if (coolRingEnabled && listType == 0) {
            return true;
        }

        UserInfoManager userInfo = UserInfoManager.getInstance();
        int operator = 0;
        ConfigInfo config = userInfo.getConfigInfo();
        if (config != null && config.isLogin()) {
            operator = config.getOperator();
        }

        return item != null && item.isCanSetColorRing(operator);
    }

    /**
     * Tapping the title of the row that is already selected, while PlayerStateHelper reports no
     * active playback, only opens it. Any other tap opens it and also asks to play it.
     */
    private final class OpenClickListener extends ItemClickListener {
        public OpenClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                if (selectedPosition != -1 && !PlayerStateHelper.hasActivePlayback() && selectedPosition == position) {
                    listener.onClickOpen(position, item);
                } else {
                    listener.onClickOpen(position, item);
                    listener.onClickPlay(position, item);
                }
            }
        }
    }

    /**
     * Forwards to the listener with the position and item from the last bind.
     */
    private final class PlayClickListener extends ItemClickListener {
        public PlayClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClickPlay(position, item);
            }
        }
    }

    /**
     * Forwards taps on the download control; whether that pauses or resumes is up to the listener,
     * since the adapter only switches the icon by panelState.
     */
    private final class DownloadControlClickListener extends ItemClickListener {
        public DownloadControlClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClickDownloadCtrl(position, item);
            }
        }

    }

    /**
     * Bound only while the item passes canSetColorRing on the expanded row.
     */
    private final class SetColorRingClickListener extends ItemClickListener {
        public SetColorRingClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClickSetColorRing(position, item);
            }
        }
    }

    /**
     * Bound only when the item allows saving locally.
     */
    private final class DownloadClickListener extends ItemClickListener {
        public DownloadClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClickDownload(position, item);
            }
        }
    }

    /**
     * Bound only when the item allows sharing.
     */
    private final class ShareClickListener extends ItemClickListener {
        public ShareClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClickShare(position, item);
            }
        }
    }

    /**
     * Used for both deleting and cancelling a favorite, according to the label set in getView.
     */
    private final class DeleteClickListener extends ItemClickListener {
        public DeleteClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClickDelete(position, item);
            }
        }
    }

    /**
     * Attached to the more button.
     */
    private final class CommentClickListener extends ItemClickListener {
        public CommentClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClickComment(position, item);
            }
        }
    }

    /**
     * Holds mutable position and item so one instance can serve a recycled view; bind is final so
     * the constructor's call to it cannot be overridden.
     */
    private abstract class ItemClickListener implements View.OnClickListener {
        protected RingResItem item;
        protected int position;

        public ItemClickListener(int position, RingResItem item) {
            bind(position, item);
        }

        public final void bind(int position, RingResItem item) {
            this.position = position;
            this.item = item;
        }
    }

    /**
     * Every callback gets the position and item bound at the view's most recent getView.
     */
    public interface ItemActionListener {
        void onClickOpen(int position, RingResItem item);

        void onClickPlay(int position, RingResItem item);

        void onClickSetColorRing(int position, RingResItem item);

        void onClickDownload(int position, RingResItem item);

        void onClickShare(int position, RingResItem item);

        void onClickDelete(int position, RingResItem item);

        void onClickDownloadCtrl(int position, RingResItem item);

        void onClickComment(int position, RingResItem item);
    }

    /**
     * playingItem is left as it is; the row stops showing play state because no position matches
     * -1.
     */
    public void clearPlaying() {
        this.playingPosition = -1;
        this.notifyDataSetChanged();
    }

    /**
     * Unlike selectPosition, leaves playingPosition and panelState alone and records the old row
     * even when the target is unchanged.
     */
    public void moveSelection(int targetIndex) {
        previousPosition = selectedPosition;
        selectedPosition = targetIndex;
        this.notifyDataSetChanged();
    }

}
