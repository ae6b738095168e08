// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable (the real one needs
// libpl_droidsonroids_gif.so, which does not load on the JVM). Shows the GIF's first frame,
// decoded with BitmapFactory, as a still; counts the frames from the file's block structure.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {

    private final int numberOfFrames;

    public GifDrawable(String filePath) throws IOException {
        super(decodeFirstFrame(filePath));
        numberOfFrames = countFrames(filePath);
    }

    public int getNumberOfFrames() {
        return numberOfFrames;
    }

    /** Only the first frame is decoded by the stand-in. */
    public Bitmap seekToFrameAndGet(int frameIndex) {
        if (frameIndex != 0) {
            throw new IllegalArgumentException("only frame 0 is available");
        }
        return getBitmap();
    }

    /** A still has no loops to count. */
    public void setLoopCount(int loopCount) {
    }

    /** A still has no animation to stop. */
    public void stop() {
    }

    public void recycle() {
        getBitmap().recycle();
    }

    private static Bitmap decodeFirstFrame(String filePath) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            throw new IOException("cannot decode " + filePath);
        }
        return bitmap;
    }

    /** Counts the image descriptors (0x2C) up to the trailer (0x3B). */
    private static int countFrames(String filePath) throws IOException {
        DataInputStream in = new DataInputStream(new FileInputStream(filePath));
        try {
            byte[] header = new byte[13];
            in.readFully(header);
            if (header[0] != 'G' || header[1] != 'I' || header[2] != 'F') {
                throw new IOException("not a GIF: " + filePath);
            }
            skipColorTable(in, header[10]);
            int frames = 0;
            while (true) {
                int block = in.read();
                if (block == 0x2C) {
                    byte[] descriptor = new byte[9];
                    in.readFully(descriptor);
                    skipColorTable(in, descriptor[8]);
                    in.readUnsignedByte(); // LZW code size
                    skipSubBlocks(in);
                    frames++;
                } else if (block == 0x21) {
                    in.readUnsignedByte(); // extension label
                    skipSubBlocks(in);
                } else {
                    // 0x3B ends the file; anything else (or a cut-off file) ends the count too.
                    return frames;
                }
            }
        } catch (EOFException e) {
            return 0;
        } finally {
            in.close();
        }
    }

    private static void skipColorTable(DataInputStream in, byte flags) throws IOException {
        if ((flags & 0x80) != 0) {
            skipFully(in, 3 * (1 << ((flags & 0x07) + 1)));
        }
    }

    private static void skipSubBlocks(DataInputStream in) throws IOException {
        int size;
        while ((size = in.readUnsignedByte()) != 0) {
            skipFully(in, size);
        }
    }

    private static void skipFully(InputStream in, int n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            n -= skipped;
        }
    }
}
