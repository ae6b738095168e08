/*
 * After a recorded work is shared, logs a statistic for the share type and may open the save-work
 * dialog once. The dialog is built from the fragment's work number, name, MP3 path and handler,
 * plus settings read from the hosting activity, so mActivity must be a CreateWorkActivity.
 */
package com.iflytek.ui.create;

import com.iflytek.control.dialog.SaveWorkDialog;
import com.iflytek.control.dialog.SharePaneDialog;
import com.iflytek.ringdiyclient.R;

final class RecordShareSuccessListener implements SharePaneDialog.ShareSuccessListener {
    final RecordRingFragment fragment;
    
    RecordShareSuccessListener(RecordRingFragment fragment) {
        this.fragment = fragment;
    }

    public final void onShareSuccess(int type) {
        String statCode = null;
        // Types 0, 1, 2, 6 and 7 map to codes "13", "14", "17", "15" and "16".
        switch (type) {
        case 0:
            statCode = "13";
            break;
        case 1:
            statCode = "14";
            break;
        case 2:
            statCode = "17";
            break;
        case 6:
            statCode = "15";
            break;
        case 7:
            statCode = "16";
            break;
        }
        fragment.analyseDiyStat(statCode);
        // Clears the combined save-and-set dialog reference whatever the share type.
        fragment.mSaveAndSetdlg = null;
        // Opens the dialog only when none has been shown, the fragment is active and the work was
        // not already saved on its own; setting mShowSaveDialog afterwards blocks a second
        // opening.
        if (!fragment.mShowSaveDialog && fragment.mActive && !fragment.mIsWorkOnlySaved) {
            fragment.mSaveDlg = new SaveWorkDialog(fragment.mActivity, fragment, fragment.getString(R.string.save_title1), fragment.mWorkNo, fragment.mWorkName, fragment.mMP3FilePath, 1, ((CreateWorkActivity) fragment.mActivity).needShowSaveWorkVisilibity(), fragment.mHandler, fragment);
            fragment.mSaveDlg.setAudioPath(fragment.mServerAudioUrl);
            // The last argument is "3" when mSelectVoicePos is above 0, so position 2 gives "3"
            // and position 0 gives "4".
            fragment.mSaveDlg.setWorkInfo(null, null, fragment.getTplId(), fragment.mSelectVoicePos > 0 ? "3" : "4");
            fragment.mSaveDlg.setTags(((CreateWorkActivity) fragment.mActivity).getSaveWorkActId(), ((CreateWorkActivity) fragment.mActivity).getSaveWorkThemeId());
            fragment.mSaveDlg.show();
            fragment.mShowSaveDialog = true;
        }
    }
}
