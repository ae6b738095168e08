/*
 * Backs a list of flower-gift history with one extra header row at the top showing the total
 * flower count. The constructor turns the raw total into a display sentence once. getCount and
 * getView then treat row 0 as that header and row n as history entry n-1. Avatar taps go through
 * PresentItemClickListener to the supplied PresentClickListener, carrying the zero-based history
 * index and entry.
 */
package com.iflytek.ui.ringshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.ringshow.request.RingShowPresentHistory;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

public final class PresentHistoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<RingShowPresentHistory> histories;
    /**
     * Holds the formatted header sentence after construction, not the bare number.
     */
    private String flowerCount;
    /**
     * Package-private so PresentItemClickListener can read it at click time; when it is null,
     * avatar taps do nothing.
     */
    PresentClickListener listener;

    public interface PresentClickListener {
        /**
         * position is the zero-based index into the history list, not the list row.
         */
        void onPresentClick(int position, RingShowPresentHistory history);
    }


    public PresentHistoryAdapter(Context context, String flowerTotalString, ArrayList<RingShowPresentHistory> histories, PresentClickListener listener) {
        this.context = context;
        this.histories = histories;
        this.flowerCount = flowerTotalString;
        this.listener = listener;
        // Inflates through the application instance rather than the passed context.
        this.inflater = LayoutInflater.from(MyApplication.getInstance());

        // A blank total, or one that parses below zero, is shown as 0.
        if (StringUtils.isBlank(this.flowerCount) || (NumberUtils.parseLong(this.flowerCount) < 0l)) {
            this.flowerCount = "0";
        }

        this.flowerCount = String.format("一共收到%s朵鲜花", this.flowerCount);
    }

    @Override
    public int getCount() {
        // Starts at 1 for the header row; for example, three histories give four rows, and a null
        // list gives just the header.
        int n = 1;

        if (this.histories != null) {
            n += histories.size();
        }

        return n;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row position itself rather than the history entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {

            // The same layout holds both the header text and the item view; visibility is switched
            // per row below.
            convertView = this.inflater.inflate(R.layout.ringshow_present_record_item, null);

            viewHolder = new ViewHolder();

            viewHolder.flowerTotalView = (TextView) convertView.findViewById(R.id.flower_total);
            viewHolder.itemView = convertView.findViewById(R.id.item_view);
            viewHolder.authorImage = (SimpleDraweeView) convertView.findViewById(R.id.author_img);
            viewHolder.authorName = (TextView) convertView.findViewById(R.id.author_name);
            viewHolder.flowerCountView = (TextView) convertView.findViewById(R.id.flower_count);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 设置头部
        if (position == 0) {
            viewHolder.flowerTotalView.setVisibility(View.VISIBLE);
            viewHolder.itemView.setVisibility(View.GONE);
            viewHolder.flowerTotalView.setText(this.flowerCount);
        } else {
            viewHolder.flowerTotalView.setVisibility(View.GONE);
            viewHolder.itemView.setVisibility(View.VISIBLE);

            if (histories != null && histories.size() > 0) {
                // Shifts past the header, so row 1 maps to history index 0.
                int index = position - 1;
                if ((index >= 0) && (index < histories.size())) {

                    RingShowPresentHistory presentHistory = histories.get(index);

                    if (presentHistory != null) {
                        // 显示作者头像
                        ImageLoader.loadImage(viewHolder.authorImage, presentHistory.img);

                        // 显示作者昵称
                        viewHolder.authorName.setText(presentHistory.name);

                        // 显示送花数量
                        if (NumberUtils.parseInt(presentHistory.num, 0) <= 99999) {
                            // Counts up to 99999 are shown as given; a count parsed above that,
                            // such as 123456, is replaced by the fixed 99999+ label.
                            viewHolder.flowerCountView.setText(presentHistory.num + "朵");
                        } else {
                            viewHolder.flowerCountView.setText("99999+朵");
                        }

                        // 作者头像点击事件
                        viewHolder.authorImage.setOnClickListener(new PresentItemClickListener(this,index, presentHistory));

                        // 列表项点击事件
                        convertView.setOnClickListener(new RankHistoryClickListener(this,index, presentHistory));
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the five child views per row so findViewById runs only when a new row is inflated.
     */
    private final class ViewHolder  {
        public TextView flowerTotalView;
        View itemView;
        public SimpleDraweeView authorImage;
        public TextView authorName;
        public TextView flowerCountView;
    }
}
