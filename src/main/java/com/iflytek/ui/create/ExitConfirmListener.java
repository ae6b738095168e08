/*
 * Handles the exit confirmation on the record screen: on OK it stops recording and playback,
 * deletes every cached file path held in mArray, then finishes the activity; cancel does nothing.
 */
package com.iflytek.ui.create;

import com.iflytek.control.dialog.AskDialog;
import com.iflytek.voicemodel.VoiceModelCache;

final class ExitConfirmListener implements AskDialog.AskDialogListener {
    final RecordRingFragment fragment;
    
    ExitConfirmListener(RecordRingFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClickOk() {
        fragment.stopRecord();
        fragment.stopPlay();
        // Files are deleted only after recording and playback have stopped and before finish,
        // walking mArray by index from 0 to size-1.
        int size = fragment.mArray.size();
        int i = 0;
        while (i < size) {
            VoiceModelCache.deleteFile((String) fragment.mArray.valueAt(i));
            i++;
        }
        fragment.mActivity.finish();
    }

    public final void onClickCancel() {
    }
}
