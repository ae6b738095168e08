package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.deletedownloadwork.DeleteDownloadWorkRequest;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

class RingManagerFragment$12 implements AskDialog.AskDialogListener {
    final RingManagerFragment outer;
    final String userId;
    final RingResItem item;

    RingManagerFragment$12(RingManagerFragment fragment, String str, RingResItem ringResItem) {
        this.outer = fragment;
        this.userId = str;
        this.item = ringResItem;
    }

    @Override
    public void onClickOk() {
        DeleteDownloadWorkRequest deleteRequest = new DeleteDownloadWorkRequest(this.userId, this.item.getId());
        this.outer.mReqRemoveHandler = ProtocolRequests.buildPostRequest(deleteRequest, this.outer, deleteRequest.getContent());
        this.outer.showWaitDialog(true, 0, deleteRequest.requestType);
    }

    @Override
    public void onClickCancel() {
    }
}
