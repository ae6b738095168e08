/*
 * A clickable text span that paints its background in a normal or a highlighted color, chosen by
 * the highlighted flag, and passes clicks to the listener with the view given at construction
 * rather than the clicked widget.
 */
package com.iflytek.utility;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * text可变色
 * 
 */
public class ColorClickableSpan extends ClickableSpan {
    private View.OnClickListener clickListener;
    private View view;
    private String normalColor;
    private String highlightColor;
    /**
     * Read on every redraw; changing it shows only after the text is redrawn.
     */
    boolean highlighted;  

    public ColorClickableSpan(View.OnClickListener l,View view,String normalColor, String highlightColor) {
        clickListener = l;
        this.view=view;
        this.normalColor=normalColor;
        this.highlightColor=highlightColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
       try {
        // Colors are strings for Color.parseColor, such as "#FF0000"; a null or unparseable string
        // throws here, and the background color is left unchanged.
        ds.bgColor = highlighted ? Color.parseColor(highlightColor) : Color.parseColor(normalColor);
       }
       catch(Exception x) {        
       }
       ds.setUnderlineText(false);
        
    }

    @Override
    public void onClick(View widget) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }
}
