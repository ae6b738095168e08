/*
 * Binds a list of Album entries to list rows, each showing a cover thumbnail, a name and a count
 * in parentheses. Rows are inflated from list_item_album once and reused through a ViewHolder kept
 * in the view's tag. The list and the inflater are fixed at construction.
 */
package com.iflytek.crop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;

import java.util.List;

public final class AlbumAdapter extends BaseAdapter {

    private List<Album> albums;

    private LayoutInflater inflater;

    /**
     * Side length in pixels used for both width and height of each cover request, converted once
     * from 140 dip when the adapter is built.
     */
    private int thumbSize = DensityUtils.dipToPx(140.0F, MyApplication.getInstance());

    public AlbumAdapter(List<Album> list) {
        albums = list;
        inflater = LayoutInflater.from(MyApplication.getInstance());
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so the list never asks getView for a row and getItem's null
        // result is never dereferenced there.
        return (albums == null) ? 0 : albums.size();
    }

    @Override
    public final Object getItem(int position) {
        return (albums == null) ? null : albums.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Album album = (Album) this.getItem(position);
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.list_item_album, null);

            // A new row caches its three child views in a holder, so later reuse of the row skips
            // findViewById.
            viewHolder = new ViewHolder();
            viewHolder.photoView = (SimpleDraweeView) view.findViewById(R.id.photo);
            viewHolder.nameView = (TextView) view.findViewById(R.id.name);
            viewHolder.countView = (TextView) view.findViewById(R.id.count);
        } else {
            view = convertView;

            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.nameView.setText(album.name);
        // The count is wrapped in parentheses, for example 12 becomes "(12)".
        viewHolder.countView.setText(String.format("(%d)", album.count));
        // 设置图片
        ImageLoader.loadImage(viewHolder.photoView, album.cover, thumbSize, thumbSize);
        // Storing the holder here is what lets the reuse branch above read it back from
        // convertView.
        view.setTag(viewHolder);
        return view;
    }

    public static final class ViewHolder {
        TextView countView;

        TextView nameView;

        SimpleDraweeView photoView;
    }

}
