/*
 * Backs a list of selectable comment entries, each row showing an icon and a label from a
 * CommentSelectItem. The icon drawable is picked by the item's selected flag and looked up by
 * resource field name, and rows are recycled through a ViewHolder kept in the view tag. Only rows
 * whose item is selected get a click handler, an ItemClickListener that passes the item's value to
 * the OnSelectListener given to the constructor.
 */
package com.iflytek.ui.comment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

import java.lang.reflect.Field;
import java.util.List;

public final class CommentSelectAdapter extends BaseAdapter {
    private Context context;
    private List<CommentSelectItem> items;
    /**
     * Package-private so ItemClickListener can read it at click time; when it is null, clicks do
     * nothing.
     */
    OnSelectListener listener;

    public interface OnSelectListener {
        void onItemSelected(String value);
    }

    public CommentSelectAdapter(Context context, List<CommentSelectItem> items, OnSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public final int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    /**
     * Returns the boxed position, not the CommentSelectItem at that position.
     */
    public final Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Drawable drawable;
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.comment_select_item_layout, null);
            viewHolder = new ViewHolder((byte) 0);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CommentSelectItem item = this.items.get(position);
        if (item != null) {
            // A recycled icon may still carry a listener from an earlier row, so the non-selected
            // branch clears it explicitly.
            if (item.selected) {
                drawable = loadDrawable(item.selectedResName);
                viewHolder.icon.setOnClickListener(new ItemClickListener(this, item));
            } else {
                drawable = loadDrawable(item.unselectedResName);
                viewHolder.icon.setOnClickListener(null);
            }
            // When the lookup yields null, the icon keeps whatever image the recycled view already
            // showed.
            if (drawable != null) {
                viewHolder.icon.setImageDrawable(drawable);
            }
            viewHolder.nameView.setText(item.label);
        }
        return convertView;
    }

    // Looks up a drawable resource by its field name in R.drawable
    private Drawable loadDrawable(String resName) {
        Drawable drawable = null;
        // Resolves the name by reflection on the static int fields of R.drawable, so "icon_a"
        // would load R.drawable.icon_a; a blank name, an unknown field or any lookup error yields
        // null.
        if (!StringUtils.isBlank((CharSequence) resName)) {
            try {
                Field f = R.drawable.class.getField(resName);
                drawable = this.context.getResources().getDrawable(f.getInt(f.getName()));
            } catch (Exception e) {
            }
        }
        return drawable;
    }

    private static final class ViewHolder {
        public ImageView icon;
        public TextView nameView;

        private ViewHolder() {
        }

        ViewHolder(byte b) {
            this();
        }
    }
}
