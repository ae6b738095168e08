/*
 * Serves a list of popup row renderers; each row's view is built by the renderer at that position,
 * given its index and the total count. The count is a snapshot of the list size, taken at
 * construction and refreshed only in notifyDataSetChanged or notifyDataSetInvalidated. After the
 * list is edited, one of these must be called before the view reads it again. When listView is
 * set, those calls also rebuild a position-to-renderer cache, and getView tracks the scroll
 * direction through lastPosition.
 */
package com.iflytek.ui.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.iflytek.ui.adapter.item.PopupItemMarker;
import com.iflytek.ui.adapter.item.PopupItemRenderer;

import java.util.ArrayList;
import java.util.Hashtable;

public final class CachedItemAdapter extends BaseAdapter
{
  private ArrayList<PopupItemRenderer>		items				= null;
  /**
   * Keyed by position, and filled only while listView is non-null, with keys from 0 to cachedCount
   * minus one.
   */
  private Hashtable<Integer, PopupItemRenderer>	itemCache	= new Hashtable<Integer, PopupItemRenderer>();

  private int cachedCount				= 0;
  private AdapterView<?>					  listView;

  private int								      lastPosition		= 0;
  /**
   * 相对于可见item，向前（后）相隔的item数。
   */
  private int								      preloadOffset		= 2;

  private PopupItemRenderer		    currentItem;
  private PopupItemRenderer		    prefetchItem;

  /**
   * The list must be non-null, because its size is read at once.
   */
  public CachedItemAdapter(ArrayList<PopupItemRenderer> items){
    this.items=items;
    this.cachedCount=items.size();
  }
  

  @Override
  public final int getCount()
  {
    return cachedCount;
  }

  @Override
  public final Object getItem(int position)
  {
    return items.get(position);
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position,View convertView,ViewGroup parent)
  {
    currentItem=items.get(position);
    if(null!=listView){
      // A position higher than the last one means scrolling forward, so the entry preloadOffset
      // rows before the first visible row is looked up. A lower position looks preloadOffset rows
      // past the last visible row, and an equal position looks up nothing.
      if(position>lastPosition){
        prefetchItem=itemCache.get(listView.getFirstVisiblePosition()-preloadOffset);
        if(null!=prefetchItem&&prefetchItem instanceof PopupItemMarker){
        }
      }else if(position<lastPosition){
        prefetchItem=itemCache.get(listView.getLastVisiblePosition()+preloadOffset);
      }
      lastPosition=position;
    }
    return currentItem.getView(convertView,position,getCount());
  }

  @Override
  public final void notifyDataSetInvalidated()
  {
    cachedCount=items.size();
    if(null!=listView){
      itemCache.clear();
      for(Object obj:items){
      }
      for(int i=0;i<cachedCount;i++){
        itemCache.put(Integer.valueOf(i),items.get(i));
      }
    }
    super.notifyDataSetInvalidated();
  }

  @Override
  public final void notifyDataSetChanged()
  {
    cachedCount=items.size();
    if(null!=listView){
      itemCache.clear();
      for(Object obj:items){
      }
      for(int i=0;i<cachedCount;i++){
        itemCache.put(Integer.valueOf(i),items.get(i));
      }
    }
    super.notifyDataSetChanged();
  }

  @Override
  public final void unregisterDataSetObserver(DataSetObserver observer)
  {
    // A null observer is ignored instead of being passed to the base class.
    if(observer!=null)
      super.unregisterDataSetObserver(observer);
  }

}
