/*
 * Base fragment for list screens that lets the user try-listen to rings, set them as color rings
 * or local rings, comment, share and open details. playOrStop builds a playable item from subclass
 * hooks, either a cached file or a stream into a temp file, and hands it to the app-wide
 * PlayerService. Player broadcasts arrive through LocalBroadcastManager and reach the
 * onPlayerStarted, onPlayerStopped and onPlayerError hooks only for the item this fragment
 * started. Color-ring, local-ring and comment actions store their target in fields. When login or
 * binding is needed they save a command in mBLIType and replay the action from dialog callbacks or
 * onActivityResult. Receivers live from onCreate to onDestroy, and onDestroy also stops this
 * fragment's own playback.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.BaseAdapter;

import com.iflytek.cache.CacheCleaner;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.BaseSharePane;
import com.iflytek.control.dialog.CallerInputDialog;
import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.control.dialog.RingShareDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.addcomment.AddCommentRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryhomeres.SuitItem.SuitRing;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.http.protocol.setlocalringbyid.SetLocalRingProtocol;
import com.iflytek.phoneshow.R;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.UrlPlayableItem;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetMusicItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.playnotification.RingPlayAtNotificationManager.RingInfo2;
import com.iflytek.playnotification.RingPlayNotificationReceiver;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.bussness.BindAccountHelper;
import com.iflytek.ui.bussness.SetColorringHelper;
import com.iflytek.ui.helper.CmmInitHelper;
import com.iflytek.ui.helper.DownloadCache;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.sharehelper.ShareLoginHelper;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.utility.StringUtils;

import java.io.File;

/**
 * 具备播放、登录、绑定、设置彩铃、分享功能的Fragment基类
 */
@SuppressLint("InflateParams")
public abstract class BaseBLIVFragment extends BaseFragment implements  SetColorringHelper.ColorringCallback, ShareLoginHelper.WbResultListener
{

	/**
	 * 各命令值
	 */
	public static final int  CMD_SET_COLORRING              = 1 ;
	/**
	 * Command codes kept in mBLIType while the login screen runs. onActivityResult handles
	 * CMD_SET_LOCAL_RING and CMD_ADD_COMMENT itself and passes every other code to
	 * handleOtherCommand. The values are not consecutive, so a new code must be checked against
	 * all of the existing ones.
	 */
	public static final int  CMD_SET_LOCAL_RING             = 2 ;
	public static final int  CMD_SHOW_SET_RINTONE_DIALOG    = 8 ;
	public static final int  CMD_SHOW_GET_TENCENTUSER_DIALOG= 10 ;
	public static final int  CMD_ADD_COMMENT                = 4 ;
	public static final int  CMD_BIND_CALLER                = 6 ;
	public static final int  CMD_SHARE2                     = 13 ;
															 
	public static final int  CMD_ENJOY_OR_CANCEL_RING2      = 14 ;
	public static final int  CMD_LOGIN_GET_USERINFO1        = 15 ;
	public static final int  CMD_ENJOY_THEME                = 16 ;
	public static final int CMD_SHARE_THEME                 = 18 ;

	public static final int CMD_ADD_EVENT_COMMENT           = 17 ;
	
	public static final int CMD_LOGIN_GET_USERINFO2         = 19 ;
	
	public final static int CMD_LOGIN_REQUEST_MAKEWORK      = 20 ;
	public final static int CMD_LOGIN_REQUEST_LIKEWORK      = 21 ;
	public final static int CMD_LOGIN_REQUEST_DOWNLOADWORK  = 22 ;
	public final static int CMD_LOGIN_REQUEST_ADD_COMMENT   = 23 ;
	
	public final static int CMD_LOGIN_SEEKRING_ABOUTME      = 24 ;
	public final static int CMD_LOGIN_ANSWER_SEEKRING       = 25 ;
	public final static int  CMD_SET_NEW_DIY_COLORRING      = 26 ;
	/**
	 * 获取联系人等待框的DialogID
	 */
	private static final int GET_CONTACTS_DIALOGID = 0x7b;

	/**
	 * 启动登录﹑绑定界面的请求码
	 */
	public static final int REQUEST_CODE_LOGIN = 1;

	/**
	 * 启动详情页的requestCode
	 */
	public static final int REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL = 0x65;
	/**
	 * 设置特殊内容的请求码
	 */
	public static final int REQUEST_CODE_SET_SPECIAL = 0x66;

	/**
	 * 当前点击 “trylisten” 的上下文数据
	 */
	 public PlayableItem mCurPlayItem = null ; 
	 /**
	  * -1 means no category, and the two-argument playOrStop passes -1. Together with
	  * mCurPlayIndex it records which list row started playback, and gotoRingDetailActivity
	  * compares against both to decide is_play.
	  */
	 public int    mCurPlayCategory = -1 ;
	 public int    mCurPlayIndex    = -1 ;
	 public RingResItem mCurPlayRingResItem;
	 
	/**
	 * Created and registered only when null in registerReceiver, and nulled in unRegisterReceiver,
	 * so repeated registration adds no second receiver.
	 */
	private PlayerEventReceiver mPlayerEventListener = null;

	/**
	 * 当前点击的位置索引
	 */
	protected int mCurSetColorringIndex;
	
	protected String mName;

	/**
	 * 触发当前操作的登录﹑绑定标识
	 */
	protected int mBLIType = -1;

	/**
	 * 触发当前操作的动态
	 */
	protected FriendsDymInfo mCurPlayDymInfo;
	/**
	 * Set-color-ring targets. Each public setColorRing overload fills exactly one of
	 * mSetColorRingDym, mSetColoRingInfo and mSetColorRingSuitRing and nulls the other two.
	 * orderColorring then dispatches on whichever one is non-null.
	 */
	protected FriendsDymInfo mSetColorRingDym = null;
	
	/**
	 * 触发当前操作的铃音信息
	 */
	public RingResItem mSetColoRingInfo = null;

	protected SuitItem.SuitRing mCurPlaySuitRing;
	protected SuitItem.SuitRing mSetColorRingSuitRing = null;

	/**
	 * 当前设置的是否是用户作品
	 */
	protected boolean mIsUserWork = false;

	/**
	 * 触发当前操作的设置本地铃音动态
	 */
	protected FriendsDymInfo mSetLocalInfo = null;
	
	

	/**
	 * 当前点击音频文件的id
	 */
	private String mWorkId;

	/**
	 * 当前点击音频文件的type
	 */
	private String mWorkType;

	/**
	 * Saved by the core setLocalRing together with mWorkId, mWorkType and mAudioUrl, so that
	 * onActivityResult can repeat the download with the same arguments after a login.
	 */
	public String mSetType;

	/**
	 * 当前点击音频文件的地址
	 */
	private String mAudioUrl;
	/**
	 * 当前设置到本地的铃音名称
	 */
	protected String mLocalRingName;

	/**
	 * 触发当前评论操作的动态id
	 */
	protected String mDymId;

	/**
	 * 触发当前评论的作品id
	 */
	protected String mCommentWorkId;
	/**
	 * 触发当前评论操作的动态类型
	 */
	protected String mDymType;
	/**
	 * 评论内容
	 */
	protected String mComentContent;
	/**
	 * 原地址
	 */
	protected String mAudioFilePath;
	/**
	 * 临时地址（播放隐藏地址）
	 */
	protected String mTempFilePath;
	
	public PlayDetailData mCurPlayDetailData = null;//播放联动请求的数据 
	/**
	 * The helpers below compare this with RingPlayAtNotificationManager's currentInfo to tell
	 * whether the notification is showing this fragment's ring.
	 */
	public RingPlayAtNotificationManager.RingInfo2 mCurNotificationRingItem = null;// 当前播放铃音项
	
	private  PlayNotificationClickReceiver mPlayNotificationClickReceiver = null ; 
	/**
	 * Shared handler for the player broadcasts registered in registerReceiver. It returns early
	 * when there is no player or action, and ignores any event whose player item is not
	 * mCurPlayItem.
	 */
	protected void onReceivePlayerEvent(Context context , Intent intent ) {

		String action = intent.getAction();
		PlayerService player = getPlayer() ;
		if(player == null || action == null)
			return ;
		
		// The identity test is by reference. An item started by another screen, or an older item
		// replaced by a later playOrStop, never reaches the hooks.
		PlayableItem owner = player.currentItem;
		
		if(mCurPlayItem == null || owner == null || owner != mCurPlayItem)
			return;
		
		if("com.iflytek.ringdiy.requesturl.start".equals(action) || "com.iflytek.ringdiy.requesturl.end".equals(action))
			return;
		
		if("com.iflytek.ringdiy.playstatechanged".equals(action))
		{
			// A null state counts as stopped. Of the non-null states only PLAYING is acted on, and
			// only when isSameItem agrees, so other states in this broadcast fire no hook.
			PlayState playstate = player.player.getPlayState();
			if(playstate == null)
			{
				onPlayerStopped() ;
			}
			else 
			{
				switch(playstate)
				{		
					case PLAYING:
						if(mCurPlayItem.isSameItem(owner))
						 onPlayerStarted() ;
						break ;
					default:
						break ;
				}
			}
		}
		else if("com.iflytek.ringdiy.playbackcomplete".equals(action))
		   onPlayerStopped() ;
		else if("com.iflytek.ringdiy.playbackprepare".equals(action))
		{
			if(mCurPlayItem.isSameItem(owner))
				onPlayerStarted() ;
		}
		else if ("com.iflytek.ringdiy.playbackerror".equals(action))
		{
			LogUtil.logError("jdoe", "播放出错") ;
			  
			// mCurPlayItem is cleared after the error hook, so later broadcasts for the failed
			// item fail the identity check above.
			if(mCurPlayItem.isSameItem(owner))
			{
			    String desc = intent.getStringExtra("playerrordesc");
			    onPlayerError(desc) ;
			    mCurPlayItem = null;
			}
		}
		else if("com.iflytek.ringdiy.streamdata_end".equals(action)){
			// The stream was written to the temp path chosen in playOrStop. When it ends, the old
			// original is deleted so the rename has a free target, and the temp file is renamed
			// onto the original path. Both fields are then cleared, so a repeated end event does
			// nothing.
			if(mAudioFilePath!=null&&mTempFilePath!=null){	
				File originFile =  new File(mAudioFilePath);
				if(originFile.exists()){
					originFile.delete();
				}
				
				File tempFile = new File(mTempFilePath);
				if(tempFile.exists()){
					tempFile.renameTo(originFile);
					CacheCleaner.deleteCache(mAudioFilePath);
				}
				
				mAudioFilePath = null;
				mTempFilePath = null;
			}
		}
		
	}
	
	/*点击通知栏播放，且为当前铃音*/
	public void onClickNotificationPlay(){
		
	}
	/*点击通知栏播放，且不是当前铃音*/
	protected void onGlobalNotificationClick(){
	
	}
	
	/*设置退出铃音详情的标志位*/
	public void setPlayNotifiExitSecPgFlag(){
		// Acts only when the notification still shows this fragment's ring. It then sets
		// showErrors on the shared manager and drops the fragment's reference, so
		// isTheCurNotifiRingItem no longer matches.
		RingInfo2 mTemp = RingPlayAtNotificationManager.getInstance().currentInfo;
		if(mTemp != null){
			if(mTemp.isSameInfo(mCurNotificationRingItem)){
				RingPlayAtNotificationManager.getInstance().showErrors = true;
				mCurNotificationRingItem = null;
			}
		}
	}
	
	/**
	 * Releases the shared notification manager only when its current info matches this fragment's
	 * ring, leaving a notification that belongs to another screen alone.
	 */
	public void uninitPlayNotification(){
		RingInfo2 mTemp = RingPlayAtNotificationManager.getInstance().currentInfo;
		if(mTemp != null){
			if(mTemp.isSameInfo(mCurNotificationRingItem)){
				RingPlayAtNotificationManager.release();
			}
		}
		
	}
	
	/**
	 * Returns false when the manager has no current info; otherwise it returns the isSameInfo
	 * result. PlayNotificationClickReceiver uses this to choose between the two click hooks.
	 */
	public boolean isTheCurNotifiRingItem(){
		RingInfo2 mTemp = RingPlayAtNotificationManager.getInstance().currentInfo;
		if(mTemp != null){
			return mTemp.isSameInfo(mCurNotificationRingItem);
		}else{
			return false;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Receivers are tied to create and destroy, not resume and pause, so player events keep
		// arriving while the fragment is paused.
		registerReceiver() ; 
	
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unregistering comes first, so the stop triggered by stopPlayer2 sends no broadcasts back
		// into this fragment. stopPlayer2 stops playback only if the service still holds this
		// fragment's item.
		unRegisterReceiver() ; 
		stopPlayer2() ; 
		
	}
	
	private void  registerReceiver()
	{
		// Each receiver is created only when its field is null. Both use LocalBroadcastManager, so
		// they see only broadcasts sent within the app process, and mActivity must already be set
		// when onCreate runs.
		if(mPlayerEventListener == null){
			mPlayerEventListener = new PlayerEventReceiver();
		
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.iflytek.ringdiy.requesturl.start");
			filter.addAction("com.iflytek.ringdiy.requesturl.end");
			filter.addAction("com.iflytek.ringdiy.playstatechanged");
			filter.addAction("com.iflytek.ringdiy.playbackcomplete");
			filter.addAction("com.iflytek.ringdiy.playbackprepare");
			filter.addAction("com.iflytek.ringdiy.playbackerror");
			filter.addAction("com.iflytek.ringdiy.volchenged");
			filter.addAction("com.iflytek.ringdiy.buffering");
			filter.addAction("com.iflytek.ringdiy.streamdata_end");


			LocalBroadcastManager.getInstance(mActivity).registerReceiver(mPlayerEventListener, filter);
		}
		//播放提醒
		if(mPlayNotificationClickReceiver == null){
			mPlayNotificationClickReceiver = new PlayNotificationClickReceiver();
			
			IntentFilter filter = new IntentFilter();
			filter.addAction(RingPlayNotificationReceiver.POST_PLAY_ACTION);
			LocalBroadcastManager.getInstance(mActivity).registerReceiver(mPlayNotificationClickReceiver, filter);
		}

	}
	
	/**
	 * Each field is nulled after unregistering. A second call therefore does nothing, and a later
	 * registerReceiver can register again.
	 */
	protected void  unRegisterReceiver()
	{
		if(mPlayerEventListener != null)
		{
			LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mPlayerEventListener);
			mPlayerEventListener = null;
		}
		
		if(mPlayNotificationClickReceiver != null)
		{
			LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mPlayNotificationClickReceiver);
			mPlayNotificationClickReceiver = null;
		}
	}
	
	/**
	 * 获取播放控制器
	 */
	public final PlayerService getPlayer(){
		// The player belongs to the application object and may be null; every caller in this class
		// checks for null.
		final MyApplication application = MyApplication.getInstance();
		return application.getPlayerService();
	}
	
	

	/**
	 * 播放出错触发
	 * param : errorDesc 错误描述
	 */
	protected void onPlayerError(String errorDesc) 
	{
		
		if(errorDesc!=null){
			toast(errorDesc) ;
		}else{
			toast(R.string.playback_error, "BaseBLIFragment::2") ;
		}		
		
	}
	
	/**
	 * Empty hooks by default; subclasses override them to update play-button state.
	 */
	protected void onPlayerStarted(){}
	protected void onPlayerStopped(){}
	
	/**
	 * 播放/停止播放
	 * param : data 播放的数据
	 * @return -1 无效的数据或播放器，0 已停止播放，1已经触发播放
	 */
	public int playOrStop(Object  data, int index)
	{
		// Delegates with category -1, which is then stored in mCurPlayCategory and passed to
		// isTheSamePlayableItem.
		return playOrStop(data, -1, index) ;
	}
	
	/**
	 * Toggle rule. If the subclass's isTheSamePlayableItem matches the player's item to
	 * mCurPlayItem for this category and index, and the state is PREPARE or PLAYING, playback
	 * stops and 0 is returned. Otherwise a new item starts and 1 is returned. The result is -1 for
	 * a null target, a missing player, or a null item from createPlayableItem.
	 */
	public int playOrStop(Object target , int categroy , int index)
	{
		if(target == null)
			return -1 ;
		
		PlayerService player = getPlayer() ;
		if(player == null)
			return -1 ;
		
		PlayState state = player.player.getPlayState();
		
		
		if(isTheSamePlayableItem(player.currentItem,  mCurPlayItem, categroy, index)&& (state == PlayState.PREPARE || state == PlayState.PLAYING)  )
		{
			player.stopPlayback();
			onPlayerStopped();
			return 0 ;
			
		}else
		{	
			// Cleared first so a stream-end event can no longer rename files that belong to an
			// earlier item.
			mAudioFilePath = null;
			mTempFilePath = null;
			String audioFilePath = formatAudioCacheFileName(target);
		
			// cacheType becomes 1 only for an existing, non-empty cache file. A zero-length file
			// is treated as missing and is streamed again.
			int cacheType = 0;
			if(audioFilePath != null){
				File file = new File(audioFilePath);
				if(file.exists() && file.length() > 0)
					cacheType = 1;
			}
			// Stored before playback starts, so the position fields describe the item that later
			// broadcasts report.
			this.mCurPlayIndex    = index;
			this.mCurPlayCategory = categroy ;

			// 缓存作品，直接播放
			if(cacheType != 0){// 播放本地
				// A cached file plays directly as a LocalMusicItem. The temp fields stay null, so
				// the stream-end rename is skipped for it.
				mCurPlayItem = new LocalMusicItem(audioFilePath);
				CacheCleaner.deleteCache(audioFilePath);
				player.play(mCurPlayItem);
			}else{
				// Example: a cache path of /ring/a.aac gives /ring/a.aac.tmp. Any existing file at
				// that temp path is deleted before playback, and the stream-end handler later
				// renames the temp file to /ring/a.aac.
				String tempFilePath = formatAudioTempFileName(audioFilePath);
				
				mAudioFilePath = audioFilePath;
				mTempFilePath = tempFilePath;
				
				if(mTempFilePath!=null){//删除可能存在的隐藏地址
					File tempFile = new File(mTempFilePath);
					if(tempFile.exists()){//存在删除
						tempFile.delete();
					}
				}
				
				mCurPlayItem = createPlayableItem(target,tempFilePath);
				// A null item means nothing playable could be built. The current playback is
				// stopped and onPlayerStopped fires so no row keeps a playing state.
				if(mCurPlayItem == null)
				{
					player.stopPlayback();
					onPlayerStopped();
					return -1 ; 
				}
				
				mCurPlayItem.setSource(mTempFilePath);
				player.play(mCurPlayItem);
				
				// Only network-based items trigger onPlayerBufferStarted, which lets a subclass
				// show a loading state while streaming.
				if(mCurPlayItem.isNetworkBased()){
					onPlayerBufferStarted(target,categroy, index, mCurPlayItem);
				}
				
			}
		}
		
		return 1 ;
	
	}
	
	private String mOperatorInfo;
	private String mCRDeadLine;
	private String mCRFee;
	private boolean mIsUnCheck;
	
	/**
	 * Plain holder for a playing row's category, index, adapter and notification ring info, filled
	 * by the constructor.
	 */
	public static class PlayDetailData{
		public PlayDetailData(int pCurPlayCat, int pCurPlayIndex, BaseAdapter pCurPlayAdatper, RingInfo2  pPlayNotiItem){
			this.mCurPlayCat = pCurPlayCat;
			this.mCurPlayIndex = pCurPlayIndex;
			this.mCurPlayAdatper = pCurPlayAdatper;
			this.mPlayNotiItem = pPlayNotiItem;
		}
		
		public int mCurPlayCat;
		public int mCurPlayIndex;
		public BaseAdapter mCurPlayAdatper;
		public RingInfo2  mPlayNotiItem;
	}
	
	/**
	 * 当前播放项与本界面的播放项相同时，停止播放
	 */
	public final void stopPlayer()
	{
		// Unlike stopPlayer2, this matches through the subclass's isTheSamePlayableItem using the
		// stored category and index. It stops without calling onPlayerStopped.
		PlayerService player = getPlayer() ;
		if(player == null)
			return ;
		
		if(isTheSamePlayableItem(player.currentItem, mCurPlayItem, mCurPlayCategory, mCurPlayIndex))
			player.stopPlayback();
	}
	
	/**
	 * 销毁界面的时候调用，停止播放
	 */
	protected void  stopPlayer2()
	{
	   // Stops only when the service still holds this exact item object, so leaving this screen
	   // does not stop a ring that another screen started.
	   if(mCurPlayItem == null)
		   return ; 
	   
	   PlayerService player = getPlayer() ;
	   if(player == null || player.currentItem != mCurPlayItem)
		   return ;
	   
	   player.stopPlayback() ;
	  
	
	}

	
	/**
	 * 播放网络音频，开始缓冲时的回调
	 * @param target
	 * @param cateGory
	 * @param index
	 * @param item
	 */
	protected void onPlayerBufferStarted(Object target , int cateGory ,int index , PlayableItem item){
	}

	/**
	 * 根据点击的原始地址存放的目录，获取原始audio的临时播放地址 ，播放先播放其临时地址，在文件下载完成后，在重命名为audioFilePath
	 * @param audioFilePath 原始播放地址
	 * @return audioFilePath 临时播放地址
	 */
	protected String  formatAudioTempFileName(String audioFilePath){
		// Example: "/cache/x.mp3" becomes "/cache/x.mp3.tmp". A null path stays null, and
		// playOrStop then skips the temp-file cleanup.
		return audioFilePath == null ? null : audioFilePath +".tmp";
	}
	
	/**
	 * 获取在线铃音播放的缓存路径
	 */
	protected abstract String  formatAudioCacheFileName(Object data) ;
	
	/**
	 * 根据原始的缓存路径构建播放对象
	 * param : originFile 音频文件原始路径
	 */
	protected abstract PlayableItem createPlayableItem(Object data, String originFile) ;
	
	/**
	 * 判断两个音频文件是否相同，相同的音频，在发起播放请求的时候，可能Paly/Stop
	 */
	protected abstract boolean isTheSamePlayableItem(PlayableItem item1, PlayableItem item2, int category, int index) ; 
	/**
	 * 通知更新设置按钮状态
	 */
	public abstract void notifySetColorRingAdapter();


	/**
	 * Source order when an AAC URL exists: a downloaded ring file for the audio URL comes first,
	 * then a downloaded file for the AAC URL, then streaming the AAC URL with encodingType 4.
	 * Without an AAC URL it uses the downloaded audio file, else streams the audio URL, and
	 * returns null when both URLs are blank. Streamed URLs pass through
	 * FreeFlowHelper.replaceHostWithFreeFlow, and the category string is stored in the item's url
	 * field.
	 */
	protected final PlayableItem createPlayableItemByDym(FriendsDymInfo item, String  category)
	{
		String audioUrl = item.getAudioUrl() ; 
		String aacUrl = item.getAACUrl() ; 
		String ringPath  ;
		
		UrlPlayableItem pi = null ; 
		
		if(StringUtils.isBlank(aacUrl))
		{
			if(StringUtils.isBlank(audioUrl)){
				pi = null ; 
			}else{
				ringPath  = getRingPath(item, audioUrl);
				if(ringPath != null && new File(ringPath).exists())
				{
					pi = new LocalMusicItem(ringPath);
				}else{
					
					audioUrl = FreeFlowHelper.replaceHostWithFreeFlow(mActivity, audioUrl);
					pi = new NetMusicItem(audioUrl);
					pi.url = category ;
				}
			}
		}else{
			
			if(StringUtils.isNotBlank(audioUrl))
			{
				ringPath  = getRingPath(item, audioUrl);
				if(ringPath != null && new File(ringPath).exists())
				{
					return new LocalMusicItem(ringPath);
					
				}
			}
			
			// Reached when the audio URL is blank or no file has been downloaded for it.
			ringPath = getRingPath(item, aacUrl);
			if(ringPath != null && new File(ringPath).exists())
			{
					pi = new LocalMusicItem(ringPath);
			}else{
				
				aacUrl = FreeFlowHelper.replaceHostWithFreeFlow(mActivity, aacUrl);
				pi = new NetMusicItem(aacUrl) ;
				pi.url = category ;
				((NetMusicItem)pi).encodingType = 4 ; 
			}
		}
		
        return pi ; 
	}
	
	/**
	 * Same source order as createPlayableItemByDym. The download path is built from the ring
	 * resource's title and singer.
	 */
	public final PlayableItem createPlayableItemByRingItem(RingResItem item, String  category)
	{
		String audioUrl = item.getAudioUrl() ; 
		String aacUrl = item.getAACUrl() ; 
		String ringPath  ;
		
		UrlPlayableItem pi = null ; 
		
		if(StringUtils.isBlank(aacUrl))
		{
			if(StringUtils.isBlank(audioUrl)){
				pi = null ; 
			}else{
				ringPath  = getRingPath(item, audioUrl);
				if(ringPath != null && new File(ringPath).exists())
				{
					pi = new LocalMusicItem(ringPath);
				}else{
					
					audioUrl = FreeFlowHelper.replaceHostWithFreeFlow(mActivity, audioUrl);
					pi = new NetMusicItem(audioUrl);
					pi.url = category ;
				}
			}
		}else{
			
			if(StringUtils.isNotBlank(audioUrl))
			{
				ringPath  = getRingPath(item, audioUrl);
				if(ringPath != null && new File(ringPath).exists())
				{
					return new LocalMusicItem(ringPath);
				}
			}
			
			ringPath = getRingPath(item, aacUrl);
			if(ringPath != null && new File(ringPath).exists())
			{
					pi = new LocalMusicItem(ringPath);
			}else{
				
				aacUrl = FreeFlowHelper.replaceHostWithFreeFlow(mActivity, aacUrl);
				pi = new NetMusicItem(aacUrl) ;
				pi.url = category ;
				((NetMusicItem)pi).encodingType = 4 ; 
			}
		}
		
        return pi ; 
	}
	
	/**
	 * Same source order as the other two factories, for a suit ring.
	 */
	public final PlayableItem createPlayableItemBySuitRing(SuitRing item, String  category)
	{
		String audioUrl = item.getAudioUrl() ; 
		String aacUrl = item.getAACUrl() ; 
		String ringPath ; 
		
		UrlPlayableItem pi = null ; 
		
		if(StringUtils.isBlank(aacUrl))
		{
			if(StringUtils.isBlank(audioUrl)){
				pi = null ; 
			}else{
				ringPath  = getRingPath(item, audioUrl);
				if(ringPath != null && new File(ringPath).exists())
				{
					pi = new LocalMusicItem(ringPath);
				}else{
					
					audioUrl = FreeFlowHelper.replaceHostWithFreeFlow(mActivity, audioUrl);
					pi = new NetMusicItem(audioUrl);
					pi.url = category ;
				}
			}
		}else{
			
			if(StringUtils.isNotBlank(audioUrl))
			{
				ringPath  = getRingPath(item, audioUrl);
				if(ringPath != null && new File(ringPath).exists())
				{
					return new LocalMusicItem(ringPath);
				}
			}
			
			ringPath = getRingPath(item, aacUrl);
			if(ringPath != null && new File(ringPath).exists())
			{
					pi = new LocalMusicItem(ringPath);
			}else{
				
				aacUrl = FreeFlowHelper.replaceHostWithFreeFlow(mActivity, aacUrl);
				pi = new NetMusicItem(aacUrl) ;
				pi.url = category ;
				((NetMusicItem)pi).encodingType = 4 ; 
			}
		}
		
        return pi ; 
	}
	
	
	/**
	 * Clears the other two targets so orderColorring picks the dynamic. The normal-ring flag
	 * passed on comes from item.isNormalCR().
	 */
	protected final void  setColorRing(FriendsDymInfo item , boolean isNormalCR , int index)
	{
		if(item == null)
			return ;
		
		this.mCurSetColorringIndex = index ; 
		this.mSetColorRingDym = item;
		this.mSetColoRingInfo = null ;
		this.mSetColorRingSuitRing = null ;
		setColorRing(item.isNormalCR());
		
	}

	/**
	 * Logs operation "205" for a normal ring and "201" otherwise before storing the target.
	 * isUserWork is kept in mIsUserWork, and orderColorring passes it to startSetByRingRes.
	 */
	public final void setColorRing(RingResItem item, boolean isUserWork, int index)
	{
		if(item == null)
			return ;
		if (item.isNormalCR()) {
			analyseRingOptStat(item, "205",index);
		} else {
			analyseRingOptStat(item, "201",index);
		}
		
		this.mCurSetColorringIndex =  index ; 
		this.mSetColorRingDym = null;
		this.mSetColoRingInfo = item;
		this.mSetColorRingSuitRing = null ;
		this.mIsUserWork = isUserWork;
		setColorRing(item.isNormalCR());

	}
	
	// 记录套餐铃音是否仅设置彩铃
	private boolean mSetSuitOnlyColorring;
	private String mSuitName;

	/**
	 * Statistics are logged only when onlyColorring is true. onlyColorring and suitName are kept
	 * in fields because orderColorring reads them later, possibly after a login or binding detour.
	 */
	protected final void setColorRing(SuitItem.SuitRing item, String suitName, boolean isNormalCr,
			boolean onlyColorring, int index) {
		if (item == null) {
			return;
		}
		
		if (onlyColorring) {
			if (item.isNormalCR()) {
				analyseRingOptStat(item, "205",index);
			} else {
				analyseRingOptStat(item, "201",index);
			}
		}

		this.mCurSetColorringIndex = index;
		this.mSetColorRingDym = null;
		this.mSetColoRingInfo = null;
		this.mSetColorRingSuitRing = item;

		this.mSetSuitOnlyColorring = onlyColorring;
		this.mSuitName = suitName;

		setColorRing(item.isNormalCR());
	}

	/**
	 * Remembered so that onPhoneLoginSuccess, bindCallerSuccess and onSetColorringChangerCaller
	 * can rerun the flow or pick the dialog variant without the original item.
	 */
	private boolean mIsNormlCR;
	/**
	 * For a normal ring on a device with SIM info: if config has a caller, operator 1 goes to
	 * orderMobileOptColorring and any other operator to orderColorring; with no caller,
	 * orderMobileOptColorring. In every other case the user must be logged in or the app must know
	 * a caller, or the login dialog opens. A caller missing everywhere opens binding; a caller
	 * known only to the app is bound automatically first; a bound caller orders at once.
	 */
	private void setColorRing(boolean bIsNomalCR)
	{
		// Cleared first so that a stale command from an earlier login cannot be replayed by the
		// dialog callbacks.
		mBLIType = -1 ;
		mIsNormlCR = bIsNomalCR;
		final ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
		boolean bnormal = mIsNormlCR; //普通彩铃
		
		if(bnormal)
		{
			if(CmmInitHelper.getInstance().hasSimInfo)
			{
				if(config.hasCaller())
				{
					int operator = config.getOperator();
					if(operator == 1){
						orderMobileOptColorring();
					}else
						orderColorring(config, false, false);
				}
				else
				{
					orderMobileOptColorring();
				}
			}
			else 
			{
				// && binds tighter than ||, so this reads as (config is non-null and logged in) or
				// the app has a caller.
				if(config != null && !config.isNotLogin() || MyApplication.getInstance().hasCaller()){
					
					if(!config.hasCaller() && !MyApplication.getInstance().hasCaller())
					{
						// The second argument is 2 for a normal ring and 1 otherwise. Every login
						// and bind call in this class uses the same mapping.
						bindCallerAtSetColorring(1, !mIsNormlCR ? 1 : 2);
					} else if (!config.hasCaller() && MyApplication.getInstance().hasCaller()) {
						BindAccountHelper helper = new BindAccountHelper(mActivity);
						// Ordering continues only from the success callback. The flag it reports
						// becomes orderColorring's isPrimaryCaller argument.
						helper.bindAccount(new BindAccountHelper.AutoGetCallerListener() {
							@Override
							public void onAutoGetCallerRequestSuccess(boolean normal) {
							    FlowerCollector.onEvent(mActivity, "open_colorring_autogetcaller_success");
							    
							    // For operator 1 this path only shows a message and refreshes the
							    // adapter, which resets the set button. Other operators order with
							    // the reported flag.
							    int operator = config.getOperator();
								if(operator == 1){
									toast(com.iflytek.ringdiyclient.R.string.order_mobileoptring_nomobilecard);
									notifySetColorRingAdapter();
								}else
									orderColorring(config, normal, true);
							}
						});
					}
					else {
						int operator = config.getOperator();
						if(operator == 1){
							// The message depends on CmmInitHelper.isCmmSupported(); either way
							// nothing is ordered, and the adapter is refreshed.
							if(CmmInitHelper.isCmmSupported())
								toast(com.iflytek.ringdiyclient.R.string.order_mobileoptring_nomobilecard);
							else 
								toast(com.iflytek.ringdiyclient.R.string.order_mobileoptring_unsupportsdk);
							notifySetColorRingAdapter();
						}else
							orderColorring(config, false, false);
					}
				}
				else{ // 未登录且无号码
					loginWithCallerAtSetColorring(1, !mIsNormlCR ? 1 : 2);
				}
			}
		}
		else 
		{
			// Non-normal rings skip the SIM and operator checks. They need only a login or a known
			// caller, then follow the same bind, auto-bind or order steps.
			if(config != null && !config.isNotLogin() || MyApplication.getInstance().hasCaller()){
				
				if(!config.hasCaller() && !MyApplication.getInstance().hasCaller())
				{
					bindCallerAtSetColorring(1, !mIsNormlCR ? 1 : 2);
				} else if (!config.hasCaller() && MyApplication.getInstance().hasCaller()) {
					BindAccountHelper helper = new BindAccountHelper(mActivity);
					helper.bindAccount(new BindAccountHelper.AutoGetCallerListener() {
						@Override
						public void onAutoGetCallerRequestSuccess(boolean normal) {
						    FlowerCollector.onEvent(mActivity, "open_colorring_autogetcaller_success");
						    
							orderColorring(config, normal, true);
						}
					});
				}
				else {
					orderColorring(config, false, false);
				}
			}
			else{ // 未登录且无号码
				loginWithCallerAtSetColorring(1, !mIsNormlCR ? 1 : 2);
			}
		}
	}
	

	
	/**
	 * Starts the set call through a new SetColorringHelper for the first non-null target, checked
	 * in the order ring resource, suit ring, dynamic. With all three null nothing happens. This
	 * fragment is the callback, so results arrive in the onSetColorring methods below.
	 */
	final void orderColorring(ConfigInfo config, boolean isPrimaryCaller, boolean bIsUserWork_){
		
		SetColorringHelper helper = new SetColorringHelper();
		// A subclass returns true from getSetColorringHandleRetOut to turn on the helper's
		// isSilent flag.
		helper.isSilent = getSetColorringHandleRetOut();
		if(mSetColoRingInfo != null){
			helper.startSetByRingRes(mActivity, mSetColoRingInfo, isPrimaryCaller, bIsUserWork_, mIsUserWork,
					getSetColorringStatInfo(mSetColoRingInfo.getId(), mSetColoRingInfo.getTitle(), mSetColoRingInfo.mSinger), this);
		}else if(mSetColorRingSuitRing != null){
			
			// A timeout dialog is attached only when mSetSuitOnlyColorring is false, and it is
			// kept in mWaitDialog.
			if(!mSetSuitOnlyColorring){
				mWaitDialog = new TimeoutDialog(mActivity);
				helper.setLoadingDialog(mWaitDialog, true);
			}
			
			helper.startSetBySuitRing(mActivity, mSetColorRingSuitRing, mSuitName, isPrimaryCaller, bIsUserWork_,
					getSetColorringStatInfo(mSetColorRingSuitRing.mWorkId, mSetColorRingSuitRing.mResName, mSetColorRingSuitRing.mSingerName), this);
		}else if(mSetColorRingDym != null){
			helper.startSetByFriendsDym(mActivity, mSetColorRingDym, isPrimaryCaller, bIsUserWork_,
					getSetColorringStatInfo(mSetColorRingDym.mWorkId, mSetColorRingDym.mName, mSetColorRingDym.mWorkAuthor), this);
		}
	}
	/*协助运营商开通彩铃*/
	private void  orderMobileOptColorring(){
		// Same dispatch order as orderColorring, but it uses the helper's startOpen calls, which
		// take no caller or user-work flags.
		SetColorringHelper helper = new SetColorringHelper();
		helper.isSilent = getSetColorringHandleRetOut();
		if(mSetColoRingInfo != null){
			helper.startOpenByRingRes(mActivity, mSetColoRingInfo,
					getSetColorringStatInfo(mSetColoRingInfo.getId(), mSetColoRingInfo.getTitle(), mSetColoRingInfo.mSinger), this);
		}else if(mSetColorRingSuitRing != null){
			helper.startOpenBySuitRing(mActivity, mSetColorRingSuitRing, 
					getSetColorringStatInfo(mSetColorRingSuitRing.mWorkId, mSetColorRingSuitRing.mResName, mSetColorRingSuitRing.mSingerName), this);
		}else if(mSetColorRingDym != null){
			helper.startOpenByFriendsDym(mActivity, mSetColorRingDym,
					getSetColorringStatInfo(mSetColorRingDym.mWorkId, mSetColorRingDym.mName, mSetColorRingDym.mWorkAuthor), this);
		}
	}
	
	/**
	 * Default false, leaving the helper's isSilent flag off unless a subclass overrides this.
	 */
	protected  boolean     getSetColorringHandleRetOut() { return false ; } 
	/**
	 * 设置彩铃时，提示登录
	 */
	public final void loginWithCallerAtSetColorring(int type , int changLoginType)
	{
		// mBLIType 1 marks a pending color-ring action that onPhoneLoginSuccess resumes. If the
		// config supports SMS uplink for the device's caller, the phone login dialog opens in mode
		// 5. Otherwise the caller input dialog opens, and changLoginType selects its variant.
		mBLIType = type ;
		String caller = PhoneInfoMgr.getInstance().getCaller() ;
		ConfigInfo info = UserInfoManager.getInstance().getConfigInfo() ;
		if(info.isSupportSMSUpLink(caller)){
			PhoneLoginDialog landPhoneLoginDialog = new PhoneLoginDialog(mActivity, 5, mPhoneLoginStatusListener) ;
			landPhoneLoginDialog.setNormalBtnText(mActivity.getString(com.iflytek.ringdiyclient.R.string.phone_login_changetype_normal_settip)) ;
			landPhoneLoginDialog.show() ;
		}else{
			CallerInputDialog callerInputDialog = new CallerInputDialog(mActivity,0,changLoginType, mPhoneLoginStatusListener);
			callerInputDialog.show();
		}
	}
	/**
	 * Used by both login dialogs. Success resumes through onPhoneLoginSuccess. Failure shows the
	 * server's description, or a generic message when the result or its description is null. Skip
	 * and cancel leave mBLIType unchanged.
	 */
	private final PhoneLoginDialog.LoginResultListener mPhoneLoginStatusListener = new PhoneLoginDialog.LoginResultListener() 
	{
		@Override
		public void onSuccess() {
			onPhoneLoginSuccess() ;
		}

		public void onSkip() {
		}

		@Override
		public void onFailed(LoginResult result) {
			String message = null;
			if(result != null)
			{
				message = result.getReturnDesc();
			}
			
			if(message != null)
			{
				toast(message);
			}
			else
			{
				toast(com.iflytek.ringdiyclient.R.string.login_failed);
			}
		}

		@Override
		public void onCancel() {
		}
	};
	
	/**
	 * Acts only when mBLIType is 1. It is reset before setColorRing reruns, so a duplicate success
	 * callback does nothing. The event is logged only for non-normal rings.
	 */
	protected void onPhoneLoginSuccess() {
		if(mBLIType == 1){
			mBLIType = -1;
			//手机登录
			if(!mIsNormlCR){
				FlowerCollector.onEvent(mActivity, "click_lvzuan_loginsuccess");
			}
			setColorRing(mIsNormlCR);
		}
	}



	/**
	 * 设置彩铃时，提示绑定
	 */
	public final void  bindCallerAtSetColorring(int type , int changeCaller)
	{
		// Like the login variant, but the phone dialog opens in mode 4 and caller input in mode 1.
		// The listener is set through a field instead of the constructor.
		mBLIType = type ;
		String caller = PhoneInfoMgr.getInstance().getCaller() ;
		ConfigInfo info = UserInfoManager.getInstance().getConfigInfo() ;
		if(info.isSupportSMSUpLink(caller)){
			PhoneLoginDialog phoneLoginDialog = new PhoneLoginDialog(mActivity, 4, null) ;
			phoneLoginDialog.callback = mPhoneBindListener ;
			phoneLoginDialog.setNormalBtnText(mActivity.getString(com.iflytek.ringdiyclient.R.string.phone_login_changetype_normal_settip)) ;
			phoneLoginDialog.show() ;
		}else{
			CallerInputDialog callerInputDialog = new CallerInputDialog(mActivity,1, changeCaller, null);
			callerInputDialog.resultListener = mPhoneBindListener ;
			callerInputDialog.show();
			
		}
	}
	
	/**
	 * Only success has an effect. Failure and cancel leave mBLIType at 1 until the next
	 * setColorRing call clears it.
	 */
	private final PhoneLoginDialog.DialogResultListener mPhoneBindListener = new PhoneLoginDialog.DialogResultListener() {
		
		@Override
		public void onSuccess() {
			bindCallerSuccess() ;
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
	
	// 绑定成功以后的回调方法
	protected void bindCallerSuccess(){
		// Mirrors onPhoneLoginSuccess for the binding path, with the same one-time reset of
		// mBLIType.
		if(mBLIType == 1){
			mBLIType = -1;
			//绑定
			if(!mIsNormlCR){
				FlowerCollector.onEvent(mActivity, "click_lvzuan_loginsuccess");
			}
			setColorRing(mIsNormlCR);
		}
	}
	
	/**
	 * 设置本地铃声
	 * 
	 * @param item
	 */
	protected final void setLocalRing(String setType , FriendsDymInfo item)
	{
		// Asterisks in the name become x, so "a*b" is stored as "axb" in mLocalRingName. The item
		// is also kept in mSetLocalInfo.
		if(item == null)
			return ;
		
		mSetLocalInfo = item ; 
		// 去除掉 “*”
		mLocalRingName = item.mName.replaceAll("[*]", "x");
		setLocalRing(item.mWorkId , item.mWorkType ,setType, item.getAudioUrl(), true) ; 
	}

	/**
	 * Returns without effect for a null item or a null title, because the title becomes
	 * mLocalRingName.
	 */
	public final void setLocalRing(String setType, RingResItem info , int index)
	{
		if (info == null) {
			return;
		}
		
		 if(info.getTitle() == null){
			return ;
		}
		
		mLocalRingName = info.getTitle();
		// 去除掉 “*”
		mLocalRingName = mLocalRingName.replaceAll("[*]", "x");
		
		setLocalRing(info.getId(), info.getType(),setType, info.getAudioUrl(), true);
		
	}

	protected final void setLocalRing(String setType ,SuitRing item) {
		if(item == null) {
			return ;
		}
		
		mLocalRingName = item.mResName;
		// 去除掉 “*”
		mLocalRingName = mLocalRingName.replaceAll("[*]", "x");
		
		setLocalRing(item.mWorkId, item.mWorkType,setType, item.getAudioUrl(), true);
	}

	/*
	 * 该方法用来下载铃音
	 */
	protected final void setLocalRing(String workId, String workType, String setType, String audioUrl, boolean isStat)
	{
		// isStat is false when onActivityResult replays the call after login, so the click is
		// counted only once. With no SD card only a toast appears and no field changes. Otherwise
		// the arguments are saved for a replay and onDownloadRingring starts the subclass's
		// download.
		if (isStat) {
			FlowerCollector.onEvent(mActivity, "click_set_localring");
		}

		StoragePaths.getInstance();
		if(!StoragePaths.isSdCardAvailable()){
			toast(R.string.sd_inexistence_tips, "BaseBLIFragment::8") ;
		}else{
			mBLIType = -1 ;
			mWorkId   = workId ; 
			mWorkType = workType ;
			mSetType = setType;
			mAudioUrl = audioUrl;
			onDownloadRingring(audioUrl) ;
		}											
	}
	
	/**
	 * Reports the download to the server with the logged-in user's id. The request runs on the
	 * application's task executor with no listeners, so its result is not read. Nothing is sent
	 * when the executor is null.
	 */
	public void updateDownloadTimes(RingResItem result)
	{
		if(result  == null)
			return ; 
		MyApplication application = MyApplication.getInstance() ;
		ConfigInfo config = UserInfoManager.getInstance().getConfigInfo() ;
		String userId = config.getUserId() ;

		SetLocalRingProtocol request = new SetLocalRingProtocol(userId, result.getId(), result.getType(), "4", null, null);
		RequestExecutor req = application.getTaskExecutor() ; 
		if(req != null)
			req.execute(request ,null , null ,null ) ;
	}

	/**
	 * 记录一首下载完成的铃声：标记为已下载（我的下载列表据此列出），点亮“我的”红点。
	 * updateTimes 为 true 时再向服务器上报一次下载；设置铃声时设置框会自己上报，传 false。
	 */
	protected final void addDownloadRing(RingResItem item, String ringPath, boolean updateTimes)
	{
		// The path is marked in DownloadCache and the pending red point is set before the optional
		// server report.
		new DownloadCache().markDownloaded(mActivity, ringPath);
		RedPointHelper.getInstance().redPointPending = true;
		if (updateTimes)
			updateDownloadTimes(item);
	}
	
	/**
	 * 下载彩铃铃声
	 * @param audioUrl
	 */
	protected void onDownloadRingring(String  audioUrl){
		
	}

	/**
	 * 根据动态信息与路径信息创建铃音文件路径
	 */
	protected final String getRingPath(FriendsDymInfo item, String ringUrl)
	{
		// The path is the ring directory plus a title from BaseBLIViewEntity.getRingTitle. A null
		// title gives a null path, which the playable-item factories treat as not downloaded.
		String title = getRingTitle(item , ringUrl) ; 
		if(title == null)
			return null ;
		
		StoragePaths storeshelper = StoragePaths.getInstance();
		String ringFile = storeshelper.getRingDir() + title;
		return ringFile;
	}

	/**
	 * 根据详情动态信息与路径信息创建铃音文件路径
	 */
	protected final String getRingPath(RingResItem item, String ringUrl)
	{
		// Same rule as the dynamic overload, with the title built from the ring's title and
		// singer.
		String title =  getRingTitle(item , ringUrl) ; 
		if(title == null)
			return null ;
		
		StoragePaths storeshelper = StoragePaths.getInstance();
		String ringFile = storeshelper.getRingDir() + title ;
		return ringFile;
	}
	
	protected final String getRingPath(SuitRing item, String ringUrl)
	{
		String title =  getRingTitle(item, ringUrl) ; 
		if(title == null)
			return null ;
		
		StoragePaths storeshelper = StoragePaths.getInstance();
		String ringFile = storeshelper.getRingDir() + title ;
		return ringFile;
	}

	/**
	 * 根据动态信息与路径信息创建铃音名称
	 */
	protected final String getRingTitle(FriendsDymInfo item, String ringUrl)
	{
		// The author's formatted nickname takes the singer position in the generated name.
		return BaseBLIViewEntity.getRingTitle(item.getTitle(), item.mAuthor.formatNickName(), ringUrl);
	}

	/**
	 * 根据详情动态信息与路径信息创建铃音名称
	 */
	public final String getRingTitle(RingResItem item, String ringUrl)
	{
		return BaseBLIViewEntity.getRingTitle(item.getTitle(), item.mSinger, ringUrl) ; 
	}

	/**
	 * 根据详情动态信息与路径信息创建铃音名称
	 */
	protected final String getRingTitle(SuitRing item, String ringUrl)
	{
		return BaseBLIViewEntity.getRingTitle(item.mResName, item.mSingerName, ringUrl);
	}
	
	
	/**
	 * A logged-in user posts at once. The request is kept in mReqHandler so it can be stopped, and
	 * the wait dialog is shown with the request type. Otherwise the four arguments are saved and
	 * login(CMD_ADD_COMMENT) starts. After a successful login, onActivityResult calls addComment
	 * again with them.
	 */
	protected void addComment(String dymId, String workId, String dymType, String content) {
		UserInfoManager uiMgr = UserInfoManager.getInstance();
		ConfigInfo configInfo = uiMgr.getConfigInfo();
		if (configInfo != null && !configInfo.isNotLogin()) {

			String userId = configInfo.getUserId();
			AddCommentRequest req = new AddCommentRequest(userId, dymId, workId, dymType, content);
			String reqData = req.getContent();
			mReqHandler = ProtocolRequests.buildPostRequest(req, mReqListener, reqData);
			showWaitDialog(true, 0, req.requestType);
		} else {
			mDymId = dymId;
			mCommentWorkId = workId;
			mDymType = dymType;
			mComentContent = content;
			login(CMD_ADD_COMMENT);
		}

	}


	/**
	 * One listener shared by every request this class posts; it sorts replies by request type.
	 */
	private HttpReqListener mReqListener = new HttpReqListener();
	/**
	 * Held so it can be stopped. cancelReq and cancelAllRequest stop it and set it to null.
	 */
	private BaseRequest mReqHandler = null;

	/**
	 * Called from the posted reply handler when the comment reply code equals RESULT_OK, before
	 * the success toast.
	 */
	protected void  onAddCommentOK() {}
	
	/**
	 * 启动详情界面
	 */
	protected void gotoRingDetailActivity(FriendsDymInfo item,int cat ,int index, boolean reserved,
			boolean isComment ,String tab, String fid,String seqid,String lgaction, StatInfo statInfo)
	{
		// The detail page gets the work id, source labels and stat info. is_play is added only if
		// this row's category and index match the stored play position, the player is PLAYING, and
		// its current item is this fragment's item.
		Intent intent = new Intent(this.mActivity, RingDetailActivity.class);
		intent.putExtra("workid", item.mWorkId);
		intent.putExtra("from_type" , tab) ;
		intent.putExtra("from_actid", fid) ; 
		intent.putExtra("from_actname", seqid) ;
		intent.putExtra("from_pid", lgaction) ;
		intent.putExtra("statinfo", statInfo) ;
		
		if(isComment)
			intent.putExtra("reqforcomment", true) ;
		
		// 判断当前是否正在播放
		PlayerService player = getPlayer() ;
		
		if(player != null)
		{
			PlayState state = player.player.getPlayState();
			PlayableItem currentItem =  player.currentItem ;
			if(mCurPlayCategory == cat && mCurPlayIndex == index && state == PlayState.PLAYING && currentItem == mCurPlayItem)
				intent.putExtra("is_play", true) ;
		}
		
		this.startActivityForResult(intent, REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL,com.iflytek.ringdiyclient.R.anim.push_left_in ,com.iflytek.ringdiyclient.R.anim.push_right_out ) ; 
	}
	
	/**
	 * Unlike the other overloads, this one returns for a null activity or item. It also requires a
	 * non-null current item, so a null mCurPlayItem never marks the page as playing.
	 */
	public void gotoRingDetailActivity(RingResItem item,int cat ,int index,
			boolean isComment ,String tab, String fid,String seqid,String lgaction, StatInfo statInfo)
	{
		if (mActivity == null) {
			return;
		}
		
		if(item == null){
			return ; 
		}
		
		String ringId = item.getId();
		
		Intent intent = new Intent(this.mActivity, RingDetailActivity.class);
		intent.putExtra("workid", ringId);
		intent.putExtra("from_type" , tab) ;
		intent.putExtra("from_actid", fid) ; 
		intent.putExtra("from_actname", seqid) ;
		intent.putExtra("from_pid", lgaction) ;
		intent.putExtra("statinfo", statInfo) ;
		
		if(isComment)
			intent.putExtra("reqforcomment", true) ;
		
		// 判断当前是否正在播放
		PlayerService player = getPlayer() ;
		
		if(player != null)
		{
			PlayState state = player.player.getPlayState();
			PlayableItem currentItem =  player.currentItem ;
			if(mCurPlayCategory == cat && mCurPlayIndex == index && state == PlayState.PLAYING && currentItem != null && currentItem == mCurPlayItem)
				intent.putExtra("is_play", true) ;
		}
		
		this.startActivityForResult(intent, REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL,com.iflytek.ringdiyclient.R.anim.push_left_in ,com.iflytek.ringdiyclient.R.anim.push_right_out ) ; 
	}
	
	/**
	 * Variant for callers that hold only ids; it uses the same is_play rule as the dynamic
	 * overload.
	 */
	protected void  gotoRingDetailActivity(String workId ,String typeId , boolean isComment ,String tab, String fid,String seqid,String lgaction,int cat ,int index , StatInfo info)
	{
		Intent intent = new Intent(this.mActivity, RingDetailActivity.class);
		intent.putExtra("workid", workId);
		intent.putExtra("from_type" , tab) ;
		intent.putExtra("from_actid", fid) ; 
		intent.putExtra("from_actname", seqid) ;
		intent.putExtra("from_pid", lgaction) ;
		intent.putExtra("statinfo", info) ;
		
		if(isComment)
			intent.putExtra("reqforcomment", true) ;
		
		// 判断当前是否正在播放
		PlayerService player = getPlayer() ;
		
		if(player != null)
		{
			PlayState state = player.player.getPlayState();
			PlayableItem currentItem =  player.currentItem ;
			if(mCurPlayCategory == cat && mCurPlayIndex == index && state == PlayState.PLAYING && currentItem == mCurPlayItem)
				intent.putExtra("is_play", true) ;
		}
		
		this.startActivityForResult(intent, REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL,com.iflytek.ringdiyclient.R.anim.push_left_in ,com.iflytek.ringdiyclient.R.anim.push_right_out ) ; 
	}
	
	/**
	 * 记录命令类型并启动登录界面
	 *
	 * @param cmdType
	 */
	public final void login(int cmdType)
	{
		// The command code stays in mBLIType until onActivityResult reads it.
		// FLAG_ACTIVITY_SINGLE_TOP reuses the login activity if it is already on top instead of
		// stacking another.
		mBLIType = cmdType;
		Intent ite = new Intent(mActivity, LoginAndBindActivity.class);
		ite.putExtra("login_bind_type", 0) ;	
		ite.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//设置singleTop模式
		startActivityForResult(ite, REQUEST_CODE_LOGIN,com.iflytek.ringdiyclient.R.anim.push_left_in ,com.iflytek.ringdiyclient.R.anim.push_right_out );
	}
	
	/**
	 * 授权QQ
	 */
	public void authorizeQQ() {
		// Does nothing when mAuthorizeManager is null. This fragment is passed as the result
		// listener, and its onWbLoginSuccess and onWbBindSuccess are empty by default.
		if (mAuthorizeManager != null) {
			mAuthorizeManager.authorizeQQ(mActivity, this);
		}
	}

	/**
	 * 授权新浪微博
	 */
	
	public void authorizeSinaWeibo() {
		if (mAuthorizeManager != null) {
			mAuthorizeManager.authorizeSinaWeibo(mActivity, this);
		}
	}
	
	@Override
	public void onWbLoginSuccess(String result) {
	}
	@Override
	public void onWbBindSuccess(String result) {
	}
	
	/**
	 * Only a RESULT_OK reply to REQUEST_CODE_LOGIN is handled. For it, the saved command is read
	 * and mBLIType reset first. The command replays only if the config now reports a login, and is
	 * dropped otherwise. Other results leave mBLIType untouched.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
				case REQUEST_CODE_LOGIN:
					int cmdType = mBLIType;
					//登录﹑绑定成功后，重置登录﹑绑定标识
					mBLIType = -1;
					ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
					//确认都已经登录﹑绑定成功后，执行实际操作
					if(info.isLogin()){
						if(cmdType == CMD_SET_LOCAL_RING){
							// isStat is false so the click statistic is not logged a second time.
							setLocalRing(mWorkId, mWorkType, mSetType, mAudioUrl, false);
						}else if(cmdType == CMD_ADD_COMMENT){
							addComment(mDymId, mCommentWorkId, mDymType, mComentContent);
						} else {
							handleOtherCommand(cmdType);
						}
					}
					break;
	    		}	
			}
	}
	
	/**
	 * Hook for every command code other than local ring and comment; the default does nothing.
	 */
	protected void handleOtherCommand(int cmdType){
		return;
	}
	
	/**
	 * 音频播放事件广播接收器
	 */
	public class PlayerEventReceiver extends BroadcastReceiver {

		/**
		 * Forwards to onReceivePlayerEvent, so subclasses change event handling there; onReceive
		 * itself is final.
		 */
		@Override
		public final void onReceive(Context context, Intent intent){
			onReceivePlayerEvent(context , intent) ; 
		}
	}
	
	/**
	 * Calls onClickNotificationPlay when the notification shows this fragment's ring, and
	 * onGlobalNotificationClick otherwise.
	 */
	private class PlayNotificationClickReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			
			if(RingPlayNotificationReceiver.POST_PLAY_ACTION.equals(action)){
				if(isTheCurNotifiRingItem()){
					onClickNotificationPlay();
				}else{
					onGlobalNotificationClick();
				}
			}
				
		}
	}
	
	/**
	 * A cancel or timeout of the GET_CONTACTS_DIALOGID dialog sets this fetcher's cancelled flag
	 * and drops the reference.
	 */
	private ContactsFetcher mContactsFetcherHelper;


	/**
	 * Dispatches on the dialog's timeoutId. The contacts id cancels the fetcher, 229 and 234
	 * cancel Volley requests tagged with that same number, and 134 stops mReqHandler. Other ids,
	 * and dialogs that are not a TimeoutDialog, are ignored.
	 */
	@Override
	public void onCancel(DialogInterface dlg) {
		if (dlg != null && dlg instanceof TimeoutDialog) {
			int timeoutId = ((TimeoutDialog) dlg).timeoutId;
			switch (timeoutId) {
			case GET_CONTACTS_DIALOGID :
				if(mContactsFetcherHelper!=null){
					mContactsFetcherHelper.cancelled = true;
					mContactsFetcherHelper = null;
				}
				break ; 
			case 229:
			case 234:{
					//手动取消评论时候  取消
					VolleyRequests.cancelAllByTag(timeoutId);
				}
				 break;
				 
			case 134:
				 cancelReq() ;
				 break ; 
			}
		}
	}

	/**
	 * Same cleanup for each id as onCancel, followed by a failure or timeout toast.
	 */
	@Override
	public void onTimeout(TimeoutDialog dlg, int timeoutId) {
		switch (timeoutId) {
		case GET_CONTACTS_DIALOGID :
			if(mContactsFetcherHelper!=null){
				mContactsFetcherHelper.cancelled = true;
				mContactsFetcherHelper = null;
			}
			toast(R.string.getcontacts_failed);
			break ; 
			
		case 229:
		case 234:{
				VolleyRequests.cancelAllByTag(timeoutId);
				toast(R.string.network_timeout);
			}
			 break;
			 
		case 134:
			cancelReq() ;
			toast(R.string.network_timeout, "BaseBLIFragment::9") ;
			break ; 
		}
	}

	/**
	 * Stopping and then nulling the handle makes a second call do nothing.
	 */
	private void cancelReq() {
		if (mReqHandler != null) {
			mReqHandler.stop();
			mReqHandler = null;
		}
	}
	
	/**
	 * Adds this class's pending request to the base class's cleanup.
	 */
	@Override
	protected void cancelAllRequest() {
		super.cancelAllRequest();
		if (mReqHandler != null) {
			mReqHandler.stop();
			mReqHandler = null;
		}
	}
	

	/**
	 * HTTP服务器请求监听器
	 */
	private class HttpReqListener implements HttpRequestListener {

		/**
		 * A null result is turned into an error so the wait dialog still closes. Non-null results
		 * are posted through mHandler, and the dialog is dismissed for every request type. Only
		 * 229 and 234 give a toast: success when the return code equals BaseResult.RESULT_OK,
		 * otherwise the server's description.
		 */
		@Override
		public void onHttpRequestCompleted(final BaseResult result, final int reqType, StatItem info) {

			if (result == null) {
				onHttpRequestError(-1, reqType, null, null);
			} else {
				mHandler.postEvent(new Runnable() {
					@Override
					public void run() {
						dismissWaitDialog();
						switch (reqType) {
						case 234:
						case 229: {
							String retCode = result.getReturnCode();
							if (BaseResult.RESULT_OK.equals(retCode)) {
								onAddCommentOK();
								toast(R.string.add_comment_success);
							} else {
								toast(result.getReturnDesc());
							}
						}
							break;
						}
					}
				});
			}

		}

		/**
		 * Error code, description and request type are not shown to the user; every error gives
		 * the same retry message after the dialog closes.
		 */
		@Override
		public void onHttpRequestError(int error, int reqType, String desc, StatItem info) {
			mHandler.postEvent(new Runnable() {
				@Override
				public void run() {
					dismissWaitDialog();
					toast(R.string.network_exception_retry_later, "BaseBLIFragment::1");
				}
			});
		}
	}
	
	/**
	 * AAC comes first. Without an AAC URL it returns the audio URL's cache path. With one, it
	 * returns the AAC cache path if that file exists, else the audio cache path if that exists,
	 * else the AAC path. Example: AAC not cached and M4A cached gives the M4A path. A null item
	 * gives an empty string.
	 */
	public static final String formatPlayCacheFileByRingItem(RingResItem item)
	{
		if (null == item)
		{
			return "";
		}
		final String sAudioUrl = item.getAudioUrl();
		final String sAACUrl = item.getAACUrl();
		String audioFilePath = ""; //优先级AAC->M4A
		if (StringUtils.isBlank(sAACUrl))
		{
			StoragePaths.getInstance();
			audioFilePath = StoragePaths.getAudioCacheFile(sAudioUrl,"");
		}
		else
		{
			StoragePaths.getInstance();
			audioFilePath = StoragePaths.getAudioCacheFile(sAACUrl,"");
			File aacFile = new File(audioFilePath);
			StoragePaths.getInstance();
			String m4aFileName = StoragePaths.getAudioCacheFile(sAudioUrl,"");
			File m4aFile = new File(m4aFileName);
			if (!aacFile.exists())
			{
				if (m4aFile.exists())
				{
					audioFilePath = m4aFileName;
				}
				else
				{
					StoragePaths.getInstance();
					audioFilePath = StoragePaths.getAudioCacheFile(sAACUrl,"");
				}
			}
		}
		
		return audioFilePath;
	}
	
	/**
	 * Same choice as formatPlayCacheFileByRingItem for a suit ring, but there is no null check on
	 * item.
	 */
	public static final String formatPlayCacheFileBySuitRing(SuitRing item)
	{
		final String sAudioUrl = item.getAudioUrl();
		final String sAACUrl = item.getAACUrl();
		String audioFilePath = ""; //优先级AAC->M4A
		if (StringUtils.isBlank(sAACUrl))
		{
			StoragePaths.getInstance();
			audioFilePath = StoragePaths.getAudioCacheFile(sAudioUrl,"");
		}
		else
		{
			StoragePaths.getInstance();
			audioFilePath = StoragePaths.getAudioCacheFile(sAACUrl,"");
			File aacFile = new File(audioFilePath);
			StoragePaths.getInstance();
			String m4aFileName = StoragePaths.getAudioCacheFile(sAudioUrl,"");
			File m4aFile = new File(m4aFileName);
			if (!aacFile.exists())
			{
				if (m4aFile.exists())
				{
					audioFilePath = m4aFileName;
				}
				else
				{
					StoragePaths.getInstance();
					audioFilePath = StoragePaths.getAudioCacheFile(sAACUrl,"");
				}
			}
		}
		
		return audioFilePath;
	}
	
	
	/**
	 * Returns null instead of a path when both URLs are blank; otherwise it makes the same
	 * AAC-first choice.
	 */
	protected final static String formatPlayCacheFileByDym(FriendsDymInfo item)  {
		final String sAudioUrl = item.getAudioUrl();
		final String sAACUrl = item.getAACUrl();
		String audioFilePath = null; //优先级AAC->M4A
		if (StringUtils.isBlank(sAACUrl)) {
			if (StringUtils.isBlank(sAudioUrl)){
				audioFilePath = null;
			}else{
				StoragePaths.getInstance();
				audioFilePath = StoragePaths.getAudioCacheFile(sAudioUrl,"");
			}
		}else {
			StoragePaths.getInstance();
			audioFilePath = StoragePaths.getAudioCacheFile(sAACUrl,"");
			File aacFile = new File(audioFilePath);
			StoragePaths.getInstance();
			String m4aFileName = StoragePaths.getAudioCacheFile(sAudioUrl,"");
			File m4aFile = new File(m4aFileName);
			if (!aacFile.exists()) {
				if (m4aFile.exists()) {
					audioFilePath = m4aFileName;
				} else {
					StoragePaths.getInstance();
					audioFilePath = StoragePaths.getAudioCacheFile(sAACUrl,"");
				}
			}
		}
		return audioFilePath;
	}
	
	/**
	 * Without an AAC URL it returns the audio URL, which may itself be blank. With one, AAC wins
	 * if its cache file or downloaded ring file exists, the audio URL wins if only its files
	 * exist, and AAC is chosen when nothing is on disk. Example: only the M4A ring file present
	 * gives the audio URL.
	 */
	public final String getDownloadUrl(RingResItem item)
	{
		if(item == null)
			return null ;
		
		final String sAudioUrl = item.getAudioUrl();
		final String sAACUrl = item.getAACUrl();
		String downloadUrl = sAudioUrl ; // 优先级AAC->M4A
		if (!StringUtils.isBlank(sAACUrl))
		{
			final String m4aPath = getRingPath(item, sAudioUrl);
			final String aacPath = getRingPath(item, sAACUrl);
			
			StoragePaths.getInstance();
			File aacFile = new File(StoragePaths.getAudioCacheFile(sAACUrl,""));
			StoragePaths.getInstance();
			File m4aFile = new File(StoragePaths.getAudioCacheFile(sAudioUrl,""));
			
			if (aacFile.exists() || new File(aacPath).exists()) {
				downloadUrl = sAACUrl;
			} else if (m4aFile.exists() || new File(m4aPath).exists()){
				downloadUrl = sAudioUrl;
			} else {
				downloadUrl = sAACUrl;
			}
		}
		return downloadUrl;
	}
	
	
	
	/**
	 * Same choice as the RingResItem overload, with paths built from the dynamic's title and
	 * author.
	 */
	protected final String getDownloadUrl(FriendsDymInfo item)
	{
		if(item == null)
			return null ;
		
		final String sAudioUrl = item.getAudioUrl();
		final String sAACUrl = item.getAACUrl();
		String downloadUrl = sAudioUrl ; // 优先级AAC->M4A
		if (!StringUtils.isBlank(sAACUrl))
		{
			final String m4aPath = getRingPath(item, sAudioUrl);
			final String aacPath = getRingPath(item, sAACUrl);
			
			StoragePaths.getInstance();
			File aacFile = new File(StoragePaths.getAudioCacheFile(sAACUrl,""));
			StoragePaths.getInstance();
			File m4aFile = new File(StoragePaths.getAudioCacheFile(sAudioUrl,""));
			
			if (aacFile.exists() || new File(aacPath).exists()) {
				downloadUrl = sAACUrl;
			} else if (m4aFile.exists() || new File(m4aPath).exists()){
				downloadUrl = sAudioUrl;
			} else {
				downloadUrl = sAACUrl;
			}
		}
		return downloadUrl;
	}
	
	/**
	 * Same choice as the RingResItem overload, with paths built from the suit ring's name and
	 * singer.
	 */
	protected final String getDownloadUrl(SuitRing item)
	{
		if(item == null)
			return null ;
		
		final String sAudioUrl = item.getAudioUrl();
		final String sAACUrl = item.getAACUrl();
		String downloadUrl = sAudioUrl ; // 优先级AAC->M4A
		if (!StringUtils.isBlank(sAACUrl))
		{
			final String m4aPath = getRingPath(item, sAudioUrl);
			final String aacPath = getRingPath(item, sAACUrl);
			
			StoragePaths.getInstance();
			File aacFile = new File(StoragePaths.getAudioCacheFile(sAACUrl,""));
			StoragePaths.getInstance();
			File m4aFile = new File(StoragePaths.getAudioCacheFile(sAudioUrl,""));
			
			if (aacFile.exists() || new File(aacPath).exists()) {
				downloadUrl = sAACUrl;
			} else if (m4aFile.exists() || new File(m4aPath).exists()){
				downloadUrl = sAudioUrl;
			} else {
				downloadUrl = sAACUrl;
			}
		}
		return downloadUrl;
	}
	
	
	/**
	 * 记录统计信息 (for 铃音操作)
	 */
	public void analyseRingOptStat(RingResItem item, String optType, int optIndex) {
		// Nothing is logged when mLoc is blank, so screens without a location record no
		// statistics. cansetcolorring is "1" or "0" from isCanSetColorRing for the configured
		// operator; the other extras come from the item.
		if (item != null && StringUtils.isNotBlank(mLoc)) {

			RingResExt ext = new RingResExt();
			ext.ringname = item.getTitle();
			ext.audiourl = item.getAudioUrl();
			ext.singername = item.mSinger;
			ext.desc = item.mRingResDesc;

			UserInfoManager mgr = UserInfoManager.getInstance();
			ConfigInfo info = mgr.getConfigInfo();
			ext.cansetcolorring = item.isCanSetColorRing(info.getOperator()) ? "1" : "0";
			ext.cansetlocal = item.mSetLocal;
			ext.canshare = item.mCanShare;

			StatEventManager.getInstance().logNewStat(mLoc, mLocId, mLocName, mLocType, item.getId(),
					NewStat.OBJTYPE_RING, optType, optIndex, ext);
		}
	}
	/**
	 * 记录统计信息 (for 铃音操作)
	 */
	protected void analyseRingOptStat(SuitRing item, String optType,int optIndex) {
		// Suit-ring version of the same record; the work id is logged as the object id.
		if (item != null && StringUtils.isNotBlank(mLoc)) {

			RingResExt ext = new RingResExt();
			ext.ringname = item.mResName;
			ext.audiourl = item.getAudioUrl();
			ext.singername = item.mSingerName;
			ext.desc = item.mRingResDesc;

			UserInfoManager mgr = UserInfoManager.getInstance();
			ConfigInfo info = mgr.getConfigInfo();
			ext.cansetcolorring = item.isCanSetColorRing(info.getOperator()) ? "1" : "0";
			ext.cansetlocal = item.mSetLocal;
			ext.canshare = item.mCanShare;

			StatEventManager.getInstance().logNewStat(mLoc, mLocId, mLocName, mLocType,
					item.mWorkId , NewStat.OBJTYPE_RING, optType, optIndex, ext);
		}
	}

	/**
	 * Skips a null item; otherwise it passes the id, title and audio URL to the string overload.
	 */
	protected  void analyseRingServerStat(RingResItem item, String optType, String areaId, String actId,
			String authorId, StatItem info,int optIndex) {
		if (item != null) {
			analyseRingServerStat(item.getId(), item.getTitle(), item.getAudioUrl(), optType, areaId, actId, authorId, info , optIndex);
		}
	}

	/**
	 * Logs only when mLoc is non-blank, adding the area, activity, author and stat item. The
	 * extension carries only the ring name and URL.
	 */
	protected void analyseRingServerStat(String objId,  String ringName, String url, String optType,String areaId, String actId,
			String authorId, StatItem info,int optIndex) {
		if (StringUtils.isNotBlank(mLoc)) {
			RingResExt ext = new RingResExt();
			ext.ringname = ringName;
			ext.audiourl = url;
			StatEventManager.getInstance().logNewStatWithExtra(mLoc, mLocId, mLocName, mLocType, objId,
					NewStat.OBJTYPE_RING, optType, areaId, actId, authorId, info, optIndex, ext);
		}
	}
	
	/**
	 * Returns null when mLoc is blank. The position comes from mCurSetColorringIndex, so this must
	 * run after a setColorRing overload has stored the index, as it does in orderColorring and
	 * orderMobileOptColorring.
	 */
	protected StatInfo getSetColorringStatInfo(String resId, String resName, String singer) {
		StatInfo info = null;
		if( StringUtils.isNotBlank(mLoc)) {
			info = new StatInfo(mLoc, mLocId, mLocName,mLocType, resId, NewStat.OBJTYPE_RING, mCurSetColorringIndex);
			RingResExt ext = new RingResExt();
			ext.ringname = resName;
			ext.singername = singer;
			info.ext = ext;
		}
		return info;
	}

	/**
	 * Called by the helper when the caller needs changing. A user not logged in gets the login
	 * dialog, a logged-in user without a caller gets binding, and a logged-in user with a caller
	 * gets nothing here.
	 */
	@Override
	public void onSetColorringChangerCaller() {
		
		UserInfoManager uiMgr = UserInfoManager.getInstance();
		ConfigInfo configInfo = uiMgr.getConfigInfo();
		if (configInfo == null || configInfo.isNotLogin()) {
			loginWithCallerAtSetColorring(1, !mIsNormlCR ? 1 : 2);
		}else if(!configInfo.hasCaller()){
			bindCallerAtSetColorring(1, !mIsNormlCR ? 1 : 2);
		}
		
	}

	@Override
	public void onSetColorringFailed(final S_task_syncResult result, StatItem info, String ret) {
	}

	/**
	 * Refreshes the tab badge only when the host is HomeTabFragmentActivity.
	 */
	@Override
	public void onSetColorringSuccess(final S_task_syncResult result, StatItem info, String ret) {
		if (mActivity instanceof HomeTabFragmentActivity) {
			((HomeTabFragmentActivity)mActivity).refreshTabBadge();
		}
	}

	/**
	 * The adapter refresh returns the set button from its pending state after the message.
	 */
	@Override
	public void onSetOptColorringNotSupport() {
		toast(R.string.cannot_set_colorring_tip);
		notifySetColorRingAdapter();
	}

	@Override
	public void onSetColorringOkBtn(String pointName) {
	}

	@Override
	public void onSetColorringOrderDiySuccess() {
	}

	/**
	 * 分享铃音
	 */
	public void shareRingItem(RingResItem item, StatInfo statInfo, BaseSharePane.ShareListener callback) {
		// A null item shows nothing. Otherwise the dialog is filled from the item's id, type,
		// audio URL, title and singer, and callback receives the share results.
		if (item != null) {
			RingShareDialog shareDialog = new RingShareDialog(mActivity, callback, item.getPicUrl());
			shareDialog.setShareContent(item.getId(), item.getType(), item.getAudioUrl(), item.getTitle(), item.mSinger);
			shareDialog.hideNote();
			shareDialog.setStatInfo(statInfo);
			shareDialog.show7();
		}
	}

	/**
	 * Resume and page start both restore play state, and pause and page end both record it, so
	 * activity pauses and page switches are handled the same way.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshPlayListIfNecessary();
	}

	@Override
	public void onPause() {
		super.onPause();
		syncPausePlayState();
	}

	/**
	 * True only if this fragment's own item was PLAYING at the last pause or page end.
	 */
	protected boolean mIsPlayingWhenPause = false;

	@Override
	public void onPageStart() {
		super.onPageStart();
		refreshPlayListIfNecessary();
	}

	@Override
	public void onPageEnd() {
		super.onPageEnd();
		syncPausePlayState();
	}

	/**
	 * The flag is cleared first, so the check runs once per pause. If the service now plays
	 * another item or none, onPlayerStopped resets the row. Events for a newer item fail the
	 * identity check in onReceivePlayerEvent and would never stop this row.
	 */
	protected void refreshPlayListIfNecessary() {
		if (mIsPlayingWhenPause) {
			mIsPlayingWhenPause = false;
			PlayerService player = getPlayer();
			boolean isPlayingTheSame = false;
			if (player != null) {
				PlayableItem currentItem = player.currentItem;
				if (mCurPlayItem != null && currentItem != null && mCurPlayItem == currentItem) {
					isPlayingTheSame = true;
				}
			}
			if (!isPlayingTheSame) {
				onPlayerStopped();
			}
		}
	}

	/**
	 * Sets the flag only when the player is PLAYING and its current item is this fragment's item
	 * by reference; every other case clears it. Example: pausing while another screen's ring plays
	 * gives false.
	 */
	private void syncPausePlayState() {
		PlayerService player = getPlayer();
		if (player != null && player.player.getPlayState() == PlayState.PLAYING) {
			PlayableItem currentItem = player.currentItem;
			if (mCurPlayItem != null && currentItem != null && mCurPlayItem == currentItem) {
				mIsPlayingWhenPause = true;
			} else {
				mIsPlayingWhenPause = false;
			}
		} else {
			mIsPlayingWhenPause = false;
		}
	}
}
