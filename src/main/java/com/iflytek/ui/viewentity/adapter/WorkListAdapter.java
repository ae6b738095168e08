/*
 * Binds RingResItem entries to list rows that show rank, play count, title and singer, and turns a
 * null or empty list into one placeholder row. One row, selectedPosition, is expanded: it shows
 * its play button and, depending on downloadState, either an action menu or a download bar, and
 * only its buttons get action listeners. Taps reach the Callback with the row's position and item
 * through listeners cached in each button's tag and repointed when a row is recycled. The play
 * button follows the PlayerService state for playPosition. setPlayPosition and setSelectedPosition
 * rebind every row, while setDownloadProgress can update the selected row in place.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.control.HideAnimation;
import com.iflytek.control.MarginAnimation;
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
import com.iflytek.ui.helper.PercentFormatter;
import com.iflytek.ui.helper.PlayerStateHelper;
import com.iflytek.ui.helper.TipHelper;
import com.iflytek.ui.helper.DownloadCache;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.StringUtils;

import java.util.List;

/**
 * The lint suppression covers the inflate calls in getView, which pass a null parent, so a row's
 * root layout params are not taken from the list.
 */
@SuppressLint("InflateParams")
public final class WorkListAdapter extends BaseAdapter {
    /**
     * Caches a row's child views once per inflation so that binding does no view lookups. Both row
     * layouts must define empty_layout, because createViewHolder calls a method on it straight
     * away.
     */
    private static final class ViewHolder {
        public View titleLayout;
        public PlayButton playButton;
        public TextView playCountText;
        public TextView indexText;
        public TextView singerText;
        public MultiLineTextView titleText;
        public View businessLayout;
        public View menuLayout;
        public TextView colorRingButton;
        public TextView downloadRingButton;
        public TextView downloadButton;
        public TextView shareButton;
        public TextView moreButton;
        public TextView deleteButton;
        public View downloadLayout;
        public View downloadProgressLayout;
        public ImageView downloadControl;
        public TextView downloadProgressText;
        public ProgressBar downloadProgressBar;
        public View emptyLayout;
        public TextView emptyImage;

		private ViewHolder() {
		}//private constructor

    }

    /**
     * Receives each row action together with the row's position and item. Every method is called
     * only if callback is non-null when the tap happens. The selected row's action buttons are
     * wired only if a callback was set when the row was bound.
     */
    public interface Callback {
        public void onClickDelete(int position, RingResItem RingResItem);
        public void onClickShare(int position, RingResItem RingResItem);
        public void onClickDownload(int position, RingResItem RingResItem);
        public void onClickOnlyDownload(int position, RingResItem RingResItem);
        public void onClickDownloadCtrl(int position, RingResItem RingResItem);
        public void onClickSetColorRing(int position, RingResItem RingResItem);
        public void onClickPlay(int position, RingResItem RingResItem);
        public void onClickOpen(int position, RingResItem RingResItem);
        public void onClickComment(int position, RingResItem RingResItem);
    }

    /**
     * Notified when the placeholder row for an empty list is tapped; EmptyClickListener reads it
     * at click time.
     */
    public interface EmptyListener {
        public void onClickEmpty();
    }

    /**
     * Holds the position and item that a row listener reports. Each listener is kept in its
     * button's tag and repointed through update when the row view is recycled, so one instance
     * serves that button for its whole life instead of a new one being made on every bind.
     */
    private static class RingItemBase {

        public RingItemBase(int position, RingResItem RingResItem) {
            super();
            this.position = position;
            this.item = RingResItem;
        }

        public final void update(int position, RingResItem RingResItem) {
            this.position = position;
            this.item = RingResItem;
        }

        protected int position;
        protected RingResItem item;
    }

    /**
     * Attached only to the selected row, and only while canSetColorRing holds for the row's item.
     */
    private class SetColorRingListener extends RingItemBase implements View.OnClickListener {

        public SetColorRingListener(int position, RingResItem RingResItem) {
            super(position, RingResItem);
        }

        @Override
        public void onClick(View v) {
            if (callback != null) {
                callback.onClickSetColorRing(position, item);
            }
        }

    }

    /**
     * Bound to downloadRingButton, not downloadButton, and attached only when the item can be set
     * locally.
     */
    private class DownloadListener extends RingItemBase implements View.OnClickListener {

        public DownloadListener(int position, RingResItem RingResItem) {
            super(position, RingResItem);
        }

        @Override
        public void onClick(View v) {
            if (callback != null) {
                callback.onClickDownload(position, item);
            }
        }

    }

    /**
     * Bound to downloadButton, and only when showLocalActions is on and the item can be set
     * locally.
     */
    private class OnlyDownloadListener extends RingItemBase implements View.OnClickListener {

        public OnlyDownloadListener(int position, RingResItem RingResItem) {
            super(position, RingResItem);
        }

        @Override
        public void onClick(View v) {
            if (callback != null) {
                callback.onClickOnlyDownload(position, item);
            }
        }

    }

    /**
     * Bound to shareButton, and only when item.isCanShare() is true.
     */
    private class ShareListener extends RingItemBase implements View.OnClickListener {

        public ShareListener(int position, RingResItem RingResItem) {
            super(position, RingResItem);
        }

        @Override
        public void onClick(View v) {
            if (callback != null) {
                callback.onClickShare(position, item);
            }
        }

    }

    /**
     * Bound to the download control image. It fires onClickDownloadCtrl whether the pause or the
     * start image is showing, and it does not pass downloadState along.
     */
    private class DownloadControlListener extends RingItemBase implements View.OnClickListener {

        public DownloadControlListener(int position, RingResItem RingResItem) {
            super(position, RingResItem);
        }

        @Override
        public void onClick(View v) {
            if (callback != null) {
                callback.onClickDownloadCtrl(position, item);
            }
        }

    }

    private class PlayListener extends RingItemBase implements View.OnClickListener {

        public PlayListener(int position, RingResItem RingResItem) {
            super(position, RingResItem);
        }

        @Override
        public void onClick(View v) {
            // A negative position never reaches the callback.
            if (position >= 0 && callback != null) {
                callback.onClickPlay(position, item);
            }
        }

    }

    private class OpenListener extends RingItemBase implements View.OnClickListener {

        public OpenListener(int position, RingResItem RingResItem) {
            super(position, RingResItem);
        }

        @Override
        public void onClick(View v) {
            if (position >= 0 && callback != null) {
                // Tapping the row that is already selected while nothing is playing only opens it;
                // every other tap opens and then plays. Example: with selectedPosition 4 and no
                // active playback, a tap on row 4 gives onClickOpen only, while a tap on row 6
                // gives onClickOpen followed by onClickPlay.
                if (selectedPosition != -1 && !PlayerStateHelper.hasActivePlayback()
                    && selectedPosition == position) {
                    callback.onClickOpen(position, item);
                } else {
                    callback.onClickOpen(position, item);
                    callback.onClickPlay(position, item);
                }
            }
        }
    }

    /**
     * Takes taps on the row outside its buttons, so they do nothing.
     */
    private class ItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Bound to moreButton, so a tap on the more button reports a comment request.
     */
    private class CommentListener extends RingItemBase implements View.OnClickListener {

        public CommentListener(int position, RingResItem RingResItem) {
            super(position, RingResItem);
        }

        @Override
        public void onClick(View v) {
            if (position >= 0 && callback != null) {
                callback.onClickComment(position, item);
            }
        }

    }

    private LayoutInflater inflater;
    /**
     * Public, stored by reference and read on every bind, so changes made by its owner appear
     * after notifyDataSetChanged.
     */
    public List<RingResItem> items;
    private Context context;
    /**
     * When this is set, setDownloadProgress updates the selected row directly instead of rebinding
     * every row.
     */
    private ListView listView;
    /**
     * Controls downloadButton together with item.isCanSetLocal().
     */
    public boolean showLocalActions;
    /**
     * The row whose play button may show playing or preparing; -1 means none.
     */
    public int playPosition = -1;
    /**
     * The row expanded with the action menu or the download bar; -1 means none.
     */
    public int selectedPosition = -1;
    /**
     * Package-private so that DeleteClickListener can read it when a tap happens.
     */
    Callback callback;
    /**
     * Only the values 0 to 3 are handled by getView's switch. Any other value leaves every view in
     * the selected row's panel as it was.
     */
    public int downloadState;
    /** 下载状态：2 出错（与暂停同样显示开始按钮，点按重下），3 下载完成 */
    public static final int DOWNLOAD_ERROR = 2;
    public static final int DOWNLOAD_OK = 3;
    /**
     * The last values given to setDownloadProgress, reused whenever the selected row is rebound in
     * state 1.
     */
    private int downloadProgress = 0;
    private int downloadMax = 0;
    private boolean showSinger;
    /**
     * The row that was selected before. It gets one hide animation on its next bind and is then
     * reset to -1.
     */
    private int lastSelectedPosition = -1;
    private boolean pendingFlag = false;
    private boolean showDeleteButton = false;
    /**
     * Height in pixels forced onto the placeholder row; 0 or less keeps the layout's own height.
     */
    private int emptyHeight;
    /**
     * The placeholder row is shown only after showEmptyView has set this.
     */
    private boolean emptyShown = false;
    /**
     * When blank or null, the built-in placeholder message is used instead.
     */
    public String emptyText;
    public EmptyListener emptyListener;
    /**
     * Compared by identity with the player service's current item, so it must be the very instance
     * that was handed to the player.
     */
    public PlayableItem playingItem;

    public boolean showRanking = true; //是否显示排名

    /**
     * Rank colors: one for the first three rows, one for all the others.
     */
    private static int highlightColor = Color.parseColor("#f2438c");
    private static int normalColor = Color.parseColor("#999999");

    /**
     * A format string that takes the formatted ring count; colorRingText is the plain label
     * without a count.
     */
    private String colorRingCountText;
    private String colorRingText;

    /**
     * A null context falls back to the application instance, and the inflater always uses the
     * application. Resource strings and the play-count icon are looked up once, here.
     */
    public WorkListAdapter(Context context, List<RingResItem> items, ListView listView,
                           boolean showDeleteButton, Callback callback) {
        if (context == null) {
            context = MyApplication.getInstance();
        }
        inflater = LayoutInflater.from(MyApplication.getInstance());
        this.items = items;
        this.context = context;
        this.callback = callback;
        this.listView = listView;
        this.downloadState = 0;
        this.showDeleteButton = showDeleteButton;
        this.showSinger = true;
        this.pendingFlag = false;
        colorRingCountText = this.context.getResources().getString(R.string.work_menu_colorring_with_nub);
        colorRingText = this.context.getResources().getString(R.string.work_menu_colorring);
        playCountIcon = this.context.getResources().getDrawable(R.drawable.play_times_icon);
        // setCompoundDrawables draws a drawable within its own bounds, so the icon is given
        // explicit 16dp-square bounds here.
        playCountIcon.setBounds(0, 0,
                DensityUtils.dipToPx(16.0F, this.context),
                DensityUtils.dipToPx(16.0F, this.context));
        this.emptyText = null;
    }

    /**
     * Rebinds only on a real change, so repeated reports of the same state cause no layout pass.
     */
    public final void setDownloadState(int state) {
        if (downloadState != state) {
            downloadState = state;
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the values first so that any later rebind shows them. Without a ListView every row is
     * rebound. With one, only the selected row's text and bar are set directly, and nothing is
     * drawn if no row is selected or getViewAtPosition returns null. The values are written
     * whatever downloadState is.
     */
    public final void setDownloadProgress(int progress, int max) {
        downloadProgress = progress;
        downloadMax = max;
        if (listView == null) {
            notifyDataSetChanged();
        } else {
            if (selectedPosition >= 0) {
                View itemView = RingItemAdapter.getViewAtPosition(selectedPosition, listView);
                if (itemView != null) {
                    // getView tags every row it returns with a ViewHolder.
                    ViewHolder holder = (ViewHolder) itemView.getTag();
                    if (holder != null) {
                        holder.downloadProgressText
                                .setText(PercentFormatter.formatPercent(downloadProgress,
                                        downloadMax));
                        holder.downloadProgressBar.setMax(max);
                        holder.downloadProgressBar.setProgress(progress);
                    }
                }
            }
        }
    }

    /**
     * Takes effect on the next bind, since it does not call notifyDataSetChanged itself; nothing
     * in this class sets emptyShown back to false.
     */
    public final void showEmptyView(int height) {
        emptyShown = true;
        this.emptyHeight = height;
    }

    /**
     * A null or empty list still reports one row, which getView turns into the placeholder. So
     * position 0 can exist with no item behind it.
     */
    @Override
    public int getCount() {
        if (items == null || items.size() <= 0) {
            return 1;
        } else {
            return items.size();
        }
    }

    /**
     * Valid only for real rows; callers must not ask for the item of the placeholder row shown for
     * an empty list.
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Hides the empty layout from the start, so a new row shows no placeholder until getView asks
     * for one.
     */
    private static ViewHolder createViewHolder(View v) {
        ViewHolder holder = new ViewHolder();
        holder.titleLayout = v.findViewById(R.id.ringitem_title_layout);
        holder.playButton = (PlayButton) v.findViewById(R.id.ringitem_play_btn);
        holder.playCountText = (TextView) v.findViewById(R.id.play_times);
        holder.indexText = (TextView) v.findViewById(R.id.ringitem_index);
        holder.singerText = (TextView) v.findViewById(R.id.ringitem_singer);
        holder.titleText = (MultiLineTextView) v.findViewById(R.id.ringitem_title);
        holder.businessLayout = v.findViewById(R.id.work_business_layout);
        holder.menuLayout = v.findViewById(R.id.work_menu_layout);
        holder.colorRingButton = (TextView) v.findViewById(R.id.work_set_colorring);
        holder.downloadRingButton = (TextView) v.findViewById(R.id.work_set_download_ring);
        holder.downloadButton = (TextView) v.findViewById(R.id.work_set_download);
        holder.shareButton = (TextView) v.findViewById(R.id.work_set_share);
        holder.moreButton = (TextView) v.findViewById(R.id.work_show_more);
        holder.deleteButton = (TextView) v.findViewById(R.id.work_set_delete);
        holder.downloadLayout = v.findViewById(R.id.work_download_layout);
        holder.downloadProgressLayout = v.findViewById(R.id.work_downloadprogress_layout);
        holder.downloadControl = (ImageView) v.findViewById(R.id.work_download_control);
        holder.downloadProgressText = (TextView) v.findViewById(R.id.work_download_progress_text);
        holder.downloadProgressBar = (ProgressBar) v.findViewById(R.id.work_download_progressdlg_pb);

        holder.emptyLayout = v.findViewById(R.id.empty_layout);
        holder.emptyLayout.setVisibility(View.GONE);
        holder.emptyImage = (TextView) v.findViewById(R.id.empty_image);

        return holder;
    }

    /**
     * Binds one row in this order: holder, rank and counts, the listeners every row gets, the
     * selected row's menu listeners, title and singer, play button state, and finally either the
     * expanded panel or the placeholder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            if (showDeleteButton) {
                convertView = inflater.inflate(R.layout.my_work_item_layout, null);
            } else {
                convertView = inflater.inflate(R.layout.my_work_item_layout2, null);
            }
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled view without a ViewHolder tag is not used; a new row is inflated in its
            // place.
            if(holder == null){
                if (showDeleteButton) {
                    convertView = inflater.inflate(R.layout.my_work_item_layout, null);
                } else {
                    convertView = inflater.inflate(R.layout.my_work_item_layout2, null);
                }
                holder = createViewHolder(convertView);
                convertView.setTag(holder);
            }
        }

        // Real items and the placeholder use the same row layout and switch between titleLayout
        // and emptyLayout.
        if (items != null && items.size() > 0) {
            RingResItem item = items.get(position);
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.emptyLayout.setVisibility(View.GONE);

            // 排名
            holder.indexText.setText(String.valueOf(position + 1));
            // 播放量
            holder.playCountText.setText(CountFormatter.formatCountText(item.mPlayCount));
            // playIcon
            holder.playCountText.setCompoundDrawables(null, playCountIcon, null, null);
            // With ranking on, positions 0 to 2 (ranks 1 to 3) use highlightColor. For example,
            // position 2 shows "3" highlighted and position 3 shows "4" in normalColor.
            if(showRanking){
                switch (position) {
                    case 0:
                    case 1:
                    case 2:
                        holder.indexText.setTextColor(highlightColor);
                        break;
                    default:
                        holder.indexText.setTextColor(normalColor);
                        break;
                }
            }else{
                holder.indexText.setTextColor(normalColor);
            }

            {
                ItemClickListener itemListener = (ItemClickListener) convertView
                        .getTag(R.id.adapter_clike_listener_tag);
                if (itemListener == null) {
                    convertView.setOnClickListener(new ItemClickListener());
                }
            }

            {
                // Each button keeps its listener in its own tag, separate from the row's tag,
                // which holds the ViewHolder.
                CommentListener listener = (CommentListener) holder.moreButton.getTag();
                if (listener == null) {
                    listener = new CommentListener(position, item);
                    holder.moreButton.setTag(listener);
                } else {
                    listener.update(position, item);
                }
                holder.moreButton.setOnClickListener(listener);
            }

            {
                OpenListener listener = (OpenListener) holder.titleLayout.getTag();
                if (listener != null) {
                    listener.update(position, item);
                } else {
                    listener = new OpenListener(position, item);
                    holder.titleLayout.setTag(listener);
                }
                holder.titleLayout.setOnClickListener(listener);
            }

            {
                PlayListener listener = (PlayListener) holder.playButton.getTag();
                if (listener != null) {
                    listener.update(position, item);
                } else {
                    listener = new PlayListener(position, item);
                    holder.playButton.setTag(listener);
                }
                holder.playButton.setOnClickListener(listener);
            }

            // Action buttons get listeners only on the selected row and only when a callback is
            // set; the selectedPosition >= 0 check keeps -1 from ever matching a row.
            if (selectedPosition >= 0 && position == selectedPosition && position >= 0
                && callback != null) {

                if (canSetColorRing(item)) {
                    SetColorRingListener colorRingListener = (SetColorRingListener) holder.colorRingButton
                            .getTag();
                    if (colorRingListener == null) {
                        colorRingListener = new SetColorRingListener(position, item);
                        holder.colorRingButton.setTag(colorRingListener);
                    } else {
                        colorRingListener.update(position, item);
                    }
                    holder.colorRingButton.setVisibility(View.VISIBLE);
                    holder.colorRingButton.setOnClickListener(colorRingListener);
                } else {
                    holder.colorRingButton.setVisibility(View.GONE);
                }

                if (item.isCanSetLocal()) {
                    // ringButton
                    DownloadListener ringListener = (DownloadListener) holder.downloadRingButton
                            .getTag();
                    if (ringListener != null) {
                        ringListener.update(position, item);
                    } else {
                        ringListener = new DownloadListener(position, item);
                        holder.downloadRingButton.setTag(ringListener);
                    }
                    holder.downloadRingButton.setVisibility(View.VISIBLE);
                    holder.downloadRingButton.setOnClickListener(ringListener);
                } else {
                    holder.downloadRingButton.setVisibility(View.GONE);
                }

                if (showLocalActions && item.isCanSetLocal()) {
                    OnlyDownloadListener clickListener = (OnlyDownloadListener) holder.downloadButton
                            .getTag();
                    if (clickListener != null) {
                        clickListener.update(position, item);
                    } else {
                        clickListener = new OnlyDownloadListener(position, item);
                        holder.downloadButton.setTag(clickListener);
                    }
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.downloadButton.setOnClickListener(clickListener);
                } else {
                    holder.downloadButton.setVisibility(View.GONE);
                }

                if (item.isCanShare()) {
                    ShareListener listener = (ShareListener) holder.shareButton.getTag();
                    if (listener != null) {
                        listener.update(position, item);
                    } else {
                        listener = new ShareListener(position, item);
                        holder.shareButton.setTag(listener);
                    }
                    holder.shareButton.setVisibility(View.VISIBLE);
                    holder.shareButton.setOnClickListener(listener);
                } else {
                    holder.shareButton.setVisibility(View.GONE);
                }

                // On the selected row the download control listener is bound whatever
                // downloadState is.
                DownloadControlListener controlListener = (DownloadControlListener) holder.downloadControl
                        .getTag();
                if (controlListener != null) {
                    controlListener.update(position, item);
                } else {
                    controlListener = new DownloadControlListener(position, item);
                    holder.downloadControl.setTag(controlListener);
                }
                holder.downloadControl.setOnClickListener(controlListener);
            } else {
                // Rows that are not selected drop these menu listeners, so their taps fire no
                // action for the item the view showed before.
                holder.menuLayout.setOnClickListener(null);
                holder.colorRingButton.setOnClickListener(null);
                holder.downloadRingButton.setOnClickListener(null);
                holder.shareButton.setOnClickListener(null);
                holder.downloadProgressLayout.setOnClickListener(null);
                holder.downloadControl.setOnClickListener(null);
                holder.downloadProgressText.setOnClickListener(null);
            }

            // Delete gets a new listener on every bind instead of one cached in a tag. It is wired
            // on every row, while its visibility follows showDeleteButton.
            holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position, item));

            // getRingType packs the item's flags into one int for the title view.
            holder.titleText.setRingTitle(item.getTitle(), getRingType(item), item.isSmsRing(),
                    isDiyRingUser());

            if (showDeleteButton) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }

            // Joins singer and description with a middle dot; for example, singer "A" and
            // description "Live" give "A · Live". A blank singer leaves only " · " plus the
            // description, and a blank description leaves only the singer. INVISIBLE keeps the
            // line's space when singers are hidden.
            if (showSinger) {
                String singer = item.mSinger;
                String desc = item.mRingResDesc;
                String singerText = StringUtils.isBlank(singer) ? "" : singer;
                if (!StringUtils.isBlank(desc)) {
                    singerText += " \u00b7 " + desc;
                }
                holder.singerText.setText(singerText);
                holder.singerText.setVisibility(View.VISIBLE);
            } else {
                holder.singerText.setVisibility(View.INVISIBLE);
            }

            // The row shows playing only when it is playPosition and the service's current item is
            // the same instance as playingItem in state PLAYING. PREPARE or OPENING show preparing
            // instead. With no service, or with a different current item, the row shows the start
            // icon.
            boolean isPlayItem = false;
            boolean isPreparePlay = false;
            if (playPosition == position && playingItem != null) {
                PlayerService service = MyApplication.getInstance().getPlayerService();
                if (service != null) {
                    PlayableItem currentItem = service.currentItem;
                    PlayState playState = service.player.getPlayState();
                    if (currentItem == playingItem && playState == PlayState.PLAYING) {
                        isPlayItem = true;
                    } else if (currentItem == playingItem
                        && (playState == PlayState.PREPARE || playState == PlayState.OPENING)) {
                        isPreparePlay = true;
                    }
                    // When the current item is a LocalMusicItem the preparing state is never
                    // shown.
                    if(service.currentItem instanceof LocalMusicItem){
                        isPreparePlay = false;
                    }
                }
            }
            if (isPlayItem) {
                // Passes the player's current position to showPlaying; the service was already
                // found non-null above for this row.
                int position2 = MyApplication.getInstance().getPlayerService().getPosition();
                holder.playButton.showPlaying(position2);
            } else if(isPreparePlay){
                holder.playButton.showPreparing();
            } else {
                holder.playButton.setPlayStatusIcon(R.drawable.btn_kuring_ring_play_start);
            }
            holder.playButton.setPauseBgImg(R.drawable.kuring_ring_play_pause_normal);

            // Only the selected row gets the label, the download button state and the expanded
            // panel.
            if (position == selectedPosition) {
                if(item != null){
                    // @formatter:off
                	String showColorRingString = colorRingText;
                	// The count form of the label is used only when the item can be set as a color
                	// ring and mDiyRingCount is neither blank nor "0". For example, "1234" goes
                	// through formatCountWhole into colorRingCountText, while "0" keeps the plain
                	// label.
                	if(canSetColorRing(item)){
                		String count = item.mDiyRingCount;
                		if(!StringUtils.isBlank(count) && !"0".equals(count)){
                			showColorRingString = String.format(colorRingCountText, CountFormatter.formatCountWhole(count));
                		}
                	}

                	// Bit 1 of the flag is set only for cool ring items, and those get a free
                	// suffix chosen by isDiyRingUser. For example, a cool ring item that is also
                	// hot gives 1 + 8 = 9 and takes a suffix, while a hot color ring item gives 2
                	// + 8 = 10 and does not.
                	int ringFlag = getRingType(item);
                	// odd flags mark cool ring items
                	switch(ringFlag){
                	case 1:
                	case 3:
                	case 5:
                	case 7:
                	case 9:
                	case 11:
                	case 13:
                		boolean diyRingUser = isDiyRingUser();
                		if(diyRingUser){
                			showColorRingString += this.context.getString(R.string.free_sign);
                		}else{
                			showColorRingString += this.context.getString(R.string.vip_free_sign);
                		}
                		break;
                	}

                	holder.colorRingButton.setText(showColorRingString);
                	new DownloadCache();
                	// An item counts as downloaded if a cached file exists under the name built
                	// from its audio URL or, when that is missing, from its AAC URL. A downloaded
                	// item's button is disabled.
                	String name = RingListAdapter.buildRingFileName(item, item.getAudioUrl());
                	boolean downloaded = DownloadCache.isDownloaded(context, name);
                	if(!downloaded){
                		new DownloadCache();
                		downloaded = DownloadCache.isDownloaded(context, RingListAdapter.buildRingFileName(item, item.getAACUrl()));
                	}
                	if(!downloaded){
                		holder.downloadButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_download, 0, 0);
                		holder.downloadButton.setEnabled(true);
                        holder.downloadButton.setText("下载");
            		}else{
            			holder.downloadButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_downloaded, 0, 0);
                        holder.downloadButton.setEnabled(false);
                        holder.downloadButton.setText("已下载");
            		}
                    // @formatter:on
                }
                // The selected row shows its play button in place of its rank.
                switchPlayAndIndex(holder, false);
                // State 0 shows the action menu, 1 shows progress with the pause image, 2 shows
                // the start image and 3 a full bar; setPlayPosition resets it to 0 when the
                // selection moves.
                switch (downloadState) {
                    case 0: {
                        // In state 0 the show animation starts on every rebind of the selected
                        // row, not only when the row first expands.
                        MarginAnimation anim = new MarginAnimation(holder.businessLayout);
                        holder.businessLayout.startAnimation(anim);
                        holder.businessLayout.setVisibility(View.VISIBLE);
                        holder.menuLayout.setVisibility(View.VISIBLE);
                        holder.downloadLayout.setVisibility(View.GONE);
                        holder.downloadProgressLayout.setVisibility(View.GONE);

                        boolean canShow = false;
                        if (position == selectedPosition) {
                            canShow = true;
                        }

                        // Passes the color ring button to TipHelper.watchLayoutForColorRing
                        // together with the item's cool-ring and can-set flags.
                        if (canShow && item != null) {
                            TipHelper.watchLayoutForColorRing(context, holder.colorRingButton,
                                    holder.colorRingButton, false, item.isCoolRingRes(),
                                    canSetColorRing(item));
                        }
                    }
                        break;
                    // State 1 redraws the percent text and the bar from the stored progress values
                    // and shows the pause image.
                    case 1:
                        holder.businessLayout.setVisibility(View.VISIBLE);
                        holder.menuLayout.setVisibility(View.GONE);
                        holder.downloadLayout.setVisibility(View.VISIBLE);
                        holder.downloadProgressLayout.setVisibility(View.VISIBLE);
                        holder.downloadProgressText.setText(PercentFormatter.formatPercent(
                                downloadProgress, downloadMax));
                        holder.downloadProgressBar.setMax(downloadMax);
                        holder.downloadProgressBar.setProgress(downloadProgress);
                        holder.downloadControl.setVisibility(View.VISIBLE);
                        holder.downloadControl.setImageResource(R.drawable.btn_download_control_pause);
                        break;
                    // State 2 leaves the percent text and the bar as they are and swaps in the
                    // start image.
                    case 2:
                        holder.businessLayout.setVisibility(View.VISIBLE);
                        holder.menuLayout.setVisibility(View.GONE);
                        holder.downloadLayout.setVisibility(View.VISIBLE);
                        holder.downloadProgressLayout.setVisibility(View.VISIBLE);
                        holder.downloadControl.setVisibility(View.VISIBLE);
                        holder.downloadControl
                                .setImageResource(R.drawable.btn_download_control_start);
                        break;
                    case DOWNLOAD_OK:
                        // Finished: a full bar and no control, as there is nothing left to pause
                        // or restart.
                        holder.businessLayout.setVisibility(View.VISIBLE);
                        holder.menuLayout.setVisibility(View.GONE);
                        holder.downloadLayout.setVisibility(View.VISIBLE);
                        holder.downloadProgressLayout.setVisibility(View.VISIBLE);
                        holder.downloadProgressText.setText(PercentFormatter.formatPercent(100, 100));
                        holder.downloadProgressBar.setMax(100);
                        holder.downloadProgressBar.setProgress(100);
                        holder.downloadControl.setVisibility(View.GONE);
                        break;
                }
            } else {
                // Rows that are not selected show their rank instead of the play button.
                switchPlayAndIndex(holder, true);
                // Only the row that has just lost the selection animates closed, and only once.
                // For example, moving the selection from 2 to 5 hides row 2 with HideAnimation and
                // clears lastSelectedPosition, so later binds of row 2 simply set its panel to
                // GONE.
                if (position == lastSelectedPosition) {
                    HideAnimation anim = new HideAnimation(holder.businessLayout);
                    holder.businessLayout.startAnimation(anim);
                    lastSelectedPosition = -1;
                } else {
                    holder.businessLayout.setVisibility(View.GONE);
                }
            }
        } else {
            holder.titleLayout.setVisibility(View.GONE);
            holder.businessLayout.setVisibility(View.GONE);
            // The placeholder appears only at position 0 and only after showEmptyView; otherwise
            // the single row stays blank.
            if(position == 0 && emptyShown){
                holder.emptyLayout.setVisibility(View.VISIBLE);
                if(StringUtils.isBlank(emptyText)){
                    holder.emptyImage.setText("你喜欢的铃声正在半路上，一会儿就送到~");
                }else{
                    holder.emptyImage.setText(emptyText);
                }
                if(emptyHeight > 0){
                    // The cast requires empty_layout to sit inside a LinearLayout.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.emptyLayout.getLayoutParams();
                    params.height = emptyHeight;
                    holder.emptyLayout.setLayoutParams(params);
                }
                // A new EmptyClickListener is made on every bind; it reads emptyListener when the
                // tap happens.
                holder.emptyLayout.setOnClickListener(new EmptyClickListener(this));
            }else{
                holder.emptyLayout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

	/**
	 * False when no config is loaded; otherwise the config's isDiyRingUser2 decides.
	 */
	private static boolean isDiyRingUser() {
        boolean diyRingUser = false;
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		if(configInfo != null){
			diyRingUser = configInfo.isDiyRingUser2();
		}
		return diyRingUser;
	}

    /**
     * Moves both play and selection to one row. Only a real change of selection records the old
     * row for the hide animation and resets downloadState to 0, so playing the already selected
     * row again keeps its download panel. Every row is rebound in either case.
     */
    public final void setPlayPosition(int position) {
        playPosition = position;
        if (selectedPosition != position) {
            lastSelectedPosition = selectedPosition;
            selectedPosition = position;
            downloadState = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Stops the playing display but keeps the selection and its panel.
     */
    public final void clearPlayPosition() {
        playPosition = -1;
        notifyDataSetChanged();
    }

    private Drawable playCountIcon;

    /**
     * Unlike setPlayPosition, this keeps downloadState, and it overwrites lastSelectedPosition
     * even when the position does not change.
     */
    public final void setSelectedPosition(int position) {
        lastSelectedPosition = selectedPosition;
        selectedPosition = position;
        notifyDataSetChanged();
    }

	/**
	 * Builds a set of bits: 1 for a cool ring item, otherwise 2 when the item can be a color ring,
	 * plus 8 for hot and 4 for new. For example, a color ring item marked both new and hot gives 2
	 * + 8 + 4 = 14.
	 */
	private static int getRingType(RingResItem item) {
		int flag = 0;
		if (item.isCoolRingRes()) {
			flag = 1;
		} else if (canSetColorRing(item)) {
			flag = 2;
		}
		if (item.isHotIcon()) {
			flag += 8;
		}
		if (item.isNewIcon()) {
			flag += 4;
		}
		return flag;
	}

	/**
	 * Operator 0 is passed when no config is loaded or the user is not logged in; a null item
	 * gives false.
	 */
	private static boolean canSetColorRing(RingResItem item) {
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		int operator = 0;
		if (configInfo != null && configInfo.isLogin()) {
			operator = configInfo.getOperator();
		}
		return item != null && item.isCanSetColorRing(operator);
	}

	/**
	 * The play button and the rank share one slot, and exactly one of them is visible.
	 */
	private static void switchPlayAndIndex(ViewHolder holder, boolean showIndex) {
		if (showIndex) {
			holder.playButton.setVisibility(View.GONE);
			holder.indexText.setVisibility(View.VISIBLE);
		} else {
			holder.playButton.setVisibility(View.VISIBLE);
			holder.indexText.setVisibility(View.GONE);
		}
	}


}
