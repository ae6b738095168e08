/*
 * Holds the views of one playable ring row, each looked up by id once when the holder is built so
 * that binding code can reuse them.
 */
package com.iflytek.ui.fragment.minetab.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.control.AlwaysMarqueeTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.ringdiyclient.R;

public class MineTabPlayViewHolder extends RecyclerView.ViewHolder {
   public AlwaysMarqueeTextView descText;
   public View contentView;
   public TextView titleText;
   public ImageView iconView;
   public View rootView;
   public PlayButton playButton;
   public TextView switchView;

   public MineTabPlayViewHolder(View itemView) {
      super(itemView);
      // rootView is the divider view found inside the item, not the item view itself; the item
      // view stays available from the superclass.
      this.rootView = itemView.findViewById(R.id.list_divider);
      this.contentView = itemView.findViewById(R.id.cur_colorring_layout);
      // Each cast assumes the layout gives that id a matching widget type, and an id missing from
      // the layout leaves its field null.
      this.switchView = ((TextView)itemView.findViewById(R.id.set_colorring));
      this.playButton = ((PlayButton)itemView.findViewById(R.id.play_colorring));
      this.iconView = ((ImageView)itemView.findViewById(R.id.icon_colorring));
      this.titleText = ((TextView)itemView.findViewById(R.id.cur_caller));
      this.descText = ((AlwaysMarqueeTextView)itemView.findViewById(R.id.cur_coloring_name));
   }
}
