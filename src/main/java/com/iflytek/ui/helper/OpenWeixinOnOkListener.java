/*
 * Listener for the Weixin error dialog: OK opens the Weixin web page in a viewer through the
 * controller's context, and Cancel does nothing.
 */
package com.iflytek.ui.helper;

import android.content.Intent;
import android.net.Uri;

import com.iflytek.control.dialog.AskDialog;

final class OpenWeixinOnOkListener implements AskDialog.AskDialogListener {
    final ShareController shareController;
    OpenWeixinOnOkListener(ShareController sharecontroller) {
        super();
        shareController= sharecontroller;
    }


    @Override
    public void onClickOk() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://weixin.qq.com/"));
            shareController.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickCancel() {
    }
}
