package com.iflytek.ui.fragment.minetab.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.control.AlwaysMarqueeTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.ringdiyclient.R;

public class MineTabPlayViewHolder extends RecyclerView.ViewHolder {
   public AlwaysMarqueeTextView curColoringName;
   public View curColorRingLayout;
   public TextView curCaller;
   public ImageView iconColorRing;
   public View listDivider;
   public PlayButton playColorRing;
   public TextView setColorRing;

   /**
    * Every child view is looked up once, here, so binding reuses these references. The casts
    * require these ids to be these widget types in the inflated layout.
    */
   public MineTabPlayViewHolder(View itemView) {
      super(itemView);
      this.listDivider = itemView.findViewById(R.id.list_divider);
      this.curColorRingLayout = itemView.findViewById(R.id.cur_colorring_layout);
      this.setColorRing = ((TextView)itemView.findViewById(R.id.set_colorring));
      this.playColorRing = ((PlayButton)itemView.findViewById(R.id.play_colorring));
      this.iconColorRing = ((ImageView)itemView.findViewById(R.id.icon_colorring));
      this.curCaller = ((TextView)itemView.findViewById(R.id.cur_caller));
      this.curColoringName = ((AlwaysMarqueeTextView)itemView.findViewById(R.id.cur_coloring_name));
   }
}
