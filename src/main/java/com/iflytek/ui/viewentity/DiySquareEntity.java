/*
 * Runs a screen with a pull-to-refresh list of DIY themes, a featured activity handed to the list
 * adapter, and a floating create button. loadData fills mThemeResult and mActResult from the
 * application's fields or from CacheForEverHelper, then posts LOADED_MSG so the UI thread shows
 * them and starts a pull-down refresh. If the cache does not hold both, it requests both from the
 * network instead. Pull-down asks for the activity list and a first theme page of up to 1000
 * items, pull-up appends the next page through mMoreThemeListener, and each successful full result
 * is saved back to the cache. A theme failure with no data yet swaps the list for an inflated
 * empty view; scroll state hides and re-shows the create tip, and returns from the create screen
 * come back through onActivityResult.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.diysquare.DiyAct;
import com.iflytek.http.protocol.diysquare.DiyActProtocol;
import com.iflytek.http.protocol.diysquare.DiyActResult;
import com.iflytek.http.protocol.diysquare.DiyTheme;
import com.iflytek.http.protocol.diysquare.DiyThemeProtocol;
import com.iflytek.http.protocol.diysquare.DiyThemeResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.ttstemplate.TTSTemplatePresenter;
import com.iflytek.http.protocol.ttstemplate.TTSTemplateResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.DiyThemeDetailActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.act.DiyTalentsActivity;
import com.iflytek.ui.act.SeekRingActivity;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.fragment.adapter.DiyThemeAdapter;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.LogUtil;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class DiySquareEntity extends BaseViewEntity implements View.OnClickListener, AbsListView.OnScrollListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, ResponseHandler.ResponseListener,
        TTSTemplatePresenter.TTSTemplateListener, DiyThemeAdapter.DiyThemeCallback {

    /**
     * Posted 400 ms after scrolling goes idle to re-show the create tip; it is removed whenever a
     * new touch scroll starts, so the tip only reappears after the list has rested.
     */
    private static final int MSG_SCROLL = 100009;

    /**
     * Sent once both mThemeResult and mActResult hold cached data; its handler shows them on the
     * UI thread and then starts a refresh.
     */
    private static final int LOADED_MSG = 100001;

    /**
     * Holds the empty/error layout until a theme load fails with no data; set to null after
     * inflation because a ViewStub can be inflated only once, and later failures reuse mEmptyView.
     */
    private ViewStub mStub;

    /**
     * 用户创作活动数据
     */
    DiyActResult mActResult;

    /**
     * 主题列表数据
     */
    DiyThemeResult mThemeResult;

    /**
     * 数据适配器
     */
    DiyThemeAdapter mAdapter;

    /**
     * First entry of mActResult's activity list, given to the adapter and opened by onClickAct; it
     * keeps its last value if a later result carries no activities.
     */
    private DiyAct mDiyAct;

    /**
     * Row item height in pixels, computed once in createView and passed to every new
     * DiyThemeAdapter.
     */
    private int mItemHeight;

    /**
     * Image inside the inflated empty view; clicking it hides the empty view and restarts the
     * refresh, and it is null until the stub is inflated.
     */
    private View mErrView;

    private View mEmptyView;

    private View mSeekBtn;

    private View mDarenBtn;

    PullToRefreshListView mRefreshView;

    View mCreateTipTv;

    View mCreateBg;

    private View mCreateBtnLayout;

    private View mCreateBtn;

    private Animation mCreateBtnShowAnim;

    private Animation mCreateBtnHideAnim;

    private Animation mCreateBgShowAnim;

    private Animation mCreateBgHideAnim;

    private View mBtnDiy;

    /**
     * Rows the adapter shows: after a full refresh it is the result's own list, and pull-up pages
     * are appended to it with addAll.
     */
    ArrayList<DiyTheme> mThemes;

    public static final int QUERY_MAX_ID = 100000;
    /**
     * TTS文字模板请求
     */
    private TTSTemplatePresenter mTemplateRequestHelper;

    /**
     * 加载更多主题监听器
     */
    private ResponseHandler.ResponseListener mMoreThemeListener = new ResponseHandler.ResponseListener() {
        // Handles only the pull-up page request. A cached or null response counts as a network
        // failure and leaves the rows unchanged. On success the new page is merged into
        // mThemeResult and appended to mThemes, and the list mode is reset from hasMore so pull-up
        // stays enabled only while more pages are reported.
        @Override
        public void onVolleyResponse(BaseResult result, int requestType, boolean isCache,
                StatItem stat) {
            stopTimer(requestType);
            mRefreshView.onRefreshComplete();
            if (result != null && !isCache) {
                if (result.requestSuccess()) {
                    DiyThemeResult diyThemeResult = (DiyThemeResult) result;
                    mThemeResult.merge(diyThemeResult);
                    mThemes.addAll(diyThemeResult.mDiyThemes);
                    mAdapter.setThemes(mThemes);
                    mAdapter.notifyDataSetChanged();
                    if (mThemeResult.hasMore()) {
                        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    toast(result.getReturnDesc());
                }
            } else {
                toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
            }
        }
    };

    public DiySquareEntity(Context context, Application application, AnimationActivity activity) {
        super(context, application, activity);
    }

    /**
     * Inflates the square layout and wires the list, refresh and scroll listeners and the create
     * controls; every handler below that touches mRefreshView or the create views relies on this
     * having run.
     */
    @Override
    protected View createView() {
        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(
                R.layout.diy_square, null, false);
        mRefreshView = (PullToRefreshListView)view.findViewById(R.id.list_view);
        mRefreshView.setClickBackTopListener(new com.handmark.pulltorefresh.library.PullToRefreshListView.c() {

            @Override
            public void onClickBackTop() {
                FlowerCollector.onEvent(mActivity, "back_top");
            }
        });
        // Sets the pull header's default size to 50 dp, converted to pixels for this activity.
        mRefreshView.setHeaderDefaultSize(DensityUtils.dipToPx(50, mActivity));
        ListView list = mRefreshView.getRefreshableView();
        list.setFastScrollEnabled(false);
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setOnScrollListener(this);
        mStub = (ViewStub)view.findViewById(com.iflytek.phoneshow.R.id.view_stub);
        int padding = DensityUtils.dipToPx(10, mActivity);
        int width = MyApplication.getInstance().getScreenInfo(mActivity).width;
        // Width left after three paddings, halved; e.g. a 1080 px screen with 30 px padding gives
        // (1080 - 90) / 2 = 495. The height is set to the same value, so items are square.
        int itemWidth = (width - padding * 3) / 2;
        mItemHeight = itemWidth;

        mBtnDiy = view.findViewById(com.iflytek.phoneshow.R.id.diy);
        mBtnDiy.setOnClickListener(this);
        // 创作按钮
        mCreateBtnLayout = view.findViewById(R.id.create_layout);
        mCreateBtn = view.findViewById(R.id.create);
        mCreateTipTv = view.findViewById(R.id.create_tip);
        mCreateBg = view.findViewById(R.id.createBg);
        // Both this layout and mBtnDiy reach onClick's hide-with-animation branch, which opens the
        // create screen once the animation ends.
        mCreateBtnLayout.setOnClickListener(this);
        return view;
    }

    @Override
    protected void handleOtherUIMessage(Message msg) {
        super.handleOtherUIMessage(msg);
        switch (msg.what) {
            // Cached data is applied only when a theme result exists. The activity goes first so
            // mActResult is set; onQueryThemeResult then takes its first activity when it builds
            // the adapter.
            case LOADED_MSG:
                if (mThemeResult != null) {
                    if(mActResult != null){
                        onQueryActResult(mActResult);
                    }
                    onQueryThemeResult(mThemeResult);
                }
                // Runs even when nothing was shown; setRefreshing(true) puts the list into its
                // refreshing state, which in this pull-to-refresh library calls
                // onPullDownToRefresh and fetches fresh data.
                mRefreshView.setRefreshing(true);
                break;
            case MSG_SCROLL:
                showCreateBg();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimeout(TimeoutDialog dialog, int requestType) {
        dismissWaitDialog();
        stopTimer(requestType);
        // For the theme request, the empty view is shown only if no theme data exists yet
        // (onQueryThemeResult(null) also toasts); otherwise the old list stays and only a timeout
        // toast appears. The refresh spinner is stopped either way.
        if (requestType == 223) {
            if (mThemeResult == null) {
                onQueryThemeResult(null);
            } else {
                toast(com.iflytek.phoneshow.R.string.network_timeout);
            }
            mRefreshView.onRefreshComplete();
        } else {
            toast(com.iflytek.phoneshow.R.string.network_timeout);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public CharSequence getTitle() {
        return "创作广场";
    }

    /**
     * 上拉加载
     * 数据更新-请求更多主题列表
     */
    private void requestMoreTheme() {
        // With no first page loaded there is nothing to page from, so the pull-up spinner is
        // stopped and no request is sent.
        if (mThemeResult == null || mThemeResult.mDiyThemes == null
                || mThemeResult.mDiyThemes.isEmpty()) {
            mRefreshView.onRefreshComplete();
            return;
        }
        DiyThemeProtocol protocol = new DiyThemeProtocol();
        // Requests the page after the last loaded one, e.g. a stored index of 0 requests page 1,
        // with the pageId the previous result carried; the answer goes to mMoreThemeListener, not
        // to this object.
        int index = mThemeResult.getPageIndex();
        protocol.setPageIndex(index + 1);
        protocol.setPageId(mThemeResult.getPageId());
        ResponseHandler.execute(protocol, mMoreThemeListener).start();
        startTimer(protocol.requestType, 0);
    }

    /**
     * 下拉刷新
     * 数据更新-用户创作活动
     */
    private void requestDiyAct() {
        // The answer arrives in this object's onVolleyResponse and is routed to onQueryActResult.
        DiyActProtocol protocol = new DiyActProtocol();
        ResponseHandler.execute(protocol, this).start();
        startTimer(protocol.requestType, 0);
    }

    /**
     * 下拉刷新
     * 数据更新-主题列表数据
     */
    private void refreshDiyTheme(boolean cache) {
        // Always starts from page 0 with a page size of "1000", so the answer replaces the whole
        // list in onQueryThemeResult rather than appending.
        DiyThemeProtocol protocol = new DiyThemeProtocol();
        protocol.setPageIndex(0);
        // 第一次请求1000条
        protocol.setPageSize("1000");
        ResponseHandler.execute(protocol, this).start();
        startTimer(protocol.requestType, 0);
    }

    @Override
    public void onClick(View v) {
        // Retry from the empty view: shows the list again and triggers a pull-down refresh through
        // setRefreshing(true).
        if (v == mErrView) {
            mEmptyView.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.VISIBLE);
            mRefreshView.setRefreshing(true);
        } else if (v == mSeekBtn) {
            onClickSeekRing();
        } else if (v == mDarenBtn) {
            onClickDaren();
        } else if (v == mBtnDiy || v == mCreateBtnLayout) {
            hideCreateBg(true);
        }
    }

    /**
     * Request code 100 is the one onActivityResult checks, so a RESULT_OK return from the create
     * screen leads to jumpThemeOrDctActivity.
     */
    final void goToDiy() {
        Intent intent = new Intent(mActivity, CreateWorkActivity.class);
        mActivity.startActivityForResult(
                intent, 100, R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * 请求TTS文字模板
     */
    private void requestTTSTemplate() {
        // The presenter reports back through the TTSTemplateListener callbacks below, which open
        // the create screen with or without the templates.
        mTemplateRequestHelper = new TTSTemplatePresenter(mActivity, this);
        mTemplateRequestHelper.loadTemplates(true, "1000");
    }

    /**
     * Cached and null responses are both passed on as null, so only live network answers update
     * the list; a theme failure then toasts and may show the empty view.
     */
    @Override
    public void onVolleyResponse(BaseResult result, int requestType, boolean isCache, StatItem stat) {
        stopTimer(requestType);
        switch (requestType) {
            case 223:
                if (isCache || result == null) {
                    onQueryThemeResult(null);
                    break;
                }
                onQueryThemeResult(result);
                break;
            case 224:
                if (isCache || result == null) {
                    onQueryActResult(null);
                    break;
                }
                onQueryActResult(result);
            default:
                break;
        }
    }

    /**
     * 数据处理-更新并缓存当前用户创作活动数据
     */
    private void onQueryActResult(BaseResult result) {
        // Failed or null results change nothing. When no adapter exists yet, only the field and
        // the cache are updated; the first activity is picked up later when onQueryThemeResult
        // builds the adapter.
        if(result != null && result.requestSuccess()){
            mActResult = (DiyActResult) result;
            if (mAdapter != null && mActResult.mDiyActs != null && !mActResult.mDiyActs.isEmpty()) {
                mDiyAct = mActResult.mDiyActs.get(0);
                mAdapter.setAct(mDiyAct);
                mAdapter.notifyDataSetChanged();
            }
            CacheForEverHelper.saveDiyActs(mActResult);
        }
    }

    /**
     * 数据处理-列表数据适配控件赋值、缓存当前主题数据-
     * @param result 请求回来的数据结果集
     */
    private void onQueryThemeResult(BaseResult result) {
        // Stops the refresh spinner first so it ends on every path below, success or failure.
        mRefreshView.onRefreshComplete();
        if (result != null) {
            if (result.requestSuccess()) {
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(View.GONE);
                }
                mRefreshView.setVisibility(View.VISIBLE);
                mCreateBtnLayout.setVisibility(View.VISIBLE);
                mThemeResult = (DiyThemeResult) result;
                // Only the first activity is used; if the list is empty, mDiyAct keeps its
                // previous value.
                if(mActResult != null && mActResult.mDiyActs != null && !mActResult.mDiyActs.isEmpty()){//有活动时取第一个活动
                    mDiyAct = mActResult.mDiyActs.get(0);
                }
                mThemes = mThemeResult.mDiyThemes;
                // A new adapter is built on every full refresh, replacing the old one and its
                // rows.
                mAdapter  = new DiyThemeAdapter(mActivity, mRefreshView, mThemes, this, mItemHeight, mDiyAct);
                mRefreshView.setAdapter(mAdapter);
                if (mThemeResult.hasMore()) {
                    mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                CacheForEverHelper.saveDiyThemes(mThemeResult);
                return;
            } else {
                toast(result.getReturnDesc());
            }
        } else {
            toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
        }
        // The empty view is shown only when no theme data was ever loaded; with older data
        // present, the failure leaves the list visible and only toasts.
        if (mThemeResult == null) {
            if (mEmptyView == null) {
                // Inflated once; the stub reference is dropped so a second failure does not
                // inflate again.
                mEmptyView = mStub.inflate();
                mErrView = mEmptyView.findViewById(com.iflytek.phoneshow.R.id.empty_image);
                mSeekBtn = mEmptyView.findViewById(R.id.tab_seek);
                mDarenBtn = mEmptyView.findViewById(R.id.tab_talents);
                mStub = null;
            }
            mEmptyView.setVisibility(View.VISIBLE);
            mErrView.setOnClickListener(this);
            mSeekBtn.setOnClickListener(this);
            mDarenBtn.setOnClickListener(this);
            mRefreshView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickTheme(int position, DiyTheme item) {
        // Null items are ignored; otherwise the click is logged and the theme is sent to
        // DiyThemeDetailActivity inside a bundle under "diy_theme_bundle".
        if (item != null) {
            FlowerCollector.onEvent(mActivity, "click_enter_theme");
            StatEventManager.getInstance().logNewDiy("2",
                    null, null, item.id, item.name, null, null,
                    null, null, null, null, "29");
            Intent intent = new Intent(mActivity, DiyThemeDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("diy_theme", item);
            intent.putExtra("diy_theme_bundle", bundle);
            mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    /**
     * Cancels pending Volley requests by the request-type tags this screen uses, so no response
     * arrives after onDestroy.
     */
    protected void cancelAllRequest() {
        VolleyRequests.cancelAllByTags(223, 224, 223);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAllRequest();
    }

    /**
     * Chooses the screen to open after creation: a returned theme first, then a returned activity,
     * then the user's own main page if logged in; with none of these, nothing opens.
     */
    private void jumpThemeOrDctActivity(Intent data) {

        // 判断是否传回了主题数据
        DiyTheme diyTheme = (DiyTheme)data
                .getSerializableExtra("key_save_theme");
        if (diyTheme != null) {
            Intent intent = new Intent(mActivity, DiyThemeDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Bundle bundle = new Bundle();
            bundle.putSerializable("diy_theme", diyTheme);
            intent.putExtra("diy_theme_bundle", bundle);
            mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        } else {
            // 判断是否传回了活动数据
            DiyAct diy = (DiyAct) data.getSerializableExtra("key_save_act");
            if (diy != null) {
                Intent intent = new Intent(mActivity, DiyThemeDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                Bundle bundle = new Bundle();
                bundle.putSerializable("diy_act", diy);
                intent.putExtra("diy_theme_bundle", bundle);
                mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            } else {
                // 已登录时跳转到用户主页
                ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();// 获取本地配置信息
                // Without local config or a login, the method ends with no navigation.
                if (configInfo != null && configInfo.isLogin()) {
                    AccountInfo mInfo = configInfo.getAccountInfo();
                    Intent intent = new Intent(mActivity, UserMainPageActivity.class);
                    intent.putExtra("bindinfo", mInfo);
                    boolean isMe = true;
                    intent.putExtra("isme", isMe);
                    mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 100, used by both create-screen launches, with RESULT_OK and a non-null intent
        // leads to navigation; every other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 100
                && null != data) {
            LogUtil.logError("diy_dev", "返回到主题界面，进入相应主题下...");
            // 跳转到主题界面或者DiyAct主题下
            jumpThemeOrDctActivity(data);
        }
    }

    @Override
    protected void onAsyncAction() {
        loadData();
    }

    boolean mIsLoadingData = false;

    /**
     * Returns early while a load is in progress or when both results are already held. Otherwise
     * it uses the application's in-memory copies if either exists, and falls back to the disk
     * cache and then the network.
     */
    public void loadData() {
        // 避免重复加载
        if (mIsLoadingData){
            return;
        }
        // 判断是否已经加载过数据
        if (mThemeResult != null && mActResult != null) {
            return;
        }
        DiyThemeResult result = MyApplication.getInstance().diyTheme;
        DiyActResult actresult = MyApplication.getInstance().diyActResult;
        if (result == null && actresult == null) {
            // If post does not accept the runnable, it runs inline on this thread, with the
            // loading flag set first.
            if (!CacheForEverHelper.post(mLoadRunnable)) {
                mIsLoadingData = true;
                mLoadRunnable.run();
            }
        } else {
            // Either copy may still be null here; LOADED_MSG shows data only when the theme result
            // is present, and then refreshes.
            mThemeResult = result;
            mActResult = actresult;
            mIsLoadingData = false;
            mUIHandler.sendEmptyMessage(LOADED_MSG);// 直接把数据发送主线程刷新UI
        }
    }

    /**
     * Loads both results from the persistent cache and copies them into the application fields.
     * Both must be found before LOADED_MSG is sent.
     */
    private Runnable mLoadRunnable = new Runnable() {

        @Override
        public void run() {
            synchronized (this) {
                DiyThemeResult result = (DiyThemeResult) CacheForEverHelper
                        .loadDiyThemes();
                boolean loaded = result != null;
                if (loaded) {
                    MyApplication.getInstance().diyTheme = result;
                    mThemeResult = result;
                }
                DiyActResult actResult = (DiyActResult) CacheForEverHelper.loadDiyActs();
                boolean actLoaded = actResult != null;
                if (actLoaded) {
                    MyApplication.getInstance().diyActResult = actResult;
                    mActResult = actResult;
                }
                if (loaded && actLoaded) {
                    mIsLoadingData = false;
                    mUIHandler.sendEmptyMessage(LOADED_MSG);
                } else {
                    // With only one found, that field is cleared again so both fields stay empty
                    // until the network answers, and both requests go out.
                    if(loaded) mThemeResult = null;
                    if(actLoaded) mActResult = null;
                    requestDiyAct();
                    refreshDiyTheme(true);
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when one of the two results is still missing and createView has already
        // run; the empty view is hidden so the list shows during the reload.
        if (mThemeResult == null || mActResult == null) {
            if (mRefreshView != null) {
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(View.GONE);
                }
                mRefreshView.setVisibility(View.VISIBLE);
                loadData();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestDiyAct();
        refreshDiyTheme(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestMoreTheme();
    }

    @Override
    public void onClickAct(DiyAct act) {
        if(mDiyAct != null){
            StatEventManager.getInstance().logNewDiy("2",
                    null, null,mDiyAct.mThemeId,
                    null, mDiyAct.mId, mDiyAct.mName, null, null, null, null,"29");
            FlowerCollector.onEvent(mActivity, "click_enter_theme");
            Intent intent = new Intent(mActivity, DiyThemeDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("diy_act", mDiyAct);
            intent.putExtra("diy_theme_bundle", bundle);
            mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            MyApplication.getInstance().resetDiyNew();//主题详情查看的时候重置提示标志
        }
    }

    public void onClickSeekRing() {
        // Two analytics events are logged for one click, one before and one after the screen is
        // started.
        FlowerCollector.onEvent(mActivity, "click_seekring_on_square");
        Intent intent = new Intent(mActivity, SeekRingActivity.class);
        mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        FlowerCollector.onEvent(mActivity, "click_seekring_attitle");
    }

    public void onClickDaren() {
        FlowerCollector.onEvent(mActivity, "click_daren_on_square");
        Intent intent = new Intent(mActivity, DiyTalentsActivity.class);
        mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onTemplateRequestStart(int requestType, boolean isMore) {
        // Shows a wait dialog with a 30-second timeout (30 * 1000 ms), tagged with the template
        // request type.
        showWaitDialog(30 * 1000, true, requestType);
    }

    @Override
    public void onTemplateRequestComplte(final TTSTemplateResult result) {
        // Switches to the UI thread before dismissing the dialog and starting an activity,
        // whatever thread the callback came from.
        mActivity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                dismissWaitDialog();
                gotoCreateWorkActivity(result);
            }
        });
    }

    /**
     * Launches the create screen with request code 100, so its RESULT_OK return reaches
     * onActivityResult like goToDiy's does; a null result is put in the bundle unchanged.
     */
    final void gotoCreateWorkActivity(TTSTemplateResult result) {
        Intent intent = new Intent(mActivity, CreateWorkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_ttstemplate_result", result);
        intent.putExtra("tts_bundle_param", bundle);
        mActivity.startActivityForResult(
                intent, 100, R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onTemplateRequestError(String code, String error) {
        // A failed template load still opens the create screen, passing null templates.
        mActivity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                dismissWaitDialog();
                gotoCreateWorkActivity(null);
            }
        });
    }

    @Override
    public void onTemplateNoMore() {
        dismissWaitDialog();
    }

    @Override
    public void onTemplateRequestMoreComplete(TTSTemplateResult result) {
        dismissWaitDialog();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A touch scroll cancels any pending re-show and hides the tip without opening the create
        // screen. Going idle schedules the re-show 400 ms later, and a new touch scroll before
        // then cancels it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            mUIHandler.removeMessages(MSG_SCROLL);
            if (!mHideCreateBg && mCreateTipTv.getVisibility() == View.VISIBLE) {
                hideCreateBg(false);
            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            mUIHandler.removeMessages(MSG_SCROLL);
            mUIHandler.sendEmptyMessageDelayed(MSG_SCROLL, 400);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    /**
     * Set when hiding starts and cleared only when the show animation ends, so a touch scroll does
     * not start a second hide while the tip is hidden or still hiding.
     */
    boolean mHideCreateBg;

    /**
     * Fades out the tip and background and rotates the create button; with withAnim true, the
     * create screen opens once the fade ends, so the click's navigation waits for the animation.
     */
    private void hideCreateBg(final boolean withAnim) {
        mHideCreateBg = true;
        if (mCreateBgHideAnim == null) {
            mCreateBgHideAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_post_out);
        }
        // The listener is replaced on each call, so the current withAnim value decides whether the
        // end of the animation opens the create screen.
        mCreateBgHideAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCreateTipTv.setVisibility(View.INVISIBLE);
                mCreateBg.setVisibility(View.INVISIBLE);
                if (withAnim) {
                    goToDiy();
                }
            }
        });
        mCreateBg.startAnimation(mCreateBgHideAnim);
        mCreateTipTv.startAnimation(mCreateBgHideAnim);
        if (mCreateBtnHideAnim == null) {
            mCreateBtnHideAnim = AnimationUtils.loadAnimation(mContext,
                    R.anim.anim_rotate_clockwise);
        }
        mCreateBtn.startAnimation(mCreateBtnHideAnim);
    }

    /**
     * Makes the tip and background visible as the fade-in starts and rotates the button back the
     * other way; the animations are loaded once and reused.
     */
    private void showCreateBg() {
        if (mCreateBgShowAnim == null) {
            mCreateBgShowAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_post_in);
        }
        mCreateBgShowAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mCreateBg.setVisibility(View.VISIBLE);
                mCreateTipTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only now may a touch scroll hide the tip again.
                mHideCreateBg = false;
            }
        });
        mCreateBg.startAnimation(mCreateBgShowAnim);
        mCreateTipTv.startAnimation(mCreateBgShowAnim);
        if (mCreateBtnShowAnim == null) {
            mCreateBtnShowAnim = AnimationUtils.loadAnimation(mContext,
                    R.anim.anim_rotate_anticlockwise);
        }
        mCreateBtn.startAnimation(mCreateBtnShowAnim);
    }
}
