/*
 * View holder with no views, whose protected constructor passes a null item view.
 */
package com.iflytek.ui.fragment.minetab.viewholder;

import android.support.v7.widget.RecyclerView;

public class MineTabBusinessViewHolder extends RecyclerView.ViewHolder {
   protected MineTabBusinessViewHolder() {
      super(null);
   }
}
