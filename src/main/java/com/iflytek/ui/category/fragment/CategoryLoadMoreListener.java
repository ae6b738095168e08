package com.iflytek.ui.category.fragment;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Load-more callback for the fragment's list. It keeps a strong reference to the fragment for as
 * long as the list holds this listener.
 */
final class CategoryLoadMoreListener implements XRecyclerView.LoadingListener {
    final CategoryFragmentNew fragment;

    CategoryLoadMoreListener(final CategoryFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore() {
        final boolean skipLoadMore = CategoryFragmentNew.loadMore(this.fragment);
        // b() is called only when loadMore has no further page to request.
        if (!skipLoadMore) {
            this.fragment.recyclerView.b();
        }
    }
}
