// Stand-in for the maker's native AAC encoder (com.iflytek.codec.AACEncoder): one encoder at a
// time, handed on to the host's own AAC encoder (android.media.MediaCodec, AAC LC). Each encoded
// frame comes out behind its 7-byte ADTS header, so the output plays as an .aac file.
package com.iflytek.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class AACEncoder
{
    /** ADTS sampling frequency index: the position of the rate in this table. */
    private static final int[] SAMPLE_RATES = { 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000,
            12000, 11025, 8000, 7350 };
    private static final long TIMEOUT_US = 10000;

    private static MediaCodec codec;
    private static final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private static int rateIndex;
    private static int channels;
    private static int sampleRate;
    private static int bytesPerFrame;
    private static long framesIn;

    private AACEncoder()
    {
    }

    public static synchronized void init(int bitRate, int channelCount, int sampleRate, int bitDepth) throws IOException
    {
        uninit();
        rateIndex = -1;
        for (int i = 0; i < SAMPLE_RATES.length; i++)
        {
            if (SAMPLE_RATES[i] == sampleRate)
            {
                rateIndex = i;
            }
        }
        if (rateIndex < 0)
        {
            throw new IOException("AAC encoder: unsupported sample rate " + sampleRate);
        }
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        try
        {
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        }
        catch (RuntimeException ex)
        {
            uninit();
            throw new IOException("AAC encoder not available", ex);
        }
        AACEncoder.channels = channelCount;
        AACEncoder.sampleRate = sampleRate;
        bytesPerFrame = channelCount * bitDepth / 8;
        framesIn = 0;
    }

    /** Encodes interleaved PCM; returns the ADTS frames the encoder has ready (possibly none yet). */
    public static synchronized byte[] encode(byte[] pcm) throws IOException
    {
        if (codec == null)
        {
            throw new IOException("AAC encoder not initialised");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            int offset = 0;
            while (offset < pcm.length)
            {
                int index = codec.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0)
                {
                    ByteBuffer input = codec.getInputBuffer(index);
                    int n = Math.min(input.remaining(), pcm.length - offset);
                    input.put(pcm, offset, n);
                    codec.queueInputBuffer(index, 0, n, framesIn * 1000000L / sampleRate, 0);
                    framesIn += n / bytesPerFrame;
                    offset += n;
                }
                drain(out);
            }
        }
        catch (IllegalStateException ex)
        {
            throw new IOException("AAC encoder failed", ex);
        }
        return out.toByteArray();
    }

    /** Takes every output buffer that is ready, skipping the codec config (ADTS carries it). */
    private static void drain(ByteArrayOutputStream out)
    {
        int index;
        while ((index = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER)
        {
            if (index < 0)
            {
                // output format or buffers changed
                continue;
            }
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0)
            {
                ByteBuffer output = codec.getOutputBuffer(index);
                output.position(info.offset);
                byte[] frame = new byte[info.size + 7];
                writeAdtsHeader(frame);
                output.get(frame, 7, info.size);
                out.write(frame, 0, frame.length);
            }
            codec.releaseOutputBuffer(index, false);
        }
    }

    /** ADTS header without CRC: MPEG-4, AAC LC, the rate index and channel count, the frame length. */
    private static void writeAdtsHeader(byte[] frame)
    {
        int length = frame.length;
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        frame[2] = (byte) ((1 << 6) | (rateIndex << 2) | (channels >> 2));
        frame[3] = (byte) (((channels & 3) << 6) | (length >> 11));
        frame[4] = (byte) ((length >> 3) & 0xFF);
        frame[5] = (byte) (((length & 7) << 5) | 0x1F);
        frame[6] = (byte) 0xFC;
    }

    public static synchronized void uninit()
    {
        if (codec != null)
        {
            try
            {
                codec.stop();
            }
            catch (IllegalStateException ex)
            {
                // not started
            }
            codec.release();
            codec = null;
        }
    }
}
