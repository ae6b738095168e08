// Stand-in for the Face++ offline face detector (com.faceplusplus.api.a), which ships as a closed
// SDK with native code: finds faces with Android's own android.media.FaceDetector and gives each
// face box as fractions of the picture's width and height. The API key is not checked.
package com.faceplusplus.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

public class a {

    private static final int MAX_FACES = 10;

    /** A found face: left b, top c, right d, bottom e, each a fraction (0..1) of the picture. */
    public static class a_2 {
        public float b;
        public float c;
        public float d;
        public float e;
    }

    private boolean started;

    /** Starts the detector. */
    public void a(Context context, String apiKey) {
        started = true;
    }

    /** Stops the detector; later calls find no faces. */
    public void a(Context context) {
        started = false;
    }

    /** Faces in the bitmap; none (an empty array) when stopped. */
    public a_2[] a(Bitmap bitmap) {
        // FaceDetector takes RGB_565 pictures of even width.
        int width = bitmap.getWidth() & ~1;
        int height = bitmap.getHeight();
        if (!started || width == 0 || height == 0) {
            return new a_2[0];
        }
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        new android.graphics.Canvas(picture).drawBitmap(bitmap, 0, 0, null);
        FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
        int count = new FaceDetector(width, height, MAX_FACES).findFaces(picture, faces);
        picture.recycle();
        a_2[] result = new a_2[count];
        PointF mid = new PointF();
        for (int i = 0; i < count; i++) {
            faces[i].getMidPoint(mid);
            float eyes = faces[i].eyesDistance();
            // A face is about two eye distances wide; the eyes sit in its upper half.
            a_2 box = new a_2();
            box.b = clamp((mid.x - eyes) / width);
            box.c = clamp((mid.y - eyes) / height);
            box.d = clamp((mid.x + eyes) / width);
            box.e = clamp((mid.y + eyes * 1.4f) / height);
            result[i] = box;
        }
        return result;
    }

    private static float clamp(float v) {
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }
}
