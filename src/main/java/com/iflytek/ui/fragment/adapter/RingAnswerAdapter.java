/*
 * Renders a list of ring-request questions, each with its reward, answer count and optionally its
 * first answer carrying a playable ring. On the selected row it also shows a business menu or
 * download progress. Clicks anywhere in a row reach a RingAnswerCallback with the row position,
 * through listener objects kept in view tags and rebound when rows are recycled. Outside code
 * drives the state through selectPosition, setSelectedPosition, setDownloadState and
 * updateDownloadProgress. The first three redraw the whole list, though setDownloadState does so
 * only on a real change, while progress updates patch just the visible selected row. Play state is
 * read from the application's PlayerService and compared with playingItem.
 */
package com.iflytek.ui.fragment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult.AskRingItem;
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
import com.iflytek.ui.helper.TipHelper;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 铃声答案适配器
 */
public final class RingAnswerAdapter extends BaseAdapter {

	/**
	 * Each method receives the adapter position of the row clicked. The mode argument comes from
	 * BasePositionClickListener, which in this adapter is always 0, and onDownloadControl gets no
	 * position at all.
	 */
	public interface RingAnswerCallback {
		public void onQuestionClick(int pos);

		public void onUserClick(int pos);
		
		public void onAnswerUserClick(int pos);
		
		public void onTitleClick(int pos);
		
		public void onColorRingClick(int pos);
		
		public void onPlayClick(int mode, int pos);
		
		public void onDownloadRingClick(int mode, int pos);
		
		public void onShareClick(int pos);
		
		public void onShowMoreClick(int mode, int pos);
		
		public void onDownloadControl();
	}

	/**
	 * Caches every child view of a seekring_item row so recycled rows are bound without repeated
	 * findViewById calls.
	 */
	private static final class ViewHolder {
		public View questionLayout;
		public SimpleDraweeView userImg;
		public TextView userNameTv;
		public TextView quizContent;
		public TextView quizAddOn;
		public TextView quizSeekTime;
		public TextView rewardCount;
		public TextView answerCount;
		
		View answerLayout;
		public SimpleDraweeView answerUserImg;
		public TextView answerNameTv;
		TextView answerContentTv;
		public View titleLayout;
		public PlayButton playButton;
		public TextView durationTv;
		public TextView singerTv;
		public MultiLineTextView titleView;
		public View businessLayout;
		public View menuLayout;
		public TextView setColorRingTv;
		public TextView setDownloadRingTv;
		public TextView shareTv;
		public View showMoreView;
		public View downloadLayout;
		public View downloadProgressLayout;
		public ImageView downloadControl;
		public TextView downloadProgressText;
		public ProgressBar downloadProgressBar;
	}
	
	private RingAnswerCallback callback;
	
	private Context context;
	private ArrayList<QueryAskRingListResult.AskRingItem> answers;
	/**
	 * Used by updateDownloadProgress to locate the on-screen child view of the selected row.
	 */
	private ListView listView;
	
	/**
	 * -1 means no row is selected; only the row with this index shows the business layout and gets
	 * menu listeners.
	 */
	public int selectedPosition = -1;
	
	/**
	 * Set only by selectPosition; play or loading state is drawn only on the row equal to it, and
	 * only while playingItem is non-null.
	 */
	private int pendingPosition = -1;
	
	/**
	 * Compared by identity with the player service's current item to decide whether this row's
	 * ring is playing.
	 */
	public PlayableItem playingItem;
	
	/**
	 * getView treats 0 as the menu, 1 as a running download with a pause icon and 2 as a paused
	 * download with a start icon; any other value changes no layout visibility.
	 */
	public int downloadState;
	private int downloadProgress;
	private int downloadMax;
	
	/**
	 * Holds the holder last bound for position 0.
	 */
	private ViewHolder firstHolder;
	
	/**
	 * Format with one argument, filled with the diy ring count after CountFormatter has formatted
	 * it.
	 */
	private String colorRingWithCountFormat;
	
	private String colorRingText;
	
	public RingAnswerAdapter(Context aContext, 
			RingAnswerCallback aCallback, 
			ArrayList<AskRingItem> answers,
			ListView aListView) {
		callback = aCallback;
		context = aContext;
		this.answers = answers;
		listView = aListView;
		
		Resources res = context.getResources();
		// Both labels are read once here and reused for every row in getView.
		colorRingWithCountFormat = res.getString(R.string.work_menu_colorring_with_nub);
		colorRingText = res.getString(R.string.work_menu_colorring);
	}
	
	@Override
	public int getCount() {
		return (answers == null ? 0 : answers.size());
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the AskRingItem; callers index the answers list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// The row layout and most ids come from one R class and the ring, menu and download ids
		// from another, so both must stay in the same inflated layout.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(
					com.iflytek.ringdiyclient.R.layout.seekring_item, null);
			holder.questionLayout = convertView.findViewById(com.iflytek.ringdiyclient.R.id.question_layout);
			holder.userImg = (SimpleDraweeView)convertView.findViewById(com.iflytek.ringdiyclient.R.id.user_img);
			holder.userNameTv = (TextView)convertView.findViewById(com.iflytek.ringdiyclient.R.id.quiz_user_name_tv);
			holder.quizContent = (TextView)convertView.findViewById(com.iflytek.ringdiyclient.R.id.quiz_content);
			holder.quizAddOn = (TextView)convertView.findViewById(com.iflytek.ringdiyclient.R.id.quiz_add_on);
			holder.quizSeekTime = (TextView)convertView.findViewById(com.iflytek.ringdiyclient.R.id.quiz_seek_time);
			holder.rewardCount = (TextView)convertView.findViewById(com.iflytek.ringdiyclient.R.id.reward_count);
			holder.answerCount = (TextView)convertView.findViewById(com.iflytek.ringdiyclient.R.id.answer_count);
			
			holder.answerLayout = convertView.findViewById(com.iflytek.ringdiyclient.R.id.answer_layout1);
			holder.answerUserImg = (SimpleDraweeView)convertView.findViewById(com.iflytek.ringdiyclient.R.id.answer_user_img1);
			holder.answerNameTv = (TextView)convertView.findViewById(com.iflytek.ringdiyclient.R.id.answer_name_tv1);
			holder.answerContentTv = (TextView)convertView.findViewById(com.iflytek.ringdiyclient.R.id.answer_content_tv1);
			
			holder.titleLayout = convertView.findViewById(R.id.ringitem_title_layout);
			holder.playButton = (PlayButton)convertView.findViewById(R.id.ringitem_play_btn);
			holder.durationTv = (TextView)convertView.findViewById(com.iflytek.ringdiyclient.R.id.ringitem_duration);
			holder.singerTv = (TextView)convertView.findViewById(R.id.ringitem_singer);
			holder.titleView = (MultiLineTextView)convertView.findViewById(R.id.ringitem_title);
			
			holder.businessLayout = convertView.findViewById(R.id.work_business_layout);
			holder.menuLayout = convertView.findViewById(R.id.work_menu_layout);
			holder.setColorRingTv = (TextView)convertView.findViewById(R.id.work_set_colorring);
			holder.setDownloadRingTv = (TextView)convertView.findViewById(R.id.work_set_download_ring);
			holder.shareTv = (TextView)convertView.findViewById(R.id.work_set_share);			
			holder.showMoreView = convertView.findViewById(R.id.work_show_more);
			
			holder.downloadLayout = convertView.findViewById(R.id.work_download_layout);
			holder.downloadProgressLayout = convertView.findViewById(R.id.work_downloadprogress_layout);
			holder.downloadControl = (ImageView)convertView.findViewById(R.id.work_download_control);	
			holder.downloadProgressText = (TextView)convertView.findViewById(R.id.work_download_progress_text);
			holder.downloadProgressBar = (ProgressBar)convertView.findViewById(R.id.work_download_progressdlg_pb);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Resources res = context.getResources();
		
		if (position == 0) {
			firstHolder = holder;
		}
		
		// Assumes answers is non-null whenever getCount is above zero.
		AskRingItem item = answers.get(position);
		
		ImageLoader.displayImage(holder.userImg, item.mUserPicUrl);
		holder.userNameTv.setText(item.mUserName);
		
		String publishTime = StringUtils.formatRelativeTime(item.mUpdateTime);
		holder.quizSeekTime.setText(publishTime);
		
		// 求铃内容
		holder.quizContent.setText(item.mDesc);
		
		// A blank append text hides the add-on view; otherwise the text is inserted into the
		// seekring_append_desc format.
		if (StringUtils.isBlank(item.mAppendDesc)) {
			holder.quizAddOn.setVisibility(View.GONE);
		} else {
			holder.quizAddOn.setVisibility(View.VISIBLE);
			
			String addon = String.format(Locale.getDefault(), 
					res.getString(com.iflytek.ringdiyclient.R.string.seekring_append_desc), item.mAppendDesc);
			
			holder.quizAddOn.setText(addon);
		}
		
		// 铃币
		TextView rewardTv = holder.rewardCount;
		
		// A blank reward is shown as "0".
		String rewardNum = StringUtils.isBlank(item.mRewards) ? "0" : item.mRewards;
		
		String rewardText = String.format(Locale.getDefault(), 
				res.getString(com.iflytek.ringdiyclient.R.string.seekring_reward_gold) , rewardNum);
		
		SpannableStringBuilder spanString = new SpannableStringBuilder(rewardText);
		int color1 = res.getColor(com.iflytek.ringdiyclient.R.color.reward_text_color);
		int color2 = res.getColor(com.iflytek.ringdiyclient.R.color.reward_gold_number_color);
		// The first three characters get the label colour and the rest the number colour, so the
		// reward format needs at least a three-character prefix; a shorter text would make setSpan
		// throw.
		spanString.setSpan(
				new ForegroundColorSpan(color1),
				0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spanString.setSpan(
				new ForegroundColorSpan(color2),
				3, rewardText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		rewardTv.setText(spanString);
		
		// A blank count is shown as "0", e.g. count "12" gives "12条答铃".
		String answerNum = StringUtils.isBlank(item.mAnswerCount) ? "0" : item.mAnswerCount;
		String answerCount = String.format("%s条答铃", answerNum);
		if (StringUtils.isBlank(answerCount)) {
			holder.answerCount.setVisibility(View.GONE);
		} else {
			holder.answerCount.setVisibility(View.VISIBLE);
			holder.answerCount.setText(answerCount);
		}
		
		// 第一条答案 -- 不含铃声的答案不显示
		if (item.mAnswerInfo == null || !item.mAnswerInfo.mIsTaked) {
			// The answer block is hidden when there is no answer or its mIsTaked flag is false.
			holder.answerLayout.setVisibility(View.GONE);
		} else {
			holder.answerLayout.setVisibility(View.VISIBLE);
			
			ImageLoader.displayImage(holder.answerUserImg, item.mAnswerInfo.mUserPicUrl);
			holder.answerNameTv.setText(item.mAnswerInfo.mUserName);
			holder.answerContentTv.setText(item.mAnswerInfo.mContent);
			RingResItem ringItem = item.mAnswerInfo.mRingItem;
			
			// Only a ring with a play URL gets the title, play and business areas; otherwise the
			// answer shows text alone.
			if (ringItem != null && ringItem.hasPlayUrl()) {
				
	            holder.titleLayout.setVisibility(View.VISIBLE);
	            
	            holder.titleView.setMultiLineText(item.mAnswerInfo.mRingItem.getTitle(),
						getRingType(item.mAnswerInfo.mRingItem),
						item.mAnswerInfo.mRingItem.isSmsRing(), isDiyRingUser());     
	    		
	            String singer = item.mAnswerInfo.mRingItem.mSinger;
	            String ringResDesc = item.mAnswerInfo.mRingItem.mRingResDesc;

	            if (StringUtils.isBlank(singer)) {
	                singer = "";
	            }

	            if (!StringUtils.isBlank(ringResDesc)) {
	            	// For example singer "A" and description "B" give "A · B", while a blank
	            	// singer gives " · B".
	            	singer = String.format("%1$s · %2$s", singer, ringResDesc);                    
	            }
	            
	            holder.singerTv.setText(singer);
	            
	    		boolean isPlaying = false;
	    		boolean isPreparing = false;
	    		// Play state is checked only on the pending row; every other row falls through to
	    		// the idle play icon.
	    		if (playingItem != null && pendingPosition == position) {
	    			PlayerService player = MyApplication.getInstance().getPlayerService();
	    			if (player != null) {
	    				PlayableItem currentItem = player.currentItem;
	    				PlayState state = player.player.getPlayState();
	    				// Both flags require playingItem to be the very same object as the
	    				// player's current item, and a LocalMusicItem never shows the loading
	    				// state.
	    				isPlaying = (playingItem == currentItem) && (state == PlayState.PLAYING);
	    				isPreparing = (playingItem == currentItem) && (state == PlayState.PREPARE || state == PlayState.OPENING);
	    				if (currentItem instanceof LocalMusicItem) {
	    					isPreparing = false;
	    				}
	    			}
	    		}
	    		
	            if (isPlaying) {
	            	// The progress shown comes from the player service's current position.
	            	int time = MyApplication.getInstance().getPlayerService().getPosition();
	            	holder.playButton.showPlayProgress(time);
	            } else if (isPreparing) {
	            	holder.playButton.showLoading();
	            } else {
	            	holder.playButton.setPlayStatusIcon(R.drawable.btn_kuring_ring_play_start);
	            }
	    		holder.playButton.setPauseBgImg(R.drawable.kuring_ring_play_pause_normal);
	    		holder.durationTv.setText(item.mAnswerInfo.mRingItem.mDuration);       
	            
	    		// Only the selected row shows the business area; downloadState then picks between
	    		// the menu and the progress views.
	    		if (isSelected(position)) {
	    			// 处理业务下载按钮
					RingResItem ring = item.mAnswerInfo.mRingItem;
	    			switch (downloadState)
	    			{
	    			
	    				case 0:					
	    				{
	    					((LinearLayout.LayoutParams)holder.businessLayout.getLayoutParams()).bottomMargin = 0;
	    					holder.businessLayout.setVisibility(View.VISIBLE);    		
	    					holder.menuLayout.setVisibility(View.VISIBLE);
	    					holder.downloadLayout.setVisibility(View.GONE);    	
	    					holder.downloadProgressLayout.setVisibility(View.GONE);
	    					
	    					if(isSelected(position) && ring != null && ring.isCoolRingRes())
	    					{
	    						// For a cool ring on the selected row, a tip is attached to the
	    						// colour-ring button.
	    						TipHelper.watchLayoutForTip(context, holder.setColorRingTv,
	    								holder.setColorRingTv, false);		
	    					}
	    				}
	    				break;
	    				case 1:					
	    				{
	    					holder.businessLayout.setVisibility(View.VISIBLE);
	    					holder.menuLayout.setVisibility(View.GONE);
	    					holder.downloadLayout.setVisibility(View.VISIBLE);
	    					holder.downloadProgressLayout.setVisibility(View.VISIBLE);
	    					// Progress text and bar come from the adapter-wide downloadProgress
	    					// and downloadMax values, which updateDownloadProgress keeps current.
	    					String progressString = PercentFormatter.formatPercent(downloadProgress, downloadMax);
	    					holder.downloadProgressText.setText(progressString);
	    					holder.downloadProgressBar.setMax(downloadMax);
	    					holder.downloadProgressBar.setProgress(downloadProgress);
	    					holder.downloadControl.setImageResource(R.drawable.btn_download_control_pause);
	    				}
	    					break;
	    				case 2:					
	    				{
	    					holder.businessLayout.setVisibility(View.VISIBLE);
	    					holder.menuLayout.setVisibility(View.GONE);
	    					holder.downloadLayout.setVisibility(View.VISIBLE);
	    					
	    					holder.downloadProgressLayout.setVisibility(View.VISIBLE);
	    					holder.downloadProgressText.setText(PercentFormatter.formatPercent(downloadProgress, downloadMax));
	    					holder.downloadProgressBar.setMax(downloadMax);
	    					holder.downloadProgressBar.setProgress(downloadProgress);
	    					holder.downloadControl.setImageResource(R.drawable.btn_download_control_start);
	    				}
	    					break;
	    			}
	            } else {
            		// Unselected rows hide the whole business area whatever the download state is.
            		holder.businessLayout.setVisibility(View.GONE);
            	}
	    		
	    		// 更新彩铃按钮文字状态
				TextView setColorRingTextView = holder.setColorRingTv;
				RingResItem ringResItem = item.mAnswerInfo.mRingItem;
				String costText = colorRingText;
				// The count is shown only when the ring can be set as a colour ring and its count
				// is neither blank nor "0"; otherwise the plain label stays.
				if (isColorRingSettable(ringResItem)) {
					// 只有可设彩铃的时候，才显示number信息
					if(!StringUtils.isBlank(ringResItem.mDiyRingCount)
							&& !"0".equals(ringResItem.mDiyRingCount))
					{
						String count = ringResItem.mDiyRingCount;
						count = CountFormatter.formatCountWhole(count);
						costText = String.format(colorRingWithCountFormat, count);
					}
				}
				
				// 酷炫铃声追加免费标识
				switch(getRingType(ringResItem)) {
					// getRingType adds 1 for a cool ring, 2 for a settable colour ring (never
					// both), 4 for new and 8 for hot, so the odd values listed are exactly the
					// types with the cool-ring bit and get a free or VIP-free suffix.
					case 1:
					case 3:
					case 5:
					case 7:
					case 9:
					case 11:
					case 13:
						if (isDiyRingUser()) {
							costText += context.getString(R.string.free_sign);
						} else {
							costText += context.getString(R.string.vip_free_sign);
						}
						break;
				}				

				setColorRingTextView.setText(costText);

	    		
			} else { // 没有可播放的铃声，只有文字描述的答案
				// With no playable ring, both the title area and the business area are hidden.
				holder.titleLayout.setVisibility(View.GONE);
				holder.businessLayout.setVisibility(View.GONE);
			}
		}
		
		// Each listener is stored in the view's tag under a fixed key and rebound to the current
		// position, so a recycled row reports its new position instead of the one it was created
		// for.
		QuestionClickListener questionClickListener =
				(QuestionClickListener)holder.questionLayout
				.getTag(R.id.adapter_clike_listener_tag);
		if (questionClickListener == null) {
			questionClickListener = new QuestionClickListener(position);
			holder.questionLayout.setTag(R.id.adapter_clike_listener_tag, 
					questionClickListener);
		} else {
			questionClickListener.rebind(position);
		}
		holder.questionLayout.setOnClickListener(questionClickListener);
		
		UserClickListener userClickListener =
				(UserClickListener)holder.userImg
				.getTag(R.id.adapter_clike_listener_tag);
		if (userClickListener == null) {
			userClickListener = new UserClickListener(position);
			holder.userImg.setTag(R.id.adapter_clike_listener_tag, 
					userClickListener);
		} else {
			userClickListener.rebind(position);
		}
		holder.userImg.setOnClickListener(userClickListener);
		
		AnswerUserClickListener answerUserClickListener =
				(AnswerUserClickListener)holder.answerUserImg
				.getTag(R.id.adapter_clike_listener_tag);
		if (answerUserClickListener == null) {
			answerUserClickListener = new AnswerUserClickListener(position);
			holder.answerUserImg.setTag(R.id.adapter_clike_listener_tag, 
					answerUserClickListener);
		} else {
			answerUserClickListener.rebind(position);
		}
		holder.answerUserImg.setOnClickListener(answerUserClickListener);
		
		// 没有答案铃声时不绑定铃声操作
		if (answers.get(position).mAnswerInfo == null) {
			// Rows without an answer, or without a ring in it, skip all ring-related listeners.
			return convertView;
		}
		
		RingResItem ringResItem = answers.get(position).mAnswerInfo.mRingItem;
		
		if (ringResItem == null) {
			return convertView;
		}
		
		// The title layout and show-more view store their listeners in the plain tag rather than
		// under the keyed tag.
		TitleClickListener titleClickListener =
				(TitleClickListener)holder.titleLayout.getTag();
		if (titleClickListener == null) {
			titleClickListener = new TitleClickListener(position);
			holder.titleLayout.setTag(titleClickListener);
		} else {
			titleClickListener.rebind(position);
		}
		holder.titleLayout.setOnClickListener(titleClickListener);
		
		PlayClickListener playClickListener =
				(PlayClickListener)holder.durationTv
				.getTag(R.id.adapter_clike_listener_tag);
		if (playClickListener == null) {
			playClickListener = new PlayClickListener(position);
			holder.durationTv.setTag(R.id.adapter_clike_listener_tag, 
					playClickListener);
		} else {
			playClickListener.rebind(position);
		}
		holder.durationTv.setOnClickListener(playClickListener);
		// The duration text and the play button share one listener, so both report the same play
		// click.
		holder.playButton.setOnClickListener(playClickListener);
		
		// Menu and download-control listeners are attached only on the selected row; the
		// colour-ring, download and share buttons are also shown or hidden by what the ring
		// allows.
		if(selectedPosition == position)
		{
			if (isColorRingSettable(ringResItem)) {
				ColorRingClickListener colorRingClickListener =
						(ColorRingClickListener)holder.setColorRingTv
						.getTag(R.id.adapter_clike_listener_tag);
				if (colorRingClickListener == null) {
					colorRingClickListener = new ColorRingClickListener(position);
					holder.setColorRingTv.setTag(R.id.adapter_clike_listener_tag, 
							colorRingClickListener);
				} else {
					colorRingClickListener.rebind(position);
				}
				holder.setColorRingTv.setVisibility(View.VISIBLE);
        		holder.setColorRingTv.setOnClickListener(colorRingClickListener);
    		} else {
    			holder.setColorRingTv.setVisibility(View.GONE);
    		}
			
			if (ringResItem.isCanSetLocal()) {
				DownloadRingClickListener downloadRingClickListener =
						(DownloadRingClickListener)holder.setDownloadRingTv
						.getTag(R.id.adapter_clike_listener_tag);
				if (downloadRingClickListener == null) {
					downloadRingClickListener = new DownloadRingClickListener(position);
					holder.setDownloadRingTv.setTag(R.id.adapter_clike_listener_tag, 
							downloadRingClickListener);
				} else {
					downloadRingClickListener.rebind(position);
				}
				
				holder.setDownloadRingTv.setVisibility(View.VISIBLE);
        		holder.setDownloadRingTv.setOnClickListener(downloadRingClickListener);
			} else {
				holder.setDownloadRingTv.setVisibility(View.GONE);
			}
			
			if (ringResItem.isCanShare()) {
				ShareClickListener shareClickListener =
						(ShareClickListener)holder.shareTv
						.getTag(R.id.adapter_clike_listener_tag);
				if (shareClickListener == null) {
					shareClickListener = new ShareClickListener(position);
					holder.shareTv.setTag(R.id.adapter_clike_listener_tag, 
							shareClickListener);
				} else {
					shareClickListener.rebind(position);
				}
				
				holder.shareTv.setVisibility(View.VISIBLE);
				holder.shareTv.setOnClickListener(shareClickListener);
			} else {
				holder.shareTv.setVisibility(View.GONE);
			}
			
			ShowMoreClickListener showMoreClickListener = 
					(ShowMoreClickListener)holder.showMoreView.getTag();
			if (showMoreClickListener == null) {
				showMoreClickListener = new ShowMoreClickListener(position);
				holder.showMoreView.setTag(showMoreClickListener);
			} else {
				showMoreClickListener.rebind(position);
			}
			holder.showMoreView.setOnClickListener(showMoreClickListener);
			
			DownloadControlClickListener downloadControlClickListener =
					(DownloadControlClickListener)holder.downloadControl
					.getTag(R.id.adapter_clike_listener_tag);
			if (downloadControlClickListener == null) {
				downloadControlClickListener = new DownloadControlClickListener(position);
				holder.downloadControl.setTag(R.id.adapter_clike_listener_tag, 
						downloadControlClickListener);
			} else {
				downloadControlClickListener.rebind(position);
			}
			holder.downloadControl.setOnClickListener(downloadControlClickListener);
		} else if (holder != null) {
			
			// Clears menu listeners on unselected rows, so a recycled row that was once selected
			// no longer fires clicks for its old position.
			holder.menuLayout.setOnClickListener(null);
			holder.setColorRingTv.setOnClickListener(null);
			holder.setDownloadRingTv.setOnClickListener(null);
			holder.shareTv.setOnClickListener(null);
			holder.showMoreView.setOnClickListener(null);
			
			holder.downloadProgressLayout.setOnClickListener(null);
			holder.downloadControl.setOnClickListener(null);
			if (holder.downloadProgressText != null) {
				holder.downloadProgressText.setOnClickListener(null);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Shared base for the row listeners: position is mutable so one instance can follow a recycled
	 * view. rebind also resets mode to 0.
	 */
	private abstract class BasePositionClickListener implements View.OnClickListener {
		protected int mode = 0;
		protected int position;
		
		public BasePositionClickListener(int pos) {
			position = pos;
		}
		
		public final void rebind(int pos) {
			mode = 0;
			position = pos;
		}
	}
	
	private final class QuestionClickListener extends BasePositionClickListener {

		public QuestionClickListener(int pos) {
			super(pos);
		}

		@Override
		public final void onClick(View v) {
			callback.onQuestionClick(position);
		}
	}
	
	private final class UserClickListener extends BasePositionClickListener {

		public UserClickListener(int pos) {
			super(pos);
		}

		@Override
		public final void onClick(View v) {
			callback.onUserClick(position);
		}
	}
	
	private final class AnswerUserClickListener extends BasePositionClickListener {

		public AnswerUserClickListener(int pos) {
			super(pos);
		}

		@Override
		public final void onClick(View v) {
			callback.onAnswerUserClick(position);
		}
	}
	
	private final class TitleClickListener extends BasePositionClickListener {

		public TitleClickListener(int pos) {
			super(pos);
		}

		@Override
		public final void onClick(View v) {
			callback.onTitleClick(position);
		}
	}
	
	private final class ColorRingClickListener extends BasePositionClickListener {

		public ColorRingClickListener(int pos) {
			super(pos);
		}

		@Override
		public final void onClick(View v) {
			callback.onColorRingClick(position);
		}
	}
	
	private final class PlayClickListener extends BasePositionClickListener {

		public PlayClickListener(int pos) {
			super(pos);
		}

		@Override
		public final void onClick(View v) {
			callback.onPlayClick(mode, position);
		}
	}
	
	private final class DownloadRingClickListener extends BasePositionClickListener {

		public DownloadRingClickListener(int pos) {
			super(pos);
		}

		@Override
		public final void onClick(View v) {
			callback.onDownloadRingClick(mode, position);
		}
	}
	
	private final class ShareClickListener extends BasePositionClickListener {

		public ShareClickListener(int pos) {
			super(pos);
		}

		@Override
		public final void onClick(View v) {
			callback.onShareClick(position);
		}
	}
	
	private final class ShowMoreClickListener extends BasePositionClickListener {

		public ShowMoreClickListener(int pos) {
			super(pos);
		}

		@Override
		public final void onClick(View v) {
			callback.onShowMoreClick(mode, position);
		}
	}
	
	private final class DownloadControlClickListener extends BasePositionClickListener {

		public DownloadControlClickListener(int pos) {
			super(pos);
		}

		@Override
		public final void onClick(View v) {
			// Reports no position; the callback is expected to act on the currently selected
			// download.
			callback.onDownloadControl();
		}
	}
	
	/**
	 * False when no config has been loaded.
	 */
	private static boolean isDiyRingUser() {
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		return (configInfo != null && configInfo.isDiyRingUser2());
	}
	
	private boolean isSelected(int position) {
		return position == selectedPosition;
	}
	
	/**
	 * The values are stored for later full redraws. Only the selected row's visible child is
	 * patched, with child index = selectedPosition - (firstVisible - headers). For example, first
	 * visible 5 with 1 header and selection 7 gives child 3, and an off-screen row yields a null
	 * child and is skipped.
	 */
	public final void updateDownloadProgress(int progress, int max) {
		downloadProgress = progress;
		downloadMax = max;
		
		if (selectedPosition >= 0) {
			int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
			int index = selectedPosition - first;
			View v = listView.getChildAt(index);
			if (v != null)
			{
				ViewHolder holder = (ViewHolder)v.getTag();
				if(null != holder)
				{
					String progressString = PercentFormatter.formatPercent(downloadProgress, downloadMax);
					holder.downloadProgressText.setText(progressString);
					holder.downloadProgressBar.setMax(max);
					holder.downloadProgressBar.setProgress(progress);					
				}
			}
		}
	}
	
	/**
	 * Changes the selection only; downloadState and pendingPosition keep their values.
	 */
	public final void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}
	
	/**
	 * Marks the row as pending for play display. Only a move to a different row resets
	 * downloadState to the menu, so reselecting the same row keeps a running download visible.
	 */
	public final void selectPosition(int position) {
		pendingPosition = position;
		if (selectedPosition != position) {
			selectedPosition = position;
			downloadState = 0;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Redraws only when the state actually changes.
	 */
	public final void setDownloadState(int state) {
		if (downloadState != state) {
			downloadState = state;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Builds a type from flags: 1 cool or 2 settable, plus 8 hot and 4 new. For example cool and
	 * hot give 9, and settable and new give 6. MultiLineTextView and the free-sign switch read
	 * this value.
	 */
	private static int getRingType(RingResItem item) {
		int type = 0;
		
		if (item.isCoolRingRes()) {
			type += 1;
		} else if (isColorRingSettable(item)) {
			type += 2;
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
	 * Uses operator 0 when there is no config or the user is not logged in; a null item always
	 * returns false.
	 */
	private static boolean isColorRingSettable(RingResItem item) {
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		int config = 0;

		if (configInfo != null && configInfo.isLogin()) {
			config = configInfo.getOperator();
		}

		return (item != null) && item.isCanSetColorRing(config);
	}
}
