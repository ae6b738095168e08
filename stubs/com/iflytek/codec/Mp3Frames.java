// Part of the stand-in for the maker's MP3 codec library (com.iflytek.codec): MPEG audio decoding
// handed on to JLayer (javazoom:jlayer). Pushed bytes are queued and decoded a whole frame at a
// time; pull decoding reads a stream to its end.
package com.iflytek.codec;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import java.io.InputStream;

final class Mp3Frames
{
    private static final int[][] BITRATES = {
            {32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448}, // MPEG1 layer I
            {32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},    // MPEG1 layer II
            {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},     // MPEG1 layer III
            {32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},    // MPEG2 layer I
            {8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};        // MPEG2 layers II, III
    private static final int[][] RATES = {{11025, 12000, 8000}, null, {22050, 24000, 16000}, {44100, 48000, 32000}};
    /** PCM bytes of the largest frame (1152 samples, two channels). */
    static final int MAX_FRAME_PCM = 1152 * 2 * 2;

    /** A byte queue: the pushed input, and the whole frames fed to JLayer. */
    private final class Queue extends InputStream
    {
        byte[] data = new byte[16384];
        int start;
        int end;

        void add(byte[] b, int len)
        {
            add(b, 0, len);
        }

        void add(byte[] b, int off, int len)
        {
            if (end + len > data.length)
            {
                byte[] n = new byte[Math.max(data.length, (end - start + len) * 2)];
                System.arraycopy(data, start, n, 0, end - start);
                end -= start;
                start = 0;
                data = n;
            }
            System.arraycopy(b, off, data, end, len);
            end += len;
        }

        int size()
        {
            return end - start;
        }

        @Override
        public int read()
        {
            return start < end ? data[start++] & 0xff : -1;
        }

        @Override
        public int read(byte[] b, int off, int len)
        {
            if (start >= end)
            {
                return -1;
            }
            int n = Math.min(len, end - start);
            System.arraycopy(data, start, b, off, n);
            start += n;
            return n;
        }
    }

    private final Decoder decoder = new Decoder();
    private Queue queue;
    private final Queue feed = new Queue();
    private int framesFed;
    private int framesDecoded;
    private Bitstream bitstream;
    private boolean tagSkipped;
    int sampleRate;
    int channels;
    int bitrate;
    /** Milliseconds of audio decoded so far. */
    long decodedMs;

    /** Length in bytes of the frame whose header starts at data[off], or -1 when none starts there. */
    static int frameLength(byte[] data, int off)
    {
        int h = ((data[off] & 0xff) << 24) | ((data[off + 1] & 0xff) << 16) | ((data[off + 2] & 0xff) << 8)
                | (data[off + 3] & 0xff);
        int version = (h >>> 19) & 3;
        int layer = 4 - ((h >>> 17) & 3);
        int rateIndex = (h >>> 12) & 15;
        int freqIndex = (h >>> 10) & 3;
        int pad = (h >>> 9) & 1;
        if ((h & 0xffe00000) != 0xffe00000 || version == 1 || layer == 4 || rateIndex == 0 || rateIndex == 15
                || freqIndex == 3)
        {
            return -1;
        }
        boolean mpeg1 = version == 3;
        int table = mpeg1 ? layer - 1 : layer == 1 ? 3 : 4;
        int bitrate = BITRATES[table][rateIndex - 1] * 1000;
        int rate = RATES[version][freqIndex];
        if (layer == 1)
        {
            return (12 * bitrate / rate + pad) * 4;
        }
        return (layer == 3 && !mpeg1 ? 72 : 144) * bitrate / rate + pad;
    }

    /**
     * Queues len bytes of MP3 data and decodes the whole frames queued (all that is left when last),
     * as far as out has room; returns the PCM bytes written to out (16 bit, little-endian,
     * interleaved).
     */
    int push(byte[] in, int len, byte[] out, boolean last) throws BitstreamException, DecoderException
    {
        if (queue == null)
        {
            queue = new Queue();
        }
        if (len > 0)
        {
            queue.add(in, len);
        }
        if (!tagSkipped)
        {
            if (queue.size() < 10 && !last)
            {
                return 0;
            }
            byte[] d = queue.data;
            int s = queue.start;
            if (queue.size() >= 10 && d[s] == 'I' && d[s + 1] == 'D' && d[s + 2] == '3')
            {
                int tag = 10 + (((d[s + 6] & 0x7f) << 21) | ((d[s + 7] & 0x7f) << 14) | ((d[s + 8] & 0x7f) << 7) | (d[s + 9] & 0x7f));
                if (queue.size() < tag && !last)
                {
                    return 0;
                }
                queue.start += Math.min(tag, queue.size());
            }
            tagSkipped = true;
        }
        // Whole frames move to the feed that JLayer reads; it may look ahead into the next one,
        // so a frame is decoded once the one after it is fed too (or at the last call).
        while (true)
        {
            while (queue.size() >= 4 && frameLength(queue.data, queue.start) < 0)
            {
                queue.start++;
            }
            int frame = queue.size() >= 4 ? frameLength(queue.data, queue.start) : -1;
            if (frame < 0 || queue.size() < frame)
            {
                break;
            }
            feed.add(queue.data, queue.start, frame);
            queue.start += frame;
            framesFed++;
        }
        int written = 0;
        while (out.length - written >= MAX_FRAME_PCM
                && (framesFed - framesDecoded >= 2 || (last && framesFed > framesDecoded)))
        {
            if (bitstream == null)
            {
                bitstream = new Bitstream(feed);
            }
            int n = decodeFrame(bitstream, out, written);
            framesDecoded++;
            if (n < 0)
            {
                break;
            }
            written += n;
        }
        return written;
    }

    /**
     * Decodes one frame of stream into out at offset; returns the PCM bytes, or -1 at the end of
     * the stream.
     */
    int decodeFrame(Bitstream stream, byte[] out, int offset) throws BitstreamException, DecoderException
    {
        Header header = stream.readFrame();
        if (header == null)
        {
            return -1;
        }
        SampleBuffer pcm = (SampleBuffer) decoder.decodeFrame(header, stream);
        stream.closeFrame();
        sampleRate = pcm.getSampleFrequency();
        channels = pcm.getChannelCount();
        bitrate = header.bitrate();
        short[] samples = pcm.getBuffer();
        int count = pcm.getBufferLength();
        decodedMs += (long) (header.ms_per_frame());
        for (int i = 0; i < count; i++)
        {
            out[offset++] = (byte) samples[i];
            out[offset++] = (byte) (samples[i] >> 8);
        }
        return count * 2;
    }
}
