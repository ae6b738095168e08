// Part of the stand-in for the LrcView library (com.lg.lrcview_master): one timed line of lyrics.
package com.lg.lrcview_master;

public class LrcRow implements Comparable<LrcRow>
{
    /** Start time in milliseconds. */
    public final long time;
    public final String content;

    public LrcRow(long time, String content)
    {
        this.time = time;
        this.content = content;
    }

    @Override
    public int compareTo(LrcRow other)
    {
        return Long.compare(time, other.time);
    }
}
