/*
 * Lists TTS samples as a row of name tabs, each at least a minimum width that the constructor
 * works out once from the screen width and the number of samples. getView binds each row's name
 * and highlights the row whose position equals selectedPosition with a visible line and the
 * selected text color. Each row also gets a click listener that stays with the view when it is
 * recycled. Clicks go to the OnSampleClickListener given at construction, with the row's current
 * position and sample.
 */
package com.iflytek.ui.act;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.ttstemplate.TTSSample;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ScreenUtils;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

public final class TTSSampleAdapter extends BaseAdapter
{
  private Context					      context;
  private ArrayList<TTSSample>	samples;
  private OnSampleClickListener	listener;
 
  /**
   * Package-visible and starts at 0, so the first sample is highlighted until other code changes
   * it; the highlight only moves once getView runs again for the affected rows.
   */
  int									          selectedPosition	= 0;
  private int                    itemMinWidth;
  
  
  public TTSSampleAdapter(Context context,ArrayList<TTSSample> samples,OnSampleClickListener listener){
    this.context=context;
    this.samples=samples;
    this.listener=listener;
    
    if(null!=samples&&samples.size()>0){
      // Spread the items over the screen width; with more than four, half an item stays visible at the edge.
      float itemFactor=samples.size();
      if(itemFactor>4f){
        itemFactor-=0.5f;
      }
      ScreenUtils.ScreenSize screenInfo=MyApplication.getInstance().screenInfo;
      int dividerPx=DensityUtils.dipToPx(0.4f,context);
      // For a screen 1080 pixels wide and 6 samples the factor is 5.5, giving 196 pixels before
      // the divider is subtracted; with 3 samples it gives 360. A null or empty list leaves
      // itemMinWidth at 0.
      itemMinWidth=(int)((screenInfo.width/itemFactor))-dividerPx;
      
    }
  }

  @Override
  public int getCount()
  {
    return samples!=null?samples.size():0;
  }

  @Override
  public Object getItem(int position)
  {
    // Returns the position itself, not the TTSSample; callers that want the sample read it from
    // the list.
    return position;
  }

  @Override
  public long getItemId(int position)
  {
    
    return position;
  }

  @Override
  public View getView(int position,View convertView,ViewGroup parent)
  {
    SampleViewHolder holder=null;
    if(null==convertView){
      holder=new SampleViewHolder();
      convertView=LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.ttssample_item,null);
      holder.rootView=convertView.findViewById(com.iflytek.phoneshow.R.id.root);
      holder.nameView=(TextView)convertView.findViewById(R.id.name);
      holder.selectionLine=convertView.findViewById(R.id.sel_line);
      holder.dividerView=convertView.findViewById(com.iflytek.phoneshow.R.id.divider);
      convertView.setTag(holder);
    }else{
      holder=(SampleViewHolder)convertView.getTag();
    }
    TTSSample item=samples.get(position);
    holder.nameView.setMinWidth(itemMinWidth);
    // Blank names get a fixed placeholder text, so a recycled row never keeps the previous name.
    if(StringUtils.isBlank(item.name)){
      holder.nameView.setText("未知");
    }else{
      holder.nameView.setText(item.name);
    }
    
    if(position==selectedPosition){
      holder.selectionLine.setVisibility(View.VISIBLE);
      holder.nameView.setTextColor(context.getResources().getColor(R.color.tts_sample_title_sel));
      
    }else{
      holder.selectionLine.setVisibility(View.INVISIBLE);
      holder.nameView.setTextColor(context.getResources().getColor(R.color.tts_sample_title_nor));
    }
    // The listener is kept as a keyed tag on the row's root view. A recycled row reuses its
    // listener and only updates the position and sample, instead of creating a new one on every
    // bind.
    SampleClickListener listener=(SampleClickListener)holder.rootView.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
    if(null==listener){
      listener=new SampleClickListener(position,item);
      holder.rootView.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag,listener);
    }else{
      listener.position=position;
      listener.sample=item;
    }
    // Only the name view receives clicks; the root view just stores the listener.
    holder.nameView.setOnClickListener(listener);
    return convertView;
  }
  
  private final class SampleViewHolder{
    View rootView;
    TextView nameView;
    View selectionLine;
    View dividerView;
    
  }
  
  private final class SampleClickListener implements View.OnClickListener{
    int position;
    TTSSample sample;
    public SampleClickListener(int position,TTSSample sample){
      this.position=position;
      this.sample=sample;
    }
    @Override
    public final void onClick(View v)
    {
      // The adapter's listener is read when the click happens, and the click is dropped if it is
      // null.
      if(null!=listener){
        listener.onSampleClick(position,sample);
      }
    }
    
  }
  
  public interface OnSampleClickListener{
    public void onSampleClick(int position,TTSSample sample);
  }

}
