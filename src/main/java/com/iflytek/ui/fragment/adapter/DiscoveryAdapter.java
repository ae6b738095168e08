/*
 * Builds a discovery list for a RecyclerView from entries fixed once in the constructor. The
 * entries are an optional notification-ring row with inline playback, a no-disturb row showing
 * whether it is working, ringtone-face and free-VIP rows, and a feedback-questionnaire row. The
 * questionnaire row is added only when the remote config supplies a valid URL and non-blank text.
 * getItemViewType maps each entry's numeric type to one of two layouts, and onBindViewHolder fills
 * that layout and attaches click listeners that are cached in view tags and reused. Clicks,
 * toggles and play taps go to a DiscoveryItemListener, except on the questionnaire row, which
 * opens its URL itself. Callers push playback state through setPlayingItem and notify-ring text
 * through setNotifyState, and both trigger a rebind.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ipc.kyremoteservice.nodisturb.NoDisturbLocalManager;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.commonlibrary.view.divider.FlexibleDividerDecoration;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.WebViewActivity;
import com.iflytek.ui.data.DiscoveryItem;
import com.iflytek.ui.fragment.minetab.viewholder.MineTabPlayViewHolder;
import com.iflytek.utility.AudioInfoReader;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlOpener;
import com.iflytek.utility.UrlUtils2;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        FlexibleDividerDecoration.DrawableProvider {

    /**
     * Entries in display order. The bind code reads this list by the adapter position, and the
     * listener callbacks report that same index.
     */
    public List<DiscoveryItem> items = new ArrayList<DiscoveryItem>();
    /**
     * Added to a list index to get the position passed to notifyItemChanged. It stays 0 unless a
     * caller assigns it.
     */
    public int headerCount = 0;
    /**
     * Pixel size of the play button content, converted from 26dp in the constructor.
     */
    private int   contentSize;
    private int   iconSize;
    public Context context;
    /**
     * Index of the row whose playback is shown, or -1 for none. Together with playingItem, it
     * decides in onBindViewHolder whether the play row looks playing, preparing or idle.
     */
    private int playingPosition = -1;
    private PlayableItem playingItem;

    @Override
    public final Drawable getDivider(int position) {
        // Index 0, and any negative position, gets the default list divider, and every later row
        // gets the recommend divider. When the notify-ring row exists it sits at index 0, so it is
        // the row with the different divider.
        return position <= 0 ? context.getResources().getDrawable(R.drawable.def_list_divider)
                : context.getResources().getDrawable(R.drawable.recommend_list_divider);
    }

    private DiscoveryItemListener listener;
    /**
     * Set only when the remote config carries a feedback block. The questionnaire row exists only
     * in that case, which is why ItemClickListener can read this field for that row without a null
     * check.
     */
    private QueryConfigsResult.FeedBackConfig feedBackConfig;
    private String feedbackText = "";
    private String feedbackUrl = "";

    /**
     * Updates the first type-9 row's description and whether its play button is shown, then
     * rebinds only that row. It does nothing when the notify-ring row was never added.
     */
    public final void setNotifyState(String text, boolean checked) {
        for (DiscoveryItem item : items) {
            // type 9 is the notification ring item
            if (item.type == 9) {
                item.desc = text;
                item.playable = checked;
                notifyItemChanged(items.indexOf(item) + headerCount);
                break;
            }
        }
    }

    /**
     * Returns the list index of the first entry with the given type, without headerCount added, or
     * -1 when there is none. Example: with notify ring supported, findPositionOfType(5) returns 1;
     * without it, 0.
     */
    public final int findPositionOfType(int type) {
        for (DiscoveryItem item : items) {
            if (item.type == type) {
                return items.indexOf(item);
            }
        }
        return -1;
    }

    /**
     * Records which row and which PlayableItem are playing, then rebinds. A real position
     * refreshes just that row. -1 clears the marker and refreshes every row, which also redraws
     * the row that showed playback before. A position at or past getItemCount is ignored and the
     * old state is kept.
     */
    public final void setPlayingItem(PlayableItem playingItem, int position) {
        if (position < getItemCount()) {
            this.playingPosition = position;
            this.playingItem = playingItem;
            if (position != -1) {
                notifyItemChanged(headerCount + position);
            } else {
                notifyDataSetChanged();
            }
        }
    }


    public DiscoveryAdapter(Context context, DiscoveryItemListener l) {
        super();
        this.context = context;
        this.listener = l;

        // Both sizes are 26dp in pixels: one for the play button content, the other for the play
        // row's icon.
        contentSize = DensityUtils.dipToPx(26, context);
        iconSize = DensityUtils.dipToPx(26, context);

        new AudioInfoReader();
        // The notify-ring row is added first, so when it is supported it takes index 0 and every
        // later row moves down by one.
        if (AudioInfoReader.isNotifyRingSupported()) {
            items.add(new DiscoveryItem(9, R.drawable.ico_discovery_notifi,
                    context.getString(R.string.mine_tab_notifi_ring), null));
        }
        {
            // no-disturb mode
            DiscoveryItem discoveryItem = new DiscoveryItem(5,
                    R.drawable.ico_no_disturb, context.getString(R.string.avoid_disturb_model),
                    context.getString(R.string.avoid_disturb_model_subtext));
            // The status text is captured once from the current no-disturb state. It changes only
            // if a caller edits status and rebinds the row.
            discoveryItem.status = NoDisturbLocalManager.getInstance().getPhoneNoDisturb().mWorking ? context
                    .getString(R.string.no_disturb_working) : context
                    .getString(R.string.no_disturb_shutdown);
            discoveryItem.showDesc = true;
            discoveryItem.showStatus = true;
            items.add(discoveryItem);
        }

        {
            // ringtone face
            DiscoveryItem discoveryItem = new DiscoveryItem(6,
                    R.drawable.ico_ringtone_face,
                    context.getString(R.string.discovery_ringtone_face), null);
            discoveryItem.status = "";
            discoveryItem.showDesc = false;
            items.add(discoveryItem);
        }

        {
            // free vip
            DiscoveryItem discoveryItem = new DiscoveryItem(7,
                    R.drawable.icon_vip, context.getString(R.string.discovery_free_vip), null);
            discoveryItem.status = "";
            discoveryItem.showDesc = false;
            items.add(discoveryItem);
        }

        boolean show_feedback = false;
        QueryConfigsResult result = MyApplication.getInstance().getQueryConfigs();
        if (result != null && result.mFeedBackConfig != null) {
            feedBackConfig = result.mFeedBackConfig;
            feedbackText = feedBackConfig.text;
            feedbackUrl = feedBackConfig.texturl;
            // The questionnaire row needs both a URL that UrlUtils2.isValidUrl accepts and
            // non-blank text. A missing config, a missing feedback block, a bad URL or blank text
            // each leaves the row out.
            if (UrlUtils2.isValidUrl(feedbackUrl) && StringUtils.isNotBlank((CharSequence) feedbackText)) {
                show_feedback = true;
            }
        }

        if (show_feedback) {
            // feedback questionnaire
            DiscoveryItem discoveryItem = new DiscoveryItem(8,
                    R.drawable.ico_demand_questionnaire, feedbackText, null);
            discoveryItem.status = "";
            discoveryItem.showDesc = false;
            items.add(discoveryItem);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The switch value is the view type returned by getItemViewType, despite the parameter
        // name.
        switch (position) {
            case MY_PLAY_VIEW: {
                // The play row is inflated with no parent. Its icon is then resized to iconSize,
                // and its title and description are styled at 14sp and 12sp.
                View v = LayoutInflater.from(context).inflate(R.layout.mine_tab_play_layout, null);
                MineTabPlayViewHolder holder = new MineTabPlayViewHolder(v);

                ViewGroup.LayoutParams layoutParams = holder.iconView.getLayoutParams();
                layoutParams.width = iconSize;
                layoutParams.height = iconSize;

                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder.titleText.setTextColor(context.getResources().getColor(
                        R.color.alarm_setting_label_text_color1));

                holder.descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                holder.descText.setTextColor(context.getResources().getColor(
                        R.color.setting_item_text_color1));
                return holder;
            }
            default: {
                // Any view type other than MY_PLAY_VIEW gets the generic discovery layout,
                // including the 0 that unknown entry types fall back to.
                View v = LayoutInflater.from(MyApplication.getInstance()).inflate(
                        R.layout.discovery_item_layout, null, false);
                DiscoveryViewHolder holder = new DiscoveryViewHolder(v);
                return holder;
            }
        }
    }

    private static final int DEFAULT = 1;
    private static final int MY_PLAY_VIEW = 0x0002;

    @Override
    public int getItemViewType(int i) {
        DiscoveryItem item = items.get(i);
        switch (item.type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return DEFAULT;
            case 9:
                return MY_PLAY_VIEW;
        }
        return super.getItemViewType(i);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case MY_PLAY_VIEW: {
                MineTabPlayViewHolder playViewHolder = (MineTabPlayViewHolder) holder;
                final DiscoveryItem item = items.get(position);
                playViewHolder.titleText.setText(item.title);
                playViewHolder.descText.setText(item.desc);
                playViewHolder.iconView.setImageResource(item.iconResId);
                playViewHolder.rootView.setBackgroundResource(R.drawable.recommend_list_divider);
                // Non-playable entries hide the play button. Playable ones take one of three looks
                // below: playing, preparing or idle.
                if (item.playable) {
                    playViewHolder.playButton.setVisibility(View.VISIBLE);
                    playViewHolder.playButton.setContentSize(contentSize);
                    playViewHolder.playButton.setPauseBgImg(com.iflytek.phoneshow.R.drawable.cur_ring_stop);
                    playViewHolder.playButton.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
                    if (playViewHolder.playButton != null) {
                        playViewHolder.playButton.setPauseBgImg(com.iflytek.phoneshow.R.drawable.cur_ring_stop);
                        boolean isCurrentItem = false;
                        boolean isPreparedItem = false;
                        // Only the recorded playing row queries the player, and every other row
                        // falls through to the idle look. The == comparison means the row counts
                        // as current only when the exact PlayableItem passed to setPlayingItem is
                        // the service's current item.
                        if (position == playingPosition && playingItem != null) {
                            PlayerService service = MyApplication.getInstance().getPlayerService();
                            if (service != null) {
                                PlayableItem currentItem = service.currentItem;
                                PlayState playState = service.player.getPlayState();
                                isCurrentItem = (playState == PlayState.PLAYING
                                        && playingItem == currentItem);
                                // Preparing covers both PREPARE and OPENING. Example: with a
                                // matching item, state OPENING gives preparing, PLAYING gives
                                // current, and PAUSED gives neither.
                                isPreparedItem = (playingItem == currentItem && (playState == PlayState.PREPARE || playState == PlayState.OPENING));
                                // Local music items never get the preparing look, only playing or
                                // idle.
                                if (currentItem instanceof LocalMusicItem) {
                                    isPreparedItem = false;
                                }
                            } else {
                                playViewHolder.descText.setFocus(false);
                                playViewHolder.descText.setEllipsize(TextUtils.TruncateAt.END);
                            }
                        }

                        // Playing and preparing both start a marquee on the description. Idle
                        // stops focus and goes back to end ellipsis.
                        if (isCurrentItem) {
                            playViewHolder.playButton.showPlaying(MyApplication.getInstance().getPlayerService()
                                    .getPosition());
                            playViewHolder.descText.setFocus(true);
                            playViewHolder.descText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        } else if (isPreparedItem) {

                            playViewHolder.playButton.showPreparing();
                            playViewHolder.descText.setFocus(true);
                            playViewHolder.descText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        } else {
                            playViewHolder.playButton.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
                            playViewHolder.descText.setFocus(false);
                            playViewHolder.descText.setEllipsize(TextUtils.TruncateAt.END);
                        }
                    }
                } else {
                    playViewHolder.playButton.setVisibility(View.GONE);
                }

                // Each listener is created once per view, stored in that view's tag, and rebound
                // to the new position and entry on every bind, so a recycled view reuses it.
                ItemClickListener itemClickListener = (ItemClickListener)playViewHolder.contentView.getTag();
                if (itemClickListener == null) {
                    itemClickListener = new ItemClickListener();
                    playViewHolder.contentView.setTag(itemClickListener);
                }
                itemClickListener.bind(position, item);
                playViewHolder.contentView.setOnClickListener(itemClickListener);

                CheckToggleListener checkToggleListener = (CheckToggleListener)playViewHolder.switchView.getTag();
                if (checkToggleListener == null) {
                    checkToggleListener = new CheckToggleListener();
                    playViewHolder.switchView.setTag(checkToggleListener);
                }
                checkToggleListener.bind(position, item);
                // switchView is not an ImageView, so a toggle here rebinds the whole row through
                // notifyItemChanged instead of repainting an icon.
                playViewHolder.switchView.setOnClickListener(checkToggleListener);

                PlayClickListener playClickListener = (PlayClickListener)playViewHolder.playButton.getTag();
                if (playClickListener == null) {
                    playClickListener = new PlayClickListener();
                    playViewHolder.playButton.setTag(playClickListener);
                }
                // PlayClickListener has no bind method, so its fields are written directly.
                playClickListener.position = position;
                playClickListener.item = item;
                playViewHolder.playButton.setOnClickListener(playClickListener);

                break;
            }
            case DEFAULT:
                DiscoveryViewHolder discoveryViewHolder = (DiscoveryViewHolder) holder;
                DiscoveryItem discoveryItem = items.get(position);
                discoveryViewHolder.labelIcon.setImageResource(discoveryItem.iconResId);
                discoveryViewHolder.titleText.setText(discoveryItem.title);
                // The description appears only when showDesc is set. The status text is cleared
                // when showStatus is off, so a recycled view does not keep an earlier row's
                // status.
                discoveryViewHolder.descText.setVisibility(discoveryItem.showDesc ? View.VISIBLE : View.GONE);
                discoveryViewHolder.descText.setText(discoveryItem.desc);
                // The toggle icon appears only for checkable entries, and checked chooses between
                // the open and off images.
                discoveryViewHolder.statusIcon.setVisibility(discoveryItem.checkable ? View.VISIBLE : View.GONE);
                discoveryViewHolder.statusIcon.setImageResource(discoveryItem.checked ? R.drawable.discovery_item_open : R.drawable.discovery_item_off);

                if (discoveryItem.showStatus) {
                    discoveryViewHolder.statusText.setText(discoveryItem.status);
                } else {
                    discoveryViewHolder.statusText.setText("");
                }

                ItemClickListener itemClickListener = (ItemClickListener)discoveryViewHolder.baseView.getTag();
                if (itemClickListener == null) {
                    itemClickListener = new ItemClickListener();
                    discoveryViewHolder.baseView.setTag(itemClickListener);
                }
                itemClickListener.bind(position, discoveryItem);
                discoveryViewHolder.baseView.setOnClickListener(itemClickListener);

                CheckToggleListener checkToggleListener = (CheckToggleListener)discoveryViewHolder.statusIcon.getTag();
                if (checkToggleListener == null) {
                    checkToggleListener = new CheckToggleListener();
                    discoveryViewHolder.statusIcon.setTag(checkToggleListener);
                }
                checkToggleListener.bind(position, discoveryItem);
                discoveryViewHolder.statusIcon.setOnClickListener(checkToggleListener);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, otherwise its size.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    /**
     * Each callback receives the list index and entry captured at the row's latest bind.
     */
    public interface DiscoveryItemListener {
        public void onDiscoveryItemClick(int position, DiscoveryItem item);

        public void onDiscoveryItemCheckStatusChanged(int position, DiscoveryItem item);

        public void onClickDiscoveryPlay(int position, DiscoveryItem item);
    }

    public class DiscoveryViewHolder extends RecyclerView.ViewHolder {
        public View baseView;

        public ImageView labelIcon;

        public TextView statusText;

        public ImageView statusIcon;

        public TextView titleText;

        public TextView descText;

        public DiscoveryViewHolder(View itemView) {
            super(itemView);
            baseView = itemView.findViewById(R.id.discovery_base_view);
            labelIcon = (ImageView)itemView.findViewById(R.id.item_label_iv);
            statusText = (TextView)itemView.findViewById(R.id.item_status_tv);
            statusIcon = (ImageView)itemView.findViewById(R.id.is_item_status_iv);
            titleText = (TextView)itemView.findViewById(R.id.item_title_tv);
            descText = (TextView)itemView.findViewById(R.id.item_desc_tv);
        }
    }

    /**
     * Forwards a play tap with the position and entry last written by onBindViewHolder, and only
     * when a listener was supplied.
     */
    private final class PlayClickListener implements View.OnClickListener {
        int position;
        DiscoveryItem item;
        @Override
        public final void onClick(View v) {
            if (listener != null) {
                listener.onClickDiscoveryPlay(position, item);
            }
        }
    }

    private final class CheckToggleListener implements View.OnClickListener {

        private int position;
        private DiscoveryItem item;

        public final void bind(int position, DiscoveryItem item) {
            this.position = position;
            this.item = item;
        }

        @Override
        public final void onClick(View v) {
            // Flips the entry's checked flag in place, so the next bind also shows the new state.
            // An ImageView, such as the generic row's status icon, is repainted at once. Any other
            // view rebinds the row at position plus headerCount. The listener is told after the
            // flag has changed.
            item.checked = !item.checked;
            if (v instanceof ImageView) {
                ((ImageView) v).setImageResource(item.checked?R.drawable.discovery_item_open: R.drawable.discovery_item_off);
            }else {
                notifyItemChanged(position + headerCount);
            }
            if (listener != null) {
                listener.onDiscoveryItemCheckStatusChanged(position, item);
            }
        }
    }

    private final class ItemClickListener implements View.OnClickListener {

        private int position;
        private DiscoveryItem item;

        public final void bind(int position, DiscoveryItem item) {
            this.position = position;
            this.item = item;
        }

        @Override
        public final void onClick(View v) {
            // type 8 is the feedback questionnaire item
            if (item != null && item.type == 8) {
                // Only the questionnaire row takes this path, and feedBackConfig is always set
                // when that row exists. isOpenInnerWeb chooses between the in-app WebViewActivity,
                // given the URL and text as extras, and opening the URL through UrlOpener.
                boolean openInner = feedBackConfig.isOpenInnerWeb();
                if (openInner) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", feedbackUrl);
                    intent.putExtra("key_title", feedbackText);
                    context.startActivity(intent);
                }else {
                    UrlOpener.openUrl(context, feedbackUrl);
                }
            }else {
                // Every other row goes to the listener, as does a listener with no entry bound
                // yet.
                if (listener != null) {
                    listener.onDiscoveryItemClick(position, item);
                }
            }
        }
    }
}
