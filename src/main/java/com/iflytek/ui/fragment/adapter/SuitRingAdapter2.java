/*
 * Shows the rings of one suit as list rows, followed by one extra last row that holds the one-step
 * set button. One row at a time is active: it shows the play flag and an expanded business area.
 * Depending on downloadState, that area holds either the action menu or a download progress bar.
 * setActivePosition, setPlayPosition and setDownloadState change this state and redraw the list,
 * while updateDownloadProgress patches the visible active row directly. Taps go through
 * position-carrying listeners to the RingOneStepListener, and the play button's look comes from
 * the shared PlayerService.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.control.HideAnimation;
import com.iflytek.control.MarginAnimation;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.phoneshow.R;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.CmmInitHelper;
import com.iflytek.ui.helper.PercentFormatter;
import com.iflytek.ui.viewentity.adapter.RingItemAdapter;
import com.iflytek.utility.StringUtils;

import java.util.List;

public final class SuitRingAdapter2 extends BaseAdapter 
{	
	/**
	 * Source of resources and strings; package-visible so FlagGlobalLayoutListener can pass it to
	 * TipHelper.
	 */
	Context context;
	
	/**
	 * Progress of the current download. updateDownloadProgress writes it, and getView reads it
	 * when it binds the active row in download states 1 and 2.
	 */
	private int downloadedBytes;
	/**
	 * Paired with downloadedBytes to give the percent text and the progress bar maximum.
	 */
	private int totalBytes;

	/**
	 * Used by updateDownloadProgress to find the on-screen view of the active row.
	 */
	private ListView listView;	
	
	/**
	 * Item the caller reports as playing; compared by reference with the player service's current
	 * item to decide the play button's look.
	 */
	public PlayableItem playingItem;
	public List<SuitItem.SuitRing> ringList;
	/**
	 * Row whose business area is expanded; -1 means none.
	 */
	public int activePosition = -1;
	/**
	 * The play button can show playback progress only on this row, and only while playingItem is
	 * the service's current item.
	 */
	public int playPosition = -1;		
	/**
	 * 0 shows the action menu, 1 and 2 show download progress with a pause or a start control
	 * icon; other values leave the business area as the row last had it.
	 */
	public int downloadState;
	
	/**
	 * Row actions reported to the owner; each one takes the row's index in ringList.
	 */
	public interface RingActionListener {
		void onClickComment(int position);
		void onClickDownload(int position);
		void onClickDownloadCtrl(int position);
		void onClickShare(int position);
		void onClickPlayRing(int position);
		void onClickOpenRingMenu(int position);
		void onClickSetColorRing(int position);
	}
	
	/**
	 * Adds the one-step set action, used by the trailing row's button and by each ring row's
	 * one-step layout.
	 */
	public interface RingOneStepListener extends RingActionListener {
		void onClickSetRingOneStep(int position);
	}
	
	/**
	 * Target of all row taps; each click handler checks it for null and drops the tap when it is
	 * unset.
	 */
	public RingOneStepListener listener;

	/**
	 * Base text for the color ring button; getView appends a free or VIP-free suffix for cool ring
	 * rows.
	 */
	private String colorRingLabel;
	
	public SuitRingAdapter2(Context context, ListView listView, SuitItem suit)
	{
		this.context = context;
		
		this.listView = listView;
		
		// The adapter holds the suit's list itself, so later changes to it appear on the next
		// redraw.
		ringList = suit.mRingList;
		
		colorRingLabel = this.context.getResources().getString(R.string.work_menu_colorring);
	}

	/**
	 * Previously active row, kept so its next getView can play the collapse animation; reset to -1
	 * once that animation starts.
	 */
	public int previousPosition = -1;
	
	/**
	 * Moves the expanded area to another row, resets downloadState to the menu view and redraws
	 * the list.
	 */
	public final void setActivePosition(int position)
	{
		previousPosition = activePosition;
		
		activePosition = position;
		
		downloadState = 0;
		
		notifyDataSetChanged();
	}
	
	/**
	 * Marks the playing row and, if it differs from the active one, makes it active too, which
	 * also resets downloadState; the list is redrawn in both cases.
	 */
	public final void setPlayPosition(int position)
	{
		playPosition = position;
		
		if(position != activePosition)
		{
			previousPosition = activePosition;
			activePosition = position;
			
			downloadState = 0;
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Redraws only when the state changes, so repeated reports of the same state cost nothing.
	 */
	public final void setDownloadState(int state)
	{
		if(downloadState != state)
		{
			downloadState = state;
			
			notifyDataSetChanged();
		}
	}

	/**
	 * One row per ring plus the trailing one-step row; a null list yields no rows at all.
	 */
	@Override
	public final int getCount() 
	{		
		return ringList != null ? ringList.size() + 1 : 0;
	}

	/**
	 * Rows are addressed by position only, so neither item nor id carries meaning.
	 */
	@Override
	public final Object getItem(int position) 
	{		
		return null;
	}

	@Override
	public final long getItemId(int position) 
	{		
		return 0;
	}


	private boolean isActivePosition(int position)
	{
		return position == activePosition;
	}

	/**
	 * Handles taps on the ring row body by asking the owner to open that ring's menu.
	 */
	private final class OpenMenuClickListener extends ClickPositionListener 
	{
		public OpenMenuClickListener(int position) 
		{
			super(position);
		}

		@Override
		public final void onClick(View v) 
		{	
			if(listener != null)
			{
				listener.onClickOpenRingMenu(position);
			}					
		}
	}
	

	/**
	 * Bound to showMoreView on the active row and reported as a comment tap.
	 */
	private final class CommentClickListener extends ClickPositionListener 
	{		
		public CommentClickListener(int position) 
		{
			super(position);
		}

		@Override
		public final void onClick(View v) 
		{	
			if(listener != null)
			{
				listener.onClickComment(position);
			}
		}
	}

	/**
	 * Builds or recycles a row view, binds either the one-step row or a ring row, and finally sets
	 * the play button's look for the position.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;

		RingViewHolder holder = null;

		if (convertView == null) 
		{
			LayoutInflater mInflater = LayoutInflater.from(MyApplication.getInstance());
			view = mInflater.inflate(com.iflytek.ringdiyclient.R.layout.suit_ring_item_layout, null);

			holder = new RingViewHolder();

			holder.ringLayout = (View)view.findViewById(R.id.ring_layout);
			holder.ringName = (MultiLineTextView)view.findViewById(R.id.ring_name);
			holder.duration = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.ring_duration);

			holder.author = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.ring_author);

			holder.ringTypeLabelLayout = (View) view.findViewById(com.iflytek.ringdiyclient.R.id.ringtype_label_layout);
			holder.setSuitStatusLayout = (View) view.findViewById(com.iflytek.ringdiyclient.R.id.set_suit_status_layout);
			holder.ringTypeLabel = (ImageView) view.findViewById(com.iflytek.ringdiyclient.R.id.ringtype_label);
			holder.setSuitStatus = (ImageView) view.findViewById(com.iflytek.ringdiyclient.R.id.set_suit_status);
			holder.playButton = (PlayButton) view.findViewById(com.iflytek.ringdiyclient.R.id.play_ring);

			holder.ringItemPlayLayout = view.findViewById(com.iflytek.ringdiyclient.R.id.ringitem_play_layout);
			holder.curPlayFlag = view.findViewById(com.iflytek.ringdiyclient.R.id.cur_play_flag);

			holder.setRingOneStepLayout = view.findViewById(com.iflytek.ringdiyclient.R.id.set_ring_onestep_layout);
			holder.setButton = view.findViewById(com.iflytek.ringdiyclient.R.id.set_btn);
			
			KuRingTabAdapter.bindWorkViews(holder, view);
			
			view.setTag(holder);
		} 
		else 
		{
			view = convertView;
			holder = (RingViewHolder) view.getTag();
		}
		
		// Without a ring list, the fresh or recycled view is returned unbound.
		if(ringList == null)
		{
			return view;
		}
		
		// the extra last row holds the one-step set button
		if(position == ringList.size())
		{
			// The ring body and business area are hidden so that a recycled ring row shows only
			// the one-step button.
			holder.ringLayout.setVisibility(View.GONE);
			holder.setRingOneStepLayout.setVisibility(View.VISIBLE);
			
			// The button's plain tag caches its OneStepClickListener; on reuse, only the position
			// is updated.
			OneStepClickListener oneClickListener = (OneStepClickListener)holder.setButton.getTag();
            
            if(oneClickListener == null)
            {
            	oneClickListener = new OneStepClickListener(position);
                
            	holder.setButton.setTag(oneClickListener);        	
            }
            else
            {
            	oneClickListener.position = position;
            }
            
            holder.setButton.setOnClickListener(oneClickListener);
			
			holder.businessLayout.setVisibility(View.GONE);
		}
		else
		{
			// Ring rows: listeners cached in view tags are rebound to this position so recycled
			// views report the row they now show.
			final SuitItem.SuitRing ring = ringList.get(position);
			
			if (holder != null && ring != null)
			{
				// The play listener is stored under the listener tag id and serves both the button
				// and the surrounding play layout.
				PlayClickListener playClickListener = (PlayClickListener) holder.playButton.getTag(R.id.adapter_clike_listener_tag);
		        if(playClickListener == null)
		        {
		            playClickListener = new PlayClickListener(position);
		            holder.playButton.setTag(R.id.adapter_clike_listener_tag, playClickListener);
		        }
		        else
		        {
		        	playClickListener.position = position;
		        }
		        
		        holder.playButton.setOnClickListener(playClickListener);
		        
		        holder.ringItemPlayLayout.setOnClickListener(playClickListener);
				
		        OpenMenuClickListener openMenuClickListner = (OpenMenuClickListener)holder.ringLayout.getTag();
		        
		        if(openMenuClickListner == null)
		        {
		        	openMenuClickListner = new OpenMenuClickListener(position);
		            
		            holder.ringLayout.setTag(openMenuClickListner);        	
		        }
		        else
		        {
		        	openMenuClickListner.position = position;
		        }
		        
		        holder.ringLayout.setOnClickListener(openMenuClickListner);
				
		        // One listener instance serves both the one-step layout and its button for this
		        // ring's position.
		        OneStepClickListener oneClickListener = (OneStepClickListener)holder.setRingOneStepLayout.getTag();
		        
		        if(oneClickListener == null)
		        {
		        	oneClickListener = new OneStepClickListener(position);
		            
		        	holder.setRingOneStepLayout.setTag(oneClickListener);        	
		        }
		        else
		        {
		        	oneClickListener.position = position;
		        }
		        
		        holder.setRingOneStepLayout.setOnClickListener(oneClickListener);
		        holder.setButton.setOnClickListener(oneClickListener);
		        
				// Only the active row gets working action buttons; the other rows have them
				// cleared below.
				if (isActivePosition(position)) 
				{
					// Operator stays 0 unless a logged-in config supplies one; it feeds the ring's
					// color ring check.
					ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
					int operator = 0;
					if(configInfo != null && configInfo.isLogin())
					{
						operator = configInfo.getOperator();
					}
						
					// Without SIM info, a normal color ring with operator 1 hides the button;
					// otherwise the ring decides from the operator alone.
					if(!CmmInitHelper.getInstance().hasSimInfo)
					{			
						if(ring != null)
						{
							if(ring.isNormalCR() && operator == 1)
							{
								holder.colorRingView.setVisibility(View.GONE);
							}
							else if(ring.isCanSetColorRing(operator))
							{
								holder.colorRingView.setOnClickListener(new ColorRingSetListener(this, position));
								holder.colorRingView.setVisibility(View.VISIBLE);
							}
							else
							{
								holder.colorRingView.setVisibility(View.GONE);
							}
						}
						else
						{
							holder.colorRingView.setVisibility(View.GONE);
						}	
					}
					else
					{
						// With SIM info, a normal color ring with no operator is checked as
						// operator 1 before isCanSetColorRing.
						if((ring != null && ring.isNormalCR()) && operator == 0)
						{
							operator = 1;
						}
						
						if(ring != null && ring.isCanSetColorRing(operator))
						{
							holder.colorRingView.setOnClickListener(new ColorRingSetAltListener(this, position));
							holder.colorRingView.setVisibility(View.VISIBLE);
						}
						else
						{
							holder.colorRingView.setVisibility(View.GONE);
						}
					}	
					
					// The download, share and download-control listeners are created anew on each
					// bind, unlike the tag-cached ones.
					DownloadClickListener2 downloadListener = new DownloadClickListener2(this, position);
					holder.downloadRingView.setOnClickListener(downloadListener);
					
					ShareClickListener2 shareListener = new ShareClickListener2(this, position);
					holder.shareView.setOnClickListener(shareListener);
					
					CommentClickListener commentListener = (CommentClickListener)holder.showMoreView.getTag();
		            
		            if(commentListener == null)
		            {
		            	commentListener = new CommentClickListener(position);
		                
		            	holder.showMoreView.setTag(commentListener);        	
		            }
		            else
		            {
		            	commentListener.position = position;
		            }
		            
		            holder.showMoreView.setOnClickListener(commentListener);
		            
					DownloadCtrlClickListener downloadCtrlListener = new DownloadCtrlClickListener(this, position);
			        
			        holder.downloadControl.setOnClickListener(downloadCtrlListener);
				} 
				else 
				{
					// Inactive rows lose every action listener, so a recycled view that was once
					// active cannot fire actions for this row.
					if(holder != null)
					{
						holder.menuLayout.setOnClickListener(null);
						holder.colorRingView.setOnClickListener(null);
						
						holder.downloadRingView.setOnClickListener(null);				
						holder.shareView.setOnClickListener(null);
						
						holder.showMoreView.setOnClickListener(null);
						
						holder.downloadProgressLayout.setOnClickListener(null);
						
						holder.downloadControl.setOnClickListener(null);
						
						if(holder.downloadProgressText != null)
						{
							holder.downloadProgressText.setOnClickListener(null);
						}
					}
				}
			}

			// Active row: the play flag is shown and downloadState chooses the business area's
			// content.
			if (isActivePosition(position)) 
			{
				holder.curPlayFlag.setVisibility(View.VISIBLE);

				switch (downloadState) {
				case 0: {
					// On API 14 and above the area opens with MarginAnimation; older versions just
					// set its bottom margin to 0.
					if (RingItemAdapter.getSdkVersion() >= 14) 
					{
						MarginAnimation anim = new MarginAnimation(holder.businessLayout);
						holder.businessLayout.startAnimation(anim);
					} 
					else 
					{
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.businessLayout.getLayoutParams();
						params.bottomMargin = 0;
					}

					holder.businessLayout.setVisibility(View.VISIBLE);
					holder.menuLayout.setVisibility(View.VISIBLE);
					holder.downloadLayout.setVisibility(View.GONE);
					holder.downloadProgressLayout.setVisibility(View.GONE);
					
					// For cool ring resources, a layout listener waits until the color ring button
					// is visible and then hands it to TipHelper.
					if (isActivePosition(position) && ring != null && ring.isCoolRingRes())
					{
						holder.colorRingView.getViewTreeObserver().addOnGlobalLayoutListener(new FlagGlobalLayoutListener(this, holder));
					}

					break;
				}
				// State 1 swaps the menu for the progress views, filled from the stored byte
				// counts, with a pause control icon.
				case 1: 
				{
					holder.businessLayout.setVisibility(View.VISIBLE);
					holder.menuLayout.setVisibility(View.GONE);
					holder.downloadLayout.setVisibility(View.VISIBLE);
					holder.downloadProgressLayout.setVisibility(View.VISIBLE);

					
					// For example, 512 of 1024 bytes sets the bar's max to 1024 and its progress
					// to 512; PercentFormatter builds the text.
					holder.downloadProgressText.setText(PercentFormatter.formatPercent(downloadedBytes, totalBytes));
					holder.downloadProgressBar.setMax(totalBytes);
					holder.downloadProgressBar.setProgress(downloadedBytes);
					holder.downloadControl.setImageResource(R.drawable.btn_download_control_pause);

					break;
				}
				// State 2 shows the same progress views with a start control icon.
				case 2: 
				{
					holder.businessLayout.setVisibility(View.VISIBLE);
					holder.menuLayout.setVisibility(View.GONE);
					holder.downloadLayout.setVisibility(View.VISIBLE);
					holder.downloadProgressLayout.setVisibility(View.VISIBLE);

					holder.downloadProgressText.setText(PercentFormatter.formatPercent(downloadedBytes, totalBytes));
					holder.downloadProgressBar.setMax(totalBytes);
					holder.downloadProgressBar.setProgress(downloadedBytes);
					holder.downloadControl.setImageResource(R.drawable.btn_download_control_start);

					break;
				}

				}
			} 
			else 
			{
				// Inactive row: the previously active one collapses with HideAnimation on API 14
				// and above; others are hidden at once.
				holder.curPlayFlag.setVisibility(View.INVISIBLE);

				if (RingItemAdapter.getSdkVersion() >= 14) 
				{
					if (position == previousPosition) 
					{
						HideAnimation anim = new HideAnimation(holder.businessLayout);
						holder.businessLayout.startAnimation(anim);
						// Cleared so that later rebinds of this row hide it at once instead of
						// animating again.
						previousPosition = -1;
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
			}
			
			// Restores the ring body, which a recycled one-step row may have hidden.
			holder.ringLayout.setVisibility(View.VISIBLE);
			holder.setRingOneStepLayout.setVisibility(View.GONE);
			
			holder.ringTypeLabelLayout.setVisibility(View.VISIBLE);

			// The type badge is checked in the order color ring, phone ring, alarm, SMS; if none
			// matches, the previous image stays.
			if (ring.isColorring()) {
				holder.ringTypeLabel.setImageResource(com.iflytek.ringdiyclient.R.drawable.ringtype_colorring);
			} else if (ring.isPhoneRing()) {
				holder.ringTypeLabel.setImageResource(com.iflytek.ringdiyclient.R.drawable.ringtype_ring);
			} else if (ring.isAlarm()) {
				holder.ringTypeLabel.setImageResource(com.iflytek.ringdiyclient.R.drawable.ringtype_alarm);
			} else if (ring.isSms()) {
				holder.ringTypeLabel.setImageResource(com.iflytek.ringdiyclient.R.drawable.ringtype_sms);
			}

			// Status 0 hides the badge but keeps its space, 1 shows success and 2 shows failure;
			// other values leave the badge as it was.
			switch (ring.mSetStatus) {
			case 0:
				holder.setSuitStatusLayout.setVisibility(View.INVISIBLE);
				break;
			case 1:
				holder.setSuitStatusLayout.setVisibility(View.VISIBLE);
				holder.setSuitStatus.setImageResource(com.iflytek.ringdiyclient.R.drawable.set_suit_status_success);
				break;
			case 2:
				holder.setSuitStatusLayout.setVisibility(View.VISIBLE);
				holder.setSuitStatus.setImageResource(com.iflytek.ringdiyclient.R.drawable.set_suit_status_failed);
				break;
			}
			
			holder.ringName.setMultiLineText(ring.mResName, -1, false, false);
			holder.duration.setText(ring.mDuration);
			
			String singerName = ring.mSingerName;
			String tryListenTimes = ring.mRingResDesc;

			// The author line joins singer and description with a middle dot, as in "A · B"; a
			// blank description leaves just the singer, and a blank singer becomes empty.
			if (StringUtils.isBlank(singerName))
			{
				singerName = "";
			}

			if (StringUtils.isBlank(tryListenTimes)) 
			{
				holder.author.setText(singerName);
			} 
			else
			{
				holder.author.setText(String.format("%1$s \u00b7 %2$s", singerName, tryListenTimes));
			}

			TextView coloColorRing = holder.colorRingView;
			String tmpColorRingLabel = colorRingLabel;
			// Cool ring resources get a suffix: the free sign when the config reports DIY ring
			// user 2, and the VIP free sign otherwise, including when there is no config.
			if (ring != null && ring.isCoolRingRes())
			{		
				ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
				
				boolean isDiyRingUser2 = false;
				if(configInfo != null && configInfo.isDiyRingUser2())
				{
					isDiyRingUser2 = true;
				}
				
				if (isDiyRingUser2)
				{
					tmpColorRingLabel += context.getString(R.string.free_sign);
				} 
				else 
				{
					tmpColorRingLabel += context.getString(R.string.vip_free_sign);
				}
			}
			coloColorRing.setText(tmpColorRingLabel);
		}

		// The button shows the player's position if this is the play row and its item is the
		// current one in PLAYING. It shows the paused look during PREPARE or OPENING, unless the
		// current item is a LocalMusicItem, and the start icon otherwise.
		PlayButton playButton = holder.playButton;
		if (playButton != null) 
		{
			playButton.setPauseBgImg(R.drawable.kuring_ring_play_pause_normal);
			boolean isCurrentPlayingItem = false;
			boolean isCurrentPausedItem = false;
			
			if (position == playPosition && playingItem != null)
			{
				// A missing player service leaves both flags false, so the start icon is shown.
				PlayerService service = MyApplication.getInstance().getPlayerService();
				if (service != null)
				{
					PlayableItem currItem = service.currentItem;
					PlayState state = service.player.getState();
	
					isCurrentPlayingItem = state == PlayState.PLAYING && playingItem == currItem;
					isCurrentPausedItem = playingItem == currItem && (state == PlayState.PREPARE || state == PlayState.OPENING);
	
					boolean isMusicItem = currItem instanceof LocalMusicItem;
					isCurrentPausedItem = isMusicItem ? false : isCurrentPausedItem;
				}
			}
			
			if (isCurrentPlayingItem) 
			{
				playButton.setPlayPosition(MyApplication.getInstance().getPlayerService().getPosition());
			} 
			else if (isCurrentPausedItem) 
			{
				playButton.setPaused();
			} 
			else 
			{
				playButton.setPlayStatusIcon(R.drawable.btn_kuring_ring_play_start);
			}
		}

		return view;
	}
	
	/**
	 * Used by the trailing row's button and by each ring row's one-step layout.
	 */
	private final class OneStepClickListener extends ClickPositionListener 
	{		
		public OneStepClickListener(int position) 
		{
			super(position);
		}

		@Override
		public final void onClick(View v) 
		{	
			if(listener != null)
			{
				listener.onClickSetRingOneStep(position);
			}
		}
	}
	
	/**
	 * Stores the counts and updates the active row's progress views in place, without a full
	 * redraw; rows bound later read the stored values in getView.
	 */
	public final void updateDownloadProgress(int current, int total)
	{
		downloadedBytes = current;
		totalBytes = total;

		if (activePosition >= 0) 
		{
			// Nothing is updated when no visible child is found for the active row.
			View visibleChild = KuRingTabAdapter.getVisibleChild(activePosition, listView);
			if (visibleChild != null) 
			{
				RingViewHolder holder = (RingViewHolder) visibleChild.getTag();
				if (holder != null) 
				{					
					holder.downloadProgressText.setText(PercentFormatter.formatPercent(downloadedBytes, totalBytes));
					holder.downloadProgressBar.setMax(total);
					holder.downloadProgressBar.setProgress(current);
				}
			}
		}
	}

	/**
	 * Carries a mutable position so that a cached listener can be rebound to whichever row its
	 * view now shows.
	 */
	private abstract static class ClickPositionListener implements android.view.View.OnClickListener 
	{
		public int position;

		public ClickPositionListener(int position) 
		{
			this.position = position;
		}
	}
	
	/**
	 * Reports play taps from both the play button and the row's play layout.
	 */
	private final class PlayClickListener extends ClickPositionListener 
	{		
		public PlayClickListener(int position) 
		{
			super(position);
		}

		@Override
		public final void onClick(View v) 
		{	
			if(listener != null)
			{
				listener.onClickPlayRing(position);
			}
		}
	}
	
	
	/**
	 * Adds the ring row's own views to WorkViewHolder; stored as each row view's tag.
	 */
	private static final class RingViewHolder extends KuRingTabAdapter.WorkViewHolder 
	{
		public View ringLayout;
		public MultiLineTextView ringName;
		public TextView duration;
		public TextView author;
		public View ringTypeLabelLayout; // 铃声类型标签
		public View setSuitStatusLayout; // 设置套装的状态标识
		public ImageView ringTypeLabel; // 铃声类型标签
		public ImageView setSuitStatus; // 设置套装的状态标识
		public PlayButton playButton; // 播放按钮
		public View ringItemPlayLayout; // item上的播放layout
		public View curPlayFlag; // 播放到当前铃声的标识
		
		public View setRingOneStepLayout;
		
		public View setButton;		
	}
}
