/*
 * Base screen that places subclass content inside a shared layout with a title, a back button and
 * a right-hand button, and manages one loading dialog tied to a request. showLoadingDialog and
 * onResume work together through visible and pendingDialog, so a dialog requested while the screen
 * is paused is shown on return. Both the dialog's cancel and its timeout stop requestHandle, which
 * subclasses set. The HTTP callbacks pass their UI work to runOnUiThread tasks, chosen by whether
 * the result is missing, failed or successful.
 */
package com.iflytek.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.utility.ThemeChecker;

public class CustomBaseActivity extends AnimationActivity implements DialogInterface.OnCancelListener,
        TimeoutDialog.TimeoutListener, HttpRequestListener {

    private RelativeLayout contentLayout = null;
    private LayoutInflater inflater = null;
    protected TextView titleView = null;
    public TextView rightButton;
    private boolean visible = true;
    private boolean pendingDialog = false;
    private ImageView backButton;
    protected BaseRequest requestHandle = null;
    private TimeoutDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is checked before setContentView, because in Android a theme must be set
        // before views are inflated for it to take effect.
        ThemeChecker.checkTheme(this);
        setContentView(R.layout.menuact_baselayout);
        // Container into which addContent inflates subclass layouts.
        contentLayout = (RelativeLayout) findViewById(R.id.menuact_content);
        inflater = LayoutInflater.from(this);
        titleView = (TextView) findViewById(R.id.menu_act_title);
        backButton = (ImageView) findViewById(R.id.title_goback);
        backButton.setOnClickListener(new CustomBaseBackListener(this));
        super.onCreate(savedInstanceState);
        rightButton = (TextView) this.findViewById(R.id.right_btn);
        rightButton.setOnClickListener(new CustomBaseSecondaryClickListener(this));
    }

    protected static void clearState() {

    }

    public void onSettled() {

    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    public void closeScreen() {
        this.finish();
    }

    @Override
    protected void onResume() {
        visible = true;
        // A dialog requested while paused was built but not shown; it is shown here once the
        // activity is visible again.
        if (this.pendingDialog && loadingDialog != null) {
            loadingDialog.show();
        }
        super.onResume();
    }

    public final void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public final void addContent(int resource) {
        // Inflated without a parent, so the root's layout_ attributes are not applied before the
        // view is added to contentLayout.
        View content = inflater.inflate(resource, null);
        contentLayout.addView(content);
    }

    public final void setTitleText(String title) {
        titleView.setText(title);
    }

    public final void showLoadingDialog(int timeout, boolean cancelable) {
        // A new dialog is built only when none exists or the current one is not showing; a call
        // while one is showing does nothing and keeps that dialog's timeout and cancel setting.
        if (loadingDialog == null || (loadingDialog != null && !loadingDialog.isShowing())) {
            this.pendingDialog = true;
            loadingDialog = new TimeoutDialog(this, timeout);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setOnCancelListener(this);
            loadingDialog.timeoutListener = this;
            // While paused, pendingDialog stays true and onResume shows the dialog.
            if (visible) {
                loadingDialog.show();
                this.pendingDialog = false;
            }
        }
    }

    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so the next showLoadingDialog builds a fresh dialog.
            loadingDialog = null;
        }
    }

    @Override
    public void onTimeout(TimeoutDialog dialog, int timeoutId) {
        if (dialog != null) {
            dialog.cancel();
        }
        // The request is stopped only when the timed-out dialog is the current one, so a stale
        // dialog's timeout leaves a newer request running.
        if (loadingDialog == dialog) {
            if (requestHandle != null) {
                requestHandle.stop();
                requestHandle = null;
            }
        }
        toast(com.iflytek.phoneshow.R.string.network_timeout);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancelRequest();
    }

    public void cancelRequest() {
        if (requestHandle != null) {
            requestHandle.stop();
            requestHandle = null;
        }
    }

    @Override
    public void onHttpRequestCompleted(BaseResult result, int requestCode, StatItem stat) {
        // Missing and failed results dismiss the dialog before posting their UI task; a successful
        // result does not dismiss it here.
        if (result == null) {
            dismissLoadingDialog();
            runOnUiThread(new CustomBaseNetErrorTask(this));
            return;
        }
        if (!result.requestSuccess()) {
            dismissLoadingDialog();
            runOnUiThread(new CustomBaseToastTask(this, requestCode, result));
            return;
        }
        runOnUiThread(new CustomBaseInitTask(this, result, requestCode));
    }

    @Override
    public void onHttpRequestError(int requestCode, int errorCode, String msg, StatItem stat) {
        // The loading dialog is not dismissed here.
        runOnUiThread(new CustomBaseNetErrorRetryTask(this));
    }
}
