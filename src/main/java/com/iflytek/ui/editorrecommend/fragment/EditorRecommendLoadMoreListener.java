/*
 * Load-more callback for the owner's list; it forwards each load-more event to the owner's static
 * requestMore, whose boolean result reports whether a request went out.
 */
package com.iflytek.ui.editorrecommend.fragment;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

final class EditorRecommendLoadMoreListener implements XRecyclerView.LoadingListener {
    /**
     * The fragment whose list and request state this listener drives; it is set once, in the
     * constructor.
     */
    final EditorRecommendFragment owner;

    EditorRecommendLoadMoreListener(EditorRecommendFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onLoadMore() {
        // When requestMore sends no request, the list's b() is called instead.
        boolean hasRequest = EditorRecommendFragment.requestMore(owner);
        if (!hasRequest) {
            owner.recyclerView.b();
        }
    }
}
