/*
 * A fragment that shows a vertical list in an XRecyclerView inside a pull-to-refresh frame, with
 * the fragment itself acting as the refresh handler. onCreate builds the layout manager that
 * createView later attaches to the list, so onCreate must run first. Before letting a pull start,
 * the frame calls checkCanDoRefresh.
 */
package com.iflytek.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.ringdiyclient.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class MusicianFragment extends BaseFragment
        implements PtrHandler {
    private LinearLayoutManager mMusicianLM;
    private XRecyclerView mMusicianRV;
    PtrClassicFrameLayout mPtrFrame;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is created in onCreate, which runs before createView, where it is set on the list.
        this.mMusicianLM = new LinearLayoutManager(this.mActivity,
                LinearLayoutManager.VERTICAL, false);
    }

    protected View createView(LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ku_ring_musician_layout, null);
        mMusicianRV = (XRecyclerView) view.findViewById(R.id.musician_rv);
        mMusicianRV.setLayoutManager(mMusicianLM);
        mMusicianRV.setHasFixedSize(true);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);
        // Horizontal drags do not start a refresh, which leaves sideways gestures to the content.
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setPtrHandler(this);
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);
        return view;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull is allowed only when the library helper judges mMusicianRV to be scrolled to its
        // top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mMusicianRV, header);
    }
}
