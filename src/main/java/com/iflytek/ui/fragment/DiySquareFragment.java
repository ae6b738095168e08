/*
 * Shows a pull-to-refresh list of themes, with one featured activity passed to the adapter, and
 * routes taps to the theme detail, creation, ring search and talent screens. loadData first takes
 * theme and activity results held on the application object; when both are absent it runs
 * mLoadRunnable, posted through CacheForEverHelper or run inline, to read the persistent cache.
 * Both paths end by sending LOADED_MSG, whose handler renders whatever was found and then puts the
 * list into its refreshing state. A pull down requests the activity list and theme page 0 through
 * onVolleyResponse, and a pull up requests the next page through mMoreThemeListener, which appends
 * to the shown list. Successful results are written back to the cache, and a theme failure with
 * nothing loaded swaps the list for a lazily inflated empty view.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.diysquare.DiyAct;
import com.iflytek.http.protocol.diysquare.DiyActResult;
import com.iflytek.http.protocol.diysquare.DiyTheme;
import com.iflytek.http.protocol.diysquare.DiyThemeResult;
import com.iflytek.http.protocol.diysquare.DiyThemeProtocol;
import com.iflytek.http.protocol.diysquare.DiyActProtocol;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.ttstemplate.TTSTemplateResult;
import com.iflytek.http.protocol.ttstemplate.TTSTemplatePresenter;
import com.iflytek.http.VolleyRequests;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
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

/**
 * 创作广场页面
 */
@SuppressLint("InflateParams")
public class DiySquareFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, ResponseHandler.ResponseListener, TTSTemplatePresenter.TTSTemplateListener, DiyThemeAdapter.DiyThemeCallback {

    /**
     * Its mode is switched between BOTH and PULL_FROM_START after each theme load, so pull up, and
     * with it requestMoreTheme, is offered only while hasMore() is true.
     */
    PullToRefreshListView mRefreshView;
    /**
     * After a full load this is the same list object as mThemeResult.mDiyThemes; later pages are
     * appended to it and handed back to the adapter.
     */
    ArrayList<DiyTheme> mThemes;
    /**
     * Holds the paging state (page index, page id, hasMore) that requestMoreTheme reads; loadData
     * does nothing once this and mActResult are both non-null.
     */
    DiyThemeResult mThemeResult;
    DiyActResult mActResult;
    DiyThemeAdapter mAdapter;

    /**
     * Sent by loadData and mLoadRunnable; handled in handleMessage, which renders the loaded
     * results and starts a refresh.
     */
    private static final int LOADED_MSG = 100001;
    public static final int QUERY_MAX_ID = 100000;

    private TTSTemplatePresenter mTemplateRequestHelper;

    private View mBtnDiy;
    private View mSeekBtn;
    private View mDarenBtn;
    private View mErrView;
    private DiyAct mDiyAct;
    private ViewStub mStub;
    private View mEmptyView;
    /**
     * Computed once in createView and passed to every DiyThemeAdapter built in onQueryThemeResult.
     */
    private int mItemHeight;

    /**
     * Checks the application fields again, falls back to the cache for each result on its own,
     * then publishes the results to both the application and this fragment. It touches no views
     * and leaves rendering to handleMessage through LOADED_MSG.
     */
    private Runnable mLoadRunnable = new Runnable() {

        @Override
        public void run() {
            DiyThemeResult themeResult = MyApplication.getInstance().diyTheme;
            DiyActResult actResult = MyApplication.getInstance().diyActResult;
            // Each result is filled independently, so a result already on the application object
            // is kept while only the missing one is read from cache.
            if (themeResult == null) {
                themeResult = CacheForEverHelper.loadDiyThemes();
            }
            if (actResult == null) {
                actResult = CacheForEverHelper.loadDiyActs();
            }
            MyApplication.getInstance().diyTheme = themeResult;
            MyApplication.getInstance().diyActResult = actResult;
            mThemeResult = themeResult;
            mActResult = actResult;
            mIsLoadingData = false;
            mHandler.sendEmptyMessage(LOADED_MSG);
        }
    };

    /**
     * Used only for next-page requests, so appended pages go here and not through
     * onQueryThemeResult, which would rebuild the adapter with just the new page.
     */
    private ResponseHandler.ResponseListener mMoreThemeListener = new ResponseHandler.ResponseListener() {
        @Override
        public void onVolleyResponse(BaseResult result, int requestId, boolean isCache, StatItem statitem) {
            stopTimer(requestId);
            mRefreshView.onRefreshComplete();
            // A cached or null reply counts as a network failure; the list already shown is kept
            // unchanged.
            if (result == null || isCache) {
                toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
                return;
            }
            if (result.requestSuccess()) {
                DiyThemeResult themeResult = (DiyThemeResult) result;
                // mThemeResult is merged because requestMoreTheme reads the next page index, page
                // id and hasMore from it.
                mThemeResult.merge(themeResult);
                mThemes.addAll(themeResult.mDiyThemes);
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
        }

    };

    /**
     * Set before the cache load starts and cleared by mLoadRunnable; while true, loadData returns
     * at once so only one cache load runs.
     */
    boolean mIsLoadingData = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View broadView = inflater.inflate(R.layout.diy_square, null, false);
        mRefreshView = (PullToRefreshListView) broadView.findViewById(R.id.list_view);
        mRefreshView.setClickBackTopListener(new PullToRefreshListView.c() {

            @Override
            public void onClickBackTop() {
                FlowerCollector.onEvent(mActivity, "back_top");
            }
        });
        mRefreshView.setHeaderDefaultSize(DensityUtils.dipToPx(50.0F, mActivity));
        ListView listView = mRefreshView.getRefreshableView();
        listView.setFastScrollEnabled(false);
        mRefreshView.setOnRefreshListener(this);

        // Kept until the first theme failure with nothing loaded; onQueryThemeResult inflates it
        // once and then sets it to null.
        mStub = (ViewStub) broadView.findViewById(com.iflytek.phoneshow.R.id.view_stub);
        int padding = DensityUtils.dipToPx(10.0F, mActivity);
        // Two equal columns with three 10dp gaps: if 10dp maps to 30 px on a 1080 px wide screen,
        // (1080 - 90) / 2 = 495 px.
        mItemHeight = (MyApplication.getInstance().getScreenInfo(mActivity).width - padding * 3) / 2;
        mBtnDiy = broadView.findViewById(com.iflytek.phoneshow.R.id.diy);
        mBtnDiy.setOnClickListener(this);
        return broadView;
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        // The activity result is applied first, but onQueryActResult only touches the adapter if
        // one exists; onQueryThemeResult reads mActResult when it builds the adapter, so the
        // featured activity still appears. A refresh is started even after cached data is shown.
        case LOADED_MSG:
            if (mThemeResult != null) {
                if (mActResult != null)
                    onQueryActResult(mActResult);
                onQueryThemeResult(mThemeResult);
            }
            mRefreshView.setRefreshing(true);
            break;
        default:
            break;
        }
    }

    @Override
    public void onTimeout(TimeoutDialog dialog, int requestId) {
        dismissWaitDialog();
        stopTimer(requestId);
        // 223 is the id onVolleyResponse routes to onQueryThemeResult. With no themes loaded,
        // passing null leads to the empty view; otherwise the list is kept and only a timeout
        // toast is shown. The refresh is completed in both cases so the header stops spinning.
        if (requestId == 223) {
            if (mThemeResult == null)
                onQueryThemeResult(null);
            else
                toast(com.iflytek.phoneshow.R.string.network_timeout);
            mRefreshView.onRefreshComplete();
        } else
            toast(com.iflytek.phoneshow.R.string.network_timeout);
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    protected void requestOrLoadData() {
        super.requestOrLoadData();
        loadData();
        LogUtil.logError("jdoe", "requestOrLoadData: " + DiySquareFragment.class.getSimpleName());
    }

    @Override
    public CharSequence getTitle() {
        return "创作广场";
    }

    /**
     * With no themes loaded there is no page id to continue from, so the pull up just ends.
     * Otherwise the next page is the current one plus one: after page 0 it asks for page 1 with
     * the same page id.
     */
    private void requestMoreTheme() {
        if (mThemeResult == null || mThemeResult.mDiyThemes == null || mThemeResult.mDiyThemes.isEmpty()) {
            mRefreshView.onRefreshComplete();
            return;
        }
        DiyThemeProtocol requestProtocol = new DiyThemeProtocol();
        int pageindex = mThemeResult.getPageIndex() + 1;
        requestProtocol.setPageIndex(pageindex);
        String pageid = mThemeResult.getPageId();
        requestProtocol.setPageId(pageid);
        ResponseHandler.execute(requestProtocol, mMoreThemeListener).start();
        // The timer is keyed by the request type; mMoreThemeListener stops it by the returned
        // request id.
        startTimer(requestProtocol.requestType, 0);

    }

    private void requestDiyAct() {
        DiyActProtocol actProtocol = new DiyActProtocol();
        ResponseHandler.execute(actProtocol, this).start();
        startTimer(actProtocol.requestType, 0);
    }

    /**
     * Always asks for page 0 with page size "1000". The reply goes to onVolleyResponse, which
     * rebuilds the adapter and drops any pages appended earlier.
     */
    private void refreshDiyTheme(boolean isFirst) {
        DiyThemeProtocol requestProtocol = new DiyThemeProtocol();
        requestProtocol.setPageIndex(0);
        String pageSize = "1000";
        requestProtocol.setPageSize(pageSize);
        ResponseHandler.execute(requestProtocol, this).start();
        startTimer(requestProtocol.requestType, 0);
    }

    @Override
    public void onClick(View v) {
        // mErrView, mSeekBtn and mDarenBtn stay null until the empty view is inflated, so before
        // that only mBtnDiy can match. A retry hides the empty view and puts the list back into
        // its refreshing state.
        if (v == mErrView) {
            mEmptyView.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.VISIBLE);
            mRefreshView.setRefreshing(true);
        } else if (v == mSeekBtn) {
            onClickSeekRing();
        } else if (v == mDarenBtn) {
            onClickDaren();
        } else if (v == mBtnDiy) {
            Intent intent = new Intent(mActivity, CreateWorkActivity.class);
            // Request code 100 is the one onActivityResult accepts for the jump into a saved
            // theme, activity or profile.
            startActivityForResult(intent, 100, R.anim.push_left_in, R.anim.push_right_out);
        }

    }

    private void requestTTSTemplate() {
        mTemplateRequestHelper = new TTSTemplatePresenter(mActivity, this);
        mTemplateRequestHelper.loadTemplates(true, "1000");
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestId, boolean isCache, StatItem statitem) {
        // The timer is stopped for every id; only ids 224 and 223 are dispatched, and a cached or
        // null reply is passed on as null so it is handled as a failure.
        stopTimer(requestId);
        switch (requestId) {
        case 224:
            if (!isCache && result != null)
                onQueryActResult(result);
            else
                onQueryActResult(null);
            break;
        case 223:
            if (!isCache && result != null)
                onQueryThemeResult(result);
            else
                onQueryThemeResult(null);
            break;
        }
    }

    /**
     * A null or failed result is ignored silently, keeping the previous activity. On success the
     * first activity is featured, and the result is saved to cache even when its list is empty.
     */
    private void onQueryActResult(BaseResult result) {
        if (result != null && result.requestSuccess()) {
            mActResult = (DiyActResult) result;
            // Without an adapter only mActResult is stored; onQueryThemeResult picks the activity
            // up when it builds one.
            if (mAdapter != null && mActResult.mDiyActs != null && !mActResult.mDiyActs.isEmpty()) {
                mDiyAct = mActResult.mDiyActs.get(0);
                mAdapter.setAct(mDiyAct);
                mAdapter.notifyDataSetChanged();
            }
            CacheForEverHelper.saveDiyActs(mActResult);
        }
    }

    /**
     * Each call completes the refresh first. A success replaces the whole adapter, so scroll
     * position and appended pages are reset, and then caches the result. A failure shows a toast
     * and falls through to the empty-view block.
     */
    private void onQueryThemeResult(BaseResult result) {
        mRefreshView.onRefreshComplete();
        if (result != null) {
            if (result.requestSuccess()) {
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(View.GONE);
                }
                mRefreshView.setVisibility(View.VISIBLE);

                mThemeResult = (DiyThemeResult) result;
                // When no activity result exists, mDiyAct keeps whatever it last held.
                if (mActResult != null && mActResult.mDiyActs != null && !mActResult.mDiyActs.isEmpty()) {
                    mDiyAct = mActResult.mDiyActs.get(0);
                }
                mThemes = mThemeResult.mDiyThemes;
                mAdapter = new DiyThemeAdapter(mActivity, mRefreshView, mThemes, this, mItemHeight, mDiyAct);
                mRefreshView.setAdapter(mAdapter);
                if (mThemeResult.hasMore()) {
                    mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                CacheForEverHelper.saveDiyThemes(mThemeResult);
                return;
            }
            toast(result.getReturnDesc());
        } else {
            toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
        }

        // 请求获得错误
        if (mThemeResult == null) {
            // ViewStub.inflate works only once, so later failures reuse mEmptyView.
            if (mEmptyView == null) {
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
            // The empty view is shown only when no theme result was ever loaded; with older data
            // the list stays visible after the toast.
            mRefreshView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClickTheme(int position, DiyTheme diyTheme) {
        // A null theme is ignored. The theme is sent serialized under "diy_theme", inside a bundle
        // stored under "diy_theme_bundle", which is the same outer key used for activities.
        if (diyTheme != null) {
            FlowerCollector.onEvent(mActivity, "click_enter_theme");
            StatEventManager.getInstance().logNewDiy("2", null, null, diyTheme.id, diyTheme.name, null, null, null, null, null, null,
                    "29");
            Intent intent = new Intent(mActivity, DiyThemeDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("diy_theme", diyTheme);
            intent.putExtra("diy_theme_bundle", bundle);
            startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        }

    }

    @Override
    protected void cancelAllRequest() {
        // Called from onDestroy, so requests still pending at that point are dropped by tag.
        VolleyRequests.cancelAllByTags(223, 224, 223);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAllRequest();
    }

    /**
     * The order decides the target: a saved theme opens its detail, otherwise a saved activity
     * opens the same detail screen under the "diy_act" key, otherwise the user's own page opens.
     * When there is neither and the user is not logged in, nothing happens.
     */
    private void jumpThemeOrDctActivity(Intent data) {
        DiyTheme theme = (DiyTheme) data.getSerializableExtra("key_save_theme");
        if (theme != null) {// 进入主题详情界面
            Intent intent = new Intent(mActivity, DiyThemeDetailActivity.class);
            int flag = Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
            intent.setFlags(flag);
            Bundle bundle = new Bundle();
            bundle.putSerializable("diy_theme", theme);
            intent.putExtra("diy_theme_bundle", bundle);
            startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        } else {
            DiyAct act = (DiyAct) data.getSerializableExtra("key_save_act");
            if (act != null) {// 进入动态详情界面
                Intent intent = new Intent(mActivity, DiyThemeDetailActivity.class);
                int flag = Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
                intent.setFlags(flag);
                Bundle bundle = new Bundle();
                bundle.putSerializable("diy_act", act);
                intent.putExtra("diy_theme_bundle", bundle);
                startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            } else {// 进入个人秀资料页面
                ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
                if (config != null && config.isLogin()) {
                    AccountInfo accountInfo = config.getAccountInfo();
                    Intent i = new Intent(mActivity, UserMainPageActivity.class);
                    i.putExtra("bindinfo", accountInfo);
                    i.putExtra("isme", true);
                    startActivity(i, R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100, used by every CreateWorkActivity launch here, is handled, and
        // only with RESULT_OK and non-null data.
        if (resultCode == Activity.RESULT_OK && requestCode == 100 && data != null) {
            LogUtil.logError("jdoe", "返回到主题界面，进入相应主题下...");
            jumpThemeOrDctActivity(data);
        }
    }

    public void loadData() {

        // Skipped while not activated, during a cache load, or once both results are present.
        if (!mIsActivated || mIsLoadingData || (mThemeResult != null && mActResult != null)) {
            return;
        }
        DiyThemeResult result = MyApplication.getInstance().diyTheme;
        DiyActResult actResult = MyApplication.getInstance().diyActResult;

        // The cache is read only when both application fields are null. If just one is set, the
        // other stays null here: themes present with no activity render the themes, and the
        // refresh started by LOADED_MSG then requests the activity.
        if (result == null && actResult == null) {
            mIsLoadingData = true;
            // If the post is refused, the runnable runs at once on the calling thread.
            if (!CacheForEverHelper.post(mLoadRunnable)) {
                mLoadRunnable.run();
            }
        } else {
            mThemeResult = result;
            mActResult = actResult;
            mIsLoadingData = false;
            mHandler.sendEmptyMessage(LOADED_MSG);
        }

    }

    @Override
    protected void onHandleInitLogic() {
        super.onHandleInitLogic();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries only when one of the results is still missing and the view exists; the empty
        // view is hidden first so the list is visible again for the reload.
        if (mIsActivated && (mThemeResult == null || mActResult == null) && mRefreshView != null) {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
            mRefreshView.setVisibility(View.VISIBLE);
            loadData();
        }
    }

    /**
     * The activity and theme requests run side by side; the refresh header is completed by the
     * theme reply or its timeout.
     */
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
        // Opens mDiyAct, the first activity chosen when results were applied, and does nothing
        // while none has been chosen.
        if (mDiyAct != null) {// 点击，统计相应动态标识
            StatEventManager.getInstance().logNewDiy("2", null, null, mDiyAct.mThemeId, null, mDiyAct.mId, mDiyAct.mName, null, null, null, null,
                    "29");

            FlowerCollector.onEvent(mActivity, "click_enter_theme");
            Intent intent = new Intent(mActivity, DiyThemeDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("diy_act", mDiyAct);
            intent.putExtra("diy_theme_bundle", bundle);
            startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            MyApplication.getInstance().resetDiyNew();
        }
    }

    public void onClickSeekRing() {
        FlowerCollector.onEvent(mActivity, "click_seekring_on_square");
        Intent intent = new Intent(mActivity, SeekRingActivity.class);
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        FlowerCollector.onEvent(mActivity, "click_seekring_attitle");
    }

    public void onClickDaren() {
        FlowerCollector.onEvent(mActivity, "click_daren_on_square");
        Intent intent = new Intent(mActivity, DiyTalentsActivity.class);
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onTemplateRequestStart(int taskId, boolean needSaveToTemplateCache) {
        // Passes 30 * 1000 and the task id to the wait dialog.
        showWaitDialog(true, 30 * 1000, taskId);
    }

    @Override
    public void onTemplateRequestComplte(final TTSTemplateResult result) {
        // Switched to the UI thread with runOnUiThread before the next screen starts.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                gotoCreateWorkActivity(result);
            }
        });

    }

    /**
     * Request code 100 routes the screen's result back to onActivityResult.
     */
    final void gotoCreateWorkActivity(TTSTemplateResult result) {
        Intent intent = new Intent(mActivity, CreateWorkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_ttstemplate_result", result);
        intent.putExtra("tts_bundle_param", bundle);
        startActivityForResult(intent, 100, R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onTemplateRequestError(String errorCode, String errorInfo) {
        // On error, CreateWorkActivity still opens, with a null template result under the same
        // bundle key.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                Intent intent = new Intent(mActivity, CreateWorkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_ttstemplate_result", null);
                intent.putExtra("tts_bundle_param", bundle);

                startActivityForResult(intent, 100, R.anim.push_left_in, R.anim.push_right_out);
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

}
