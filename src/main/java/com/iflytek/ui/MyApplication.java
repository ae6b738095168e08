/*
 * Sets up each of the app's processes according to the type ProcessHelper reports, and serves as
 * the shared holder for server results, user counters and lazily cached values. attachBaseContext
 * installs MultiDex, reads the process info and, for process types 1, 2 and 3, starts a
 * two-process daemon client. onCreate then installs the crash handler and analytics in every
 * process and branches on the process type. Type 1 binds the player service, prepares caches and
 * the Volley queue, and queues background loads. Type 3 initializes PhoneShowAPI and registers a
 * receiver for float-view statistics. Many getters load their value from CacheForEverHelper on
 * first use, keyed by the current user id, and write changes back.
 */
package com.iflytek.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.toolbox.Volley;
import com.iflytek.analysestatmanager.AnalyseEventManager;
import com.iflytek.analysestatmanager.helper.RequestQueueHolder;
import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheManager;
import com.iflytek.cache.PraiseWork;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.config.AppConfig;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.diysquare.DiyActResult;
import com.iflytek.http.protocol.diysquare.DiyThemeResult;
import com.iflytek.http.protocol.getcallerbyimsi.GetCallerByImsiResult;
import com.iflytek.http.protocol.getmoresuit.GetMoreSuitResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryexclusivedetail.QueryExclusiveDetailResult;
import com.iflytek.http.protocol.queryhomeres.QueryHomeResResult;
import com.iflytek.http.protocol.queryhomeresv6.FirstPageResResult;
import com.iflytek.http.protocol.queryreccolres.QueryColResResult;
import com.iflytek.http.protocol.queryringwithlink.UserLikedAuthors;
import com.iflytek.http.protocol.queryuserringstatus.QueryUserRingStatusResult;
import com.iflytek.http.protocol.rank.RankTopResult;
import com.iflytek.http.protocol.ringshow.request.RingshowPhoneshows;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.ipc.daemon.thirdcompat.ThirdEmptyReceiver;
import com.iflytek.ipc.daemon.thirdcompat.ThirdEmptyService;
import com.iflytek.ipc.kyremoteservice.core.CoreService;
import com.iflytek.ipc.kyremoteservice.core.RepeatAlarmReceiver;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.player.PlayerService;
import com.iflytek.process.ProcessHelper;
import com.iflytek.process.utils.ProcessUtils;
import com.iflytek.stat.NewStat;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.create.soundfile.CheapMP3;
import com.iflytek.ui.data.ContactDataManager;
import com.iflytek.ui.helper.CmmInitHelper;
import com.iflytek.ui.helper.PageHelper;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.CrashHandler;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetUtils;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.utility.ScreenUtils;
import com.iflytek.utility.StringUtils;
import com.marswin89.marsdaemon.DaemonClient;
import com.marswin89.marsdaemon.DaemonConfigurations;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyApplication extends Application {
    /**
     * Assigned by the constructor, so it normally refers to the instance the system created for
     * this process.
     */
    private static MyApplication sInstance = null;

    DaemonClient daemonClient;

    /**
     * Returns whatever the constructor last registered; when nothing exists yet, it constructs
     * one, and that constructor stores itself here.
     */
    public static synchronized MyApplication getInstance() {
        if (sInstance == null) {
            sInstance = new MyApplication();
        }
        return sInstance;
    }

    /**
     * Registering here rather than in onCreate makes getInstance usable from attachBaseContext
     * onward.
     */
    public MyApplication() {
        sInstance = this;
    }

    /**
     * Cleared only through clearBusy in this class.
     */
    boolean busy = false;
    /**
     * Created in onCreate for process type 1, or lazily by getTaskExecutor elsewhere; its executor
     * is shut down in onTerminate.
     */
    private RequestExecutor taskExecutor;

    /**
     * The home res result
     */
    QueryHomeResResult homeResResult;

    /**
     * These public result fields stay null until code outside this class assigns them; hasCaller,
     * isAccountReady and hasUserRingStatus test some of them.
     */
    public FirstPageResResult firstPageResult;

    // 客户端升级信息
    public CheckVersionResult checkVersionResult;

    public String deviceToken;
    public DiyActResult diyActResult;
    public DiyThemeResult diyTheme;
    public GetCallerByImsiResult callerByImsiResult; //保存拿到的caller，供其他函数使用
    public String sessionId;

    public GetMoreSuitResult moreSuit;
    public LoginResult loginResult;
    public QueryUserRingStatusResult userRingStatus;
    public QueryConfigsResult configs;

    public QueryColResResult colRes;

    public RankTopResult rankTop;
    public QueryCategoryListResult categoryList;

    //player service

    private ServiceConnection playerConnection = new PlayerServiceConnection(this);
    /**
     * Passed to bindService and unbindService; getPlayerService rebinds while playerService is
     * still null.
     */
    PlayerService playerService = null;

    /**
     * Receives what 0 from addMoney and postDelayedMessage and what 8 from the call-and-show
     * event; RequestExecutor instances are also built on it.
     */
    public Handler handler = new AppMessageHandler(this);

    /**
     * Holds the return value of bindService and guards against binding or unbinding twice.
     */
    private boolean serviceBound = false;//bind service

    public PageHelper pageHelper;

    public String statSource = "default";

    //call show counter

    private int callShowCount = -1;

    /**
     * Set to true by resetCallShowCount; nothing in this class clears it.
     */
    public boolean counterReset = false;

    /**
     * -1 means not yet known; getCancelRecTimes keeps it at -1 while no cached value exists, so it
     * retries the load on every call.
     */
    int cancelRecTimes = -1;

    /** 最近是否设置过彩铃(下载铃音状态查询的结果) */
    public boolean setColorRingRecent = false;
    /** 下载铃音状态已查询到 */
    public boolean downloadStatusLoaded = false;
    /** 本机的公网IP */
    public String publicIp;

    public boolean enabled = false;

    public boolean initialized = false;

    public int lastRecordRate = -1;
    private int pendingCount = 0;

    public boolean needsSync = false;

    /**
     * Filled by addNotificationId and read by cancelNotifications; the list is never cleared here.
     */
    private ArrayList<Integer> notificationIds = null;

    private Bitmap cachedBitmap = null;


    /**
     * Neither retryCount nor pendingCount is read or written by the shown methods.
     */
    private int retryCount = 0;

    public boolean callShowReady = false;

    /**
     * Null until getMacAddress loads it from the cache or from NetUtils.
     */
    private String macAddress = null;

    /**
     * Counts getMacAddress calls, so that every tenth call with a known address rewrites it to the
     * cache.
     */
    private int macCheckCount = 0;

    /**
     * Loaded lazily by the liked-author methods, keyed by the user id current at first load.
     */
    private UserLikedAuthors likedAuthors;

    /**
     * Filled once by getScreenInfo from the first activity passed in.
     */
    public ScreenUtils.ScreenSize screenInfo;

    /**
     * Passing false keeps the given root directory itself, while nested directories are still
     * attempted for deletion.
     */
    static void clearTempFiles(MyApplication application, File file) {
        application.cleanTempFiles(file, false);
    }

    /**
     * Always returns false after clearing busy.
     */
    static boolean clearBusy(MyApplication application) {
        application.busy = false;
        return false;
    }

    /**
     * Always returns true after marking call show ready.
     */
    static boolean setCallShowReady(MyApplication application) {
        application.callShowReady = true;
        return true;
    }

    /**
     * Builds the account and device parameters attached to statistics.
     */
    static JSONObject buildStatParams() {
        // The account part is added only when a ConfigInfo exists; the device fields below are
        // added either way.
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        JSONObject params = new JSONObject();
        if (configInfo != null) {
            AccountInfo accountInfo = configInfo.getAccountInfo();
            String accountType = null;
            // A known caller number wins: acc becomes the caller and acctp is 1. Otherwise acc is
            // the user id and acctp comes from the first AccountInfo flag that matches, 1 to 4 in
            // the order tested. For example, a caller-less account whose second tested flag holds
            // gets acctp 2. With no caller and no match, acctp is left out.
            if (configInfo.getCaller() != null) {
                params.put("acc", configInfo.getCaller());
                accountType = "1";
            } else {
                params.put("acc", configInfo.getUserId());
                if (accountInfo != null) {
                    if (accountInfo.isPhoneNumber()) {
                        accountType = "1";
                    } else if (accountInfo.isQQ()) {
                        accountType = "2";
                    } else if (accountInfo.isTencent()) {
                        accountType = "3";
                    } else if (accountInfo.isSina()) {
                        accountType = "4";
                    }
                }
            }
            if (accountType != null) {
                params.put("acctp", accountType);
            }
            params.put("aid", configInfo.getUserId());
        }
        // These device fields come from ClientInfo, and the MAC address is read afresh from
        // NetUtils, not from the cached getMacAddress.
        params.put("imsi", ClientInfo.getInstance().getSubscriberId2());
        params.put("cuid", ClientInfo.getInstance().getDeviceId());
        params.put("ops", "2");
        params.put("apv", ClientInfo.getInstance().getAppCode());
        params.put("mac", NetUtils.getMacAddress(getInstance()));
        params.put("imei", ClientInfo.getInstance().imei);
        params.put("ua", ClientInfo.getInstance().deviceSignature);
        params.put("appcode", getInstance().getResources().getString(com.iflytek.ringdiyclient.R.string.stat_appcode));
        params.put("osid", "Android");
        String city = ClientInfo.getInstance().city;
        if (StringUtils.isNotBlank(city)) {
            params.put("city", city);
        }
        // Only a network type equal to wifi, ignoring case, gives net 2; every other value gives
        // 3. getNetworkType must not return null here.
        if (ClientInfo.getInstance().getNetworkType().equalsIgnoreCase("wifi")) {
            params.put("net", "2");
        } else {
            params.put("net", "3");
        }
        return params;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs right after super and before any other work, because classes in
        // secondary dex files can't load until it has run.
        super.attachBaseContext(base);
        MultiDex.install(this);

        // initProcessInfo must run before getProcessType is read just below.
        ProcessHelper.initProcessInfo(base);
        // Only process types 1, 2 and 3 get a daemon client; in other processes daemonClient stays
        // null.
        if (ProcessHelper.getProcessType() == 2
                || ProcessHelper.getProcessType() == 3
                || ProcessHelper.getProcessType() == 1) {
            String packageName = getPackageName();
            //守护进程的名字
            String daemonProcessName = packageName + ":kybg_service";
            String secondProcessName = packageName + ":daemon";

            //需要守护的Service 的完整路径名
            String sevice_name = CoreService.class.getCanonicalName();
            // Both names are canonical class names, so renaming or moving CoreService,
            // RepeatAlarmReceiver or the ThirdEmpty classes changes the strings handed to the
            // daemon library.
            String daemon_sevice_name = RepeatAlarmReceiver.class.getCanonicalName();
            //进程一的配置
            DaemonConfigurations.DaemonConfiguration configuration1 = new
                    DaemonConfigurations.DaemonConfiguration(
                    daemonProcessName,
                    sevice_name,
                    daemon_sevice_name);

            String serviceName = ThirdEmptyService.class.getCanonicalName();
            String receiverName = ThirdEmptyReceiver.class.getCanonicalName();
            //进程二的配置
            DaemonConfigurations.DaemonConfiguration configuration2 = new
                    DaemonConfigurations.DaemonConfiguration(
                    secondProcessName,
                    serviceName,
                    receiverName);

            // The third argument, the listener, is null, so no daemon callbacks are delivered
            // here.
            DaemonConfigurations configs =
                    new DaemonConfigurations(configuration1, configuration2, null);//listener可以为null
            daemonClient = new DaemonClient(configs);
            // The daemon client is attached in attachBaseContext, before onCreate runs.
            daemonClient.onAttachBaseContext(base);
        }


    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate() {
        super.onCreate();

        System.out.print(ProcessHelper.instance.toString());
        CrashHandler crashHandler = CrashHandler.getInstance();
        // The default handler is captured only when none is stored yet, so a second pass doesn't
        // wrap the crash handler inside itself.
        if (crashHandler.defaultHandler == null) {
            crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
        StatEventManager.getInstance();
        // The constructor has already registered this object, so myApp is this same instance.
        final MyApplication myApp = MyApplication.getInstance();
        AnalyseStatProvider statProvider = new AnalyseStatProvider(this);
        // The analytics manager is built once per process, and the common-library CacheManager is
        // initialized just before it, only on that first creation.
        if (AnalyseEventManager.instance == null) {
            com.iflytek.ringdiyclient.commonlibrary.cache.CacheManager.init(myApp);
            AnalyseEventManager.instance = new AnalyseEventManager(myApp, statProvider);
        }
        HashMap<String, String> param = new HashMap<>();
        // Tags the start event with the name of the process that is starting, so each process
        // reports separately.
        param.put("remote_process_name", ProcessUtils.getCurProcessName(this));
        FlowerCollector.onEvent(this, "start_remote_process", param);
        // Process types 2 and 5 and any unlisted type do nothing more here.
        int processType = ProcessHelper.getProcessType();
        switch (processType) {
            // 铃音独立进程中 需要初始化播放器 和 一些缓存
            case 1:

                // init the player service
                bindPlayerService();
                ProcessHelper.startCoreService(this);
                // init cache first
                ImageLoader.init(this);
                CacheManager.init(this);
                CacheForEverHelper.init(this);

                // Stored in a static field shared by request code; onTerminate stops it and sets
                // it back to null.
                VolleyRequests.requestQueue = Volley.newRequestQueue(this);

                final UserInfoManager infoManager = UserInfoManager.getInstance();
                infoManager.init(getApplicationContext());
                // Queues the local-config load for process type 1 on CacheForEverHelper's post
                // mechanism; it isn't loaded synchronously.
                initCache(1);
                taskExecutor = new RequestExecutor(this.handler);
                // These two cached tab entries are dropped on every start of this process.
                CacheForEverHelper.remove("key_kuring_tab_20");
                CacheForEverHelper.remove("key_kuring_tab_all");

                CacheForEverHelper.post(new LoadPraiseWorkRunnable(this));

                //iflytek phoneshow init
                callShowReady = false;

                // The native library is loaded only where CmmInitHelper reports support. Any
                // Throwable, including a link error, is printed and startup continues.
                if (CmmInitHelper.isCmmSupported()) {
                    try {
                        System.loadLibrary("mgpbase");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                // This process initializes PhoneShowAPI with mode 1 and applies the channel and
                // window settings. Any exception is printed, and the calls after the failing one
                // are skipped.
                try {
                    PhoneShowAPI.init(this, 1);
                    PhoneShowAPI.configChannel(AppConfig.getMscAppId());
                    PhoneShowAPI.configShareButtonVisible(false);
                    PhoneShowAPI.configPhoneShowWindowDraggable(true);
                    // Registers this object for PhoneShowAPI events; onEventMainThread is the
                    // method here that takes its EventStatistics.
                    PhoneShowAPI.registerEvent(this);
                    PhoneShowAPI.configPhoneShowWindowDragScreenLimit(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Process type 3 initializes PhoneShowAPI with mode 0, starts the service and push
            // helpers, and is the only type that listens for float-view broadcasts.
            case 3:
                PhoneShowAPI.init(this, 0);

                PhoneShowAPI.registerEvent(this);
                CacheForEverHelper.init(this);
                ProcessHelper.startKuYinService(this, false);
                //启动推送服务
                ProcessHelper.startPushService(this);

                // The null check keeps the receiver to a single registration; onTerminate
                // unregisters it.
                if (floatViewReceiver == null) {
                    floatViewReceiver = new MyApplication.FloatViewReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("action_dismiss_float_view");
                    filter.addAction("action_show_float_view");
                    registerReceiver(floatViewReceiver, filter);
                }
                break;
            // Process types 4 and 6 only initialize PhoneShowAPI with mode 0, and type 6 also
            // starts the service.
            case 4:
                PhoneShowAPI.init(this, 0);
                break;
            case 6:
                PhoneShowAPI.init(this, 0);
                ProcessHelper.startKuYinService(this, false);
                break;
            default:
                break;
        }
    }

    /**
     * Turns each PhoneShowAPI action into a statistics record: a location path, a fixed event code
     * and, for theme events, the name and id. Most comparisons put the literal first, but the
     * shutdown-theme branch calls equalsIgnoreCase on action itself. A null action that reaches it
     * throws, the outer catch prints it, and nothing is logged. Actions matching no branch log
     * nothing.
     */
    public void onEventMainThread(PhoneShowAPI.EventStatistics statistics) {
        if (statistics == null) {
            return;
        }
        StatEventManager.getInstance();
        // initIfNeeded runs before any logNewStat call, so events arriving before normal startup
        // are still recorded.
        StatEventManager.initIfNeeded();
        try {
            String locType = NewStat.LOCTYPE_CALLSHOW;
            String action = statistics.getAction();
            if ("action_phone_show_home_activity_enter".equalsIgnoreCase(action)) {
                StatEventManager.getInstance().logNewStat("我的|来电秀", null, "来电秀", locType, null, null, "1", 0, null);
            } else if ("action_phone_show_home_activity_exit".equalsIgnoreCase(action)) {
                StatEventManager.getInstance().logNewStat("我的|来电秀", null, "来电秀", locType, null, null, "15", 0, null);
            } else if ("action_phone_show_call_and_show".equalsIgnoreCase(action)) {
                StatEventManager.getInstance().logNewStat("我的|来电秀", null, "来电秀", locType, null, null, "33", 0, null);
                getInstance();
                // Beyond the statistic, call-and-show posts what 8 to the app handler after 1000
                // ms.
                handler.sendEmptyMessageDelayed(8, 1000L);
            } else if ("action_phone_show_setting_theme".equalsIgnoreCase(action)) {
                try {
                    // A missing extra_theme_type yields null, and unboxing it throws. The inner
                    // catch prints that and no record is written. Type 2 logs the custom path,
                    // type 1 logs the named theme, and any other type logs nothing.
                    int themeType = (Integer) statistics.getData("extra_theme_type");
                    if (themeType == 2) {
                        StatEventManager.getInstance().logNewStat("我的|来电秀|自定义", null, "自定义", locType, null, null, "16", 0, null);
                    } else if (themeType == 1) {
                        String themeName = (String) statistics.getData("extra_theme_name");
                        String themeId = (String) statistics.getData("extra_theme_uuid");
                        // A set_theme_loc of 0 picks the details-setting path; any other value
                        // picks the configured-theme path.
                        if ((Integer) statistics.getData("set_theme_loc") == 0) {
                            StatEventManager.getInstance().logNewStat("我的|来电秀|来电秀详情设置|" + themeName, themeId, themeName, locType, themeName, NewStat.OBJTYPE_CALLSHOW, "16", 0, null);
                        } else {
                            StatEventManager.getInstance().logNewStat("我的|来电秀|酷音配置来电秀|" + themeName, themeId, themeName, locType, themeName, NewStat.OBJTYPE_CALLSHOW, "16", 0, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equalsIgnoreCase("action_phone_show_shutdown_theme")) {
                StatEventManager.getInstance().logNewStat("我的|来电秀", null, "来电秀", locType, null, null, "32", 0, null);
            } else if ("action_phone_show_preview_theme".equalsIgnoreCase(action)) {
                try {
                    int themeType = (Integer) statistics.getData("extra_theme_type");
                    if (themeType == 2) {
                        StatEventManager.getInstance().logNewStat("我的|来电秀|自定义", null, "自定义", locType, null, null, "49", 0, null);
                    } else if (themeType == 1) {
                        String themeName = (String) statistics.getData("extra_theme_name");
                        String themeId = (String) statistics.getData("extra_theme_uuid");
                        // Same split as the setting branch, with code 49 in place of 16.
                        int themeLoc = (Integer) statistics.getData("set_theme_loc");
                        if (themeLoc == 0) {
                            StatEventManager.getInstance().logNewStat("我的|来电秀|来电秀详情预览|" + themeName, themeId, themeName, locType, themeName, NewStat.OBJTYPE_CALLSHOW, "49", 0, null);
                        } else {
                            StatEventManager.getInstance().logNewStat("我的|来电秀|酷音配置来电秀预览|" + themeName, themeId, themeName, locType, themeName, NewStat.OBJTYPE_CALLSHOW, "49", 0, null);
                        }
                        Log.e("maidian", "onEventMainThread: " + themeLoc);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("action_phone_show_call_offhook".equalsIgnoreCase(action)) {
                statistics.getData("extra_theme_name");
                StatEventManager.getInstance().logNewStat("我的|来电秀", null, "来电秀", locType, null, null, "51", 0, null);
            } else if ("action_phone_show_call_idle_and_offhook".equalsIgnoreCase(action)) {
                statistics.getData("extra_theme_name");
                StatEventManager.getInstance().logNewStat("我的|来电秀", null, "来电秀", locType, null, null, "53", 0, null);
            } else if ("action_phone_show_call_ringing".equalsIgnoreCase(action)) {
                statistics.getData("extra_theme_name");
                StatEventManager.getInstance().logNewStat("我的|来电秀", null, "来电秀", locType, null, null, "50", 0, null);
            } else if ("action_phone_show_call_idle".equalsIgnoreCase(action)) {
                statistics.getData("extra_theme_name");
                StatEventManager.getInstance().logNewStat("我的|来电秀", null, "来电秀", locType, null, null, "52", 0, null);
            } else if ("action_phone_show_click_more".equalsIgnoreCase(action)) {
                // The click-more and column-selection records share object type 27 and code 501.
                String location = "我的|来电秀来电设置引导|更多";
                StatEventManager.getInstance().logNewStat(location, null, "来电秀", locType, "更多按钮", "27", "501", 0, null);
            } else if ("select_theme_columns".equalsIgnoreCase(action)) {
                // The column name is concatenated as is, so a missing extra shows up as the text
                // null in the location.
                String location = "我的|来电秀|" + statistics.getData("home_tittle_columns_names");
                StatEventManager.getInstance().logNewStat(location, null, "来电秀", locType, "选择栏目", "27", "501", 0, null);
            } else if ("broad_cast_pull_callshowservice".equalsIgnoreCase(action)) {
                // Both daemon-pull actions log under object type OBJTYPE_SERVICE with code 411;
                // only the broadcast one carries the broadcast action name.
                String actionName = (String) statistics.getData("broad_cast_action_name");
                StatEventManager.getInstance().logNewStat("我的|来电秀|DaemonService", null, "来电秀", locType, actionName, NewStat.OBJTYPE_SERVICE, "411", 0, null);
            } else if ("daemservice_pull_callshowservice".equalsIgnoreCase(action)) {
                StatEventManager.getInstance().logNewStat("我的|来电秀|DaemonService", null, "来电秀", locType, null, NewStat.OBJTYPE_SERVICE, "411", 0, null);
            } else if ("window_disappear".equalsIgnoreCase(action)) {
                String initiative = (String) statistics.getData("is_initiative");
                StatEventManager.getInstance().logNewStat("我的|来电秀|取消来电展示窗口|" + initiative, null, "来电秀", locType, null, NewStat.OBJTYPE_SERVICE, "15", 0, null);
            } else if ("window_disappear".equalsIgnoreCase(action)) {
                String initiative = (String) statistics.getData("is_initiative");
                StatEventManager.getInstance().logNewStat("我的|来电秀|取消来电展示窗口|" + initiative, null, "来电秀", locType, null, NewStat.OBJTYPE_SERVICE, "15", 0, null);
            } else if ("action_phone_show_home_into_permission".equalsIgnoreCase(action)) {
                StatEventManager.getInstance().logNewStat("我的|来电秀|来电秀不显示？", null, "来电秀", locType, null, "27", "501", 0, null);
            } else if ("action_phone_show_mineactivity_into_permission".equalsIgnoreCase(action)) {
                StatEventManager.getInstance().logNewStat("我的|来电秀|我的|来电秀不显示怎么办？", null, "来电秀", locType, null, "27", "501", 0, null);
            } else if ("action_my_phone_show_into_mineactivity".equalsIgnoreCase(action)) {
                StatEventManager.getInstance().logNewStat("我的|来电秀|我的来电秀", null, "来电秀", locType, null, "27", "501", 0, null);
            } else if ("action_click_contact_us_to_contactusactivity".equalsIgnoreCase(action)) {
                StatEventManager.getInstance().logNewStat("我的|来电秀|我的|联系我们", null, "来电秀", locType, null, "27", "501", 0, null);
            } else if ("action_permission_fragment_show_to_user".equalsIgnoreCase(action)) {
                // The position extra must be an Integer; a String here throws ClassCastException,
                // which the outer catch prints.
                int position = (Integer) statistics.getData("current_fragment_show_to_user");
                StatEventManager.getInstance().logNewStat("我的|来电秀|权限引导|当前位置|" + position, null, "来电秀", locType, null, "27", "501", 0, null);
            } else if ("action_onekey_set_button_show".equalsIgnoreCase(action)) {
                String position = (String) statistics.getData("onekey_set_show_position");
                StatEventManager.getInstance().logNewStat("我的|来电秀|权限引导|一键设置按钮显示位置|" + position, null, "来电秀", locType, null, "27", "501", 0, null);
            } else if ("action_onekey_set_jump".equalsIgnoreCase(action)) {
                String position = (String) statistics.getData("onekey_set_show_position");
                String jumpResult = (String) statistics.getData("permission_jump_result");
                // The position appears both before and after the jump result. For example,
                // position top and result ok give the location suffix topoktop.
                StatEventManager.getInstance().logNewStat("我的|来电秀|权限引导|" + position + jumpResult + position, null, "来电秀", locType, null, "27", "501", 0, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set and registered only in process type 3; in other processes it stays null, and onTerminate
     * skips it.
     */
    private BroadcastReceiver floatViewReceiver;

    /**
     * Logs show and dismiss of the call-show float window with codes 33 and 15, the same codes the
     * PhoneShowAPI event handler uses for call-and-show and window dismissal.
     */
    private final class FloatViewReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            StatEventManager.getInstance();
            StatEventManager.initIfNeeded();
            String loc_type = NewStat.LOCTYPE_CALLSHOW;
            String action = intent.getAction();
            LogUtil.logError("callshow_dev", "onReceive: action:" + action);

            if ("action_show_float_view".equals(action)) {

                StatEventManager.getInstance().logNewStat("我的|来电秀", null, "来电秀", loc_type, null, null, "33", 0, null);

            } else if ("action_dismiss_float_view".equals(action)) {

                // A missing close type is appended as the text null.
                final String disMissType = intent.getStringExtra("extra_view_close_type");

                StatEventManager.getInstance().logNewStat("我的|来电秀|取消来电展示窗口|" + disMissType, null, "来电秀", loc_type, null, NewStat.OBJTYPE_SERVICE, "15", 0, null);

            }

        }

    }

    /**
     * Posts the local-config load for the given process type to CacheForEverHelper; onCreate
     * passes 1.
     */
    public final void initCache(int processType) {
        CacheForEverHelper.post(new LoadLocalConfigRunnable(this, processType));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so on a real device
        // none of this cleanup runs when the process is killed.
        RequestExecutor executor = taskExecutor;
        if (executor != null && executor.executor != null) {
            executor.executor.shutdownNow();
        }
        ImageLoader.release();

        if (VolleyRequests.requestQueue != null) {
            VolleyRequests.requestQueue.stop();
            VolleyRequests.requestQueue = null;
        }
        // The analytics queue is stopped, the status is reset to 0 and the instance is cleared, so
        // onCreate's null check would build a new one.
        if (AnalyseEventManager.instance != null) {
            AnalyseEventManager eventManager = AnalyseEventManager.instance;
            if (RequestQueueHolder.queue != null) {
                RequestQueueHolder.queue.stop();
                RequestQueueHolder.queue = null;
            }
            eventManager.status = 0;
            AnalyseEventManager.instance = null;
        }

        // The player service is unbound and stopped before the cache is flushed.
        unbindPlayerService(); //解除绑定播放Service
        CacheManager.flush();

        ContactDataManager manager = ContactDataManager.getInstance();
        try {

            // Unregistering the contact observer can throw, for example when it was never
            // registered; the failure is only logged and teardown continues.
            MyApplication.getInstance().getApplicationContext().getContentResolver().unregisterContentObserver(manager.contactObserver);
        } catch (Exception e) {
            Logger.log().e("反注册联系人失败：" + e.toString());
        }
        ContactDataManager.instance = null;

        if (floatViewReceiver != null) {
            unregisterReceiver(floatViewReceiver);
        }
        super.onTerminate();
    }

    /**
     * 绑定播放控制服务.
     */
    private void bindPlayerService() {
        if (!serviceBound) {
            // The service is started as well as bound, so it keeps running independent of this
            // binding until unbindPlayerService calls stopService. When bindService returns false,
            // serviceBound stays false and the next call tries again.
            Intent i = new Intent(this, PlayerService.class);
            startService(i);
            serviceBound = bindService(i, playerConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 解绑播放控制服务.
     */
    private void unbindPlayerService() {
        if (serviceBound) {
            // stopService follows unbindService because the service was also started; unbinding
            // alone would leave it running.
            unbindService(playerConnection);
            serviceBound = false;
            stopService(new Intent(this, PlayerService.class));
        }
    }

    /**
     * Returns the player service, rebinding it if it is not connected.
     */
    public final PlayerService getPlayerService() {
        // bindService connects asynchronously, so right after a rebind this still returns the
        // field as it stands, usually null; a later call sees the service once the connection has
        // set it.
        if (playerService == null) {
            //rebind
            unbindPlayerService();
            bindPlayerService();
        }
        return this.playerService;
    }

    /**
     * Returns the field directly and, unlike getPlayerService, never triggers a rebind.
     */
    public static PlayerService getCurrentPlayerService() {
        return MyApplication.getInstance().playerService;
    }

    public final ScreenUtils.ScreenSize getScreenInfo(Activity context) {
        // Only the first activity passed in is measured; later calls return that stored size, even
        // if the screen has changed since.
        if (this.screenInfo == null) {
            this.screenInfo = ScreenUtils.getScreenSize(context);
        }
        return this.screenInfo;
    }

    public final RequestExecutor getTaskExecutor() {
        // Covers processes where onCreate didn't create the executor.
        if (taskExecutor == null) {
            taskExecutor = new RequestExecutor(this.handler);
        }
        return taskExecutor;
    }


    public final int getCallShowCount() {

        // Loaded from the cache by user id on first call; getConfigInfo must be non-null here and
        // in the other counter methods.
        if (callShowCount == -1) {
            callShowCount = CacheForEverHelper.loadDownloadTimes(UserInfoManager.getInstance().getConfigInfo().getUserId());
        }

        return callShowCount;
    }

    public final void setCallShowCount(int count) {
        this.callShowCount = count;
        // Writes through to the cache at once under the current user id.
        CacheForEverHelper.saveDownloadTimes(UserInfoManager.getInstance().getConfigInfo().getUserId(), this.callShowCount);
    }

    public final void incrementCallShowCount() {
        String userId = UserInfoManager.getInstance().getConfigInfo().getUserId();
        // The stored count is loaded before incrementing, so it continues from the saved value.
        // For example, a stored 4 becomes 5 and is saved.
        if (callShowCount == -1) {
            callShowCount = CacheForEverHelper.loadDownloadTimes(userId);
        }
        callShowCount += 1;
        CacheForEverHelper.saveDownloadTimes(userId, this.callShowCount);
    }

    public final void addLikedAuthor(String id) {
        // Blank ids are ignored. The list is loaded or created on demand, and it is saved only
        // when the id is new, so duplicates are never stored.
        if (StringUtils.isBlank(id)) {
            return;
        }
        String userId = UserInfoManager.getInstance().getConfigInfo().getUserId();
        if (likedAuthors == null) {
            likedAuthors = CacheForEverHelper.loadLikedUserAuthors(userId);
        }
        if (likedAuthors == null) {
            likedAuthors = new UserLikedAuthors();
        }
        if (likedAuthors.ids == null) {
            likedAuthors.ids = new ArrayList<String>();
        }
        if (!likedAuthors.ids.contains(id)) {
            likedAuthors.ids.add(id);
            CacheForEverHelper.saveLikedUserAuthors(userId, likedAuthors);
        }
    }

    public final void removeLikedAuthor(String id) {
        if (StringUtils.isBlank(id)) {
            return;
        }
        String userId = UserInfoManager.getInstance().getConfigInfo().getUserId();
        if (likedAuthors == null) {
            likedAuthors = CacheForEverHelper.loadLikedUserAuthors(userId);
        }

        // Nothing is created or saved unless the id is actually present.
        if (likedAuthors != null && likedAuthors.ids != null && likedAuthors.ids.contains(id)) {
            likedAuthors.ids.remove(id);
            CacheForEverHelper.saveLikedUserAuthors(userId, likedAuthors);
        }
    }

    public final boolean isLikedAuthor(String id) {
        if (StringUtils.isBlank(id)) {
            return false;
        }
        final ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        // Unlike add and remove, this checks login and returns false for a missing config or a
        // logged-out user, without touching the cache.
        if (configInfo == null || configInfo.isNotLogin()) {
            return false;
        }

        String userId = configInfo.getUserId();
        if (likedAuthors == null) {
            likedAuthors = CacheForEverHelper.loadLikedUserAuthors(userId);
        }

        if (likedAuthors != null && likedAuthors.ids != null) {
            return likedAuthors.ids.contains(id);
        }
        return false;
    }

    public final void resetCallShowCount() {
        // Sets the flag, zeroes the count in memory and saves 0 for the current user.
        this.counterReset = true;
        this.callShowCount = 0;
        CacheForEverHelper.saveDownloadTimes(UserInfoManager.getInstance().getConfigInfo().getUserId(), this.callShowCount);
    }

    public final int getCancelRecTimes() {

        if (cancelRecTimes == -1) {
            // The key is key_cancel_rec_times followed by the user id. A cached value that doesn't
            // parse becomes 0, while a missing value leaves -1.
            Object times = CacheForEverHelper.load("key_cancel_rec_times" + UserInfoManager.getInstance().getConfigInfo().getUserId());
            cancelRecTimes = times != null ? NumberUtils.parseIntOrDefault(times.toString(), 0) : -1;
        }

        return cancelRecTimes;
    }

    public HashSet<String> hiddenIds;

    public final void addHiddenId(String id) {

        // The set is created on first add; removeHiddenId does nothing while it is still null.
        if (hiddenIds == null) {
            hiddenIds = new HashSet<String>();
        }

        this.hiddenIds.add(id);
    }

    public final void removeHiddenId(String id) {
        if (this.hiddenIds != null) {
            this.hiddenIds.remove(id);
        }
    }

    public final void addMoney(int addValue) {

        final ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        // The stored balance is a string: it is parsed with 0 as the fallback, increased and
        // written back. For example, 120 plus 30 is saved as 150.
        if (configInfo != null && configInfo.isLogin()) {
            final AccountInfo accountInfo = configInfo.getAccountInfo();
            int money = NumberUtils.parseIntOrDefault(accountInfo.mMoney, 0);
            money += addValue;
            accountInfo.mMoney = String.valueOf(money);
            ConfigInfo.saveSilent(this, configInfo);
        }

        // Posted whether or not the user is logged in, as message what 0 with the added amount in
        // arg1, 50 ms later.
        Message msg = handler.obtainMessage(0, addValue, 0);
        handler.sendMessageDelayed(msg, 50);
    }

    public final void postDelayedMessage(int what) {
        // The parameter is placed in arg1, not in what; the message what is always 0, matching
        // addMoney.
        Message msg = handler.obtainMessage(0, what, 0);
        handler.sendMessageDelayed(msg, 50);
    }

    public final String getMacAddress() {

        if (this.macAddress == null) {

            // A cached value that isn't a String counts as missing.
            Object mac = CacheForEverHelper.load("key_mac_addr");
            if (mac != null && mac instanceof String) {
                macAddress = (String) mac;
            } else {
                macAddress = null;
            }
        }

        macCheckCount += 1;

        // When no address is known it is read from NetUtils and saved. Otherwise the counter
        // resets at exactly 10, and the address is rewritten to the cache.
        if (macAddress == null) {
            this.macAddress = NetUtils.getMacAddress(this);
            CacheForEverHelper.saveMacAddr(this.macAddress);
        } else if (macCheckCount == 10) {
            macCheckCount = 0;
            CacheForEverHelper.saveMacAddr(this.macAddress);
        }

        // The field keeps its value, but the result is null when the first character isn't an
        // ASCII letter or digit. For example, 02:00 passes, while an address starting with a colon
        // returns null. A blank address is returned as it is.
        if (StringUtils.isNotBlank(this.macAddress)) {
            final String prefix = this.macAddress.substring(0, 1);
            final Pattern pattern = Pattern.compile("[a-zA-Z0-9]");
            final Matcher matcher = pattern.matcher(prefix);
            if (!matcher.find()) {
                return null;
            }
        }
        return macAddress;
    }

    public final void addNotificationId(int notifyId) {
        if (notificationIds == null) {
            notificationIds = new ArrayList<Integer>();
        }
        // Duplicate ids are appended again; cancelling one twice does no harm.
        notificationIds.add(notifyId);
    }

    public final void cancelNotifications() {
        try {
            // Cancels every recorded id but keeps the list; any exception is printed.
            if (notificationIds != null && !notificationIds.isEmpty()) {
                final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                for (final Integer notifyId : notificationIds) {
                    notificationManager.cancel(notifyId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until assigned outside the shown methods; getPraiseWorkIds then returns its live list,
     * not a copy.
     */
    PraiseWork praiseWork = null;
    private boolean loaded = false;

    public final ArrayList<String> getPraiseWorkIds() {
        return praiseWork != null ? praiseWork.mPraiseWorkIds : null;
    }

    public final void savePraisedWorkIds() {
        // The save is queued on CacheForEverHelper's post mechanism, not performed on the calling
        // thread.
        CacheForEverHelper.post(new SavePraiseWorkRunnable(this));
    }

    private int statusBarHeight = 0;

    public final int getStatusBarHeight() {

        int statusHeight = 0;
        // Only a positive height is cached, so when the lookup fails and 0 is returned, the next
        // call tries again.
        if (statusBarHeight > 0) {
            statusHeight = statusBarHeight;
        } else {
            try {
                // Reads the resource id of the platform's internal status_bar_height dimension by
                // reflection and turns it into pixels with getDimensionPixelSize.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }

            statusBarHeight = statusHeight;

        }
        return statusHeight;
    }

    private HashMap<String, Object> cacheMap = new HashMap<String, Object>();

    public boolean diyNewFlag = false;
    public ArrayList<QueryExclusiveDetailResult> exclusiveDetails;

    public final void resetDiyNew() {
        this.diyNewFlag = false;
        final long now = System.currentTimeMillis();
        // Clears the flag and stores the current time in milliseconds under last_diy_new, with -1
        // as the third argument.
        CacheForEverHelper.save("last_diy_new", Long.valueOf(now), -1);
    }

    public RingshowPhoneshows ringshowPhoneshows;

    public CheapMP3 soundFile;

    public final void releaseSoundFile() {
        // Clears the decoded sound data and drops the reference so it can be reclaimed.
        if (soundFile != null) {
            soundFile.clear();
            soundFile = null;
        }

    }

    private NewUIConfig newUIConfig;

    /**
     * 获取新版界面配置，首次调用时创建
     */
    public final NewUIConfig getNewUIConfig() {
        if (newUIConfig == null) {
            newUIConfig = new NewUIConfig();
        }
        return newUIConfig;
    }

    /**
     * 获取配置信息
     */
    public final QueryConfigsResult getQueryConfigs() {
        // Falls back from the field to the cache and then to an empty result. Defaults for voice
        // type, the invalid-ring tip and the IMSI prefix list are filled into the shared object,
        // so they stay in the field. An empty prefix list is replaced by two fixed entries.
        if (configs == null) {
            configs = CacheForEverHelper.loadServerConfigs();
        }
        if (configs == null) {
            configs = new QueryConfigsResult();
        }
        if (StringUtils.isBlank(configs.mVoiceType)) {
            configs.mVoiceType = "0";
        }
        if (StringUtils.isBlank(configs.mInvalidRingTip)) {
            configs.mInvalidRingTip = getString(com.iflytek.phoneshow.R.string.invalid_ring_tip);
        }
        if (configs.mGetCallerImsiList == null || configs.mGetCallerImsiList.isEmpty()) {
            configs.mGetCallerImsiList = new ArrayList<String>();
            configs.mGetCallerImsiList.add("46003");
            configs.mGetCallerImsiList.add("46005");
        }
        return configs;
    }

    public final boolean hasCaller() {
        // A caller result counts only when its phone number is non-blank.
        return callerByImsiResult != null && StringUtils.isNotBlank(callerByImsiResult.phoneno);
    }

    public final boolean isAccountReady() {
        // The account counts as ready only when the login result and both of its info parts are
        // present.
        return loginResult != null && loginResult.mAccountInfo != null && loginResult.mUserBussnessInfo != null;
    }

    public final boolean hasUserRingStatus() {
        return userRingStatus != null;
    }

    /**
     * Deletes .tmp and .temp files below the given file; directories are removed only when includeSelf is set.
     */
    final void cleanTempFiles(File dir, boolean includeSelf) {
        // Children are always visited with includeSelf true, so subdirectories are deleted after
        // their contents. File.delete fails on a non-empty directory, so a folder that still holds
        // other files remains. For example, with root/a/x.tmp and root/a/y.txt, only x.tmp is
        // removed.
        if (dir == null) return;
        if (!dir.exists()) return;
        if (dir.isDirectory()) {
            final File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    cleanTempFiles(f, true);
                }
            }
            if (includeSelf) {
                dir.delete();
            }
        } else {
            String path = dir.getAbsolutePath();
            if (path.endsWith(".tmp") || path.endsWith(".temp")) {
                dir.delete();
            }
        }
    }


    /**
     * Built with this application but not run anywhere in this class.
     */
    Runnable pendingTask = new LoadServerConfigsRunnable(this);

    public boolean debugEnabled = false;

    /**
     * Whether the channel is listed in show_only_download_appid and the screen is wider than 480 pixels.
     */
    public static boolean shouldShowOnlyDownload(Activity activity) {
        MyApplication app = MyApplication.getInstance();
        boolean equals = false;
        // The flag is set when any entry of show_only_download_appid equals the MSC app id.
        String[] showOnlyDownloadAppid = app.getResources().getStringArray(
                com.iflytek.ringdiyclient.R.array.show_only_download_appid);
        for (String str : showOnlyDownloadAppid) {
            if (StringUtils.isSameText(str, AppConfig.getMscAppId())) {
                equals = true;
                break;
            }
        }
        // The width test is strict: a 480-pixel-wide screen gives false, while 720 gives true when
        // the id matched.
        if (equals && ScreenUtils.getScreenSize(activity).width > 480) {
            return true;
        }
        return false;
    }
}
