/*
 * Loads the phone's contacts in the background and sorts them by pinyin into letter sections. They
 * appear in a searchable list where each tap toggles the entry's mSelected flag. ContactsFetcher
 * reports on its own thread; the sorted list, section index map, adapter and a ContactFilterThread
 * are then installed on the UI thread. Typing sends the upper-cased keyword to the filter thread,
 * whose result replaces the adapter's rows, and an empty keyword restores the full list. OK
 * returns the selected entries from the full sorted list, not from the rows currently shown.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.fragment.adapter.ContactIndexAdapter;
import com.iflytek.ui.helper.ContactFilterThread;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.PinyinUtils;
import com.iflytek.utility.SingleNumContactInfo;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择免打扰白名单联系人：按拼音排序的通讯录号码列表，可搜索、多选。确定后以 "WHITE_LIST"
 * 返回所选联系人（HashMap，键为其在完整列表中的序号）
 */
public class SelectSilenceContactActivity extends AnimationActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ContactsFetcher.ContactsFetchListener, ContactFilterThread.FilterCallback {

	private ListView mListView;
	private EditText mSearchEdit;
	private TextView mEmptyTip;
	private View mBackBtn;
	private View mOkBtn;

	private ContactIndexAdapter mAdapter;
	/** 完整的联系人列表，已按拼音排序 */
	private List<SingleNumContactInfo> mContacts;
	/**
	 * Maps each section key ("A" to "Z" or "#") to its first index in mContacts. It is cleared
	 * from the adapter while a filter result is shown.
	 */
	private Map<String, Integer> mSectionIndexMap;
	private ContactsFetcher mFetcher;
	private ContactFilterThread mFilterThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.silence_contact_layout);
		mBackBtn = findViewById(R.id.title_goback);
		mOkBtn = findViewById(R.id.ok_btn);
		mListView = (ListView) findViewById(R.id.contact_list);
		mSearchEdit = (EditText) findViewById(R.id.search_edit);
		mEmptyTip = (TextView) findViewById(R.id.empty_text_tip);
		mBackBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The keyword is trimmed and upper-cased here; filter ignores it until the list
				// and filter thread exist.
				filter(s.toString().trim().toUpperCase());
			}
		});

		// The empty tip stays hidden while loading, so an unloaded list doesn't read as empty.
		mEmptyTip.setVisibility(View.GONE);
		mFetcher = new ContactsFetcher();
		// Results arrive asynchronously in onFetcherSingleNubContactsComplete.
		mFetcher.start(this, true, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mFetcher != null) {
			// Marks a running fetch as cancelled and drops it. The filter thread is then stopped
			// with quit.
			mFetcher.cancelled = true;
			mFetcher = null;
		}
		if (mFilterThread != null) {
			mFilterThread.quit();
			mFilterThread = null;
		}
	}

	/**
	 * The section key is the upper-cased first letter of the name's pinyin when it is A to Z.
	 * Otherwise, including for blank pinyin, it is "#". For example, pinyin starting with "z"
	 * gives "Z", and one starting with a digit gives "#".
	 */
	private static String sectionOf(SingleNumContactInfo info) {
		String pinyin = PinyinUtils.toPinyin(info.mName);
		char c = StringUtils.isBlank(pinyin) ? '#' : Character.toUpperCase(pinyin.charAt(0));
		return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
	}

	@Override
	public void onFetcherContactsComplete(List<ContactInfo> contacts) {
	}

	/**
	 * 在读取线程回调：排序、建索引后回到界面线程显示
	 */
	@Override
	public void onFetcherSingleNubContactsComplete(List<SingleNumContactInfo> contacts) {
		// Sorting works on a new list, so the fetcher's list keeps its order. A null list becomes
		// empty.
		final List<SingleNumContactInfo> sorted = new ArrayList<SingleNumContactInfo>();
		if (contacts != null) {
			sorted.addAll(contacts);
		}
		final Map<SingleNumContactInfo, String> sections = new HashMap<SingleNumContactInfo, String>();
		for (SingleNumContactInfo info : sorted) {
			// Every load clears selections. Each section is computed once here, so the comparator
			// only looks keys up.
			info.mSelected = false;
			sections.put(info, sectionOf(info));
		}
		// "#" 排在字母之后
		Collections.sort(sorted, new Comparator<SingleNumContactInfo>() {
			@Override
			public int compare(SingleNumContactInfo lhs, SingleNumContactInfo rhs) {
				String l = sections.get(lhs);
				String r = sections.get(rhs);
				if (!l.equals(r)) {
					if ("#".equals(l)) {
						return 1;
					}
					if ("#".equals(r)) {
						return -1;
					}
					return l.compareTo(r);
				}
				// Within one section, contacts are ordered by their full pinyin strings.
				return PinyinUtils.toPinyin(lhs.mName).compareTo(PinyinUtils.toPinyin(rhs.mName));
			}
		});
		// Records where each section starts, which works because sorting keeps a section together.
		// For example, sections [A, A, B, #] give A→0, B→2 and #→3.
		final Map<String, Integer> indexMap = new HashMap<String, Integer>();
		for (int i = 0; i < sorted.size(); i++) {
			String key = sections.get(sorted.get(i));
			if (!indexMap.containsKey(key)) {
				indexMap.put(key, i);
			}
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If the activity closed while the fetch ran, nothing is installed.
				if (isFinishing()) {
					return;
				}
				mFetcher = null;
				mContacts = sorted;
				mSectionIndexMap = indexMap;
				mAdapter = new ContactIndexAdapter(SelectSilenceContactActivity.this, mContacts, mSectionIndexMap);
				mListView.setAdapter(mAdapter);
				mEmptyTip.setVisibility(mContacts.isEmpty() ? View.VISIBLE : View.GONE);
				// The filter thread gets the full sorted list. Its handler is bound to the
				// thread's own looper, so filtering runs off the UI thread.
				mFilterThread = new ContactFilterThread(mContacts, SelectSilenceContactActivity.this);
				mFilterThread.handler = mFilterThread.new FilterHandler(mFilterThread.getLooper());
				// filter dropped any text typed before loading finished, so it is applied now.
				String keyword = mSearchEdit.getText().toString().trim();
				if (keyword.length() > 0) {
					filter(keyword.toUpperCase());
				}
			}
		});
	}

	private void filter(String keyword) {
		if (mAdapter == null || mFilterThread == null) {
			return;
		}
		// An empty keyword skips the filter thread and restores the full list and its section
		// index directly.
		if (keyword.length() == 0) {
			mAdapter.sectionIndexMap = mSectionIndexMap;
			mAdapter.setContacts(mContacts);
			mEmptyTip.setVisibility(mContacts.isEmpty() ? View.VISIBLE : View.GONE);
			return;
		}
		// Message what 100 carries the keyword to the filter thread; its answer comes back through
		// onFilterResult.
		Message msg = mFilterThread.handler.obtainMessage(100, keyword);
		msg.sendToTarget();
	}

	/**
	 * 在过滤线程回调
	 */
	@Override
	public void onFilterResult(final List<SingleNumContactInfo> result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A result that arrives after the search box was cleared is dropped, so it can't
				// replace the restored full list.
				if (mAdapter == null || mSearchEdit.getText().toString().trim().length() == 0) {
					return;
				}
				// 过滤结果的位置与索引表不对应
				mAdapter.sectionIndexMap = null;
				mAdapter.setContacts(result);
				mEmptyTip.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count header views, so those are subtracted before indexing the adapter's
		// current, possibly filtered, contacts.
		int index = position - mListView.getHeaderViewsCount();
		if (mAdapter == null || index < 0 || index >= mAdapter.getCount()) {
			return;
		}
		SingleNumContactInfo info = mAdapter.contacts.get(index);
		info.mSelected = !info.mSelected;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			finish();
		} else if (v == mOkBtn) {
			// Keys are indices in the full sorted list, so entries picked while a filter was shown
			// are still collected.
			HashMap<Integer, SingleNumContactInfo> selected = new HashMap<Integer, SingleNumContactInfo>();
			if (mContacts != null) {
				for (int i = 0; i < mContacts.size(); i++) {
					if (mContacts.get(i).mSelected) {
						selected.put(i, mContacts.get(i));
					}
				}
			}
			Intent data = new Intent();
			data.putExtra("WHITE_LIST", selected);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
