package com.iflytek.ui.create.soundfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Cutting a ring: an MP3 is read frame by frame and a frame range is copied out as it is. */
public class CheapMP3Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, joint stereo, no CRC: 417 bytes, 418 padded. */
    private static byte[] frame(int fill, boolean padded, int gain) {
        byte[] f = new byte[padded ? 418 : 417];
        Arrays.fill(f, (byte) fill);
        f[0] = (byte) 0xFF;
        f[1] = (byte) 0xFB;
        f[2] = (byte) (padded ? 0x92 : 0x90);
        f[3] = 0x44;
        // global_gain of channel 0 sits 41 bits into the side info
        for (int i = 0; i < 8; i++) {
            int bit = 4 * 8 + 41 + i;
            int v = (gain >> (7 - i)) & 1;
            f[bit >> 3] = (byte) ((f[bit >> 3] & ~(0x80 >> (bit & 7))) | (v << (7 - (bit & 7))));
        }
        return f;
    }

    @Test
    public void framesAfterTheTagAreFoundAndARangeIsWrittenExactly() throws Exception {
        byte[][] frames = { frame(1, false, 200), frame(2, true, 0), frame(3, false, 0), frame(4, false, 0) };
        ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
        mp3.write(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 5, 9, 9, 9, 9, 9 });
        mp3.write(0x12); // stray byte before the first sync word
        for (byte[] f : frames) {
            mp3.write(f);
        }
        File in = tmp.newFile("song.mp3");
        Files.write(in.toPath(), mp3.toByteArray());

        CheapSoundFile sound = CheapSoundFile.create(in.getPath(), null);
        assertEquals(4, sound.getNumFrames());
        assertEquals(44100, sound.getSampleRate());
        assertEquals(1152, sound.getSamplesPerFrame());
        assertEquals(200, sound.getFrameGains()[0]);

        File cut = new File(tmp.getRoot(), "cut.mp3");
        sound.WriteFile(cut, 1, 2);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(frames[1]);
        expected.write(frames[2]);
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(cut.toPath()));

        sound.WriteFile(cut, 3, 5);
        assertArrayEquals(frames[3], Files.readAllBytes(cut.toPath()));
    }
}
