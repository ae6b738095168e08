/*
 * Feeds a RecyclerView with one cell per TTSTemplate plus one trailing feedback cell, each cell
 * showing a name and an image. onCreateViewHolder inflates the item layout into an
 * AnchorViewHolder. onBindViewHolder fills the cell, styles it as selected or not by comparing its
 * position with selectedPosition, and sets up a reusable ItemClickListener. Clicks go to the
 * OnAnchorClickListener passed to the constructor, with the position and the template; the
 * template is null for the feedback cell. Changing selectedPosition does not restyle any cell
 * until that cell is bound again.
 */
package com.iflytek.ui.create.voiceclip;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.ttstemplate.TTSTemplate;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.ImageLoader;

import java.util.List;

public class TTSAnchorAdapter2 extends RecyclerView.Adapter {

    /**
     * Index of the highlighted cell. The default 0 highlights the first template, or the feedback
     * cell when there are no templates.
     */
    public int selectedPosition = 0;

    private List<TTSTemplate> templates;
    private Context context;
    private OnAnchorClickListener listener;

    public TTSAnchorAdapter2(Context context, List<TTSTemplate> templates, OnAnchorClickListener listener) {
        this.context = context;
        this.templates = templates;
        this.listener = listener;
    }


    /**
     * A null or empty list still yields 1 row. For example, 3 templates give 4 rows, and the
     * feedback cell sits at index 3.
     */
    @Override
    public int getItemCount() {
        // 末尾多出一项"意见反馈"
        return (templates == null || templates.isEmpty() ? 0 : templates.size()) + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AnchorViewHolder anchorViewHolder = (AnchorViewHolder) holder;
        TTSTemplate temp = null;
        // The feedback cell is chosen when position equals the list size, or when the list is null
        // or empty, where position 0 is the only row. temp stays null in that case, so a click
        // reports a null template.
        if (templates == null || templates.isEmpty() || position == templates.size()) {
            anchorViewHolder.nameView.setText("意见反馈");
            ImageLoader.loadImage(anchorViewHolder.anchorImage, R.drawable.feedbak_tts);
        } else {
            temp = templates.get(position);
            TTSTemplate temp2 = temp;
            anchorViewHolder.nameView.setText(temp2.name);
            ImageLoader.loadImage(anchorViewHolder.anchorImage, temp2.simg, ImageLoader.displayOptions);
        }
        // Selection is matched by position alone, so the feedback cell can be highlighted too.
        if (position == selectedPosition) {
            anchorViewHolder.nameView.setTextColor(context.getResources().getColor(com.iflytek.phoneshow.R.color.taoring_tab_sel_color));
            anchorViewHolder.coverView.setImageResource(R.drawable.anchor_select_sel);
        } else {
            anchorViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.white));
            anchorViewHolder.coverView.setImageResource(R.drawable.anchor_select_nor);
        }

        if (anchorViewHolder != null) {
            // The listener is stored on the base view under a tag, so a recycled view reuses one
            // instance. Only its position and template are overwritten on each bind.
            ItemClickListener listener = (ItemClickListener) anchorViewHolder.baseView.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
            if (listener == null) {
                listener = new ItemClickListener();
                anchorViewHolder.baseView.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, listener);
            }

            listener.position = position;
            listener.template = temp;
            anchorViewHolder.baseView.setOnClickListener(listener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's layout_* attributes from the XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.creat_new_text_anchor_item, null);
        AnchorViewHolder viewHolder = new AnchorViewHolder(view);
        return viewHolder;
    }


    /**
     * Holds the values from the last bind. onClick reads the adapter's listener field at click
     * time, not a copy taken at bind time.
     */
    final public class ItemClickListener implements View.OnClickListener {

        int position;
        TTSTemplate template;

        @Override
        public final void onClick(View v) {
            // With no adapter listener, clicks do nothing.
            if (listener != null) {
                listener.onAnchorClick(position, template);
            }
        }
    }

    public interface OnAnchorClickListener {
        void onAnchorClick(int position, TTSTemplate ttsTemplate);
    }


    /**
     * Looks up the four views once per inflated item. baseView is the view that receives clicks.
     */
    public class AnchorViewHolder extends RecyclerView.ViewHolder {

        private View baseView;
        private SimpleDraweeView anchorImage;
        private TextView nameView;
        private ImageView coverView;

        public AnchorViewHolder(View itemView) {
            super(itemView);
            baseView = itemView.findViewById(R.id.base_view);
            anchorImage = (SimpleDraweeView) itemView.findViewById(R.id.anchor_img);
            nameView = (TextView) itemView.findViewById(R.id.anchor_name);
            coverView = (ImageView) itemView.findViewById(R.id.anchor_img_cover);
        }
    }
}
