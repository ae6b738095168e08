/*
 * Reacts to a finished share by reporting an action code that depends on the target and on whether
 * the text was edited, then dropping saveWorkDialog. If no share dialog is open, the fragment is
 * active and saving has not finished, it builds, fills and shows a SaveWorkDialog as shareDialog,
 * then marks sharing so that later successes open no second dialog.
 */
package com.iflytek.ui.create.fragment;

import com.iflytek.control.dialog.SaveWorkDialog;
import com.iflytek.control.dialog.SharePaneDialog;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.create.CreateWorkActivity;

final class ShareSuccessListener implements SharePaneDialog.ShareSuccessListener
{
    final TTSFragment owner;
    
    ShareSuccessListener(TTSFragment fragment)
    {
        owner = fragment;
    }
    
    @Override
    public void onShareSuccess(int target)
    {
        boolean isEdit = owner.isTextEdited();
        String action = null;
        
        // Edited text maps targets to actions "2"–"6", unedited text to "13"–"17". Unknown targets
        // pass null to reportShare.
        switch (target)
        {
            case 0:
                action = isEdit ? "2" : "13";
                break;
            case 1:
                action = isEdit ? "3" : "14";
                break;
            case 2:
                action = isEdit ? "6" : "17";
                break;
            // Example: target 6 sends "4" after editing and "15" otherwise; targets such as 3, 4
            // or 5 send null.
            case 6:
                action = isEdit ? "4" : "15";
                break;
            case 7:
                action = isEdit ? "5" : "16";
                break;
            default:
                action = null;
                break;
        }
        
        owner.reportShare(action);
        // Dropped on every success, independent of the condition below.
        owner.saveWorkDialog = null;
        
        // All three conditions must hold: a success while sharing is set, while inactive, or after
        // saving opens nothing.
        if (!owner.sharing && owner.mActive && !owner.saveFinished)
        {
            owner.shareDialog = new SaveWorkDialog(owner.mActivity, owner,
                    owner.mActivity.getString(R.string.save_title1),
                    owner.workId, owner.sampleTitle, owner.audioUrl, 0,
                    ((CreateWorkActivity) owner.mActivity)
                            .needShowSaveWorkVisilibity(), owner.mHandler,
                    owner);
            
            // Work info, audio path and tags are set before show so the dialog opens
            // already filled.
            owner.shareDialog.setWorkInfo(owner.ttsTemplate.ttsid,
                    owner.ttsTemplate.id, "", "1");
            owner.shareDialog.setAudioPath(owner.audioUrl);
            owner.shareDialog.setTags(
                    ((CreateWorkActivity) owner.mActivity).getSaveWorkActId(),
                    ((CreateWorkActivity) owner.mActivity)
                            .getSaveWorkThemeId());
            owner.shareDialog.show();
            
            // Flag raised only after show, so this method cannot stack a second share dialog.
            owner.sharing = true;
        }
    }
}
