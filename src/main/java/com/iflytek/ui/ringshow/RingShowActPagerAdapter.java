/*
 * Pager adapter for a looping banner of acts. With more than one act it reports Integer.MAX_VALUE
 * pages and maps each virtual position to an act index with position % loopCount. Page views are
 * cached by act index behind weak references and reused, together with a click listener kept in
 * the view's tag. loopCount must be positive before any page is instantiated.
 */
package com.iflytek.ui.ringshow;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RingShowActPagerAdapter extends PagerAdapter
{
	/**
	 * Starts empty; getCount and the bounds check in instantiateItem both read it.
	 */
	private ArrayList<RingShowAct> acts = new ArrayList<RingShowAct>();
	private int currentIndex;
	private int loopCount;

	private SparseArray<WeakReference<SimpleDraweeView>> viewCache = new SparseArray<WeakReference<SimpleDraweeView>>();

	@Override
	public int getCount()
	{
		int size = acts.size();
		// With one act or none there is no looping, so the real size is reported.
		if (size > 1)
		{
			//整数有范围，不能无限的轮播
			return Integer.MAX_VALUE;
		}
		else
		{
			return size;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// Example: loopCount 3 and position 7 give index 1.
		currentIndex = position % loopCount;
		WeakReference<SimpleDraweeView> ref = null;
		// The cache is looked up only when the index is below the cache size; a missing or
		// collected entry gets a newly inflated view that replaces it in the cache.
		if (currentIndex <= viewCache.size() - 1)
		{
			ref = viewCache.get(currentIndex);
		}
		SimpleDraweeView actView = null;
		if (ref == null)
		{
			actView = (SimpleDraweeView) LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.simple_drawee_view, null);
			viewCache.put(currentIndex, new WeakReference<SimpleDraweeView>(actView));
		}
		else
		{
			actView = ref.get();
			if (actView == null)
			{
				// 弱引用已被回收，重新创建并放回缓存
				actView = (SimpleDraweeView) LayoutInflater.from(MyApplication.getInstance())
						.inflate(R.layout.simple_drawee_view, null);
				viewCache.put(currentIndex, new WeakReference<SimpleDraweeView>(actView));
			}
		}

		// An index past the end of the act list gets a view with no image or click listener.
		if (currentIndex <= acts.size() - 1)
		{
			ActClickListener clickListener = (ActClickListener) actView
					.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
			// A reused view keeps its listener, which is pointed at the current act and index
			// instead of being replaced.
			if (clickListener == null)
			{
				clickListener = new ActClickListener(acts.get(currentIndex),
						currentIndex);
				actView.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag,
						clickListener);
			}
			else
			{
				clickListener.act = acts.get(currentIndex);
				clickListener.position = currentIndex;
			}
			actView.setOnClickListener(clickListener);

			ImageLoader.loadImage(actView, acts.get(currentIndex).burl);
		}
		// A cached view that is still attached makes addView throw; that exception is ignored and
		// the existing view is returned.
		try
		{
			container.addView(actView);
		}
		catch (Exception e)
		{
		}
		return actView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// With loopCount three or less, pages are never detached, so their cached views stay in
		// the container.
		if (loopCount > 3)
		{
			((View) object).setTag(com.iflytek.phoneshow.R.id.ic__uri, null);
			container.removeView((View) object);
		}
	}

	@Override
	public Parcelable saveState()
	{
		// No pager state is kept across recreation.
		return null;
	}

	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}

	private final class ActClickListener implements View.OnClickListener
	{
		RingShowAct act;
		int position;

		public ActClickListener(RingShowAct commendAct, int position)
		{
			this.act = commendAct;
			this.position = position;
		}

		@Override
		public final void onClick(View v)
		{
		}

	}
}
