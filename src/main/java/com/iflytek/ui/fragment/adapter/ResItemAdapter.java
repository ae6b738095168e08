/*
 * Binds a list of ring resources to the rows of a ListView and turns taps on each row into calls
 * on an OnItemActionListener. Each row shows title, author, creation time, a praise count and a
 * play button. Only the row at openIndex expands a business panel, which shows either an action
 * menu or download progress depending on displayMode. The setters for openIndex, playIndex and
 * displayMode change shared fields and then trigger a rebind through notifyDataSetChanged.
 * updateDownloadProgress instead patches the visible open row directly, and the scroll callbacks
 * refresh the list once it settles after a fling.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;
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
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class ResItemAdapter extends BaseAdapter implements AbsListView.OnScrollListener
{
    /**
     * Caches the child views of one inflated row so rebinding a recycled row needs no further
     * findViewById lookups; getView stores it as the row's tag.
     */
    private static final class ViewHolder
    {
        public View root;
        public SimpleDraweeView authorImage;
        public MultiLineTextView titleView;
        public TextView authorNameView;
        public TextView createTimeView;
        public View praiseLayout;
        public ImageView praiseIcon;
        public TextView praiseText;
        public PlayButton playButton;
        public View businessLayout;
        public View menuLayout;
        public TextView setColorRingView;
        public TextView setRingView;
        public TextView shareView;
        public View moreView;
        public View downloadLayout;
        public ImageView downloadControl;
        public TextView downloadProgressText;
        public ProgressBar downloadProgressBar;
    }
    
    /**
     * Base for the per-view click listeners; one instance is kept in a view's tag and retargeted
     * on each bind instead of being allocated again.
     */
    private static abstract class ItemClickListener implements View.OnClickListener
    {
        protected int position;
        protected RingResItem item;
        
        public ItemClickListener(int position, RingResItem item)
        {
            this.position = position;
            this.item = item;
        }
        
        /**
         * Called when a recycled row is rebound, so the next click reports the row's new position
         * and item rather than the one it was first created for.
         */
        public final void update(int position, RingResItem item)
        {
            this.position = position;
            this.item = item;
        }
    }
    
    private final class RingItemClickListener extends ItemClickListener
    {
        public RingItemClickListener(int position, RingResItem item)
        {
            super(position, item);
        }
        
        @Override
        public final void onClick(View v)
        {
            // With no listener set, clicks are silently ignored; the same null check guards every
            // listener class below.
            if(listener != null)
            {   
                // When this row is already open and nothing is playing, the tap only reports a row
                // click; in every other case it also asks the listener to start playback.
                if(openIndex != -1 && !PlayerStateHelper.hasActivePlayback() && openIndex == position)
                {
                    listener.onClickRingItem(position, item);
                }else
                {
                    listener.onClickRingItem(position, item);
                    listener.onClickPlay(position, item);
                    
                }
            }
        }
    }
    
    private final class PlayClickListener extends ItemClickListener
    {
        public PlayClickListener(int position, RingResItem item)
        {
            super(position, item);
        }
        
        @Override
        public final void onClick(View v)
        {
            if(listener != null)
            {
                listener.onClickPlay(position, item);
            }
        }
    }
    
    private final class SetColorRingClickListener extends ItemClickListener
    {
        public SetColorRingClickListener(int position, RingResItem item)
        {
            super(position, item);
        }
        
        @Override
        public final void onClick(View v)
        {
            if(listener != null)
            {
                listener.onClickSetColorRing(position, item);
            }
        }
    }
    
    private final class SetRingClickListener extends ItemClickListener
    {
        public SetRingClickListener(int position, RingResItem item)
        {
            super(position, item);
        }
        
        @Override
        public final void onClick(View v)
        {
            if(listener != null)
            {
                listener.onClickSetRing(position, item);
            }
        }
    }
    
    private final class ShareClickListener extends ItemClickListener
    {
        public ShareClickListener(int position, RingResItem item)
        {
            super(position, item);
        }
        
        @Override
        public final void onClick(View v)
        {
            if(listener != null)
            {
                listener.onClickShare(position, item);
            }
        }
    }
    
    private final class MoreClickListener extends ItemClickListener
    {
        public MoreClickListener(int position, RingResItem item)
        {
            super(position, item);
        }
        
        @Override
        public final void onClick(View v)
        {
            if(listener != null)
            {
                listener.onClickMore(position, item);
            }
        }
    }
    
    private final class DownloadCtrlClickListener extends ItemClickListener
    {
        public DownloadCtrlClickListener(int position, RingResItem item)
        {
            super(position, item);
        }
        
        @Override
        public final void onClick(View v)
        {
            if(listener != null)
            {
                listener.onClickDownloadCtrl(position, item);
            }
        }
    }
    
    /**
     * Also carries the praise icon of the row it was created for, so the listener can change that
     * icon directly; update keeps the icon because the listener stays attached to the same row's
     * views.
     */
    private final class PraiseClickListener extends ItemClickListener
    {
        private ImageView praiseIcon;
        public PraiseClickListener(int position, RingResItem item,ImageView praiseIcon)
        {
            super(position, item);
            this.praiseIcon = praiseIcon;
        }
        
        @Override
        public final void onClick(View v)
        {
            if(listener != null)
            {
                listener.onClickPraise(position, item,praiseIcon);
            }
        }
    }
    
    public interface OnItemActionListener
    {
        public void onClickRingItem(int position, RingResItem item);
        
        public void onClickPlay(int position, RingResItem item);
        
        public void onClickSetRing(int position, RingResItem item);
        
        public void onClickSetColorRing(int position, RingResItem item);
        
        public void onClickShare(int position, RingResItem item);
        
        public void onClickMore(int position, RingResItem item);
        
        public void onClickDownloadCtrl(int position, RingResItem item);
        
        public void onClickPraise(int position, RingResItem item,ImageView praiseIcon);
    }
    
    /**
     * Position of the expanded row, or -1 when no row is expanded; getView compares it with each
     * position to decide what to show.
     */
    public int openIndex = -1;
    /**
     * Position whose play button may show playing or buffering state; -1 means none.
     */
    public int playIndex = -1;
    /**
     * Item the screen regards as current; getView shows it as playing only when the player service
     * holds this same object, compared by reference.
     */
    public PlayableItem currentItem;
    // 0: menu shown, 1: downloading, 2: download paused
    public int displayMode;
    
    private Context context;
    /**
     * Starts at -1, which matches no scroll constant, so the first switch to idle counts as a real
     * stop and triggers a refresh.
     */
    private int scrollState = -1;
    /**
     * Platform API level, read once; getView uses it to decide whether the panel opens and closes
     * with an animation.
     */
    private int sdkVersion;
    private List<RingResItem> items;
    /**
     * Latest download amount and total, as passed to updateDownloadProgress; getView uses both for
     * the open row in download mode.
     */
    private int progressCurrent;
    private int progressMax;
    private OnItemActionListener listener;
    private ListView listView;
    /**
     * Row that was open just before the current one, kept so getView can animate its collapse once
     * and then reset it to -1.
     */
    private int lastOpenIndex = -1;
    /**
     * 48 dp converted to pixels for this screen's density.
     */
    private int iconSizePx;
    /**
     * Ids of works praised in this app session, taken from the application object; a row counts as
     * praised if its id is in this list.
     */
    private ArrayList<String> praisedIds;
    /**
     * Format string for the color ring button when a use count is shown; colorRingLabel is the
     * plain text used when there is no count.
     */
    private String colorRingCountFormat;
    private String colorRingLabel;
    
    public ResItemAdapter(Context context, List<RingResItem> items, ListView listView, OnItemActionListener listener)
    {
        this.context = context;
        this.items = items;
        this.listView = listView;
        this.listener = listener;
        this.sdkVersion = getSdkVersion();
        this.iconSizePx = DensityUtils.dipToPx(48.0f, context);
        this.praisedIds = MyApplication.getInstance().getPraiseWorkIds();
        // Starts in the menu mode, so a newly opened row shows its actions rather than download
        // controls.
        displayMode = 0;
        colorRingCountFormat = this.context.getResources().getString(R.string.work_menu_colorring_with_nub);
        colorRingLabel = this.context.getResources().getString(R.string.work_menu_colorring);
    }
    
    /**
     * Reads the API level as an int; the method returns 0 if the read throws
     * NumberFormatException.
     */
    private static int getSdkVersion()
    {
        int sdkVersion = 0;
        try
        {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch(NumberFormatException e)
        {
        }
        return sdkVersion;
    }
    
    public final void setOpenIndex(int index)
    {
        // Remembers the previous open row so the next bind can run its hide animation.
        lastOpenIndex = openIndex;
        openIndex = index;
        Log.e("Adapter", "setCurOpen CurOpenIndex = " + openIndex);
        // Opening a row always resets the panel to the menu, so download state from the previous
        // row does not carry over.
        displayMode = 0;
        notifyDataSetChanged();
        
    }
    
    /**
     * Playing a row also opens it; if it is already open, displayMode and lastOpenIndex stay as
     * they are, so a running download panel is kept.
     */
    public final void setPlayingIndex(int index)
    {
        playIndex = index;
        if(index != openIndex)
        {
            lastOpenIndex = openIndex;
            openIndex = index;
            Log.e("Adapter", "setCurPlay CurOpenIndex = " + openIndex);
            displayMode = 0;
        }
        notifyDataSetChanged();
    }
    
    /**
     * Rebinds only when the mode actually changes, which avoids needless redraws when the same
     * mode is set again.
     */
    public final void setDisplayMode(int displayMode)
    {
        if(this.displayMode != displayMode)
        {
            this.displayMode = displayMode;
            notifyDataSetChanged();
        }
    }
    
    @Override
    public final int getCount()
    {
        return items == null ? 0 : items.size();
    }
    
    @Override
    public final Object getItem(int position)
    {
        // Returns null when there is no list; a position outside the list is passed straight to
        // List.get.
        return items == null ? null : items.get(position);
    }
    
    @Override
    public final long getItemId(int position)
    {
        // Rows have no stable ids of their own, so the position is used as the id.
        return position;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if(convertView == null)
        {
            // Inflated with no parent, so the row is not attached here; the ListView attaches the
            // returned view itself.
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(com.iflytek.ringdiyclient.R.layout.star_zone_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.root = convertView.findViewById(R.id.ring_layout);
            viewHolder.authorImage = (SimpleDraweeView)convertView.findViewById(com.iflytek.ringdiyclient.R.id.author_img);
            viewHolder.titleView = (MultiLineTextView)convertView.findViewById(R.id.ringitem_title);
            viewHolder.authorNameView = (TextView)convertView.findViewById(com.iflytek.ringdiyclient.R.id.ringitem_author);
            viewHolder.createTimeView = (TextView)convertView.findViewById(com.iflytek.ringdiyclient.R.id.ringitem_create_time_tv);
            viewHolder.praiseLayout = convertView.findViewById(com.iflytek.ringdiyclient.R.id.work_praise);
            viewHolder.praiseIcon = (ImageView)convertView.findViewById(com.iflytek.ringdiyclient.R.id.work_praise_iv);
            viewHolder.praiseText = (TextView)convertView.findViewById(com.iflytek.ringdiyclient.R.id.work_praise_tv);
            viewHolder.playButton = (PlayButton)convertView.findViewById(R.id.ringitem_play_btn);
            viewHolder.businessLayout = convertView.findViewById(R.id.work_business_layout);
            viewHolder.menuLayout = convertView.findViewById(R.id.work_menu_layout);
            viewHolder.setColorRingView = (TextView)convertView.findViewById(R.id.work_set_colorring);
            viewHolder.setRingView = (TextView)convertView.findViewById(com.iflytek.ringdiyclient.R.id.work_set_ring);
            viewHolder.shareView = (TextView)convertView.findViewById(R.id.work_set_share);
            viewHolder.moreView = convertView.findViewById(R.id.work_show_more);
            viewHolder.downloadLayout = convertView.findViewById(R.id.work_download_layout);
            viewHolder.downloadControl = (ImageView)convertView.findViewById(R.id.work_download_control);
            viewHolder.downloadProgressText = (TextView)convertView.findViewById(R.id.work_download_progress_text);
            viewHolder.downloadProgressBar = (ProgressBar)convertView.findViewById(R.id.work_download_progressdlg_pb);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        RingResItem item = items.get(position);
        if(viewHolder != null && item != null)
        {
            // The row listener sits in the untagged tag of the root view, while the other
            // listeners use the keyed tag R.id.adapter_clike_listener_tag on their own views.
            RingItemClickListener ringItemListener = (RingItemClickListener)viewHolder.root.getTag();
            if(ringItemListener == null)
            {
                ringItemListener = new RingItemClickListener(position, item);
                viewHolder.root.setTag(ringItemListener);
            } else
            {
                ringItemListener.update(position, item);
            }
            viewHolder.root.setOnClickListener(ringItemListener);
            
            PlayClickListener playListener = (PlayClickListener)viewHolder.playButton.getTag(R.id.adapter_clike_listener_tag);
            if(playListener == null)
            {
                playListener = new PlayClickListener(position, item);
                viewHolder.playButton.setTag(R.id.adapter_clike_listener_tag, playListener);
            } else
            {
                playListener.update(position, item);
            }
            viewHolder.playButton.setOnClickListener(playListener);
            
            // Action listeners are wired only on the open row, because only that row shows the
            // menu and download controls.
            if(isOpenIndex(position))
            {
                // The color ring button appears only if the user's operator allows it for this
                // item; see canSetColorRing.
                if(canSetColorRing(item))
                {
                    SetColorRingClickListener colorRingListener = (SetColorRingClickListener)viewHolder.setColorRingView.getTag(R.id.adapter_clike_listener_tag);
                    if(colorRingListener == null)
                    {
                        colorRingListener = new SetColorRingClickListener(position, item);
                        viewHolder.setColorRingView.setTag(R.id.adapter_clike_listener_tag, colorRingListener);
                    } else
                    {
                        colorRingListener.update(position, item);
                    }
                    viewHolder.setColorRingView.setVisibility(View.VISIBLE);
                    viewHolder.setColorRingView.setOnClickListener(colorRingListener);
                } else
                {
                    viewHolder.setColorRingView.setVisibility(View.GONE);
                }
                
                if(item.isCanSetLocal())
                {
                    SetRingClickListener ringListener = (SetRingClickListener)viewHolder.setRingView.getTag(R.id.adapter_clike_listener_tag);
                    if(ringListener == null)
                    {
                        ringListener = new SetRingClickListener(position, item);
                        viewHolder.setRingView.setTag(R.id.adapter_clike_listener_tag, ringListener);
                    } else
                    {
                        ringListener.update(position, item);
                    }
                    viewHolder.setRingView.setVisibility(View.VISIBLE);
                    viewHolder.setRingView.setOnClickListener(ringListener);
                } else
                {
                    viewHolder.setRingView.setVisibility(View.GONE);
                }
                
                if(item.isCanShare())
                {
                    ShareClickListener shareListener = (ShareClickListener)viewHolder.shareView.getTag(R.id.adapter_clike_listener_tag);
                    if(shareListener == null)
                    {
                        shareListener = new ShareClickListener(position, item);
                        viewHolder.shareView.setTag(R.id.adapter_clike_listener_tag, shareListener);
                    } else
                    {
                        shareListener.update(position, item);
                    }
                    viewHolder.shareView.setVisibility(View.VISIBLE);
                    viewHolder.shareView.setOnClickListener(shareListener);
                } else
                {
                    viewHolder.shareView.setVisibility(View.GONE);
                }
                
                MoreClickListener moreListener = (MoreClickListener)viewHolder.moreView.getTag(R.id.adapter_clike_listener_tag);
                if(moreListener == null)
                {
                    moreListener = new MoreClickListener(position, item);
                    viewHolder.moreView.setTag(R.id.adapter_clike_listener_tag, moreListener);
                } else
                {
                    moreListener.update(position, item);
                }
                viewHolder.moreView.setOnClickListener(moreListener);
                
                DownloadCtrlClickListener downloadListener = (DownloadCtrlClickListener)viewHolder.downloadControl.getTag(R.id.adapter_clike_listener_tag);
                if(downloadListener == null)
                {
                    downloadListener = new DownloadCtrlClickListener(position, item);
                    viewHolder.downloadControl.setTag(R.id.adapter_clike_listener_tag, downloadListener);
                } else
                {
                    downloadListener.update(position, item);
                }
                viewHolder.downloadControl.setOnClickListener(downloadListener);
                
                PraiseClickListener praiseListener = (PraiseClickListener)viewHolder.praiseLayout.getTag(R.id.adapter_clike_listener_tag);
                if(praiseListener == null)
                {
                    praiseListener = new PraiseClickListener(position, item,viewHolder.praiseIcon);
                    viewHolder.praiseLayout.setTag(R.id.adapter_clike_listener_tag, praiseListener);
                } else
                {
                    praiseListener.update(position, item);
                }
                viewHolder.praiseLayout.setOnClickListener(praiseListener);
            } else
            {
                // Closed rows drop their action listeners so a recycled view cannot report a click
                // for an item it no longer shows; the row and play listeners stay active.
                if(viewHolder != null)
                {
                    viewHolder.setColorRingView.setOnClickListener(null);
                    viewHolder.setRingView.setOnClickListener(null);
                    viewHolder.shareView.setOnClickListener(null);
                    viewHolder.moreView.setOnClickListener(null);
                    viewHolder.downloadControl.setOnClickListener(null);
                    viewHolder.praiseLayout.setOnClickListener(null);
                }
            }
        }
        
        viewHolder.titleView.setMultiLineText(item.getTitle(), -1, false, false);
        // Relies on CommentExpandableAdapter to turn the creation time into display text.
        viewHolder.createTimeView.setText(CommentExpandableAdapter.formatTime(item.mCreatedTime));
        if(item.mAuthor != null)
        {
            // Without an author, the image is loaded with a null address and the name is cleared,
            // so a recycled row does not keep the previous author.
            ImageLoader.loadImage(viewHolder.authorImage, item.mAuthor.mUserPic);
            viewHolder.authorNameView.setText(getAuthorDescription(item.mAuthor.mUserName, item.mRingResDesc));
        } else
        {
            ImageLoader.loadImage(viewHolder.authorImage, null);
            viewHolder.authorNameView.setText("");
        }
        // A work counts as praised if the item says so or its id was praised locally in this
        // session; the flag is then written back to the item so it stays set.
        if(item.mIsPraised || praisedIds.contains(item.getId()))
        {
            viewHolder.praiseIcon.setImageResource(com.iflytek.ringdiyclient.R.drawable.btn_setwork_praised);
            item.mIsPraised = true;
            // Keeps the number consistent with the praised icon: a praised work whose count is
            // still 0 or less shows 1.
            if(item.mPraiseTimes <= 0)
            {
                viewHolder.praiseText.setText(CountFormatter.formatCount(1));
            }else{
                viewHolder.praiseText.setText(CountFormatter.formatCount(item.mPraiseTimes));
            }
        } else
        {
            viewHolder.praiseIcon.setImageResource(com.iflytek.ringdiyclient.R.drawable.btn_setwork_unpraised);
            if(item.mPraiseTimes > 0)
            {
                viewHolder.praiseText.setText(CountFormatter.formatCount(item.mPraiseTimes));
            }
            else{
                // With no praises yet, the row shows a fixed text label instead of the number 0.
                viewHolder.praiseText.setText("赞");
            }
        }
        
        final boolean open = isOpenIndex(position);
        if(open)
        {
            // Mode 0 shows the action menu, mode 1 shows live download progress with a pause icon,
            // and mode 2 shows the download panel with a start icon; any other value leaves the
            // panel as it was.
            switch(displayMode)
            {
                case 0:
                    // On API 14 and above the panel opens with a margin animation; older versions
                    // set the bottom margin to 0 directly so the panel shows in full.
                    if(sdkVersion >= 14)
                    {
                        MarginAnimation animation = new MarginAnimation(viewHolder.businessLayout);
                        viewHolder.businessLayout.startAnimation(animation);
                    } else
                    {
                        ((LinearLayout.LayoutParams)viewHolder.businessLayout.getLayoutParams()).bottomMargin = 0;
                    }
                    viewHolder.businessLayout.setVisibility(View.VISIBLE);
                    viewHolder.menuLayout.setVisibility(View.VISIBLE);
                    viewHolder.downloadLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    viewHolder.businessLayout.setVisibility(View.VISIBLE);
                    viewHolder.menuLayout.setVisibility(View.GONE);
                    viewHolder.downloadLayout.setVisibility(View.VISIBLE);
                    // Uses the values stored by the last updateDownloadProgress call, so a rebind
                    // during a download shows the same progress the direct updates showed.
                    viewHolder.downloadProgressText.setText(PercentFormatter.formatPercent(progressCurrent, progressMax));
                    viewHolder.downloadProgressBar.setMax(progressMax);
                    viewHolder.downloadProgressBar.setProgress(progressCurrent);
                    viewHolder.downloadControl.setImageResource(R.drawable.btn_download_control_pause);
                    break;
                case 2:
                    viewHolder.businessLayout.setVisibility(View.VISIBLE);
                    viewHolder.menuLayout.setVisibility(View.GONE);
                    viewHolder.downloadLayout.setVisibility(View.VISIBLE);
                    viewHolder.downloadControl.setImageResource(R.drawable.btn_download_control_start);
                    break;
            }
        } else
        {
            if(sdkVersion >= 14)
            {
                // Animate the row that was just closed; others simply hide
                if(position == lastOpenIndex)
                {
                    HideAnimation animation = new HideAnimation(viewHolder.businessLayout);
                    viewHolder.businessLayout.startAnimation(animation);
                    // Reset so later rebinds of this row, for example while scrolling, hide it
                    // directly instead of running the animation again.
                    lastOpenIndex = -1;
                } else
                {
                    viewHolder.businessLayout.setVisibility(View.GONE);
                }
            } else
            {
                viewHolder.businessLayout.setVisibility(View.GONE);
            }
            // Clears the progress on closed rows so a recycled view does not show another row's
            // download when it is opened later.
            viewHolder.downloadProgressText.setText(PercentFormatter.formatPercent(0, 0));
            viewHolder.downloadProgressBar.setMax(0);
            viewHolder.downloadProgressBar.setProgress(0);
        }
        
        if(viewHolder.playButton != null)
        {
            viewHolder.playButton.setPauseBgImg(R.drawable.kuring_ring_play_pause_normal);
            final boolean ringPlaying = position == playIndex;
            boolean bufferring = false;
            boolean playing = false;
            // Player state is checked only for the playing row and only when currentItem is set;
            // every other row falls through to the start icon.
            if((ringPlaying) && (currentItem != null))
            {
                PlayerService service = MyApplication.getInstance().getPlayerService();
                if(service != null)
                {
                    PlayableItem playableItem = service.currentItem;
                    PlayState playState = service.player.getState();
                    // Shows playing only if the service's current item is the same object as
                    // currentItem; for example, state PLAYING with a different object leaves the
                    // start icon.
                    playing = (playState == PlayState.PLAYING) && (currentItem == playableItem);
                    bufferring = (currentItem == playableItem) && ((playState == PlayState.PREPARE) || (playState == PlayState.OPENING));
                    // Local music items never show the buffering state, even while the player is
                    // preparing or opening.
                    if(playableItem instanceof LocalMusicItem)
                    {
                        bufferring = false;
                    }
                }
            }
            if(playing)
            {
                // The play button shows progress from the service position, which has just been
                // confirmed to be playing this item.
                int progress = MyApplication.getInstance().getPlayerService().getPosition();
                viewHolder.playButton.setPlayingProgress(progress);
            } else if(bufferring)
            {
                viewHolder.playButton.setPlayingState();
            } else
            {
                viewHolder.playButton.setPlayStatusIcon(R.drawable.btn_kuring_ring_play_start);
            }
        }
        
        // Shows the use count only for items that allow a color ring and have a count that is
        // neither blank nor the string "0"; otherwise the plain label is shown.
        if(canSetColorRing(item) && !StringUtils.isBlank(item.mDiyRingCount) && !"0".equals(item.mDiyRingCount))
        {
            viewHolder.setColorRingView.setText(String.format(colorRingCountFormat, CountFormatter.formatCountWhole(item.mDiyRingCount)));
        } else
        {
            viewHolder.setColorRingView.setText(colorRingLabel);
        }
        
        return convertView;
    }
    
    private boolean isOpenIndex(int index)
    {
        return (index == openIndex);
    }
    
    private static boolean canSetColorRing(RingResItem item)
    {
        // Without config, or when the user is not logged in, operator 0 is passed to the item's
        // check.
        ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
        int operator = (config != null && config.isLogin()) ? config.getOperator() : 0;
        return item != null && item.isCanSetColorRing(operator);
    }
    
    /**
     * Stores the values first so a later full rebind shows the same numbers as this direct update.
     */
    public final void updateDownloadProgress(int transfered, int total)
    {
        this.progressCurrent = transfered;
        this.progressMax = total;
        if(listView == null)
        {
            // Without a ListView reference the adapter cannot find the row, so it falls back to
            // rebinding every row.
            notifyDataSetChanged();
        } else
        {
            if(openIndex >= 0)
            {
                // Update only the visible open row instead of redrawing the whole list
                View child = KuRingTabAdapter.getVisibleChild(openIndex, listView);
                if(child != null)
                {
                    // Relies on getView having stored a ViewHolder as each row's tag; if the open
                    // row is scrolled off screen, no child is found and only the stored values
                    // change.
                    ViewHolder viewHolder = (ViewHolder)child.getTag();
                    if(viewHolder != null)
                    {
                        viewHolder.downloadProgressText.setText(PercentFormatter.formatPercent(progressCurrent, progressMax));
                        viewHolder.downloadProgressBar.setMax(total);
                        viewHolder.downloadProgressBar.setProgress(transfered);
                    }
                }
            }
        }
    }
    
    /**
     * Joins name and description with a middle dot; for example name "A" and description "B" give
     * "A · B", a blank description returns just the name, and a blank name with a description
     * gives " · B".
     */
    private static CharSequence getAuthorDescription(String name, String description)
    {
        if(StringUtils.isBlank(name))
        {
            name = "";
        }
        if(StringUtils.isBlank(description))
        {
            return name;
        } else
        {
            return String.format("%1$s · %2$s", name, description);
        }
    }
    
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        
    }
    
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Example: touch scroll, then fling, then idle refreshes the list, because the state
        // before idle was fling; touch scroll straight to idle does not.
        final int lastState = this.scrollState;
        this.scrollState = scrollState;
        // Refresh when the list comes to rest, unless it was only dragged
        if((scrollState == SCROLL_STATE_IDLE) && (lastState != SCROLL_STATE_TOUCH_SCROLL))
        {
            notifyDataSetChanged();
        }
    }
}
