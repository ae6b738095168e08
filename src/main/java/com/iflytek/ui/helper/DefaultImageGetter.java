/*
 * Treats an img src as a drawable resource id and loads that drawable at its intrinsic size
 * through the owning HtmlImageHelper's context.
 */
package com.iflytek.ui.helper;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class DefaultImageGetter implements Html.ImageGetter{
    final HtmlImageHelper other;
    DefaultImageGetter(HtmlImageHelper other){
        this.other = other;
    }
    @Override
    public final Drawable getDrawable(String source) {
        int res = 0;
        try {
            res = Integer.parseInt(source);
        }
        catch (Exception e) {
            res = 0;
        }
        // A source that is not a positive integer, such as "abc", gives a null drawable.
        Drawable drawable = null;
        if (res > 0) {
            drawable = other.context.getResources().getDrawable(res);
            int height = drawable.getIntrinsicHeight();
            int width = drawable.getIntrinsicWidth();
            drawable.setBounds(0, 0, width, height);
        }
        return drawable;
    }
}
