/*
 * Hosts the app's three-tab home screen (recommend, category, mine) in a ViewPager and runs much
 * of the app's startup and shutdown work around it. onCreate binds views and builds the tabs, then
 * posts the activity itself as a Runnable five seconds later. run() registers the broadcast
 * receiver, starts the speech and other SDKs, sends keyword, search-tip, unread-message and ask
 * queries, and binds push. Results from direct requests and from the shared background executor
 * both end in onHttpRequestCompleted, which dispatches on the request's method code. The nested
 * MainHandler turns delayed message codes into badge refreshes, push-bind checks, ring scans, tab
 * statistics and upgrade checks, while the mine-tab dot is driven by shared flags on
 * RedPointHelper.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheManager;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.config.AppConfig;
import com.iflytek.crop.JpegCropper;
import com.iflytek.download.DownloadManager;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.adduserchannel.AddUserChannelRequest;
import com.iflytek.http.protocol.askringaboutme.MyAsk;
import com.iflytek.http.protocol.askringaboutme.QueryMyAskProtocol;
import com.iflytek.http.protocol.askringaboutme.SeekRingAboutMeResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsProtocol;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.querysearchtips.SearchTipProtocol;
import com.iflytek.http.protocol.querysearchtips.SearchTipResult;
import com.iflytek.http.protocol.queryusermsg.Q_unread_msgtype_count_Result;
import com.iflytek.http.protocol.queryusermsg.UnreadMsgTypeCountProtocol;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.http.releaseringshow.RingShowReleaseManager;
import com.iflytek.player.PlayerService;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.playnotification.RingPlayNotificationReceiver;
import com.iflytek.process.ProcessHelper;
import com.iflytek.push.BaiduUserInfo;
import com.iflytek.push.MyPushMessageReceiver;
import com.iflytek.push.PushBindPrefs;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringitemdownload.RingItemDownloadTask;
import com.iflytek.stat.ClientEndStat;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.adapter.HomeTabAdapter;
import com.iflytek.ui.category.fragment.CategoryFragmentNew;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.RecommendTabFragment;
import com.iflytek.ui.fragment.minetab.MineTabFragmentV3;
import com.iflytek.ui.helper.AnalyseEventManager;
import com.iflytek.ui.helper.CmmInitHelper;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.RingInfoHolder;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.search.SearchActivity;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.ui.sharehelper.ShareLoginHelper;
import com.iflytek.ui.viewentity.MyFriendsEntity;
import com.iflytek.ui.viewentity.SettingsViewEntity;
import com.iflytek.upgrade.UpgradeChecker;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.FileUtils2;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("NewApi")
public class HomeTabFragmentActivity extends AnimationActivity
    implements ViewPager.OnPageChangeListener, View.OnClickListener, HttpRequestListener, 
               BaseFragment.OnFragmentSwitchListener, RequestExecutor.BackgroundCallback, Runnable
{
  /**
   * Message codes: 0 carries the unread count in arg1, 1 re-checks push binding, 3 starts a ring
   * scan, 4 logs the entry statistic for the current tab, and 8 checks for an upgrade; other codes
   * are ignored. The weak reference lets the activity be collected while delayed messages wait,
   * and any message that arrives after that is dropped.
   */
  static final class MainHandler extends Handler {
    WeakReference<HomeTabFragmentActivity> activityRef;
    
    public MainHandler(HomeTabFragmentActivity mainActivity) {
      activityRef = new WeakReference<HomeTabFragmentActivity>(mainActivity);
    }
    
    @Override
    public final void handleMessage(Message message) {
      HomeTabFragmentActivity mainActivity = activityRef.get();
      if (mainActivity == null) {
        return;
      }
      
      super.handleMessage(message);
      switch(message.what) {
          case 0:
              int unreadCount = message.arg1;
              //未读消息数
              RedPointHelper.getInstance().redPointType = unreadCount;
              // Redraws the dot at once with the new count; if the mine tab is showing, the dot
              // stays hidden instead.
              mainActivity.refreshTabBadge();
              break;
          case 1: // '\001'
            // Sent one minute after push work is started; binding is retried only if the bind
            // prefs still report unbound.
            checkPushBound(mainActivity);
            break;
          
          case 3:
            // A fresh holder each time, with this activity as its context, whose scan task is
            // handed to CacheForEverHelper.post.
            RingInfoHolder holder = new RingInfoHolder();
            holder.context = mainActivity;
            CacheForEverHelper.post(holder.scanTask);
            break;
          case 4:
              // Sent 500 ms after initTabs picks the starting tab; index 0 goes to the recommend
              // fragment's own statistic, 1 and 2 to the fixed stat calls, and -1 logs nothing.
              switch(mainActivity.currentTab) {
                  case 0:
                    //进入推荐界面，发送数据统计
                    mainActivity.analyseRecommendEnter();
                    break;
                  
                  case 1:
                      statCategoryTab(true);
                      break;
                  
                  case 2:
                      statMineTab(true);
                      break;
                  
                  default:
                      break;
              }
              break;
          case 8:
            // Posted from onResume with a one-second delay.
            checkUpgrade(mainActivity);
            break;
      }
      
    }
  }

  public static boolean sPendingRefresh = false;
  /**
   * Set to true in onCreate and onResume.
   */
  public static boolean sForeground = false;
  /**
   * Action built from this client's app code; run() adds it to the receiver's filter.
   */
  public static final String updateBroadcastAction = 
      "broadcast_update_" + ClientInfo.getInstance().appCode;
    private static final int[] tabCodes = new int[] {
                                               3
                                               
                                           };
    /**
     * One text view per tab, in the same order as fragments and the pager pages: 0 recommend, 1
     * category, 2 mine. Each is both the tab's click target and the holder of its top icon.
     */
    private TextView[] tabTextViews = new TextView[3];
    /**
     * Pager position the activity treats as showing; it stays -1 until a tab is chosen, so code
     * that indexes fragments with it checks the range first.
     */
    public int currentTab = -1;
    public int selectedTab = -1;
    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    private View searchLayout;

    private View textSearchView;

    private ImageView searchView;

    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    /**
     * Time of the last back press that showed the exit toast; -1 means none yet, so the first
     * press always shows the toast.
     */
    private long lastBackPressTime = -1L;

    private View newMsgDot;

    /**
     * Set the first time the mine tab is tapped and never cleared here; after that,
     * redPointEnabled alone no longer lights the dot.
     */
    private boolean mineTabClicked;

    /**
     * Kept only when the request is sent directly rather than through the task executor, so
     * onDestroy can stop it.
     */
    private BaseRequest searchTipsRequest;

    private BaseRequest keywordsRequest;

    MainHandler handler = new MainHandler(this);

    private boolean receiverRegistered;

    private ShareLoginHelper authorizeManager;

    private BaseRequest pendingRequest;

    /**
     * User for whom unread counts and the ask cache were last requested; an unread-count reply is
     * applied only if the logged-in user still matches, so a late reply for a previous account is
     * discarded.
     */
    private String currentUserId = null;
    MyAsk myAsk = null;

    /**
     * 26dp converted to pixels in onCreate; every tab drawable is bounded to this size because
     * setCompoundDrawables draws nothing without explicit bounds.
     */
    private int tabIconSize = 0;

    private boolean pushMvTalent = false;
    /**
     * Both are filled lazily by updateTabStyle; an activeTabColor of 0 means the color has not
     * been parsed yet.
     */
    private ColorStateList tabTextColors = null;
    private int activeTabColor;

    /**
     * 比较缓存的问答和最新的问答，标记是否有更新
     */
    static void updateAskChanged(MyAsk oldAsk, MyAsk newAsk) {
      // askChanged ends true when there was no cached ask but a new one exists, when either ring
      // item is missing, or when the ring ids or answer ids differ. It ends false when both asks
      // are null, when only the new one is null, or when the ring ids match and the answers either
      // match by id or are both absent. Example: old ring id "a" with no answer and new ring id
      // "a" with an answer gives true.
      if (oldAsk == null && newAsk != null) {
        RedPointHelper.getInstance().askChanged = true;
      } else if (oldAsk != null && newAsk != null) {
        if (oldAsk.mAskRingItem != null && newAsk.mAskRingItem != null && oldAsk.mAskRingItem.mId != null
            && oldAsk.mAskRingItem.mId.equals(newAsk.mAskRingItem.mId) && (oldAsk.mAnswerInfo != null
            && newAsk.mAnswerInfo != null && oldAsk.mAnswerInfo.mId != null
            && oldAsk.mAnswerInfo.mId.equals(newAsk.mAnswerInfo.mId)
            || oldAsk.mAnswerInfo == null && newAsk.mAnswerInfo == null)) {
          RedPointHelper.getInstance().askChanged = false;
        } else {
          RedPointHelper.getInstance().askChanged = true;
        }
      } else {
        RedPointHelper.getInstance().askChanged = false;
      }
    }

    /**
     * Does nothing when the bind prefs already record a binding; otherwise the service's retry
     * takes over.
     */
    static void checkPushBound(HomeTabFragmentActivity activity) {
      if (!PushBindPrefs.isBound(activity)) {
        KuRingManagerService.retryPushBind(activity);
      }
    }

    /**
     * 百度推送账号未就绪时重新启动推送，否则上报userid和channelid
     */
    static void bindBaiduChannel(HomeTabFragmentActivity activity) {
      boolean pushStarted = false;
      BaiduUserInfo baiduUserInfo = CacheForEverHelper.loadBaiduAccount();
      // A missing account, user id or channel id means the push SDK has not registered yet, so
      // work is restarted and the bind check is rescheduled one minute out, replacing any check
      // already pending.
      if (baiduUserInfo == null || StringUtils.isBlank(baiduUserInfo.mBaiduUserID)
          || StringUtils.isBlank(baiduUserInfo.mBaiduChannelID)) {
        PushManager.startWork(activity.getApplicationContext(), 0,
            PushBindPrefs.getMetaDataString(activity, "api_key"));
        PushManager.enableLbs(activity.getApplicationContext());
        activity.handler.removeMessages(1);
        activity.handler.sendEmptyMessageDelayed(1, 60000L);
        pushStarted = true;
      }
      if (!pushStarted) {
        FlowerCollector.onEvent(MyApplication.getInstance(), "add_userchannel");
        // Reached only with a non-null account that holds both ids; type 111 routes the reply to
        // the branch of onHttpRequestCompleted that stores the bound user and device.
        AddUserChannelRequest request = 
            new AddUserChannelRequest(baiduUserInfo.mBaiduUserID, baiduUserInfo.mBaiduChannelID);
        request.requestType = 111;
        ProtocolRequests.buildPostRequest(request, activity, request.getContent());
      }
    }
    
    /**
     * Fixed layout of three tabs, with category at 1 and mine at 2; these values must match the
     * order in which initTabs adds fragments and bindViews binds the text views.
     */
    public static int getLastTabIndex() {
      return 2;
    }
    
    public static int getCategoryTabIndex() {
        return 1;
      }

    public static int getMineTabIndex() {
        return 2;
      }
    
    public static int getTabCount() {
        return 3;
    }

    @Override
    public void onPageScrolled(int position, float f, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Fires for swipes and for setCurrentItem calls, so tab styling and the badge follow both.
        // currentTab is set first because refreshTabBadge reads it.
        this.currentTab = position;
        updateTabStyle(this.currentTab);
        selectedTab = currentTab;
        refreshTabBadge();
    }

    @Override
    public void onPageScrollStateChanged(int position) {}
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        //点击"我的铃声"shortcut
        if (intent.getBooleanExtra("key_short_cut_mine", false)) {
          FlowerCollector.onEvent(this, "click_myring_shrotcut");
          // A shortcut launch is sent through the splash screen instead: this instance leaves the
          // activity stack and finishes before any view or handler message is set up.
          ActivityStack.getInstance().removeActivity(this);
          Intent splashIntent = 
              new Intent(this, SplashActivity.class);
          splashIntent.putExtra("key_short_cut_mine", true);
          splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(splashIntent);
          finish();
          return;
        }
        // Set before setContentView so the layout inflates with the untitled theme.
        setTheme(android.R.style.Theme_NoTitleBar);
        sForeground = true;
        setContentView(R.layout.home_tab_activity_layout);
        tabIconSize = DensityUtils.dipToPx(26.0F, this);
        SharedPreferences settings = 
            this.getSharedPreferences("kuringshortcut", Context.MODE_PRIVATE);      
        // The mine shortcut is installed at most once per install, tracked by the hasmineshortcut
        // flag, and only when AppConfig.isLogEnabled() is true.
        boolean mineShortcut = settings.getBoolean("hasmineshortcut", false);
        if ( !mineShortcut && AppConfig.isLogEnabled() ) {
          SharedPreferences.Editor editor = settings.edit();
          editor.putBoolean("hasmineshortcut", true);
          editor.commit();//可以保证同步写入.
          Intent actionIntent = new Intent( Intent.ACTION_MAIN);
          actionIntent.addCategory(Intent.CATEGORY_LAUNCHER);
          actionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          // The shortcut targets this class with key_short_cut_mine set, which the start of
          // onCreate routes through the splash screen.
          actionIntent.setClassName(this, this.getClass().getName());
          actionIntent.putExtra("key_short_cut_mine", true);
          Intent shortcutIntent = 
              new Intent(
                  "com.android.launcher.action.INSTALL_SHORTCUT");
          shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", 
          "我的铃声");
          // Asks the launcher not to add a second copy of the shortcut.
          shortcutIntent.putExtra("duplicate", false);
          Intent.ShortcutIconResource iconR = Intent.ShortcutIconResource.fromContext(
              this, R.drawable.mine_ring_shortcut);
          shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
              iconR);
          shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
              actionIntent);
          sendBroadcast(shortcutIntent);
        }
        bindViews();//初始化标题控件
        fragmentManager = getSupportFragmentManager();
        initTabs();//初始化标签页
        // run() does the deferred setup five seconds later on this handler's thread; if the
        // activity is destroyed first, onDestroy removes the pending call.
        handler.postDelayed(this, 5000);
    }
    
    private void initTabs()
    {
        int initPageIndex = 0;
        String pageId;
        Intent intent = getIntent();
        if (intent != null) {
          // A page id from a push intent is kept only if it is non-blank and accepted by
          // QueryConfigsResult.isPageIdValid; the mine shortcut then overrides it with "40".
          pageId = intent.getStringExtra("key_push_pageid");
          pushMvTalent = intent.getBooleanExtra("key_push_pageid_mvtalent", false);
          if (!StringUtils.isNotBlank(pageId) || !QueryConfigsResult.isPageIdValid(pageId)) {
            pageId = "";
          }
          if (intent.getBooleanExtra("key_short_cut_mine", false)) {
            pageId = "40";
          }
        } else {
          pageId = "";
        }
        // Tab 0 is styled first, so it stays highlighted if no page id prefix below matches.
        updateTabStyle(initPageIndex);//默认初始化第一页
        // These indexes must match tabTextViews and the static tab index getters.
        fragments.add(0, new RecommendTabFragment());//推荐
        fragments.add(1, new CategoryFragmentNew());//分类
        fragments.add(2, new MineTabFragmentV3());//我的
        
        fragmentManager = getSupportFragmentManager();
        viewPager.setAdapter(new HomeTabAdapter(fragmentManager, fragments));
        // With three pages, a limit of 2 keeps every page's fragment attached whichever tab is
        // shown.
        viewPager.setOffscreenPageLimit(2);
        
        QueryConfigsResult queryConfigs = MyApplication.getInstance().getQueryConfigs();
        // 如果获取不到配置则用pageid = ""
        if (StringUtils.isBlank(pageId)) {
          if (queryConfigs != null) {
            pageId = queryConfigs.mFirstPageId;
          } else {
            pageId = "";
          }
        }
        if (StringUtils.isBlank(pageId)) {
          pageId ="";
        }
        // Only the first character picks the tab: "4" mine, "1" category, "0" recommend. Example:
        // the shortcut's "40" gives currentTab 2, while an empty id matches nothing and leaves
        // currentTab at -1.
        if (pageId.startsWith("4")) {
          currentTab = getMineTabIndex();
        }
        // 读取配置项中的首页
        if (pageId.startsWith("1")) {
          currentTab = 1;
        }
        if (pageId.startsWith("0")) {
          currentTab = 0;
        }
        //页面展现缺省页
        updateTabStyle(currentTab);
        viewPager.setCurrentItem(currentTab);
        selectedTab = currentTab;
        handler.sendEmptyMessageDelayed(4, 500);
        
        // 分享授权类实例化，为在多个activity之间共享授权用户信息
        authorizeManager = new ShareLoginHelper();
        // 设置回调接口
        for (BaseFragment fragment : fragments) {
          // Every fragment reports switches back to onSwitchStart and onSwitchEnd, and all of them
          // share one authorize helper.
          fragment.setFragmentSwitchListener(this);
          // 设置分享的授权管理者
          fragment.setAuthorizeManager(authorizeManager);
        }
        
    }

    private void bindViews() {
        // Must run before initTabs, which uses viewPager and tabTextViews.
        viewPager = (ViewPager)this.findViewById(R.id.home_tab_viewpager);
        viewPager.addOnPageChangeListener(this);
        searchLayout = findViewById(R.id.home_search_layout);
        searchLayout.setVisibility(View.GONE);
        tabTextViews[0] = (TextView)findViewById(R.id.tab_1_tx);
        tabTextViews[1] = (TextView)findViewById(R.id.tab_2_tx);
        // The third tab uses the tab_5 ids; its index 2 is the value getMineTabIndex returns.
        tabTextViews[2] = (TextView)findViewById(R.id.tab_5_tx);
        newMsgDot = findViewById(R.id.tab_5_newmsg);
        for (int i = 0; i < tabTextViews.length; ++i) {
            tabTextViews[i].setOnClickListener(this);
        }
        
    }
    
    

    @Override
    protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // Switches tabs in place on the running instance rather than rebuilding the screen.
      if (intent != null) {
        boolean goMineTab = intent.getBooleanExtra("key_short_cut_mine", false);

        // Error display is turned on for the notification player only while it has a current item.
        if (RingPlayAtNotificationManager.getInstance().currentInfo != null) {
          RingPlayAtNotificationManager.getInstance().showErrors = true;
        }
        if (goMineTab) {
          FlowerCollector.onEvent(this, "click_myring_shrotcut");
          selectTab(getMineTabIndex());
        }
      }
    }

    @Override
    protected void onResume() {
      super.onResume();
      sForeground = true;
      refreshTabBadge();
      //延时检测新版本
      handler.removeMessages(8);
      // Together with the removal above, quick repeated resumes leave a single check, one second
      // after the latest resume.
      handler.sendEmptyMessageDelayed(8, 1000);
    }
    
    @Override
    protected void onPause() {
      super.onPause();
      // Only the visible fragment is paused; the range check covers currentTab still being -1.
      if (currentTab >= 0 && currentTab < fragments.size() && fragments.get(currentTab) != null) {
        fragments.get(currentTab).onPause();
      }
    }

    @Override
    protected void onDestroy() {
      
      // Clears every pending message along with the delayed run(), so none of them touches the
      // activity after it is destroyed.
      handler.removeCallbacksAndMessages(null);
      
      ActivityStack.getInstance().finishAll();
      
      this.stopService(new Intent(this, KuRingManagerService.class));
      // run() may never have executed if the activity dies within five seconds, so the receiver is
      // unregistered only if it was registered.
      if (receiverRegistered) {
        unregisterReceiver(stateReceiver);
      }
      
      if (keywordsRequest != null) {
        keywordsRequest.stop();
        keywordsRequest = null;
      }
      
      if (searchTipsRequest != null) {
        searchTipsRequest.stop();
        searchTipsRequest = null;
      }
      
      if (pendingRequest != null) {
        pendingRequest.stop();
        pendingRequest = null;
      }
      
      JpegCropper.stopFaceDetector(
          com.iflytek.ui.MyApplication.getInstance().getApplicationContext());
      
      // Crop images are kept while RingShowReleaseManager still has a task. Otherwise the crop
      // folder is emptied and a media broadcast is sent for it: the scan-file action on KitKat and
      // later, the media-mounted action on older releases.
      if (!RingShowReleaseManager.getInstance().hasTask()) {
        //release crop img
        StoragePaths.getInstance();
        FileUtils2.clearDirectory(StoragePaths.getCropImgDir());
        Context context = com.iflytek.ui.MyApplication.getInstance().getApplicationContext();
        StoragePaths.getInstance();
        String cropImgDir = StoragePaths.getCropImgDir();
        try {
          if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(cropImgDir))); 
            context.sendBroadcast(intent);
          } else {
            String action = "android.intent.action.MEDIA_MOUNTED"; 
            Intent intent = new Intent(action);
            intent.setData(Uri.fromFile(new File(cropImgDir))); 
            context.sendBroadcast(intent);
          }
        } catch (Exception e) {}
      }
      
      StoragePaths.getInstance();
      // The show folder is cleared on every destroy, unlike the crop folder.
      FileUtils2.clearDirectory(StoragePaths.getShowDir());
      
      PlayerService.startLocalPushAlarm(this);
      
      ImageLoader.clearCache();
      
      DownloadManager.getInstance();
      CacheForEverHelper.post(
          new RingItemDownloadTask());
      
      super.onDestroy();
    }
    

    @Override
    public void onClick(View view) {
      // selectTab returns true only when the tab actually changes, so tapping the current tab
      // again logs no entry statistic.
      if (view == tabTextViews[0]) {
        if (selectTab(0)) {
          //来自主界面推荐
          analyseRecommendEnter();
        }
      } else if (view == tabTextViews[1]) {
        statCategoryTab(selectTab(1));
      } else if (view == tabTextViews[2]) {
        boolean shown = selectTab(2);
        // Marks the mine tab as visited even if it was already showing, which stops
        // redPointEnabled alone from lighting the dot.
        mineTabClicked = true;
        statMineTab(shown);
      } else if (view == textSearchView) {
        StatEventManager.getInstance().logSearchEntry("1");
        Intent textSearchIntent = new Intent(this, TextSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_psrc", "1");//1代表主界面入口
        textSearchIntent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY, bundle);
        startActivity(textSearchIntent, com.iflytek.phoneshow.R.anim.alpha_in,
            com.iflytek.phoneshow.R.anim.alpha_out);
      } else if (view == searchView){
        StatEventManager.getInstance().logSearchEntry65("1");
        Intent searchIntent = new Intent(this, SearchActivity.class);
        startActivity(searchIntent, com.iflytek.phoneshow.R.anim.alpha_in,
            com.iflytek.phoneshow.R.anim.alpha_out);
      }
    }
    
    /**
     * Returns false with no change when the tab is already current or the pager is missing.
     * setCurrentItem with smooth scrolling off also triggers onPageSelected, which restyles the
     * tabs and refreshes the badge.
     */
    private boolean selectTab(int tabIndex) {
      if (currentTab != tabIndex) {
        currentTab = tabIndex;
        if (viewPager != null) {
          viewPager.setCurrentItem(currentTab, false);
          if (tabIndex == 2) {//我的铃声
            showNewMsgDot(false);
          }
          updateTabStyle(tabIndex);
          return true;
        }
      }
      return false;
    }

    @Override
    public void onHttpRequestCompleted(BaseResult result, int method, StatItem statItem)
    {
        // A null result is handled as a failed request with code -1.
        if (result == null) {
          onHttpRequestError(-1, method, null,
              null);
          return;
        }
        // Dispatches on the method code of the request that produced the result; unknown codes are
        // ignored.
        if (method == 179) {
          // The ask result is handled by HomeTabAskTask through runOnUiThread.
          runOnUiThread(new HomeTabAskTask(this, result));
        } else if (method == 159) {
          if (result.requestSuccess()) {
            // Keywords and search tips are cached only on success, so a failure leaves the
            // previous cache in place.
            CacheForEverHelper.saveKeyWords(
                (QueryKeywordsResult)result);
          }
        } else if (method == 228) {
          if (result.requestSuccess()) {
            CacheForEverHelper.saveVoiceKeyWords(
                (SearchTipResult)result);
          }
        } else if (method == 292) {
          // Applied only while logged in as the same user the request was sent for.
          if (isLogin()) {
            String userId = getUserID();
            if (currentUserId != null && currentUserId.equals(userId)) {
              if (result.requestSuccess()) {
                Q_unread_msgtype_count_Result msgCountResult = 
                    (Q_unread_msgtype_count_Result)result;
                // A zero count sends no message, so the badge count is not reset here; the result
                // is still cached for the user.
                if (msgCountResult.getAllTypeUnReadCount() > 0) {
                  handler.obtainMessage(0, 
                      msgCountResult.getAllTypeUnReadCount(), 0).sendToTarget();
                }
                //save cache
                CacheManager.saveUnreadMsgTypes(msgCountResult, currentUserId);
              }
            }
          }
        } else if (method == 172) {
          if (result.requestSuccess()) {
            // Both 172 and 111 successes store the logged-in user id and the current device id as
            // the bound pair, which run() later compares to decide whether to rebind.
            ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
            if (configInfo != null && configInfo.isLogin()) {
              PushBindPrefs.setBindUserId(this, configInfo.getUserId());
              PushBindPrefs.setBindVer(this, 
                  UserInfoManager.getInstance().deviceId);
            }
          }
        } else if (method == 111) {
          if (result.requestSuccess()) {
            ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
            if (configInfo != null && configInfo.isLogin()) {
              PushBindPrefs.setBindUserId(this, configInfo.getUserId());
              PushBindPrefs.setBindVer(this, 
                  UserInfoManager.getInstance().deviceId);
            }
          }
        }
    }

  @Override
  public void onHttpRequestError(int errCode, int method, String errStr,
      StatItem statItem) {
    // A binding failure under either code hands off to the service's retry; other errors are
    // ignored.
    if (method == 172 || method == 111) {
      KuRingManagerService.retryPushBind(this);
    }
  }
    
    private void updateTabStyle(int currentTab)
    {
        // Indexes outside 0..2, such as the initial -1, leave every tab unchanged.
        if (currentTab < 0 || currentTab > tabTextViews.length - 1) {
          return;
        }
        if (activeTabColor == 0) {
          activeTabColor = Color.parseColor("#fc3259");
        }
        
        // Both arrays follow tab order: the selected tab gets its _select icon and the active
        // color, and every other tab gets its normal icon and the color state list.
        int[] iconIds = new int[]{
                                  R.drawable.tab_1, 
                                  R.drawable.tab_2, 
                                  R.drawable.tab_5};
        int[] selectedIconIds = new int[]{
                                          R.drawable.tab_1_select, 
                                          R.drawable.tab_2_select, 
                                          R.drawable.tab_5_select};
        
        if (tabTextColors == null) {
          tabTextColors = getResources().
              getColorStateList(R.color.tab_text_color);
        }
        TextView[] tvs = tabTextViews;
        for (int i = 0; i < tvs.length; ++i) {
            if (currentTab == i) {
                Drawable d = getResources().getDrawable(
                        selectedIconIds[i]);
                /**
                 * 这一步必须要做,否则不会显示.
                 */
                if (d != null) {
                  d.setBounds(0,0,tabIconSize, tabIconSize);
                  tvs[i].setCompoundDrawables(null, d, null, null);
                }
                tvs[i].setTextColor(activeTabColor);
            }
            else {
                Drawable d = getResources().getDrawable(
                    iconIds[i]);
                /**
                 * 这一步必须要做,否则不会显示.
                 */
                if (d != null) {
                  d.setBounds(0,0,tabIconSize, tabIconSize);
                  tvs[i].setCompoundDrawables(null, d, null, null);
                }
                tvs[i].setTextColor(tabTextColors);
            }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
          // The visible fragment gets first refusal on every key; only if it returns false does
          // back fall through to the double-press exit.
          if (currentTab >= 0 && currentTab < fragments.size()
              && fragments.get(currentTab).onKeyDown(keyCode, event)) {
            return true;
          } else if (keyCode == KeyEvent.KEYCODE_BACK) {
              long pressTime = System.currentTimeMillis();
              // Example: with no earlier press (-1), any time passes the 3000 ms gap and shows the
              // toast; a second press 1500 ms later falls inside the window and exits.
              if (pressTime - lastBackPressTime > 3000L) {
                  lastBackPressTime = pressTime;
                  toast(R.string.press_back_exit);
              } else {
                  exit();//注意退出流程最好和onDestroy同步下，以便在最后调用清理方法。
              }
              return true;
          }
          return super.onKeyDown(keyCode, event);
      }

    /**
     * Stops the manager service and the player, appends a client-end stat to the event list saved
     * under key_event_data, releases the notification manager and the optional SDK, wipes web
     * cookies, then finishes; onDestroy then runs its own cleanup.
     */
    final void exit() {
      //停止后台服务
      KuRingManagerService.stopManagerService(this);
      //停止音乐播放
      PlayerService playerService = 
          com.iflytek.ui.MyApplication.
          getCurrentPlayerService();
      if (playerService != null) {
        playerService.stopPlayback();
      }

      //save stat
      StatEventManager.getInstance();
      ClientEndStat statEvt = new ClientEndStat();
      ArrayList<AnalyseEventManager.BaseEvtData> evtData = 
          CacheForEverHelper.loadEventData();
      // With no saved list yet, a new one is started so the end event is still recorded.
      if (evtData == null) evtData = new ArrayList<AnalyseEventManager.BaseEvtData>();
      evtData.add(statEvt);
      CacheForEverHelper.EvtDataListHelper helper = 
          new CacheForEverHelper.EvtDataListHelper(
             evtData);
      CacheForEverHelper.save("key_event_data", helper, 
              -1);
      
      RingPlayAtNotificationManager.release();
      if (CmmInitHelper.isCmmSupported()) {
        InitCmmInterface.exitApp();
      }
      
      //手动清除缓存.
      CookieSyncManager.createInstance(this);
      CookieManager.getInstance().removeAllCookie();
      CookieSyncManager.getInstance().sync();
      
      finish();
     }

    
    /**
     * Built with this activity; it is registered only in run() and unregistered in onDestroy.
     */
    private BroadcastReceiver stateReceiver = 
        new HomeTabBroadcastReceiver(this);

    @Override
    public void run() {
      // Download ring status is queried only while the application's cancel count is below 3.
      if (com.iflytek.ui.MyApplication.getInstance().getCancelRecTimes() < 3) 
      KuRingManagerService.queryDownloadRingStatus(this);
      IntentFilter filter = new IntentFilter();
      filter.addAction(SettingsViewEntity.BROADCAST_LOGIN);
      filter.addAction(SettingsViewEntity.BROADCAST_LOGOUT);
      
      /**
       * 登录后的新朋友动态提醒广播
       */
      filter.addAction(MyFriendsEntity.ACITON_HAS_NEW_FRIENDS_DYNAMIC);
      filter.addAction(RingPlayNotificationReceiver.DESTROY_ACTIVITY_ACTION);
      filter.addAction(updateBroadcastAction);
      // 推送消息、通知到达后刷新“我的”标签上的红点
      filter.addAction(MyPushMessageReceiver.ACTION_PUSH_MESSAGE);
      filter.addAction(MyPushMessageReceiver.ACTION_PUSH_NOTIFICATION);
      
      this.registerReceiver(stateReceiver, filter);
      receiverRegistered = true;
      
      //用于更新铃声状态。
      RingPlayAtNotificationManager.instance = 
          new RingPlayAtNotificationManager(this);
      //语音搜索
      StringBuilder sb = new StringBuilder();
      // Speech SDK parameters form a comma-separated list of key=value pairs, built from string
      // resources.
      sb.append("engine_mode=msc");
      sb.append(",appid=");
      sb.append(getString(R.string.iflytek_voicesearch_appid));
      sb.append(",server_url=");
      sb.append(getString(R.string.voice_search_serverurl));
      sb.append(",prot_ver=");
      sb.append(50);
      String param = sb.toString();
      SpeechUtility.createUtility(this, param);
      
      if (CmmInitHelper.isCmmSupported()) {
        InitCmmInterface.initSDK(this);
        KuRingManagerService.initCmmSdk(this);
      }
      
      KuRingManagerService.queryVoiceModels(this);
      //处理未读信息
      updateUnreadMsgs();
      //启动加载搜索词
      QueryKeywordsProtocol keywordsProtocol = new QueryKeywordsProtocol();
      // Keywords and search tips each go through the shared executor when one exists, with this
      // activity as callback. Otherwise a direct request is kept in a field so onDestroy can stop
      // it. Either way the reply is handled in onHttpRequestCompleted.
      keywordsProtocol.setPageSize("1000");
      RequestExecutor taskExecutor = MyApplication.getInstance()
          .getTaskExecutor();
      if (taskExecutor != null) {
        taskExecutor
            .execute(keywordsProtocol, null, null, this);
      } else {
        keywordsProtocol.setPageSize("1000");
        keywordsRequest = ProtocolRequests.buildPostRequest(
                keywordsProtocol, this, keywordsProtocol.getContent());
      }
      
      SearchTipProtocol searchTipProtocol = new SearchTipProtocol();
      searchTipProtocol.setPageSize("1000");
      taskExecutor = MyApplication.getInstance()
          .getTaskExecutor();
      if (taskExecutor != null) {
        taskExecutor
            .execute(searchTipProtocol, null, null, this);
      } else {
        searchTipProtocol.setPageSize("1000");
        searchTipsRequest = ProtocolRequests.buildPostRequest(
            searchTipProtocol, this, searchTipProtocol.getContent());
      }
      
      ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
      if (configInfo != null && configInfo.isLogin()) {
        KuRingManagerService.onUserLogin();
      }
      
      //铃声的问答cache
      refreshMyAsk();
      
      //百度推送绑定
      ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
      // Already bound and the push service is running: rebind only if the stored bind version is
      // blank or differs from the device id, or the stored user differs. Otherwise push work is
      // started and a bind check follows one minute later.
      if (PushBindPrefs.isBound(getApplicationContext()) && 
          ProcessHelper.isServiceRunning(this, "com.baidu.android.pushservice.PushService")) {
        //百度的服务在，看看是否应该重新绑定用户
        if (info != null && info.isLogin()) {
        //已经登过录了
          String userId =  UserInfoManager.getInstance().getUserId();
          String bindUserId
                  = PushBindPrefs.getBindUserId(this);
          // Here bindVer is read from the current device id and defaultVer from the stored bind
          // prefs.
          String bindVer = UserInfoManager.getInstance().deviceId;
          String defaultVer = PushBindPrefs.getBindVer(this);
        //如果已经换了用户，或者同号登录不同的设备
          if (!(StringUtils.isNotBlank(defaultVer) &&
                defaultVer.equalsIgnoreCase(bindVer) &&
                userId.equals(bindUserId))) {
            BaiduUserInfo baiduUserInfo = CacheForEverHelper.loadBaiduAccount();
            if (baiduUserInfo != null && StringUtils.isNotBlank(baiduUserInfo.mBaiduChannelID)
                && StringUtils.isNotBlank(baiduUserInfo.mBaiduUserID)) {
              FlowerCollector.onEvent(MyApplication.getInstance(), "add_userchannel");
              AddUserChannelRequest request = 
                  new AddUserChannelRequest(
                      baiduUserInfo.mBaiduUserID, baiduUserInfo.mBaiduChannelID);
              ProtocolRequests.buildPostRequest(
                  request, this, request.getContent());
            }
          }
        }
      } else {
        LogUtil.logDebug("YYY", "before start work at " + 
            Calendar.getInstance().getTimeInMillis());
        //百度帐号初始化
          PushManager.startWork(getApplicationContext(),
                  0,
                  PushBindPrefs.getMetaDataString(this,
                          "api_key"));
          LogUtil.logDebug("YYY", "after start work at " + 
              Calendar.getInstance().getTimeInMillis());
          PushManager.enableLbs(getApplicationContext());
          LogUtil.logDebug("YYY", "after enableLbs at " + 
              Calendar.getInstance().getTimeInMillis());
          //1分钟后检查绑定
          handler.sendEmptyMessageDelayed(1, 60000);
      }
      
      // The ring scan (message 3) starts ten seconds after run(), fifteen seconds after creation.
      handler.sendEmptyMessageDelayed(3, 10000);
      
      KuRingManagerService.queryRecordExamples(this);
      KuRingManagerService.queryRankList(this);
      
    }

    
    /**
     * 刷新问答
     */
    final void refreshMyAsk() {
      // Logged out: HomeTabResetTask runs on the UI thread. Logged in: the first cached ask for
      // the user becomes myAsk, or null if there is none, then a fresh query is sent whose reply
      // is handled through onHttpRequestCompleted.
      if ( !isLogin() ) {
        runOnUiThread(
            new HomeTabResetTask(this));
      } else {
      //读取缓存
      currentUserId = getUserID();
      myAsk = null;
      SeekRingAboutMeResult seekRingAboutMeResult =
          CacheForEverHelper.loadAskRingAboutMe(currentUserId);
      if (seekRingAboutMeResult != null && seekRingAboutMeResult.myAsks != null) {
       if (seekRingAboutMeResult.myAsks.size() > 0) {
         myAsk = (MyAsk) seekRingAboutMeResult.myAsks.get(0);
       }
      }
      //发送请求更新
      String userId = currentUserId;
      QueryMyAskProtocol protocol = new QueryMyAskProtocol();
      ProtocolParams params = new ProtocolParams();
      params.addStringParam("userid", userId);
      protocol.params = params;
      RequestExecutor taskExecutor = MyApplication.getInstance()
              .getTaskExecutor();
      // Without the task executor, no query is sent and only the cached ask is kept.
      if (taskExecutor != null)
          taskExecutor.execute(protocol, null, null,
                  this);
      }
    }

    /**
     * 处理未读信息
     */
    final void updateUnreadMsgs() {
      if ( isLogin() ) {
        currentUserId = getUserID();
        UnreadMsgTypeCountProtocol unreadMsgTypeCountProtocol
                              = new UnreadMsgTypeCountProtocol(currentUserId, (new Q_unread_msgtype_count_Result()).getAllTypeList());
        MyApplication.getInstance()
          .getTaskExecutor().execute(unreadMsgTypeCountProtocol, null,
                  null, this);
      } else {
        // A logged-out user gets redPointType 0, so unread counts no longer light the badge.
        RedPointHelper.getInstance().redPointType = 0;
      }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (authorizeManager != null) {
        authorizeManager.handleActivityResult(requestCode, resultCode, data);
      }
      
      // Results are forwarded only to the recommend tab, and only while it is current.
      if (currentTab == 0 && fragments.get(0) != null) {
        fragments.get(0).onActivityResult(requestCode, resultCode, data);
      }
        
    }

  /**
   * Casts the fragment at the mine index to MineTabFragmentV3, as set up in initTabs; showing the
   * dot also refreshes that fragment's message count.
   */
  public final void showNewMsgDot(boolean add) {
    MineTabFragmentV3 mineTabFragment = 
        (MineTabFragmentV3)(fragments.get(getMineTabIndex()));
    if (add) {
      mineTabFragment.updateMsgCount();
      newMsgDot.setVisibility(View.VISIBLE);
    } else {
      newMsgDot.setVisibility(View.GONE);
    }
  }

  /**
   * 显示主界面提醒小红点
   */
  public final void refreshTabBadge() {
    // On the mine tab the dot is always hidden, and the tab's own message count is redrawn.
    if (currentTab == getMineTabIndex()) {
      showNewMsgDot(false);
      ((MineTabFragmentV3) fragments.get(getMineTabIndex())).updateMsgCount();
      return;
    }
    RedPointHelper helper =
        RedPointHelper.getInstance();
    ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
    // Login-only flags count only when logged in. redPointType above 0 or redPointPending light
    // the dot for anyone, and redPointEnabled lights it only until the mine tab has been tapped.
    // Example: logged out, type 0, not pending, enabled and never tapped shows the dot; the same
    // state after a tap hides it.
    boolean bln1 = false;
    if ((info != null) && (info.isLogin())) {
      bln1 = (helper.callShowPending) || (helper.redPointVisible) ||
          (helper.callShowVisible) || (helper.redPointActive);
    }
    boolean bln2 = bln1 || helper.redPointType > 0;
    boolean bln3 = bln2 || helper.redPointPending;
    boolean bln4 = bln3 || helper.redPointType > 0;
    if (bln4 || ((helper.redPointEnabled) && (!mineTabClicked))) {
      showNewMsgDot(true);
    } else {
      showNewMsgDot(false);
    }
  }

  @Override
  public void onBackgroundPoolRequestCompleted(BaseResult retObj,
      int method, String actionId, Object userData) {
    // Executor replies reuse the same handlers as direct requests; on error, the actionId is
    // passed in the error-string slot.
    onHttpRequestCompleted(retObj, method, null);
  }

  @Override
  public void onBackgroundPoolRequestError(int errCode,
      int method, String actionId, Object userData) {
    onHttpRequestError(errCode, method, actionId, null);
  }

  @Override
  public void onSwitchStart(BaseFragment fragment) {
  }

  @Override
  public void onSwitchEnd(BaseFragment fragment) {
    // HomeTabSyncTask runs 200 ms after a fragment switch ends, through the handler, so it is
    // dropped if the activity is destroyed first.
    handler.postDelayed(
        new HomeTabSyncTask(this), 200);
  }
  
  final void analyseRecommendEnter() {
    // Casts fragment 0 to the recommend fragment and passes false straight to its enter statistic.
    BaseFragment childFragment = this.fragments.get(0);
    if (childFragment != null) {
      RecommendTabFragment recommendTabFragment = (RecommendTabFragment)childFragment;
      recommendTabFragment.ananlyseRecommendTabEnter(false);
    }
  }
  
  /**
   * Logs only when the tab was actually entered, as reported by selectTab.
   */
  static void statMineTab(boolean entered) {
    if (entered) {
      StatEventManager.getInstance().logNewStat("我的", "", "我的", "", "", "", "1", 2, null);
    }
  }

  static void statCategoryTab(boolean entered) {
    if (entered) {
      StatEventManager.getInstance().logNewStat("首页|分类", "", "分类", "", "", "", "1", 1, null);
    }
  }

  /**
   * 有新版本且未提示过时弹出升级提示
   */
  static void checkUpgrade(HomeTabFragmentActivity activity) {
    boolean needForceUpgrade = false;
    CheckVersionResult checkVersionResult = 
        MyApplication.getInstance().checkVersionResult;
    // Shown at most once per check result, because hasShow is set even when needUpdate is neither
    // 1 nor 2. A value of 2 is passed as forced and 1 as not forced, while a non-numeric value
    // parses to 0 and shows nothing.
    if (checkVersionResult != null && !checkVersionResult.hasShow()) {
      int needUpdate = NumberUtils.parseIntOrDefault(checkVersionResult.getNeedUpdate(), 0);
      if (needUpdate == 1 || needUpdate == 2) {
        new UpgradeChecker(activity,
            activity.getString(R.string.apk_name), 
            checkVersionResult.getUpdateVersion(),
            NumberUtils.parseIntOrDefault(
                checkVersionResult.getNeedUpdate(),
                0)).handleCheckResult(checkVersionResult,
                    needUpdate == 2 ? true : needForceUpgrade);
      }
      checkVersionResult.setHasShow(true);
    }
  }

  @Override
  protected boolean enableSwipeBack() {
    // The home screen opts out of the base class's swipe-back.
    return false;
  }
}
