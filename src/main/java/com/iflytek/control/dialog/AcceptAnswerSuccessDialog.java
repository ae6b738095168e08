/*
 * Shows a dialog with no title and a transparent window that displays a given styled message. Any
 * tap closes it: the success button, the content view itself, or a touch outside the window.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

public final class AcceptAnswerSuccessDialog extends Dialog implements View.OnClickListener {

    private SpannableStringBuilder message;

    @Override
    public final void onClick(View view) {
        dismiss();
    }

    public AcceptAnswerSuccessDialog(Context context, final SpannableStringBuilder message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        this.message = message;
        // The layout is inflated from the application context with no parent, so its root's layout
        // params are not applied by a parent view.
        View contentView = LayoutInflater.from(MyApplication.getInstance()).inflate(
                R.layout.accept_answer_success_dlg,
                null);
        contentView.findViewById(R.id.success_btn).setOnClickListener(this);
        TextView textView = (TextView) contentView.findViewById(R.id.desc);
        textView.setText(message);
        setContentView(contentView);
        // Because the root view also dismisses on click, a tap anywhere on the content closes the
        // dialog, not only the button.
        contentView.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }
}
