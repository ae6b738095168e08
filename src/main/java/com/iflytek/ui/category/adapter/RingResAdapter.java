/*
 * Binds a list of ring resources to ListView rows, reusing inflated rows through a ViewHolder kept
 * in each row's tag. Only the focus row shows actions: the menu, or download progress chosen by
 * the single shared downloadState. Every other row shows just its rank number. Callers move focus
 * or playback with setFocusPosition or setPlayingPosition, then call refreshFocusItem,
 * refreshPlayState or updateDownloadProgress, which redraw only the affected visible rows and fall
 * back to notifyDataSetChanged without a ListView. Button taps go to the AdapterListener through
 * per-view listener objects that are cached in view tags and updated when rows are recycled.
 */
package com.iflytek.ui.category.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import com.iflytek.ui.helper.PlayerStateHelper;
import com.iflytek.ui.helper.PercentFormatter;
import com.iflytek.ui.helper.TipHelper;
import com.iflytek.ui.helper.DownloadCache;
import com.iflytek.ui.viewentity.adapter.RingListAdapter;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.DensityUtils;

import java.util.List;

@SuppressLint("InflateParams")
public final class RingResAdapter extends BaseAdapter {
	/**
	 * Backing data, held by reference. getCount treats null as empty, but getItem and getView
	 * index it directly.
	 */
	public List<RingResItem> items;

	/**
	 * Last byte counts passed to updateDownloadProgress, together with downloadedSize below. They
	 * are kept so bindItemState can redraw the progress bar and percentage when the focus row is
	 * rebound while downloading. Both start at 0.
	 */
	private int        totalSize;
	/**
	 * Optional. When null, every refresh method falls back to notifyDataSetChanged instead of
	 * updating visible rows in place.
	 */
	private ListView   listView;

	private int downloadedSize;

	/**
	 * Rank colours: the first three rows use topIndexColor, all later rows normalIndexColor.
	 */
	private static int   normalIndexColor = Color.parseColor("#999999");
	private static int   topIndexColor    = Color.parseColor("#f2438c");
	private Drawable     playTimesIcon;
	/**
	 * Passed back unchanged to onItemClick, onPlayClick and onMoreClick.
	 */
	private Object       payload;
	private String       sourceName;
	public  boolean      enabled          = true;
	/**0:未下载 1:下载中 2:暂停**/
	public  int          downloadState;
	/**
	 * Row that shows the expanded menu or download progress; -1 means no row has focus.
	 */
	public  int          focusPosition     = -1;
	public  boolean      showDownload;
	/**
	 * Compared by identity with the player service's current item. A playingPosition left from
	 * other playback therefore does not show as playing.
	 */
	public  PlayableItem playingItem;
	/**正在播放的歌曲所处的位置**/
	private int playingPosition = -1;
	/**上一次正在播放的歌曲所处的位置**/
	private int previousPlayingPosition = -1;
	/**上一个获得焦点的项的位置**/
	private int previousFocusPosition = -1;
	/**最后一个有效的获得焦点的项的位置**/
	private int lastValidFocusPosition;
	protected boolean       loading = false;
	private  Context         context;
	private  String          colorRingText;
	private  String          colorRingWithNumText;
	private  LayoutInflater inflater;

	private AdapterListener listener;

	private AdapterExtra extraListener;

	public RingResAdapter(
			List<RingResItem> items,
			Context context,
			ListView listView,
			AdapterListener listener,
			AdapterExtra extraListener,
			Object payload,
			String sourceName) {
		
		// The list is stored as given, so later changes to it appear after the next
		// notifyDataSetChanged or bind.
		this.items = items;
		this.context = context;
		// A null context falls back to the application instance, so the resource lookups below
		// always have a Context.
		if (this.context == null) {
		    this.context = MyApplication.getInstance();
		}
		this.listView = listView;
		// Inflation always uses the application context, whatever context was passed in.
		inflater = LayoutInflater.from(MyApplication.getInstance());

		downloadState = 0;

		this.listener = listener;
		this.extraListener = extraListener;
		this.payload = payload;
		this.sourceName = sourceName;
		this.colorRingText = this.context.getResources().getString(R.string.work_menu_colorring);
		this.colorRingWithNumText = this.context.getResources().getString(R.string.work_menu_colorring_with_nub);
		this.playTimesIcon = this.context.getResources().getDrawable(R.drawable.play_times_icon);
		// setCompoundDrawables draws a drawable at its own bounds. Setting a 16dp square here is
		// what makes the play-count icon show at a fixed size on every row.
		this.playTimesIcon.setBounds(0, 
				                     0, 
				                     DensityUtils.dipToPx(16.0f, this.context), 
				                     DensityUtils.dipToPx(16.0f, this.context));
	}

	/**
	 * Acts only when the playing row changes. It remembers the old row so refreshPlayState can
	 * reset that row's button. If focus was elsewhere, focus follows the playing row and
	 * downloadState goes back to 0, but nothing is redrawn. Example: playing 3 and focus 3, then a
	 * call with 5, gives previous playing 3, focus 5 and lastValidFocusPosition 3.
	 */
	public final void setPlayingPosition(int position) {
		if (position != playingPosition) {
		    previousPlayingPosition = playingPosition;
            playingPosition = position;
            if (focusPosition != position) {
            	previousFocusPosition = focusPosition;
            	lastValidFocusPosition = focusPosition;
                focusPosition = position;
                downloadState = 0;
            }
		}
	}

	/**
	 * Always moves focus and leaves downloadState alone. lastValidFocusPosition takes only
	 * non-negative old values. Going 4 to -1 to 6 therefore still leaves 4 there, so
	 * refreshFocusItem can collapse that row.
	 */
	public final void setFocusPosition(int position) {
		previousFocusPosition = focusPosition;
		if (focusPosition >= 0) {
		    lastValidFocusPosition = focusPosition;
		}
		focusPosition = position;
	}

	/**
	 * Setting the same state again does nothing, so repeated calls do not rebind the focus row's
	 * listeners.
	 */
	public final void setDownloadState(int state) {
		if (downloadState != state) {
			downloadState = state;
			refreshFocusItem();
		}
	}

	/**
	 * Gives a row its non-focused look: actions hidden, and the rank number shown in place of the
	 * play button.
	 */
	private static void resetRowLayout(ViewHolder holder) {
		holder.businessLayout.setVisibility(View.GONE);
        setIndexVisible(holder, true);
	}
	
	/**
	 * Fills the focus row. The label and download-button parts need a non-null item. The layout
	 * switch runs either way: state 0 shows the menu, and states 1 and 2 show the progress area.
	 * Any other state leaves visibilities as they were.
	 */
	private void bindItemState(ViewHolder holder, RingResItem item, int position) {
		if (item != null) {
		    TextView colorRingBtn = holder.colorRingButton;
		    String colorRingText = this.colorRingText;
		    if (canSetColorRing(item)) {
		    	// 可以设置彩铃的才显示数量
		    	if (!StringUtils.isBlank(item.mDiyRingCount) && !"0".equals(item.mDiyRingCount)) {
		    		// A blank or "0" count keeps the plain label. Otherwise the count from
		    		// CountFormatter is inserted into the with-number template.
		    		colorRingText = String.format(colorRingWithNumText, CountFormatter.formatCountWhole(item.mDiyRingCount));
		    	}
		    }
		    int ringFlags = getRingFlags(item);
		    
		    // Odd values carry the cool-ring bit 1 from getRingFlags, for example 13 for a hot,
		    // new cool ring. Which suffix is appended depends on isDiyRingUser.
		    switch (ringFlags) {
		    // 酷铃这里加上免费字样
		    case 1:
		    case 3:
		    case 5:
		    case 7:
		    case 9:
		    case 11:
		    case 13:
            	boolean isDiyRingUser = isDiyRingUser();
            	if (isDiyRingUser) {
            		colorRingText = colorRingText + context.getString(R.string.free_sign);
            	} else {
            		colorRingText = colorRingText + context.getString(R.string.vip_free_sign);
            	}
		        break;
	        default:
	        	break;
		    }
		    colorRingBtn.setText(colorRingText);

			// With showDownload off, the download button keeps whatever a previous bind of this
			// recycled row set.
			if (showDownload) {
				// 判断歌曲是否已经下载过
			    DownloadCache cache = new DownloadCache();
				boolean isDownload = cache.isDownloaded(context,
						RingListAdapter.buildRingFileName(item, item.getAudioUrl()));
				// The AAC file name is checked only when no file for the audio URL is found.
				// Either one found marks the ring downloaded and disables the button.
				if (!isDownload) {
					cache = new DownloadCache();
					isDownload = cache.isDownloaded(context,
							RingListAdapter.buildRingFileName(item, item.getAACUrl()));
				}
				if (isDownload) {
					holder.downloadButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_downloaded, 0, 0);
					holder.downloadButton.setEnabled(false);
					holder.downloadButton.setText("已下载");
				} else {
					holder.downloadButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_download, 0, 0);
					holder.downloadButton.setEnabled(true);
					holder.downloadButton.setText("下载");
				}
			}
		}

		switch (downloadState) {
		case 0:
		    setIndexVisible(holder, false);
			holder.businessLayout.setVisibility(View.VISIBLE);
			holder.menuLayout.setVisibility(View.VISIBLE);
			holder.downloadLayout.setVisibility(View.GONE);
			holder.downloadProgressLayout.setVisibility(View.GONE);
			// Only the focus row with a non-null item hands its color-ring button to TipHelper,
			// together with that item's cool-ring and color-ring flags.
			if (position == focusPosition && item != null) {
			    TipHelper.watchLayoutForColorRing(
						    context,
						    holder.colorRingButton,
						    holder.colorRingButton,
						    false,
						    item.isCoolRingRes(),
						    canSetColorRing(item));
			}
			break;
		case 1:
			holder.businessLayout.setVisibility(View.VISIBLE);
			holder.menuLayout.setVisibility(View.GONE);
			holder.downloadLayout.setVisibility(View.VISIBLE);
			holder.downloadProgressLayout.setVisibility(View.VISIBLE);
			// Drawn from the values last given to updateDownloadProgress; before any update both
			// are 0.
			holder.progressText.setText(PercentFormatter.formatPercent(downloadedSize, totalSize));
			holder.progressBar.setMax(totalSize);
			holder.progressBar.setProgress(downloadedSize);
            holder.downloadControlButton.setImageResource(R.drawable.btn_download_control_pause);
			break;
        // Paused keeps the progress text and bar from the last draw and only swaps the control
        // icon to start.
        case 2:
            holder.businessLayout.setVisibility(View.VISIBLE);
            holder.menuLayout.setVisibility(View.GONE);
            holder.downloadLayout.setVisibility(View.VISIBLE);
            holder.downloadProgressLayout.setVisibility(View.VISIBLE);
            holder.downloadControlButton.setImageResource(R.drawable.btn_download_control_start);
            break;
		}
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position throws, as List.get does.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id stays with a row slot rather than with a ring when the data
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating with a null parent is why InflateParams is suppressed on the class. The holder
		// is built once per inflated row and kept in the row's tag.
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_ring_list_item, null);
			holder = new ViewHolder();
			holder.titleLayout = convertView.findViewById(R.id.ringitem_title_layout);
			holder.indexText = (TextView) convertView.findViewById(R.id.ringitem_index);
			holder.playTimesText = (TextView) convertView.findViewById(R.id.play_times);
			holder.playButton = (PlayButton) convertView.findViewById(R.id.ringitem_play_btn);
			holder.singerText = (TextView) convertView.findViewById(R.id.ringitem_singer);
			holder.titleText = (MultiLineTextView) convertView.findViewById(R.id.ringitem_title);
			holder.businessLayout = convertView.findViewById(R.id.work_business_layout);
			holder.menuLayout = convertView.findViewById(R.id.work_menu_layout);
			holder.colorRingButton = (TextView) convertView.findViewById(R.id.work_set_colorring);
			holder.downloadRingButton = convertView.findViewById(R.id.work_set_download_ring);
			holder.downloadButton = (TextView) convertView.findViewById(R.id.work_set_download);
			holder.shareButton = (TextView) convertView.findViewById(R.id.work_set_share);
			holder.moreButton = convertView.findViewById(R.id.work_show_more);
			holder.downloadLayout = convertView.findViewById(R.id.work_download_layout);
			holder.downloadProgressLayout = convertView.findViewById(R.id.work_downloadprogress_layout);
			holder.downloadControlButton = (ImageView)convertView.findViewById(R.id.work_download_control);
			holder.progressText = (TextView) convertView.findViewById(R.id.work_download_progress_text);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.work_download_progressdlg_pb);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps its holder and old contents, so each field below must be set on
			// every bind to avoid showing a previous row's state.
			holder = (ViewHolder) convertView.getTag();
		}

		RingResItem item = items.get(position);
		// Ranks are 1-based: position 0 shows "1".
		holder.indexText.setText(String.valueOf(position + 1));
		holder.playTimesText.setText(CountFormatter.formatCountText(item.mPlayCount));
		holder.playTimesText.setCompoundDrawables(null, playTimesIcon, null, null);
		switch (position) {
		case 0:
		case 1:
		case 2:
			holder.indexText.setTextColor(topIndexColor);
			break;
		default:
			holder.indexText.setTextColor(normalIndexColor);
			break;
		}
		// Position 999 shows "1000", so four-digit ranks use the smaller 12sp text.
		if (position >= 999) {
		    holder.indexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		} else {
		    holder.indexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}

		if (item != null) {
    		bindClickListeners(item, position, holder, convertView);
    		TextView singerText = holder.singerText;
    		String singer = item.mSinger;
    		String desc = item.mRingResDesc;
    		if (StringUtils.isBlank(singer)) {
    			singer = "";
    		}
    		if (!StringUtils.isBlank(desc)) {
    			// With a description the line reads "singer · desc"; a blank singer becomes empty
    			// and leaves " · desc".
    			singerText.setText(String.format("%1$s · %2$s", singer, desc));
    		} else {
    			singerText.setText(singer);
    		}
    		
    		String name = item.getTitle();
    		int flags = getRingFlags(item);
    		// The title gets the same flag sum used for the color-ring label, plus the SMS-ring
    		// and DIY-user state.
    		holder.titleText.setRingTitle(name, flags, 
    				item.isSmsRing(), isDiyRingUser());
    	
    		holder.titleLayout.setVisibility(View.VISIBLE);
    		holder.titleText.setVisibility(View.VISIBLE);
    		// The play button is shown here. For any row other than the focus row, resetRowLayout
    		// below hides it again in favour of the rank number.
    		holder.playButton.setVisibility(View.VISIBLE);
    		// Playing shows the pause icon and the service's current position. Preparing or
    		// opening shows a spinner. Anything else, including a different current item, shows
    		// the start icon.
    		if (position == playingPosition && isPlayingAt(position)) {
				holder.playButton.setPlayStatusIcon(R.drawable.kuring_ring_play_pause_normal);
				int currentPos = MyApplication.getInstance().getPlayerService().getPosition();
				holder.playButton.showPlaying(currentPos);
    		} else if (position == playingPosition && isPreparingAt(position)) {
			    holder.playButton.showLoading();
    		} else {
    			holder.playButton.setPlayStatusIcon(R.drawable.btn_kuring_ring_play_start);
            }

    		holder.playButton.setPauseBgImg(R.drawable.kuring_ring_play_pause_normal);
    		// Only the focus row gets its actions and state bound. Other rows are collapsed and
    		// their action listeners cleared, so a recycled former focus row cannot fire them.
    		if (position == focusPosition) {
    		    bindItemState(holder, item, position);
    		} else {
    		    resetRowLayout(holder);
    		    clearClickListeners(holder);
    		}
		}
        
		return convertView;
	}
	
	/**
	 * False when no config has been loaded.
	 */
	private static boolean isDiyRingUser() {
		UserInfoManager manager = UserInfoManager.getInstance();
		ConfigInfo info = manager.getConfigInfo();
		boolean isDiyRingUser = false;
		if (info != null) {
			isDiyRingUser = info.isDiyRingUser2();
		}
		return isDiyRingUser;
	}
	
	// 1:酷铃 2:可设彩铃，另加 8:热门 4:新
	private static int getRingFlags(RingResItem item) {
		// Example: a cool ring that is hot and new gives 1 + 8 + 4 = 13. A color-ring-capable ring
		// that is only hot gives 2 + 8 = 10. The cool-ring check comes first, so 1 and 2 are never
		// both set.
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
	
	/**
	 * The operator stays 0 unless a config exists and the user is logged in; the item decides from
	 * that value. A null item gives false.
	 */
	private static boolean canSetColorRing(RingResItem item) {
		UserInfoManager manager = UserInfoManager.getInstance();
		ConfigInfo info = manager.getConfigInfo();
		int operator = 0;
		if (info != null && info.isLogin()) {
			operator = info.getOperator();
		}
		return item != null ? item.isCanSetColorRing(operator) : false; 
	}
	
	/**
	 * Clears only the focus-row action buttons. The title, play button and whole-row listeners
	 * stay bound on every row.
	 */
	private static void clearClickListeners(ViewHolder holder) {
		if (holder != null) {
			holder.menuLayout.setOnClickListener(null);
			holder.colorRingButton.setOnClickListener(null);
			holder.downloadRingButton.setOnClickListener(null);
			holder.shareButton.setOnClickListener(null);
			holder.moreButton.setOnClickListener(null);
			holder.downloadProgressLayout.setOnClickListener(null);
			holder.downloadControlButton.setOnClickListener(null);
			if (holder.progressText != null) {
				holder.progressText.setOnClickListener(null);
			}
		}
	}

	/**
	 * True only when position is the playing row, a player service exists and reports PLAYING, and
	 * its current item is the same object as playingItem.
	 */
	private boolean isPlayingAt(int position) {
		boolean result = false;
		if (playingPosition == position) {
			PlayerService service = MyApplication.getInstance().getPlayerService();
			if (service != null) {
				PlayState state = service.player.getPlayState();
				PlayableItem currentItem = service.currentItem;
				result = state != null && state == PlayState.PLAYING && currentItem == playingItem;
			}
		}
		return result;
	}
	
	/**
	 * Same checks as isPlayingAt, but for PREPARE or OPENING. Local music items never count as
	 * preparing, so they get no spinner.
	 */
	private boolean isPreparingAt(int position) {
		boolean result = false;
		if (playingPosition == position) {
			PlayerService service = MyApplication.getInstance().getPlayerService();
			if (service != null) {
				PlayableItem currentItem = service.currentItem;
				if (!(currentItem instanceof LocalMusicItem)) {
					PlayState state = service.player.getPlayState();
					result = state != null && (state == PlayState.PREPARE || 
							state == PlayState.OPENING) && 
							currentItem == playingItem;
				}
			}
		}
		return result;
	}

	/**
	 * Each listener is stored in its view under adapter_clike_listener_tag. On a recycled row it
	 * is updated with the new position and item instead of being recreated. Title and play
	 * listeners are bound on every row. Action buttons are bound only on the focus row and only
	 * when an AdapterListener is set; otherwise they are cleared.
	 */
	private void bindClickListeners(RingResItem item, int position, ViewHolder holder, View convertView) {
		// A fresh no-op listener on the whole row makes it clickable, so taps outside the buttons
		// stop at the row.
		convertView.setOnClickListener(new AdapterClickListener(this));

		ItemClickListener titleClickListener = (ItemClickListener) holder.titleLayout
				.getTag(R.id.adapter_clike_listener_tag);
		if (titleClickListener == null) {
			titleClickListener = new ItemClickListener(position, item);
			holder.titleLayout.setTag(R.id.adapter_clike_listener_tag, titleClickListener);
		} else {
			titleClickListener.updateItem(position, item);
		}
		holder.titleLayout.setOnClickListener(titleClickListener);

		PlayClickListener playClickListener = (PlayClickListener) holder.playButton
				.getTag(R.id.adapter_clike_listener_tag);
		if (playClickListener == null) {
			playClickListener = new PlayClickListener(position, item);
			holder.playButton.setTag(R.id.adapter_clike_listener_tag, playClickListener);
		} else {
			playClickListener.updateItem(position, item);
		}
		holder.playButton.setOnClickListener(playClickListener);

		// Binding needs this row to be the focus row and a listener to forward to; otherwise the
		// else branch clears the action buttons.
		if (focusPosition >= 0 && position == focusPosition && position >= 0 && listener != null) {
			if (canSetColorRing(item)) {
				ColorRingClickListener colorRingClickListener = (ColorRingClickListener) holder.colorRingButton.getTag(R.id.adapter_clike_listener_tag);
				if (colorRingClickListener == null) {
					colorRingClickListener = new ColorRingClickListener(position, item);
					holder.colorRingButton.setOnClickListener(colorRingClickListener);
					holder.colorRingButton.setTag(R.id.adapter_clike_listener_tag, colorRingClickListener);
				} else {
					colorRingClickListener.updateItem(position, item);
				    holder.colorRingButton.setOnClickListener(colorRingClickListener);
				}
				holder.colorRingButton.setVisibility(View.VISIBLE);
			} else {
				holder.colorRingButton.setVisibility(View.GONE);
			}
			
			// The set-local button appears only when the item allows setting it locally.
			if (item.isCanSetLocal()) {
				SetLocalClickListener setLocalClickListener = (SetLocalClickListener) holder.downloadRingButton.getTag(R.id.adapter_clike_listener_tag);
				if (setLocalClickListener == null) {
					setLocalClickListener = new SetLocalClickListener(position, item);
					holder.downloadRingButton.setOnClickListener(setLocalClickListener);
					holder.downloadRingButton.setTag(R.id.adapter_clike_listener_tag, setLocalClickListener);
				} else {
					setLocalClickListener.updateItem(position, item);
					holder.downloadRingButton.setOnClickListener(setLocalClickListener);
				}
				holder.downloadRingButton.setVisibility(View.VISIBLE);
			} else {
				holder.downloadRingButton.setVisibility(View.GONE);
			}

			if (showDownload && item.isCanSetLocal()) {
				// 只有可以设置本地才可以下载
				DownloadClickListener downloadItemClick = (DownloadClickListener) holder.downloadButton.getTag();
				// This listener lives in the button's plain tag rather than under
				// adapter_clike_listener_tag, and is reattached on every bind.
				if (downloadItemClick != null) {
					downloadItemClick.updateItem(position, item);
				} else {
					downloadItemClick = new DownloadClickListener(position, item);
					holder.downloadButton.setTag(downloadItemClick);
				}
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.downloadButton.setOnClickListener(downloadItemClick);
			} else {
				holder.downloadButton.setVisibility(View.GONE);
			}

			if (item.isCanShare()) {
				ShareClickListener shareClickListener = (ShareClickListener) holder.shareButton
						.getTag(R.id.adapter_clike_listener_tag);
				if (shareClickListener == null) {
					shareClickListener = new ShareClickListener(position, item);
					holder.shareButton.setOnClickListener(shareClickListener);
					holder.shareButton.setTag(R.id.adapter_clike_listener_tag, shareClickListener);
				} else {
					shareClickListener.updateItem(position, item);
					holder.shareButton.setOnClickListener(shareClickListener);
				}
				holder.shareButton.setVisibility(View.VISIBLE);
			} else {
				holder.shareButton.setVisibility(View.GONE);
			}

			// The more button and download control get listeners on every focus bind with no
			// capability check.
			MoreClickListener moreClickListener = (MoreClickListener) holder.moreButton
					.getTag(R.id.adapter_clike_listener_tag);
			if (moreClickListener == null) {
				moreClickListener = new MoreClickListener(position, item);
				holder.moreButton.setOnClickListener(moreClickListener);
				holder.moreButton.setTag(R.id.adapter_clike_listener_tag, moreClickListener);
			} else {
				moreClickListener.updateItem(position, item);
				holder.moreButton.setOnClickListener(moreClickListener);
			}
			
			DownloadControlClickListener downloadControlClickListener = 
			        (DownloadControlClickListener)holder.downloadControlButton
			            .getTag(R.id.adapter_clike_listener_tag);
			if (downloadControlClickListener == null) {
			    downloadControlClickListener = new DownloadControlClickListener(position, item);
                holder.downloadControlButton.setOnClickListener(downloadControlClickListener);
                holder.downloadControlButton.setTag(
                        R.id.adapter_clike_listener_tag, downloadControlClickListener);
            } else {
                downloadControlClickListener.updateItem(position, item);
                holder.downloadControlButton.setOnClickListener(downloadControlClickListener);
            }
		} else {

			clearClickListeners(holder);
		}

	}

	/**
	 * Redraws only the playing row and, if it changed, the previous playing row, using the same
	 * three states as getView. Rows scrolled off screen are skipped; getView draws them when they
	 * come back.
	 */
	public final void refreshPlayState() {
		View child;
		ViewHolder holder;
		if (listView == null) {
			notifyDataSetChanged();
		} else {
			child = getVisibleChild(playingPosition, listView);
			if (child != null) {
				holder = (ViewHolder) child.getTag();
				if (holder != null) {
					if (isPlayingAt(playingPosition)) {
						holder.playButton.setPlayStatusIcon(R.drawable.kuring_ring_play_pause_normal);
						int currentPos = MyApplication.getInstance().getPlayerService().getPosition();
						holder.playButton.showPlaying(currentPos);
					} else if (isPreparingAt(playingPosition)) {
					    holder.playButton.showLoading();
					} else {
						holder.playButton.setPlayStatusIcon(R.drawable.btn_kuring_ring_play_start);
					}
			    }
			}
			// When both positions are equal this is skipped, so the row just drawn as playing is
			// not reset to the start icon.
			if (playingPosition != previousPlayingPosition) {
				child = getVisibleChild(previousPlayingPosition, listView);
				if (child != null) {
					holder = (ViewHolder) child.getTag();
					if (holder != null) {
						holder.playButton.setPlayStatusIcon(R.drawable.btn_kuring_ring_play_start);
					}
				}
			}
		}
	}

	/**
	 * Sizes are stored first so a later full bind of the focus row shows the same progress. Only
	 * the progress widgets of the visible focus row are updated, and nothing is drawn while no row
	 * has focus.
	 */
	public final void updateDownloadProgress(int downloadedSize, int totalSize) {
	    this.downloadedSize = downloadedSize;
		this.totalSize = totalSize;
		if (listView == null) {
			notifyDataSetChanged();
		} else if (focusPosition >= 0) {
			View child = getVisibleChild(focusPosition, listView);
			ViewHolder holder;
			if (child != null) {
				holder = (ViewHolder) child.getTag();
				if (holder != null) {
					holder.progressText.setText(PercentFormatter.formatPercent(this.downloadedSize, this.totalSize));
					holder.progressBar.setMax(totalSize);
					holder.progressBar.setProgress(this.downloadedSize);
				}
			}
		}
	}

	/**
	 * Maps an adapter position to its on-screen child. ListView positions include header views, so
	 * the header count is subtracted first. Example: first visible 5, last visible 12 and one
	 * header give an adapter range of 4 to 11. Position 6 then returns child 2, and position 3
	 * returns null.
	 */
	private static View getVisibleChild(int position, ListView listView) {
		final int firstPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
		final int lastPosition = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
		return position < firstPosition || position > lastPosition ? null : listView.getChildAt(position - firstPosition);
	}

	/**
	 * Rebinds the focus row's listeners and state, then collapses the row that last held focus if
	 * it differs. Call it after setFocusPosition or setPlayingPosition to show the move without a
	 * full notifyDataSetChanged.
	 */
	public final void refreshFocusItem() {
		View child;
		ViewHolder holder;
		if (listView == null) {
			notifyDataSetChanged();
		} else {
			child = getVisibleChild(focusPosition, listView);
			if (child != null) {
				holder = (ViewHolder) child.getTag();
				if (holder != null) {
					RingResItem item = items.get(focusPosition);
					bindClickListeners(item, focusPosition, holder, child);
					bindItemState(holder, item, focusPosition);
				}
			}
			
			if (focusPosition != lastValidFocusPosition) {
			    child = getVisibleChild(lastValidFocusPosition, listView);
			    if (child != null) {
			        holder = (ViewHolder)child.getTag();
	                if (holder != null) {
	                    resetRowLayout(holder);
	                    clearClickListeners(holder);
	                }
			    }
			}
		}
	}
	
	/**
	 * The play button and the rank number share one slot: exactly one of them is visible.
	 */
	private static void setIndexVisible(ViewHolder holder, boolean visible) {
	    if (visible) {
            holder.playButton.setVisibility(View.GONE);
            holder.indexText.setVisibility(View.VISIBLE);
	    } else {
	        holder.playButton.setVisibility(View.VISIBLE);
            holder.indexText.setVisibility(View.GONE);
	    }
	}

	/**
	 * Views looked up once per inflated row and kept in that row's tag.
	 */
	private static final class ViewHolder {
		public View             titleLayout;
		public TextView         indexText;
		public TextView         playTimesText;
		public PlayButton       playButton;
		public TextView         singerText;
		public MultiLineTextView         titleText;
		public View             businessLayout;
		public View             menuLayout;
		public TextView         colorRingButton;
		public View             downloadRingButton;
		public TextView         downloadButton;
		public TextView         shareButton;
		public View             moreButton;
		public View             downloadLayout;
		public View             downloadProgressLayout;
		public ImageView        downloadControlButton;
		public TextView         progressText;
		public ProgressBar      progressBar;
	}

	/**
	 * Empty interface; the constructor only stores the given instance.
	 */
	public static interface AdapterExtra {

	}

	/**
	 * Receives each button tap with the position and item of the row's last bind. onItemClick,
	 * onPlayClick and onMoreClick also get the adapter and payload.
	 */
	public static interface AdapterListener {
		void onSetLocalClick(int position, RingResItem item);

		void onDownloadControlClick(RingResAdapter adapter);
		
		void onColorRingClick(int pos, RingResItem item);

		void onMoreClick(RingResAdapter adapter, int position, RingResItem item, Object payload);

		void onShareClick(int position, RingResItem item);

		void onDownloadClick(int position, RingResItem item);

		void onItemClick(RingResAdapter adapter, int position, RingResItem item, Object payload);

		void onPlayClick(RingResAdapter adapter, int position, RingResItem item, Object payload);
	}

	/**
	 * Position and item are mutable, so a listener cached in a recycled view can be pointed at its
	 * new row by updateItem.
	 */
	private abstract class BaseItemClickListener implements View.OnClickListener {
		protected int      position;
		protected RingResItem item;

		public BaseItemClickListener(int position, RingResItem item) {
			super();
			this.position = position;
			this.item = item;
		}

		public final void updateItem(int position, RingResItem item) {
			this.position = position;
			this.item = item;
		}
	}

	private final class PlayClickListener extends BaseItemClickListener {

		public PlayClickListener(int position, RingResItem item) {
			super(position, item);
		}

		@Override
		public final void onClick(View v) {
			if (listener != null) {
				listener.onPlayClick(RingResAdapter.this, position, item, payload);
			}
		}

	}

	/**
	 * A title tap on the row that already has focus, while nothing is actively playing, only
	 * reports the item click. Any other tap reports the click and also asks to play. A negative
	 * position or a missing listener does nothing.
	 */
	private final class ItemClickListener extends BaseItemClickListener {

		public ItemClickListener(int position, RingResItem item) {
			super(position, item);
		}

		@Override
		public final void onClick(View v) {
			if (position >= 0) {
				if (listener != null) {
					if (focusPosition != -1  && !PlayerStateHelper.hasActivePlayback() 
					    		 && focusPosition == position) {
						listener.onItemClick(RingResAdapter.this, position, item, payload);
					} else {
					    listener.onItemClick(RingResAdapter.this, position, item, payload);
    					listener.onPlayClick(RingResAdapter.this, position, item, payload);
					}
				}
			}
		}
	}
	
	private final class SetLocalClickListener extends BaseItemClickListener {
		public SetLocalClickListener(int position, RingResItem item) {
			super(position, item);
		}

		@Override
		public final void onClick(View v) {
			if (listener != null) {
				listener.onSetLocalClick(position, item);
			}
		}
	}
	
	private final class ColorRingClickListener extends BaseItemClickListener {
		public ColorRingClickListener(int position, RingResItem item) {
			super(position, item);
		}

		@Override
		public final void onClick(View v) {
			if (listener != null) {
				listener.onColorRingClick(position, item);
			}
		}
	}

	private final class DownloadClickListener extends BaseItemClickListener {
		public DownloadClickListener(int position, RingResItem item) {
			super(position, item);
		}

		@Override
		public final void onClick(View v) {
			if (listener != null) {
				listener.onDownloadClick(position, item);
			}
		}
	}

	private final class ShareClickListener extends BaseItemClickListener {
		public ShareClickListener(int position, RingResItem item) {
			super(position, item);
		}

		@Override
		public final void onClick(View v) {
			if (listener != null) {
				listener.onShareClick(position, item);
			}
		}
	}

	private final class MoreClickListener extends BaseItemClickListener {
		public MoreClickListener(int position, RingResItem item) {
			super(position, item);
		}

		@Override
		public final void onClick(View v) {
		    if (listener != null) {
		        listener.onMoreClick(RingResAdapter.this, position, item, payload);
		    }
		}
	}
	
	/**
	 * Reports only the adapter, not a position or item; the control it serves is bound only on the
	 * focus row.
	 */
	private final class DownloadControlClickListener extends BaseItemClickListener {
        public DownloadControlClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public final void onClick(View v) {
            if (listener != null) {
                listener.onDownloadControlClick(RingResAdapter.this);
            }
        }
    }
}
