// Stand-in for the maker's speech SDK set-up (com.iflytek.cloud.SpeechUtility): keeps the
// parameter string it is given; there is no speech engine behind it.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility
{
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params)
    {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params)
    {
        utility = new SpeechUtility(params);
        return utility;
    }
}
