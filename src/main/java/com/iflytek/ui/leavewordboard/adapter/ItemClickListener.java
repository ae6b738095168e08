/*
 * Click handler for a whole message row. It hands the message to the adapter listener's
 * onItemClick and checks that listener at tap time, so a null listener just ignores taps.
 */
package com.iflytek.ui.leavewordboard.adapter;

import android.view.View;

import com.iflytek.http.protocol.leaveword.LeaveWord;

final class ItemClickListener implements View.OnClickListener {

    final LeaveWord leaveWord;

    final LeaveWordAdapter adapter;

    ItemClickListener (LeaveWordAdapter adapter, LeaveWord leaveWord) {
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
