/*
 * Click handler for the "查看全部" child row. It calls onItemClick with the parent message, the same
 * callback as a tap on its row, and does nothing while no listener is set.
 */
package com.iflytek.ui.leavewordboard.adapter;

import android.view.View;

import com.iflytek.http.protocol.leaveword.LeaveWord;

final class ViewAllClickListener implements View.OnClickListener {

    final LeaveWord leaveWord;

    final LeaveWordAdapter adapter;

    ViewAllClickListener (LeaveWordAdapter adapter, LeaveWord leaveWord) {
        this.adapter = adapter;
        this.leaveWord = leaveWord;
    }

    @Override
    public final void onClick (View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(leaveWord);
        }
    }
}
