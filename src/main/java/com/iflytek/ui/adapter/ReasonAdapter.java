/*
 * Lists search feedback reasons as title rows for a LinearLayoutForListView. getView reuses each
 * row's ReasonViewHolder and sets the reason's text. It then attaches a new ReasonClickListener
 * carrying the row's position, which reports clicks to the OnReasonClickListener held in the
 * package-visible listener field.
 */
package com.iflytek.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.control.LinearLayoutForListView;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.phoneshow.R;
import com.iflytek.ui.MyApplication;

import java.util.List;

public final class ReasonAdapter extends BaseAdapter{
    
    private Context context;
    
    private List<QueryConfigsResult.SearchReasonHelp> reasons;
    
    /**
     * Inflation uses the application instance, not the context passed to the constructor.
     */
    private LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
    
    private LinearLayoutForListView listView;
    
    /**
     * Package-visible so ReasonClickListener can read it when a click happens; while it is null,
     * clicks are ignored.
     */
    OnReasonClickListener listener;
    
    public ReasonAdapter(Context c, List<QueryConfigsResult.SearchReasonHelp> reasons, LinearLayoutForListView listView, OnReasonClickListener listener){
        
        this.context = c;
        this.reasons = reasons;
        this.listView = listView;
        this.listener = listener;
        
    }

    @Override
    public int getCount()
    {
        return null!=reasons?reasons.size():0;
    }

    @Override
    public Object getItem(int position)
    {
        // A null list gives null, but an index outside a non-null list throws.
        return null!=reasons?reasons.get(position):null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent)
    {
        ReasonViewHolder holder = null;
        if(null==convertView){
            convertView = inflater.inflate(R.layout.search_feekback_item_layout, null);
            holder = new ReasonViewHolder();
            
            holder.itemLayout = convertView.findViewById(R.id.item_layout);
            holder.titleView = (TextView)convertView.findViewById(R.id.title);
            
            convertView.setTag(holder);
            
        }else{
            holder = (ReasonViewHolder)convertView.getTag();
        }
        
        QueryConfigsResult.SearchReasonHelp data = reasons.get(position);
        holder.titleView.setText(data.mText);
        
        // A new listener is made on every bind, so a recycled row reports its new position and
        // never the one it was first built for.
        ReasonClickListener listener = new ReasonClickListener(ReasonAdapter.this, position);
        holder.itemLayout.setOnClickListener(listener);
        return convertView;
    }
    
    private final static class ReasonViewHolder {
        public View itemLayout;
        public TextView titleView;
    }
    
    public interface OnReasonClickListener{
        public void onReasonClick(int position);
    }
}
