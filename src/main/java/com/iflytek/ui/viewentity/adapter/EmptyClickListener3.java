/*
 * Row click handler that keeps its adapter reference and does nothing when the view is clicked.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

final class EmptyClickListener3 implements View.OnClickListener {
    final MyWorkAdapter adapter;

    EmptyClickListener3(MyWorkAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }

}
