/*
 * Shows one row of up to four photo thumbnails and lets the user toggle photos by tapping them.
 * bindViews caches the four cells, their image views and their count markers, and bindData then
 * fills cells in order from a PhotoRowItem's photos. Each shown cell gets a fresh
 * PhotoToggleClickListener, which flips the photo's checked flag and marker only when the
 * SelectionFilter passed through setExtras allows it.
 */
package com.iflytek.crop;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;

import java.util.List;

public class FourPhotosHolder
        implements ListItem {
    /**
     * Decides for each photo whether a tap may toggle it; with no filter set, taps change nothing.
     */
    public static interface SelectionFilter {

        public abstract boolean allowSelect(PhotoItem photoitem);
    }


    /**
     * While a cell is shown its tag is its PhotoItem; the per-cell empty branches in bindData set
     * it to null.
     */
    View cell1;
    View cell2;
    View cell3;
    View cell4;
    View countView1;
    View countView2;
    View countView3;
    View countView4;
    /**
     * Set by setExtras and read by PhotoToggleClickListener on every tap, so a filter set later
     * also applies to listeners already created.
     */
    SelectionFilter filter;
    private SimpleDraweeView photoImage1;
    private SimpleDraweeView photoImage2;
    private SimpleDraweeView photoImage3;
    private SimpleDraweeView photoImage4;
    /**
     * 80 dp converted to pixels by DensityUtils once, when the class loads, so
     * MyApplication.getInstance() must already be available by then.
     */
    public static int thumbSize;

    static {
        thumbSize = DensityUtils.dipToPx(80F, MyApplication.getInstance());
    }

    /**
     * Only the first extra is used and it must be a SelectionFilter, or the cast throws
     * ClassCastException; null or empty extras keep the current filter.
     */
    public void setExtras(Object... extras) {
        if (extras != null && extras.length > 0)
            filter = (SelectionFilter) extras[0];
    }

    public int getLayoutId() {
        return R.layout.list_item_4photos;
    }

    /**
     * Must run before bindData, which dereferences every view cached here; each cell's layout has
     * to contain photo_iv and countIv.
     */
    public void bindViews(View view) {
        cell1 = view.findViewById(R.id.pic1);
        photoImage1 = (SimpleDraweeView) cell1.findViewById(R.id.photo_iv);
        countView1 = cell1.findViewById(R.id.countIv);
        cell2 = view.findViewById(R.id.pic2);
        photoImage2 = (SimpleDraweeView) cell2.findViewById(R.id.photo_iv);
        countView2 = cell2.findViewById(R.id.countIv);
        cell3 = view.findViewById(R.id.pic3);
        photoImage3 = (SimpleDraweeView) cell3.findViewById(R.id.photo_iv);
        countView3 = cell3.findViewById(R.id.countIv);
        cell4 = view.findViewById(R.id.pic4);
        photoImage4 = (SimpleDraweeView) cell4.findViewById(R.id.photo_iv);
        countView4 = cell4.findViewById(R.id.countIv);
    }

    /**
     * Requests a thumbSize-square image, the same size for all four cells.
     */
    private static void loadImage(SimpleDraweeView draweeView, String url) {
        ImageLoader.loadImage(draweeView, url, thumbSize, thumbSize);
    }

    /**
     * Cell N is filled when the list holds at least N photos and is otherwise hidden with its tag
     * and listener cleared; for example, three photos fill cells 1 to 3 and blank cell 4, so
     * rebinding this holder from four photos to three leaves nothing attached to cell 4.
     */
    public void bindData(Object obj) {
        PhotoRowItem rowItem = (PhotoRowItem) obj;
        List list = rowItem.photos;
        // A null or empty list hides all four cells with INVISIBLE, which keeps their space,
        // not GONE.
        if (list == null || list.size() <= 0) {
            // Unlike the per-cell empty branches below, this path keeps each cell's previous tag
            // and click listener.
            cell1.setVisibility(View.INVISIBLE);
            cell2.setVisibility(View.INVISIBLE);
            cell3.setVisibility(View.INVISIBLE);
            cell4.setVisibility(View.INVISIBLE);
        } else {
            if (list.size() > 0) {
                // The first photo goes to cell 1, and its getDisplayName() value is what loadImage
                // receives as the image source.
                PhotoItem photoitem1 = (PhotoItem) list.get(0);
                loadImage(photoImage1, photoitem1.getDisplayName());
                int countVisibility1;
                // The count marker is VISIBLE only for a checked photo and GONE otherwise.
                if (photoitem1.checked)
                    countVisibility1 = View.VISIBLE;
                else
                    countVisibility1 = View.GONE;
                countView1.setVisibility(countVisibility1);
                cell1.setVisibility(View.VISIBLE);
                cell1.setTag(photoitem1);
                // A new listener is made on every bind and tied to this photo and this cell's
                // marker.
                cell1.setOnClickListener(createClickListener(countView1, photoitem1));
            } else {
                cell1.setTag(null);
                cell1.setOnClickListener(null);
                cell1.setVisibility(View.INVISIBLE);
            }
            // Cells 2 to 4 repeat the cell 1 steps for list indexes 1 to 3.
            if (list.size() >= 2) {
                PhotoItem photoitem2 = (PhotoItem) list.get(1);
                loadImage(photoImage2, photoitem2.getDisplayName());
                int countVisibility2;
                if (photoitem2.checked)
                    countVisibility2 = View.VISIBLE;
                else
                    countVisibility2 = View.GONE;
                countView2.setVisibility(countVisibility2);
                cell2.setVisibility(View.VISIBLE);
                cell2.setTag(photoitem2);
                cell2.setOnClickListener(createClickListener(countView2, photoitem2));
            } else {
                cell2.setOnClickListener(null);
                cell2.setTag(null);
                cell2.setVisibility(View.INVISIBLE);
            }
            if (list.size() >= 3) {
                PhotoItem photoitem3 = (PhotoItem) list.get(2);
                loadImage(photoImage3, photoitem3.getDisplayName());
                int countVisibility3;
                if (photoitem3.checked)
                    countVisibility3 = View.VISIBLE;
                else
                    countVisibility3 = View.GONE;
                countView3.setVisibility(countVisibility3);
                cell3.setVisibility(View.VISIBLE);
                cell3.setTag(photoitem3);
                cell3.setOnClickListener(createClickListener(countView3, photoitem3));
            } else {
                cell3.setOnClickListener(null);
                cell3.setTag(null);
                cell3.setVisibility(View.INVISIBLE);
            }
            if (list.size() >= 4) {
                PhotoItem photoitem = (PhotoItem) list.get(3);
                loadImage(photoImage4, photoitem.getDisplayName());
                int countVisibility4;
                if (photoitem.checked)
                    countVisibility4 = View.VISIBLE;
                else
                    countVisibility4 = View.GONE;
                countView4.setVisibility(countVisibility4);
                cell4.setVisibility(View.VISIBLE);
                cell4.setTag(photoitem);
                cell4.setOnClickListener(createClickListener(countView4, photoitem));
            } else {
                cell4.setTag(null);
                cell4.setOnClickListener(null);
                cell4.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The listener keeps this holder rather than the filter, so it looks up whatever filter is
     * current at click time.
     */
    private android.view.View.OnClickListener createClickListener(View view, PhotoItem photoitem) {
        return new PhotoToggleClickListener(this, photoitem, view);
    }


}
