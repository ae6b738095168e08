/*
 * Runs the screen where a user builds and submits a ring show: a background photo from an embedded
 * photos fragment, a ring, a mood text, and an optional location and phone model. onCreate picks
 * the ring from the launch intent, from an activity's default list or from a background default
 * loader, wires the clickable views to onClick, starts location updates if the saved setting
 * allows it, and registers a local receiver for player broadcasts. The play button sends playback
 * to the shared player service, and the fields currentItem, cachePath and tmpPath tie each tap to
 * the broadcasts that follow it. Submitting checks login, any earlier release task, the photo, the
 * ring and the network, then fills releaseItemData, hands it to the release service and finishes
 * with a copy as the result.
 */
package com.iflytek.ui.ringshow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.clientinfo.ApnProvider;
import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.cache.CacheCleaner;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.config.PrefConfig;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.BottomListDialog;
import com.iflytek.control.dialog.RingCheckupDialog;
import com.iflytek.control.dialog.TipDialog2;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryreccolres.QueryColResRequest;
import com.iflytek.http.protocol.queryreccolres.QueryColResResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.http.releaseringshow.RingShowReleaseItem;
import com.iflytek.http.releaseringshow.RingShowReleaseManager;
import com.iflytek.http.releaseringshow.TaskState;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.commonlibrary.location.CommonLocationData;
import com.iflytek.ringdiyclient.commonlibrary.location.LocationCallback;
import com.iflytek.ringdiyclient.commonlibrary.location.LocationProvider;
import com.iflytek.ringdiyclient.commonlibrary.location.TencentLocator;
import com.iflytek.stat.Ext;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.ModifyPhoneNameActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.ringshow.fragment.RingShowPhotosFragment;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlUtils2;

import java.io.File;
import java.io.Serializable;
import java.util.Random;

public class ReleaseRingShowActivity extends AnimationActivity implements View.OnClickListener,ResponseHandler.ResponseListener, LocationCallback{
	/**
	 * Request codes for the login screen, the ring picker and the phone model settings screen;
	 * onActivityResult branches on them.
	 */
	private static final int REQCODE_LOGIN = 220;
	public static final int REQCODE_SELECT_PHONESHOW = 221; //选择铃声
	private static final int REQCODE_PHONE_SETTING = 222;
	
	/**
	 * Preference file and key that hold whether location display is on; onCreate reads them with a
	 * default of false and saveLocationSetting writes them.
	 */
	private static final String RING_CONFIG_PREFERENCE = "ring_config";
	private static final String OPEN_LOCATION = "open_location";
	
	/**
	 * Where the chosen ring came from. refreshRingView and submitRelease switch on this value:
	 * UNKNOWN uses the default localAudio, LOCALSONG uses pickedAudio, WK uses ringResItem and
	 * AUDIO_RES uses audioRes.
	 */
	private static final int RINGTYPE_UNKNOWN = 0;
	private static final int RINGTYPE_LOCALSONG = 1;
	private static final int RINGTYPE_WK = 2;
	//外部传入的音源信息
	public static final int RINGTYPE_AUDIO_RES = 3;
		
	/**
	 * Patterns that stripSuffixes removes from ring names, in this order. Each entry goes to
	 * String.replaceAll as a regular expression, which is why the bracketed entry escapes its
	 * brackets. The forms ending in an underscore come before their shorter forms, so the whole
	 * form is removed rather than leaving a stray underscore behind.
	 */
	private static String[] nameSuffixes = new String[]{"铃声多多_","铃声多多","酷狗铃声_","酷狗铃声","彩铃多多_","彩铃多多","多彩铃声_","多彩铃声","咪咕铃声_","咪咕铃声","\\[mqms2\\]","mqms2_","mqms2"};

	/**
	 * 活动信息，随统计上报
	 */
	public static class RingShowActData extends Ext {
		/**
		 * Activity id and name, attached to the opening statistics event in onCreate when the
		 * screen was launched for an activity.
		 */
		public String id, name;
	}
	
	/**
	 * 创建启动mv制作的Intent
	 */
	static public Intent createResIntent(final Context context, final RingResItem item) {
		// Puts the ring item under the ringdata extra. With a null item the intent carries no
		// ring, and onCreate falls back to the default ring loader.
		Intent intent = new Intent(context, ReleaseRingShowActivity.class);
		if (item != null) {
			intent.putExtra("ringtype", RINGTYPE_WK);
			intent.putExtra("ringdata", item);
		}
		return  intent;
	}
	
	/**
	 * 创建启动mv制作的Intent
	 */
	static public Intent createAudioIntent(final Context context, final String ringName, final String ringUrl, final String ringPath) {
		// Extras are added only when the name is non-blank and there is either a URL or a
		// non-blank local path. Otherwise the intent is empty and the screen starts with no ring,
		// as with a null item in createResIntent.
		Intent intent = new Intent(context, ReleaseRingShowActivity.class);
		if (StringUtils.isNotBlank(ringName) 
				&& (UrlUtils2.isUrl(ringUrl) || StringUtils.isNotBlank(ringPath))) {
			AudioRes audioRes = new AudioRes();
			audioRes.name = ringName;
			audioRes.url = ringUrl;
			audioRes.path = ringPath;
			
			intent.putExtra("ringtype", RINGTYPE_AUDIO_RES);
			intent.putExtra("ringdata", audioRes);
		}
		return  intent;
	}
	
	/**
	 * 创建启动mv制作的Intent
	 */
	static public Intent createActIntent(final Context context, final RingShowAct act) {
		// The activity object also travels under ringdata. onCreate tells the kinds apart by the
		// object's class, not by the ringtype value.
		Intent intent = new Intent(context, ReleaseRingShowActivity.class);
		if (act != null) {
		    intent.putExtra("ringtype", RINGTYPE_WK);
			intent.putExtra("ringdata", act);
		}
		return  intent;
	}


	/**
	 * Read from the showDialog extra with a default of true, and copied into the release item on
	 * submit.
	 */
	private boolean showDialog = true;
	/**
	 * Set once the scroll view has been scrolled to the bottom, so onWindowFocusChanged scrolls
	 * only the first time.
	 */
	boolean scrolled = false;
	private String wkSrc;
	
	/**
	 * Whether the location text is shown and sent; set from preferences in onCreate.
	 */
	boolean locationEnabled = false;
	/**
	 * Whether the phone model is shown. When false the model text is emptied, so submitRelease
	 * sends an empty model.
	 */
	boolean showPhoneModel = false;
	
	private boolean isPrivate;
	/**
	 * Becomes true when the user opens the ring picker, or in tryExit when mood text or images
	 * exist. When it is true, leaving asks for confirmation first.
	 */
	private boolean hasEdits = false;  
	
	/**
	 * One release item reused across submission attempts: submitRelease fills it and
	 * finishWithResult passes it to the release service.
	 */
	private final RingShowReleaseItem releaseItemData = new RingShowReleaseItem();
	
	/**
	 * Default ring used while ringType is UNKNOWN. refreshRingView reads it, and submitRelease
	 * uses its name to look up an existing ring number.
	 */
	AudioInfo localAudio = null;
	/**
	 * Local song returned by the ring picker, used for RINGTYPE_LOCALSONG.
	 */
	private AudioInfo pickedAudio = null;
	
	private int ringType = RINGTYPE_UNKNOWN;
	private RingResItem ringResItem = null;
	private RingShowAct ringShowAct = null;
	private AudioRes audioRes = null;

	/**
	 * Final cache file for a streamed ring and its temporary download file. The play tap sets
	 * them, and they are cleared once the stream-end broadcast has moved the temporary file into
	 * place.
	 */
	private String cachePath;
	private String tmpPath;

	/**
	 * Local path and remote URL of the current ring, derived by refreshRingView. Playback and
	 * validation read these rather than the source objects.
	 */
	private String ringPath;
	private String ringUrl;
	
	/**
	 * Whether the release allows setting the show as call show; it is sent as setcs. Making the
	 * show private forces it to false.
	 */
	private boolean setPhoneshowAllowed = true;
	
	private RingShowPhotosFragment photosFragment;
	//release_item
	private View releaseItem;
	private Button selectOtherButton;
	
	//title
	EditText moodEt;
	//position
	LocationProvider locationService;
	private View locationLayout;
	private TextView locationTxt;

	//phone model
	private View phoneModelLayout;
	private MultiLineTextView phoneModelTxt;
	ImageView locationArrow, phoneModelArrow;
	/**
	 * Runs posted UI work; here it scrolls the form after the window gains focus.
	 */
	private final Handler handler = new Handler();
	//未指定铃声时加载默认铃声
	private Runnable initRunnable = new AudioInfoLoader(this);
	
	ScrollView scrollView;
	
	//ring
	private View systemRingView;
	private TextView ringtoneTxt;
	private View ringNameLayout;
	
	EditText ringNameEt;
	private TextView ringNameTxt;
	
	//play ring
	private PlayButton playButton;

	private View privateLayout;
	private ImageView privateImg;
	private TextView privateTxt;
	
	private View setPhoneshowLine;
	private ImageView setPhoneshowImg;
	private TextView setPhoneshowTxt;
	
	private View releaseLayout;
	private TextView releaseTxt;
	
	/**
	 * Turns a raw audio title into a display name. A blank title gives the fixed unknown name.
	 * Otherwise the known suffixes are stripped, then everything from the first underscore plus
	 * app name onward is cut. For example, with app name A, "Rain_A_v2" becomes "Rain".
	 */
	private static String cleanRingName(final String name) {
		if (StringUtils.isBlank(name)) {
			return "未知";
		}
		String cleaned = stripSuffixes(name);

		//clean
		String _app_ap = "_"+MyApplication.getInstance().getString(com.iflytek.share.R.string.app_name);
		if (cleaned.contains(_app_ap)) {
			cleaned = cleaned.substring(0, cleaned.indexOf(_app_ap));
		}
				
		return cleaned;
	}
	
	/**
	 * Applies every pattern in nameSuffixes with replaceAll, so each occurrence is removed
	 * anywhere in the name, not only at the end. Blank input is returned unchanged. submitRelease
	 * also uses this on the name the user typed.
	 */
	private static String stripSuffixes(final String name) {
		String cleaned = name;
		if (!StringUtils.isBlank(cleaned)) {
			for (int i = 0; i < nameSuffixes.length; i++) {
				cleaned = cleaned.replaceAll(nameSuffixes[i], "");
			}
		}
		return cleaned;
	}

    /**
     * Order matters here. The intent is read first, so ringType, ringShowAct and the statistics
     * location exist before views are bound. Views must be found before refreshLocationText,
     * applyPhoneModelSetting and refreshRingView write into them.
     */
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.release_ringshow_layout);
        
        Intent intent = getIntent();
		RingShowActData actRef = null; 
	    // The ring type is taken from the class of the ringdata object. A missing or unrecognised
	    // object leaves ringType at UNKNOWN.
	    if (null != intent && intent.hasExtra("ringtype")) {
	    	//ring
	    	Object obj = intent.getSerializableExtra("ringdata");
		    if (obj instanceof RingShowAct) {
		    	ringShowAct = (RingShowAct) obj;
		    	ringType = RINGTYPE_WK;
		    	actRef = new RingShowActData(); 
		    	actRef.id = ringShowAct.id;
		    	actRef.name = ringShowAct.name;
			} else if (obj instanceof RingResItem) {
				ringResItem = (RingResItem) obj;
				ringType = RINGTYPE_WK;
			} else if (obj instanceof AudioRes) {
				audioRes = (AudioRes) obj;
				ringType = RINGTYPE_AUDIO_RES;
			}
		 }
	    
	    // mLoc chains the caller's tag_loc with this page's name for statistics.
	    if (null != intent) {
	    	wkSrc = intent.getStringExtra("wksrc");
	    	showDialog = intent.getBooleanExtra("showDialog", true);
			mLoc = intent.getStringExtra("tag_loc")+"|发布铃声MV";
		} else {
			mLoc = "发布铃声MV";
		}
	    mLocName = "发布铃声MV";
		mLocType = NewStat.LOCTYPE_RELEASERINGSHOW;
		analyseUserOptStat(mLoc, mLocName, NewStat.OBJTYPE_RINGSHOW, "1", 0, actRef);
        
		//添加背景界面
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(RingShowPhotosFragment.class.getSimpleName());
		// After the activity is recreated, the fragment manager already holds the photos fragment
		// under its tag. It is reused instead of adding a second one, which keeps the user's
		// chosen images.
		if (null != fragment && fragment instanceof RingShowPhotosFragment) {
			Logger.log().e("find RingShowPhotosFragment restore");
			photosFragment = (RingShowPhotosFragment) fragment;
		} else {
			photosFragment = new RingShowPhotosFragment();
			
			String defaultImg = null;
			// The default background is the activity's own image when that is a URL, otherwise a
			// random image from the loaded configuration. It is passed to the fragment only if it
			// is a URL.
			if (null != ringShowAct && UrlUtils2.isUrl(ringShowAct.defimg)) {
				defaultImg = ringShowAct.defimg;
			} else {
				QueryConfigsResult configs = MyApplication.getInstance().getQueryConfigs();
				if (null != configs.mDisplayInfo) {
					defaultImg = configs.mDisplayInfo.getRandomImg();
				}
			}
			if (UrlUtils2.isUrl(defaultImg)) {
				Bundle args = new Bundle();
				args.putString("defimg", defaultImg);
				photosFragment.setArguments(args);
			}
			// commitAllowingStateLoss lets the fragment be added even after the activity state has
			// been saved.
			getSupportFragmentManager().beginTransaction().replace(R.id.ringshow_photos, photosFragment, RingShowPhotosFragment.class.getSimpleName()).commitAllowingStateLoss();
		}
		
		View mpback = findViewById(com.iflytek.phoneshow.R.id.mp_back);
		
		phoneModelLayout = findViewById(R.id.phone_model_layout);
		locationLayout = findViewById(R.id.location_layout);
		
		privateLayout = findViewById(R.id.private_layout);
		privateImg = (ImageView) findViewById(R.id.privateimg);
		privateTxt = (TextView) findViewById(R.id.privatetext);
		
		releaseLayout = findViewById(R.id.release_layout);
		releaseTxt = (TextView) findViewById(R.id.releasetv);
		
		//scrollView
		scrollView = (ScrollView) findViewById(R.id.scroll_view);

		//位置
		locationTxt = (TextView) findViewById(R.id.location);
		
		//手机型号
		phoneModelTxt = (MultiLineTextView) findViewById(R.id.phone_model);
		
		//箭头
		locationArrow = (ImageView) findViewById(R.id.arrow_loc);
		phoneModelArrow = (ImageView) findViewById(R.id.arrow_phone_model);
		
		//铃声
		selectOtherButton = (Button) findViewById(R.id.select_other_ringtone);
		
        ringNameEt = (EditText) findViewById(R.id.ring_name_et);
		ringNameTxt = (TextView) findViewById(R.id.ring_name_txt);
		ringNameLayout = findViewById(R.id.ring_name_layout);
		systemRingView = findViewById(R.id.system_ring);
		moodEt = (EditText) findViewById(R.id.a_mood);
		playButton = (PlayButton) findViewById(R.id.play_ring);
		playButton.setPauseBgImg(R.drawable.ic_stop_nomal);
		playButton.setPlayStatusIcon(R.drawable.ic_play_nomal);
		releaseItem = findViewById(R.id.ringlayout);
		
		// These views, and the ones wired below, all go to onClick, which tells them apart by id.
		releaseItem.setOnClickListener(this);
		privateImg.setOnClickListener(this);
		privateTxt.setOnClickListener(this);
		
		setPhoneshowLine = findViewById(R.id.set_phoneshow_line);
		setPhoneshowImg = (ImageView) findViewById(R.id.img_set_phoneshow);
		setPhoneshowTxt = (TextView) findViewById(R.id.txt_set_phoneshow);
		setPhoneshowImg.setOnClickListener(this);
		setPhoneshowTxt.setOnClickListener(this);
		
		moodEt.addTextChangedListener(new TitleLengthWatcher(ReleaseRingShowActivity.this));
		ringNameEt.addTextChangedListener(new ShortTextLengthWatcher(ReleaseRingShowActivity.this));
		
		ringtoneTxt = (TextView) findViewById(R.id.txt_ringtone);
		if (ringShowAct != null) {
			ringtoneTxt.setText("活动铃声");
		}
		
		playButton.setContentSize(DensityUtils.dipToPx(32.0F, this));
		playButton.setOnClickListener(this);
        mpback.setOnClickListener(this);
        phoneModelLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
		releaseLayout.setOnClickListener(this);
		selectOtherButton.setOnClickListener(this);
		systemRingView.setOnClickListener(this);
		
		//加载操作
        PrefConfig pc = new PrefConfig();
		// The location display setting persists across launches through this preference.
		pc.open(RING_CONFIG_PREFERENCE);
		boolean open = pc.getBoolean(OPEN_LOCATION, Boolean.valueOf(false));
		pc.close();
		
		locationEnabled = open;
		//处理地理位置
		refreshLocationText(true);
		//处理机型默认值
		
		boolean diyPhoneEnabled = ModifyPhoneNameActivity.loadDiyPhoneEnabled();
		// Saves the loaded value again and fills the model text.
		applyPhoneModelSetting(diyPhoneEnabled);
		
		//加载声音
		boolean ringLoaded = false;
		// A wksrc value of "9" hides the private/public switch.
		if ("9".equals(wkSrc)) {
			privateLayout.setVisibility(View.GONE);
		}
		//活动有默认铃声时随机选一首
		if (null != ringShowAct && null != ringShowAct.defrings && !ringShowAct.defrings.isEmpty()) {
			Random random = new Random();
    		int index = random.nextInt(ringShowAct.defrings.size());
    		ringResItem = ringShowAct.defrings.get(index);
    		ringLoaded = true;
    	} else if (null != ringResItem) {
			ringLoaded = true;
		} else if (null != audioRes) {
			ringLoaded = true;
		}
		// Without a ring, initRunnable is posted to CacheForEverHelper instead of filling the ring
		// view now.
		if (!ringLoaded) {
			CacheForEverHelper.post(initRunnable);
		} else {
			refreshRingView();
		}
		
		//初始化定位
        locationService = new TencentLocator();
        locationService.createRequest();
        locationService.setCallback(this);
        if (locationEnabled) {
        	locationService.startUpdates(this);
        }
        
        //注册播放事件接收器
        if (null == playerReceiver) {
        	playerReceiver = new PlayerEventReceiver();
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
	    	LocalBroadcastManager.getInstance(ReleaseRingShowActivity.this).registerReceiver(playerReceiver, filter);
        }    
        
        //请求栏目资源，结果写入缓存
        final QueryColResRequest request = new QueryColResRequest(getRingcolRootId());
        request.setPageSize("18");
        ResponseHandler.execute(request, this).start();
    }	
	
	/**
	 * Returns the ring column root id from the configuration when it gives a non-blank one, and
	 * "3" otherwise.
	 */
	public static String getRingcolRootId() {
		String ringcolRootid = "3";//彩铃库根节点ID默认为3,也可由接口提供
		QueryConfigsResult classCloudInfo = MyApplication.getInstance().getQueryConfigs();
		if (classCloudInfo != null
				&& null != classCloudInfo.mDisplayInfo
				&& StringUtils.isNotBlank(classCloudInfo.mDisplayInfo.mRingcolRootid)) {
			ringcolRootid = classCloudInfo.mDisplayInfo.mRingcolRootid;
		}
		return ringcolRootid;
	}
	
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    }
  
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    /**
     * Scrolls the form to the bottom once: the first time the window has focus and the scroll view
     * has a non-zero height. The scroll is posted so it runs after the current event. scrolled is
     * set only when the scroll actually runs, so a focus change before layout leaves the scroll to
     * a later focus change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	if (hasFocus && !scrolled && scrollView != null) {
    		if (scrollView.getHeight() > 0) {
    			if (!scrolled) {
        			handler.post(new Runnable() {
        				@Override
        				public void run() {
        					if (scrollView != null) {
        						scrollView.fullScroll(ScrollView.FOCUS_DOWN) ;
        						scrolled = true;
        					}
        				}
        			});
            	}
    		}
    	}
    }
    
    @Override
    protected void onPause() {
		super.onPause();
    }
    
    /**
     * 处理手机型号
     * @param diyPhoneEnabled
     */
    void applyPhoneModelSetting(boolean diyPhoneEnabled) {
    	// Saves the choice through ModifyPhoneNameActivity before refreshing, so
    	// loadDiyPhoneEnabled returns it on the next launch.
    	showPhoneModel = diyPhoneEnabled;
		ModifyPhoneNameActivity.saveDiyPhoneEnabled(showPhoneModel);
		
        refreshPhoneModelText();
    }
    
    /**
     * Logged-in users see their account's custom description followed by the real model, and
     * others see the OS name. The text set here is what submitRelease reads through getSrcText.
     */
    private void refreshPhoneModelText() {
		//获取文本
		if (!showPhoneModel) {
			phoneModelTxt.setMultiLineText("", -1, false, false);
		} else {
			ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
			String desc;
			boolean isLogin = configInfo != null && configInfo.isLogin();
			if (isLogin) {
				AccountInfo accountInfo = configInfo.getAccountInfo();
				desc = accountInfo.mDiyPhoneDesc
						+ accountInfo.getRealPhoneModel();
			} else {
				desc = ClientInfo.getInstance().getOsName();
			}
			phoneModelTxt.setMultiLineText(desc, -1, false, false);
		}
    }
     
    /**
     * Successful results for 3380, 3382 and 3383 go to the photos fragment, and a successful login
     * resumes submitRelease. Every other case falls through. The phone setting request reloads the
     * saved flag whatever its result. The ring picker refreshes the model text, then applies a
     * returned ring item or local audio.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (resultCode == Activity.RESULT_OK) {
    		if (requestCode == 3382 || requestCode == 3383 || requestCode == 3380) {
				//返回选择的大头贴或照片，交给子面板
				if (photosFragment != null) {
					photosFragment.onActivityResult(requestCode, resultCode, data);
				}
				return;
			} else if (requestCode == REQCODE_LOGIN) {
    			refreshPhoneModelText();
    			
				submitRelease();
				return;
			}
    	}

    	if (REQCODE_PHONE_SETTING == requestCode) {
			boolean diyPhoneEnabled = ModifyPhoneNameActivity.loadDiyPhoneEnabled();
			applyPhoneModelSetting(diyPhoneEnabled);
		} else if (requestCode == REQCODE_SELECT_PHONESHOW) {
    		//pre phone model
    		refreshPhoneModelText();
    		
    		// A ring_res extra takes priority over audioinfo. Each switches ringType, so
    		// refreshRingView reads the new source.
    		if (resultCode == Activity.RESULT_OK && null != data) {
    			wkSrc = data.getStringExtra("wksrc");
				if (data.hasExtra("ring_res")) {
					RingResItem ringItem = (RingResItem) data.getSerializableExtra("ring_res");
					if (null != ringItem) {
						ringResItem = ringItem;
						ringType = RINGTYPE_WK;
						//init
						refreshRingView();
					}
				} else if (data.hasExtra("audioinfo")) {
					AudioInfo audio = (AudioInfo) data.getSerializableExtra("audioinfo");
					if (null != audio) {
						pickedAudio = audio;
						ringType = RINGTYPE_LOCALSONG;
						//init
						refreshRingView();
					}
				}
    		}
		}

    }
    
    /**
     * Shows the system-ring placeholder when nothing is chosen and no default has loaded.
     * Otherwise it shows the play button, the picker button and the editable name. It then derives
     * ringPath and ringUrl from the source for ringType. With a null ringResItem, a WK ring keeps
     * its previous ringUrl, while AUDIO_RES can set both a path and a URL.
     */
    final void refreshRingView() {
    	//textView和editText分别显示
    	boolean unknownRingExist = ringType == RINGTYPE_UNKNOWN && localAudio == null;
		if (unknownRingExist) {
			systemRingView.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);
			selectOtherButton.setVisibility(View.GONE);
			ringNameLayout.setVisibility(View.GONE);
		} else {
			systemRingView.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
			selectOtherButton.setVisibility(View.VISIBLE);
			ringNameLayout.setVisibility(View.VISIBLE);
			ringNameEt.setVisibility(View.VISIBLE);
			ringNameTxt.setVisibility(View.GONE);
		}
		
		switch (ringType) {
			case RINGTYPE_UNKNOWN:
				if (null != localAudio) {
					setRingName(cleanRingName(localAudio.mName));
					ringPath = localAudio.mPath;
					ringUrl = null;
				} else {
					ringPath = null;
					ringUrl = null;
				}
				break;
			case RINGTYPE_LOCALSONG:
				setRingName(cleanRingName(pickedAudio.mName));
				ringPath = pickedAudio.mPath;
				ringUrl = null;
				break; 
			case RINGTYPE_WK:
				if (null != ringResItem) {
					setRingName(ringResItem.getTitle());
					ringUrl = ringResItem.getAudioUrl();
				}
				ringPath = null;
				break;
			case RINGTYPE_AUDIO_RES :
				if (null != audioRes) {
					setRingName(audioRes.name);
					ringPath = audioRes.path;
					ringUrl = audioRes.url;
				}
				break;
		}
    }
    
    /**
     * Cuts names longer than 20 characters to their first 20; a 25-character title keeps
     * characters 0 to 19. It then writes into whichever of the edit text or text view is visible.
     * refreshRingView makes the edit text visible first in every case that is not the placeholder.
     */
    private void setRingName(String name) {
    	if (name != null && name.length() > 20) {
    		name = name.substring(0, 20);
    	}
    	if (ringNameEt.getVisibility() == View.VISIBLE) {
        	ringNameEt.setText(name);
        } else if (ringNameTxt.getVisibility() == View.VISIBLE) {
        	ringNameTxt.setText(name);
        }
    }
    
    /**
     * The callback is cleared before updates stop, so a late location result cannot reach this
     * finished screen.
     */
    @Override
    protected void onDestroy() {
    	//释放定位和播放事件接收器
    	if (locationService != null) {
        	locationService.setCallback(null);
        	locationService.stopUpdates(this);
    	}
    	
    	if (null != playerReceiver) {
    		LocalBroadcastManager.getInstance(ReleaseRingShowActivity.this).unregisterReceiver(playerReceiver);
    		playerReceiver = null;
    	}
    	super.onDestroy();
    }
    
    //定位结果回调
    @Override
    public final void onLocationResult(CommonLocationData locData, final int errCode) {
        // The location result is kept only as the tag of the location text view, where
        // refreshLocationText reads it. Updates stop after the first result, whatever the error
        // code.
        locationTxt.setTag(locData);
        locationService.stopUpdates(this);
        
        refreshLocationText(false);
    }
    
    /**
     * With location on, shows province and city with their markers removed, joined by a dot: "XX省"
     * and "YY市" give "XX·YY". replace removes every occurrence of a marker, not only a trailing
     * one. If either part is blank or there is no data, the text is emptied, and the hint shows
     * loading on the first call or failure after a result.
     */
    void refreshLocationText(boolean loading) {
    	if (locationEnabled) {
    		Object data = locationTxt.getTag();
    		if (null != data && data instanceof CommonLocationData) {
    			CommonLocationData locationData = (CommonLocationData) data;
    			String province = locationData.province;
    			if (StringUtils.isNotBlank(province)) {
        			province = province.replace("省", "");
        		}
        		String city =locationData.city;
        		if (StringUtils.isNotBlank(city)) {
        			city = city.replace("市", "");
        		}
        		if (StringUtils.isNotBlank(province) && StringUtils.isNotBlank(city)) {
        			locationTxt.setText(province + "·" + city);
        		} else {
        			locationTxt.setText("");
        			if (loading) {
        				locationTxt.setHint("定位中");
        			} else {
        				locationTxt.setHint("定位失败");
        			}
        		}
    		} else {
    			locationTxt.setText("");
    			if (loading) {
    				locationTxt.setHint("定位中");
    			} else {
    				locationTxt.setHint("定位失败");
    			}
    		}
    	} else {
    		locationTxt.setText("");
			locationTxt.setHint("显示位置");
    	}
    }
    
    /**
     * Click handler for the views wired in onCreate. The phone model and location dialogs hand the
     * user's choice to listener objects that receive this activity.
     */
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.iflytek.phoneshow.R.id.mp_back:
		    	tryExit();
		    	break;
			case R.id.phone_model_layout:
				// Sets the arrow to its closed image (opened false) before the list appears.
				setArrowImage(phoneModelArrow, false);
				ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
				String[] items;
				boolean isLogin = configInfo != null && configInfo.isLogin();
				// Only logged-in users get the custom model entry.
				if (isLogin) {
					items = new String[]{showPhoneModel ? "不显示机型" : "显示机型",
	                        "自定义机型"};
				} else {
					items = new String[]{showPhoneModel ? "不显示机型" : "显示机型",
	                        };
				}
				BottomListDialog.showBottomList(items, 
						"取消", 
						new ModelToggleListener(ReleaseRingShowActivity.this), 
						null);
				break;
			case R.id.location_layout:
				setArrowImage(locationArrow, false);
				BottomListDialog.showBottomList(new String[]{locationEnabled ? "关闭位置" : 
					"显示位置"}, 
						"取消", 
						new LocationToggleListener(ReleaseRingShowActivity.this), 
						null);
				break;
		    // Chooses what to play: an existing local file first, else a cached copy of the URL,
		    // else a stream downloaded to tmpPath. A missing local file with no URL only shows a
		    // toast.
		    case R.id.play_ring :
		    	PlayableItem item = null;
		    	if (StringUtils.isNotBlank(ringPath)) {
		    		File file = new File(ringPath);
		    		if (file.exists()) {
		    			item = new LocalMusicItem(ringPath);
			    	} else if (!StringUtils.isNotBlank(ringUrl)) {
			    		toast("文件不存在");
			    	}
		    	}
		    	if (item == null && StringUtils.isNotBlank(ringUrl)) {
		    		// The cache path is derived from the URL. When that file is absent, the stream
		    		// is written to the cache path plus ".tmp", and the stream-end broadcast
		    		// renames it.
		    		cachePath = StoragePaths.getInstance().getAudioCacheFile(ringUrl, "");
		    		boolean cached = null != cachePath?new File(cachePath).exists():false;
		    		if (cached) {
		    			item = new LocalMusicItem(cachePath);
		    			CacheCleaner.deleteCache(cachePath);
		    		} else {
		    			tmpPath = cachePath+".tmp";
		    			// The URL host may be replaced for free-flow traffic before streaming.
		    			String url = FreeFlowHelper.replaceHostWithFreeFlow(this, ringUrl);
		    			item = new NetMusicItem(url);
		    			//采用缓存下载方法播放
		    			item.setSource(tmpPath);
		    		}
		    	}
		    	if (item != null) {
		    		PlayerService service = MyApplication.getInstance().getPlayerService();
		    		if (service != null) {
		    			PlayState playState = service.player.getPlayState();
		    			// If the service is still on the item this screen last started, and it is
		    			// preparing or playing, the tap stops it. Otherwise the new item becomes
		    			// currentItem and starts. The comparison uses the previous currentItem,
		    			// since the new item is assigned only in the else branch.
		    			if (service.currentItem == currentItem
		    					&& (playState == PlayState.PREPARE 
		    					|| playState == PlayState.PLAYING)) {
		    				service.stopPlayback();
		    				resetPlayIcon();
		    			} else {
		    				currentItem = item;
		    				service.play(currentItem);
		    				updatePlayButtonState();
		    			}
					}
		    	}
		    	break;
			case R.id.ringlayout :
			case R.id.system_ring:
			case R.id.select_other_ringtone:
				// Opening the picker counts as an edit, so leaving later asks for confirmation.
				hasEdits = true;
				openRingSelect();
				break;
		    case R.id.privateimg :
		    case R.id.privatetext :
			    // Private mode labels the button "make" instead of "release" and hides the
			    // call-show option, forcing it off. Public mode restores the option and turns it
			    // back on, dropping any earlier choice.
			    isPrivate = !isPrivate;
			    if (isPrivate) {
			    	privateImg.setImageResource(R.drawable.mv_release_private);
				    privateTxt.setText(R.string.mv_private);
				    //发布字样改成制作
				    releaseTxt.setText("制作");
				    setPhoneshowAllowed = false;
				    setPhoneshowLine.setVisibility(View.GONE);
					setPhoneshowImg.setVisibility(View.GONE);
					setPhoneshowTxt.setVisibility(View.GONE);
					setPhoneshowImg.setImageResource(R.mipmap.icon_nopermit_set_phoneshow);
					setPhoneshowTxt.setText(R.string.mv_noset_phoneshow);
				} else{
					privateImg.setImageResource(R.drawable.mv_release_public);
					privateTxt.setText(R.string.mv_public);
					//制作字样改成发布
					releaseTxt.setText("发布");
					setPhoneshowAllowed = true;
					setPhoneshowLine.setVisibility(View.VISIBLE);
					setPhoneshowImg.setVisibility(View.VISIBLE);
					setPhoneshowTxt.setVisibility(View.VISIBLE);
					setPhoneshowImg.setImageResource(R.mipmap.icon_permit_set_phontshow);
					setPhoneshowTxt.setText(R.string.mv_set_phoneshow);
				}
			    break;
			case R.id.release_layout:
				submitRelease();
				break;
			case R.id.img_set_phoneshow:
				case R.id.txt_set_phoneshow:
				// Each toggle of the call-show permission is also reported to statistics.
				setPhoneshowAllowed = !setPhoneshowAllowed;
				if (setPhoneshowAllowed) {
					setPhoneshowImg.setImageResource(R.mipmap.icon_permit_set_phontshow);
					setPhoneshowTxt.setText(R.string.mv_set_phoneshow);

					analyseUserOptStat(mLoc, "允许设置来电秀", "27", "501", 0, null);
				} else {
					setPhoneshowImg.setImageResource(R.mipmap.icon_nopermit_set_phoneshow);
					setPhoneshowTxt.setText(R.string.mv_noset_phoneshow);

					analyseUserOptStat(mLoc, "不允许设置来电秀", "27", "501", 0, null);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * 按下返回键的时候提示修改
	 */
	@Override
    public void onBackPressed() {
		// The back key goes through the same edit check as the back view.
		tryExit();
    }
	
	/**
	 * The screen counts as edited if the picker was opened, the mood text is non-blank, or the
	 * fragment returns any image list. Edited screens ask before exiting, through
	 * ExitDialogListener. Unedited ones stop this screen's playback and finish at once.
	 */
	private void tryExit() {
		if (!hasEdits) {
    		//文字
    		if (StringUtils.isNotBlank(moodEt.getText().toString())) {
    			hasEdits = true;
    		} else if (null != photosFragment.getImages()) {
    			hasEdits = true;
    		}
    	}
		
		if (hasEdits) {
			AskDialog dialog = new AskDialog(this, "退出此次编辑？", null, "退出", "取消", false);
	    	dialog.setListener(new ExitDialogListener(this));
	    	dialog.show();
		} else {
			stopOwnPlayback();
			
			finish();
		}
	}
    
    /**
     * Passes the activity's default ring list to the picker when there is one, otherwise null.
     */
    private void openRingSelect() {
		//打开选歌列表
		analyseUserOptStat(mLoc, "选择其他铃声", "27", "501", 0, null);
		
		if (null != ringShowAct && null != ringShowAct.defrings && !ringShowAct.defrings.isEmpty()) {
			RingShowSelectActivity.launch(this, ringShowAct.defrings, mLoc);
		} else {
			RingShowSelectActivity.launch(this, null, mLoc);
		}
    }
    
    /**
     * Runs the release checks in order: login, an earlier release task, a background image, a
     * valid ring and name, then the network. A missing login opens the login screen, and a
     * successful return calls this method again from onActivityResult. Each failed check shows a
     * toast or dialog and returns without finishing.
     */
    final void submitRelease() { 
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		boolean login = false;
		if (configInfo != null) {
			login = configInfo.isLogin();
		}
		
		if (login) {
			//1, 判断任务,是否需要继续上个任务
			RingShowReleaseManager manager = RingShowReleaseManager.getInstance();
			boolean releaseOld = false;
			// A running earlier task only shows a tip, and a failed or idle one asks whether to
			// continue it. In both cases this release is not prepared now; any other state lets
			// the new release go ahead.
			if (manager.hasTask()) {
				//询问是否继续上个任务
				TaskState state = manager.hasTask() ? manager.task.getState() : null;
				if (state == TaskState.RUNNING) {
					//正在发布上个秀
					TipDialog2 tipDialog = new TipDialog2(this, null, "您的上一个秀还在上传，请耐心等待", false);
					tipDialog.show();
					
					releaseOld = true;
				} else if (state == TaskState.FAILED
						|| state == TaskState.IDLE) {
					
					AskDialog dialog = new AskDialog(this, "您的上一个秀上传失败了，是否继续上传上一个", null, "放弃上一个，上传本次", "继续上传", false);
					dialog.setListener(new ReleaseDialogListener2(this));
					dialog.show();
					
					releaseOld = true;
				}
			}
			
			//2. 如果没有旧任务再判断本次任务是否可提交
			if (!releaseOld) {
				boolean canSubmit = false;
				if (photosFragment.getImages() == null) {
					toast("配一张美图才能发布哦");
				} else {
					RingShowReleaseItem releaseItem = releaseItemData;
					// The name comes from whichever name view is visible, with known suffixes
					// stripped. A blank result falls back to a fixed default name.
					String name = "";
		    		if (ringNameEt.getVisibility() == View.VISIBLE) {
		    			name = ringNameEt.getText().toString();
		    		} else if (ringNameTxt.getVisibility() == View.VISIBLE) {
		    			name = ringNameTxt.getText().toString();
		    		}
		    		name = stripSuffixes(name);//名称可能包含"铃声多多"等字样，需去除
		    		releaseItem.rsname = StringUtils.isBlank(name)?"铃声":name;
		    		
					//4、判断铃声是否有效
					boolean ringValid = false;
					if (releaseItem != null) {
						// WK rings need a URL and send the item's id as wkno. Local sources need a
						// file that exists.
						switch (ringType) {
						case RINGTYPE_WK:
							if (StringUtils.isNotBlank(ringUrl)) {
								releaseItem.serverWkUrl = ringUrl;
								releaseItem.wkno = ringResItem.getId();
								ringValid = true;
							}
									
							break;
						case RINGTYPE_LOCALSONG:
						case RINGTYPE_UNKNOWN:
							if (StringUtils.isNotBlank(ringPath)) {
								// A default ring first tries to match an existing ring number by
								// name through RingCheckupDialog. A match sends only that number,
								// with an empty wkurl. Otherwise the local file is sent, as with a
								// picked song.
								if (ringType == RINGTYPE_UNKNOWN) {
									analyseUserOptStat(mLoc, "默认铃声", NewStat.OBJTYPE_RINGSHOW, "16", 0, null);
									//匹配已有铃声编号
									boolean idMatched = false;
									if (null != localAudio && StringUtils.isNotBlank(localAudio.mName)) {
										String ringNo = RingCheckupDialog.getSetPhoneRingId(this, localAudio.mName);
										if (StringUtils.isNotBlank(ringNo)) {
											releaseItem.wkno = ringNo;
											releaseItem.wkurl = "";
											ringValid = true;
											idMatched = true;
										}
									} 
									if (!idMatched) {
										//直接发本地铃声
										releaseItem.wkno = "";
										releaseItem.wkurl = ringPath;
										releaseItem.wkname = releaseItem.rsname;
										ringValid = isLocalFileReady(releaseItem.wkurl);
									}
								} else {
									releaseItem.wkno = "";
									releaseItem.wkurl = ringPath;
									releaseItem.wkname = releaseItem.rsname;
									ringValid = isLocalFileReady(releaseItem.wkurl);
								}
								break;
							}
							// An unknown ring with a blank path stops here and stays invalid, as
							// does a local song with a blank path and no audio source. Otherwise a
							// local song with a blank path falls through to the audio source
							// handling below.
							if (ringType == RINGTYPE_UNKNOWN || null == audioRes) {
								break;
							}
							//本地歌曲路径为空时，按音源信息处理
						case RINGTYPE_AUDIO_RES :
							// An audio source with a URL sends it as serverWkUrl. Without one, its
							// local path must exist.
							releaseItem.wkno = "";//可为空
							releaseItem.wkname = releaseItem.rsname;
							if (!UrlUtils2.isUrl(audioRes.url)) {
								releaseItem.wkurl = audioRes.path;
								ringValid = isLocalFileReady(releaseItem.wkurl);
							} else {
								releaseItem.serverWkUrl = audioRes.url;
								ringValid = StringUtils.isNotBlank(releaseItem.serverWkUrl);
							}
							break;
						}
					}
					if (!ringValid) {
						toast("选一首铃声才能发布哦");
					} else if (StringUtils.isBlank(releaseItemData.rsname)) {
						toast("给铃声配个名字才能发布哦");
					} else {
						//3 配构发布数据
						releaseItemData.setWkSrc(wkSrc);
						releaseItemData.tmpBimgs = photosFragment.getImages();
						releaseItemData.duration = ringType==RINGTYPE_WK?ringResItem.mDuration:"";
						releaseItemData.cnt = moodEt.getText().toString();
						releaseItemData.loc = locationEnabled?locationTxt.getText().toString():"";
		    			releaseItemData.pmodel = phoneModelTxt.getSrcText();
		    			releaseItemData.actno = ringShowAct!=null?ringShowAct.id:null;
		    			releaseItemData.showDialog = showDialog;
		    			//来源页
		    			releaseItemData.mFromLoc = mLoc;
		    			if (isPrivate) {
							releaseItemData.priv = "2";
						} else {
							releaseItemData.priv = "1";
						}
		    			if (setPhoneshowAllowed) {
							releaseItemData.setcs = "1";
						} else {
							releaseItemData.setcs = "2";
						}
								
						canSubmit = true;
					}
				}
		    
		    	//5、判断网络和流量
				if (canSubmit) {
					// No active network shows an error. A non-Wi-Fi network asks first and hands
					// the decision to CancelDialogListener, so this call does not finish. Only
					// Wi-Fi finishes here.
					ConnectivityManager manger = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = manger.getActiveNetworkInfo();
					if (info == null) {
						//断网
						toast(R.string.play_vedio_network_error_tip);
						canSubmit = false;
					} else if (!ApnProvider.isWifi()) {
						//询问使用流量
						AskDialog dialog = new AskDialog(this, "您正在使用手机网络，是否继续", null, "取消", "继续上传", false);
						dialog.setListener(new CancelDialogListener(ReleaseRingShowActivity.this));
						dialog.show();
						canSubmit = false;
					} else {
						canSubmit = true;
					} 
					
					if (canSubmit) {
				    	finishWithResult();
					}
				}
			}
		} else {
			// Not logged in: opens login with REQCODE_LOGIN, so a successful login resumes the
			// release.
			Intent intent = new Intent(this, LoginAndBindActivity.class);
			intent.putExtra("login_bind_type", 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, REQCODE_LOGIN, R.anim.push_left_in, R.anim.push_right_out);
		}
    }
    
    /**
     * Stops this screen's playback, copies the filled release item before passing the item itself
     * to the release service, then returns the copy as the ringshow result and finishes.
     */
    final void finishWithResult() {
    	stopOwnPlayback();
    	
    	RingShowReleaseItem releaseItem = releaseItemData.newCopy();
		
		KuRingManagerService.startRelease(this, releaseItemData);
		
		Intent data = new Intent();
		data.putExtra("ringshow", releaseItem);
		
		setResult(Activity.RESULT_OK, data);
		finish();
    }
    
    /**
     * Saves the result only for request code 252, and only when it is a fresh, successful network
     * result rather than a cached one. Anything else is ignored.
     */
    @Override
    public void onVolleyResponse(BaseResult result, int reqcode, boolean cache,
    		StatItem statItem) {
    	if (reqcode == 252 && !cache 
    			&& null != result && result.requestSuccess()) {
    		CacheForEverHelper.saveColResResult(getRingcolRootId(), (QueryColResResult) result);
    	}
    }
    
    /**
     * Writes the same preference that onCreate reads, so the next launch starts with this location
     * setting.
     */
    public static void saveLocationSetting(boolean enabled) {
    	PrefConfig pc = new PrefConfig();
		pc.open(RING_CONFIG_PREFERENCE);
		pc.putBoolean(OPEN_LOCATION, Boolean.valueOf(enabled));
		pc.close();
    }
    
    /**
     * true picks the first arrow image and false the second.
     */
    static void setArrowImage(final ImageView view, boolean opened) {
    	view.setImageResource(opened?R.drawable.ic_arrow:R.drawable.ic_arrow_2);
    }
    
    private PlayerEventReceiver playerReceiver = null;
    /**
     * Passes each registered player broadcast to handlePlayerBroadcast on the activity.
     */
    public class PlayerEventReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive( final Context context, final Intent intent) {
			ReleaseRingShowActivity.this.handlePlayerBroadcast(intent);
		}
	}
    
    /**
     * Item this screen last handed to the player service. Broadcasts and the play tap compare it
     * by reference with the service's current item to tell whether the player is serving this
     * screen.
     */
    protected PlayableItem currentItem = null;
    /**
     * A broadcast that arrives while the service plays something else, or before this screen
     * played anything, resets the play icon and stops there. So the stream-end rename below
     * happens only while this screen's item is running. Playing and prepare events refresh the
     * button, completion resets it, and an error resets it, shows a toast and forgets currentItem.
     */
    protected final void handlePlayerBroadcast(final Intent intent) {
        final String action = intent.getAction();
        final PlayerService service = MyApplication.getInstance().getPlayerService();
        if (null == service  || null == action) {
        	return;
        }
        PlayableItem runningItem = service.currentItem;
		if (null == currentItem || null == runningItem || runningItem != currentItem) {
			resetPlayIcon();
			return;
		}
		if ("com.iflytek.ringdiy.requesturl.start".equals(action)
				|| "com.iflytek.ringdiy.requesturl.end".equals(action)) {
			//请求播放地址阶段无需处理
		} else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
			//音乐播放状态发生变化
			PlayState playState = service.player.getPlayState();
			// A null play state resets the icon; states other than PLAYING leave the button as it
			// is.
			if (playState == null) {
				resetPlayIcon();
			} else {
				switch (playState) {
					case PLAYING:
						if (currentItem.isSameItem(runningItem)) {
							updatePlayButtonState();
						}
						break;
				}
			}
		} else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
			//播放完成
			resetPlayIcon();
		} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
			//准备播放，更新播放按钮
			if (currentItem.isSameItem(runningItem)) {
				updatePlayButtonState();
			}
		} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
			//播放出错
			Logger.log().e("播放出错");
			if (currentItem.isSameItem(runningItem)) {
				intent.getStringExtra("playerrordesc");
				playButton.setPlayStatusIcon(R.drawable.ic_play_selector);
				toast("网络不可用或播放失败");
				currentItem = null;
			}
		} else if ("com.iflytek.ringdiy.streamdata_end".equals(action)) {
			//缓存数据下载完毕，重命名正式文件名
			if (null != cachePath && null != tmpPath) {
				File file = new File(cachePath);
				if (file.exists()) {
					file.delete();
				}
				File tmp = new File(tmpPath);
				if (tmp.exists()) {
					tmp.renameTo(file);
					CacheCleaner.deleteCache(cachePath);
				}
				cachePath = null;
				tmpPath = null;
			}
		}
	}
    
	/**
	 * When not playing, non-local items show buffering and local ones keep their icon. When
	 * playing, the button shows progress from the service's current position.
	 */
	private void updatePlayButtonState() {
		PlayState state = MyApplication.getInstance().getPlayerService().player.getPlayState();
		PlayableItem item = MyApplication.getInstance().getPlayerService().currentItem;
		if (state != PlayState.PLAYING) {
			if (!(item instanceof LocalMusicItem)) {
				playButton.showBuffering();
			}
		} else if (item != null) {
			int duration = MyApplication.getInstance().getPlayerService().getPosition();
			playButton.showProgress(duration);
		}
	}
	
	/**
	 * Restores the idle play icon.
	 */
	private void resetPlayIcon() {
		playButton.setPlayStatusIcon(R.drawable.ic_play_selector);
	}
    
	/**
	 * True only for a non-blank path whose file exists.
	 */
	private static boolean isLocalFileReady(final String path) {
		return StringUtils.isNotBlank(path) && new File(path).exists();
	}
	
  //释放播放资源
	public final void stopOwnPlayback() {
  	// Stops the shared player only when it is still on this screen's item, so playback started
  	// elsewhere is left alone.
  	PlayerService service = MyApplication.getInstance().getPlayerService();
		if (null != service 
    			&& currentItem == service.currentItem) {
    		MyApplication.getInstance().getPlayerService().stopPlayback();
    		resetPlayIcon();
    	}
    }
    
	//外部传入的音源，包括本地路径和网络地址
	private static class AudioRes implements Serializable {
		/**
		 * Built only by createAudioIntent, which requires a non-blank name and either a URL or a
		 * non-blank path.
		 */
		String name;
		String url;
		String path;
	}
	
}
