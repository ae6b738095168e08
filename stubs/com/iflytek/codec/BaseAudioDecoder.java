// Stand-in for the maker's decoder base class (com.iflytek.codec.BaseAudioDecoder): a decoder that
// is either pushed chunks (getDecoderMode() 1, decode) or pulls from a registered source into a
// registered sink (startDecoderLoop).
package com.iflytek.codec;

import com.iflytek.player.streamplayer.AudioParam;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class BaseAudioDecoder
{
    /** getDuration() when the decoder cannot know it. */
    public static final int DURATION_UNKNOWN = -6;

    protected InputStream source;
    protected OutputStream sink;
    protected volatile boolean cancelled;

    /** 1 when chunks are pushed through decode, 2 when the decoder pulls from its source. */
    public abstract int getDecoderMode();

    public abstract int decode(byte[] in, int len, byte[] out, boolean last);

    /** Decodes the source into the sink; 0 at its end, -4 when cancelled, -1 on error. */
    public abstract int startDecoderLoop();

    /** The stream's format once the first frame is decoded, else null. */
    public abstract AudioParam getAudioParamFromDecoder();

    public abstract long getDuration();

    /** Milliseconds decoded so far. */
    public abstract long getDecoderProgress();

    public abstract int getRecommandedInputBufferSize();

    public abstract int getRecommandedOutputBufferSize(int inputBufferSize);

    public void registerDataSource(InputStream source)
    {
        this.source = source;
    }

    public void registerDataSkin(OutputStream sink)
    {
        this.sink = sink;
    }

    public void cancel()
    {
        cancelled = true;
    }

    public void release()
    {
        source = null;
        sink = null;
    }
}
