/*
 * RecyclerView adapter that shows one row per musician name string. onCreateViewHolder inflates
 * the row layout, and MusicianViewHolder looks up its cover, name, description and works views
 * once. onBindViewHolder then sets only the name text for each position.
 */
package com.iflytek.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

import java.util.List;

public class MusicianAdapter extends RecyclerView.Adapter{

    private List<String> names;
    private Context context;

    public MusicianAdapter(Context context,List<String> names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding is never requested for it.
        return names != null && !names.isEmpty() ? names.size():0;
    }

    /**
     * The cast holds because onCreateViewHolder always returns a MusicianViewHolder; the cover,
     * description and works views keep whatever the layout defines.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MusicianViewHolder) holder).nameView.setText(names.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ku_ring_musician_item_layout,null);
        MusicianViewHolder holder = new MusicianViewHolder(view);

        return holder;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class MusicianViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverView;
        public TextView nameView;
        public TextView descView;
        public TextView worksView;

        public MusicianViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.musician_cover_iv);
            nameView = (TextView) itemView.findViewById(R.id.musician_name_tv);
            descView = (TextView) itemView.findViewById(R.id.musician_desc_tv);
            worksView = (TextView) itemView.findViewById(R.id.musician_works_tv);
        }
    }
}
