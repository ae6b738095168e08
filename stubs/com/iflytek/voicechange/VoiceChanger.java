// Stand-in for the maker's native voice changer (com.iflytek.voicechange.VoiceChanger), working on
// the recordings' raw format: 16-bit mono PCM at 16 kHz. Pitch is shifted by resampling short
// overlapping grains, which keeps the length; echo adds a delayed, quieter copy; the robot effect
// is ring modulation.
package com.iflytek.voicechange;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class VoiceChanger
{
    private static final int SAMPLE_RATE = 16000;
    private static final int GRAIN = 1024;
    private static final int HOP = GRAIN / 2;
    /** Ring-modulation carrier of the robot effect, kept across buffers. */
    private static double carrierPhase;

    private VoiceChanger()
    {
    }

    /** Robot effect (type 1) on the first len bytes of buf, in place. */
    public static synchronized void addEffect(byte[] buf, int len, int type)
    {
        double step = 2 * Math.PI * 60 / SAMPLE_RATE;
        for (int i = 0; i + 1 < len; i += 2)
        {
            int s = (short) ((buf[i] & 0xff) | (buf[i + 1] << 8));
            s = (int) (s * Math.sin(carrierPhase));
            carrierPhase += step;
            buf[i] = (byte) s;
            buf[i + 1] = (byte) (s >> 8);
        }
        carrierPhase %= 2 * Math.PI;
    }

    /** Writes source with an echo (a copy 0.25 s later at half volume) to target. */
    public static void addEcho(String sourcePath, String targetPath) throws IOException
    {
        short[] in = read(sourcePath);
        int delay = SAMPLE_RATE / 4;
        short[] out = new short[in.length + delay];
        for (int i = 0; i < out.length; i++)
        {
            int s = (i < in.length ? in[i] : 0) + (i >= delay ? in[i - delay] / 2 : 0);
            out[i] = clip(s);
        }
        write(targetPath, out);
    }

    /**
     * The average pitch (Hz) of the voiced parts of the file, found by autocorrelation of 40 ms
     * frames between 60 and 500 Hz; 0 when nothing is voiced.
     */
    public static float getAvgFreqParamOnFile(String path) throws IOException
    {
        short[] s = read(path);
        int frame = SAMPLE_RATE / 25;
        int minLag = SAMPLE_RATE / 500;
        int maxLag = SAMPLE_RATE / 60;
        double sum = 0;
        int voiced = 0;
        for (int start = 0; start + frame + maxLag <= s.length; start += frame * 2)
        {
            double energy = 0;
            for (int i = 0; i < frame; i++)
            {
                energy += (double) s[start + i] * s[start + i];
            }
            if (energy / frame < 500 * 500)
            {
                continue;
            }
            int bestLag = 0;
            double best = 0;
            for (int lag = minLag; lag <= maxLag; lag++)
            {
                double c = 0;
                for (int i = 0; i < frame; i++)
                {
                    c += (double) s[start + i] * s[start + i + lag];
                }
                if (c > best)
                {
                    best = c;
                    bestLag = lag;
                }
            }
            if (bestLag > 0 && best > 0.3 * energy)
            {
                sum += SAMPLE_RATE / (double) bestLag;
                voiced++;
            }
        }
        return voiced == 0 ? 0 : (float) (sum / voiced);
    }

    /**
     * Shifts the pitch by semitones and changes the speed by octaves percent (which also moves the
     * pitch); returns the bytes written, or -1 on error.
     */
    public static int voiceChangeOnFile(String sourcePath, String targetPath, int semitones, int octaves)
    {
        try
        {
            short[] in = read(sourcePath);
            double rate = Math.max(0.1, 1 + octaves / 100.0);
            double pitch = Math.pow(2, semitones / 12.0) * rate;
            int n = (int) (in.length / rate);
            double[] mix = new double[n + GRAIN];
            for (int o = 0; o < n; o += HOP)
            {
                double src = o * rate;
                for (int j = 0; j < GRAIN; j++)
                {
                    double x = src + j * pitch;
                    int k = (int) x;
                    if (k + 1 >= in.length)
                    {
                        break;
                    }
                    double v = in[k] + (in[k + 1] - in[k]) * (x - k);
                    mix[o + j] += v * 0.5 * (1 - Math.cos(2 * Math.PI * j / GRAIN));
                }
            }
            short[] out = new short[n];
            for (int i = 0; i < n; i++)
            {
                out[i] = clip((int) Math.round(mix[i]));
            }
            write(targetPath, out);
            return n * 2;
        }
        catch (IOException ex)
        {
            return -1;
        }
    }

    private static short clip(int s)
    {
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s));
    }

    private static short[] read(String path) throws IOException
    {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file))
        {
            int got = 0;
            int n;
            while (got < data.length && (n = in.read(data, got, data.length - got)) > 0)
            {
                got += n;
            }
        }
        short[] s = new short[data.length / 2];
        for (int i = 0; i < s.length; i++)
        {
            s[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
        }
        return s;
    }

    private static void write(String path, short[] s) throws IOException
    {
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(path)))
        {
            for (short v : s)
            {
                out.write(v);
                out.write(v >> 8);
            }
        }
    }
}
