/*
 * An EditText that drives a separate ListView as its suggestion drop-down. setAdapterView attaches
 * the list, and setAdapter feeds it; its AdapterObserver reacts to data changes by posting work to
 * this view's queue. Whether the list may show depends on threshold: isListEnabled needs that many
 * characters, and showList also needs a non-empty adapter. Text edits only close the list when the
 * input gets too short; it opens through refreshList, updateCount or showList. Picking an item
 * closes the list before the click is passed on.
 */
package com.iflytek.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 带下拉列表的输入框：列表是布局里另放的 ListView（setAdapterView），输入满 threshold 个字符后
 * 才显示；适配器数据变化时按条数显示或收起列表。
 */
public class ListHistoryEditText extends EditText {

    /**
     * 输入文字变化的回调，参数为变化前、变化后的全部文字
     */
    public interface OnTextChangedListener {
        void beforeEditTextChange(String s);

        void afterEditTextChange(String s);
    }

    /**
     * 适配器数据变化时，到界面线程上按新的条数刷新列表
     */
    static final class AdapterObserver extends DataSetObserver {
        final ListHistoryEditText editText;

        AdapterObserver(ListHistoryEditText editText) {
            this.editText = editText;
        }

        @Override
        public void onChanged() {
            // post runs the update on the UI thread even when the adapter notifies from another
            // thread.
            editText.post(new CountUpdateRunnable(this));
        }

        @Override
        public void onInvalidated() {
            editText.post(new CountUpdateRunnable(this));
        }
    }

    ListAdapter adapter;
    /** 加载中的提示视图 */
    View loadingView;

    private ListView listView;
    private AdapterView.OnItemClickListener itemClickListener;
    private OnTextChangedListener textChangedListener;
    private AdapterObserver observer;
    /**
     * Minimum character count before the list may show; setThreshold keeps it at least 1.
     */
    private int threshold = 1;

    public ListHistoryEditText(Context context) {
        super(context);
        init();
    }

    public ListHistoryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListHistoryEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textChangedListener != null) {
                    // Reports the full text as it was before the edit.
                    textChangedListener.beforeEditTextChange(s.toString());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Dropping below threshold closes the list and the loading view; reaching the
                // threshold opens nothing here.
                if (!isListEnabled()) {
                    dismissList();
                }
                if (textChangedListener != null) {
                    textChangedListener.afterEditTextChange(s.toString());
                }
            }
        });
    }

    /**
     * 设置显示下拉内容的列表
     */
    public void setAdapterView(ListView view) {
        listView = view;
        if (listView == null) {
            return;
        }
        // The current adapter, which may still be null, is applied now; a later setAdapter call
        // updates the list as well.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The list closes before the caller's listener runs.
                dismissList();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, v, position, id);
                }
            }
        });
        // The list starts hidden until there is enough text and data.
        dismissList();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 输入满 num 个字符才显示列表
     */
    public void setThreshold(int num) {
        // Zero or a negative value becomes 1. For example, setThreshold(3) keeps the list closed
        // for "ab" and allows it for "abc".
        threshold = num <= 0 ? 1 : num;
    }

    public <T extends ListAdapter> void setAdapter(T newAdapter) {
        // The old adapter is unregistered so it no longer drives this view.
        if (adapter != null && observer != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            // A single observer is created lazily and reused across adapters.
            if (observer == null) {
                observer = new AdapterObserver(this);
            }
            adapter.registerDataSetObserver(observer);
        }
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        textChangedListener = listener;
    }

    /**
     * 输入的字数是否已够显示列表
     */
    public boolean isListEnabled() {
        // Counts characters, so with the default threshold of 1 any non-empty text qualifies.
        return getText() != null && getText().length() >= threshold;
    }

    public void showList() {
        // A missing or empty adapter leaves the list as it is rather than showing an empty list.
        if (listView != null && adapter != null && adapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    public void dismissList() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        // loadingView is set from outside and is only ever hidden here.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 按当前输入和数据显示或收起列表
     */
    public void refreshList() {
        if (isListEnabled() && adapter != null && adapter.getCount() > 0) {
            showList();
        } else {
            dismissList();
        }
    }

    /**
     * 适配器条数变化：有数据且可显示时展开，否则收起
     */
    void updateCount(int count) {
        // Focus is required as well, so data that arrives after the user has left the field does
        // not open the list.
        if (count > 0 && isListEnabled() && hasFocus()) {
            showList();
        } else {
            dismissList();
        }
    }
}
