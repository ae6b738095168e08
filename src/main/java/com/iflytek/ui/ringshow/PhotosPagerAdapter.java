/*
 * Pager adapter that shows one image page for each URL in photoUrls, inflating a new drawee view
 * for every page and loading its photo by URL.
 */
package com.iflytek.ui.ringshow;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ImageLoader;

import java.util.ArrayList;

public class PhotosPagerAdapter extends PagerAdapter
{
	/**
	 * Filled by callers, who then call notifyDataSetChanged; because getItemPosition returns
	 * POSITION_NONE, every page is rebuilt.
	 */
	public ArrayList<String> photoUrls = new ArrayList<String>();
	private Context context;

	public PhotosPagerAdapter(Context context)
	{
		super();
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return photoUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater.from(MyApplication.getInstance()).inflate(
				R.layout.simple_drawee_view, null);
		ImageLoader.loadPhoto(imageView, photoUrls.get(position).toString());
		// Any exception from addView is swallowed, and the view is still returned as the page key.
		try
		{
			container.addView(imageView);
		}
		catch (Exception e)
		{
		}
		return imageView;
	}
	
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * Clears the page's ic__uri tag, then detaches the page from the pager.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object view)
	{
		((View) view).setTag(com.iflytek.phoneshow.R.id.ic__uri, null);
		container.removeView((View) view);
	}
}
