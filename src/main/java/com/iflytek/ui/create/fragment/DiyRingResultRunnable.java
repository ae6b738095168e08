/*
 * Hands a finished request result back to the fragment when run. Only result code 113 is acted on,
 * by passing the result to handleTtsResult; any other code is ignored.
 */
package com.iflytek.ui.create.fragment;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;

final class DiyRingResultRunnable implements Runnable
{
    final TTSFragment fragment;
    final int resultCode;
    final BaseResult result;
    
    DiyRingResultRunnable(TTSFragment fragment, int resultCode,
            BaseResult result)
    {
        this.fragment = fragment;
        this.resultCode = resultCode;
        this.result = result;
    }
    
    @Override
    public void run()
    {
        switch (resultCode)
        {
            case 113:
                // The cast assumes code 113 carries a DiyRingTTSResult; any other result type here
                // would throw ClassCastException.
                fragment.handleTtsResult((DiyRingTTSResult) result);
                break;
            default:
                break;
        }
    }
}
