/*
 * Runs the checkup dialog's UI steps on the handler's thread, chosen by message code. Code 0 shows
 * the ring name once AudioInfoLoader has filled audioInfo. Codes 1 to 4 hand off to the dialog's
 * static steps, and any other code is ignored.
 */
package com.iflytek.control.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.iflytek.ui.fragment.minetab.MineTabFragment;
import com.iflytek.utility.StringUtils;

/**
 * Handler for RingCheckupDialog messages.
 */
final class CheckupHandler extends Handler {

    final RingCheckupDialog dialog;

    CheckupHandler(RingCheckupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Without audioInfo or a non-blank path, the name view keeps its current
                // visibility and text.
                if (dialog.audioInfo != null
                        && StringUtils.isNotBlank(dialog.audioInfo.mPath)) {
                    dialog.checkingRingName.setVisibility(View.VISIBLE);
                    // The title is cleaned in two passes: the extension is removed using both name
                    // and path, then the app suffix is removed from that result.
                    String title = MineTabFragment.stripRingExtension(
                            dialog.audioInfo.mName, dialog.audioInfo.mPath);
                    title = MineTabFragment.stripAppSuffix(title);
                    dialog.checkingRingName.setText(title);
                }
                break;

            case 1:
                RingCheckupDialog.showCheckingState(dialog);
                break;

            // The image-load listener can withdraw a pending code 2 before it runs.
            case 2:
                RingCheckupDialog.showResultView(dialog);
                break;

            case 3:
                RingCheckupDialog.cancelHistoryCheckRequest();
                break;

            case 4:
                RingCheckupDialog.finishChecking(dialog);
                break;

            default:
                break;
        }
    }
}
