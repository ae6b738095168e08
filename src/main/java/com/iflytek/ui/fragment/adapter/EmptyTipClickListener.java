/*
 * Forwards a click on the empty-list tip to the adapter's listener via onClickEmptyTip.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

final class EmptyTipClickListener implements View.OnClickListener {
    final CommentExpandableAdapter adapter;

    EmptyTipClickListener(CommentExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // Read at click time; a null listener drops the click.
        if (adapter.listener != null) {
            adapter.listener.onClickEmptyTip();
        }
    }
}
