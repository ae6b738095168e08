/*
 * Shows ranking entries, each with a cover image, a formatted listen count and up to three
 * numbered work titles. A tap on an entry goes to a RankTopListener with its position and RankTop.
 * The adapter keeps the list passed to the constructor as is, so the caller owns its contents. One
 * click listener per row view is cached in a keyed tag and retargeted on each bind.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.phoneshow.R;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.NumberUtils;
import com.iflytek.ui.helper.CountFormatter;

import java.util.List;

public class RankTopRVAdapter extends RecyclerView.Adapter {
    private List<RankTop> rankList;
    private Context context;
    private RankTopListener          listener;

    public RankTopRVAdapter(Context context, List<RankTop> items, RankTopListener listener) {
        this.context = context;
        rankList = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the layout's own params apply while
        // RecyclerView does the attaching.
        View view = LayoutInflater.from(context).inflate(com.iflytek.ringdiyclient.R.layout.rank_top_item_layout, parent,
                false);
        return new RankTopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RankTopViewHolder rankTopViewHolder = (RankTopViewHolder) holder;
        RankTop rankTop = rankList.get(position);
        ImageLoader.loadImage(rankTopViewHolder.coverImage, rankTop.covimg);
        if (rankTop != null) {
            // listencount is a string. It is parsed with NumberUtils.parseLong and turned into
            // display text by CountFormatter.
            long listenTimes = NumberUtils.parseLong(rankTop.listencount);
            rankTopViewHolder.listenCountText.setText(CountFormatter.formatCount(listenTimes));

            List<RingResItem> works = rankTop.works;
            // Shows one title line per work, up to three, each prefixed with its rank and two
            // spaces; for example, a first work titled X reads "1  X". Two works show lines one
            // and two and hide the third. A null or empty list hides all three.
            if (works != null && !works.isEmpty()) {
                if (works.size() >= 3) {
                    rankTopViewHolder.firstWorkText.setVisibility(View.VISIBLE);
                    rankTopViewHolder.secondWorkText.setVisibility(View.VISIBLE);
                    rankTopViewHolder.thirdWorkText.setVisibility(View.VISIBLE);

                    String work1 = String.format("%1$s%2$s", "1  ", works.get(0).getTitle());
                    rankTopViewHolder.firstWorkText.setText(work1);
                    String work2 = String.format("%1$s%2$s", "2  ", works.get(1).getTitle());
                    rankTopViewHolder.secondWorkText.setText(work2);
                    String work3 = String.format("%1$s%2$s", "3  ", works.get(2).getTitle());
                    rankTopViewHolder.thirdWorkText.setText(work3);
                } else if (works.size() >= 2) {
                    rankTopViewHolder.firstWorkText.setVisibility(View.VISIBLE);
                    rankTopViewHolder.secondWorkText.setVisibility(View.VISIBLE);
                    rankTopViewHolder.thirdWorkText.setVisibility(View.GONE);

                    String work1 = String.format("%1$s%2$s", "1  ", works.get(0).getTitle());
                    rankTopViewHolder.firstWorkText.setText(work1);
                    String work2 = String.format("%1$s%2$s", "2  ", works.get(1).getTitle());
                    rankTopViewHolder.secondWorkText.setText(work2);
                } else {
                    rankTopViewHolder.firstWorkText.setVisibility(View.VISIBLE);
                    rankTopViewHolder.secondWorkText.setVisibility(View.GONE);
                    rankTopViewHolder.thirdWorkText.setVisibility(View.GONE);

                    String work1 = String.format("%1$s%2$s", "1  ", works.get(0).getTitle());
                    rankTopViewHolder.firstWorkText.setText(work1);
                }
            } else {
                rankTopViewHolder.firstWorkText.setVisibility(View.GONE);
                rankTopViewHolder.secondWorkText.setVisibility(View.GONE);
                rankTopViewHolder.thirdWorkText.setVisibility(View.GONE);
            }
        }

        // The listener is looked up under a dedicated tag key and created on this view's first
        // bind. It is updated on every bind, so a recycled view reports its current row and entry.
        RankItemClickListener listener = (RankItemClickListener) rankTopViewHolder.baseView
                .getTag(R.id.adapter_clike_listener_tag);
        if (listener == null) {
            listener = new RankItemClickListener(position, rankTop);
            rankTopViewHolder.baseView.setTag(R.id.adapter_clike_listener_tag, listener);
        }
        listener.update(position, rankTop);
        rankTopViewHolder.baseView.setOnClickListener(listener);

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, otherwise its size.
        return rankList != null && !rankList.isEmpty() ? rankList.size() : 0;
    }

    public interface RankTopListener {
        public void onClickRankTop(int position, RankTop rankTop);
    }

    final class RankTopViewHolder extends RecyclerView.ViewHolder {
        public View baseView;
        public SimpleDraweeView coverImage;
        public TextView listenCountText;
        public TextView firstWorkText;
        public TextView secondWorkText;
        public TextView thirdWorkText;

        public RankTopViewHolder(View view) {
            super(view);
            baseView = view.findViewById(com.iflytek.ringdiyclient.R.id.rank_top_item_base_layout);
            coverImage = (SimpleDraweeView) view.findViewById(R.id.icon);
            listenCountText = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.listen_times);
            firstWorkText = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.ring1);
            secondWorkText = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.ring2);
            thirdWorkText = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.ring3);
        }
    }

    /**
     * Holds the row position and RankTop a click should report. update lets one instance be
     * retargeted when its view is rebound.
     */
    private abstract class BaseRankItemClickListener implements View.OnClickListener {

        protected int     position;
        protected RankTop rankTop;

        public BaseRankItemClickListener(int position, RankTop rankTop) {
            this.position = position;
            this.rankTop = rankTop;
        }

        public final void update(int position, RankTop rankTop) {
            this.position = position;
            this.rankTop = rankTop;
        }
    }

    private final class RankItemClickListener extends BaseRankItemClickListener {

        public RankItemClickListener(int position, RankTop rankTop) {
            super(position, rankTop);
        }

        @Override
        public final void onClick(View v) {
            // listener here is the adapter's RankTopListener field, not the local variable of the
            // same name in onBindViewHolder. A tap is dropped when none was supplied.
            if (listener != null) {
                listener.onClickRankTop(position, rankTop);
            }
        }
    }
}
