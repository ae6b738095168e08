/*
 * Builds a full-width popup that lets the user pick a ring target and shows a download's progress,
 * pause state and completion. The constructor inflates a fixed layout through initViews and keeps
 * its views. Clicks and touches on the four target rows and their icons come back to this object.
 * Phone, alarm and SMS clicks relabel the type header, the colour-ring click closes the popup, and
 * the download control and dismissal go to PopupActionListener. Callers drive the progress bar,
 * progress text and layouts through the public fields.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.http.WebMusicItem;
import com.iflytek.phoneshow.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.TipHelper;

public final class RingDownloadPopup implements View.OnClickListener, View.OnTouchListener, PopupWindow.OnDismissListener
{
    public PopupWindow popupWindow;

    private LinearLayout colorRingLayout;
    private ImageView colorRingIcon;

    private LinearLayout phoneRingLayout;
    private ImageView phoneRingIcon;

    private LinearLayout alarmRingLayout;
    private ImageView alarmRingIcon;

    private LinearLayout smsRingLayout;
    private ImageView smsRingIcon;

    /**
     * showSelectLayout hides downloadLayout and shows this one; nothing in this class switches
     * them back.
     */
    public LinearLayout selectLayout;
    public LinearLayout downloadLayout;

    private ImageView downloadControl;
    public ProgressBar progressBar;
    public RelativeLayout downloadProgressLayout;
    public LinearLayout downloadCompleteLayout;
    private View defaultRingView;
    private View contactRingView;

    private ImageView typeIcon;
    private TextView typeTitle;

    private Context context;
    private View tipView;

    public TextView progressText;

    private RingPopupMarker markerListener;

    public WebMusicItem musicItem;

    /**
     * Optional; while it is null, download-control taps and dismissals are ignored.
     */
    private PopupActionListener actionListener;

    public final void setActionListener(PopupActionListener listener)
    {
        actionListener = listener;
    }

    /**
     * onDownloadControl fires on each tap of the control image. onPopupDismiss fires whenever the
     * popup window reports a dismissal, including after the colour-ring click and dismissPopup.
     */
    public static abstract interface PopupActionListener
    {
        public abstract void onDownloadControl();

        public abstract void onPopupDismiss();
    }

    public static abstract interface RingPopupMarker
    {
    }

    /**
     * context must be an Activity, because initViews casts it to read the screen width. A plain
     * Context throws ClassCastException.
     */
    public RingDownloadPopup(Context context)
    {
        this.context = context;
        markerListener = null;
        initViews(R.layout.current_ring_download_layout);
    }

    /**
     * Replaces every view field and the popup window with ones from layoutId. The layout must
     * contain every id looked up below, because each view is used without a null check.
     */
    public final void initViews(int layoutId)
    {
        // Inflated with the application context; only the width query needs the Activity.
        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(layoutId, null);

        colorRingLayout = (LinearLayout) view.findViewById(R.id.setmywork_setcolorring);
        colorRingIcon = (ImageView) view.findViewById(R.id.setmywork_setcolorring_iv);

        phoneRingLayout = (LinearLayout) view.findViewById(R.id.setmywork_setphonering);
        phoneRingIcon = (ImageView) view.findViewById(R.id.setmywork_setphonering_iv);

        alarmRingLayout = (LinearLayout) view.findViewById(R.id.setmywork_setalarmring);
        alarmRingIcon = (ImageView) view.findViewById(R.id.setmywork_setalarmring_iv);

        smsRingLayout = (LinearLayout) view.findViewById(R.id.setmywork_setsmsring);
        smsRingIcon = (ImageView) view.findViewById(R.id.setmywork_setsmsring_iv);

        selectLayout = (LinearLayout) view.findViewById(R.id.setmywork_select_layout);
        downloadLayout = (LinearLayout) view.findViewById(R.id.setmywork_download_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.setmywork_download_progressdlg_pb);
        downloadControl = (ImageView) view.findViewById(R.id.setmywork_download_control);
        downloadProgressLayout = (RelativeLayout) view.findViewById(R.id.setmywork_downloadprogress_layout);
        downloadCompleteLayout = (LinearLayout) view.findViewById(R.id.setmywork_downloadcomplete_layout);

        defaultRingView = view.findViewById(R.id.setmywork_set_defaultring);
        contactRingView = view.findViewById(R.id.setmywork_set_contactring);

        typeIcon = (ImageView) view.findViewById(R.id.setmywork_type_icon);
        typeTitle = (TextView) view.findViewById(R.id.setmywork_type_title);

        progressText = (TextView) view.findViewById(R.id.setmywork_download_progress_text);

        // Both the row and its icon get click and touch listeners, so onClick and onTouch accept
        // either view for a target.
        colorRingLayout.setOnClickListener(this);
        colorRingIcon.setOnClickListener(this);
        phoneRingLayout.setOnClickListener(this);
        phoneRingIcon.setOnClickListener(this);
        alarmRingLayout.setOnClickListener(this);
        alarmRingIcon.setOnClickListener(this);
        smsRingLayout.setOnClickListener(this);
        smsRingIcon.setOnClickListener(this);

        colorRingLayout.setOnTouchListener(this);
        colorRingIcon.setOnTouchListener(this);
        phoneRingLayout.setOnTouchListener(this);
        phoneRingIcon.setOnTouchListener(this);
        alarmRingLayout.setOnTouchListener(this);
        alarmRingIcon.setOnTouchListener(this);
        smsRingLayout.setOnTouchListener(this);
        smsRingIcon.setOnTouchListener(this);
        downloadControl.setOnClickListener(this);

        defaultRingView.setOnClickListener(this);
        contactRingView.setOnClickListener(this);

        // Display.getWidth gives the screen width in pixels, so the popup spans the full width.
        int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

        popupWindow = new PopupWindow(view, width, LayoutParams.WRAP_CONTENT);
        Resources resources = context.getResources();
        // The background, together with outside-touchable, lets a tap outside dismiss the popup.
        // Being focusable lets the popup take key events such as back.
        Drawable drawable = resources.getDrawable(R.drawable.transparent_background);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this);

        TipHelper.watchLayoutForTip(context, colorRingLayout, tipView, false);
    }

    /**
     * Both arguments are resource ids: a drawable for the icon and a string for the title.
     */
    public final void setTypeInfo(int icon, int title)
    {
        typeIcon.setImageResource(icon);
        typeTitle.setText(title);
    }

    public final void showSelectLayout()
    {
        downloadLayout.setVisibility(View.GONE);
        selectLayout.setVisibility(View.VISIBLE);
    }

    public final void setDownloadPaused(boolean bPaused)
    {
        if (bPaused)
        {
            downloadControl.setImageResource(R.drawable.download_pause);
        }
        else
        {
            downloadControl.setImageResource(R.drawable.download_start);
        }
    }

    @Override
    public final void onDismiss()
    {
        if (actionListener != null)
        {
            actionListener.onPopupDismiss();
        }
    }

    /**
     * On release or cancel, restores the touched target's normal icon. It returns false so the
     * event is not consumed and the click still reaches onClick.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                if (view == colorRingLayout || view == colorRingIcon)
                {
                    colorRingIcon.setImageResource(R.drawable.btn_setmywork_colorring_enabled);
                }
                else if (view == phoneRingLayout || view == phoneRingIcon)
                {
                    phoneRingIcon.setImageResource(R.drawable.btn_setmywork_phonering);
                }
                else if (view == alarmRingLayout || view == alarmRingIcon)
                {
                    alarmRingIcon.setImageResource(R.drawable.btn_setmywork_alarmring);
                }
                else if (view == smsRingLayout || view == smsRingIcon)
                {
                    smsRingIcon.setImageResource(R.drawable.btn_setmywork_smsring);
                }
                break;
            }
        }

        return false;
    }

    /**
     * The colour-ring click drops focus and dismisses the popup, which then notifies the listener
     * through onDismiss. Phone, alarm and SMS only relabel the type header, and phone also sets
     * phoneRingClicked.
     */
    @Override
    public final void onClick(View view)
    {
        if (view == colorRingLayout || view == colorRingIcon)
        {
            if (popupWindow != null)
            {
                popupWindow.setFocusable(false);
                popupWindow.dismiss();
            }
        }
        else if (view == phoneRingLayout || view == phoneRingIcon)
        {
            phoneRingClicked = true;
            setTypeInfo(R.drawable.btn_setmywork_phonering, R.string.set_phonering);
        }
        else if (view == alarmRingLayout || view == alarmRingIcon)
        {
            setTypeInfo(R.drawable.btn_setmywork_alarmring, R.string.set_alarmring);
        }
        else if (view == smsRingLayout || view == smsRingIcon)
        {
            setTypeInfo(R.drawable.btn_setmywork_smsring, R.string.set_smsring);
        }
        else if (view == downloadControl)
        {
            if (actionListener != null)
            {
                actionListener.onDownloadControl();
            }
        }
    }

    /**
     * A close here also reaches actionListener through onDismiss.
     */
    public final void dismissPopup()
    {
        if (popupWindow != null)
        {
            popupWindow.dismiss();
        }
    }

    /**
     * Set by a phone click and never cleared in this class, so callers can read it afterwards to
     * learn of that choice.
     */
    public boolean phoneRingClicked = false;
}
