/*
 * Pull-to-refresh handler for the owner's refresh layout. It lets a pull start only when the
 * owner's recycler view can be pulled down, and it starts each refresh through the owner's
 * loadData.
 */
package com.iflytek.ui.editorrecommend.fragment;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

final class EditorRecommendRefreshHandler implements PtrHandler {
    final EditorRecommendFragment owner;

    EditorRecommendRefreshHandler(EditorRecommendFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final boolean checkCanDoRefresh(PtrFrameLayout frame,
                                     View content, View header) {
        // The check uses the owner's recycler view, not the content view the layout passes in.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, owner.recyclerView, header);
    }

    @Override
    public final void onRefreshBegin(PtrFrameLayout frame) {
        owner.loadData();
    }
}
