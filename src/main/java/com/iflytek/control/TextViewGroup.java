/*
 * Rebuilds its children from the public fields each time run executes. It removes every view, then
 * inflates one item per non-blank line of text, trimmed, and stacks the items vertically with
 * textSpacing above each one except the first. The fields are read only inside run, so changing
 * them shows nothing until run executes again.
 */
package com.iflytek.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 多段文字的纵向列表：text 按换行分段，每段用 defaultItemLayout（根为 TextView）显示，段间距 textSpacing。
 * 设好字段后 post(this)，在界面线程上生成各段。
 */
public class TextViewGroup extends LinearLayout implements Runnable {

    public String text;
    public int defaultItemLayout;
    public int textSpacing;

    public TextViewGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public TextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void run() {
        removeAllViews();
        // Empty text or a zero layout id leaves the group empty, because the old views were
        // already removed.
        if (TextUtils.isEmpty(text) || defaultItemLayout == 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        boolean first = true;
        // For example, "a\n\n b" gives two items, "a" and "b". Blank lines are skipped and add no
        // spacing, and a blank first line does not clear the first flag.
        for (String line : text.split("\n")) {
            if (TextUtils.isEmpty(line.trim())) {
                continue;
            }
            // The layout's root must be a TextView or this cast throws. attachToRoot is false so
            // the view can be added below with its own params.
            TextView textView = (TextView) inflater.inflate(defaultItemLayout, this, false);
            textView.setText(line.trim());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (!first) {
                params.topMargin = textSpacing;
            }
            addView(textView, params);
            first = false;
        }
    }
}
