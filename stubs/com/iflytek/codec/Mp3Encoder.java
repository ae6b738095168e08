// Stand-in for the maker's native MP3 encoder (com.iflytek.codec.Mp3Encoder): one encoder at a
// time, handed on to jump3r (de.sciss:jump3r, a Java port of LAME). Results: 0 or the MP3 byte
// count; negative on error.
package com.iflytek.codec;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public final class Mp3Encoder
{
    private static LameEncoder encoder;
    private static int pcmBufferSize;
    private static int channels;
    private static byte[] pcmBytes;

    private Mp3Encoder()
    {
    }

    /**
     * Starts an encoder for 16-bit PCM, letting it pick the bit rate; pcmBufferSize is the number
     * of samples (all channels) handed over at a time, quality 0 (best) to 9 (fastest).
     */
    public static synchronized int initWithDefaultBitrate(int channelCount, int sampleRate, int pcmBufferSize,
            int quality)
    {
        try
        {
            AudioFormat source = new AudioFormat(sampleRate, 16, channelCount, true, false);
            encoder = new LameEncoder(source, LameEncoder.BITRATE_AUTO,
                    channelCount == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                    quality, false);
        }
        catch (RuntimeException ex)
        {
            encoder = null;
            return -1;
        }
        Mp3Encoder.pcmBufferSize = pcmBufferSize;
        Mp3Encoder.channels = channelCount;
        pcmBytes = new byte[pcmBufferSize * 2];
        return 0;
    }

    /** Samples (all channels) to hand over at a time. */
    public static synchronized int getPCMBufferSize()
    {
        return encoder == null ? -1 : pcmBufferSize;
    }

    /** Room that the MP3 output of one PCM buffer needs (LAME's rule: 1.25 x samples + 7200). */
    public static synchronized int getMP3BufferSize()
    {
        return encoder == null ? -1 : pcmBufferSize * 5 / 4 + 7200;
    }

    /** Encodes samplesPerChannel interleaved frames of pcm into mp3. */
    public static synchronized int encodeBufferInterleaved(short[] pcm, int samplesPerChannel, byte[] mp3)
    {
        if (encoder == null)
        {
            return -1;
        }
        int count = Math.min(pcm.length, samplesPerChannel * channels);
        if (pcmBytes.length < count * 2)
        {
            pcmBytes = new byte[count * 2];
        }
        for (int i = 0; i < count; i++)
        {
            pcmBytes[2 * i] = (byte) pcm[i];
            pcmBytes[2 * i + 1] = (byte) (pcm[i] >> 8);
        }
        try
        {
            return encoder.encodeBuffer(pcmBytes, 0, count * 2, mp3);
        }
        catch (RuntimeException ex)
        {
            return -1;
        }
    }

    /** Writes the frames the encoder still holds. */
    public static synchronized int encodeFlush(byte[] mp3)
    {
        return encoder == null ? -1 : encoder.encodeFinish(mp3);
    }

    public static synchronized int unInit()
    {
        if (encoder != null)
        {
            encoder.close();
            encoder = null;
        }
        return 0;
    }
}
