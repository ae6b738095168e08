/*
 * Holds mutable data for one menu row, with the row type set by the constructor: 1 for the
 * no-argument form, 2 when a title and subtitle are given directly, or any type when both texts
 * come from string resources.
 */
package com.iflytek.ui.fragment.minetab;

import android.content.Context;

public final class MineTabMenuItem {
   public int badgeCount = 0;
   public int count = 0;
   public boolean enabled = false;
   public int extra = 0;
   public int flags = 0;
   public int position = 0;
   public boolean selected = false;
   public CharSequence subtitle;
   public String title;
   public int type;

   public MineTabMenuItem() {
      super();
      this.type = 1;
   }

   public MineTabMenuItem(String title, CharSequence subtitle) {
      super();
      this.type = 2;
      this.title = title;
      this.subtitle = subtitle;
   }

   public MineTabMenuItem(Context context, int type, int titleRes, int subtitleRes) {
      super();
      this.type = type;
      // Both texts are resolved once, here, from the given Context.
      this.title = context.getString(titleRes);
      this.subtitle = context.getString(subtitleRes);
   }
}
