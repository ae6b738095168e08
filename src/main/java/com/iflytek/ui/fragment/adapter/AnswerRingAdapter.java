/*
 * Feeds a ListView with one question row followed by one row per answer, binding both from the
 * same recycled layout by switching which half is visible. Answer rows show the attached ring with
 * play state, duration and an expandable action bar. The expanded row is the one at
 * selectedPosition, and the previous selection is kept in lastPosition so its bar can animate
 * closed. downloadState chooses between the menu and the progress views. Callers drive the display
 * through setSelectedPosition, setPlayPosition, setDownloadState and updateDownloadProgress.
 * Clicks are forwarded to a DetailActionListener with the answer's index in the answers list,
 * which is the adapter position minus one.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.iflytek.control.HideAnimation;
import com.iflytek.control.MarginAnimation;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult.AnswerInfo;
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
import com.iflytek.ui.viewentity.adapter.RingItemAdapter;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

import java.util.List;

/**
 * 求铃详情适配器：第一行为提问，其余为回答
 */
public final class AnswerRingAdapter extends BaseAdapter {

   
	/**
	 * When false, the row that just lost selection hides its action bar at once instead of
	 * animating, and getView then sets this back to true.
	 */
	private boolean animateFlag = true;// 是否加载动画
	/**上次点击项**/
	private int						lastPosition	= -1;
	
	/**当前选中项**/
    public int						selectedPosition	= -1;
    
	/**
	 * Last progress and maximum from updateDownloadProgress, reused whenever getView rebuilds the
	 * selected row in the downloading or paused state.
	 */
	private int						downloadProgress,downloadMax;
	/**下载状态**/
	public int						downloadState;
	/**
	 * Answer index whose ring playingItem belongs to; while it is -1 no row can show the playing
	 * or preparing state.
	 */
	private int playPosition = -1;
	/**
	 * Both button texts are resolved once in the constructor; the first is a format string that is
	 * used only when a ring has a count other than "0".
	 */
	private String colorRingWithNumText;
	private String colorRingText;
	/**
	 * Compared by identity with the player service's current item, so a row shows as playing only
	 * while the service plays this exact object.
	 */
	public PlayableItem playingItem;
	
	private LayoutInflater inflater;
	private Context context;
	private List<AnswerInfo> answers;
	private AskRingItem askRingItem;
	/**
	 * Used only by updateDownloadProgress to reach the on-screen row without a full refresh.
	 */
	private ListView listView;
	
	// 运营商类型从配置中来
	private static boolean canSetColorRing(RingResItem item) {
		// Operator 0 is passed when there is no config or the user is not logged in, and the item
		// decides eligibility from it; a null item is never settable.
		int operator = 0;

		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		if (configInfo != null && configInfo.isLogin()) {
			operator = configInfo.getOperator();
		}

		return (item != null && item.isCanSetColorRing(operator));
	}
	/**
	 * True only with a loaded config whose flag is set; it chooses between the free and vip-free
	 * suffixes and is also passed to the title view.
	 */
	private static boolean isDiyRingUser() {
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		return (configInfo != null && configInfo.isDiyRingUser2());
	}
	
	/**
	 * Package-private so the listener classes in this package can reach it; the inner listeners
	 * check it for null before calling.
	 */
	DetailActionListener listener;
	
	/**
	 * Every int passed is an answer index, that is, the adapter position minus one, the same scale
	 * as selectedPosition and playPosition.
	 */
	public static interface DetailActionListener{
		public void onDetailClickAskerHead();
		public void onDetailClickDownload(int p);
		public void onDetailClickSetColorRing(int p);
		
		public void onDetailClickComment(int p);
		public void onDetailClickOpenRingMenu(int p);
		public void onDetailClickUserHead(int p);
		public void onDetailClickQustion(int p);
		/**
		 * 点击下载控制按钮
		 * @param p
		 */
		public void onDetailClickDownloadCtrl(int p);
		public void onDetailClickShare(int p);
		public void onDetailPlayRing(int p);
	}
	/**
	 * The inflater comes from the application instance, while the given context supplies the
	 * strings here and the tips in getView.
	 */
	public AnswerRingAdapter(Context context
			, AskRingItem askRingItem
			,List<AnswerInfo> answerInfos
			, ListView listView
			, DetailActionListener listener) {
		this.askRingItem = askRingItem;
		this.context = context;
		answers = answerInfos;
		this.listView = listView;
		this.listener = listener;
		inflater = LayoutInflater.from(MyApplication.getInstance());
		colorRingWithNumText = this.context.getResources().getString(R.string.work_menu_colorring_with_nub);
		colorRingText = this.context.getResources().getString(R.string.work_menu_colorring);

	}
	@Override
	public int getCount() {
		// The question always takes row 0, so an empty answer list still yields one row.
		return answers.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Row 0 returns the question; row n returns answers[n-1].
		return position == 0 ? askRingItem : answers.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Updates the selected row's progress views directly instead of calling notifyDataSetChanged,
	 * so frequent progress events do not rebind the whole list; the values are also stored for
	 * later rebinds.
	 */
	public void updateDownloadProgress(int progress,int max){
		downloadProgress = progress;
		downloadMax = max;
		if(selectedPosition>=0){
			int index = selectedPosition;
			// Converts the answer index into a child index. For example, selectedPosition 3, first
			// visible 2 and no headers give 1, and the +1 for the question row gives child 2,
			// which is adapter row 4, answer 3.
			index = index - (listView.getFirstVisiblePosition() - listView.getHeaderViewsCount());
			// 第一行为提问，回答行需后移一行
			if(listView.getChildAt(index+1)!= null){
				ViewHolder tag = (ViewHolder) listView.getChildAt(index+1).getTag();
				if (tag != null) {
					tag.downloadProgressText.setText(PercentFormatter.formatPercent(downloadProgress, max));
					tag.downloadProgressBar.setMax(max);
					tag.downloadProgressBar.setProgress(progress);
				}
			}
		}
	}

	private boolean isSelectedPosition(int position) {
		return position == selectedPosition;
	}

	/**
	 * Keeping the previous selection lets getView animate that row's action bar closed on the next
	 * refresh.
	 */
	public void setSelectedPosition(int position) {
		lastPosition = selectedPosition;
		selectedPosition = position;
		
		notifyDataSetChanged();
	}

	/**
	 * Playing a different row also selects it and resets downloadState to 0 (stopped), so the row
	 * opens on its menu; playing the already selected row leaves both unchanged.
	 */
	public void setPlayPosition(int position) {
		playPosition = position;
		
		if (selectedPosition != playPosition) {
			lastPosition = selectedPosition;
			selectedPosition = position;
			downloadState = 0;
		}

		notifyDataSetChanged();
	}

	/**
	 * Refreshes only on an actual change. getView reads 0 as stopped, 1 as downloading and 2 as
	 * paused.
	 */
	public void setDownloadState(int downloadState) {
		if (this.downloadState != downloadState) {
			this.downloadState = downloadState;

			notifyDataSetChanged();
		}
	}
	 
	/**
	 * Bits for the title: 1 for a cool ring, otherwise 2 if a color ring can be set, plus 4 for
	 * new and 8 for hot. A hot, new cool ring gives 1+8+4 = 13; ri must not be null.
	 */
	private static int getRingFlags(RingResItem ri) {
		int mFlags = 0;

		if (ri.isCoolRingRes()) {
			mFlags = 1;// 酷音
		} else if (canSetColorRing(ri)) {
			mFlags = 2;// 可设彩铃
		}

		if (ri.isHotIcon()) {
			mFlags += 8;// 热门
		}

		if (ri.isNewIcon()) {
			mFlags += 4;// 新
		}
		return mFlags;
	}
	/**
	 * Holder lookups run once per inflated view, and the holder is kept in its tag. Both layout
	 * halves have their visibility set on every bind because a question row and an answer row can
	 * reuse the same view.
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null) {
			convertView = inflater.inflate(com.iflytek.ringdiyclient.R.layout.answer_ring_item, null);
			holder = new ViewHolder();
			holder.headerAskLayout = convertView.findViewById(com.iflytek.ringdiyclient.R.id.header_ask_layout);
			holder.footAnswerLayout = convertView.findViewById(com.iflytek.ringdiyclient.R.id.foot_answer_layout);
			holder.userImg = (SimpleDraweeView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.user_img);
			holder.quizUserNameText = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.quiz_user_name_tv);
			holder.quizContentText = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.quiz_content);
			holder.quizAddOnText = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.quiz_add_on);
			holder.rewardCountText = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.reward_count);
			holder.answerCountText = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.answer_count);
			
			holder.answerContentView = (View) convertView.findViewById(com.iflytek.ringdiyclient.R.id.answer_content1);
			holder.answerUserImg = (SimpleDraweeView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.answer_user_img1);
			holder.answerNameText = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.answer_name_tv1);
			holder.answerTimeText =  (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.answer_time);
			holder.answerFloorText =  (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.answer_floor);
			holder.answerContentText =  (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.answer_content_tv1);
			holder.acceptIcon =  (ImageView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.accpetringicon);
			
			holder.businessLayout = convertView.findViewById(R.id.work_business_layout);
			holder.menuLayout = convertView.findViewById(R.id.work_menu_layout);
			holder.setColorRingText = (TextView) convertView.findViewById(R.id.work_set_colorring);
			holder.downloadRingText = (TextView) convertView.findViewById(R.id.work_set_download_ring);
			holder.shareText = (TextView) convertView.findViewById(R.id.work_set_share);
			holder.showMoreView = convertView.findViewById(R.id.work_show_more);
			
			holder.titleLayout = convertView.findViewById(R.id.ringitem_title_layout);
			holder.playButton = (PlayButton) convertView.findViewById(R.id.ringitem_play_btn);
			holder.durationText = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.ringitem_duration);
			holder.singerText = (TextView) convertView.findViewById(R.id.ringitem_singer);
			holder.titleView = (MultiLineTextView) convertView.findViewById(R.id.ringitem_title);
			
			holder.downloadLayout = convertView.findViewById(R.id.work_download_layout);
			holder.downloadProgressLayout = convertView.findViewById(R.id.work_downloadprogress_layout);
			holder.downloadControlIcon = (ImageView) convertView.findViewById(R.id.work_download_control);
			holder.downloadProgressText = (TextView) convertView.findViewById(R.id.work_download_progress_text);
			holder.downloadProgressBar = (ProgressBar) convertView.findViewById(R.id.work_download_progressdlg_pb);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (position==0) {
			if (askRingItem != null) {
				// 头像
				ImageLoader.load(holder.userImg, askRingItem.mUserPicUrl);
				// 用户名
				TextView quizNameTv = holder.quizUserNameText;
				String askUserName = askRingItem.mUserName;
				if (askUserName == null)
					askUserName = "";
				// The name keeps the default color and only " 求" is grayed: for "Tom" the span
				// runs from 3 to 5. A null name is replaced with "" first, so length() works.
				String askContent = askUserName + " 求";
				SpannableString spannableString = new SpannableString(askContent);
				int color = Color.parseColor("#9f9f9f");
				spannableString.setSpan(new ForegroundColorSpan(color)
				, askUserName.length(), askContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				quizNameTv.setText(spannableString);
				// 内容
				holder.quizContentText.setText(askRingItem.mDesc);
				// 追加说明
				if (!StringUtils.isBlank(askRingItem.mAppendDesc)) {
					holder.quizAddOnText.setText(String.format("追加说明：\n%s", askRingItem.mAppendDesc));
				}else {
					holder.quizAddOnText.setVisibility(View.GONE);
				}
				// 悬赏
				holder.rewardCountText.setText(askRingItem.mRewards);
				// 回答数
				int answerNumInt = NumberUtils.parseIntOrDefault(askRingItem.mAnswerCount, 0);
				holder.answerCountText.setText(answerNumInt+"条");
				// 提问者头像点击事件
				holder.userImg.setOnClickListener(new AskerHeadClickListener(this));
			}
			holder.headerAskLayout.setVisibility(View.VISIBLE);
			holder.footAnswerLayout.setVisibility(View.GONE);
		}else {
			// Adapter row n maps to answers[n-1]; selection, play position and every listener work
			// with this index.
			final int realPosition = position - 1;
			AnswerInfo currentAnswer = answers.get(realPosition);
			if (currentAnswer != null) {
				String url = currentAnswer.mUserPicUrl;
				ImageLoader.load(holder.answerUserImg, url);

				holder.answerNameText.setText(currentAnswer.mUserName);
				// 回答时间
				String answerTime = StringUtils.formatRelativeTime(currentAnswer.mAnswerTime);
				holder.answerTimeText.setText(answerTime);
				// 楼层数
				holder.answerFloorText.setText((realPosition+1)+"楼");
				holder.answerContentText.setText(currentAnswer.mContent);
				if (currentAnswer.mIsTaked) { //被提问者采纳
					holder.acceptIcon.setVisibility(View.VISIBLE);
				}else {
					holder.acceptIcon.setVisibility(View.GONE);
				}
				RingResItem ringItem = currentAnswer.mRingItem;
				// Only a ring with a play URL shows the title block and action bar; otherwise both
				// are hidden.
				if (ringItem!=null && ringItem.hasPlayUrl()) {
					RingResItem ri = ringItem;
					holder.titleLayout.setVisibility(View.VISIBLE);
					// title
					holder.titleView.setMultiLineText(ri.getTitle(), getRingFlags(ri), ri.isSmsRing(), isDiyRingUser());
					// 歌手
					TextView signerTv = holder.singerText;
					String name = ri.mSinger;
					String desc = ri.mRingResDesc;
					// A blank singer becomes "", so a ring with only a description shows " ·
					// desc", and a blank description shows the name alone.
					if (StringUtils.isBlank(name)) {
						name = "";
					}
					if (!StringUtils.isBlank(desc)) {
						signerTv.setText(String.format("%1$s · %2$s", name, desc));
					} else {
						signerTv.setText(name);
					}
					// 播放按钮
					boolean playState = false;
					boolean preparingState = false;
					// Play and preparing states are considered only for the row at playPosition,
					// and only if the service's current item is playingItem itself.
					if (playingItem!=null && playPosition==realPosition) {
						PlayerService playerService = MyApplication.getInstance().getPlayerService();
						if (playerService!=null) {
							PlayableItem item = playerService.currentItem;
							PlayState state = playerService.player.getState();
							
							playState = playingItem == item && state == PlayState.PLAYING ? true : false;
			                // Preparing covers both PREPARE and OPENING, but it is switched off
			                // for a local music item.
			                preparingState = playingItem == item && (state == PlayState.PREPARE || state == PlayState.OPENING);
			                if (item instanceof LocalMusicItem) {
								preparingState = false;
							}
							
						}
					}
					
					// A playing row shows the service's current position; when the row is neither
					// playing nor preparing, the static start icon is shown.
					if (playState) {
						int positionMs = MyApplication.getInstance().getPlayerService().getPosition();
						holder.playButton.showPlaying(positionMs);
					} else if (preparingState) {
						holder.playButton.showPreparing();
					} else {
						holder.playButton.setPlayStatusIcon(R.drawable.btn_kuring_ring_play_start);
					}
					holder.playButton.setPauseBgImg(R.drawable.kuring_ring_play_pause_normal);
					
					holder.durationText.setText(ri.mDuration);
					// The selected row lays out its action bar by downloadState, and the other
					// rows hide the bar.
					if (isSelectedPosition(realPosition)) {
						switch (downloadState) {
						case 0:// 停止
							// From Ice Cream Sandwich on, the bar slides open with
							// MarginAnimation; older versions just set its bottom margin to 0.
							if (RingItemAdapter.getSdkVersion() >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								MarginAnimation ma = new MarginAnimation(holder.businessLayout);
								holder.businessLayout.startAnimation(ma);
							} else {
								LinearLayout.LayoutParams bllp = (LinearLayout.LayoutParams) holder.businessLayout.getLayoutParams();
				        		bllp.bottomMargin = 0;
							}
			        		holder.businessLayout.setVisibility(View.VISIBLE);
			        		holder.menuLayout.setVisibility(View.VISIBLE);
			        		holder.downloadLayout.setVisibility(View.GONE);
			        		holder.downloadProgressLayout.setVisibility(View.GONE);
			        		
			        		//检测是否需要提醒
    		                if (isSelectedPosition(realPosition) && ri != null && ri.isCoolRingRes()) {
    		                    // For a cool ring, the color ring button is watched so a tip can
    		                    // be shown next to it.
    		                    TipHelper.watchLayoutForTip(
    		                    	context,
    		                        holder.setColorRingText,
    		                        holder.setColorRingText,
    		                        false);
    		                }
							break;
						// While downloading, the progress views replace the menu, and the control
						// shows the pause icon.
						case 1:// 下载中
							holder.businessLayout.setVisibility(View.VISIBLE);
			        		holder.menuLayout.setVisibility(View.GONE);
			        		holder.downloadLayout.setVisibility(View.VISIBLE);
			        		holder.downloadProgressLayout.setVisibility(View.VISIBLE);
			        		
			        		holder.downloadProgressText.setText(PercentFormatter.formatPercent(downloadProgress, downloadMax));
			        		holder.downloadProgressBar.setMax(downloadMax);
			        		holder.downloadProgressBar.setProgress(downloadProgress);
			        		
			        		holder.downloadControlIcon.setImageResource(R.drawable.btn_download_control_pause);
			        		
							break;
						// Paused shows the same progress views as downloading, but the control
						// shows the start icon.
						case 2:// 暂停
							holder.businessLayout.setVisibility(View.VISIBLE);
			        		holder.menuLayout.setVisibility(View.GONE);
			        		holder.downloadLayout.setVisibility(View.VISIBLE);
			        		holder.downloadProgressLayout.setVisibility(View.VISIBLE);
			        		holder.downloadProgressText.setText(PercentFormatter.formatPercent(downloadProgress, downloadMax));
			        		holder.downloadProgressBar.setMax(downloadMax);
			        		holder.downloadProgressBar.setProgress(downloadProgress);
			        		holder.downloadControlIcon.setImageResource(R.drawable.btn_download_control_start);
							break;
						}
						
					}else {
						if (RingItemAdapter.getSdkVersion() >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	    					// The row that just lost selection animates closed once; clearing
	    					// lastPosition keeps the animation from replaying on later rebinds.
	    					if (realPosition == lastPosition) {
								if (animateFlag) {
									HideAnimation ha = new HideAnimation(holder.businessLayout);
									holder.businessLayout.startAnimation(ha);
									lastPosition = -1;
								}else {
									holder.businessLayout.setVisibility(View.GONE);
									animateFlag = true;
								}
							}else{
								holder.businessLayout.setVisibility(View.GONE);
							}
	    				} else {
							holder.businessLayout.setVisibility(View.GONE);
	    				}
					}
					
					 // 彩铃按钮文字
	                String tmpColorRingText = colorRingText;
	                // The count appears only for a settable ring whose count is neither blank nor
	                // "0"; CountFormatter formats it before it goes into colorRingWithNumText.
	                if (canSetColorRing(ri)) {
	                    if (!StringUtils.isBlank(ri.mDiyRingCount)
	                            && !"0".equals(ri.mDiyRingCount)) {
	                        tmpColorRingText =
	                            String.format(colorRingWithNumText,
	                                CountFormatter.formatCountWhole(ri.mDiyRingCount));
	                    }
	                }

                    // 酷音铃声（标记位1）追加免费标识
                    switch (getRingFlags(ri)) {
                        // These values are odd, meaning the cool-ring bit 1 is set. For example,
                        // cool plus new is 5 and gets a suffix, while settable plus hot is 10 and
                        // does not; DIY ring users get free_sign, everyone else vip_free_sign.
                        case 1:
                        case 3:
                        case 5:
                        case 7:
                        case 9:
                        case 11:
                        case 13:
                            if (isDiyRingUser()) {
                                tmpColorRingText += context.getString(R.string.free_sign);
                            } else {
                                tmpColorRingText += context.getString(R.string.vip_free_sign);
                            }
                            break;
                        default:
                    }
	                
	                holder.setColorRingText.setText(tmpColorRingText);
					
				
				}else {
					holder.titleLayout.setVisibility(View.GONE);
					holder.businessLayout.setVisibility(View.GONE);
				}
			}
			
			// 问题点击
	        int answerIndex = position - 1;
	        QuestionClickListener questionClickListener = (QuestionClickListener) holder.answerContentView.getTag(R.id.adapter_clike_listener_tag);
	        if (questionClickListener == null) {
	        	questionClickListener = new QuestionClickListener(answerIndex);
	            holder.answerContentView.setTag(R.id.adapter_clike_listener_tag, questionClickListener);
	        } else {
	        	questionClickListener.setPosition(answerIndex);
	        }
	        holder.answerContentView.setOnClickListener(questionClickListener);
			
			//头像顺便添加点击事件
	        UserHeadClickListener headClickListener = (UserHeadClickListener) holder.answerUserImg.getTag(R.id.adapter_clike_listener_tag);
	        if (headClickListener == null) {
	            headClickListener = new UserHeadClickListener(answerIndex);
	            holder.answerUserImg.setTag(R.id.adapter_clike_listener_tag, headClickListener);
	        } else {
	              headClickListener.setPosition(answerIndex);
	        }
	        holder.answerUserImg.setOnClickListener(headClickListener);
	        
	        final int p = answerIndex;
	        
	        // Ring controls are wired only when the answer has a ring item.
	        if (answers.get(p) != null) {
	        RingResItem ringItem = answers.get(p).mRingItem;
	        if (ringItem!=null) {
	        	// 菜单显示按钮
	        	 MenuClickListener oml = (MenuClickListener) holder.titleLayout.getTag(R.id.adapter_clike_listener_tag);
	 	        if (oml == null) {
	 	            oml = new MenuClickListener(p);
	 	            holder.titleView.setTag(R.id.adapter_clike_listener_tag, oml);
	 	        } else {
	 	            oml.setPosition(p);
	 	        }
	 	        holder.titleLayout.setOnClickListener(oml);
	 	        
	 	        // 播放按钮，与时长单击共用
		        PlayClickListener pcl = (PlayClickListener) holder.playButton.getTag();
		        if (pcl == null) {
		            pcl = new PlayClickListener(p);
		            holder.playButton.setTag(pcl);
		        } else {
		            pcl.setPosition(p);
		        }
		        holder.playButton.setOnClickListener(pcl);
		        holder.durationText.setOnClickListener(pcl);

		        // Action buttons are wired only on the selected row. The other rows have these
		        // listeners cleared, so a recycled row cannot report an old index.
		        if (selectedPosition == p) {
		        	// 设置彩铃
		        	if (canSetColorRing(ringItem)) {
		        		SetColorRingClickListener scrcl = (SetColorRingClickListener) holder.setColorRingText.getTag(R.id.adapter_clike_listener_tag);
			            if (scrcl == null) {
			                scrcl = new SetColorRingClickListener(p);
			                holder.setColorRingText.setTag(R.id.adapter_clike_listener_tag, scrcl);
			            } else {
			                scrcl.setPosition(p);
			            }
			            holder.setColorRingText.setOnClickListener(scrcl);
			            holder.setColorRingText.setVisibility(View.VISIBLE);
					}else {
						holder.setColorRingText.setVisibility(View.GONE);
					}
		        	
		        	// 下载
		        	if (ringItem.isCanSetLocal()) {
		        		// Download and share listeners are created fresh on each bind rather than
		        		// reused through tags.
		        		holder.downloadRingText.setOnClickListener(new DownloadClickListener(this, p));
		        		holder.downloadRingText.setVisibility(View.VISIBLE);
		        	}else{
		        		holder.downloadRingText.setVisibility(View.GONE);
		        	}
		        	
		        	// 分享
		        	if (ringItem.isCanShare()) {
		        		 holder.shareText.setOnClickListener(new ShareClickListener(this, p));
		        		 holder.shareText.setVisibility(View.VISIBLE);
					}else {
						holder.shareText.setVisibility(View.GONE);
					}
		        	
		        	// 展开
		        	 CommentClickListener ccl = (CommentClickListener) holder.showMoreView.getTag();
		        	 if (ccl == null) {
		        		 ccl = new CommentClickListener(p);
					 	 holder.showMoreView.setTag(ccl);
					 } else {
						  ccl.setPosition(p);
					 }
					 holder.showMoreView.setOnClickListener(ccl);
					 
					 // A tap on the control icon is reported through onDetailClickDownloadCtrl,
					 // and the listener decides whether to pause or resume.
					 holder.downloadControlIcon.setOnClickListener(new DownloadControlClickListener(this, p));
		        }else {
		        	 if (holder != null) {
		                 holder.menuLayout.setOnClickListener(null);
		                 holder.setColorRingText.setOnClickListener(null);
		                 holder.downloadRingText.setOnClickListener(null);
		                 holder.shareText.setOnClickListener(null);
		                 holder.showMoreView.setOnClickListener(null);
		                 holder.downloadProgressLayout.setOnClickListener(null);
		                 holder.downloadControlIcon.setOnClickListener(null);
		                 if (holder.downloadProgressText != null) {
		                     holder.downloadProgressText.setOnClickListener(null);
		                 }
		             }
		        }
			}
	        }
			
			holder.headerAskLayout.setVisibility(View.GONE);
			holder.footAnswerLayout.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	/**
	 * Caches one row's child views for both the question half and the answer half; getView fills
	 * it once per inflated view and keeps it in the view's tag.
	 */
	private static final class ViewHolder{
		public View headerAskLayout;
		public View footAnswerLayout;
		
		public SimpleDraweeView userImg;
		public TextView quizUserNameText;
		public TextView quizContentText;
		public TextView quizAddOnText;
		public TextView rewardCountText;
		public TextView answerCountText;
		
		public View answerContentView;
		public SimpleDraweeView answerUserImg;
		public TextView answerNameText;
		public TextView answerTimeText;
		public TextView answerFloorText;
		public TextView answerContentText;
		public ImageView acceptIcon;
		
		public View businessLayout;
		public View menuLayout;
		public TextView setColorRingText;
		public TextView downloadRingText;
		public TextView shareText;
		public View showMoreView;
		
		public View titleLayout;
		public PlayButton playButton;
		public TextView durationText;
		public TextView singerText;
		public MultiLineTextView titleView;
		
		public View downloadLayout;
		public View downloadProgressLayout;
		
		public ImageView downloadControlIcon;
		public TextView downloadProgressText;
		public ProgressBar downloadProgressBar;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	
	/**
	 * Base for the reusable listeners: position can change, so getView can point a recycled
	 * listener at the answer the row now shows.
	 */
	private abstract class PositionClickListener implements View.OnClickListener {
        protected int position;

        public PositionClickListener(int position) {
            this.position = position;
        }

        public final void setPosition(int position) {
            this.position = position;
        }
	}
	
	/**
	 * Each subclass forwards its position to one DetailActionListener method and does nothing when
	 * no listener is set.
	 */
	private final class MenuClickListener extends PositionClickListener {
        public MenuClickListener(int position) {
            super(position);
        }

        @Override
        public final void onClick(View v) {
        	if (listener!=null) {
				listener.onDetailClickOpenRingMenu(position);
			}
        }
    }
	
	private final class SetColorRingClickListener extends PositionClickListener {
        public SetColorRingClickListener(int position) {
            super(position);
        }

        @Override
        public final void onClick(View v) {
        	if (listener!=null) {
				listener.onDetailClickSetColorRing(position);
			}
        }
    }
	
	private final class PlayClickListener extends PositionClickListener {
        public PlayClickListener(int position) {
            super(position);
        }

        @Override
        public final void onClick(View v) {
        	if (listener!=null) {
				listener.onDetailPlayRing(position);
			}
        }
    }
	
	private final class QuestionClickListener extends PositionClickListener {
        public QuestionClickListener(int position) {
            super(position);
        }

        @Override
        public final void onClick(View v) {
        	if (listener!=null) {
				listener.onDetailClickQustion(position);
			}
        }
    }
	
	private final class UserHeadClickListener extends PositionClickListener {
        public UserHeadClickListener(int position) {
            super(position);
        }

        @Override
        public final void onClick(View v) {
        	if (listener!=null) {
				listener.onDetailClickUserHead(position);
			}
        }
    }
	
	private final class CommentClickListener extends PositionClickListener {
        public CommentClickListener(int position) {
            super(position);
        }

        @Override
        public final void onClick(View v) {
        	if (listener!=null) {
				listener.onDetailClickComment(position);
			}
        }
    }
}
