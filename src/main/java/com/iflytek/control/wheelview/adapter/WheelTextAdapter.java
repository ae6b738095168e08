/*
 * Supplies views to WheelView. getItem checks the index, reuses the given view or builds one from
 * itemLayout (or a bare TextView when the layout is 0), then sets the text from the subclass's
 * getItemText. itemLayout stays 0 unless a subclass calls initItemLayout.
 */
package com.iflytek.control.wheelview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

/**
 * 滚轮的文字适配器：项数取 int 上限，子类按下标取模给出文字，滚轮即可循环滚动。
 * 每项由 initItemLayout 设定的布局（根为 TextView）显示。
 */
public abstract class WheelTextAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    /** 项布局，0 时直接生成 TextView */
    protected int itemLayout;

    protected WheelTextAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 使用时间选择的项布局
     */
    protected void initItemLayout() {
        itemLayout = R.layout.times_item_holo;
    }

    /**
     * 项数
     */
    public int getItemsCount() {
        // With Integer.MAX_VALUE items every non-negative index is valid, so getItemText must
        // accept any such index.
        return Integer.MAX_VALUE;
    }

    /**
     * 取下标 itemIndex 的项，可复用 convertView
     */
    public View getItem(int itemIndex, View convertView, ViewGroup parent) {
        // Out-of-range indexes give null, and WheelView skips a null item.
        if (itemIndex < 0 || itemIndex >= getItemsCount()) {
            return null;
        }
        View view = convertView;
        if (view == null) {
            // WheelView passes a null parent, so an inflated root gets no layout params from the
            // inflater.
            view = itemLayout != 0 ? inflater.inflate(itemLayout, parent, false) : new TextView(context);
            if (view.getLayoutParams() == null) {
                // 滚轮不是 ViewGroup，项没有父布局给的参数；TextView 设文字时要读它
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        // A root that is not a TextView is returned without any text set.
        if (view instanceof TextView) {
            ((TextView) view).setText(getItemText(itemIndex));
        }
        return view;
    }

    /**
     * 下标 index 处显示的文字
     */
    protected abstract CharSequence getItemText(int index);
}
