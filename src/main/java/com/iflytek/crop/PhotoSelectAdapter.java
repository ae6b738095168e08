/*
 * Binds the selected photos, each a PhotoEditState, to thumbnail cells in a RecyclerView. A cell
 * shows the cropped file once destinationPath is set, and until then the original with a spinner
 * overlay. The photo whose path equals selectedPath gets a coloured border. While any photo is
 * selected, the remove buttons are hidden. Clicks on the thumbnail and the remove button go to
 * listener objects built with the holder and this adapter.
 */
package com.iflytek.crop;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.callshow.utils.StringUtil;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.utility.ImageLoader;

import java.util.ArrayList;

public class PhotoSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept by reference, so changes to it show on the next bind.
     */
    final ArrayList<PhotoEditState> items;
    OnItemCheckListener listener;

    public interface OnItemCheckListener {
        void onItemChecked(int position, boolean checked);
    }

    public PhotoSelectAdapter(ArrayList<PhotoEditState> data, OnItemCheckListener l) {
        this.items = data;
        listener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.select_photo_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;
        PhotoEditState item = items.get(position);
        // A set destination means the crop was saved, so that file is shown.
        if (StringUtil.isNotBlank(item.destinationPath)) {
            ImageLoader.loadImage(h.photo, item.destinationPath, FourPhotosHolder.thumbSize, FourPhotosHolder.thumbSize);
            // The selected photo keeps the overlay visible with its spinner hidden. Other saved
            // photos hide the overlay.
            if (selectedPath.equals(item.photo.path)) {
                h.setSelected(true);
                h.progressLayout.setVisibility(View.VISIBLE);
                h.progressBar.setVisibility(View.GONE);
            } else {
                h.setSelected(false);
                h.progressLayout.setVisibility(View.GONE);
            }
        } else {
            // Not yet cropped, so the source image is shown with the overlay and spinner.
            h.setSelected(false);
            ImageLoader.loadImage(h.photo, item.photo.path, FourPhotosHolder.thumbSize, FourPhotosHolder.thumbSize);
            h.progressLayout.setVisibility(View.VISIBLE);
            h.progressBar.setVisibility(View.VISIBLE);
        }


        // selectedPath starts as an empty string, so the remove buttons show until some path is
        // selected.
        if (StringUtil.isNotBlank(selectedPath)) {
            h.removeButton.setVisibility(View.GONE);
        } else
            h.removeButton.setVisibility(View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Read once when the class loads and shared by every cell.
     */
    private static int borderWidth = ViewHelper.getSmallDimen();
    private static int borderColor = ViewHelper.getThumbBorderColor();


    /**
     * Path of the photo being edited; empty means none. Starting non-null lets the equals call in
     * onBindViewHolder run before any selection.
     */
    String selectedPath = "";


    public class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView photo;
        ImageView removeButton;
        public View progressLayout;
        public View progressBar;

        public ViewHolder(View v) {
            super(v);
            photo = (SimpleDraweeView) v.findViewById(R.id.photo);
            removeButton = (ImageView) v.findViewById(R.id.remove);
            progressLayout = v.findViewById(R.id.progressLy);
            progressBar = v.findViewById(R.id.progressBar);

            // Each holder gets its own listener objects, built with the holder and this adapter.
            photo.setOnClickListener(new PhotoUncheckClickListener(this, PhotoSelectAdapter.this));
            removeButton.setOnClickListener(new PhotoCheckClickListener(this, PhotoSelectAdapter.this));
        }


        /**
         * Switches the border between borderColor and transparent at the same width, so the
         * thumbnail's size stays the same. Cells without rounding params are left as they are.
         */
        public final void setSelected(boolean selected) {
            if (this != null) {
                if (selected) {
                    RoundingParams roundingParams = photo.getHierarchy().getRoundingParams();
                    if (roundingParams != null) {
                        roundingParams.setBorder(borderColor, borderWidth);
                        photo.getHierarchy().setRoundingParams(roundingParams);
                    }
                } else {
                    RoundingParams roundingParams = photo.getHierarchy().getRoundingParams();
                    if (roundingParams != null) {
                        roundingParams.setBorder(Color.TRANSPARENT, borderWidth);
                        photo.getHierarchy().setRoundingParams(roundingParams);
                    }
                }
            }
        }
    }
}
