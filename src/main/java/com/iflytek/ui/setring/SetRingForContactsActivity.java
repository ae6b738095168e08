/*
 * Lists the phone's contacts with each contact's own ring, or the default incoming ring when a
 * contact has none. Tapping a row opens the ring picker for that contact. Contacts are read by a
 * ContactsFetcher whose callback replaces the list on the UI thread. A successful pick triggers a
 * fresh fetch, so the list always reflects the stored rings rather than any local edit. Starting a
 * new fetch or destroying the page marks the previous fetcher cancelled.
 */
package com.iflytek.ui.setring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.phoneshow.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.SingleNumContactInfo;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人铃声：列出通讯录联系人及各自的专属铃声（未设的显示默认来电铃声 "key_default_ring"），
 * 点击联系人进入选铃页（类型 5）为其设置铃声，设置成功后重新读取通讯录刷新列表
 */
public class SetRingForContactsActivity extends AnimationActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ContactsFetcher.ContactsFetchListener {

	/** 选铃页的铃声类型：联系人铃声 */
	private static final int RING_TYPE_CONTACT = 5;
	/**
	 * Request code matched in onActivityResult to tell a finished ring pick from other results.
	 */
	private static final int REQUEST_SELECT_RING = 101;

	private ImageView backButton;
	private ListView listView;
	private TextView emptyView;
	private ContactAdapter adapter;
	private ContactsFetcher fetcher;
	/** 默认来电铃声，可为 null */
	private AudioInfo defaultRing;
	/**
	 * Starts as an empty list so the adapter can report zero rows before the first fetch returns.
	 */
	private List<ContactInfo> contacts = new ArrayList<ContactInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_layout);

		RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		backButton = (ImageView) findViewById(R.id.mp_back);
		TextView titleView = (TextView) findViewById(R.id.mp_title);
		titleView.setText("联系人铃声");
		backButton.setOnClickListener(this);

		Intent intent = getIntent();
		if (intent != null) {
			// The extra may be absent, so defaultRing can stay null; getView handles that case.
			defaultRing = (AudioInfo) intent.getSerializableExtra("key_default_ring");
		}

		listView = new ListView(this);
		emptyView = new TextView(this);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setText("正在读取联系人…");
		adapter = new ContactAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Placed below the title bar so the list does not cover it.
		lp.addRule(RelativeLayout.BELOW, R.id.mp_title_layout);
		rootLayout.addView(listView, lp);
		// Copies the list's params, including the BELOW rule, so the empty text takes the same
		// area as the list.
		RelativeLayout.LayoutParams emptyLp = new RelativeLayout.LayoutParams(lp);
		rootLayout.addView(emptyView, emptyLp);
		// While the list has no rows, the list view shows the empty view instead, first with the
		// reading text and later with the no-contacts text.
		listView.setEmptyView(emptyView);

		View shadowline = LayoutInflater.from(this).inflate(R.layout.toptitle_shadowline_layout, null);
		RelativeLayout.LayoutParams shadowlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		shadowlp.addRule(RelativeLayout.BELOW, R.id.mp_title_layout);
		// Added after the list, so the shadow line is drawn above the list's top edge.
		rootLayout.addView(shadowline, shadowlp);

		loadContacts();
	}

	/** 在后台线程读取通讯录，结果回到 onFetcherContactsComplete */
	private void loadContacts() {
		// Marks an earlier fetch cancelled before replacing it, so a reload after a ring pick does
		// not leave two fetchers feeding this page.
		if (fetcher != null) {
			fetcher.cancelled = true;
		}
		fetcher = new ContactsFetcher();
		fetcher.start(getApplicationContext(), false, this);
	}

	@Override
	public void onFetcherContactsComplete(final List<ContactInfo> list) {
		// The callback can arrive off the UI thread, so the list swap and adapter refresh are
		// posted to it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Skips the update once the page is closing, since its views are being torn down.
				if (isFinishing()) {
					return;
				}
				// A null result is treated as no contacts, so getCount never sees null.
				contacts = list == null ? new ArrayList<ContactInfo>() : list;
				// The empty text changes only after a load, so a finished load with no rows reads
				// as no contacts instead of still loading.
				emptyView.setText("没有联系人");
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onFetcherSingleNubContactsComplete(List<SingleNumContactInfo> list) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the same contacts list the adapter draws from, so the row tapped is
		// the contact sent to the picker.
		ContactInfo contact = (ContactInfo) adapter.getItem(position);
		Intent intent = new Intent(this, SelectRingActivity.class);
		intent.putExtra("type", RING_TYPE_CONTACT);
		intent.putExtra("contact", contact);
		startActivityForResult(intent, REQUEST_SELECT_RING, com.iflytek.ringdiyclient.R.anim.push_left_in,
				com.iflytek.ringdiyclient.R.anim.push_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 设置成功后联系人的铃声已变，重新读取
		if (requestCode == REQUEST_SELECT_RING && resultCode == Activity.RESULT_OK) {
			loadContacts();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks a fetch still running as cancelled when the page is destroyed.
		if (fetcher != null) {
			fetcher.cancelled = true;
		}
	}

	/** 联系人一行：姓名，下面是铃声名 */
	private final class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SetRingForContactsActivity.this).inflate(
						android.R.layout.simple_list_item_2, parent, false);
			}
			ContactInfo contact = contacts.get(position);
			TextView nameView = (TextView) convertView.findViewById(android.R.id.text1);
			TextView ringView = (TextView) convertView.findViewById(android.R.id.text2);
			nameView.setText(contact.mName);
			// Picks the ring text in order: the contact's own ring, then the default ring with its
			// name, then a bare label. For example, no contact ring and a default named Morning
			// gives the text default ring: Morning.
			if (StringUtils.isNotBlank(contact.mRingName)) {
				ringView.setText(contact.mRingName);
			} else if (defaultRing != null && StringUtils.isNotBlank(defaultRing.mName)) {
				ringView.setText("默认铃声：" + defaultRing.mName);
			} else {
				ringView.setText("默认铃声");
			}
			return convertView;
		}
	}
}
