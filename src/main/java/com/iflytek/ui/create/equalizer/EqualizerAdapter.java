/*
 * Turns a list of RevbItem equalizer presets into image tiles for an adapter-backed widget.
 * getView reuses rows through a ViewHolder tag and gives the first and last tiles a wider outer
 * margin. It loads each tile's image from a URL rewritten by FreeFlowHelper. When there is no URL,
 * or when EqualizerImageListener reports a failed or empty load, it falls back to the local
 * resource from getImageResId. A cover view marks the tile whose id matches selectedItem.
 */
package com.iflytek.ui.create.equalizer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.revbs.RevbItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtil;
import com.iflytek.voicechange.VoiceChangeResources;

import java.util.List;

public final class EqualizerAdapter extends BaseAdapter
{
    private Context context;
    
    private List<RevbItem> items;
    
    /**
     * Outer padding on the leading edge of the first tile and the trailing edge of the last: 10dp
     * converted to pixels.
     */
    private int edgePadding;
    
    /**
     * Inner padding of 5dp on each side, so neighbouring tiles end up 5 + 5 = 10dp apart, matching
     * the outer edge.
     */
    private int itemPadding;
    
    private int verticalPadding;
    
    /**
     * Tile to highlight, matched by id rather than by reference; null highlights none.
     */
    public RevbItem selectedItem;
    
    public EqualizerAdapter(Context context, List<RevbItem> items,
            RevbItem selectedItem)
    {
        this.context = context;
        this.items = items;
        this.selectedItem = selectedItem;
        
        // Converted once here because the padding is applied again on every getView call.
        edgePadding = DensityUtils.dipToPx(10f, context);
        itemPadding = DensityUtils.dipToPx(5f, context);
        verticalPadding = DensityUtils.dipToPx(8f, context);
    }
    
    @Override
    public int getCount()
    {
        // A null list counts as empty, so no tiles are requested.
        return null != items ? items.size() : 0;
    }
    
    @Override
    public Object getItem(int position)
    {
        return position;
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        // A recycled view already carries its ViewHolder tag, so findViewById runs only for
        // freshly inflated rows.
        if (null == convertView)
        {
            convertView = LayoutInflater.from(MyApplication.getInstance())
                    .inflate(R.layout.equalizer_item_layout, null);
            holder = new ViewHolder();
            holder.image = (SimpleDraweeView) convertView
                    .findViewById(R.id.eqimg);
            holder.cover = convertView.findViewById(R.id.eqcover);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Padding is set on every call because a recycled row keeps its previous position's
        // padding. Position 0 is tested first, so a one-item list gets 10dp on the left and 5dp on
        // the right.
        if (0 == position)
        {
            convertView.setPadding(edgePadding, verticalPadding, itemPadding,
                    verticalPadding);
        }
        else if (position == items.size() - 1)
        {
            convertView.setPadding(itemPadding, verticalPadding, edgePadding,
                    verticalPadding);
        }
        else
        {
            convertView.setPadding(itemPadding, verticalPadding, itemPadding,
                    verticalPadding);
        }
        
        RevbItem item = items.get(position);
        
        if (null != item)
        {
            SimpleDraweeView image = holder.image;
            if (null != item)
            {
                // An empty rewritten URL selects the bundled image named by item.picname instead
                // of a network load.
                String url = FreeFlowHelper.replaceHostWithFreeFlow(context, item.simg);
                if (StringUtil.isNotEmpty(url))
                {
                    // The listener gets this view and item so it can swap in the local resource if
                    // the load ends without an image.
                    ImageLoader.displayUrl(image, url,
                            new EqualizerImageListener(this, image, item));
                }
                else
                {
                    ImageLoader.displayResource(image, getImageResId(item));
                }
            }
            
            // Visibility is set in every branch because a recycled row may still show the cover
            // from another position.
            if (null != selectedItem)
            {
                if (item.id == selectedItem.id)
                {
                    holder.cover.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.cover.setVisibility(View.GONE);
                }
            }
            else
            {
                holder.cover.setVisibility(View.GONE);
            }
        }
        
        return convertView;
    }
    
    // Local image resource used when no remote image can be shown
    final int getImageResId(RevbItem item)
    {
        // Resolves the resource from item.picname through VoiceChangeResources; a null item gives
        // 0.
        return null == item ? 0 : VoiceChangeResources.getResId(context,
                item.picname);
    }
    
    /**
     * Caches a row's child views so they are looked up once per inflated row.
     */
    private final class ViewHolder
    {
        public SimpleDraweeView image;
        
        public View cover;
    }
}
