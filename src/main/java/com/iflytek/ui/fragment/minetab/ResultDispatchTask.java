/*
 * Carries a finished request's result back to the fragment. It first dismisses the wait dialog and
 * stops the timer for that request type. It then sends request 128 to onMainPageResult and request
 * 108 to handleColorRingResult, and ignores all other types.
 */
package com.iflytek.ui.fragment.minetab;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;

final class ResultDispatchTask implements Runnable {
    
    final MineTabFragment fragment;
    
    final int requestType;
    
    final BaseResult result;
    
    ResultDispatchTask(MineTabFragment fragment, int requestType, BaseResult result){
        this.fragment = fragment;
        this.requestType = requestType;
        this.result = result;
    }
    
    @Override
    public final void run(){
        
        // The dialog and timer are cleared for every request type, including types the switch
        // ignores.
        fragment.dismissWaitDialog();
        fragment.stopTimer(requestType);
        
        switch (requestType) {
            case 128:
                // Request type 128 must carry a QueryMainPageResult, or the cast throws
                // ClassCastException.
                fragment.onMainPageResult((QueryMainPageResult) result);
                break;
            case 108:
                fragment.handleColorRingResult(result);
                break;
            default:
                break;
        }
    }
}
