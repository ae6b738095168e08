// Stand-in for the maker's native PCM helper (com.iflytek.codec.MP3DecoderEx): splits a range of
// interleaved 16-bit stereo PCM into a left and a right mono file.
package com.iflytek.codec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MP3DecoderEx
{
    private MP3DecoderEx()
    {
    }

    /** Bytes startBytes (inclusive) to endBytes (exclusive) of pcmPath; 0 on success, -1 on error. */
    public static int divideStereoPcm(String pcmPath, String leftPath, String rightPath, int startBytes, int endBytes)
    {
        try (InputStream in = new BufferedInputStream(new FileInputStream(pcmPath));
             OutputStream left = new BufferedOutputStream(new FileOutputStream(leftPath));
             OutputStream right = new BufferedOutputStream(new FileOutputStream(rightPath)))
        {
            long skip = startBytes;
            while (skip > 0)
            {
                long n = in.skip(skip);
                if (n <= 0)
                {
                    return -1;
                }
                skip -= n;
            }
            byte[] frame = new byte[4];
            for (long pos = startBytes; pos + 4 <= endBytes; pos += 4)
            {
                int got = 0;
                while (got < 4)
                {
                    int n = in.read(frame, got, 4 - got);
                    if (n < 0)
                    {
                        return 0;
                    }
                    got += n;
                }
                left.write(frame, 0, 2);
                right.write(frame, 2, 2);
            }
            return 0;
        }
        catch (IOException ex)
        {
            return -1;
        }
    }
}
