// Stand-in for the maker's voice-change resource lookup (com.iflytek.voicechange.VoiceChangeResources):
// the drawable named by a list entry's picname (voice_change_0..5, equalizer_0..5).
package com.iflytek.voicechange;

import android.content.Context;

public final class VoiceChangeResources
{
    private VoiceChangeResources()
    {
    }

    /** The drawable id of picName, or 0 when there is none. */
    public static int getResId(Context context, String picName)
    {
        if (picName == null)
        {
            return 0;
        }
        return context.getResources().getIdentifier(picName, "drawable", context.getPackageName());
    }
}
