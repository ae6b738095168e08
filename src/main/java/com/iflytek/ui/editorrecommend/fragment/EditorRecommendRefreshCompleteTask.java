/*
 * Runnable that, when run, ends the owner's pull-to-refresh by calling refreshComplete on its
 * refresh layout.
 */
package com.iflytek.ui.editorrecommend.fragment;

final class EditorRecommendRefreshCompleteTask implements Runnable {
    final EditorRecommendFragment owner;

    EditorRecommendRefreshCompleteTask(EditorRecommendFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.refreshLayout.refreshComplete();
    }
}
