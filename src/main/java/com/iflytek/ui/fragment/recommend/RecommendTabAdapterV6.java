/*
 * Turns a list of Colres blocks into RecyclerView rows: getItemViewType maps each block's type
 * code to a view type from 1 to 6, onCreateViewHolder reuses a free holder from
 * RecommendHolderPool or inflates one, and onBindViewHolder fills it. Ring-list rows (type 1) show
 * up to five ring items. The item at focusGroup/focusChild opens a business row whose buttons
 * carry listeners cached in view tags and rebound on every bind. The item at playGroup/playChild
 * takes its play state from the PlayerService. Only setOffset calls notify, so after
 * setFocusPosition, setPlayingPosition or setDownloadState the caller must request a rebind. Each
 * listener class here ignores taps while animState is 1, which MoreClickListener sets when it
 * starts the header icon's rotation.
 */
package com.iflytek.ui.fragment.recommend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.commonlibrary.view.divider.FlexibleDividerDecoration;
import com.iflytek.ringitemdownload.ProgressUpdater;
import com.iflytek.ringitemdownload.UiProgressUpdater;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.recommend.listeners.ColresListener;
import com.iflytek.ui.fragment.recommend.listeners.RingItemActionListener;
import com.iflytek.ui.fragment.recommend.viewholder.AlbumGridItemHolder;
import com.iflytek.ui.fragment.recommend.viewholder.AlbumItemViewHolder;
import com.iflytek.ui.fragment.recommend.viewholder.AlbumRowItemHolder;
import com.iflytek.ui.fragment.recommend.viewholder.ColItemViewHolder;
import com.iflytek.ui.fragment.recommend.viewholder.DefaultViewHolder;
import com.iflytek.ui.fragment.recommend.viewholder.KuRingSubjectItemHolder;
import com.iflytek.ui.fragment.recommend.viewholder.MusicianItemHolder;
import com.iflytek.ui.fragment.recommend.viewholder.RecommendHolderPool;
import com.iflytek.ui.fragment.recommend.viewholder.RingChildItemHolder;
import com.iflytek.ui.fragment.recommend.viewholder.RingItemViewHolder;
import com.iflytek.ui.fragment.recommend.viewholder.ShortCutItemHolder;
import com.iflytek.ui.fragment.recommend.viewholder.TwoInOneItemHolder;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.ui.helper.DownloadCache;
import com.iflytek.ui.helper.PlayerStateHelper;
import com.iflytek.ui.helper.TipHelper;
import com.iflytek.ui.viewentity.adapter.EmptyClickListener2;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Also acts as the divider drawable provider for a FlexibleDividerDecoration, so the decoration
 * asks getDivider for each position.
 */
public class RecommendTabAdapterV6 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.DrawableProvider {
    // UI
    private Context context;
    /**
     * Receives every ring-item action (menu, share, set ring, download, click). While it is null
     * the focused item's business buttons are never wired, because the focus branch in
     * onBindViewHolder requires it to be non-null.
     */
    private RingItemActionListener actionListener;
    /**
     * Package-private, so it is assigned from outside this class. It receives block-level events:
     * cover taps, column selection and onColresLoaded from the header's refresh button. When it is
     * null those taps do nothing.
     */
    ColresListener itemListener;

    /**
     * One shared listener that is attached to every rotation animation MoreClickListener loads, so
     * all header icons report their ends to the same refresh logic.
     */
    private RotateAnimationListener animationListener;

    /**
     * On animation end, -1 makes RotateAnimationListener refresh the whole list. Otherwise it
     * refreshes adapter position headerCount + pendingPosition, so with headerCount 1 and a
     * pending value of 2, position 3 is redrawn.
     */
    private int pendingPosition = -1; // 即将进行动画更新的Item的Adapter Index

    // 正常...
    int animState = 0;

    /**
     * Adapter index of the block that holds the playing ring. -1 means nothing is marked as
     * playing.
     */
    int playGroup = -1;
    /**
     * Index of the playing ring inside its block's wks list. It is compared with the loop's seq
     * during binding.
     */
    int playChild = -1;
    /**
     * Index of the focused ring inside its block. The business buttons are wired only when this
     * and focusGroup are both >= 0.
     */
    int focusChild = -1;
    /**
     * Adapter index of the block whose focused ring shows the business row.
     */
    int focusGroup = -1;
    /**
     * Selects the focused item's business row: 0 shows the menu, 1 shows the download layout with
     * a pause control, 2 shows it with a start control. setPlayingPosition resets it to 0 whenever
     * the focus moves.
     */
    int downloadState = 0;
    /**
     * The player item that was started from this list. It is compared by reference with the
     * service's current item, so while it is null no row shows playing or preparing.
     */
    PlayableItem playingItem = null;

    // title Item
    private int headerCount = 0;

    private int offsetX = 0;
    private int offsetY = 0;

    // Datas
    List<Colres> colresList;

    // 本地设置
    private boolean localEnabled = false;

    /**
     * Stores the offsets and, when a ring is focused, refreshes adapter position focusGroup + 1.
     * For example, focusGroup 2 with any focusChild >= 0 redraws position 3.
     */
    public final void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;

        // Both indices must be set. A focus of (-1, -1) skips the refresh entirely.
        if (focusChild >= 0 && focusGroup >= 0) {
            // 更新当前焦点项的按钮隐藏和显示...
            notifyItemChanged(focusGroup + 1);
        }
    }

    @Override
    public final Drawable getDivider(int position) {
        // A position equal to getItemCount, one past the last row, gets def_list_divider and every
        // other position gets recommend_list_divider. With 5 rows, only position 5 uses the
        // default divider. The drawable is fetched from resources on every call.
        return (position == getItemCount()) ? context
                .getResources().getDrawable(R.drawable.def_list_divider) : context.getResources()
                .getDrawable(R.drawable.recommend_list_divider);
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list appear
     * on the next notify. headerCount is fixed at 1 for RotateAnimationListener's offset.
     */
    public RecommendTabAdapterV6(Context context, List<Colres> dataLst, RingItemActionListener actionListener) {
        this.context = context;
        this.colresList = dataLst;

        this.actionListener = actionListener;
        headerCount = 1;

        // Inflation uses the application context, not the context passed in, so inflated rows
        // carry the application's theme.
        inflater = LayoutInflater.from(MyApplication.getInstance()
                .getApplicationContext());

        // 设置播放图标大小...
        playTimesIcon = context.getResources().getDrawable(
                com.iflytek.phoneshow.R.drawable.play_times_icon);
        // setCompoundDrawables draws a drawable at its bounds, so the icon is given a fixed 16dp
        // square here once. Without bounds it would not size correctly in each play-count view.
        playTimesIcon.setBounds(0, 0, DensityUtils.dipToPx(16.0F, context),
                DensityUtils.dipToPx(16.0F, context));

        // 添加旋转循环动画监听者
        animationListener = new RotateAnimationListener();
    }

    private LayoutInflater inflater;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        RecommendHolderPool pool;
        switch (viewType) {
            case 1: {
                // 复用缓存池中未被占用的 Holder
                pool = RecommendHolderPool.getInstance();
                // Walks the shared pool for ring-list holders. Null entries and entries already
                // tagged used are skipped and left in the pool.
                Iterator<RingChildItemHolder> iterator = pool.ringChildItems.iterator();
                while (iterator.hasNext()) {
                    RingChildItemHolder pooled = iterator.next();
                    if (pooled != null) {
                        // The used flag lives in a view tag. A holder with no tag counts as free.
                        Boolean used = (Boolean) pooled.itemView.getTag(R.id.tag_id_is_used);
                        if (used != null && used) {
                            continue;
                        }
                        // The tag is set before removal so that a holder still reachable elsewhere
                        // is known to be taken.
                        pooled.itemView.setTag(R.id.tag_id_is_used, Boolean.TRUE);
                        // Removing through the iterator keeps the loop valid and prevents the same
                        // pooled holder from serving two rows.
                        iterator.remove();
                        holder = pooled;
                        break;
                    }
                }
                // Falls back to a new holder when the pool is empty or every entry is in use.
                if (holder == null) {
                    holder = RecommendHolderPool.createHolder(viewType);
                }
                break;
            }
            case 2: {
                pool = RecommendHolderPool.getInstance();
                // Same reuse steps as type 1, applied to the album-row pool.
                Iterator<AlbumRowItemHolder> iterator = pool.albumRowItems.iterator();
                while (iterator.hasNext()) {
                    AlbumRowItemHolder pooled = iterator.next();
                    if (pooled != null) {
                        Boolean used = (Boolean) pooled.itemView.getTag(R.id.tag_id_is_used);
                        if (used != null && used) {
                            continue;
                        }
                        pooled.itemView.setTag(R.id.tag_id_is_used, Boolean.TRUE);
                        iterator.remove();
                        holder = pooled;
                        break;
                    }
                }
                if (holder == null) {
                    holder = RecommendHolderPool.createHolder(viewType);
                }
                break;
            }
            case 3: {
                pool = RecommendHolderPool.getInstance();
                // Same reuse steps, applied to the album-grid pool.
                Iterator<AlbumGridItemHolder> iterator = pool.albumGridItems.iterator();
                while (iterator.hasNext()) {
                    AlbumGridItemHolder pooled = iterator.next();
                    if (pooled != null) {
                        Boolean used = (Boolean) pooled.itemView.getTag(R.id.tag_id_is_used);
                        if (used != null && used) {
                            continue;
                        }
                        pooled.itemView.setTag(R.id.tag_id_is_used, Boolean.TRUE);
                        iterator.remove();
                        holder = pooled;
                        break;
                    }
                }
                if (holder == null) {
                    holder = RecommendHolderPool.createHolder(viewType);
                }
                break;
            }
            case 4: {
                pool = RecommendHolderPool.getInstance();
                // Same reuse steps, applied to the subject pool.
                Iterator<KuRingSubjectItemHolder> iterator = pool.kuRingSubjectItems.iterator();
                while (iterator.hasNext()) {
                    KuRingSubjectItemHolder pooled = iterator.next();
                    if (pooled != null) {
                        Boolean used = (Boolean) pooled.itemView.getTag(R.id.tag_id_is_used);
                        if (used != null && used) {
                            continue;
                        }
                        pooled.itemView.setTag(R.id.tag_id_is_used, Boolean.TRUE);
                        iterator.remove();
                        holder = pooled;
                        break;
                    }
                }
                if (holder == null) {
                    holder = RecommendHolderPool.createHolder(viewType);
                }
                break;
            }
            case 6:
                // Inflated without a parent, so the root's layout_ attributes are not applied
                // until RecyclerView attaches the view.
                View shortcutRootView = inflater.inflate(R.layout.recommend_shortcut_layout, null);
                holder = new ShortCutItemHolder(shortcutRootView);
                break;
            case 5: {
                pool = RecommendHolderPool.getInstance();
                // Same reuse steps, applied to the musician pool.
                Iterator<MusicianItemHolder> iterator = pool.musicianItems.iterator();
                while (iterator.hasNext()) {
                    MusicianItemHolder pooled = iterator.next();
                    if (pooled != null) {
                        Boolean used = (Boolean) pooled.itemView.getTag(R.id.tag_id_is_used);
                        if (used != null && used) {
                            continue;
                        }
                        pooled.itemView.setTag(R.id.tag_id_is_used, Boolean.TRUE);
                        iterator.remove();
                        holder = pooled;
                        break;
                    }
                }
                if (holder == null) {
                    holder = RecommendHolderPool.createHolder(viewType);
                }
                break;
            }
            default:
                // View type 0, from getItemViewType's fallback, and any other unmatched type use
                // this plain layout.
                View defRootView = inflater.inflate(R.layout.recommend_item_layout, null);
                holder = new DefaultViewHolder(defRootView);
                break;
        }
        return holder;
    }

    /**
     * True only when the block has strictly more sub-columns than minimumCount. With minimumCount
     * 3, four columns give true and three give false. A null or empty block gives false.
     */
    private static boolean hasColumn(Colres colres, int minimumCount) {
        if (colres == null || colres.isEmpty()) {
            return false;
        } else {
            return colres.cols.size() > minimumCount;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int adapterIndex) {
        // The same block is read again inside getItemViewType, so both reads must see the same
        // list contents.
        Colres colres = colresList.get(adapterIndex);
        final int viewType = getItemViewType(adapterIndex);
        // The header's more button starts out visible. The album, grid, musician and subject cases
        // may lower it; type 1 never does.
        boolean showButton = true;
        // This is false only when the holder is a ColItemViewHolder and the type is 6. The later
        // header section therefore runs for every ColItemViewHolder except shortcut rows.
        final boolean isCol = !(viewHolder instanceof ColItemViewHolder) || viewType != 6;
        switch (viewType) {
            case 6:
                ShortCutItemHolder shortcutHolder = (ShortCutItemHolder) viewHolder;
                // With no sub-columns, the holder is told to show index 0.
                if (colres == null || colres.cols == null
                        || colres.cols.isEmpty()) {
                    shortcutHolder.syncShortcutVisibility(0);
                } else {
                    int i = 0;
                    // At most three shortcut slots are filled. i ends at the smaller of the column
                    // count and 3.
                    for (; i < colres.cols.size() && i < 3; i++) {
                        Colres col2 = colres.cols.get(i);
                        loadImage(shortcutHolder.shortcutViews[i], col2.fimg);
                        // The last argument, true, marks these taps as covers in the
                        // onColresUpdated callback.
                        setItemClick(shortcutHolder.shortcutViews[i], adapterIndex, i, colres, col2, true);
                    }
                    // Passes the last filled index: two columns give 1 and three or more give 2.
                    // The empty case and a single column both pass 0.
                    shortcutHolder.syncShortcutVisibility(i - 1);
                }
                break;
            case 1:
                ColItemViewHolder colItemHolder = (ColItemViewHolder) viewHolder;
                // The header for type 10060001 uses the block name, or the guess_you_like string
                // when the name is blank. Its right button shows change_others_res at 14sp next to
                // an icon padded 4dp on each side. All other type-1 headers show category_more at
                // 12sp.
                if ("10060001".equals(colres.type)) {
                    colItemHolder.titleView.setText(StringUtils.isBlank(colres.name) ? context
                            .getString(R.string.guess_you_like) : colres.name);
                    colItemHolder.rightButton.setVisibility(View.VISIBLE);
                    colItemHolder.rightButton.setText(R.string.change_others_res);
                    colItemHolder.rightButton.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP, 14.0F);
                    colItemHolder.rightButton
                            .setTextColor(context.getResources().getColor(
                                    R.color.seekring_aboutme_text_nor));
                    colItemHolder.rightIcon
                            .setImageResource(R.drawable.ico_change_others_res);
                    colItemHolder.rightIcon.setVisibility(View.VISIBLE);
                    final int padding = DensityUtils.dipToPx(4.0F, context);
                    colItemHolder.rightIcon.setPadding(padding, 0, padding, 0);
                } else {
                    colItemHolder.titleView.setText(colres.name);
                    colItemHolder.rightButton.setVisibility(View.VISIBLE);
                    colItemHolder.rightButton
                            .setTextColor(Color.parseColor("#a3a3a3"));
                    colItemHolder.rightButton.setText(R.string.category_more);
                    colItemHolder.rightButton.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP, 12.0F);
                    colItemHolder.rightIcon.setVisibility(View.VISIBLE);
                    colItemHolder.rightIcon
                            .setImageResource(R.drawable.ico_col_item_more);
                    // Padding is reset explicitly because holders are pooled. A holder last bound
                    // to a 10060001 row would otherwise keep the 4dp padding.
                    colItemHolder.rightIcon.setPadding(0, 0, 0, 0);
                }

                // The same holder object is used both as a ColItemViewHolder for the header and as
                // a RingChildItemHolder for the ring items.
                RingChildItemHolder ringItemHolder = (RingChildItemHolder)viewHolder;
                // With no ring items, all child items are synced to -1 and the rest of the ring
                // binding is skipped.
                if (colres == null || colres.wks == null || colres.wks.isEmpty()) {
                    ringItemHolder.syncItemVisibility(-1);
                    break;
                }

                int wksMax = colres.wks.size();
                int seq = 0;
                // At most five rings are shown per block, however long wks is. seq ends at the
                // smaller of the list size and 5.
                for (; seq < wksMax && seq < 5; seq++)
                {
                    RingResItem item = colres.wks.get(seq);

                    // 铃声 Item
                    RingItemViewHolder itemHolder;
                    // Positions inside the holder's itemCount reuse that child and make its root
                    // visible again, since it may have been hidden by an earlier bind.
                    if (seq >= 0 && seq < ringItemHolder.itemCount) {
                        itemHolder = ringItemHolder.itemHolders[seq];
                        if (itemHolder.ringRootLayout.getVisibility() != View.VISIBLE) {
                            itemHolder.ringRootLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        LogUtil.logError("RingChildItemHolder", "getChildItemHolder: index out of bounds...");
                        itemHolder = null;
                    }
                    // The index shows the one-based position, so the first ring shows "1".
                    itemHolder.indexView
                            .setTextColor(context.getResources().getColor(
                                    R.color.index_color_2)); // Color
                    itemHolder.indexView.setText(String.valueOf(seq + 1));

                    // Play Count...
                    itemHolder.playTimesView.setText(CountFormatter.formatCountText(item.mPlayCount));
                    // Uses the shared icon with preset bounds, drawn above the play count.
                    itemHolder.playTimesView.setCompoundDrawables(
                            null, playTimesIcon, null, null);

                    {
                        // Gives the row root an EmptyClickListener2 when no listener is stored
                        // under the adapter_clike_listener_tag key.
                        final View clickView = itemHolder.ringRootLayout;
                        final EmptyClickListener2 oldListener = (EmptyClickListener2) clickView
                                .getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
                        if (oldListener == null) {
                            final EmptyClickListener2 emptyListener = new EmptyClickListener2();
                            clickView.setOnClickListener(emptyListener);
                        }
                    }

                    // 点击 Click...
                    ItemClickListener listener = (ItemClickListener) itemHolder.showMoreView.getTag();
                    if (listener == null) {
                        listener = new ItemClickListener(colres, adapterIndex, seq, item);
                        itemHolder.showMoreView.setTag(listener);
                    } else {
                        listener.update(colres, adapterIndex, seq, item);
                    }
                    itemHolder.showMoreView.setOnClickListener(listener);

                    // 标题点击
                    {
                        // The title area gets a ToggleClickListener, which decides between
                        // focusing and unfocusing from focusGroup/focusChild at tap time.
                        ToggleClickListener toggleListener = (ToggleClickListener) itemHolder.titleLayout.getTag();
                        if (toggleListener != null) {
                            toggleListener.update(colres, adapterIndex, seq, item);
                        } else {
                            toggleListener = new ToggleClickListener(colres, adapterIndex, seq, item);
                            itemHolder.titleLayout.setTag(toggleListener);
                        }
                        itemHolder.titleLayout.setOnClickListener(toggleListener);
                    }

                    // 播放 Click...
                    PreviewClickListener playListener = (PreviewClickListener) itemHolder.playButton.getTag();
                    if (playListener != null) {
                        playListener.update(colres, adapterIndex, seq, item);
                    } else {
                        playListener = new PreviewClickListener(colres, adapterIndex, seq, item);
                        itemHolder.playButton.setTag(playListener);
                    }
                    itemHolder.playButton.setOnClickListener(playListener);

                    // Only the single ring matching both focus indices, with an action listener
                    // present, gets business-button listeners. Every other ring has them cleared
                    // in the else branch.
                    if (focusChild >= 0 && seq == focusChild &&
                            seq >= 0 && focusGroup >= 0 &&
                            adapterIndex == focusGroup && adapterIndex >= 0 &&
                            actionListener != null)
                    {
                        // 设置彩铃...
                        {
                            // The color-ring button is shown and wired only when RecommendHelper
                            // says this item can be set as a color ring. Otherwise it is hidden
                            // with GONE.
                            if (RecommendHelper.getInstance().canSetColorRing(item)) {
                                SetRingClickListener ringListener = (SetRingClickListener) itemHolder.setColorRingView.getTag();
                                if (ringListener == null) {
                                    ringListener = new SetRingClickListener(colres, adapterIndex, seq, item);
                                    itemHolder.setColorRingView.setTag(ringListener);
                                } else {
                                    ringListener.update(colres, adapterIndex, seq, item);
                                }

                                itemHolder.setColorRingView.setVisibility(View.VISIBLE);
                                itemHolder.setColorRingView
                                        .setOnClickListener(ringListener);
                            } else {
                                itemHolder.setColorRingView
                                        .setVisibility(View.GONE);
                            }
                        }

                        // 设为本地铃声...
                        {
                            if (item.isCanSetLocal()) {
                                SetLocalClickListener localListener = (SetLocalClickListener) itemHolder.setDownloadRingView.getTag();
                                if (localListener != null) {
                                    localListener.update(colres, adapterIndex, seq, item);
                                } else {
                                    localListener = new SetLocalClickListener(colres, adapterIndex, seq, item);
                                    itemHolder.setDownloadRingView.setTag(localListener);
                                }

                                // A new updater is created on each bind and refreshed for
                                // (adapterIndex, seq) right away. The listener then holds an
                                // updater drawing into this holder's progress bar and text.
                                ProgressUpdater downloader = new UiProgressUpdater(
                                        itemHolder.downloadProgressBar,
                                        itemHolder.downloadProgressText);
                                downloader.updateProgress(adapterIndex, seq);
                                localListener.downloader = downloader;

                                itemHolder.setDownloadRingView.setVisibility(View.VISIBLE);
                                itemHolder.setDownloadRingView.setOnClickListener(localListener);
                            } else {
                                itemHolder.setDownloadRingView.setVisibility(View.GONE);
                            }
                        }

                        // 仅仅设置下载
                        {
                            // Download-only mode requires localEnabled, which starts false, and an
                            // item that can be set locally.
                            if (localEnabled && item.isCanSetLocal()) {
                                SetLocalWithDownloadClickListener localListener = (SetLocalWithDownloadClickListener) itemHolder.setDownloadView.getTag();
                                if (localListener != null) {
                                    localListener.update(colres, adapterIndex, seq, item);
                                } else {
                                    localListener = new SetLocalWithDownloadClickListener(colres, adapterIndex, seq, item);
                                    itemHolder.setDownloadView.setTag(localListener);
                                }

                                // Same progress hookup as above, giving this listener its own
                                // updater over the same bar and text.
                                ProgressUpdater downloader = new UiProgressUpdater(
                                        itemHolder.downloadProgressBar,
                                        itemHolder.downloadProgressText);
                                downloader.updateProgress(adapterIndex, seq);
                                localListener.downloader = downloader;

                                itemHolder.setDownloadView.setVisibility(View.VISIBLE);
                                itemHolder.setDownloadView.setOnClickListener(localListener);
                            } else {
                                itemHolder.setDownloadView.setVisibility(View.GONE);
                            }
                        }

                        // 分享...
                        {
                            // The share button appears only for shareable items.
                            if (item.isCanShare()) {
                                ShareClickListener shareListener = (ShareClickListener) itemHolder.setShareView.getTag();
                                if (shareListener != null) {
                                    shareListener.update(colres, adapterIndex, seq, item);
                                } else {
                                    shareListener = new ShareClickListener(colres, adapterIndex, seq, item);
                                    itemHolder.setShareView.setTag(shareListener);
                                }

                                itemHolder.setShareView.setVisibility(View.VISIBLE);
                                itemHolder.setShareView.setOnClickListener(shareListener);
                            } else {
                                itemHolder.setShareView.setVisibility(View.GONE);
                            }
                        }

                        // 下载控制...
                        {
                            // The download control is always wired for the focused ring, whatever
                            // its download state.
                            DownloadClickListener downloadListener = (DownloadClickListener) itemHolder.downloadControl.getTag();
                            if (downloadListener != null) {
                                downloadListener.update(colres, adapterIndex, seq, item);
                            } else {
                                downloadListener = new DownloadClickListener(colres, adapterIndex, seq, item);
                                itemHolder.downloadControl.setTag(downloadListener);
                            }

                            // This updater also targets the same progress views, so all three
                            // download paths report into one bar.
                            ProgressUpdater downloader = new UiProgressUpdater(
                                    itemHolder.downloadProgressBar,
                                    itemHolder.downloadProgressText);
                            downloader.updateProgress(adapterIndex, seq);
                            downloadListener.downloader = downloader;

                            itemHolder.downloadControl
                                    .setOnClickListener(downloadListener);
                        }
                    } else {
                        // Clears the business-button listeners on unfocused rings, so a recycled
                        // view cannot fire actions for an earlier item. The play and title
                        // listeners set above stay in place.
                        itemHolder.menuLayout.setOnClickListener(null);
                        itemHolder.setColorRingView.setOnClickListener(null);
                        itemHolder.setDownloadRingView.setOnClickListener(null);
                        itemHolder.setShareView.setOnClickListener(null);
                        itemHolder.downloadControl.setOnClickListener(null);
                        itemHolder.downloadProgressText.setOnClickListener(null);
                    }

                    // Text
                    itemHolder.titleView.setMultiLineText(item.getTitle(),
                            RecommendHelper.getInstance().getResIconFlags(item),
                            item.isSmsRing(),
                            RecommendHelper.getInstance().isDiyRingUser());

                    // 歌手 · 描述
                    RecommendHelper.getInstance();
                    // Builds "singer · description". A singer "A" with description "B" gives "A ·
                    // B". A blank singer with "B" gives " · B". A blank description leaves just
                    // the singer, or "" when both are blank.
                    String singerText = item.mSinger;
                    final String ringDesc = item.mRingResDesc;
                    if (StringUtils.isBlank(singerText)) {
                        singerText = "";
                    }
                    if (!StringUtils.isBlank(ringDesc)) {
                        singerText = String.format("%1$s \u00b7 %2$s", singerText, ringDesc);
                    }
                    itemHolder.singerView.setText(singerText);
                    itemHolder.singerView.setVisibility(View.VISIBLE);

                    // Play state is checked only for the ring at playGroup/playChild, and only
                    // when playingItem is set. The service's current item must be that same
                    // object. PLAYING marks the ring as playing, PREPARE or OPENING marks it as
                    // preparing, and a LocalMusicItem cancels preparing.
                    boolean playing = false;
                    boolean preparing = false;
                    if (playGroup == adapterIndex && playChild == seq && playingItem != null) {
                        PlayerService service = MyApplication.getInstance().getPlayerService();
                        if (null != service) {
                            PlayableItem playableItem = service.currentItem;
                            PlayState state = service.player.getState();
                            if (playableItem == playingItem && state == PlayState.PLAYING) {
                                playing = true;
                            }
                            if (playableItem == playingItem && (state == PlayState.PREPARE || state == PlayState.OPENING)) {
                                preparing = true;
                            }
                            // When a LocalMusicItem is current, the preparing spinner is never
                            // shown.
                            if (service.currentItem instanceof LocalMusicItem) {
                                preparing = false;
                            }
                        }
                    }

                    if (playing) {
                        // 更新当前播放进度
                        final int playerPosition = MyApplication.getInstance().getPlayerService().getPosition();
                        itemHolder.playButton.setPlayingProgress(playerPosition);
                    } else if (preparing) {
                        itemHolder.playButton.showPreparing();
                    } else {
                        // Rings that are neither playing nor preparing show the start icon.
                        itemHolder.playButton.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.btn_kuring_ring_play_start);
                    }
                    itemHolder.playButton.setPauseBgImg(com.iflytek.phoneshow.R.drawable.kuring_ring_play_pause_normal);

                    // The focused ring swaps its index number for the play button. All others show
                    // the index and hide the business row.
                    if (adapterIndex == focusGroup && seq == focusChild) {
                        setPlayButtonState(itemHolder, false);

                        // Builds the color-ring button text. It starts from work_menu_colorring.
                        // If the item can be set as a color ring and mDiyRingCount is non-blank
                        // and not "0", the text becomes work_menu_colorring_with_nub filled with
                        // the formatted count. Odd icon flags from 1 to 13 then append free_sign
                        // for DIY-ring users or vip_free_sign for others.
                        if (item != null) {
                            // 添加数值详情
                            final Context activityContext = context;
                            String message = activityContext.getApplicationContext().getResources()
                                    .getString(com.iflytek.phoneshow.R.string.work_menu_colorring);
                            if (RecommendHelper.getInstance().canSetColorRing(item)) {
                                if (!StringUtils.isBlank(item.mDiyRingCount)
                                        && !"0".equals(item.mDiyRingCount)) {
                                    final String countText = CountFormatter.formatCountWhole(item.mDiyRingCount);
                                    message = String.format(activityContext.getApplicationContext().getResources()
                                            .getString(com.iflytek.phoneshow.R.string.work_menu_colorring_with_nub), countText);
                                }
                            }
                            // Only the odd flag values 1, 3, 5, 7, 9, 11 and 13 append a label.
                            // For example, flag 3 appends one and flag 2 does not.
                            switch (RecommendHelper.getInstance().getResIconFlags(item)) {
                                case 1:
                                case 3:
                                case 5:
                                case 7:
                                case 9:
                                case 11:
                                case 13:
                                    if (RecommendHelper.getInstance().isDiyRingUser()) {
                                        message += activityContext.getApplicationContext().getString(
                                                com.iflytek.phoneshow.R.string.free_sign);
                                    } else {
                                        message += activityContext.getApplicationContext().getString(
                                                com.iflytek.phoneshow.R.string.vip_free_sign);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // 按钮显示文字
                            itemHolder.setColorRingView.setText(message);
                            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemHolder.setColorRingView
                                    .getLayoutParams();
                            // Text longer than three characters gives the button weight 1.1 and
                            // anything else 1.0. A four-character label widens slightly against
                            // its siblings.
                            if (message.length() > 3) {
                                // 增加显示权重
                                params.weight = 1.1F;
                            } else {
                                // 正常权重
                                params.weight = 1.0F;
                            }
                            {
                                // The item counts as downloaded when DownloadCache knows the title
                                // built from its audio URL or, failing that, from its AAC URL. A
                                // downloaded item gets a disabled button with the downloaded icon;
                                // otherwise the button is an enabled download button.
                                final boolean isDownloaded = new DownloadCache().isDownloaded(
                                        activityContext,
                                        RecommendHelper.getInstance()
                                                .buildShareTitle(item, item.getAudioUrl()));
                                if (!isDownloaded) {
                                    final boolean isAacDownloaded = new DownloadCache()
                                            .isDownloaded(activityContext,
                                                    RecommendHelper.getInstance().buildShareTitle(
                                                            item, item.getAACUrl()));
                                    if (!isAacDownloaded) {
                                        itemHolder.setDownloadView
                                                .setCompoundDrawablesWithIntrinsicBounds(
                                                        0,
                                                        com.iflytek.phoneshow.R.drawable.btn_setwork_download,
                                                        0, 0);
                                        itemHolder.setDownloadView.setEnabled(true);
                                        itemHolder.setDownloadView.setText("下载");
                                    } else {
                                        itemHolder.setDownloadView
                                                .setCompoundDrawablesWithIntrinsicBounds(
                                                        0,
                                                        com.iflytek.phoneshow.R.drawable.btn_setwork_downloaded,
                                                        0, 0);
                                        itemHolder.setDownloadView.setEnabled(false);
                                        itemHolder.setDownloadView.setText("已下载");
                                    }
                                } else {
                                    itemHolder.setDownloadView
                                            .setCompoundDrawablesWithIntrinsicBounds(
                                                    0,
                                                    com.iflytek.phoneshow.R.drawable.btn_setwork_downloaded,
                                                    0, 0);
                                    itemHolder.setDownloadView.setEnabled(false);
                                    itemHolder.setDownloadView.setText("已下载");
                                }
                            }
                        }

                        // Applies downloadState to the focused ring: 1 and 2 replace the menu with
                        // the download layout and differ only in the control icon. 0 restores the
                        // menu.
                        switch (downloadState) {
                            case 1:
                                itemHolder.businessLayout
                                        .setVisibility(View.VISIBLE);
                                itemHolder.menuLayout.setVisibility(View.GONE);
                                itemHolder.downloadLayout
                                        .setVisibility(View.VISIBLE);
                                itemHolder.downloadControl
                                        .setImageResource(com.iflytek.phoneshow.R.drawable.btn_download_control_pause);
                                break;
                            case 2:
                                itemHolder.businessLayout
                                        .setVisibility(View.VISIBLE);
                                itemHolder.menuLayout.setVisibility(View.GONE);
                                itemHolder.downloadLayout
                                        .setVisibility(View.VISIBLE);
                                itemHolder.downloadControl
                                        .setImageResource(com.iflytek.phoneshow.R.drawable.btn_download_control_start);
                                break;
                            case 0:
                                // In state 0 the layouts change only when they are not already in
                                // menu form. The color-ring tip therefore runs only on the bind
                                // that switches back to the menu, not on every rebind.
                                if (itemHolder.businessLayout.getVisibility() != View.VISIBLE
                                        || itemHolder.menuLayout
                                        .getVisibility() != View.VISIBLE
                                        || itemHolder.downloadLayout
                                        .getVisibility() != View.GONE) {

                                    itemHolder.businessLayout
                                            .setVisibility(View.VISIBLE);
                                    itemHolder.menuLayout
                                            .setVisibility(View.VISIBLE);
                                    itemHolder.downloadLayout
                                            .setVisibility(View.GONE);

                                    if (adapterIndex == focusGroup && seq == focusChild) {
                                        if (item != null) {
                                            // 彩铃气泡提示
                                            final Context activityContext = context;
                                            // setColorRingView is passed as both button arguments
                                            // to TipHelper.
                                            final TextView ringMenuButton = itemHolder.setColorRingView;
                                            final TextView coolRingButton = itemHolder.setColorRingView;
                                            final boolean hasCoolRing = item.isCoolRingRes();
                                            final boolean muldiyring = RecommendHelper.getInstance().canSetColorRing(item);
                                            TipHelper.watchLayoutForColorRing(activityContext, ringMenuButton,
                                                    coolRingButton, false, hasCoolRing, muldiyring);
                                        }
                                    }
                                }

                                break;
                            default:
                                break;
                        }
                    } else {
                        // Unfocused rings show their index number and hide the play button.
                        setPlayButtonState(itemHolder, true);

                        // 隐藏业务行...
                        itemHolder.businessLayout.setVisibility(View.GONE);
                    }
                }
                // Syncs visibility to the last bound index. Three rings give 2, and five or more
                // give 4.
                ringItemHolder.syncItemVisibility(seq - 1);
                // Requests a redraw from any thread after the child views have changed.
                ringItemHolder.itemView.postInvalidate();
                break;
            // Album rows show the more button only with more than three sub-columns. Their
            // rightButton is first set to GONE here, then made visible or invisible by the header
            // section below.
            case 2:
                ((ColItemViewHolder) viewHolder).titleView.setText(colres.name);
                showButton = hasColumn(colres, 3);
                ((ColItemViewHolder) viewHolder).rightButton.setVisibility(View.GONE);
                bindAlbumRow((AlbumRowItemHolder) viewHolder, colres, adapterIndex);
                break;
            // Grids show the more button only with more than four sub-columns.
            case 3:
                ((ColItemViewHolder) viewHolder).titleView.setText(colres.name);
                showButton = hasColumn(colres, 4);
                ((ColItemViewHolder) viewHolder).rightButton.setVisibility(View.GONE);
                bindAlbumGrid((AlbumGridItemHolder) viewHolder, colres, adapterIndex);
                break;
            // Musician rows use the same more-than-four rule as grids.
            case 5:
                ((ColItemViewHolder) viewHolder).titleView.setText(colres.name);
                showButton = hasColumn(colres, 4);
                ((ColItemViewHolder) viewHolder).rightButton.setVisibility(View.GONE);
                bindMusician((MusicianItemHolder) viewHolder, colres, adapterIndex);
                break;
            // Subject rows show only the first sub-column's fimg as a cover and never show the
            // more button, whether the block is empty or not.
            case 4:
                ((ColItemViewHolder) viewHolder).titleView.setText(colres.name);
                ((ColItemViewHolder) viewHolder).rightButton.setVisibility(View.GONE);
                KuRingSubjectItemHolder holder = (KuRingSubjectItemHolder) viewHolder;
                if (colres == null || colres.isEmpty()) {
                    showButton = false;
                    break;
                }
                Colres subRes = colres.cols.get(0);
                final SimpleDraweeView subjectImage = holder.subjectImage;
                loadImage(subjectImage, subRes.fimg);
                setItemClick(subjectImage, adapterIndex, 0, colres, subRes, true);
                showButton = false;
                break;
            default:
                break;
        }

        // Header styling shared by all ColItemViewHolder rows except shortcuts. Type 1 skips the
        // restyle because its header was already set in the switch above.
        if (viewHolder instanceof ColItemViewHolder && isCol) {
            switch (viewType) {
                case 1:
                    break;
                case 3:
                case 2:
                case 5:
                case 4:
                // INVISIBLE rather than GONE keeps the header layout width the same when the
                // button is hidden.
                default:
                    ((ColItemViewHolder) viewHolder).rightButton.setVisibility(showButton ? View.VISIBLE : View.INVISIBLE);
                    ((ColItemViewHolder) viewHolder).rightButton.setText(R.string.category_more);
                    ((ColItemViewHolder) viewHolder).rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
                    ((ColItemViewHolder) viewHolder).rightButton
                            .setTextColor(Color.parseColor("#a3a3a3"));
                    ((ColItemViewHolder) viewHolder).rightIcon.setVisibility(showButton ? View.VISIBLE : View.INVISIBLE);
                    ((ColItemViewHolder) viewHolder).rightIcon.setImageResource(R.drawable.ico_col_item_more);
                    ((ColItemViewHolder) viewHolder).rightIcon.setPadding(0, 0, 0, 0);
                    break;
            }
            // Header taps: with no button, all three listeners are cleared. Type 10060001 routes
            // the button and icon to MoreClickListener and leaves the title inert. Every other
            // type sends the title, button and icon to ColClickListener.
            if (!showButton){
                ((ColItemViewHolder) viewHolder).rightButton.setOnClickListener(null);
                ((ColItemViewHolder) viewHolder).rightIcon.setOnClickListener(null);
                ((ColItemViewHolder) viewHolder).titleLayout.setOnClickListener(null);
            } else if ("10060001".equals(colres.type)) {
                // The refresh listener is cached in the button's tag. Its holder, block and
                // position are overwritten on each bind so the animation and callback follow the
                // current row.
                MoreClickListener moreClickListener = (MoreClickListener) ((ColItemViewHolder) viewHolder).rightButton.getTag();
                if (moreClickListener == null) {
                    moreClickListener = new MoreClickListener();
                    ((ColItemViewHolder) viewHolder).rightButton.setTag(moreClickListener);
                }

                moreClickListener.holder = (ColItemViewHolder) viewHolder;
                moreClickListener.colres = colres;
                moreClickListener.position = adapterIndex;

                ((ColItemViewHolder) viewHolder).rightButton.setOnClickListener(moreClickListener);
                ((ColItemViewHolder) viewHolder).rightIcon.setOnClickListener(moreClickListener);
                ((ColItemViewHolder) viewHolder).titleLayout.setOnClickListener(null);
            } else {
                // Cached in the title layout's tag. It is updated with subPosition -1 because a
                // header tap refers to the whole block.
                ColClickListener colClickListener = (ColClickListener) ((ColItemViewHolder) viewHolder).titleLayout.getTag();
                if (colClickListener == null) {
                    colClickListener = new ColClickListener();
                    ((ColItemViewHolder) viewHolder).titleLayout.setTag(colClickListener);
                }
                colClickListener.update(adapterIndex, -1, colres);

                ((ColItemViewHolder) viewHolder).titleLayout.setOnClickListener(colClickListener);
                ((ColItemViewHolder) viewHolder).rightButton.setOnClickListener(colClickListener);
                ((ColItemViewHolder) viewHolder).rightIcon.setOnClickListener(colClickListener);
            }

            GenericDraweeHierarchy hierarchy = ((ColItemViewHolder) viewHolder).titleIcon
                    .getHierarchy();
            // Picks the header placeholder: view types 2 and 3 use style 1, any 10060001 block
            // uses style 100, and every other type keeps its view type. The drawable is loaded
            // once per style and then served from iconCache.
            int styleType = viewType;
            if (styleType == 3
                    || styleType == 2) {
                styleType = 1;
            }
            if (colres != null && "10060001".equals(colres.type)) {
                styleType = 100;
            }
            Drawable drawable = iconCache.get(styleType);
            if (drawable == null) {
                switch (styleType) {
                    case 1:
                        drawable = context.getResources().getDrawable(
                                R.drawable.ico_ring_list);
                        break;
                    case 4:
                        drawable = context.getResources().getDrawable(
                                R.drawable.ico_subject);
                        break;
                    case 5:
                        drawable = context.getResources().getDrawable(
                                R.drawable.ico_ku_musician);
                        break;
                    case 100:
                        drawable = context.getResources().getDrawable(
                                R.drawable.icon_guess_you_like);
                        break;
                    default:
                        drawable = context.getResources().getDrawable(
                                R.drawable.ico_ring_list);
                        break;
                }
                // Only non-null drawables are cached, so a failed load is retried on a later bind.
                if (drawable != null) {
                    iconCache.put(styleType, drawable);
                } else {
                    drawable = null;
                }
            }
            // The placeholder is set before the block's fimg is requested, so it shows while the
            // image loads.
            hierarchy.setPlaceholderImage(drawable);
            loadImage(((ColItemViewHolder) viewHolder).titleIcon, colres.fimg);
        }
    }

    /**
     * A null view is skipped, so holders without the image view can still be bound.
     */
    private static void loadImage(final SimpleDraweeView imageView, final String url) {
        if (imageView != null) {
            ImageLoader.display(imageView, url);
        }
    }

    // 为视图绑定栏目/封面点击事件
    private void setItemClick(View v, int groupIndex, int childIndex, Colres colres, Colres sub, boolean singleSample) {
        // A new CoverClickListener is created on each call, replacing any listener the view had.
        // It carries the parent block and the given indices and sub-column.
        CoverClickListener itemClick = new CoverClickListener(singleSample, colres);
        itemClick.update(groupIndex, childIndex, sub);
        v.setOnClickListener(itemClick);
    }

    /**
     * The first sub-column fills the header image from its limg. The next up to three fill
     * rowHolders 0 to 2 from their fimg. Visibility is synced to i - 2: four columns give 2, two
     * give 0, and a single column gives -1, which hides every row.
     */
    private void bindMusician(MusicianItemHolder holder, Colres colres, int adapterIndex) {
        if (colres == null || colres.cols == null || colres.cols.isEmpty()) {
            holder.syncItemVisibility(-1);
            return;
        }

        // 第一项显示为头图...
        int i = 0;
        for (; i < colres.cols.size() && i < 4; i++) {
            Colres subRes = colres.cols.get(i);
            if (i == 0) {
                loadImage(holder.headerImage, subRes.limg);
                setItemClick(holder.headerImage, adapterIndex, 0, colres, subRes, false);
            } else {
                AlbumItemViewHolder childHolder;
                // Sub-column i maps to row i - 1, so the second sub-column goes into row 0.
                int childIndex = i - 1;
                if (childIndex >= 0 && childIndex < 3) {
                    if (holder.rowHolders[childIndex].rootLayout.getVisibility() != View.VISIBLE) {
                        holder.rowHolders[childIndex].rootLayout.setVisibility(View.VISIBLE);
                    }
                    childHolder = holder.rowHolders[childIndex];
                } else {
                    LogUtil.logError("MusicianItemHolder", "getChildItemHolder: index out of bounds...");
                    childHolder = null;
                }
                childHolder.titleView.setText(subRes.name);
                childHolder.subTitleView.setText(subRes.desc);
                childHolder.playTimesView.setVisibility(View.GONE);
                loadImage(childHolder.coverImage, subRes.fimg);
                // The click carries i, not childIndex, so row 0 reports sub-position 1, matching
                // the sub-column's place in cols.
                setItemClick(childHolder.rootLayout, adapterIndex, i, colres, subRes, false);
            }
        }
        holder.syncItemVisibility(i - 2);
    }

    /**
     * Fills up to four grid cells. Each cover is first loaded from simg and then passed to
     * loadImage again with imgUrl. tagImage is shown for sub-columns of type 10040003, compared
     * case-insensitively. Visibility is synced to the last filled index, and an empty block gives
     * -1.
     */
    private void bindAlbumGrid(AlbumGridItemHolder holder, Colres colres, int adapterIndex) {
        if (colres == null || colres.cols == null || colres.cols.isEmpty()) {
            holder.syncItemVisibility(-1);
            return;
        }
        int i = 0;
        for (; i < colres.cols.size() && i < 4; i++) {
            Colres subRes = colres.cols.get(i);
            TwoInOneItemHolder childHolder;
            if (i >= 0 && i < holder.itemCount) {
                childHolder = holder.itemHolders[i];
            } else {
                LogUtil.logError("AlbumGridItemHolder", "getChildHolder: index out of bounds...");
                childHolder = null;
            }
            loadImage(childHolder.coverImage, subRes.simg);
            childHolder.titleView.setText(subRes.name);
            childHolder.subTitleView.setText(subRes.desc);
            if ("10040003".equalsIgnoreCase(subRes.type)) {
                childHolder.tagImage.setVisibility(View.VISIBLE);
            } else {
                childHolder.tagImage.setVisibility(View.GONE);
            }
            // Chooses the second image. A 10040001 parent prefers limg and falls back to fimg when
            // limg is blank. A 10130001 parent uses limg only when fimg is blank. Every other
            // parent uses fimg.
            String imgUrl = null;
            if (colres != null && subRes != null) {
                if ("10040001".equals(colres.type)) {
                    // 音频列表，获取方式
                    imgUrl = StringUtils.isNotBlank(subRes.limg) ? subRes.limg
                            : subRes.fimg;
                } else {
                    if ("10130001".equals(colres.type)
                            && !StringUtils.isNotBlank(subRes.fimg)) {
                        imgUrl = subRes.limg;
                    } else {
                        imgUrl = subRes.fimg;
                    }
                }
            }
            loadImage(childHolder.coverImage, imgUrl);
            setItemClick(childHolder.rootLayout, adapterIndex, i, colres, subRes, false);
        }
        holder.syncItemVisibility(i - 1);
    }

    /**
     * Fills up to three album rows and syncs to i - 1, so three columns give 2. An empty block
     * syncs to 0 here, not -1 as in the other binders.
     */
    private void bindAlbumRow(AlbumRowItemHolder holder, Colres colres, int adapterIndex) {
        if (colres == null || colres.cols == null || colres.cols.isEmpty()) {
            holder.syncItemVisibility(0);
            return;
        }
        int i = 0;
        for (; i < colres.cols.size() && i < 3; i++) {
            Colres subRes = colres.cols.get(i);
            AlbumItemViewHolder childHolder;
            if (i >= 0 && i < holder.itemCount) {
                childHolder = holder.itemHolders[i];
                if (childHolder.rootLayout.getVisibility() != View.VISIBLE) {
                    childHolder.rootLayout.setVisibility(View.VISIBLE);
                }
            } else {
                LogUtil.logError("AlbumRowItemHolder", "getChildItemHolder: index " + i + "out of bounds...");
                childHolder = null;
            }
            loadImage(childHolder.coverImage, subRes.fimg);
            childHolder.titleView.setText(subRes.name);
            childHolder.subTitleView.setText(subRes.desc);
            // Only sub-columns of type 10040003 show a play count, formatted from videoplaytimes.
            // All others hide it.
            if ("10040003".equalsIgnoreCase(subRes.type)) {
                childHolder.playTimesView.setVisibility(View.VISIBLE);
                childHolder.playTimesView.setText(CountFormatter.formatCountText(subRes.videoplaytimes));
            } else {
                childHolder.playTimesView.setVisibility(View.GONE);
            }
            setItemClick(childHolder.rootLayout, adapterIndex, i, colres, subRes, false);
        }
        holder.syncItemVisibility(i - 1);
    }

    /**
     * listMode true shows the index and hides the play button. false does the reverse. INVISIBLE
     * keeps both views' space, so the row does not shift when focus changes.
     */
    private static void setPlayButtonState(RingItemViewHolder holder, boolean listMode) {
        if (listMode) {
            holder.playButton.setVisibility(View.INVISIBLE);
            holder.indexView.setVisibility(View.VISIBLE);
        } else {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.indexView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null or empty list yields zero rows, so binding never runs against a null list.
     */
    @Override
    public int getItemCount() {
        if (colresList == null || colresList.isEmpty()) {
            return 0;
        }
        return colresList.size();
    }

    /**
     * Maps each block's type code to a view type: 10160001 to 6, 10130001 and 10040001 to 3,
     * 10140001 to 2, four codes to 1, 10170001 and 10080001 to 5, and 10070001 to 4. Any other
     * code falls back to the base adapter, which returns 0 and gets the default holder.
     */
    @Override
    public int getItemViewType(int position) {
        Colres colres = colresList.get(position);
        if ("10160001".equals(colres.type)) {
            return 6;
        } else if ("10130001".equals(colres.type)
                || "10040001".equals(colres.type)) {
            return 3;
        } else if ("10140001".equals(colres.type)) {
            return 2;
        } else if ("10150001".equals(colres.type) || "10060001".equals(colres.type)
                || "10050001".equals(colres.type)
                || "10080004".equals(colres.type)) {
            return 1;
        } else if ("10170001".equals(colres.type) || "10080001".equals(colres.type)) {
            return 5;
        } else if ("10070001".equals(colres.type)) {
            return 4;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Only stores the focus. It neither resets downloadState nor notifies, so the caller must
     * rebind the affected rows.
     */
    public final void setFocusPosition(int groupPosition, int childPosition) {
        focusGroup = groupPosition;
        focusChild = childPosition;
    }

    /**
     * Marks the playing ring and moves the focus onto it. downloadState goes back to 0 only when
     * the focus actually changes: moving from (2,1) to (2,3) resets it, while calling again with
     * (2,3) keeps it.
     */
    public final void setPlayingPosition(int groupPosition, int childPosition) {
        playGroup = groupPosition;
        playChild = childPosition;
        if (focusGroup != groupPosition) {
            focusGroup = groupPosition;
            downloadState = 0;
        }
        if (focusChild != childPosition) {
            focusChild = childPosition;
            downloadState = 0;
        }
    }

    /**
     * Stores the new state only when it differs. It does not notify, so the focused row shows the
     * change on its next bind.
     */
    public final void setDownloadState(final int stateDownloading) {
        if (downloadState != stateDownloading) {
            downloadState = stateDownloading;
        }
    }

    /**
     * Makes the header rotation loop: each time it ends it is started again, until animState is 2.
     * At that point the pending block, or the whole list, is refreshed and pendingPosition is
     * cleared.
     */
    private final class RotateAnimationListener implements Animation.AnimationListener {
        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            if (animState == 2) {
                if (pendingPosition < 0) {
                    notifyDataSetChanged();
                } else {
                    // Offsets by headerCount, so pendingPosition 0 refreshes adapter position 1.
                    notifyItemChanged(headerCount + pendingPosition);
                }
                pendingPosition = -1;
            } else {
                animation.start();
            }
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Reports a tapped cover or sub-column. isCover, the child index, the parent block (parentColres)
     * and the sub-column (colres) are passed to onColresUpdated.
     */
    private final class CoverClickListener extends BaseClickListener {
        /**
         * Passed through to onColresUpdated. setItemClick sets it true for shortcut and subject
         * covers, and false for album, grid and musician cells.
         */
        protected boolean isCover = false;
        /**
         * The block that contains the tapped sub-column. The inherited colres field holds the
         * sub-column itself.
         */
        protected Colres parentColres;

        public CoverClickListener(boolean _isCover, Colres colres) {
            super();
            isCover = _isCover;
            this.parentColres = colres;
        }

        @Override
        public final void onClick(View v) {
            if (animState == 1) {
                return;
            }

            if (itemListener != null) {
                itemListener.onColresUpdated(isCover, subPosition, parentColres,
                        colres);
            }
        }
    }

    /**
     * Reports a tap on a column header with the block's adapter position and the block, unless the
     * refresh rotation is running.
     */
    private final class ColClickListener extends BaseClickListener {

        @Override
        public final void onClick(View v) {
            if (animState == 1) {
                return;
            }

            if (itemListener != null) {
                itemListener.onColresSelected(position, colres);
            }
        }
    }

    // ClickListener
    private final class MoreClickListener implements View.OnClickListener {
        /**
         * Overwritten on each bind so the tap animates the icon of the row it currently shows.
         */
        ColItemViewHolder holder;
        int position;
        Colres colres;

        /**
         * Blocks every listener by setting animState to 1, remembers the block for the refresh,
         * then rotates the header icon. Finally it asks itemListener to load new content through
         * onColresLoaded.
         */
        @Override
        public final void onClick(View v) {
            if (animState == 1) {
                return;
            }

            animState = 1;
            pendingPosition = position;

            View iconView = holder.rightIcon;
            final Animation.AnimationListener anim = animationListener;
            if (null != iconView) {
                final Animation oldAnim = iconView.getAnimation();
                // An icon that already has an animation restarts it, keeping the shared listener
                // attached when the animation was created. Otherwise a new rotation is loaded and
                // started.
                if (oldAnim != null) {
                    iconView.getAnimation().start();
                } else {
                    // 添加旋转动画
                    Animation imgAnim = AnimationUtils.loadAnimation(iconView
                            .getContext(), R.anim.rotate);
                    imgAnim.setAnimationListener(anim);
                    iconView.startAnimation(imgAnim);
                }
            }

            if (itemListener != null) {
                itemListener.onColresLoaded(colres);
            }
        }
    }

    /**
     * The downloader is assigned during bind, so a tap hands the menu callback the updater for
     * this holder's progress views.
     */
    private final class DownloadClickListener extends RingItemInfo implements View.OnClickListener {
        ProgressUpdater downloader;

        public DownloadClickListener(Colres colres, int adapterIndex,
                                     int subPosition, RingResItem item) {
            super(colres, adapterIndex, subPosition, item);
        }

        @Override
        public final void onClick(View v) {
            if (animState == 1) {
                return;
            }

            if (actionListener != null) {
                // Forwards the item and its progress updater to onRingItemMenu.
                actionListener.onRingItemMenu(item, downloader);
            }
        }
    }

    /**
     * Bound to the share button, but forwards the block, child index and item to
     * onRingItemSetAction.
     */
    private final class ShareClickListener extends RingItemInfo implements View.OnClickListener {
        public ShareClickListener(Colres colres, int adapterIndex, int subPosition, RingResItem item) {
            super(colres, adapterIndex, subPosition, item);
        }

        @Override
        public final void onClick(View v) {
            if (animState == 1) {
                return;
            }

            if (actionListener != null) {
                actionListener.onRingItemSetAction(colres, childIndex, item);
            }
        }
    }

    /**
     * Bound to the download-only button. It forwards the block, child index, item and progress
     * updater to onRingItemDownloadProgress.
     */
    private final class SetLocalWithDownloadClickListener extends RingItemInfo implements View.OnClickListener {
        ProgressUpdater downloader;

        public SetLocalWithDownloadClickListener(Colres colres, int adapterIndex, int subPosition, RingResItem item) {
            super(colres, adapterIndex, subPosition, item);
        }

        @Override
        public final void onClick(View v) {
            if (animState == 1) {
                return;
            }

            if (actionListener != null) {
                actionListener.onRingItemDownloadProgress(colres, childIndex, item, downloader);
            }
        }
    }

    /**
     * Bound to the set-as-local-ring button. It forwards the block, child index, item and updater
     * to onRingItemDownload.
     */
    private final class SetLocalClickListener extends RingItemInfo implements View.OnClickListener {
        ProgressUpdater downloader;

        public SetLocalClickListener(Colres colres, int adapterIndex, int subPosition, RingResItem item) {
            super(colres, adapterIndex, subPosition, item);
        }

        @Override
        public final void onClick(View v) {
            if (animState == 1) {
                return;
            }

            if (actionListener != null) {
                actionListener.onRingItemDownload(colres, childIndex, item, downloader);
            }
        }
    }

    /**
     * Bound to the color-ring button, and forwards to onRingItemPlay.
     */
    private final class SetRingClickListener extends RingItemInfo implements View.OnClickListener {
        public SetRingClickListener(Colres colres, int adapterIndex, int subPosition, RingResItem item) {
            super(colres, adapterIndex, subPosition, item);
        }

        @Override
        public final void onClick(View v) {
            if (animState == 1) {
                return;
            }

            if (actionListener != null) {
                actionListener.onRingItemPlay(colres, childIndex, item);
            }
        }
    }

    /**
     * Handles taps on a ring title. When the tapped ring is already focused and PlayerStateHelper
     * reports no active playback, only onRingItemLongClick fires. In every other case
     * onRingItemLongClick fires first and then onRingItemClick. For example, with focus at (2,1)
     * and nothing playing, tapping (2,1) sends only the long-click.
     */
    private final class ToggleClickListener extends RingItemInfo implements View.OnClickListener {
        public ToggleClickListener(Colres colres, int adapterIndex,
                                   int subPosition, RingResItem item) {
            super(colres, adapterIndex, subPosition, item);
        }

        @Override
        public final void onClick(View v) {
            if (animState == 1) {
                return;
            }

            // Negative indices, or a missing action listener, make the tap do nothing.
            if (groupIndex >= 0 && childIndex >= 0 && actionListener != null) {
                if (focusChild != -1 && focusChild == childIndex && !PlayerStateHelper.hasActivePlayback()
                        && focusGroup != -1 && focusGroup == groupIndex) {
                    actionListener.onRingItemLongClick(colres, groupIndex, childIndex, item);
                } else {
                    actionListener.onRingItemLongClick(colres, groupIndex, childIndex, item);
                    actionListener.onRingItemClick(colres, groupIndex, childIndex, item);
                }
            }
        }
    }

    /**
     * Bound to the play button. It forwards to onRingItemClick when the child index is valid.
     */
    private final class PreviewClickListener extends RingItemInfo implements View.OnClickListener {
        public PreviewClickListener(Colres colres, int adapterIndex, int subPosition, RingResItem item) {
            super(colres, adapterIndex, subPosition, item);
        }

        @Override
        public final void onClick(View v) {
            if (animState == 1) {
                return;
            }

            if (childIndex >= 0 && actionListener != null) {
                actionListener.onRingItemClick(colres, groupIndex, childIndex, item);
            }
        }
    }

    /**
     * Bound to showMoreView, but forwards to onRingItemShare with the block, child index and item.
     */
    private final class ItemClickListener extends RingItemInfo implements View.OnClickListener {
        public ItemClickListener(Colres colres, int adapterIndex, int subPosition, RingResItem item) {
            super(colres, adapterIndex, subPosition, item);
        }

        @Override
        public final void onClick(View v) {
            if (animState == 1) {
                return;
            }

            if (childIndex >= 0 && actionListener != null) {
                actionListener.onRingItemShare(colres, childIndex, item);
            }
        }
    }

    /**
     * Holds what a ring-item listener reports: the block, its adapter index, the ring's index in
     * wks and the ring item. Because it is static it has no access to adapter state; the
     * subclasses reach animState through the enclosing adapter.
     */
    private static class RingItemInfo {
        protected Colres colres;
        protected int groupIndex; //Colres IndexId
        protected int childIndex;
        protected RingResItem item;


        /**
         * The subPosition argument is stored as childIndex.
         */
        public RingItemInfo(Colres colres, int groupIndex, int subPosition, RingResItem item) {
            this.colres = colres;
            this.groupIndex = groupIndex;
            childIndex = subPosition;
            this.item = item;
        }

        /**
         * Replaces the block, the indices and the item.
         */
        public final void update(Colres colres, int groupIndex, int subPosition, RingResItem item) {
            this.colres = colres;
            this.groupIndex = groupIndex;
            this.childIndex = subPosition;
            this.item = item;
        }
    }

    /**
     * Base for cover and header listeners. As an inner class, its subclasses can read animState
     * and itemListener from the adapter. Its fields are filled only through update, by
     * setItemClick and by the header binding.
     */
    private abstract class BaseClickListener implements View.OnClickListener {

        Colres colres;
        int position; // IndexId
        int subPosition; // subList IndexId.

        /**
         * Also replaces colres.
         */
        public final void update(int position, int subPosition, Colres colres) {
            this.position = position;
            this.subPosition = subPosition;
            this.colres = colres;
        }
    }

    /**
     * Header placeholder drawables keyed by style: 1, 4, 5, 100 or another view type. Each key is
     * loaded once and reused for the adapter's lifetime.
     */
    private HashMap<Integer, Drawable> iconCache = new HashMap<Integer, Drawable>();
    /**
     * Created in the constructor with 16dp bounds. The same drawable object is set on every
     * play-count view.
     */
    private Drawable playTimesIcon;
}
