/*
 * Shows a pull-to-refresh list of the accounts a user follows, either the current user's own or
 * another user's, loading it page by page from the server and letting the owner unfollow entries.
 * A pull-down or the first refresh calls queryUserEnjoy with page 0 and a negated request type,
 * and a pull-up asks for the next page. Each reply comes back through onHttpRequestCompleted,
 * which replaces or merges the accumulated mUserResult and then shows the list, an empty text or a
 * retry view. Unfollowing goes through onClickEnjoy and a separate request handle, and on success
 * onRemoveUserOK drops the row, updates the total and reports it to the NotifyNumberListener.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.queryenjoyuser.QueryEnjoyUserProtocol;
import com.iflytek.http.protocol.queryenjoyuser.QueryEnjoyUserResult;
import com.iflytek.http.protocol.setorcancelenjoyuser.SetOrCancelEnjoyUserProtocol;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ScreenUtils2;

import java.util.List;

public class UserLikePersonEntity extends BaseBLIViewEntity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, HttpRequestListener,
        EnjoyUserAdapter.ClickUserListener,
        EnjoyUserAdapter.OnClickEnjoyListener {

    /**
     * Left package-visible, unlike the other views; createView must run before any method that
     * touches it.
     */
    PullToRefreshListView mUserListView;
    private TextView mUserEmptyTV;
    private ViewStub mEmptyVS;
    private View mEmptyView;
    private EnjoyUserAdapter mUserAdapter;
    /**
     * Accumulated result for every page loaded so far; null until the first successful query, and
     * replaced rather than merged on a pull-down refresh.
     */
    QueryEnjoyUserResult mUserResult;

    /**
     * Set true so the first onResume does not start a second load on top of the one createView
     * starts.
     */
    private boolean mIsFristEnter = true;

    /**
     * Whether the list shows the current user's own followed people.
     */
    private boolean mIsMe;
    private BindInfo mBindInfo;

    /**
     * Row position of the account last clicked or unfollowed; onRemoveUserOK removes this index,
     * so it must still match mUserResult's list when the removal completes.
     */
    private int mRemoveIndex;

    /**
     * Handle of the in-flight list query; a new query stops the previous one so only one page
     * request is pending at a time.
     */
    private BaseRequest mRequestHandler;
    /**
     * Handle of the in-flight unfollow request, kept apart from the query so cancelling one leaves
     * the other running.
     */
    private BaseRequest mReqRemoveHandler;

    private NotifyNumberListener mNumberListener;

    public UserLikePersonEntity(Context insCtx, Application appContext, AnimationActivity actContext, boolean isMe, BindInfo bindInfo) {
        super(insCtx, appContext, actContext);
        mIsMe = isMe;
        mBindInfo = bindInfo;
    }

    public void setNumberListener(NotifyNumberListener listener) {
        mNumberListener = listener;
    }

    @Override
    protected String formatAudioCacheFileName(Object object) {
        return null;
    }

    @Override
    protected PlayableItem createPlayableItem(Object object, String source) {
        return null;
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem item0,
            PlayableItem item1, int source0, int source1) {
        return false;
    }

    @Override
    protected View createView() {
        // The content view is inflated from the application context, while later drawables and
        // adapters use mContext.
        View view = LayoutInflater.from(MyApplication.getInstance())
                .inflate(R.layout.reflistview, null);

        mUserEmptyTV = (TextView) view.findViewById(R.id.empty_text_tip);
        mEmptyVS = (ViewStub) view.findViewById(com.iflytek.phoneshow.R.id.view_stub);
        mUserListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        mUserListView.setClickBackTopListener(new PullToRefreshListView.c() {

            @Override
            public void onClickBackTop() {
                FlowerCollector.onEvent(mActivity, "back_top");
            }
        });
        mUserListView.setHeaderDefaultSize(DensityUtils.dipToPx(50.0F, mContext));
        mUserListView.getRefreshableView().setFastScrollEnabled(false);
        mUserListView.setOnRefreshListener(this);
        // Nothing else in createView starts a query, so the first page is loaded through the
        // refresh listener set just above, which leads to onPullDownToRefresh.
        mUserListView.setRefreshing(true);
        return view;
    }

    @Override
    public void onPause() {
        // Clears the base class's loading-more flag so a later pull-up is not blocked by a request
        // that pause is about to stop.
        mRequestMoreIng = false;
        stopAllTimer();
        cancelRequest();
        cancelRemoveReq();
        mUserListView.onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequest();
        cancelRemoveReq();
        if (mUserAdapter != null) {
            mUserAdapter.onDestroy();
        }
    }

    @Override
    public CharSequence getTitle() {
        return mIsMe ? "\u6211\u5173\u6ce8\u7684\u4eba" : "Ta\u5173\u6ce8\u7684\u4eba";
    }

    @Override
    public String getMenuTip() {
        return null;
    }

    /**
     * Starts a refresh only when no page has loaded yet, so switching back to this list keeps what
     * is already shown.
     */
    public void switchLikePerson() {
        if (mUserResult == null) {
            mUserListView.setRefreshing(true);
        }
    }

    /**
     * Requests a page of the followed-users list.
     * @param pageIndex page to load, 0 for the first page
     * @param hasPromp true for a pull-down refresh, which negates the request type
     * @return false when a further page was asked for but there is none
     */
    private boolean queryUserEnjoy(int pageIndex, boolean hasPromp) {
        // Hides the retry view and empty text before every query, so a refresh started from either
        // of them shows the list again.
        setEmptyViewVisilibity(false);
        mUserEmptyTV.setVisibility(View.GONE);
        mUserListView.setVisibility(View.VISIBLE);

        String userid = getUserId();
        // The protocol is told whose list it is by type "1" for the own list and "2" for another
        // user's, with the user id taken from mBindInfo.
        String type = mIsMe ? "1" : "2";

        QueryEnjoyUserProtocol req = new QueryEnjoyUserProtocol(userid, type);

        req.setPage(String.valueOf(pageIndex));

        // Later pages need the page id of the previous reply; for example, after page 0 reports
        // more data, a pull-up asks for page 1 with mUserResult.getPageId(), while page 0 never
        // sends one.
        if (pageIndex > 0) {
            if (mUserResult == null || !mUserResult.hasMore()) {
                return false;
            }
            req.setPageId(mUserResult.getPageId());
        }

        if (hasPromp) {
            // The sign of the request type is how the completion handler tells a refresh from a
            // next-page load, so the refresh result replaces the list instead of merging into it.
            req.requestType = -req.requestType;
        }

        if (mRequestHandler != null) {
            mRequestHandler.stop();
        }

        mRequestHandler = ProtocolRequests.buildPostRequest(req, this, req.getContent());

        // The timer is keyed by the same, possibly negated, request type that onTimeout and
        // onCancel switch on.
        startTimer(req.requestType, 0);
        return true;
    }

    private void cancelRemoveReq() {
        if (mReqRemoveHandler != null) {
            mReqRemoveHandler.stop();
            mReqRemoveHandler = null;
        }
    }

    private void cancelRequest() {
        if (mRequestHandler != null) {
            mRequestHandler.stop();
            mRequestHandler = null;
        }
    }

    private String getUserId() {
        return mBindInfo != null ? mBindInfo.mId : null;
    }

    //----------------------------------------------------------------------
    // HttpRequestListener
    //----------------------------------------------------------------------
    @Override
    public void onHttpRequestCompleted(final BaseResult result,
            final int requestType, final StatItem statItem) {
        // Runs on the network callback, so all view work is posted to mUIHandler; a null result is
        // handed to onHttpRequestError with reason -1.
        mRequestMoreIng = false;
        if (result != null) {
            mUIHandler.postEvent(new UIHandler.UIEvent() {

                @Override
                public void run() {

                    // Stops the timeout timer first so a late timeout cannot fire after the reply
                    // has been handled.
                    stopAllTimer();

                    // 148 is the query request, negated for a pull-down refresh; 145 is the remove request
                    if ((requestType == 148 || requestType == -148) && result instanceof QueryEnjoyUserResult) {

                        QueryEnjoyUserResult queryResult = (QueryEnjoyUserResult) result;
                        onQueryEnjoyUserOK(queryResult, requestType == -148);
                    } else if (requestType == 145 && result instanceof BaseResult) {
                        BaseResult baseResult = (BaseResult) result;
                        // A failed unfollow only closes the wait dialog and leaves the list and
                        // total unchanged.
                        if (baseResult.requestSuccess()) {
                            onRemoveUserOK();
                        } else {
                            dismissWaitDialog();
                        }
                    }
                }
            });
        } else {
            onHttpRequestError(-1, requestType, null, null);
        }
    }

    @Override
    public void onHttpRequestError(int reason,
            final int requestType, String obj, StatItem statItem) {
        mRequestMoreIng = false;
        mUIHandler.postEvent(new UIHandler.UIEvent() {

            @Override
            public void run() {

                stopAllTimer();
                if (requestType == 148 || requestType == -148) {
                    mUserListView.onRefreshComplete();
                    // With nothing loaded yet the clickable retry view is shown; otherwise the
                    // pages already loaded stay on screen.
                    if (mUserResult == null) {
                        setEmptyViewVisilibity(true);
                    } else {
                        switchUserView();
                    }
                } else if (requestType == 145) {
                    dismissWaitDialog();
                }
            }
        });
    }

    /**
     * Also reached from onActivityResult when a profile page reports a change, in which case
     * mRemoveIndex holds the clicked row rather than an unfollowed one.
     */
    final void onRemoveUserOK() {
        dismissWaitDialog();
        if (mUserResult != null) {
            List<AccountInfo> accountList = mUserResult.getAccountList();
            if (accountList != null) {
                AccountInfo info = accountList.get(mRemoveIndex);

                // Accounts for which isDuJiaAccount() holds also have their id removed from the
                // application's hidden-id set, before the row is dropped.
                if (info != null && info.isDuJiaAccount()) {
                    MyApplication.getInstance().removeHiddenId(info.mId);
                }

                accountList.remove(mRemoveIndex);
                mUserAdapter.notifyDataSetChanged();

                if (info != null) {
                    MyApplication.getInstance().removeLikedAuthor(info.mId);
                }
            }

            // The server total is lowered by one and stored only while it stays non-negative; for
            // example, a total of 5 becomes 4, which is saved and reported, while a total of 0
            // gives -1, which is neither saved nor reported.
            int total = mUserResult.getTotal() - 1;
            notifyTotalCount(total);
            if (total >= 0) {
                mUserResult.setTotal(total);
                notifyTotalCount(mUserResult.getTotal());
            }
        }

        // When the last row is gone, page 0 is queried again so the empty state reflects the
        // server.
        if (mUserResult == null || mUserResult.isEmpty()) {
            queryUserEnjoy(0, false);
        }
    }

    final void onQueryEnjoyUserOK(QueryEnjoyUserResult queryResult, boolean hasPromp) {
        // A refresh, or a first or empty result, rebuilds the adapter around the new account list,
        // destroying the old adapter; otherwise the new page is merged into mUserResult and the
        // existing adapter is only notified.
        if (mUserResult == null || mUserResult.isEmpty() || hasPromp) {
            mUserResult = queryResult;
            if (mUserAdapter != null) {
                mUserAdapter.onDestroy();
            }
            mUserAdapter = new EnjoyUserAdapter(mContext, mUserResult.getAccountList(), mIsMe,
                    this);
            mUserAdapter.setOnClickEnjoyListener(this);
            mUserListView.setAdapter(mUserAdapter);

            notifyTotalCount(mUserResult.getTotal());
        } else if (mUserResult != null) {
            mUserResult.merge(queryResult);
            mUserAdapter.notifyDataSetChanged();
        }

        switchUserView();

        mUserListView.onRefreshComplete();
        // Pull-up stays enabled only while the server reports more pages; otherwise only pull-down
        // refresh is left.
        if (mUserResult != null && mUserResult.hasMore()) {
            mUserListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mUserListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onClickUser(int position) {
        if (mUserResult != null) {
            AccountInfo info = mUserResult.getAccount(position);
            if (info == null) {
                return;
            }

            // The clicked position is remembered so a result from the profile page can remove this
            // row.
            mRemoveIndex = position;
            Intent intent;
            // Accounts for which isDuJiaAccount() holds open ExclusiveMainPageActivity with just
            // the id; others open UserMainPageActivity for a result under code 1000, which
            // onActivityResult checks.
            if (info.isDuJiaAccount()) {
                intent = new Intent(mActivity, ExclusiveMainPageActivity.class);
                intent.putExtra("userid", info.mId);
                mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            } else {
                intent = new Intent(mContext, UserMainPageActivity.class);
                intent.putExtra("bindinfo", info);
                intent.putExtra("isme", false);
                mActivity.startActivityForResult(intent, 1000);
            }
        }
    }

    @Override
    public void onClickEnjoy(int position) {
        // Unfollowing is only possible on the user's own list, with a known user id and a row that
        // has an account id.
        if (!mIsMe || mUserResult == null || getUserId() == null) {
            return;
        }

        mRemoveIndex = position;
        AccountInfo info = mUserResult.getAccount(position);
        if (info == null) {
            return;
        }

        String id = info.mId;
        if (id == null) {
            return;
        }

        // The false flag makes this a cancel rather than a set request for the pair of ids.
        SetOrCancelEnjoyUserProtocol req = new SetOrCancelEnjoyUserProtocol(getUserId(), id, false);

        mReqRemoveHandler = ProtocolRequests.buildPostRequest(req, this, req.getContent());
        // The wait dialog's timeout id is the removal request type, which onCancel and onTimeout
        // match to stop the right request.
        showWaitDialog(0, true, req.requestType);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling a timeout dialog stops only the request that matches its id, and a list query
        // also ends the refresh animation.
        if (dialog != null && dialog instanceof TimeoutDialog) {
            switch (((TimeoutDialog) dialog).timeoutId) {
                case -148:
                case 148:
                    cancelRequest();
                    mUserListView.onRefreshComplete();
                    break;

                case 145:
                    cancelRemoveReq();
                    break;
            }
        }
    }

    @Override
    public void onTimeout(TimeoutDialog dialog, int actionId) {
        mRequestMoreIng = false;
        super.onTimeout(dialog, actionId);
        switch (actionId) {
            case -148:
            case 148:
                mUserListView.onRefreshComplete();
                cancelRequest();
                break;

            case 145:
                cancelRemoveReq();
                break;
        }
        // A timeout of any kind shows the network-timeout toast after cancelling the matching
        // request.
        toast(com.iflytek.phoneshow.R.string.network_timeout, "UserLikePersonEntity::2");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1000) {
                // Only the own list reacts, and only when the profile page returned needupdate,
                // treating it as an unfollow of the clicked row.
                if (mIsMe && data.getBooleanExtra("needupdate", false)) {
                    onRemoveUserOK();
                    switchUserView();
                }
            }
        }
    }

    final void switchUserView() {
        // Counts a missing result the same as an empty one when choosing the empty text.
        switchUserView(mUserResult == null || mUserResult.isEmpty());
    }

    private void switchUserView(boolean reasonEmpty) {
        if (mIsMe) {
            // The empty text differs between the own list and another user's list.
            mUserEmptyTV.setText("\u4f60\u8fd8\u6ca1\u6709\u5173\u6ce8\u611f\u5174\u8da3\u7684\u4eba");
        } else {
            mUserEmptyTV.setText("Ta\u8fd8\u6ca1\u6709\u5173\u6ce8\u7684\u4eba\u5462");
        }

        // Called on the success path and on errors with data, so the retry view is always hidden
        // here and only the list or the empty text is shown.
        setEmptyViewVisilibity(false);

        if (reasonEmpty) {
            mUserListView.setVisibility(View.GONE);
            mUserEmptyTV.setVisibility(View.VISIBLE);
        } else {
            mUserListView.setVisibility(View.VISIBLE);
            mUserEmptyTV.setVisibility(View.GONE);
        }
    }

    private void notifyTotalCount(int population) {
        if (mNumberListener != null) {
            // Negative counts are never passed to the listener.
            if (population >= 0) {
                mNumberListener.onNotifyNumber(this, population);
            }
        }
    }

    //----------------------------------------------------------------------
    // OnRefreshListener2<ListView>
    //----------------------------------------------------------------------
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        queryUserEnjoy(0, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (mUserResult == null) {
            // Message 100 is handled in handleOtherUIMessage, which ends the refresh animation and
            // shows the no-more toast when nothing is loaded or no further page exists.
            mUIHandler.obtainMessage(100).sendToTarget();
        } else {
            if (!queryUserEnjoy(mUserResult.getPageIndex() + 1, false)) {
                mUIHandler.obtainMessage(100).sendToTarget();
            }
        }
    }

    @Override
    protected void handleOtherUIMessage(Message msg) {
        super.handleOtherUIMessage(msg);

        switch (msg.what) {
            case 100: {
                mUserListView.onRefreshComplete();
                toastNoMore();
                break;
            }

            default:
                //nothing to do
                break;
        }
    }

    @Override
    public void notifySetColorRingAdapter() {
    }

    @Override
    public void onClick(View view) {
        // Tapping the retry view hides it and starts a new refresh.
        if (view == mEmptyView) {
            setEmptyViewVisilibity(false);
            mUserListView.setRefreshing(true);
        }
    }

    final void setEmptyViewVisilibity(boolean baseView) {
        if (baseView) {
            // A ViewStub can be inflated only once, so the inflated view is kept in mEmptyView and
            // the stub reference is cleared after the first use.
            if (mEmptyView == null) {
                mEmptyView = mEmptyVS.inflate();
                mEmptyView.setOnClickListener(this);
                mEmptyVS = null;
            }

            mEmptyView.setVisibility(View.VISIBLE);
            TextView emptyIV = (TextView) mEmptyView.findViewById(com.iflytek.phoneshow.R.id.empty_image);
            // Screens 480 pixels wide or narrower show the retry text without its image; wider
            // screens get the drawable, whose bounds must be set because setCompoundDrawables
            // draws with the drawable's existing bounds.
            if (ScreenUtils2.getScreenWidth(mContext) <= 480) {
                emptyIV.setCompoundDrawables(null, null, null, null);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(com.iflytek.phoneshow.R.drawable.error_def_img);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                emptyIV.setCompoundDrawables(null, drawable, null, null);
            }

            mUserListView.setVisibility(View.GONE);
            mUserEmptyTV.setVisibility(View.GONE);
        } else {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume is skipped because createView has already started a refresh; later
        // resumes reload only when nothing has been loaded yet, for example after a failed first
        // query.
        if (mIsFristEnter) {
            mIsFristEnter = false;
        } else {
            if (mUserResult == null || mUserResult.isEmpty()) {
                setEmptyViewVisilibity(false);
                mUserListView.setRefreshing(true);
            }
        }
    }
}
