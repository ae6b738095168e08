/*
 * Builds a popup as wide as the screen and 80 dp tall that holds a horizontal list of reverb
 * items, and reports taps on the list to a selection listener. The constructor sets popupHeight
 * before calling initView, which reads it, so that order must stay. Highlighting of the current
 * item lives in the adapter and is refreshed through setSelectedItem. Showing the popup is left to
 * the caller through the public popupWindow field.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.iflytek.control.HorizontalListView;
import com.iflytek.http.protocol.revbs.RevbItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.equalizer.EqualizerAdapter;
import com.iflytek.utility.DensityUtils;

import java.util.List;

public final class EqualizerPopup implements AdapterView.OnItemClickListener {

    private Context context;
    private List<RevbItem> items;
    public PopupWindow popupWindow;
    /**
     * Pixel height for 80 dp; public, and also used as the window height.
     */
    public int popupHeight;
    private RevbItem selectedItem;
    /**
     * Left margin applied to the row view in initView.
     */
    private int leftMargin;

    private EqualizerSelectListener listener;
    private PopupWindow.OnDismissListener dismissListener;
    private HorizontalListView listView;
    private View rowView;
    private EqualizerAdapter adapter;

    public EqualizerPopup(Context context, List<RevbItem> items,
                          RevbItem selectedItem, int leftMargin, EqualizerSelectListener listener,
                          PopupWindow.OnDismissListener dismissListener) {
        this.context = context;
        this.items = items;
        this.popupHeight = DensityUtils.dipToPx(80f, this.context);
        this.selectedItem = selectedItem;
        this.leftMargin = leftMargin;
        this.listener = listener;
        this.dismissListener = dismissListener;
        initView();
    }

    /**
     * Updates both the stored item and the adapter's copy, then redraws the list; if the adapter
     * is null, only the field changes.
     */
    public void setSelectedItem(RevbItem selectedItem) {
        this.selectedItem = selectedItem;
        if (this.adapter != null) {
            EqualizerAdapter adapter = this.adapter;
            adapter.selectedItem = this.selectedItem;
            adapter.notifyDataSetChanged();
        }
    }

    public void initView() {
        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.music_edit_audio_layout, null);
        listView = (HorizontalListView) view.findViewById(R.id.audio_listview);
        rowView = view.findViewById(R.id.row);
        int screenWidth = MyApplication.getInstance().screenInfo.width;
        popupWindow = new PopupWindow(view, screenWidth, popupHeight);
        popupWindow.setBackgroundDrawable(context.getResources()
                .getDrawable(com.iflytek.phoneshow.R.drawable.transparent_background));
        popupWindow.setTouchable(true);
        // Touches outside the window are not treated as outside touches, so tapping elsewhere does
        // not dismiss the popup by itself.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(dismissListener);
        adapter = new EqualizerAdapter(context, items, selectedItem);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The cast needs the row's parent in the layout to be a LinearLayout; the margin is
        // changed on the params in place, before the popup is shown.
        LinearLayout.LayoutParams rowLayoutParams = (LinearLayout.LayoutParams) rowView
                .getLayoutParams();
        rowLayoutParams.setMargins(leftMargin, 0, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes items directly, so the list and the adapter must hold items in the
        // same order.
        if (items != null) {
            RevbItem selectedItem = items.get(position);
            if (listener != null) {
                listener.onEqualizerSelect(selectedItem);
            }
        }
    }

    public interface EqualizerSelectListener {
        void onEqualizerSelect(RevbItem item);
    }

}
