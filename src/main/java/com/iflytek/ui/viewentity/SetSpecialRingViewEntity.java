/*
 * Lets the user tick contacts from a given list and assigns one ring file to all of them on a
 * background thread. The ticks live in mChecked, which runs parallel to mContacts by index.
 * onItemClick toggles a tick, redraws the rows and refreshes the OK button's count. The OK click
 * builds a ContactRingtoneTask and runs it on a new thread under a wait dialog with a 30000
 * timeout. OnSetRingComplete posts back to the UI thread, counts the contacts whose ring path now
 * matches, logs a stat when a StatInfo was given, and on success closes the page once the success
 * dialog is dismissed.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.SetSpecialRingDialog;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactRingtoneTask;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置个性化铃声：列出宿主传来的联系人，勾选后点确定，把铃声设为所选联系人的专属铃声。
 * 设置在后台线程进行，完成后提示并以 RESULT_OK 关闭页面。
 */
public class SetSpecialRingViewEntity extends BaseViewEntity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ContactRingtoneTask.RingSetCompleteListener {

	/**
	 * Flag passed to the wait dialog and handed back to onTimeout, which does not look at it.
	 */
	private static final int TIMEOUT_SET_RING = 1;

	private final String mRingName;
	private final String mRingPath;
	private final List<ContactInfo> mContacts;
	private final String mWorkId;
	private StatInfo mStatInfo;

	/**
	 * One flag per contact, indexed like mContacts. It is sized in the constructor, so the contact
	 * list must be non-null and must keep its size.
	 */
	private final boolean[] mChecked;
	private ContactAdapter mAdapter;
	private TextView mOkBtn;
	/**
	 * The current or most recent task. Its finished flag stops a second task from starting while
	 * one is running.
	 */
	private ContactRingtoneTask mTask;

	public SetSpecialRingViewEntity(Context context, Application application, AnimationActivity activity,
			String name, String path, List<ContactInfo> contacts, boolean isSelfMake, String workId) {
		super(context, application, activity);
		mRingName = name;
		mRingPath = path;
		mContacts = contacts;
		mWorkId = workId;
		mChecked = new boolean[contacts.size()];
	}

	/**
	 * 统计位置取自 statInfo；为 null 时不统计
	 */
	public void setAnalyseParam(StatInfo statInfo) {
		mStatInfo = statInfo;
		if (statInfo != null) {
			mLoc = statInfo.loc;
			mLocId = statInfo.locId;
			mLocName = statInfo.locName;
			mLocType = statInfo.locType;
		}
	}

	@Override
	protected View createView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.set_special_ring_layout, null);
		TextView ringNameTv = (TextView) view.findViewById(R.id.ring_name);
		ringNameTv.setText(mRingName);
		ListView listView = (ListView) view.findViewById(R.id.list);
		mAdapter = new ContactAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		mOkBtn = (TextView) view.findViewById(R.id.ok_btn);
		mOkBtn.setOnClickListener(this);
		// The button starts disabled with the plain label, because nothing is ticked yet.
		updateOkButton();
		return view;
	}

	@Override
	public CharSequence getTitle() {
		return "请选择联系人";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggled by list position. No header views are added, so positions match the indexes of
		// mChecked.
		mChecked[position] = !mChecked[position];
		mAdapter.notifyDataSetChanged();
		updateOkButton();
	}

	private List<ContactInfo> getCheckedContacts() {
		List<ContactInfo> list = new ArrayList<ContactInfo>();
		for (int i = 0; i < mChecked.length; i++) {
			if (mChecked[i]) {
				list.add(mContacts.get(i));
			}
		}
		return list;
	}

	private void updateOkButton() {
		// The count comes from rebuilding the ticked list. With three ticks, the button is enabled
		// and shows 3 in parentheses.
		int count = getCheckedContacts().size();
		mOkBtn.setEnabled(count > 0);
		mOkBtn.setText(count > 0 ? "确定(" + count + ")" : "确定");
	}

	@Override
	public void onClick(View v) {
		if (v == mOkBtn) {
			List<ContactInfo> checked = getCheckedContacts();
			// An empty selection is refused with a toast.
			if (checked.isEmpty()) {
				toast("请选择联系人");
				return;
			}
			// A click is ignored while a task is still running. A finished task, or no task, lets
			// a new one start.
			if (mTask != null && !mTask.finished) {
				return;
			}
			showWaitDialog(30000, false, TIMEOUT_SET_RING);
			mTask = new ContactRingtoneTask();
			mTask.context = mContext.getApplicationContext();
			mTask.contacts = checked;
			mTask.ringPath = mRingPath;
			mTask.ringName = mRingName;
			mTask.listener = this;
			// The task runs on its own thread and reports back through listener.
			mTask.thread = new Thread(mTask);
			mTask.thread.start();
		}
	}

	/**
	 * 在设置线程上回调，转到界面线程提示结果
	 */
	@Override
	public void OnSetRingComplete(final List<ContactInfo> contacts) {
		// Set on the worker thread before posting, so an OK click can start another task even
		// before the UI update runs.
		mTask.finished = true;
		mUIHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				int ok = 0;
				for (ContactInfo con : contacts) {
					// Success is judged per contact by whether its ring path equals the chosen
					// path after the task. For example, 2 of 3 matching counts as success; only
					// zero matches shows the failure toast.
					if (StringUtils.isNotBlank(con.mRingPath) && con.mRingPath.equals(mRingPath)) {
						ok++;
					}
				}
				if (ok == 0) {
					toast(com.iflytek.phoneshow.R.string.set_ringring_failed);
					return;
				}
				// Without setAnalyseParam, no stat is logged.
				if (mStatInfo != null) {
					StatEventManager.getInstance().logNewStat(mLoc, mLocId, mLocName, mLocType, mWorkId,
							mStatInfo.objtype,
							NewStat.OPT_SET_CONTACTRING_SUCCESS, mStatInfo.pos, mStatInfo.ext);
				}
				// The result is set now, but the page finishes only when the success dialog is
				// dismissed.
				mActivity.setResult(Activity.RESULT_OK);
				SetSpecialRingDialog dlg = new SetSpecialRingDialog(mActivity,
						mContext.getString(com.iflytek.phoneshow.R.string.set_special_ringring_success));
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mActivity.finish();
					}
				});
				dlg.show();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onTimeout(TimeoutDialog dialog, int flag) {
		// A timeout only closes the dialog. The task keeps running and can still report back.
		dismissWaitDialog();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mTask != null) {
			// Marks the task cancelled; its thread is not interrupted.
			mTask.cancelled = true;
		}
	}

	/** 联系人一行：姓名、当前铃声、勾选框 */
	private final class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mContacts.size();
		}

		@Override
		public Object getItem(int position) {
			return mContacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated against the parent without being attached, and are reused when
			// recycled. Every field is reset on each bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.setring_specialitem_layout, parent, false);
			}
			ContactInfo contact = mContacts.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(contact.mName);
			TextView ringTv = (TextView) convertView.findViewById(R.id.ring_name);
			// A blank current ring name shows the default-ring label.
			ringTv.setText(StringUtils.isNotBlank(contact.mRingName) ? contact.mRingName : "默认铃声");
			((CheckBox) convertView.findViewById(R.id.set_contact_check)).setChecked(mChecked[position]);
			return convertView;
		}
	}
}
