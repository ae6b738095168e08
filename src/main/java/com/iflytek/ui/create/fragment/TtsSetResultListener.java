/*
 * Reports a successful ring setting through the fragment's reportShare, with a code chosen by
 * target: 1 and 4 both send "8", 2 sends "9", 3 sends "10", and other targets send nothing.
 * Failure and cancel run no code.
 */
package com.iflytek.ui.create.fragment;

import com.iflytek.control.dialog.LocalRingDialog;

final class TtsSetResultListener implements LocalRingDialog.SetResultListener
{
    final TTSFragment owner;
    
    TtsSetResultListener(TTSFragment fragment)
    {
        owner = fragment;
    }
    
    @Override
    public void onSetSuccess(int target)
    {
        switch (target)
        {
            case 1:
            case 4:
                owner.reportShare("8");
                break;
            case 2:
                owner.reportShare("9");
                break;
            case 3:
                owner.reportShare("10");
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onSetFailed(int target)
    {
        
    }
    
    @Override
    public void onCancelSet()
    {
        
    }
}
