package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

/**
 * Confirm callback for the un-like dialog. OK passes the captured row position and item to
 * onAskDeleteLove. Cancel does nothing.
 */
class RingManagerFragment$10$1 implements AskDialog.AskDialogListener {
    final RingManagerFragment$10 parent;
    final int position;
    final RingResItem info;

    RingManagerFragment$10$1(RingManagerFragment$10 ringManagerFragment$10, int i, RingResItem ringResItem) {
        this.parent = ringManagerFragment$10;
        this.position = i;
        this.info = ringResItem;
    }

    @Override
    public void onClickOk() {
        this.parent.outer.onAskDeleteLove(this.position, this.info);
    }

    @Override
    public void onClickCancel() {
    }
}
