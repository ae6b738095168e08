/*
 * Click handler for a flower-sending tip dialog whose ContentDialog and views are assigned by
 * other code through public fields. Constructing it sets the preference clicked_sendflower_tips to
 * true in ring_config. Any click first dismisses and clears the assigned dialog. Only the dlg_ok
 * view then confirms, passing the value "1".
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.config.PrefConfig;
import com.iflytek.phoneshow.R;

public final class FlowerTipDialog implements View.OnClickListener
{
    private FlowerDialog.OnConfirmListener listener;

    public ContentDialog dialog;
    public TextView okButton;
    public TextView feeText, remainText;
    public Context context;

    public FlowerTipDialog(Context context, FlowerDialog.OnConfirmListener listener)
    {

        this.context = context;
        this.listener = listener;
        {
            PrefConfig pref = new PrefConfig();
            pref.open("ring_config");
            pref.putBoolean("clicked_sendflower_tips", true);
            pref.close();
        }
    }

    @Override
    public void onClick(View v)
    {

        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
        switch (v.getId())
        {
            case R.id.dlg_ok:// 赠送鲜花
                if (listener != null)
                {
                    listener.onConfirm("1");
                }
                break;
            default:
                break;
        }
    }

}
