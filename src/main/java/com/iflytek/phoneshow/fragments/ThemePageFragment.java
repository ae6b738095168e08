/*
 * Lists themes in a grid, paging either from the server by a single tag (themeType) or, when
 * themeType equals THEME_TYPE_HISTORY, from the local SQLite history. Both loaders append to
 * datas, which backs mAdapter, advance page after a successful load and share the isLoad flag so
 * only one load runs at a time. Loads start in onResume when the list is empty, from
 * AutoLoadFooter's load-more callback, and from taps on the footer. The fragment is on the event
 * bus only between onResume and onPause, where events refresh visible items or reload history. The
 * history tab also gets a header that wipes the local history table and resets paging.
 */
package com.iflytek.phoneshow.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.phoneshow.BaseFragment;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.activity.MyPhoneShowActivity;
import com.iflytek.phoneshow.adapter.BaseSimpleAdapter;
import com.iflytek.phoneshow.adapter.items.ThemePageItem;
import com.iflytek.phoneshow.config.URLConfig;
import com.iflytek.phoneshow.db.ThemeSqliteHelper;
import com.iflytek.phoneshow.domain.BaseResultJson;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.http.HttpManager;
import com.iflytek.phoneshow.http.ServiceValuePair;
import com.iflytek.phoneshow.ipc.callshow.CallShowLocalManager;
import com.iflytek.phoneshow.services.EventBusManager;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.BitmapHelp;
import com.iflytek.phoneshow.utils.LengthUtils;
import com.iflytek.phoneshow.views.AutoLoadFooter;
import com.iflytek.phoneshow.views.GridViewWithHeaderAndFooter;
import com.iflytek.phoneshow.views.PhoneShowDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.a.e;

import java.util.ArrayList;
import java.util.List;

public class ThemePageFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 表示足迹
     */
    public static String THEME_TYPE_HISTORY = "-history";
    @e(a = "gridView")
    private GridViewWithHeaderAndFooter gridView;
    List<ThemeDetailInfo> datas;
    BaseSimpleAdapter mAdapter;
    View fooderView;
    ProgressBar footerBar;
    TextView footerText;
    /**
     * Tag sent to the server, or THEME_TYPE_HISTORY to switch to local history; it stays null if
     * no arguments were set, and the server path is then taken with a null tag.
     */
    String themeType = null;
    /**
     * Page of the next load, starting at 1; it advances only after a load succeeds, so a failed or
     * empty history load asks for the same page again.
     */
    int page = 1;
    Button clearHidroty;

    @Override
    protected int onGetLayoutId() {
        return R.layout.phoneshow_theme_page_fragment;
    }

    public ThemePageFragment setThemeType(String themeType) {
        Bundle bundle = new Bundle();
        bundle.putString("themeType", themeType);
        setArguments(bundle);
        return this;
    }

    @Override
    protected void onInit1Views() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            themeType = bundle.getString("themeType");
        }


    }

    @Override
    protected void onInit2Params() {
        datas = new ArrayList<>();
        // The adapter is built over datas itself, so every later change to datas needs a
        // notifyDataSetChanged to reach the grid.
        mAdapter = new BaseSimpleAdapter(getContext(), datas);
        mAdapter.addItemHolder(ThemePageItem.class, themeType);
        fooderView = getParentActivity().getLayoutInflater().inflate(R.layout.phoneshow_fooder_view, null);
        fooderView.setOnClickListener(this);
        fooderView.setTag(0);
        footerBar = (ProgressBar) fooderView.findViewById(R.id.footerBar);
        footerText = (TextView) fooderView.findViewById(R.id.footerText);
        // The load footer is added as non-selectable; it shows progress and status text and,
        // through onClick, doubles as the retry button.
        gridView.addFooterView(fooderView, null, false);
        if (THEME_TYPE_HISTORY.equals(themeType)) {
            View headerView = getParentActivity().getLayoutInflater().inflate(R.layout.phoneshow_history_header, null);
            clearHidroty = (Button) headerView.findViewById(R.id.clearHistoryBtn);
            clearHidroty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PhoneShowDialog dialog = new PhoneShowDialog(getActivity(), R.style.DialogPopwindowStyle);
                    dialog.setTitle("清空历史");
                    dialog.setContent("确定要清空历史记录吗？");
                    dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearHistory();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            gridView.addHeaderView(headerView, null, false);
            // A blank view 10dp high is appended after the load footer as bottom spacing for the
            // history list.
            View header = new View(getParentActivity());
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppTools.dip2px(10)));
            gridView.addFooterView(header, null, false);
            // Passes the theme ThemeHelper reports as in use to CallShowLocalManager when the
            // history tab is built.
            ThemeDetailInfo info = ThemeHelper.getInstance().findUse();
            CallShowLocalManager.getInstance().updateCurPhoneShowTheme(info);
        }
        gridView.setAdapter(mAdapter);

    }

    /**
     * Clears history on a worker thread behind a non-cancelable progress dialog, so the list
     * cannot be used while it is being emptied; the list and paging are reset afterwards through
     * updateClearHistoryUI.
     */
    final void clearHistory() {
        final ProgressDialog dialog = ProgressDialog.show(getContext(), "", "正在清除主题...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        new Thread() {
            @Override
            public void run() {
                ThemeSqliteHelper.getHelper().clearHistoryTheme();
                updateClearHistoryUI();
                dialog.dismiss();
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without an attached activity nothing is loaded and the event bus is not registered.
        if (getParentActivity() == null) {
            return;
        }

        EventBusManager.getEventBusInstance().register(this);
        // The first resume with an empty list loads page one of the right source; later resumes
        // keep the loaded items and only refresh the views.
        if (LengthUtils.isEmpty(datas)) {

            if (THEME_TYPE_HISTORY.equals(themeType)) {
                loadHistory();
            } else {
                loadData();
            }

        } else {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onEventMainThread(MyPhoneShowActivity.EventBusValue value) {
        // Reacts only in the history tab and only to events raised by another tab. If the theme in
        // the event is already listed by uuid nothing changes; otherwise the list is emptied and
        // history is reloaded from page 1. Example: a theme with uuid X applied in a server tab,
        // while history lacks X, triggers a full reload so X appears.
        if (THEME_TYPE_HISTORY.equals(themeType) && !themeType.equals(value.themeType)) {
            boolean isContent = false;
            for (ThemeDetailInfo info : datas) {
                if (info.uuid != null && info.uuid.equals(value.value.uuid)) {
                    isContent = true;
                    break;
                }
            }

            if (!isContent) {
                datas.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                // While another load is in flight, isLoad makes this call return without loading.
                loadHistory();
            }

        }
    }

    public void updateAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyVidibleData();
        }
    }

    public void updateClearHistoryUI() {
        // Posted to handler because it is called from clearHistory's worker thread, while datas
        // and the adapter are changed here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                //清空IPC数据库
                CallShowLocalManager.getInstance().delete(null);

                datas.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                // Resetting isLoad lets the next loadHistory run even if a load was in flight when
                // the clear started.
                isLoad = false;
            }
        });
    }

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed the
     * fragment.
     */
    Handler handler = new Handler();

    /**
     * Shared guard for loadHistory and loadData. It is set when a load starts and cleared only in
     * that load's completion callbacks, so scrolling and footer taps cannot start a second request
     * meanwhile.
     */
    boolean isLoad = false;

    public void loadHistory() {
        if (!isLoad) {
            isLoad = true;
            footerBar.setVisibility(View.VISIBLE);
            footerText.setText("加载中...");

            //本地数据
            new AsyncTask<Void, Void, List<ThemeDetailInfo>>() {
                @Override
                protected List<ThemeDetailInfo> doInBackground(Void... params) {

                    // page is read here on the background thread and advanced only in
                    // onPostExecute.
                    return ThemeSqliteHelper.getHelper().queryHistory(page);


                }

                @Override
                protected void onPostExecute(List<ThemeDetailInfo> infos) {
                    super.onPostExecute(infos);
                    isLoad = false;
                    footerBar.setVisibility(View.GONE);
                    // An empty or null result is treated as the end of history; page is not
                    // advanced, so a later tap queries the same page again.
                    if (LengthUtils.isNotEmpty(infos)) {
                        datas.addAll(infos);
                        mAdapter.notifyDataSetChanged();
                        page++;
                        footerText.setText("加载完成");
                    } else {
                        footerText.setText("已经是最后一页了!");
                    }

                }
            }.execute();
        }
    }


    public void onEventMainThread(Integer callBackType) {
        // Only code 1 is handled; it refreshes the visible items through notifyVidibleData instead
        // of reloading the list.
        if (callBackType == 1) {
            if (datas != null) {
                updateAdapter();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusManager.getEventBusInstance().unregister(this);
    }


    final void loadData() {

        if (!isLoad) {
            isLoad = true;
            footerBar.setVisibility(View.VISIBLE);
            footerText.setText("加载中...");
            // Request body: tags is a one-element list holding themeType, with 21 items per page.
            // Example: the first call sends page 1 and limit 21, and after a success page becomes
            // 2.
            ServiceValuePair pair = new ServiceValuePair(URLConfig.getCallShowList());
            List<String> themeTypeList = new ArrayList<>();
            themeTypeList.add(themeType);
            pair.put("tags", themeTypeList);
            pair.put("page", page);
            pair.put("limit", 21);
            HttpManager.loadUrl(getParentActivity(), pair, new HttpManager.HttpRequestCallBack() {
                @Override
                public void onSuccess(BaseResultJson result) {
                    BitmapHelp.getBitmapUtils(getContext()).a();
                    isLoad = false;
                    footerBar.setVisibility(View.GONE);
                    if (result.isSuccess()) {
                        List<ThemeDetailInfo> infos = result.getListBody(ThemeDetailInfo.class);
                        // A successful result with no list body still counts as success: the
                        // footer says the load finished and page advances.
                        if (infos != null) {
                            datas.addAll(infos);
                        }
                        mAdapter.notifyDataSetChanged();
                        footerText.setText("加载完成");
                        page++;
                    } else if (result.isNotData()) {
                        footerText.setText("已经是最后一页了!");
                    } else {
                        footerText.setText("加载失败,请点击重试!");
                    }
                    BitmapHelp.getBitmapUtils(getContext()).b();
                }

                @Override
                public void onFailure(HttpException exception, String errorMsg) {
                    isLoad = false;
                    footerBar.setVisibility(View.GONE);
                    footerText.setText("加载失败,请点击重试!");

                }
            });
        }
    }


    @Override
    protected void onInit3Listeners() {
        // Scroll events go through AutoLoadFooter, which is given both the load-more listener and
        // a scroll listener whose callbacks do nothing.
        gridView.setOnScrollListener(new AutoLoadFooter(getOnViewLoadMoreListener()).setOnScrollListener(getOnScrollListener()));
    }


    private AbsListView.OnScrollListener getOnScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };
    }

    private AutoLoadFooter.OnViewLoadMoreListener getOnViewLoadMoreListener() {
        return new AutoLoadFooter.OnViewLoadMoreListener() {
            @Override
            public void loadMore(AbsListView owner) {
                if (THEME_TYPE_HISTORY.equals(themeType)) {
                    // History loads more only once a first page exists; the first history page
                    // comes from onResume or from an event instead.
                    if (LengthUtils.isNotEmpty(datas)) {
                        loadHistory();
                    }
                } else {
                    loadData();
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Only the footer view is registered with this listener; a tap continues or retries
        // loading under the same rules as loadMore.
        if (fooderView == v) {
            if (THEME_TYPE_HISTORY.equals(themeType)) {
                if (LengthUtils.isNotEmpty(datas)) {
                    loadHistory();
                }
            } else {
                loadData();
            }
        }
    }
}
