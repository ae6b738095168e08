/*
 * Shows one ring request post together with its list of answer rings. The user can page through
 * the answers, play, download, like and share them, set one as a color ring, and post a new
 * answer. The arguments from createView seed mItem, mAskId and an optional pinned answer, and
 * requestDetail then sends the detail query with this fragment as listener. The result reaches
 * onQueryDetailCompleted on the UI thread, which rebuilds the shared mAnswerInfos list and a fresh
 * AnswerRingAdapter. A pull-up goes through requestMoreAnswer and mMoreListener, which append
 * further pages to that same list. The mRequesting flag lets the detail query and the page query
 * run only one at a time. Answers are posted through postComment, a 200 ms delayed PostHandler
 * message and requestAddAnswer, while likes update the row at once and are undone if the
 * background request fails.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.control.KuRingCommentView;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.LikeRingSuccessDialog;
import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestID;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.answerseekring.AnswerResult;
import com.iflytek.http.protocol.answerseekring.AnswerSeekRingRequest;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryseekringdetail.QuerySeekRingDetailProtocol;
import com.iflytek.http.protocol.queryseekringdetail.QuerySeekRingDetailResult;
import com.iflytek.http.protocol.seekringdetail.QueryAnswersProtocol;
import com.iflytek.http.protocol.seekringdetail.QueryAnswersResult;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeProtocol;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.comment.CommentSelectItem;
import com.iflytek.ui.fragment.adapter.AnswerRingAdapter;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.KeyboardUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for pull-to-refresh, the comment input view, ring downloads,
 * HTTP results and background-pool results, so most callbacks below share its fields directly.
 */
public class SeekRingDetailFragment extends BaseBLIVFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, KuRingCommentView.CommentEventListener,
        SetRingtoneSuccessDialog.DialogPlayStartListener, RingDownloadTask.DownloadListener,
        HttpRequestListener, RequestExecutor.BackgroundCallback {

    /**
     * Created lazily by likeRingOk and reused for later like or unlike results; the delayed 100015
     * message in handleMessage closes it.
     */
    private LikeRingSuccessDialog mLikeRingResultDlg;

    /**
     * Message code with two roles: handleMessage always ends the refresh animation first, and
     * likeRingOk only shows the like dialog when the message carries an object, so refresh paths
     * send it with no object just to stop the spinner.
     */
    public static final int REFRESH_ABOUT_ME = 100010;

    public static final int PROGRESS_STEP = 5;

    /**
     * Separate listener for answer pages, so their results are appended to the list rather than
     * replacing it the way the fragment's own listener does for a detail query.
     */
    private HttpRequestListener mMoreListener = new HttpRequestListener() {

        @Override
        public void onHttpRequestError(final int errorCode, final int requestTypeId,
                                       String statInfo, StatItem totalStat) {
            // The work is posted to the UI thread because it touches the list view, the adapter
            // and toasts.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    stopTimer(requestTypeId);
                    // Clearing the shared flag lets the next pull-down or pull-up start a request
                    // again.
                    mRequesting = false;
                    toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "SeekRingDetailFragment::1");
                    mRefreshListView.onRefreshComplete();
                }
            });
        }

        @Override
        public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId,
                                           StatItem totalStat) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    stopTimer(requestTypeId);
                    mRequesting = false;
                    mRefreshListView.onRefreshComplete();
                    if (result != null && result.requestSuccess()) {
                        QueryAnswersResult cmtResult = (QueryAnswersResult) result;
                        // onQueryDetailCompleted resets mAnswersResult to null, so the first page
                        // after a detail load becomes the paging state and later pages are merged
                        // into it.
                        if (mAnswersResult == null) {
                            mAnswersResult = cmtResult;
                        } else {
                            mAnswersResult.merge(cmtResult);
                            // The paging result's own list is extended as well, but the adapter
                            // reads only mAnswerInfos, which is filled on the next line.
                            mAnswersResult.mAnswerInfos.addAll(cmtResult.mAnswerInfos);
                        }
                        // mAnswerInfos is the same list object the adapter was built with, so
                        // appending and notifying shows the new rows without making a new adapter.
                        mAnswerInfos.addAll(cmtResult.mAnswerInfos);
                        mDetailAdapter.notifyDataSetChanged();
                        // Pull-up stays enabled only while the page reports more; otherwise only
                        // pull-down refresh is left.
                        if (cmtResult.hasMore()) {
                            mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    } else {
                        if (result != null && StringUtils.isNotBlank(result.getReturnDesc())) {
                            toast(result.getReturnDesc());
                        } else {
                            toast(getString(com.iflytek.phoneshow.R.string.network_exception_retry_later));
                        }
                    }
                }
            });
        }
    };

    /**
     * The ask post, first from the arguments and then replaced by the server's item on each
     * successful detail load; while it is null the title is generic and a failed load shows the
     * full-screen failure image.
     */
    QueryAskRingListResult.AskRingItem mItem = null;
    /**
     * Answer pinned at index 0 of the list; it comes from the "answer_info" argument or from a
     * valid answer inside the detail result.
     */
    private QueryAskRingListResult.AnswerInfo mAnswerInfo = null;
    /**
     * Id sent with every detail, page and answer-post request; it is taken from the passed item
     * when there is one, else from the "askring_id" argument.
     */
    private String mAskId;
    private String mRequestForMsgUrl;

    PullToRefreshListView mRefreshListView = null;
    int mProgressTick = 0;
    /**
     * Guard shared by requestDetail and requestMoreAnswer so that only one of them is in flight;
     * every completion, error and timeout path clears it.
     */
    boolean mRequesting = false;
    /**
     * Failure image shown in place of the list when the detail cannot be loaded and no item is
     * known; tapping it retries through onClick.
     */
    View mReqFailedImage;
    View mShowListView;

    /**
     * Single list shared by reference with every AnswerRingAdapter built here, so each position
     * the adapter reports indexes this list directly. It is cleared and rebuilt on each successful
     * detail load.
     */
    public List<QueryAskRingListResult.AnswerInfo> mAnswerInfos = new ArrayList<QueryAskRingListResult.AnswerInfo>();
    AnswerRingAdapter mDetailAdapter;
    public int mPageIndex = 0;

    /**
     * Holds the ring and adapter of the most recent like tap. It is replaced before enjoyRing runs
     * and is passed as the background task's bundle, so the failure handler can roll back the same
     * item.
     */
    private EnjoyTag mEnjoyTag;
    LocalRingDialog mSetLocalRingDlg;

    /**
     * Paging state for answer pages after the detail; while it is null the next page is worked out
     * from mDetailResult.
     */
    QueryAnswersResult mAnswersResult;

    private QuerySeekRingDetailResult mDetailResult;

    KuRingCommentView mCommentView;

    private TextView mSeekDetailTilteTV;
    private ImageView mSeekDetailBackIV;
    private ImageView mAskerPhotoIV;
    private TextView mAnswerBtnTV;
    /**
     * Like state of the ring before the latest toggle; likeRingOk shows its negation, which is the
     * new state.
     */
    private boolean mIsRingEnjoy = false;

    View mAnswerBtnLayout;

    /**
     * Keeps the detail-view statistic to one report, although analyseDetailEvt runs from
     * createView and again after each successful detail load.
     */
    private boolean mHasAnalyse = false;

    /**
     * The argument value replaces this default and may be null; every check compares with the
     * literal first, so a null value simply counts as not "from_type_msg".
     */
    private String mFromType = "default";

    /**
     * Handle for the answer-post request; timeout, error for that id, and cancelAllRequest stop it
     * and drop it.
     */
    private BaseRequest mPostCommentHandler;
    /**
     * Handle shared by the detail query and the page query, which is safe only because mRequesting
     * never lets both run at once.
     */
    private BaseRequest mRequestHandler;

    /**
     * Playable objects in this fragment are RingResItem instances; a null item yields no cache
     * name.
     */
    @Override
    protected String formatAudioCacheFileName(Object obj) {
        RingResItem item = (RingResItem) obj;
        if (item == null) {
            return null;
        } else {
            return formatPlayCacheFileByRingItem(item);
        }
    }

    /**
     * A null item yields no playable item, in the same way as the cache name above.
     */
    @Override
    protected PlayableItem createPlayableItem(Object obj, String regionType) {
        RingResItem item = (RingResItem) obj;
        if (item == null) {
            return null;
        } else {
            return createPlayableItemByRingItem(item, regionType);
        }
    }

    /**
     * Two items count as the same only if they are the same instance and the second index is the
     * current play index. For example, lhs == rhs with obj2index 3 and mCurPlayIndex 1 gives
     * false, so the same ring shown in another row is treated as a different play.
     */
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem lhs, PlayableItem rhs, int obj1index,
                                            int obj2index) {
        return lhs == rhs && obj2index == mCurPlayIndex;
    }

    /**
     * Reads the arguments, builds the comment view and list views, shows a pinned answer at once
     * if one was passed, and starts the detail query with a wait dialog.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // A passed item takes priority over a bare "askring_id" for working out mAskId.
        mItem = (QueryAskRingListResult.AskRingItem) bundle.getSerializable("askring_item");
        if (mItem != null) {
            mAskId = mItem.mId;
        } else {
            mAskId = bundle.getString("askring_id");
        }
        mAnswerInfo = (QueryAskRingListResult.AnswerInfo) bundle.getSerializable("answer_info");
        mFromType = bundle.getString("from_type");
        mRequestForMsgUrl = bundle.getString("formsg_requesturl");

        // The root layout holds the title bar and comment view, and the answer list is inflated
        // separately and attached to contion_layout near the end of this method.
        View rootView = inflater.inflate(R.layout.seekring_detail_rootlayout, null);
        View contionLayout = rootView.findViewById(R.id.contion_layout);
        mCommentView = (KuRingCommentView) rootView.findViewById(R.id.seekdetail_comment_layout);
        mCommentView.setType("comment_type_seekring");
        mCommentView.setListener(this);
        mSeekDetailBackIV = (ImageView) rootView.findViewById(R.id.seekring_detail_back);
        mSeekDetailTilteTV = (TextView) rootView.findViewById(R.id.seekring_detail_tilte);
        mSeekDetailBackIV.setOnClickListener(this);

        View detailLayout = inflater.inflate(R.layout.seekring_detail_listview, null);
        mShowListView = detailLayout.findViewById(R.id.mp_main_layout);
        mAnswerBtnTV = (TextView) detailLayout.findViewById(R.id.answer_btn);
        mAnswerBtnTV.setOnClickListener(this);
        mAnswerBtnLayout = detailLayout.findViewById(R.id.answer_btn_layout);
        mRefreshListView = (PullToRefreshListView) detailLayout.findViewById(R.id.list_view);
        mRefreshListView.setClickBackTopListener(new PullToRefreshListView.c() {

            @Override
            public void onClickBackTop() {
                FlowerCollector.onEvent(mActivity, "back_top");
            }
        });
        mRefreshListView.setOnRefreshListener(this);
        // The list starts visible and the failure image hidden; only a failed detail load swaps
        // them.
        mReqFailedImage = detailLayout.findViewById(com.iflytek.phoneshow.R.id.empty_image);
        mReqFailedImage.setVisibility(View.GONE);
        mShowListView.setVisibility(View.VISIBLE);
        mReqFailedImage.setOnClickListener(this);
        mRefreshListView.getRefreshableView().setFastScrollEnabled(false);
        // With a known item the title names the asker at 14sp; without one a short generic title
        // is shown at 20sp.
        if (mItem != null) {
            mCommentView.setResName(mItem.mDesc);
            mSeekDetailTilteTV.setText(mItem.mUserName + "的求铃");
            mSeekDetailTilteTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            mSeekDetailTilteTV.setText("求铃");
            mSeekDetailTilteTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        // The adapter is built early only when a pinned answer exists, so that row appears before
        // the server responds; otherwise no adapter exists until the detail succeeds, which is why
        // the download and player callbacks null-check mDetailAdapter.
        if (mAnswerInfo != null) {
            mAnswerInfos.add(0, mAnswerInfo);
            mDetailAdapter = new AnswerRingAdapter(mActivity, mItem, mAnswerInfos,
                    mRefreshListView.getRefreshableView(), mDetailListener);
            mRefreshListView.setAdapter(mDetailAdapter);
        }
        // Passing true shows the modal wait dialog rather than only starting a timer.
        requestDetail(true);

        ((ViewGroup) contionLayout).addView(detailLayout);
        // mLoc must be set before analyseDetailEvt, which appends the item description to it.
        mLoc = bundle.getString("tag_loc");
        analyseDetailEvt();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().statSource = "seekring";
        flowerCollectorPageStart();
    }

    /**
     * Stops and forgets the handle that matches a request id: 189 is the answer post, 192 uses
     * mRequestHandler, and any other id is ignored.
     */
    final void cannelRequest(int requestId) {
        switch (requestId) {
            case 189: {
                if (mPostCommentHandler != null) {
                    mPostCommentHandler.stop();
                    mPostCommentHandler = null;
                }
                break;
            }
            case 192: {
                if (mRequestHandler != null) {
                    mRequestHandler.stop();
                    mRequestHandler = null;
                }
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * Runs at most once and only after mItem is known. It extends mLoc with the description, so
     * for example "hot" with description "rain" becomes "hot|rain", and it sets the location
     * fields that later StatInfo objects reuse.
     */
    private void analyseDetailEvt() {
        if (mItem != null && !mHasAnalyse) {
            mHasAnalyse = true;
            mLoc = mLoc + "|" + mItem.mDesc;
            mLocId = mItem.mId;
            mLocName = mItem.mDesc;
            mLocType = NewStat.LOCTYPE_SEEKRING_DETAIL;
            analyseUserOptStat(mLoc, mItem.mId, NewStat.OBJTYPE_SEEKRING, "1", 0, null);
        }
    }

    /**
     * Applies a detail result on the UI thread, rebuilding the list on success and choosing
     * between a full-screen failure and a toast on failure.
     */
    final void onQueryDetailCompleted(QuerySeekRingDetailResult result) {
        dismissWaitDialog();
        mRefreshListView.onRefreshComplete();
        if (result != null && result.requestSuccess()) {
            // Playback is stopped because play positions refer to list indices that are rebuilt
            // below.
            stopPlayer();
            mReqFailedImage.setVisibility(View.GONE);
            mShowListView.setVisibility(View.VISIBLE);
            mRefreshListView.setVisibility(View.VISIBLE);
            mDetailResult = result;
            mItem = mDetailResult.mAskRingItem;
            if (mItem != null) {
                // An ask status of "2" hides the answer button; any other value shows it.
                if ("2".equals(mItem.mAskStatus)) {
                    mAnswerBtnLayout.setVisibility(View.GONE);
                } else {
                    mAnswerBtnLayout.setVisibility(View.VISIBLE);
                }
                QueryAskRingListResult.AnswerInfo answerInfo = mItem.mAnswerInfo;
                // The server's answer replaces the pinned one only when it is valid; otherwise the
                // answer passed in the arguments stays pinned.
                if (answerInfo != null && answerInfo.isValid()) {
                    mAnswerInfo = answerInfo;
                }
            }

            // Rebuild order is the pinned answer first, then the server's answers; for example
            // pinned A with server answers B and C gives [A, B, C].
            mAnswerInfos.clear();
            if (mAnswerInfo != null) {
                mAnswerInfos.add(0, mAnswerInfo);
            }
            if (mDetailResult.mAnswerInfos != null && !mDetailResult.mAnswerInfos.isEmpty()) {
                mAnswerInfos.addAll(mDetailResult.mAnswerInfos);
            }
            // A new adapter is built each time so that it is bound to the freshly loaded mItem.
            mDetailAdapter = new AnswerRingAdapter(mActivity, mItem, mAnswerInfos,
                    mRefreshListView.getRefreshableView(), mDetailListener);
            mRefreshListView.setAdapter(mDetailAdapter);

            // Paging restarts from the detail result, so the next pull-up asks for the page after
            // the detail's own page.
            mAnswersResult = null;
            analyseDetailEvt();

            setPlayNotifiExitSecPgFlag();

            // Pull-up is enabled only when the detail reports more answers.
            if (mDetailResult.hasMore()) {
                mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

        } else {
            // Without any item there is nothing to show, so the failure image replaces the list;
            // with an item the current content stays and only a toast reports the problem.
            if (mItem == null) {
                mReqFailedImage.setVisibility(View.VISIBLE);
                mShowListView.setVisibility(View.GONE);
                mRefreshListView.setVisibility(View.INVISIBLE);
                mAnswerBtnLayout.setVisibility(View.GONE);
            } else {
                if (result != null && StringUtils.isNotBlank(result.getReturnDesc())) {
                    toast(result.getReturnDesc());
                } else {
                    toast(getString(com.iflytek.phoneshow.R.string.network_exception_retry_later));
                }
            }
        }
    }

    /**
     * Returns false without sending anything while another request is in flight. showWait picks
     * the modal wait dialog for first load and retry, or only a timer for pull-down, where the
     * list shows its own indicator.
     */
    private boolean requestDetail(boolean showWait) {
        boolean request = false;
        if (!mRequesting) {
            QuerySeekRingDetailProtocol requestPair = new QuerySeekRingDetailProtocol(mAskId,
                    "from_type_msg".equals(mFromType), mRequestForMsgUrl);
            mRequestHandler = ProtocolRequests.buildPostRequest(requestPair, this,
                    requestPair.getContent());
            if (showWait) {
                SeekRingDetailFragment.this.showWaitDialog(true, 0, requestPair.requestType);
            } else {
                startTimer(requestPair.requestType, 0);
            }
            mRequesting = true;
            request = true;
        }
        return request;
    }

    /**
     * Returns false when a request is running, the list is empty, or the latest paging state
     * reports no more pages. The next page comes from mAnswersResult if present, else from
     * mDetailResult; for example, a detail at page 0 leads to a request for page 1 with the same
     * page id. If neither result exists the protocol's default paging is sent.
     */
    private boolean requestMoreAnswer() {
        boolean request = false;
        if (!mRequesting && mAnswerInfos != null && mAnswerInfos.size() > 0) {
            QueryAnswersProtocol answer = new QueryAnswersProtocol(mAskId);
            if (mAnswersResult != null) {
                if (!mAnswersResult.hasMore()) {
                    return request;
                }
                answer.setPageIndex(mAnswersResult.getPageIndex() + 1);
                answer.setPageId(mAnswersResult.getPageId());
            } else if (mDetailResult != null) {
                if (!mDetailResult.hasMore()) {
                    return request;
                }
                answer.setPageIndex(mDetailResult.getPageIndex() + 1);
                answer.setPageId(mDetailResult.getPageId());
            }
            String content = answer.getContent();
            mRequestHandler = ProtocolRequests.buildPostRequest(answer, mMoreListener, content);
            // Unlike the detail query, the page query always uses a 30000 timer and never a wait
            // dialog.
            startTimer(answer.requestType, 30000);
            mRequesting = true;
            request = true;
        }
        return request;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When no request starts, the message carries no object and only ends the refresh
        // animation.
        if (!requestDetail(false)) {
            mHandler.obtainMessage(REFRESH_ABOUT_ME, 0, 0).sendToTarget();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A false return covers both a busy request and no further pages; both end the animation
        // and show the no-more toast.
        if (!requestMoreAnswer()) {
            mHandler.obtainMessage(REFRESH_ABOUT_ME, 0, 0).sendToTarget();
            toast(com.iflytek.phoneshow.R.string.toast_no_more);
        }
    }

    /**
     * Dispatches by request id: 189 is a posted answer and 209 is the detail query, and any other
     * id only clears the dialog, timer and flag.
     */
    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId,
                                       StatItem totalStat) {
        // 本方法在一个后台线程内执行，不运行在UI线程内
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                stopTimer(requestTypeId);
                dismissWaitDialog();
                // The flag is cleared for every id, including answer posts, which never set it.
                mRequesting = false;
                switch (requestTypeId) {
                    case 189: {
                        if (result != null && result.requestSuccess()) {
                            AnswerResult cancelRes = (AnswerResult) result;
                            mCommentView.setVisibility(View.GONE);
                            mCommentView.clearContent();
                            // The new answer goes to index 0, above any pinned answer, and the
                            // list scrolls to the top so the user sees it.
                            mAnswerInfos.add(0, cancelRes.mAnswerInfo);
                            mDetailAdapter.notifyDataSetChanged();
                            mRefreshListView.getRefreshableView().setSelection(0);
                        } else {
                            if (result != null && StringUtils.isNotBlank(result.getReturnDesc())) {
                                toast(result.getReturnDesc());
                            } else {
                                toast(getString(com.iflytek.phoneshow.R.string.network_exception_retry_later));
                            }
                        }

                        break;
                    }
                    case 209: {
                        onQueryDetailCompleted((QuerySeekRingDetailResult) result);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });
    }

    /**
     * Any failure stops the wait dialog and timer, drops the matching handle and clears the flag
     * before reporting.
     */
    @Override
    public void onHttpRequestError(final int errorCode, final int requestTypeId, String statInfo,
                                   StatItem totalStat) {
        // 本方法在一个后台线程内执行，不运行在UI线程内
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissWaitDialog();
                stopTimer(requestTypeId);
                cannelRequest(requestTypeId);
                mRequesting = false;
                // A failed detail query always switches to the failure image, even when an item is
                // already shown; other ids only toast.
                if (requestTypeId == 209) {
                    mReqFailedImage.setVisibility(View.VISIBLE);
                    mShowListView.setVisibility(View.GONE);
                    mRefreshListView.setVisibility(View.INVISIBLE);
                    mAnswerBtnLayout.setVisibility(View.GONE);
                } else {
                    toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "SeekRingDetailFragment:：8");
                }
            }
        });
    }

    /**
     * On timeout the handle for that id is stopped: 189 uses the answer-post handle, while 192 and
     * 209 share mRequestHandler.
     */
    @Override
    public void onTimeout(TimeoutDialog dialog, int requestId) {
        dismissWaitDialog();
        mRequesting = false;
        switch (requestId) {
            case 189: {
                if (mPostCommentHandler != null) {
                    mPostCommentHandler.stop();
                    mPostCommentHandler = null;
                }
                break;
            }
            case 192:
            case 209: {
                if (mRequestHandler != null) {
                    mRequestHandler.stop();
                    mRequestHandler = null;
                }
                break;
            }
            default: {
                break;
            }
        }
        toast(com.iflytek.phoneshow.R.string.network_timeout);
    }

    /**
     * The notification play button goes through the same toggle path as tapping the current row.
     */
    @Override
    public void onClickNotificationPlay() {
        mDetailListener.onDetailPlayRing(mCurPlayIndex);
    }

    /**
     * Handles row actions from the adapter; each position indexes mAnswerInfos.
     */
    private AnswerRingAdapter.DetailActionListener mDetailListener = new AnswerRingAdapter.DetailActionListener() {

        // playOrStop's 1 is treated as a start and 0 as a stop. When a start lands on a row other
        // than the previously selected one, any download is cancelled, the download UI is reset,
        // and a tip is shown if the ring can be set neither locally nor as a color ring.
        @Override
        public void onDetailPlayRing(int position) {
            if (mAnswerInfos != null && mAnswerInfos.get(position) != null) {
                RingResItem resItem = mAnswerInfos.get(position).mRingItem;
                if (resItem != null) {
                    int playOrStop = playOrStop(resItem, 0, position);
                    if (playOrStop == 1) {
                        int lastPosition = mDetailAdapter.selectedPosition;
                        mDetailAdapter.setPlayPosition(position);
                        if (lastPosition != position) {
                            stopDownload();
                            mDetailAdapter.setDownloadState(0);
                            ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
                            // The operator stays 0 unless the config reports a caller and a login,
                            // and this value decides whether the color-ring check can pass.
                            int cmccOperator = 0;
                            if (info != null && info.hasCaller() && info.isLogin()) {
                                cmccOperator = info.getOperator();
                            }
                            if (!resItem.isCanSetLocal() && !resItem.isCanSetColorRing(cmccOperator)) {
                                QueryConfigsResult result = MyApplication.getInstance()
                                        .getQueryConfigs();
                                toast(result.mInvalidRingTip);
                            }
                        }
                        // The adapter gets the current play item so it can mark the playing row.
                        mDetailAdapter.playingItem = mCurPlayItem;
                        // The notification entry is keyed by "seeking detail " plus the answer id,
                        // so it matches the entry onDetailClickComment stores for the same row.
                        mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2(
                                "seeking detail " + mAnswerInfos.get(position).mId, resItem.getId(),
                                resItem.getTitle(), resItem.mSinger, resItem);
                        RingPlayAtNotificationManager.getInstance(mActivity).play(
                                mCurNotificationRingItem);
                        // Stat action "2" is recorded on start and "3" on stop.
                        analyseRingOptStat(resItem, "2", position);
                    } else if (playOrStop == 0) {
                        analyseRingOptStat(resItem, "3", position);
                    }
                }
            }
        }

        @Override
        public void onDetailClickQustion(int position) {

        }

        // Opens the ring detail screen for this answer, which needs mItem for its id and
        // description. It stores PlayDetailData so that onActivityResult for 101 can restore the
        // play state when that screen returns.
        @Override
        public void onDetailClickComment(int position) {
            if (mAnswerInfos != null && mAnswerInfos.get(position) != null) {
                RingResItem resItem = mAnswerInfos.get(position).mRingItem;
                if (resItem != null) {
                    gotoRingDetailActivity(resItem, mCurPlayCategory, position, true, "seekring",
                            mItem.mId, mItem.mDesc, null,
                            new StatInfo(mLoc, mLocId, mLocName, mLocType, null,
                                    NewStat.OBJTYPE_RING, position));

                    mCurPlayDetailData = new PlayDetailData(mCurPlayCategory, position, null,
                            new RingPlayAtNotificationManager.RingInfo2(
                                    "seeking detail "
                                            + mAnswerInfos.get(position).mId, resItem.getId(), resItem
                                    .getTitle(), resItem.mSinger, resItem));
                }
            }
        }

        public void onDetailClickRingItem(int position) {
            onDetailPlayRing(position);
        }

        // Only records which row to download and starts the local-ring setting with type "4"; the
        // download itself begins later in onDownloadRingring.
        @Override
        public void onDetailClickDownload(int position) {
            stopDownload();
            if (SdCardUtils.checkSdCardStorage(mActivity)) {
                mDownPos = position;
                mDownLoadItem = mAnswerInfos.get(mDownPos);
                analyseRingOptStat(mDownLoadItem.mRingItem, "101", position);
                setLocalRing("4", mDownLoadItem.mRingItem, position);
            }
        }

        // State 1 is set while a download runs, so tapping then stops it and marks 2; any other
        // state starts a new download task and marks 1.
        @Override
        public void onDetailClickDownloadCtrl(int position) {
            if (mDetailAdapter.downloadState == 1) {
                stopDownload();
                mDetailAdapter.setDownloadState(2);
            } else {
                startDownload();
                mDetailAdapter.setDownloadState(1);
            }
        }

        // Tapping the selected row closes its menu by selecting -1; tapping another row moves the
        // selection there and shows the invalid-ring tip if the ring can be set neither locally
        // nor as a color ring.
        @Override
        public void onDetailClickOpenRingMenu(int position) {

            stopDownload();
            if (mDetailAdapter != null) {

                if (mDetailAdapter.selectedPosition == position) {
                    mDetailAdapter.setDownloadState(0);
                    mDetailAdapter.setSelectedPosition(-1);
                } else {
                    mDetailAdapter.setDownloadState(0);
                    mDetailAdapter.setSelectedPosition(position);
                    RingResItem item = mAnswerInfos.get(position).mRingItem;

                    ConfigInfo info = UserInfoManager.getInstance()
                            .getConfigInfo();
                    int cmccOperator = 0;
                    if (info != null && info.hasCaller() && info.isLogin()) {
                        cmccOperator = info.getOperator();
                    }
                    if (!item.isCanSetLocal() && !item.isCanSetColorRing(cmccOperator)) {
                        QueryConfigsResult result = MyApplication.getInstance()
                                .getQueryConfigs();
                        toast(result.mInvalidRingTip);
                    }
                }
            } else {
                mDetailAdapter.setDownloadState(0);
                mDetailAdapter.setSelectedPosition(-1);
            }
        }

        @Override
        public void onDetailClickSetColorRing(int position) {
            RingResItem tempItem = mAnswerInfos.get(position).mRingItem;
            setColorRing(tempItem, false, position);
        }

        // The like tag is replaced before the login check, so the retry in handleOtherCommand
        // after login still finds the right ring and adapter.
        public void onDetailLikeRing(int position) {
            replaceEnjoyTag(mAnswerInfos.get(position).mRingItem, mDetailAdapter);
            ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
            if (info != null && !info.isNotLogin()) {
                enjoyRing(position);
            } else {
                // remembered so the like can be finished after login
                mLikePos = position;
                login(14);
            }
        }

        @Override
        public void onDetailClickShare(int position) {
            // Only this action checks that the position is within the list before reading it.
            if (mAnswerInfos != null && position >= 0 && position < mAnswerInfos.size()) {
                RingResItem ringItem = mAnswerInfos.get(position).mRingItem;
                StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType,
                        ringItem.getId(), NewStat.OBJTYPE_RING, position);
                RingResExt ext = new RingResExt();
                ext.ringname = ringItem.getTitle();
                ext.audiourl = ringItem.getAudioUrl();
                statInfo.ext = ext;
                shareRingItem(ringItem, statInfo, null);
            }
        }

        // Opens the answerer's profile, built from the answer's user fields; "isme" tells the
        // profile screen whether it belongs to the signed-in user.
        @Override
        public void onDetailClickUserHead(int position) {
            if (mAnswerInfos != null) {
                QueryAskRingListResult.AnswerInfo answerInfo = mAnswerInfos.get(position);
                if (answerInfo != null) {
                    AccountInfo info = new AccountInfo();
                    info.mId = answerInfo.mUserId;
                    info.mNickName = answerInfo.mUserName;
                    info.mHeadPicUrl = answerInfo.mUserPicUrl;
                    Intent intent = new Intent(mActivity, UserMainPageActivity.class);
                    intent.putExtra("bindinfo", info);
                    intent.putExtra("isme", judgeIsMe(info.mId));
                    SeekRingDetailFragment.this.startActivity(intent, R.anim.push_left_in,
                            R.anim.push_right_out);
                }
            }
        }

        // Same as the answerer head, but built from the asker fields of mItem.
        @Override
        public void onDetailClickAskerHead() {
            if (mItem != null) {
                AccountInfo info = new AccountInfo();
                info.mId = mItem.mUserId;
                info.mNickName = mItem.mUserName;
                info.mHeadPicUrl = mItem.mUserPicUrl;
                Intent intent = new Intent(mActivity, UserMainPageActivity.class);
                intent.putExtra("bindinfo", info);
                intent.putExtra("isme", judgeIsMe(info.mId));
                SeekRingDetailFragment.this.startActivity(intent, R.anim.push_left_in,
                        R.anim.push_right_out);
            }
        }

    };

    /**
     * Row index of the last download request; mDownLoadItem holds the answer at that index when
     * the request was made.
     */
    int mDownPos;

    QueryAskRingListResult.AnswerInfo mDownLoadItem;

    /**
     * Cancels and drops the running download task, if any; all callers use it to make sure at most
     * one task exists.
     */
    final void stopDownload() {
        if (mWebDownload != null) {
            mWebDownload.cancel();
            mWebDownload = null;
        }
    }

    private RingDownloadTask mWebDownload;

    WebMusicItem mMusicItem;

    /**
     * Needs a row recorded by onDetailClickDownload and a download URL, or it does nothing. The
     * file goes into the ring directory under the name from getRingTitle, and onDownloadCompleted
     * later rebuilds that same path from mMusicItem.
     */
    final void startDownload() {
        if (mDownLoadItem != null) {
            String downloadUrl = getDownloadUrl(mDownLoadItem.mRingItem);
            if (downloadUrl != null) {
                String fileNmae = getRingTitle(mDownLoadItem.mRingItem, downloadUrl);
                mMusicItem = new WebMusicItem();
                mMusicItem.setFileDownloadUrl(downloadUrl);
                mMusicItem.setFileName(fileNmae);
                mWebDownload = new RingDownloadTask(mMusicItem, mActivity,
                        StoragePaths.getInstance().getRingDir());
                mWebDownload.setListener(this);
                mWebDownload.start();
                // The progress counter restarts with each new task.
                mProgressTick = 0;
            }
        }
    }

    /**
     * Updates the row first and then sends the request. The like flag is flipped and the count
     * moved by one; for example an unliked ring with 5 likes becomes liked with 6, and the request
     * asks to set the like. The failure text is chosen from the old state, and mEnjoyTag travels
     * as the bundle so the failure path can undo the change.
     */
    final void enjoyRing(int position) {
        if (mEnjoyTag != null && mEnjoyTag.mItem != null
                && mAnswerInfos.get(position) != null) {
            RingResItem likeRingItem = mAnswerInfos.get(position).mRingItem;
            if (likeRingItem != null) {
                RequestExecutor es = MyApplication.getInstance().getTaskExecutor();
                mIsRingEnjoy = likeRingItem.isLike();
                likeRingItem.setLike(!mIsRingEnjoy);
                if (mIsRingEnjoy) {
                    likeRingItem.addLikeCount(-1);
                } else {
                    likeRingItem.addLikeCount(1);
                }
                mEnjoyTag.mAdapter.notifyDataSetChanged();
                String userId = UserInfoManager.getInstance().getConfigInfo().getUserId();
                SetOrCancelLikeProtocol task = new SetOrCancelLikeProtocol(userId,
                        likeRingItem.getId(), likeRingItem.getType(), !mIsRingEnjoy);
                String failMessage = mIsRingEnjoy ? String.format("由于网络原因，取消喜欢\"%s\"失败",
                        likeRingItem.getTitle())
                        : String.format("由于网络原因，喜欢\"%s\"失败", likeRingItem.getTitle());
                es.execute(task, failMessage, mEnjoyTag, this);
            }
        }
    }

    /**
     * Called before each like so the background callbacks get the ring and adapter of this tap.
     */
    final void replaceEnjoyTag(RingResItem ringItem, BaseAdapter adapter) {
        mEnjoyTag = new EnjoyTag(ringItem, adapter);
    }

    /**
     * Called back once the local-ring setting supplies a ring id; a blank id shows a failure toast
     * and a valid one starts the download if storage is available.
     */
    @Override
    protected void onDownloadRingring(final String ringId) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ringId == null || "".equals(ringId.trim())) {
                    toast("设置失败，请稍后再试");
                } else {
                    if (SdCardUtils.checkSdCardStorage(mActivity)) {
                        startDownload();
                    }
                }
            }
        });

    }

    /**
     * A task marked stopped (2) is shown as running (1) again once it reports a start.
     */
    @Override
    public void onDownloadStarted(WebMusicItem item) {
        // 下载开始
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (2 == mDetailAdapter.downloadState) {
                    mDetailAdapter.setDownloadState(1);
                }
            }
        });
    }

    /**
     * On success the like dialog is shown one second later through REFRESH_ABOUT_ME, carrying the
     * EnjoyTag as its object; on failure the result goes to the error path with code -1.
     */
    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result, int requestType, String statInfo,
                                                 Object bundle) {
        if (result != null && !result.requestFailed()) {
            Message msg = mHandler.obtainMessage(REFRESH_ABOUT_ME, 0, 0, bundle);
            mHandler.sendMessageDelayed(msg, 1000);
        } else {
            onBackgroundPoolRequestError(-1, requestType, statInfo, bundle);
        }
    }

    /**
     * Only like requests are handled; statInfo is used as the toast text when the change is undone
     * on the UI thread.
     */
    @Override
    public void onBackgroundPoolRequestError(int errorCode, int requestType, final String statInfo,
                                             final Object bundle) {
        switch (requestType) {
            case HttpRequestID.HTTP_SETORCANCELLIKE_REQUEST: {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSetOrCancelLikeFailed(statInfo, bundle);
                    }
                });
                break;
            }
            default:
                break;
        }

    }

    /**
     * Reverses enjoyRing's change: the count is moved against the current, already flipped state
     * before the flag is flipped back. For example, liked with 6 becomes unliked with 5.
     */
    final void onSetOrCancelLikeFailed(String statInfo, Object bundle) {
        EnjoyTag enjoyTag = (EnjoyTag) bundle;
        RingResItem ringItem = enjoyTag.mItem;
        if (ringItem.isLike()) {
            ringItem.addLikeCount(-1);
        } else {
            ringItem.addLikeCount(1);
        }
        ringItem.setLike(!ringItem.isLike());
        enjoyTag.mAdapter.notifyDataSetChanged();
        toast(statInfo);
    }

    /**
     * Sizes are read on the download callback thread and then posted to the UI thread for the
     * adapter.
     */
    @Override
    public void onProgress(WebMusicItem info) {

        if (info != null && mActivity != null) {
            final int current = info.getCurrentDownloadingSize();
            final int total = info.getFileLength();
            LogUtil.logError("XXXXX", "进度：" + current + "/" + total);

            if (mDetailAdapter != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDetailAdapter.updateDownloadProgress(current, total);
                    }
                });
            }

        }
    }

    /**
     * Resets the progress bar and download state to 0; isConnect picks between a download-failed
     * toast and a network-unavailable toast.
     */
    @Override
    public void onError(final boolean isConnect) {
        // 下载出错
        if (mDetailAdapter != null) {
            mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDetailAdapter.updateDownloadProgress(0, 0);
                            LogUtil.logError("XXXXX", "onError设置为DOWNLOAD_SELECT");
                            mDetailAdapter.setDownloadState(0);
                            if (isConnect) {
                                SeekRingDetailFragment.this.toast(com.iflytek.phoneshow.R.string.download_failed,
                                        "SeekRingDetailFragment::2");
                            } else {
                                SeekRingDetailFragment.this.toast(com.iflytek.phoneshow.R.string.network_disable_please_check_it,
                                        "SeekRingDetailFragment::6");
                            }
                        }
                    }
            );
        }
    }

    public void onProgressMax() {
    }

    /**
     * The SD card space error resets the download UI in the same way as onError, with its own tip.
     */
    @Override
    public void onSdcardSpaceError() {
        // Sdcard空间不足
        if (mDetailAdapter != null) {
            mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDetailAdapter.updateDownloadProgress(0, 0);
                            LogUtil.logError("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
                            mDetailAdapter.setDownloadState(0);
                            SeekRingDetailFragment.this.toast(com.iflytek.phoneshow.R.string.sd_no_storage_tips,
                                    "SeekRingDetailFragment::3");
                        }
                    }
            );
        }
    }

    /**
     * The invalid SD card case also resets the download UI, with a tip asking the user to check
     * the card.
     */
    @Override
    public void onSdcardInvalid() {
        // Sdcard不可用
        if (mDetailAdapter != null) {
            mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDetailAdapter.updateDownloadProgress(0, 0);
                            LogUtil.logError("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
                            mDetailAdapter.setDownloadState(0);
                            SeekRingDetailFragment.this.toast(com.iflytek.phoneshow.R.string.please_check_sd,
                                    "SeekRingDetailFragment::5");
                        }
                    }
            );
        }
    }

    /**
     * Once the file is on disk, opens the local-ring dialog with request code 102, whose contact
     * result returns through onActivityResult. Only failures from the dialog are acted on, through
     * hintSetLocalRingFaild.
     */
    @Override
    public void onDownloadCompleted() {
        if (mDetailAdapter != null && mMusicItem != null && mDownLoadItem != null
                && mDownLoadItem.mRingItem != null) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mDetailAdapter.setDownloadState(0);
                    mDetailAdapter.notifyDataSetChanged();
                    String fileName = mMusicItem.getFileName();
                    // Built from the same ring directory and file name that startDownload gave the
                    // task.
                    String ringFile = StoragePaths.getInstance().getRingDir() + fileName;
                    File file = new File(ringFile);
                    if (file.exists()) {
                        mSetLocalRingDlg = new LocalRingDialog(mActivity, SeekRingDetailFragment.this,
                                102, mDownLoadItem.mRingItem, ringFile,
                                fileName, mHandler, SeekRingDetailFragment.this);
                        mSetLocalRingDlg.resultListener = new LocalRingDialog.SetResultListener() {

                            @Override
                            public void onSetSuccess(int setResult) {
                            }

                            @Override
                            public void onCancelSet() {
                            }

                            @Override
                            public void onSetFailed(int setResult) {
                                hintSetLocalRingFaild(setResult);
                            }
                        };

                        // The stat position is the adapter's selected row, not mDownPos.
                        StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType,
                                mDownLoadItem.mRingItem.getId(), NewStat.OBJTYPE_RING,
                                mDetailAdapter.selectedPosition);
                        RingResExt ext = new RingResExt();
                        ext.ringname = mDownLoadItem.mRingItem.getTitle();
                        ext.audiourl = mDownLoadItem.mRingItem.getAudioUrl();
                        statInfo.ext = ext;
                        mSetLocalRingDlg.setStatInfo(statInfo);

                        mSetLocalRingDlg.showDialog();
                    } else {
                        // 不应该到这里，这是一个BUG
                        LogUtil.logError("ringdev", "不应该到这里，这是一个BUG");
                    }
                }
            });
        }
    }

    /**
     * Resets and closes the local-ring dialog, then shows a tip for set types 1, 2 and 3; any
     * other type only closes the dialog.
     */
    final void hintSetLocalRingFaild(int type) {
        if (mSetLocalRingDlg != null) {
            mSetLocalRingDlg.resetSetType();
            mSetLocalRingDlg.dismissDialog();
        }
        switch (type) {
            case 1:
                toast(R.string.set_local_ring_failed_tip);
                break;
            case 2:
                toast(R.string.set_local_alarm_failed_tip);
                break;
            case 3:
                toast(R.string.set_local_sms_failed_tip);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The answer button opens the comment input with its top part hidden and a hint that names
        // the asker when mItem is known.
        if (mAnswerBtnTV == v) {
            mCommentView.mTopLayout.setVisibility(View.GONE);
            mCommentView.setVisibility(View.VISIBLE);
            mCommentView.mInputLayout.setVisibility(View.VISIBLE);

            KeyboardUtils.hideKeyboard(mCommentView.mEditComment);

            if (mCommentView.mSelectItems != null) {
                // Removes the first choice whose value is "1"; the break right after removal keeps
                // the for-each loop from continuing over a list it just changed, which would throw
                // ConcurrentModificationException.
                for (CommentSelectItem item : mCommentView.mSelectItems) {
                    if (item != null && "1".equals(item.value)) {
                        mCommentView.mSelectItems.remove(item);
                        break;
                    }
                }
                mCommentView.mSelectAdapter.notifyDataSetChanged();
            }
            if (mItem != null) {
                mCommentView.setHint("评论" + mItem.mUserName + "的求铃:");
            }
            mCommentView.showInput();
        } else if (mSeekDetailBackIV == v) {
            // The notification player is torn down before the activity finishes, as in onDestroy
            // and the back key.
            uninitNotiPlayer();
            mActivity.finish();
        } else if (mAskerPhotoIV == v) {
            if (mItem != null) {
                AccountInfo info = new AccountInfo();
                info.mId = mItem.mUserId;
                info.mNickName = mItem.mUserName;
                info.mHeadPicUrl = mItem.mUserPicUrl;
                Intent intent = new Intent(mActivity, UserMainPageActivity.class);
                intent.putExtra("bindinfo", info);
                intent.putExtra("isme", judgeIsMe(info.mId));
                SeekRingDetailFragment.this.startActivity(intent, R.anim.push_left_in,
                        R.anim.push_right_out);
            }
        } else if (v == mReqFailedImage) {
            // Retrying from the failure image uses the wait dialog again.
            requestDetail(true);
        }
    }

    public void onClickCommentAdd() {

    }

    /**
     * Local playback is stopped before the comment view plays its own ring, so only one sound
     * plays.
     */
    public void onClickCommentPlayRing() {
        // 播放时停掉当前正在播放的
        stopPlayer();
        onPlayerStopped();

    }

    @Override
    public void onClickCommentGoSelectActivity() {
        stopPlayer();// 去选音乐，停掉播放
        onPlayerStopped();
    }

    /**
     * Handles results from the contact picker behind the local-ring dialog (102) and from the ring
     * detail screen (101).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode) {
                    case 102:
                        // Success is shown only when the dialog still exists and the returned
                        // bundle holds a contact.
                        if (requestCode == 102 && data != null
                                && mSetLocalRingDlg != null) {
                            ContactInfo info = (ContactInfo) data.getBundleExtra(
                                    "extra_intent_name").getSerializable(
                                    "extra_bundle_name");
                            if (info != null) {
                                mSetLocalRingDlg.showContactSetSuccess(info);
                                mSetLocalRingDlg.dismissDialog();
                            }
                        }
                        break;
                    case 101:
                        // If the detail screen was playing, the notification entry saved in
                        // onDetailClickComment is restored. When the detail screen's item differs
                        // from ours and is playing the same notification ring, the fragment adopts
                        // that item and row so the list marks it.
                        if (data.getBooleanExtra("detailplay", false)) {
                            PlayState playerState = getPlayer().player.getPlayState();
                            PlayableItem activityPlayableItem = getPlayer().currentItem;
                            if (mCurPlayDetailData != null) {
                                mCurNotificationRingItem = mCurPlayDetailData.mPlayNotiItem;

                                if (activityPlayableItem != mCurPlayItem) {
                                    mCurPlayIndex = mCurPlayDetailData.mCurPlayIndex;
                                    if (playerState == PlayState.PLAYING
                                            && RingPlayAtNotificationManager.getInstance()
                                            .isCurrent(mCurNotificationRingItem)) {
                                        mCurPlayItem = activityPlayableItem;
                                        if (mDetailAdapter != null) {
                                            mDetailAdapter.setPlayPosition(mCurPlayIndex);
                                            mDetailAdapter.playingItem = mCurPlayItem;
                                            mDetailAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                RingPlayAtNotificationManager.getInstance().play(
                                        mCurNotificationRingItem);
                            }
                        }
                    default:
                        break;
                }
                break;
            }
            // A result code of 1 for the contact picker reports that setting the contact's
            // ringtone failed.
            case 1:
                switch (requestCode) {
                    case 102:
                        toast("对不起，由于某种原因设置联系人来电失败了");
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Logged-in users post at once; others have their parameters kept in mParam and go through
     * login 25, after which handleOtherCommand posts them.
     */
    @Override
    public void onClickPost(KuRingCommentView.CommentParam paramInfo) {
        ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
        if (info.isLogin()) {
            postComment(paramInfo);
        } else {
            mCommentView.hideSoftInput();
            mParam = paramInfo;
            this.login(25);
        }
    }

    private KuRingCommentView.CommentParam mParam;

    @Override
    public void onClickDeleteRing() {
        mCommentView.deleteRing();
    }

    @Override
    public void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
    }

    /**
     * Pending PostHandler messages are removed so a delayed answer post cannot be sent after the
     * fragment is gone; requests are cancelled, the exit stat "15" is recorded, and playback and
     * input are stopped.
     */
    @Override
    public void onDestroy() {
        if (mPostHandler != null) {
            mPostHandler.removeCallbacksAndMessages(null);
        }
        cancelAllRequest();
        if (mItem != null) {
            analyseUserOptStat(mLoc, mItem.mId, NewStat.OBJTYPE_SEEKRING, "15", 0, null);
        }
        stopPlayer2();
        notifyAllAdaptersNonePlay();
        if (mCommentView != null) {
            mCommentView.hideSoftInput();
        }
        super.onDestroy();

        // Runs after super.onDestroy, as the last step.
        uninitNotiPlayer();
    }

    /**
     * The play notification is torn down only when the page was opened from a message and the home
     * tab is not in the foreground; the exit flag is set in every case.
     */
    private void uninitNotiPlayer() {
        if ("from_type_msg".equals(mFromType) && !HomeTabFragmentActivity.sForeground) {
            uninitPlayNotification();
        }
        setPlayNotifiExitSecPgFlag();
    }

    /**
     * Holds the fragment weakly so a pending post does not keep it alive; a message that arrives
     * after the fragment is collected is dropped.
     */
    private static class PostHandler extends Handler {
        private WeakReference<SeekRingDetailFragment> ref;

        public PostHandler(SeekRingDetailFragment fragment) {
            ref = new WeakReference<SeekRingDetailFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SeekRingDetailFragment fragment = ref.get();
            super.handleMessage(msg);
            if (fragment != null) {
                fragment.requestAddAnswer((AnswerSeekRingRequest) msg.obj);
            }
        }
    }

    private PostHandler mPostHandler;

    /**
     * A blank ask id stops the post with a toast. Otherwise the request parameters are built, the
     * wait dialog is shown at once, and the request is handed to PostHandler with a 200 ms delay
     * before requestAddAnswer sends it.
     */
    private void postComment(KuRingCommentView.CommentParam paramInfo) {
        if (paramInfo != null) {
            String commentContent = paramInfo.content;
            String playUrl = paramInfo.audioUrl;

            String mAskNo = mAskId;

            if (mAskNo == null || "".equals(mAskNo.trim())) {
                toast("该铃声不支持评论！");
                return;
            }

            if (mPostHandler == null) {
                mPostHandler = new PostHandler(this);
            }

            String resName = paramInfo.fileName;
            String resLink = paramInfo.fileDesc;
            String mResUrl = paramInfo.ringWorkNo;

            AnswerSeekRingRequest request = null;
            String currentId = UserInfoManager.getInstance().getConfigInfo().getUserId();

            {
                ProtocolParams params = new ProtocolParams();
                // addStringParam(String key, String value)，第一个参数为字段的名称，第二个参数为内容
                params.addStringParam("askno", mAskNo);
                params.addStringParam("userid", currentId);
                params.addStringParam("content", commentContent);
                params.addStringParam("fname", resName);
                params.addStringParam("fdesc", resLink);
                params.addStringParam("audiourl", playUrl);
                params.addStringParam("ringworkno", mResUrl);
                request = new AnswerSeekRingRequest();
                request.params = params;
                showWaitDialog(true, 0, request.requestType);
            }
            Message message = mPostHandler.obtainMessage(0, request);
            mPostHandler.sendMessageDelayed(message, 200);
        }
    }

    /**
     * Sends the answer with this fragment as listener, so its result arrives in
     * onHttpRequestCompleted under id 189.
     */
    private void requestAddAnswer(AnswerSeekRingRequest request) {
        mPostCommentHandler = ProtocolRequests.buildPostRequest(request, this, request.getContent());
        mCommentView.hideSoftInput();
    }

    /**
     * Resumes the action that triggered a login: 25 reposts the saved answer and 14 completes the
     * pending like.
     */
    @Override
    protected void handleOtherCommand(int requestCode) {
        if (25 == requestCode) {
            postComment(mParam);
        } else if (requestCode == 14) {
            enjoyRing(mLikePos);
        }
    }

    /**
     * Row index of a like that waits for login; it stays -1 until a like is tapped while logged
     * out.
     */
    private int mLikePos = -1;

    /**
     * Every message first ends the refresh animation, which is how refresh paths that start no
     * request stop the spinner.
     */
    @Override
    protected void handleMessage(Message msg) {
        mRefreshListView.onRefreshComplete();
        switch (msg.what) {
            case REFRESH_ABOUT_ME: {
                likeRingOk(msg.obj);
                break;
            }
            case 100015: {
                if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
                    mLikeRingResultDlg.dismiss();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * A null object, as sent by the refresh paths, does nothing. Otherwise the red point hint
     * follows the new like state and the result dialog is shown, to be closed by message 100015
     * after 1000 ms.
     */
    private void likeRingOk(Object bundleobj) {
        if (bundleobj != null) {
            RedPointHelper.getInstance().adjustHideLock(mIsRingEnjoy);
            RedPointHelper.getInstance().setRedPointVisible(!mIsRingEnjoy);

            if (mLikeRingResultDlg == null) {
                mLikeRingResultDlg = new LikeRingSuccessDialog(mActivity, !mIsRingEnjoy);
            } else {
                mLikeRingResultDlg.setLiked(!mIsRingEnjoy);
            }
            mLikeRingResultDlg.show();
            mHandler.sendEmptyMessageDelayed(100015, 1000);

        }
    }

    public void onShareRing(RingResItem ringResItem) {

    }

    public void onCommentActivityResult(int requestCode, int resultCode, Intent data) {
        mCommentView.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pairs a liked ring with the adapter to refresh, and is passed as the background task's
     * bundle.
     */
    private static class EnjoyTag {
        public RingResItem mItem;

        public BaseAdapter mAdapter;

        public EnjoyTag(RingResItem item, BaseAdapter adapter) {
            mItem = item;
            mAdapter = adapter;
        }
    }

    /**
     * The adapter is refreshed 250 ms after playback starts rather than right away.
     */
    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDetailAdapter != null) {
                    mDetailAdapter.notifyDataSetChanged();
                }
            }
        }, 250);
    }

    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        // 停止播放
        if (mDetailAdapter != null) {
            mDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the playing row when the fragment is destroyed.
     */
    private void notifyAllAdaptersNonePlay() {
        if (mDetailAdapter != null) {
            mDetailAdapter.setPlayPosition(-1);
        }
    }

    /**
     * On a player error the playing row is cleared, so no row stays marked as playing.
     */
    @Override
    protected void onPlayerError(String finaldesc) {
        super.onPlayerError(finaldesc);
        // 播放错误
        if (mDetailAdapter != null) {
            mDetailAdapter.setPlayPosition(-1);
        }
    }

    /**
     * Besides the base class's requests, stops both handles held here and clears them so later
     * checks see no request.
     */
    @Override
    protected void cancelAllRequest() {
        super.cancelAllRequest();
        if (mRequestHandler != null) {
            mRequestHandler.stop();
            mRequestHandler = null;
        }
        if (mPostCommentHandler != null) {
            mPostCommentHandler.stop();
            mPostCommentHandler = null;
        }
    }

    /**
     * Returns true when the back press was used to close the visible comment view, and false when
     * the caller should handle it.
     */
    public boolean onClickBackKeyDown() {
        boolean isComment = false;
        if (mCommentView != null && mCommentView.getVisibility() == View.VISIBLE) {
            mCommentView.setVisibility(View.GONE);
            isComment = true;
        }
        return isComment;
    }

    /**
     * False when either id is blank; otherwise true only if the given id equals the signed-in
     * user's id.
     */
    final boolean judgeIsMe(String userId) {
        boolean flag = false;
        if (userId != null && !"".equals(userId)) {
            String currentId = UserInfoManager.getInstance().getConfigInfo().getUserId();
            if (currentId != null && !"".equals(currentId)) {
                flag = currentId.equals(userId);
            }
        }
        return flag;
    }

    @Override
    public void notifySetColorRingAdapter() {
        if (mDetailAdapter != null) {
            mDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The dialog starts its own playback, so the adapter's playing item is cleared and no row
     * stays marked.
     */
    @Override
    public void onDialogPlayStart() {
        if (mDetailAdapter != null) {
            mDetailAdapter.playingItem = null;
            mDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the back key's down event tears down the notification player; the key is still passed
     * on to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            uninitNotiPlayer();
        }
        return super.onKeyDown(keyCode, event);
    }
}
