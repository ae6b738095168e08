// Stand-in for the maker's native AAC encoder (com.iflytek.codec.AACEncoder). No AAC encoder is
// served as a Java library, so this one refuses at init: the encode task then reports its error
// (-1) to its listener.
package com.iflytek.codec;

import java.io.IOException;

public final class AACEncoder
{
    private AACEncoder()
    {
    }

    public static void init(int bitRate, int channelCount, int sampleRate, int bitDepth) throws IOException
    {
        throw new IOException("AAC encoder not available");
    }

    public static byte[] encode(byte[] pcm) throws IOException
    {
        throw new IOException("AAC encoder not available");
    }

    public static void uninit()
    {
    }
}
