/*
 * Feeds the "mine" page list from a fixed set of MineTabMenuItem rows built once in the
 * constructor. A row's type picks one of four view types, which decides its ViewHolder and how it
 * is bound. The public updaters updateBusinessCounts, updateItemText and updatePlayingItem change
 * fields on existing items and then notify RecyclerView to rebind, so no rows are added or removed
 * after construction. Clicks go through ItemClickListener objects kept in view tags, which forward
 * item, position and view id to the single ItemActionListener. Play rows read PlayerService state
 * at bind time to show playing, loading or idle.
 */
package com.iflytek.ui.fragment.minetab;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.control.AlwaysMarqueeTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.commonlibrary.view.divider.FlexibleDividerDecoration;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.utility.AudioInfoReader;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

/**
 * 我的页的adapter
 * 
 */
public class MineTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.DrawableProvider
{
    /**
     * Receives every click from the rows; viewId tells which view inside a row was tapped, so one
     * row can raise several different actions.
     */
    public static interface ItemActionListener
    {
        public void onItemAction(MineTabMenuItem item, int position, int viewId);
    }
    
    /**
     * View types returned by getItemViewType and handled in onCreateViewHolder; they differ from
     * MineTabMenuItem.type, whose small numbers are mapped onto these four.
     */
    public static final int TYPE_BUSINESS_LAYOUT = 100;       //业务项
    
    public static final int TYPE_RING_PER = 200;              //彩铃标题项
    
    public static final int TYPE_PLAY = 300;                  //播放项
    
    public static final int TYPE_NORMAL = 400;                //普通项
    
    /**
     * Parallel with iconIds, titleIds and descIds: index i of all four arrays describes one row.
     * initItems loops over titleIds.length, so every array needs at least that many entries, or
     * the loop throws ArrayIndexOutOfBoundsException.
     */
    private int[] itemTypes = new int[]{ 
    		3, 
    		4, 
    		6, 
    		5,
    		8,
    		10,
    		11,
    		15,
    		14};
    
    /**
     * Drawable ids; initItems stores each in the item's count field, which onBindViewHolder passes
     * to setImageResource.
     */
    private int[] iconIds = new int[]{ 
    		R.drawable.mypage_rings, 
    		R.drawable.mypage_cur_ring,
    		R.drawable.mypage_cur_alarm, 
    		R.drawable.mypage_messages,
    		R.drawable.icon_weather_alarm,
    		R.drawable.ico_no_disturb,
    		R.drawable.mine_vip,
    		R.drawable.mine_feedback, 
    		R.drawable.ic_set };
    
    private int[] titleIds = new int[]{ 
    		R.string.ring, 
    		R.string.mine_tab_phone_ring, 
    		R.string.mine_tab_alarm_ring, 
    		R.string.mine_tab_sms_ring,
    		R.string.mine_tab_weather_alarm,
    		R.string.avoid_disturb_model,
    		R.string.discovery_free_vip,
            R.string.feedback,
            R.string.setup
    		};
    
    private int[] descIds = new int[]{ 
    		R.string.empty_string, 
    		R.string.gender_none, 
    		R.string.gender_none, 
    		R.string.gender_none,
    		R.string.discovery_weather_desc,
    		R.string.avoid_disturb_model_subtext,
    		R.string.empty_string, 
    		R.string.empty_string, 
    		R.string.empty_string  
    		};
    
    /** 数据列表 */
    private ArrayList<MineTabMenuItem> items = new ArrayList<MineTabMenuItem>();
    
    /** 列表头的数量 */
    int headerCount = 0;
    
    /**
     * Adapter position of the row whose ring is playing, or -1 for none; set by updatePlayingItem
     * and compared with the bound position in syncPlayBtnStatus.
     */
    private int playingIndex = -1;
    /**
     * The item passed to updatePlayingItem; compared by reference with PlayerService.currentItem.
     */
    private PlayableItem playingItem;
    
    private Context context;
    
    private ItemActionListener listener;
    
    private int contentSize = 0;
    
    public MineTabAdapter(Context context, ItemActionListener listener)
    {
        this.context = context;
        this.listener = listener;
        
        // The context must be an Activity, since the cast below throws ClassCastException
        // otherwise.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 26 dp converted to pixels for the play button content; applyDimension multiplies by the
        // display density, so at density 2.0 this gives 52.
        contentSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, metrics);
        // Rows are built only here, after contentSize is set, so the row set stays fixed for the
        // adapter's lifetime.
        initItems();
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public final Drawable getDivider(int position) {

        Drawable drawable;
        // Positions 0 to 5 (business row, label row and the four play rows) get def_list_divider;
        // every later position gets recommend_list_divider.
        switch (position) {
            case 0://分割线
            case 1:
           	case 2:
           	case 3:
           	case 4:
           	case 5:
           		drawable = context.getResources().getDrawable(R.drawable.def_list_divider);
           		break;
            default:
           		drawable = context.getResources().getDrawable(R.drawable.recommend_list_divider);
           		break;
       }
       return drawable;
    }

    /**
     * 初始化列表项数据
     */
    @SuppressWarnings("unused")
    private void initItems()
    {
        // Builds the fixed row order: position 0 is the business row, position 1 is the current
        // ring label, then the rows from the arrays. After type 8 is skipped, types 3, 4, 6 and 5
        // land at positions 2 to 5, and types 10, 11, 15 and 14 at positions 6 to 9.
        MineTabMenuItem child = null;
        
        // 添加业务项item
        items.add(new MineTabMenuItem());
        
        // 添加当前彩铃item
        items.add(child = new MineTabMenuItem(context.getString(R.string.mine_tab_cur_local_ring_label), ""));
        
        // 添加item
        int len = titleIds.length;
        for (int i = 0; i < len; i++)
        {
            child = new MineTabMenuItem(context, itemTypes[i], titleIds[i], descIds[i]);
        	// count holds the icon drawable id here, not a number of anything; the play and normal
        	// bindings read it for their icon.
        	child.count = iconIds[i];
        	
        	// Type 8 rows are dropped, so every position used elsewhere counts the list without
        	// them.
        	if(child.type == 8) {
        	    continue;
        	}else if(child.type == 6) {
        	    AudioInfoReader audioInfoReader = new AudioInfoReader();
        	    if(audioInfoReader.isAvailable()) {
        	        items.add(child);
        	    }else{
        	        items.add(child);
        	    }
        	}else{
        	    items.add(child);
        	}
        }
    }
    
    
    /**
     * The four counts go into the business item's badgeCount, flags, position and extra fields,
     * which onBindViewHolder shows as the show, make, my-love and download counters in that order.
     * findItem locates the row at index 0 by type 1, or falls back to a search by type.
     */
    public final void updateBusinessCounts(int ringCount, int mediaCount, int effectCount, int localCount)
    {
    	MineTabMenuItem item = findItem(0, 1);
    	if(item != null) {
    		item.badgeCount = ringCount;
    		item.flags = mediaCount;
    		item.position = effectCount;
    		item.extra = localCount;
    		// headerCount turns a list index into an adapter position; with 0 headers, the
    		// business row at index 0 refreshes position 0.
    		int position = items.indexOf(item) + headerCount;
    		notifyItemChanged(position);
    	}
    }

    /**
     * 根据类型查找item的位置
     *
     * @param type 属于哪一个类型
     */
    public final int indexOfItemType(int type)
    {
        // Returns the list index of the first item of that type, without adding headerCount, or -1
        // when none matches; for example, type 5 gives 5, and type 8 gives -1 because initItems
        // skips it.
        for (MineTabMenuItem item : items)
        {
            if (item.type == type)
            {
                return items.indexOf(item);
            }
        }

        return -1;
    }

    /**
     * 根据位置和类型查找item
     * @param position
     * @param type
     */
    private MineTabMenuItem findItem(int position, int type) {
    	
    	MineTabMenuItem item = null;
    	
    	// An out-of-range position returns null without any search.
    	if(position < 0 || position >= getItemCount()) {
    		return item;
    	}
    	
    	item = items.get(position);
    	// When the item at position has a different type, the first item of the wanted type is
    	// taken instead; if no item has that type, the item at position is returned as it is.
    	if(item == null || item.type != type) {
        	for (MineTabMenuItem menu: items) {
				if(menu.type == type) {
					item = menu;
					break;
				}
			}
    	}
    	
    	return item;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type)
    {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        
        // getItemViewType returns only the four TYPE_ values, so each reachable case builds a
        // holder. Inflating with a null parent means the layout params of the row XML root are not
        // applied.
        switch (type)
        {
            case TYPE_BUSINESS_LAYOUT:
                view = LayoutInflater.from(context).inflate(R.layout.mine_tab_business_layout, null);
                holder = new MineTabBusinessViewHolder(view);
                break;
            case TYPE_RING_PER:
                view = LayoutInflater.from(context).inflate(R.layout.mine_tab_label_layout, null);
                holder = new MineTabLabelViewHolder(view);
                break;
                
			case TYPE_PLAY:
                view = LayoutInflater.from(context).inflate(R.layout.mine_tab_play_layout, null);
                holder = new MineTabPlayViewHolder(view);
				break;
            case TYPE_NORMAL:
                view = LayoutInflater.from(context).inflate(R.layout.mine_tab_normal_item_layout, null);
                holder = new MineTabNormalViewHolder(view);
                break;

            default:
                break;
        }
        
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Each case also checks the holder class, so a holder of another kind is left unbound
        // instead of throwing ClassCastException on the casts.
        int type = getItemViewType(position);
        MineTabMenuItem item;
        
        switch (type)
        {
            case TYPE_PLAY:
            {
                if(holder instanceof MineTabPlayViewHolder) {
	                item = items.get(position);
	                
	                ((MineTabPlayViewHolder) holder).callerView.setText(item.title);
	                ((MineTabPlayViewHolder)holder).nameView.setText(item.subtitle);
	                ((MineTabPlayViewHolder)holder).icon.setImageResource(item.count);
	                
	                // Only rows marked selected by updateItemText's isHighlight show the play
	                // button and sync it with the player.
	                if (item.selected)
	                {
	                    ((MineTabPlayViewHolder)holder).playButton.setVisibility(View.VISIBLE);
	                    ((MineTabPlayViewHolder)holder).playButton.setContentSize(contentSize);
	                    ((MineTabPlayViewHolder)holder).playButton.setPauseBgImg(com.iflytek.phoneshow.R.drawable.cur_ring_stop);
	                    ((MineTabPlayViewHolder)holder).playButton.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
	                    syncPlayBtnStatus(position, ((MineTabPlayViewHolder)holder).playButton, ((MineTabPlayViewHolder)holder).nameView);
	                }
	                else
	                {
	                    ((MineTabPlayViewHolder)holder).playButton.setVisibility(View.GONE);
	                }
	                
	                // Position 2 holds the first play row; only that row hides its divider.
	                if (position == 2)
	                {
	                    ((MineTabPlayViewHolder)holder).divider.setVisibility(View.GONE);
	                }
	                else
	                {
	                    ((MineTabPlayViewHolder)holder).divider.setVisibility(View.VISIBLE);
	                }
	                
	                // Listeners live in each view's tag and are rebound on every bind, so a
	                // recycled holder reuses one object per view and always reports the current
	                // item and position.
	                ItemClickListener listener = (ItemClickListener) ((MineTabPlayViewHolder)holder).layout.getTag();
	                if (listener == null)
	                {
	                    listener = new ItemClickListener();
	                    ((MineTabPlayViewHolder)holder).layout.setTag(listener);
	                }
	                // Each clickable view passes its own id, so onItemAction can tell a tap on the
	                // row, the set button, the play button and the name apart.
	                listener.bind(item, position, ((MineTabPlayViewHolder)holder).layout.getId());
	                ((MineTabPlayViewHolder)holder).layout.setOnClickListener(listener);
	                
	                listener = (ItemClickListener) ((MineTabPlayViewHolder)holder).setButton.getTag();
	                if (listener == null)
	                {
	                    listener = new ItemClickListener();
	                    ((MineTabPlayViewHolder)holder).setButton.setTag(listener);
	                }
	                listener.bind(item, position, ((MineTabPlayViewHolder)holder).setButton.getId());
	                ((MineTabPlayViewHolder)holder).setButton.setOnClickListener(listener);
	                
	                listener = (ItemClickListener) ((MineTabPlayViewHolder)holder).playButton.getTag();
	                if (listener == null)
	                {
	                    listener = new ItemClickListener();
	                    ((MineTabPlayViewHolder)holder).playButton.setTag(listener);
	                }
	                listener.bind(item, position, ((MineTabPlayViewHolder)holder).playButton.getId());
	                ((MineTabPlayViewHolder)holder).playButton.setOnClickListener(listener);
	                
	                listener = (ItemClickListener) ((MineTabPlayViewHolder)holder).nameView.getTag();
	                if (listener == null)
	                {
	                    listener = new ItemClickListener();
	                    ((MineTabPlayViewHolder)holder).nameView.setTag(listener);
	                }
	                listener.bind(item, position, ((MineTabPlayViewHolder)holder).nameView.getId());
	                ((MineTabPlayViewHolder)holder).nameView.setOnClickListener(listener);
                }
				break;
			}
            case TYPE_NORMAL:
            {
                if(holder instanceof MineTabNormalViewHolder) {
	                item = items.get(position);
	                
	                ((MineTabNormalViewHolder)holder).titleView.setText(item.title);
	                // A blank subtitle hides the subtitle view; visibility is written only when it
	                // actually changes.
	                if(StringUtils.isBlank(item.subtitle)) {
	                	if(((MineTabNormalViewHolder)holder).subTitleView.getVisibility() != View.GONE) {
	                		((MineTabNormalViewHolder)holder).subTitleView.setVisibility(View.GONE);
	                	}
	                }else{
	                	if(((MineTabNormalViewHolder)holder).subTitleView.getVisibility() != View.VISIBLE) {
	                		((MineTabNormalViewHolder)holder).subTitleView.setVisibility(View.VISIBLE);
	                	}
	                	((MineTabNormalViewHolder)holder).subTitleView.setText(item.subtitle);
	                }
	                ((MineTabNormalViewHolder)holder).icon.setImageResource(item.count);
	                
	                ItemClickListener listener = (ItemClickListener) ((MineTabNormalViewHolder)holder).layout.getTag();
	                if (listener == null)
	                {
	                    listener = new ItemClickListener();
	                    ((MineTabNormalViewHolder)holder).layout.setTag(listener);
	                }
	                listener.bind(item, position, ((MineTabNormalViewHolder)holder).layout.getId());
	                ((MineTabNormalViewHolder)holder).layout.setOnClickListener(listener);
                }
            	break;
        	}
            
            case TYPE_BUSINESS_LAYOUT:
            {
            	if(holder instanceof MineTabBusinessViewHolder) {
            		// The business item's four count fields fill the counters through
            		// CountFormatter. Each red dot follows a flag on the RedPointHelper singleton,
            		// read at bind time, so a dot changes only when the row is rebound.
            		item = items.get(position);
            		((MineTabBusinessViewHolder)holder).showCountView.setText(CountFormatter.formatCount(item.badgeCount));
                	if(RedPointHelper.getInstance().redPointActive) {
                		((MineTabBusinessViewHolder)holder).showNewView.setVisibility(View.VISIBLE);
                	}else{
                		((MineTabBusinessViewHolder)holder).showNewView.setVisibility(View.INVISIBLE);
                	}
                	((MineTabBusinessViewHolder)holder).makeCountView.setText(CountFormatter.formatCount(item.flags));
                	if(RedPointHelper.getInstance().callShowPending) {
                		((MineTabBusinessViewHolder)holder).makeNewView.setVisibility(View.VISIBLE);
                	}else{
                		((MineTabBusinessViewHolder)holder).makeNewView.setVisibility(View.INVISIBLE);
                	}
                	((MineTabBusinessViewHolder)holder).myLoveCountView.setText(CountFormatter.formatCount(item.position));
                	// The my-love dot shows when either of two flags is set.
                	if(RedPointHelper.getInstance().redPointVisible || RedPointHelper.getInstance().callShowVisible) {
                		((MineTabBusinessViewHolder)holder).loveNewView.setVisibility(View.VISIBLE);
                	}else{
                		((MineTabBusinessViewHolder)holder).loveNewView.setVisibility(View.INVISIBLE);
                	}
                	((MineTabBusinessViewHolder)holder).downloadCountView.setText(CountFormatter.formatCount(item.extra));
                	if(RedPointHelper.getInstance().redPointPending) {
                		((MineTabBusinessViewHolder)holder).downloadNewView.setVisibility(View.VISIBLE);
                	}else{
                		((MineTabBusinessViewHolder)holder).downloadNewView.setVisibility(View.INVISIBLE);
                	}
	        		
	                ItemClickListener listener = (ItemClickListener) ((MineTabBusinessViewHolder)holder).showLayout.getTag();
	                if (listener == null)
	                {
	                    listener = new ItemClickListener();
	                    ((MineTabBusinessViewHolder)holder).showLayout.setTag(listener);
	                }
	                listener.bind(item, position, ((MineTabBusinessViewHolder)holder).showLayout.getId());
	                ((MineTabBusinessViewHolder)holder).showLayout.setOnClickListener(listener);
	                
	                listener = (ItemClickListener) ((MineTabBusinessViewHolder)holder).makeLayout.getTag();
	                if (listener == null)
	                {
	                    listener = new ItemClickListener();
	                    ((MineTabBusinessViewHolder)holder).makeLayout.setTag(listener);
	                }
	                listener.bind(item, position, ((MineTabBusinessViewHolder)holder).makeLayout.getId());
	                ((MineTabBusinessViewHolder)holder).makeLayout.setOnClickListener(listener);
	                
	                listener = (ItemClickListener) ((MineTabBusinessViewHolder)holder).myLoveLayout.getTag();
	                if (listener == null)
	                {
	                    listener = new ItemClickListener();
	                    ((MineTabBusinessViewHolder)holder).myLoveLayout.setTag(listener);
	                }
	                listener.bind(item, position, ((MineTabBusinessViewHolder)holder).myLoveLayout.getId());
	                ((MineTabBusinessViewHolder)holder).myLoveLayout.setOnClickListener(listener);
	                
	                listener = (ItemClickListener) ((MineTabBusinessViewHolder)holder).downloadLayout.getTag();
	                if (listener == null)
	                {
	                    listener = new ItemClickListener();
	                    ((MineTabBusinessViewHolder)holder).downloadLayout.setTag(listener);
	                }
	                listener.bind(item, position, ((MineTabBusinessViewHolder)holder).downloadLayout.getId());
	                ((MineTabBusinessViewHolder)holder).downloadLayout.setOnClickListener(listener);
            	}
				
				break;
			}
        	
            default:
                break;
        }
    }
    
    /**
     * 更新播放按钮的显示
     */
    private void syncPlayBtnStatus(final int position, PlayButton pb, AlwaysMarqueeTextView tv)
    {
        // A missing play button skips every update, including the name text.
        if (pb == null)
        {
            return;
        }

        pb.setPauseBgImg(com.iflytek.phoneshow.R.drawable.cur_ring_stop);
        
        boolean isPlay = false;
        boolean isLoad = false;

        // Only the row at playingIndex, with a playing item recorded, can show playing or loading;
        // every other row falls through to the idle icon.
        if (position == playingIndex && playingItem != null) {
            
            LogUtil.logError("minetab_log", "syncPlayBtnStatus: playing index:" + playingIndex + " current index:" + position);
            
        	PlayerService service = MyApplication.getInstance().getPlayerService();
        	if (service != null) {
        		PlayableItem currentItem = service.currentItem;
        		PlayState currentState = service.player.getState();

        		// State counts only when the service's current item is the very object recorded by
        		// updatePlayingItem; for example, PLAYING with a different item leaves this row
        		// idle.
        		isPlay = (currentState == PlayState.PLAYING && playingItem == currentItem);
        		isLoad = (playingItem == currentItem && (currentState == PlayState.PREPARE || currentState == PlayState.OPENING));

        		// Local music items never show loading, even while the player is in PREPARE or
        		// OPENING.
        		if (currentItem instanceof LocalMusicItem) {
        			isLoad = false;
        		}
        	} else {
        		// Without a player service, the name stops scrolling and the row shows idle.
        		tv.setFocus(false);
        		tv.setEllipsize(TruncateAt.END);
        		isPlay = isLoad = false;
        	}
        }

        if (isPlay)
        {
            // Playing passes the service's current playback position to the button and turns on
            // the marquee scroll of the name.
            pb.showPlaying(MyApplication.getInstance().getPlayerService().getPosition());
            tv.setFocus(true);
            tv.setEllipsize(TruncateAt.MARQUEE);
        }
        else if (isLoad)
        {
        	pb.showLoading();
            tv.setFocus(true);
            tv.setEllipsize(TruncateAt.MARQUEE);
        }
        else
        {
        	pb.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
        	tv.setFocus(false);
        	tv.setEllipsize(TruncateAt.END);
        }
    }
    
    /**
     * 更新列表项的状态，播放或停止状态
     * @param currentItem
     * @param position
     */
    public final void updatePlayingItem(PlayableItem currentItem, int position, String message )
    {
        // message is only logged, to tell callers apart.
        LogUtil.logError("minetab_log", "updatePlayableItemPlayStatus: where:"+message);
    		
        // Positions at or past the item count are ignored. Negative values pass, so -1 with a null
        // item clears the playing row.
        if (position < getItemCount())
        {
            playingIndex = position;
            playingItem = currentItem;
            
            // Refreshes 5 rows starting at position 2, that is positions 2 to 6. This covers all
            // four play rows at 2 to 5, so the previously playing row is also redrawn as idle.
            notifyItemRangeChanged(2, 5);
        }
    }
    
    
    /**
     * 更新列表项的文本
     */
    public final void updateItemText(int position, int type, CharSequence text, boolean isHighlight)
    {
    	// findItem copes with a stale position by falling back to a search by type.
    	MineTabMenuItem item = findItem(position, type);
    	if(item != null) {
    		// Rows other than type 3 get a cleaned subtitle. A type 3 row keeps the text exactly
    		// as given and instead rebuilds its title from the login state.
    		if(type != 3) {
    			String suffixText = "";
    			if(text == null) {
    				suffixText = "";
    			}else{
    				suffixText = text.toString();
    			}
            	// Null or blank text is shown as 未知.
            	if (StringUtils.isBlank(suffixText)) {
            		suffixText="未知";
            	}else { //去除 "_应用名" 后缀信息
            		String suffix = "_" + MyApplication.getInstance().getString(
            				com.iflytek.share.R.string.app_name);
            		// Cuts at the first "_" plus the app name and drops everything after it; with
            		// app name X, both "Song_X" and "Song_X_2" become "Song".
            		if(suffixText.contains(suffix)){
            			suffixText=suffixText.substring(0,suffixText.indexOf(suffix));
            		}
            	}
              	item.subtitle = suffixText;
			}else{
				item.subtitle = text;
				
				String onlineText = "彩铃";
				
				ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
				if (configInfo != null)
		        {
		        	boolean isLogedIn = configInfo.isLogin();
		        	boolean hasCaller = configInfo.hasCaller();
		        	
		        	// The caller is appended only when the user is logged in and has a caller;
		        	// otherwise the title stays 彩铃.
		        	if(isLogedIn && hasCaller) {
		        		onlineText = "彩铃 " + configInfo.getCaller();
		        	}
		        }
				item.title = onlineText;
			}
    		// isHighlight decides whether onBindViewHolder shows the play button for this row.
    		item.selected = isHighlight;
        	int position1 = items.indexOf(item) + headerCount;
        	notifyItemChanged(position1);
    	}
    }
    

    @Override
    public int getItemCount()
    {
        return items != null && !items.isEmpty() ? items.size() : 0;
    }
    
    @Override
    public int getItemViewType(int position)
    {
    	int type = TYPE_NORMAL;
    	// Maps MineTabMenuItem types to view types: 1 is the business row, 2 the label, 3 to 6
    	// play rows, and every other value, such as 15, a normal row. A position outside the list
    	// throws from items.get.
    	switch (items.get(position).type) {
    	case 1:
    		type = TYPE_BUSINESS_LAYOUT;
    		break;
    	case 2:
    		type = TYPE_RING_PER;
    		break;
    	case 3:
    	case 4:
    	case 5:
    	case 6:
    		type = TYPE_PLAY;
    		break;
    	case 7:
    	case 8:
    	case 9:
    	case 10:
    	case 11:
    	case 12:
    	case 13:
    	case 14:
    		type = TYPE_NORMAL;
    		break;
    	default:
    		type = TYPE_NORMAL;
    	}
        return type;
    }
    
    /**
     * me页Category为Normal的ViewHolder
     */
    public class MineTabNormalViewHolder extends RecyclerView.ViewHolder
    {
    	public View layout;
    
    	public ImageView icon;
    
    	public TextView titleView;
    
    	public TextView subTitleView;
    	
    	public TextView statusView;
    	
    	public View makeNewView;
    	
        public MineTabNormalViewHolder(View rootView)
        {
            super(rootView);

            // The views are looked up once from mine_tab_normal_item_layout; onBindViewHolder uses
            // layout, icon, titleView and subTitleView.
            layout = rootView.findViewById(R.id.callshow_layout);
            icon = (ImageView) rootView.findViewById(R.id.icon_callshow);
            titleView = (TextView) rootView.findViewById(R.id.callshow_title);
            subTitleView = (TextView) rootView.findViewById(R.id.sub_title_tv);
            statusView = (TextView) rootView.findViewById(R.id.avoid_disturb_status);
            makeNewView = rootView.findViewById(R.id.call_show_make_new);
        }
    }
    
    /**
     * me页Category为Label的ViewHolder
     */
    public class MineTabLabelViewHolder extends RecyclerView.ViewHolder
    {

    	public TextView labelView;
    
        public MineTabLabelViewHolder(View rootView)
        {
            super(rootView);

            labelView = (TextView) rootView.findViewById(R.id.label_tv);
        }
    }
    
    /**
     * me页Category为Play的ViewHolder
     */
    public class MineTabPlayViewHolder extends RecyclerView.ViewHolder
    {
    	public View divider;
    	
        public View layout;
        
        public PlayButton playButton;
        
        public ImageView icon;
        
        public AlwaysMarqueeTextView nameView;

        public TextView callerView; 

        public TextView setButton;
        

        public MineTabPlayViewHolder(View rootView)
        {
            super(rootView);
            // The ids come from mine_tab_play_layout. nameView must be an AlwaysMarqueeTextView
            // because syncPlayBtnStatus toggles its focus and ellipsize.
            divider = rootView.findViewById(R.id.list_divider);
            layout = rootView.findViewById(R.id.cur_colorring_layout);
            setButton = (TextView) rootView.findViewById(R.id.set_colorring);
            playButton = (PlayButton) rootView.findViewById(R.id.play_colorring);
            icon = (ImageView) rootView.findViewById(R.id.icon_colorring);
            callerView = (TextView) rootView.findViewById(R.id.cur_caller);
            nameView = (AlwaysMarqueeTextView) rootView.findViewById(R.id.cur_coloring_name);
        }
    }
    

    
    /**
     * me页Category为Business的ViewHolder
     */
    public class MineTabBusinessViewHolder extends RecyclerView.ViewHolder
    {
        
    	public View showLayout;
    	public View makeLayout;
    	public View myLoveLayout;
    	public View downloadLayout;
    	
    	public TextView showCountView;
        public TextView makeCountView;
        public TextView myLoveCountView;
        public TextView downloadCountView;
        
        public View makeNewView;
        public View loveNewView;
        public View downloadNewView;
        public View showNewView;
        
        public MineTabBusinessViewHolder(View rootView)
        {
            super(rootView);
            
            // Count views, red-dot views and layouts pair by section (show, make, my love,
            // download), matching the four count fields set by updateBusinessCounts.
            showCountView = (TextView) rootView.findViewById(R.id.show_count);
            makeCountView = (TextView) rootView.findViewById(R.id.make_count);
            myLoveCountView = (TextView) rootView.findViewById(R.id.mylove_ring_count);
            downloadCountView = (TextView) rootView.findViewById(R.id.mydownload_count);
            makeNewView = rootView.findViewById(R.id.make_new);
            loveNewView = rootView.findViewById(R.id.love_new);
            downloadNewView = rootView.findViewById(R.id.download_new);
            showNewView = rootView.findViewById(R.id.show_new);
            
            showLayout = rootView.findViewById(R.id.show_layout);
            makeLayout = rootView.findViewById(R.id.make_layout);
            myLoveLayout = rootView.findViewById(R.id.mylove_ring_layout);
            downloadLayout = rootView.findViewById(R.id.mydownload_layout);
        }
    }

    /**
     * item事件监听器
     */
    public final class ItemClickListener implements android.view.View.OnClickListener
    {
        /**
         * item, position and viewId are overwritten by each bind, so a click reports whatever the
         * view was last bound to.
         */
        private MineTabMenuItem item;
        
        private int position;
        
        private int viewId;
        
        public final void bind(MineTabMenuItem io, int position, int viewId)
        {
            this.item = io;
            this.position = position;
            this.viewId = viewId;
        }

        @Override
        public final void onClick(View v)
        {
            // Clicks are dropped when the adapter was built with a null ItemActionListener.
            if (listener != null)
            {
                listener.onItemAction(item, position, viewId);
            }
        }
    }

}
