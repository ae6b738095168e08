/*
 * Provides the shared behaviour for ringtone list screens: it toggles playback of a chosen item
 * through the app's PlayerService, and it starts colour-ring ordering, local ringtone download and
 * setting, like, share, comment and follow requests. Actions that need a logged-in or bound user
 * save their arguments in fields and a command code in mBLIType, then open a login or bind dialog
 * or activity; onActivityResult, bindCallerSuccess or onPhoneLoginSuccess later replays the saved
 * action. Player broadcasts and HTTP results are sent to overridable hooks, and the HTTP results
 * are posted to mUIHandler first. Subclasses supply cache file names, item identity and playable
 * items. Receivers are registered in onCreate and removed in onDestroy.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.iflytek.cache.CacheCleaner;
import com.iflytek.cache.CacheManager;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.BaseSharePane;
import com.iflytek.control.dialog.CallerInputDialog;
import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.control.dialog.RingDownloadPopup;
import com.iflytek.control.dialog.RingShareDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestID;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.addcomment.AddCommentRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querydymlist.RingLabel;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.queryfrienddynamic.FriendsDymInfo2;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.http.protocol.setlocalringbyid.SetLocalRingProtocol;
import com.iflytek.http.protocol.setorcancelenjoyuser.SetOrCancelEnjoyUserProtocol;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeProtocol;
import com.iflytek.http.protocol.sharedym.ShareDymRequest;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.UrlPlayableItem;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.StreamMusicItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.playnotification.RingPlayNotificationReceiver;
import com.iflytek.ringdiyclient.R;
import com.iflytek.share.ShareInvoker;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.bussness.BindAccountHelper;
import com.iflytek.ui.bussness.SetColorringHelper;
import com.iflytek.ui.data.ContactDataManager;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.CmmInitHelper;
import com.iflytek.ui.helper.FileNameHelper;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.helper.WebMusicDownloader;
import com.iflytek.ui.sharehelper.ShareLoginHelper;
import com.iflytek.utility.AppUtils;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactRingtoneSetter;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.DateUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkMonitor;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.SingleNumContactInfo;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlUtils2;

import java.io.File;
import java.util.List;

/**
 * Implements the colour-ring helper, download and social login callbacks itself, so each helper
 * started here is handed this entity as its listener.
 */
@SuppressLint("InflateParams")
public abstract class BaseBLIViewEntity
extends BaseViewEntity
implements
SetColorringHelper.ColorringCallback,
WebMusicDownloader.DownloadCallback,
ShareLoginHelper.WbResultListener{
	/**
	 * Command codes kept in mBLIType while a login or bind step runs. onActivityResult replays
	 * several of them directly and sends the rest to handleOtherCommand. Only codes 1 and 2 pass
	 * needCheckPerm.
	 */
	public static final int CMD_SET_COLORRING = 1;
	public static final int CMD_SET_LOCAL_RING = 2;
	public static final int CMD_SET_OR_CANCEL_LIKE = 3;
	public static final int CMD_ADD_COMMENT = 4;
	public static final int CMD_SHARE = 5;
	public static final int CMD_BIND_CALLER = 6;
	public static final int CMD_ADD_LABEL_COMMENT = 7;
	public static final int CMD_SHOW_SET_RINTONE_DIALOG = 8;
	
	public static final int CMD_SHOW_GET_TENCENTUSER_DIALOG = 10;
	public static final int CMD_ADD_USER_LABEL = 11;
	
	public static final int CMD_ENJOY_USER = 12;
	public static final int CMD_SHARE2 = 13;
	public static final int CMD_ENJOY_OR_CANCEL_RING2 = 14;
	public static final int CMD_LOGIN_GET_USERINFO1 = 15; //需要登录后获取用户信息
	public static final int CMD_ENJOY_THEME = 16;
	public static final int CMD_ADD_EVENT_COMMENT = 17;
	public static final int CMD_SHARE_THEME = 18;
	public static final int CMD_LOGIN_GET_USERINFO2 = 19; //需要登录后获取用户信息
	public static final int CMD_LOGIN_REQUEST_MAKEWORK = 20;
	public static final int CMD_LOGIN_REQUEST_LIKEWORK = 21;
	public static final int CMD_LOGIN_REQUEST_DOWNLOADWORK = 22;
	public static final int CMD_LOGIN_KURINGCOMMENTVIEW = 23;
	public static final int CMD_LOGIN_KURING_I_LIKE = 24;
	public static final int CMD_LOGIN_REQUEST_ADD_COMMENT = 25;
	public static final int CMD_SET_NEW_DIY_COLORRING = 26;
	public static final int CMD_LOGIN_REQUEST_SETHIS = 26;
	public static final int CMD_LOGIN_REQUEST_MSG = 27;
	
	/**
	 * Request codes for detail pages and other results. The login started by login() and
	 * loginBindWeibo uses request code 1 instead, and onActivityResult only replays a pending
	 * command for that code.
	 */
	public static final int ACTIVITYRESULT_QUERY_DETAIL = 101;
	public static final int ACTIVITYRESULT_LOGIN3 = 102;

	public static final int REQUEST_CODE_SET_SPECIAL = 103;
	/**
	 * Timeout id of the contacts wait dialog. onCancel and onTimeout match this id to mark the
	 * running ContactsFetcher as cancelled.
	 */
	private  static final int GET_CONTACTS_DIALOGID = 123;

	public BaseBLIViewEntity(Context context, Application application, AnimationActivity activity) {
		super(context, application, activity);
	}

	public static interface NotifyMenuActivityActionListener {
		public void onMenuTitleChange(boolean isticker);
	}

	/**
	 * Held for subclasses; the shown code only stores it.
	 */
	protected NotifyMenuActivityActionListener mNotifyMenuListener;

	public void setNotifyMenuListener(NotifyMenuActivityActionListener l) {
		mNotifyMenuListener = l;
	}
	
	//播放回调 begin
	public RingResItem mCurPlayRingResItem;
	/**
	 * Detail data of the row being played, kept for subclasses; nothing in this class reads it.
	 */
	public BaseBLIVFragment.PlayDetailData mCurPlayDetailData;
	protected FriendsDymInfo mCurPlayDymInfo;
	/**
	 * The exact instance last handed to the player. Player events, pause tracking and stopPlayer2
	 * all compare it by reference with player.currentItem, so playback started by any other screen
	 * never counts as this entity's playback.
	 */
	public PlayableItem mCurPlayItem = null;
	/** 记录当前正在播放的分类 初始化值为－1 */
	public int mCurPlayCategory = -1;
	/** 记录当前正在播放的index 初始化值为－1 */
	public int mCurPlayIndex = -1; 
	
	private PlayerEventReceiver mPlayerEventListener = null;

	/**
	 * Set by syncPausePlayState in onPause and cleared by refreshPlayListIfNecessary in onResume.
	 * It records whether this entity's item was playing when the screen left the foreground.
	 */
	protected boolean mIsPlayingWhenPause = false;
	public boolean mRequestMoreIng = false;
	protected boolean mIsReqDymForComment;
	
	/**
	 * onReceive is final and only forwards the event, so subclasses change event handling by
	 * overriding onReceivePlayerEvent.
	 */
	public class PlayerEventReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			onReceivePlayerEvent(context, intent);
		}
	}

	/**
	 * Drops the event when the player is unavailable, the intent has no action, or the player's
	 * current item is not the same instance as mCurPlayItem. Each remaining action maps to one
	 * hook: state changes and prepare call onPlayerStarted, completion calls onPlayerStopped, and
	 * errors call onPlayerError. Volume and buffering actions are registered but are not handled
	 * here, so only overrides can react to them.
	 */
	protected void onReceivePlayerEvent(Context context, Intent intent) {
		String action = intent.getAction();
		
		PlayerService player = getPlayer();
		if (player == null) {
			return;
		}
		
		if (action == null) {
			return;
		}
		
		PlayableItem playing = player.currentItem;
		//非当前条目的播放回调不处理直接返回
		if(mCurPlayItem==null || playing == null || mCurPlayItem != playing){
			return ;
		}
		// The URL request start and end events are registered but have no effect in this base
		// class.
		if("com.iflytek.ringdiy.requesturl.start".equals(action) 
			|| "com.iflytek.ringdiy.requesturl.end".equals(action)){
			return;
		}
		
		/*---------------Player的播放状态接受--------------------*/
		
		//1. 播放器状态改变回调
		if("com.iflytek.ringdiy.playstatechanged".equals(action)) {
			// A null state counts as stopped. Only PLAYING leads to onPlayerStarted, and only when
			// isSameItem also agrees; the stopped state reaches the UI through the
			// playbackcomplete action instead.
			PlayState state = player.player.getPlayState();
			
			if(state == null){
				onPlayerStopped();
				return;
			}
			switch(state) {
			case PLAYING: {
				
				if(mCurPlayItem.isSameItem(playing) ){
					onPlayerStarted();
				}
			}
				break;
			default:
				break;
			}
		}
		//2. 播放完毕回调
		else if("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
			onPlayerStopped();
		}
		//3. 播放准备回调
		else if("com.iflytek.ringdiy.playbackprepare".equals(action)){
			
			if(mCurPlayItem.isSameItem(playing) ){
				onPlayerStarted();
			}
		}
		//4. 播放出错回调
		else if("com.iflytek.ringdiy.playbackerror".equals(action)) {
			LogUtil.logError("PlayerEvent", "播放出错");
			if(mCurPlayItem.isSameItem(playing)){
				String playErrorStr = intent.getStringExtra("playerrordesc");
				onPlayerError(playErrorStr);
				// Once mCurPlayItem is cleared, any later event for the failed item fails the
				// reference check above and is ignored.
				mCurPlayItem = null;
			}
		}
		//5. 流播放模式数据结束回调
		else if("com.iflytek.ringdiy.streamdata_end".equals(action)){
			// Fires when a stream has written all of its data into the temp file. The old cache
			// file is deleted and the temp file is renamed onto the cache path, so a later
			// playOrStop finds a non-empty cache and plays it locally. For example, the temp file
			// "a.mp3.tmp" becomes "a.mp3". Both paths are then cleared so the move happens only
			// once. When the item was played from cache, both paths are null and nothing happens.
			if(mAudioFilePath != null && mTempFilePath != null) {
				File audioFile = new File(mAudioFilePath);
				if(audioFile.exists()) {
					audioFile.delete();
		    	}
				File tempFile = new File(mTempFilePath);
				if(tempFile.exists()) {
					tempFile.renameTo(audioFile);
					
					CacheCleaner.deleteCache(mAudioFilePath);
				}
				mAudioFilePath = null ;
				mTempFilePath = null;
			}
		}
	}
	
	/**
	 * 通知点击播放
	 */
	public void onClickNotificationPlay(){
		
	}
	
	/**
	 * 判断是否当前正在播放轻铃音
	 * @return
	 */
	public boolean isTheCurNotifiRingItem() {
		// Returns true only when the notification manager currently shows an item and that item
		// matches mCurNotificationRingItem. With no notification item it returns false.
		RingPlayAtNotificationManager.RingInfo2 info = RingPlayAtNotificationManager.getInstance().currentInfo;
		if (null == info) {
			return false;
		}
		return info.isSameInfo(mCurNotificationRingItem);
	}
	/**
	 * 点击通知栏
	 */
	protected void onGlobalNotificationClick() {
		
	}

	/**
	 * 播放或停止
	 * @param resultObj 待播放的数据
	 * @param index
	 */
	protected int playOrStop(Object resultObj, int index) {
		// Passes -1 as the category, so mCurPlayCategory becomes -1 for screens without
		// categories.
		return playOrStop(resultObj, -1, index);
	}
    
	/**
	 * 播放或停止
	 * @param resultObj 待播放的数据
	 * @param pos
	 * @param index
	 * @return -1 无法播放，0 已停止，1 开始播放
	 */
	public int playOrStop(Object resultObj, int pos, int index) {     
		// Works as a toggle. It returns 0 after stopping when the subclass reports that the
		// player's item is this entity's item at pos and index and the player is preparing or
		// playing. Otherwise it starts playback and returns 1: a non-empty cache file plays as a
		// LocalMusicItem; if there is none, createPlayableItem builds an item that streams into
		// "<cache>.tmp". It returns -1 for null data, for a missing player, or when no item could
		// be built.
		if(null == resultObj){
			return -1 ;
		}
		String urlString = null;
		PlayerService player = getPlayer();
		if (player == null) {
			return -1;
		}
		PlayableItem itemPlaying = player.currentItem;
		PlayState state = player.player.getPlayState();
		// A preparing item also counts, so a second tap while the item is still loading stops it
		// instead of restarting it.
		if (isTheSamePlayableItem(itemPlaying, mCurPlayItem, pos, index) 
				&& (PlayState.PREPARE == state || PlayState.PLAYING == state)) {
			//停止播放
			player.stopPlayback();
			onPlayerStopped();
			return 0;
		} else {
			//不是同一条资源， 开启播放
			mAudioFilePath = null;
			// Both paths are cleared before the new playback starts. The cache branch leaves them
			// null, so a later streamdata_end event renames nothing.
			mTempFilePath = null;
			urlString = formatAudioCacheFileName(resultObj);
			boolean isAudioCacheExist = false ;
    		if(null != urlString){
    			File audioFile = new File(urlString);
    			if(audioFile.exists() && audioFile.length() > 0){
    				isAudioCacheExist = true ;
    			}
    		}
    		// Recorded before the item is built, so they hold the new pos and index even when
    		// creation fails below. stopPlayer and gotoRingDetailActivity compare against them.
    		this.mCurPlayIndex = index;
    		this.mCurPlayCategory = pos;
    		// Only a cache file of non-zero length counts as present, so an empty file left by an
    		// earlier attempt is played through the stream branch instead.
    		if (isAudioCacheExist) {
    			mCurPlayItem = new LocalMusicItem(urlString);
    			CacheCleaner.deleteCache(urlString);
    			player.play(mCurPlayItem);
    		} else {
    			// For a cache path of "/cache/x.mp3" the temp path is "/cache/x.mp3.tmp". A null
    			// cache name gives a null temp name, and then no temp file is deleted.
    			String tmpFileName = formatAudioTempFileName(urlString);
    			mAudioFilePath = urlString; 
    			mTempFilePath = tmpFileName;
				// 删除已有的 temp
				if (mTempFilePath != null) {
					// Removes a leftover temp file at the path the new stream will use, so the
					// later rename moves only data from this playback.
					File tempFile = new File(mTempFilePath);
					if (tempFile.exists()) {
						tempFile.delete();
					}
				}
    			// The subclass may return null, for example when the data has no audio URL. The
    			// player is then stopped and -1 is returned, so the caller sees that nothing is
    			// playing.
    			mCurPlayItem = createPlayableItem(resultObj, tmpFileName);
    			if(mCurPlayItem == null) {
    				player.stopPlayback();
    				onPlayerStopped();
    				return -1;
    			}
    			// Sets the item's source to the same temp path that streamdata_end later renames
    			// onto mAudioFilePath.
    			mCurPlayItem.setSource(mTempFilePath);
    			player.play(mCurPlayItem);
    			// Only network-based items report buffering. An item that createPlayableItem built
    			// from an already downloaded file skips this hook.
    			if (mCurPlayItem.isNetworkBased()) {
    			onPlayerBufferStarted(resultObj,pos,index,mCurPlayItem);
    			}
    		}
			return 1;
		}
	}

	/**
	 * Hook for subclasses to show a buffering state for the row at pos and index. It runs right
	 * after play() is called.
	 */
	protected void onPlayerBufferStarted(Object obj, int pos, int index, PlayableItem item){
		//子类实现
	}

	/**
	 * 获取音频文件缓存名称
	 * @param resultObj 待播放的数据
	 * @return
	 */
	protected abstract String formatAudioCacheFileName(Object resultObj) ;
	
	/**
	 * 判断是否为相同的资源
	 * @return
	 */
	protected abstract boolean isTheSamePlayableItem(PlayableItem playbackItem, PlayableItem curPlayItem, int pos, int index) ;
	
	/**
	 * Appends ".tmp" to the cache path, for example "a.aac" becomes "a.aac.tmp". A null name
	 * returns null.
	 */
	protected String formatAudioTempFileName(String fileName) {
		if (null == fileName) {
			return null;
		} else {
			return fileName + ".tmp";
		}
	}

	/**
	 * 创建播放资源item
	 * 
	 * @param resultObj
	 *            待播放的数据
	 * @param tmpFileName
	 *            流播放时使用的临时文件
	 */
	protected abstract PlayableItem createPlayableItem(Object resultObj, String tmpFileName);

	/**
	 * Stops the player only when its current item is the exact instance this entity started.
	 * onDestroy uses this form, so leaving a screen doesn't stop playback that another screen
	 * began.
	 */
	public final void stopPlayer2() {
		PlayerService player = getPlayer();
		if(null != player && mCurPlayItem != null && player.currentItem == mCurPlayItem){
			player.stopPlayback();
		}
	}
	
	/**
	 * Stops the player when the subclass's isTheSamePlayableItem matches the remembered category
	 * and index. Unlike stopPlayer2, this check doesn't require the same instance.
	 */
	public final void stopPlayer() {
		PlayerService player = getPlayer();
		if (null != player && isTheSamePlayableItem(player.currentItem, mCurPlayItem, mCurPlayCategory, mCurPlayIndex)) {
			player.stopPlayback();
		}
	}
	
	/*-------------------播放回调begin-------------------*/
	protected void onPlayerError(String playErrorStr) {
		// Shows the description sent with the broadcast when there is one, and a generic playback
		// error string otherwise.
		if(playErrorStr != null){
			toast(playErrorStr) ;
		}else{
			toast(com.iflytek.phoneshow.R.string.playback_error,"BaseBLIViewEntity::7") ;
		}
	}

	protected void onPlayerStarted() {
		
	}

	protected void onPlayerStopped() {
		
	}
	/*-------------------播放回调end-------------------*/
	/**
	 * 执行设置彩铃
	 */

	protected final void setColorRing(FriendsDymInfo setCRRobj, boolean needShowDetail, int index) {
		// Makes the dynamic the only colour-ring target; the other two target fields are nulled.
		// orderColorring and orderMobileOptColorring test the targets in a fixed order, so a stale
		// target left set would win over this one.
		if (null == setCRRobj) {
			return ;
		}
		mCurSetColorringIndex = index;
		//构建 ringRes
		mSetColorRingDym = setCRRobj;
		mSetColoRingInfo = null;
		mSetColorRingSuitRing = null;
		
		//构造提示框
		setColorRing(setCRRobj.isNormalCR());
	}
	/**
	 * 执行设置彩铃
	 */
	public final void setColorRing(RingResItem setCRRobj, boolean showDetailPage, int index) {
		// Logs stat type "205" for normal colour rings and "201" otherwise before ordering starts.
		// showDetailPage is saved as mIsUserWork and passed to startSetByRingRes.
		if (null == setCRRobj) {
			return ;
		}
		if (setCRRobj.isNormalCR()) {
			analyseRingOptStat(setCRRobj, "205", index);
		}else{
			analyseRingOptStat(setCRRobj, "201", index);
		}
		mCurSetColorringIndex = index;
		mSetColorRingDym = null;
		//构建 ringRes
		mSetColoRingInfo = setCRRobj;
		mSetColorRingSuitRing = null;
		mIsUserWork = showDetailPage;
		//构造提示框
		setColorRing(setCRRobj.isNormalCR());
	}

	/**
	 * Row index of the ring being set. getSetColorringStatInfo uses it as the position in stat
	 * records.
	 */
	protected int mCurSetColorringIndex;
	/**
	 * A null ring returns at once. Stats are logged only when onlyColorRing is true.
	 * mSetSuitOnlyColorring later decides whether orderColorring attaches a wait dialog.
	 */
	protected final void setColorRing(SuitItem.SuitRing ring, String suitName, boolean needShowDetailPage, boolean onlyColorRing, int index) {
		if (ring == null)
			return;
		if (onlyColorRing) {
			if (ring.isNormalCR()) {
				analyseRingOptStat(ring, "205", index);
			}else{
				analyseRingOptStat(ring, "201", index);
			}
		}
		mCurSetColorringIndex = index;
		
		mSetColorRingDym = null;
		mSetColoRingInfo = null;
		mSetColorRingSuitRing = ring;
		mSuitName = suitName;
        mSetSuitOnlyColorring = onlyColorRing;
		
		setColorRing(ring.isNormalCR());
	}

	/**
	 * When false, orderColorring gives the suit helper a TimeoutDialog as its loading dialog.
	 */
	private boolean mSetSuitOnlyColorring;

	/**
	 * Picks the ordering path for the target saved by an overload, where true means opening the
	 * service. Login and bind dialogs record CMD_SET_COLORRING, and their success callbacks call
	 * this method again with the saved flag, so the flow restarts after the user signs in. The
	 * dialog type is 2 when opening and 1 for on-demand ordering.
	 */
	private final void setColorRing(boolean isOpenSetColorRing) {
		// Clears any older pending command before a new one may be recorded below.
		mBLIType = -1;
		mIsNormlCR = isOpenSetColorRing;
		final ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
		if (mIsNormlCR) { //开通彩铃
			// With SIM info, operator 1, or a missing bound number, uses the open path through
			// orderMobileOptColorring. Any other operator with a bound number orders directly.
			if (CmmInitHelper.getInstance().hasSimInfo) { //有sim卡才进行运营商静默开通
				if (config.hasCaller()) {
					int operator = config.getOperator();
					if (operator == 1) {
						orderMobileOptColorring();
					} else {
						orderColorring(config, false, false);
					}
				} else {
					orderMobileOptColorring();
				}
			} else {
				// Without SIM info, a bound number is needed. With none known at all, the bind
				// dialog is shown. When only the application knows a number, the account is bound
				// automatically first. A user who is neither logged in nor known by number gets
				// the login dialog.
				if ((config != null && (!config.isNotLogin())) || (MyApplication.getInstance().hasCaller())) {
					if (!config.hasCaller() && !MyApplication.getInstance().hasCaller()) {
						bindCallerAtSetColorring(CMD_SET_COLORRING, mIsNormlCR ? 2 : 1);
					} else if (!config.hasCaller() && MyApplication.getInstance().hasCaller()) {
						// After automatic binding, operator 1 can't be served here. The user gets
						// a toast and the adapter is reset; any other operator orders with
						// needCacheCaller true.
						new BindAccountHelper(mActivity).bindAccount(new BindAccountHelper.AutoGetCallerListener() {
							
							@Override
							public void onAutoGetCallerRequestSuccess(boolean isPrimary) {
								FlowerCollector.onEvent(mActivity, "open_colorring_autogetcaller_success");
								int operator = config.getOperator();
								if (operator == 1) {
									toast(R.string.order_mobileoptring_nomobilecard); //不支持
									notifySetColorRingAdapter();//还原成‘开通’
								} else {
									orderColorring(config, isPrimary, true);
								}
							}
						});
					} else {
						int operator = config.getOperator();
						if (operator == 1) {
							if(CmmInitHelper.isCmmSupported()){
								toast(R.string.order_mobileoptring_nomobilecard); //不支持
							}else{
								toast(R.string.order_mobileoptring_unsupportsdk); //不支持
							}
							notifySetColorRingAdapter();//还原成‘开通’
						} else {
							orderColorring(config, false, false);
						}
					}
				} else {
					loginWithCallerAtSetColorring(CMD_SET_COLORRING, mIsNormlCR ? 2 : 1);
				}
			}
		} else { //点播彩铃
			// On-demand ordering follows the same login and bind checks as the open path, but
			// without operator checks.
			if ((config != null && (!config.isNotLogin())) || (MyApplication.getInstance().hasCaller())) {
				if (!config.hasCaller() && !MyApplication.getInstance().hasCaller()) {
					bindCallerAtSetColorring(CMD_SET_COLORRING, mIsNormlCR ? 2 : 1);
				} else if (!config.hasCaller() && MyApplication.getInstance().hasCaller()) {
					new BindAccountHelper(mActivity).bindAccount(new BindAccountHelper.AutoGetCallerListener() {
						
						@Override
						public void onAutoGetCallerRequestSuccess(boolean isPrimary) {
							FlowerCollector.onEvent(mActivity, "open_colorring_autogetcaller_success");
							orderColorring(config, isPrimary, true);
						}
					});
				} else {
					orderColorring(config, false, false);
				}
			} else {
				loginWithCallerAtSetColorring(CMD_SET_COLORRING, mIsNormlCR ? 2 : 1);
			}
		}
	}

	/**
	 *
	 * <p>Title: orderColorring</p> 
	 * <p>Description: 定制铃音</p>
	 * @param config
	 * @param isPrimary
	 * @param needCacheCaller 是否需要显示 自动获取手机号的提示语
	 */
	final void orderColorring(ConfigInfo config, boolean isPrimary, boolean needCacheCaller) {
		// Orders the first non-null target, in the order ring item, suit ring, dynamic. Each
		// target gets stat info and a fresh SetColorringHelper, with this entity as the callback.
		// needCacheCaller is true only on the automatic binding path. When no target is set,
		// nothing happens.
		SetColorringHelper setHelper = new SetColorringHelper();
		setHelper.isSilent = getSetColorringHandleRetOut();
		if (mSetColoRingInfo != null) {
			StatInfo setCRStatInfo = getSetColorringStatInfo(mSetColoRingInfo.getId(), mSetColoRingInfo.getTitle(), mSetColoRingInfo.mSinger);
			setHelper.startSetByRingRes(mActivity, mSetColoRingInfo, isPrimary, needCacheCaller, mIsUserWork, setCRStatInfo, this);
		} else if (mSetColorRingSuitRing != null) {
			if (!mSetSuitOnlyColorring) {
				mWaitDialog = new TimeoutDialog(mActivity);
				setHelper.setLoadingDialog(mWaitDialog, true);
			}
			StatInfo setCRStatInfo = getSetColorringStatInfo(mSetColorRingSuitRing.mWorkId, mSetColorRingSuitRing.mResName, mSetColorRingSuitRing.mSingerName);
			setHelper.startSetBySuitRing(mActivity, mSetColorRingSuitRing, mSuitName, isPrimary, needCacheCaller, setCRStatInfo, this);
		} else if (mSetColorRingDym != null) {
			StatInfo setCRStatInfo = getSetColorringStatInfo(mSetColorRingDym.mWorkId, mSetColorRingDym.mName, mSetColorRingDym.mWorkAuthor);
			setHelper.startSetByFriendsDym(mActivity, mSetColorRingDym, isPrimary, needCacheCaller, setCRStatInfo, this);
		}
	}

	/**
	 * Same target order as orderColorring, but uses the helper's open methods. These take no
	 * isPrimary or caller flags and never get a wait dialog.
	 */
	private void orderMobileOptColorring() {
		SetColorringHelper setHelper = new SetColorringHelper();
		setHelper.isSilent = getSetColorringHandleRetOut();
		if (mSetColoRingInfo != null) {
			StatInfo setCRStatInfo = getSetColorringStatInfo(mSetColoRingInfo.getId(), mSetColoRingInfo.getTitle(), mSetColoRingInfo.mSinger);
			setHelper.startOpenByRingRes(mActivity, mSetColoRingInfo, setCRStatInfo, this);
		} else if (mSetColorRingSuitRing != null) {
			StatInfo setCRStatInfo = getSetColorringStatInfo(mSetColorRingSuitRing.mWorkId, mSetColorRingSuitRing.mResName, mSetColorRingSuitRing.mSingerName);
			setHelper.startOpenBySuitRing(mActivity, mSetColorRingSuitRing, setCRStatInfo, this);
		} else if (mSetColorRingDym != null) {
			StatInfo setCRStatInfo = getSetColorringStatInfo(mSetColorRingDym.mWorkId, mSetColorRingDym.mName, mSetColorRingDym.mWorkAuthor);
			setHelper.startOpenByFriendsDym(mActivity, mSetColorRingDym, setCRStatInfo, this);
		}
	}

	
	/**
	 * Subclasses return true to make SetColorringHelper run silently.
	 */
	protected boolean getSetColorringHandleRetOut() {
		return false;
	}
	
	/**
	 * Returns null when mLoc is blank, so stats are attached only on screens that set a location.
	 * The index comes from mCurSetColorringIndex. Ring and singer names go in a RingResExt.
	 */
	protected StatInfo getSetColorringStatInfo(String ringId, String ringName, String musicianName){
		StatInfo statInfo = null;
		if(StringUtils.isNotBlank(mLoc)){
			statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType, ringId, NewStat.OBJTYPE_RING, mCurSetColorringIndex);
			RingResExt ringResExt = new RingResExt();
			ringResExt.ringname = ringName;
			ringResExt.singername = musicianName;
			statInfo.ext = ringResExt;
		}
		return statInfo;
	}
	
	/**
	 * 执行设置本地铃音
	 * @param setType 设置类型 1 闹钟 2短信 0个性铃音
	 * @param ring
	 */
	protected final void setLocalRing(String setType, FriendsDymInfo ring) {
		// Only null is rejected here; the RingResItem and SuitRing overloads also reject a blank
		// title or audio URL.
		if (ring != null) {
			mSetLocalInfo = ring;
			mSetLocalRing = null;
			// Every '*' becomes 'x', for example "a*b" becomes "axb", because this name becomes
			// the start of the downloaded file name.
			mLocalRingName = ring.mName.replaceAll("[*]", "x");
			setLocalRing(ring.mWorkId, ring.mWorkType, setType, ring.getAudioUrl(), true);
		}
	}

	/**
	 * Last dynamic chosen for a local set. The RingResItem overload clears it, and the SuitRing
	 * overload leaves it unchanged.
	 */
	protected FriendsDymInfo mSetLocalInfo = null;

	/**
	 * 执行设置本地铃音
	 * @param setType 设置类型 1 闹钟 2短信 0个性铃音
	 * @param ring
	 */
	public final void setLocalRing(String setType, RingResItem ring) {
		// Requires a non-blank title and audio URL. The title, with '*' replaced, is the file name
		// prefix used by onDownloadRingring.
		if (ring == null || StringUtils.isBlank(ring.getTitle()) || StringUtils.isBlank(ring.getAudioUrl())) {
			return;
		}
		mSetLocalRing = ring;
    	mSetLocalInfo = null;
    	mLocalRingName = ring.getTitle().replaceAll("[*]", "x");
		setLocalRing(ring.getId(), ring.getType(), setType, ring.getAudioUrl(), true);
	}

	/**
	 * 执行设置本地铃音
	 * @param setType 设置类型 1 闹钟 2短信 0个性铃音
	 * @param ring
	 */
	protected final void setLocalRing(String setType, SuitItem.SuitRing ring) {
		// Unlike the other overloads, this one doesn't update mSetLocalRing or mSetLocalInfo.
		if(ring== null || StringUtils.isBlank(ring.mResName) || StringUtils.isBlank(ring.getAudioUrl())){
			return;
		}
		mLocalRingName = ring.mResName.replaceAll("[*]", "x");
		setLocalRing(ring.mWorkId, ring.mWorkType, setType, ring.getAudioUrl(), true);
	}

	protected RingResItem mSetLocalRing = null;

	/**
	 * 执行设置本地铃音
	 * @param workId 
	 * @param workType
	 * @param setType 设置类型
	 * @param audioUrl 音频文件下载地址
	 * @param needShowSetWindow 是否记录点击事件
	 */
	protected final void setLocalRing(String workId,
			String workType,
            String setType,
			String audioUrl,
			boolean needShowSetWindow) {
		// The click event is logged only on a direct request. onActivityResult replays with false,
		// so a login detour doesn't count the click twice.
		if (needShowSetWindow) {
			FlowerCollector.onEvent(mActivity, "click_set_localring");
		}
		StoragePaths storagePaths = StoragePaths.getInstance();
		if (!storagePaths.isSdCardAvailable()) {
			toast(com.iflytek.phoneshow.R.string.sd_inexistence_tips,"BaseBLIViewEntity::6");
			return;
		}
		// The arguments are saved so onActivityResult can replay the set for CMD_SET_LOCAL_RING
		// after login. The pending command is cleared because this call is the action itself.
		mBLIType = -1;
		mWorkId = workId;
		mWorkType = workType;
		mSetType = setType;
		mAudioUrl = audioUrl;

		onDownloadRingring(audioUrl);
	}	
	
	/**
	 * 充值下载次数
	 * @param ringResItem
	 */
	protected void updateDownloadTimes(RingResItem ringResItem){
		// Sends a one-off SetLocalRingProtocol with operation "4" through the task executor, with
		// no listener. Nothing happens when the item is null or the executor is missing.
		if(null != ringResItem){
			ConfigInfo config = UserInfoManager.getInstance().getConfigInfo() ;
			SetLocalRingProtocol request = new SetLocalRingProtocol(config.getUserId(), 
					ringResItem.getId(), ringResItem.getType(), "4", null, null);

			RequestExecutor executor = MyApplication.getInstance().getTaskExecutor();
			if (executor != null) {
				executor.execute(request, null, null, null);
			}
		}
	}
	
	/**
	 * Clears the paging flag and records whether this entity's item was playing.
	 */
	@Override
	public void onPause() {
		super.onPause() ;
		mRequestMoreIng = false;
		syncPausePlayState() ;
	}
	
	/**
	 * Checks whether playback this entity started was taken over while the screen was away.
	 */
	@Override
	public void onResume() {
		super.onResume() ;
		refreshPlayListIfNecessary() ;
	}
	
	/**
	 * Runs once per pause, because the flag is cleared first. If the item was playing at pause and
	 * now the player is gone or plays a different instance, onPlayerStopped resets the UI; no
	 * broadcast reached this screen for that change.
	 */
	protected void refreshPlayListIfNecessary() {
        if (mIsPlayingWhenPause) {
            mIsPlayingWhenPause = false;

			PlayerService player = getPlayer();
			if (player == null) {
				onPlayerStopped();
				return;
			}

			PlayableItem playing = player.currentItem;
			if(mCurPlayItem==null || playing == null || mCurPlayItem != playing){
				onPlayerStopped();
			}
		}
	}
	
	/**
	 * True only when the player is in PLAYING and its current item is the same instance as
	 * mCurPlayItem. Preparing does not count here.
	 */
	private void syncPausePlayState() {
        boolean isPlayingWhenPause = false;
		PlayerService player = getPlayer();
		if (player != null && player.player.getPlayState() == PlayState.PLAYING){
			
			PlayableItem playing = player.currentItem;
			if(null != mCurPlayItem && null != playing && mCurPlayItem == playing){
				isPlayingWhenPause = true;
			}
		}
		
		mIsPlayingWhenPause = isPlayingWhenPause;
	}
	
	/**
	 * Receivers go first, so broadcasts raised while stopping the player are no longer delivered
	 * to this entity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy() ;
		unRegisterReceiver() ;
		stopPlayer2() ;
		cancelAddLabel();
	}
	
	/**
	 * When the notification shows this entity's item, sets showErrors on the manager and forgets
	 * the item. Later notification clicks then reach onGlobalNotificationClick instead of
	 * onClickNotificationPlay.
	 */
	public void setPlayNotifiExitSecPgFlag() {
		RingPlayAtNotificationManager.RingInfo2 info = RingPlayAtNotificationManager.getInstance().currentInfo;
		if (null != info && info.isSameInfo(mCurNotificationRingItem)) {
			RingPlayAtNotificationManager.getInstance().showErrors = true;
			mCurNotificationRingItem = null;
		}
	}
	
	/**
	 * Releases the notification manager only when its current info matches this entity's item, so
	 * a notification owned by another screen stays.
	 */
	public void uninitPlayNotification() {
		RingPlayAtNotificationManager.RingInfo2 info = RingPlayAtNotificationManager.getInstance().currentInfo;
		if (null != info && info.isSameInfo(mCurNotificationRingItem)) {
			RingPlayAtNotificationManager.release();
		}
	}

	/**
	 * The null checks make repeated calls harmless. Both receivers use LocalBroadcastManager, so
	 * they receive only broadcasts sent inside this process.
	 */
	private void registerReceiver() {
		if (null == mPlayerEventListener) {
			mPlayerEventListener = new PlayerEventReceiver();
			IntentFilter intentFilter = new IntentFilter();
			//如下为播放控制的回调
			intentFilter.addAction("com.iflytek.ringdiy.requesturl.start") ;
			intentFilter.addAction("com.iflytek.ringdiy.requesturl.end") ;
			intentFilter.addAction("com.iflytek.ringdiy.playstatechanged") ;
			intentFilter.addAction("com.iflytek.ringdiy.playbackcomplete") ;
			intentFilter.addAction("com.iflytek.ringdiy.playbackprepare") ;
			intentFilter.addAction("com.iflytek.ringdiy.playbackerror") ;
			intentFilter.addAction("com.iflytek.ringdiy.volchenged") ;
			intentFilter.addAction("com.iflytek.ringdiy.buffering") ;
			intentFilter.addAction("com.iflytek.ringdiy.streamdata_end") ;
			LocalBroadcastManager.getInstance(mContext).registerReceiver(mPlayerEventListener, intentFilter);
		}
		if (null == mPlayNotificationClickReceiver) {
			mPlayNotificationClickReceiver = new PlayNotificationClickReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(RingPlayNotificationReceiver.POST_PLAY_ACTION);
			LocalBroadcastManager.getInstance(mContext).registerReceiver(mPlayNotificationClickReceiver, intentFilter);
		}
	}
	
	/**
	 * Sends a play click from the notification to onClickNotificationPlay when the notification
	 * shows this entity's item, and to onGlobalNotificationClick otherwise.
	 */
	private class PlayNotificationClickReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (RingPlayNotificationReceiver.POST_PLAY_ACTION.equals(action)) {
				if (isTheCurNotifiRingItem()) {
					onClickNotificationPlay();
				}else {
					onGlobalNotificationClick();
				}
			}
		}
		
	}
	
	/**
	 * Nulls each receiver after unregistering, so a later registerReceiver call registers new
	 * ones.
	 */
	public void unRegisterReceiver() {
		if (null != mPlayerEventListener) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mPlayerEventListener);
			mPlayerEventListener = null ;
		}
		if (null != mPlayNotificationClickReceiver) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mPlayNotificationClickReceiver);
			mPlayNotificationClickReceiver = null;
		}
	}
	
	/**
	 * Receivers are registered after the superclass setup, and stay registered until onDestroy.
	 */
	@Override
	protected void onCreate() {
		super.onCreate();
		
		registerReceiver() ;
	}

	/**
	 * Empty hook for subclasses.
	 */
	protected void onClickSetOkBtn() {
		
	}
	
	/**
	 * Comment arguments saved by addComment while the user logs in. onActivityResult replays them
	 * for CMD_ADD_COMMENT.
	 */
	protected String mDymId;

	protected String mDymType;
	protected String mComentContent;
	protected String mName;
	protected String mLocalRingName;
	/**设置类型：1 闹钟 2短信 0个性铃音*/
	protected String mSetType;
    
	/**保存需要进行操作的处理类型*/
	protected int mBLIType = -1;
	/**
	 * A value of -1 skips the permission checks in onActivityResult; that method resets it to -1
	 * after each login result.
	 */
	protected int mCondition = -1;
	/**
	 * Like flag saved with mWorkId and mWorkType for replay after login.
	 */
	private boolean mIsLike;
 
	/**
	 * One listener serves every request started here. Results are routed by request type id, not
	 * by which call sent them.
	 */
	private HttpReqListener mReqListener = new HttpReqListener();
	/**
	 * Holds only the most recent request, so cancelReq stops the latest one; starting another
	 * request replaces this reference.
	 */
	private BaseRequest mReqHandler = null;
	
	private class HttpReqListener implements HttpRequestListener {

		@Override
		public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId, StatItem statItem) {
			// A null result is handled as error -1 for the same request id. Every other result is
			// posted to mUIHandler, so dialogs, toasts and hooks run there.
			if ( result == null ) {
				onHttpRequestError(-1, requestTypeId, null, null);
				return;
			}

			mUIHandler.postEvent(new Runnable() {

				@Override
				public void run() {
					switch (requestTypeId) {
					case HttpRequestID.HTTP_ADDCOMMENT_REQUEST:
					{
						dismissWaitDialog();
						onAddCommentOK();
					}
					break;
					case HttpRequestID.HTTP_SETORCANCELLIKE_REQUEST:
					{
						dismissWaitDialog();
						
						if (result instanceof ShareResult) {
							ShareResult shareResult = (ShareResult) result;
							// Return codes 200 and 201 both reach onLikeOrUnLikeOK. Any other
							// code, or a result that is not a ShareResult, shows the server
							// description or the fallback text.
							int returnCode = NumberUtils.parseInt(shareResult.getReturnCode());
							if (returnCode == 200) {
								onLikeOrUnLikeOK(shareResult);
								return ;
							} else if (returnCode == 201) {
								onLikeOrUnLikeOK(shareResult);
								return ;
							}
						}
						
						String desc = result.getReturnDesc();
						if (desc != null) {
							toast(desc);
						} else {
							toast("啊噢，小淘伴走丢了，请稍候再试试");
						}
					}
					break;
					case HttpRequestID.HTTP_GROUP_SHAREWORK_REQUEST:
					{
						dismissWaitDialog();
						
						if (result instanceof ShareResult) {
							ShareResult shareResult = (ShareResult) result;
							int returnCode = NumberUtils.parseInt(shareResult.getReturnCode());
							if (returnCode == 200) {
								onShareOK(shareResult);
								return ;
							}
						}
						String desc = result.getReturnDesc();
						if (desc != null) {
							toast(desc);
						} else {
							toast("啊噢，小淘伴走丢了，请稍候再试试");
						}
					}
					break;
					case HttpRequestID.HTTP_SETENJOYUSER_REQUEST:
					{
						dismissWaitDialog();
						
						// The result is passed on unchecked; the subclass hook reads the return
						// code itself.
						onEnjoyOrUnEnjoyPerson(result);
					}
					break;
					case HttpRequestID.HTTP_QUERY_DYM_SHAREURL_REQUEST:
					{
						dismissWaitDialog();
						
						if (result instanceof ShareResult) {
							ShareResult shareReslut = (ShareResult) result;
							int returnCode = NumberUtils.parseInt(shareReslut.getReturnCode());
							if (returnCode == 200) {
								onDynShareUrlGet(shareReslut);
								return;
							}
						}
						
						String desc = result.getReturnDesc();
						if (desc != null) {
							toast(desc);
						} else {
							toast("啊噢，小淘伴走丢了，请稍候再试试");
						}
					}
					break;
					case HttpRequestID.HTTP_QUERYRINGRESLIST_REQUEST:
					{
						// List results don't dismiss a wait dialog and go to onRingResListResult
						// only when they have the expected type.
						if (result instanceof QueryRingResListResult) {
							onRingResListResult((QueryRingResListResult)result);
						}
					}
						break;
					default:
						break;
                    }				
				}
				
			});
		}

		@Override
		public void onHttpRequestError(int errCode, final int requestTypeId, String info, StatItem statItem) {
			// Every error shows the network retry toast, but only these request ids dismiss the
			// wait dialog. Errors for other ids leave an open dialog to its timeout.
			mUIHandler.postEvent(new Runnable() {

				@Override
				public void run() {
					switch (requestTypeId) {
					case 120:
					case 133:
					case 134:
					case 135:
					case 145:
						dismissWaitDialog();
						break;
					default:
						break;
                    }				
					toast(com.iflytek.phoneshow.R.string.network_exception_retry_later,"BaseBLIViewEntity::1");
				}
				
			});
		}
		
	}

	/**
	 * Only success matters. It goes to bindCallerSuccess, which resumes the command saved in
	 * mBLIType; failure and cancel leave that command pending.
	 */
	private final PhoneLoginDialog.DialogResultListener mPhoneBindListener = new PhoneLoginDialog.DialogResultListener() {

		@Override
		public void onSuccess() {
			bindCallerSuccess();
		}

		@Override
		public void onFailed() {
			
		}

		@Override
		public void onCancel() {

		}

		public void onCallerChanged() {
			
		}
	};

	/**
	 * Success resumes the pending command through onPhoneLoginSuccess. Failure shows the server
	 * description, or the fallback text when the result or its description is null.
	 */
	private final PhoneLoginDialog.LoginResultListener mPhoneLoginStatusListener = new PhoneLoginDialog.LoginResultListener() {
		@Override
		public void onSuccess() {
			onPhoneLoginSuccess();
		}

		public void onSkip() {

		}

		@Override
		public void onFailed(LoginResult result) {
			String desc = null;
			if (result != null) {
				desc = result.getReturnDesc();
			}
			if (desc != null) {
				toast(desc);
			} else {
				toast("登录失败");
			}
		}
		@Override
		public void onCancel() {

		}
	};

	/**
	 * mBLIType is set before the dialog opens, so the success callback knows what to resume. When
	 * the config reports SMS uplink support for the device number, PhoneLoginDialog in mode 5 is
	 * used; otherwise CallerInputDialog in mode 0 with dialogType and a login title is used.
	 */
	public final void loginWithCaller(int type, int dialogType) {
		mBLIType = type;
		String phoneNumber = PhoneInfoMgr.getInstance().getPhoneNumber();
		ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
		boolean isMobileWap = config.isSupportSMSUpLink(phoneNumber);
		if (isMobileWap) {
			PhoneLoginDialog loginDialog = new PhoneLoginDialog(mActivity, 5, mPhoneLoginStatusListener);
			loginDialog.setNormalBtnText(mContext.getString(R.string.phone_login_changetype_normal_settip));
			loginDialog.show();
		} else {
			CallerInputDialog callerDialog = new CallerInputDialog(mActivity, 0, dialogType, mPhoneLoginStatusListener);
			callerDialog.setTitle("登录");
			callerDialog.show();
		}
	}

	/**
	 * Same dialog choice as loginWithCaller, but in bind modes 4 and 1. The result goes to
	 * mPhoneBindListener, and the manual dialog is titled for binding.
	 */
	protected final void bindCaller(int type, int dialogType) {
		mBLIType = type;
		String phoneNumber = PhoneInfoMgr.getInstance().getPhoneNumber();
		ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
		boolean isMobileWap = config.isSupportSMSUpLink(phoneNumber);
		if (isMobileWap) {
			PhoneLoginDialog loginDialog = new PhoneLoginDialog(mActivity, 4, null);
			loginDialog.callback = mPhoneBindListener;
			loginDialog.setNormalBtnText(mContext.getString(R.string.phone_login_changetype_normal_settip));
			loginDialog.show();
		} else {
			CallerInputDialog callerDialog = new CallerInputDialog(mActivity, 1, dialogType, null);
			callerDialog.setTitle("绑定手机号");
			callerDialog.resultListener = mPhoneBindListener;
			callerDialog.show();
		}
	}

	/**
	 * Same as bindCaller, but the manual entry dialog keeps its default title.
	 */
	protected final void bindCallerAtSetColorring(int type, int dialogType) {
		mBLIType = type;
		String phoneNumber = PhoneInfoMgr.getInstance().getPhoneNumber();
		ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
		boolean isMobileWap = config.isSupportSMSUpLink(phoneNumber);
		if (isMobileWap) {
			PhoneLoginDialog loginDialog = new PhoneLoginDialog(mActivity, 4, null);
			loginDialog.callback = mPhoneBindListener;
			loginDialog.setNormalBtnText(mContext.getString(R.string.phone_login_changetype_normal_settip));
			loginDialog.show();
		} else {
			CallerInputDialog callerDialog = new CallerInputDialog(mActivity, 1, dialogType, null);
			callerDialog.resultListener = mPhoneBindListener;
			callerDialog.show();
		}
	}
	
	/**
	 * Same as loginWithCaller, but the manual entry dialog keeps its default title.
	 */
	public final void loginWithCallerAtSetColorring(int type, int dialogType) {
		mBLIType = type;
		String phoneNumber = PhoneInfoMgr.getInstance().getPhoneNumber();
		ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
		boolean isMobileWap = config.isSupportSMSUpLink(phoneNumber);
		if (isMobileWap) {
			PhoneLoginDialog loginDialog = new PhoneLoginDialog(mActivity, 5, mPhoneLoginStatusListener);
			loginDialog.setNormalBtnText(mContext.getString(R.string.phone_login_changetype_normal_settip));
			loginDialog.show();
		} else {
			CallerInputDialog callerDialog = new CallerInputDialog(mActivity, 0, dialogType, mPhoneLoginStatusListener);
			callerDialog.show();
		}
	}
    
	/**
     * 绑定成功之后处理
     */
    protected void bindCallerSuccess() {
		// The base class resumes only colour-ring ordering. The pending code is cleared before
		// setColorRing runs again, so a repeated callback doesn't reorder. The event is logged
		// only for on-demand ordering. Subclasses override this for other commands.
		if (mBLIType == CMD_SET_COLORRING) { //设置彩铃时绑定手机号码回调处理
			mBLIType = -1;
			if (mIsNormlCR) {
				
			} else {
				FlowerCollector.onEvent(mActivity, "click_lvzuan_loginsuccess");
			}
			setColorRing(mIsNormlCR);
		}
	}
    /**
     * 手机登录处理
     */
    protected void onPhoneLoginSuccess() {
		// Same resume logic as bindCallerSuccess, reached through the login dialog instead of the
		// bind dialog.
		if (mBLIType == CMD_SET_COLORRING) { //设置彩铃时登录回调处理
			mBLIType = -1;
			if (mIsNormlCR) {
				
			} else {
				FlowerCollector.onEvent(mActivity, "click_lvzuan_loginsuccess");
			}
			setColorRing(mIsNormlCR);
		}
	}
    
	/**
	 * Only business type 2 has an effect: it posts handleOtherCommand(cmdType) to the UI handler.
	 * The desc and needGoto arguments are not read.
	 */
	private void registerBussness(final int cmdType, String desc, final int buscinessType, boolean needGoto) {
		mUIHandler.postEvent(new Runnable() {

			@Override
			public void run() {
				switch (buscinessType) {
				case 2:
				{
					handleOtherCommand(cmdType);
				}
				break;
                default:
                	break;
				}
			}
			
		});
	}

	/**
	 * Saves the pending command and opens LoginAndBindActivity with bind type 0 and request code
	 * 1, the only code onActivityResult replays for.
	 */
	public final void login(int type) {
		mBLIType = type;
		Intent intent = new Intent(mContext, LoginAndBindActivity.class);
		intent.putExtra("login_bind_type", 0);
		mActivity.startActivityForResult(intent, 1) ;
	}
	
	/**
	 * Uses the same request code as login but leaves mBLIType as it is. A successful result
	 * therefore resumes whatever command was already pending.
	 */
	protected final void loginBindWeibo(int weiboType) {
		Intent intent = new Intent(mContext, LoginAndBindActivity.class);
		intent.putExtra("login_bind_type", weiboType);
		mActivity.startActivityForResult(intent, 1) ;
	}
	
	/**
	 * Each authorize call does nothing unless the inherited mAuthorizeManager is set. Results come
	 * back through this entity's ShareLoginHelper callbacks.
	 */
	public void authorizeQQ() {
		if (mAuthorizeManager != null) {
			mAuthorizeManager.authorizeQQ(mContext, this);
		}
	}

	public void authorizeSinaWeibo() {
		if (mAuthorizeManager != null) {
			mAuthorizeManager.authorizeSinaWeibo(mContext, this);
		}
	}

	public void authorizeTencentWeibo() {
		if (mAuthorizeManager != null) {
			mAuthorizeManager.authorizeTencentWeibo(mContext, this);
		}
	}
	
	/**
	 * 登录绑定业务
	 * @param requestCode 为1时代表登录结果
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The authorize manager sees every activity result, whatever its request code, before the
		// login filter below.
		if (null != mAuthorizeManager) {
			mAuthorizeManager.handleActivityResult(requestCode, resultCode, data);
		}
		
		// Only a successful result for request code 1 can resume a pending command.
		if (resultCode != Activity.RESULT_OK || requestCode != 1) {
			return;
		}
		// The pending command and condition are copied and reset first, so each login result
		// replays at most once.
		int actionType = mBLIType;
		int condition = mCondition;
		mBLIType = -1;
		mCondition = -1;
		ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
		boolean isOK;
		boolean needToast = true;
		// The permission checks run only for codes 1 and 2 with a condition set. Condition 1 needs
		// a ringtone user, 2 a DIY user, and 3 both. A toast follows a failure only for conditions
		// 1 and 3, when the account still needs opening on the official website.
		if (-1 != condition && needCheckPerm(actionType)) {
			switch (condition) {
			case 1:
			{
				isOK = info.isRingtoneUser();
				if (info.isNeedOpenOnOfficeWebsite() && !info.isRingtoneUser()) {
					
				} else {
					needToast = false;
				}
			}
			break;
			case 2:
			{
				isOK = info.isDiyRingUser();
				needToast = false;
			}
			break;
			case 3:
			{
				isOK = info.isDiyRingUser() && info.isRingtoneUser();
				if (info.isNeedOpenOnOfficeWebsite() && !info.isRingtoneUser()) {
					
				} else {
					needToast = false;
				}
			}
			break;
			// An unknown condition ends the method without a replay or a toast.
			default:
				return;
			}
		} else {
			// Without a condition or a checked command, being logged in is enough. For example,
			// pending code 3 with condition -1 replays requestLikeOrUnLike with the saved work id,
			// type and like flag.
			isOK = info.isLogin();
			needToast = false;
		}
		// Each branch reuses the fields saved before the login detour. Codes 7 and 11 are accepted
		// but do nothing here, and codes without a branch go to handleOtherCommand.
		if (isOK) {
			//需要根据回调来处理业务
			if (actionType == CMD_SET_LOCAL_RING) { //登录之后执行设置本地铃音
				setLocalRing(mWorkId, mWorkType, mSetType, mAudioUrl, false);
			} else if (actionType == CMD_SET_OR_CANCEL_LIKE) {//攒处理逻辑
				requestLikeOrUnLike(mWorkId, mWorkType, mIsLike);
			} else if (actionType == CMD_ADD_COMMENT) { //加评论处理逻辑
				addComment(mDymId, mCommentWorkId, mDymType, mComentContent);
			} else if (actionType == CMD_ADD_LABEL_COMMENT) {
				
			} else if (actionType == CMD_SHARE) { //分享
				requestShare(mWorkId, mWorkType, mAudioUrl);
			} else if (actionType == CMD_ADD_USER_LABEL) {
				
			} else if (actionType == CMD_ENJOY_USER) {
				setOrCancelEnjoyUser(mSetOrCancelEnjoyUserRequest, UserInfoManager.getInstance().getConfigInfo());
			} else { //其它页面待处理的业务
				handleOtherCommand(actionType);
			}
		} else {
			if (needToast) {
				toast(info.getOpenRingTypeDesc());
			}
		}
	}
	
	/**
	 * Subclass hook for command codes this class doesn't replay itself. It is reached from
	 * onActivityResult and from business type 2.
	 */
	protected void handleOtherCommand(int cmdType) {
		
	}
	
	/**
	 * True only for 1 and 2, which are CMD_SET_COLORRING and CMD_SET_LOCAL_RING. Zero, negative
	 * values and 3 or more return false.
	 */
	protected final boolean needCheckPerm(int type) {
		if (type > 0 && type <= CMD_SET_LOCAL_RING) {
			return true;
		}
		return false;
	}
	
	/**
	 * Defers the command through registerBussness with business type 2, which posts
	 * handleOtherCommand.
	 */
	public void onNeedRegRingtone(int cmdType) {
		registerBussness(cmdType, null, 2, false);
	}
	
	/**
	 * setLocalRing has already saved the work id, type, set type and URL, so a successful login
	 * replays the same set.
	 */
	public void onDownloadLogin() {
		login(CMD_SET_LOCAL_RING);
	}
	
	/**
	 * Posted to the UI handler because the download helper may report from any thread. An empty
	 * message falls back to the generic failure text.
	 */
	public void onDownloadTipError(final String message) {
		
		mUIHandler.postEvent(new Runnable() {

			@Override
			public void run() {
				if (!TextUtils.isEmpty(message)) {
					toast(message);
				} else {
					toast(R.string.set_failed_try_again,"BaseBLIViewEntity::2") ;				
				}
			}
		});
	}
    
    /**
     * Records CMD_SET_LOCAL_RING with dialog type 1. The base bindCallerSuccess resumes only
     * colour-ring ordering, so subclasses must handle this code.
     */
    public void onBindCaller() {
		bindCaller(CMD_SET_LOCAL_RING, 1);
    }

	/**
	 * Runs on the UI thread. It stops with a toast when there is no network, which the monitor
	 * reports as -1, or when the URL is blank. It also stops when the SD card storage check fails.
	 * Otherwise it downloads into the ring directory through one reused WebMusicDownloader.
	 */
	protected void onDownloadRingring(final String audioUrl) {

		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				NetworkMonitor networkMonitor = NetworkMonitor.getInstance(mContext);
				int networkType = networkMonitor.getConnectedNetworkType();
				if (-1 == networkType) {
					toast(com.iflytek.phoneshow.R.string.network_exception_retry_later,"BaseBLIViewEntity::8");
					return;
				}
				if (audioUrl == null || "".equals(audioUrl.trim())) {
					toast("设置失败，请稍后再试");
					return;
				}
				if (SdCardUtils.checkSdCardStorage(mContext)) {
					//本地铃音
					boolean isShowPane = false;

					// Only set type "0" makes the download pane cancelable and shown; alarm "1"
					// and SMS "2" finish through execute instead.
					if ("0".equals(mSetType)) {
						isShowPane = true;
					}
					// An existing helper is reused, but its cancelable flag, dialog and set type
					// are refreshed for this request.
					if (mDownloadHelper == null) {
						createDownloadHelper(isShowPane);
					} else {
						mDownloadHelper.cancelable = isShowPane;
						mDownloadHelper.dialog = mSetMyWorkWindow;
						mDownloadHelper.errorMessage = mSetType;
					}

					// The name is the cleaned title, "_", the app name, "_" and the URL's
					// extension. For example "axb", the app name and ".mp3" give "axb_<app>_.mp3";
					// onUpdateLocalRingtone later builds its path from this same name.
					String ringFileName = mLocalRingName + "_" +
							mContext.getString(com.iflytek.share.R.string.app_name) + "_" + UrlUtils2.getFileExt(audioUrl);
					WebMusicItem webMusic = new WebMusicItem();
					webMusic.setFileDownloadUrl(audioUrl);
					webMusic.setFileName(ringFileName);

					mDownloadHelper.startDownload(webMusic);
				}
			}
		});
	}

	/**可以为null*/
	protected final String getRingPath(FriendsDymInfo ring, String urlString) {
		// Returns the ring directory plus the title built by getRingTitle, or null when both title
		// and author are blank.
		String ringTitle = getRingTitle(ring, urlString);
		if (ringTitle == null) {
			return null;
		} else {
			StoragePaths storagePaths = StoragePaths.getInstance();
			return storagePaths.getRingDir() + ringTitle;
		}
	}

	/**可以为null*/
	protected final String getRingPath(SuitItem.SuitRing ring, String urlString) {
		String ringTitle = getRingTitle(ring, urlString);
		if (ringTitle == null) {
			return null;
		} else {
			StoragePaths storagePaths = StoragePaths.getInstance();
			return storagePaths.getRingDir() + ringTitle;
		}
	}

	/**可以为null*/
	public final String getRingPath(RingResItem ring, String urlString) {
		String ringTitle = getRingTitle(ring, urlString);
		if (ringTitle == null) {
			return null;
		} else {
			StoragePaths storagePaths = StoragePaths.getInstance();
			return storagePaths.getRingDir() + ringTitle;
		}
	}

	/**
	 * The author part comes from the dynamic author's formatted nickname.
	 */
	protected final String getRingTitle(FriendsDymInfo ring, String urlString) {
		return getRingTitle(ring.getTitle(), ring.mAuthor.formatNickName(), urlString);
	}

	protected final String getRingTitle(SuitItem.SuitRing ring, String urlString) {
		return getRingTitle(ring.mResName, ring.mSingerName, urlString);
	}

	public final String getRingTitle(RingResItem ring, String urlString) {
		return getRingTitle(ring.getTitle(), ring.mSinger, urlString);
	}

	/**
	 *
	 * <p>Title: getRingTitle</p> 
	 * @param ringName
	 * @param nickName
	 * @param urlString
	 * @return 铃音名和昵称都为空时返回null
	 */
	public static final String getRingTitle(String ringName, String nickName, String urlString) {
		// Both parts blank means no usable name, so null is returned and the getRingPath callers
		// also return null.
		if (StringUtils.isBlank(ringName) && StringUtils.isBlank(nickName)) {
			return null;
		}
		if (StringUtils.isNotBlank(ringName)) {
			ringName = ringName.replaceAll("[*]", "x");
		}
		if (StringUtils.isNotBlank(nickName)) {
			nickName = nickName.replaceAll("[*]", "x");
		}
		// Example: "a*b" and "c" give "axb_" + app name + "_c". That is passed through
		// FileNameHelper.toFileName before the URL's extension is appended.
		String ringFileName = ringName + "_" + MyApplication.getInstance().getString(com.iflytek.share.R.string.app_name) + "_" + nickName;
		
		// FileNameHelper converts the joined name before the extension is added, so the extension
		// itself is never changed.
		ringFileName = FileNameHelper.toFileName(ringFileName);
		String fileExt = UrlUtils2.getFileExt(urlString);
		return ringFileName + fileExt;
	}
	
	/**
	 * The helper saves into the ring directory with this entity as its callback, so finished
	 * downloads reach execute. errorMessage carries the set type, as it does in
	 * onDownloadRingring.
	 */
	protected void createDownloadHelper(boolean needShowPane) {
		StoragePaths storagePaths = StoragePaths.getInstance();
		mDownloadHelper = new WebMusicDownloader(
				mContext,
				storagePaths.getRingDir(),
				mSetMyWorkWindow,
				needShowPane);
		mDownloadHelper.callback = this;
		mDownloadHelper.errorMessage = mSetType;
	}
	
	/**
	 * Work id and type of the last like, share or local set. They are saved so onActivityResult
	 * can replay that action.
	 */
	protected String mWorkId;
	private String mWorkType;
	
	/**
	 * After any setColorRing overload, only one of these three targets is non-null, and the order
	 * helpers act on it.
	 */
	protected FriendsDymInfo mSetColorRingDym = null;
	protected RingResItem mSetColoRingInfo = null;
	protected SuitItem.SuitRing mSetColorRingSuitRing = null;
	protected boolean mIsUserWork = false;
	
	/**
	 * Passed to the download helper as its dialog each time a download starts.
	 */
	protected RingDownloadPopup mSetMyWorkWindow;
	protected WebMusicDownloader mDownloadHelper;
	private String mSuitName;

	private String mCRDeadLine;
	private String mCRFee;
	private boolean mIsUnCheck;
	private String mOperatorInfo;
	private String mResOperatorInfo;

	/**
	 * Download callback. It only changes system ringtones for alarm and SMS set types.
	 */
	@Override
	public void execute(WebMusicItem music) {
		onUpdateLocalRingtone(music);
	}
	
	/**
	 * 下载完成后按设置类型把铃音设为闹钟或短信铃音
	 * @param music
	 */
	protected final void onUpdateLocalRingtone(WebMusicItem music) {
		// Only set types "1" and "2" change a system ringtone. Type "0", a null type and a null
		// item do nothing, and a missing downloaded file returns silently.
		if (music != null && mSetType != null && !"0".equals(mSetType)) {
			String fileName = music.getFileName();

			StoragePaths storagePaths = StoragePaths.getInstance();
			String cacheFilePath = storagePaths.getRingDir() + fileName;
			
			File ringFile = new File(cacheFilePath);
			
			if (!ringFile.exists()) {
				return;
			}
			// The title is the file name without its last extension, so "axb_<app>_.mp3" becomes
			// "axb_<app>_". The check index > 0 keeps a name that starts with a dot unchanged.
			int index = fileName.lastIndexOf('.');
			if (index > 0) {
				fileName = fileName.substring(0, index);
			}
			int sucStringId = -1;
			int failStringId = -1;
			boolean result = true;
			// Whether a particular package is installed changes how ContactRingtoneSetter writes
			// the ringtone.
			boolean isAli = AppUtils.isAppInstalled(mActivity, "com.ali.money.shield");
			if ("1".equals(mSetType)) {
				result = ContactRingtoneSetter.setAlarmRingtone(mContext, ringFile.getAbsolutePath(), fileName, isAli);
				sucStringId = com.iflytek.phoneshow.R.string.set_alarm_success;
				failStringId = com.iflytek.phoneshow.R.string.set_alarm_failed;
			} else if ("2".equals(mSetType)){
				result = ContactRingtoneSetter.setSmsRingtone(mContext, ringFile.getAbsolutePath(), fileName, isAli);
				sucStringId = com.iflytek.phoneshow.R.string.set_sms_success;
				failStringId = com.iflytek.phoneshow.R.string.set_sms_failed;
			} else {
				return;
			}
			
			if (result) {
				toast(sucStringId,"BaseBLIViewEntity::14");
			} else {
				toast(failStringId,"BaseBLIViewEntity::15");
			}
		}
	}

	/**
	 * Fetcher of the running contacts request. Cancel and timeout set its cancelled flag and clear
	 * the reference.
	 */
	ContactsFetcher mContactsFetcherHelper;
	/**获取通讯录联系人*/
	public final void getContacts() {
		// Starts the contact fetch and shows a 30-second wait dialog with GET_CONTACTS_DIALOGID,
		// so cancel and timeout can stop it. Only the single-number callback is acted on. Valid
		// mobile numbers are cached as friends, the contacts flag is marked, and
		// onGetContactsSuccess runs on the UI thread.
		mContactsFetcherHelper = new ContactsFetcher();
		mContactsFetcherHelper.start(mContext, true, new ContactsFetcher.ContactsFetchListener() {

			@Override
			public void onFetcherContactsComplete(List<ContactInfo> arrayList) {
			}

			@Override
			public void onFetcherSingleNubContactsComplete(List<SingleNumContactInfo> arrayList) {
				// With no contacts, the dialog closes and a toast shows. The contacts flag is
				// still marked, and onGetContactsSuccess is not called.
				if (arrayList == null || arrayList.size() <= 0) {
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dismissWaitDialog();
							toast(R.string.no_contacts,"BaseBLIViewEntity::18");
						}

					});
					ContactDataManager.getInstance();
					ContactDataManager.markContactsStarted(mContext);
					return;
				}

				final WeiboFriends friends = new WeiboFriends();

				// Keeps only 11-digit numbers that don't start with "0". For example "13012345678"
				// is kept, while "02012345678" and a 10-digit number are skipped.
				for (SingleNumContactInfo info : arrayList) {
					// 排除座机和无效的手机号码
					if (!info.getPhoneNumber().startsWith("0") && info.getPhoneNumber().length() == 11) {
						WeiboFriends.WeiboFriend friend = new WeiboFriends.WeiboFriend();
						friend.setAccount(info.getPhoneNumber());
						friend.setNickName(info.getContactName());
						friends.addFriends(friend);
					}
				}

				// Cached with account type "1" under "list_type_phonefds" only when at least one
				// number passed the filter.
				if (friends.hasFdsList()) {
					friends.setAccType("1");
					CacheManager.saveWeiboFriends(friends, "list_type_phonefds");
				}
				// 设置界面显示更新
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dismissWaitDialog() ;
						if (friends == null || !friends.hasFdsList()) {
							toast(R.string.no_contacts,"BaseBLIViewEntity::17");
						} else {
							ContactDataManager.getInstance();
							
							if (!ContactDataManager.hasStartedGetContacts(mContext)) {
								toast(R.string.start_getcontacts_success,"BaseBLIViewEntity::16");
							}
						}
						// Called even when no number passed the filter, so subclasses receive an
						// empty friends list. The fetcher reference is cleared only after this
						// call.
						onGetContactsSuccess(friends);
						mContactsFetcherHelper = null;
					}

				});

				// Runs on the fetcher's thread and may finish before or after the posted UI check
				// reads the flag.
				ContactDataManager.getInstance();
				ContactDataManager.markContactsStarted(mContext);
			}

		});

		// The wait dialog is posted after the fetch starts; its id routes cancel and timeout back
		// to this fetcher.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showWaitDialog(30000, true, GET_CONTACTS_DIALOGID);
			}
		});
	}

	/**
	 * Subclass hook. It runs on the UI thread after the wait dialog is dismissed.
	 */
	public void onGetContactsSuccess(WeiboFriends mFriends) {
		
	}
	
    @Override
	public void onCancel(DialogInterface dialogInterface) {
    	// Uses the dialog's timeoutId to choose what to cancel, so the id given to showWaitDialog
    	// must match one of these cases.
    	if (null != dialogInterface && dialogInterface instanceof TimeoutDialog) {
    		TimeoutDialog dialog = (TimeoutDialog) dialogInterface;
    		int timeoutId = dialog.timeoutId;
    		switch (timeoutId) {
    		// Ids -100 and 10 break out of the switch to also cancel the contact fetch below;
    		// every other case returns.
    		case -100:
    			break;
    		case 10:
    		{
    			if (mShareInvoker != null) {
    				mShareInvoker.cancelBind();
    			}
    		}
    		break;
    		// Cancels only the contact fetch. No toast is shown on a manual cancel.
    		case GET_CONTACTS_DIALOGID:
    		{
				if (null != mContactsFetcherHelper) {
					mContactsFetcherHelper.cancelled = true;
					mContactsFetcherHelper = null;
				}
    		}
    		return;
    		// These request type ids stop the most recent HTTP request through cancelReq.
    		case 133:
    		case 134:
    		case 135:
    		case 145:
    		{
    			cancelReq();
    		}
    		return;
    		// These ids are also Volley tags, so every Volley request tagged with the same id is
    		// cancelled.
    		case 229:
    		case 234:
    			VolleyRequests.cancelAllByTag(Integer.valueOf(timeoutId));
    			return;
            default:
            	return;
    		}
    		// -100 和 10 还需取消获取联系人
    		if (null != mContactsFetcherHelper) {
    			mContactsFetcherHelper.cancelled = true;
    			mContactsFetcherHelper = null;
    		}
    	}
	}
    
    /**
	 * 超时处理
	 */
    @Override
	public void onTimeout(TimeoutDialog dialog, int timeoutId) {
		// Matches onCancel case by case, adds a toast for each, and doesn't cancel the contact
		// fetch for id 10.
		switch (timeoutId) {
		case -100:
		{
			if (null != mContactsFetcherHelper) {
				mContactsFetcherHelper.cancelled = true;
				mContactsFetcherHelper = null;
			}
			toast("未获取到联系人");
		}
		break;
		case 10:
		{
			if (null != mShareInvoker) {
				mShareInvoker.cancelBind();
			}
			toast("未获到微博好友动态");
		}
		break;
		case GET_CONTACTS_DIALOGID:
		{
			//超时 取消
			if (null != mContactsFetcherHelper) {
				mContactsFetcherHelper.cancelled = true;
				mContactsFetcherHelper = null;
			}
			toast("未获取到通讯录好友");
		}
		break;
		case 133:
		case 134:
		case 135:
		case 145:
		{
			cancelReq();
			toast(com.iflytek.phoneshow.R.string.network_timeout,"BaseBLIViewEntity::11") ;
		}
		break;
		case 229:
		case 234:
		{
			VolleyRequests.cancelAllByTag(Integer.valueOf(timeoutId));
			toast(com.iflytek.phoneshow.R.string.network_timeout);
		}
		break;
		default:
			break;
		}
	}
	
	/**
	 * Stops only the request held in mReqHandler. An earlier request that was replaced by a newer
	 * one keeps running.
	 */
	private void cancelReq() {
		if (mReqHandler != null) {
			mReqHandler.stop();
			mReqHandler = null;
		}
	}

	/**
	 * Both methods do nothing until a subclass returns a file name from getUpdateTimeFileName.
	 * commit writes synchronously.
	 */
	protected final void saveUpdateTime(String time) {
		// The value is stored under the key "time". A null time does nothing.
		if (time != null) {
			String fileName = getUpdateTimeFileName();
			if (fileName != null) {
				SharedPreferences.Editor editor = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
				editor.putString("time", time);
				editor.commit();
			}
		}
	}

	/**
	 * Returns null when the subclass names no file or no time was saved.
	 */
	protected final String loadUpdateTime() {
		String fileName = getUpdateTimeFileName();
		if (fileName == null) {
			return null;
		}
		return mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString("time", null);
	}

	/**
	 * Subclasses return a preferences file name to turn on saving and loading the update time.
	 */
	protected String getUpdateTimeFileName() {
		return null;
	}
	
	/**
	 * A logged-in user sends the request at once, with a 30-second wait dialog keyed by the
	 * request type, so cancel and timeout can stop it. Otherwise the arguments are saved and login
	 * runs with CMD_SET_OR_CANCEL_LIKE; the fields are set after login() is called, which starts
	 * the activity, but before the result comes back.
	 */
	protected final void requestLikeOrUnLike(String workId, String type, boolean isLike) {
		ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
		if (config != null && !config.isNotLogin()) {
			String UserID = config.getUserId();
			SetOrCancelLikeProtocol request = new SetOrCancelLikeProtocol(UserID, workId, type, isLike);
			
			String content = request.getContent();
			mReqHandler = ProtocolRequests.buildPostRequest(request, mReqListener, content);
			showWaitDialog(30000, true, request.requestType);
		} else {
			login(CMD_SET_OR_CANCEL_LIKE);//会重新走流程
			mWorkId = workId;
			mWorkType = type;
			mIsLike = isLike;
		}
	}
	
	/**
	 * Called for return codes 200 and 201 after the wait dialog is dismissed.
	 */
	protected void onLikeOrUnLikeOK(ShareResult result) {
		
	}
	
	/**
	 * The request is saved even for logged-in users, so onActivityResult can resend it after
	 * login. The current user id is written into it just before sending.
	 */
	protected final void setOrCancelEnjoyUser(SetOrCancelEnjoyUserProtocol request, ConfigInfo config) {
		mSetOrCancelEnjoyUserRequest = request;
		
		if (config != null && !config.isNotLogin()) {
			String UserID = config.getUserId();
			// Acting on one's own account is skipped, with no request, dialog or toast.
			if (!UserID.equals(request.id)) { //不能对自己操作
				mSetOrCancelEnjoyUserRequest.userId = UserID;
				String content = request.getContent();
				mReqHandler = ProtocolRequests.buildPostRequest(request, mReqListener, content);
				showWaitDialog(30000, true, request.requestType);
			}
		} else {
			login(CMD_ENJOY_USER);//会重新走流程
		}
	}

	/**
	 * Request kept for replay after login. Its userId field is overwritten with the current user's
	 * id each time it is sent.
	 */
	protected SetOrCancelEnjoyUserProtocol mSetOrCancelEnjoyUserRequest;

	/**
	 * Called with the raw result after the wait dialog is dismissed; the hook checks the return
	 * code.
	 */
	protected void onEnjoyOrUnEnjoyPerson(BaseResult result) {
		
	}
	
	/**
	 * Sends a SetLocalRingProtocol with operation "3" when logged in. Otherwise it saves the id,
	 * type and URL and logs in with CMD_SHARE for replay.
	 */
	protected final void requestShare(String workId, String type, String audioUrl) {
		ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
		if (config != null && !config.isNotLogin()) {
			String UserID = config.getUserId();
			SetLocalRingProtocol request = new SetLocalRingProtocol(UserID, workId, type, "3", audioUrl, null);
			
			String content = request.getContent();
			mReqHandler = ProtocolRequests.buildPostRequest(request, mReqListener, content);
			showWaitDialog(0, true, request.requestType);
		} else {
			mWorkId = workId;
			mWorkType = type;
			mAudioUrl = audioUrl;
			login(CMD_SHARE);//会重新走流程
		}
	}
	
	/**
	 * 分享
	 * @param workId
	 * @param type
	 * @param audioUrl
	 * @param content
	 */
	protected final void requestWxShare(String workId, String type, String audioUrl, String content) {
		// Same protocol and operation "3" as requestShare, with share text added. It only needs a
		// config, not a logged-in user, and it saves nothing for replay.
		ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
		if (config != null) {
			String UserID = config.getUserId();
			SetLocalRingProtocol request = new SetLocalRingProtocol(UserID, workId, type, "3", audioUrl, content);
			
			String requestContent = request.getContent();
			mReqHandler = ProtocolRequests.buildPostRequest(request, mReqListener, requestContent);
			showWaitDialog(0, true, request.requestType);
		}
	}
	/**
	 * Called only when the share result is a ShareResult with return code 200.
	 */
	protected void onShareOK(ShareResult result) {
		
	}

	/**
	 * A logged-in user posts the comment at once. Otherwise all four values are saved and login
	 * runs with CMD_ADD_COMMENT for replay.
	 */
	protected void addComment(String dymId, String workId, String dymType, String comment) {
		ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
		if (config != null && !config.isNotLogin()) {
			String UserID = config.getUserId();

			AddCommentRequest addComment = new AddCommentRequest(UserID, dymId, workId, dymType, comment);

			String content = addComment.getContent();
			mReqHandler = ProtocolRequests.buildPostRequest(addComment, mReqListener, content);
			showWaitDialog(0, true, addComment.requestType);
		} else {
			mDymId = dymId;
			mCommentWorkId = workId;
			mDymType = dymType;
			mComentContent = comment;
			login(CMD_ADD_COMMENT);//会重新走流程
		}
	}
	
	/**
	 * Called after the dispatcher has already dismissed the wait dialog; the second dismiss keeps
	 * overrides that call super consistent.
	 */
	protected void onAddCommentOK() {
		dismissWaitDialog() ;
	}

	/**
	 * Looks for a playable source in this order. With no AAC URL, it uses the downloaded file for
	 * the audio URL, then a stream of that URL, and returns null when both URLs are blank. With an
	 * AAC URL, it uses the downloaded original file, then the downloaded AAC file, then an AAC
	 * stream with audioFormat 4. Streams use the free-flow host and write into tmpFileName through
	 * the url field.
	 */
	protected final PlayableItem createPlayableItemByDym(FriendsDymInfo info, String tmpFileName) {
		String audioUrl = info.getAudioUrl();
		String aacUrl = info.getAACUrl();
		UrlPlayableItem item;
		if (StringUtils.isBlank(aacUrl)) {
			if (StringUtils.isBlank(audioUrl)) {
				item = null;
			} else {
				String ringPath = getRingPath(info.getTitle(), info.mAuthor.formatNickName(), audioUrl);
				if (ringPath != null && new File(ringPath).exists()) {
					item = new LocalMusicItem(ringPath);
				} else {
					String playUrl = FreeFlowHelper.replaceHostWithFreeFlow(mActivity, audioUrl);
					item = new StreamMusicItem(playUrl);
					item.url = tmpFileName;
				}
			}
		} else {
			// 优先使用已下载的原音频文件
			if (StringUtils.isNotBlank(audioUrl)) {
				String ringPath = getRingPath(info.getTitle(), info.mAuthor.formatNickName(), audioUrl);
				if (ringPath != null && new File(ringPath).exists()) {
					return new LocalMusicItem(ringPath);
				}
			}
			String ringPath = getRingPath(info.getTitle(), info.mAuthor.formatNickName(), aacUrl);
			if (ringPath != null && new File(ringPath).exists()) {
				item = new LocalMusicItem(ringPath);
			} else {
				String playUrl = FreeFlowHelper.replaceHostWithFreeFlow(mActivity, aacUrl);
				StreamMusicItem streamItem = new StreamMusicItem(playUrl);
				item = streamItem;
				item.url = tmpFileName;
				streamItem.audioFormat = 4;
			}
		}
		return item;
	}

	/**
	 * Returns null when the dynamic or its ring item is missing; otherwise it uses the same
	 * selection as ring items.
	 */
	protected final PlayableItem createPlayableItemByDym(FriendsDymInfo2 info, String tmpFileName) {
		if (info == null || info.mResItem == null) {
			return null;
		}
		return createPlayableItemByRingItem(info.mResItem, tmpFileName);
	}

	/**
	 * Same source order as createPlayableItemByDym, with the title and singer of the ring item
	 * forming the file name.
	 */
	public final PlayableItem createPlayableItemByRingItem(RingResItem ring, String tmpFileName) {
		String audioUrl = ring.getAudioUrl();
		String aacUrl = ring.getAACUrl();
		UrlPlayableItem item;
		if (StringUtils.isBlank(aacUrl)) {
			if (StringUtils.isBlank(audioUrl)) {
				item = null;
			} else {
				String ringPath = getRingPath(ring.getTitle(), ring.mSinger, audioUrl);
				if (ringPath != null && new File(ringPath).exists()) {
					item = new LocalMusicItem(ringPath);
				} else {
					String playUrl = FreeFlowHelper.replaceHostWithFreeFlow(mActivity, audioUrl);
					item = new StreamMusicItem(playUrl);
					item.url = tmpFileName;
				}
			}
		} else {
			// 优先使用已下载的原音频文件
			if (StringUtils.isNotBlank(audioUrl)) {
				String ringPath = getRingPath(ring.getTitle(), ring.mSinger, audioUrl);
				if (ringPath != null && new File(ringPath).exists()) {
					return new LocalMusicItem(ringPath);
				}
			}
			String ringPath = getRingPath(ring.getTitle(), ring.mSinger, aacUrl);
			if (ringPath != null && new File(ringPath).exists()) {
				item = new LocalMusicItem(ringPath);
			} else {
				String playUrl = FreeFlowHelper.replaceHostWithFreeFlow(mActivity, aacUrl);
				StreamMusicItem streamItem = new StreamMusicItem(playUrl);
				item = streamItem;
				item.url = tmpFileName;
				streamItem.audioFormat = 4;
			}
		}
		return item;
	}

	/**
	 * Same source order as createPlayableItemByDym, with the suit ring's resource and singer names
	 * forming the file name.
	 */
	protected final PlayableItem createPlayableItemBySuitRing(SuitItem.SuitRing ring, String tmpFileName) {
		String audioUrl = ring.getAudioUrl();
		String aacUrl = ring.getAACUrl();
		UrlPlayableItem item;
		if (StringUtils.isBlank(aacUrl)) {
			if (StringUtils.isBlank(audioUrl)) {
				item = null;
			} else {
				String ringPath = getRingPath(ring.mResName, ring.mSingerName, audioUrl);
				if (ringPath != null && new File(ringPath).exists()) {
					item = new LocalMusicItem(ringPath);
				} else {
					String playUrl = FreeFlowHelper.replaceHostWithFreeFlow(mActivity, audioUrl);
					item = new StreamMusicItem(playUrl);
					item.url = tmpFileName;
				}
			}
		} else {
			// 优先使用已下载的原音频文件
			if (StringUtils.isNotBlank(audioUrl)) {
				String ringPath = getRingPath(ring.mResName, ring.mSingerName, audioUrl);
				if (ringPath != null && new File(ringPath).exists()) {
					return new LocalMusicItem(ringPath);
				}
			}
			String ringPath = getRingPath(ring.mResName, ring.mSingerName, aacUrl);
			if (ringPath != null && new File(ringPath).exists()) {
				item = new LocalMusicItem(ringPath);
			} else {
				String playUrl = FreeFlowHelper.replaceHostWithFreeFlow(mActivity, aacUrl);
				StreamMusicItem streamItem = new StreamMusicItem(playUrl);
				item = streamItem;
				item.url = tmpFileName;
				streamItem.audioFormat = 4;
			}
		}
		return item;
	}

	final void onRingResListResult(QueryRingResListResult result) {
	}

	protected void onClickPizzaItem(RingLabel pizzaItem) {
	}

	/**
	 * Needs a config but doesn't check login. The result reaches onDynShareUrlGet only with return
	 * code 200, after a 30-second wait dialog.
	 */
	protected final void requestShareUrl(String dymId, String dymType) {
		ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
		ShareDymRequest addComment = new ShareDymRequest(config.getUserId(), dymId, dymType);
		String content = addComment.getContent();
		mReqHandler = ProtocolRequests.buildPostRequest(addComment, mReqListener, content);
		showWaitDialog(30000, true, addComment.requestType);
	}
	
	protected void onDynShareUrlGet(ShareResult result) {
	}

	protected void onAddLabelAnim() {
		
	}

	/**
	 * Cache path and temp path of the stream being played. Both are non-null only while data
	 * streams into the temp file, and streamdata_end moves the temp file onto the cache path.
	 */
	protected String mAudioFilePath;
	protected String mTempFilePath;
	private String mAudioUrl;
	private PlayNotificationClickReceiver mPlayNotificationClickReceiver;
	/**
	 * Notification item that belongs to this entity. The notification receiver and release checks
	 * compare it with the manager's current info.
	 */
	public RingPlayAtNotificationManager.RingInfo2 mCurNotificationRingItem;
	protected String mCommentWorkId;

	/**
	 * Request stopped and cleared by cancelAddLabel, which onDestroy calls.
	 */
	private BaseRequest mBackgroundReqHandler;

	public void cancelAddLabel() {
		if (mBackgroundReqHandler != null) {
			mBackgroundReqHandler.stop();
			mBackgroundReqHandler = null;
		}
	}
	
	@Override
	public void onWbLoginSuccess(String nickName) {
		
	}
	
	@Override
	public void onWbBindSuccess(String nickName) {
		
	}
	
	/**
	 * May return null when the application has no player service; every caller here checks for
	 * null.
	 */
	public final PlayerService getPlayer() {
		MyApplication myApp = MyApplication.getInstance();
		return myApp.getPlayerService();
	}
	
	/**
	 * Opens the detail page with request code ACTIVITYRESULT_QUERY_DETAIL and slide animations.
	 * is_play is added only when this entity's item at the same pos and index is the player's
	 * current instance in PLAYING state.
	 */
	protected void gotoRingDetailActivity(FriendsDymInfo ring, int pos, int index, boolean isLoadRelatedRing,
			boolean needComment,
			String from_type,
			String from_actid,
			String from_actname,
			String from_pid, StatInfo statInfo) {
		Intent intent = new Intent(mContext, RingDetailActivity.class);
		intent.putExtra("workid", ring.mWorkId) ;
		intent.putExtra("from_type", from_type);
		intent.putExtra("from_actid", from_actid);
		intent.putExtra("from_actname", from_actname);
		intent.putExtra("from_pid", from_pid);
		intent.putExtra("statinfo", statInfo);
		if (needComment) {
			intent.putExtra("reqforcomment", true);
		}
		PlayerService player = getPlayer();
		if (null != player) {
			PlayState state = player.player.getPlayState();
			PlayableItem playing = player.currentItem;
			if (mCurPlayCategory == pos && mCurPlayIndex == index &&
					state == PlayState.PLAYING && playing == mCurPlayItem) {
				intent.putExtra("is_play", true);
			}
		}
		// This four-argument startActivityForResult belongs to AnimationActivity and applies the
		// enter and exit animations.
		mActivity.startActivityForResult(intent, ACTIVITYRESULT_QUERY_DETAIL, R.anim.push_left_in, R.anim.push_right_out);
	}

    /**
     * Same as the dynamic overload, with the work id taken from the ring item.
     */
    public void gotoRingDetailActivity(RingResItem ring, int pos, int index,
			boolean needComment,
			String from_type,
			String from_actid,
			String from_actname,
			String from_pid, StatInfo statInfo) {
		String workId = ring.getId();
		Intent intent = new Intent(mContext, RingDetailActivity.class);
		intent.putExtra("workid", workId) ;
		intent.putExtra("from_type", from_type);
		intent.putExtra("from_actid", from_actid);
		intent.putExtra("from_actname", from_actname);
		intent.putExtra("from_pid", from_pid);
		intent.putExtra("statinfo", statInfo);
		if (needComment) {
			intent.putExtra("reqforcomment", true);
		}
		PlayerService player = getPlayer();
		if (null != player) {
			PlayState state = player.player.getPlayState();
			PlayableItem playing = player.currentItem;
			if (mCurPlayCategory == pos && mCurPlayIndex == index
					&& PlayState.PLAYING == state
					&& playing == mCurPlayItem) {
				intent.putExtra("is_play", true);
			}
		}
		mActivity.startActivityForResult(intent, ACTIVITYRESULT_QUERY_DETAIL, R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * Same extras and is_play rule, with the work id passed in directly. workType is not added to
	 * the intent.
	 */
	protected void gotoRingDetailActivity(String workId, String workType,
			boolean needComment,
			String from_type,
			String from_actid,
			String from_actname,
			String from_pid,
			int pos, int index, StatInfo statInfo) {
		Intent intent = new Intent(mActivity, RingDetailActivity.class);
		intent.putExtra("workid", workId) ;
		intent.putExtra("from_type", from_type);
		intent.putExtra("from_actid", from_actid);
		intent.putExtra("from_actname", from_actname);
		intent.putExtra("from_pid", from_pid);
		intent.putExtra("statinfo", statInfo);
		if (needComment) {
			intent.putExtra("reqforcomment", true);
		}
		PlayerService player = getPlayer();
		if (player != null) {
			PlayState state = player.player.getPlayState();
			PlayableItem playing = player.currentItem;
			if (mCurPlayCategory == pos && mCurPlayIndex == index
					&& PlayState.PLAYING == state
					&& playing == mCurPlayItem) {
				intent.putExtra("is_play", true);
			}
		}
		mActivity.startActivityForResult(intent, ACTIVITYRESULT_QUERY_DETAIL, R.anim.push_left_in, R.anim.push_right_out);
	}
	
	/**
	 * 获取数据更新的时间，用于显示在listview上
	 * @return 字符串用于显示
	 */
	public static final String formatRefreshTime() {
		// Adds the current time, to the minute, after the update-time prefix for display in the
		// list.
		return "更新时间：" + DateUtils.nowDateMinute();
	}

	/**
	 * Prefers the AAC cache file when it exists, then the original audio's cache file, and
	 * otherwise uses the AAC path so a stream can create it. With a blank AAC URL, the audio URL's
	 * cache path is returned even when that URL is blank too, unlike the two variants below.
	 */
	public static final String formatPlayCacheFileByRingItem(RingResItem ring) {
		String audioUrl = ring.getAudioUrl();
		String aacUrl = ring.getAACUrl();
		StoragePaths storagePaths = StoragePaths.getInstance();
		String cachePath;
		if (StringUtils.isBlank(aacUrl)) {
			cachePath = storagePaths.getAudioCacheFile(audioUrl, "");
		} else {
			cachePath = storagePaths.getAudioCacheFile(aacUrl, "");
			String audioCachePath = storagePaths.getAudioCacheFile(audioUrl, "");
			if (!new File(cachePath).exists()) {
				if (new File(audioCachePath).exists()) {
					cachePath = audioCachePath;
				} else {
					cachePath = storagePaths.getAudioCacheFile(aacUrl, "");
				}
			}
		}
		return cachePath;
	}

	/**
	 * Same choice as formatPlayCacheFileByRingItem, but returns null when both URLs are blank.
	 */
	public static final String formatPlayCacheFileByDym(FriendsDymInfo info) {
		String audioUrl = info.getAudioUrl();
		String aacUrl = info.getAACUrl();
		StoragePaths storagePaths = StoragePaths.getInstance();
		String cachePath;
		if (StringUtils.isBlank(aacUrl)) {
			if (StringUtils.isBlank(audioUrl)) {
				cachePath = null;
			} else {
				cachePath = storagePaths.getAudioCacheFile(audioUrl, "");
			}
		} else {
			cachePath = storagePaths.getAudioCacheFile(aacUrl, "");
			String audioCachePath = storagePaths.getAudioCacheFile(audioUrl, "");
			if (!new File(cachePath).exists()) {
				if (new File(audioCachePath).exists()) {
					cachePath = audioCachePath;
				} else {
					cachePath = storagePaths.getAudioCacheFile(aacUrl, "");
				}
			}
		}
		return cachePath;
	}

	/**
	 * Same choice as formatPlayCacheFileByDym, using the suit ring's URLs.
	 */
	protected static final String formatPlayCacheFileBySuitRing(SuitItem.SuitRing ring) {
		String audioUrl = ring.getAudioUrl();
		String aacUrl = ring.getAACUrl();
		StoragePaths storagePaths = StoragePaths.getInstance();
		String cachePath;
		if (StringUtils.isBlank(aacUrl)) {
			if (StringUtils.isBlank(audioUrl)) {
				cachePath = null;
			} else {
				cachePath = storagePaths.getAudioCacheFile(audioUrl, "");
			}
		} else {
			cachePath = storagePaths.getAudioCacheFile(aacUrl, "");
			String audioCachePath = storagePaths.getAudioCacheFile(audioUrl, "");
			if (!new File(cachePath).exists()) {
				if (new File(audioCachePath).exists()) {
					cachePath = audioCachePath;
				} else {
					cachePath = storagePaths.getAudioCacheFile(aacUrl, "");
				}
			}
		}
		return cachePath;
	}

	/**
	 * 获取下载地址：aac 音频已缓存或已下载，或原音频都不存在时使用 aac 地址
	 */
	public final String getDownloadUrl(RingResItem ring) {
		// With a blank AAC URL, the original audio URL is returned. Otherwise the original is kept
		// only when the AAC file is neither cached nor downloaded and the original is. For
		// example, with an empty cache and no downloads the AAC URL is chosen; with only the
		// original downloaded, the original URL is chosen.
		if (ring == null) {
			return null;
		}
		String downloadUrl = ring.getAudioUrl();
		String aacUrl = ring.getAACUrl();
		if (!StringUtils.isBlank(aacUrl)) {
			String ringPath = getRingPath(ring, downloadUrl);
			String aacRingPath = getRingPath(ring, aacUrl);
			StoragePaths storagePaths = StoragePaths.getInstance();
			String aacCachePath = storagePaths.getAudioCacheFile(aacUrl, "");
			String audioCachePath = storagePaths.getAudioCacheFile(downloadUrl, "");
			if (!new File(aacCachePath).exists() && !new File(aacRingPath).exists()) {
				if (!new File(audioCachePath).exists() && !new File(ringPath).exists()) {
					downloadUrl = aacUrl;
				}
			} else {
				downloadUrl = aacUrl;
			}
		}
		return downloadUrl;
	}

	/**
	 * Same rule as the RingResItem overload, using the dynamic's title and author for the download
	 * paths.
	 */
	protected final String getDownloadUrl(FriendsDymInfo info) {
		if (info == null) {
			return null;
		}
		String downloadUrl = info.getAudioUrl();
		String aacUrl = info.getAACUrl();
		if (!StringUtils.isBlank(aacUrl)) {
			String ringPath = getRingPath(info, downloadUrl);
			String aacRingPath = getRingPath(info, aacUrl);
			StoragePaths storagePaths = StoragePaths.getInstance();
			String aacCachePath = storagePaths.getAudioCacheFile(aacUrl, "");
			String audioCachePath = storagePaths.getAudioCacheFile(downloadUrl, "");
			if (!new File(aacCachePath).exists() && !new File(aacRingPath).exists()) {
				if (!new File(audioCachePath).exists() && !new File(ringPath).exists()) {
					downloadUrl = aacUrl;
				}
			} else {
				downloadUrl = aacUrl;
			}
		}
		return downloadUrl;
	}

	/**
	 * Same rule as the RingResItem overload, using the suit ring's names.
	 */
	protected final String getDownloadUrl(SuitItem.SuitRing ring) {
		if (ring == null) {
			return null;
		}
		String downloadUrl = ring.getAudioUrl();
		String aacUrl = ring.getAACUrl();
		if (!StringUtils.isBlank(aacUrl)) {
			String ringPath = getRingPath(ring, downloadUrl);
			String aacRingPath = getRingPath(ring, aacUrl);
			StoragePaths storagePaths = StoragePaths.getInstance();
			String aacCachePath = storagePaths.getAudioCacheFile(aacUrl, "");
			String audioCachePath = storagePaths.getAudioCacheFile(downloadUrl, "");
			if (!new File(aacCachePath).exists() && !new File(aacRingPath).exists()) {
				if (!new File(audioCachePath).exists() && !new File(ringPath).exists()) {
					downloadUrl = aacUrl;
				}
			} else {
				downloadUrl = aacUrl;
			}
		}
		return downloadUrl;
	}

	/** 是否为点播彩铃 */
	private boolean mIsNormlCR;
	
	/**
	 * Its bind is cancelled when dialog id 10 is cancelled or times out.
	 */
	private ShareInvoker mShareInvoker;
	
	/**
	 * Logs only when the item is non-null and mLoc is set. The canSetColorRing flag is recorded as
	 * "1" or "0" for the current operator.
	 */
	protected void analyseRingOptStat(RingResItem ring, String optType, int optIndex){
		if(null != ring && StringUtils.isNotBlank(mLoc)){
			RingResExt ringResExt = new RingResExt();
			ringResExt.ringname = ring.getTitle() ;
			ringResExt.audiourl = ring.getAudioUrl();
			ringResExt.singername = ring.mSinger;
			ringResExt.desc = ring.mRingResDesc;
			ringResExt.cansetcolorring = ring.isCanSetColorRing(UserInfoManager.getInstance().getConfigInfo().getOperator()) ? "1" : "0";
			ringResExt.cansetlocal = ring.mSetLocal;
			ringResExt.canshare = ring.mCanShare;
			StatEventManager.getInstance().logNewStat(mLoc, mLocId, mLocName,  mLocType, ring.getId(), NewStat.OBJTYPE_RING, optType, optIndex, ringResExt);
		}
	}
	
	protected void analyseRingOptStat(SuitItem.SuitRing ring, String optType, int optIndex){
		if(null != ring && StringUtils.isNotBlank(mLoc)){
			RingResExt ringResExt = new RingResExt();
			ringResExt.ringname = ring.mResName ;
			ringResExt.audiourl = ring.getAudioUrl();
			ringResExt.singername = ring.mSingerName;
			ringResExt.desc = ring.mRingResDesc;
			ringResExt.cansetcolorring = ring.isCanSetColorRing(UserInfoManager.getInstance().getConfigInfo().getOperator()) ? "1" : "0";
			ringResExt.cansetlocal = ring.mSetLocal;
			ringResExt.canshare = ring.mCanShare;
			StatEventManager.getInstance().logNewStat(mLoc, mLocId, mLocName,  mLocType, ring.mWorkId, NewStat.OBJTYPE_RING, optType, optIndex, ringResExt);
		}
	}
	
	/**
	 * Takes id, title and audio URL from the ring and delegates; a null ring logs nothing.
	 */
	protected void analyseRingServerStat(RingResItem ring, String module, String utrackId, String utrackName, String section,StatItem statItem, int objindex){
		if(null != ring){
			String id = ring.getId();
			String name = ring.getTitle();
			String audioUrl = ring.getAudioUrl();
			analyseRingServerStat(id, name, audioUrl, module, utrackId, utrackName, section, statItem, objindex);
		}
	}
	
	/**
	 * Logs only when mLoc is set. The extra data holds just the ring name and audio URL.
	 */
	protected void analyseRingServerStat(String id,String name, String audioUrl, String module, String utrackId, String utrackName, String section,StatItem statItem, int objindex){
		if(StringUtils.isNotBlank(mLoc)){
			RingResExt ringResExt = new RingResExt();
			ringResExt.ringname = name ;
			ringResExt.audiourl = audioUrl;
			StatEventManager.getInstance().logNewStatWithExtra(mLoc, mLocId, mLocName,mLocType, id, NewStat.OBJTYPE_RING, module, utrackId, utrackName, section,statItem, objindex, ringResExt);
		}
	}

	/**
	 * Called by the helper when a different number is needed. A logged-in user without a number
	 * gets the bind dialog, a user who isn't logged in gets the login dialog, and a logged-in user
	 * with a number gets nothing. Both dialogs resume through CMD_SET_COLORRING.
	 */
	@Override
	public void onSetColorringChangerCaller() {
		ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
		if ((config != null && (!config.isNotLogin()))) {
			if(!config.hasCaller()) {
				bindCallerAtSetColorring(CMD_SET_COLORRING, mIsNormlCR ? 2 : 1);
			}
		} else {
			loginWithCallerAtSetColorring(CMD_SET_COLORRING, mIsNormlCR ? 2 : 1);
		}
	}
	
	@Override
	public void onSetColorringSuccess(S_task_syncResult mTask_syncResult, StatItem statItem, String strRingName) {
	}

	@Override
	public void onSetColorringFailed(S_task_syncResult mTask_syncResult, StatItem statItem, String errorDesc) {
	}

    /**
     * Shows the cannot-set toast and resets the list's colour-ring controls.
     */
    @Override
    public void onSetOptColorringNotSupport() {
    	toast(com.iflytek.phoneshow.R.string.cannot_set_colorring_tip) ;
    	notifySetColorRingAdapter();
    }

    @Override
    public void onSetColorringOrderDiySuccess() {
	}

	@Override
	public void onSetColorringOkBtn(String ringName) {
		
	}
	
	/**
	 * Called wherever ordering stops without sending a request, as for operator 1 without support,
	 * so the subclass can redraw its set-ring buttons.
	 */
	public abstract void notifySetColorRingAdapter();
	
	/**
	 * 分享彩铃
	 * @param item
	 * @param statInfo
	 * @param shareListener
	 */
	public void shareRingItem(RingResItem item, StatInfo statInfo, BaseSharePane.ShareListener shareListener) {
		// Builds a share dialog with the ring's picture, id, type, audio URL, title and singer,
		// then hides the note and shows it through show7. A null item does nothing.
		if(null != item){
			RingShareDialog ringShareDialog = new RingShareDialog(mActivity,
					shareListener, item.getPicUrl());
			String id = item.getId();
			String type = item.getType();
			String audioUrl = item.getAudioUrl();
			String title = item.getTitle();
			String author = item.mSinger;
			ringShareDialog.setShareContent(id, type, audioUrl, title, author);
			ringShareDialog.hideNote() ;
			ringShareDialog.setStatInfo(statInfo);
			ringShareDialog.show7();
		}
	}
}
