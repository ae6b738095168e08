/*
 * Holds the data and views of a confirm-or-cancel ring option dialog and reports the choice to an
 * OptionActionListener. The views and the dialog are public fields assigned from outside. onClick
 * compares the clicked view against okButton and cancelButton; both paths dismiss the dialog and
 * log an event. onSuccess from OpenDiyRingDialogHelper only closes the dialog.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;

public final class OptionRingDialog implements View.OnClickListener, OpenDiyRingDialogHelper.OnOpenSuccessListener
{

    public String idText;
    public String nameText;
    public String typeText;
    public String pathText;
    public String urlText;
    /**
     * Copied from the constructor's diyFlag argument.
     */
    public boolean checkable = false;

    public Context context;

    public TextView infoView;
    public TextView timeView;
    public TextView typeView;
    public TextView nameView;
    public View okButton;
    public View cancelButton;

    public static interface OptionActionListener
    {
        public abstract void onConfirm();

        public abstract void onCancelOption();
    }

    private OptionActionListener listener;
    public ContentDialog dialog;

    public OptionRingDialog(Context context, String id, String type, String name, String path,
            String url, boolean diyFlag, OptionActionListener callback)
    {
        this.context = context;
        this.nameText = name;
        this.pathText = path;
        this.idText = id;
        this.typeText = type;
        this.urlText = url;
        checkable = diyFlag;
        listener = callback;
    }

    /**
     * Does nothing while dialog is still null, that is, before it was assigned from outside.
     */
    private void dismissOptionDialog()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }

    @Override
    public final void onClick(View v)
    {
        // Confirm calls the listener before dismissing, while cancel dismisses first and then
        // calls the listener. Keep this order if the listener reads the dialog's state.
        if (v == okButton)
        {
            if (listener != null)
            {
                listener.onConfirm();
            }

            dismissOptionDialog();
            FlowerCollector.onEvent(context, "click_optring_set_ok");
        }
        else if (v == cancelButton)
        {
            dismissOptionDialog();
            FlowerCollector.onEvent(context, "click_optring_set_cancel");
            if (listener != null)
            {
                listener.onCancelOption();
            }
        }
    }

    @Override
    public final void onSuccess()
    {
        dismissOptionDialog();
    }
}
