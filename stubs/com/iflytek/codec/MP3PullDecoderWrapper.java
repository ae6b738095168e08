// Stand-in for the maker's MP3 decoder (com.iflytek.codec.MP3PullDecoderWrapper), over JLayer:
// pulls MP3 data from the registered source and writes 16-bit PCM to the registered sink.
package com.iflytek.codec;

import com.iflytek.player.streamplayer.AudioParam;

import javazoom.jl.decoder.Bitstream;

import java.io.IOException;
import java.io.InputStream;

public class MP3PullDecoderWrapper extends BaseAudioDecoder
{
    private final Mp3Frames frames = new Mp3Frames();

    @Override
    public int getDecoderMode()
    {
        return 2;
    }

    @Override
    public int decode(byte[] in, int len, byte[] out, boolean last)
    {
        try
        {
            return frames.push(in, len, out, last);
        }
        catch (Exception ex)
        {
            return -1;
        }
    }

    @Override
    public int startDecoderLoop()
    {
        if (source == null || sink == null)
        {
            return -1;
        }
        // The maker's decoder pulls whole arrays through read(byte[]), the one form the player's
        // source answers; JLayer reads with an offset, so each read goes through a fresh array.
        final InputStream pull = source;
        Bitstream stream = new Bitstream(new InputStream()
        {
            @Override
            public int read(byte[] b, int off, int len) throws IOException
            {
                byte[] chunk = new byte[len];
                int n = pull.read(chunk);
                if (n <= 0)
                {
                    return -1;
                }
                System.arraycopy(chunk, 0, b, off, n);
                return n;
            }

            @Override
            public int read() throws IOException
            {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }
        });
        byte[] pcm = new byte[Mp3Frames.MAX_FRAME_PCM];
        try
        {
            while (!cancelled)
            {
                int n = frames.decodeFrame(stream, pcm, 0);
                if (n < 0)
                {
                    sink.flush();
                    return 0;
                }
                byte[] chunk = new byte[n];
                System.arraycopy(pcm, 0, chunk, 0, n);
                sink.write(chunk);
            }
            return -4;
        }
        catch (IOException ex)
        {
            return cancelled ? -4 : -1;
        }
        catch (Exception ex)
        {
            return cancelled ? -4 : -1;
        }
    }

    @Override
    public AudioParam getAudioParamFromDecoder()
    {
        if (frames.sampleRate == 0)
        {
            return null;
        }
        return new AudioParam(frames.sampleRate, frames.channels, 16, frames.bitrate, 0);
    }

    @Override
    public long getDuration()
    {
        return DURATION_UNKNOWN;
    }

    @Override
    public long getDecoderProgress()
    {
        return frames.decodedMs;
    }

    @Override
    public int getRecommandedInputBufferSize()
    {
        return 4096;
    }

    @Override
    public int getRecommandedOutputBufferSize(int inputBufferSize)
    {
        return Math.max(inputBufferSize * 24, Mp3Frames.MAX_FRAME_PCM * 4);
    }
}
