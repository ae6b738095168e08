/*
 * Lists the current user's message categories with their unread counts and opens a category's
 * message list on tap. The adapter reads straight from mCategoryResult, which starts as a locally
 * built result. loadData sends a POST request for the counts, and a successful reply replaces that
 * object inside a posted runnable and refreshes the list. Returning from a category's message list
 * reloads the counts, and destruction stops any pending request.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.queryusermsg.Q_unread_msgtype_count_Result;
import com.iflytek.http.protocol.queryusermsg.UnreadMsgTypeCountProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyMessageActivity;
import com.iflytek.ui.UserInfoManager;

/**
 * 我的消息：按分类列出用户消息及各分类的未读数，点击分类进入该分类的消息列表
 */
public class UserMessageCategoryEntity extends BaseViewEntity implements HttpRequestListener, AdapterView.OnItemClickListener {

	/**
	 * Lets onActivityResult recognise the return from the category message list.
	 */
	private static final int REQUEST_CODE_MSG_LIST = 100;

	/**当前请求句柄**/
	private BaseRequest mReqHandler;
	/**分类及未读数，未取到时各分类未读数为0**/
	private Q_unread_msgtype_count_Result mCategoryResult = new Q_unread_msgtype_count_Result();

	private ListView mListView;
	private CategoryAdapter mAdapter;

	public UserMessageCategoryEntity(Context context, Application application, AnimationActivity activity, String pageLocation) {
		super(context, application, activity);
		mLoc = pageLocation + "|用户消息";
		mLocName = "用户消息";
		mLocType = NewStat.LOCTYPE_MYMSG;
	}

	@Override
	protected View createView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.usermgs_category_layout, null);
		mListView = (ListView) view.findViewById(R.id.usermsg_category_list);
		mAdapter = new CategoryAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		return view;
	}

	/**
	 * 查询各分类的未读消息数
	 */
	public final void loadData() {
		// Nothing is sent while getUserId returns null, and the counts shown stay as they are.
		String userId = UserInfoManager.getInstance().getUserId();
		if (userId == null) {
			return;
		}
		// A pending request is stopped first, so only the latest query keeps a handle.
		if (mReqHandler != null) {
			mReqHandler.stop();
			mReqHandler = null;
		}
		// The request lists every category type of the result currently held, so counts are asked
		// for each category the list shows.
		UnreadMsgTypeCountProtocol protocol = new UnreadMsgTypeCountProtocol(userId, mCategoryResult.getAllTypeList());
		mReqHandler = ProtocolRequests.buildPostRequest(protocol, this, protocol.getContent());
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestType, StatItem statItem) {
		mReqHandler = null;
		// Failed results and results of another type are ignored, and the list keeps its previous
		// counts.
		if (result instanceof Q_unread_msgtype_count_Result && result.requestSuccess()) {
			mUIHandler.postEvent(new Runnable() {
				@Override
				public void run() {
					// The object is replaced in the same posted runnable that notifies the list,
					// so getCount and getView read the new categories on their next pass.
					mCategoryResult = (Q_unread_msgtype_count_Result) result;
					// mAdapter is still null if the reply arrives before createView has run.
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	@Override
	public void onHttpRequestError(int errType, int requestType, String str, StatItem statItem) {
		// 未读数取不到时分类仍可进入，保持原来的显示
		mReqHandler = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is used directly as the index into mCategories, the same mapping the
		// adapter uses to lay out the rows.
		Q_unread_msgtype_count_Result.UserMessageCategory category = mCategoryResult.mCategories.get(position);
		Intent intent = new Intent(mActivity, MyMessageActivity.class);
		// The category is passed whole as an extra, so its type must be Serializable or Parcelable
		// for this putExtra call.
		intent.putExtra("msg_category", category);
		intent.putExtra("tag_loc", mLoc);
		intent.putExtra("userid", UserInfoManager.getInstance().getUserId());
		mActivity.startActivityForResult(intent, REQUEST_CODE_MSG_LIST, R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 看过分类消息后重新查询未读数
		if (requestCode == REQUEST_CODE_MSG_LIST) {
			loadData();
		}
	}

	@Override
	public CharSequence getTitle() {
		return "用户消息";
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onTimeout(TimeoutDialog dialog, int requestType) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReqHandler != null) {
			mReqHandler.stop();
			mReqHandler = null;
		}
	}

	private final class CategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCategoryResult.mCategories.size();
		}

		@Override
		public Object getItem(int position) {
			return mCategoryResult.mCategories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.usermsg_category_item, parent, false);
			}
			TextView nameTv = (TextView) convertView.findViewById(R.id.usermsg_category_name);
			TextView countTv = (TextView) convertView.findViewById(R.id.usermsg_category_unread);
			Q_unread_msgtype_count_Result.UserMessageCategory category = mCategoryResult.mCategories.get(position);
			nameTv.setText(category.mName);
			// A count of zero or less hides the badge. Setting GONE explicitly matters because a
			// recycled row may still show another category's count.
			if (category.mUnReadCount > 0) {
				countTv.setText(String.valueOf(category.mUnReadCount));
				countTv.setVisibility(View.VISIBLE);
			} else {
				countTv.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
