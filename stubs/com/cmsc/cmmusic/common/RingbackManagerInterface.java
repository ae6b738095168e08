// Stand-in for the China Mobile music SDK's ringback billing (com.cmsc.cmmusic.common.RingbackManagerInterface):
// a purchase answers unpaid through the callback, unless a test's own call has said otherwise.
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmsc.cmmusic.common.data.Result;

public final class RingbackManagerInterface
{
    private static volatile boolean paid;

    private RingbackManagerInterface()
    {
    }

    /** For tests only: whether a purchase goes through. */
    public static void setPaidForTest(boolean value)
    {
        paid = value;
    }

    public static void buyRingBackByOpenRingBack(Context context, String musicId, final CMMusicCallback<Result> callback)
    {
        final Result result = paid ? new Result("000000", "ok") : new Result("999002", "unpaid");
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.operationResult(result);
            }
        });
    }
}
