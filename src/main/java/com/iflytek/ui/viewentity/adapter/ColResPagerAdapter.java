/*
 * Feeds a banner ViewPager that can be swiped endlessly. setData copies the entries, getCount
 * reports Integer.MAX_VALUE when there is more than one entry, and instantiateItem maps each pager
 * position back to an entry with position % realCount. Each entry index has one SimpleDraweeView,
 * held weakly in viewCache so it can be reused, and a BannerClickListener stored as a tag on it
 * passes clicks to the OnBannerClickListener.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.bean.Colres;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ColResPagerAdapter extends PagerAdapter {
	
	private Context context;
	 
	private ArrayList<Colres> colResList;
	/**
	 * Keyed by entry index. Weak references let unused banner views be reclaimed, and a cleared
	 * reference makes instantiateItem inflate a new view.
	 */
	private SparseArray<WeakReference<SimpleDraweeView>> viewCache = new SparseArray<WeakReference<SimpleDraweeView>>();
	private int currentPosition = 0;
	/**
	 * Number of entries after any duplication; it is the modulus for mapping pager positions.
	 */
	private int realCount = 0;
	private OnBannerClickListener listener;
	
	public ColResPagerAdapter(ArrayList<Colres> colResArray, Context context,OnBannerClickListener listener) {
		this.context = context;
		this.listener = listener;
		setData(colResArray);
	}
	
	/**
	 * A null array keeps the previous data. Otherwise the list is refilled in place.
	 */
	public final void setData(ArrayList<Colres> colResArray){
		if (colResArray != null) {
			if (colResList != null) {
				colResList.clear();
			}else{
				colResList = new ArrayList<Colres>();
			}
			colResList.addAll(colResArray);
			//如果是2张图片，复制一份到后面
			if (colResArray.size() == 2) {
				colResList.addAll(colResArray);
			}
			realCount = colResList.size();
		}
	}
	
	@Override
	public int getCount() {
		int count = colResList.size();
		if (count > 1) {
			// Endless swiping: the pager gets a practically unbounded range, and instantiateItem
			// folds any position back into the data.
			count = Integer.MAX_VALUE;
		}
		return count;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// For example, with four entries page 10 maps to entry 2.
		currentPosition = position % realCount;
		WeakReference<SimpleDraweeView> weakReference = null;
		if(currentPosition <= viewCache.size() - 1){
			weakReference = viewCache.get(currentPosition);
		}
		SimpleDraweeView draweeView = null;
		if(weakReference == null){
			draweeView = (SimpleDraweeView)LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.simple_drawee_view, null);
			viewCache.put(currentPosition, new WeakReference<SimpleDraweeView>(draweeView));
		}else{
			draweeView = weakReference.get();
			if(draweeView == null){
				draweeView = (SimpleDraweeView)LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.simple_drawee_view, null);
				viewCache.put(currentPosition, new WeakReference<SimpleDraweeView>(draweeView));
			}
		}
		
		if(currentPosition <= colResList.size() - 1){
			BannerClickListener listener = (BannerClickListener)draweeView.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
			if(listener == null){
				listener = new BannerClickListener(colResList.get(currentPosition));
				draweeView.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, listener);
			}else{
				listener.colres = colResList.get(currentPosition);
			}
			draweeView.setOnClickListener(listener);
			// The entry index is also stored as a tag on the view so that it can be read back
			// later.
			draweeView.setTag(com.iflytek.phoneshow.R.id.adapter_item_position, currentPosition);
			ImageLoader.loadImage(draweeView, colResList.get(currentPosition).fimg);
		}
		
		// A cached view may still be attached when destroyItem did not remove it, and any
		// exception from adding it is caught and printed rather than thrown.
		try{
			container.addView(draweeView);
		}catch(Exception e){
			e.printStackTrace();
		}
		return draweeView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// With three or fewer entries, pages stay attached to the container and are reused through
		// viewCache.
		if (realCount > 3) {
			((View) object).setTag(com.iflytek.phoneshow.R.id.ic__uri, null);
			container.removeView((View) object);
		}
	}
	
	@Override
	public Parcelable saveState() {
		// No pager state is saved.
		return null;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Every page is treated as changed, so the pager rebuilds all pages after
		// notifyDataSetChanged.
		return POSITION_NONE;
	}
	
	public interface OnBannerClickListener {
		public void onClickBanner(Colres colRes);
	}
	
	private final class BannerClickListener implements View.OnClickListener{
		
		Colres colres;
		
		public BannerClickListener(Colres colres){
			this.colres = colres;
		}
		
		@Override
		public final void onClick(View v) {
			if (listener != null) {
				listener.onClickBanner(colres);
			}
		}
		
	}
}
