/*
 * Adapts a list of data objects to rows drawn by SimpleCacheItem classes registered per view id. A
 * data element that implements SimpleCacheViewId picks its id through getViewId; any other element
 * uses id 0. getView reuses the item held in convertView's tag when its class matches, and
 * otherwise createObj builds one by reflection, calls initObj, inflates layoutId and calls
 * inflateUI. Every bound item is remembered with its last data and position, so the notify methods
 * can refresh rows without a full rebind. The fields itemData, cacheViewId, holder, item and objs
 * carry state from getCacheViewId through createObj to getView, so these must run in that order.
 */
package com.iflytek.phoneshow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseSimpleAdapter extends BaseAdapter {

	/**
	 * Must not be null: getCount and getView call it directly.
	 */
	private List<?> datas;
	private Object itemData;
	private Object cacheTag;
	private LayoutInflater inflater;

	private SparseArray<ItemView> items = new SparseArray<BaseSimpleAdapter.ItemView>();
	@SuppressLint("UseSparseArrays")
	private SparseArray<Integer> types = new SparseArray<Integer>();
	/**
	 * For each view id, the item and view pairs made by createObj, kept for reuse when more than
	 * one id is registered.
	 */
	private SparseArray<List<CacheItem>> allItems = new SparseArray<List<CacheItem>>();
	private int typeSize = 0;
	private List<CacheItem> objs;

	private ItemView holder;
	private SimpleCacheItem item;

	/**
	 * Keyed by item instance, so rebinding a reused item overwrites its old data and position.
	 */
	private Hashtable<SimpleCacheItem, Object> cacheItemAndData;
	private Hashtable<SimpleCacheItem, Integer> cacheItemAndPosition;

	private int cacheViewId;

	public BaseSimpleAdapter(Context context, List<?> list) {
		datas = list;
		inflater = LayoutInflater.from(context);
		cacheItemAndData = new Hashtable<SimpleCacheItem, Object>();
		cacheItemAndPosition = new Hashtable<SimpleCacheItem, Integer>();
	}

	public BaseSimpleAdapter(Context context, List<?> list,
			Class<? extends SimpleCacheItem> cacheItemClass) {
		datas = list;
		inflater = LayoutInflater.from(context);
		cacheItemAndData = new Hashtable<SimpleCacheItem, Object>();
		cacheItemAndPosition = new Hashtable<SimpleCacheItem, Integer>();
		addItemHolder(cacheItemClass);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int index) {
		return index >= datas.size() ? null : datas.get(index);
	}

	public void addItemHolder(Class<? extends SimpleCacheItem> cacheItemClass) {
		// Registers the class under view id 0 with no initObj arguments.
		allItems.put(0, new ArrayList<BaseSimpleAdapter.CacheItem>());
		types.put(0, types.size());
		items.put(0, new ItemView(cacheItemClass, null));

		typeSize = types.size();
	}

	/**
	 * Same as above, but the arguments are passed to initObj on each new item.
	 */
	public void addItemHolder(Class<? extends SimpleCacheItem> cacheItemClass,
			Object... args) {
		addItemHolder(0, cacheItemClass, args);
	}

	public void addItemHolder(int viewId,
			Class<? extends SimpleCacheItem> cacheItemClass, Object... args) {
		allItems.put(viewId, new ArrayList<BaseSimpleAdapter.CacheItem>());
		types.put(viewId, types.size());
		items.put(viewId, new ItemView(cacheItemClass, args));

		typeSize = types.size();
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public int getItemViewType(int index) {
		// Also sets itemData and holder as a side effect through getCacheViewId.
		itemData = datas.get(index);
		getCacheViewId();

		// Every view id returned by the data must have been registered, or the lookup gives null.
		return types.get(cacheViewId);
	}

	@Override
	public int getViewTypeCount() {
		// Reports one type before any registration, since the list needs at least one.
		return typeSize == 0 ? 1 : typeSize;
	}

	private void getCacheViewId() {
		if (itemData instanceof SimpleCacheViewId) {
			cacheViewId = ((SimpleCacheViewId) itemData).getViewId();
			holder = items.get(cacheViewId);
		} else {
			cacheViewId = 0;
			holder = items.get(cacheViewId);
		}
	}

	@Override
	public View getView(final int index, View v, ViewGroup group) {
		itemData = datas.get(index);
		getCacheViewId();

		// Fails when no item class has been registered; the message asks for at least one
		// SimpleCacheItem.
		if (typeSize == 0) {
			throw new RuntimeException("少要有一个SimpleCacheItem");
		}
		if (v != null) {
			cacheTag = v.getTag();
			// Reuses the recycled view only if its tag is an instance of the class registered for
			// this row's id; otherwise a view of the right type is made.
			if (holder.cacheItem.isInstance(cacheTag)) {
				item = (SimpleCacheItem) cacheTag;
			} else {
				v = createObj();
				v.setTag(item);
			}
		} else {
			v = createObj();
			v.setTag(item);
		}
		// Each refresh gets the data, its index and the current list size.
		item.refreshItem(itemData, index, datas.size());

		cacheItemAndData.put(item, itemData);
		cacheItemAndPosition.put(item, index);

		return v;
	}

	private View createObj() {
		View view = null;
		// A cached view with no parent counts as free. With only one registered id, this pool
		// search is skipped.
		if (items.size() > 1) {
			// reuse a cached view of this type that is not attached to a parent
			objs = allItems.get(cacheViewId);
			for (CacheItem obj : objs) {
				if (obj.bindView.getParent() == null) {
					item = obj.cacheItem;
					return obj.bindView;
				}
			}
		}

		try {
			// Needs an accessible no-argument constructor; exceptions are printed and not
			// rethrown.
			item = (SimpleCacheItem) holder.cacheItem.newInstance();
			item.initObj(holder.args);
			// Items that implement SimpleCacheAdapter are handed this adapter.
			if (item instanceof SimpleCacheAdapter) {
				((SimpleCacheAdapter) item).adapter(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		view = inflater.inflate(item.layoutId(), null);
		item.inflateUI(view);

		// The new pair joins the pool for the current view id.
		if (objs != null) {
			objs.add(new CacheItem(item, view));
		}
		return view;
	}

	private static class ItemView {
		public Class<?> cacheItem;
		public Object[] args;

		public ItemView(Class<?> cls, Object[] args) {
			cacheItem = cls;
			this.args = args;
		}
	}

	private static class CacheItem {
		public SimpleCacheItem cacheItem;
		public View bindView;

		public CacheItem(SimpleCacheItem item, View v) {
			this.cacheItem = item;
			this.bindView = v;
		}
	}

	/**
	 * Refreshes every bound item whose last data equals the argument and ignores null; it does not
	 * notify the list's observers.
	 */
	public void notifyDataSetChanged(Object data) {
		if (data != null) {
			for (Map.Entry<SimpleCacheItem, Object> entry : cacheItemAndData
					.entrySet()) {
				SimpleCacheItem cacheItem = entry.getKey();
				if (entry.getValue().equals(data)) {
					cacheItem.refreshItem(data,
							cacheItemAndPosition.get(cacheItem), datas.size());
				}
			}
		}
	}

	/**
	 * Calls refreshVisibleItem, with the last data and position, on each bound item that
	 * implements SimpleRefreshItem.
	 */
	public void notifyVidibleData() {
		for (Map.Entry<SimpleCacheItem, Object> entry : cacheItemAndData
				.entrySet()) {
			SimpleCacheItem cacheItem = entry.getKey();
			if (cacheItem instanceof SimpleRefreshItem) {
				SimpleRefreshItem item = (SimpleRefreshItem) cacheItem;
				item.refreshVisibleItem(entry.getValue(),
						cacheItemAndPosition.get(cacheItem), datas.size());
			}
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored instead of being passed to the base class.
		if (observer != null)
			super.unregisterDataSetObserver(observer);
	}

	/**
	 * Drops all registrations and caches but keeps the data list; getView throws until a class is
	 * registered again.
	 */
	public void cleanData() {
		items.clear();
		types.clear();
		allItems.clear();
		cacheItemAndData.clear();
		cacheItemAndPosition.clear();

	}
}
