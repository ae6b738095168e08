/*
 * Sign-in page built on CreditActivity's web view. It asks the server for a page URL for the
 * current user and shows it in the web view; in main-URL mode it switches to an inflated failure
 * view when the URL cannot be fetched. Each URL request is paired with a 30-second TimeoutDialog
 * whose timeoutId is the request type. For request 286, the response and the timeout both end in
 * onRequestDayRgUrlResult, while a cancel only drops the request. The page's share, login and copy
 * actions are handled by creditsListener; login goes through LoginAndBindActivity and, on success,
 * asks again for the saved redirect. Opening the screen also turns off the red point and stores
 * today's date under "day_reg".
 */
package com.iflytek.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.LinkShareDialog;
import com.iflytek.control.dialog.SharePaneDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.c_duiba_url.C_duiba_gurl_Result;
import com.iflytek.http.protocol.c_duiba_url.DuibaUrlRequest;
import com.iflytek.phoneshow.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.helper.DayRegisterHelper;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.ClipboardUtil;
import com.iflytek.utility.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DayRegisterActivity extends CreditActivity implements DialogInterface.OnCancelListener,
        View.OnClickListener, SharePaneDialog.ShareSuccessListener, TimeoutDialog.TimeoutListener,
        ResponseHandler.ResponseListener {

    private static final int REQUEST_CODE_LOGIN = 1;
    private TimeoutDialog mWaitDialog;
    public static final String REQUEST_FOR_MAINURL = "requestmainurl";
    public static final String REQUEST_URL = "url";

    Activity mActivity;
    /**
     * Static, so every instance shares the latest stat location; both fields are set only in
     * main-URL mode.
     */
    static String mLoc;
    static String mLocName;

    private View mFailedLayout;
    private ViewStub mFailedViewStub;
    private TextView mFailedTv;

    /**
     * True when the screen is opened to fetch the main sign-in URL; it decides between the failure
     * view and a toast on errors.
     */
    private boolean mRequestMainUrl = false;
    String mRedirect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The failure view is created in code as a stub filling its parent (-1 is MATCH_PARENT),
        // added to the parent's layout and inflated only on the first failure.
        mFailedViewStub = new ViewStub(this, R.layout.empty_image_layout);
        mFailedViewStub.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        mLinearLayout.addView(mFailedViewStub);

        mRequestMainUrl = getIntent().getBooleanExtra(REQUEST_FOR_MAINURL, false);
        if (mRequestMainUrl) {
            // The stat location is the caller's tag plus a fixed sign-in label; code "1" is logged
            // here and "15" in onDestroy.
            mLoc = getIntent().getStringExtra("tag_loc") + "|签到";
            mLocName = "签到";
            mRequestMainUrl = true;

            requestDayRegisterUrl(getIntent().getStringExtra(REQUEST_URL));
            analyse("1");
        }

        creditsListener = new CreditsListener() {

            @Override
            public void onShareClick(final WebView view, String imgUrl, String url, String title, String desc) {
                // mActivity is set only after this listener is created; until then, and once the
                // screen is finishing, share clicks are ignored.
                if (mActivity != null && !mActivity.isFinishing()) {
                    // A blank description, or the literal text "null", falls back to the title,
                    // e.g. desc "null" with title "Bonus" shares "Bonus" for both.
                    if (StringUtils.isBlank(desc) || "null".equalsIgnoreCase(desc)) {
                        desc = title;
                    }
                    LinkShareDialog dialog = new LinkShareDialog(mActivity, null, url, title, desc, imgUrl);
                    StatInfo stat = new StatInfo(mLoc, "", mLocName, NewStat.LOCTYPE_SIGNEDIN, title,
                            NewStat.OBJTYPE_DAYREGISTER, 0);
                    dialog.setStatInfo(stat);
                    dialog.show7();
                }
            }

            @Override
            public void onLoginClick(WebView view, String redirect) {
                // The redirect is kept so onActivityResult can ask for it again after a login.
                mRedirect = redirect;
                if (UserInfoManager.getInstance().getConfigInfo().isLogin()) {
                    requestDayRegisterUrl(mRedirect);
                } else {
                    login();
                }
            }

            @Override
            public void onLocalRefresh(WebView view, String url) {

            }

            @Override
            public void onCopyCode(WebView view, String code) {
                // Copies the code the page supplies and confirms it with a fixed toast.
                ClipboardUtil.copyToClipboard(DayRegisterActivity.this, code);
                toast("已复制到粘贴板");
            }
        };

        mActivity = this;

        CacheForEverHelper.post(new Runnable() {

            @Override
            public void run() {
                RedPointHelper helper = RedPointHelper.getInstance();
                helper.redPointEnabled = false;
                Date date = new Date();
                String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
                helper.getConfig().putString("day_reg", today);
            }
        });
    }

    private void initFailedLayout() {
        // Inflates only once; the stub is set to null because a ViewStub cannot be inflated a
        // second time.
        if (mFailedLayout == null) {
            mFailedLayout = mFailedViewStub.inflate();
            mFailedTv = (TextView) mFailedLayout.findViewById(R.id.empty_image);
            mFailedLayout.setOnClickListener(this);
            mFailedViewStub = null;
        }
    }

    private void showFailedLayout(boolean failed, String str) {
        if (failed) {
            initFailedLayout();
            mWebView.setVisibility(View.GONE);
            mFailedLayout.setVisibility(View.VISIBLE);

            // A blank message falls back to the generic network-failure text.
            if (StringUtils.isBlank(str)) {
                mFailedTv.setText(R.string.net_fail_tip);
            } else {
                mFailedTv.setText(str);
            }

        } else {
            mWebView.setVisibility(View.VISIBLE);
            if (mFailedLayout != null) {
                mFailedLayout.setVisibility(View.GONE);
            }
        }
    }

    final void login() {
        Intent it = new Intent(this, LoginAndBindActivity.class);
        it.putExtra("login_bind_type", 0);
        // SINGLE_TOP reuses a login screen that is already on top; the result comes back to
        // onActivityResult with REQUEST_CODE_LOGIN.
        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(it, REQUEST_CODE_LOGIN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a login in main-URL mode, the page is reloaded once on return; mLogin is reset so
        // later resumes do not reload.
        if (mRequestMainUrl && mLogin) {
            mWebView.reload();
            mLogin = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mWaitDialog != null) {
            // The dialog's timeoutId is the pending request's tag, so this cancels a request still
            // waiting when the screen closes.
            VolleyRequests.cancelAllByTag(mWaitDialog.timeoutId);
        }
        dismissWaitDialog();

        if (mRequestMainUrl) {
            analyse("15");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int nResultCode, Intent intent) {
        super.onActivityResult(requestCode, nResultCode, intent);

        // Only a successful login started by this screen marks the login, records the sign-in time
        // and asks again for the stored redirect.
        if (nResultCode == RESULT_OK && requestCode == REQUEST_CODE_LOGIN) {
            mLogin = true;

            DayRegisterHelper.recordRegisterTime(this);

            requestDayRegisterUrl(mRedirect);
        }
    }

    final void requestDayRegisterUrl(String url) {
        // The URL is tied to the current user id; url may be null, as in the failure view's retry.
        DuibaUrlRequest request = new DuibaUrlRequest(UserInfoManager.getInstance().getConfigInfo().getUserId(), url);

        ResponseHandler.execute(request, this).start();
        // The request type becomes the dialog's timeout id, which onCancel, onTimeout and
        // onDestroy use as the Volley tag.
        showWaitDialog(true, 30000, request.requestType);
    }

    private void onRequestDayRgUrlResult(final C_duiba_gurl_Result result, StatItem stat) {
        dismissWaitDialog();

        // null covers failed requests, null results and timeouts alike.
        if (result == null) {
            if (mRequestMainUrl) {
                showFailedLayout(true, null);
            } else {
                toast(R.string.network_exception_retry_later);
            }

            return;
        }

        // Success needs both the success flag and a non-blank URL. The URL loads in every mode,
        // but only main-URL mode hides the failure view, stores the URL in url and records the
        // sign-in time.
        if (result.requestSuccess() && StringUtils.isNotBlank(result.mUrl)) {
            if (mRequestMainUrl) {
                showFailedLayout(false, null);

                url = result.mUrl;
                DayRegisterHelper.recordRegisterTime(this);
            }

            mWebView.loadUrl(result.mUrl);

        } else {
            // Otherwise the server's description goes to the failure view or to a toast.
            if (mRequestMainUrl) {
                showFailedLayout(true, result.getReturnDesc());
            } else {
                toast(result.getReturnDesc());
            }

        }
    }

    protected void showWaitDialog(boolean cancelAble, int timeout, int requestId) {
        try {
            // Any earlier dialog is dismissed first, so mWaitDialog always refers to a single
            // dialog.
            this.dismissWaitDialog();
            mWaitDialog = new TimeoutDialog(this);
            mWaitDialog.timeoutId = requestId;

            mWaitDialog.setCancelable(cancelAble);
            mWaitDialog.timeout = timeout;
            mWaitDialog.setOnCancelListener(this);
            mWaitDialog.timeoutListener = this;
            mWaitDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void dismissWaitDialog() {
        try {
            if (mWaitDialog != null) {
                mWaitDialog.dismiss();
                mWaitDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void toast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    public final void toast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The cast holds for the wait dialog, the one dialog that registers this listener here. A
        // cancel drops request 286 without calling onRequestDayRgUrlResult, so no failure view
        // appears.
        int requestId = ((TimeoutDialog) dialog).timeoutId;
        switch (requestId) {
        case 286:
            VolleyRequests.cancelAllByTag(requestId);
            break;
        default:
            break;
        }
    }

    @Override
    public void onTimeout(TimeoutDialog dialog, int requestId) {
        switch (requestId) {
        case 286:
            VolleyRequests.cancelAllByTag(requestId);
            // A timeout is handled like a missing result, giving the failure view or a toast.
            onRequestDayRgUrlResult(null, null);
            break;
        default:
            break;
        }
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestId, boolean requestFailed, StatItem stat) {
        switch (requestId) {
        case 286:
            // A failed request or a null result takes the same path as a timeout.
            if (!requestFailed && result != null) {
                onRequestDayRgUrlResult((C_duiba_gurl_Result) result, stat);
            } else {
                onRequestDayRgUrlResult(null, stat);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onShareSuccess(int type) {

    }

    private void analyse(String code) {
        StatEventManager.getInstance().logNewStat(mLoc, "", mLocName, NewStat.LOCTYPE_SIGNEDIN, mLocName,
                NewStat.OBJTYPE_DAYREGISTER, code, 0, null);
    }

    @Override
    public void onClick(View v) {
        // A retry from the failure view requests with a null URL.
        if (v == mFailedLayout) {
            requestDayRegisterUrl(null);
        }
    }
}
