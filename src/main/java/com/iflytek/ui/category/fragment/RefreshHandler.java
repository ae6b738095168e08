/*
 * Connects the pull-to-refresh layout to CategoryFragmentNew. A pull is allowed only when the
 * recycler view can be pulled down, and a refresh that begins calls startRefresh.
 */
package com.iflytek.ui.category.fragment;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

final class RefreshHandler implements PtrHandler {
    RefreshHandler(CategoryFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // The fragment's recyclerView is checked in place of the content view that the layout
        // passes in.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, fragment.recyclerView, header);
    }

    @Override
    public final void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Reached both by manual pulls and by the layout's autoRefresh.
        CategoryFragmentNew.startRefresh(fragment);
    }

    final CategoryFragmentNew fragment;
}
