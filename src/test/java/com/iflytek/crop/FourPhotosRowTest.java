package com.iflytek.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A row of the photo picker: four photos side by side, each tapped on its own to be picked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FourPhotosRowTest {

    @Test
    public void eachOfTheFourCellsShowsAPhotoAndTogglesItsOwnMark() {
        PhotoRowItem row = new PhotoRowItem();
        row.photos = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            PhotoItem photo = new PhotoItem();
            photo.path = "/sdcard/DCIM/p" + i + ".jpg";
            row.photos.add(photo);
        }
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
        View third = view.findViewById(R.id.pic3);
        third.performClick();

        assertTrue(row.photos.get(2).checked);
        assertEquals(View.VISIBLE, third.findViewById(R.id.countIv).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.pic1).findViewById(R.id.countIv).getVisibility());
    }
}
