/*
 * Shows a swipeable set of call-show themes fetched from the server, plays a local ringtone
 * preview passed in by the caller, and applies the theme on the current page when the setting
 * button is pressed. startActivity packs the song, counts and permission URL into the intent.
 * onGetLayoutId reads them and may fetch a permission file; loadData then requests themes and
 * keeps N of them at random via getThemeRes. refreshUI and initDotViews build one fragment and one
 * dot per kept theme. The pager listener keeps data, currentPostion and the dots in step with the
 * visible page. The shared MediaPlayer field is created by playLocMusic and cleared by
 * stopMediaPlayer, the playback listeners, the call receiver and onDestroy.
 */
package com.iflytek.phoneshow.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.phoneshow.ActivityMode;
import com.iflytek.phoneshow.BaseActivity;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.activity.album.RingInfo;
import com.iflytek.phoneshow.adapter.PageFragmentAdapter;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.config.URLConfig;
import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.domain.BaseResultJson;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.fragments.ThemeShowFragment;
import com.iflytek.phoneshow.http.CommonHttp;
import com.iflytek.phoneshow.http.HttpManager;
import com.iflytek.phoneshow.http.ServiceValuePair;
import com.iflytek.phoneshow.ipc.callshow.CallShowLocalManager;
import com.iflytek.phoneshow.ipc.callshow.CallShowService2;
import com.iflytek.phoneshow.services.DownloadUtil;
import com.iflytek.phoneshow.services.EventBusManager;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.phoneshow.services.ThemeResDownload;
import com.iflytek.phoneshow.utils.AppPreferences;
import com.iflytek.phoneshow.utils.BitmapHelp;
import com.iflytek.phoneshow.utils.CacheUtil;
import com.iflytek.phoneshow.utils.FileUtils;
import com.iflytek.phoneshow.utils.LengthUtils;
import com.iflytek.phoneshow.utils.LoggerEx;
import com.iflytek.phoneshow.utils.RingManager;
import com.iflytek.phoneshow.utils.ToastMaker;
import com.iflytek.phoneshow.views.LazyViewPager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.a.d;
import com.lidroid.xutils.view.a.e;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThemeDetailActivityForKuRing extends ActivityMode implements View.OnClickListener {
    /**
     * Theme on the current page: set to the first item by refreshUI and to the selected item by
     * onPageSelected; it stays null until a load succeeds, and the setting click checks for that.
     */
    public ThemeDetailInfo data;
    public static final int MODE_PREVIEW        = 0;
    public static final int MODE_EDIT           = 1;

    private int mode = MODE_PREVIEW;
    /**
     * Registered in regitsterBroadcast and unregistered in onDestroy, so the two calls must stay
     * paired.
     */
    private         PhoneCallReceiver mPhoneCallReceiver;
    @e(a = "themeContainer")
    private LazyViewPager     themeContainer;
    /**
     * Parallel to datas: index i holds the fragment for datas.get(i), which is also pager position
     * i.
     */
    private ThemeShowFragment[] themeList;
    @e(a = "backBtn")
    private ImageView backBtn;
    @e(a = "playRing")
    ImageView playRing;
    @e(a = "buttonWindown")
    private View      buttonWindown;
    @e(a = "progressBar")
    View      progressBar;
    @e(a = "titleView")
    private TextView  titleView;
    @e(a = "rightBtn")
    private TextView  rightBtn;
    @e(a = "retryBtn")
    private View      retryBtn;
    @e(a = "settingBtn")
    private View      settingBtn;
    @e(a = "dotContainer")
    private LinearLayout dotContainer;
    /**
     * One dot view per theme; entries are filled only when more than one theme is shown, so
     * setDots is guarded by a size check.
     */
    View[]         dots;
    int currentPostion;
    @e(a = "phoneWindowBg")
    private View phoneWindowBg;
    @e(a = "activityBg")
    private View activityBg;
    @e(a = "phoneWindow")
    View         phoneWindow;
    @e(a = "remindView")
    View         remindView;
    private String songPath;
    private String songName;
    String mPermissionUrl; // 权限链接


    @e(a = "progressLayout")
    private View progressLayout;
    private RingManager manager;
    private RingInfo mCurRingtone = new RingInfo();//铃声
    /**
     * N is the number of themes to keep and M is the limit sent to the server; if either is not
     * positive, loadData sets both to 1.
     */
    int        N;
    int        M;

    /**
     * Static, so it is shared by every instance; true after the user stops playback or when the
     * file can't be played, which keeps onPageSelected from restarting the preview.
     */
    public static boolean isStopMusic = false;

    List<ThemeDetailInfo> datas = new ArrayList<ThemeDetailInfo>();
    /**
     * Pending theme-list request; onDestroy calls a() on it and drops the reference.
     */
    private HttpHandler                      mRequestHandler;  // http请求
    private ThemeResDownload resDownload;
    /**
     * Reset to 0 on every pause.
     */
    public static int isFirstViewPager = 0;
    private boolean isNeedCheckPath;  // 是否需要检测路径存在
    @Override
    protected int onGetLayoutId() {
        // Reads the intent extras as a side effect before returning the layout; loadData relies on
        // M and N set here.
        Intent getIntent = getIntent();
        songPath = getIntent.getStringExtra("songPath");
        songName = getIntent.getStringExtra("songName");
        mPermissionUrl = getIntent.getStringExtra("permissionUrl");
        // The permission file is fetched when missing. When it exists, it is fetched again only if
        // the URL saved by the download callback differs from the one passed in. A new URL
        // therefore deletes phone.txt and downloads it again, while the same URL leaves it alone.
        if (mPermissionUrl != null && !"".equals(mPermissionUrl)) {
            boolean isCheck = FileUtils.isFileExist(FileConstant.getPhoneInfo() + File.separator + "phone.txt");
            if (!isCheck) {
                DownloadUtil.getInstence().download("123", mPermissionUrl, FileConstant.getPhoneInfo() + File.separator + "phone.txt", getRequestCallBack());
            } else {
                if (isCheck){
                    String permission_info_url = AppPreferences.instance(mActivity.getApplicationContext()).getString("permission_info_url");
                    if (!permission_info_url.equals(mPermissionUrl)) {
                        FileUtils.delFile(FileConstant.getPhoneInfo() + File.separator + "phone.txt");
                        DownloadUtil.getInstence().download("123", mPermissionUrl, FileConstant.getPhoneInfo() + File.separator + "phone.txt", getRequestCallBack());
                    }
                }
            }
        }
        mCurRingtone.mPath = songPath;
        mCurRingtone.mName = songName;
        // Absent extras default to 0, which later makes loadData fall back to a single theme.
        M = getIntent.getIntExtra("M",0);
        N = getIntent.getIntExtra("N",0);
        return R.layout.phoneshow_activity_theme_detail_for_kuring;
    }

    @Override
    protected void onInit1Views() {
        CallShowService2.startService(mActivity.getApplicationContext());
        // One-time hint: the flag is set to false right after showing it, so later launches skip
        // it.
        boolean isFirst = AppPreferences.instance(getContext()).getBoolean("is_first_come_kuring_ring_call_setting", true);
        if (isFirst) {
            remindView.setBackgroundResource(R.drawable.phoneshow_do_not_like);
            remindView.setVisibility(View.VISIBLE);
            AppPreferences.instance(getContext()).putBoolean("is_first_come_kuring_ring_call_setting",false);
        }
        regitsterBroadcast();
    }

    /**
     * 注册广播接收着
     */
    private void regitsterBroadcast() {
        // Any broadcast with the "phone_call" action stops the preview through PhoneCallReceiver.
        mPhoneCallReceiver = new PhoneCallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("phone_call");
        mActivity.registerReceiver(mPhoneCallReceiver, filter);
    }

    /**
     * 结束接收者广播
     */
    private void unRegisterBroadCast() {
        if (mPhoneCallReceiver != null) {
            mActivity.unregisterReceiver(mPhoneCallReceiver);
        }
    }

    @Override
    protected void onInit2Params() {
        backBtn.setImageResource(R.drawable.phoneshow_ic_back_write);
        titleView.setText(R.string.phoneshow_config_phone_call_show);
        titleView.setTextSize(18.f);
        titleView.setTextColor(Color.WHITE);
        rightBtn.setTextColor(Color.WHITE);
        rightBtn.setText(R.string.work_menu_detail);

        loadData();
    }

    @Override
    protected void onDestroy() {
        // Playback, the resource download and the pending request are stopped before the receiver
        // is removed and the base class is destroyed.
        stopMediaPlayer();

        if (resDownload != null){
            resDownload.cancel();
        }

        if (mRequestHandler != null){
            mRequestHandler.a();
            mRequestHandler = null;
        }
        unRegisterBroadCast();
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFirstViewPager = 0;
    }


    @Override
    protected void onInit3Listeners() {
        backBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        playRing.setOnClickListener(this);
        remindView.setOnClickListener(this);

        retryBtn.setOnClickListener(this);
        themeContainer.setOnPageChangeListener(getPagerChangeListener());
        // Sizes the button window once the phone window has real bounds. Top and bottom are inset
        // by 16 px; if the window is taller than wide, left and right are inset too. Example:
        // bounds 0..720 by 100..1400 give a height of 1268, which is more than 720, so the width
        // becomes 688 and calculateSize(263, 688) is called.
        phoneWindow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int topHeight = phoneWindow.getTop() + 16;
                int bottomHeight = phoneWindow.getBottom() -16;
                int leftWidth = phoneWindow.getLeft();
                int rightWidth = phoneWindow.getRight();
                int clientWidth = rightWidth - leftWidth;
                int windVh = bottomHeight - topHeight;
                if (windVh > clientWidth){
                    leftWidth = phoneWindow.getLeft() + 16;
                    rightWidth = phoneWindow.getRight() - 16;
                    clientWidth = rightWidth - leftWidth;
                }

                calculateSize((int)(clientWidth /2.61f),clientWidth);
                // The listener removes itself after the first pass so later layouts don't resize
                // again; the method name changed at Jelly Bean, hence the branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    phoneWindow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }else{
                    phoneWindow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        themeContainer.setOffscreenPageLimit(0);
        // Starts the preview on entry; if the file is missing it shows a toast and sets
        // isStopMusic instead.
        playLocMusic();//跳转时播放音乐
    }

    /**
     * Shrinks the button window width in steps of 10 until the width plus its derived height fits into parentWidth.
     */
    final void calculateSize(int width,int parentWidth){
        // Only the width is written back; the height is derived at a 1.611 ratio just for the fit
        // test. Example: width 400 and parent 600 give height 248 and a sum of 648. The loop then
        // steps to 390/242, 380/235 and 370/229, and the sum of 599 fits, so the width is 370.
        int height =(int) (width /1.611f);
        while (height + width > parentWidth){
            width -= 10;
            height =(int) (width /1.611f);
        }
        FrameLayout.LayoutParams lp =(FrameLayout.LayoutParams)buttonWindown.getLayoutParams();
        lp.width = width;
        buttonWindown.setLayoutParams(lp);
    }

    /**
     * The count argument is stored under "N" and the limit under "M", which matches how loadData
     * reads them.
     */
    public static void startActivity(Context context,String songPath,String songName,int count,int limit,String permissionUrl){
        Intent it = new Intent();
        it.putExtra("songPath",songPath);
        it.putExtra("songName", songName);
        it.putExtra("M", limit);
        it.putExtra("N", count);
        it.putExtra("permissionUrl",permissionUrl);
        BaseActivity.startActivity(context, it, ThemeDetailActivityForKuRing.class);
    }
    @Override
    public void onClick(View view) {
        if (view == backBtn) {  // 返回
            stopMediaPlayer();
            finish();
        } else if (view == settingBtn) {// 设置
            // Applying a theme requires three checks: a loaded theme, a theme.json somewhere under
            // its cache directory, and a downloaded fragment on the current page; any failure
            // shows a toast and returns.
            if (data == null || themeList == null){
                ToastMaker.showShortToast("主题未下载完成,设置失败!");
                return;
            }
            String themePath = CacheUtil.getThemePath(data.uuid);
            File themeFile = new File(themePath);
            File[] jsonPath = FileUtils.searchFile(themeFile,true,true,"theme.json",true);
            if (LengthUtils.isEmpty(jsonPath)){
                Toast.makeText(mActivity, "主题未下载完成,设置失败!", Toast.LENGTH_SHORT).show();
                return;
            }
            ThemeShowFragment themeShowFragment = themeList[currentPostion];
            if (themeShowFragment == null || !themeShowFragment.hasDownloaded()){
                ToastMaker.showShortToast("主题未下载完成,设置失败!");
                return;
            }

            // Reports the choice through CommonHttp, marks the theme with fromWhere 1, saves it
            // through ThemeHelper and CallShowLocalManager, then stops the preview and closes.
            CommonHttp.getCallShowUser(data.uuid);
            data.fromWhere = 1;
            ThemeHelper.getInstance().settingTheme(data);
            CallShowLocalManager.getInstance().updateCurPhoneShowTheme(data);
            ToastMaker.showLongToast("来电秀设置成功!");
            stopMediaPlayer();
            finish();

        } else if (view == rightBtn) {//更多详情
            // 统计事件
            PhoneShowAPI.EventStatistics detailEvent = new PhoneShowAPI.EventStatistics("action_phone_show_click_more");
            // The statistics event is posted before HomeActivity opens; this screen is not
            // finished here.
            EventBusManager.getEventBusInstance().post(detailEvent);
            stopMediaPlayer();
            HomeActivity.startActivity(mActivity);
        }  else if (view == playRing) {//播放设置的来电铃声
            try {
                // Toggle: a playing preview is stopped and isStopMusic is set so swiping won't
                // restart it; otherwise playLocMusic starts it again.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    stopMediaPlayer();
                    isStopMusic = true;
                    playRing.setImageResource(R.drawable.phoneshow_ic_voice_off);
                } else {
                    playLocMusic();
                }
            }catch(Exception e){
            }

        } else if (view == remindView) {// 点击任意区域,按钮窗口消失
            remindView.setVisibility(View.GONE);
        } else if (view == retryBtn) { // 重新请求网络
            // State 1 shows the progress view and hides the retry button before the request is
            // sent again.
            setRefreshView(1);
            loadData();
        }
    }

    private LazyViewPager.OnPageChangeListener getPagerChangeListener(){
        return new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //当滑动到最后一个主题的时候提示
                if (position == datas.size() - 1 && positionOffset == 0.0f && positionOffsetPixels == 0) {
                    //更多主题提示
                    boolean isMore = AppPreferences.instance(getContext()).getBoolean("is_first_viewpager_show_last", true);
                    // The "more themes" hint appears at most once, the first time the pager rests
                    // exactly on the last theme (offset 0); later arrivals there hide the hint
                    // view.
                    if (isMore) {
                        remindView.setBackgroundResource(R.drawable.phoneshow_remind_more_theme);
                        remindView.setVisibility(View.VISIBLE);
                        AppPreferences.instance(getContext()).putBoolean("is_first_viewpager_show_last", false);
                    } else {
                        remindView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps data and currentPostion matched to the visible page, which the setting
                // click depends on.
                currentPostion = position;
                data = datas.get(currentPostion);
                if (datas.size() != 1 && dots != null)
                    setDots(position);
                // Replays only when no player exists and the user hasn't stopped it. For example,
                // after a track completes, mediaPlayer is null while isStopMusic is still false,
                // so the next swipe plays again.
                if (mediaPlayer == null && !isStopMusic) {
                    playLocMusic();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The play button is hidden while the pager is dragging or settling and shown
                // again once it is idle.
                if (state == LazyViewPager.SCROLL_STATE_DRAGGING) {
                    playRing.setVisibility(View.GONE);
                } else if (state == LazyViewPager.SCROLL_STATE_IDLE) {
                    playRing.setVisibility(View.VISIBLE);
                } else if (state == LazyViewPager.SCROLL_STATE_SETTLING) {
                    playRing.setVisibility(View.GONE);
                }
            }
        };
    }


    final List<ThemeDetailInfo> getThemeRes(List<ThemeDetailInfo> themeLists,int size,int number){
        // Picks distinct random 1-based numbers and maps each to index tmp - 1; duplicates are
        // redrawn. When size is at most number, every theme is returned in random order and each
        // is marked fromWhere 1. Otherwise only number themes are picked and fromWhere is left
        // unchanged. Example: size 5, number 3 and draws 4, 2, 4, 5 skip the repeated 4 and give
        // indexes 3, 1 and 4. A size of 0 returns an empty list.
        int i = 0;
        List<Integer> results = new ArrayList<>();
        List<ThemeDetailInfo> resultList = new ArrayList<>();
        if (size <= number){
            while(i < size){
                int tmp = getRandomInt(size);
                if (!results.contains(tmp)){
                    results.add(tmp);
                    themeLists.get(tmp - 1).fromWhere = 1;
                    resultList.add(themeLists.get(tmp - 1));
                    i++;
                }
            }
            return resultList;
        }else{
            while(i < number){
                int tmp = getRandomInt(size);
                if (!results.contains(tmp)){
                    results.add(tmp);
                    resultList.add(themeLists.get(tmp - 1));
                    i++;
                }
            }
        }
        return resultList;
    }
    private int getRandomInt(int size){
        // Math.random is in [0, 1), so the result lies in 1..size; for size 5, 0.999 gives 5.995,
        // which truncates to 5.
        return (int)(Math.random() * size + 1);
    }

    private void loadData(){
        progressBar.setVisibility(View.VISIBLE);
        // Requests themes tagged "Recommend_SetLocal", limited to M items.
        ServiceValuePair svp = new ServiceValuePair(URLConfig.getCallShowList());
        List<String> list = new ArrayList<String>();
        list.add("Recommend_SetLocal");
        svp.put("tags", list);
        if (N > 0 && M > 0){
            svp.put("limit", M);
        }else{
            M = 1;
            N = 1;
            svp.put("limit", 1);
        }
        mRequestHandler = HttpManager.loadUrl(getContext(), svp, new HttpManager.HttpRequestCallBack() {
            @Override
            public void onSuccess(BaseResultJson result) {
                // Responses arriving after the activity is finishing are ignored.
                if (mActivity == null || mActivity.isFinishing()){
                    return;
                }
                BitmapHelp.getBitmapUtils(getContext()).a();
                progressBar.setVisibility(View.GONE);
                if (result.isSuccess()){
                    List<ThemeDetailInfo> themeList = result.getListBody(ThemeDetailInfo.class);
                    // This themeList is the local server list, not the fragment field; datas is
                    // replaced by the random selection, and a null list shows the retry view.
                    if (themeList != null && M > 0 && N > 0){
                        datas = getThemeRes(themeList,themeList.size(),N);
                    }else{
                        setRefreshView(2);
                    }
                }else if (result.isNotData()){
                    setRefreshView(2);
                }

                // Runs on every outcome; with an empty datas, refreshUI changes nothing and
                // initDotViews only clears the dots.
                refreshUI();
                initDotViews();
                BitmapHelp.getBitmapUtils(getContext()).b();

                // Any result that is not a success ends with the retry view, even after the
                // earlier branches.
                if (!result.isSuccess()) {
                    setRefreshView(2);
                }
            }
            @Override
            public void onFailure(HttpException exception, String msg) {
                if (mActivity == null || mActivity.isFinishing()){
                    return;
                }
                progressBar.setVisibility(View.GONE);
                setRefreshView(2);
            }
        });

    }

    public void refreshUI(){
        // Builds one fragment per theme, each given activityBg, then shows page 0 and sets data to
        // the first theme; an empty list leaves the previous adapter in place.
        if (datas.size() != 0){
            themeList = new ThemeShowFragment[datas.size()];
            for (int i = 0; i < datas.size(); i++) {
                themeList[i] = new ThemeShowFragment().setTheme(datas.get(i),activityBg);
            }
            PageFragmentAdapter pageFragmentAdapter = new PageFragmentAdapter(mActivity.getSupportFragmentManager(), themeList);
            themeContainer.setAdapter(pageFragmentAdapter);
            themeContainer.setCurrentItem(0);
            data = datas.get(0);
        }
    }

    // 设置默认主题
    public void setDefaultTheme(){
        // Builds a local placeholder theme whose poster is res/raw/1.jpg under the "default_theme"
        // cache directory, and appends it to datas.
        ThemeDetailInfo dit = new ThemeDetailInfo();
        dit.name = "默认主题";
        dit.uuid = "default_theme";
        dit.description = "";
        dit.zipUrl = "";
        dit.poster = new  StringBuilder().append(CacheUtil.getThemePath("default_theme")).append(File.separator)
                .append("res").append(File.separator).append("raw").append(File.separator).append("1.jpg").toString();
        dit.isUse = 0;
        dit.useCount = 0L;
        dit.isHistory = 0;
        dit.cornerTag = "";
        dit.isCustom = 0;
        datas.add(dit);
    }

    final void setRefreshView(int state) {
        // State 1 means loading. Any other value, 2 from the callers here, stops the preview and
        // offers retry.
        progressBar.setVisibility(1 == state ? View.VISIBLE : View.GONE);
        if (1 == state){
            retryBtn.setVisibility(View.GONE);//重试按钮消失
            progressLayout.setVisibility(View.VISIBLE);//进度
        }else {
            stopMediaPlayer();
            retryBtn.setVisibility(View.VISIBLE);//重试按钮显示
            progressLayout.setVisibility(View.GONE);//进度消失
        }
    }

    @Override
    protected void onBackPressed() {
        // The first back press only dismisses a visible hint. Otherwise the pages are removed,
        // each fragment's showView is cleared, playback stops and the activity finishes.
        if (remindView.getVisibility() == View.VISIBLE) {
            remindView.setVisibility(View.GONE);
            return;
        }
        if (themeContainer != null){
            themeContainer.removeAllViews();
        }
        if (themeList != null && themeList.length != 0){
            for (ThemeShowFragment themeShowFragment :themeList){
                themeShowFragment.showView = null;
            }
        }

        stopMediaPlayer();
        finish();
    }

    MediaPlayer mediaPlayer;
    final void playLocMusic(){
        // The ringtone path must be set and point to an existing file; otherwise isStopMusic is
        // set so page changes won't retry, and a toast explains the failure.
        if (mCurRingtone != null && mCurRingtone.mPath != null && FileUtils.isFileExist(mCurRingtone.mPath)){
            isStopMusic = false;
            Uri uri = Uri.parse(mCurRingtone.mPath);
            // MediaPlayer.create returns null when the source can't be opened, which is why each
            // later step checks for null.
            mediaPlayer = MediaPlayer.create(mActivity, uri);

            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer = null;
                }
                if (mediaPlayer != null) {
                    // The prepared listener starts playback and shows the voice-on icon; the error
                    // and completion listeners release the player and clear the field.
                    mediaPlayer.setOnPreparedListener(preparedListener);
                    mediaPlayer.setOnErrorListener(onErrorListener);
                    mediaPlayer.setOnCompletionListener(onCompletionListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            isStopMusic = true;
            ToastMaker.showShortToast("歌曲无法播放,格式不支持或文件不存在");
        }
    }



    /**
     * 创建ScrollView滚动指示的分页点
     */
    final void initDotViews() {
        // The array is sized to datas before the early return, so with zero or one theme it holds
        // only nulls. Each theme adds a 15 px dot and a 10 px spacer, and only the dot is kept;
        // three themes give six child views and three dots.
        dots = new View[datas.size()];
        dotContainer.removeAllViews();

        if (datas == null || datas.size() == 1 || datas.size() == 0) return;

        for (int i = 0; i < datas.size(); i++) {
            View v = new View(mActivity);
            View vNext = new View(mActivity);
            v.setBackgroundResource(R.drawable.phoneshow_dot_bg);
            ViewGroup.MarginLayoutParams vp = new ViewGroup.MarginLayoutParams(15, 15);//15代表的是pxLength
            ViewGroup.MarginLayoutParams vpNext = new ViewGroup.MarginLayoutParams(10, 10);//10代表的是pxLength
            v.setLayoutParams(vp);
            vNext.setLayoutParams(vpNext);
            v.setEnabled(false);
            dotContainer.addView(v);
            dotContainer.addView(vNext);
            dots[i] = v;
        }

        // Only the first dot starts enabled, matching the page 0 chosen in refreshUI.
        dots[0].setEnabled(true);
    }
    private void stopMediaPlayer(){
        // Stops, releases and clears the player, then shows the voice-off icon; it leaves
        // isStopMusic unchanged, so callers set it themselves.
        if (mediaPlayer != null){
            try{
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                playRing.setImageResource(R.drawable.phoneshow_ic_voice_off);
            }catch(Exception e){
            }
        }
    }

    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Playback begins only once preparation finishes, and the icon switches to voice-on at
            // the same moment.
            mp.start();
            playRing.setImageResource(R.drawable.phoneshow_voice_on);

        }
    };

    /**
     * Stops the preview when a call rings or is answered; the idle state changes nothing.
     */
    private class PlayPhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    stopMediaPlayer();
                    break;
                case TelephonyManager.CALL_STATE_IDLE://待机状态
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Releases the failed player and clears the field so a later page change can create a
            // new one.
            mp.release();
            ToastMaker.showShortToast("播放异常!");
            mediaPlayer = null;
            playRing.setImageResource(R.drawable.phoneshow_ic_voice_off);
            return false;
        }
    };

    MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Clearing the field while isStopMusic stays false lets the next page selection replay
            // the ringtone.
            mp.release();
            mediaPlayer = null;
            playRing.setImageResource(R.drawable.phoneshow_ic_voice_off);

        }
    };

    /**
     * 设置ScrollView滚动指示的分页点选项状态
     */
    final void setDots(int position) {
        // Exactly one dot ends up enabled, the one at the given position, which must be within the
        // dots array.
        for (int i = 0; i < dots.length; i++) {
            dots[i].setEnabled(false);//都设为灰色
        }
        dots[position].setEnabled(true);//设置位置为亮色
    }

    public class PhoneCallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast this receiver gets, whatever its extras, stops the preview.
            stopMediaPlayer();
        }

    }

    /**
     * 返回一个Http请求的回调
     *
     * @return 请求回调d<File>
     */
    private d<File> getRequestCallBack() {
        // Handles the permission-file download. On success it saves the URL, which lets
        // onGetLayoutId skip the download next time; failures are only logged. Every callback
        // returns early once the activity is finishing.
        d<File> requestCallBack = new d<File>() {

            @Override
            public void onFailure(HttpException e, String msg) {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                } else {
                    LoggerEx.e("themedetail", "onFailure = onFailure");
                }

            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.d<File> fileResponseInfo) {

                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                } else {
                    {
                        AppPreferences.instance(mActivity).putString("permission_info_url", mPermissionUrl);
                        LoggerEx.e("themedetail", "onSuccess = success");
                    }

                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
            }
        };
        return requestCallBack;
    }

}
