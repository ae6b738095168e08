/*
 * Builds one row of donor avatars for the flower ranking, fitting as many 38dp cells as the free
 * screen width allows and ending the row with a "more" cell. The constructor fixes the cell budget
 * once, from the screen width minus the caller's reserved width and a 52dp margin. getCount trims
 * the history to that budget, and getView fills each cell with an avatar, the "more" icon or an
 * empty-list tip. The history list is kept by reference, so a later change in its size changes the
 * count.
 */
package com.iflytek.ui.ringshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.control.LinearLayoutForListView;
import com.iflytek.http.protocol.ringshow.request.RingShowPresentHistory;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.ScreenUtils2;

import java.util.List;

/**
 * <p/>
 * 送花榜
 */
public final class FlowerHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<RingShowPresentHistory> history;
    private int screenWidth;
    //每项宽度
    private int itemWidth;
    private int availableWidth;
    //布局节点
    private LinearLayoutForListView parentLayout;
    //占位宽度
    private int reservedWidth = 0;
    //能放的最多的item个数
    private int maxCount;

    /**
     * When true, an empty history shows the "more" icon in its single cell instead of the tip
     * text; by default the tip is shown.
     */
    boolean showMoreWhenEmpty = false;

    public FlowerHistoryAdapter(Context context, List<RingShowPresentHistory> history, LinearLayoutForListView parent, int reservedWidth) {
        this.inflater = LayoutInflater.from(MyApplication.getInstance());
        this.context = context;
        this.history = history;
        this.parentLayout = parent;
        this.reservedWidth = reservedWidth;
        screenWidth = ScreenUtils2.getScreenWidth(context);
        itemWidth = DensityUtils.dipToPx(38f, context);
        availableWidth = screenWidth - this.reservedWidth - DensityUtils.dipToPx(52f, context);
        // Integer division floors the cell count; for example, a 1080px-wide screen at density 3
        // with no reserved width gives (1080 - 0 - 156) / 114 = 8 cells.
        maxCount = availableWidth / itemWidth;
    }

    @Override
    public int getCount() {
        // A short history gets one extra cell for the "more" icon, so 3 records give 4 cells. Once
        // the list reaches maxCount the count is capped and the icon takes the last record's cell,
        // so 10 records with maxCount 8 show 7 avatars. A null list still yields one cell for the
        // empty state.
        if (history != null) {
            if (history.size() < maxCount) {
                return history.size() + 1;
            } else
                return maxCount;
        } else
            return 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a record, so callers must read the history list
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FlowerHistoryViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.ringshow_detail_flower_his_item, null);
            viewHolder = new FlowerHistoryViewHolder();
            viewHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.author_head);
            viewHolder.tipView = (TextView) convertView.findViewById(R.id.no_flower_his_tip);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FlowerHistoryViewHolder) convertView.getTag();
        }
        // A null list and an empty list both arrive here with a single cell, so only that cell's
        // look is chosen.
        if (history == null || history.size() == 0) {
            if (showMoreWhenEmpty) {//无送花榜显示more icon
                viewHolder.avatar.setVisibility(View.VISIBLE);
                viewHolder.tipView.setVisibility(View.GONE);
                viewHolder.avatar.setImageResource(R.drawable.ringshow_flower_his_more);
            } else {
                viewHolder.avatar.setVisibility(View.GONE);
                viewHolder.tipView.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.avatar.setVisibility(View.VISIBLE);
            viewHolder.tipView.setVisibility(View.GONE);
            // The final cell is always the "more" icon, whether it was added after a short list or
            // replaced a capped record.
            if (position < getCount() - 1) {
                if (history.get(position) != null) {
                    String path = history.get(position).img;
                    ImageLoader.loadImage(viewHolder.avatar, path);
                }
            } else {
                viewHolder.avatar.setImageResource(R.drawable.ringshow_flower_his_more);
                return convertView;
            }
        }
        return convertView;
    }

    final class FlowerHistoryViewHolder {
        public SimpleDraweeView avatar;
        public TextView tipView;
    }

}
