// Stand-in for the maker's native equaliser (com.iflytek.eq.Equalizer): ten peaking biquad filters
// (31 Hz to 16 kHz, one octave apart) over 16-bit interleaved PCM, one instance per handle.
// Types 2-6 are the built-in presets (pop, rock, classical, jazz, dance, as in equalizer_list.xml);
// custom gains come in dB. Results: 0 on success, -1 for an unknown handle.
package com.iflytek.eq;

import java.util.HashMap;
import java.util.Map;

public final class Equalizer
{
    private static final double[] BANDS = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    private static final int[][] PRESETS = {
            {-1, 2, 4, 5, 3, 0, -1, -1, -1, -1}, // 2 pop
            {5, 4, 2, -1, -2, -1, 2, 4, 5, 5},   // 3 rock
            {4, 3, 2, 0, 0, 0, 0, 2, 3, 4},      // 4 classical
            {3, 2, 1, 2, -1, -1, 0, 1, 2, 3},    // 5 jazz
            {6, 5, 2, 0, 0, -2, -1, 0, 3, 4}};   // 6 dance
    private static final Map<Long, Instance> INSTANCES = new HashMap<Long, Instance>();
    private static long nextHandle = 1;

    private static final class Instance
    {
        final int sampleRate;
        final int channels;
        /** Per band: b0, b1, b2, a1, a2 (normalised); null for a flat band. */
        final double[][] coef = new double[BANDS.length][];
        /** Per channel and band: x1, x2, y1, y2. */
        final double[][][] state;

        Instance(int sampleRate, int channels)
        {
            this.sampleRate = sampleRate;
            this.channels = channels;
            state = new double[channels][BANDS.length][4];
        }

        void setGains(int[] gains)
        {
            for (int b = 0; b < BANDS.length; b++)
            {
                double f = BANDS[b];
                if (gains[b] == 0 || f >= sampleRate / 2.0)
                {
                    coef[b] = null;
                    continue;
                }
                double a = Math.pow(10, gains[b] / 40.0);
                double w = 2 * Math.PI * f / sampleRate;
                double alpha = Math.sin(w) / (2 * Math.sqrt(2)); // Q = sqrt(2): about one octave wide
                double a0 = 1 + alpha / a;
                coef[b] = new double[] {(1 + alpha * a) / a0, -2 * Math.cos(w) / a0, (1 - alpha * a) / a0,
                        -2 * Math.cos(w) / a0, (1 - alpha / a) / a0};
            }
        }
    }

    private Equalizer()
    {
    }

    /** Nothing to load: the filters are plain Java. */
    public static void init()
    {
    }

    public static synchronized long EqCreateInst(int sampleRate, int channels)
    {
        long handle = nextHandle++;
        INSTANCES.put(handle, new Instance(sampleRate, Math.max(1, channels)));
        return handle;
    }

    public static synchronized void EqDestInst(long handle)
    {
        INSTANCES.remove(handle);
    }

    /** Selects built-in preset type (2-6); other types leave the sound flat. */
    public static synchronized int EqSetParam(long handle, int type)
    {
        Instance eq = INSTANCES.get(handle);
        if (eq == null)
        {
            return -1;
        }
        eq.setGains(type >= 2 && type <= 6 ? PRESETS[type - 2] : new int[BANDS.length]);
        return 0;
    }

    /** Sets the ten band gains (dB) of custom type. */
    public static synchronized int EqSetCustomParam(long handle, int type, int g0, int g1, int g2, int g3, int g4,
            int g5, int g6, int g7, int g8, int g9)
    {
        Instance eq = INSTANCES.get(handle);
        if (eq == null)
        {
            return -1;
        }
        eq.setGains(new int[] {g0, g1, g2, g3, g4, g5, g6, g7, g8, g9});
        return 0;
    }

    /** Filters the first len bytes of buf in place. */
    public static synchronized int EqProcess(long handle, byte[] buf, int len)
    {
        Instance eq = INSTANCES.get(handle);
        if (eq == null)
        {
            return -1;
        }
        int frame = 2 * eq.channels;
        for (int i = 0; i + frame <= len; i += frame)
        {
            for (int c = 0; c < eq.channels; c++)
            {
                int p = i + 2 * c;
                double x = (short) ((buf[p] & 0xff) | (buf[p + 1] << 8));
                for (int b = 0; b < BANDS.length; b++)
                {
                    double[] k = eq.coef[b];
                    if (k == null)
                    {
                        continue;
                    }
                    double[] s = eq.state[c][b];
                    double y = k[0] * x + k[1] * s[0] + k[2] * s[1] - k[3] * s[2] - k[4] * s[3];
                    s[1] = s[0];
                    s[0] = x;
                    s[3] = s[2];
                    s[2] = y;
                    x = y;
                }
                int out = (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(x)));
                buf[p] = (byte) out;
                buf[p + 1] = (byte) (out >> 8);
            }
        }
        return 0;
    }
}
