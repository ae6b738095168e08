/*
 * Shows one-time hint popups next to an anchor view and remembers in "show_tip_status.xml", under
 * a key per tip, that each tip was shown. The watch methods attach a layout listener that waits
 * for the anchor to become visible and then calls showTipDelayed. After 300 ms, showTip positions
 * and opens the popup and stores the key as true. From then on the watch methods only dismiss any
 * open tip. One popup is tracked at a time in the static tipPopup, which TipDismissListener clears
 * when it closes.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.iflytek.phoneshow.R;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ScreenUtils2;

public final class TipHelper {
    /**
     * Set by showTip, closed by DismissOnClickListener and set to null by TipDismissListener.
     */
    static PopupWindow tipPopup = null;

    /**
     * 彩铃提示未显示过时，等待布局完成后显示提示；已显示过则关闭提示
     * 
     * @param dummyview：与 parentView 同层级的控件，仅用于判断该控件是否已完成初始化
     * @param parentView
     *            ：popupwindow 显示时所依附的父控件
     */
    public static void watchLayoutForTip(Context mContext, View dummyview,
            View parentView, boolean needBottomSpace) {
        ViewTreeObserver vto = null;
        // Once the key is stored as shown, a call only closes an open tip and registers no
        // listener.
        if (isTipShown(mContext, "show_colorring_tip_status")) {
            dismissTip();
            return;
        }
        if (!isTipShown(mContext, "show_colorring_tip_status")) {
            // The listener is registered on dummyview, which also becomes the anchor that the tip
            // is placed against.
            vto = dummyview.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new TipLayoutListener(dummyview,
                    mContext, parentView, needBottomSpace));
        }
    }

    /**
     * 彩铃提示未显示过且需要显示时，等待布局完成后显示提示；已显示过则关闭提示
     */
    public static void watchLayoutForColorRing(Context mContext, View dummyview,
            View parentView, boolean needBottomSpace, boolean needColorRing,boolean isHallpage) {

        ViewTreeObserver vto = null;
        if (isColorRingTipShown(mContext)) {
            dismissTip();
            return;
        }

        // When needColorRing is false nothing is registered; isHallpage is passed on as the
        // listener's fromRingtone flag.
        if (needColorRing && !isColorRingTipShown(mContext)) {
            vto = dummyview.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ColorRingLayoutListener(dummyview,
                    mContext, parentView, needBottomSpace, isHallpage));
        }
    }

    /**
     * xml file name
     */
    private static final String SP_FILE = "show_tip_status.xml";

    /**
     * 是否显示
     */
    private static boolean isTipShown(Context context, String key) {
        // A key that was never written reads as false, so on first
        // run every tip counts as not shown.
        SharedPreferences sp = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    /**
     * 彩铃提示tip是否显示
     */
    public static boolean isColorRingTipShown(Context context) {
        return isTipShown(context, "show_colorring_tip_status");
    }

    /**
     * 关闭
     */
    private static void dismissTip() {
        try {
            if (tipPopup != null && tipPopup.isShowing()) {
                tipPopup.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static final void showTipDelayed(Context context, View anchor,
            View parentView, boolean needBottomSpace, String key,boolean fromRingtone) {
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one.
        new Handler().postDelayed(
                new DelayedTipRunnable(context, anchor, parentView,
                        needBottomSpace, key,fromRingtone), 300);
    }

    public final static void showTip(Context context, View anchor,
            View parentView, int tipResId, boolean needBottomSpace, String key,boolean fromRingtone) {
        if (anchor == null || parentView == null)
            return;
        // An open tip blocks a new one, and that call returns without marking its key, so the new
        // tip can still show later.
        if (tipPopup != null && tipPopup.isShowing())
            return;
        ImageView iv = new ImageView(context);
        iv.setImageResource(tipResId);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        Drawable drawable = context.getResources().getDrawable(tipResId);
        int drawableHeight = null == drawable ? 0 : drawable
                .getIntrinsicHeight();
        // For example, an anchor at screen x 100 with width 120 gives x = 100 + 20 - 2 = 118; for
        // "show_send_song_status" x is 100, plus 15 when fromRingtone is false.
        int x = location[0] + anchor.getWidth() / 6 - 2;
        if("show_send_song_status".equals(key)){
            x = location[0];
            if (!fromRingtone) {
                x += (anchor.getWidth() / 8);
            }
        }
        // The tip sits directly above the anchor: an anchor top of 500 and an image height of 80
        // give y = 420.
        int y = location[1] - drawableHeight;

        int screenHeight = ScreenUtils2.getScreenHeight(context);
        int MID_MAX_Y = 0;
        if (needBottomSpace) {
            // The lowest allowed anchor top is the screen height minus 40 dp, minus the bottom bar
            // height as well when needBottomSpace is set.
            MID_MAX_Y = (int) (screenHeight
                    - context.getResources().getDimension(R.dimen.bottom_height)
                    - DensityUtils.dipToPx(40, context));
        } else {
            MID_MAX_Y = (screenHeight - DensityUtils.dipToPx(40, context));
        }

        // No tip is shown if it would start at or above the screen top or if the anchor is too
        // low, and the key stays unmarked in that case.
        if (y <= 0 || location[1] >= MID_MAX_Y) {
            return;
        }

        tipPopup = new PopupWindow(iv, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tipPopup.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.transparent_background));
        // With a background set, a focusable popup that allows outside touches closes when the
        // user touches outside it.
        tipPopup.setFocusable(true);
        tipPopup.setOutsideTouchable(true);
        tipPopup.showAtLocation(parentView, Gravity.LEFT | Gravity.TOP, x, y);

        iv.setOnClickListener(new DismissOnClickListener());

        tipPopup.setOnDismissListener(new TipDismissListener());
        SharedPreferences sp = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // commit writes synchronously, so the shown state is saved before showTip returns and
        // later watch calls see it.
        editor.putBoolean(key, true);
        editor.commit();
    }
}
