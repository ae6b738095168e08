// Stand-in for the maker's native MP3 decoder (com.iflytek.codec.Mp3Decoder): one push decoder at
// a time, over JLayer. Results: 0 or the PCM byte count; negative on error.
package com.iflytek.codec;

public final class Mp3Decoder
{
    private static Mp3Frames frames;

    private Mp3Decoder()
    {
    }

    /** Starts a decoder; inputBufferSize is the size of the chunks that will be pushed. */
    public static synchronized int init(int inputBufferSize)
    {
        frames = new Mp3Frames();
        return 0;
    }

    /** Decodes len bytes of in (and what earlier calls left) into out; last flushes the rest. */
    public static synchronized int decode(byte[] in, int len, byte[] out, boolean last)
    {
        if (frames == null)
        {
            return -1;
        }
        try
        {
            return frames.push(in, len, out, last);
        }
        catch (Exception ex)
        {
            return -1;
        }
    }

    public static synchronized int unInit()
    {
        frames = null;
        return 0;
    }
}
