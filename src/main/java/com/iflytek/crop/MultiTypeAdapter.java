/*
 * Adapter for a list of mixed items, each drawn by a ListItem holder chosen per item. Types are
 * registered by layout resource; an item that implements LayoutProvider selects its type by its
 * layout id, and any other item uses key 0. Holders are created by reflection from the registered
 * class, receive the registration extras, and bind their own views and data. With more than one
 * type, each built view is also kept in a per-type pool for reuse. The current* fields pass state
 * from selectType to getView and obtainView and are overwritten on every call.
 */
package com.iflytek.crop;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.ui.MyApplication;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

@SuppressLint("UseSparseArrays")
public final class MultiTypeAdapter extends BaseAdapter {

    /**
     * Keyed by layout resource, this holds the holder class and extras of each registered type.
     */
    private SparseArray<TypeInfo> typeFactories;

    private List<?> dataList;

    /**
     * 与Item之间的索引映射关系
     */
    private SparseArray<Integer> typeIds;

    private List<RecycleEntry> recycledViews;

    /**
     * One pool per layout resource, holding holder and view pairs built by obtainView.
     */
    private SparseArray<List<RecycleEntry>> recyclePools;
    private int typeCount;
    private LayoutInflater inflater;
    @SuppressWarnings("rawtypes")
    private Hashtable holderMap;
    @SuppressWarnings("rawtypes")
    private Hashtable positionMap;

    private TypeInfo currentType;
    private Object currentData;
    private ListItem currentHolder;
    private int currentTypeIndex;
    private Object tag;

    public MultiTypeAdapter(List<?> list) {
        typeFactories = new SparseArray<TypeInfo>();
        typeIds = new SparseArray<Integer>();
        recyclePools = new SparseArray<List<RecycleEntry>>();
        typeCount = 0;
        dataList = list;
        inflater = LayoutInflater.from(MyApplication.getInstance());
        holderMap = new Hashtable();
        positionMap = new Hashtable();
    }

    @Override
    public final int getCount() {
        return dataList.size();
    }

    @Override
    public final Object getItem(int position) {
        return position < dataList.size() ? dataList.get(position) : null;
    }

    public final void registerType(int layoutRes, Class<? extends ListItem> itemClass, Object... extra) {
        recyclePools.put(layoutRes, new ArrayList());
        // Each new layout gets the next view-type number in registration order, so the first is 0
        // and the second is 1.
        typeIds.put(layoutRes, typeIds.size());
        typeFactories.put(layoutRes, new TypeInfo(itemClass, extra));
        typeCount = typeIds.size();
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        currentData = dataList.get(position);
        selectType();
        // Returns the dense type number rather than the layout id, because ListView requires view
        // types below getViewTypeCount.
        return typeIds.get(currentTypeIndex);
    }

    @Override
    public final int getViewTypeCount() {
        // ListView needs at least one view type, so 1 is reported before anything is registered.
        return typeCount == 0 ? 1 : typeCount;
    }

    private void selectType() {
        if (currentData instanceof LayoutProvider) {
            currentTypeIndex = ((LayoutProvider) currentData).getLayoutId();
            currentType = typeFactories.get(currentTypeIndex);
            return;
        } else {
            currentTypeIndex = 0;
            currentType = typeFactories.get(currentTypeIndex);
            return;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public final View getView(int position, View convertView, ViewGroup parent) {
        currentData = dataList.get(position);
        selectType();

        // Checked before currentType is used, because with nothing registered selectType leaves it
        // null.
        if (typeCount == 0) {
            throw new RuntimeException("最少要有一个SimpleCacheItem");
        }

        View view = null;
        if (convertView != null) {
            tag = convertView.getTag();
            // A recycled view is reused only if its tag is a holder of the needed class; otherwise
            // a pooled or new view replaces it.
            if (currentType.itemClass.isInstance(tag)) {
                currentHolder = (ListItem)tag;
                view = convertView;
            } else {
                view = obtainView();
                // The holder travels in the tag so the isInstance check above can find it when
                // this view comes back.
                view.setTag(currentHolder);
            }
        } else {
            view = obtainView();
            view.setTag(currentHolder);
        }

        // Binding happens on every call, reused or not, because a recycled holder still shows its
        // previous item.
        currentHolder.bindData(currentData);
        int size = dataList.size();
        // Records which data and position each holder last showed.
        holderMap.put(currentHolder, currentData);
        positionMap.put(currentHolder, Integer.valueOf(position));
        return view;
    }

    private View obtainView() {
        // With a single type, ListView's own recycling is relied on. With several, a pooled view
        // is free when it has no parent and is not attached to a window.
        if (typeFactories.size() > 1) {
            recycledViews = recyclePools.get(currentTypeIndex);
            for (RecycleEntry entry : recycledViews) {
                if (entry.itemView.getParent() == null && entry.itemView.getWindowToken() == null) {
                    currentHolder = entry.holder;
                    return entry.itemView;
                }
            }
        }


        try {
            // Holder classes need an accessible no-argument constructor, because they are built by
            // reflection.
            currentHolder = (ListItem) currentType.itemClass.newInstance();
            currentHolder.setExtras(currentType.args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The holder names its own layout and finds its child views once here; inflating without a
        // parent means the root's layout attributes are not applied.
        View view = inflater.inflate(currentHolder.getLayoutId(), null);
        currentHolder.bindViews(view);
        // New views join the pool last selected in the multi-type branch, so they can be handed
        // out again once detached.
        if (recycledViews != null) {
            recycledViews.add(new RecycleEntry(currentHolder, view));
        }
        return view;
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        // Null observers are ignored instead of being passed to the base class.
        if (dataSetObserver != null)
            super.unregisterDataSetObserver(dataSetObserver);
    }

    private static final class RecycleEntry {
        public ListItem holder;
        public View itemView;

        public RecycleEntry(ListItem item, View view) {
            holder = item;
            itemView = view;
        }
    }

    private static final class TypeInfo {
        public Object[] args;
        public Class<?> itemClass;

        public TypeInfo(Class<?> holderClass, Object[] extras) {
            itemClass = holderClass;
            args = extras;
        }
    }


}
