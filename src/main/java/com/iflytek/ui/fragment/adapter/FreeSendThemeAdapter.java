/*
 * Shows a list of FreeSendTheme entries as rows of up to three cells. getCount rounds the theme
 * count up to whole rows. getView maps row position p to theme indices 3p, 3p+1 and 3p+2, hides
 * the cells past the end of the list, checks the cell whose index equals selectedIndex, loads each
 * thumbnail through ImageLoader and shows a new or hot badge based on the icon type. Each cell
 * carries a reusable click listener that reports the theme, its row and its flat index to the
 * OnThemeSelectedListener. setThemes replaces the data and refreshes the list. setSelected only
 * updates the selection fields, so the caller must trigger a refresh for the check marks to
 * change.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;

import java.util.List;

public final class FreeSendThemeAdapter extends BaseAdapter {
    /**
     * row is the list position; index is the theme's position in the flat list.
     */
    public interface OnThemeSelectedListener {
        void onThemeSelected(FreeSendTheme theme, int row, int index);
    }

    /**
     * Reads the theme, row and index that bindClickListener writes into the inherited fields
     * before each bind.
     */
    private final class ThemeClickListener extends AbstractThemeClickListener {
        private ThemeClickListener() {
            super((byte) 0);
        }

        ThemeClickListener(byte b) {
            this();
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            if (FreeSendThemeAdapter.this.listener != null) {
                FreeSendThemeAdapter.this.listener.onThemeSelected(this.theme, this.row, this.index);
            }
        }
    }

    /**
     * Holds the target of a click; its fields are public so bindClickListener can overwrite them
     * on every bind.
     */
    private abstract class AbstractThemeClickListener implements View.OnClickListener {
        public int index;
        public int row;
        public FreeSendTheme theme;

        private AbstractThemeClickListener() {
        }

        AbstractThemeClickListener(byte b) {
            this();
        }
    }

    public final class ThemeViewHolder {
        public View item1;
        public SimpleDraweeView thumbnail1;
        public ImageView selectPic1;
        public ImageView icon1;
        public View item2;
        public SimpleDraweeView thumbnail2;
        public ImageView selectPic2;
        public ImageView icon2;
        public View item3;
        public SimpleDraweeView thumbnail3;
        public ImageView selectPic3;
        public ImageView icon3;
    }
    /**
     * May be null; getCount guards against that, but setSelected, getItem and getView index it
     * directly.
     */
    private List<FreeSendTheme> themes;
    private OnThemeSelectedListener listener;
    private Context context;
    private final int itemWidth;
    private final int itemHeight;

    /**
     * selectedIndex is a flat theme index and selectedRow is its row; getView also rewrites
     * selectedRow when it binds the selected cell.
     */
    public int selectedIndex = 0;
    public int selectedRow = 0;

    // Each row shows up to three themes
    @Override
    public final int getCount() {
        if (this.themes == null || this.themes.isEmpty()) {
            return 0;
        }
        // Ceiling division by three: 7 themes give (7+2)/3 = 3 rows, and 6 themes give 8/3 = 2
        // rows.
        return (this.themes.size() + 2) / 3;
    }

    public final void setSelected(int i) {
        // Indices outside 0..size-1 are ignored and the previous selection stays.
        if (i >= this.themes.size() || i < 0) {
            return;
        }
        this.selectedIndex = i;
        // For example, i = 7 gives row 2, where it is the second cell.
        this.selectedRow = i / 3;
    }

    @Override
    public final Object getItem(int i) {
        // Indexes the flat theme list, not the row positions that getCount counts.
        return this.themes.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        ThemeViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.free_send_theme_item_layout, null);
            viewHolder = new ThemeViewHolder();
            viewHolder.item1 = view.findViewById(R.id.theme_item1);
            viewHolder.thumbnail1 = (SimpleDraweeView) view.findViewById(R.id.theme_thumbnails_1);
            viewHolder.selectPic1 = (ImageView) view.findViewById(R.id.theme_select_pic_1);
            viewHolder.icon1 = (ImageView) view.findViewById(R.id.theme_icon_1);

            viewHolder.item2 = view.findViewById(R.id.theme_item2);
            viewHolder.thumbnail2 = (SimpleDraweeView) view.findViewById(R.id.theme_thumbnails_2);
            viewHolder.selectPic2 = (ImageView) view.findViewById(R.id.theme_select_pic_2);
            viewHolder.icon2 = (ImageView) view.findViewById(R.id.theme_icon_2);

            viewHolder.item3 = view.findViewById(R.id.theme_item3);
            viewHolder.thumbnail3 = (SimpleDraweeView) view.findViewById(R.id.theme_thumbnails_3);
            viewHolder.selectPic3 = (ImageView) view.findViewById(R.id.theme_select_pic_3);
            viewHolder.icon3 = (ImageView) view.findViewById(R.id.theme_icon_3);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ThemeViewHolder) view.getTag();
        }

        // Flat index of this row's first theme; row 2 covers themes 6, 7 and 8.
        int dataIndex = position * 3;
        ImageView selectPic;
        SimpleDraweeView thumbnailView;
        ImageView state;
        FreeSendTheme theme;

        // Every row counted by getCount has at least one theme, so the first cell is always shown.
        viewHolder.item1.setVisibility(View.VISIBLE);
        theme = this.themes.get(dataIndex);
        selectPic = viewHolder.selectPic1;
        // Binding the selected cell also records its row as selectedRow, so the selection fields
        // stay consistent with what is drawn.
        if (dataIndex == selectedIndex) {
            this.selectedRow = position;
            selectPic.setImageResource(R.drawable.set_localring_dialog_check_true);
        } else {
            selectPic.setImageResource(R.drawable.theme_unselect_pic);
        }
        thumbnailView = viewHolder.thumbnail1;
        ImageLoader.load(thumbnailView, theme.mThumbnailsUrl);
        state = viewHolder.icon1;
        updateIconBadge(state, theme);
        bindClickListener(viewHolder.item1, theme, position, dataIndex);

        dataIndex++;
        // If the row has no second theme, both remaining cells are hidden with INVISIBLE, which
        // keeps their space in the layout.
        if (dataIndex < this.themes.size()) {
            viewHolder.item2.setVisibility(View.VISIBLE);
            FreeSendTheme theme2 = this.themes.get(dataIndex);
            if (dataIndex == selectedIndex) {
                this.selectedRow = position;
                viewHolder.selectPic2.setImageResource(R.drawable.set_localring_dialog_check_true);
            } else {
                viewHolder.selectPic2.setImageResource(R.drawable.theme_unselect_pic);
            }
            ImageLoader.load(viewHolder.thumbnail2, theme2.mThumbnailsUrl);
            updateIconBadge(viewHolder.icon2, theme2);
            bindClickListener(viewHolder.item2, theme2, position, dataIndex);

            // Recomputed from the position, which gives the same value as one more increment.
            dataIndex = (position * 3) + 2;
            if (dataIndex < this.themes.size()) {
                viewHolder.item3.setVisibility(View.VISIBLE);
                FreeSendTheme theme3 = this.themes.get(dataIndex);
                if (dataIndex == selectedIndex) {
                    this.selectedRow = position;
                    viewHolder.selectPic3.setImageResource(R.drawable.set_localring_dialog_check_true);
                } else {
                    viewHolder.selectPic3.setImageResource(R.drawable.theme_unselect_pic);
                }
                ImageLoader.load(viewHolder.thumbnail3, theme3.mThumbnailsUrl);
                updateIconBadge(viewHolder.icon3, theme3);
                bindClickListener(viewHolder.item3, theme3, position, dataIndex);
            } else {
                // A row holding exactly two themes hides only the third cell.
                viewHolder.item3.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.item2.setVisibility(View.INVISIBLE);
            viewHolder.item3.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * The selection fields are left as they were, so they may point past the end of a shorter
     * list.
     */
    public final void setThemes(List<FreeSendTheme> list) {
        this.themes = list;
        notifyDataSetChanged();
    }

    public FreeSendThemeAdapter(Context context, List<FreeSendTheme> themes, OnThemeSelectedListener listener) {
        this.context = context;
        // Converts fixed dp sizes to pixels for this screen's density once, at construction.
        this.itemWidth = DensityUtils.dipToPx(108.0f, context);
        this.itemHeight = DensityUtils.dipToPx(138.0f, context);
        this.themes = themes;
        this.listener = listener;
    }

    // Reuses the click listener kept in the view's tag
    private void bindClickListener(View view, FreeSendTheme theme, int row, int index) {
        // The listener lives under its own tag key on the cell view, so it survives recycling. Its
        // fields are overwritten on every bind so a tap never reports the theme the cell showed
        // before.
        ThemeClickListener listener = (ThemeClickListener) view.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
        if (listener == null) {
            listener = new ThemeClickListener((byte) 0);
            view.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, listener);
        }
        listener.theme = theme;
        listener.index = index;
        listener.row = row;
        view.setOnClickListener(listener);
    }

    private static void updateIconBadge(ImageView iconView, FreeSendTheme theme) {
        // "1" shows the new badge and "2" the hot badge; any other value, including null, removes
        // the icon with GONE. Calling equals on the literal keeps a null mIconType from throwing.
        if ("1".equals(theme.mIconType)) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.theme_icon_new);
        } else if ("2".equals(theme.mIconType)) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.theme_icon_hot);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }
}
