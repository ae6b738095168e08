// Stand-in for the maker's native fade library (com.iflytek.audio.FadeInAndFadeOut): a linear
// fade over 16-bit PCM.
package com.iflytek.audio;

public final class FadeInAndFadeOut
{
    private FadeInAndFadeOut()
    {
    }

    /**
     * Scales the samples of data in place. Fade in (type 1): pos is how far into the fade of
     * length bytes the buffer starts; the gain rises from pos/length to 1. Fade out (type 2): pos
     * is how many bytes are left to the end; the gain falls with the bytes left, reaching 0 at the
     * end. Whole frames of channels samples get one gain.
     */
    public static void fadeProcess(byte[] data, int pos, int length, int type, int channels)
    {
        if (data == null || length <= 0 || channels <= 0)
        {
            return;
        }
        int frame = 2 * channels;
        for (int i = 0; i + frame <= data.length; i += frame)
        {
            double gain = type == 1 ? (pos + i) / (double) length : (pos - i) / (double) length;
            if (gain >= 1)
            {
                if (type == 1)
                {
                    break;
                }
                continue;
            }
            if (gain < 0)
            {
                gain = 0;
            }
            for (int c = 0; c < frame; c += 2)
            {
                int s = (short) ((data[i + c] & 0xff) | (data[i + c + 1] << 8));
                s = (int) (s * gain);
                data[i + c] = (byte) s;
                data[i + c + 1] = (byte) (s >> 8);
            }
        }
    }
}
