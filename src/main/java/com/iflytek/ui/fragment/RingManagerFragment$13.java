package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.delring.DeleteUserRingWorkRequest;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

class RingManagerFragment$13 implements AskDialog.AskDialogListener {
    final RingManagerFragment outer;
    final RingResItem info;
    final String userId;

    RingManagerFragment$13(RingManagerFragment fragment, RingResItem ringResItem, String str) {
        this.outer = fragment;
        this.info = ringResItem;
        this.userId = str;
    }

    @Override
    public void onClickOk() {
        DeleteUserRingWorkRequest deleteRequest = new DeleteUserRingWorkRequest(this.info.getId(), this.info.getType(), this.userId);
        this.outer.mReqRemoveHandler = ProtocolRequests.buildPostRequest(deleteRequest, this.outer, deleteRequest.getContent());
        this.outer.showWaitDialog(true, 0, deleteRequest.requestType);
    }

    @Override
    public void onClickCancel() {
    }
}
