/*
 * Click handler bound to one CommentSelectAdapter row that forwards the row item's value to the
 * adapter's current OnSelectListener, read at click time.
 */
package com.iflytek.ui.comment;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final CommentSelectAdapter adapter;
    final CommentSelectItem item;

    ItemClickListener(CommentSelectAdapter adapter, CommentSelectItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    public final void onClick(View v) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onItemSelected(this.item.value);
        }
    }
}
