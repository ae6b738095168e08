/*
 * Shows a pull-to-refresh list of pushed system messages that loads page by page over HTTP.
 * Pulling down calls refreshSystemMessage, which asks for the first page with no page id and index
 * 0. Pulling up calls queryMoreSystemMessage, which asks for the next page using the paging data
 * kept in mSysPushInfoResult. Both requests share the handle mReqHandler and a timer keyed by
 * request type. The completion and error callbacks stop the timers and post the result handling
 * onto mUIHandler, which fills the adapter or appends to it. When there is nothing to show, a
 * layout inflated from a ViewStub replaces the list, and tapping it starts a new refresh.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgProtocol;
import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgResult;
import com.iflytek.phoneshow.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.viewentity.adapter.PushMessageAdapter;
import com.iflytek.utility.DensityUtils;

/**
 * 系统消息
 */
public class KuRingRecommendEntity extends BaseViewEntity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, HttpRequestListener, PushMessageAdapter.OnSystemMessageClickListener{
	/**
	 * Handled in handleOtherUIMessage to end the refresh animation; onPullUpToRefresh sends it
	 * when there is no further page to load.
	 */
	public static final int MSG_REFRESH_COMPLETE = 100;
	/**
	 * These two ids are set as each protocol's requestType, so timers, timeouts and HTTP callbacks
	 * can tell a full refresh from a next-page query.
	 */
	private static final int REFRESH_SYSTEM_MESSAGE_REQUEST_ID = -99;
	private static final int QUERY_MORE_SYSTEM_MESSAGE_REQUEST_ID = -98;
	
	/**请求更多是否在进行中**/
	public boolean mRequestMoreIng = false;

	/**
	 * Posted by createView; the handler answers it with setRefreshing(true), and through the
	 * pull-to-refresh library that starts the first pull-down load.
	 */
	public static final int MSG_GOTO_SELECTION_1 = 101;

	/**当前请求句柄**/
	private BaseRequest mReqHandler;
	/**下拉刷新资讯列表组件**/
	private PullToRefreshListView mSysPushInfoListView;
	/**查询我的消息的结果**/
	private QuerySysPushMsgResult mSysPushInfoResult;
	
	/**
	 * Shows either the network-failure text or the no-messages text; it stays null until
	 * initFailedLayout inflates the stub.
	 */
	private TextView mEmptyImage;
	
	/**
	 * Stays null until the stub is inflated. The stub reference is then cleared, because a
	 * ViewStub can be inflated only once.
	 */
	private View mFailedLayout;
	private ViewStub mFailedViewStub;

	/**推送消息显示Adapter*/
	private PushMessageAdapter mPushAdapter;

	/**
	 * The statistics location appends this page's name to the caller's path, so a pageLocation of
	 * "X" becomes "X|酷音推荐".
	 */
	public KuRingRecommendEntity(Context context, Application application,AnimationActivity activity,String pageLocation) {
		super(context, application, activity);
		mLoc = pageLocation + "|酷音推荐";
		mLocName = "酷音推荐";
		mLocType = NewStat.LOCTYPE_KURINGMSG;
	}

	@Override
	public void onTimeout(TimeoutDialog dialog, int requestType) {
		// Cancels whichever request timed out. The timeout toast is shown for any request type,
		// including ones this switch does not know.
		switch (requestType) {
		case REFRESH_SYSTEM_MESSAGE_REQUEST_ID:
			cancelRefresh();
			break;
		case QUERY_MORE_SYSTEM_MESSAGE_REQUEST_ID:
			cancelMoreRequest();
			break;
		default:
			break;
		}
		toast(R.string.network_timeout,"SystemMessageViewEntity::1");
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}
	
	/**
	 * Stops the in-flight request and drops the shared handle so that a later cancel does not stop
	 * it twice. It also ends the pull animation and stops the refresh timer.
	 */
	private void cancelRefresh() {
		if(mReqHandler != null) {
			mReqHandler.stop();
			mReqHandler = null;
		}
		if(mSysPushInfoListView != null) {
			mSysPushInfoListView.onRefreshComplete();
		}
		stopTimer(REFRESH_SYSTEM_MESSAGE_REQUEST_ID);
	}
	
	/**
	 * Does the same as cancelRefresh for a next-page query, and also clears the in-progress flag.
	 */
	private void cancelMoreRequest() {
		mRequestMoreIng = false;
		if(mReqHandler != null) {
			mReqHandler.stop();
			mReqHandler = null;
		}
		if(mSysPushInfoListView != null) {
			mSysPushInfoListView.onRefreshComplete();
		}
		stopTimer(QUERY_MORE_SYSTEM_MESSAGE_REQUEST_ID);
	}

	@Override
	protected View createView() {
		View infolayout = LayoutInflater.from(mContext).inflate(
				com.iflytek.ringdiyclient.R.layout.sys_msg_layout, null);
		mSysPushInfoListView = (PullToRefreshListView) infolayout.findViewById(com.iflytek.ringdiyclient.R.id.base_pulllist);
		mSysPushInfoListView.setClickBackTopListener(new PullToRefreshListView.c() {
			
			@Override
			public void onClickBackTop() {
				FlowerCollector.onEvent(mActivity, "back_top");
			}
		});
		mSysPushInfoListView.setOnRefreshListener(this);
		mSysPushInfoListView.setHeaderDefaultSize(DensityUtils.dipToPx(50.0F, mContext)); // 设置下拉刷新界面的默认显示距离
		// The result is null on first creation. If one is already held, the view is rebuilt from
		// it without waiting for the network.
		if(mSysPushInfoResult != null && !mSysPushInfoResult.isEmpty()) {
			setPushInfoAdapter();
		}
		mFailedViewStub = (ViewStub) infolayout.findViewById(com.iflytek.ringdiyclient.R.id.query_failed_veiw_stub);
		// Posting the message instead of refreshing here defers the first load until the handler
		// runs, which is after this layout has been returned.
		mUIHandler.obtainMessage(MSG_GOTO_SELECTION_1).sendToTarget();
		return infolayout;
	}

	/**
	 * The adapter wraps the result's own mMessageList, so pages appended to that list later appear
	 * after notifyDataSetChanged. Pull-up is enabled (BOTH) only while the server reports more
	 * pages.
	 */
	private void setPushInfoAdapter() {
		mPushAdapter = new PushMessageAdapter(mSysPushInfoResult.mMessageList, mContext,this);
		mSysPushInfoListView.setAdapter(mPushAdapter);
		if(mSysPushInfoResult.hasMore()) {
			mSysPushInfoListView.setMode(PullToRefreshBase.Mode.BOTH);
		}else {
			mSysPushInfoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	@Override
	public CharSequence getTitle() {
		return "铃声推荐";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	
	/**
	 * 刷新系统消息
	 */
	private void refreshSystemMessage() {
		// Any earlier request on the shared handle is stopped, so only this refresh stays in
		// flight.
		if (mReqHandler != null) {
			mReqHandler.stop();
			mReqHandler = null;
		}
		// Hides the failed layout and shows the list again before loading.
		setFailedImage(false,false);
		QuerySysPushMsgProtocol pushProtocol = new QuerySysPushMsgProtocol(null,0);
		pushProtocol.requestType = REFRESH_SYSTEM_MESSAGE_REQUEST_ID;
		mReqHandler = ProtocolRequests.buildPostRequest(pushProtocol, this, pushProtocol.getContent());
		startTimer(pushProtocol.requestType, 0);
	}
	
	/**
	 * 请求下一页系统消息
	 * @return true:有更多系统消息可以查询，请求一次；否则，返回false：
	 */
	private boolean queryMoreSystemMessage() {
		// Returns false when nothing has been loaded yet or the last page has been reached.
		// Example: a kept page index of 2 requests index 3 with the same page id.
		if(mSysPushInfoResult != null && mSysPushInfoResult.hasMore()) {
			int nextPageIndex = mSysPushInfoResult.getPageIndex() + 1;
			QuerySysPushMsgProtocol pushProtocol = new QuerySysPushMsgProtocol(mSysPushInfoResult.getPageId(),nextPageIndex);
			pushProtocol.requestType = QUERY_MORE_SYSTEM_MESSAGE_REQUEST_ID;
			mReqHandler = ProtocolRequests.buildPostRequest(pushProtocol, this, pushProtocol.getContent());
			startTimer(pushProtocol.requestType, 0);
			return true;
		}
		return false;
	}

	@Override
	public void onClickSystemMessageItem(int plustion,QuerySysPushMsgResult.BaiduSystemPushMessageWrapper wrapper) {
		if(wrapper != null && wrapper.mMessage != null) {
			Intent fromIntent = wrapper.mMessage.getActivityIntent(mContext,"1",wrapper.mMessageType,"我的|我的|铃声推荐");
			if(fromIntent != null) {
				// A notification message of type "1" becomes a download prompt for an app whose
				// link is the message URL after FreeFlowHelper rewrites its host. The return keeps
				// the activity from also being opened.
				if(wrapper.mMessage.isNotification() && "1".equals(wrapper.mMessageType)) {
					String url=FreeFlowHelper.replaceHostWithFreeFlow(mContext,wrapper.mMessage.mMetaData.mUrl);
					final AppItem apkItem = new AppItem();
					apkItem.mAppId = "0";
					apkItem.mAppName = "酷音铃声";
					apkItem.mLinkUrl = url;
					apkItem.mAppDesc = "酷音铃声";
					final AskDialog mAskDialog = new AskDialog(mContext, apkItem.mAppName, "是否确定下载？", false);
					mAskDialog.setListener(new AskDialog.AskDialogListener(){
						@Override
						public void onClickOk() {
							addDownloadTask(apkItem);
						}
						@Override
						public void onClickCancel() {}
					});
					mAskDialog.show();
					return;
				}
				mActivity.startActivity(fromIntent,com.iflytek.ringdiyclient.R.anim.push_left_in, com.iflytek.ringdiyclient.R.anim.push_right_out);
			}
		}
	}

	/**
	  * 将应用加入下载队列
	  * @param apkItem 应用数据对象
	  */
	final void addDownloadTask(AppItem apkItem){
		KuRingManagerService.downloadApp(null, apkItem);
		toast("该应用已加入下载队列");
	}
	
	/**
	 * Inflates the stub lazily and only once; later calls reuse mFailedLayout.
	 */
	private void initFailedLayout() {
		if(mFailedLayout == null) {
			mFailedLayout = mFailedViewStub.inflate();
			mEmptyImage = (TextView) mFailedLayout.findViewById(R.id.empty_image);
			mFailedLayout.setOnClickListener(this);
			mFailedViewStub = null;
		}
	}
	
	/**
	 * Needs the list view from createView. With show set, it hides the list and shows the failed
	 * layout with the network or no-message text. Otherwise it shows the list and hides the layout
	 * if it was ever inflated.
	 */
	private void setFailedImage(boolean show,boolean isNetException) {
		if(show) {
			initFailedLayout();
			if(isNetException) {
				mEmptyImage.setText(mContext.getString(R.string.net_fail_tip));
			}else {
				mEmptyImage.setText(mContext.getString(com.iflytek.ringdiyclient.R.string.no_msg_tip));
			}
			mSysPushInfoListView.setVisibility(View.GONE);
			mFailedLayout.setVisibility(View.VISIBLE);
		}else {
			mSysPushInfoListView.setVisibility(View.VISIBLE);
			if(mFailedLayout != null) {
				mFailedLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestType,StatItem statItem) {
		// Clears the flag and stops all timers whatever the request type, before the result is
		// dispatched.
		mRequestMoreIng = false;
		stopAllTimer();
		// A null result takes the error path with errType -1, so both cases end in the same null
		// handling.
		if(result == null) {
			onHttpRequestError(-1, requestType, null,null);
			return;
		}

		// The result is handled through mUIHandler, where the view changes are made. Unknown
		// request types fall through and are ignored.
		mUIHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				switch (requestType){
				case REFRESH_SYSTEM_MESSAGE_REQUEST_ID:
					onQuerySystemMessageResult((QuerySysPushMsgResult) result);
					break;
				case QUERY_MORE_SYSTEM_MESSAGE_REQUEST_ID:
					onQueryMoreSystemMessageResult((QuerySysPushMsgResult) result);
					break;
				}
			}
		});
	}
	
	/**
	 * 查询系统消息返回结果处理
	 * @param result
	 */
	final void onQuerySystemMessageResult(QuerySysPushMsgResult result) {
		// A failure keeps any list already shown; the failed layout appears only when there is
		// nothing to show. A null result shows the network text. A failed or empty response shows
		// the no-message text. A non-empty response replaces the stored result and the adapter.
		// The mode is set again even when the response is empty.
		dismissWaitDialog();
		mSysPushInfoListView.onRefreshComplete();
		if(result == null) {
			if(mSysPushInfoResult == null || mSysPushInfoResult.isEmpty()) {
				setFailedImage(true, true);
			}
		}else {
			if(result.requestSuccess()) {
				if(result.isEmpty()) {
					if(mSysPushInfoResult == null || mSysPushInfoResult.isEmpty()) {
						setFailedImage(true, false);
					}
				}else {
					setFailedImage(false, false);
					mSysPushInfoResult = result;
					setPushInfoAdapter();			
				}
				
				if(result.hasMore()) {
					mSysPushInfoListView.setMode(PullToRefreshBase.Mode.BOTH);
				}else {
					mSysPushInfoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}else {
				if(mSysPushInfoResult == null || mSysPushInfoResult.isEmpty()) {
					setFailedImage(true, false);
				}
			}
		}
	}
	
	/**
	 * 查询更多系统消息返回结果处理
	 * @param result
	 */
	final void onQueryMoreSystemMessageResult(QuerySysPushMsgResult result) {
		// Relies on mSysPushInfoResult and mPushAdapter existing, which holds because pull-up is
		// enabled only after a non-empty first page. The paging fields are copied so the next
		// pull-up continues from here. Example: kept index 1 with 20 items plus a response at
		// index 2 with 20 items gives index 2 with 40 items.
		mSysPushInfoListView.onRefreshComplete();
		if(result == null) {
			toast(R.string.network_exception_retry_later,"SystemMessageViewEntity::5");
		}else {
			if(result.requestSuccess()) {
				mSysPushInfoResult.setPageCount(result.getPageCount());
				mSysPushInfoResult.setPageId(result.getPageId());
				mSysPushInfoResult.setPageIndex(result.getPageIndex());
				mSysPushInfoResult.setPageSize(result.getPageSize());
				mSysPushInfoResult.setTotal(result.getTotal());
				mSysPushInfoResult.setHasMore(result.getHasMore());
				mSysPushInfoResult.mMessageList.addAll(result.mMessageList);
				
				mPushAdapter.notifyDataSetChanged();
				if(result.hasMore()) {
					mSysPushInfoListView.setMode(PullToRefreshBase.Mode.BOTH);
				}else {
					mSysPushInfoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}else {
				toast(result.getReturnDesc());
			}
		}
	}

	@Override
	public void onHttpRequestError(int errType, final int requestType, String str,
			final StatItem statItem) {
		mRequestMoreIng = false;
		stopAllTimer();
		if(requestType == 128) {
			dismissWaitDialog();
		}
		// Errors are reported to the result handlers as a null result, so failure handling is
		// shared with the null-result path.
		mUIHandler.postEvent(new Runnable() {
			
			@Override
			public void run() {
				switch (requestType) {
				case REFRESH_SYSTEM_MESSAGE_REQUEST_ID:
					onQuerySystemMessageResult(null);
					break;
				case QUERY_MORE_SYSTEM_MESSAGE_REQUEST_ID:
					onQueryMoreSystemMessageResult(null);
					break;
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshSystemMessage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When no request is made, the refresh animation is ended through the UI message and the
		// user is told there is no more.
		boolean queryingMore = queryMoreSystemMessage();
		if(!queryingMore) {
			mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE).sendToTarget();
			toastNoMore();
		}
	}
	
	@Override
	protected void handleOtherUIMessage(Message msg) {
		super.handleOtherUIMessage(msg);
		switch (msg.what) {
		case MSG_REFRESH_COMPLETE:
			mSysPushInfoListView.onRefreshComplete();
			break;
		case MSG_GOTO_SELECTION_1:
			mSysPushInfoListView.setRefreshing(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the failed layout hides it and starts a new pull-down refresh.
		if(v == mFailedLayout) {
			setFailedImage(false, false);
			mSysPushInfoListView.setRefreshing(true);
		}
	}
	
}
