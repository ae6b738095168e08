/*
 * Handles the exit confirmation: OK finishes the fragment's hosting activity, while cancel leaves
 * the screen open and changes nothing.
 */
package com.iflytek.ui.create.fragment;

import com.iflytek.control.dialog.AskDialog;

final class ExitDialogListener implements AskDialog.AskDialogListener
{
    final TTSFragment owner;
    
    ExitDialogListener(TTSFragment fragment)
    {
        owner = fragment;
    }
    
    @Override
    public void onClickOk()
    {
        owner.mActivity.finish();
    }
    
    @Override
    public void onClickCancel()
    {
        
    }
}
