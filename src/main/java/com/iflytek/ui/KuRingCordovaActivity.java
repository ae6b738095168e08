/*
 * Shows a web page in a Cordova web view, under a title bar with a back button, a share button and
 * a progress bar. The page URL comes from an intent extra or, failing that, from a "pageurl" query
 * parameter of the intent's data URI; if both are blank the activity finishes. Page events
 * reaching onMessage and onWebProgressChanged set the load flags. loadSuccess must be true before
 * lifecycle, back, login and player events are passed to the page as calls on KuYin.ine. Two
 * receivers are registered in onCreate and removed in onDestroy, and statistics go to
 * StatEventManager and FlowerCollector.
 */
package com.iflytek.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.control.dialog.LinkShareDialog;
import com.iflytek.control.dialog.SharePaneDialog;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.cordova.plugin.UserInfoHelper;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.sharehelper.ShareLoginHelper;
import com.iflytek.ui.viewentity.SettingsViewEntity;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;

import java.util.Locale;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebViewImpl;
import org.json.JSONException;
import org.json.JSONObject;

public class KuRingCordovaActivity extends CordovaActivity implements View.OnClickListener, SharePaneDialog.ShareSuccessListener{

	/**
	 * Intent extra keys read by initData; LINK_URL is needed unless the data URI carries a
	 * pageurl.
	 */
	public final static String TITLE = "title";//标题
	public final static String LINK_URL = "link_url";//链接地址
	public final static String ACTID = "actid";//活动id
	public final static String SUB_TITLE = "sub_title";// 子标题
	public final static String SHARE_IMG = "share_img_url";// 分享图标路径
	/**
	 * HIDE_TITLE removes the whole title bar, while HIDE_TITLE_SHARE makes only the share view
	 * INVISIBLE, so it still takes its space.
	 */
	public final static String HIDE_TITLE = "hide_title";
	public final static String HIDE_TITLE_SHARE = "hide_title_share";

	private RelativeLayout mRootLayout;
	private View mTitleLayout;
	private ImageView mBackIV;
	private TextView mTitleTV, mRightTv;
    private ProgressBar mProgress;
	private String mTitle;
	private String mSubTitle;
	private String mLinkUrl;
	private String mImgUrl;
	/**
	 * Last progress value from onWebProgressChanged; onPageFinished logs the load stat only when
	 * this is 100.
	 */
	private int mNewProgress;

	private String mActId;

	/**
	 * Built as the "tag_loc" extra plus "|" plus the title, e.g. "home|Title"; a missing extra
	 * gives "null|Title" by string concatenation.
	 */
	private String mLoc;
	/**
	 * Neither flag is reset anywhere, so after one main-URL error no later JavaScript hook runs
	 * for this activity.
	 */
	private boolean mLoadFinish = false;
	private boolean mLoadError = false;

	private ShareLoginHelper mAuthorizeManager;

	@TargetApi(Build.VERSION_CODES.KITKAT) 
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huodong_title_layout);
        mRootLayout = (RelativeLayout) findViewById(com.iflytek.phoneshow.R.id.root_layout);
        mTitleLayout = findViewById(com.iflytek.phoneshow.R.id.mp_title_layout);
        mBackIV = (ImageView) findViewById(com.iflytek.phoneshow.R.id.mp_back);
        mTitleTV = (TextView) findViewById(com.iflytek.phoneshow.R.id.mp_title);
        mRightTv = (TextView) findViewById(com.iflytek.phoneshow.R.id.diy);
        mProgress = (ProgressBar) findViewById(R.id.progress);

		// The "kyversion:" label carries ClientInfo's user id. It is set ahead of init() so it is
		// in place when the web view is built.
		preferences.set("AppendUserAgent", this.getString(R.string.h5_useragent) + " appcode:" + ClientInfo.getInstance().appCode + " kyversion:" + ClientInfo.getInstance().getUserId());
		// init() runs only if the base class has not already created appView.
		if(appView == null){
			init();
		}
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The web view sits below the progress bar, so the bar is not covered.
        params.addRule(RelativeLayout.BELOW, R.id.progress);
        mRootLayout.addView(appView.getView(), params);
        
        mBackIV.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
        
        mAuthorizeManager = new ShareLoginHelper();
        
        // Must follow the view lookups and init(), because initData changes title views and calls
        // loadUrl, and parserUrl casts appView.
        initData();
        
        registerReceiver();

    }  
	
	private void initData() {
		Intent intent = getIntent();
		mLinkUrl = intent.getStringExtra(LINK_URL);
		if(StringUtils.isBlank(mLinkUrl)){
			Uri uri = intent.getData();
			if(uri != null){
				// A data URI starting with "kyactwebpage", in any case, has its pageurl read
				// directly.
				if(uri.toString().toLowerCase(Locale.getDefault()).startsWith("kyactwebpage")){
					mLinkUrl = uri.getQueryParameter("pageurl");
				}
				if(StringUtils.isBlank(mLinkUrl)){
					String host = uri.getScheme()+"://";
					mLinkUrl = Uri.parse(host + "query?" + uri.toString().substring(host.length())).getQueryParameter("pageurl");
				}
			}
			if(StringUtils.isBlank(mLinkUrl)){
				// Returning here skips the title, the stats and the load, so the activity closes
				// without showing anything.
				finish();
				return;
			}
		}
		if(!mLinkUrl.startsWith("http://") && !mLinkUrl.startsWith("https://")){
			mLinkUrl = ("http://" + mLinkUrl);
		}
		mTitle = intent.getStringExtra(TITLE);
		mActId = intent.getStringExtra(ACTID);
		mImgUrl = intent.getStringExtra(SHARE_IMG);
		if(StringUtils.isNotBlank(mImgUrl)){
			if(!mImgUrl.startsWith("http://") && !mImgUrl.startsWith("https://")){
				mImgUrl = ("http://" + mImgUrl);
			}
		}

		if(StringUtils.isBlank(mTitle)){
			mTitle = "酷音铃声";
		}
		boolean hidetitle = intent.getBooleanExtra(HIDE_TITLE, false);
		if(hidetitle){
			mTitleLayout.setVisibility(View.GONE);
		}
		
		boolean hidetitleshareicon = intent.getBooleanExtra(HIDE_TITLE_SHARE, false);
		if(hidetitleshareicon){
			mRightTv.setVisibility(View.INVISIBLE);
		}
		
		mSubTitle = intent.getStringExtra(SUB_TITLE);
		if(StringUtils.isBlank(mTitle)){
			mTitle = getString(com.iflytek.share.R.string.app_name);
		}
		
		mTitleTV.setText(mTitle);
		loadUrl(mLinkUrl);

		// mLoc has to be set before analyse("1"), which reads it.
		mLoc = intent.getStringExtra("tag_loc") + "|" + mTitle;
		analyse("1");
		parserUrl();
	}

	private void parserUrl() {
		if(StringUtils.isNotBlank(mLinkUrl)){
			// Pages marked "webtype=cdv" pass false to setKeyBackFinish; the cast needs appView to
			// be a CordovaWebViewImpl.
			if(mLinkUrl.contains("webtype=cdv")){
				((CordovaWebViewImpl)appView).setKeyBackFinish(false);
			}
		}

	}

	/**
	 * Player events use LocalBroadcastManager and login uses the global registerReceiver. The null
	 * checks make repeat calls do nothing.
	 */
	private void registerReceiver(){
		if(mPlayerEventListener == null){
			mPlayerEventListener = new PlayerEventReceiver();  
			IntentFilter filters = new IntentFilter();  
			filters.addAction("com.iflytek.ringdiy.requesturl.start");  
			filters.addAction("com.iflytek.ringdiy.requesturl.end");
			filters.addAction("com.iflytek.ringdiy.playstatechanged");
			filters.addAction("com.iflytek.ringdiy.playbackcomplete");
			filters.addAction("com.iflytek.ringdiy.playbackprepare");  
			filters.addAction("com.iflytek.ringdiy.playbackerror");  
			filters.addAction("com.iflytek.ringdiy.volchenged");  
			filters.addAction("com.iflytek.ringdiy.buffering");  
			filters.addAction("com.iflytek.ringdiy.streamdata_end");  
			LocalBroadcastManager.getInstance(this).registerReceiver(mPlayerEventListener, filters);  
		}
		if(mSyncInfoReceiver == null){
			mSyncInfoReceiver = new SyncInfoReceiver();
	        IntentFilter loginFilter = new IntentFilter();
	        loginFilter.addAction(SettingsViewEntity.BROADCAST_LOGIN);        
	        registerReceiver(mSyncInfoReceiver, loginFilter);
		}
	}
	
	/**
	 * Each receiver is removed through the same manager it was registered with. The fields are
	 * nulled so a later registerReceiver registers anew.
	 */
	private void unRegisterReceiver(){
		if(mPlayerEventListener != null){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mPlayerEventListener);  
			mPlayerEventListener = null;
		}
		if(mSyncInfoReceiver != null){
			unregisterReceiver(mSyncInfoReceiver);
			mSyncInfoReceiver = null;
		}
	}

	@Override
    protected void onResume() {
		super.onResume();
		// Each JavaScript hook below does nothing until loadSuccess is true.
		flowerCollectorPageStart();
		onJsResume();
		notifyJSLogin();
    }
	private void onJsResume(){
		if(null != appView && loadSuccess()){
			appView.loadUrl("javascript:KuYin.ine.onResume()");
		}
	}

	@Override
    protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
		onJsPause();
	}
	private void onJsPause(){
		if(null != appView && loadSuccess()){
			appView.loadUrl("javascript:KuYin.ine.onPause()");
		}
	}
	/**
	 * True only after onPageFinished has arrived and no error was recorded for the main URL.
	 */
	public boolean loadSuccess(){
		return !mLoadError && mLoadFinish;
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Logs stat "15" on close. The page's destroy hook is wrapped in a catch that drops any
		// exception from the call.
		analyse("15");
		onJsDestroy();
		
		unRegisterReceiver(); 
	}
	private void onJsDestroy(){
		if(null != appView && loadSuccess()){
			try{
				appView.loadUrl("javascript:KuYin.ine.onDestory()");
			}	
			catch (Exception e) {
			}
		}
	}
	@Override
	protected void goWebBack() {
		// With a loaded page, back is handed to the page's onBack and the activity stays open;
		// otherwise the activity finishes.
		if(null != appView && loadSuccess()){
			appView.loadUrl("javascript:KuYin.ine.onBack()");
		}
		else{
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		// The title-bar back button closes at once without asking the page, unlike goWebBack.
		if(v == mBackIV){
			finish();
		}else if(v == mRightTv){
			//调用分享列表
	    	LinkShareDialog sharepanel = new LinkShareDialog(this, null, mLinkUrl, mTitle, mSubTitle, mImgUrl);
			// Share stats use the activity id both as location id and object id, with location
			// type and object type both set to the activity.
			sharepanel.setStatInfo(new StatInfo(mLoc, mActId, mTitle, NewStat.LOCTYPE_ACT, mActId, NewStat.OBJTYPE_ACT, 0));			
			sharepanel.show7();
		}
	}

	@Override
	public void onShareSuccess(int sharePlatform) {
	}

	public void analyse(String type){
		StatEventManager.getInstance().logNewStat(mLoc, mActId, mTitle, NewStat.LOCTYPE_ACT, mActId, NewStat.OBJTYPE_ACT, type, 0, null);
	}
	
	public void analyseRing(String type, String actId){
		StatEventManager.getInstance().logNewStat(mLoc, mActId, mTitle, NewStat.LOCTYPE_ACT, actId, NewStat.OBJTYPE_RING, type, 0, null);
	}
	public String getActId(){
		return mActId;
	}
	public String getActTitle(){
		return mTitle;
	}
	
	@Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
        super.onActivityResult(requestCode, resultCode, data); 
        if(mAuthorizeManager != null) 
        	mAuthorizeManager.handleActivityResult(requestCode, resultCode, data); 
    } 
	public ShareLoginHelper getAuthorizeManager(){
		return mAuthorizeManager;
	}

	@Override
	public Object onMessage(String id, Object data){
		// onPageStarted shows the progress bar, and finish or error hides it again.
		if("onPageStarted".equals(id))
			mProgress.setVisibility(View.VISIBLE);
		else if("onPageFinished".equals(id)){
			mProgress.setVisibility(View.GONE);
			mLoadFinish = true;
			// Load stat "37" needs no error, progress 100 and a finished URL equal to mLinkUrl, so
			// other frames or redirects do not count.
			if(!mLoadError && mNewProgress == 100 && data !=null && data.equals(mLinkUrl)){
				analyse("37");
			}
		// 处理加载错误问题
		}else if("onReceivedError".equals(id)){
			if(StringUtils.isNotBlank(mLinkUrl)){
				try {
					// Error data is read as a JSONObject with a "url" key; only an error on
					// mLinkUrl sets mLoadError.
					if(data != null && mLinkUrl.equals(((JSONObject)data).getString("url"))){
						mLoadError = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// With no link URL, any error counts as a load error.
				mLoadError = true;	
			}
			mProgress.setVisibility(View.GONE);
		}
		// Every message still goes to super, so Cordova's own handling goes on.
		return super.onMessage(id,data);
	}
	
	@Override
	protected void onWebProgressChanged(int newProgress) {
		mNewProgress = newProgress;
		mProgress.setProgress(newProgress);
	}
	
	/**
	 * 页面开始统计
	 */
	public void flowerCollectorPageStart() {
        // Start and end calls mirror each other: page start after onResume, and page end before
        // onPause.
        FlowerCollector.onResume(this);//统计时长
        FlowerCollector.onPageStart(this.getClass().getName());
 	}

	/**
	 * 页面结束统计
	 */
	public void flowerCollectorPageEnd() {
		FlowerCollector.onPageEnd(this.getClass().getName());
		FlowerCollector.onPause(this);//统计时长
	}
	
	private void notifyJSLogin(){
	}
	
	private PlayerEventReceiver mPlayerEventListener = null;
	public class PlayerEventReceiver extends android.content.BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent){
			onReceivePlayerEvent(context, intent);
		}
	}
	
	/**
	 * Ignored when there is no player service, no action or no current item. A PLAYING state or a
	 * prepare event tells the page to pause via onJsPause, and playback errors are only logged.
	 */
	protected void onReceivePlayerEvent(Context context, Intent intent){
    	String Action = intent.getAction();
    	PlayerService player = this.getPlayer();
		if(player != null && Action != null){
			if(player.currentItem == null ) return;
			if("com.iflytek.ringdiy.playstatechanged".equals(Action)){
				PlayState state = player.player.getPlayState();
				if(state != null){
					switch (state) {
					case PLAYING:{
			    		onJsPause();
			    		break;
			    	}
					default:
						break;
					}
				}
			}
			else if("com.iflytek.ringdiy.playbackprepare".equals(Action)){
				onJsPause();
			}
			else if("com.iflytek.ringdiy.playbackerror".equals(Action)){
				LogUtil.logError("liangma", "播放出错");
			}
		}
	}
	private final PlayerService getPlayer(){
		return MyApplication.getInstance().getPlayerService();
	 }
	private class SyncInfoReceiver extends BroadcastReceiver {  
		  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            if(SettingsViewEntity.BROADCAST_LOGIN.equals(intent.getAction())){
            	// The login token is sent unless the "uncheck" extra is true or the page has not
            	// loaded; a null token sends nothing. The token is placed inside single quotes in
            	// the script string.
            	if(!intent.getBooleanExtra("uncheck", false)
            			&& null != appView && loadSuccess()){
            		String token = UserInfoHelper.getToken(KuRingCordovaActivity.this);
					if(token != null){
						appView.loadUrl("javascript:KuYin.ine.onLogin('" + token + "')");
					}
            	}
            }
        }  
    } 
	private SyncInfoReceiver mSyncInfoReceiver;
	
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {    
        super.onConfigurationChanged(newConfig);  
        // Landscape turns on fullscreen, and any other orientation turns it off.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  
            fullScreen();  
        } else {  
            exitFullScreen();  
        }  
    }  
  
    private void fullScreen() {  
        WindowManager.LayoutParams attrs = getWindow().getAttributes();  
        // Fullscreen is set through the window attributes and NO_LIMITS is added; exitFullScreen
        // clears both.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;  
        getWindow().setAttributes(attrs);  
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }  
    private void exitFullScreen() {  
        WindowManager.LayoutParams attrs = getWindow().getAttributes();  
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;  
        getWindow().setAttributes(attrs);  
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }  
	public String getLoc(){
		return mLoc;
	}
}
