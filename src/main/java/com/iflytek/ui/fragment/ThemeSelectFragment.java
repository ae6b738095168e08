/*
 * Shows a pull-to-refresh list of free themes taken from the fragment arguments, lets the user
 * pick one, downloads it through the shared ThemeDownloader instance, and hands the finished item
 * to the parent listener before asking it to switch to fragment 0. List requests go through
 * FreeSendThemeLoader, which calls back into the ThemeListener methods here. Each request starts a
 * 30-second timer with id 238. Completion, error, no-more or timeout stops that timer and posts
 * ONREFRESH_COMPLETE, which closes the refresh indicator 50 ms later on the handler. A download is
 * guarded by a wait dialog and a timer keyed by THEME_DOWNLOADING_WAITTING_ID, and an error or
 * cancel puts the previous selection back.
 */
package com.iflytek.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeLoader;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeQuery;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.fragment.adapter.FreeSendThemeAdapter;
import com.iflytek.ui.helper.ThemeDownloader;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

/**
 * 选择主题
 */
public class ThemeSelectFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, FreeSendThemeLoader.ThemeListener,
        FreeSendThemeAdapter.OnThemeSelectedListener, ThemeDownloader.ThemeListener {

    /**
     * Message code handled in handleMessage to end the pull-to-refresh animation; every path that
     * ends a list request sends it with a 50 ms delay instead of calling onRefreshComplete
     * directly.
     */
    private static final int ONREFRESH_COMPLETE = 100001;

    /**
     * Shared id of the download wait dialog and its timer, so onTickTimeout and onCancel can tell
     * a theme download apart from a list request, which uses id 238.
     */
    private static final int THEME_DOWNLOADING_WAITTING_ID = 100;

    private View mBackV;

    private TextView mTitleTV;

    private ViewStub mStub;

    private PullToRefreshListView mRefreshLV;

    private FreeSendThemeLoader mThemeRequestHelper;

    /**
     * Result passed in the arguments; it is also stored in the loader so paging continues from its
     * page index and page id.
     */
    private FreeSendThemeResult mResult;

    //无免费主题View
    private TextView mEmptyTV;

    /**
     * Inflated lazily from mStub by onRequestNoData and null until then; it is also the click
     * target that retries the load.
     */
    private View mEmptyView;

    FreeSendThemeAdapter mAdapter;

    /**
     * Set only by loadTheme, so it stays null until the first selection and the cancel paths must
     * check it.
     */
    private ThemeDownloader mSendSongThemeManager;

    /**
     * Theme most recently passed to loadTheme, used only to name the theme in the cancel toast.
     */
    private FreeSendTheme mLoadingTheme;

    /**
     * Adapter row and flat theme index that were selected before the latest tap, kept so
     * resetSelectedIndex can restore them.
     */
    private int mLastSelectedPos;

    private int mLastSelectedIndex;

    /**
     * Adapter row and flat theme index of the latest tap; resetSelectedIndex clears this row.
     */
    private int mCurSelectedPos;

    private int mCurSelectedIndex;

    /**
     * Parent callbacks: onFragmentSelected(0) is used for the back button and after a successful
     * download, and onThemeSelected receives the downloaded item.
     */
    FreeSendFragment.OnChangeFragmentListener mChangeFragmentListener;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Missing arguments or an empty theme list finish the host activity. In those cases the
        // loader is never created, so only the success branch prepares it.
        Bundle data = getArguments();
        if ( data == null ) {
            LogUtil.logError( "dev_user", "输入参数有问题" );
            mActivity.finish();
        } else {
            mResult = (FreeSendThemeResult) data.getSerializable( "share_work_theme_result" );
            if ( mResult == null || mResult.mFreeSendThemeList == null || mResult.mFreeSendThemeList.isEmpty() ) {
                LogUtil.logError( "dev_user", "输入参数有问题" );
                mActivity.finish();
            } else {
                mThemeRequestHelper = new FreeSendThemeLoader( mActivity, this );
                // Seeding the loader with the passed result lets onPullUpToRefresh derive the next
                // page from the initial data.
                mThemeRequestHelper.themeResult = mResult;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The downloader is a shared instance, so the listener is cleared only while it still
        // points at this fragment; a listener registered by someone else is left alone.
        if ( mSendSongThemeManager != null && mSendSongThemeManager.listener == this ) {
            mSendSongThemeManager.listener = null;
        }
    }

    public void setListener( FreeSendFragment.OnChangeFragmentListener listener ) {
        mChangeFragmentListener = listener;
    }

    @Override
    protected View createView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View rootView = inflater.inflate( R.layout.select_send_theme_layout, null );
        // The stub, title and back views use ids from the phoneshow R class, while the list uses
        // this app's R.
        mStub = (ViewStub) rootView.findViewById( com.iflytek.phoneshow.R.id.view_stub );
        mTitleTV = (TextView) rootView.findViewById( com.iflytek.phoneshow.R.id.mp_title );
        mBackV = rootView.findViewById( com.iflytek.phoneshow.R.id.mp_back );
        mTitleTV.setText( "主题选择" );
        mBackV.setOnClickListener( this );
        mRefreshLV = (PullToRefreshListView) rootView.findViewById( R.id.list_view );
        // Tapping back-to-top only records a "back_top" analytics event.
        mRefreshLV.setClickBackTopListener( new PullToRefreshListView.c() {

            @Override
            public void onClickBackTop() {
                FlowerCollector.onEvent( mActivity, "back_top" );
            }
        } );

        // onCreate finishes the activity when mResult is null or empty, but the view is still
        // created, so the adapter is only set up when a theme list exists.
        if ( mResult != null && mResult.mFreeSendThemeList != null ) {
            mAdapter = new FreeSendThemeAdapter( mActivity, mResult.mFreeSendThemeList, this );
            mRefreshLV.setAdapter( mAdapter );
        }
        mRefreshLV.setOnRefreshListener( this );
        return rootView;
    }

    @Override
    public void onClick( View v ) {
        // Back asks the parent to show fragment 0. Tapping the empty view puts the list into its
        // refreshing state to retry the load.
        if ( v == mBackV ) {
            if ( mChangeFragmentListener != null ) {
                mChangeFragmentListener.onFragmentSelected( 0 );
            }
        } else if ( v == mEmptyView ) {
            mRefreshLV.setRefreshing( true );
        }
    }

    /**
     * Ends the refresh indicator, cancels the loader's request through its static method and stops
     * any running theme download. The timers are not stopped here.
     */
    public void cancelRequest() {
        mHandler.sendEmptyMessageDelayed( ONREFRESH_COMPLETE, 50 );
        if ( mThemeRequestHelper != null ) {
            FreeSendThemeLoader.cancelRequest();
        }
        if ( mSendSongThemeManager != null ) {
            mSendSongThemeManager.cancelDownload();
        }
    }
    @Override
    protected void handleMessage( Message msg ) {
        super.handleMessage( msg );
        switch ( msg.what ) {
            case ONREFRESH_COMPLETE:
                mRefreshLV.onRefreshComplete();
                break;
        }
    }
    /**
     * The shared downloader is reset before this theme is queued. The listener is set before
     * downloadTheme so the start, complete and error callbacks reach this fragment.
     */
    private void loadTheme( FreeSendTheme theme ) {
        mLoadingTheme = theme;
        mSendSongThemeManager = ThemeDownloader.getInstance();
        mSendSongThemeManager.resetDownload();
        mSendSongThemeManager.listener = ThemeSelectFragment.this;
        mSendSongThemeManager.addTheme( theme );
        mSendSongThemeManager.downloadTheme( theme.mThemeId );
    }

    @Override
    public void onThemeLoadComplete( final ThemeDownloader.ThemeItem item ) {
        // Download callbacks are posted onto the UI thread because they touch dialogs and views.
        // On success the dialog and timer are closed, the item goes to the parent with a switch to
        // fragment 0, and the adapter is redrawn.
        runOnUiThread( new Runnable() {

            @Override
            public void run() {
                dismissWaitDialog();
                stopTimer( THEME_DOWNLOADING_WAITTING_ID );
                if ( mChangeFragmentListener != null ) {
                    mChangeFragmentListener.onThemeSelected( item );
                    mChangeFragmentListener.onFragmentSelected( 0 );
                }
                if ( mAdapter != null ) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        } );
    }

    @Override
    public void onThemeLoadError( final ThemeDownloader.ThemeItem item ) {
        runOnUiThread( new Runnable() {

            @Override
            public void run() {
                dismissWaitDialog();
                stopTimer( THEME_DOWNLOADING_WAITTING_ID );
                String message=null;
                // The toast names the theme only when its name is not blank; a theme named
                // "Spring" gives "主题Spring下载失败".
                if(item!=null&&item.theme!=null&&StringUtils.isNotBlank((CharSequence) item.theme.mThemeName)){
                    message="主题"+item.theme.mThemeName+"下载失败";
                }else{
                    message="主题下载失败";
                }
                toast(message);
                // A failed download rolls the check marks and the adapter selection back to the
                // previous choice.
                resetSelectedIndex();
            }
        } );
    }

    @Override
    public void onThemeLoadStart( ThemeDownloader.ThemeItem item ) {
        runOnUiThread( new Runnable() {

            @Override
            public void run() {
                // The 30000 ms dialog and the timer share the download id, so whichever fires
                // first is routed through the download branches of onCancel or onTickTimeout.
                showWaitDialog( true, 30000, THEME_DOWNLOADING_WAITTING_ID );
                startTimer( THEME_DOWNLOADING_WAITTING_ID, 30000 );
            }
        } );

    }

    @Override
    protected void onTickTimeout( int timeoutId ) {
        super.onTickTimeout( timeoutId );
        // A download timeout only cancels the download. A list timeout (238) ends the refresh
        // indicator and cancels the loader's request.
        switch ( timeoutId ) {
            case THEME_DOWNLOADING_WAITTING_ID:
                if ( mSendSongThemeManager != null ) {
                    mSendSongThemeManager.cancelDownload();
                }
                break;
            case 238:
                mHandler.sendEmptyMessageDelayed( ONREFRESH_COMPLETE, 50 );
                FreeSendThemeLoader.cancelRequest();
                break;
        }
    }

    @Override
    public void onCancel( DialogInterface dialog ) {
        super.onCancel( dialog );
        // The dialog is cast to TimeoutDialog, and the timeoutId it carries chooses the branch.
        int timeoutId = ( (TimeoutDialog) dialog ).timeoutId;
        switch ( timeoutId ) {
            case THEME_DOWNLOADING_WAITTING_ID:
                // The cancel toast and the selection rollback happen only when a download was ever
                // started.
                if ( mSendSongThemeManager != null ) {
                    mSendSongThemeManager.cancelDownload();
                    String message=null;
                    if(mLoadingTheme!=null&&StringUtils.isNotBlank((CharSequence) mLoadingTheme.mThemeName)){
                        message="已取消下载主题"+mLoadingTheme.mThemeName;
                    }else{
                        message="主题下载已取消";
                    }
                    toast(message);
                    resetSelectedIndex();
                }
                break;
            case 238:
                mHandler.sendEmptyMessageDelayed( ONREFRESH_COMPLETE, 50 );
                FreeSendThemeLoader.cancelRequest();
                break;
        }
    }
    @Override
    public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView ) {
        // Pull-down reloads through the loader and is answered by onThemeRequestComplte or
        // onThemeRequestError.
        mThemeRequestHelper.loadThemes( false );

    }

    @Override
    public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView ) {
        FreeSendThemeLoader themeRequestHelper = mThemeRequestHelper;
        // Pages only while the current result reports more. For example, page index 2 requests
        // page 3 with the same page id. The query runs through the loader's own response handler,
        // and the start callback is told it is a pull-up.
        if ( themeRequestHelper.themeResult != null && themeRequestHelper.themeResult.hasMore() ) {
            // 请求下一页主题
            FreeSendThemeQuery query = new FreeSendThemeQuery();
            query.setPageIndex( themeRequestHelper.themeResult.getPageIndex() + 1 );
            query.setPageId( themeRequestHelper.themeResult.getPageId() );
            ResponseHandler.execute( query, themeRequestHelper.responseHandler ).start();
            if ( themeRequestHelper.listener != null ) {
                themeRequestHelper.listener.onThemeRequestStart( query.requestType, true );
            }
        } else if ( themeRequestHelper.listener != null ) {
            // With no further pages, the no-more callback locks the list to pull-from-start.
            themeRequestHelper.listener.onThemeNoMore();
        }

    }

    @Override
    public void onThemeRequestStart( int index, boolean isPullUp ) {
        // Starts the list timeout. mEmptyView is non-null whenever the list is hidden, because
        // only onRequestNoData hides it and it inflates the empty view first.
        startTimer( 238, 30000 );
        if ( mRefreshLV.getVisibility() != View.VISIBLE ) {
            mRefreshLV.setVisibility( View.VISIBLE );
            mEmptyView.setVisibility( View.GONE );
        }
    }

    @Override
    public void onThemeRequestComplte( FreeSendThemeResult result ) {
        LogUtil.logError( "dev_user", "请求完成" );
        stopTimer( 238 );
        mHandler.sendEmptyMessageDelayed( ONREFRESH_COMPLETE, 50 );
        // Both pull directions are re-enabled because onThemeNoMore may have limited the list to
        // pull-from-start.
        mRefreshLV.setMode( PullToRefreshBase.Mode.BOTH );
        if ( mAdapter != null ) {
            // The adapter is filled in place if it exists; otherwise one is created, which happens
            // when the fragment was built without an initial list.
            mAdapter.setThemes( result.mFreeSendThemeList );
        } else {
            mAdapter = new FreeSendThemeAdapter( mActivity, result.mFreeSendThemeList, ThemeSelectFragment.this );
            mRefreshLV.setAdapter( mAdapter );
        }
    }

    @Override
    public void onThemeRequestError( final String errorNum, final String errorInfo ) {
        // Shows the server's error text. Error code "1025" is treated as "no themes" and switches
        // to the empty view.
        runOnUiThread( new Runnable() {

            @Override
            public void run() {
                LogUtil.logError( "dev_user", "请求失败" );
                stopTimer( 238 );
                mHandler.sendEmptyMessageDelayed( ONREFRESH_COMPLETE, 50 );
                toast( errorInfo );
                if ( "1025".equals( errorNum ) ) {
                    onRequestNoData();
                }
            }
        } );
    }

    @Override
    public void onThemeNoMore() {
        mHandler.sendEmptyMessageDelayed( ONREFRESH_COMPLETE, 50 );
        // Limiting the list to pull-from-start stops further pull-up gestures until a full reload
        // restores BOTH.
        mRefreshLV.setMode( PullToRefreshBase.Mode.PULL_FROM_START );
        stopTimer( 238 );
    }

    @Override
    public void onThemeRequestMoreComplete( FreeSendThemeResult result ) {
        LogUtil.logError( "dev_user", "请求更多完成" );
        stopTimer( 238 );
        mHandler.sendEmptyMessageDelayed( ONREFRESH_COMPLETE, 50 );
        if ( mAdapter == null ) {
            mAdapter = new FreeSendThemeAdapter( mActivity, result.mFreeSendThemeList, ThemeSelectFragment.this );
            mRefreshLV.setAdapter( mAdapter );
        } else {
            mAdapter.setThemes( result.mFreeSendThemeList );
        }
    }

    /**
     * 主题被选中
     */
    @Override
    public void onThemeSelected( FreeSendTheme theme, int selectedPos, int selectedIndex ) {
        if ( mAdapter != null ) {
            // Converts ListView positions to adapter rows by subtracting the header count at the
            // top and the footer count at the bottom. Rows outside that range have no child view
            // to update.
            int firstVisiblePos = mRefreshLV.getRefreshableView().getFirstVisiblePosition()
                    - mRefreshLV.getRefreshableView().getHeaderViewsCount();
            int lastVisiblePos = mRefreshLV.getRefreshableView().getLastVisiblePosition()
                    - mRefreshLV.getRefreshableView().getFooterViewsCount();
            // The adapter's old selection is saved into the fields before being overwritten, so a
            // failed or cancelled download can restore it.
            int lastSelectedPos = mAdapter.selectedRow;
            int lastSelectedIndex = mAdapter.selectedIndex;
            mLastSelectedIndex = lastSelectedIndex;
            mLastSelectedPos = lastSelectedPos;
            mCurSelectedPos = selectedPos;
            mCurSelectedIndex = selectedIndex;
            if ( lastSelectedPos >= firstVisiblePos && lastSelectedPos <= lastVisiblePos ) {
                FreeSendThemeAdapter.ThemeViewHolder viewHolder = (FreeSendThemeAdapter.ThemeViewHolder) mRefreshLV.getRefreshableView().getChildAt( lastSelectedPos - firstVisiblePos )
                        .getTag();
                // 将上次选中项取消选中
                updateSelectedIndex( viewHolder, -1 );
            }
            // 将本次选中项设置为选中
            updateSelectedIndex(
                    (FreeSendThemeAdapter.ThemeViewHolder) mRefreshLV.getRefreshableView().getChildAt( selectedIndex / 3 - firstVisiblePos )
                            .getTag(), selectedIndex - selectedPos * 3 );
            // The adapter is told as well so recycled rows redraw with the same state; the
            // download starts only after the marks are in place.
            mAdapter.setSelected( selectedIndex );
            loadTheme( theme );
            LogUtil.logError( "dev_user", "position>>" + selectedPos );
            LogUtil.logError( "dev_user", "index>>" + selectedIndex );
            LogUtil.logError( "dev_user", "selectedPos>>" + lastSelectedPos );
            LogUtil.logError( "dev_user", "firstVisiblePos>>" + firstVisiblePos );
        }

    }

    /**
     * Undoes onThemeSelected. It first clears the current row if it is visible, then re-checks the
     * previous slot; for last index 4 on row 1 that is slot 1. Clearing first matters when both
     * are the same row, so the old mark survives. Finally the adapter selection is reset.
     */
    final void resetSelectedIndex() {
        if ( mAdapter != null ) {
            int firstVisiblePos = mRefreshLV.getRefreshableView().getFirstVisiblePosition()
                    - mRefreshLV.getRefreshableView().getHeaderViewsCount();
            int lastVisiblePos = mRefreshLV.getRefreshableView().getLastVisiblePosition()
                    - mRefreshLV.getRefreshableView().getFooterViewsCount();

            FreeSendThemeAdapter.ThemeViewHolder viewHolder = null;
            if ( mCurSelectedPos >= firstVisiblePos && mCurSelectedPos <= lastVisiblePos ) {
                viewHolder = (FreeSendThemeAdapter.ThemeViewHolder) mRefreshLV.getRefreshableView().getChildAt( mCurSelectedPos - firstVisiblePos )
                        .getTag();
                updateSelectedIndex( viewHolder, -1 );
            }
            if ( mLastSelectedPos >= firstVisiblePos && mLastSelectedPos <= lastVisiblePos ) {
                viewHolder = (FreeSendThemeAdapter.ThemeViewHolder) mRefreshLV.getRefreshableView().getChildAt( mLastSelectedPos - firstVisiblePos )
                        .getTag();
                updateSelectedIndex( viewHolder, mLastSelectedIndex - mLastSelectedPos * 3 );
            }
            mAdapter.setSelected( mLastSelectedIndex );
        }
    }

    /**
     * Slot 0 to 2 checks exactly one picture and unchecks the other two. Any other value, such as
     * the -1 passed by callers, clears all three, and a null holder is ignored.
     */
    private void updateSelectedIndex( FreeSendThemeAdapter.ThemeViewHolder viewHolder, int selectedIndex ) {

        if ( viewHolder != null ) {
            switch ( selectedIndex ) {
                case 0:
                    viewHolder.selectPic1.setImageResource( R.drawable.set_localring_dialog_check_true );
                    viewHolder.selectPic2.setImageResource( R.drawable.theme_unselect_pic );
                    viewHolder.selectPic3.setImageResource( R.drawable.theme_unselect_pic );
                    break;
                case 1:
                    viewHolder.selectPic2.setImageResource( R.drawable.set_localring_dialog_check_true );
                    viewHolder.selectPic1.setImageResource( R.drawable.theme_unselect_pic );
                    viewHolder.selectPic3.setImageResource( R.drawable.theme_unselect_pic );
                    break;
                case 2:
                    viewHolder.selectPic3.setImageResource( R.drawable.set_localring_dialog_check_true );
                    viewHolder.selectPic1.setImageResource( R.drawable.theme_unselect_pic );
                    viewHolder.selectPic2.setImageResource( R.drawable.theme_unselect_pic );
                    break;
                default:
                    viewHolder.selectPic1.setImageResource( R.drawable.theme_unselect_pic );
                    viewHolder.selectPic2.setImageResource( R.drawable.theme_unselect_pic );
                    viewHolder.selectPic3.setImageResource( R.drawable.theme_unselect_pic );
                    break;
            }

        }
    }

    /**
     * 请求无数据时调用,用来显示view
     */
    final void onRequestNoData() {
        // A ViewStub can be inflated only once, so the first call inflates it and drops the stub
        // reference, and later calls reuse mEmptyView.
        if ( mEmptyView == null ) {
            mEmptyView = mStub.inflate();
            mStub = null;
            mEmptyTV = (TextView) mEmptyView.findViewById( com.iflytek.phoneshow.R.id.empty_image );
        }
        // Clears the adapter so stale themes do not reappear when the list becomes visible again.
        if ( mAdapter != null ) {
            mAdapter.setThemes( new ArrayList<FreeSendTheme>() );
            mAdapter.notifyDataSetChanged();
        }
        mRefreshLV.setVisibility( View.GONE );
        mEmptyView.setVisibility( View.VISIBLE );
        // The empty view doubles as a retry button through onClick.
        mEmptyView.setOnClickListener( this );
        mEmptyTV.setText( "暂无点送主题,请稍后重试" );
    }
}
