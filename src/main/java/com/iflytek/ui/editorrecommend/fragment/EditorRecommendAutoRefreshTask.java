/*
 * Runnable that, when run, makes the owner fragment's pull-to-refresh layout start a refresh
 * through the layout's autoRefresh call.
 */
package com.iflytek.ui.editorrecommend.fragment;

final class EditorRecommendAutoRefreshTask implements Runnable {
    final EditorRecommendFragment owner;

    EditorRecommendAutoRefreshTask(EditorRecommendFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.refreshLayout.autoRefresh();
    }
}
