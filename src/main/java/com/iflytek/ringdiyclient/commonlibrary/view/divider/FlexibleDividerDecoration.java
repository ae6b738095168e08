/*
 * Base class for RecyclerView divider decorations. The builder supplies a context and an optional
 * provider, the constructor resolves the theme's default divider once, and subclasses call
 * getDivider for each adapter position.
 */
package com.iflytek.ringdiyclient.commonlibrary.view.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView分割线的基类：每一项的分割线图片由{@link DrawableProvider}按位置给出，
 * 没有提供者时用系统的listDivider
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * 按适配器位置给出分割线图片
     */
    public interface DrawableProvider {
        Drawable getDivider(int position);
    }

    protected final DrawableProvider provider;
    private final Drawable defaultDivider;

    protected FlexibleDividerDecoration(Builder builder) {
        provider = builder.provider;
        // The single-attribute TypedArray is read at index 0 and must be recycled right after.
        TypedArray a = builder.context.obtainStyledAttributes(new int[] { android.R.attr.listDivider });
        defaultDivider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * 位置position处的分割线，可能为null
     */
    protected final Drawable getDivider(int position) {
        // Once a provider is set, the default is never used, so a provider that returns null means
        // no divider at that position.
        return provider != null ? provider.getDivider(position) : defaultDivider;
    }

    public abstract static class Builder {
        final Context context;
        public DrawableProvider provider;

        protected Builder(Context context) {
            this.context = context;
        }
    }
}
