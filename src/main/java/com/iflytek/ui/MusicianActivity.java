/*
 * Shows a vertical list of musician names in an XRecyclerView inside a pull-to-refresh frame, with
 * the activity acting as both the frame's PtrHandler and the list's loading listener. A pull posts
 * a completion runnable one second later, and each load-more request raises pageCount and posts a
 * load runnable or, once past the limit, calls b() on the list. loadMusicians is the shared fill
 * step: it puts four placeholder names into the one musicians list, creates the adapter on first
 * use and only notifies it afterwards.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.adapter.MusicianAdapter;
import com.iflytek.utility.LogUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 音乐人列表界面
 * 
 *
 */
public class MusicianActivity extends AnimationActivity implements XRecyclerView.LoadingListener,PtrHandler{

    PtrClassicFrameLayout refreshLayout;

    XRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    MusicianAdapter adapter;

    /**
     * This same list object is handed to MusicianAdapter, and loadMusicians changes it before
     * calling notifyDataSetChanged.
     */
    List<String> musicians = new ArrayList<>();
    int pageCount = 0;

    /**
     * Zeroes pageCount and returns the new value 0, so the five-request limit in onLoadMore counts
     * from the start again.
     */
    static int resetPageCount(MusicianActivity activity) {
        activity.pageCount = 0;
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ku_ring_musician_layout);
        recyclerView = (XRecyclerView) findViewById(R.id.musician_rv);
        layoutManager=new LinearLayoutManager(MusicianActivity.this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(this);
        // The first fill is deferred 100 ms through a posted runnable instead of running inside
        // onCreate.
        refreshLayout.postDelayed(new MusicianRefreshRunnable(this), 100);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down is judged against recyclerView rather than the content view passed in, so
        // refresh starts only when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        LogUtil.logError("jdoe","onRefreshBegin: ....");
        // The handler loads nothing itself; it posts a runnable that runs one second later.
        refreshLayout.postDelayed(new MusicianRefreshCompleteRunnable(this), 1000);
    }



    @Override
    public void onLoadMore() {
        pageCount++;
        // pageCount is raised before this check, so requests one to five post a load, and the
        // sixth (count 6) is the first to reach b().
        if (pageCount > 5) {
            recyclerView.b();
        } else {
            refreshLayout.postDelayed(new MusicianLoadRunnable(this), 1000);
        }
    }

    // 添加一页数据，refresh 为 true 时先清空已有数据
    static void loadMusicians(MusicianActivity activity, boolean refresh) {
        // With refresh the old entries are dropped first, so the list holds exactly four items
        // afterwards; without it each call appends four more, e.g. three calls give twelve.
        if (refresh) {
            activity.musicians.clear();
        }
        for (int i = 0; i < 4; i++) {
            activity.musicians.add("音乐人" + i);
        }
        // The adapter is created and attached only on the first call; later calls just notify it.
        if (activity.adapter == null) {
            activity.adapter = new MusicianAdapter(activity, activity.musicians);
            activity.recyclerView.setAdapter(activity.adapter);
        } else {
            activity.adapter.notifyDataSetChanged();
        }
    }

}
