/*
 * Builds one tab view for each Colres entry and shows the entries as a row of tabs. getView reuses
 * views through a holder kept in each view's tag, shows the entry's name, or a fixed placeholder
 * when the name is blank, and highlights the tab at selectedIndex. Taps go through a per-view
 * listener to the OnTabClickListener given to the constructor. The constructor also sets a minimum
 * tab width based on the screen width. selectedIndex is a public field, so a new value only shows
 * once the tabs are bound again.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.bean.Colres;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

import java.util.List;

public final class ColresTabAdapter extends BaseAdapter {
    /**
     * Receives the tapped entry and the list position it was bound at.
     */
    public interface OnTabClickListener {
        void onClickTab(Colres colres, int index);
    }

    /**
     * Cached in the row's tag so a reused row skips the findViewById lookups.
     */
    private final class TabViewHolder {
        View root;
        TextView name;
        View selectLine;

        /**
         * The byte argument is ignored; it only forwards to the private constructor.
         */
        TabViewHolder(byte b) {
            this();
        }

        private TabViewHolder() {
        }
    }

    /**
     * Its fields are mutable so a recycled row can point the same listener at a new entry instead
     * of allocating another.
     */
    private final class TabClickListener implements View.OnClickListener {
        int position;
        Colres colres;

        public TabClickListener(int i, Colres colres) {
            this.position = i;
            this.colres = colres;
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            // With no listener supplied, taps are ignored.
            if (ColresTabAdapter.this.listener != null) {
                ColresTabAdapter.this.listener.onClickTab(this.colres, this.position);
            }
        }
    }
    private OnTabClickListener listener;
    private List<Colres> tabs;
    public int selectedIndex = 0;
    private Context context;
    /**
     * Stays 0 unless the constructor computes it, so setMinWidth then imposes no minimum.
     */
    private int tabWidth;

    @Override
    public final int getCount() {
        // A null list reports zero tabs, so getView is not called for it.
        return this.tabs == null ? 0 : this.tabs.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the boxed position, not the Colres entry.
        return position; }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TabViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new TabViewHolder((byte) 0);
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.shortcut_detail_tab_item, null);
            viewHolder.root = convertView.findViewById(com.iflytek.phoneshow.R.id.root);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.selectLine = convertView.findViewById(R.id.sel_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TabViewHolder) convertView.getTag();
        }
        Colres colres = this.tabs.get(position);
        viewHolder.name.setMinWidth(this.tabWidth);
        if (StringUtils.isBlank(colres.name)) {
            viewHolder.name.setText("未知");
        } else {
            viewHolder.name.setText(colres.name);
        }
        // Only the tab at selectedIndex shows its line; the others use INVISIBLE so the line keeps
        // its space and the text does not shift.
        if (position == this.selectedIndex) {
            viewHolder.selectLine.setVisibility(View.VISIBLE);
            viewHolder.name.setTextColor(this.context.getResources().getColor(R.color.shortcut_detail_tab_title_sel));
        } else {
            viewHolder.selectLine.setVisibility(View.INVISIBLE);
            viewHolder.name.setTextColor(this.context.getResources().getColor(R.color.shortcut_detail_tab_title_nor));
        }
        // The listener is cached on the root view under its own tag key, apart from the holder
        // tag, but it is attached to the name view.
        TabClickListener clickListener = (TabClickListener) viewHolder.root.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
        if (clickListener == null) {
            clickListener = new TabClickListener(position, colres);
            viewHolder.root.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, clickListener);
        } else {
            // A reused listener must be repointed here, or a tap would report the entry this view
            // showed before.
            clickListener.position = position;
            clickListener.colres = colres;
        }
        viewHolder.name.setOnClickListener(clickListener);
        return convertView;
    }

    public ColresTabAdapter(Context context, List<Colres> tabs, OnTabClickListener listener) {
        float tabCount;
        // A null context falls back to the application instance, which the color lookups in
        // getView use.
        if (context == null) {
            context = MyApplication.getInstance();
        }

        this.context = context;
        this.tabs = tabs;
        this.listener = listener;

        // Spread the tabs over the screen width, showing at most 4.5 tabs when there are more than five
        if (this.listener != null && tabs.size() > 0) {
            // Width is only computed when a listener exists and the list is non-empty. For
            // example, on a 1080 px screen, 3 tabs give 360 px each and 5 tabs give 216 px. 8 tabs
            // clamp the count to 4.5 and give 240 px each, so a half tab shows at the edge.
            tabCount = tabs.size();
            if (tabCount > 5.0f) {
                tabCount = 4.5f;
            }
            this.tabWidth = (int) (MyApplication.getInstance().screenInfo.width / tabCount);
        }
    }
}
