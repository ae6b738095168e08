/*
 * Keeps one process-wide pool of recommend-page view holders, with a list per holder kind and
 * loading and loaded flags, and builds single holders of a requested kind through createHolder.
 */
package com.iflytek.ui.fragment.recommend.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐页面ViewHolder缓存池
 */
public final class RecommendHolderPool
{
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static RecommendHolderPool sInstance = null;

	public List<RingChildItemHolder> ringChildItems = new ArrayList<RingChildItemHolder>();
	public List<AlbumRowItemHolder> albumRowItems = new ArrayList<AlbumRowItemHolder>();
	public List<MusicianItemHolder> musicianItems = new ArrayList<MusicianItemHolder>();
	public List<KuRingSubjectItemHolder> kuRingSubjectItems = new ArrayList<KuRingSubjectItemHolder>();
	public List<AlbumGridItemHolder> albumGridItems = new ArrayList<AlbumGridItemHolder>();

	/**
	 * Both flags start false, and nothing in this class changes them, so the code that fills the
	 * lists owns them.
	 */
	public boolean loading = false;

	public boolean loaded = false;

	private RecommendHolderPool()
	{

	}

	public static RecommendHolderPool getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new RecommendHolderPool();
		}
		return sInstance;
	}

	/**
	 * Every kind gets its own fresh inflation of recommend_item_layout, made with the application
	 * context and no parent. Types 1 to 5 map to RingChildItemHolder, AlbumRowItemHolder,
	 * AlbumGridItemHolder, KuRingSubjectItemHolder and MusicianItemHolder. Any other type returns
	 * null after the view has already been inflated.
	 */
	public static ColItemViewHolder createHolder(int type)
	{
		ColItemViewHolder holder = null;
		Context context = MyApplication.getInstance().getApplicationContext();
		View view = LayoutInflater.from(context).inflate(R.layout.recommend_item_layout, null);

		switch (type)
		{
			case 1:
				holder = new RingChildItemHolder(view);
				break;
			case 2:
				holder = new AlbumRowItemHolder(view);
				break;
			case 3:
				holder = new AlbumGridItemHolder(view);
				break;
			case 4:
				holder = new KuRingSubjectItemHolder(view);
				break;
			case 5:
				holder = new MusicianItemHolder(view);
				break;
		}
		return holder;
	}
}
