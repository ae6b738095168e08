/*
 * Click listener set on each ring list row; its onClick is empty, which makes the whole row
 * clickable.
 */
package com.iflytek.ui.category.adapter;

import android.view.View;

final class AdapterClickListener implements View.OnClickListener {
    final         RingResAdapter adapter;

    AdapterClickListener(RingResAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // 不做处理，只消费整行的点击
    }
}
