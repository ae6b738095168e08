/*
 * Backs a ListView with an album's ring rows first, then one share row, then either the comment
 * rows or a single empty-comment tip. The public setters and updateDownloadProgress set shared
 * selection state: selectedPosition, previousSelectedPosition, downloadState and the download byte
 * counts. getView reads that state to expand an action menu or download progress panel on the
 * selected ring row only, and to animate the previously selected row closed. Click listeners
 * cached in view tags carry row positions and forward taps to one OnAlbumDetailActionListener. The
 * share and comment-author taps use separate listener classes that read the adapter's listener
 * field at click time. Play and pause display is read from the application's PlayerService on
 * every bind.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.control.HideAnimation;
import com.iflytek.control.MarginAnimation;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryhomeres.AlbumItem;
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
import com.iflytek.ui.helper.PercentFormatter;
import com.iflytek.ui.helper.PlayerStateHelper;
import com.iflytek.ui.helper.TipHelper;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;
import com.iflytek.ui.viewentity.adapter.RingItemAdapter;
import com.iflytek.ui.viewentity.adapter.RingListAdapter;

import java.util.List;

public final class AlbumDetailAdapter extends BaseAdapter {

    /**
     * Never null after construction, because a null argument is replaced by the application
     * instance. The resource lookups and getString calls below depend on that.
     */
    private Context context;
    /**
     * Ring rows come first, so a ring row's adapter position equals its index here. A null list
     * counts as zero rings in getCount and getItemViewType.
     */
    public List<RingResItem> ringList;
    /**
     * Used only by updateDownloadProgress, to reach the selected row's on-screen view without
     * rebinding the whole list.
     */
    private ListView listView;
    /**
     * Receives every forwarded tap. Each click class checks it for null, so taps made before it is
     * assigned are dropped.
     */
    public OnAlbumDetailActionListener listener;
    /**
     * -1 means no row is expanded. getView compares each ring position against it to choose
     * between the expanded panel and the collapsed row.
     */
    public int selectedPosition = -1;
    /**
     * Row whose play button may show the playing or preparing look. It still needs playingItem to
     * match the player's current item.
     */
    public int playPosition = -1;
    /**
     * Row to animate closed on its next bind, on Ice Cream Sandwich and later. getView resets it
     * to -1 after starting the hide animation, so the animation runs once.
     */
    public int previousSelectedPosition = -1;
    /**
     * Picks the selected row's panel in getView's switch. Any value other than 0, 1 or 2 leaves
     * the panel views as they were on the recycled view.
     */
    public int downloadState;
    /**
     * When true, the selected row also offers a download-only button whose label and enabled state
     * reflect the download cache.
     */
    public boolean showLocalDownload;
    /**
     * Taken from the album and shown in the comment header. It comes from a different source than
     * the comments list, so the two can differ.
     */
    public int commentCount;
    /**
     * Null or empty yields exactly one empty-tip row in place of comment rows.
     */
    private List<CommentItem> comments;
    /**
     * Kept from the last updateDownloadProgress call, so that rebinding the selected row in states
     * 1 and 2 restores the same bar and percentage.
     */
    private int downloadProgress;
    private int downloadTotal;
    /**
     * Must cover the three values 0, 1 and 2 returned by getItemViewType, so that recycled views
     * are handed only to the branch that created them.
     */
    private int viewTypeCount = 3;
    private int fixedSize = 0;
    /**
     * Loaded once and filled with the formatted DIY count when a settable ring has a non-zero
     * count.
     */
    private String colorRingWithNumFormat;
    private String colorRingText;
    /**
     * Compared by reference with the player service's current item. While it is null, no row shows
     * the playing or paused look.
     */
    public PlayableItem playingItem;
    /**
     * Its bounds are set in the constructor because setCompoundDrawables draws with the drawable's
     * own bounds.
     */
    private Drawable playTimesIcon;

    /**
     * Remembers the old selection so its row can animate closed, returns the panel to the menu
     * state, and rebinds all rows.
     */
    public final void setSelectedPosition(int pos)
    {
        previousSelectedPosition = selectedPosition;
        selectedPosition = pos;
        downloadState = 0;
        notifyDataSetChanged();
    }

    /**
     * Moves the selection only when the played row differs from it. Replaying the already selected
     * row keeps its download state; for example, a paused download stays paused.
     */
    public final void setPlayPosition(int pos)
    {
        playPosition = pos;
        if (pos != selectedPosition)
        {
            previousSelectedPosition = selectedPosition;
            selectedPosition = pos;
            downloadState = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Rebinds only when the state actually changes, so repeated calls with the same value do no
     * work. The byte counts come separately from updateDownloadProgress.
     */
    public final void setDownloadState(int state)
    {
        if (downloadState != state)
        {
            downloadState = state;
            notifyDataSetChanged();
        }
    }

    /**
     * A null albumItem leaves ringList null and commentCount at 0, which the row-counting code
     * treats as an album with no rings.
     */
    public AlbumDetailAdapter(Context context, ListView listView, AlbumItem albumItem, List<CommentItem> commentList)
    {
        this.context = context;
        if (this.context == null)
        {
            this.context = MyApplication.getInstance();
        }
        this.listView = listView;
        
        if( albumItem != null ){
        	commentCount = albumItem.mCommentTimes;
        	ringList = albumItem.mRingList;
        }
        
        comments = commentList;
        colorRingWithNumFormat = this.context.getResources().getString(R.string.work_menu_colorring_with_nub);
        colorRingText = this.context.getResources().getString(R.string.work_menu_colorring);
        fixedSize = DensityUtils.dipToPx(44.0f, this.context);
        
        playTimesIcon = this.context.getResources().getDrawable(R.drawable.play_times_icon);
        playTimesIcon.setBounds(0, 0, DensityUtils.dipToPx(16.0f, this.context), DensityUtils.dipToPx(16.0f, this.context));
    }

    @Override
    public final int getCount() {
        // Example: 3 rings and 2 comments give 3 + 2 + 1 = 6 rows. 3 rings and no comments give 5
        // rows, the last being the empty tip.
        int lastViewCount = comments != null && comments.size() > 0 ? comments.size() : 1;                              // 评论个数或空提示
        return (ringList != null ? ringList.size() : 0) + lastViewCount + 1;    // 铃声 + 评论 + 分享
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public final int getItemViewType(int position) {
        // Rings occupy 0..n-1, share is n, and comments start at n+1. With 3 rings, position 3 is
        // type 2 and positions 4 onward are type 1; a negative position also falls to type 1.
        int ringSize = ringList != null ? ringList.size() : 0;
        if ( position >= 0 && position < ringSize)
            return 0;     // 铃声item
        else if (position == ringSize)
        {
            return 2;     // 分享item
        }
        else
            return 1;     // 评论item
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Each branch inflates a layout and caches its holder in the view tag on first use. It
        // then rebinds every widget from adapter state on every call, because recycled views keep
        // old values.
        final int type = getItemViewType(position);
        if (type == 0)        // 铃声item
        {
            final RingViewHolder holder;
            View view = convertView;
            if (convertView == null) {
                view = LayoutInflater.from(MyApplication.getInstance()).inflate(com.iflytek.ringdiyclient.R.layout.kuring_detail_ring_item, null);
                holder = new RingViewHolder();
                holder.ringTitleLayout = view.findViewById(R.id.ringitem_title_layout);
                holder.ringIndex = (TextView) view.findViewById(R.id.ringitem_index);
                holder.playTimes = (TextView) view.findViewById(R.id.play_times);
                holder.ringTitle = (MultiLineTextView) view.findViewById(R.id.ringitem_title);
                holder.playButton = (PlayButton) view.findViewById(R.id.ringitem_play_btn);	
                holder.singer = (TextView) view.findViewById(R.id.ringitem_singer);
                holder.ringLine = view.findViewById(com.iflytek.ringdiyclient.R.id.ring_line);
                // The inherited WorkViewHolder views read below, such as colorRingView, menuLayout
                // and the download views, are set nowhere else in this adapter than through this
                // call.
                KuRingTabAdapter.bindWorkViews(holder, view);
                view.setTag(holder);
            } else {
                holder = (RingViewHolder) view.getTag();
            }

            // Keeps a stale position from indexing past the list. When the check fails, the
            // recycled view is returned without being rebound.
            if (ringList != null && position >= 0 && position < ringList.size())
            {
                // 序号
                RingResItem ringResItem = ringList.get(position);
                holder.ringIndex.setText(String.valueOf(position + 1));
                //播放数
                holder.playTimes.setText(CountFormatter.formatCountText(ringResItem.mPlayCount));
                holder.playTimes.setCompoundDrawables(null, playTimesIcon, null, null);
                //设置监听器
                bindListeners(holder, ringResItem, position);

                if (holder != null && ringResItem != null)
                {
                    // Only the selected row gets live menu listeners. Each listener is fetched
                    // from a view tag and its position is overwritten, so a recycled row reuses
                    // one object per button.
                    if (isSelectedPosition(position))
                    {
                        if (isColorRingSettable(ringResItem))
                        {
                            SetColorRingClickListener SetColorRingClickListener = (SetColorRingClickListener) holder.colorRingView.getTag(R.id.adapter_clike_listener_tag);
                            if (SetColorRingClickListener != null) {
                                SetColorRingClickListener.position = position;
                            } else {
                                SetColorRingClickListener = new SetColorRingClickListener(position);
                                holder.colorRingView.setTag(R.id.adapter_clike_listener_tag, SetColorRingClickListener);
                            }
                            holder.colorRingView.setVisibility(View.VISIBLE);
                            holder.colorRingView.setOnClickListener(SetColorRingClickListener);
                        }
                        else
                        {
                            holder.colorRingView.setVisibility(View.GONE);
                        }

                        // The download and download-only buttons both require isCanSetLocal. The
                        // download-only button additionally requires showLocalDownload.
                        if (ringResItem.isCanSetLocal())
                        {
                            DownloadClickListener downloadClickListener = (DownloadClickListener) holder.downloadRingView.getTag(R.id.adapter_clike_listener_tag);
                            if (downloadClickListener != null) {
                                downloadClickListener.position = position;
                            } else {
                                downloadClickListener = new DownloadClickListener(position);
                                holder.downloadRingView.setTag(R.id.adapter_clike_listener_tag, downloadClickListener);
                            }
                            holder.downloadRingView.setVisibility(View.VISIBLE);
                            holder.downloadRingView.setOnClickListener(downloadClickListener);
                        }
                        else
                        {
                            holder.downloadRingView.setVisibility(View.GONE);
                        }

                        if (showLocalDownload && ringResItem.isCanSetLocal())
                        {
                            DownloadOnlyClickListener DownloadOnlyClickListener = (DownloadOnlyClickListener) holder.downloadView.getTag();
                            if (DownloadOnlyClickListener != null) {
                                DownloadOnlyClickListener.position = position;
                            } else {
                                DownloadOnlyClickListener = new DownloadOnlyClickListener(position);
                                holder.downloadView.setTag(DownloadOnlyClickListener);
                            }
                            holder.downloadView.setVisibility(View.VISIBLE);
                            holder.downloadView.setOnClickListener(DownloadOnlyClickListener);
                        }
                        else
                        {
                            holder.downloadView.setVisibility(View.GONE);
                        }

                        if (ringResItem.isCanShare())
                        {
                            ShareClickListener ShareClickListener = (ShareClickListener) holder.shareView.getTag(R.id.adapter_clike_listener_tag);
                            if (ShareClickListener != null) {
                                ShareClickListener.position = position;
                            } else {
                                ShareClickListener = new ShareClickListener(position);
                                holder.shareView.setTag(R.id.adapter_clike_listener_tag, ShareClickListener);
                            }
                            holder.shareView.setVisibility(View.VISIBLE);
                            holder.shareView.setOnClickListener(ShareClickListener);
                        }
                        else
                        {
                            holder.shareView.setVisibility(View.GONE);
                        }

                        CommentClickListener CommentClickListener = (CommentClickListener) holder.showMoreView.getTag();
                        if (CommentClickListener != null) {
                            CommentClickListener.position = position;
                        } else {
                            CommentClickListener = new CommentClickListener(position);
                            holder.showMoreView.setTag(CommentClickListener);
                        }
                        holder.showMoreView.setOnClickListener(CommentClickListener);

                        // A new DownloadPosListener is created on every bind, carrying the adapter
                        // and this position, instead of being reused from a tag.
                        holder.downloadControl.setOnClickListener(new DownloadPosListener(this, position));
                    }
                    else if (holder != null)
                    {
                        // Unselected rows drop their menu listeners, so the hidden buttons of a
                        // recycled row stop dispatching the positions stored in their old
                        // listeners.
                        holder.menuLayout.setOnClickListener(null);
                        holder.colorRingView.setOnClickListener(null);
                        holder.downloadRingView.setOnClickListener(null);
                        holder.shareView.setOnClickListener(null);
                        holder.showMoreView.setOnClickListener(null);
                        holder.downloadProgressLayout.setOnClickListener(null);
                        holder.downloadControl.setOnClickListener(null);
                        if (holder.downloadProgressText != null)
                        {
                            holder.downloadProgressText.setOnClickListener(null);
                        }
                    }
                }

                if (isSelectedPosition(position))
                {
                    if( ringResItem != null ){
                    	TextView colorRingText = holder.colorRingView;

                        String colorRingNumText = this.colorRingText;
                        // Example: a settable ring with mDiyRingCount "1234" gets the with-count
                        // format filled by CountFormatter.formatCountWhole. A blank count or "0"
                        // keeps the plain label.
                        if (isColorRingSettable(ringResItem) && !StringUtils.isBlank(ringResItem.mDiyRingCount) && !"0".equals(ringResItem.mDiyRingCount))
                        {
                            colorRingNumText = String.format(colorRingWithNumFormat, CountFormatter.formatCountWhole(ringResItem.mDiyRingCount));
                        }
                        // 状态值为奇数时是酷炫铃声
                        switch (getRingStatus(ringResItem))
                        {
                            case 1:
                            case 3:
                            case 5:
                            case 7:
                            case 9:
                            case 11:
                            case 13:
                                if (isDiyRingUser())
                                {
                                    colorRingNumText += context.getString(R.string.free_sign);
                                }
                                else
                                {
                                    colorRingNumText += context.getString(R.string.vip_free_sign);
                                }
                                break;
                        }

                        colorRingText.setText(colorRingNumText);
                        
                        // Looks up the cache under the file name built from the audio URL first,
                        // then the AAC URL. A hit on either marks the button as downloaded and
                        // disables it.
                        if (showLocalDownload) {
                            DownloadCache downloadCache = new DownloadCache();
                            if (downloadCache.isDownloaded(context, RingListAdapter.buildRingFileName(ringResItem, ringResItem.getAudioUrl()))) 
                            {
                                holder.downloadView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_downloaded, 0, 0);
                                holder.downloadView.setEnabled(false);
                                holder.downloadView.setText("已下载");
                            }
                          	else {
                          		DownloadCache downloadCache22 = new DownloadCache();
                                if (downloadCache22.isDownloaded(context, RingListAdapter.buildRingFileName(ringResItem, ringResItem.getAACUrl()))) 
                                {
                                    holder.downloadView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_downloaded, 0, 0);
                                    holder.downloadView.setEnabled(false);
                                    holder.downloadView.setText("已下载");
                                }
                                else {
                                    holder.downloadView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_download, 0, 0);
                                    holder.downloadView.setEnabled(true);
                                    holder.downloadView.setText("下载");
                                } 
                          	}
                      }
                  }

                    // downloadState is shared by the whole adapter, but only the selected row
                    // reads it.
                    switch (downloadState)
                    {
                        case 0:   // 未下载，显示菜单
                            // MarginAnimation animates businessLayout open. Below Ice Cream
                            // Sandwich the final bottom margin of 0 is set at once instead.
                            if (RingItemAdapter.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                            {
                                final Animation marginAnimation = new MarginAnimation(holder.businessLayout);
                                holder.businessLayout.startAnimation(marginAnimation);
                            }
                            else
                            {
                                ((LinearLayout.LayoutParams) holder.businessLayout.getLayoutParams()).bottomMargin = 0;
                            }
                            holder.businessLayout.setVisibility(View.VISIBLE);
                            holder.menuLayout.setVisibility(View.VISIBLE);
                            holder.downloadLayout.setVisibility(View.GONE);
                            holder.downloadProgressLayout.setVisibility(View.GONE);
                            if (isSelectedPosition(position) && ringResItem != null)
                            {
                                TipHelper.watchLayoutForColorRing(context, holder.colorRingView, holder.colorRingView, false, ringResItem.isCoolRingRes(), isColorRingSettable(ringResItem));
                            }
                            break;
                        case 1:   // 下载中
                            holder.businessLayout.setVisibility(View.VISIBLE);
                            holder.menuLayout.setVisibility(View.GONE);
                            holder.downloadLayout.setVisibility(View.VISIBLE);
                            holder.downloadProgressLayout.setVisibility(View.VISIBLE);
                            // Example: 512 of 2048 bytes sets the bar's max to 2048 and its
                            // progress to 512, a quarter full, with PercentFormatter's text for
                            // that ratio.
                            holder.downloadProgressText.setText(PercentFormatter.formatPercent(downloadProgress, downloadTotal));
                            holder.downloadProgressBar.setMax(downloadTotal);
                            holder.downloadProgressBar.setProgress(downloadProgress);
                            holder.downloadControl.setImageResource(R.drawable.btn_download_control_pause);
                            break;
                        case 2:   // 下载暂停
                            holder.businessLayout.setVisibility(View.VISIBLE);
                            holder.menuLayout.setVisibility(View.GONE);
                            holder.downloadLayout.setVisibility(View.VISIBLE);
                            holder.downloadProgressLayout.setVisibility(View.VISIBLE);
                            // Paused restores the stored progress bar and text and shows the
                            // start icon.
                            holder.downloadProgressText.setText(PercentFormatter.formatPercent(downloadProgress, downloadTotal));
                            holder.downloadProgressBar.setMax(downloadTotal);
                            holder.downloadProgressBar.setProgress(downloadProgress);
                            holder.downloadControl.setImageResource(R.drawable.btn_download_control_start);
                            break;
                    }

                    // The selected row shows the play button in place of its index number and
                    // hides its separator line.
                    setPlayButtonMode(holder, false);
                    holder.ringLine.setVisibility(View.GONE);
                }
                else
                {
                    // The hide animation plays only on the first bind after deselection. Later
                    // binds of that row, and rows that were never selected, hide the panel
                    // immediately.
                    if (RingItemAdapter.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        if (position == previousSelectedPosition)
                        {
                            final Animation marginAnimation = new HideAnimation(holder.businessLayout);
                            holder.businessLayout.startAnimation(marginAnimation);
                            previousSelectedPosition = -1;
                        }
                        else
                        {
                            holder.businessLayout.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        holder.businessLayout.setVisibility(View.GONE);
                    }

                    // Resets the progress widgets to zero on unselected rows, so a recycled view
                    // never shows another row's download.
                    holder.downloadProgressText.setText(PercentFormatter.formatPercent(0, 0));
                    holder.downloadProgressBar.setMax(0);
                    holder.downloadProgressBar.setProgress(0);

                    setPlayButtonMode(holder, true);

                    holder.ringLine.setVisibility(View.VISIBLE);
                }

                holder.ringTitle.setMultiLineText(ringResItem.getTitle(), getRingStatus(ringResItem), ringResItem.isSmsRing(), isDiyRingUser());

                // Writes back into the shared item, replacing a blank singer with an empty string.
                if (StringUtils.isBlank(ringResItem.mSinger))
                {
                	ringResItem.mSinger = "";
                }

                // Examples: singer A with description B gives "A · B", and no description gives
                // "A". No singer with description B gives " · B".
                holder.singer.setText(StringUtils.isBlank(ringResItem.mRingResDesc) ? (StringUtils.isBlank(ringResItem.mSinger) ? "" : ringResItem.mSinger) : String.format("%1$s · %2$s", StringUtils.isBlank(ringResItem.mSinger) ? "" : ringResItem.mSinger, ringResItem.mRingResDesc));

                holder.bottomLine.setVisibility(View.VISIBLE);

                if (holder.playButton != null) {
                    holder.playButton.setPauseBgImg(R.drawable.kuring_ring_play_pause_normal);

                    boolean showPlaying = false;
                    boolean showPause = false;
                    // The playing or preparing look appears only when this row is playPosition and
                    // playingItem is the very object the service holds. Otherwise the start icon
                    // is shown.
                    if (position == playPosition && playingItem != null) {
                        PlayerService service = MyApplication.getInstance().getPlayerService();
                        if (service != null) {
                            PlayableItem curr = service.currentItem;
                            PlayState playState = service.player.getPlayState();
                            showPlaying = playState == PlayState.PLAYING && playingItem == curr;
                            showPause = playingItem == curr && (playState == PlayState.PREPARE || playState == PlayState.OPENING);
                            // A local music item never gets the paused look, even while it is
                            // preparing or opening.
                            if (curr instanceof LocalMusicItem) {
                                showPause = false;
                            }
                        }
                    }

                    if (showPlaying) {
                        holder.playButton.setPlaying(MyApplication.getInstance().getPlayerService().getPosition());
                    } else if (showPause) {
                        holder.playButton.setPaused();
                    } else {
                        holder.playButton.setPlayStatusIcon(R.drawable.btn_kuring_ring_play_start);
                    }
                }

                // The last ring row hides both separators, overriding the visibility set earlier
                // in this bind. This step must therefore stay after those assignments.
                if (position == ringList.size() - 1)
                {
                    holder.ringLine.setVisibility(View.GONE);
                    holder.bottomLine.setVisibility(View.GONE);
                }
            }
            return view;
        }
        else if (type == 1)     // 评论item / 空提示
        {
            final CommentViewHolder holder;
            View view = convertView;
            if (convertView == null) {
                view = LayoutInflater.from(MyApplication.getInstance()).inflate(com.iflytek.ringdiyclient.R.layout.album_comment_layout, null);
                holder = new CommentViewHolder();
                holder.commentLayout = view.findViewById(com.iflytek.ringdiyclient.R.id.comment_layout);
                holder.commentHeader = view.findViewById(com.iflytek.ringdiyclient.R.id.comment_header);
                holder.commentCountText = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.comment_count);
                holder.commentInfoLayout = view.findViewById(com.iflytek.ringdiyclient.R.id.comment_info_layout);
                holder.authorIcon = (SimpleDraweeView) view.findViewById(com.iflytek.ringdiyclient.R.id.author_icon);
                holder.authorName = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.author_name);
                holder.commentText = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.comment_text);
                holder.createTime = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.create_time);
                holder.dividerLine = view.findViewById(com.iflytek.ringdiyclient.R.id.divider_line);
                holder.emptyTip = view.findViewById(com.iflytek.ringdiyclient.R.id.empty_tip);
                holder.commentFooter = view.findViewById(com.iflytek.ringdiyclient.R.id.comment_footer);
                view.setTag(holder);
            } else {
                holder = (CommentViewHolder) view.getTag();
            }

            if (comments != null && comments.size() > 0)
            {
                // Subtracts the ring rows and the single share row. With 3 rings, position 4 maps
                // to comment 0.
                int commentPosition = position - (ringList != null ? ringList.size() : 0) - 1;
                if (commentPosition >=0 && commentPosition < comments.size()) {
                    holder.commentInfoLayout.setVisibility(View.VISIBLE);
                    holder.emptyTip.setVisibility(View.GONE);
                    // Only the first comment row shows the header, with the album's total count
                    // rather than the loaded list size.
                    if (commentPosition == 0)
                    {
                        holder.commentHeader.setVisibility(View.VISIBLE);
                        holder.commentCountText.setVisibility(View.VISIBLE);
                        holder.commentCountText.setText(String.format("%s 条评论", CountFormatter.formatCount(commentCount)));
                    }
                    else
                    {
                        holder.commentHeader.setVisibility(View.GONE);
                    }
                    // The final row of the list gets the footer and a transparent divider. Every
                    // other comment row gets the regular divider.
                    if (position == getCount() - 1)
                    {
                        holder.commentFooter.setVisibility(View.VISIBLE);
                        holder.dividerLine.setBackgroundResource(R.drawable.transparent_background);
                    }
                    else
                    {
                        holder.commentFooter.setVisibility(View.GONE);
                        holder.dividerLine.setBackgroundResource(com.iflytek.ringdiyclient.R.drawable.comment_divider);
                    }
                    final CommentItem commentItem = comments.get(commentPosition);
                    holder.authorName.setText(commentItem.mUserName);
                    holder.createTime.setText(CommentExpandableAdapter.formatTime(commentItem.mCreatedTime));
                    String content = commentItem.mContent != null ? commentItem.mContent : "";
                    holder.commentText.setText(content);
                    ImageLoader.loadImage(holder.authorIcon, commentItem.mUserHead);
                    holder.emptyTip.setVisibility(View.GONE);

                    // A new listener on each bind carries the comment object itself rather than a
                    // position.
                    holder.authorIcon.setOnClickListener(new CommentAuthorClickListener(this, commentItem));
                }
            }
            else if (position == getCount() - 1) // 空的评论列表提示
            {
                holder.commentHeader.setVisibility(View.VISIBLE);
                holder.commentCountText.setVisibility(View.GONE);
                holder.commentInfoLayout.setVisibility(View.GONE);
                holder.emptyTip.setVisibility(View.VISIBLE);
                holder.commentFooter.setVisibility(View.VISIBLE);
            }
            return view;
        }
        else if (type == 2)         // 分享item
        {
            final ShareViewHolder holder;
            View view = convertView;
            if (convertView == null) {
                view = LayoutInflater.from(MyApplication.getInstance()).inflate(com.iflytek.ringdiyclient.R.layout.kuringdetail_share_layout, null);

                holder = new ShareViewHolder();
                holder.shareWx = view.findViewById(com.iflytek.ringdiyclient.R.id.share_wx);
                holder.shareCircle = view.findViewById(com.iflytek.ringdiyclient.R.id.share_circle);
                holder.shareQq = view.findViewById(com.iflytek.ringdiyclient.R.id.share_qq);
                holder.shareMore = view.findViewById(com.iflytek.ringdiyclient.R.id.share_more);
                view.setTag(holder);
            } else {
                holder = (ShareViewHolder) view.getTag();
            }

            // New listener objects are created on each bind. They read adapter.listener at click
            // time, so a listener assigned after binding still receives the taps.
            holder.shareWx.setOnClickListener(new ShareWxClickListener(this));
            holder.shareCircle.setOnClickListener(new ShareCircleClickListener(this));
            holder.shareQq.setOnClickListener(new ShareQqClickListener(this));
            holder.shareMore.setOnClickListener(new ShareMoreClickListener(this));
            return view;
        }
        // Not reached for valid positions, since getItemViewType returns only 0, 1 or 2.
        return convertView;
    }

    /**
     * Returns false while no config is loaded.
     */
    private static boolean isDiyRingUser()
    {
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        return configInfo != null && configInfo.isDiyRingUser2();
    }

    /**
     * Stores the byte counts for later rebinds. It then updates the selected row's visible view
     * directly instead of calling notifyDataSetChanged, so progress ticks do not rebind every row.
     */
    public final void updateDownloadProgress(int bytesDownloaded, int bytesTotal)
    {
        downloadProgress = bytesDownloaded;
        downloadTotal = bytesTotal;
        if (selectedPosition >= 0)
        {
            final View view = KuRingTabAdapter.getVisibleChild(selectedPosition, listView);
            if (view != null)
            {
                // The cast relies on the view at selectedPosition being a ring row, whose tag
                // holds a RingViewHolder.
                final RingViewHolder holder = (RingViewHolder) view.getTag();
                if (holder != null)
                {
                    holder.downloadProgressText.setText(PercentFormatter.formatPercent(downloadProgress, downloadTotal));
                    holder.downloadProgressBar.setMax(bytesTotal);
                    holder.downloadProgressBar.setProgress(bytesDownloaded);
                }
            }
        }
    }

    private boolean isSelectedPosition(int position)
    {
        return position == selectedPosition;
    }

    // 状态位：1 酷炫铃声，2 可设彩铃，4 最新，8 热门
    private static int getRingStatus(RingResItem ringResItem)
    {
        int ring = 0;
        if (ringResItem.isCoolRingRes())
        {
            ring = 1;
        }
        else if (isColorRingSettable(ringResItem))
        {
            ring = 2;
        }
        if (ringResItem.isHotIcon())
        {
            ring += 8;
        }
        if (ringResItem.isNewIcon())
        {
            ring += 4;
        }
        return ring;
    }

    /**
     * The operator is 0 when no config is loaded or the user is not logged in, and the item check
     * then runs with 0. A null item is never settable.
     */
    private static boolean isColorRingSettable(RingResItem ringResItem)
    {
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        int operato = configInfo == null || !configInfo.isLogin() ? 0 : configInfo.getOperator();
        return ringResItem != null && ringResItem.isCanSetColorRing(operato);
    }

    /**
     * true shows the index number and hides the play button. false does the opposite.
     */
    private static void setPlayButtonMode(RingViewHolder holder, boolean play)
    {
        if (play)
        {
            holder.playButton.setVisibility(View.GONE);
            holder.ringIndex.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.ringIndex.setVisibility(View.GONE);
        }
    }

    /**
     * Runs for every ring row, selected or not, so play and title taps work on collapsed rows too.
     * Both listeners are reused from tags with their position updated.
     */
    private void bindListeners(RingViewHolder holder, RingResItem ringResItem, int position)
    {
        if (holder != null && ringResItem != null)
        {
            PlayRingClickListener playRingClickListener = (PlayRingClickListener) holder.playButton.getTag(R.id.adapter_clike_listener_tag);
            if (playRingClickListener != null) {
                playRingClickListener.position = position;
            } else {
                playRingClickListener = new PlayRingClickListener(position);
                holder.playButton.setTag(R.id.adapter_clike_listener_tag, playRingClickListener);
            }
            holder.playButton.setOnClickListener(playRingClickListener);

            OpenRingMenuClickListener openRingMenuClickListener = (OpenRingMenuClickListener) holder.ringTitleLayout.getTag();
            if (openRingMenuClickListener != null) {
                openRingMenuClickListener.position = position;
            } else {
                openRingMenuClickListener = new OpenRingMenuClickListener(position);
                holder.ringTitleLayout.setTag(openRingMenuClickListener);
            }
            holder.ringTitleLayout.setOnClickListener(openRingMenuClickListener);
        }
    }

    /**
     * position is mutable so that a listener cached in a view tag can be retargeted when its row
     * is recycled for another position.
     */
    private abstract static class PositionClickListener implements View.OnClickListener
    {
        public int position;

        public PositionClickListener(int position)
        {
            this.position = position;
        }
    }

    /**
     * Attached to every ring row's play button by bindListeners.
     */
    private final class PlayRingClickListener extends PositionClickListener
    {
        public PlayRingClickListener(int position)
        {
            super(position);
        }

        @Override
        public final void onClick(View v)
        {
            if (listener != null)
            {
                listener.onClickPlayRing(position);
            }
        }
    }

    private final class OpenRingMenuClickListener extends PositionClickListener
    {
        public OpenRingMenuClickListener(int position)
        {
            super(position);
        }

        @Override
        public final void onClick(View v)
        {
            if (listener != null)
            {
                // On a new row, or on any row when nothing is selected or
                // PlayerStateHelper.hasActivePlayback() is true, the tap opens the menu and then
                // requests playback. Tapping the already selected row otherwise only calls
                // onClickOpenRingMenu.
                if (selectedPosition == -1 || PlayerStateHelper.hasActivePlayback() || selectedPosition != position)
                {
                    listener.onClickOpenRingMenu(position);
                    listener.onClickPlayRing(position);
                }
                else
                {
                    listener.onClickOpenRingMenu(position);
                }
            }
        }
    }

    /**
     * Attached only on the selected row, and only when the ring can be set locally.
     */
    private final class DownloadClickListener extends PositionClickListener
    {
        public DownloadClickListener(int position)
        {
            super(position);
        }

        @Override
        public final void onClick(View v) {
            if (listener != null) {
                listener.onClickDownload(position);
            }
        }
    }

    /**
     * Attached only on the selected row, when showLocalDownload is on and the ring can be set
     * locally.
     */
    private final class DownloadOnlyClickListener extends PositionClickListener
    {
        public DownloadOnlyClickListener(int position)
        {
            super(position);
        }

        @Override
        public final void onClick(View v) {
            if (listener != null) {
                listener.onClickOnlyDownload(position);
            }
        }
    }

    /**
     * Attached only on the selected row when the ring allows sharing. The share row uses the
     * separate share listener classes.
     */
    private final class ShareClickListener extends PositionClickListener
    {
        public ShareClickListener(int position)
        {
            super(position);
        }

        @Override
        public final void onClick(View v) {
            if (listener != null) {
                listener.onClickShare(position);
            }
        }
    }

    /**
     * Attached only on the selected row when isColorRingSettable holds for the current operator.
     */
    private final class SetColorRingClickListener extends PositionClickListener
    {
        public SetColorRingClickListener(int position)
        {
            super(position);
        }

        @Override
        public final void onClick(View v)
        {
            if (listener != null) {
                listener.onClickSetColorRing(position);
            }
        }
    }

    /**
     * Bound to showMoreView on the selected row regardless of the ring's flags.
     */
    private final class CommentClickListener extends PositionClickListener
    {
        public CommentClickListener(int position)
        {
            super(position);
        }

        @Override
        public final void onClick(View v)
        {
            if (listener != null) {
                listener.onClickComment(position);
            }
        }
    }

    /**
     * Extends WorkViewHolder so the shared menu, download and progress views come from
     * KuRingTabAdapter.bindWorkViews.
     */
    private final class RingViewHolder extends KuRingTabAdapter.WorkViewHolder {
        public TextView ringIndex;
        public TextView playTimes;
        public MultiLineTextView ringTitle;
        public PlayButton playButton;
        public TextView singer;
        public View ringLine;
        public View ringTitleLayout;
    }

    /**
     * One layout serves both comment rows and the empty tip. getView toggles commentInfoLayout and
     * emptyTip between the two uses.
     */
    private final class CommentViewHolder
    {
        public View commentLayout;
        public View commentHeader;
        public TextView commentCountText;
        public View commentInfoLayout;
        public SimpleDraweeView authorIcon;
        public TextView authorName;
        public TextView commentText;
        public TextView createTime;
        public View dividerLine;
        public View emptyTip;
        public View commentFooter;
    }

    private final class ShareViewHolder
    {
        public View shareWx;
        public View shareCircle;
        public View shareQq;
        public View shareMore;
    }

    /**
     * Integer arguments are adapter positions. For ring callbacks they equal indexes into
     * ringList, because ring rows come first.
     */
    public interface AlbumDetailActionListener
    {
        void onClickOpenRingMenu(int i);

        void onClickPlayRing(int i);

        void onClickShare(int i);

        void onClickShareWx();

        void onClickShareCircle();

        void onClickShareQQ();

        void onClickShareMore();

        void onClickComment(int i);

        void onClickOnlyDownload(int i);

        void onClickDownloadCtrl(int i);

        void onClickDownload(int i);

        void onClickCommentAuthor(CommentItem commentItem);

        void onClickSetColorRing(int i);
    }

    /**
     * Type of the adapter's listener field. It adds nothing to AlbumDetailActionListener.
     */
    public interface OnAlbumDetailActionListener extends AlbumDetailActionListener
    {
    }
}
