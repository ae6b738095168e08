/*
 * Builds one PhotoRowItem of four JPEG photos and renders it through MultiTypeAdapter with the
 * four-photo layout and a filter that accepts every photo. It lays the row out 720 pixels wide. It
 * checks that each cell and its image view get a size, and that every cell shows a bitmap once the
 * main looper has run. Clicking one cell must mark only that photo and show only that cell's count
 * mark.
 */
package com.iflytek.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.FrameLayout;

import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** A row of the photo picker: four photos side by side, each tapped on its own to be picked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FourPhotosRowTest {

    @Test
    public void eachOfTheFourCellsShowsAPhotoAndTogglesItsOwnMark() throws Exception {
        PhotoRowItem row = new PhotoRowItem();
        row.photos = new ArrayList<>();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        for (int i = 0; i < 4; i++) {
            PhotoItem photo = new PhotoItem();
            // as PhotosFragment keeps them: the file, its DISPLAY_NAME and, for the last, a thumbnail
            photo.path = jpeg(new File(dir, "p" + i + ".jpg"));
            photo.title = "IMG_00" + i + ".jpg";
            row.photos.add(photo);
        }
        // The fourth photo keeps only a thumbnail, because its main file is deleted next. Its cell
        // is still expected to end up with a BitmapDrawable.
        row.photos.get(3).thumbPath = jpeg(new File(dir, "thumb3.jpg"));
        new File(row.photos.get(3).path).delete();
        List<Object> data = new ArrayList<>();
        data.add(row);
        MultiTypeAdapter adapter = new MultiTypeAdapter(data);
        adapter.registerType(R.layout.list_item_4photos, FourPhotosHolder.class,
                (FourPhotosHolder.SelectionFilter) photo -> true);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View view = adapter.getView(0, null, parent);
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 720, view.getMeasuredHeight());

        int[] cells = { R.id.pic1, R.id.pic2, R.id.pic3, R.id.pic4 };
        for (int id : cells) {
            View cell = view.findViewById(id);
            assertTrue(cell.getWidth() > 0 && cell.getHeight() > 0);
            assertTrue(cell.findViewById(R.id.photo_iv).getWidth() > 0);
        }
        // Allows up to 100 rounds of a 20 ms pause plus a main-looper idle, about two seconds, for
        // the pictures to be set before they are checked.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int id : cells) {
            ImageView picture = view.findViewById(id).findViewById(R.id.photo_iv);
            assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        }
        View third = view.findViewById(R.id.pic3);
        third.performClick();

        // The third cell, pic3, maps to photos.get(2); the first cell's count mark stays gone.
        assertTrue(row.photos.get(2).checked);
        assertEquals(View.VISIBLE, third.findViewById(R.id.countIv).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.pic1).findViewById(R.id.countIv).getVisibility());
    }

    private static String jpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 64x48 bitmap is enough to produce a decodable JPEG file.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
