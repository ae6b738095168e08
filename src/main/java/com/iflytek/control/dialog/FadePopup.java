/*
 * Shows a popup as wide as the screen and 80 dp tall with two fade-in buttons and two fade-out
 * buttons, keeping one choice per group. Each button toggles: a tap sets its group's option, a
 * second tap clears it to 0, and the new value goes to the listener before the backgrounds are
 * redrawn. Fade-in uses options 1 and 2 and fade-out uses 3 and 4, so the groups never share a
 * value. setFadeOptions pushes a state in from outside and redraws the buttons the same way.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;

public final class FadePopup implements View.OnClickListener {
    /**
     * 0 means no fade-in; 1 selects the first fade-in button and 2 the second.
     */
    private int fadeInOption = 0;
    /**
     * 0 means no fade-out; 3 selects the first fade-out button and 4 the second.
     */
    private int fadeOutOption = 0;

    private Context context;

    private View fadeIn3Button;
    private View fadeIn5Button;
    private View fadeOut3Button;
    private View fadeOut5Button;
    private View rowView;
    public PopupWindow popupWindow;
    public int popupHeight;
    private int leftMargin;
    private FadeSelectListener listener;
    private PopupWindow.OnDismissListener dismissListener;

    public FadePopup(Context context, int fadeInOption, int fadeOutOption,
                     int leftMargin, FadeSelectListener listener, PopupWindow.OnDismissListener dismissListener) {
        this.context = context;
        this.fadeInOption = fadeInOption;
        this.fadeOutOption = fadeOutOption;
        this.popupHeight = DensityUtils.dipToPx(80, this.context);
        this.leftMargin = leftMargin;
        this.listener = listener;
        this.dismissListener = dismissListener;
        initView();
    }

    public void initView() {
        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.music_edit_fade_layout, null);
        fadeIn3Button = view.findViewById(R.id.fade_in_3);
        fadeIn5Button = view.findViewById(R.id.fade_in_5);
        fadeOut3Button = view.findViewById(R.id.fade_out_3);
        fadeOut5Button = view.findViewById(R.id.fade_out_5);
        rowView = view.findViewById(R.id.row);
        fadeIn3Button.setOnClickListener(this);
        fadeIn5Button.setOnClickListener(this);
        fadeOut3Button.setOnClickListener(this);
        fadeOut5Button.setOnClickListener(this);

        int screenWidth = MyApplication.getInstance().screenInfo.width;
        popupWindow = new PopupWindow(view, screenWidth, popupHeight);
        popupWindow.setBackgroundDrawable(context.getResources()
                .getDrawable(com.iflytek.phoneshow.R.drawable.transparent_background));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(dismissListener);
        LinearLayout.LayoutParams rowLayoutParams = (LinearLayout.LayoutParams) rowView
                .getLayoutParams();
        rowLayoutParams.setMargins(leftMargin, 0, 0, 0);
        // The buttons are drawn from the options passed to the constructor, so the popup opens
        // showing that state.
        updateButtons();
    }

    /**
     * Sets each button's background from the two option fields. Any value outside a group's pair,
     * including 0, leaves both of that group's buttons unselected. Example: fadeInOption 2 and
     * fadeOutOption 0 select the second fade-in button and no fade-out button.
     */
    private void updateButtons() {
        if (fadeInOption == 1) {
            fadeIn3Button.setBackgroundResource(R.drawable.music_fade_btn_bg_sel);
            fadeIn5Button.setBackgroundResource(R.drawable.music_fade_btn_bg);
        } else if (fadeInOption == 2) {
            fadeIn3Button.setBackgroundResource(R.drawable.music_fade_btn_bg);
            fadeIn5Button.setBackgroundResource(R.drawable.music_fade_btn_bg_sel);
        } else {
            fadeIn3Button.setBackgroundResource(R.drawable.music_fade_btn_bg);
            fadeIn5Button.setBackgroundResource(R.drawable.music_fade_btn_bg);

        }

        if (fadeOutOption == 3) {
            fadeOut3Button.setBackgroundResource(R.drawable.music_fade_btn_bg_sel);
            fadeOut5Button.setBackgroundResource(R.drawable.music_fade_btn_bg);
        } else if (fadeOutOption == 4) {
            fadeOut3Button.setBackgroundResource(R.drawable.music_fade_btn_bg);
            fadeOut5Button.setBackgroundResource(R.drawable.music_fade_btn_bg_sel);
        } else {
            fadeOut3Button.setBackgroundResource(R.drawable.music_fade_btn_bg);
            fadeOut5Button.setBackgroundResource(R.drawable.music_fade_btn_bg);

        }
    }

    /**
     * Replaces both options without calling the listener, then redraws.
     */
    public void setFadeOptions(int fadeInOption, int fadeOutOption) {
        this.fadeInOption = fadeInOption;
        this.fadeOutOption = fadeOutOption;
        updateButtons();
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Example: with fadeInOption 1, a tap on the first fade-in button gives 0, reported as
        // onFadeInSelect(0); a tap on the second button gives 2 instead.
        if (view == fadeIn3Button) {
            if (fadeInOption != 1) {
                fadeInOption = 1;
            } else {
                fadeInOption = 0;
            }
            if (listener != null) {
                listener.onFadeInSelect(fadeInOption);
            }
        } else if (view == fadeIn5Button) {
            if (fadeInOption != 2) {
                fadeInOption = 2;
            } else {
                fadeInOption = 0;
            }
            if (listener != null) {
                listener.onFadeInSelect(fadeInOption);
            }
        } else if (view == fadeOut3Button) {
            if (fadeOutOption != 3) {
                fadeOutOption = 3;
            } else {
                fadeOutOption = 0;
            }
            if (listener != null) {
                listener.onFadeOutSelect(fadeOutOption);
            }
        } else if (view == fadeOut5Button) {
            if (fadeOutOption != 4) {
                fadeOutOption = 4;
            } else {
                fadeOutOption = 0;
            }
            if (listener != null) {
                listener.onFadeOutSelect(fadeOutOption);
            }
        }
        // Runs after every click, so the backgrounds always follow the fields.
        updateButtons();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Each option passed is the new field value, including 0 when a choice is cleared.
     */
    public interface FadeSelectListener {

        void onFadeInSelect(int option);

        void onFadeOutSelect(int option);


    }
}
